/*
 * Drives a product home screen that fetches one combined response per request and spreads it over
 * a forum icon row, a hot-sale card, a header, a region picker, a filter side panel and a paged
 * product grid. initViews binds the views, sizes the icons and sends the first request. loadData
 * posts each request and hands the parsed body to bindTabData, which fills the sections and stores
 * the server's next offset. The shared fields offset, regionId and priceRange carry paging, region
 * and price state between requests, and buildUpload rebuilds ordering and filter selections from
 * the last response kept in homeTab. Scrolling fetches the next page at the bottom and shrinks the
 * icon row as the hot-sale card scrolls away, while onResume and onLoad reload from the first page
 * when the stored region changed.
 */
package com.norvarel.lansarex.jiangpin.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.PullDownPopup;
import com.norvarel.lansarex.jiangpin.ForumListActivity;
import com.norvarel.lansarex.net.bean.PullDownListDataBean;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowHomeTab;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowHomeTabUpload;
import com.norvarel.lansarex.net.bean.borrowsale.LocalLocationSaveBean;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.listener.BaseTabView;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.GridSpacingItemDecoration;
import com.norvarel.lansarex.ui.activity.borrowsale.home.BorrowFilterSearchActivity;
import com.norvarel.lansarex.ui.adapter.borrowsale_v2.BorrowSaleHomeAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.FilterPopupWindow;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.ui.custom.roundedImage.RoundedImageView;
import com.norvarel.lansarex.ui.fragment.NormalBaseFragment;
import com.norvarel.lansarex.utils.JsonFormatter;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 匠品首页
 */

public class JiangpinHomeFragment extends NormalBaseFragment implements View.OnClickListener, BaseTabView {

    /**
     * Region picker, rebuilt from every response that carries a non-empty region list; it stays
     * null until then, so tapping the district label does nothing before such a response arrives.
     */
    private DropDownPopup areaPopup;

    private RelativeLayout hotSaleTopLayout;
    private RelativeLayout filterLayout;

    /**
     * Forum entries from the last response, with the hot-sale forum appended; its size is compared
     * with bitmapCache to tell when every icon bitmap has arrived.
     */
    private List<BorrowHomeTab.ProductForumListBean> forumList;
    /**
     * Product page last received; it starts as the empty list handed to the adapter and is then
     * replaced by each page's result list.
     */
    private List<BorrowHomeTab.ProductListBean.ResultBean> productList;

    private RecyclerView productRecyclerView;

    private LinearLayoutManager linearLayoutManager;
    /**
     * Row holding one rounded icon per forum that has an image; its children are resized while
     * scrolling.
     */
    LinearLayout forumListLayout;
    private GridLayoutManager gridLayoutManager;
    private GridSpacingItemDecoration spacingDecoration;


    /**
     * Width that fits four icons and five gaps across the screen; compactItemWidth fits five icons
     * and six gaps. With a 1090 px screen and 10 px spacing these come to 260 and 206.
     */
    private double normalItemWidth;
    private double compactItemWidth;

    LinearLayout forumListLayout2;
    private ImageView changeImage;
    private ImageView changeImage2;
    /**
     * The views ending in 2 mirror the plain header views and get the same text in bindTabData.
     */
    private TextView hotTitle, headerTitle2, headerDesc2;
    private TextView headerTitle, headerDesc;

    private TextView filterText;

    private RelativeLayout filterLayout2;

    private TextView priceText;
    private TextView hotTime;
    private TextView hotBottom;

    /**
     * Filter groups from the last response; they are passed to each new filter panel and walked by
     * buildUpload.
     */
    private List<BorrowHomeTab.ResponseFilterListBean.FiltersBean> filters;
    private String filterTitle;

    /**
     * Regions offered by the server and the one it marks current; the current one is written back
     * to LocationHelper.
     */
    private List<BorrowHomeTab.WarehouseRegionParentListBean> regionList;
    private BorrowHomeTab.WarehouseRegionParentListBean currentRegion;

    /**
     * Region sent with each request. It keeps its starting value until a saved location, a popup
     * choice or a changed saved id replaces it, and that starting value is left out of the
     * request.
     */
    public String regionId = "00000000-0000-0000-0000-000000000000";// 当前区域Id
    private RelativeLayout priceLayout;

    private BorrowSaleHomeAdapter adapter;
    /**
     * Last response that carried data; buildUpload reads ordering and filters from it, and the
     * bottom-scroll fetch waits until it is set.
     */
    private BorrowHomeTab homeTab;
    private FilterPopupWindow filterPopup;
    /**
     * Price bounds {start, end} from the filter panel; {-1, -1} is the cleared state, restored by
     * a reset or by any request built without an upload.
     */
    private int[] priceRange = {-1, -1};
    /**
     * Offset of the next page. A value of 0 asks for the first page and makes bindTabData replace
     * the list. After each page it holds the offset the server returned; at -1, bottom scrolling
     * stops fetching and loadData leaves the upload's offset as constructed.
     */
    private int offset = 0;
    /**
     * Gap between icons in pixels; it is replaced by 5 dp converted to pixels in initViews before
     * any width is computed.
     */
    private int spacing = 10;
    private EditText searchInput;
    private TextView districtFilter;
    private NestedScrollView scrollView;
    private CoordinatorLayout coordinatorLayout;
    private AppBarLayout appBarLayout;
    private LinearLayout specialSaleLayout;
    private Toolbar toolbar;
    private HorizontalScrollView horizontalScrollView;
    private ImageButton toTopButton;
    private ImageView backButton, recommendImage;
    private LinearLayout noDataView;

    /**
     * Shared by the forum icons and the hot-sale card. Each view carries its forum id as a tag,
     * and the forum list opens only when that tag holds a non-empty id.
     */
    private View.OnClickListener forumClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String forumId = (String) v.getTag(R.id.jiangpin_forum_tag);
            if (!TextUtils.isEmpty(forumId)) {
                ForumListActivity.launch(getActivity(), forumId);
            }
        }
    };

    /**
     * Creates the fragment with an empty arguments bundle; the code here reads no arguments.
     */
    public static JiangpinHomeFragment newInstance() {
        Bundle args = new Bundle();
        JiangpinHomeFragment fragment = new JiangpinHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_jiangpin_home;
    }

    @Override
    protected void initViews(View contentView) {
        super.initViews(contentView);

        // Must run before the two widths below, since both depend on spacing.
        spacing = ScreenUtils.dp2px(getContext(), 5);

        normalItemWidth = (ScreenUtils.getScreenWidth(getActivity()) - spacing * 5) / 4;
        compactItemWidth = (ScreenUtils.getScreenWidth(getActivity()) - spacing * 6) / 5;

        bindViews(contentView);

        // A saved non-empty location id replaces the default region, so the first request already
        // targets the region stored last.
        String locationId = LocationHelper.getLocation().location_id;
        if (!TextUtils.isEmpty(locationId)) {// 初始化Id不能为空
            regionId = locationId;
        }

        // Asks for the first page without filters; offset is still 0 here.
        loadData(null);
    }


    /**
     * Looks up every view and creates the empty product list before wiring the listeners and the
     * adapter, because both need these references and the list.
     */
    private void bindViews(View view) {

        backButton = (ImageView) view.findViewById(R.id.iv_back);
        searchInput = (EditText) findContentView(R.id.et_search_input);
        districtFilter = (TextView) findContentView(R.id.tv_district_filter);

        coordinatorLayout = (CoordinatorLayout) view.findViewById(R.id.view_home);
        toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        scrollView = (NestedScrollView) view.findViewById(R.id.nestedScrollView);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.layout_title_header);
        specialSaleLayout = (LinearLayout) view.findViewById(R.id.layout_special_sale);
        horizontalScrollView = (HorizontalScrollView) view.findViewById(R.id.horizontalScrollView);
        toTopButton = (ImageButton) view.findViewById(R.id.ib_to_top);
        hotTitle = (TextView) view.findViewById(R.id.tv_hot_title);
        hotTime = (TextView) view.findViewById(R.id.tv_hot_time);
        hotBottom = (TextView) view.findViewById(R.id.tv_hot_bottom);
        recommendImage = (ImageView) view.findViewById(R.id.iv_recommend);
        priceLayout = (RelativeLayout) view.findViewById(R.id.rl_price);
        priceText = (TextView) view.findViewById(R.id.tv_price);
        forumListLayout = (LinearLayout) view.findViewById(R.id.ll_forum_list);
        forumListLayout2 = (LinearLayout) view.findViewById(R.id.ll_forum_list2);
        headerTitle = (TextView) view.findViewById(R.id.tv_header_title);
        headerDesc = (TextView) view.findViewById(R.id.tv_header_dec);
        changeImage = (ImageView) view.findViewById(R.id.iv_change);
        filterText = (TextView) view.findViewById(R.id.tv_filter);
        filterLayout = (RelativeLayout) view.findViewById(R.id.rl_filter);
        hotSaleTopLayout = (RelativeLayout) view.findViewById(R.id.layout_hot_sale_top);
        headerDesc2 = (TextView) view.findViewById(R.id.tv_header_dec_2);
        headerTitle2 = (TextView) view.findViewById(R.id.tv_header_title_2);
        changeImage2 = (ImageView) view.findViewById(R.id.iv_change_2);
        filterLayout2 = (RelativeLayout) view.findViewById(R.id.rl_filter_2);

        productRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_product);
        noDataView = (LinearLayout) view.findViewById(R.id.view_no_data);

        // initAdapter hands this list object to the adapter, so it must exist before that call.
        productList = new ArrayList<>();

        bindListeners();

        initAdapter();
    }

    private void bindListeners() {

        backButton.setOnClickListener(this);
        searchInput.setOnClickListener(this);
        districtFilter.setOnClickListener(this);
        toTopButton.setOnClickListener(this);
        changeImage.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        changeImage2.setOnClickListener(this);
        filterLayout2.setOnClickListener(this);

        // A single listener drives paging, the back-to-top button, the sticky hot-sale bar and the
        // shrinking icon row.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView nestedScrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {

                // The child's height minus the viewport height is the largest possible scrollY, so
                // equality means the bottom was reached. A new page is asked for only when the
                // server has not sent -1 and a first response exists for buildUpload to read.
                if (scrollY == nestedScrollView.getChildAt(0).getMeasuredHeight() - nestedScrollView.getMeasuredHeight()) {
                    if (offset != -1 && homeTab != null) {
                        // Passing -1 and -1 keeps every current selection and the price range, so
                        // the next page matches the filters of the visible one.
                        loadData(buildUpload(-1, -1));
                    }
                }

                // The back-to-top button appears after 700 px of scrolling.
                if (scrollY > 700) {
                    toTopButton.setVisibility(View.VISIBLE);
                    toTopButton.setFocusable(true);
                } else {
                    toTopButton.setVisibility(View.GONE);
                }

                // Once scrolling passes the hot-sale card's height, its top layout is shown.
                if (scrollY >= specialSaleLayout.getHeight()) {
                    hotSaleTopLayout.setVisibility(View.VISIBLE);
                } else {
                    hotSaleTopLayout.setVisibility(View.GONE);
                }


                // startPoint marks where the icon animation begins and endPoint lies one hot-sale
                // card height further. With an app bar of 500, a scroll row of 200 and a toolbar
                // of 150, startPoint is 150; a 400 px card puts endPoint at 550.
                int startPoint = appBarLayout.getHeight() - horizontalScrollView.getHeight() - toolbar.getHeight();
                int endPoint = appBarLayout.getHeight() + specialSaleLayout.getHeight() - horizontalScrollView.getHeight() - toolbar.getHeight();

                double itemWidthDistance = normalItemWidth - compactItemWidth;
                // Shrinkage grows in step with scrollY relative to the card height. With widths
                // 260 and 206, a 400 px card and scrollY 200, the ratio is 0.5, the distance is 27
                // and the icons become 233 px wide.
                double currentDistance = itemWidthDistance * ((double) scrollY / specialSaleLayout.getHeight());
                // Between the two points the icons take the interpolated width, and past endPoint
                // they stay at the compact width. Above startPoint nothing changes, so the icons
                // keep the width they had last.
                if (scrollY >= startPoint && scrollY < endPoint) {
                    Log.i("JiangpinHomeFragment", "开始");
                    updateHeaderLayout((int) (normalItemWidth - currentDistance), (double) scrollY / specialSaleLayout.getHeight());
                } else if (scrollY >= endPoint) {
                    Log.i("JiangpinHomeFragment", "结束");
                    updateHeaderLayout(((int) compactItemWidth), (double) scrollY / specialSaleLayout.getHeight());
                }
            }
        });
    }

    /**
     * Activity运行在后台的时候, 我们可能改变了区域, 在这里做一下判断
     */
    @Override
    public void onResume() {
        super.onResume();
        // onLoad runs the same check.
        reloadIfRegionChanged();
    }

    /**
     * Reloads from the first page when the saved region id is set and differs from regionId.
     */
    private void reloadIfRegionChanged() {
        // 如果首页数据中区域Id和本地不一致
        String locationId = LocationHelper.getLocation().location_id;
        if (!TextUtils.isEmpty(locationId) && !locationId.equals(regionId)) {
            // bindTabData saves the server's current region, so after a successful reload the ids
            // match and the next resume does not reload again.
            regionId = locationId;
            offset = 0;
            loadData(null);
        }
    }

    @Override
    public void onClick(View view) {

        // Both change icons and both filter layouts are handled alike, so the mirrored header
        // controls act the same as the originals.
        switch (view.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.et_search_input:
                BorrowFilterSearchActivity.start((Context) getActivity());
                break;
            case R.id.iv_change:
                toggleLayoutMode();
                break;
            case R.id.iv_change_2:
                toggleLayoutMode();
                break;
            case R.id.tv_district_filter:
                showDistrictPopup();
                break;
            case R.id.rl_filter:
                showFilterPopup();
                break;
            case R.id.rl_filter_2:
                showFilterPopup();
                break;
            case R.id.ib_to_top:
                // Also expands the app bar, so the whole header shows again along with the top of
                // the content.
                scrollView.smoothScrollTo(0, 0);
                appBarLayout.setExpanded(true);
                break;

        }

    }


    /**
     * Posts one request and renders the answer through bindTabData. Callers set offset before
     * calling, since the field is read here.
     */
    private void loadData(BorrowHomeTabUpload upload) {
        String url = UrlConstants.dsIndexMain;

        // A page asked with no filter drops the price range too, so the next pages match it.
        if (upload == null) {
            upload = new BorrowHomeTabUpload();
            priceRange = new int[]{-1, -1};
        }

        // At -1 the upload keeps the offset it was built with.
        if (offset != -1) upload.offset = offset;

        // The region is sent only when regionId differs from its starting value.
        if (!TextUtils.equals("00000000-0000-0000-0000-000000000000", regionId)) {
            upload.warehouse_region_parent_id = regionId;
        }

        // Lets ExceptionCallback parse the body as BaseResponseBean<BorrowHomeTab>, which
        // onSuccess then casts.
        Type dataType = new TypeToken<BaseResponseBean<BorrowHomeTab>>() {
        }.getType();

        // The upload is wrapped in an ActionRequest before it is serialized to JSON.
        String json = new Gson().toJson(new ActionRequest(upload));

        HttpRequests.postUrl(
                getActivity(),
                url,
                json,
                new ExceptionCallback(dataType) {

                    @Override
                    public void onSuccess(Object response, Call call, Response response1) {
                        handleSuccess((BaseResponseBean<BorrowHomeTab>) response, call, response1);
                    }

                    public void handleSuccess(BaseResponseBean<BorrowHomeTab> responseBean,
                                              Call call, Response response) {
                        Log.i("JiangpinHomeFragment", "示例商品首页：" + new Gson().toJson(responseBean.data));
                        // A response without data leaves homeTab, offset and every section
                        // untouched.
                        if (responseBean.data != null) {
                            bindTabData(responseBean.data);
                        }
                    }

                    @Override
                    public void onDataOrNetError(ApiException error) {
                        // Errors are only shown as a toast. offset and the shown list stay as they
                        // were, so once homeTab is set, a later scroll that reaches the bottom
                        // asks for the same page again.
                        ToastUtils.show(error.getError().getMessage());
                    }
                });
    }


    /**
     * Keeps the response in homeTab for buildUpload and fills most sections only when the server
     * sent them, so a missing part leaves the old content on screen.
     */
    private void bindTabData(BorrowHomeTab data) {
        homeTab = data;
        List<BorrowHomeTab.ProductForumListBean> tempForumList = data.product_forum_list;//  产品专区列表
        BorrowHomeTab.HotSaleProductForumBean hotSaleProductForum = data.hot_sale_product_forum;
        //热销专区也追加到专区列表末尾
        if (tempForumList != null) {
            // forumList and tempForumList are the same list object, so the hot-sale entry appended
            // below also reaches bindForumIcons and becomes the last icon when it has an image.
            forumList = tempForumList;
            if (hotSaleProductForum != null) {
                // Only the id, name, description and image are copied into the forum entry.
                BorrowHomeTab.ProductForumListBean bean = new BorrowHomeTab.ProductForumListBean();
                bean.forum_id = hotSaleProductForum.forum_id;
                bean.name = hotSaleProductForum.name;
                bean.desc = hotSaleProductForum.desc;
                bean.image_url = hotSaleProductForum.image_url;
                forumList.add(bean);
            }
        }

        if (tempForumList != null) bindForumIcons(tempForumList);

        //热销专区数据
        if (hotSaleProductForum != null) {
            hotTitle.setText(hotSaleProductForum.name);
            hotBottom.setText(hotSaleProductForum.desc);
            setHtmlText(hotTime, hotSaleProductForum.start_sale_time);
            if (hotSaleProductForum.product_info != null) {//产品信息
                ImageHelper.loadSlimImage(context, recommendImage, hotSaleProductForum.product_info.show_image_url, 333, 333, true, 0);
            }
            String sale_price_string = hotSaleProductForum.product_info != null
                    ? hotSaleProductForum.product_info.sale_price_string : null;//销售价钱
            if (TextUtils.isEmpty(sale_price_string)) {//如果价钱为空的话，就隐藏
                priceText.setVisibility(View.GONE);
                priceLayout.setVisibility(View.GONE);
            } else {
                priceLayout.setVisibility(View.VISIBLE);
                priceText.setVisibility(View.VISIBLE);
                priceText.setText(sale_price_string);
            }
            // The card opens the hot-sale forum through forumClickListener only when an id came
            // with it.
            if (!TextUtils.isEmpty(hotSaleProductForum.forum_id)) {
                specialSaleLayout.setTag(R.id.jiangpin_forum_tag, hotSaleProductForum.forum_id);
                specialSaleLayout.setOnClickListener(forumClickListener);
            }
        }

        BorrowHomeTab.CurrentProductForumBean currentProductForum = data.current_product_forum;//当前板块
        if (currentProductForum != null) {
            // Both header copies get the same title and description.
            setHtmlText(headerTitle, currentProductForum.display_name);
            headerDesc.setText(currentProductForum.desc);
            setHtmlText(headerTitle2, currentProductForum.display_name);
            headerDesc2.setText(currentProductForum.desc);
        }

        regionList = data.warehouse_region_parent_list; //区域列表
        currentRegion = data.current_warehouse_region_parent; //当前区域

        if (currentRegion != null) {
            districtFilter.setText(TextUtils.isEmpty(currentRegion.name) ? "区域选择" : currentRegion.name);
            // reloadIfRegionChanged later compares this saved region with regionId.
            LocationHelper.saveLocation(LocalLocationSaveBean.createLocalLocationSaveBean(currentRegion.region_parent_id, currentRegion.name));
        }

        // The region popup is rebuilt, with the server's current region marked, each time a
        // non-empty list arrives.
        if (regionList != null && regionList.size() > 0) {
            showRegionPopup(currentRegion, regionList); //服务器给的默认选中的地址
        }

        BorrowHomeTab.ResponseFilterListBean responseFilterList = data.response_filter_list;
        if (responseFilterList != null) {
            filterTitle = responseFilterList.title; //筛选弹出框的标题
            filters = responseFilterList.filters; //筛选的列表信息
        }

        // A filter panel that already exists gets the new filter state, so its selections follow
        // the server's answer.
        if (filterPopup != null && filters != null) {
            filterPopup.setFilters(filters);
        }


        BorrowHomeTab.ProductListBean productsBean = data.product_list;
        if (productsBean != null) {//产品列表
            // clear() acts on the previous list object before the field is pointed at the server's
            // result list, or at an empty list when the server sent none.
            productList.clear();
            productList = productsBean.result != null ? productsBean.result : new ArrayList<BorrowHomeTab.ProductListBean.ResultBean>();
            // Server's offset for the next request. It shadows the field, which still holds the
            // offset this page was asked for with.
            int offset = productsBean.offset;//偏移量
            if (productList.size() > 0) {

                // A field value of 0 means this page answers a first-page request, so the list is
                // set through the two-argument form; later pages use the one-argument form.
                if (this.offset == 0) {
                    adapter.setData(productList, 1);
                    // A returned -1 shows the footer's loading state; any other value shows its
                    // content state.
                    if (offset == -1) {
                        adapter.getLoadMoreHelper().showLoading();
                    } else {
                        ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                    }

                } else {
                    adapter.setData(productList);
                    if (offset == -1) {//没有更多的数据了
                        adapter.getLoadMoreHelper().showLoading();
                    } else {
                        ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                    }
                }

                adapter.getLoadMoreHelper().loadNextPage();
                productRecyclerView.setVisibility(View.VISIBLE);
                noDataView.setVisibility(View.GONE);

            } else {

                // An empty first page hides the footer. An empty later page shows the loading
                // state when the server sent -1 and offers a retry otherwise. Only on a first page
                // does the empty view replace the list.
                if (this.offset == 0) {
                    adapter.setData(productList, 1);
                    adapter.getLoadMoreHelper().hideView();
                    productRecyclerView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    if (offset == -1) {
                        adapter.getLoadMoreHelper().showLoading();
                    } else {
                        adapter.getLoadMoreHelper().retryLoad();
                    }
                }
            }

            // Stored last so the branches above still see the request's offset; the next bottom
            // scroll or loadData call uses the server's value.
            this.offset = offset;
        }
    }


    /**
     * Wraps each region for the pull-down list, marks the current one and replaces the old popup
     * with a new one.
     */
    private void showRegionPopup(BorrowHomeTab.WarehouseRegionParentListBean currentRegion, List<BorrowHomeTab.WarehouseRegionParentListBean> regionList) {
        ArrayList<PullDownListDataBean> districtlist = new ArrayList<PullDownListDataBean>();
        for (BorrowHomeTab.WarehouseRegionParentListBean districtitem : regionList) {
            // Only the entry whose id matches the current region gets is_selected = 1; the others
            // keep the value the server sent.
            if (districtitem.region_parent_id.equals(currentRegion.region_parent_id)) {//把默认的地址设置为选中
                districtitem.is_selected = 1;
            }
            districtlist.add(new PullDownListDataBean(districtitem));
        }
        if (areaPopup != null) {
            areaPopup = null;
        }
        areaPopup = PullDownPopup.createLocationPopup(getActivity(),
                R.drawable.factory_area_background, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, districtlist, new PullDownPopup.PullDownClickListener() {
                    @Override
                    public void onClick(PullDownListDataBean bean) {
                        // A choice dismisses the popup, switches regionId and reloads from the
                        // first page without filters; the answer then saves that region locally.
                        areaPopup.dismiss();
                        regionId = bean.content_id;
                        offset = 0;
                        loadData(null);
                    }
                });

    }


    /**
     * 更新顶部icon
     */
    private void bindForumIcons(List<BorrowHomeTab.ProductForumListBean> tempForumList) {

        // With five or fewer icons the row fits, so horizontal scrolling is turned off through a
        // touch listener that consumes every touch.
        if (tempForumList.size() <= 5) {
            setHorizontalScrollEnabled(false);
        }

        // Old icons are removed so each response rebuilds the row.
        forumListLayout.removeAllViews();

        for (int i = 0; i < tempForumList.size(); i++) {

            // Entries without an image get no icon, so child indexes match list indexes only when
            // every entry has one.
            if (!TextUtils.isEmpty(tempForumList.get(i).image_url)) {

                RoundedImageView forumIcon = new RoundedImageView(getActivity());
                forumIcon.setCornerRadius(8);
                forumIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (!TextUtils.isEmpty(tempForumList.get(i).forum_id)) {
                    forumIcon.setTag(R.id.jiangpin_forum_tag, tempForumList.get(i).forum_id);
                    forumIcon.setOnClickListener(forumClickListener);
                }
                // Icons are 50 dp tall; their width depends on the count.
                LinearLayout.LayoutParams iconLP = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ScreenUtils.dp2px(getContext(), 50));

                // Fewer than five icons take a fixed 70 dp. Five or more take the four-per-screen
                // width that normalItemWidth also uses, for example 260 px on a 1090 px screen
                // with 10 px spacing.
                if (tempForumList.size() < 5) {
                    iconLP.width = ScreenUtils.dp2px(getContext(), 70);
                } else if (tempForumList.size() >= 5) {
                    iconLP.width = (ScreenUtils.getScreenWidth(getActivity()) - spacing * 5) / 4;
                }

                // Every icon gets a left gap and the last one also gets a right gap, so n icons
                // have n + 1 gaps.
                iconLP.leftMargin = spacing;
                if (i == tempForumList.size() - 1) {//设置右边的间距
                    iconLP.rightMargin = spacing;
                }

                forumIcon.setLayoutParams(iconLP);

                // The list index is passed so the bitmap is cached under the key that
                // updateHeaderLayout later reads by child index.
                loadForumImage(tempForumList.get(i).image_url, i, forumIcon);

                forumListLayout.addView(forumIcon);
            }
        }
    }

    /**
     * Loads the image as a Bitmap rather than straight into the view, so it can be kept in
     * bitmapCache and set again while resizing.
     */
    private void loadForumImage(String imageUrl, final int index, final ImageView imageView) {
        Glide.with(getActivity())
                .asBitmap()
                .load(imageUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> glideAnimation) {
                        bitmapCache.put(index, resource);
                        imageView.setImageBitmap(resource);
                    }
                });
    }

    /**
     * Bitmaps keyed by forum index; updateHeaderLayout sets them again only when the cache holds
     * as many entries as forumList.
     */
    SparseArray<Bitmap> bitmapCache = new SparseArray<Bitmap>();

    /**
     * 更新布局
     */
    private void updateHeaderLayout(int value, double offsetY) {

        int forumCount = forumListLayout.getChildCount();
        for (int i = 0; i < forumCount; i++) {

            ImageView imageView = (ImageView) forumListLayout.getChildAt(i);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            layoutParams.width = value;
            imageView.setLayoutParams(layoutParams);

            // The last icon fades in as the hot-sale card fades out, and the two alphas add up to
            // 1; at a ratio of 0.5 both are half transparent.
            if (i == forumCount - 1) {
                imageView.setAlpha((float) offsetY);
                specialSaleLayout.setAlpha((float) (1.0 - offsetY));
            }

            // 图片全部缓存后，在特定宽度时重新设置图片
            if (bitmapCache.size() == forumList.size()) {
                double itemWidthDistance = normalItemWidth - compactItemWidth;

                // Splits the width range into ten steps. With 260 and 206 the step is (int)(54 /
                // 10) = 5, so the bitmap is set again at widths 206, 211 and so on up to 251, and
                // at 260; a width such as 233 matches none of them.
                int tempvalue = (int) (itemWidthDistance / 10);

                if (value == compactItemWidth + tempvalue * 0) {
                    imageView.setImageBitmap(bitmapCache.get(i));
                } else if (value == compactItemWidth + tempvalue * 1) {
                    imageView.setImageBitmap(bitmapCache.get(i));
                } else if (value == compactItemWidth + tempvalue * 2) {
                    imageView.setImageBitmap(bitmapCache.get(i));
                } else if (value == compactItemWidth + tempvalue * 3) {
                    imageView.setImageBitmap(bitmapCache.get(i));
                } else if (value == compactItemWidth + tempvalue * 4) {
                    imageView.setImageBitmap(bitmapCache.get(i));
                } else if (value == compactItemWidth + tempvalue * 5) {
                    imageView.setImageBitmap(bitmapCache.get(i));
                } else if (value == compactItemWidth + tempvalue * 6) {
                    imageView.setImageBitmap(bitmapCache.get(i));
                } else if (value == compactItemWidth + tempvalue * 7) {
                    imageView.setImageBitmap(bitmapCache.get(i));
                } else if (value == compactItemWidth + tempvalue * 8) {
                    imageView.setImageBitmap(bitmapCache.get(i));
                } else if (value == compactItemWidth + tempvalue * 9) {
                    imageView.setImageBitmap(bitmapCache.get(i));
                } else if (value == normalItemWidth) {
                    imageView.setImageBitmap(bitmapCache.get(i));
                }
                // Schedules a redraw of the icon after its size change.
                imageView.postInvalidate();
            }
        }
    }


    /**
     * Starts with a two-column grid and a spacing decoration, and keeps both objects so
     * toggleLayoutMode can restore them.
     */
    private void initAdapter() {
        gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setSmoothScrollbarEnabled(true);
        gridLayoutManager.setAutoMeasureEnabled(true);
        productRecyclerView.setLayoutManager(gridLayoutManager);
        productRecyclerView.setItemAnimator(new DefaultItemAnimator());
        productRecyclerView.setHasFixedSize(true);
        // With nested scrolling off, the list does not scroll on its own inside the
        // NestedScrollView.
        productRecyclerView.setNestedScrollingEnabled(false);
        spacingDecoration = new GridSpacingItemDecoration(2, 20, false);
        productRecyclerView.addItemDecoration(spacingDecoration);
        // The adapter receives the initial productList object; later pages reach it through
        // setData.
        adapter = new BorrowSaleHomeAdapter(productRecyclerView, productList, getActivity());
        productRecyclerView.setAdapter(adapter);
    }


    /**
     * 切换布局方式
     */
    private void toggleLayoutMode() {
        // Compact mode uses a single-column LinearLayoutManager without the grid spacing; the
        // decoration is removed when entering compact mode and added back when leaving it.
        if (adapter.isCompactMode()) {//是不是紧凑模式
            adapter.setCompactMode(false);
            productRecyclerView.addItemDecoration(spacingDecoration);
            productRecyclerView.setLayoutManager(gridLayoutManager);
            changeImage.setImageResource(R.mipmap.icon_borrow_change_adapter);
            changeImage2.setImageResource(R.mipmap.icon_borrow_change_adapter);
        } else {
            adapter.setCompactMode(true);
            // Created on the first switch to compact mode and reused afterwards.
            if (linearLayoutManager == null) {
                linearLayoutManager = new LinearLayoutManager(getActivity());
            }
            productRecyclerView.removeItemDecoration(spacingDecoration);
            productRecyclerView.setLayoutManager(linearLayoutManager);
            changeImage.setImageResource(R.mipmap.icon_borrow_change_adapter_2);
            changeImage2.setImageResource(R.mipmap.icon_borrow_change_adapter_2);
        }
        // Setting the adapter again rebinds the rows for the new layout, and the list returns to
        // its first position.
        productRecyclerView.setAdapter(adapter);
        productRecyclerView.scrollToPosition(0);
    }

    /**
     * 显示区域的popup
     */
    private void showDistrictPopup() {
        // Nothing is shown until a response with regions has built the popup.
        if (areaPopup != null) {
            areaPopup.showAsDropDown(districtFilter, 2, 4,
                    -ScreenUtils.dp2px(getActivity(), 15),
                    -ScreenUtils.dp2px(getActivity(), 8));
        }
    }


    /**
     * 显示分类popup
     */
    private void showFilterPopup() {
        // A new panel is built each time from the latest title and filters.
        if (filterPopup != null) {
            filterPopup = null;
        }
        filterPopup = new FilterPopupWindow(getActivity(), filterTitle, filters);
        filterPopup.setCallback(new FilterPopupWindow.FilterCallback() {
            @Override
            public void onItemSelected(int parentClickPosition, int childClickPosition) {
                // A tap toggles that term through buildUpload and reloads from the first page;
                // priceRange is kept because the upload is not null.
                BorrowHomeTabUpload upload = buildUpload(parentClickPosition, childClickPosition);
                offset = 0;
                loadData(upload);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onReset() {
                // Reset clears the price range and sends a request with no ordering or filter
                // entries.
                offset = 0;
                priceRange[0] = -1;
                priceRange[1] = -1;
                loadData(null);
            }

            @Override
            public void onOkClick(boolean enable, int[] range) {
                filterPopup.dismiss();
                // Only an enabled confirmation stores the new range and reloads from the first
                // page with the current selections.
                if (enable) {
                    offset = 0;
                    priceRange = range;
                    BorrowHomeTabUpload upload = buildUpload(-1, -1);
                    loadData(upload);
                }
            }
        });
        // Shown at the right edge over the coordinator layout, with the background dimmed until
        // the panel is dismissed.
        filterPopup.showAtLocation(coordinatorLayout, Gravity.RIGHT, 0, 0);
        filterPopup.dimBackground(true);
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                filterPopup.dimBackground(false);
            }
        });
    }


    /**
     * Builds a request from the last response's ordering and filter selections and toggles the
     * term at (parentClickPosition, childClickPosition); -1 for both keeps every selection as it
     * is. homeTab and its filter list must be non-null, since both are read without checks.
     */
    public BorrowHomeTabUpload buildUpload(int parentClickPosition, int childClickPosition) {
        BorrowHomeTabUpload upload = new BorrowHomeTabUpload();
        //排序规则id
        if (homeTab.current_ordering_rule != null && !TextUtils.isEmpty(homeTab.current_ordering_rule.id)) {
            upload.ordering_rule.add(homeTab.current_ordering_rule.id);
        }
        if (upload.ordering_rule != null) {
            if (upload.ordering_rule.size() == 0) {
                if (homeTab.newly_switch != null && homeTab.newly_switch.is_selected == 1) {
                    upload.ordering_rule.add(homeTab.newly_switch.id);
                } else if (homeTab.sales_volume_switch != null && homeTab.sales_volume_switch.is_selected == 1) {
                    upload.ordering_rule.add(homeTab.sales_volume_switch.id);
                }
            }
        }

        for (int i = 0; i < homeTab.response_filter_list.filters.size(); i++) {
            BorrowHomeTab.ResponseFilterListBean.FiltersBean filter = homeTab.response_filter_list.filters.get(i);
            //价格区间
            if (filter.is_price_range == 1) {

                if (priceRange != null) {
                    BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean priceItem = new BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean();
                    List<BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean> priceList = new ArrayList<>();
                    priceItem.start_at = priceRange[0];
                    priceItem.end_at = priceRange[1];
                    // The term is skipped only when both bounds are 0, so the cleared {-1, -1}
                    // still yields a term with -1 and -1.
                    if (priceItem.start_at != 0 || priceItem.end_at != 0) {
                        priceList.add(priceItem);
                        upload.filter_list.put(filter.filter_key, priceList);
                    }

                }
            } else {
                if (filter.filter_constraint_term != null) {
                    if (filter.filter_constraint_term.size() > 0) {
                        for (int j = 0; j < filter.filter_constraint_term.size(); j++) {
                            // temp holds at most one term per pass; terms of the same group are
                            // merged under filter_key below.
                            List<BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean> temp = new ArrayList<>();

                            boolean allowCancel = filter.allow_cancel == 1;
                            boolean allowMultiple = filter.allow_multiple == 1;

                            BorrowHomeTab.ResponseFilterListBean.FiltersBean.FilterConstraintTermBean childItem = filter.filter_constraint_term.get(j);

                            // A selected term other than the tapped one is kept, except inside the
                            // tapped group, where it stays only if the group allows both multiple
                            // and cancellable choices. Example: in a single-choice group with term
                            // 0 selected, tapping term 1 drops term 0 and adds term 1.
                            if (childItem.is_selected == 1 && !(i == parentClickPosition && j == childClickPosition)) {
                                if (i == parentClickPosition) {
                                    if (allowMultiple) {
                                        if (allowCancel) {
                                            temp.add(childItem);
                                        }
                                    }
                                } else {
                                    temp.add(childItem);
                                }
                            } else if (i == parentClickPosition && j == childClickPosition) {
                                if (childItem.is_selected != 1) {
                                    JsonFormatter.printJson("dev", "childItem.term_id.size():" + childItem.term_id.size());
                                    temp.add(childItem);
                                }
                            }

                            if (temp.size() != 0) {
                                // The first term of a group creates its list and later terms are
                                // appended to it.
                                if (upload.filter_list.containsKey(filter.filter_key)) {
                                    ((List) upload.filter_list.get(filter.filter_key)).addAll(temp);
                                } else {
                                    upload.filter_list.put(filter.filter_key, temp);
                                }
                            }

                        }
                    }
                }
            }

        }

        return upload;
    }

    /**
     * Installs a touch listener that consumes every touch when disabled and passes touches on when
     * enabled.
     */
    private void setHorizontalScrollEnabled(final boolean enabled) {
        horizontalScrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 禁止滚动
                return !enabled;
            }
        });
    }

    @Override
    public void onLoad() {
        reloadIfRegionChanged();
    }

}
