/*
 * Lets the user pick a nearby place and hands the choice back to the caller. A start point comes
 * from the launching intent; if it has no POI name and both coordinates are zero, LocationHelper
 * supplies the device position first. Either path starts an asynchronous AMap POI search within
 * 1000 m of that point. onPoiSearched turns results into PoiInfo rows in poiList, which PoiAdapter
 * displays, and pins the row whose title equals poiName to the top. Tapping a row or pressing back
 * returns address, title and coordinates with RESULT_LOCATION, and the empty view doubles as a
 * retry button.
 */
package com.norvarel.lansarex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.core.SuggestionCity;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.adapter.PoiAdapter;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.bean.issue.PoiInfo;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.LocationHelper;
import com.norvarel.lansarex.util.LogUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity is its own click, row-tap and POI-search listener, so every callback reads and
 * writes the same fields below.
 */
public class LocationActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener {

    private ImageView backButton;
    private ListView listView;
    /**
     * The adapter holds the poiList reference, so rows are added to that list in place and then
     * notifyDataSetChanged is called; reassigning poiList after initViews would leave the adapter
     * on the old list.
     */
    private PoiAdapter adapter;
    private TextView emptyView;
    private ProgressBar progressBar;

    /**
     * The last query sent; onPoiSearched keeps a result only if its query equals this one, and
     * each new search replaces it.
     */
    private PoiSearch.Query query;
    private List<PoiInfo> poiList;
    private String cityCode;
    private String address;
    /**
     * Both being exactly 0 is read by searchPoi as "no position supplied".
     */
    private double longitude, latitude; // 经纬度
    /**
     * Page sent with each query; the retry click resets it to 0.
     */
    private int pageNum = 0; // 从第一页开始
    /**
     * Decides whether a device fix is needed, and marks which result row is pinned first.
     */
    private String poiName = ""; //类似于小区,写字楼,学校这样的名字
    /**
     * selectString and poiTitle are the values sent back; they start as the intent's values, are
     * replaced after a device fix, and are replaced again when a row is tapped.
     */
    private String selectString = "";
    private String poiTitle = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);

        // Missing extras give null strings and 0 coordinates, which sends searchPoi down the
        // locate path when the name is also empty.
        address = getIntent().getStringExtra(Constants.EXTRA_ADDRESS);
        longitude = getIntent().getDoubleExtra(Constants.EXTRA_LONGITUDE, 0);
        latitude = getIntent().getDoubleExtra(Constants.EXTRA_LATITUDE, 0);
        cityCode = getIntent().getStringExtra(Constants.EXTRA_CITY_CODE);
        poiName = getIntent().getStringExtra(Constants.EXTRA_POI_NAME);

        // Pressing back before any tap returns the values the caller passed in.
        selectString = address;
        poiTitle = poiName;

        poiList = new ArrayList<>();
        poiList.clear();

        // Only gives query a non-null value; searchPoi or the location callback replaces it before
        // any search is sent.
        query = new PoiSearch.Query("", "", cityCode);
        query.setPageSize(20);
        query.setPageNum(pageNum);

        // Views must exist before listeners are bound and before searchPoi runs, because the
        // callbacks change progressBar and emptyView.
        initViews();

        bindListenrer();

        // 网络请求
        searchPoi();
    }

    private void initViews() {

        backButton = (ImageView) findView(R.id.location_iv_back);
        listView = (ListView) findView(R.id.location_lv_list);
        adapter = new PoiAdapter(this, poiList);
        listView.setAdapter(adapter);
        emptyView = (TextView) findView(R.id.location_tv_nothing);
        progressBar = (ProgressBar) findView(R.id.location_progressbar);
        // The spinner stays visible until a search result or a location failure hides it.
        emptyView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
    }

    private void bindListenrer(){

        backButton.setOnClickListener(this);
        // The empty view is clickable so it can act as a retry button.
        emptyView.setOnClickListener(this);

        listView.setOnItemClickListener(this);
    }

    /**
     * 搜索地点
     */
    private void searchPoi() {
        // Locates only when both tests hold: a name with coordinates 0,0 searches around 0,0, and
        // coordinates with an empty name search directly.
        if (TextUtils.isEmpty(poiName) && latitude == 0 && longitude == 0) {
            locateAndSearch();
        } else {
            // A fresh query object is built so the equality check in onPoiSearched matches only
            // this request.
            query = new PoiSearch.Query("", "", cityCode);//第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
            query.setPageSize(20);// 设置每页最多返回多少条poiitem
            query.setPageNum(pageNum);//设置查一页

            LatLonPoint lp = new LatLonPoint(latitude, longitude); //设置周边搜索的中心点
            if (lp != null) {
                PoiSearch poiSearch = new PoiSearch(this, query);
                poiSearch.setOnPoiSearchListener(this);
                // Radius is 1000 metres; in AMap the third argument asks for results sorted by
                // distance from the centre.
                poiSearch.setBound(new PoiSearch.SearchBound(lp, 1000, true));
                // 设置搜索区域为以lp点为圆心，其周围1000米范围
                poiSearch.searchPOIAsyn();//异步搜索
            }
        }

    }

    /**
     * 获取地理位置
     */
    private void locateAndSearch() {

        // The callback runs later; it stores the fix in the fields and sends the same 1000 m
        // search that searchPoi sends.
        new LocationHelper().locate(this, new LocationHelper.LocationCallback() {

            @Override
            public void onLocated(AMapLocation aMapLocation) {

                if (aMapLocation != null) {
                    // An AMap error code of 0 means the fix succeeded.
                    if (aMapLocation.getErrorCode() == 0) {
                        longitude = aMapLocation.getLongitude();
                        latitude = aMapLocation.getLatitude();
                        address = aMapLocation.getAddress();
                        // Replacing poiName lets the result whose title equals the located POI
                        // name be pinned first.
                        poiName = aMapLocation.getPoiName();
                        cityCode = aMapLocation.getCityCode();

                        LogUtil2.log("LocationActivity", "getAdCode()" + aMapLocation.getAdCode());
                        LogUtil2.log("LocationActivity", "getAddress()" + aMapLocation.getAddress());
                        LogUtil2.log("LocationActivity", "getAoiName()" + aMapLocation.getAoiName());
                        LogUtil2.log("LocationActivity", "getCity()" + aMapLocation.getCity());
                        LogUtil2.log("LocationActivity", "getCountry()" + aMapLocation.getCountry());
                        LogUtil2.log("LocationActivity", "getDistrict()" + aMapLocation.getDistrict());
                        LogUtil2.log("LocationActivity", "getPoiName()" + aMapLocation.getPoiName());
                        LogUtil2.log("LocationActivity", "getProvider()" + aMapLocation.getProvider());
                        LogUtil2.log("LocationActivity", "getProvince()" + aMapLocation.getProvince());
                        LogUtil2.log("LocationActivity", "getStreet()" + aMapLocation.getStreet());
                        LogUtil2.log("LocationActivity", "getAccuracy()" + aMapLocation.getAccuracy());
                        LogUtil2.log("LocationActivity", "getLocationDetail()" + aMapLocation.getLocationDetail());
                        LogUtil2.log("LocationActivity", "getStreetNum()" + aMapLocation.getStreetNum());
                        LogUtil2.log("LocationActivity", "getStreetNum()" + aMapLocation.getErrorInfo());

                        //第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
                        query = new PoiSearch.Query("", "", cityCode);
                        query.setPageSize(20);// 设置每页最多返回多少条poiitem
                        query.setPageNum(pageNum);//设置查一页

                        LatLonPoint lp = new LatLonPoint(latitude, longitude); //设置周边搜索的中心点
                        if (lp != null) {
                            PoiSearch poiSearch = new PoiSearch(LocationActivity.this, query);
                            poiSearch.setOnPoiSearchListener(LocationActivity.this);
                            poiSearch.setBound(new PoiSearch.SearchBound(lp, 1000, true));
                            // 设置搜索区域为以lp点为圆心，其周围1000米范围
                            poiSearch.searchPOIAsyn();//异步搜索
                        }

                        // Updated so that pressing back without a tap returns the located address.
                        selectString = address;
                        poiTitle = poiName;

                    } else {
                        //显示定位失败的信息，提示是否重新定位
                        emptyView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);

                        LogUtil2.log("AmapError", "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo());
                    }
                }
            }
        });
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.location_iv_back:
                onBackPressed();
                break;
            case R.id.location_tv_nothing: //重新定位
                // Clearing the list and the page first keeps a retry from appending to earlier
                // rows; because the search is asynchronous, showing the spinner after the call
                // still comes before its result.
                pageNum = 0;
                poiList.clear();
                searchPoi();
                progressBar.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Position indexes poiList directly because the adapter shows that list in the same order,
        // pinned row at 0.
        PoiInfo poi = poiList.get(position);
        // Both strings are reset first so a null entry returns empty strings rather than an
        // earlier selection.
        poiTitle = "";
        selectString = "";
        if (poi != null) {
            poiTitle = poi.poiTitle;
            selectString = poi.poiAddressDetail;
        }
        Intent intent = new Intent();
        intent.putExtra(Constants.EXTRA_SELECTED_ADDRESS, selectString);
        intent.putExtra(Constants.EXTRA_POI_TITLE, poiTitle);

        // The coordinates sent back are the search centre, not the tapped POI's position.
        intent.putExtra(Constants.EXTRA_LONGITUDE, longitude);
        intent.putExtra(Constants.EXTRA_LATITUDE, latitude);
        setResult(Constants.RESULT_LOCATION, intent);
        finishActivity(LocationActivity.this);
    }

    /**
     * Back does not cancel; it returns the current selection the same way a row tap does, without
     * calling super.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(Constants.EXTRA_SELECTED_ADDRESS, selectString);
        intent.putExtra(Constants.EXTRA_POI_TITLE, poiTitle);
        intent.putExtra(Constants.EXTRA_LONGITUDE, longitude);
        intent.putExtra(Constants.EXTRA_LATITUDE, latitude);
        setResult(Constants.RESULT_LOCATION, intent);
        finishActivity(LocationActivity.this);
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int i) {
        // The spinner is hidden whatever the outcome.
        progressBar.setVisibility(View.GONE);
        // Only result code 1000 is handled as usable; every other code shows the empty view.
        if (i == 1000) {
            if (poiResult != null && poiResult.getQuery() != null) {
                // Drops responses whose query is not the one most recently sent.
                if (poiResult.getQuery().equals(query)) {

                    ArrayList<PoiItem> poiItems = poiResult.getPois();
                    List<SuggestionCity> suggestionCities = poiResult
                            .getSearchSuggestionCitys();
                    if (poiItems != null && poiItems.size() > 0) {

                        for (PoiItem poiItem : poiItems) {

                            // Example: poiName "A" and results B, A, C added to an empty list give
                            // A, B, C. If two titles match, the later one ends up at index 0.
                            if (!TextUtils.isEmpty(poiName)) {
                                if (poiName.equals(poiItem.getTitle())) {
                                    PoiInfo poiInfo = new PoiInfo(
                                            poiItem.getProvinceName(),
                                            poiItem.getCityName(),
                                            poiItem.getAdName(),
                                            poiItem.getSnippet(),
                                            poiItem.getTitle(), poiItem.getPoiId(),
                                            poiItem.getDistance(), true);
                                    poiList.add(0, poiInfo);
                                } else {
                                    PoiInfo poiInfo = new PoiInfo(poiItem.getProvinceName(), poiItem.getCityName(),
                                            poiItem.getAdName(), poiItem.getSnippet(),
                                            poiItem.getTitle(), poiItem.getPoiId(), poiItem.getDistance(), false);
                                    poiList.add(poiInfo);
                                }
                            } else {
                                PoiInfo poiInfo = new PoiInfo(poiItem.getProvinceName(), poiItem.getCityName(),
                                        poiItem.getAdName(), poiItem.getSnippet(),
                                        poiItem.getTitle(), poiItem.getPoiId(), poiItem.getDistance(), false);
                                poiList.add(poiInfo);
                            }
                        }

                        // get(0) cannot fail here because at least one row was just added.
                        LogUtil2.log("LocationActivity", poiList.size() + " ---- " + poiList.get(0).poiTitle);
                        adapter.notifyDataSetChanged();
                    } else if (suggestionCities != null && suggestionCities.size() > 0) {
                        showSuggestions(suggestionCities);
                    } else {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
                LogUtil2.log("LocationActivity", i + "走过这里1");
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
            LogUtil2.log("LocationActivity", i + "走过这里2");
        }
    }

    private void showSuggestions(List<SuggestionCity> cities) {

    }

    /**
     * Required by OnPoiSearchListener; this activity sends no single-item lookups, so the body is
     * empty.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {
    }
}
