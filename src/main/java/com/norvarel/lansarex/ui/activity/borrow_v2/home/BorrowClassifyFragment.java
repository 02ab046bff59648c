/*
 * Shows a category browser: a vertical tab strip on the left and, inside a NestedScrollView, a
 * three-column grid where each tab's header row spans the full width and its terms fill single
 * cells. loadClassifyData fetches the categories for a warehouse region, and bindClassify rebuilds
 * the tabs and the flattened items list that the adapter shares by reference. After a 200 ms delay
 * it measures each header to build SectionBounds, which link scroll position and tab selection in
 * both directions. The region popup and the location cache decide which region id is requested,
 * and a changed id triggers a reload.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.PullDownPopup;
import com.norvarel.lansarex.net.bean.MyTreeItem;
import com.norvarel.lansarex.net.bean.PullDownListDataBean;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowClassify;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowHomeTab;
import com.norvarel.lansarex.net.bean.borrowsale.LocalLocationSaveBean;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.copy.BorrowHomeV2CopyActivity;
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
 * Implements BaseTabView so the host can call onLoad to start the first fetch; clicks on the back
 * button, location label and search box all go through onClick.
 */
public class BorrowClassifyFragment extends NormalBaseFragment implements View.OnClickListener, BaseTabView {

    private RelativeLayout remarkLayout;
    private NestedScrollView nestedScrollView;
    private BorrowClassifyAdapter adapter;
    /**
     * Flattened tree shared with the adapter: a header has parent -1 and each term's parent is the
     * index of its header in this same list, so order must be kept whenever it is rebuilt.
     */
    private List<MyTreeItem<Object>> items;
    private VerticalTabLayout tabLayout;
    private GridLayoutManager layoutManager;
    /**
     * Currently selected region; null until the first response is bound, and refreshLocation does
     * nothing while it is null.
     */
    private BorrowHomeTab.WarehouseRegionParentListBean region;
    /**
     * One entry per tab, filled only by the delayed measuring in bindClassify; null before the
     * first bind and empty for 200 ms after each rebind.
     */
    private List<SectionBounds> sections;
    private TextView tv_location;
    private ImageView search_iv_back;
    private FrameLayout frameLayout;
    /**
     * Region picker, created in setRegionOptions; showRegionPopup ignores taps until it exists.
     */
    private DropDownPopup popupMenu;
    private boolean isNewInstanceForMain = false;
    private int lastSectionTop = -1;
    /**
     * Chooses which host activity the back button calls into, so the host must be
     * BorrowHomeV2CopyActivity when true and BorrowHomeV2Activity otherwise.
     */
    private boolean fromHomeCopy = false;
    private int lastTabY = -1; // 列表最后一项tab的屏幕坐标y

    public static BorrowClassifyFragment newInstance() {
        Bundle args = new Bundle();
        BorrowClassifyFragment fragment = new BorrowClassifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Only this factory stores isFromHomeCopy; instances from newInstance read it as false.
     */
    public static BorrowClassifyFragment newInstanceFromHomeCopy(boolean currentIsHomeCopy) {
        Bundle args = new Bundle();
        args.putBoolean("isFromHomeCopy", currentIsHomeCopy);
        BorrowClassifyFragment fragment = new BorrowClassifyFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Both factories set an arguments Bundle, so getArguments is non-null for fragments built
     * through them; a missing key reads as false.
     */
    public void readArguments() {
        fromHomeCopy = getArguments().getBoolean("isFromHomeCopy", false);
        isNewInstanceForMain = getArguments().getBoolean("IS_NEWINSTANCE_FOR_MAIN", false);
    }

    /**
     * Resuming and becoming visible both re-check the cached location, so a location saved while
     * this fragment was hidden leads to a reload.
     */
    @Override
    public void onResume() {
        super.onResume();
        refreshLocation();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            refreshLocation();
        }
    }

    /**
     * Reloads only when the cached location id differs from the bound region's id, and writes the
     * cached id into region first so the request sends it. Example: region R1, cache R2 gives
     * region R2 and a reload; cache R1 does nothing.
     */
    private void refreshLocation() {
        LocalLocationSaveBean data = LocationHelper.getLocation();
        //分类数据未加载完成
        if (region == null) {
            return;
        }
        //分类数据与缓存一致，无需刷新
        if (region.region_parent_id.equals(data.location_id)) {
            return;
        }
        //请求分类数据
        region.region_parent_id = data.location_id;
        loadClassifyData(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_borrow_v2_classify;
    }

    /**
     * Wires views, the grid, the two-way scroll and tab link and the error retry, then shows
     * either the status-bar spacer or the back button.
     */
    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        setContentLayout(R.id.ll_content, "正在加载分类数据。。。");
        initStateWidget(R.id.widget_state);
        readArguments();
        items = new ArrayList<>();
        tabLayout = rootView.findViewById(R.id.tabLayout);
        search_iv_back = rootView.findViewById(R.id.search_iv_back);
        search_iv_back.setOnClickListener(this);
        remarkLayout = (RelativeLayout) rootView.findViewById(R.id.rl_remark);
        nestedScrollView = rootView.findViewById(R.id.nest);
        frameLayout = rootView.findViewById(R.id.fl);
        tv_location = rootView.findViewById(R.id.tv_location);
        tv_location.setOnClickListener(this);
        EditText et_input = rootView.findViewById(R.id.et_input);
        et_input.setOnClickListener(this);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);
        // Three columns; the span lookup gives headers all three so each tab starts a new row,
        // while terms take one cell each.
        layoutManager = new GridLayoutManager(getActivity(), 3);
        layoutManager.setSmoothScrollbarEnabled(true);
        layoutManager.setAutoMeasureEnabled(true);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the shared items list, so it stays consistent only while items and the
                // adapter agree, which notifyDataSetChanged in bindClassify keeps.
                return items.get(position).parent == -1 ? 3 : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // With nested scrolling off, the outer NestedScrollView does the scrolling and the grid is
        // measured at its content height, so headers further down still get views that
        // bindClassify can measure.
        recyclerView.setNestedScrollingEnabled(false);
        adapter = new BorrowClassifyAdapter(getActivity(), items);
        recyclerView.setAdapter(adapter);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
            }
        });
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
        nestedScrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //tab自动切换
                if (sections != null) {
                    for (SectionBounds tempSection : sections) {
                        // Bounds are strict and sections are separated by a 10 px gap, so some
                        // positions match no section and leave the tab unchanged. Example:
                        // sections [0,590] and [600,100000]; scrollY 300 selects tab 0, 595 and
                        // 600 select nothing, 601 selects tab 1.
                        if (scrollY < tempSection.endY && scrollY > tempSection.startY) {
                            tabLayout.setTabSelected(tempSection.tabIndex, false);
                            highlightTab(tempSection.tabIndex);
                        }
                    }

                    try {
                        // Skipped while lastTabY is 0. Any exception here, for example when the
                        // last row has no laid-out view, is printed and the scroll is left
                        // unchanged.
                        if (items != null && items.size() > 0 && lastTabY != 0) {
                            View lastRecyclrItemView = layoutManager.findViewByPosition(items.size() - 1);
                            int[] location = new int[]{0, 0};
                            lastRecyclrItemView.getLocationOnScreen(location);
                            //列表中最后一项的实时屏幕坐标小于最后一项对应的tab的坐标，表示recyclerView已经到底，此时不在让nestedScrollView滚动了
                            if (location[1] < lastTabY) {
                                nestedScrollView.scrollTo(0, oldScrollY);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        // Tab-to-scroll sync: a new selection is highlighted and then handled like a reselect,
        // which jumps the outer scroll to that section's startY.
        VerticalTabLayout.OnTabSelectedListener listener = new VerticalTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabView tabView, int position) {
                highlightTab(position);
                onTabReselected(tabView, position);
            }

            @Override
            public void onTabReselected(TabView tabView, int position) {
                // Before the delayed measuring has run, sections is null or shorter than the tab
                // list, so taps highlight but do not scroll.
                if (sections == null || position >= sections.size()) {
                    return;
                }
                SectionBounds temp = sections.get(position);
                nestedScrollView.scrollTo(0, temp.startY);
            }
        };
        tabLayout.addOnTabSelectedListener(listener);
        // The retry on the network error view requests again using the same region rules as the
        // first load.
        stateWidget.setOnNetErrorClick(new CustomStateWeight.OnNetErrorClickListener() {
            @Override
            public void onClick() {
                loadClassifyData(true);
            }
        });
        //作为主程序来使用
        if (isNewInstanceForMain) {
            // The spacer above the content takes the status bar height when the fragment serves as
            // a main screen, and the back button is hidden there.
            rootView.findViewById(R.id.classify_top_view).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.classify_top_view).getLayoutParams().height = ScreenUtils.getStatusBarHeight(getContext());
            search_iv_back.setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.classify_top_view).setVisibility(View.GONE);
            search_iv_back.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Restyles every tab by hand: the given index gets a white background with orange text, all
     * others grey with dark text; an index outside the tabs leaves every tab in the grey style.
     */
    private void highlightTab(int position) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabView tabView = tabLayout.getTabAt(i);
            if (i == position) {
                tabView.setBackgroundColor(Color.parseColor("#ffffff"));
                tabView.getTitleView().setTextColor(Color.parseColor("#ffa200"));
            } else {
                tabView.setBackgroundColor(Color.parseColor("#f5f5f5"));
                tabView.getTitleView().setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    @Override
    protected void initData() {
        super.initData();
    }

    /**
     * Fetches categories for one region and hands the body to bindClassify; failures show the
     * network error state and a toast. The request is tagged with this class name.
     */
    private void loadClassifyData(boolean syncLocationFromCach) {
        setLoadingState(true);
        String URL = UrlConstants.dsClassifyFilter;
        Type type = new TypeToken<BaseResponseBean<BorrowClassify>>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        // Without a bound region the cached location id is sent, and if reading the cache throws,
        // a fixed id string is sent instead. Once bound, region's id is used, which
        // refreshLocation and the popup update before calling here.
        if (region == null) {
            try {
                params.put("warehouse_region_parent_id", LocationHelper.getLocation().location_id);
            } catch (Exception e) {
                params.put("warehouse_region_parent_id", "00000000-0000-0000-0000-000000000000");
            }
        } else {
            params.put("warehouse_region_parent_id", region.region_parent_id);
        }
        HttpRequests.getWithTag("BorrowClassifyFragment", URL, params, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object classify, Call call, Response response) {
                handleResponse((BaseResponseBean<BorrowClassify>) classify, call, response);
            }

            // Only data is read from the wrapper; bindClassify iterates its tab_list and
            // warehouse_region_parent_list directly.
            public void handleResponse(BaseResponseBean<BorrowClassify> response, Call call, Response response1) {
                BorrowClassify data = response.data;
                bindClassify(data);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                setNetError(true);
                ToastUtils.show(e.getError().getErrorMessage());
            }
        });
    }

    /**
     * Rebuilds tabs and items from scratch, then updates the region picker, refreshes the grid,
     * sizes the placeholder, highlights tab 0 and scrolls to the top; section bounds follow 200 ms
     * later.
     */
    private void bindClassify(BorrowClassify data) {
        sections = new ArrayList<>();
        // Indices of header rows in items, one per tab in tab order, so entry i later becomes
        // section i.
        final List<Integer> filterSection = new ArrayList<>();
        // The adapter holds this same list object, so it is cleared rather than replaced.
        items.clear();
        tabLayout.removeAllTabs();
        //循环遍历转化为可变列表
        for (int i = 0; i < data.tab_list.size(); i++) {
            BorrowClassify.TabListBean temp = data.tab_list.get(i);
            //tab和recyclerView(包含tab栏和tab栏的内容)联动
            MyTreeItem parentItem = new MyTreeItem();
            QTabView tabView = new QTabView(getActivity());
            q.rorbin.verticaltablayout.widget.ITabView.TabTitle.Builder titleBuilder = new q.rorbin.verticaltablayout.widget.ITabView.TabTitle.Builder();
            titleBuilder.setContent(temp.tab_name);
            tabView.setTitle(titleBuilder.build());
            tabLayout.addTab(tabView);
            parentItem.data = temp;
            // Example: tabs A with terms a1, a2 and B with b1 give items [A(-1), a1(0), a2(0),
            // B(-1), b1(3)] and filterSection [0, 3].
            parentItem.parent = -1;
            items.add(parentItem);
            int recyclerItemPosition = items.size() - 1;
            //记录tab栏对应在recyclerView上的Item的索引
            filterSection.add(recyclerItemPosition);
            for (BorrowClassify.TabListBean.TabConstraintTermBean TabConstraintTermBean : temp.tab_constraint_term) {
                MyTreeItem childItem = new MyTreeItem();
                childItem.data = TabConstraintTermBean;
                // Children point back to their header's index, which getTabKey and
                // updateRemarkHeight follow to reach the tab.
                childItem.parent = recyclerItemPosition;
                items.add(childItem);
            }
            //记录最后一个tab在屏幕上的y坐标
            if (i == data.tab_list.size() - 1) {
                // Reads the last tab's screen y at the moment it is added to the layout; the
                // scroll listener compares the last grid row against this value.
                int[] loca = new int[]{0, 0};
                tabView.getLocationOnScreen(loca);
                lastTabY = loca[1];
            }
        }
        //设置tab模式
        tabLayout.setTabMode(VerticalTabLayout.TAB_MODE_SCROLLABLE);
        // Replaces region with the server's current region and saves it to the location cache, so
        // a following refreshLocation sees matching ids and does not reload.
        setRegionOptions(data.region_option_desc,
                data.current_warehouse_region_parent,
                data.warehouse_region_parent_list);
        // Must follow the list rebuild so the grid lays out the new headers before the delayed
        // measuring looks them up.
        adapter.notifyDataSetChanged();
        // The 200 ms delay lets the grid lay out the new rows so each header has a view to
        // measure.
        nestedScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < filterSection.size(); i++) {
                    Integer position = filterSection.get(i);
                    Point point = new Point();
                    View headerView = layoutManager.findViewByPosition(position);
                    // locateView writes the header's position relative to frameLayout into point,
                    // and point.y is used as the section's scroll offset.
                    BorrowDetailLayoutHelper.locateView(frameLayout, headerView.getParent(), headerView, point);
                    int top = point.y;
                    SectionBounds section = new SectionBounds();
                    if (i == 0) {
                        //第一组的开始y坐标就是0
                        section.startY = 0;
                    } else {
                        //下一组的开始y坐标就是上一组的顶部tab对应的y坐标
                        section.startY = top;
                        // Each later header also closes the previous section 10 px above its own
                        // top. Example: tops 0, 600, 1400 give [0,590], [600,1390], [1400,100000].
                        SectionBounds lastSection = sections.get(i - 1);
                        int desY = top - 10;   //不能和下一个tab的的起始坐标一致，避免滑动过程中矫正tab选中项不对
                        lastSection.endY = desY;
                    }
                    if (i == filterSection.size() - 1) {
                        //最后一组的结束坐标，设置为不可能达到的一个数
                        section.endY = 100000;
                    }
                    section.tabIndex = i;
                    sections.add(section);
                    if (i == filterSection.size() - 1) {
                        lastSectionTop = section.startY;
                    }
                }
            }
        }, 200);
        updateRemarkHeight();
        // Highlights the first tab to match the scroll reset below.
        highlightTab(0);
        setLoadingState(false);
        nestedScrollView.scrollTo(0, 0);
    }

    /**
     * Builds the region picker: the first entry is the default description with an empty id and
     * is_selected 0, then each server region, marked 1 when its id equals the current region's.
     */
    public void setRegionOptions(String default_region_option, BorrowHomeTab.WarehouseRegionParentListBean current_warehouse_region_parent, List<BorrowHomeTab.WarehouseRegionParentListBean> warehouse_region_parent_list) {
        region = current_warehouse_region_parent;
        ArrayList<PullDownListDataBean> list = new ArrayList<PullDownListDataBean>();
        BorrowHomeTab.WarehouseRegionParentListBean temp = new BorrowHomeTab.WarehouseRegionParentListBean();
        temp.name = default_region_option;
        temp.region_parent_id = "";
        temp.is_selected = 0;
        list.add(new PullDownListDataBean(temp));
        for (BorrowHomeTab.WarehouseRegionParentListBean element : warehouse_region_parent_list) {
            if (region != null && region.region_parent_id.equals(element.region_parent_id)) {
                element.is_selected = 1;
            } else {
                element.is_selected = 0;
            }
            list.add(new PullDownListDataBean(element));
        }
        if (region != null) {
            LocationHelper.saveLocation(LocalLocationSaveBean.createLocalLocationSaveBean(region.region_parent_id, region.name));
        }
        // Picking an entry whose id differs from region's, or any entry while region is null,
        // copies id and name into region and reloads; the popup closes in every case.
        popupMenu = PullDownPopup.createLocationPopup(getActivity(), R.drawable.factory_area_background, -2, -2, list, new PullDownPopup.PullDownClickListener() {
            @Override
            public void onClick(PullDownListDataBean bean) {
                //点中的不是同一项
                if (region == null || !region.region_parent_id.equals(bean.content_id)) {
                    if (region == null) {
                        region = new BorrowHomeTab.WarehouseRegionParentListBean();
                    }
                    region.region_parent_id = bean.content_id;
                    region.name = bean.content;
                    onRegionChanged(region);
                }
                popupMenu.dismiss();
            }
        });
        if (region != null) {
            tv_location.setText(region.name);
        } else {
            tv_location.setText("区域选择");
        }
        tv_location.setVisibility(View.VISIBLE);
    }

    /**
     * Reloads using the region field, which the popup has already updated.
     */
    private void onRegionChanged(BorrowHomeTab.WarehouseRegionParentListBean region) {
        loadClassifyData(false);
    }

    /**
     * Sizes the placeholder under the grid from how many cells the last tab fills in its final
     * row; nothing changes when items has one entry or fewer or ends with a header.
     */
    private void updateRemarkHeight() {
        if (items.size() > 1) {
            //确定右下角占位的remark的高度
            MyTreeItem<Object> item = items.get(items.size() - 1);
            if (item.parent != -1) {
                BorrowClassify.TabListBean parentTabListBean = (BorrowClassify.TabListBean) items.get(item.parent).data;
                int slotRemainder = parentTabListBean.tab_constraint_term.size() % 3;   //计算最后一行占了几个图片的位置
                int startY = ScreenUtils.getScreenHeight(getActivity()) - ScreenUtils.getStatusBarHeight(getActivity()) - ScreenUtils.dp2px(getActivity(), 83); //实际部分的顶部y坐标
                // Example: screen 1920, status bar 60, 3 px per dp (83 dp = 249, 95 dp = 285) and
                // 5 terms: remainder 2, startY 1611, endY 1611 - 570 = 1041, height 2082.
                int endY = startY - slotRemainder * ScreenUtils.dp2px(getActivity(), 95);  //实际列表底部的y坐标
                int distance = endY;
                ViewGroup.LayoutParams layoutParams = remarkLayout.getLayoutParams();
                layoutParams.height = distance * 2;
                remarkLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Back goes to whichever host fromHomeCopy names, passing 0; the cast throws if the fragment
     * sits in another activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_iv_back:
                if (fromHomeCopy) {
                    ((BorrowHomeV2CopyActivity) getActivity()).handleBack(0);
                } else {
                    ((BorrowHomeV2Activity) getActivity()).onHomeBack(0);
                }
                break;
            case R.id.tv_location:
                showRegionPopup();
                break;
            case R.id.et_input:
                BorrowFilterSearchActivity.start((Context) getActivity());
                break;

        }
    }

    /**
     * Does nothing until the first response has created popupMenu.
     */
    private void showRegionPopup() {
        if (popupMenu != null) {
            popupMenu.showAsDropDown(tv_location, 2, 4,
                    -ScreenUtils.dp2px(getActivity(), 15),
                    -ScreenUtils.dp2px(getActivity(), 8));
        }
    }

    /**
     * Host entry point through BaseTabView that starts the first load.
     */
    @Override
    public void onLoad() {
        loadClassifyData(true);
    }

    /**
     * Adapter相关代码
     */
    public static class BorrowClassifyAdapter extends RecyclerView.Adapter {
        /**
         * The fragment's own items list object, so rebuilds there show here after
         * notifyDataSetChanged.
         */
        private List<MyTreeItem<Object>> items;
        private Context context;

        BorrowClassifyAdapter(Context context, List<MyTreeItem<Object>> itemList) {
            this.items = itemList;
            this.context = context;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
            bindHolder((BaseViewHolder) holder, pos);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup container, int viewType) {
            return (RecyclerView.ViewHolder) this.createHolder(container, viewType);
        }

        /**
         * View type 1 inflates a header row and 2 a grid cell; getItemViewType only returns these
         * two.
         */
        public BaseViewHolder createHolder(ViewGroup container, int viewType) {
            BaseViewHolder viewHolder = null;
            View view = null;
            switch (viewType) {
                case 1:
                    view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_borrow_v2_classify_header, container, false);
                    viewHolder = new HeaderViewHolder(view);
                    break;
                case 2:
                    view = LayoutInflater.from(container.getContext()).inflate(R.layout.item_borrow_v2_classify_item, container, false);
                    viewHolder = new ItemViewHolder(view);
                    break;
            }
            return viewHolder;
        }

        public void bindHolder(BaseViewHolder holder, int pos) {
            switch (getItemViewType(pos)) {
                case 1:
                    bindHeaderHolder(holder, pos);
                    break;
                case 2:
                    bindItemHolder(holder, pos);
                    break;
            }
        }

        /**
         * Loads the term image with Glide and opens the search result screen for this term under
         * its parent tab's key; the click uses the position captured at bind time.
         */
        private void bindItemHolder(BaseViewHolder holder, final int position) {
            ItemViewHolder itemHolder = (ItemViewHolder) holder;
            final BorrowClassify.TabListBean.TabConstraintTermBean temp = (BorrowClassify.TabListBean.TabConstraintTermBean) items.get(position).data;
            Glide.with(context).load(temp.image_url).into(itemHolder.iv_img);
            itemHolder.tv_title.setText(temp.display_name);
            itemHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BorrowClassifySearchResultActivity.launch(context, getTabKey(position), temp);
                }
            });
        }

        /**
         * Meant for term positions, whose parent index points to the header whose tab_key is
         * returned.
         */
        String getTabKey(int pos) {
            MyTreeItem<Object> temp = items.get(pos);
            MyTreeItem<Object> parentItem = items.get(temp.parent);
            BorrowClassify.TabListBean parentBean = (BorrowClassify.TabListBean) parentItem.data;
            return parentBean.tab_key;
        }

        private void bindHeaderHolder(BaseViewHolder holder, int position) {
            HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
            BorrowClassify.TabListBean temp = (BorrowClassify.TabListBean) items.get(position).data;
            headerHolder.tv.setText(temp.tab_name);
        }

        /**
         * Uses the same parent == -1 test as the span lookup, so every type 1 row is also full
         * width.
         */
        @Override
        public int getItemViewType(int position) {
            return items.get(position).parent == -1 ? 1 : 2;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        public static class BaseViewHolder extends RecyclerView.ViewHolder {
            public BaseViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public static class HeaderViewHolder extends BaseViewHolder {
            @BindView(R.id.tv)
            public TextView tv;

            public HeaderViewHolder(View view) {
                super(view);
            }
        }

        public static class ItemViewHolder extends BaseViewHolder {
            @BindView(R.id.tv_title)
            TextView tv_title;

            @BindView(R.id.iv_img)
            ImageView iv_img;

            @BindView(R.id.ll_content)
            LinearLayout ll_content;

            public ItemViewHolder(View view) {
                super(view);
            }
        }
    }

    /**
     * Vertical range of one tab's section in NestedScrollView scroll pixels; endY stays 0 until
     * the next header closes it, and the last section gets 100000.
     */
    public static class SectionBounds {
        public int startY;
        public int endY;
        public int tabIndex;
    }
}
