/*
 * Stand-in for AMap's MapView (com.amap.api.maps.MapView); the AMap map SDK (tiles, native
 * renderer) is not served. A plain view: it fills with a day or night colour for the map type,
 * draws each marker's icon where it lies from the camera target at the camera's zoom, and shows a
 * marker's info window (from the InfoWindowAdapter, else its title and snippet) above the marker.
 */
package com.amap.api.maps;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;

public class MapView extends FrameLayout implements Marker.Host {

    private final AMap map;
    private View infoWindow;

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        map = new AMap(this);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        removeAllViews();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Pixel offset of a point from the camera target: 256 px for the whole world at zoom 0,
     * doubling with each zoom level.
     */
    private float[] offsetFromTarget(LatLng point) {
        double pixelsPerDegree = 256 * Math.pow(2, map.getZoom()) / 360.0;
        LatLng target = map.getCameraTarget();
        return new float[]{(float) ((point.longitude - target.longitude) * pixelsPerDegree),
                (float) ((target.latitude - point.latitude) * pixelsPerDegree)};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(map.getMapType() == AMap.MAP_TYPE_NIGHT ? Color.rgb(40, 44, 52) : Color.rgb(236, 234, 228));
        for (Marker marker : map.getMarkers()) {
            if (marker.getPosition() == null || marker.getIcon() == null) {
                continue;
            }
            Bitmap icon = BitmapFactory.decodeResource(getResources(), marker.getIcon().getResourceId());
            if (icon == null) {
                continue;
            }
            float[] offset = offsetFromTarget(marker.getPosition());
            float x = getWidth() / 2f + offset[0] - icon.getWidth() / 2f;
            float y = getHeight() / 2f + offset[1] - icon.getHeight();
            canvas.drawBitmap(icon, x, y, null);
        }
    }

    @Override
    public void showInfoWindow(Marker marker) {
        if (infoWindow != null) {
            removeView(infoWindow);
        }
        View view = null;
        AMap.InfoWindowAdapter adapter = map.getInfoWindowAdapter();
        if (adapter != null) {
            view = adapter.getInfoWindow(marker);
            if (view == null) {
                view = adapter.getInfoContents(marker);
            }
        }
        if (view == null) {
            TextView text = new TextView(getContext());
            text.setBackgroundColor(Color.WHITE);
            text.setTextColor(Color.BLACK);
            text.setPadding(16, 12, 16, 12);
            String title = marker.getTitle() == null ? "" : marker.getTitle();
            String snippet = marker.getSnippet() == null ? "" : marker.getSnippet();
            text.setText(title.isEmpty() ? snippet : title + "\n" + snippet);
            view = text;
        }
        infoWindow = view;
        final float[] offset = marker.getPosition() == null ? new float[2] : offsetFromTarget(marker.getPosition());
        int iconHeight = 0;
        if (marker.getIcon() != null) {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(getResources(), marker.getIcon().getResourceId(), bounds);
            iconHeight = Math.max(0, bounds.outHeight);
        }
        final int lift = iconHeight;
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        view.setTranslationX(offset[0]);
        view.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Centred on the map, then moved to sit above the marker's icon, whose bottom is
                // at the marker's point.
                v.setTranslationY(offset[1] - (bottom - top) / 2f - lift);
            }
        });
    }
}
