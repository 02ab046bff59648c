/*
 * Shows a swipeable row of product-section pages for one region, plus a region picker. loadData
 * posts the region id and the section id from the launch intent. bindTabData rebuilds the page and
 * title lists, opens the page whose forum_id matches, and rebuilds the region popup. Picking a
 * region in the popup stores the new id in warehouseRegionId and reloads. So does a different
 * region that onResume finds saved through LocationHelper. Each successful load also saves the
 * server's current region through LocationHelper, and onResume compares that saved value with
 * warehouseRegionId.
 */
package com.norvarel.lansarex.jiangpin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.PullDownPopup;
import com.norvarel.lansarex.jiangpin.adapter.FragmentStateTabAdapter;
import com.norvarel.lansarex.jiangpin.fragment.ForumListFragment;
import com.norvarel.lansarex.net.bean.PullDownListDataBean;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowHomeTab;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowIndexTabChoose;
import com.norvarel.lansarex.net.bean.borrowsale.LocalLocationSaveBean;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrowsale.home.BorrowFilterSearchActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.listener.BaseTabView;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.ui.custom.widget.CustomStateWeight;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ForumListActivity extends NormalBaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private EditText searchInput;
    private TextView districtFilter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private CustomStateWeight stateWidget2;
    private AppBarLayout appBarLayout;
    /**
     * Page fragments and their tab titles are kept index-aligned and are passed to the adapter in
     * setupViewPager. bindTabData clears and refills these same list objects and then notifies the
     * adapter.
     */
    private List<Fragment> fragments;
    private List<String> titles;
    /**
     * Index of the page on screen. currentFragment reads it, so it is updated before any onLoad
     * call.
     */
    private int currentIndex = 0;
    private FragmentStateTabAdapter pagerAdapter;
    /**
     * Section id taken from the launch intent; bindTabData opens the page whose forum_id equals
     * it.
     */
    private String forumId = "";

    /**
     * Region id sent as warehouse_region_parent_id when loadData builds its own request.
     * setupViews replaces it with the saved location id when that id is not empty. A popup choice
     * or a changed saved location replaces it later.
     */
    public String warehouseRegionId = "00000000-0000-0000-0000-000000000000";
    //地区弹窗
    private DropDownPopup areaPopup;
    //区域筛选
    private List<BorrowHomeTab.WarehouseRegionParentListBean> regionList;
    /**
     * Region the server reports as current. Its name labels the district filter, and it is the
     * entry flagged as selected in the popup.
     */
    private BorrowHomeTab.WarehouseRegionParentListBean currentRegion;

    /**
     * @param mContext 上下文
     * @param forumId  默认商品分区
     */
    public static void launch(Context mContext, String forumId) {
        // With an Activity context the slide animation is applied right after startActivity; any
        // other context starts the screen without it.
        Intent intent = new Intent(mContext, ForumListActivity.class);
        intent.putExtra("forum_id", forumId);
        if (mContext instanceof Activity) {
            mContext.startActivity(intent);
            ((Activity) mContext).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            mContext.startActivity(intent);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forum_list;
    }

    @Override
    protected void initData() {
        loadData(null);
    }

    @Override
    protected void setupViews() {
        setLoadingConfig(R.id.viewPager_forumList, "正在初始化");
        initStateWidget(R.id.widget_state);
        initViews();

        // The lists must exist before setupViewPager hands them to the adapter; they stay empty
        // until the first load succeeds.
        fragments = new ArrayList<>();
        titles = new ArrayList<>();
        readIntentExtras();
        setupViewPager();

        // From here on, requests send the saved region instead of the default id.
        String locationId = LocationHelper.getLocation().location_id;
        if (!TextUtils.isEmpty(locationId)) {
            warehouseRegionId = locationId;
        }
    }

    private void readIntentExtras() {
        forumId = getIntent().getStringExtra("forum_id");
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        searchInput = (EditText) findViewById(R.id.et_search_input);
        districtFilter = (TextView) findViewById(R.id.tv_district_filter);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager_forumList);
        stateWidget2 = (CustomStateWeight) findViewById(R.id.widget_state);

        backButton.setOnClickListener(this);
        searchInput.setOnClickListener(this);
        districtFilter.setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        String savedLocationId = LocationHelper.getLocation().location_id;
        // Reloads only when a non-empty saved region differs from the one in use. The popup sets
        // warehouseRegionId before saving its choice, so that choice does not cause a second load
        // here.
        if (!TextUtils.isEmpty(savedLocationId) && !savedLocationId.equals(warehouseRegionId)) {
            warehouseRegionId = savedLocationId;
            loadData(null);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.et_search_input:
                BorrowFilterSearchActivity.start((Context) this);
                break;
            case R.id.tv_district_filter:
                toggleRegionPopup();
                break;
            default:
                break;
        }
    }

    private void setupViewPager() {
        pagerAdapter = new FragmentStateTabAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // Swiping to a page makes it current and asks it to load its content.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                currentFragment().onLoad();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
    }

    /**
     * Because of the cast, every page fragment must implement BaseTabView, and currentIndex must
     * be a valid index into fragments.
     */
    private BaseTabView currentFragment() {
        return (BaseTabView) fragments.get(currentIndex);
    }

    /**
     * A null choose builds the request from warehouseRegionId and forumId; a non-null one would be
     * sent as given. Every call site in this class passes null.
     */
    private void loadData(final BorrowIndexTabChoose choose) {
        showTip("正在加载");
        String url = UrlConstants.dsForumFilter;
        // The TypeToken keeps the generic type, so the callback can parse the nested data field
        // into BorrowHomeTab.
        Type beanType = new TypeToken<BaseResponseBean<BorrowHomeTab>>() {
        }.getType();
        BorrowIndexTabChoose borrowIndexTabChoose = choose;
        if (borrowIndexTabChoose == null) {
            borrowIndexTabChoose = new BorrowIndexTabChoose();
            borrowIndexTabChoose.warehouse_region_parent_id = warehouseRegionId;
            borrowIndexTabChoose.forum_id = forumId;
        }
        ActionRequest actionRequest = new ActionRequest(borrowIndexTabChoose);
        Gson gson = new Gson();
        HttpRequests.postUrl(this, url, gson.toJson(actionRequest), new ExceptionCallback<BaseResponseBean<BorrowHomeTab>>(beanType) {
            @Override
            public void onSuccess(BaseResponseBean<BorrowHomeTab> response, Call call, Response response2) {
                bindTabData(response.data);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // On failure the tip dialog closes and the server's message is shown; the pages
                // and region popup from the last successful load stay as they were.
                setSubmitEnabled(true);
                dismissTipDialog();
                ToastUtils.show(e.getError().getErrorMessage());
            }
        });
    }

    private void bindTabData(BorrowHomeTab data) {
        // The price filter is patched in place before any fragment receives data.
        data = addDefaultPriceTerm(data);
        stateWidget.hideState();
        setLoadingVisible(false);

        // clickIndex stays 0 when no section matches forumId, so the first page opens. If several
        // match, the last one wins. Example: a forumId equal to the third entry's forum_id gives
        // clickIndex 2.
        int clickIndex = 0;
        fragments.clear();
        titles.clear();
        for (int i = 0; i < data.product_forum_list.size(); i++) {
            BorrowHomeTab.ProductForumListBean bean = data.product_forum_list.get(i);
            if (forumId.equals(bean.forum_id)) {
                // The matching page receives the whole response; every other page receives only
                // its own section entry.
                fragments.add(ForumListFragment.newInstance(i, data));
                titles.add(bean.name);
                clickIndex = i;
            } else {
                BorrowHomeTab.ProductForumListBean other = data.product_forum_list.get(i);
                fragments.add(ForumListFragment.newInstance(i, other));
                titles.add(other.name);
            }
        }

        // The adapter must see the new pages before setCurrentItem. onPageSelected fires only when
        // the page actually changes, so onLoad is called here directly only when it does not.
        pagerAdapter.notifyDataSetChanged();
        boolean samePage = viewPager.getCurrentItem() == clickIndex;
        viewPager.setCurrentItem(clickIndex);
        currentIndex = clickIndex;
        if (samePage) {
            currentFragment().onLoad();
        }
        // Only pages after the fourth, index 4 and up, get an explicit tab-strip scroll.
        if (clickIndex > 3) {
            scrollTabIntoView(clickIndex);
        }

        //处理地区筛选
        regionList = data.warehouse_region_parent_list;
        currentRegion = data.current_warehouse_region_parent;
        // With no current region, the label and the saved location keep their previous values.
        if (currentRegion != null) {
            districtFilter.setText(TextUtils.isEmpty(currentRegion.name) ? "区域选择" : currentRegion.name);
            LocationHelper.saveLocation(LocalLocationSaveBean.createLocalLocationSaveBean(currentRegion.region_parent_id, currentRegion.name));
        }
        //地区筛选初始化
        if (regionList != null && regionList.size() > 0) {
            showRegionPopup(currentRegion, regionList);
        }

        dismissTipDialog();
    }

    /**
     * 给价格空筛选项加上默认值（0-100范围）
     */
    private BorrowHomeTab addDefaultPriceTerm(BorrowHomeTab tabData) {
        // A filter keyed price_range with no constraint terms gets one term spanning 0 to 100.
        // That term has display name "0", is unselected and has an empty term_id list. Other
        // filters are untouched. The same object is returned, unchanged when filters is null.
        // Every filter's filter_constraint_term must be non-null, since its size is read.
        List<BorrowHomeTab.ResponseFilterListBean.FiltersBean> filters = tabData.response_filter_list.filters;
        if (filters == null) return tabData;
        for (BorrowHomeTab.ResponseFilterListBean.FiltersBean filter : filters) {
            if (filter.filter_constraint_term.size() == 0 && TextUtils.equals(filter.filter_key, "price_range")) {
                //筛选项
                BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean termBean = new BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean();
                termBean.display_name = "0";
                termBean.end_at = 100;
                termBean.start_at = 0;
                termBean.is_selected = 0;
                termBean.term_id = new ArrayList<>();

                filter.filter_constraint_term.add(termBean);
            }
        }

        return tabData;
    }

    //让tab选中项可见
    private void scrollTabIntoView(final int clickIndex) {
        if (tabLayout.getTabAt(clickIndex) != null) {
            tabLayout.getTabAt(clickIndex).select();
        }
        // The estimate from measureTabsWidth is in dp and is turned into pixels with the display
        // density. Example: 94 at density 2.0 gives 188.
        final int position = (int) (measureTabsWidth(clickIndex) * getResources().getDisplayMetrics().density);
        // post defers the scroll until queued UI work has run, such as laying out the tabs just
        // added.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.smoothScrollTo(position, 0);
            }
        });
    }

    /**
     * Estimates the width in dp of the tabs before clickIndex: 14 per title character plus 12 per
     * tab. Example: titles "AB" and "CDE" before index 2 give 5*14 + 2*12 = 94.
     */
    private int measureTabsWidth(int clickIndex) {
        String preTags = "";
        for (int i = 0; i < clickIndex; i++) {
            preTags += titles.get(i);
        }
        return preTags.length() * 14 + clickIndex * 12;
    }

    /**
     * @param chosen      已选地区
     * @param regionHomes 地区列表
     */
    private void showRegionPopup(BorrowHomeTab.WarehouseRegionParentListBean chosen, List<BorrowHomeTab.WarehouseRegionParentListBean> regionHomes) {
        //转换成PullDownListDataBean
        ArrayList<PullDownListDataBean> list = new ArrayList<>();
        for (BorrowHomeTab.WarehouseRegionParentListBean region : regionHomes) {
            // Only the chosen region is flagged; the others keep whatever is_selected value
            // arrived with them. Each region_parent_id must be non-null.
            if (chosen != null && region.region_parent_id.equals(chosen.region_parent_id)) {
                region.is_selected = 1;
            }
            PullDownListDataBean pullDownListDataBean = new PullDownListDataBean(region);
            list.add(pullDownListDataBean);
        }

        if (areaPopup != null) {
            areaPopup = null;
        }
        // Each new popup replaces the old one. Choosing an item closes it, switches the region,
        // saves it through LocationHelper and reloads.
        areaPopup = PullDownPopup.createLocationPopup(this, R.drawable.factory_area_background, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, list, new PullDownPopup.PullDownClickListener() {
            @Override
            public void onClick(PullDownListDataBean pullDownListDataBean) {
                areaPopup.dismiss();
                warehouseRegionId = pullDownListDataBean.content_id;
                // the new pages read the chosen region from the saved location
                LocationHelper.saveLocation(LocalLocationSaveBean.createLocalLocationSaveBean(pullDownListDataBean.content_id, pullDownListDataBean.content));
                loadData(null);
            }
        });

    }

    private void toggleRegionPopup() {
        // Does nothing until a load with a non-empty region list has built the popup.
        if (areaPopup != null) {
            areaPopup.showAsDropDown(districtFilter, 2, 4, -ScreenUtils.dp2px(this, 15.0F), -ScreenUtils.dp2px(this, 8.0F));
        }
    }

    /**
     * Fully expands the app bar above the tabs.
     */
    public void expandAppBar() {
        appBarLayout.setExpanded(true);
    }
}
