/*
 * Shows one product's sale detail page. setupViews binds views, tabs, click handlers, the image
 * banner and the recommendation grid; initData then calls loadDetail, which posts a JSON request
 * and hands the parsed BorrowSaleDetail to bindDetail to fill every section. After each bind, a
 * delayed pass measures where the info, comment, detail-image and recommendation sections sit in
 * the scroll view, and ScrollListener compares the scroll position with those offsets to highlight
 * tabs, fade the title bar and page in more recommendations. Tab clicks go the other way, through
 * scrollHandler, to scroll to a section. Fields such as amount, selectedDimensionIds, dimensions
 * and offset are shared by the first load, later silent reloads and the SKU screen's results in
 * onActivityResult.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.detail;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.lansarex.common.net.ApiClient;
import com.lansarex.image.ui.ImageDetailActivity;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.helper.image.LoginHelper;
import com.norvarel.lansarex.helper.image.TrendingPopupHelper;
import com.norvarel.lansarex.helper.image.util.MsgUnreadHelper;
import com.norvarel.lansarex.helper.javascript.JsImageBridge;
import com.norvarel.lansarex.helper.service.ShopCartCountFetcher;
import com.norvarel.lansarex.module.callback.ResultCallback;
import com.norvarel.lansarex.module.notice.NoticeBean;
import com.norvarel.lansarex.module.notice.NoticeManager;
import com.norvarel.lansarex.net.bean.borrow_v2.ImageConstant;
import com.norvarel.lansarex.net.bean.borrow_v2.detail.BorrowSaleDetail;
import com.norvarel.lansarex.net.bean.borrow_v2.detail.Sku;
import com.norvarel.lansarex.net.bean.borrow_v2.detail.request.BorrowSaleDetailRequest;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowDetailMessage;
import com.norvarel.lansarex.net.bean.borrowsale.upload.UploadRequestBeans;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.ContactActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.sellingpoint.SellingPointTagAdapter;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.BorrowCommentShortView;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.CountDownView;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.CustomerServicePopup;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.DelTextView;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.InputDialog;
import com.norvarel.lansarex.ui.activity.borrowsale.ShopCartLatesetActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.BorrowDetailLayoutHelper;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.BorrowProductCommentFragment;
import com.norvarel.lansarex.ui.activity.recommend.forward.ImageForwardChooseActivity;
import com.norvarel.lansarex.ui.adapter.borrowsale_v2.BorrowImageAdapter;
import com.norvarel.lansarex.ui.adapter.borrowsale_v2.BorrowSaleRecommendAdapter;
import com.norvarel.lansarex.ui.adapter.borrowsale_v2.ItemClickListener;
import com.norvarel.lansarex.ui.adapter.borrowsale_v2.ProductInfoAdapter;
import com.norvarel.lansarex.ui.adapter.borrowsale_v2.ServiceEnsureTitleAdapter;
import com.norvarel.lansarex.ui.adapter.borrowsale_v2.TipListAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.banner.BGABanner;
import com.norvarel.lansarex.ui.custom.bottomDialog.ShareDialog;
import com.norvarel.lansarex.ui.custom.dot.TopView;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.FlexBoxTagLayout;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.ui.custom.recyclerview.GridSpacingDecoration;
import com.norvarel.lansarex.ui.custom.widget.avatar.IdentityImageView;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.EmailValidator;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ShareUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscriber;

/**
 * Also serves as the platform share callback (onComplete, onError, onCancel), because
 * ShareUtils.share receives this activity as its listener, and as a NoticeManager listener that
 * keeps the unread badges current.
 */
public class BorrowSaleDetailActivity extends NormalBaseActivity
        implements PlatformActionListener, NoticeManager.NoticeListener {

    /**
     * True while the comment fragment covers the scroll view; the back key and the back arrow both
     * check it so they close the fragment instead of finishing the activity.
     */
    private boolean commentFragmentShown = false;
    private TabLayout tabLayout;
    private View tab1View;
    private View tab2View;
    private View tab3View;
    private View tab4View;
    private NestedScrollView scrollView;
    private ImageButton fabButton;
    private FrameLayout topContainer;
    private BGABanner imageBanner;
    private RelativeLayout infoLayout;
    private FrameLayout contentLayout;
    private LinearLayout titleLayout;
    private TextView titleText;
    private TextView pointText;
    private TextView unreadTipText;
    private TextView downloadText;
    private CountDownView countDownView;
    private TextView remainText;
    private DelTextView originalPriceView;
    private TextView purchasePriceText;
    private TextView purchasePriceDescText;
    private LinearLayout purchasePriceLayout;
    private RelativeLayout hotProductLayout;
    private TextView suggestPriceText;
    private ImageView discountImage;
    private TextView interestedText;
    private TextView soldAmountText;
    private TextView addressText;
    private ImageView qrCodeImage;
    private CustomerServicePopup customerServicePopup;
    private RelativeLayout popupBackground;
    private TextView customerServiceText;
    private TextView unreadServiceText;
    private TextView cartText;
    private TextView unreadMsgText;
    private TextView addText;
    private TextView purchaseText;

    private IdentityImageView headerImage;
    private TextView nicknameText;
    private RatingBar starsBar;
    private LinearLayout commentLayout;
    private TextView contentText;
    private TextView footerText;
    private TextView productStateText;
    private View greyFrame;

    WebView productWebView;
    private LinearLayout bottomLayout;

    private TopView topView;
    private FlexBoxTagLayout sellingPointsLayout;

    private RelativeLayout skuSelectLayout;
    private RelativeLayout serviceEnsureLayout;
    private RelativeLayout commentContentLayout;

    /**
     * Scroll offsets of each section's top minus the toolbar height, set 200 ms after every
     * bindDetail. They stay 0 until then, so any scroll before the first measure falls through to
     * the last branch of ScrollListener and selects the recommend tab.
     */
    private int infoTop;
    private int commentTop;
    private int imageTop;
    private int recommendTop;

    /**
     * 1-based id of the tab last selected; setCurrentTab compares against it to skip repeat
     * selections. It starts at TAB_INFO to match initTabs selecting index 0.
     */
    private int currentTab = 1;
    private RecyclerView productImagesRecycler;
    private BorrowImageAdapter productImageAdapter;
    private TextView nameText;
    /**
     * These ids are used both as 1-based tab positions (setCurrentTab subtracts 1) and as
     * Message.what codes for scrollHandler; TAB_RECYCLER_DETAIL has no tab and only re-measures
     * recommendTop.
     */
    private static final int TAB_INFO = 1;
    private static final int TAB_COMMENT = 2;
    private static final int TAB_DETAIL_IMAGES = 3;
    private static final int TAB_RECOMMEND = 4;
    private static final int TAB_RECYCLER_DETAIL = 5;

    /**
     * Overflow menu anchored to pointText: created in setupViews, given unread counts by
     * onNoticeArrived, dismissed and cleared in onDestroy.
     */
    private DropDownPopup dropDownPopup;

    /**
     * readIntentArgs overwrites these defaults with the intent extras, so they become null if an
     * extra is missing. They key the detail, recommend, SKU and resource requests.
     */
    private String productId = "";
    private String regionId = "";
    /**
     * Filled by bindDetail; the QR code image opens QRCodeActivity only when both values are
     * non-empty, so it does nothing before the detail loads.
     */
    private String qrCode = "";
    private String productTitle = "";

    private LinearLayout productInfoLayout;

    /**
     * Refuses an empty product id with a toast and starts nothing. FLAG_ACTIVITY_NEW_TASK lets
     * callers pass a non-Activity Context; the region id is passed on as given, even when empty.
     */
    public static void start(Context context, String productId, String productRegionId) {
        if (TextUtils.isEmpty(productId)) {
            ToastUtils.show("当前产品无法查看详情");
            return;
        }
        Intent i = new Intent(context, BorrowSaleDetailActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("product_id", productId);
        i.putExtra("region_id", productRegionId);
        context.startActivity(i);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_borrow_product_detail_v2;
    }

    @Override
    protected void initData() {
        loadDetail(false);
    }

    @Override
    protected void setupViews() {
        setThemeSyncEnabled(false);
        setTitleBar(R.id.tv_title, ".", -1);
        setLoadingConfig(R.id.rl_content, "正在加载产品详情");
        initStateWidget(R.id.widget_state);

        // findViews has to run first: readIntentArgs is independent, but initTabs,
        // bindClickListeners and everything after dereference the view fields it assigns.
        findViews();
        readIntentArgs();
        initTabs();
        bindClickListeners();

        // Menu item type 4 calls forwardContent(true), which goes to the share dialog rather than
        // to the image-forward dialog used by the forward button.
        dropDownPopup = TrendingPopupHelper.showMinePopup(this, 1, new TrendingPopupHelper.OnOperationItemClickListener() {
            @Override
            public void onClick(int type) {
                if (type == 4) {
                    forwardContent(true);
                }
            }
        });
        fabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the top and hides the button; ScrollListener would also hide it once
                // scrollY drops below 800.
                scrollView.fling(0);
                scrollView.smoothScrollTo(0, 0);
                setFabVisible(false);
            }
        });
        // The lists start empty so later code can use them before any data arrives;
        // selectedDimensionIds in particular must be non-null because bindDetail calls clear on
        // it. bindDetail replaces most of the others with server lists, which may be null.
        selectedDimensionIds = new ArrayList<>();
        imageUrls = new ArrayList<>();
        sellingPoints = new ArrayList<>();
        commitmentTitles = new ArrayList<>();
        productAttributes = new ArrayList<>();
        detailImages = new ArrayList<>();
        recommendList = new ArrayList<>();
        dimensions = new ArrayList<>();
        // The adapter is created over the still-empty recommendList; appendRecommend later sets
        // its data on each load and page.
        setupRecommendList(recommendList);
        scrollView.setOnScrollChangeListener(new ScrollListener());
        // Fetches the cart badge once here; onResume fetches it again each time the screen returns
        // to the front.
        refreshCartCount();
        // Each banner page opens the full-screen viewer at its own position over productData's
        // image list. bindDetail assigns productData before it calls imageBanner.setData, so
        // pages, and their click handlers, exist only once productData is set.
        imageBanner.setAdapter(new BGABanner.BannerAdapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, final int position) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ImageDetailActivity.startWithExtra(
                                BorrowSaleDetailActivity.this,
                                position,
                                productData.product_base.product_image_url,
                                0,
                                "");
                    }
                });
                itemView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                com.bumptech.glide.request.transition.DrawableCrossFadeFactory animator = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
                // Appends a processing suffix that embeds the screen width in pixels, for example
                // w/1080 on a 1080 px wide screen; the placeholder shows until the cross-fade
                // replaces it.
                Glide.with(BorrowSaleDetailActivity.this)
                        .load(model + "?imageslim|imageView2/2/w/"
                                + ScreenUtils.getScreenWidth(BorrowSaleDetailActivity.this)
                                + "/format/jpg/interlace/1")
                        .apply(new RequestOptions().placeholder(R.drawable
                                .picture_null_icon).dontAnimate())
                        .transition(DrawableTransitionOptions.withCrossFade(animator))
                        .into(itemView);
            }
        });
        // Applies the cached notice at once so the unread badge and menu count are right before
        // the next notice arrives.
        onNoticeArrived(NoticeManager.getCachedBean());
    }

    private void readIntentArgs() {
        Intent intent = getIntent();
        // getStringExtra returns null for a missing extra, so these may be null if the activity
        // was started without start().
        productId = intent.getStringExtra("product_id");
        regionId = intent.getStringExtra("region_id");
    }

    /**
     * Binds every view field from the layout; no view is filled with data here except the source
     * name, which is cleared.
     */
    private void findViews() {
        forwardLayout = (RelativeLayout) findViewById(R.id.rl_forward);
        contentLayout = (FrameLayout) findViewById(R.id.ll_content);
        titleLayout = (LinearLayout) findViewById(R.id.ll_title);
        titleText = (TextView) findViewById(R.id.tv_title);
        backImage = (ImageView) findViewById(R.id.iv_back);
        unreadTipText = (TextView) findViewById(R.id.tv_unread_tip);
        pointText = (TextView) findViewById(R.id.tv_point);
        tabLayout = (TabLayout) findViewById(R.id.tab);
        tab1View = findViewById(R.id.tab1);
        tab2View = findViewById(R.id.tab2);
        tab3View = findViewById(R.id.tab3);
        tab4View = findViewById(R.id.tab4);
        scrollView = (NestedScrollView) findViewById(R.id.scrollView);
        fabButton = (ImageButton) findViewById(R.id.fab_borrowsale_detail);
        topContainer = (FrameLayout) findViewById(R.id.ll_top);
        imageBanner = (BGABanner) findViewById(R.id.bg_imgs);
        infoLayout = (RelativeLayout) findViewById(R.id.rl_info);
        ((TextView) findViewById(R.id.tv_source_name)).setText("");
        downloadText = (TextView) findViewById(R.id.tv_source_download);
        remainText = (TextView) findViewById(R.id.tv_remain_text);
        countDownView = (CountDownView) findViewById(R.id.tv_remain_time);
        hotProductLayout = (RelativeLayout) findViewById(R.id.rl_hot_product);
        hotPriceUnitText = (TextView) findViewById(R.id.tv_hot_price_unit);
        hotPriceText = (TextView) findViewById(R.id.tv_hot_price);
        remainTagText = (TextView) findViewById(R.id.tv_remain_tag);
        preSaleLayout = (LinearLayout) findViewById(R.id.ll_pre_sale);
        preSaleText = (TextView) findViewById(R.id.tv_pre_sale);
        nameText = (TextView) findViewById(R.id.tv_name);
        purchasePriceLayout = (LinearLayout) findViewById(R.id.ll_purchase_price);
        purchasePriceDescText = (TextView) findViewById(R.id.tv_purchase_price_desc);
        purchasePriceText = (TextView) findViewById(R.id.tv_purchase_price);
        originalPriceView = (DelTextView) findViewById(R.id.dtv_purchase_price_desc);
        suggestPriceText = (TextView) findViewById(R.id.tv_suggest_price_desc);
        discountImage = (ImageView) findViewById(R.id.iv_discount);
        qrCodeImage = (ImageView) findViewById(R.id.iv_borrow_product_qrcode);
        interestedText = (TextView) findViewById(R.id.tv_interested_person);
        soldAmountText = (TextView) findViewById(R.id.tv_sold_amount);
        addressText = (TextView) findViewById(R.id.tv_product_address);
        skuSelectLayout = (RelativeLayout) findViewById(R.id.rl_sku_select);
        skuSelectedText = (TextView) findViewById(R.id.tv_sku_selected);
        serviceEnsureLayout = (RelativeLayout) findViewById(R.id.rl_service_ensure);
        serviceEnsureRecycler = (RecyclerView) findViewById(R.id.rv_service_ensure_title);
        tipsRecycler = (RecyclerView) findViewById(R.id.rv_tips);
        productInfoRecycler = (RecyclerView) findViewById(R.id.rv_product_info);
        productInfoLayout = (LinearLayout) findViewById(R.id.ll_productInfo);
        fragmentContainer = (RelativeLayout) findViewById(R.id.rl_fragment);
        commentLayout = (LinearLayout) findViewById(R.id.ll_comment);
        commentAllLayout = (LinearLayout) findViewById(R.id.ll_comment_all);
        commentEmptyText = (TextView) findViewById(R.id.tv_comment_empty);
        commentContentLayout = (RelativeLayout) findViewById(R.id.rl_comment_content);
        commentShortView = (BorrowCommentShortView) findViewById(R.id.tcv_borrowsale_comment);
        headerImage = (IdentityImageView) findViewById(R.id.iv_header);
        nicknameText = (TextView) findViewById(R.id.tv_nickname);
        starsBar = (RatingBar) findViewById(R.id.rb_stars);
        contentText = (TextView) findViewById(R.id.tv_content);
        productImagesLayout = (LinearLayout) findViewById(R.id.ll_product_images);
        productImagesRecycler = (RecyclerView) findViewById(R.id.rv_product_imgs);
        recommendHeader = (LinearLayout) findViewById(R.id.header_recommend);
        recommendRecycler = (RecyclerView) findViewById(R.id.rv_recommend);
        footerText = (TextView) findViewById(R.id.tv_footer);
        productStateText = (TextView) findViewById(R.id.tv_product_state);
        greyFrame = findViewById(R.id.view_frame_grey);
        popupBackground = (RelativeLayout) findViewById(R.id.view_bg_pop_costomerservice);
        customerServiceText = (TextView) findViewById(R.id.tv_customer_service);
        unreadServiceText = (TextView) findViewById(R.id.tv_unread_service_msg);
        cartText = (TextView) findViewById(R.id.tv_car);
        unreadMsgText = (TextView) findViewById(R.id.tv_unread_msg);
        addText = (TextView) findViewById(R.id.tv_add);
        unreadMsgText = (TextView) findViewById(R.id.tv_unread_msg);
        purchaseText = (TextView) findViewById(R.id.tv_purchase);
        bottomLayout = (LinearLayout) findViewById(R.id.rl_bottom);
        // Overlay that showPointAnimation uses to fly a dot toward the cart.
        topView = TopView.create(this);
        sellingPointsLayout = (FlexBoxTagLayout) findViewById(R.id.fb_selling_points);
        // Sets the picture container's height to the screen width so the banner area is square,
        // e.g. 1080 by 1080 px.
        findViewById(R.id.rl_pic).getLayoutParams().height = ScreenUtils.getScreenWidth(this);

        // The top button stays hidden until ScrollListener sees scrollY reach 800.
        fabButton.setVisibility(View.GONE);
        productWebView = (WebView) findViewById(R.id.wv_product_imgs);
    }

    /**
     * Adds four blank tabs, one for each of TAB_INFO to TAB_RECOMMEND in order. No tab-selected
     * listener is added; taps arrive on tab1View to tab4View, and the TabLayout only mirrors the
     * current section.
     */
    private void initTabs() {
        tabLayout.addTab(tabLayout.newTab().setText(""));
        tabLayout.addTab(tabLayout.newTab().setText(""));
        tabLayout.addTab(tabLayout.newTab().setText(""));
        tabLayout.addTab(tabLayout.newTab().setText(""));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        if (tabLayout.getTabAt(0) != null) {
            tabLayout.getTabAt(0).select();
        }
    }

    /**
     * One ClickHandler instance serves every clickable view below and switches on the view id.
     */
    private void bindClickListeners() {
        ClickHandler handler = new ClickHandler();
        backImage.setOnClickListener(handler);
        pointText.setOnClickListener(handler);
        tab1View.setOnClickListener(handler);
        tab2View.setOnClickListener(handler);
        tab3View.setOnClickListener(handler);
        tab4View.setOnClickListener(handler);
        qrCodeImage.setOnClickListener(handler);
        skuSelectLayout.setOnClickListener(handler);
        serviceEnsureLayout.setOnClickListener(handler);
        commentLayout.setOnClickListener(handler);
        cartText.setOnClickListener(handler);
        customerServiceText.setOnClickListener(handler);
        popupBackground.setOnClickListener(handler);
        downloadText.setOnClickListener(handler);
        addText.setOnClickListener(handler);
        purchaseText.setOnClickListener(handler);
        productInfoLayout.setOnClickListener(handler);
        forwardLayout.setOnClickListener(handler);

        // Lets a tap on an item inside these lists count as a click on the enclosing row, so it
        // opens the same detail screen as tapping the row.
        bindTouchClick(productInfoLayout, productInfoRecycler);
        bindTouchClick(serviceEnsureLayout, serviceEnsureRecycler);
    }

    /**
     * Builds the request from regionId, the current amount and the recommendation offset with a
     * page size of 20, posts it to the product URL formatted with productId, and binds the parsed
     * response. Successful binds hide the loading view at the end of bindDetail.
     */
    private void loadDetail(boolean silent) {
        if (!silent) {
            setLoadingVisible(true);
        }
        BorrowSaleDetailRequest request = new BorrowSaleDetailRequest();
        // Data is an inner class of the request, so it is created through the request instance.
        BorrowSaleDetailRequest.Data data = request.new Data();
        Gson gson = new GsonBuilder().create();

        data.region_id = regionId;
        // Sends the amount last taken from the server or from SKU selection, so a silent reload
        // keeps the chosen quantity.
        data.amount = amount;

        request.data = data;
        // Sends the offset appendRecommend last stored; after paging, a silent reload therefore
        // asks from that position rather than from 0.
        request.offset = offset;
        request.limit = 20;
        String json = gson.toJson(request);
        // Kept in a field so onDestroy can clear it; loadMoreRecommend uses its own short-lived
        // client instead.
        apiClient = new ApiClient(this);
        apiClient.post(String.format(UrlConstants.dsProductV4, productId),
                json, new Subscriber<String>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        setSubmitEnabled(true);
                        Log.i("DetailActivity", "////////////////// error : " + e);
                    }

                    @Override
                    public void onNext(String response) {
                        Log.i("DetailActivity", "" + response);
                        Gson gson = new Gson();
                        // Keeps the whole response in saleDetail, which the forward button checks
                        // before forwarding; a body that parses but has no data is not bound.
                        saleDetail = gson.fromJson(response, BorrowSaleDetail.class);
                        if (saleDetail != null && saleDetail.data != null) {
                            bindDetail(saleDetail);
                        } else {
                            // 服务端返回错误(无data)：显示网络错误页，可重试
                            setSubmitEnabled(true);
                        }
                    }

                });
    }

    /**
     * Counts of zero or less hide the badge with INVISIBLE, which keeps its layout space; larger
     * counts are shown as is, with no 99+ cap unlike onNoticeArrived.
     */
    private void refreshCartCount() {
        ShopCartCountFetcher.fetchProductCount(this, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                if (result <= 0) {
                    unreadMsgText.setVisibility(View.INVISIBLE);
                } else {
                    unreadMsgText.setVisibility(View.VISIBLE);
                    unreadMsgText.setText(result.toString());
                }
            }

            @Override
            public void onError(String errorMsg) {

            }
        });
    }

    private ApiClient apiClient;

    /**
     * Stops when the server sent offset -1 or when the last appended page held fewer than 20
     * items; for example offset 40 with a last page of 12 items returns without a request.
     * recommendResults is null until the first append, so the first call after loading checks only
     * offset.
     */
    private void loadMoreRecommend() {
        if (offset == -1 || recommendResults != null && recommendResults.size() < 20) {
            return;
        }
        // Despite the names, request holds the inner data object and dataObj is the full body:
        // {"data":{"region_id":...},"offset":...,"limit":20}.
        JSONObject request = new JSONObject();
        JSONObject dataObj = new JSONObject();
        try {
            request.put("region_id", regionId);
            dataObj.put("data", request);
            dataObj.put("offset", offset);
            dataObj.put("limit", 20);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new ApiClient(this).post(String.format(UrlConstants.dsProductRecommendV4, productId),
                dataObj.toString(), new Subscriber<String>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(String response) {
                // A TypeToken is needed because the generic response type cannot be passed as a
                // plain class.
                Type type = new TypeToken<BaseResponseBean<BorrowSaleDetail.Recommend>>() {
                }.getType();
                BaseResponseBean<BorrowSaleDetail.Recommend> recommend
                        = new Gson().fromJson(response, type);
                if (recommend == null || recommend.data == null) {
                    return;
                }
                // A page with no items ends paging the same way appendRecommend does when it
                // reaches the last page.
                if (recommend.data.result != null && recommend.data.result.size() > 0) {
                    appendRecommend(recommend.data.result, recommend.data.offset, true);
                } else {
                    footerText.setText("");
                    recommendAdapter.getPagingHelper().showLoading();
                }
            }
        });
    }

    /**
     * Stores the next offset from the server, then sets the adapter data and refreshes the grid.
     * For paged loads the end is reached when offset is -1 or the page is short, e.g. 15 of 20
     * items; for the first page from bindDetail only offset -1 counts, because its size is not
     * checked and recommendResults is not updated.
     */
    private void appendRecommend(List<BorrowSaleDetail.Recommend.Result> list, int offset,
                                 boolean append) {
        this.offset = offset;
        // 加载更多时追加；详情(重新)加载时替换，否则静默刷新会重复推荐
        recommendAdapter.setData(list, append ? -1 : 1);
        recommendAdapter.notifyDataSetChanged();
        if (append) {
            recommendResults = list;
            if (offset == -1 || recommendResults.size() < 20) {
                // 结束
                footerText.setText("");
                recommendAdapter.getPagingHelper().showLoading();
            }
        } else {
            // offset=-1表示 没有下一页
            if (offset == -1) {
                // 结束
                footerText.setText("");
                recommendAdapter.getPagingHelper().showLoading();
            }
        }
    }

    /**
     * Copies one response into fields and views section by section. It reads product_base,
     * sku_selection, commitment, comments and recommend without null checks, so every successful
     * response has to include them.
     */
    private void bindDetail(BorrowSaleDetail saleDetail) {
        if (saleDetail.data != null) {
            productData = saleDetail.data;
            qrCode = saleDetail.data.product_base.qr_code;
            productTitle = saleDetail.data.product_base.product_title;
            imageUrls = saleDetail.data.product_base.product_image_url;
            imageBanner.setData(imageUrls, null);
            // A value of 0 shows the plain price row; any other value switches to the hot-sale
            // layout with the struck-through price, countdown, hot price and tag.
            final int isHotOn = saleDetail.data.product_base.hot_sale_enabled_v2;
            if (isHotOn == 0) {
                hotProductLayout.setVisibility(View.GONE);
                originalPriceView.setVisibility(View.GONE);
                purchasePriceLayout.setVisibility(View.VISIBLE);
                purchasePriceText.setText(saleDetail.data.product_base.prefix_price + ":  ");
                purchasePriceDescText.setText(saleDetail.data.product_base.product_price);
            } else {
                hotProductLayout.setVisibility(View.VISIBLE);
                purchasePriceLayout.setVisibility(View.GONE);
                originalPriceView.setVisibility(View.VISIBLE);
                originalPriceView.setText(saleDetail.data.product_base.product_price_unit
                        + saleDetail.data.product_base.product_price);

                // 倒计时结束后静默刷新详情
                countDownView.setCountDown(this, saleDetail.data.product_base.time_remaining_v2,
                        new CountDownView.OnFinishListener() {
                            @Override
                            public void onFinish() {
                                // The reload is posted with runOnUiThread so the view updates in
                                // bindDetail run on the main thread, whichever thread calls
                                // onFinish.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadDetail(true);
                                    }
                                });
                            }
                        });
                countDownView.startTimers();

                // Keeps the layout's own text when the server sends no remaining-time label.
                if (!TextUtils.isEmpty(saleDetail.data.product_base.time_remaining_text)) {
                    remainText.setText(saleDetail.data.product_base.time_remaining_text);
                }

                hotPriceUnitText.setText(saleDetail.data.product_base.hot_sale_price_unit_v2);
                hotPriceText.setText(saleDetail.data.product_base.hot_sale_price_v2 + "");
                remainTagText.setText(saleDetail.data.product_base.hot_sale_hint_tag_v2);

                // A pre-sale value of 1 hides both the add and purchase buttons. The plain-price
                // branch above never touches these buttons, so they keep whatever visibility they
                // had.
                if (saleDetail.data.product_base.hot_sale_pre_sale == 1) {
                    // 预售
                    preSaleLayout.setVisibility(View.VISIBLE);
                    preSaleText.setText(saleDetail.data.product_base.hot_sale_pre_sale_hint_text);
                    addText.setVisibility(View.GONE);
                    purchaseText.setVisibility(View.GONE);
                } else {
                    preSaleLayout.setVisibility(View.GONE);
                    addText.setVisibility(View.VISIBLE);
                    purchaseText.setVisibility(View.VISIBLE);
                }
            }

            // The suggested price is shown in both branches, as the price unit followed by the
            // retail price.
            suggestPriceText.setText(saleDetail.data.product_base.product_price_unit
                    + saleDetail.data.product_base.retail_price);

            // A discount_enabled of 0 hides the badge; any other value loads the discount image
            // URL with Glide.
            if (saleDetail.data.product_base.discount_enabled == 0) {
                discountImage.setVisibility(View.GONE);
            } else {
                discountImage.setVisibility(View.VISIBLE);
                Glide.with(this)
                        .load(saleDetail.data.product_base.discount)
                        .into(discountImage);
            }
            nameText.setText(productTitle);
            interestedText.setText(saleDetail.data.product_base.interest_count + "");
            soldAmountText.setText("" + saleDetail.data.product_base.sold_amount + "");
            addressText.setText(saleDetail.data.product_base.region_name);

            sellingPoints = saleDetail.data.product_base.product_usp;
            // Selling-point tags are shown only for a non-empty list; null or empty hides the tag
            // row.
            if (null != sellingPoints && sellingPoints.size() != 0) {
                sellingPointsLayout.setVisibility(View.VISIBLE);
                sellingPointsLayout.setAdapter(
                        new SellingPointTagAdapter(BorrowSaleDetailActivity.this, sellingPoints));
            } else {
                sellingPointsLayout.setVisibility(View.GONE);
            }
            skuSelectedText.setText(saleDetail.data.sku_selection.sku_selection_string_on_detail);

            List<String> titles = saleDetail.data.commitment.title_list;
            commitmentTitles = titles;
            // When there are titles the grid is rebuilt, but the row is not set visible again
            // here, so a row hidden by an earlier load stays hidden.
            if (null == titles || titles.size() == 0) {
                // 没有服务保障
                serviceEnsureLayout.setVisibility(View.GONE);
            } else {
                setupTitleGrid(titles);
            }
            // The detailed commitment list is kept for the service row click, which opens nothing
            // while it is null.
            serviceDetail = saleDetail.data.commitment.detailed_list;
            setupTips(saleDetail.data.tips);
            // The thumbnail list fills the short attribute list on the page; the full attribute
            // list is kept for ProductInfoActivity.
            setupProductAttributes(saleDetail.data.product_attribute_thumbnail);
            productAttributes = saleDetail.data.product_attribute;

            // Measures after a 200 ms delay, once layout has had a chance to run for the newly
            // bound content. Each section top is its y inside scrollView minus 88 dp of toolbar;
            // at density 3 a y of 1200 px gives 1200 - 264 = 936.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 给定义详情部分定位
                    Point point = new Point();
                    int toolBarHeight = ScreenUtils.dp2px(BorrowSaleDetailActivity.this, 88);
                    BorrowDetailLayoutHelper.locateView(
                            scrollView, infoLayout.getParent(), infoLayout, point);
                    infoTop = point.y - toolBarHeight;
                    Point point1 = new Point();
                    BorrowDetailLayoutHelper.locateView(
                            scrollView, commentLayout.getParent(), commentLayout, point1);
                    commentTop = point1.y - toolBarHeight;
                    Point pa = new Point();
                    BorrowDetailLayoutHelper.locateView(
                            scrollView, productWebView.getParent(), productWebView, pa);
                    imageTop = pa.y - toolBarHeight;
                    // 给定义推荐部分定位
                    Point pb = new Point();
                    BorrowDetailLayoutHelper.locateView(
                            scrollView, recommendHeader.getParent(), recommendHeader, pb);
                    recommendTop = pb.y - toolBarHeight;
                }
            }, 200);

            bindComments(saleDetail.data.comments);
            // Passes false so the first page replaces the grid's data rather than adding to it.
            appendRecommend(saleDetail.data.recommend.result, saleDetail.data.recommend.offset, false);

            detailImages = saleDetail.data.product_base.product_detail_image;
            if (null != detailImages && detailImages.size() > 0) {
                // 加载全部详情图片
                String html = ImageConstant.getImageH5(detailImages);
                // Enables JavaScript and exposes JsImageBridge to the page under the name
                // ImageWebView before the generated HTML is loaded.
                productWebView.getSettings().setJavaScriptEnabled(true);
                productWebView.addJavascriptInterface(new JsImageBridge(BorrowSaleDetailActivity.this),
                        "ImageWebView");
                productWebView.loadData(html,"text/html","UTF-8");
                LogUtils.printLong("html","_____"+html);
            }

            // sold_out takes priority: 1 shows sold_out_hint, otherwise stock_out 1 shows
            // stock_out_hint, and either case shows the grey frame. With both flags 0 the label is
            // hidden but the grey frame is left as it was.
            if (saleDetail.data.product_base.sold_out == 0
                    && saleDetail.data.product_base.stock_out == 0) {
                productStateText.setVisibility(View.GONE);
            } else {
                if (saleDetail.data.product_base.sold_out == 1) {
                    productStateText.setVisibility(View.VISIBLE);
                    productStateText.setText(saleDetail.data.product_base.sold_out_hint);
                    greyFrame.setVisibility(View.VISIBLE);
                } else if (saleDetail.data.product_base.sold_out == 0
                        && saleDetail.data.product_base.stock_out == 1) {
                    productStateText.setVisibility(View.VISIBLE);
                    productStateText.setText(saleDetail.data.product_base.stock_out_hint);
                    greyFrame.setVisibility(View.VISIBLE);
                }
            }

            servicePhone = saleDetail.data.service_phone;
            // The server's amount replaces any quantity picked earlier, on every load including
            // silent ones.
            amount = saleDetail.data.sku_selection.amount;
            dimensions = saleDetail.data.dimension;
            // Rebuilds the selected ids from entries marked selected == 1, in dimension order; two
            // dimensions with one selected entry each give a two-element list. Each dimension's
            // dimension_list must be non-null.
            selectedDimensionIds.clear();
            if (null != saleDetail.data.dimension && saleDetail.data.dimension.size() > 0) {
                for (int j = 0; j < saleDetail.data.dimension.size(); j++) {
                    List<Sku.Dimensions.DimensionList> dimensionLists
                            = saleDetail.data.dimension.get(j).dimension_list;
                    for (int k = 0; k < dimensionLists.size(); k++) {
                        if (dimensionLists.get(k).selected == 1) {
                            selectedDimensionIds.add(dimensionLists.get(k).dimension_id);
                        }
                    }
                }
            }
            // The loading view is hidden only here, at the end of a successful bind.
            setLoadingVisible(false);
        }
    }

    /**
     * Fades alpha over 2 seconds. ScrollListener calls this on every scroll event, so each event
     * starts a new animator.
     */
    private void setFabVisible(boolean isVisible) {
        if (isVisible) {
            fabButton.setVisibility(View.VISIBLE);
            ObjectAnimator animator = ObjectAnimator.ofFloat(
                    fabButton, "alpha", 0f, 1f);
            animator.setDuration(2000);
            animator.start();
        } else {
            ObjectAnimator animator = ObjectAnimator.ofFloat(
                    fabButton, "alpha", 1f, 0f);
            animator.setDuration(2000);
            animator.start();
            fabButton.setVisibility(View.GONE);
        }
    }

    private void setupTitleGrid(List<String> data) {
        ServiceEnsureTitleAdapter adapter = new ServiceEnsureTitleAdapter(
                BorrowSaleDetailActivity.this, data);
        // Service titles are laid out three per row, so five titles take two rows.
        GridLayoutManager layoutManager = new GridLayoutManager(BorrowSaleDetailActivity.this, 3);
        serviceEnsureRecycler.setLayoutManager(layoutManager);
        serviceEnsureRecycler.setAdapter(adapter);
    }

    /**
     * An empty or null tip list hides the tips list; otherwise tapping a tip opens TipsActivity
     * with that TipList as the content extra, which is why tips is final.
     */
    private void setupTips(final List<BorrowSaleDetail.TipList> tips) {
        if (tips == null || tips.size() == 0) {
            tipsRecycler.setVisibility(View.GONE);
        } else {
            TipListAdapter tipAdapter = new TipListAdapter(
                    BorrowSaleDetailActivity.this, tips, new ItemClickListener() {
                @Override
                public void onItemClick(View view, int pos) {
                    BorrowSaleDetail.TipList content = tips.get(pos);
                    startActivity(new Intent(BorrowSaleDetailActivity.this, TipsActivity.class)
                            .putExtra("content", content));
                    overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_to_bottom);
                }
            });
            LinearLayoutManager layoutManager = new LinearLayoutManager(BorrowSaleDetailActivity.this, LinearLayoutManager.VERTICAL, false);
            tipsRecycler.setLayoutManager(layoutManager);
            tipsRecycler.setItemAnimator(new DefaultItemAnimator());
            tipsRecycler.setAdapter(tipAdapter);
        }
    }

    /**
     * The attribute list is rebuilt on every bind and is never hidden, even when the list is
     * empty.
     */
    private void setupProductAttributes(List<BorrowSaleDetail.ProductAttributeThumbnail> productAttrs) {
        ProductInfoAdapter adapter = new ProductInfoAdapter(
                BorrowSaleDetailActivity.this, productAttrs
        );
        LinearLayoutManager layoutManager = new LinearLayoutManager(BorrowSaleDetailActivity.this, LinearLayoutManager.VERTICAL, false);
        productInfoRecycler.setLayoutManager(layoutManager);
        productInfoRecycler.setItemAnimator(new DefaultItemAnimator());
        productInfoRecycler.setAdapter(adapter);
    }

    /**
     * A not_null of 0 shows the empty label and hides the preview; otherwise it shows the tag list
     * and previews only the first comment. noComments decides whether tapping the comment row
     * opens the full list.
     */
    private void bindComments(BorrowSaleDetail.Comments comments) {
        if (comments.not_null == 0) {
            commentEmptyText.setVisibility(View.VISIBLE);
            commentContentLayout.setVisibility(View.GONE);
            commentAllLayout.setVisibility(View.GONE);
        } else {
            commentEmptyText.setVisibility(View.GONE);
            commentContentLayout.setVisibility(View.VISIBLE);
            commentAllLayout.setVisibility(View.VISIBLE);
            commentShortView.setTags(comments.tag_list);
            List<BorrowSaleDetail.Comments.CommentList> list = comments.comment_list;
            if (null != list && list.size() > 0) {
                noComments = false;
                BorrowSaleDetail.Comments.CommentList latestComment = list.get(0);
                if (latestComment != null) {
                    // An is_anonymous of 1 blanks the nickname; the rating, text and avatar are
                    // still shown.
                    if (latestComment.is_anonymous == 1) {
                        nicknameText.setText("");
                    } else {
                        nicknameText.setText(latestComment.user_name);
                    }
                    contentText.setText(latestComment.remark);
                    starsBar.setRating(Float.valueOf(latestComment.stars));
                    AvatarHelper.setIdentityAvatarBadged(this,
                            headerImage,
                            latestComment.portrait_id,
                            latestComment.portrait_url,
                            null);
                }
            } else {
                // 没有可展示的评论
                noComments = true;
            }
        }

    }

    /**
     * Runs on every scroll change and drives four things: recommendation paging at the bottom,
     * title bar visibility and alpha, the top button and the highlighted tab.
     */
    private class ScrollListener implements NestedScrollView.OnScrollChangeListener {
        @Override
        public void onScrollChange(NestedScrollView v, int scrollX, int scrollY,
                                   int oldScrollX, int oldScrollY) {
            // Bottom means scrollY equals the content height minus the viewport; a 5000 px child
            // in an 1800 px view is at the bottom when scrollY is 3200.
            if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                // 滚动到底部
                // 相关推荐自动加载
                ((LoadMoreFooter2) recommendAdapter.getPagingHelper()).showContent();
                loadMoreRecommend();
            }

            // 顶部title
            if (scrollY < 20) {
                titleLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
            }

            // The top button appears from 800 px of scroll and hides below it.
            if (scrollY >= 800) {
                // top up
                setFabVisible(true);
            } else {
                setFabVisible(false);
            }

            // Above the info section the title fades in with scroll: with infoTop 936 and scrollY
            // 488, alpha is (488 - 20) / 936 = 0.5.
            if (scrollY < infoTop) {
                float alpha = (scrollY - 20) / (float) infoTop;
                titleLayout.setAlpha(alpha);
                setCurrentTab(TAB_INFO);
            } else if (scrollY >= infoTop && scrollY < commentTop) {
                titleLayout.setAlpha(1f);
                setCurrentTab(TAB_INFO);
            } else if (scrollY >= commentTop && scrollY < imageTop) {
                setCurrentTab(TAB_COMMENT);
            } else if (scrollY >= imageTop && scrollY < recommendTop) {
                setCurrentTab(TAB_DETAIL_IMAGES);
            } else if (scrollY >= recommendTop) {
                setCurrentTab(TAB_RECOMMEND);
            }

            // scroll view 到达底部
            if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                setCurrentTab(TAB_RECOMMEND);
            }
        }
    }

    /**
     * Opens the SKU screen with the current product, region, amount and selection, and a tag that
     * differs by caller: 1 from the add button, 2 from purchase, 3 from the SKU row. Every caller
     * uses request code 10, which onActivityResult checks.
     */
    private void startSkuSelect(int requestCode, int tag) {
        startActivityForResult(new Intent(this,
                SkuSelectActivity.class)
                .putExtra("tag", tag)
                .putExtra("product_id", productId)
                .putExtra("region_id", regionId)
                .putStringArrayListExtra("dimension_selected", selectedDimensionIds)
                .putExtra("amount", amount)
                .putExtra("borrowsaledetail", (Serializable) dimensions),
                requestCode);
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_to_bottom);
    }


    private static final int TAB_PURCHASE = 6;
    /**
     * Next recommendation offset as last sent by the server; -1 means there is no further page.
     */
    private int offset = 0;

    private boolean backStackPending = false;

    /**
     * Keeps a second customer-service popup from being opened over the first; the popup's dismiss
     * listener sets it back to false.
     */
    private boolean customerServiceShowing = false;

    /**
     * Public so other code can pop the fragment back stack; afterwards any pending flag is
     * cleared, since !true is false.
     */
    public void popBackStackFragment() {
        getSupportFragmentManager().popBackStack();
        if (backStackPending) {
            backStackPending = !backStackPending;
        }
    }

    /**
     * Back closes the comment fragment first, then pops a pending back-stack entry; returning
     * false in those two cases keeps super from finishing the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (commentFragmentShown) {
                closeComments();
                return false;
            } else if (backStackPending) {
                popBackStackFragment();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides the scroll view and replaces rl_fragment's content with a fresh comment fragment for
     * this product; no back-stack entry is added, so back is handled through commentFragmentShown.
     */
    private void openComments() {
        scrollView.setVisibility(View.GONE);
        commentFragmentShown = true;
        titleText.setText("");
        fragmentContainer.setVisibility(View.VISIBLE);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        commentFragment = BorrowProductCommentFragment.newInstance(productId);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        fragmentTransaction.replace(R.id.rl_fragment, commentFragment);
        fragmentTransaction.commit();
    }

    /**
     * Removes the fragment instance that openComments created last, so it must follow
     * openComments; before that commentFragment is null.
     */
    private void closeComments() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
        fragmentTransaction.remove(commentFragment);
        fragmentTransaction.commit();
        titleText.setText("");
        commentFragmentShown = false;
        scrollView.setVisibility(View.VISIBLE);
    }

    private class ClickHandler implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_back:
                    if (commentFragmentShown) {
                        closeComments();
                    } else {
                        finish();
                    }
                    break;
                case R.id.tv_point:
                    // The two offsets are -8 dp converted to pixels, e.g. -24 px each at density
                    // 3.
                    dropDownPopup.showAsDropDown(pointText, 2,
                            4,
                            -ScreenUtils.dp2px(
                                    BorrowSaleDetailActivity.this, 8),
                            -ScreenUtils.dp2px(
                                    BorrowSaleDetailActivity.this, 8));
                    break;
                case R.id.tab1:
                    scrollToSection(TAB_INFO);
                    break;
                case R.id.tab2:
                    scrollToSection(TAB_COMMENT);
                    break;
                case R.id.tab3:
                    scrollToSection(TAB_DETAIL_IMAGES);
                    break;
                case R.id.tab4:
                    scrollToSection(TAB_RECOMMEND);
                    break;
                case R.id.rl_sku_select:
                    startSkuSelect(10, 3);
                    break;
                case R.id.rl_service_ensure:
                    // Nothing opens until a load has supplied the commitment detail list.
                    if (null != serviceDetail) {
                        startActivity(new Intent(BorrowSaleDetailActivity.this,
                                ServiceEnsureActivity.class)
                                .putExtra("content", serviceDetail));
                        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_to_bottom);
                    }
                    break;
                case R.id.ll_productInfo:
                    startActivity(new Intent(BorrowSaleDetailActivity.this,
                            ProductInfoActivity.class).putExtra("productInfo", (Serializable) productAttributes));
                    overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_to_bottom);
                    break;
                case R.id.ll_comment:
                    // Opens the full comment list only when the last load had at least one comment
                    // to preview.
                    if (!noComments) {
                        openComments();
                    }
                    break;
                case R.id.tv_car:
                    // The cart, add, purchase, download and forward actions all require login;
                    // checkLoggedIn returns false when the user is not logged in.
                    if (LoginHelper.checkLoggedIn(BorrowSaleDetailActivity.this)) {
                        ShopCartLatesetActivity.startWithType(BorrowSaleDetailActivity.this, 2);
                    }
                    break;
                case R.id.tv_add:
                    if (LoginHelper.checkLoggedIn(BorrowSaleDetailActivity.this)) {
                        startSkuSelect(10, 1);
                    }
                    break;
                case R.id.tv_purchase:
                    if (LoginHelper.checkLoggedIn(BorrowSaleDetailActivity.this)) {
                        startSkuSelect(10, 2);
                    }
                    break;
                case R.id.tv_source_download:
                    if (LoginHelper.checkLoggedIn(BorrowSaleDetailActivity.this)) {
                        showDownloadDialog();
                    }
                    break;
                case R.id.tv_customer_service:
                    if (!customerServiceShowing) {
                        showCustomerService();
                        customerServiceShowing = true;
                    }
                    break;
                case R.id.view_bg_pop_costomerservice:
                    // Dismissing fires the popup's dismiss listener, which resets
                    // customerServiceShowing, the window alpha and the background.
                    if (customerServiceShowing) {
                        customerServicePopup.dismiss();
                    }
                    break;
                case R.id.iv_borrow_product_qrcode:
                    if (!TextUtils.isEmpty(qrCode) && !TextUtils.isEmpty(productTitle)) {
                        startActivity(new Intent(BorrowSaleDetailActivity.this,
                                QRCodeActivity.class)
                                .putExtra("qrCode", qrCode)
                                .putExtra("productName", productTitle));
                        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_to_bottom);
                    }
                    break;
                // 转发
                case R.id.rl_forward:
                    // 详情未加载成功时没有可转发的内容
                    if (saleDetail != null && saleDetail.data != null
                            && LoginHelper.checkLoggedIn(BorrowSaleDetailActivity.this)) {
                        forwardContent(false);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Converts the 1-based section id to a tab index, so TAB_DETAIL_IMAGES (3) selects index 2;
     * currentTab is updated only on a change, which stops repeated scroll events from reselecting
     * the same tab.
     */
    public void setCurrentTab(int tab) {
        if (currentTab != tab) {
            if (tabLayout.getTabAt(tab - 1) != null) {
                tabLayout.getTabAt(tab - 1).select();
            }
            currentTab = tab;
        }
    }

    /**
     * Posts the section id to scrollHandler rather than scrolling directly, so the scroll runs on
     * a later pass of the main loop; TAB_PURCHASE is forwarded but scrollHandler has no branch for
     * it.
     */
    private void scrollToSection(int section) {
        switch (section) {
            case TAB_INFO:
                scrollHandler.sendEmptyMessage(TAB_INFO);
                break;
            case TAB_COMMENT:
                scrollHandler.sendEmptyMessage(TAB_COMMENT);
                break;
            case TAB_DETAIL_IMAGES:
                scrollHandler.sendEmptyMessage(TAB_DETAIL_IMAGES);
                break;
            case TAB_RECOMMEND:
                scrollHandler.sendEmptyMessage(TAB_RECOMMEND);
                break;
            case TAB_PURCHASE:
                scrollHandler.sendEmptyMessage(TAB_PURCHASE);
                break;
            default:
                break;
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so messages are handled there;
     * onDestroy removes pending messages and clears this field.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            int tabSelectedID = message.what;
            switch (message.what) {
                case TAB_INFO:
                    setCurrentTab(tabSelectedID);
                    // Jumps, then smooth-scrolls, to one pixel past the measured top;
                    // ScrollListener then maps that scrollY to the same tab, e.g. 1 is below
                    // infoTop and keeps TAB_INFO.
                    scrollView.scrollTo(0, 1);
                    scrollView.smoothScrollTo(0, 1);
                    break;
                case TAB_COMMENT:
                    setCurrentTab(tabSelectedID);
                    scrollView.scrollTo(0, commentTop + 1);
                    scrollView.smoothScrollTo(0, commentTop + 1);
                    titleLayout.setAlpha(1.0f);
                    break;
                case TAB_DETAIL_IMAGES:
                    titleLayout.setAlpha(1.0f);
                    setCurrentTab(tabSelectedID);
                    scrollView.scrollTo(0, imageTop + 1);
                    scrollView.smoothScrollTo(0, imageTop + 1);
                    titleLayout.setAlpha(1.0f);
                    break;
                case TAB_RECOMMEND:
                    titleLayout.setAlpha(1.0f);
                    setCurrentTab(tabSelectedID);
                    scrollView.scrollTo(0, recommendTop + 1);
                    scrollView.smoothScrollTo(0, recommendTop + 1);
                    titleLayout.setAlpha(1.0f);
                    break;
                case TAB_RECYCLER_DETAIL:
                    // 重新计算相关推荐定位
                    int toolBarHeight = ScreenUtils.dp2px(BorrowSaleDetailActivity.this, 88);
                    Point point = new Point();
                    BorrowDetailLayoutHelper.locateView(
                            scrollView, recommendHeader.getParent(), recommendHeader, point);
                    recommendTop = point.y - toolBarHeight;
                    break;
                default:
                    break;
            }
        }
    };

    private RelativeLayout forwardLayout;
    private FragmentTransaction fragmentTransaction;
    private Fragment commentFragment;
    private RelativeLayout fragmentContainer;
    private TextView hotPriceUnitText;
    private TextView hotPriceText;
    private TextView remainTagText;
    /**
     * These start null and are replaced in setupViews or bindDetail.
     */
    private List<String> commitmentTitles = null;
    private List<Sku.Dimensions> dimensions = null;
    private List<BorrowSaleDetail.ProductAttribute> productAttributes = null;
    private LinearLayout productImagesLayout;
    private List<String> detailImages = null;
    private LinearLayout preSaleLayout;
    private TextView preSaleText;
    private ImageView backImage;

    /**
     * Shows the popup at the bottom-left of the screen, offset by half the button's width and
     * raised by the bottom bar's height so it sits above the bar; the window is dimmed to 0.6
     * while the popup is open.
     */
    private void showCustomerService() {
        popupBackground.setVisibility(View.VISIBLE);
        customerServicePopup = new CustomerServicePopup(this);
        customerServicePopup.showAtLocation(
                customerServiceText, Gravity.BOTTOM | Gravity.LEFT,
                customerServiceText.getWidth() / 2, bottomLayout.getHeight());
        //设置窗口背景色透明度
        setWindowAlpha(0.6f);
        customerServicePopup.setCustomerServiceListener(new CustomerServicePopup.CustomerServiceListener() {
            @Override
            public void onOnlineClick() {
                // Online service only shows an unavailable message and closes the popup.
                ToastUtils.show(getResources().getString(R.string.customer_service_unavailable));
                popupBackground.setVisibility(View.GONE);
                customerServicePopup.dismiss();
            }

            @Override
            public void onPhoneClick() {
                //客服电话
                if (!TextUtils.isEmpty(servicePhone)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("" + servicePhone));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseActivity.startActivityWithSlide(BorrowSaleDetailActivity.this, intent);
                }
                popupBackground.setVisibility(View.GONE);
                customerServicePopup.dismiss();
            }
        });
        customerServicePopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                customerServiceShowing = false;
                setWindowAlpha(1);
                popupBackground.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sets the whole window's alpha, from 0 for transparent to 1 for opaque; showCustomerService
     * sets 0.6 and the dismiss listener restores 1.
     */
    public void setWindowAlpha(float lightOff) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = lightOff;
        getWindow().setAttributes(lp);
    }

    // 在列表上轻点时转发为对目标视图的点击
    private void bindTouchClick(final View target, View touchView) {
        touchView.setOnTouchListener(new View.OnTouchListener() {
            private float downX = 0.0F;
            private float downY = 0.0F;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Records where the finger went down so the release can be compared against it.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                    downY = event.getY();
                }
                // A release within 5 px on both axes is a tap: down at (10, 10) and up at (13, 14)
                // clicks the target, but up at (16, 10) does not. Returning false lets the list
                // still handle the touch and scroll.
                if (event.getAction() == MotionEvent.ACTION_UP
                        && (!(Math.abs(downX - event.getX()) >= 5.0F)
                        && !(Math.abs(downY - event.getY()) >= 5.0F))) {
                    target.performClick();
                }
                return false;
            }
        });
    }

    private BorrowCommentShortView commentShortView;

    private BorrowSaleRecommendAdapter recommendAdapter;

    private RecyclerView productInfoRecycler;
    private RecyclerView tipsRecycler;
    private RecyclerView serviceEnsureRecycler;

    private int amount = 1;
    private LinearLayout commentAllLayout;
    private TextView commentEmptyText;

    private ArrayList<String> selectedDimensionIds = null;
    private BorrowSaleDetail.Commitment.DetailList serviceDetail = null;
    private List<String> imageUrls = null;
    private List<String> sellingPoints = null;
    private List<BorrowSaleDetail.Recommend.Result> recommendList = null;
    private RecyclerView recommendRecycler;
    private LinearLayout recommendHeader;
    TextView skuSelectedText;
    private int reservedCount = 0;

    private String servicePhone = "";
    private List<BorrowSaleDetail.Recommend.Result> recommendResults = null;
    private boolean noComments = true;
    private BorrowSaleDetail saleDetail;
    private BorrowSaleDetail.Data productData;
    /**
     * Two-column grid with spacing of about 1.07% of the screen width, e.g. (int) (1080 *
     * 0.010666) = 11 px on each side. The adapter's own load-more is disabled with a page size of
     * 100, because paging is driven by ScrollListener and loadMoreRecommend instead.
     */
    private void setupRecommendList(List<BorrowSaleDetail.Recommend.Result> recommendList) {
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recommendRecycler.setLayoutManager(layoutManager);
        recommendRecycler.setItemAnimator(new DefaultItemAnimator());
        recommendRecycler.setHasFixedSize(true);
        recommendRecycler.addItemDecoration(new GridSpacingDecoration(
                (int) (ScreenUtils.getScreenWidth(BorrowSaleDetailActivity.this) * 0.010666),
                (int) (ScreenUtils.getScreenWidth(BorrowSaleDetailActivity.this) * 0.010666),
                2, false, 0, false, 0));
        recommendAdapter = new BorrowSaleRecommendAdapter(
                recommendRecycler, recommendList);
        recommendAdapter.setPageSize(100);
        recommendAdapter.setLoadMoreEnabled(false);
        recommendAdapter.onAttachedToRecyclerView(recommendRecycler);
        recommendRecycler.setAdapter(recommendAdapter);
    }

    /**
     * Does nothing until a detail has loaded; the share message and its URL come from productData
     * and regionId.
     */
    private void share() {
        if (productData != null) {
            final BorrowDetailMessage message =
                    new BorrowDetailMessage(productData, regionId);
            final String shareUrl
                    = message.share_url;
            ShareUtils.showShareDialog(
                    BorrowSaleDetailActivity.this,
                    true,
                    new ShareDialog.ShareListener() {
                        @Override
                        public void onShareToWechatFriend() {
                            // With no title, the default logo and empty texts are used; with a
                            // title but an empty description, the image also falls back to the
                            // default logo even if image_url was set.
                            String imageUrl = "http://factory.shop.example/static/app_logo.png";
                            String title = "";
                            String desc = "";
                            if (message.title != null) {
                                title = message.title;
                                desc = TextUtils.isEmpty(message.desc) ? "" : message.desc;
                                imageUrl = TextUtils.isEmpty(message.image_url)
                                        ? "http://factory.shop.example/static/app_logo.png" : message.image_url;
                                if (TextUtils.isEmpty(desc)) {
                                    desc = "";
                                    imageUrl = "http://factory.shop.example/static/app_logo.png";
                                }
                            }
                            ShareUtils.share(
                                    0,
                                    BorrowSaleDetailActivity.this,
                                    shareUrl,
                                    title,
                                    desc,
                                    imageUrl,
                                    0,
                                    BorrowSaleDetailActivity.this);
                        }

                        @Override
                        public void onShareToMoments() {
                            // Uses fixed fallback texts when the title or description is missing;
                            // only the first argument to ShareUtils.share and these fallbacks
                            // differ from the friend branch.
                            String desc;
                            String title = "";
                            String imageUrl;
                            if (message.title != null) {
                                title = message.title;
                                desc = TextUtils.isEmpty(message.desc)
                                        ? "好货不等人，再不等就晚了~" : message.desc;
                                imageUrl = TextUtils.isEmpty(message.image_url)
                                        ? "" : message.image_url;
                            } else {
                                desc = "优品汇搜罗家具信息,家具人必备的工具";
                                imageUrl = "";
                            }
                            ShareUtils.share(
                                    1,
                                    BorrowSaleDetailActivity.this,
                                    shareUrl,
                                    title,
                                    desc,
                                    imageUrl,
                                    0,
                                    BorrowSaleDetailActivity.this);
                        }

                        @Override
                        public void onShareToContacts() {
                            // Any failure to open contact selection only shows a toast.
                            try {
                                ContactActivity.startSelectMode(BorrowSaleDetailActivity.this, message);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtils.show("暂时不能分享给优品汇好友");
                            }
                        }
                    });
        }
    }

    /**
     * true goes to the share dialog in share(); false opens the image-forward dialog, whose three
     * choices are handled below.
     */
    private void forwardContent(boolean share) {
        if (share) {
            share();
        } else {
            ShareUtils.showShareDialog(
                    BorrowSaleDetailActivity.this,
                    "将图文转发到",
                    true,
                    new ShareDialog.ShareListener() {
                        @Override
                        public void onShareToWechatFriend() {
                            List<String> list = new ArrayList<>();
                            if (saleDetail != null && saleDetail.data.product_base.product_detail_image != null && saleDetail.data.product_base.product_detail_image.size() > 0) {
                                list.addAll(saleDetail.data.product_base.product_detail_image);
                            }
                            if (saleDetail != null && saleDetail.data.product_base.product_image_url != null && saleDetail.data.product_base.product_image_url.size() > 0) {
                                list.addAll(saleDetail.data.product_base.product_image_url);
                            }
                            // Joins each transmit_info entry as name then value on its own line;
                            // entries (A, 1) and (B, 2) give "A1\nB2\n". saleDetail.data must
                            // already be loaded for this loop.
                            StringBuilder sb = new StringBuilder();
                            for (BorrowSaleDetail.TransmitInfo transmitInfo : saleDetail.data.transmit_info) {
                                sb.append(transmitInfo.name + "" + transmitInfo.value + "\n");
                            }
                            ImageForwardChooseActivity.start(BorrowSaleDetailActivity.this,
                                    saleDetail.data.product_base.product_detail_image, sb.toString(), true, true);
                        }

                        @Override
                        public void onShareToMoments() {
                            List<String> list = new ArrayList<>();
                            if (saleDetail != null && saleDetail.data.product_base.product_detail_image != null && saleDetail.data.product_base.product_detail_image.size() > 0) {
                                list.addAll(saleDetail.data.product_base.product_detail_image);
                            }
                            if (saleDetail != null && saleDetail.data.product_base.product_image_url != null && saleDetail.data.product_base.product_image_url.size() > 0) {
                                list.addAll(saleDetail.data.product_base.product_image_url);
                            }
                            StringBuilder sb = new StringBuilder();
                            for (BorrowSaleDetail.TransmitInfo transmitInfo : saleDetail.data.transmit_info) {
                                sb.append(transmitInfo.name + "" + transmitInfo.value + "\n");
                            }
                            // Passes the combined list, with detail images first and then the main
                            // images.
                            ImageForwardChooseActivity.start(BorrowSaleDetailActivity.this,
                                    list, sb.toString(), false, true);
                        }

                        @Override
                        public void onShareToContacts() {
                            // The third choice opens the same email download dialog as the
                            // download button.
                            showDownloadDialog();
                        }
                    });
        }
    }

    /**
     * RESULT_OK with request 10 plays the fly-to-cart animation. Result code 10 copies the
     * returned amount, selected ids, label and dimensions back; null extras keep the old ids and
     * dimensions, and a missing amount falls back to 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10) {
            showPointAnimation(10);
        }
        if (resultCode == 10 && requestCode == 10) {
            amount = data.getIntExtra("amount", 1);
            ArrayList<String> dimensionIds =
                    data.getStringArrayListExtra("dimension_selected");
            String skuSelectedString =
                    data.getStringExtra("dimension_selected_string");
            List<Sku.Dimensions> dimensions =
                    (List<Sku.Dimensions>) data.getSerializableExtra("dimension_list");
            if (dimensionIds != null) {
                selectedDimensionIds = dimensionIds;
            }
            if (dimensions != null) {
                this.dimensions = dimensions;
            }
            skuSelectedText.setText(skuSelectedString);
        }
    }

    /**
     * Reads the title from productData, so it can run only after a detail has loaded; an invalid
     * trimmed address keeps the dialog open with a toast.
     */
    private void showDownloadDialog() {
        String title = productData.resource_downloading_info_text;
        final InputDialog inputDialog = new InputDialog(BorrowSaleDetailActivity.this, title, "请输入邮箱地址", "", "");
        inputDialog.show();
        inputDialog.setInputDialogListener(new InputDialog.InputDialogListener() {
            @Override
            public void onPositiveClick(EditText editText) {
                if (!EmailValidator.isValidEmail(editText.getText().toString().trim())) {
                    ToastUtils.show("");
                } else {
                    inputDialog.dismiss();
                    submitEmail(editText.getText().toString().trim());
                }
            }

            @Override
            public void onNegativeClick() {
                inputDialog.dismiss();
            }
        });
    }

    /**
     * Validates again, then posts the address wrapped in an ActionRequest to the resource URL for
     * this product; the waiting dialog is cancelled on both success and error.
     */
    private void submitEmail(String address) {
        if (!EmailValidator.isValidEmail(address)) {
            ToastUtils.show("");
        } else {
            final Dialog loadingDialog = DialogHelper.createTipDialog(BorrowSaleDetailActivity.this, "");
            loadingDialog.show();
            String url = String.format(UrlConstants.dsProductResource, productId);
            Type responseType = new TypeToken<BaseResponseBean<Object>>() {
            }.getType();
            UploadRequestBeans.EmailBean bodyBean = new UploadRequestBeans.EmailBean(address);
            String body = new Gson().toJson(new ActionRequest(bodyBean));
            HttpRequests.postUrl(this, url, body, new ExceptionCallback(responseType) {
                @Override
                public void onSuccess(Object result, Call call, Response response) {
                    handleSubmitResult((BaseResponseBean<Object>) result, call, response);
                }

                public void handleSubmitResult(BaseResponseBean<Object> result, okhttp3.Call call, Response response) {
                    ToastUtils.show("");
                    loadingDialog.cancel();
                }

                @Override
                public void onDataOrNetError(ApiException e) {
                    loadingDialog.cancel();
                    ToastUtils.show(e.getError().getMessage());
                }
            });
        }
    }

    /**
     * Flies a dot along a curve from the purchase button to the cart button, with the control
     * point halfway between them in x and 500 px above the start; starts at x 600 and 200 give a
     * control x of (600 - 200) / 2 + 200 = 400.
     */
    private void showPointAnimation(int requestCode) {
        //0开始位置，1贝塞尔点，2结束位置
        int[] cartLocation = getViewLocation(purchaseText);
        int[] headerLocation = getViewLocation(cartText);
        TopView.FlyAnimConfig config = new TopView.FlyAnimConfig.FlyAnimConfigBuilder()
                .setCallback(new TopView.FlyAnimCallback() {
                    @Override
                    public void onFlyEnd() {
                    }
                })
                .setIcon(R.drawable.icon_point_red)
                .setStart(new PointF(cartLocation[0], cartLocation[1]))
                .setControl(new PointF(
                        ((cartLocation[0] - headerLocation[0]) / 2 + headerLocation[0]),
                        cartLocation[1] - 500))
                .setEnd(new PointF(headerLocation[0], headerLocation[1]))
                .build();
        topView.startFly(config);
    }

    /**
     * Returns the view's on-screen position moved right by a quarter of its width and up by half
     * its height; a view at (100, 500) of 80 by 40 px gives (120, 480).
     */
    public int[] getViewLocation(View v) {
        int[] loc = {0, 0};
        v.getLocationOnScreen(loc);
        loc[0] += (v.getWidth() / 4);
        loc[1] -= (v.getHeight() / 2);
        return loc;
    }

    /**
     * Runs on the UI thread because notices may arrive from another thread; a count of 0 hides the
     * badge, over 99 shows "99+" (e.g. 150), otherwise the number.
     */
    @Override
    public void onNoticeArrived(final NoticeBean bean) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int count = MsgUnreadHelper.getTotalUnreadCount(bean);
                if (unreadTipText != null) {
                    if (count == 0) {
                        unreadTipText.setVisibility(View.GONE);
                    } else {
                        if (count > 99) {
                            unreadTipText.setText("99+");
                        } else {
                            unreadTipText.setText(count + "");
                        }
                        unreadTipText.setVisibility(View.VISIBLE);
                    }
                }

                if (dropDownPopup != null) {
                    TrendingPopupHelper.setUnreadCount(dropDownPopup, count);
                }
            }
        });
    }


    /**
     * The share callbacks only show a toast for each outcome.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ToastUtils.show("");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ToastUtils.show("");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtils.show("");
    }

    /**
     * Dismisses the menu, cancels image requests, removes queued scroll messages so none runs
     * after destroy, and destroys the WebView.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (dropDownPopup != null) {
            dropDownPopup.dismiss();
            dropDownPopup = null;
        }
        if (null != productImageAdapter) {
            productImageAdapter.cancelImageRequests();
        }
        // 一次性handler 记得销毁
        if (null != scrollHandler) {
            scrollHandler.removeCallbacksAndMessages(null);
            scrollHandler = null;
        }
        if (null != apiClient) {
            apiClient = null;
        }

        if (productWebView != null) {
            productWebView.destroy();
        }
    }

    @Override
    protected void onResume() {
        // Refreshes the cart badge each time the screen returns, e.g. after the cart or SKU
        // screens.
        super.onResume();
        refreshCartCount();
    }
}
