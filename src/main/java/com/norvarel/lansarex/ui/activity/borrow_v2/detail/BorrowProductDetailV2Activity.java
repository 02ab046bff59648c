/*
 * Shows one product's detail page. It reads the product id and warehouse region from the launching
 * intent, fetches the detail, and binds images, prices, service notes, comments, recommendations
 * and stock state into one long NestedScrollView. A four-tab strip follows the scroll position
 * through measured section offsets, and each tab click posts a handler message that scrolls to its
 * section. Spec selection runs through SkuFragment, whose confirm callback resumes the action that
 * opened it: just choosing, adding to the cart, or buying now. Overlays are tracked in
 * fragmentState, which also blocks scroll touches and intercepts back presses; the cart badge is
 * re-fetched after load, on resume and after a cart add.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.detail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.util.MsgUnreadHelper;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.helper.image.LoginHelper;
import com.norvarel.lansarex.helper.image.TrendingPopupHelper;
import com.norvarel.lansarex.helper.service.ShopCartCountFetcher;
import com.norvarel.lansarex.module.callback.ResultCallback;
import com.norvarel.lansarex.module.notice.NoticeBean;
import com.norvarel.lansarex.module.notice.NoticeManager;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowDetailMessage;
import com.norvarel.lansarex.net.bean.borrowsale.SaleDetail;
import com.norvarel.lansarex.net.bean.borrowsale.upload.SubmitState;
import com.norvarel.lansarex.net.bean.deal.BaseResult;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.CodePriviewActivity;
import com.norvarel.lansarex.ui.activity.ContactActivity;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.TagCloudView;
import com.norvarel.lansarex.ui.activity.borrowsale.ShopCartLatesetActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.BorrowDetailLayoutHelper;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.BorrowProductCommentFragment;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.SkuFragment;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.adapter.BorrowImageAdapter;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.adapter.BorrowRecommendAdapter;
import com.norvarel.lansarex.ui.activity.borrowsale.stock.StockSubmitActivity2;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.banner.BGABanner;
import com.norvarel.lansarex.ui.custom.bottomDialog.BorrowDetailBottomDialog;
import com.norvarel.lansarex.ui.custom.bottomDialog.BorrowResourceBuyDialog;
import com.norvarel.lansarex.ui.custom.bottomDialog.ShareDialog;
import com.norvarel.lansarex.ui.custom.dot.TopView;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.ui.custom.recyclerview.GridSpacingDecoration;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.ui.custom.widget.avatar.IdentityImageView;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ShareUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.lansarex.image.ui.ImageDetailActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class BorrowProductDetailV2Activity extends NormalBaseActivity implements PlatformActionListener, NoticeManager.NoticeListener, SkuFragment.SkuSelectListener {
    @BindView(R.id.bga_imgs)
    BGABanner bgImgs;
    @BindView(R.id.iv_acti)
    ImageView iv_acti;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.iv_discount)
    ImageView iv_discount;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_none)
    TextView tvNone;
    @BindView(R.id.tv_row1)
    TextView tvRow1;
    @BindView(R.id.tv_row2)
    TextView tvRow2;
    @BindView(R.id.tv_out_desc)
    TextView tvOut;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_interested_person)
    TextView tv_interested_person;
    @BindView(R.id.tv_lprice)
    TextView tv_lprice;
    @BindView(R.id.tv_product_address)
    TextView tv_product_address;

    @BindView(R.id.tv_suggest_price_desc)
    TextView tv_suggest_price_desc;
    @BindView(R.id.tv_purchase_price_desc)
    TextView tv_purchase_price_desc;

    @BindView(R.id.tv_sold_amount)
    TextView tv_sold_amount;
    @BindView(R.id.tv_tun)
    TextView tvTun;
    @BindView(R.id.tv_interest)
    TextView tvInterest;
    @BindView(R.id.tv_address)
    TextView tvAddress;

    @BindView(R.id.tv_ctitle)
    TextView tvCtitle;
    @BindView(R.id.ll_one)
    LinearLayout llOne;

    @BindView(R.id.iv_cavatar)
    IdentityImageView ivCavatar;
    @BindView(R.id.tv_cnick)
    TextView tvCnick;
    @BindView(R.id.tv_cdate)
    TextView tvCdate;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_shopcount)
    TextView tvShopcount;
    @BindView(R.id.star)
    RatingBar star;

    @BindView(R.id.rl_format)
    RelativeLayout rlFormat;
    @BindView(R.id.tv_choose)
    TextView tvChoose;
    @BindView(R.id.rl_canshu)
    RelativeLayout rlCanshu;
    @BindView(R.id.rl_dialog)
    RelativeLayout rlDialog;
    @BindView(R.id.rl_info)
    RelativeLayout rlInfo;

    @BindView(R.id.tv_region)
    TextView tvRegion;

    @BindView(R.id.ll_code)
    LinearLayout llCode;

    @BindView(R.id.btn_all)
    Button btn_all;

    @BindView(R.id.tag1)
    TextView tag1;

    @BindView(R.id.tag2)
    TextView tag2;

    @BindView(R.id.tag3)
    TextView tag3;

    @BindView(R.id.tag4)
    TextView tag4;

    @BindView(R.id.tag5)
    TextView tag5;

    @BindView(R.id.tag6)
    TextView tag6;

    @BindView(R.id.ll_title)
    LinearLayout llTitle;

    @BindView(R.id.ll_top)
    FrameLayout ll_top;

    @BindView(R.id.tab)
    TabLayout tab;

    @BindView(R.id.tab1)
    View tab1;

    @BindView(R.id.tab2)
    View tab2;

    @BindView(R.id.tab3)
    View tab3;

    @BindView(R.id.tab4)
    View tab4;

    @BindView(R.id.headerImgdetail)
    LinearLayout headerImgdetail;

    @BindView(R.id.headerRecommend)
    LinearLayout headerRecommend;

    @BindView(R.id.headerComment)
    TextView headerComment;

    @BindView(R.id.rv_listview)
    RecyclerView rListview;

    @BindView(R.id.img_listview)
    RecyclerView imgListview;

    @BindView(R.id.scrollView)
    NestedScrollView scrollView;

    @BindView(R.id.rl_canbuy)
    RelativeLayout rlCanbuy;

    @BindView(R.id.tv_download)
    TextView tvDownload;

    @BindView(R.id.tv_shop)
    TextView tvShop;

    @BindView(R.id.rl_forward)
    RelativeLayout rl_forward;

    @BindView(R.id.rl_car)
    RelativeLayout rl_car;

    @BindView(R.id.tv_car)
    TextView tvCar;

    @BindView(R.id.ll_tags)
    LinearLayout ll_tags;

    @BindView(R.id.tv_cart_count)
    TextView tvCartCount;

    @BindView(R.id.tv_add)
    TextView tvAdd;

    @BindView(R.id.tv_buynow)
    TextView tvBuynow;

    @BindView(R.id.tv_pifa)
    TextView tvPifa;

    @BindView(R.id.tv_point)
    TextView tvPoint;

    @BindView(R.id.rl_fragment)
    RelativeLayout rl_fragment;
    @BindView(R.id.tv_footer_all)
    TextView tvFooter;

    /**
     * Reused field for every fragment show and remove; a fresh transaction is begun each time
     * because a committed FragmentTransaction cannot be committed again.
     */
    private FragmentTransaction transaction;
    /**
     * Created in bindDetail from the loaded detail, so showSkuFragment and resetSku can only run
     * after the detail request has succeeded.
     */
    private SkuFragment skuFragment;

    /**
     * Holds the latest resource dialog, created either from the download click or again after the
     * payment result in onActivityResult.
     */
    private BorrowResourceBuyDialog bottomDialog;

    /**
     * Set by bindDetail and null until the detail request succeeds; click handlers, sharing and
     * dialogs read it directly, so they rely on the detail having loaded.
     */
    public SaleDetail saleDetail;

    /**
     * Product id from the intent; used for the detail URL, recommendation requests, the comments
     * fragment and the resource dialog.
     */
    private String uuid;
    /**
     * Warehouse region from the intent; sent with the detail request, the cart PUT, the buy-now
     * submit data and the QR preview.
     */
    public String regionId;

    private BorrowImageAdapter imageAdapter;
    private BorrowRecommendAdapter recommendAdapter;

    /**
     * The same list instance is handed to imageAdapter, so bindDetail clears and refills it in
     * place and then notifies the adapter instead of replacing it.
     */
    private List<String> imageList;

    @BindView(R.id.tcv_selling_points)
    TagCloudView tcv_selling_points;

    @BindView(R.id.tv_unread_tip)
    TextView tv_unread_tip;

    /**
     * Overlay that draws the flying dot from the add button to the cart icon in animateAddToCart.
     */
    private TopView topView;
    /**
     * Overflow popup anchored to tvPoint; any item click starts sharing, and onNoticeArrived
     * pushes the unread count into it.
     */
    private DropDownPopup popup;
    /**
     * Scroll Y values at which each section header sits 88 dp below the top of the scroll view.
     * The scroll listener's if-chain assumes they ascend in this order: info, comment, image
     * detail, recommend.
     */
    private int infoOffset;
    private int commentOffset;
    private int imgDetailOffset;
    private int recommendOffset;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_borrow_product_detail_v2;
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();
        // Expects the extras in a bundle stored under "value"; without it the getString call
        // throws a NullPointerException.
        Bundle bundle = getIntent().getBundleExtra("value");
        uuid = bundle.getString("uuid");
        // returnToMain is inherited from the base activity and is taken from the "isUrl" flag.
        returnToMain = bundle.getBoolean("isUrl");
        regionId = bundle.getString("region_id");
    }

    @Override
    protected void setupViews() {
        setThemeSyncEnabled(false);
        setTitleBar(R.id.tv_title, "", Color.WHITE);
        setLoadingConfig(R.id.rl_content, "正在加载产品详情");
        initStateWidget(R.id.widget_state);

        // The click position is ignored, so every entry of this popup opens the share dialog.
        popup = TrendingPopupHelper.showMinePopup(this, 1, new TrendingPopupHelper.OnOperationItemClickListener() {
            @Override
            public void onClick(int position) {
                share();
            }
        });

        // Four untitled tabs act only as a section indicator; their selection changes through
        // switchTab, while the tab1–tab4 views handle clicks and scrolling.
        tab.addTab(tab.newTab().setText(""));
        tab.addTab(tab.newTab().setText(""));
        tab.addTab(tab.newTab().setText(""));
        tab.addTab(tab.newTab().setText(""));
        tab.setTabMode(TabLayout.MODE_FIXED);

        // Start on the first tab, matching currentTab's initial value of 1 so switchTab's change
        // check stays in step.
        if (tab.getTabAt(0) != null) {
            TabLayout.Tab tab = this.tab.getTabAt(0);
            assert tab != null;
            tab.select();
        }

        //初始化TopView
        topView = TopView.create(this);

        // Nested scrolling off plus auto-measure lets the image list lay out at full height inside
        // the NestedScrollView, leaving all scrolling to the outer view.
        FullyLinearLayoutManager layoutManager2 = new FullyLinearLayoutManager(this);
        layoutManager2.setSmoothScrollbarEnabled(true);
        layoutManager2.setAutoMeasureEnabled(true);
        imgListview.setLayoutManager(layoutManager2);
        imgListview.setItemAnimator(new DefaultItemAnimator());
        imgListview.setHasFixedSize(true);
        imgListview.setNestedScrollingEnabled(false);
        imageList = new ArrayList<>();
        imageAdapter = new BorrowImageAdapter(this, imageList);
        imgListview.setAdapter(imageAdapter);
        // Detail images change height as they load, which moves the recommendation header, so
        // message 5 re-measures recommendOffset 200 ms after loading ends.
        imageAdapter.setListener(new BorrowImageAdapter.OnLoadedListener() {
            @Override
            public void onLoaded() {
                handler.sendEmptyMessageDelayed(5, 200);
            }
        });

        // Two-column recommendation grid; the spacing is about 1.07% of screen width, e.g. on a
        // 1080 px screen (int)(1080 * 0.010666) = 11 px.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        rListview.setLayoutManager(layoutManager);
        rListview.setItemAnimator(new DefaultItemAnimator());
        rListview.setHasFixedSize(true);
        rListview.addItemDecoration(new GridSpacingDecoration((int) (ScreenUtils.getScreenWidth(this) * 0.010666), (int) (ScreenUtils.getScreenWidth(this) * 0.010666), 2, false, 0, false, 0));
        List<SaleDetail.ProductRecommendBean.ResultBean> list = new ArrayList<>();
        recommendAdapter = new BorrowRecommendAdapter(rListview, list);
        // Paging is driven by loadRecommend from the scroll listener, so the adapter's own
        // load-more is off and its footer helper is called from this class.
        recommendAdapter.setPageSize(100);
        recommendAdapter.setLoadMoreEnabled(false);
        recommendAdapter.onAttachedToRecyclerView(rListview);
        rListview.setAdapter(recommendAdapter);

        bgImgs.setAdapter(new BGABanner.BannerAdapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView view, String url, int position) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens the full-screen viewer at the tapped banner index, using the
                        // product image list from saleDetail.
                        ImageDetailActivity.startWithExtra(BorrowProductDetailV2Activity.this, position, saleDetail.product_info.product_image_url, 0, "");
                    }
                });
                view.setScaleType(ImageView.ScaleType.FIT_CENTER);
                com.bumptech.glide.request.transition.DrawableCrossFadeFactory imageOptions = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
                // Requests a server-resized image half the screen width, e.g. 540 on a 1080 px
                // screen, shown over a placeholder with a 300 ms cross-fade.
                Glide.with(BorrowProductDetailV2Activity.this).load(url + "?imageslim|imageView2/2/w/" + (ScreenUtils.getScreenWidth(BorrowProductDetailV2Activity.this) / 2) + "/format/jpg/interlace/1").apply(new RequestOptions().placeholder(R.drawable.picture_null_icon).dontAnimate()).transition(DrawableTransitionOptions.withCrossFade(imageOptions)).into(view);
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY equals content height minus viewport height;
                // each such event requests the next page, and loadRecommend returns at once once
                // the offset is -1.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    recommendAdapter.getLoadMoreHelper().showLoading();
                    loadRecommend(uuid);
                }

                // The floating title bar stays hidden for the first 20 px of scroll.
                if (scrollY < 20) {
                    llTitle.setVisibility(View.GONE);
                } else {
                    llTitle.setVisibility(View.VISIBLE);
                }
                // Both [0, infoOffset) and [infoOffset, commentOffset) map to tab 1. Below
                // infoOffset the title alpha grows with scroll, e.g. infoOffset 400 and scrollY
                // 220 give (220 - 20) / 400 = 0.5; from infoOffset on it is fixed at 1.
                if (scrollY < infoOffset) {
                    float alpha = (scrollY - 20) / (float) infoOffset;
                    llTitle.setAlpha(alpha);
                    switchTab(1);
                } else if (scrollY >= infoOffset && scrollY < commentOffset) {
                    llTitle.setAlpha(1);
                    switchTab(1);
                } else if (scrollY >= commentOffset && scrollY < imgDetailOffset) {
                    switchTab(2);
                } else if (scrollY >= imgDetailOffset && scrollY < recommendOffset) {
                    switchTab(3);
                } else if (scrollY >= recommendOffset) {
                    switchTab(4);
                }
                // At the very bottom tab 4 is forced, since a short last section may never let
                // scrollY reach recommendOffset.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    switchTab(4);
                }
            }
        });
        // While a comments or spec overlay is shown (fragmentState non-zero) the touch is
        // consumed, so the page underneath does not scroll.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return fragmentState != 0;
            }
        });
        // Registers for notices (removed in onDestroy) and renders the cached notice right away,
        // so the badge is correct before the next one arrives.
        NoticeManager.addListener(this);
        onNoticeArrived(NoticeManager.getCachedBean());
    }

    @Override
    protected void initData() {
        setLoadingVisible(true);
        // Detail URL is the product prefix plus uuid, with the warehouse region as a query
        // parameter; the success path hands the response data to bindDetail.
        String url = UrlConstants.dsProductPrefix + uuid;
        Type clazz = new TypeToken<BaseResponseBean<SaleDetail>>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        params.put("warehouse_region_id", regionId);
        HttpRequests.getWithParams(this, url, params, new ExceptionCallback(clazz) {

            @Override
            public void onSuccess(Object o, Call call, Response rawResponse) {
                handleResponse((BaseResponseBean) o, call, rawResponse);
            }

            public void handleResponse(BaseResponseBean<SaleDetail> response, Call call, Response rawResponse) {
                bindDetail(response.data);
            }

            @Override
            public void onDataOrNetError(ApiException ex) {
                // On failure the submit state is re-enabled, which through this class's override
                // also hides tvPoint, and the server error message is toasted.
                setSubmitEnabled(true);
                ToastUtils.show(ex.getError().getMessage());
            }
        });
    }

    /**
     * Only fetches the current cart count. With showTip true (after a successful cart PUT) it
     * plays the fly animation, toasts, closes the progress dialog and clears the spec selection;
     * with false it just refreshes the badge. On error the dialog and selection are cleared only
     * in the showTip case.
     */
    private void addToCart(final boolean showTip) {
        ShopCartCountFetcher.fetchProductCount(this, new ResultCallback<Integer>() {

            @Override
            public void onSuccess(Integer variable) {
                if (showTip) {
                    animateAddToCart(variable);
                    ToastUtils.show("成功添加到购物车");
                    dismissTipDialog();
                    resetSku();
                } else {
                    updateCartCount(variable);
                }
            }

            @Override
            public void onError(String errorMsg) {
                ToastUtils.show(errorMsg);
                if (showTip) {
                    dismissTipDialog();
                    resetSku();
                }
            }
        });
    }

    /**
     * Offset of the next recommendation page; -1 means the server reported no more pages and stops
     * requests. bindDetail seeds it from the first page embedded in the detail.
     */
    private int recommendPageOffset = 0;

    private void loadRecommend(String uuid) {
        if (recommendPageOffset == -1)
            return;
        String url = UrlConstants.dsProductRecommend;
        Map<String, String> params = new HashMap<>();
        // Requests 10 items from the stored offset; uuid is formatted into the recommendation URL.
        params.put("offset", String.valueOf(recommendPageOffset));
        params.put("limit", String.valueOf(10));

        Type clazz = new TypeToken<BaseResponseBean<BaseResult<List<SaleDetail.ProductRecommendBean.ResultBean>>>>() {
        }.getType();
        HttpRequests.getFormatted(this, url, uuid, params, new ExceptionCallback(clazz) {
            @Override
            public void onSuccess(Object o, Call call, Response rawResponse) {
                handleResponse((BaseResponseBean) o, call, rawResponse);
            }

            public void handleResponse(BaseResponseBean<BaseResult<List<SaleDetail.ProductRecommendBean.ResultBean>>> response, Call call, Response rawResponse) {
                appendRecommend(response.data.result, response.data.offset);
            }

            // Errors are ignored; the offset stays unchanged, so the next scroll to the bottom
            // sends the same request again.
            @Override
            public void onDataOrNetError(ApiException ex) {
            }
        });
    }

    /**
     * Stores the server's next offset before handing the page to the adapter's setData. When the
     * offset is -1 the footer text is cleared and the footer helper's showLoading is called.
     */
    private void appendRecommend(List<SaleDetail.ProductRecommendBean.ResultBean> list, int offset) {
        recommendPageOffset = offset;
        recommendAdapter.setData(list);
        recommendAdapter.notifyDataSetChanged();
        if (offset == -1) {
            tvFooter.setText("");
            recommendAdapter.getLoadMoreHelper().showLoading();
        }
    }

    /**
     * 1-based number of the selected tab; switchTab compares against it so the many scroll events
     * don't reselect the same tab.
     */
    private int currentTab = 1;

    /**
     * Tab number pos (1–4) maps to TabLayout index pos - 1; the local variable shadows the field,
     * hence this.tab for the lookup.
     */
    public void switchTab(int pos) {
        if (currentTab != pos) {
            if (tab.getTabAt(pos - 1) != null) {
                TabLayout.Tab tab = this.tab.getTabAt(pos - 1);
                assert tab != null;
                tab.select();
            }
            currentTab = pos;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NoticeManager.removeListener(this);
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        imageAdapter.cancelRequests();
        // Dropping queued messages stops pending scrolls and the delayed message 5 from running
        // against views after destroy.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }

    /**
     * Message codes 1–4 each select that tab and scroll to its section, and code 5 re-measures
     * recommendOffset. Because the code equals the tab number, msg.what is passed straight to
     * switchTab.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int pos = msg.what;
            switch (msg.what) {
                case 1:
                    switchTab(pos);
                    // The first section targets Y 1, and the others below target their offset + 1,
                    // so the listener's ">= offset" ranges keep the same tab selected once the
                    // scroll settles.
                    scrollView.scrollTo(0, 1);
                    scrollView.smoothScrollTo(0, 1);
                    break;
                case 2:
                    switchTab(pos);
                    scrollView.scrollTo(0, commentOffset + 1);
                    scrollView.smoothScrollTo(0, commentOffset + 1);
                    llTitle.setAlpha(1);
                    break;
                case 3:
                    llTitle.setAlpha(1);
                    switchTab(pos);
                    scrollView.scrollTo(0, imgDetailOffset + 1);
                    scrollView.smoothScrollTo(0, imgDetailOffset + 1);
                    llTitle.setAlpha(1);
                    break;
                case 4:
                    llTitle.setAlpha(1);
                    switchTab(pos);
                    scrollView.scrollTo(0, recommendOffset + 1);
                    scrollView.smoothScrollTo(0, recommendOffset + 1);
                    llTitle.setAlpha(1);
                    break;
                case 5:
                    // Same measurement as in bindDetail: the header's Y inside the scroll view
                    // minus 88 dp.
                    int topSize = ScreenUtils.dp2px(BorrowProductDetailV2Activity.this, 88);
                    Point point = new Point();
                    BorrowDetailLayoutHelper.locateView(scrollView, headerRecommend.getParent(), headerRecommend, point);
                    recommendOffset = point.y - topSize;
                    break;
            }
        }
    };

    /**
     * Binds the detail in a fixed order: badge refresh, data store, images, labels and comments,
     * then offset measurement, first recommendation page, spec fragment, service notes and
     * sold-out state.
     */
    private void bindDetail(SaleDetail bean) {
        tvPoint.setVisibility(View.VISIBLE);
        addToCart(false);
        this.saleDetail = bean;

        imageList.clear();
        // A null detail-image list leaves the list empty rather than failing.
        if (bean.product_info.product_detail_image != null) {
            this.imageList.addAll(bean.product_info.product_detail_image);
        }

        // is_on_sale equal to 1 shows the promotion image; any other value hides it.
        if (bean.is_on_sale == 1) {
            iv_acti.setVisibility(View.VISIBLE);
            Glide.with(this).load(bean.on_sale.sale_image).into(iv_acti);
        } else {
            iv_acti.setVisibility(View.GONE);
        }

        imageAdapter.notifyDataSetChanged();
        bgImgs.setData(bean.product_info.product_image_url, null);
        setTextSafely(tvName, bean.product_info.product_title);
        tvPrice.setText(bean.product_info.product_price_unit + bean.product_info.product_price);
        tvTun.setText("" + bean.product_info.sold_amount + "");
        tvInterest.setText(bean.product_info.interest_amount + "");
        tv_lprice.setText(bean.product_info.product_price_unit + bean.product_info.retail_price);
        tvAddress.setText(bean.product_info.address);
        bindComments(bean.product_comment, bean.score);
        setLoadingVisible(false);

        // Offsets are measured 200 ms later so the views just filled have been laid out. Each is
        // header Y minus 88 dp, e.g. a header at 1200 px with 88 dp = 264 px at density 3 gives
        // 936.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Point point = new Point();
                int topSize = ScreenUtils.dp2px(BorrowProductDetailV2Activity.this, 88);
                BorrowDetailLayoutHelper.locateView(scrollView, rlInfo.getParent(), rlInfo, point);
                infoOffset = point.y - topSize;

                point = new Point();
                BorrowDetailLayoutHelper.locateView(scrollView, headerComment.getParent(), headerComment, point);
                commentOffset = point.y - topSize;

                point = new Point();
                BorrowDetailLayoutHelper.locateView(scrollView, headerImgdetail.getParent(), headerImgdetail, point);
                imgDetailOffset = point.y - topSize;

                point = new Point();
                BorrowDetailLayoutHelper.locateView(scrollView, headerRecommend.getParent(), headerRecommend, point);
                recommendOffset = point.y - topSize;
            }
        }, 200);

        // The first recommendation page arrives with the detail, and its offset seeds
        // recommendPageOffset for the scroll-driven paging.
        appendRecommend(bean.product_recommend.result, bean.product_recommend.offset);
        skuFragment = SkuFragment.newInstance(saleDetail);
        skuFragment.setSkuSelectListener(this);

        // The first note fills row 1 and the second fills row 2, which is hidden when fewer than
        // two exist; with a null list neither row is touched, and further notes show only in
        // showServiceNoteDialog.
        if (saleDetail.service_note != null) {
            if (saleDetail.service_note.size() >= 1) {
                tvRow1.setText(saleDetail.service_note.get(0).note);
            }
            if (saleDetail.service_note.size() >= 2) {
                tvRow2.setVisibility(View.VISIBLE);
                tvRow2.setText(saleDetail.service_note.get(1).note);
            } else {
                tvRow2.setVisibility(View.GONE);
            }
        }
        tvRegion.setText(bean.product_info.warehouse_region + "");
        if (saleDetail.sold_out == 1) {
            updateSoldOut(true, saleDetail.sold_out_hint_text);
        } else {
            updateSoldOut(false, "");
        }
    }

    /**
     * The hint text is visible only while the product is sold out; the add and buy buttons are
     * restyled in both branches.
     */
    private void updateSoldOut(boolean isSoldOut, String soldOutHint) {
        if (isSoldOut) {
            tvOut.setVisibility(View.VISIBLE);
            tvOut.setText(soldOutHint);
            tvAdd.setBackgroundColor(Color.parseColor(""));
            tvAdd.setTextColor(Color.parseColor(""));
            tvBuynow.setBackgroundColor(Color.parseColor(""));
            tvBuynow.setTextColor(Color.parseColor(""));
        } else {
            tvOut.setVisibility(View.GONE);
            tvAdd.setBackgroundColor(Color.parseColor(""));
            tvAdd.setTextColor(Color.parseColor(""));
            tvBuynow.setBackgroundColor(Color.parseColor(""));
            tvBuynow.setTextColor(Color.parseColor(""));
        }
    }

    /**
     * Current spec selection reported by SkuFragment; null until a callback and after resetSku.
     * requestAddToCart tests isEmpty, while buyNow tests allCount.
     */
    public SubmitState submitState;

    /**
     * Live updates while picking: for codes 0–2 the chooser row shows the selection summary when
     * allCount is positive and is cleared otherwise; other codes leave it unchanged.
     */
    @Override
    public void onSkuUpdated(SubmitState state, int pendingCount) {
        this.submitState = state;
        switch (pendingCount) {
            case 0:
            case 1:
            case 2:
                if (state != null && state.allCount > 0) {
                    tvChoose.setText(state.content);
                } else {
                    tvChoose.setText("");
                }
                break;
        }
    }

    /**
     * pendingCount is the code given to showSkuFragment: 0 from the spec row only shows the
     * summary, 1 from requestAddToCart retries the cart add, and 2 from buyNow retries the
     * purchase. The overlay is dismissed in every case.
     */
    @Override
    public void onSkuConfirmed(SubmitState state, int pendingCount) {
        this.submitState = state;
        switch (pendingCount) {
            case 0:
                if (state != null && state.allCount > 0) {
                    tvChoose.setText(state.content);
                } else {
                    tvChoose.setText("");
                }
                break;
            case 1:
                requestAddToCart();
                break;
            case 2:
                buyNow();
                break;
        }
        dismissOverlay();
    }

    /**
     * With no selection it opens the picker with code 1, so confirming returns here through
     * onSkuConfirmed. Otherwise it shows progress and PUTs the item, with the warehouse region, as
     * Gson JSON wrapped in ActionRequest; on success addToCart(true) refreshes the count with the
     * animation.
     */
    private void requestAddToCart() {
        if (submitState == null) {
            showSkuFragment(1);
        } else if (submitState.isEmpty()) {
            showSkuFragment(1);
        } else {
            showTip("");
            Type clazz = new TypeToken<BaseResponseBean<Object>>() {
            }.getType();
            SubmitState.ShopCartPut shopCartPut = submitState.createShopCartPut();
            shopCartPut.warehouse_region_id = regionId;
            HttpRequests.putUrl(this, UrlConstants.dsCart, new Gson().toJson(new ActionRequest(shopCartPut)), new ExceptionCallback(clazz) {
                @Override
                public void onSuccess(Object o, Call call, Response rawResponse) {
                    handleResponse((BaseResponseBean) o, call, rawResponse);
                }

                public void handleResponse(BaseResponseBean<Object> response, Call call, Response rawResponse) {
                    addToCart(true);
                }

                @Override
                public void onDataOrNetError(ApiException ex) {
                    // A failed PUT closes the progress dialog but keeps the selection, so the user
                    // can retry.
                    dismissTipDialog();
                    ToastUtils.show(ex.getError().getMessage());
                }
            });
        }
    }

    /**
     * Closes the overlay and clears the selection in the activity, in the fragment and in the
     * chooser row together, so no stale state survives for the next add or purchase.
     */
    private void resetSku() {
        dismissOverlay();
        submitState = null;
        skuFragment.reset();
        tvChoose.setText("");
    }

    /**
     * Flies a dot from the add button to the cart icon through a control point halfway across and
     * 500 px above the start, e.g. start x 600 and cart x 100 give control x (600 - 100) / 2 + 100
     * = 350. The badge changes only when the flight ends.
     */
    private void animateAddToCart(final int count) {
        // 起点
        int[] startLoc = getViewAnchor(tvAdd);
        PointF startP = new PointF(startLoc[0], startLoc[1]);
        // 最高点
        int[] point = getViewAnchor(tvCar);
        PointF control = new PointF((startLoc[0] - point[0]) / 2 + point[0], startLoc[1] - 500);
        // 终点
        PointF endP = new PointF(point[0], point[1]);

        TopView.FlyAnimConfig config = new TopView.FlyAnimConfig
                .FlyAnimConfigBuilder().setCallback(new TopView.FlyAnimCallback() {
                    @Override
                    public void onFlyEnd() {
                        updateCartCount(count);
                        BorrowDetailLayoutHelper.setViewAlpha(rl_car, 1f);
                        ToastUtils.show("成功添加到购物车");
                    }
                }).setIcon(R.drawable.icon_point_red)
                .setStart(startP).setControl(control).setEnd(endP).build();
        topView.startFly(config);
    }

    /**
     * Screen location shifted right by a quarter of the width and up by half the height, e.g. a
     * 200 × 60 view at (100, 800) gives (150, 770).
     */
    public int[] getViewAnchor(View view) {
        int[] outLoc = new int[]{0, 0};
        view.getLocationOnScreen(outLoc);
        outLoc[0] += view.getWidth() / 4;
        outLoc[1] -= view.getHeight() / 2;
        return outLoc;
    }

    /**
     * Relies on saleDetail being loaded; sold_out equal to 1 means sold out.
     */
    private boolean isSoldOut() {
        return saleDetail.sold_out == 1;
    }

    @OnClick({R.id.iv_back, R.id.tag1, R.id.tag2, R.id.tag3, R.id.tag4, R.id.tag5, R.id.tag6, R.id.btn_all, R.id.ll_kucun, R.id.tv_download, R.id.rl_format, R.id.rl_canshu, R.id.ll_code, R.id.rl_dialog, R.id.tv_shop, R.id.rl_car, R.id.tv_car, R.id.tv_add, R.id.tv_buynow, R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tv_point, R.id.rl_back})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            // Adding to the cart needs the product on sale and a logged-in user.
            case R.id.tv_add://加入购物车
                if (isSoldOut()) {
                    ToastUtils.show("产品已经下架");
                    break;
                }
                if (LoginHelper.checkLoggedIn(this)) {
                    requestAddToCart();
                }
                break;
            // Any score tag or the all-comments button opens the comments overlay.
            case R.id.tag1:
            case R.id.tag2:
            case R.id.tag3:
            case R.id.tag4:
            case R.id.tag5:
            case R.id.tag6:
            case R.id.btn_all:
                showCommentFragment();
                break;
            case R.id.ll_kucun:
                share();
                break;

            // Opens the resource dialog with mode 2 when the resource is already paid and mode 0
            // otherwise; onActivityResult reopens it with mode 1 after a payment.
            case R.id.tv_download:
                if (isSoldOut()) {
                    ToastUtils.show("产品已经下架");
                    break;
                }
                if (LoginHelper.checkLoggedIn(this)) {
                    if (saleDetail.submit_init.resource.paid == 1) {
                        bottomDialog = new BorrowResourceBuyDialog(this, saleDetail.submit_init.resource, uuid, 2);
                        bottomDialog.show();
                    } else {
                        bottomDialog = new BorrowResourceBuyDialog(this, saleDetail.submit_init.resource, uuid, 0);
                        bottomDialog.show();
                    }
                }
                break;
            case R.id.rl_format:
                if (isSoldOut()) {
                    ToastUtils.show("产品已经下架");
                    break;
                }
                showSkuFragment(0);
                break;
            // Tab clicks go through scrollToSection, so the scroll runs from the handler.
            case R.id.tab1:
                scrollToSection(1);
                break;
            case R.id.tab2:
                scrollToSection(2);
                break;
            case R.id.tab3:
                scrollToSection(3);
                break;
            case R.id.tab4:
                scrollToSection(4);
                break;
            case R.id.rl_canshu:
                showArgsDialog();
                break;
            case R.id.ll_code:
                // The QR preview gets the model joined to the title as its label, plus the code
                // URL, product id and region.
                CodePriviewActivity.start(this, saleDetail.product_info.product_model + saleDetail.product_info.product_title, saleDetail.product_info.qr_code_url, saleDetail.product_info.product_id, regionId);
                break;
            case R.id.rl_dialog:
                showServiceNoteDialog();
                break;
            case R.id.tv_shop:
                dialServicePhone();
                break;
            // The cart page opens only for logged-in users; onResume refreshes the badge on
            // return.
            case R.id.rl_car:
            case R.id.tv_car:
                if (LoginHelper.checkLoggedIn(this)) {
                    ShopCartLatesetActivity.startWithType(this, 2);
                }
                break;
            case R.id.tv_buynow://立即购买
                if (isSoldOut()) {
                    ToastUtils.show("产品已经下架");
                    break;
                }
                if (LoginHelper.checkLoggedIn(this)) {
                    buyNow();
                }
                break;
            case R.id.tv_point:
                // Drops the overflow popup under tvPoint, shifted 8 dp left and 8 dp up.
                popup.showAsDropDown(tvPoint, 2, 4
                        , -ScreenUtils.dp2px(this, 8), -ScreenUtils.dp2px(this, 8));
                break;
            case R.id.rl_back:
                // Tapping the dim backdrop closes whichever overlay is open.
                dismissOverlay();
                break;
        }

    }

    private void dialServicePhone() {
        // ACTION_DIAL only opens the dialer with the number filled in; the user still places the
        // call.
        Intent intent = new Intent(Intent.ACTION_DIAL,
                Uri.parse("" + saleDetail.service_phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityWithSlide(this, intent);
    }

    private void buyNow() {
        // Checks login itself because onSkuConfirmed reaches it without the click handler. With no
        // selection it opens the picker with code 2; otherwise it sets the region on submit_init,
        // starts the submit screen and clears the selection 500 ms later.
        if (LoginHelper.checkLoggedIn(this)) {
            if (submitState == null) {
                showSkuFragment(2);
            } else if (submitState.allCount == 0) {
                showSkuFragment(2);
            } else {
                saleDetail.submit_init.region_id = regionId;
                StockSubmitActivity2.start(this, submitState, saleDetail.submit_init);
                topView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        resetSku();
                    }
                }, 500);
            }
        }
    }

    private void showArgsDialog() {
        // Adds one horizontal key/value row per product argument.
        BorrowDetailBottomDialog borrowDialog = new BorrowDetailBottomDialog(this, "");
        for (SaleDetail.ArgsBean argsBean : saleDetail.product_info.product_args) {
            borrowDialog.addHorizontalItem(argsBean.key + "", argsBean.value);
        }
        borrowDialog.show();
    }

    private void showServiceNoteDialog() {
        // Adds one vertical item per service note, with its explanation beneath.
        BorrowDetailBottomDialog borrowDialog = new BorrowDetailBottomDialog(this, "");
        for (SaleDetail.ServiceNoteBean serviceNoteBean : saleDetail.service_note) {
            borrowDialog.addVerticalItem(serviceNoteBean.note, serviceNoteBean.explain);
        }
        borrowDialog.show();
    }

    /**
     * Comments fragment currently shown, kept so dismissOverlay can remove it.
     */
    private Fragment fragment;
    /**
     * 0 means no overlay, 1 the comments fragment in rl_fragment, 2 the spec picker in ll_top;
     * read by the touch listener, back press and dismissOverlay.
     */
    private int fragmentState = 0;

    private void showCommentFragment() {
        // A new comments fragment is built for uuid each time and slides in from the right.
        fragmentState = 1;
        tvTitle.setText("");
        rl_fragment.setVisibility(View.VISIBLE);
        transaction = getSupportFragmentManager().beginTransaction();
        fragment = BorrowProductCommentFragment.newInstance(uuid);
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        transaction.replace(R.id.rl_fragment, fragment);
        transaction.commit();
    }

    private void showSkuFragment(int pendingCount) {
        // Reuses the single spec fragment and stores the pending code on it for onSkuConfirmed;
        // only this overlay shows the backdrop.
        fragmentState = 2;
        rlBack.setVisibility(View.VISIBLE);
        transaction = getSupportFragmentManager().beginTransaction();
        skuFragment.setPendingCount(pendingCount);
        transaction.setTransition(4096);
        transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
        transaction.replace(R.id.ll_top, skuFragment);
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        // An open overlay is closed first; the activity closes only when nothing was dismissed.
        if (!dismissOverlay()) {
            super.onBackPressed();
        }
    }

    /**
     * Returns true when an overlay was removed, using the exit animation that matches the one
     * shown; fragmentState is reset to 0 before the commit.
     */
    private boolean dismissOverlay() {
        boolean dismissed = true;
        if (fragmentState != 0) {
            rlBack.setVisibility(View.GONE);
            transaction = getSupportFragmentManager().beginTransaction();
            if (fragmentState == 1) {
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                transaction.remove(fragment);
            } else {
                transaction.setCustomAnimations(R.anim.slide_out_to_bottom, R.anim.slide_out_to_bottom);
                transaction.remove(skuFragment);
            }
            fragmentState = 0;
            transaction.commit();
            tvTitle.setText("");
        } else {
            dismissed = false;
        }
        return dismissed;
    }

    /**
     * Posts the tab number as a handler message, so the scroll runs on a later pass of the main
     * loop.
     */
    private void scrollToSection(int pos) {
        switch (pos) {
            case 1:
                handler.sendEmptyMessage(1);
                break;
            case 2:
                handler.sendEmptyMessage(2);
                break;
            case 3:
                handler.sendEmptyMessage(3);
                break;
            case 4:
                handler.sendEmptyMessage(4);
                break;
            case 6:
                handler.sendEmptyMessage(6);
                break;
        }
    }

    @Override
    public void onNoticeArrived(final NoticeBean notice) {
        // Notices may arrive off the main thread, so the badge update is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int count = MsgUnreadHelper.getTotalUnreadCount(notice);
                if (tv_unread_tip != null) {
                    // Zero hides the badge, and counts above 99 show as "99+"; the popup receives
                    // the raw count.
                    if (count == 0) {
                        tv_unread_tip.setVisibility(View.GONE);
                    } else {
                        if (count > 99) {
                            tv_unread_tip.setText("99+");
                        } else {
                            tv_unread_tip.setText(count + "");
                        }
                        tv_unread_tip.setVisibility(View.VISIBLE);
                    }
                }
                if (popup != null) {
                    TrendingPopupHelper.setUnreadCount(popup, count);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 166 with any returned data refreshes the badge. Request 2520 with a true
        // "result" marks the resource paid and reopens the dialog in mode 1.
        switch (requestCode) {
            case 166:
                if (data != null) {
                    addToCart(false);
                }
                break;
            case 2520:
                if (data != null && data.getBooleanExtra("result", false)) {
                    saleDetail.submit_init.resource.paid = 1;
                    bottomDialog = new BorrowResourceBuyDialog(this, saleDetail.submit_init.resource, uuid, 1);
                    bottomDialog.show();
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-fetches the cart count whenever the page returns to the foreground, e.g. back from
        // the cart page.
        addToCart(false);
    }

    /**
     * Zero or negative hides the badge, 1–99 show as digits, and larger counts show "99+".
     */
    private void updateCartCount(int count) {
        if (count > 0) {
            tvCartCount.setVisibility(View.VISIBLE);
            if (count > 99) {
                tvCartCount.setText("99+");
            } else {
                tvCartCount.setText(String.valueOf(count));
            }
        } else {
            tvCartCount.setVisibility(View.GONE);
        }
    }

    /**
     * Fills up to six tag views from score, e.g. three scores show tags 1–3 and hide 4–6; an empty
     * score list hides the whole tag row. Both lists are read without null checks.
     */
    private void bindComments(List<SaleDetail.ProductCommentBean> list, List<String> score) {
        List<TextView> list2 = new ArrayList<TextView>();
        list2.add(tag1);
        list2.add(tag2);
        list2.add(tag3);
        list2.add(tag4);
        list2.add(tag5);
        list2.add(tag6);
        tvCtitle.setText("" + list.size() + "");
        if (score.size() == 0) {
            ll_tags.setVisibility(View.GONE);
        } else {
            ll_tags.setVisibility(View.VISIBLE);
            for (int i = 0; i < 6; i++) {
                if (i < score.size()) {
                    list2.get(i).setVisibility(View.VISIBLE);
                    list2.get(i).setText(score.get(i));
                } else {
                    list2.get(i).setVisibility(View.GONE);
                }
            }
        }
        // Only the first comment is previewed, with a read-only rating bar; with none, the
        // empty-state text shows instead.
        if (list.size() > 0) {
            final SaleDetail.ProductCommentBean commentBean = list.get(0);
            llOne.setVisibility(View.VISIBLE);
            tvNone.setVisibility(View.GONE);
            AvatarHelper.setIdentityAvatarBadged(this, ivCavatar, list.get(0).portrait_id, list.get(0).portrait_url, null);
            tvCnick.setText(commentBean.username);
            tvCdate.setText(commentBean.create_time);
            tvContent.setText(commentBean.remark);
            tvShopcount.setText("" + commentBean.amount + "");
            star.setRating(commentBean.star);
            star.setIsIndicator(true);
        } else {
            llOne.setVisibility(View.GONE);
            tvNone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setSubmitEnabled(boolean hit) {
        // Enabling submit, as the initData error path does, hides the overflow button that
        // bindDetail showed.
        super.setSubmitEnabled(hit);
        if (hit) {
            tvPoint.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setNoData(boolean noData) {
        // With no data the overflow button is hidden, since sharing needs saleDetail.
        super.setNoData(noData);
        if (noData) {
            tvPoint.setVisibility(View.GONE);
        }
    }

    private void share() {

        // The share link and texts come from a message built on saleDetail; the contacts option
        // sends the message itself.
        final BorrowDetailMessage message = new BorrowDetailMessage(saleDetail);
        final String url = message.share_url;

        ShareUtils.showShareDialog(this, true, new ShareDialog.ShareListener() {

            @Override
            public void onShareToWechatFriend() {
                // Defaults apply while the message has no title. With a title, a fixed fallback
                // line replaces an empty description and the app logo replaces a missing image.
                String title = "";
                String content = "弹指之间搜罗家具信息,家具人必备的工具";
                String icon = "http://cdn.example/static/app_logo.png";
                if (message.title != null) {
                    title = message.title;
                    if (TextUtils.isEmpty(message.desc)) {
                        content = "好货不等人，再不等就晚了~";
                    } else {
                        content = message.desc;
                    }
                    if (!TextUtils.isEmpty(message.image_url)) {
                        icon = message.image_url;
                    } else {
                        icon = "http://cdn.example/static/app_logo.png";
                    }
                    if (TextUtils.isEmpty(content)) {
                        content = "弹指之间搜罗家具信息,家具人必备的工具";
                        icon = "http://cdn.example/static/app_logo.png";
                    }
                }
                ShareUtils.share(0, BorrowProductDetailV2Activity.this, url, title, content, icon, 0, BorrowProductDetailV2Activity.this);
            }

            @Override
            public void onShareToMoments() {
                // Same fallbacks as the friend share, without the final empty-content check.
                String title = "";
                String icon = "http://cdn.example/static/app_logo.png";
                String content = "弹指之间搜罗家具信息,家具人必备的工具";
                if (message.title != null) {
                    title = message.title;
                    if (TextUtils.isEmpty(message.desc)) {
                        content = "好货不等人，再不等就晚了~";
                    } else {
                        content = message.desc;
                    }
                    if (!TextUtils.isEmpty(message.image_url)) {
                        icon = message.image_url;
                    } else {
                        icon = "http://cdn.example/static/app_logo.png";
                    }
                }
                ShareUtils.share(1, BorrowProductDetailV2Activity.this, url, title, content, icon, 0, BorrowProductDetailV2Activity.this);
            }

            @Override
            public void onShareToContacts() {
                // Any exception while opening the contact picker is logged and reported with a
                // toast.
                try {
                    ContactActivity.startSelectMode(BorrowProductDetailV2Activity.this, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("暂时不能分享给家居匠好友");
                }
            }
        });
    }

    /**
     * The share calls pass this activity as listener, so every completion, error or cancel ends in
     * a toast.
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
}
