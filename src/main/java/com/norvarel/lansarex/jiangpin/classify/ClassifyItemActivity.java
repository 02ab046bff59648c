/*
 * Shows a category's product list: it sends the filter state to the item-list endpoint and draws
 * the returned page in a RecyclerView that can switch between a two-column grid and a single
 * column. requestItems merges the intent's main params with the chosen top tab, left and center
 * category, filter-panel picks, sort value, price range and page offset. handleResponse then
 * rebuilds the tabs (on the first response only), the drop-down popups, the header labels and the
 * selected filter list, and puts the page into the adapter. The popups and the filter panel write
 * the shared selection fields and reset dataOffset to 0 before requesting, so a change of criteria
 * restarts paging from the first page. dataOffset then holds the offset the server returned, and a
 * value of -1 stops further load-more requests.
 */
package com.norvarel.lansarex.jiangpin.classify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.jiangpin.classify.custom.ClassifyFilterPopup;
import com.norvarel.lansarex.net.bean.factory.classify.ClassifyItemResponse;
import com.norvarel.lansarex.net.bean.home.ApiGetParamsDetailData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.GridSpacingItemDecoration;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Receives clicks for the back button, the pull-down arrow, the three filter areas and the layout
 * switch, and dispatches them in onClick by view id.
 */
public class ClassifyItemActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Kept as a field so anonymous callbacks and popup builders can inflate views and start
     * requests without qualifying the outer instance.
     */
    private Context context = this;
    //标题
    private TextView titleText;
    private ImageView backButton;

    //TabLayout
    private LinearLayout tabContainer;
    private TabLayout tabLayout;

    //筛选条件
    private LinearLayout leftFilterLayout;
    private LinearLayout centerFilterLayout;
    private LinearLayout rightFilterLayout;
    private ImageView pullButton;
    //左侧分类 & 排序方式
    private TextView leftFilterText;
    //中间分类
    private TextView centerFilterText;
    //切换列表显示方式
    private ImageView switchButton;

    //加载空数据
    private LinearLayout emptyView;

    //recyclerview
    private RecyclerView recyclerView;
    /**
     * Created once in initRecycler and kept across both layout modes; toggleLayout only swaps the
     * layout manager and sets this same adapter again.
     */
    private FactoryProductAdapter adapter;
    private LinearLayoutManager linearLayoutManager;
    private GridLayoutManager gridLayoutManager;
    /**
     * Added only while the grid is active; toggleLayout removes it for the single-column list and
     * adds it back on return, so it is never attached twice.
     */
    private GridSpacingItemDecoration spacingDecoration;

    /**
     * Anchor for the side filter panel, which is shown at its right edge.
     */
    private RelativeLayout rootView;
    /**
     * Replaced by a new panel on every showFilterDialog call; handleResponse pushes fresh filter
     * data into the current one if it exists.
     */
    private ClassifyFilterPopup filterDialog;

    //分类参数
    private ArrayList<ApiGetParamsDetailData> mainParams;
    private String title;
    //分类返回参数
    private ClassifyItemResponse.Extra extraInfo;

    /**
     * Starts empty and is handed to the adapter in initRecycler; each response then points this
     * field at its own list, while the adapter gets the page through setData.
     */
    private List<ClassifyItemResponse.Items.ItemList> items;
    private List<ClassifyItemResponse.Extra.Filter> filters;
    private List<ClassifyItemResponse.Extra.Filter.FilterGroup> filterGroups;
    /**
     * Key/value pairs added to every request after the category params, so a key here overrides
     * the same key from main params or the top, left or center filter.
     */
    private List<ClassifyItemResponse.Extra.Filter.FilterGroup.FilterItem> selectedFilterItems;

    private List<ClassifyItemResponse.Extra.SimpleFilter> topFilters;
    private List<ClassifyItemResponse.Extra.SimpleFilter> leftFilters;
    private List<ClassifyItemResponse.Extra.SimpleFilter> centerFilters;
    /**
     * Sort options from the response; createSortPopup lists them, and the chosen option's value is
     * stored in sortValue and sent as the sort parameter, which is left out while sortValue is
     * empty.
     */
    private List<ClassifyItemResponse.Extra.FilterSection.FilterOption> sortItems;
    //排序方式
    private String sortValue = "";
    //最下/上
    private int[] priceRange = {-1, -1};
    //弹出筛选条件的位置  顶部/左侧/中间
    private PopType popType;
    /**
     * Tabs are built only while this is true, on the first response that carries extra; later
     * responses reuse the existing tabs and only apply a selection made through the top popup.
     */
    private boolean firstLoad = true;    //是否为第一次获取筛选条件

    /**
     * Rebuilt from class_left on each response, but none of the click handlers opens it; the left
     * area opens sortPopup.
     */
    private DropDownPopup leftPopup;
    private DropDownPopup centerPopup;
    private DropDownPopup topPopup;
    private DropDownPopup sortPopup;

    /**
     * 0 requests the first page. After each response it takes the server's data_offset, and -1
     * both leaves data_offset out of the request and blocks load-more.
     */
    private int dataOffset = 0;
    //top/left/center
    private ClassifyItemResponse.Extra.SimpleFilter topFilter;
    /**
     * Together with topFilter and centerFilter, holds the option last picked in a popup; its
     * params are merged into every later request until another option replaces it.
     */
    private ClassifyItemResponse.Extra.SimpleFilter leftFilter;
    private ClassifyItemResponse.Extra.SimpleFilter centerFilter;
    //选中TabLayout Item
    private int pendingTabIndex = -1;
    /**
     * Set with pendingTabIndex when a top-popup option is picked. The tab is selected only after
     * the response arrives, and selecting it fires onTabSelected, which requests again.
     */
    private boolean needSelectTab = false;

    /**
     * Shared by the top and center popups, so only one of the two can be open at a time; each
     * popup's dismiss listener clears it.
     */
    private boolean popupShowing = false;
    /**
     * Guards the sort popup separately, so it can open while a top or center popup is showing.
     */
    private boolean leftPopupShowing = false;

    /**
     * Passes the title and the serializable parameter list to the new screen; the slide animation
     * is applied only when the caller is an Activity, because overridePendingTransition exists
     * only there.
     */
    public static void start(Context context, String title, ArrayList<ApiGetParamsDetailData> params) {
        Intent intent = new Intent(context, ClassifyItemActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("main_params", params);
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
        setContentView(R.layout.activity_classify_item);

        // Views are bound first because initIntentData writes the title. The lists are
        // created before initRecycler hands items to the adapter, and requestItems reads the
        // mainParams taken from the intent.
        initViews();
        initIntentData();
        initLists();
        initRecycler();
        requestItems();

    }

    /**
     * When main_params is missing or empty, shows a toast and returns before the title is set;
     * onCreate still calls requestItems, which then sends no main params.
     */
    private void initIntentData() {
        Intent intent = getIntent();
        mainParams = (ArrayList<ApiGetParamsDetailData>) intent.getSerializableExtra("main_params");
        title = intent.getStringExtra("title");
        if (mainParams == null || mainParams.size() == 0) {
            ToastUtils.show("缺少必须参数:main_params");
            return;
        }
        titleText.setText(title);
    }

    /**
     * Looks up every header, filter and list view and routes the clickable ones to onClick;
     * handleResponse and the popups use these references, so this must run before any request.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        rootView = (RelativeLayout) findViewById(R.id.view_container);


        tabContainer = (LinearLayout) findViewById(R.id.ll_tab);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout_classify);
        pullButton = (ImageView) findViewById(R.id.iv_classify_pull);

        leftFilterLayout = (LinearLayout) findViewById(R.id.ll_filter_left);
        centerFilterLayout = (LinearLayout) findViewById(R.id.ll_filter_center);
        rightFilterLayout = (LinearLayout) findViewById(R.id.ll_filter_right);
        leftFilterText = (TextView) findViewById(R.id.tv_filter_left);
        centerFilterText = (TextView) findViewById(R.id.tv_filter_center);
        switchButton = (ImageView) findViewById(R.id.iv_orientation_switch);
        emptyView = (LinearLayout) findViewById(R.id.view_no_data);
        recyclerView = (RecyclerView) findViewById(R.id.rv_product);

        backButton.setOnClickListener(this);
        pullButton.setOnClickListener(this);
        leftFilterLayout.setOnClickListener(this);
        centerFilterLayout.setOnClickListener(this);
        rightFilterLayout.setOnClickListener(this);
        switchButton.setOnClickListener(this);
    }

    /**
     * leftFilters, centerFilters, filters and sortItems stay null until a response supplies them,
     * which is why onClick checks each before building a popup.
     */
    private void initLists() {
        topFilters = new ArrayList<>();
        items = new ArrayList<>();
        filterGroups = new ArrayList<>();
        selectedFilterItems = new ArrayList<>();
    }

    /**
     * Adds one custom tab per top filter and queues a delayed select for any tab the server marks
     * is_select 1. Because the select is posted, it runs after the listener below is registered,
     * so selecting a tab other than the current one reaches onTabSelected and starts a request.
     */
    private void setupTabs() {
        for (int i = 0; i < topFilters.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setCustomView(createTabView(i)));
            if (topFilters.get(i).is_select == 1) {
                selectTab(i);
            }
        }
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Indexes into the latest topFilters list, which each response replaces, while the
                // tab views keep the names from the first response.
                topFilter = topFilters.get(tab.getPosition());
                titleText.setText(topFilter.name);
                // A new tab is a new query, so paging restarts at the first page before
                // requesting.
                dataOffset = 0;
                requestItems();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Selects the tab after 100 ms through the TabLayout's message queue rather than at once, so
     * the call returns before the selection and its listener run.
     */
    private void selectTab(int index) {
        final TabLayout.Tab tab = tabLayout.getTabAt(index);
        tabLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                tab.select();
            }
        }, 100);
    }

    /**
     * Inflates a standalone tab layout and shows the name of the top filter at this position.
     */
    private View createTabView(int position) {
        View view = View.inflate(context, R.layout.item_jiangpin_classify_tablayout, null);
        TextView tabTextView = (TextView) view.findViewById(R.id.tv_title);
        tabTextView.setText(topFilters.get(position).name);
        return view;
    }

    /**
     * Records which header opened the shared filter popup, so the click handler in
     * createFilterPopup knows which selection field to fill.
     */
    public enum PopType {
        TOP, LEFT, CENTER;

        private PopType() {
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_classify_pull:
                // popType is set before the popup shows, because the option listener reads it at
                // click time to decide that the pick fills topFilter.
                if (!popupShowing) {
                    popType = PopType.TOP;
                    // The popup is built here only when no response has built it yet;
                    // handleResponse replaces it on every response that carries class_top.
                    if (topPopup == null) {
                        if (topFilters != null) {
                            topPopup = createFilterPopup(topFilters);
                        }
                    }
                    topPopup.showAsDropDown(tabContainer, 2, 0, 0, 0);
                    popupShowing = !popupShowing;
                }
                break;
            case R.id.ll_filter_left:
                // The left header area opens the sort list, not the left category popup, and uses
                // its own showing flag.
                if (!leftPopupShowing) {
                    if (sortPopup == null) {
                        if (sortItems != null) {
                            sortPopup = createSortPopup(sortItems);
                        }
                    }
                    if (sortPopup != null) {
                        sortPopup.showAsDropDown(leftFilterLayout, 2, 0, 0, 0);
                        leftPopupShowing = !leftPopupShowing;
                    }
                }
                break;
            case R.id.ll_filter_center:
                // Marks the popup as CENTER before showing it, so a pick stores centerFilter;
                // nothing happens until a response has supplied class_center.
                if (!popupShowing) {
                    popType = PopType.CENTER;
                    if (centerPopup == null) {
                        if (centerFilters != null) {
                            centerPopup = createFilterPopup(centerFilters);
                        }
                    }
                    if (centerPopup != null) {
                        centerPopup.showAsDropDown(centerFilterLayout, 2, 0, 0, 0);
                        popupShowing = !popupShowing;
                    }
                }
                break;
            case R.id.iv_orientation_switch:
                toggleLayout();
                break;
            case R.id.ll_filter_right:
                // The side panel opens only when the latest response returned at least one filter
                // group.
                if (filters != null && filters.size() > 0) {
                    showFilterDialog();
                }
                break;
        }
    }

    /**
     * Builds the query from every source of filter state and sends it. Sources are written into
     * one HashMap in a fixed order, so a later source wins on a shared key. For example, main
     * params {cid=5} followed by a top filter with {cid=8} sends cid=8. Sort, price and
     * data_offset are written last.
     */
    private void requestItems() {
        String url = UrlConstants.itemListV2;
        Map<String, String> params = new HashMap<>();

        for (int i = 0; mainParams != null && i < mainParams.size(); i++) {
            params.put(mainParams.get(i).key, mainParams.get(i).value);
        }
        // Sent on every request; the reply's extra block drives the tabs, popups and filter panel
        // in handleResponse.
        params.put("is_with_extra", "1");
        //添加top/left/center参数
        if (topFilter != null) {
            List<ClassifyItemResponse.Extra.Params> topParams = topFilter.params;
            if (topParams != null && topParams.size() > 0) {
                for (int i = 0; i < topParams.size(); i++) {
                    params.put(topParams.get(i).key, topParams.get(i).value);
                }
            }
        }

        if (leftFilter != null) {
            List<ClassifyItemResponse.Extra.Params> topParams = leftFilter.params;
            if (topParams != null && topParams.size() > 0) {
                for (int i = 0; i < topParams.size(); i++) {
                    params.put(topParams.get(i).key, topParams.get(i).value);
                }
            }
        }

        if (centerFilter != null) {
            List<ClassifyItemResponse.Extra.Params> topParams = centerFilter.params;
            if (topParams != null && topParams.size() > 0) {
                for (int i = 0; i < topParams.size(); i++) {
                    params.put(topParams.get(i).key, topParams.get(i).value);
                }
            }
        }
        //额外参数
        if (selectedFilterItems != null && selectedFilterItems.size() > 0) {
            for (int i = 0; i < selectedFilterItems.size(); i++) {
                // These come either from the server's is_select options or from onItemChanged
                // merges, and may override any category param with the same key.
                params.put(selectedFilterItems.get(i).key, selectedFilterItems.get(i).value);
            }
        }
        //排序方式
        if (!TextUtils.isEmpty(sortValue)) {
            // The value comes from the sort option last tapped in the sort popup.
            params.put("sort", sortValue);
        }
        //价格区间
        if (priceRange[0] != -1) {
            // -1 means no bound, so each bound is sent only once the filter panel supplies another
            // value; a bound of 0 is sent as "0".
            params.put("min_price", String.valueOf(priceRange[0]));
        }
        if (priceRange[1] != -1) {
            params.put("max_price", String.valueOf(priceRange[1]));
        }
        //分页参数
        if (dataOffset != -1) {
            // data_offset is left out when it is -1, which happens only after the server has
            // returned -1.
            params.put("data_offset", String.valueOf(dataOffset));
        }

        Gson gson = new Gson();
        Log.i("ClassifyItemActivity", "request :" + gson.toJson(params));
        // The TypeToken keeps the generic type BaseResponseBean<ClassifyItemResponse> at runtime,
        // so the callback can parse the body into it.
        Type type = new TypeToken<BaseResponseBean<ClassifyItemResponse>>() {
        }.getType();

        HttpRequests.getWithParams(context, url, params, new ExceptionCallback<BaseResponseBean<ClassifyItemResponse>>(type) {

            @Override
            public void onSuccess(BaseResponseBean<ClassifyItemResponse> body, Call call, Response response) {
                Gson gson = new Gson();
                Log.i("ClassifyItemActivity", "返回的数据:" + gson.toJson(body.data));
                // A body without data leaves the screen unchanged.
                if (body.data != null)
                    handleResponse(body.data);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // On a network or data error the message is only logged; the list, popups and
                // dataOffset keep their previous state.
                Log.i("ClassifyItemActivity", "返回的数据:" + e.getMessage());
            }
        });
    }

    /**
     * Handles the extra block first, then the item page; either may be null and is then skipped.
     */
    private void handleResponse(ClassifyItemResponse response) {
        ClassifyItemResponse.Extra extra = response.extra;
        if (extra != null) {
            extraInfo = extra;
            //顶部分类
            if (topFilters != null) {
                topFilters.clear();
            }
            // The server list replaces the local one and may be null, which hides the tabs on the
            // first load and keeps topPopup from being rebuilt.
            topFilters = extra.class_top;
            if (firstLoad) {
                if (topFilters == null || topFilters.size() <= 0) {
                    tabContainer.setVisibility(View.GONE);
                } else {
                    tabContainer.setVisibility(View.VISIBLE);
                    setupTabs();
                }
                firstLoad = false;
            } else {
                if (needSelectTab) {
                    needSelectTab = false;
                    // Applies the tab index chosen in the top popup now that the response for that
                    // choice has arrived.
                    selectTab(pendingTabIndex);
                }
            }

            // The popups are rebuilt from every response so their lists and selection marks follow
            // the latest data. The null checks in onClick matter until a response carries the list.
            if (topFilters != null) {
                topPopup = createFilterPopup(topFilters);
            }

            //左侧分类 + 排序方式
            //排序方式
            if (extra.sort != null) {
                // The label loop below names every option marked is_select; if several are marked,
                // the last one stays on the header.
                sortItems = extra.sort.list;
                if (sortItems != null) {
                    sortPopup = createSortPopup(sortItems);
                    for (int i = 0; i < sortItems.size(); i++) {
                        if (sortItems.get(i).is_select == 1) {
                            leftFilterText.setText(sortItems.get(i).name);
                            leftFilterText.setTextColor(getResources().getColor(R.color.color_filter_select));
                            Drawable drawable = getResources().getDrawable(R.drawable.ic_filter_down_selected);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            leftFilterText.setCompoundDrawables(null, null, drawable, null);
                        }
                    }
                }
            }

            //分类
            leftFilters = extra.class_left;
            // Runs after the sort block, so a selected left category's name replaces the sort name
            // on the same header text.
            if (leftFilters != null) {
                leftPopup = createFilterPopup(leftFilters);
                for (int i = 0; i < leftFilters.size(); i++) {
                    if (leftFilters.get(i).is_select == 1) {
                        leftFilterText.setText(leftFilters.get(i).name);
                        // is_highlight picks the colored text and down-arrow icon; otherwise the
                        // normal color and icon are used.
                        if (leftFilters.get(i).is_highlight == 1) {
                            leftFilterText.setTextColor(getResources().getColor(R.color.color_filter_select));
                            Drawable drawable = getResources().getDrawable(R.drawable.ic_filter_down_selected);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            leftFilterText.setCompoundDrawables(null, null, drawable, null);
                        } else {
                            leftFilterText.setTextColor(getResources().getColor(R.color.color_filter_normal));
                            Drawable drawable = getResources().getDrawable(R.drawable.ic_filter_down_normal);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            leftFilterText.setCompoundDrawables(null, null, drawable, null);
                        }
                    }
                }
            }

            // Hidden first and shown again only when an option in this response is marked
            // is_select, so the center label never keeps a name from an older response.
            centerFilterText.setVisibility(View.GONE);
            centerFilters = extra.class_center;
            if (centerFilters != null) {
                centerPopup = createFilterPopup(centerFilters);
                for (int i = 0; i < centerFilters.size(); i++) {
                    if (centerFilters.get(i).is_select == 1) {
                        centerFilterText.setText(centerFilters.get(i).name);
                        centerFilterText.setVisibility(View.VISIBLE);
                        if (centerFilters.get(i).is_highlight == 1) {
                            // Uses fixed color literals here, unlike the left label, which uses
                            // color resources.
                            centerFilterText.setTextColor(Color.parseColor("#FF4600"));
                            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_filter_down_selected);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            centerFilterText.setCompoundDrawables(null, null, drawable, null);
                        } else {
                            centerFilterText.setTextColor(Color.parseColor("#333333"));
                            Drawable drawable = context.getResources().getDrawable(R.drawable.ic_filter_down_normal);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            centerFilterText.setCompoundDrawables(null, null, drawable, null);
                        }
                    }
                }
            }

            //筛选
            filters = extra.filter;
            if (filterDialog != null) {
                // Keeps an open panel in step with the server's filter groups without reopening
                // it.
                filterDialog.setFilters(filters);
            }
            // Selected filter params are rebuilt from the options the response marks is_select
            // true, so local picks are replaced by what the server reports. Each such option
            // contributes all of its params.
            selectedFilterItems.clear();
            if (filters != null) {
                for (int i = 0; i < filters.size(); i++) {
                    if (filters.get(i).list != null) {
                        for (int j = 0; j < filters.get(i).list.size(); j++) {
                            if (filters.get(i).list.get(j).is_select) {
                                selectedFilterItems.addAll(filters.get(i).list.get(j).params);
                            }
                        }
                    }
                }
            }
        }

        //商品列表信息
        ClassifyItemResponse.Items itemsData = response.items;
        if (itemsData != null) {
            // The server's next offset; it is stored only at the end, so the checks below still
            // see the offset this request was sent with.
            int offset = itemsData.data_offset;
            if (items != null) {
                items.clear();
            }
            items = itemsData.list;
            if (itemsData.list != null && itemsData.list.size() > 0) {
                emptyView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                // A request sent with offset 0 goes to setData(list, 1), and other pages go to
                // setData(list), so the adapter can tell the first page from later ones.
                if (dataOffset == 0) {
                    adapter.setData(itemsData.list, 1);
                    // An offset of -1 shows the footer's loading state; any other offset shows the
                    // footer content.
                    if (offset == -1) {
                        adapter.getLoadMoreHelper().showLoading();
                    } else {
                        LoadMoreFooter2 footer = (LoadMoreFooter2) adapter.getLoadMoreHelper();
                        footer.showContent();
                    }
                } else {
                    adapter.setData(itemsData.list);
                    if (offset == -1) {
                        adapter.getLoadMoreHelper().showLoading();
                    } else {
                        LoadMoreFooter2 footer = (LoadMoreFooter2) adapter.getLoadMoreHelper();
                        footer.showContent();
                    }
                }
                // Advances the load-more helper after a non-empty page, so the next scroll to the
                // end can call onLoadMore.
                adapter.getLoadMoreHelper().loadNextPage();
            } else {
                // On an empty page the empty view replaces the list only for a first-page request;
                // an empty later page leaves the loaded items showing.
                if (offset == -1) {
                    adapter.getLoadMoreHelper().showLoading();
                }
                if (dataOffset == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
            // From now on load-more requests continue from the server's offset, or stop if it is
            // -1.
            dataOffset = offset;
        }

        ArrayList<ApiGetParamsDetailData> main_params = response.main_params;
    }

    /**
     * Starts in the two-column grid with the spacing decoration, which matches the state
     * toggleLayout expects on its first switch.
     */
    private void initRecycler() {
        gridLayoutManager = new GridLayoutManager(context, 2);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        spacingDecoration = new GridSpacingItemDecoration(2, 20, false);
        recyclerView.addItemDecoration(spacingDecoration);


        adapter = new FactoryProductAdapter(recyclerView, context, items);
        // Automatic loading is off; the listener requests only while dataOffset is not -1, so no
        // request is sent after the server returns -1.
        adapter.setAutoLoad(false);
        adapter.addLoadMoreListener(recyclerView, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int currentPage) {
                if (dataOffset != -1) {
                    requestItems();
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a four-column option grid inside a popup the width of the screen. The click listener
     * uses popType as it is when the option is tapped, not when the popup was built, and a popup
     * can be opened both as TOP and as CENTER. Each pick resets paging, requests and dismisses.
     * Touches outside the popup don't close it, so the view_empty area does that instead.
     */
    private DropDownPopup createFilterPopup(final List<ClassifyItemResponse.Extra.SimpleFilter> filters) {
        View popupWindowView = View.inflate(context, R.layout.pop_classify_filter_simple, null);
        View firstView = popupWindowView.findViewById(R.id.view);
        RecyclerView classifyList = (RecyclerView) popupWindowView.findViewById(R.id.rv_classify_style);
        classifyList.setLayoutManager(new GridLayoutManager(context, 4));
        SimpleFilterAdapter classifyFilterAdapter = new SimpleFilterAdapter(context, filters);
        classifyList.setAdapter(classifyFilterAdapter);
        firstView.getLayoutParams().width = ScreenUtils.getScreenWidth();
        final DropDownPopup popup = new DropDownPopup(context).setContentView(popupWindowView).setAnimationStyle(R.style.FilterPopwindowAnimStyle).setFocusable(true).setOutsideTouchable(false).build();
        classifyFilterAdapter.setOnFilterClickListener(new SimpleFilterAdapter.OnFilterClickListener() {
            @Override
            public void onFilterClick(ClassifyItemResponse.Extra.SimpleFilter selectedFilter, int position) {
                if (popType == PopType.LEFT) {
                    leftFilter = selectedFilter;
                } else if (popType == PopType.CENTER) {
                    centerFilter = selectedFilter;
                } else if (popType == PopType.TOP) {
                    //tab
                    topFilter = selectedFilter;
                    // The tab is not selected here; the response handler selects it, so the title
                    // and tab update after the data for that choice arrives.
                    pendingTabIndex = position;
                    needSelectTab = true;
                }
                dataOffset = 0;
                requestItems();
                popup.dismiss();
            }
        });

        popupWindowView.findViewById(R.id.view_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });

        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Clearing the shared flag is what lets the top or center popup open again.
                popupShowing = false;
            }
        });

        return popup;
    }

    /**
     * Builds the sort list as a single column in the same popup layout. A pick stores its value in
     * sortValue and restarts paging; the dismiss listener clears the sort popup's own flag.
     */
    private DropDownPopup createSortPopup(final List<ClassifyItemResponse.Extra.FilterSection.FilterOption> filters) {
        View popupWindowView = View.inflate(context, R.layout.pop_classify_filter_simple, null);
        View firstView = popupWindowView.findViewById(R.id.view);
        RecyclerView classifyList = (RecyclerView) popupWindowView.findViewById(R.id.rv_classify_style);
        classifyList.setLayoutManager(new LinearLayoutManager(context));
        SortFilterAdapter sortFilterAdapter = new SortFilterAdapter(context, filters);
        classifyList.setAdapter(sortFilterAdapter);
        firstView.getLayoutParams().width = ScreenUtils.getScreenWidth();
        final DropDownPopup popup = new DropDownPopup(context).setContentView(popupWindowView).setAnimationStyle(R.style.FilterPopwindowAnimStyle).setFocusable(true).setOutsideTouchable(false).build();
        sortFilterAdapter.setOnSortClickListener(new SortFilterAdapter.OnSortClickListener() {
            @Override
            public void onSortClick(ClassifyItemResponse.Extra.FilterSection.FilterOption selectedOption, int position) {
                // The picked option's value is sent as the sort parameter on this request and on
                // every later one until another option is picked.
                sortValue = selectedOption.value;
                dataOffset = 0;
                requestItems();
                popup.dismiss();
            }
        });
        popupWindowView.findViewById(R.id.view_empty).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popup.dismiss();
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                leftPopupShowing = false;
            }
        });
        return popup;
    }

    /**
     * Opens a new side panel built from the current filters, with the window dimmed while it
     * shows. Every change in the panel calls back here and starts a request at once, so the list
     * follows each tap before the panel closes.
     */
    private void showFilterDialog() {
        if (filterDialog != null) {
            filterDialog = null;
        }
        filterDialog = new ClassifyFilterPopup(context, "筛选条件", filters);
        filterDialog.setFilterListener(new ClassifyFilterPopup.FilterCallback() {
            @Override
            public void onItemChanged(int parentPosition, int position) {
                //集合参数
                List<ClassifyItemResponse.Extra.Filter.FilterGroup.FilterItem> totalFilterItems =
                        filters.get(parentPosition).list.get(position).params;
                // Merges the tapped option's params into the selection by key: a matching key has
                // its value replaced in place and a new key is appended. For example, selected
                // [brand=1] and option [brand=2, size=3] give [brand=2, size=3].
                if (totalFilterItems != null && selectedFilterItems != null) {
                    if (selectedFilterItems.size() == 0) {
                        selectedFilterItems.addAll(totalFilterItems);
                    } else {
                        for (int i = 0; i < totalFilterItems.size(); i++) {
                            boolean found = false;
                            for (int j = 0; j < selectedFilterItems.size(); j++) {

                                if (totalFilterItems.get(i).key.equals(selectedFilterItems.get(j).key)) {
                                    selectedFilterItems.get(j).value = totalFilterItems.get(i).value;
                                    found = true;
                                }
                            }
                            // Appended only after every selected entry has been checked, so a key
                            // already present is never added twice.
                            if (!found) {
                                selectedFilterItems.add(totalFilterItems.get(i));
                            }
                        }
                    }
                }
                LogUtil.i("hhjk", "size: " + selectedFilterItems.size());
                dataOffset = 0;
                requestItems();
            }

            @Override
            public void onReset() {
                // Clears the price bounds and all picked params, then requests the first page with
                // category, sort and main params only.
                dataOffset = 0;
                priceRange[0] = -1;
                priceRange[1] = -1;
                selectedFilterItems.clear();
                requestItems();
            }

            @Override
            public void onApply(boolean isReset, int[] prices) {
                filterDialog.dismiss();
                // Prices are stored and a request is sent only when the panel reports isReset as
                // true; otherwise applying just closes the panel.
                if (isReset) {
                    dataOffset = 0;
                    priceRange = prices;
                    requestItems();
                }
            }
        });
        filterDialog.showAtLocation(rootView, Gravity.RIGHT, 0, 0);
        filterDialog.dimWindow(true);
        filterDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Undoes the dimming applied when the panel was shown.
                filterDialog.dimWindow(false);
            }
        });
    }

    /**
     * Switches between the grid and the single-column list. The adapter's flag, the decoration,
     * the layout manager and the button icon change together, so they always match.
     */
    private void toggleLayout() {
        if (adapter.isVerticalLayout()) {
            adapter.setVerticalLayout(false);
            recyclerView.addItemDecoration(spacingDecoration);
            recyclerView.setLayoutManager(gridLayoutManager);
            switchButton.setImageResource(R.mipmap.icon_borrow_change_adapter);
        } else {

            adapter.setVerticalLayout(true);
            // Created the first time the list mode is used and reused afterwards.
            if (linearLayoutManager == null) {
                linearLayoutManager = new LinearLayoutManager(context);
            }
            recyclerView.removeItemDecoration(spacingDecoration);
            recyclerView.setLayoutManager(linearLayoutManager);
            switchButton.setImageResource(R.mipmap.icon_borrow_change_adapter_2);
        }
        // Setting the same adapter again makes the RecyclerView drop its current item views and
        // bind new ones for the new mode, then the list returns to the top.
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(0);
    }

}
