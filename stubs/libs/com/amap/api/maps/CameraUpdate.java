/*
 * Stand-in for AMap's CameraUpdate (com.amap.api.maps.CameraUpdate); the AMap map SDK is not
 * served: a change of the camera's target and/or zoom.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
