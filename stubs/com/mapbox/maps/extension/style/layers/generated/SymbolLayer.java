/* Stand-in for the Mapbox Maps SDK (not served by any registry here): records what the code sets; draws nothing. */
package com.mapbox.maps.extension.style.layers.generated;

import com.mapbox.maps.extension.style.layers.Layer;

/**
 * Each setter stores any Object under a key with no type check, whereas the SDK takes typed values
 * such as TextAnchor or expressions; no text or icon placement is ever computed here.
 */
public class SymbolLayer extends Layer {
    public SymbolLayer(String layerId, String sourceId) { super(layerId, sourceId); }
    @Override public String getType() { return "symbol"; }
    public SymbolLayer minZoom(Object value) { return set("min-zoom", value); }
    public SymbolLayer maxZoom(Object value) { return set("max-zoom", value); }
    public SymbolLayer filter(Object value) { return set("filter", value); }
    public SymbolLayer symbolZElevate(Object value) { return set("symbol-z-elevate", value); }
    public SymbolLayer textOffset(Object value) { return set("text-offset", value); }
    public SymbolLayer textFont(Object value) { return set("text-font", value); }
    public SymbolLayer textSize(Object value) { return set("text-size", value); }
    public SymbolLayer textHaloWidth(Object value) { return set("text-halo-width", value); }
    public SymbolLayer textHaloColor(Object value) { return set("text-halo-color", value); }
    public SymbolLayer textAnchor(Object value) { return set("text-anchor", value); }
    public SymbolLayer iconAnchor(Object value) { return set("icon-anchor", value); }
    public SymbolLayer textAllowOverlap(Object value) { return set("text-allow-overlap", value); }
    public SymbolLayer iconAllowOverlap(Object value) { return set("icon-allow-overlap", value); }
    public SymbolLayer iconIgnorePlacement(Object value) { return set("icon-ignore-placement", value); }
    public SymbolLayer textField(Object value) { return set("text-field", value); }
    public SymbolLayer iconImage(Object value) { return set("icon-image", value); }
    public SymbolLayer textColor(Object value) { return set("text-color", value); }
    public SymbolLayer iconRotate(Object value) { return set("icon-rotate", value); }
    public SymbolLayer iconPitchAlignment(Object value) { return set("icon-pitch-alignment", value); }
    public SymbolLayer iconRotationAlignment(Object value) { return set("icon-rotation-alignment", value); }
    public SymbolLayer iconOffset(Object value) { return set("icon-offset", value); }
    public SymbolLayer iconSize(Object value) { return set("icon-size", value); }
}
