/*
 * Shows a scrollable row of forum tabs over a pager, with a right-hand filter drawer and a region
 * dropdown. On activity creation it reads the forum id, wires empty adapters and listeners, then
 * posts a forum-filter request. The response builds one page per forum, selects the page whose
 * forum id matches, and builds the region popup. Drawer item taps, the reset and OK buttons, page
 * changes and region choices are handed to the page at currentPage, cast to FilterPresenter.
 * Adapters must exist before the response arrives, and the shared lists are changed in place and
 * then the adapters are notified.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home.copy;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.norvarel.lansarex.ui.activity.borrow_v2.home.BorrowExtendTabFragment;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.listener.BaseTabView;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.listener.FilterDrawerView;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.listener.FilterPresenter;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.widget.FilterAdapterV2;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.widget.FoucsLinearLayoutManager;
import com.norvarel.lansarex.ui.activity.borrowsale.home.BorrowFilterSearchActivity;
import com.norvarel.lansarex.ui.adapter.FragmentTabAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.ui.custom.widget.MyViewPager;
import com.norvarel.lansarex.ui.fragment.NormalBaseFragment;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BorrowExtendTabChooseFragment extends NormalBaseFragment implements View.OnClickListener, BaseTabView, FilterDrawerView {

    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.pager)
    MyViewPager pager;
    @BindView(R.id.appbarLayout)
    AppBarLayout appbarLayout;
    @BindView(R.id.drawerLayout)
    DrawerLayout drawerLayout;
    @BindView(R.id.filterListView)
    RecyclerView filterListView;
    @BindView(R.id.tv_location)
    TextView tv_location;
    @BindView(R.id.tv_reset)
    TextView tv_reset;
    @BindView(R.id.tv_ok)
    TextView tv_ok;
    @BindView(R.id.tv_title)
    TextView tv_title;
    @BindView(R.id.search_iv_back)
    ImageView search_iv_back;
    @BindView(R.id.et_input)
    EditText et_input;


    /**
     * Built over filterFragments and tabTitles; bindTabs appends to both lists and then calls
     * notifyDataSetChanged, so the lists must be filled in place rather than replaced.
     */
    private FragmentTabAdapter pagerAdapter;
    private FilterAdapterV2 filterAdapter;
    /**
     * Stays null until showRegionPicker runs, so tapping the location label before the tabs load
     * does nothing.
     */
    private DropDownPopup areaPopup;
    /**
     * Set from the response in bindTabs and showRegionPicker, then changed in place or created by
     * a popup choice; getCurrentRegion returns it.
     */
    private BorrowHomeTab.WarehouseRegionParentListBean currentRegion;

    private List<String> tabTitles;
    /**
     * Index i holds the page for pager position i; currentPresenter and getPresenter read the
     * entry at currentPage and cast it.
     */
    private List<Fragment> filterFragments;
    /**
     * Backing list for filterAdapter; showFilters clears and refills this same list so the adapter
     * sees the new rows.
     */
    private List<BorrowHomeTab.ResponseFilterListBean.FiltersBean> filterItems;

    /**
     * Tracks the selected pager position and starts at 0; onPageSelected keeps it current.
     */
    private int currentPage = 0;
    private boolean isFromHome;
    private String forumId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_borrow_extend_tab_choose;
    }

    public static BorrowExtendTabChooseFragment newInstance(String forumId, boolean isFromHome) {
        Bundle args = new Bundle();
        args.putString("forum_id", forumId);
        args.putBoolean("isFromHome",isFromHome);
        BorrowExtendTabChooseFragment fragment = new BorrowExtendTabChooseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads forum_id and isFromHome from the host activity's intent extras; isFromHome defaults to
     * false when absent.
     */
    protected void initArguments() {
        Intent intent = getActivity().getIntent();
        Bundle bundle = intent.getExtras();
        forumId = bundle.getString("forum_id");
        isFromHome = bundle.getBoolean("isFromHome",false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initArguments();
        initViews();
        loadTabs(null);
    }

    private void initViews() {
        setContentLayout(R.id.pager, "正在初始化");
        initStateWidget(R.id.widget_state);

        tv_location.setOnClickListener(this);
        tv_reset.setOnClickListener(this);
        tv_ok.setOnClickListener(this);

         /*适配器*/
        filterFragments = new ArrayList<>();
        tabTitles = new ArrayList<>();
        filterItems = new ArrayList<>();
        // Locked closed so the user cannot swipe the drawer open; toggleDrawer still opens it
        // through openDrawer.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

       /*viewpager 设置适配器*/
        pagerAdapter = new FragmentTabAdapter(getChildFragmentManager(), filterFragments, tabTitles);
        pager.setAdapter(pagerAdapter);
        // Builds the tabs from the adapter's page titles, so they follow later
        // notifyDataSetChanged calls.
        tabLayout.setupWithViewPager(pager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);

        /*右侧筛选栏*/
        FoucsLinearLayoutManager llm = new FoucsLinearLayoutManager(getActivity());
        llm.setSmoothScrollbarEnabled(true);
        llm.setAutoMeasureEnabled(true);
        filterListView.setLayoutManager(llm);
        filterItems = new ArrayList<>();
        filterAdapter = new FilterAdapterV2(getActivity(), filterItems);
        filterListView.setAdapter(filterAdapter);

        pager.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 200);
        //单独的子元素点击事件
        filterAdapter.setItemClickListener(new FilterAdapterV2.OnFilterItemClickListener() {

            @Override
            public void onItemClick(final int pos, int posChild) {
                currentPresenter().onFilterChosen(pos, posChild);
            }
        });

        /***viewPager 页面切换回调*/
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentPage is updated before onRefresh so that currentPresenter resolves to the
                // newly shown page.
                currentPage = position;
                currentPresenter().onRefresh();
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

            @Override
            public void onDrawerClosed(View drawerView) {
                // On every close the adapter resets its current prices and shows the selected ones
                // again, then the soft keyboard is hidden.
                filterAdapter.resetCurrentPrices();
                filterAdapter.showSelectedPrices();
                CommonUtils.hideKeyboard(pager,getActivity());
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });

        search_iv_back.setOnClickListener(this);
        et_input.setOnClickListener(this);
    }

    private void showLocationPopup() {
        if (areaPopup != null) {
            // The last two offsets are -15dp and -8dp converted to pixels for the current screen
            // density.
            areaPopup.showAsDropDown(tv_location, 2, 4, -ScreenUtils.dp2px(getActivity(), 15.0F),
                    -ScreenUtils.dp2px(getActivity(), 8.0F));
        }
    }

    private void applyFilters() {
        // Both arrays are read as [low, high]; onFiltersApplied runs only when a bound differs.
        // For example, current [0,100] against selected [0,100] skips the call, but the drawer is
        // still toggled.
        int[] currentPrices = filterAdapter.getCurrentPrices();
        int[] selectedPrices = filterAdapter.getSelectedPrices();
        if (!(currentPrices[0] == selectedPrices[0] && currentPrices[1] == selectedPrices[1]))
            currentPresenter().onFiltersApplied(currentPrices);
        toggleDrawer();
    }

    private void resetFilters() {
        currentPresenter().onFilterReset();
    }
    public FilterPresenter currentPresenter() {
        // Needs filterFragments to have been filled by bindTabs; with an empty list, get throws
        // instead of returning null as getPresenter does.
        return (FilterPresenter) filterFragments.get(currentPage);
    }

    @Override
    public void toggleDrawer() {
        // Checks the right-hand panel (rl_right) to decide between closing every drawer and
        // opening the right one.
        if (drawerLayout.isDrawerOpen(findContentView(R.id.rl_right))) {
            drawerLayout.closeDrawers();
        } else {
            drawerLayout.openDrawer(Gravity.RIGHT);
        }
    }

    @Override
    public void showFilters(BorrowHomeTab.ResponseFilterListBean filters) {
        tv_title.setText(filters.title);
        // Only filters with a non-empty term list become rows; with three filters where one has no
        // terms, two rows show. The term list must not be null.
        List<BorrowHomeTab.ResponseFilterListBean.FiltersBean> beans = new ArrayList<>();
        if (filters.filters != null) {
            int len = filters.filters.size();
            for (int i = 0; i < len; i++) {
                BorrowHomeTab.ResponseFilterListBean.FiltersBean filter = filters.filters.get(i);
                if (filter.filter_constraint_term.size() != 0) {
                    beans.add(filter);
                }
            }
        }
        filterItems.clear();
        filterItems.addAll(beans);
        filterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoad() {

    }

    @Override
    public BorrowHomeTab.WarehouseRegionParentListBean getCurrentRegion() {
        return currentRegion;
    }

    @Override
    public void showRegionPicker(String defVal, BorrowHomeTab.WarehouseRegionParentListBean curRegion, List<BorrowHomeTab.WarehouseRegionParentListBean> wraps) {
        // Rebuilds the popup on every call: a default entry first, then each region, with
        // is_selected set to 1 only for the one whose region_parent_id equals the current
        // region's.
        this.currentRegion = curRegion;
        ArrayList<PullDownListDataBean> contents = new ArrayList<>();

        // Default entry uses defVal as its label with an empty region_parent_id and is never
        // marked selected.
        BorrowHomeTab.WarehouseRegionParentListBean defOption = new BorrowHomeTab.WarehouseRegionParentListBean();
        defOption.name = defVal;
        defOption.region_parent_id = "";
        defOption.is_selected = 0;

        contents.add(new PullDownListDataBean(defOption));
        for (BorrowHomeTab.WarehouseRegionParentListBean item : wraps) {
            if (currentRegion != null && currentRegion.region_parent_id.equals(item.region_parent_id))
                item.is_selected = 1;
            else
                item.is_selected = 0;
            contents.add(new PullDownListDataBean(item));
        }

        // Saves the current region through LocationHelper; loadTabs reads
        // LocationHelper.getLocation() for its default region id.
        if (currentRegion != null) {
            LocalLocationSaveBean localLocationSaveBean = LocalLocationSaveBean.createLocalLocationSaveBean(currentRegion.region_parent_id,
                    currentRegion.name);
            LocationHelper.saveLocation(localLocationSaveBean);
        }

        areaPopup = PullDownPopup.createLocationPopup(getActivity(), R.drawable.factory_area_background, -2, -2, contents, new PullDownPopup.PullDownClickListener() {
            @Override
            public void onClick(PullDownListDataBean item) {
                // Taps on an item with an empty content_id are ignored and the popup stays open.
                if (!TextUtils.isEmpty(item.content_id)) {

                    // Re-choosing the current region only dismisses the popup; a different one
                    // updates currentRegion in place, creating it when null, and notifies the
                    // current page.
                    if (currentRegion == null || !currentRegion.region_parent_id.equals(item.content_id)) {
                        if (currentRegion == null) {
                            currentRegion = new BorrowHomeTab.WarehouseRegionParentListBean();
                        }
                        currentRegion.region_parent_id = item.content_id;
                        currentRegion.name = item.content;
                        if (getPresenter() != null) getPresenter().onRegionChosen(currentRegion);

                    }
                    areaPopup.dismiss();
                }
            }
        });

        // Label shows the current region name, or fixed fallback text when there is none.
        if (currentRegion != null) {
            tv_location.setText(currentRegion.name);
        } else {
            tv_location.setText("区域选择");
        }
    }

    @Override
    public void onClick(View view) {
        // The search field does not take input here: tapping it opens BorrowFilterSearchActivity,
        // and the back icon defers to BorrowHomeV2CopyActivity.goBack.
        switch (view.getId()) {
            case R.id.search_iv_back:
                BorrowHomeV2CopyActivity.goBack(getActivity());
                break;
            case R.id.tv_location:
                showLocationPopup();
                break;
            case R.id.et_input:
                BorrowFilterSearchActivity.start((Context) getActivity());
                break;
            case R.id.tv_reset:
                resetFilters();
                break;
            case R.id.tv_ok:
                applyFilters();
                break;
            default:
                break;
        }
    }

    private FilterPresenter getPresenter() {
        // Returns null before any page exists, which lets the region click path skip the call
        // instead of failing.
        if (filterFragments == null || filterFragments.size() <= 0)
            return null;
        return (BorrowExtendTabFragment) filterFragments.get(currentPage);
    }

    private void loadTabs(BorrowIndexTabChoose param) {
        // A null param gets a new request whose region id comes from the saved location. forum_id
        // is always overwritten, and the body is wrapped in ActionRequest, serialized with Gson
        // and posted.
        showTips("正在加载");
        String url = UrlConstants.dsForumFilter;
        // Full generic type handed to ExceptionCallback, whose onSuccess result is cast back to
        // BaseResponseBean<BorrowHomeTab>.
        Type type = new TypeToken<BaseResponseBean<BorrowHomeTab>>() {
        }.getType();
        if (param == null) {
            param = new BorrowIndexTabChoose();
            param.warehouse_region_parent_id = LocationHelper.getLocation().location_id;
        }
        param.forum_id = forumId;
        Gson gson = new Gson();
        String jsonStr = gson.toJson(new ActionRequest(param));
        HttpRequests.postUrl(getActivity(), url, jsonStr, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object bean, Call call, Response response) {
                handleResult((BaseResponseBean<BorrowHomeTab>) bean, call, response);
            }

            public void handleResult(BaseResponseBean<BorrowHomeTab> result, Call call, Response response) {
                bindTabs(result.data);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // On failure the net-error state is shown, the loading dialog closed and the error
                // message toasted; no tabs are built.
                setNetError(true);
                dismissDialog();
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }
    //价格筛选没有选项时补一个默认的价格区间
    private BorrowHomeTab dealData(BorrowHomeTab banner) {
        // Changes the response in place and returns it. Each price_range filter with no terms gets
        // one 0 to 100 term with an empty term_id, so showFilters keeps it. response_filter_list
        // must not be null.
        if (banner.response_filter_list.filters != null)
        for (BorrowHomeTab.ResponseFilterListBean.FiltersBean filter : banner.response_filter_list.filters) {
            if (filter.filter_constraint_term.size() == 0 && TextUtils.equals(filter.filter_key, "price_range")) {
                BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean bean = new BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean();
                bean.display_name = "0";
                bean.end_at = 100;
                bean.start_at = 0;
                bean.is_selected = 0;
                bean.term_id = new ArrayList<>();
                filter.filter_constraint_term.add(bean);
            }
        }
        return banner;
    }
    private void bindTabs(BorrowHomeTab banner) {
        // Pads the price filter before anything reads the response, then hides the state widget
        // and loading indicator.
        banner = dealData(banner);
        stateWidget.hideState();
        setLoadingState(false);

        currentRegion = banner.current_warehouse_region_parent;
        int currentItem = 0;

        // Every forum gets a page. A forum whose id equals forumId gets the whole response through
        // newInstanceWithTab, while the others get only their forum bean. For forums [A, B, C]
        // with forumId B, currentItem is 1; with no match it stays 0.
        for (int i = 0; i < banner.product_forum_list.size(); i++) {
            BorrowHomeTab.ProductForumListBean item = banner.product_forum_list.get(i);
            if (forumId.equals(item.forum_id)) {
                filterFragments.add(BorrowExtendTabFragment.newInstanceWithTab(i, banner));
                tabTitles.add(item.name);
                currentItem = i;

            } else {
                BorrowHomeTab.ProductForumListBean forum = banner.product_forum_list.get(i);
                filterFragments.add(BorrowExtendTabFragment.newInstanceWithForum(i, forum));
                tabTitles.add(forum.name);
            }
        }

        // Notify comes before setCurrentItem so the pager knows the page count. A change of item
        // fires onPageSelected, which updates currentPage and refreshes that page.
        pagerAdapter.notifyDataSetChanged();
        pager.setCurrentItem(currentItem);
        // Scrolls only past index 3, leaving the first four tabs to show without scrolling.
        if (currentItem > 3) scrollTabIntoView(currentItem);
        // Runs last so that areaPopup and the location label reflect this response.
        showRegionPicker(banner.region_option_desc,
                banner.current_warehouse_region_parent, banner.warehouse_region_parent_list);

        dismissDialog();
    }

    private void scrollTabIntoView(int item) {
        // Selects the tab, then converts the dp width estimate to pixels. The scroll is posted so
        // it runs after the tab strip has laid out.
        if (tabLayout.getTabAt(item) != null) tabLayout.getTabAt(item).select();
        final int scrollX = (int) (tabTitleWidth(item) * getResources().getDisplayMetrics().density);
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.smoothScrollTo(scrollX, 0);
            }
        });
    }

    //按每个字14dp、每个标签间隔12dp估算前面标签的宽度
    private int tabTitleWidth(int pos) {
        String totalTitle = "";
        for (int i = 0; i < pos; i++) {
            totalTitle += tabTitles.get(i);
        }

        return totalTitle.length() * 14 + pos * 12;
    }
}
