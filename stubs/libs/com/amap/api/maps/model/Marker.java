/*
 * Stand-in for AMap's Marker (com.amap.api.maps.model.Marker); the AMap map SDK is not served. A
 * marker on the map; showInfoWindow asks the map to show its info window.
 */
package com.amap.api.maps.model;

public final class Marker {

    /** What shows a marker's info window: the map the marker was added to. */
    public interface Host {
        void showInfoWindow(Marker marker);
    }

    private final MarkerOptions options;
    private final Host host;

    public Marker(MarkerOptions options, Host host) {
        this.options = options;
        this.host = host;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public String getSnippet() {
        return options.snippet;
    }

    public BitmapDescriptor getIcon() {
        return options.icon;
    }

    public void showInfoWindow() {
        host.showInfoWindow(this);
    }
}
