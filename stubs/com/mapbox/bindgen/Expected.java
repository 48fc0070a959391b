/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.bindgen;

public class Expected<E, V> {
    private final V value;
    public Expected(V value) { this.value = value; }
    public V getValue() { return value; }
}
