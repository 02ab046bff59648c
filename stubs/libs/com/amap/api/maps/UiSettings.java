/*
 * Stand-in for AMap's UiSettings (com.amap.api.maps.UiSettings); the AMap map SDK is not served.
 */
package com.amap.api.maps;

public final class UiSettings {
    private boolean zoomControlsEnabled = true;

    public void setZoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
    }
}
