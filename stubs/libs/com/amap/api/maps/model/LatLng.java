/*
 * Stand-in for AMap's LatLng (com.amap.api.maps.model.LatLng); the AMap map SDK is not served.
 */
package com.amap.api.maps.model;

public final class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
