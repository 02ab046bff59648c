/*
 * Shows a category browser made of a vertical tab strip and a three-column grid, both filled from
 * one classify request keyed by a warehouse region parent id. requestClassify fetches the data.
 * showClassify flattens each tab into a full-width header item followed by its child terms and
 * adds one tab per header. After a short delay it measures where each header sits and builds
 * ScrollRange entries from those positions. The scroll listener and the tab listener both read
 * those ranges, so scrolling selects the matching tab and tapping a tab scrolls to its section.
 * The region popup, onResume and onLoad each change regionParentId and call requestClassify again.
 */
package com.norvarel.lansarex.jiangpin.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.PullDownPopup;
import com.norvarel.lansarex.jiangpin.JiangpinMainActivity;
import com.norvarel.lansarex.jiangpin.adapter.JiangpinClassifyAdapter;
import com.norvarel.lansarex.net.bean.MyTreeItem;
import com.norvarel.lansarex.net.bean.PullDownListDataBean;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowClassify;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowHomeTab;
import com.norvarel.lansarex.net.bean.borrowsale.LocalLocationSaveBean;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.listener.BaseTabView;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.BorrowDetailLayoutHelper;
import com.norvarel.lansarex.ui.activity.borrowsale.home.BorrowFilterSearchActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.ui.custom.widget.CustomStateWeight;
import com.norvarel.lansarex.ui.fragment.NormalBaseFragment;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import q.rorbin.verticaltablayout.VerticalTabLayout;
import q.rorbin.verticaltablayout.widget.QTabView;
import q.rorbin.verticaltablayout.widget.TabView;

/**
 * Handles its own clicks for the back arrow, the search box and the district filter.
 */
public class JiangpinClassifyFragment extends NormalBaseFragment implements View.OnClickListener, BaseTabView {

    private VerticalTabLayout tabLayout;
    private NestedScrollView scrollView;
    private RelativeLayout remarkLayout;
    private FrameLayout contentFrame;
    private LinearLayout loadingLayout;
    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    /**
     * Flat list handed to the adapter. Header items have parent -1 and span all three columns.
     * Child items store the index of their header in this same list.
     */
    private List<MyTreeItem<Object>> items;
    private JiangpinClassifyAdapter adapter;
    /**
     * One scroll window per tab, in tab order. It is null until the first showClassify and stays
     * empty until the delayed measurement fills it.
     */
    private List<ScrollRange> ranges;
    private TextView districtFilter;
    /**
     * Built from each classify response, so it stays null until the first one arrives.
     */
    private DropDownPopup filterPopup;

    /**
     * On-screen Y of the last tab, set once that tab has been laid out. It starts at -1.
     */
    private int lastTabY = -1;
    private int lastRangeStart = -1;
    private int pageNumber = 0;
    /**
     * Sent as warehouse_region_parent_id. Before each request it is replaced by the saved
     * location, the server's current region or a popup choice.
     */
    public String regionParentId = "00000000-0000-0000-0000-000000000000";
    /**
     * True when the fragment is hosted as a main tab. It decides whether a status bar spacer or
     * the back arrow is shown.
     */
    private boolean newInstanceForMain = false;

    /**
     * The arguments bundle is empty, so readArguments yields false for the main-host flag.
     */
    public static JiangpinClassifyFragment newInstance() {
        Bundle args = new Bundle();

        JiangpinClassifyFragment fragment = new JiangpinClassifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Stores the main-host flag in the arguments, where readArguments picks it up during
     * initViews.
     */
    public static JiangpinClassifyFragment newInstanceForMain(boolean isNewInstanceForMain) {
        Bundle args = new Bundle();
        args.putBoolean("IS_NEWINSTANCE_FOR_MAIN", isNewInstanceForMain);

        JiangpinClassifyFragment fragment = new JiangpinClassifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_jiangpin_classify;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);

        setContentLayout(R.id.ll_content, "\u6b63\u5728\u52a0\u8f7d\u5206\u7c7b\u6570\u636e\u3002\u3002\u3002");

        initStateWidget(R.id.widget_state);
        // Arguments are read before bindViews because bindViews branches on newInstanceForMain.
        readArguments();

        // items must exist before bindViews, because initRecyclerView passes this list to the
        // adapter and the span lookup reads it.
        items = new ArrayList<>();
        bindViews(rootView);
    }

    /**
     * 读取参数值
     */
    public void readArguments() {
        // A Bundle is present because both factory methods set one; the default of false covers
        // newInstance, which never puts the key.
        newInstanceForMain = getArguments().getBoolean("IS_NEWINSTANCE_FOR_MAIN", false);
    }

    private void bindViews(View rootView) {

        ImageView iv_back = (ImageView) rootView.findViewById(R.id.iv_back);
        EditText searchInput = (EditText) rootView.findViewById(R.id.et_search_input);
        districtFilter = (TextView) rootView.findViewById(R.id.tv_district_filter);
        tabLayout = (VerticalTabLayout) rootView.findViewById(R.id.vTabLayout);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.nestedScrollView);
        remarkLayout = (RelativeLayout) rootView.findViewById(R.id.rl_remark);
        contentFrame = (FrameLayout) rootView.findViewById(R.id.fl_content);
        loadingLayout = (LinearLayout) rootView.findViewById(R.id.ll_content);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);

        if (newInstanceForMain) {
            //来自tabhost调用并加载的内容
            rootView.findViewById(R.id.classify_top_view).setVisibility(View.VISIBLE);
            // The top spacer takes the status bar height, so the header is pushed down by exactly
            // that amount.
            rootView.findViewById(R.id.classify_top_view).getLayoutParams().height = ScreenUtils.getStatusBarHeight(getContext());
            rootView.findViewById(R.id.iv_back).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.classify_top_view).setVisibility(View.GONE);
            rootView.findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        }

        // Listeners and the grid are set up only after every view above has been found, because
        // both use tabLayout, scrollView and recyclerView.
        setListeners();
        initRecyclerView();

        iv_back.setOnClickListener(this);
        searchInput.setOnClickListener(this);
        districtFilter.setOnClickListener(this);
    }

    private void setListeners() {
        // These callbacks only defer to the defaults; the grid scrolls with the outer
        // NestedScrollView because its own nested scrolling is disabled below.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        // Maps the outer scroll offset back to a tab: any range that strictly contains y selects
        // and recolours its tab.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int x, int y, int oldx, int oldy) {
                if (ranges != null) {
                    for (ScrollRange range : ranges) {
                        // Bounds are exclusive. With ranges 0..490 and 500..100000, y 495 matches
                        // none and y 0 matches none either, so the current tab stays as it is.
                        if (y < range.end && y > range.start) {
                            tabLayout.setTabSelected(range.tabIndex, false);
                            highlightTab(range.tabIndex);
                        }
                    }

                    try {
                        // Keeps the last grid item from scrolling above the last tab: if its top
                        // rises above lastTabY, the scroll is put back to oldy.
                        if (items != null && items.size() > 0 && lastTabY != 0) {
                            int[] location = {0, 0};
                            // findViewByPosition returns null when the last item is not laid out;
                            // the catch below absorbs that along with any other failure here.
                            View itemView = layoutManager.findViewByPosition(items.size() - 1);
                            itemView.getLocationOnScreen(location);
                            if (location[1] < lastTabY) { //最后一项越过最后一个tab的位置时，退回上一次的滚动位置
                                scrollView.scrollTo(0, oldy);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        //tablayout左边标签的监听事件
        VerticalTabLayout.OnTabSelectedListener tabSelectedListener = new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tab, int position) {
                // Recolours first, even before ranges exist, so the tap shows at once.
                highlightTab(position);
                // A tap before the delayed measurement, or a position with no range, leaves the
                // scroll where it is.
                if (ranges == null || position >= ranges.size()) return;
                ScrollRange range = ranges.get(position);
                // Landing exactly on start falls outside the scroll listener's strict bounds, so
                // this scroll does not select a tab again by itself.
                scrollView.scrollTo(0, range.start);
            }

            @Override
            public void onTabReselected(TabView tab, int position) {
                if (ranges == null || position >= ranges.size()) return;
                ScrollRange range = ranges.get(position);
                scrollView.scrollTo(0, range.start);
            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);


        // Retrying from the network error view repeats the request with the current
        // regionParentId.
        stateWidget.setOnNetErrorClick(new CustomStateWeight.OnNetErrorClickListener() {
            @Override
            public void onClick() {
                requestClassify();
            }
        });
    }

    /**
     * The chosen index gets a white background and orange text, and every other tab gets grey with
     * dark text. An index outside the tab count leaves all tabs grey.
     */
    private void highlightTab(int index) {
        for (int i = 0; i < tabLayout.getTabCount(); ++i) {
            TabView tabview = tabLayout.getTabAt(i);
            if (i == index) {
                tabview.setBackgroundColor(Color.parseColor("#ffffff"));
                tabview.getTitleView().setTextColor(Color.parseColor("#ffa200"));
            } else {
                tabview.setBackgroundColor(Color.parseColor("#f5f5f5"));
                tabview.getTitleView().setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // Inside the main host, back switches to its home tab rather than closing the
                // activity.
                if (getActivity() instanceof JiangpinMainActivity) {
                    ((JiangpinMainActivity) getActivity()).selectHomeTab();
                } else {
                    getActivity().finish();
                }
                break;
            case R.id.et_search_input:
                BorrowFilterSearchActivity.start((Context) getActivity());
                break;
            case R.id.tv_district_filter:
                showFilterPopup();
                break;
        }
    }

    private void initRecyclerView() {
        // Three columns; the span lookup below makes each header fill a whole row.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                MyTreeItem<Object> it = items.get(position);
                // For example, a tab with 4 terms yields a header row, then a row of 3 terms and a
                // row of 1.
                return it.parent == -1 ? 3 : 1;
            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // 让nestedscrollview里的recyclerview不能单独滑动
        recyclerView.setNestedScrollingEnabled(false);

        // items is later cleared and refilled in place, never reassigned, and the adapter is
        // notified after each refill.
        adapter = new JiangpinClassifyAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);

        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
            }
        });
    }

    private void requestClassify() {
        String url = UrlConstants.dsClassifyFilter;
        // The TypeToken keeps the generic type so the callback can deserialize into
        // BaseResponseBean<BorrowClassify>.
        Type type = new TypeToken<BaseResponseBean<BorrowClassify>>() {
        }.getType();

        Map<String, String> params = new HashMap<>();
        params.put("warehouse_region_parent_id", this.regionParentId);

        HttpRequests.getWithParams(getActivity(), url, params, new ExceptionCallback(type) {

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                // This cast matches the type given to ExceptionCallback.
                BaseResponseBean<BorrowClassify> bean = (BaseResponseBean<BorrowClassify>) o;
                handleClassify(bean, call, response);
            }

            public void handleClassify(BaseResponseBean<BorrowClassify> o,
                                       Call call, Response response) {
                showClassify(o.data);
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                // Switches the fragment to its network error state, whose retry click calls
                // requestClassify, and shows the error message.
                JiangpinClassifyFragment.this.setNetError(true);
                ToastUtils.show(error.getError().getMessage());
            }
        });
    }

    /**
     * 展示分类数据
     */
    private void showClassify(BorrowClassify data) {
        // Clearing items, tabs and ranges first lets a later response replace the earlier one
        // without duplicate tabs.
        items.clear();
        tabLayout.removeAllTabs();
        ranges = new ArrayList<>();

        List<Integer> tabPositions = new ArrayList<>();
        // Each tab adds one header item and then its terms. For tabs with 2 and 3 terms, the
        // headers land at positions 0 and 3, and tabPositions holds [0, 3].
        for (int i = 0; i < data.tab_list.size(); i++) {
            BorrowClassify.TabListBean tag = data.tab_list.get(i);
            MyTreeItem<Object> tagItem = new MyTreeItem<>();
            QTabView tab = new QTabView(getActivity());
            q.rorbin.verticaltablayout.widget.ITabView.TabTitle.Builder tabAttrs = new q.rorbin.verticaltablayout.widget.ITabView.TabTitle.Builder();
            tabAttrs.setContent(tag.tab_name);
            tab.setTitle(tabAttrs.build());
            tabLayout.addTab(tab);

            tagItem.data = tag;
            tagItem.parent = -1;
            items.add(tagItem);

            // Children store this index as their parent; adjustRemarkHeight uses it to find the
            // header of the last item.
            int tagItemPosition = items.size() - 1;
            tabPositions.add(tagItemPosition);

            for (BorrowClassify.TabListBean.TabConstraintTermBean cate : tag.tab_constraint_term) {
                MyTreeItem<Object> cateItem = new MyTreeItem<>();
                cateItem.data = cate;
                cateItem.parent = tagItemPosition;
                items.add(cateItem);
            }

            //获取最后一个tab的坐标
            if (i == data.tab_list.size() - 1) {
                // Screen position of the newly added last tab, read once it has been laid out; the
                // scroll listener skips the clamp while this is 0.
                tab.post(new Runnable() {
                    @Override
                    public void run() {
                        int[] location = {0, 0};
                        tab.getLocationOnScreen(location);
                        lastTabY = location[1];
                    }
                });
            }
        }

        tabLayout.setTabMode(VerticalTabLayout.TAB_MODE_SCROLLABLE);
        adapter.notifyDataSetChanged();

        //延迟计算各tab对应的滚动区间
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 200 ms later so the grid has laid out. A header view that is not attached
                // by then keeps a zero offset.
                for (int i = 0; i < tabPositions.size(); ++i) {
                    Integer it = tabPositions.get(i);

                    Point globalOffset = new Point();
                    View itemView = layoutManager.findViewByPosition(it);
                    if (itemView != null) {
                        // globalOffset receives the header's offset measured against contentFrame,
                        // and that offset becomes the section's scroll position.
                        BorrowDetailLayoutHelper.locateView(contentFrame, itemView.getParent(), itemView, globalOffset);
                    }

                    int recyclerTop = globalOffset.y;
                    ScrollRange range = new ScrollRange();
                    // Each range starts at its header and ends 10 px before the next header. The
                    // first starts at 0 and the last ends at 100000. Headers at 0, 500 and 1200
                    // give 0..490, 500..1190 and 1200..100000.
                    if (i == 0) range.start = 0;
                    else {
                        range.start = recyclerTop;
                        ScrollRange lastRange = ranges.get(i - 1);
                        lastRange.end = recyclerTop - 10;
                    }
                    if (i == tabPositions.size() - 1) range.end = 100000;
                    range.tabIndex = i;
                    ranges.add(range);

                    //记录最后一个区间的起点
                    if (i == tabPositions.size() - 1) {
                        JiangpinClassifyFragment.this.lastRangeStart = range.start;
                    }
                }
            }
        }, 200);

        //下拉筛选
        if (data.warehouse_region_parent_list != null) {
            // The popup is rebuilt on every response so the server's current region is shown as
            // selected.
            showRegionFilter(data.current_warehouse_region_parent, data.warehouse_region_parent_list);
        }

        if (data.current_warehouse_region_parent != null) {
            districtFilter.setText(data.current_warehouse_region_parent.name);
            // The server's current region overrides regionParentId and is saved through
            // LocationHelper, so onResume then finds the two equal and does not refetch.
            this.regionParentId = data.current_warehouse_region_parent.region_parent_id;
            LocalLocationSaveBean locationSaveBean = new LocalLocationSaveBean();
            locationSaveBean.location_id = data.current_warehouse_region_parent.region_parent_id;
            locationSaveBean.location_name = data.current_warehouse_region_parent.name;
            LocationHelper.saveLocation(locationSaveBean);
        }

        // Runs after items is filled, because it reads the last item and its header.
        adjustRemarkHeight();
        highlightTab(0);
        setNoDataState(false);
        // Returns the view to the top, which matches tab 0 being highlighted just above.
        scrollView.scrollTo(0, 0);
    }

    /**
     * Does nothing until a response has created the popup.
     */
    private void showFilterPopup() {
        if (filterPopup != null) {
            filterPopup.showAsDropDown(
                    districtFilter,
                    2, 4,
                    -ScreenUtils.dp2px(getActivity(), 15),
                    -ScreenUtils.dp2px(getActivity(), 8)
            );
        }
    }

    private void showRegionFilter(BorrowHomeTab.WarehouseRegionParentListBean warehouseRegionParent, List<BorrowHomeTab.WarehouseRegionParentListBean> warehouseRegionParentList) {

        ArrayList<PullDownListDataBean> pulldownItems = new ArrayList<>();
        PullDownListDataBean pullDownListDataBean;
        for (BorrowHomeTab.WarehouseRegionParentListBean item : warehouseRegionParentList) {

            // Marks the entry that matches the current region; every other entry keeps whatever
            // is_selected it arrived with.
            if (warehouseRegionParent != null && item.region_parent_id.equals(warehouseRegionParent.region_parent_id)) {
                item.is_selected = 1;
            }

            pullDownListDataBean = new PullDownListDataBean(item);
            pulldownItems.add(pullDownListDataBean);
        }

        if (filterPopup != null) {
            filterPopup = null;
        }

        // Picking an entry closes the popup and refetches with that entry's content_id. The next
        // response then rebuilds this popup.
        filterPopup = PullDownPopup.createLocationPopup(
                getActivity(),
                R.drawable.factory_area_background,
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                pulldownItems, new PullDownPopup.PullDownClickListener() {
                    @Override
                    public void onClick(PullDownListDataBean pullDownListDataBean) {
                        filterPopup.dismiss();
                        JiangpinClassifyFragment.this.regionParentId = pullDownListDataBean.content_id;
                        requestClassify();
                    }
                }
        );
    }

    private void adjustRemarkHeight() {
        // Applies only when the last item is a child term, so a final tab with no terms leaves the
        // remark height unchanged.
        if (items.size() > 1 && items.get(items.size() - 1).parent != -1) {
            int lastItemParentIndex = items.get(items.size() - 1).parent;

            BorrowClassify.TabListBean tabListBean = (BorrowClassify.TabListBean) items.get(lastItemParentIndex).data;

            // lastRows counts the terms in the final partial row, not rows: 7 terms give 1. On a
            // 1920 px screen at density 3 with a 60 px status bar, 83 dp is 249 px and 95 dp is
            // 285 px. That gives 1920-60-249-285 = 1326, and the remark area is set to 2652.
            int lastRows = tabListBean.tab_constraint_term.size() % 3;
            int height = ScreenUtils.getScreenHeight(getActivity())
                    - ScreenUtils.getStatusBarHeight(getActivity())
                    - ScreenUtils.dp2px(getActivity(), 83)
                    - lastRows * ScreenUtils.dp2px(getActivity(), 95);
            ViewGroup.LayoutParams layoutParams = remarkLayout.getLayoutParams();
            layoutParams.height = height * 2;
            remarkLayout.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refetches only when the saved location differs from the current region, and resets
        // pageNumber at the same time.
        String locationId = LocationHelper.getLocation().location_id;
        if (!TextUtils.isEmpty(locationId) && !locationId.equals(regionParentId)) {
            regionParentId = locationId;
            pageNumber = 0;
            requestClassify();
        }
    }

    /**
     * One tab's scroll window in scrollView offsets; the scroll listener compares against start
     * and end exclusively.
     */
    public static class ScrollRange {
        public int start;
        public int end;
        public int tabIndex;
    }

    @Override
    public void onLoad() {
        // Prefers a saved location over the current regionParentId, then always requests, whereas
        // onResume requests only when the location has changed.
        String locationId = LocationHelper.getLocation().location_id;
        if (!TextUtils.isEmpty(locationId)) {
            regionParentId = locationId;
        }
        requestClassify();
    }
}
