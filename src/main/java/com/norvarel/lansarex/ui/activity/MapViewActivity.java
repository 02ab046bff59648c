/*
 * Shows one location on an AMap map and lets the user start navigation to it in an installed map
 * app or in a browser. createIntent packs the coordinates and a place name into extras, and
 * onCreate reads them into fields, forwards lifecycle calls to the MapView and centres the camera.
 * Each onResume redraws a single marker whose info window holds the address and a navigation
 * button, and picks the day or night map type. That button opens a chooser dialog whose rows call
 * openAmapNavigation, openBaiduNavigation or openWebMap, all reading the same latitude, longitude
 * and address fields.
 */
package com.norvarel.lansarex.ui.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.GpsCoordTransform;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;

/**
 * 类描述：地图界面
 */
public class MapViewActivity extends BaseActivity implements OnClickListener {

    private ImageView backButton;

    private MapView mapView = null;
    private AMap aMap;
    /**
     * Target coordinates, read once in onCreate from the intent and 0.0 when an extra is missing;
     * the camera, the marker and every navigation URI are built from them.
     */
    private double latitude, longitude;
    /**
     * Place name from the intent, possibly null or empty; in that case the marker shows the 暂无位置
     * placeholder and the navigation button refuses to open the chooser.
     */
    private String address;

    /**
     * Takes longitude before latitude, the reverse of LatLng order, and stores each under its own
     * key, so swapping the arguments at a call site silently swaps the coordinates; poiName may be
     * null.
     */
    public static Intent createIntent(Context context, double longitude, double latitude, String poiName) {
        Intent intent = new Intent(context, MapViewActivity.class);
        intent.putExtra(ExtraKeys.mapviewLatitude, latitude);
        intent.putExtra(ExtraKeys.mapviewLongitude, longitude);
        intent.putExtra(ExtraKeys.mapviewPoiName, poiName);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mapview);

        backButton = (ImageView) findViewById(R.id.map_iv_back);
        backButton.setOnClickListener(this);

        mapView = (MapView) findViewById(R.id.map);
        /**
         * 设置地图属性，以及必须的生命周期方法 (实现地图生命周期管理)
         */
        mapView.onCreate(savedInstanceState);
        /**初始化地图以及必须的生命周期方法结束*/

        latitude = getIntent().getDoubleExtra(ExtraKeys.mapviewLatitude, 0.0);
        longitude = getIntent().getDoubleExtra(ExtraKeys.mapviewLongitude, 0.0);
        address = getIntent().getStringExtra(ExtraKeys.mapviewPoiName);

        LogUtils.printLong("MapViewActivity", address);

        /**
         * 获取高德地图对象，操作地图
         */
        if (aMap == null) {
            // getMap can return null, which the log records; every later use of aMap is behind a
            // null check, here and in onResume.
            aMap = mapView.getMap();
            LogUtils.printLong("地图显示", (aMap == null) + "");

        }

        if (aMap != null) {
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.setTrafficEnabled(false);// 关闭实时交通状况
            aMap.setMyLocationType(1);//地图模式
            // 一个视角，可作为构造的参数，也可作为animateCamera方法的参数。
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(latitude, longitude)));
            // Centring happens at once, then the zoom to level 26 is animated from that centre.
            aMap.animateCamera(CameraUpdateFactory.zoomTo(26f));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        /**
         * 在activity执行onDestroy时执行mapView.onDestroy()，销毁地图
         */
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        /**
         * 在activity执行onResume时执行mapView.onResume ()，重新绘制加载地图
         */
        mapView.onResume();
        // The marker and map type are refreshed on every resume, so coming back to the screen
        // after dark switches to the night style.
        if (aMap != null) {
            // 添加定位标记并切换地图类型
            showLocationMarker();
            updateMapType();
        }
    }

    /**
     * Chooses the type from ScreenUtils.isDayTime and calls setMapType only when the current type
     * differs, so repeated resumes in the same period leave the map untouched.
     */
    private void updateMapType() {
        if (ScreenUtils.isDayTime()) {
            // 白天使用标准地图
            if (aMap.getMapType() != AMap.MAP_TYPE_NORMAL) {
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
            }
        } else {
            // 否则使用夜间地图
            if (aMap.getMapType() != AMap.MAP_TYPE_NIGHT) {
                aMap.setMapType(AMap.MAP_TYPE_NIGHT);
            }
        }
    }

    private void showLocationMarker() {
        LatLng latLng = new LatLng(latitude, longitude);
        // clear removes every marker, including the one from an earlier resume, so one marker is
        // left on the map after this method.
        aMap.clear();

        // 添加Maker显示定位位置
        BitmapDescriptor mCurrentMarker = BitmapDescriptorFactory.fromResource(R.drawable.map_location_icon);

        // A null or empty address becomes the snippet 暂无位置; the skip button compares the snippet
        // with this exact string to refuse navigation, so both literals must stay identical.
        MarkerOptions options = new MarkerOptions()
                .position(latLng)
                .snippet(TextUtils.isEmpty(address) ? "暂无位置" : address)
                .icon(mCurrentMarker);

        Marker marker = aMap.addMarker(options);

        // 设置弹出window
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // A fresh view is inflated each time the window is requested, with its text and
                // button bound to the marker passed in.
                View view = View.inflate(MapViewActivity.this, R.layout.map_marker_view, null);
                TextView addressTV = (TextView) view.findViewById(R.id.map_marker_tv_address);
                Button skip = (Button) view.findViewById(R.id.map_marker_bt_skip);
                addressTV.setText(marker.getSnippet());
                skip.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Disabling the button stops a second tap from opening a second chooser;
                        // it comes back at once when the location is missing, otherwise through
                        // the chooser's dismiss listener.
                        skip.setEnabled(false);
                        if ("暂无位置".equals(marker.getSnippet())) {
                            ToastUtils.show("位置信息不足，无法进行导航");
                            skip.setEnabled(true);
                        } else {
                            showMapChooser(skip);
                        }

                    }
                });
                return view;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Only getInfoWindow supplies a view; this hook contributes none.
                return null;
            }
        });
        // The window opens without a tap, so the address and button are visible as soon as the
        // marker is drawn.
        marker.showInfoWindow();
    }

    /**
     * Builds the navigation chooser: with either map app installed, the app section shows one row
     * per installed app with that app's launcher icon; with neither, only the web section shows a
     * warning and a browser button. Example: with only com.autonavi.minimap present, its row is
     * visible and the Baidu row is gone.
     */
    private void showMapChooser(final Button btn) {
        final Dialog dialog = new Dialog(this);
        View view = View.inflate(this, R.layout.dialog_choose_map, null);

        LinearLayout appLay = (LinearLayout) view.findViewById(R.id.dialog_ll_map_app);
        LinearLayout webLay = (LinearLayout) view.findViewById(R.id.dialog_ll_map_other);
        LinearLayout bdLay = (LinearLayout) view.findViewById(R.id.dialog_ll_map_bd);
        LinearLayout gdLay = (LinearLayout) view.findViewById(R.id.dialog_ll_map_gd);
        ImageView bdIcon = (ImageView) view.findViewById(R.id.dialog_iv_map_bd);
        ImageView gdIcon = (ImageView) view.findViewById(R.id.dialog_iv_map_gd);
        TextView webTip = (TextView) view.findViewById(R.id.dialog_tv_map_web);
        Button webBtn = (Button) view.findViewById(R.id.dialog_bt_map_web);

        if (ScreenUtils.isAppInstalled(this, "com.baidu.BaiduMap")
                || ScreenUtils.isAppInstalled(this, "com.autonavi.minimap")) {
            appLay.setVisibility(View.VISIBLE);
            webLay.setVisibility(View.GONE);

            if (ScreenUtils.isAppInstalled(this, "com.autonavi.minimap")) {
                gdLay.setVisibility(View.VISIBLE);
                gdLay.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openAmapNavigation();
                        dialog.dismiss();
                    }
                });

                // Reached only after isAppInstalled returned true for the same package.
                Drawable gdDrawable = ScreenUtils.getPackageInfo(this, "com.autonavi.minimap").applicationInfo
                        .loadIcon(getPackageManager());
                gdIcon.setImageDrawable(gdDrawable);
            } else {
                gdLay.setVisibility(View.GONE);
            }

            if (ScreenUtils.isAppInstalled(this, "com.baidu.BaiduMap")) {
                bdLay.setVisibility(View.VISIBLE);
                bdLay.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openBaiduNavigation();
                        dialog.dismiss();
                    }
                });

                Drawable bdDrawable = ScreenUtils.getPackageInfo(this, "com.baidu.BaiduMap").applicationInfo
                        .loadIcon(getPackageManager());
                bdIcon.setImageDrawable(bdDrawable);
            } else {
                bdLay.setVisibility(View.GONE);
            }
        } else {
            appLay.setVisibility(View.GONE);
            webLay.setVisibility(View.VISIBLE);

            String message = "您的手机中没有安装地图导航工具，您可以选择打开浏览器进行web导航<font color='#FF0000'>(web导航位置很可能不准确,请慎重)</font>。"
                    + "<br><font color='#FFA200'>建议您下载百度或高德地图进行导航</font>";
            // Html.fromHtml renders the font colours and the line break in the message.
            webTip.setText(Html.fromHtml(message));

            webBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openWebMap();
                    dialog.dismiss();
                }
            });
        }

        // requestWindowFeature must come before setContentView; Android rejects a window feature
        // requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // A row tap, a back press and a touch outside all end in dismiss, so the skip button comes
        // back on however the dialog closes.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                btn.setEnabled(true);
            }
        });
        dialog.show();
    }

    /**
     * Searches the AMap mobile web page by the address as keyword; the coordinates are not in the
     * URL, so the result rests on the place name alone. A failure to start a browser is caught and
     * reported with a toast.
     */
    private void openWebMap() {
        GpsCoordTransform.applyOffset(latitude, longitude);
        try {
            // 高德web端地图
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("http://m.amap.com/?k=" + Uri.encode(address)));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("地址解析错误");
        }
    }

    private void openBaiduNavigation() {
        // The returned pair fills the latlng destination below, result[0] before the comma and
        // result[1] after it.
        double[] result = GpsCoordTransform.applyOffset(latitude, longitude);
        try {
            // Intent.getIntent parses an intent URI whose fragment fixes the bdapp scheme and the
            // package; a parse error or a missing app ends in the catch and its toast.
            Intent intent = Intent.getIntent("intent://map/direction?" + "destination=latlng:"
                    + result[0] + "," + result[1] + "|name:" + Uri.encode(address) + "&mode=driving&" + "src="
                    + "示例科技有限公司|示例应用"
                    + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("地址解析错误");
        }
    }

    /**
     * Unlike openBaiduNavigation, the raw latitude and longitude go into the URI unchanged;
     * setPackage limits the intent to com.autonavi.minimap, so without it startActivity throws and
     * the catch shows a toast.
     */
    private void openAmapNavigation() {
        try {
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("androidamap://navi?sourceApplication=示例应用"
                            + "&poiname=" + Uri.encode(address) + "&lat=" + latitude + "&lon="
                            + longitude + "&dev=1&style=2"));
            intent.setPackage("com.autonavi.minimap");
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.show("地址解析错误");
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        /**
         * 在activity执行onPause时执行mapView.onPause ()，暂停地图的绘制
         */
        mapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        /**
         * 在activity执行onSaveInstanceState时执行mapView.onSaveInstanceState (outState)，保存地图当前的状态
         */
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener.
        switch (v.getId()) {
            case R.id.map_iv_back:
                finishActivityWithSlide(this);
                break;
        }
    }
}
