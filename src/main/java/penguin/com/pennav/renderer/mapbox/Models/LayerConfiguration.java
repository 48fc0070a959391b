/*
 * Holds the settings for one Mapbox layer and is assembled with the nested Builder. The layer id,
 * source id and LayerType are fixed in the builder's constructor, and every other setting is
 * optional. Unset object fields stay null, lineColor stays 0, and build performs no checks. The
 * fields are public and mutable, and renderers such as ExtrusionAnd3DRenderer read them directly,
 * using layerId and sourceId to find or create their layer and source.
 */
package penguin.com.pennav.renderer.mapbox.Models;

import androidx.annotation.Keep;

import com.mapbox.maps.extension.style.expressions.generated.Expression;
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor;
import com.mapbox.maps.extension.style.layers.properties.generated.TextAnchor;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import penguin.com.pennav.renderer.mapbox.enums.LayerType;

@Keep
public class LayerConfiguration {
    public String layerId;
    public String sourceId;
    /**
     * Minimum zoom for the layer; ExtrusionAnd3DRenderer passes it to each layer it creates.
     */
    public Double minZoom;

    public Double maxZoom;
    public Boolean symbolZElevate;
    public List<String> textFont;
    public Double textSize;
    public List<Double> textOffset;
    public Boolean textAllowOverlap;
    public Boolean iconAllowOverlap;
    public Boolean iconIgnorePlacement;

    public IconAnchor iconAnchor;
    public TextAnchor textAnchor;
    public String textHaloColor;
    public Double textHaloWidth;

    public ArrayList<Double> lineDasharray;
    /**
     * A plain int with no unset state, so a builder that never sets it leaves 0.
     */
    public int lineColor;
    public Expression lineWidth;
    /**
     * Its type key names the style layer that new layers are placed below, and also a feature
     * property that holds each feature's id.
     */
    public LayerType type;

    /**
     * Copies references, so lists passed to the builder are shared with every configuration it
     * builds.
     */
    private LayerConfiguration(Builder builder) {
        this.layerId = builder.layerId;
        this.sourceId = builder.sourceId;
        this.type = builder.type;
        this.minZoom = builder.minZoom;
        this.maxZoom = builder.maxZoom;
        this.symbolZElevate = builder.symbolZElevate;
        this.textFont = builder.textFont;
        this.textSize = builder.textSize;
        this.textOffset = builder.textOffset;
        this.iconIgnorePlacement = builder.iconIgnorePlacement;
        this.textAllowOverlap = builder.textAllowOverlap;
        this.iconAllowOverlap = builder.iconAllowOverlap;
        this.iconAnchor = builder.iconAnchor;
        this.textAnchor = builder.textAnchor;
        this.textHaloColor = builder.textHaloColor;
        this.textHaloWidth = builder.textHaloWidth;
        this.lineDasharray = builder.lineDasharray;
        this.lineColor = builder.lineColor;
        this.lineWidth = builder.lineWidth;
    }

    /**
     * Collects the settings for one configuration; each setter returns the builder so calls can be
     * chained.
     */
    @Keep
    public static class Builder {
        private final String layerId;
        private final String sourceId;
        private final LayerType type;
        private Double minZoom;
        private Double maxZoom;
        private Boolean symbolZElevate;
        private List<String> textFont;
        private Double textSize;
        private List<Double> textOffset;
        private Boolean textAllowOverlap;
        private Boolean iconAllowOverlap;
        private Boolean iconIgnorePlacement;

        private IconAnchor iconAnchor;
        private TextAnchor textAnchor;
        private String textHaloColor;
        private Double textHaloWidth;
        // line config
        private ArrayList<Double> lineDasharray;
        private int lineColor;
        private Expression lineWidth;

        public Builder(String layerId, String sourceId, LayerType type) {
            this.layerId = layerId;
            this.sourceId = sourceId;
            this.type = type;
        }

        public Builder minZoom(Double minZoom) {
            this.minZoom = minZoom;
            return this;
        }

        public Builder maxZoom(Double maxZoom) {
            this.maxZoom = maxZoom;
            return this;
        }

        public Builder symbolZElevate(Boolean symbolZElevate) {
            this.symbolZElevate = symbolZElevate;
            return this;
        }

        public Builder iconIgnorePlacement(Boolean iconIgnorePlacement) {
            this.iconIgnorePlacement = iconIgnorePlacement;
            return this;
        }

        public Builder textFont(List<String> textFont) {
            this.textFont = textFont;
            return this;
        }

        public Builder textSize(Double textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder textOffset(List<Double> textOffset) {
            this.textOffset = textOffset;
            return this;
        }

        public Builder textAllowOverlap(Boolean textAllowOverlap) {
            this.textAllowOverlap = textAllowOverlap;
            return this;
        }

        public Builder iconAllowOverlap(Boolean iconAllowOverlap) {
            this.iconAllowOverlap = iconAllowOverlap;
            return this;
        }

        public Builder iconAnchor(IconAnchor iconAnchor) {
            this.iconAnchor = iconAnchor;
            return this;
        }

        public Builder textAnchor(TextAnchor textAnchor) {
            this.textAnchor = textAnchor;
            return this;
        }

        public Builder textHaloColor(String textHaloColor) {
            this.textHaloColor = textHaloColor;
            return this;
        }

        public Builder textHaloWidth(Double textHaloWidth) {
            this.textHaloWidth = textHaloWidth;
            return this;
        }

        /**
         * Builds an exponential interpolation over zoom with base 1.75 from zoom-to-width stops.
         * Example: {10 to 1.0, 16 to 4.0} gives width 1.0 at zoom 10 and 4.0 at zoom 16. At zoom
         * 13 it gives about 1.47, since (1.75^3 - 1) / (1.75^6 - 1) is about 0.157 of the way.
         */
        public Builder lineWidth(Map<Double, Double> lineWidthMap) {
            // Initialize a list to hold zoom-lineWidth pairs
            List<Expression> stops = new ArrayList<>();
            // The first two arguments are the interpolation type and its input; the stop pairs
            // follow them.
            stops.add(Expression.exponential(Expression.literal(1.75)));
            stops.add(Expression.zoom());

            // Populate the list with zoom levels and corresponding line widths
            for (Map.Entry<Double, Double> entry : lineWidthMap.entrySet()) {
                // Stops follow the map's iteration order, and Mapbox interpolate needs ascending
                // stop inputs, so a sorted map such as a TreeMap suits. A null key or value throws
                // when unboxed.
                stops.add(Expression.literal(entry.getKey().doubleValue()));
                stops.add(Expression.literal(entry.getValue().doubleValue()));

            }

            // Create the interpolate expression for lineWidth
            this.lineWidth = Expression.interpolate(stops.toArray(new Expression[0]));
            return this;
        }

        public Builder lineDasharray(ArrayList<Double> lineDasharray) {
            this.lineDasharray = lineDasharray;
            return this;
        }

        public Builder lineColor(int lineColor) {
            this.lineColor = lineColor;
            return this;
        }


        /**
         * Each call makes a new configuration, but all of them share the builder's list and
         * expression references.
         */
        public LayerConfiguration build() {
            return new LayerConfiguration(this);
        }
    }
}
