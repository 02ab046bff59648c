/*
 * Stand-in for AMap's BitmapDescriptor (com.amap.api.maps.model.BitmapDescriptor); the AMap map
 * SDK is not served. It names the drawable a marker is drawn with.
 */
package com.amap.api.maps.model;

public final class BitmapDescriptor {
    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
