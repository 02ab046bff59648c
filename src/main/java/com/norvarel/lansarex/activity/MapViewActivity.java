/*
 * Shows one location on an AMap map. newIntent puts latitude, longitude and address into extras.
 * onCreate reads them, turns off zoom controls and traffic, and moves the camera there. Each
 * onResume replaces the single location marker and picks the normal or night map type from the
 * app's day mode. The MapView's create, resume, pause, destroy and save-state calls are forwarded
 * from the matching activity lifecycle methods.
 */
package com.norvarel.lansarex.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.ScreenUtils;

/**
 * 功能:地图查看位置信息
 */
public class MapViewActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Set in onCreate; every lifecycle method below calls it without a null check.
     */
    private MapView mapView = null;
    private AMap aMap;
    private ImageView backButton;
    private double latitude;
    private double longitude;
    private String address;
    /**
     * The marker added by the last showLocationMarker call, which is removed before the next one
     * is added.
     */
    private Marker locationMarker;

    /**
     * 获取意图对象
     *
     * @param longitude 经度
     * @param latitude  纬度
     * @param address   地址
     */
    public static Intent newIntent(Context context, double longitude, double latitude, String address) {
        // Values are stored under keys, so the longitude-first parameter order doesn't matter to
        // onCreate, which reads them back by key.
        Intent mapIntent = new Intent(context, MapViewActivity.class);
        mapIntent.putExtra(Constants.EXTRA_LATITUDE, latitude);
        mapIntent.putExtra(Constants.EXTRA_LONGITUDE, longitude);
        mapIntent.putExtra(Constants.EXTRA_ADDRESS, address);
        return mapIntent;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mapview);
        backButton = (ImageView) findViewById(R.id.map_iv_back);
        backButton.setOnClickListener(this);
        mapView = (MapView) findViewById(R.id.map);
        // Receives the saved bundle, so map state stored by onSaveInstanceState below is restored
        // here.
        mapView.onCreate(bundle);// 此方法必须重写
        // A missing extra defaults to 0, which places the camera and marker at latitude 0,
        // longitude 0.
        latitude = getIntent().getDoubleExtra(Constants.EXTRA_LATITUDE, 0);
        longitude = getIntent().getDoubleExtra(Constants.EXTRA_LONGITUDE, 0);
        address = getIntent().getStringExtra(Constants.EXTRA_ADDRESS);
        LogUtil2.debug("MapViewActivity", address);
        // If getMap returns null, the map setup here and the marker and map type in onResume are
        // all skipped.
        if (aMap == null) {
            aMap = mapView.getMap();
            LogUtil2.debug("地图显示", (aMap == null) + "");
        }
        if (aMap != null) {
            // 主界面地图去除放大按钮
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.setTrafficEnabled(false);
            aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
            // 切换地图至指定位置
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude, longitude)));
            //animateCamera 方法可以以动画的方式更改地图的缩放级别。
            aMap.animateCamera(CameraUpdateFactory.zoomTo(26));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();// 此方法必须重写
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();// 此方法必须重写
        // Runs after every onCreate and on each return to the screen, so the marker and map type
        // are rebuilt each time.
        if (aMap != null) {
            showLocationMarker();
            updateMapType();
        }
    }

    /**
     * 根据当前App 的全局日夜间模式改变地图模式
     */
    private void updateMapType() {
        // Checked on each resume, so a change to the global day or night mode made elsewhere
        // applies when the user comes back.
        if (ScreenUtils.isDayMode()) {
            // The type is only set when it differs from the current one.
            if (aMap.getMapType() != AMap.MAP_TYPE_NORMAL) {
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            }
        } else {
            if (aMap.getMapType() != AMap.MAP_TYPE_NIGHT) {
                aMap.setMapType(AMap.MAP_TYPE_NIGHT);
            }
        }
    }

    /**
     * 显示位置标记
     */
    private void showLocationMarker() {
        LatLng coordinates = new LatLng(latitude, longitude);
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromResource(R.drawable.map_location_icon);
        // An empty or null address shows a fixed "no location" snippet in place of the address.
        MarkerOptions markerOptions = new MarkerOptions().position(coordinates)
                .title("所在位置:")
                .snippet(TextUtils.isEmpty(address) ? "暂无位置" : address)
                .icon(bitmapDescriptor);
        // Removing the old marker first keeps repeated resumes from stacking markers on the same
        // spot.
        if (locationMarker != null) {
            locationMarker.remove();
        }
        Marker marker = aMap.addMarker(markerOptions);
        locationMarker = marker;
        // Opens the title and snippet bubble at once, without waiting for a tap.
        marker.showInfoWindow();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();// 此方法必须重写
    }

    /**
     * activity销毁前保存地图状态
     */
    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mapView.onSaveInstanceState(bundle);//此方法必须重写
    }

    @Override
    public void onClick(View view) {
        // Only the back icon is handled; this listener is registered on no other view.
        switch (view.getId()) {
            case R.id.map_iv_back:
                finishWithAnimation(this);
                break;
        }
    }
}
