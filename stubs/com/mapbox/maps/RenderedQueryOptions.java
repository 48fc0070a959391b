/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps;

import com.mapbox.maps.extension.style.expressions.generated.Expression;

import java.util.List;

public class RenderedQueryOptions {
    public final List<String> layerIds;
    public final Expression filter;
    public RenderedQueryOptions(List<String> layerIds, Expression filter) { this.layerIds = layerIds; this.filter = filter; }
}
