/*
 * Shows a two-column grid of factories for one style, loaded page by page, with a popup that
 * filters the grid by city. startWithClassify and startWithStyle both store a
 * FactoryClassifyDetailData in the launch intent, and onCreate reads it before it builds the views
 * and starts the area and first-page requests. Three fields carry the paging state: offset is the
 * next page to request, where -1 means no more pages; loading blocks overlapping requests; and
 * city holds the current filter. Choosing a different area sets offset back to 0, clears the grid
 * and reloads it from the first page.
 */
package com.norvarel.lansarex.ui.activity.factory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.bean.FactoryListItemBean;
import com.norvarel.lansarex.net.bean.factory.FactoryAreaDetailData;
import com.norvarel.lansarex.net.bean.factory.FactoryListData;
import com.norvarel.lansarex.net.bean.factory.FactoryStyleData;
import com.norvarel.lansarex.net.bean.home.FactoryClassifyDetailData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.search.SearchFactoryActivity;
import com.norvarel.lansarex.ui.adapter.MingFactoryListAdapter;
import com.norvarel.lansarex.ui.adapter.FactoryAreaAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.recyclerview.GridSpacingDecoration;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.ui.custom.widget.CustomStateWeight;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 工厂列表通用的界面，上一个界面传过来类型标签(Tag)信息，显示相应的工厂信息
 */

public class FactoryListActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backView;
    private TextView titleView;
    private CustomStateWeight stateWidget;
    private RecyclerView recyclerView;
    private MingFactoryListAdapter listAdapter;
    private LinearLayout searchLayout;

    /**
     * Style name and id taken from the intent; the title, both requests and the search button read
     * it.
     */
    private FactoryClassifyDetailData classifyDetail;
    /**
     * True while a page request is in flight; loadFactories and the area item click both check it
     * before doing anything.
     */
    private boolean loading =false;
    /**
     * Backs both the area adapter built in initViews and the one built in each popup, so loadAreas
     * fills this one list in place instead of replacing it.
     */
    private List<FactoryAreaDetailData> areaList;
    private FactoryAreaAdapter areaAdapter;
    /**
     * The list the grid adapter is built over; setLoading(true) clears it.
     */
    private List<FactoryListItemBean> itemList;       //工厂列表
    /**
     * Sent as the request's offset and then replaced by the offset the server returns; -1 means
     * the last page has been loaded, and loadFactories then sends nothing.
     */
    private int offset=0;                   //请求参数 offset
    private PopupWindow areaPopup;
    /**
     * Empty or null means no city filter, and the factory_city parameter is left out.
     */
    private String city;
    private TextView cityView;

    //启动工厂列表界面
    public static void startWithClassify(Context context, FactoryClassifyDetailData classifyDetail) {
        Intent intent = new Intent(context, FactoryListActivity.class);
        Bundle bundle = new Bundle();
        // The classify data goes under "info" in a bundle stored as "value";
        // initIntentData reads the same two keys, so both sides must be renamed together.
        bundle.putSerializable("info",classifyDetail);
        intent.putExtra("value",bundle);
        // The slide transition needs an Activity, so other contexts start the screen without it.
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Wraps the style's name and id in a FactoryClassifyDetailData, so the screen reads the same
     * "info" entry whichever starter was used.
     */
    public static void startWithStyle(Context context, FactoryStyleData styleData) {
        Intent intent = new Intent(context, FactoryListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("info",new FactoryClassifyDetailData(styleData.style_name,styleData.style_id));
        intent.putExtra("value",bundle);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_factory_list2);
        initIntentData();
        initViews();
        initData();
    }

    /**
     * Must run before initViews and initData: the title, the area request and the list
     * request all read classifyDetail without a null check.
     */
    private void initIntentData() {
        Bundle bundle = getIntent().getBundleExtra("value");
        if (bundle != null) {
            classifyDetail = (FactoryClassifyDetailData) bundle.getSerializable("info");
        }
    }

    //展示本界面的具体内容
    private void initData() {
        titleView.setText(classifyDetail.display_name);
        //请求区域信息
        loadAreas();
        //请求列表信息
        setLoading(true);
        // setLoading(true) also sets the loading flag, which would make loadFactories return at
        // once. Clear it so the first page request still goes out while the spinner shows.
        loading = false;
        loadFactories();
    }

    private void loadFactories() {
        // Drops calls made during a running request or after the last page, such as repeated
        // load-more callbacks from the grid.
        if(loading || offset==-1) {
            return;
        }
        loading = true;
        // The anonymous TypeToken subclass keeps the full generic type, which Gson needs to parse
        // the response into BaseResponseBean of FactoryListData.
        Type type = new TypeToken<BaseResponseBean<FactoryListData>>() { }.getType();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("offset", offset+"");
        params.put("style_id", classifyDetail.style_id + "");
        if (!TextUtils.isEmpty(city)) {
            params.put("factory_city", city + "");
        }
        HttpRequests.getWithTag("FactoryListActivity",UrlConstants.factoryList, params, new ExceptionCallback<BaseResponseBean<FactoryListData>>(type){
            @Override
            public void onSuccess(BaseResponseBean<FactoryListData> response, Call call, Response httpResponse) {
                FactoryListData listData=response.data;
                // A reply without data or without factory_list is an empty first page, or a later
                // page that failed; in the later case the footer is reset.
                if (listData != null && listData.factory_list != null) {
                    showFactoryList(listData);
                } else {
                    if (offset == 0 ) {
                        listAdapter.setData(new ArrayList<FactoryListItemBean>(), 1);
                        showEmptyList();
                    } else {
                        listAdapter.getLoadMoreHelper().retryLoad();
                        listAdapter.getLoadMoreHelper().loadNextPage();
                    }
                    setLoading(false);
                }
                // Cleared after every success path, so the next scroll or area change can request
                // again.
                loading =false;
            }

            @Override
            public void onDataOrNetError(ApiException exception) {
                LogUtils.printLong("FactoryListActivity",exception.getLocalizedMessage());
                ToastUtils.show(exception.getError().getMessage());
                loading =false;
                // A first-page failure is logged, toasted and ends the spinner. The footer is reset
                // only when rows are already shown and a later page failed.
                if (listAdapter.getData() != null && listAdapter.getData().size() != 0 && offset != 0) {
                    listAdapter.getLoadMoreHelper().retryLoad();
                    listAdapter.getLoadMoreHelper().loadNextPage();
                } else if (offset == 0) {
                    setLoading(false);
                }
            }
        });
    }

    /**
     * Replaces the grid data with one placeholder item whose id is -1 and hides the load-more
     * footer.
     */
    private void showEmptyList() {
        ArrayList<FactoryListItemBean> listData = new ArrayList<>();
        FactoryListItemBean bean = new FactoryListItemBean();
        bean.id = -1;
        listData.add(bean);
        listAdapter.setData(listData);
        listAdapter.getLoadMoreHelper().hideView();
        setLoading(false);
    }

    //展示工厂列表
    private void showFactoryList(FactoryListData listData) {
        // Example: a request sent with offset 0 gets back offset 20, so the next call sends 20; a
        // reply of -1 stops paging.
        int newOffset=listData.offset;
        ArrayList<FactoryListItemBean> factoryList=listData.factory_list;
        // The first page replaces the data through setData(list, 1); later pages go through the
        // one-argument setData.
        if(offset==0){
            if(factoryList==null || factoryList.size()==0){
                listAdapter.setData(new ArrayList<FactoryListItemBean>(), 1);
                showEmptyList();
            }else{
                setLoading(false);
                listAdapter.setData(factoryList, 1);
                if(newOffset==-1){//滚动加载完成
                    listAdapter.getLoadMoreHelper().showLoading();
                    showEmptyList();
                }else{
                    ((LoadMoreFooter2) listAdapter.getLoadMoreHelper()).showContent();
                }
            }
        }else{
            setLoading(false);
            if(factoryList==null || factoryList.size()==0){
                listAdapter.getLoadMoreHelper().showLoading();
            }else{
                listAdapter.setData(factoryList);
                if(newOffset == -1){
                    listAdapter.getLoadMoreHelper().showLoading();
                    showEmptyList();
                }else{
                    ((LoadMoreFooter2) listAdapter.getLoadMoreHelper()).showContent();
                }
            }
        }
        // Runs on every path, before offset is updated, so the offset == 0 checks above still
        // refer to the page that just arrived.
        listAdapter.getLoadMoreHelper().loadNextPage();
        offset=newOffset;
    }

    //加载城市
    private void loadAreas() {
        // The area list uses HttpRequester, a different client from the page requests, and puts
        // style_id into the URL query instead of a parameter map.
        HttpRequester<BaseResponseBean<List<FactoryAreaDetailData>>> requester = new HttpRequester<>(FactoryListActivity.this);
        Type type = new TypeToken<BaseResponseBean<List<FactoryAreaDetailData >>>() { }.getType();
        requester.getForType(UrlConstants.factoryCityList + "?style_id=" +classifyDetail.style_id, type, "wang");
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<List<FactoryAreaDetailData>>>() {
            @Override
            public void success(BaseResponseBean<List<FactoryAreaDetailData>> response) {
                List<FactoryAreaDetailData> data = response.data;
                if (data != null && data.size() != 0) {
                    // "不限区域" always goes in at index 0 with a count of 0, whether or not the
                    // server returned cities; the popup's click handler treats it as clearing the
                    // filter.
                    areaList.clear();
                    areaList.add(new FactoryAreaDetailData("不限区域", "不限区域", 0));
                    areaList.addAll(data);
                } else {
                    areaList.clear();
                    areaList.add(new FactoryAreaDetailData("不限区域", "不限区域", 0));
                }
                // areaAdapter is created in initViews, which runs before this request, so the city
                // label appears only when the area request succeeds.
                if (areaAdapter != null) {
                    cityView.setVisibility(View.VISIBLE);
                    areaAdapter.notifyDataSetChanged();
                }
            }

            // The failure callbacks do nothing, so on any error the area list stays empty and the
            // city label keeps its layout visibility.
            @Override
            public void errorDueToNull(String url) {

            }

            @Override
            public void errorDueToVerify(BaseResponseBean<List<FactoryAreaDetailData>> response) {

            }

            @Override
            public void errorDueToOthers(BaseResponseBean<List<FactoryAreaDetailData>> response) {

            }

            @Override
            public void failure(Call call, Response response, Exception e) {

            }
        });
    }

    //初始化控件
    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);
        searchLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        // Both lists must exist before the adapters wrap them and before initData triggers any
        // request.
        areaList = new ArrayList<>();
        itemList = new ArrayList<>();
        stateWidget = (CustomStateWeight) findViewById(R.id.widget_state);

        cityView = (TextView) findViewById(R.id.tv_city);
        cityView.setOnClickListener(this);
        areaAdapter = new FactoryAreaAdapter(this, areaList);
        searchLayout = (LinearLayout) findViewById(R.id.ll_search);

        recyclerView = (RecyclerView) findViewById(R.id.listView);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        int spanCount = 2;
        // The spacing is 1.0666% of the screen width; for example, a 1080 px screen gives (int)
        // 11.52 = 11 px.
        recyclerView.addItemDecoration(new GridSpacingDecoration(
                (int) (0.010666 * ScreenUtils.getScreenWidth(this)),
                (int) (0.010666 * ScreenUtils.getScreenWidth(this)),
                spanCount, false, 0, false, 0));
        listAdapter = new MingFactoryListAdapter(recyclerView, itemList);
        listAdapter.onAttachedToRecyclerView(recyclerView);
        listAdapter.setAutoLoad(false);
        // Load-more events only call loadFactories, whose own guard decides whether a request is
        // sent.
        listAdapter.addLoadMoreListener(recyclerView, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int position) {
                loadFactories();
            }
        });
        recyclerView.setAdapter(listAdapter);
    }

    //显示城市选择弹层
    private void showAreaPopup() {
        // The popup is inflated fresh on every tap of the city label.
        View areaPopupView = View.inflate(this, R.layout.popup_factory_area, null);
        RelativeLayout popupLayout = (RelativeLayout) areaPopupView
                .findViewById(R.id.factory_area_rl_content);
        RelativeLayout areaLayout = (RelativeLayout) areaPopupView
                .findViewById(R.id.factory_area_all_content);
        int[] location = new int[2];
        cityView.getLocationOnScreen(location);
        int popupLayoutTop = location[1];
        View view1 = areaPopupView.findViewById(R.id.factory_area_view1);
        ViewGroup.LayoutParams layoutParams = view1.getLayoutParams();
        // The spacer's height is the label's top on screen plus its height, minus 1.6% of the
        // screen height. For example, top 200, height 100 and a 1920 px screen give 200 + 100 − 30
        // = 270, so the list starts just below the label.
        layoutParams.height = popupLayoutTop
                + cityView.getHeight()
                - (int) (ScreenUtils.getScreenHeight(this) * 0.016);

        layoutParams = popupLayout.getLayoutParams();
        // The panel is 42% of the screen wide.
        layoutParams.width = (int) (ScreenUtils.getScreenWidth(this) * 0.42);

        //超过6项时限制高度，多出的可以向下滚动查看
        if (areaList != null && areaList.size() > 6) {
            layoutParams.height = (int) (ScreenUtils.getScreenHeight(this) * 0.4);
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        ListView lvAreaData = (ListView) areaPopupView
                .findViewById(R.id.factory_area_listview);
        // Replaces the adapter made in initViews, so a later loadAreas success notifies the list
        // that is on screen.
        areaAdapter = new FactoryAreaAdapter(this, areaList);
        lvAreaData.setAdapter(areaAdapter);

        // The popup fills the screen, and a tap on areaLayout outside the list closes it.
        areaPopup = new PopupWindow(areaPopupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        areaPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            /** 设置popupwindow消失时的监听 **/
            @Override
            public void onDismiss() {
            }
        });
        areaLayout.setOnClickListener(new View.OnClickListener() {
            /** 设置popupwindow里面区域的监听点击事件 **/
            @Override
            public void onClick(View v) {
                if (areaPopup != null && areaPopup.isShowing()) {
                    areaPopup.dismiss();
                }
            }
        });
        /** 设置popupwindow中ListView的监听 **/
        lvAreaData.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The city cannot change while a page is loading; the popup stays open.
                if (loading) {
                    ToastUtils.show("正在获取信息..");
                    return;
                }
                FactoryAreaDetailData factoryAreaDetailData = areaList.get(position);
                if(factoryAreaDetailData != null){
                    String factoryCity = factoryAreaDetailData.factory_city;
                    int sumFactoryCity = factoryAreaDetailData.sum_factory_city;
                    // Reloads only when the chosen city differs from the label, and skips the case
                    // where the label already reads "区域" and "不限区域" is chosen. For example, label
                    // "区域" with "不限区域" chosen makes the second clause false, so nothing is
                    // reloaded.
                    if(!cityView.getText().toString().trim().equals(factoryCity) && (!TextUtils.equals("区域", cityView.getText().toString().trim()) || !TextUtils.equals("不限区域", factoryCity))){
                        // An empty name or "不限区域" resets the label to "区域" and city to "", which
                        // loadFactories leaves out of the request.
                        if(!TextUtils.isEmpty(factoryCity) && !TextUtils.equals("不限区域", factoryCity)){
                            cityView.setText(factoryCity);
                            city = factoryCity;
                        }else{
                            cityView.setText("区域");
                            city = "";
                        }
                        // Restart from the first page. setLoading(true) clears the list and hides
                        // it, and loading is reset for the same reason as in initData.
                        offset = 0;
                        setLoading(true);
                        loading =false;
                        loadFactories();
                    }
                }
                // Every click that gets past the loading check closes the popup, whether or not
                // the filter changed.
                if (areaPopup != null && areaPopup.isShowing()) {
                    areaPopup.dismiss();
                }
            }
        });
        // 设置弹出窗体出现时的动画效果
        areaPopup.setAnimationStyle(R.style.FilterPopwindowAnimStyle);
        // 透明背景
        areaPopup.setBackgroundDrawable(new ColorDrawable(0));
        // 设置弹出窗体可获取焦点
        areaPopup.setFocusable(true);
        areaPopup.setOutsideTouchable(true);// 点击popupwindow之外的地方使popupwindow消失
        areaPopup.setClippingEnabled(false);// 设置为false才能全屏显示
        // The popup is anchored to the first child of the content view at the top-left corner;
        // with clipping off, the full-screen popup can cover the status bar area.
        View rootView = ((ViewGroup) (this).findViewById(android.R.id.content)).getChildAt(0);
        areaPopup.showAtLocation(rootView, Gravity.TOP | Gravity.LEFT, 0, 0);  //显示在左上角
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_city:
                showAreaPopup();
                break;
            case R.id.ll_search:
                // The search screen is given the current style id.
                SearchFactoryActivity.start(this,classifyDetail.style_id);
                break;
            default:
                break;
        }
    }

    /**
     * true also clears itemList and hides the list. Callers that request right after must set
     * loading back to false, or loadFactories returns without requesting.
     */
    public void setLoading(boolean isLoading) {
        // The flag and the spinner always change together.
        loading = isLoading;
        stateWidget.setLoading(isLoading);
        if (isLoading) {
            itemList.clear();
            recyclerView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
        }
    }
}
