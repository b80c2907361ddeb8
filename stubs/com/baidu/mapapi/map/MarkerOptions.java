// Stand-in for the Baidu Map SDK's MarkerOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions extends OverlayOptions {
    private LatLng position;
    private String title;

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    /**
     * The icon is ignored, as are anchor and zIndex, which the SDK keeps for drawing.
     */
    public MarkerOptions icon(BitmapDescriptor icon) {
        return this;
    }

    public MarkerOptions anchor(float x, float y) {
        return this;
    }

    public MarkerOptions zIndex(int zIndex) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Marker(position, title);
    }
}
