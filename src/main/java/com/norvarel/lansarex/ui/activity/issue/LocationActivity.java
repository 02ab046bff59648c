/*
 * Lets the user pick a nearby place and returns it to the caller. It starts from the position and
 * place name passed in the intent, or asks LocationHelper for the device position when neither was
 * given. An AMap POI search of 20 results per page then runs within 1000 metres of that point.
 * onPoiSearched adds the results to poiList, which the adapter shares, and moves any place whose
 * title matches the current place name to the top. Picking a row, or going back, sets the result
 * with the chosen address, title and coordinates, using requestCodeIssueRule as the result code.
 */
package com.norvarel.lansarex.ui.activity.issue;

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
import com.norvarel.lansarex.net.bean.issue.SearchPoiAddressInfo;
import com.norvarel.lansarex.ui.adapter.PoiAddressAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LocationHelper;
import com.norvarel.lansarex.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class LocationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PoiSearch.OnPoiSearchListener {

    private ImageView backButton;//返回按钮
    private ListView listView;
    private PoiAddressAdapter poiAdapter;
    private TextView emptyText;//无数据显示
    private ProgressBar progressBar;//数据加载进度条

    private PoiSearch.Query poiQuery;
    /**
     * The page index placed on each query; the retry tap sets it back to 0.
     */
    private int pageNum;

    private double longitude;
    private double latitude;
    private String address;
    private String poiName;
    private String cityCode;
    private List<SearchPoiAddressInfo> poiList;

    /**
     * The address and title that will be returned. They start as the incoming values, are replaced
     * by a fresh location fix, and are replaced again by a picked row.
     */
    private String poiAddress;
    private String poiTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_location);

        Intent intent = getIntent();
        this.address = intent.getStringExtra(ExtraKeys.issueCurrentLocation);
        this.longitude = intent.getDoubleExtra(ExtraKeys.issueCurrentLongitude, 0);
        this.latitude = intent.getDoubleExtra(ExtraKeys.issueCurrentLatitude, 0);
        this.cityCode = intent.getStringExtra(ExtraKeys.issueCurrentCityCode);
        this.poiName = intent.getStringExtra(ExtraKeys.issueCurrentPoi);

        this.poiAddress = this.address;
        this.poiTitle = this.poiName;
        this.poiList = new ArrayList<SearchPoiAddressInfo>();
        this.poiList.clear();

        //初始化查询参数
        this.poiQuery = new PoiSearch.Query("", "", cityCode);
        this.poiQuery.setPageSize(40);// 设置每页最多返回多少条poiitem
        this.poiQuery.setPageNum(this.pageNum);//设置查询页码

        initViews();
        setListeners();
        searchNearbyPois();

    }

    private void initViews(){
        this.backButton = findViewTyped(R.id.location_iv_back);
        this.listView = findViewTyped(R.id.location_lv_list);
        this.poiAdapter = new PoiAddressAdapter(this, poiList);
        this.listView.setAdapter(this.poiAdapter);
        this.emptyText = findViewTyped(R.id.location_tv_nothing);
        this.progressBar = findViewTyped(R.id.location_progressbar);
        this.emptyText.setVisibility(View.GONE);
        this.progressBar.setVisibility(View.VISIBLE);
    }

    private void setListeners(){
        this.backButton.setOnClickListener(this);
        this.emptyText.setOnClickListener(this);
        this.listView.setOnItemClickListener(this);
    }

    private void searchNearbyPois(){
        // A device fix is requested only when no place name came in and both coordinates are
        // exactly 0, which is what getDoubleExtra returns when the extras are absent.
        if(TextUtils.isEmpty(poiName) && latitude==0 && longitude==0){
            locate();
        }else{
            // A new query object is built for each search, and onPoiSearched accepts only results
            // whose query equals the current one.
            poiQuery = new PoiSearch.Query("", "", cityCode);
            poiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
            poiQuery.setPageNum(pageNum);//设置查询页码
            LatLonPoint llp = new LatLonPoint(latitude,longitude);
            if (llp != null) {
                PoiSearch poiSearch = new PoiSearch(this, poiQuery);
                poiSearch.setOnPoiSearchListener(this);
                // Limits the search to a circle of 1000 metres around the given point.
                poiSearch.setBound(new PoiSearch.SearchBound(llp, 1000, true));// 设置搜索区域
                poiSearch.searchPOIAsyn();// 异步搜索
            }
        }
    }

    private void locate(){
        LocationHelper locationHelper = new LocationHelper();
        locationHelper.startLocation(this, new LocationHelper.LocationCallback() {
            @Override
            public void onLocation(AMapLocation aMapLocation) {
                if(null != aMapLocation){
                    // An error code of 0 is AMap's success code; any other code shows the empty
                    // text, which also acts as a retry button.
                    if (aMapLocation.getErrorCode() == 0) {
                        longitude = aMapLocation.getLongitude();
                        latitude = aMapLocation.getLatitude();
                        address = aMapLocation.getAddress();
                        poiName = aMapLocation.getPoiName();
                        cityCode = aMapLocation.getCityCode();

                        LogUtils.printLong("LocationActivity", "getAdCode()" + aMapLocation.getAdCode());
                        LogUtils.printLong("LocationActivity", "getAddress()" + aMapLocation.getAddress());
                        LogUtils.printLong("LocationActivity", "getAoiName()" + aMapLocation.getAoiName());
                        LogUtils.printLong("LocationActivity", "getCity()" + aMapLocation.getCity());
                        LogUtils.printLong("LocationActivity", "getCountry()" + aMapLocation.getCountry());
                        LogUtils.printLong("LocationActivity", "getDistrict()" + aMapLocation.getDistrict());
                        LogUtils.printLong("LocationActivity", "getPoiName()" + aMapLocation.getPoiName());
                        LogUtils.printLong("LocationActivity", "getProvider()" + aMapLocation.getProvider());
                        LogUtils.printLong("LocationActivity", "getProvince()" + aMapLocation.getProvince());
                        LogUtils.printLong("LocationActivity", "getStreet()" + aMapLocation.getStreet());
                        LogUtils.printLong("LocationActivity", "getAccuracy()" + aMapLocation.getAccuracy());
                        LogUtils.printLong("LocationActivity", "getLocationDetail()" + aMapLocation.getLocationDetail());
                        LogUtils.printLong("LocationActivity", "getStreetNum()" + aMapLocation.getStreetNum());
                        LogUtils.printLong("LocationActivity", "getStreetNum()" + aMapLocation.getErrorInfo());

                        //根据经纬度进行附近搜索
                        poiQuery = new PoiSearch.Query("", "", cityCode);
                        poiQuery.setPageSize(20);// 设置每页最多返回多少条poiitem
                        poiQuery.setPageNum(pageNum);//设置查询页码
                        LatLonPoint llp = new LatLonPoint(latitude,longitude);
                        if (llp != null) {
                            PoiSearch poiSearch = new PoiSearch(LocationActivity.this, poiQuery);
                            poiSearch.setOnPoiSearchListener(LocationActivity.this);
                            poiSearch.setBound(new PoiSearch.SearchBound(llp, 1000, true));// 设置搜索区域为以llp点为圆心，其周围1000米范围
                            poiSearch.searchPOIAsyn();// 异步搜索
                        }
                        // The located address and place name become the values returned on back,
                        // so leaving without a pick still hands back the current position.
                        poiAddress = address;
                        poiTitle = poiName;
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        //ErrCode是错误码，errInfo是错误信息
                        LogUtils.printLong("AmapError","location Error, ErrCode:"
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
            case R.id.location_iv_back://返回
                onBackPressed();
                break;

            case R.id.location_tv_nothing://重新加载
                // Retry starts over: it resets the page, clears the shared list so results are not
                // appended to old ones, and searches again with the spinner showing.
                pageNum = 0;
                this.poiList.clear();
                searchNearbyPois();
                progressBar.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {//地址选择
        // The row position indexes poiList directly, because the adapter was built on this same
        // list.
        SearchPoiAddressInfo info = this.poiList.get(i);
        // Cleared first, so a null entry returns empty strings while the coordinates keep their
        // previous values.
        this.poiTitle = "";
        this.poiAddress = "";
        if(info != null){
            poiTitle = info.poiTitle;
            poiAddress = info.poiAddressDetail;
            latitude = info.poiLat;
            longitude = info.poiLon;
        }

        Intent intent = new Intent();
        intent.putExtra(ExtraKeys.issueChoosePoiLocation, poiAddress);
        intent.putExtra(ExtraKeys.issueChoosePoiName, poiTitle);
        intent.putExtra(ExtraKeys.issueCurrentLongitude, this.longitude);
        intent.putExtra(ExtraKeys.issueCurrentLatitude, this.latitude);
        // The result code is requestCodeIssueRule rather than RESULT_OK, so the caller must check
        // for that value.
        setResult(ExtraKeys.requestCodeIssueRule, intent);
        finishActivityWithSlide(this);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra(ExtraKeys.issueChoosePoiLocation, this.poiAddress);
        intent.putExtra(ExtraKeys.issueChoosePoiName, this.poiTitle);
        intent.putExtra(ExtraKeys.issueCurrentLongitude, this.longitude);
        intent.putExtra(ExtraKeys.issueCurrentLatitude, this.latitude);
        setResult(ExtraKeys.requestCodeIssueRule, intent);
        finishActivityWithSlide(this);
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // The spinner is hidden on every outcome, including results that are dropped as stale.
        progressBar.setVisibility(View.GONE);
        // 1000 is AMap's success code for a search; any other code shows the empty text.
        if(rCode == 1000){
            if(poiResult != null && poiResult.getQuery() != null){// 搜索poi的结果
                // Results from an older query are ignored; for example, a search that finishes
                // after a retry has already built a new query is dropped.
                if(poiResult.getQuery().equals(this.poiQuery)){// 是否是同一条
                    ArrayList<PoiItem> poiItems = poiResult.getPois();// 取得搜索到的poiitems有分页数据
                    List<SuggestionCity> suggestionCities = poiResult.getSearchSuggestionCitys();// 当搜索不到poiitem数据时，会返回含有搜索关键字的城市信息
                    if(poiItems != null && poiItems.size()>0){
                        // When a place name is known, the item whose title matches it goes to
                        // index 0 and is flagged true, and the other items are appended and
                        // flagged false. For example, name "A" with titles B, A, C gives A, B, C.
                        // If several titles match, the last one ends up first.
                        for(PoiItem item:poiItems) {
                            if (!TextUtils.isEmpty(this.poiName)) {
                                if (this.poiName.equals(item.getTitle())) {
                                    SearchPoiAddressInfo firstPoiInfo = new SearchPoiAddressInfo(item.getProvinceName(), item.getCityName(), item.getAdName(), item.getSnippet(), item.getTitle(), item.getPoiId(), item.getDistance(), item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude(),true);
                                    poiList.add(0, firstPoiInfo);
                                } else {
                                    SearchPoiAddressInfo firstPoiInfo = new SearchPoiAddressInfo(item.getProvinceName(), item.getCityName(), item.getAdName(), item.getSnippet(), item.getTitle(), item.getPoiId(), item.getDistance(), item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude(),false);
                                    poiList.add(firstPoiInfo);
                                }
                                continue;
                            }
                            SearchPoiAddressInfo firstPoiInfo = new SearchPoiAddressInfo(item.getProvinceName(), item.getCityName(), item.getAdName(), item.getSnippet(), item.getTitle(), item.getPoiId(), item.getDistance(), item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude(),false);
                            poiList.add(firstPoiInfo);
                        }
                        // Reading index 0 cannot fail here, because this branch runs only after at
                        // least one item has been added.
                        LogUtils.printLong("LocationActivity", poiList.size()+" ---- "+poiList.get(0).poiTitle);
                        poiAdapter.notifyDataSetChanged();
                    }else if(suggestionCities != null && suggestionCities.size()>0){
                        showSuggestions(suggestionCities);
                    }else{
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }
            }else{
                emptyText.setVisibility(View.VISIBLE);
                LogUtils.printLong("LocationActivity", rCode+"走过这里1");
            }
        }else{
            emptyText.setVisibility(View.VISIBLE);
            LogUtils.printLong("LocationActivity", rCode+"走过这里2");
        }

    }

    private void showSuggestions(List<SuggestionCity> suggestionCities) {

    }
}
