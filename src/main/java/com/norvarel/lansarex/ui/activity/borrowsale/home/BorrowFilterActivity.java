/*
 * Runs a product browse screen opened by category, style or scene. The screen posts one filter
 * request carrying the saved region and the style or scene id. From the response it builds one
 * fragment per level-1 category in a tabbed pager, fills the sort popup, the region dropdown and
 * the right-hand drawer's filter rows, and preselects the entry category's tab. Actions in the
 * drawer, the tag bar, the sort popup and the region dropdown go to the visible page's fragment
 * through getCurrentCallback, which indexes fragments by currentPagerIndex. As FilterDataView it
 * gives fragments the current region and entry id, and it reloads when the saved region changes on
 * resume.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.PullDownPopup;
import com.norvarel.lansarex.net.bean.PullDownListDataBean;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowFilter;
import com.norvarel.lansarex.net.bean.borrowsale.LocalLocationSaveBean;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrowsale.home.contract.FilterDataView;
import com.norvarel.lansarex.ui.activity.borrowsale.home.contract.FilterResultCallback;
import com.norvarel.lansarex.ui.activity.borrowsale.home.widget.HomeTagView;
import com.norvarel.lansarex.ui.activity.borrowsale.home.widget.SortAdapter;
import com.norvarel.lansarex.ui.adapter.FragmentTabAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.RangeSeekBar2;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.ui.custom.widget.MyViewPager;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.StringTypeAdapterFactory;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class BorrowFilterActivity extends NormalBaseActivity implements FilterDataView {

    @BindView(R.id.tv_reset)
    TextView tvReset;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.tv_first)
    TextView tvFirst;
    @BindView(R.id.filter_list_view)
    RecyclerView filterListView;
    @BindView(R.id.et_input)
    EditText etInput;
    @BindView(R.id.pager)
    MyViewPager pager;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    @BindView(R.id.coodView)
    CoordinatorLayout coodView;
    @BindView(R.id.tv_unread_msg)
    TextView tvUnreadMsg;
    @BindView(R.id.tv_filter)
    TextView tvFilter;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.rl_alp)
    RelativeLayout rlAlp;
    @BindView(R.id.tv_sort)
    TextView tvSort;
    @BindView(R.id.rl_sort)
    RelativeLayout rlSort;
    @BindView(R.id.appbar_layout)
    AppBarLayout appbarLayout;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.search_iv_back)
    ImageView searchIvBack;
    @BindView(R.id.tag_view)
    HomeTagView tagView;

    /**
     * Holds one fragment per level-1 category, in tab order. It stays null until the first
     * response is bound, so click handlers check it before calling getCurrentCallback.
     */
    private List<Fragment> fragments;
    /**
     * Backing list of the drawer's FilterAdapter. showFilterItem refills this same instance so the
     * adapter sees the change.
     */
    private List<BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean> filterList;

    private FilterAdapter filterAdapter;
    /**
     * Intent extra keys for the entry id. Each start method puts exactly one of them together with
     * the matching "type" value.
     */
    private static final String CATEGORY_ID = "catagoryId";
    private static final String STYLE_ID = "styleId";
    private static final String SCENE_ID = "sceneId";

    private String categoryId;          // 类目 id
    private String styleId;             // 风格 id
    private String sceneId;             // 使用场景 id

    /**
     * Set to 1, 2 or 3 by the start methods. It is 0 when no type extra was given or after
     * resetFilter.
     */
    private int filterType;             // 来源的类型（类目，风格，场景）
    private int currentPagerIndex = 0;  // 当前 tabLayout 所处位置
    private PopupWindow sortPopup;
    private DropDownPopup locationPopup;
    private SortAdapter sortAdapter;
    private List<BorrowFilter.BorrowFilterResponse.OrderingRuleListBean> sortRules;
    /**
     * Flipped by toggleSortPopup and cleared by the popup's dismiss listener, so the next tap on
     * the sort button opens the popup again.
     */
    private boolean sortPopupShowing = false;
    /**
     * Replaced by the saved location in setupViews and onResume, and by the server's current
     * region in showWarehouseRegionList.
     */
    private BorrowFilter.BorrowFilterResponse.CurrentWarehouseRegionBean currentRegion; // 当前的默认区域

    @Override
    protected void initIntentData() {
        super.initIntentData();

        // A missing extra gives 0, which matches no entry case. In that case getSearchKeyword
        // returns null and the request carries no style or scene id.
        filterType = getIntent().getIntExtra("type", 0); // 进入来源的类型
        styleId = getIntent().getStringExtra(STYLE_ID);
        sceneId = getIntent().getStringExtra(SCENE_ID);
        categoryId = getIntent().getStringExtra(CATEGORY_ID);
    }

    /**
     * 从分类进入
     */
    public static void startByCategory(Context context, String category) {
        // Type 1 makes bindFilterData preselect the tab whose level-1 id equals this category. The
        // category id itself is never added to the request.
        Intent intent = new Intent(context, BorrowFilterActivity.class);
        intent.putExtra(CATEGORY_ID, category);
        intent.putExtra("type", 1);
        context.startActivity(intent);
    }

    /**
     * 从风格进入
     */
    public static void startByStyle(Context context, String style) {
        // Type 2 makes requestFilterData add this id to style_id_list.
        Intent intent = new Intent(context, BorrowFilterActivity.class);
        intent.putExtra(STYLE_ID, style);
        intent.putExtra("type", 2);
        context.startActivity(intent);
    }

    /**
     * 从当前场景进入
     */
    public static void startByScene(Context context, String scene) {
        // Type 3 makes requestFilterData add this id to scene_id_list.
        Intent intent = new Intent(context, BorrowFilterActivity.class);
        intent.putExtra(SCENE_ID, scene);
        intent.putExtra("type", 3);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_borrow_filter2;
    }

    @Override
    protected void setupViews() {
        // 设置正在加载
        setLoadingConfig(R.id.pager, "正在加载库存详情");
        initStateWidget(R.id.widget_state);
        // Swiping cannot open the drawer. It opens only from code, through hideProgress on the
        // filter button.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Keeps up to four pages on each side of the current one alive, so switching tabs does not
        // rebuild those fragments.
        pager.setOffscreenPageLimit(4);     // 设置缓存页数
        pager.setNoScroll(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        filterListView.setLayoutManager(layoutManager);
        filterList = new ArrayList<>();
        filterAdapter = new FilterAdapter(this, filterList);
        sortRules = new ArrayList<>();
        filterListView.setAdapter(filterAdapter);

        // Rows only exist after showFilterItem fills filterList, which bindFilterData calls after
        // building fragments. That ordering lets these forwards reach a fragment.
        filterAdapter.setFilterActionListener(new FilterAdapter.OnFilterActionListener() {
            @Override
            public void onTagSelected(int position, int index) {
                // position is the filter row and index is the tapped tag within that row.
                getCurrentCallback().onFilterRangeSelected(position, index);
            }

            @Override
            public void onPriceTagSelected(boolean isChecked, int startValue, int endValue) {
                // isChecked is false when an already selected price tag is tapped again, and in
                // that case the row's full min and max are passed.
                getCurrentCallback().updateSortState(isChecked, startValue, endValue);
            }

            @Override
            public void onPriceRangeChanged(int min, int max) {
                // Fires when a seek bar thumb is released, with both ends already truncated to int
                // by the adapter.
                getCurrentCallback().onTabChanged(min, max);
            }
        });

        // 页面滑动监听
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // getCurrentCallback indexes fragments by this value, so it must follow the visible
                // page.
                currentPagerIndex = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        //搜索框
        etInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field acts as a button that opens the separate search screen instead of
                // taking text here.
                BorrowFilterSearchActivity.start((Context) BorrowFilterActivity.this);
            }
        });

        tvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 地区选择
                if (locationPopup != null) {
                    // The popup is null until showWarehouseRegionList builds it from a response,
                    // so taps before that do nothing.
                    locationPopup.showAsDropDown(tvLocation, 2, 4, -ScreenUtils.dp2px(BorrowFilterActivity.this, 15.0f), -ScreenUtils.dp2px(BorrowFilterActivity.this, 8.0f));
                }
            }
        });
        tagView.setOnTagClickListener(new HomeTagView.TagClickListener() {
            @Override
            public void onTagClick(int position) {
                // Taps in the top tag bar, which showCategoryList fills with level-2 categories,
                // go to the visible fragment as a position.
                getCurrentCallback().onSortTypeSelected(position);
            }
        });

        // Restores the last saved region so the first request can carry its id.
        // showWarehouseRegionList later replaces it with the server's current region.
        LocalLocationSaveBean local = LocationHelper.getLocation();
        if (local != null) {
            // 有本地保存的区域时，创建 region 并显示在上边
            currentRegion = new BorrowFilter.BorrowFilterResponse.CurrentWarehouseRegionBean();
            currentRegion.region_id = local.location_id;
            currentRegion.name = local.location_name;
            tvLocation.setText(currentRegion.name);
        }
    }

    @Override
    protected void initData() {
        loadFilterData();
    }

    /**
     * 加载筛选的数据
     */
    private void loadFilterData() {
        // Shows the loading state first. On success, bindFilterData hides it at its end.
        setLoadingVisible(true);
        requestFilterData();
    }

    @Override
    protected void setSubmitEnabled(boolean enabled) {
        // On request failure, hides the tabs, the sort bar and the tag bar before the base class
        // handles the flag. bindFilterData makes them visible again on success.
        tabLayout.setVisibility(View.GONE);
        rlSort.setVisibility(View.GONE);
        tagView.setVisibility(View.GONE);
        super.setSubmitEnabled(enabled);
    }

    private void requestFilterData() {

        BorrowFilter.BorrowFilterUpload borrowFilterUpload = new BorrowFilter.BorrowFilterUpload();

        // A region id is sent only when one is known, either from the saved location or from an
        // earlier response.
        if (currentRegion != null) {
            borrowFilterUpload.region_id = currentRegion.region_id;
        }

        String url = UrlConstants.dsProductListAlt;
        // Category entries (type 1) add nothing to the request. Their id is used only after the
        // response, to pick the starting tab.
        if (BorrowFilterActivity.this.filterType == 2) {
            borrowFilterUpload.style_id_list.add(styleId);
        } else if (BorrowFilterActivity.this.filterType == 3) {
            borrowFilterUpload.scene_id_list.add(sceneId);
        }

        // The anonymous subclass captures the full generic type, which a plain class literal
        // cannot express, and hands it to the callback.
        Type responseType = new TypeToken<BaseResponseBean<BorrowFilter.BorrowFilterResponse>>() {
        }.getType();
        // The body is the upload wrapped in ActionRequest and serialized by a Gson instance with
        // StringTypeAdapterFactory registered.
        HttpRequests.postUrl(this, url, new GsonBuilder()
                        .registerTypeAdapterFactory(new StringTypeAdapterFactory()).create()
                        .toJson(new ActionRequest(borrowFilterUpload)),
                new ExceptionCallback(responseType) {
                    @Override
                    public void onSuccess(Object result, Call call, Response response) {
                        // The result is cast without a check to the BaseResponseBean type
                        // described by responseType.
                        handleResponse((BaseResponseBean) result, call, response);
                    }

                    @SuppressWarnings("unchecked")
                    public void handleResponse(BaseResponseBean<BorrowFilter.BorrowFilterResponse> baseResponseBean, Call call, Response response) {
                        BorrowFilterActivity.this.bindFilterData(baseResponseBean.data);
                    }

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        // Failure hides the browse controls through the override above and shows
                        // the error's message.
                        BorrowFilterActivity.this.setSubmitEnabled(true);
                        ToastUtils.show(e.getError().getMessage());
                    }
                });
    }

    /**
     * Builds the whole browse UI from one response. It fills the sort rules and the region list,
     * creates one tab and fragment per level-1 category, and fills the drawer's filter rows. It
     * then selects the entry category's tab and hides loading.
     */
    private void bindFilterData(BorrowFilter.BorrowFilterResponse response) {

        // 这里面适配数据
        tabLayout.setVisibility(View.VISIBLE);
        rlSort.setVisibility(View.VISIBLE);
        tagView.setVisibility(View.VISIBLE);
        List<String> titles = new ArrayList<>();      // 列表 tab 的名字 ，
        fragments = new ArrayList<>();
        int selectPosition = 0;
        // Refilled in place because the sort adapter holds this same list instance.
        sortRules.clear();
        sortRules.addAll(response.ordering_rule_list);

        // Groups level-2 categories by parent_id so each level-1 bean finds its children in one
        // lookup. For example, level-2 items with parents A, B, A give A→[first, third] and
        // B→[second].
        Map<String, List<BorrowFilter.BorrowFilterResponse.CategoryListBean.Level2Bean>> level2Map = new HashMap<>();
        for (int i = 0; i < response.category_list.level_2.size(); i++) {
            BorrowFilter.BorrowFilterResponse.CategoryListBean.Level2Bean bean = response.category_list.level_2.get(i);
            if (level2Map.containsKey(bean.parent_id)) {
                level2Map.get(bean.parent_id).add(bean);
            } else {
                List<BorrowFilter.BorrowFilterResponse.CategoryListBean.Level2Bean> list = new ArrayList<>();
                list.add(bean);
                level2Map.put(bean.parent_id, list);
            }
        }

        // Runs before the tab loop. It also sets currentRegion to the server's current region and
        // saves that region locally.
        showWarehouseRegionList(response.warehouse_region_list, response.current_warehouse_region);
        for (int i = 0; i < response.category_list.level_1.size(); i++) {
            BorrowFilter.BorrowFilterResponse.CategoryListBean.Level1Bean bean = response.category_list.level_1.get(i);
            titles.add(bean.name);
            if (level2Map.containsKey(bean.id)) {
                // The list is cleared first so it holds exactly this response's children for the
                // category. A level-1 bean without children keeps whatever list it had.
                bean.level2List.clear();
                bean.level2List.addAll(level2Map.get(bean.id));
            }

            // Applies only to category entries. If no level-1 id matches, selectPosition stays 0
            // and the first tab is shown.
            if (filterType == 1 && categoryId.equals(bean.id)) {
                selectPosition = i;
            }

            // Only the first fragment receives the whole response. The others get just their own
            // level-1 bean.
            if (i == 0) {
                fragments.add(BorrowFilterFragment.newInstance(0, response, bean));
            } else {
                fragments.add(BorrowFilterFragment.newInstance(i, bean));
            }
        }
        for (String title : titles) {
            tabLayout.addTab(tabLayout.newTab().setText(title));
        }

        pager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles));
        // Reset because the new adapter starts on page 0. If setCurrentItem below moves the pager,
        // onPageSelected updates this index.
        currentPagerIndex = 0;
        tabLayout.setupWithViewPager(pager);
        // Drawer rows are filled after the fragments exist, so row actions can reach
        // getCurrentCallback.
        showFilterItem(response.filter_list, response.filter_selected_count);

        // For example, if the entry category matches the third level-1 item, selectPosition is 2.
        // The pager moves to page 2 and currentPagerIndex follows through onPageSelected.
        if (selectPosition != 0) {
            pager.setCurrentItem(selectPosition);
        }
        setLoadingVisible(false);
    }

    public FilterResultCallback getCurrentCallback() {
        // Needs fragments from bindFilterData. Each fragment must implement FilterResultCallback
        // or this cast throws.
        return (FilterResultCallback) fragments.get(currentPagerIndex);
    }

    @Override
    public void hideProgress() {
        // Opens the right-hand filter drawer. In this class it is reached only from the filter
        // button.
        drawerLayout.openDrawer(Gravity.RIGHT);
    }

    /**
     * 显示筛选 RecyclerView
     */
    @Override
    public void showFilterItem(BorrowFilter.BorrowFilterResponse.FilterListBean filterListBean, int size) {

        // With no filter data, the badge is hidden and the filter label returns to the neutral
        // color. The existing rows are left as they are.
        if (filterListBean == null) {
            tvUnreadMsg.setVisibility(View.GONE);
            tvFilter.setTextColor(Color.parseColor("#333333"));
            return;
        }
        List<BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean> list = new ArrayList<>();
        // Filters with no terms are dropped, so the drawer shows only rows that have something to
        // pick. For example, four filters with 3, 0, 5 and 0 terms give 2 rows.
        if (filterListBean.filters != null) {
            int count = filterListBean.filters.size();
            for (int i = 0; i < count; i++) {
                BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean filter2Bean = filterListBean.filters.get(i);
                if (filter2Bean.filter_constraint_term.size() != 0) {
                    list.add(filter2Bean);
                }
            }
        }
        // A nonzero selected count taken from the bean appears on the badge and turns the filter
        // label orange.
        if (filterListBean.filter_selected_count != 0) {
            tvUnreadMsg.setVisibility(View.VISIBLE);
            tvUnreadMsg.setText(String.valueOf(filterListBean.filter_selected_count));
            tvFilter.setTextColor(Color.parseColor("#ffa200"));
        } else {
            tvUnreadMsg.setVisibility(View.GONE);
            tvFilter.setTextColor(Color.parseColor("#333333"));
        }
        // The list is refilled in place because the adapter holds this same list instance.
        filterList.clear();
        filterList.addAll(list);
        filterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {

        // 这里在 Activity 回来之后进行数据处理
        LocalLocationSaveBean local = LocationHelper.getLocation();
        if (local != null) {
            // 本地区域与当前区域不同时，重新创建 region，显示并重新加载
            if (currentRegion == null || !currentRegion.region_id.equals(local.location_id)) {
                currentRegion = new BorrowFilter.BorrowFilterResponse.CurrentWarehouseRegionBean();
                currentRegion.region_id = local.location_id;
                currentRegion.name = local.location_name;
                tvLocation.setText(currentRegion.name);
                loadFilterData();
            }
        }

        super.onResume();
    }

    @Override
    public void showWarehouseRegionList(List<BorrowFilter.BorrowFilterResponse.WarehouseRegionListBean> list,
                                        final BorrowFilter.BorrowFilterResponse.CurrentWarehouseRegionBean region) {

        // Adopts the server's current region and saves it locally, so later onResume checks
        // compare against it.
        currentRegion = region;
        LocationHelper.saveLocation(LocalLocationSaveBean.createLocalLocationSaveBean(currentRegion.region_id, currentRegion.name));
        ArrayList<PullDownListDataBean> mData = new ArrayList<>();
        for (BorrowFilter.BorrowFilterResponse.WarehouseRegionListBean bean : list) {

            // Marks only the matching region as selected. For example, region ids X, Y, Z with
            // current Y give is_selected 0, 1, 0.
            if (region.region_id.equals(bean.region_id)) {
                bean.is_selected = 1;
            } else {
                bean.is_selected = 0;
            }
            mData.add(new PullDownListDataBean(bean));
        }
        // The popup is rebuilt on every response, replacing any earlier one that tvLocation would
        // show.
        locationPopup = PullDownPopup.createPullDownPopup(BorrowFilterActivity.this, R.drawable.factory_area_background, ScreenUtils.dp2px(BorrowFilterActivity.this, 95.0f), -2, mData, new PullDownPopup.PullDownClickListener() {
            @Override
            public void onClick(PullDownListDataBean bean) {
                // Picking a different region changes currentRegion's id and name in place and
                // tells the visible fragment, without saving through LocationHelper. Picking the
                // current region only closes the popup.
                if (!currentRegion.region_id.equals(bean.content_id) || currentRegion == null) {
                    currentRegion.region_id = bean.content_id;
                    currentRegion.name = bean.content;
                    getCurrentCallback().showWarehouseRegion(currentRegion);
                }
                locationPopup.dismiss();
            }
        });

        if (currentRegion != null) {
            tvLocation.setText(currentRegion.name);
        } else {
            // This placeholder text is shown when no region is known.
            tvLocation.setText("区域选择");
        }
    }

    @Override
    public void showEmptyView() {
        drawerLayout.closeDrawers();
    }

    @Override
    public BorrowFilter.BorrowFilterResponse.CurrentWarehouseRegionBean getCurrentWarehouseRegion() {
        return currentRegion;
    }

    @Override
    public void showCategoryList(List<BorrowFilter.BorrowFilterResponse.CategoryListBean.Level2Bean> list) {
        // Fills the top tag bar. Its taps are forwarded in setupViews to the fragment's
        // onSortTypeSelected.
        tagView.setCustomTags(list);
    }

    @Override
    public int getSortIndex() {
        // Returns the entry type: 0 after resetFilter or with no extra, otherwise 1 to 3 from the
        // start method.
        return filterType;
    }

    @Override
    public String getSearchKeyword() {
        // Picks the id that matches the entry type. Type 0 leaves it null.
        String id = null;
        switch (filterType) {
            case 1:
                id = categoryId;
                break;
            case 2:
                id = styleId;
                break;
            case 3:
                id = sceneId;
                break;
        }
        return id;
    }

    /**
     * 打开/关闭 排序弹窗
     */
    private void toggleSortPopup() {
        // The flag is flipped first, so the branch below acts on the new state.
        sortPopupShowing = !sortPopupShowing;
        if (sortPopupShowing) {
            rlAlp.setVisibility(View.VISIBLE);
            // The popup is built lazily on the first open and reused for every later open.
            if (sortPopup == null) {
                View view = getLayoutInflater().inflate(R.layout.widget_borrow_filter_sort_list, null);
                RecyclerView sortList = (RecyclerView) view.findViewById(R.id.sortListview);

                sortPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                sortPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                sortPopup.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFFFFF")));
                sortPopup.setFocusable(true);
                sortPopup.setOutsideTouchable(false);
                sortPopup.update();
                // Any dismiss, including one not made by the toggle, clears the flag and hides the
                // dim layer rlAlp, keeping both in step with the popup.
                sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        sortPopupShowing = false;
                        rlAlp.setVisibility(View.GONE);
                    }
                });

                LinearLayoutManager layoutManager = new LinearLayoutManager(BorrowFilterActivity.this);
                layoutManager.setSmoothScrollbarEnabled(true);
                layoutManager.setAutoMeasureEnabled(true);
                sortList.setLayoutManager(layoutManager);
                // The adapter uses the shared sortRules list, which bindFilterData refills in
                // place.
                sortAdapter = new SortAdapter(sortRules);
                sortAdapter.setClickListener(new SortAdapter.SortClickListener() {
                    @Override
                    public void onClick(BorrowFilter.BorrowFilterResponse.OrderingRuleListBean bean) {
                        getCurrentCallback().showOrderingRule(bean);
                        // After a rule is chosen, toggling back closes the popup and hides the dim
                        // layer.
                        toggleSortPopup();
                    }
                });

                sortList.setAdapter(sortAdapter);
                sortPopup.showAsDropDown(tvSort, 0, 0);
                sortPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        rlAlp.setVisibility(View.GONE);
                        sortPopupShowing = false;
                    }
                });
            } else {
                // Later opens refresh the rows first, in case a reload changed sortRules.
                sortAdapter.notifyDataSetChanged();
                sortPopup.showAsDropDown(tvSort, 0, 0);
            }
        } else {
            rlAlp.setVisibility(View.GONE);
            sortPopup.dismiss();
        }
    }

    @OnClick({R.id.search_iv_back, R.id.tv_sort, R.id.tv_filter, R.id.rl_alp, R.id.tv_reset, R.id.tv_ok, R.id.tv_first})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_first:
                // fragments is null until the first successful response, so the call is skipped
                // before then.
                if (fragments != null) {
                    getCurrentCallback().hideLoading();
                }
                break;
            case R.id.search_iv_back:
                // 返回
                finish();
                break;
            case R.id.tv_sort:
                // 排序
                toggleSortPopup();
                break;

            case R.id.tv_filter:
                // 打开筛选抽屉
                hideProgress();
                break;
            case R.id.rl_alp:
                onAlphaLayerClick();
                break;

            case R.id.tv_reset:
                resetFilter();
                break;
            case R.id.tv_ok:
                // Only closes the drawer. Each drawer selection was already forwarded to the
                // fragment when it was made.
                drawerLayout.closeDrawers();
                break;
        }
    }

    private void onAlphaLayerClick() {
    }

    private void resetFilter() {
        // After this, getSearchKeyword returns null and getSortIndex returns 0. The visible
        // fragment is then asked to reset.
        filterType = 0;
        if (fragments != null) {
            getCurrentCallback().resetFilter();
        }
    }

    /**
     * Drawer list of filters. Rows whose filter_key is "price_range" use the price layout (type 1)
     * and all others use the tag layout (type 2). User actions leave through
     * OnFilterActionListener.
     */
    static class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.BaseViewHolder2> {

        private OnFilterActionListener listener;

        /**
         * Same list instance as the activity's filterList. The adapter reads it directly and keeps
         * no copy.
         */
        private List<BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean> filters;
        private Context context;

        public void setFilterActionListener(OnFilterActionListener listener) {
            this.listener = listener;
        }

        interface OnFilterActionListener {
            void onTagSelected(int position, int index);

            void onPriceTagSelected(boolean isChecked, int startValue, int endValue);

            void onPriceRangeChanged(int min, int max);
        }

        FilterAdapter(Context context, List<BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean> filters) {
            this.filters = filters;
            this.context = context;
        }

        public static class BaseViewHolder2 extends RecyclerView.ViewHolder {

            public BaseViewHolder2(View itemView) {
                super(itemView);
                // Binding with the holder subclass as target fills that subclass's @BindView
                // fields through its generated _ViewBinding class.
                ButterKnife.bind(this, itemView);
            }
        }

        static class PriceViewHolder extends BaseViewHolder2 {

            @BindView(R.id.tag)
            public HomeTagView tag;
            @BindView(R.id.seekBar)
            RangeSeekBar2 seekBar;

            PriceViewHolder(View itemView) {
                super(itemView);
            }
        }

        static class TagViewHolder extends BaseViewHolder2 {

            @BindView(R.id.tag)
            public HomeTagView tag;
            @BindView(R.id.tv_all)
            public TextView tvAll;
            @BindView(R.id.tv_title)
            public TextView tvTitle;

            TagViewHolder(View itemView) {
                super(itemView);
            }
        }

        @Override
        public int getItemCount() {
            return filters.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Any other key, including a null one, gives type 2.
            if ("price_range".equals(filters.get(position).filter_key)) {
                return 1;
            } else {
                return 2;
            }
        }

        @Override
        public BaseViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType returns only 1 or 2, so one of the cases below always sets holder.
            BaseViewHolder2 holder = null;
            switch (viewType) {
                case 1:
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrow_filter_price, parent, false);
                    holder = new PriceViewHolder(view);
                    break;
                case 2:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrow_filter_tag, parent, false);
                    holder = new TagViewHolder(view);
                    break;
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(BaseViewHolder2 holder, final int position) {
            final BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean bean;

            bean = this.filters.get(position);
            if (holder instanceof TagViewHolder) {
                final TagViewHolder viewHolder = (TagViewHolder) holder;
                viewHolder.tag.setBorrowFilterSimpleTags(bean.filter_constraint_term, 90);
                // More than six terms shows the expand/collapse toggle. Its text and icon follow
                // the tag view's current show-all state.
                if (bean.filter_constraint_term.size() > 6) {
                    viewHolder.tvAll.setVisibility(View.VISIBLE);
                    // Bounds are set explicitly because setCompoundDrawables, unlike the
                    // WithIntrinsicBounds variant, draws nothing without them.
                    final Drawable launch = context.getResources().getDrawable(R.drawable.launch_icon);
                    launch.setBounds(0, 0, launch.getMinimumWidth(), launch.getMinimumHeight());
                    Drawable stop = context.getResources().getDrawable(R.drawable.stop_icon);
                    stop.setBounds(0, 0, stop.getMinimumWidth(), stop.getMinimumHeight());
                    if (viewHolder.tag.isShowAll()) {
                        viewHolder.tvAll.setText("收");
                        viewHolder.tvAll.setCompoundDrawables(null, null, stop, null);
                    } else {
                        viewHolder.tvAll.setText("全部");
                        viewHolder.tvAll.setCompoundDrawables(null, null, launch, null);
                    }
                } else {
                    viewHolder.tvAll.setVisibility(View.GONE);
                }
                // The listener is replaced on each bind so it captures this row's position from
                // bind time.
                viewHolder.tag.setOnTagClickListener(new HomeTagView.TagClickListener() {
                    @Override
                    public void onTagClick(int position1) {
                        if (listener != null) {
                            listener.onTagSelected(position, position1);
                        }
                    }
                });
                viewHolder.tvTitle.setText(bean.filter_name);
                viewHolder.tvAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // After toggling, every row is rebound so the toggle's text and icon match
                        // the new state.
                        viewHolder.tag.toggleShowAll();
                        notifyDataSetChanged();
                    }
                });
            } else if (holder instanceof PriceViewHolder) {
                final PriceViewHolder p;
                p = (PriceViewHolder) holder;
                p.tag.setCustomWarpContentTags(bean.filter_constraint_term);
                // If setRange throws on the row's min and max, the error is logged and the row
                // still binds.
                try {
                    p.seekBar.setRange(bean.min_value, bean.max_value);
                } catch (Exception e) {
                    LogUtils.printLong("dev", "后台关于价格的给错了");
                }
                // The selected values are applied even when setRange threw.
                p.seekBar.setValue(bean.selected_min_value, bean.selected_max_value);
                p.seekBar.setOnRangeChangedListener(new RangeSeekBar2.OnRangeChangedListener() {
                    @Override
                    public void onRangeChanged(RangeSeekBar2 view, float min, float max, boolean isFromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(RangeSeekBar2 view, boolean isLeft) {

                    }

                    @Override
                    public void onStopTrackingTouch(RangeSeekBar2 view, boolean isLeft) {
                        // Only the end of a drag is reported, as the current range truncated to
                        // int. For example, 99.7 to 500.2 gives 99 and 500.
                        listener.onPriceRangeChanged((int) view.getCurrentRange()[0], (int) view.getCurrentRange()[1]);
                    }
                });
                p.tag.setOnTagClickListener(new HomeTagView.TagClickListener() {
                    @Override
                    public void onTagClick(int position) {
                        if (listener != null) {
                            BorrowFilter.BorrowFilterResponse.FilterListBean.FiltersBean.FilterConstraintTermBean bean1;
                            bean1 = bean.filter_constraint_term.get(position);
                            // Tapping the selected price tag reports unchecked with the row's full
                            // min and max. Tapping any other tag reports its own bounds, so a
                            // 100–200 term gives (true, 100, 200).
                            if (bean1.is_selected == 1) {
                                listener.onPriceTagSelected(false, bean.min_value, bean.max_value);
                            } else {
                                listener.onPriceTagSelected(true, bean1.start_at, bean1.end_at);
                            }
                        }
                    }
                });
            }
        }
    }
}
