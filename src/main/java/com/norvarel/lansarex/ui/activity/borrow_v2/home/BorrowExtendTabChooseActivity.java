/*
 * Shows one tab page per product forum in a swipeable pager, plus a right-side drawer of filters
 * and a region popup for the current page. initIntentData reads the forum id. initData then posts
 * a filter request, and onTabDataLoaded builds a fragment per forum from the reply and selects the
 * tab whose forum id matches. Drawer clicks and filter choices go to whichever fragment
 * currentPage points at, cast to FilterPresenter. The fragments call back through FilterDrawerView
 * to fill the filter list, build the region popup and toggle the drawer. fragments, tabTitles,
 * currentPage, selectedRegion and filters are state shared by all of these paths.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.PullDownPopup;
import com.norvarel.lansarex.net.bean.PullDownListDataBean;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowHomeTab;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowIndexTabChoose;
import com.norvarel.lansarex.net.bean.borrowsale.LocalLocationSaveBean;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.listener.FilterDrawerView;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.listener.FilterPresenter;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.widget.FilterAdapterV2;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.widget.FoucsLinearLayoutManager;
import com.norvarel.lansarex.ui.activity.borrowsale.home.BorrowFilterSearchActivity;
import com.norvarel.lansarex.ui.adapter.FragmentTabAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.ui.custom.widget.MyViewPager;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BorrowExtendTabChooseActivity extends NormalBaseActivity implements View.OnClickListener, FilterDrawerView {
    @BindView(R.id.search_iv_back)
    ImageView search_iv_back;
    private boolean isFromHome;

    /**
     * This adapter is handed the same fragments and tabTitles lists that onTabDataLoaded appends
     * to before it calls notifyDataSetChanged.
     */
    private FragmentTabAdapter pagerAdapter;
    private List<String> tabTitles;
    private List<Fragment> fragments;
    private FilterAdapterV2 filterAdapter;
    /**
     * This list instance is handed to filterAdapter. showFilters clears and refills it in place,
     * so the adapter keeps seeing the current filters.
     */
    private List<BorrowHomeTab.ResponseFilterListBean.FiltersBean> filters;
    private DropDownPopup popupWindow;
    /**
     * Set from the tab reply and from showRegionPicker. The popup's click handler changes it in
     * place, and getCurrentRegion hands it to the fragments.
     */
    private BorrowHomeTab.WarehouseRegionParentListBean selectedRegion;
    /**
     * Holds the forum id from the launching intent. It is sent with the tab request and compared
     * with each forum's id to choose the first tab. equals is called on it, so a missing form_id
     * makes onTabDataLoaded throw.
     */
    private String formId;
    /**
     * Index of the selected page. getCurrentPresenter casts the fragment at this index, so it must stay
     * within the bounds of fragments.
     */
    private int currentPage = 0;

    @BindView(R.id.appbarLayout)
    AppBarLayout appbarLayout;
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.pager)
    MyViewPager pager;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.filterListView)
    RecyclerView filterListView;
    @BindView(R.id.tv_location)
    TextView tv_location;
    @BindView(R.id.et_input)
    EditText et_input;
    @BindView(R.id.tv_reset)
    TextView tv_reset;
    @BindView(R.id.tv_ok)
    TextView tv_ok;
    @BindView(R.id.tv_title)
    TextView tv_title;

    /**
     * The intent must carry a Bundle under the key "bundle", because getString is called on it
     * without a null check.
     */
    @Override
    protected void initIntentData() {
        super.initIntentData();
        Bundle bundle = getIntent().getBundleExtra("bundle");
        formId = bundle.getString("form_id");
        isFromHome = bundle.getBoolean("isFromHome", false);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_borrow_extend_tab_choose;
    }

    /**
     * The lists are created before the adapters so that later fills are seen by the pager and the
     * filter list. The drawer is locked closed, so swiping cannot open it; only toggleDrawer opens
     * it, from code.
     */
    @Override
    protected void setupViews() {
        setLoadingConfig(R.id.pager, "正在初始化");
        initStateWidget(R.id.widget_state);
        tv_location.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        tv_ok.setOnClickListener(this);

        fragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        filters = new ArrayList<>();
        pagerAdapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, tabTitles);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        pager.setAdapter(pagerAdapter);

        // The tab strip takes its tabs from the pager adapter and rebuilds them when the adapter
        // reports a change.
        tabLayout.setupWithViewPager(pager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        FoucsLinearLayoutManager layoutManager = new FoucsLinearLayoutManager(this);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        filterListView.setLayoutManager(layoutManager);
        filters = new ArrayList<>();
        filterAdapter = new FilterAdapterV2(BorrowExtendTabChooseActivity.this, filters);
        filterListView.setAdapter(filterAdapter);


        pager.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 200);

        // A tapped filter item passes its category and sub-category indices to the presenter of
        // the page on screen.
        filterAdapter.setItemClickListener(new FilterAdapterV2.OnFilterItemClickListener() {
            @Override
            public void onItemClick(int categoryIndex, int subCategoryIndex) {
                getCurrentPresenter().onFilterChosen(categoryIndex, subCategoryIndex);
            }
        });

        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            // currentPage is updated before getCurrentPresenter is called, so the refresh reaches
            // the newly selected page and not the one just left.
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                getCurrentPresenter().onRefresh();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            // The adapter's reset and show calls run each time the drawer closes, whether by
            // confirm, by back or by toggle, and the soft keyboard is hidden. submitFilter
            // therefore has to read the prices before it closes the drawer.
            @Override
            public void onDrawerClosed(View drawerView) {
                filterAdapter.resetCurrentPrices();
                filterAdapter.showSelectedPrices();
                CommonUtils.hideKeyboard(pager, BorrowExtendTabChooseActivity.this);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        search_iv_back.setOnClickListener(this);
        et_input.setOnClickListener(this);
    }


    /**
     * Casts the fragment at currentPage. It throws IndexOutOfBoundsException if no tabs have
     * loaded yet, and ClassCastException if that fragment is not a FilterPresenter.
     */
    public FilterPresenter getCurrentPresenter() {
        return (FilterPresenter) fragments.get(currentPage);
    }

    @Override
    protected void initData() {
        // Passing null makes requestTabData build a default request from the saved location.
        requestTabData(null);
    }

    /**
     * The open check looks at the rl_right view, while opening uses the END edge; closeDrawers
     * closes all drawers.
     */
    @Override
    public void toggleDrawer() {
        if (drawerLayout.isDrawerOpen(findViewById(R.id.rl_right))) {
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.openDrawer(GravityCompat.END);  //显示滑动菜单
        }
    }

    /**
     * Keeps only the filters that have at least one constraint term. For example, price_range with
     * one term is kept and brand with zero terms is dropped. A null filter list leaves the drawer
     * empty, and the title is set in either case.
     */
    @Override
    public void showFilters(BorrowHomeTab.ResponseFilterListBean response_filter_list) {
        tv_title.setText(response_filter_list.title);
        List<BorrowHomeTab.ResponseFilterListBean.FiltersBean> data = new ArrayList<>();
        if (response_filter_list.filters != null) {
            int size = response_filter_list.filters.size();
            for (int i = 0; i < size; i++) {
                BorrowHomeTab.ResponseFilterListBean.FiltersBean item = response_filter_list.filters.get(i);
                if (item.filter_constraint_term.size() != 0) {
                    data.add(item);
                }
            }
        }
        filters.clear();
        filters.addAll(data);
        filterAdapter.notifyDataSetChanged();
    }

    @Override
    public BorrowHomeTab.WarehouseRegionParentListBean getCurrentRegion() {
        return selectedRegion;
    }

    /**
     * The popup list starts with a root entry that has an empty region id, followed by the given
     * regions. Each region gets is_selected 1 only if its id matches the current region, so at
     * most the matching region is flagged. The current region is also saved as the local location.
     */
    @Override
    public void showRegionPicker(String rootRegion, BorrowHomeTab.WarehouseRegionParentListBean warehouse_region_parent, List<BorrowHomeTab.WarehouseRegionParentListBean> warehouse_region_parent_list) {
        // selectedRegion now refers to the caller's bean, so the click handler below changes that
        // same object.
        this.selectedRegion = warehouse_region_parent;
        final ArrayList<PullDownListDataBean> values = new ArrayList<>();
        BorrowHomeTab.WarehouseRegionParentListBean rootBean = new BorrowHomeTab.WarehouseRegionParentListBean();
        rootBean.name = rootRegion;
        rootBean.region_parent_id = "";
        rootBean.is_selected = 0;
        values.add(new PullDownListDataBean(rootBean));

        for (BorrowHomeTab.WarehouseRegionParentListBean bean : warehouse_region_parent_list) {
            if (selectedRegion != null && selectedRegion.region_parent_id.equals(bean.region_parent_id)) {
                bean.is_selected = 1;
            } else {
                bean.is_selected = 0;
            }
            values.add(new PullDownListDataBean(bean));
        }

        if (selectedRegion != null) {
            LocalLocationSaveBean bean = LocalLocationSaveBean.createLocalLocationSaveBean(selectedRegion.region_parent_id, selectedRegion.name);
            LocationHelper.saveLocation(bean);
        }

        popupWindow = PullDownPopup.createLocationPopup(this, R.drawable.factory_area_background, RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT, values, new PullDownPopup.PullDownClickListener() {
            @Override
            public void onClick(PullDownListDataBean item) {
                // Items with an empty content_id are ignored and leave the popup open. A different
                // region id updates selectedRegion, creating it if needed, and tells the current
                // page. Choosing the same region only dismisses the popup.
                if (!TextUtils.isEmpty(item.content_id)) {
                    //区域变化时通知当前页
                    if (selectedRegion == null || !(selectedRegion.region_parent_id.equals(item.content_id))) {
                        if (selectedRegion == null) {
                            selectedRegion = new BorrowHomeTab.WarehouseRegionParentListBean();
                        }
                        selectedRegion.region_parent_id = item.content_id;
                        selectedRegion.name = item.content;
                        if (getCurrentFragmentOrNull() != null) {
                            getCurrentFragmentOrNull().onRegionChosen(selectedRegion);
                        }
                    }
                    popupWindow.dismiss();
                }
            }
        });
        if (selectedRegion != null) {
            tv_location.setText(selectedRegion.name);
        } else {
            tv_location.setText("区域选择");
        }
        tv_location.setText("分类查找");
        // The label becomes visible only once a popup exists for showLocationPopup to show.
        tv_location.setVisibility(View.VISIBLE);
    }

    /**
     * Returns null when no tabs have loaded. Otherwise it casts to BorrowExtendTabFragment, and a
     * currentPage outside the list still throws.
     */
    private FilterPresenter getCurrentFragmentOrNull() {
        return this.fragments == null || this.fragments.size() <= 0 ? null : (BorrowExtendTabFragment) this.fragments.get(this.currentPage);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_iv_back:
                finish();
                break;
            case R.id.tv_location:
                showLocationPopup();
                break;
            // Tapping the input opens the filter search screen instead of taking text on this
            // screen.
            case R.id.et_input:
                BorrowFilterSearchActivity.start((Context) this);
                break;
            case R.id.tv_reset:
                resetFilter();
                break;
            case R.id.tv_ok:
                submitFilter();
                break;
        }
    }


    /**
     * Both arrays are read as two-element price ranges. Filters are applied only when the range
     * changed: current {0, 50} against selected {0, 100} is applied, while equal ranges are
     * skipped. The drawer is toggled in either case, and that toggle is what triggers the reset in
     * onDrawerClosed.
     */
    private void submitFilter() {
        int[] filterValue = filterAdapter.getCurrentPrices();
        int[] selectedValue = filterAdapter.getSelectedPrices();
        if (filterValue[0] != selectedValue[0] || filterValue[1] != selectedValue[1]) {
            getCurrentPresenter().onFiltersApplied(filterValue);
        }
        toggleDrawer();
    }


    /**
     * Resetting is left entirely to the current page, and the drawer stays open.
     */
    private void resetFilter() {
        getCurrentPresenter().onFilterReset();
    }

    /**
     * Does nothing until showRegionPicker has built the popup.
     */
    private void showLocationPopup() {
        if (popupWindow != null)
            popupWindow.showAsDropDown(tv_location, 2, 4, -ScreenUtils.dp2px(this, 15.0F), -ScreenUtils.dp2px(this, 8.0F));
    }

    /**
     * When no request is given, a new one is filled with the saved location's region id. forum_id
     * is always overwritten with formId. The request is wrapped in ActionRequest and sent as JSON.
     * The TypeToken keeps the generic type so the callback can parse the reply as
     * BaseResponseBean<BorrowHomeTab>.
     */
    private void requestTabData(BorrowIndexTabChoose tabChoose) {
        showTip("正在加载");
        String url = UrlConstants.dsForumFilter;
        Type dataResponseType = new TypeToken<BaseResponseBean<BorrowHomeTab>>() {
        }.getType();
        if (tabChoose == null) {
            tabChoose = new BorrowIndexTabChoose();
            tabChoose.warehouse_region_parent_id = LocationHelper.getLocation().location_id;
        }
        tabChoose.forum_id = formId;
        String raw = new Gson().toJson(new ActionRequest(tabChoose));
        HttpRequests.postUrl(this, url, raw, new ExceptionCallback(dataResponseType) {
            @Override
            public void onSuccess(Object response, Call call, Response response1) {
                handleResponse((BaseResponseBean) response, call, response1);
            }

            public void handleResponse(BaseResponseBean<BorrowHomeTab> response, Call call, Response response2) {
                onTabDataLoaded(response.data);
            }

            // On error the tip dialog is dismissed and the server or network message is shown. No
            // tabs are built, so the drawer buttons have no page to act on.
            @Override
            public void onDataOrNetError(ApiException exception) {
                setSubmitEnabled(true);
                dismissTipDialog();
                ToastUtils.show(exception.getError().getMessage());
            }
        });
    }

    /**
     * A price_range filter with no terms gets a single 0 to 100 term, so that showFilters keeps it
     * rather than dropping it. Other empty filters are left as they are. The filled data is what
     * the matched tab's fragment receives.
     */
    private BorrowHomeTab fillDefaultPriceRange(BorrowHomeTab data) {
        if (data.response_filter_list.filters == null) {
            return data;
        }
        for (BorrowHomeTab.ResponseFilterListBean.FiltersBean filter : data.response_filter_list.filters) {
            if (filter.filter_constraint_term.size() == 0) {
                if (TextUtils.equals(filter.filter_key, "price_range")) {
                    BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean term = new BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean();
                    term.display_name = "0";
                    term.end_at = 100;
                    term.start_at = 0;
                    term.is_selected = 0;
                    term.term_id = new ArrayList<>();
                    filter.filter_constraint_term.add(term);
                }
            }

        }
        return data;
    }

    /**
     * Adds one fragment per forum, in the order of the list. The forum matching formId gets the
     * whole reply, and the others get only their own forum bean. If several forums match, the last
     * one is selected; if none match, index 0 is selected. Tabs after index 3 are also scrolled
     * into view, since they may be off screen.
     */
    private void onTabDataLoaded(BorrowHomeTab data) {
        data = fillDefaultPriceRange(data);
        stateWidget.hideState();
        setLoadingVisible(false);
        selectedRegion = data.current_warehouse_region_parent;

        int productForumSelectedIndex = 0;
        for (int i = 0; i < data.product_forum_list.size(); i++) {
            BorrowHomeTab.ProductForumListBean item = data.product_forum_list.get(i);
            if (formId.equals(item.forum_id)) {
                fragments.add(BorrowExtendTabFragment.newInstanceWithTab(i, data));
                tabTitles.add(item.name);

                productForumSelectedIndex = i;
            } else {
                BorrowHomeTab.ProductForumListBean forum = data.product_forum_list.get(i);
                fragments.add(BorrowExtendTabFragment.newInstanceWithForum(i, forum));
                tabTitles.add(forum.name);
            }
        }
        pagerAdapter.notifyDataSetChanged();
        pager.setCurrentItem(productForumSelectedIndex);
        if (productForumSelectedIndex > 3) {
            scrollTabIntoView(productForumSelectedIndex);
        }

        dismissTipDialog();
    }

    /**
     * Worked example: index 5 with preceding titles totalling 10 characters gives 12*5 + 14*10 =
     * 200 dp, which is 600 px at density 3. The scroll is posted so that it runs after the tab
     * strip has laid out its new tabs.
     */
    private void scrollTabIntoView(int productForumSelectedIndex) {
        final int scrollX;
        if (tabLayout.getTabAt(productForumSelectedIndex) != null) {
            tabLayout.getTabAt(productForumSelectedIndex).select();
        }
        scrollX = (int) (tabTitleWidth(productForumSelectedIndex) * getResources().getDisplayMetrics().density);  // adjust for screen pixel density

        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.smoothScrollTo(scrollX, 0);
            }
        });
    }

    /**
     * Only the titles before the given index are joined, so the selected tab's own title is not
     * counted. For example, titles "AB" and "CDE" at index 2 give a length of 5.
     */
    private int tabTitleWidth(int productForumSelectedIndex) {
        String label = "";
        for (int i = 0; i < productForumSelectedIndex; i++) {
            label += tabTitles.get(i);
        }
        return 12 * productForumSelectedIndex + 14 * label.length(); // estimated width in dp: 14 per character plus 12 per preceding tab
    }
}
