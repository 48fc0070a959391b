/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.bindgen;

public class Value {
    private final Object contents;
    private Value(Object contents) { this.contents = contents; }
    public static Value valueOf(Object contents) { return new Value(contents); }
    public Object getContents() { return contents; }
}
