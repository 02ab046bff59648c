/*
 * Shows one product's detail page. It fetches the detail by uuid and warehouse region, then fills
 * the banner, the price and info rows, a comment preview, the detail images and a paged recommend
 * grid, all inside one NestedScrollView. From there the user can pick a SKU, add to the cart, buy,
 * download a resource or share. Scrolling selects one of four tabs by comparing scrollY with
 * section offsets measured 200 ms after binding, and tab clicks go back through scrollHandler to
 * scroll to those offsets. overlayMode records whether the comment or SKU fragment is on top, and
 * back presses, touch blocking and hideOverlay all read it. saleDetail and skuFragment stay null
 * until the detail response is bound, and most click paths read them.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.detail;

import android.content.Context;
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
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.BorrowSaleDetailActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.ShopCartLatesetActivity;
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
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.ShareUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.lansarex.image.ui.ImageDetailActivity;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * Acts as the share-result listener, the unread-notice listener and the SKU fragment's selection
 * listener, so those three sources report straight into this screen.
 */
public class BorrowProductDetailActivity extends NormalBaseActivity
        implements PlatformActionListener, NoticeManager.NoticeListener,
        SkuFragment.SkuSelectListener {
    @BindView(R.id.iv_back) ImageView iv_back;
    @BindView(R.id.bgImgs) BGABanner bgImgs;
    @BindView(R.id.tv_name) TextView tvName;
    @BindView(R.id.tv_price) TextView tvPrice;
    @BindView(R.id.tv_tun) TextView tvTun;
    @BindView(R.id.tv_interest) TextView tvInterest;
    @BindView(R.id.tv_lprice) TextView tv_lprice;
    @BindView(R.id.img_listview) RecyclerView imgListview;
    @BindView(R.id.r_listview) RecyclerView rListview;
    @BindView(R.id.star) RatingBar star;
    @BindView(R.id.tv_none) TextView tvNone;
    @BindView(R.id.iv_cavatar) IdentityImageView ivCavatar;
    @BindView(R.id.tv_cnick) TextView tvCnick;
    @BindView(R.id.tv_cdate) TextView tvCdate;
    @BindView(R.id.tv_content) TextView tvContent;
    @BindView(R.id.tv_shopcount) TextView tvShopcount;
    @BindView(R.id.tv_ctitle) TextView tvCtitle;
    @BindView(R.id.btn_all) Button btn_all;
    @BindView(R.id.tv_add) TextView tvAdd;
    @BindView(R.id.tv_buynow) TextView tvBuynow;
    @BindView(R.id.tv_download) TextView tvDownload;
    @BindView(R.id.tv_out) TextView tvOut;
    @BindView(R.id.tag1) TextView tag1;
    @BindView(R.id.tag2) TextView tag2;
    @BindView(R.id.tag3) TextView tag3;
    @BindView(R.id.tag4) TextView tag4;
    @BindView(R.id.tag5) TextView tag5;
    @BindView(R.id.tag6) TextView tag6;
    @BindView(R.id.ll_code) LinearLayout llCode;
    @BindView(R.id.tv_unread_tip) TextView tv_unread_tip;
    @BindView(R.id.rl_canshu) RelativeLayout rlCanshu;
    @BindView(R.id.tv_region) TextView tvRegion;
    @BindView(R.id.tv_shop) TextView tvShop;
    @BindView(R.id.rl_format) RelativeLayout rlFormat;
    @BindView(R.id.tv_choose) TextView tvChoose;
    @BindView(R.id.ll_one) LinearLayout llOne;
    @BindView(R.id.iv_acti) ImageView iv_acti;
    @BindView(R.id.tv_row1) TextView tvRow1;
    @BindView(R.id.tv_row2) TextView tvRow2;
    @BindView(R.id.tv_header_value) TextView headerComment;
    @BindView(R.id.under) LinearLayout headerImgdetail;
    @BindView(R.id.recommend) LinearLayout headerRecommend;
    @BindView(R.id.ll_top) FrameLayout ll_top;
    @BindView(R.id.ll_title) LinearLayout llTitle;
    @BindView(R.id.tab) TabLayout tab;
    @BindView(R.id.scrollView) NestedScrollView scrollView;
    @BindView(R.id.rl_canbuy) RelativeLayout rlCanbuy;
    @BindView(R.id.rl_info) RelativeLayout rlInfo;
    @BindView(R.id.ll_tags) LinearLayout ll_tags;
    @BindView(R.id.tab1) View tab1;
    @BindView(R.id.tab2) View tab2;
    @BindView(R.id.tab3) View tab3;
    @BindView(R.id.tab4) View tab4;
    @BindView(R.id.rl_content) RelativeLayout rlContent;
    @BindView(R.id.rl_car) RelativeLayout rl_car;
    @BindView(R.id.tv_car) TextView tvCar;
    @BindView(R.id.rl_forward) RelativeLayout rl_forward;
    @BindView(R.id.rl_back) RelativeLayout rlBack;
    @BindView(R.id.rl_dialog) RelativeLayout rlDialog;
    @BindView(R.id.rl_fragment) RelativeLayout rl_fragment;
    @BindView(R.id.tv_point) TextView tvPoint;
    @BindView(R.id.tv_footer) TextView tvFooter;
    @BindView(R.id.tv_cart_count) TextView tvCartCount;
    @BindView(R.id.tv_address) TextView tvAddress;
    @BindView(R.id.tv_title) TextView tvTitle;
    @BindView(R.id.tv_pifa) TextView tvPifa;
    private BorrowImageAdapter imageAdapter;
    private BorrowRecommendAdapter recommendAdapter;
    private String productUuid;
    private List<String> images;
    /**
     * Warehouse region carried from the launching intent; it is sent as warehouse_region_id with
     * the detail request and the cart put, and copied into submit_init before opening stock
     * submit.
     */
    public String regionId;
    /**
     * Overlay view that draws the fly-to-cart animation; it is created in setupViews and also used
     * to post the delayed selection reset after buying.
     */
    private TopView topView;
    /**
     * Entry point for callers: forwards the uuid and region id unchanged to
     * BorrowSaleDetailActivity.start.
     */
    public static void launch(Context context, String uuid, String regionId) {
        BorrowSaleDetailActivity.start(context, uuid, regionId);
    }
    @Override
    protected void initIntentData() {
        super.initIntentData();
        // The caller must put a Bundle under "value", because the three reads below dereference it
        // directly.
        Bundle bundle = getIntent().getBundleExtra("value");
        productUuid = bundle.getString("uuid");
        // The "isUrl" flag lands in returnToMain, a field this class does not declare.
        returnToMain = bundle.getBoolean("isUrl");
        regionId = bundle.getString("region_id");
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_borrow_product_detail2;
    }

    @Override
    protected void setupViews() {
        setThemeSyncEnabled(false);
        setTitleBar(R.id.tv_title,"",-1);
        setLoadingConfig(R.id.rl_content,"正在加载产品详情");
        initStateWidget(R.id.widget_state);
        // The popup is built once and kept for the whole screen; its item callback ignores the
        // index and shares, and onNoticeArrived later pushes unread counts into it.
        tipPopup = TrendingPopupHelper.showMinePopup(this, 1, new TrendingPopupHelper.OnOperationItemClickListener() {
            @Override
            public void onClick(int index) {
                share();
            }
        });
        // Four tabs, one per scroll section (info, comments, image detail, recommend); switchTab
        // maps section numbers 1–4 onto tab indexes 0–3.
        tab.addTab(tab.newTab().setText(""));
        tab.addTab(tab.newTab().setText(""));
        tab.addTab(tab.newTab().setText(""));
        tab.addTab(tab.newTab().setText(""));
        tab.setTabMode(TabLayout.MODE_FIXED);
        // Selecting tab 0 up front matches tabIndex's starting value of 1, so the first scroll
        // event does not reselect it.
        if (tab.getTabAt(0) != null) {
            tab.getTabAt(0).select();
        }
        topView=topView.create(this);
        // The detail image list has nested scrolling turned off and uses a layout manager that
        // measures every item, so the outer NestedScrollView scrolls the whole page as one.
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        imgListview.setLayoutManager(linearLayoutManager);
        imgListview.setItemAnimator(new DefaultItemAnimator());
        imgListview.setHasFixedSize(true);
        imgListview.setNestedScrollingEnabled(false);
        images = new ArrayList<>();
        imageAdapter = new BorrowImageAdapter(this, images);
        imgListview.setAdapter(imageAdapter);
        imageAdapter.setListener(new BorrowImageAdapter.OnLoadedListener() {
            @Override
            public void onLoaded() {
                // re-measure the recommend header once the detail images are laid out
                scrollHandler.sendEmptyMessageDelayed(5, 200);
            }
        });
        // Two-column recommend grid whose spacing is about 1.07% of screen width; on a 1080 px
        // screen (int)(1080 × 0.010666) gives 11 px on both axes.
        GridLayoutManager manager = new GridLayoutManager(this, 2);
        rListview.setLayoutManager(manager);
        rListview.setItemAnimator(new DefaultItemAnimator());
        rListview.setHasFixedSize(true);
        rListview.addItemDecoration(new GridSpacingDecoration(
                (int) (ScreenUtils.getScreenWidth(this) * 0.010666),
                (int) (ScreenUtils.getScreenWidth(this) * 0.010666), 2, false, 0, false, 0));
        List<SaleDetail.ProductRecommendBean.ResultBean> recommendList = new ArrayList<SaleDetail.ProductRecommendBean.ResultBean>();
        recommendAdapter = new BorrowRecommendAdapter(rListview, recommendList);
        // The adapter's own load-more is off; the next page is fetched instead by the scroll
        // listener when the page hits bottom.
        recommendAdapter.setPageSize(100);
        recommendAdapter.setLoadMoreEnabled(false);
        recommendAdapter.onAttachedToRecyclerView(rListview);
        rListview.setAdapter(recommendAdapter);
        bgImgs.setAdapter(new BGABanner.BannerAdapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner bgaBanner, ImageView itemView, String s,
                          final int position) {
                // Each banner image opens the full-screen viewer at its own position, over the
                // complete product_image_url list from saleDetail.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageDetailActivity.startWithExtra(BorrowProductDetailActivity.this,
                                position, saleDetail.product_info.product_image_url,
                                0, "");
                    }
                });
                itemView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                com.bumptech.glide.request.transition.DrawableCrossFadeFactory options = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
                // Adds image-processing query options that ask for a slimmed, interlaced jpg half
                // the screen wide; on a 1080 px screen the width part becomes w/540.
                Glide.with(BorrowProductDetailActivity.this).load(
                        s + "?imageslim"
                        + "|imageView2/2/w/" + ScreenUtils.getScreenWidth(BorrowProductDetailActivity.this) / 2
                        + "/format/jpg/interlace/1").apply(new RequestOptions()
                        .placeholder(R.drawable.picture_null_icon)
                        .dontAnimate())
                        .transition(DrawableTransitionOptions.withCrossFade(options)).into(itemView);
            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The page is at its very bottom when scrollY equals content height minus viewport
                // height; only then is the next recommend page requested.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {

                    recommendAdapter.getPagingHelper().loadNextPage();
                    loadRecommend(productUuid);
                }
                // Below 20 px of scroll the floating title bar is hidden; above that it shows and
                // fades in.
                if (scrollY < 20) {
                    llTitle.setVisibility(View.GONE);
                } else {
                    llTitle.setVisibility(View.VISIBLE);
                }
                if (scrollY < infoOffset) {
                    // The title bar's alpha grows from the 20 px threshold to infoOffset; with
                    // infoOffset 400 and scrollY 220, alpha is 200 / 400 = 0.5.
                    float alpha = (scrollY - 20) / (float) infoOffset;
                    llTitle.setAlpha(alpha);
                    switchTab(1);
                } else if (scrollY >= infoOffset && scrollY < commentOffset) {
                    llTitle.setAlpha(1.0f);
                    switchTab(1);
                } else if (scrollY >= commentOffset && scrollY < imgDetailOffset) {
                    switchTab(2);
                } else if (scrollY >= imgDetailOffset && scrollY < recommendOffset) {
                    switchTab(3);
                } else if (scrollY >= recommendOffset) {
                    switchTab(4);
                }
                // At the very bottom tab 4 is forced even when the recommend header never reached
                // the title bar, which happens when the last section is shorter than the screen.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    switchTab(4);
                }
            }
        });
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While a comment or SKU overlay is open, touches are consumed here so the page
                // behind it cannot scroll.
                if (overlayMode != 0) {
                    return true;
                }
                return false;
            }
        });
        // Registers for unread notices and applies the cached one at once so the badge is right
        // before the next push; the listener is removed in onDestroy.
        NoticeManager.addListener(this);
        onNoticeArrived(NoticeManager.getCachedBean());
    }
    @Override
    protected void initData() {
        setLoadingVisible(true);
        // The product uuid is appended to the detail URL prefix, and the region goes as a query
        // parameter.
        String url = UrlConstants.dsProductPrefix + productUuid;
        // The anonymous TypeToken subclass keeps the generic type, so the callback can parse
        // straight into BaseResponseBean<SaleDetail>.
        Type type = new TypeToken<BaseResponseBean<SaleDetail>>() {}.getType();
        Map<String, String> param = new HashMap<>();
        param.put("warehouse_region_id", regionId);
        HttpRequests.getWithParams(this, url, param, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object response, Call call, okhttp3.Response callbackResponse) {
                bindResponse((BaseResponseBean<SaleDetail>) response, call, callbackResponse);
            }

            public void bindResponse(BaseResponseBean<SaleDetail> data, Call call,
                    okhttp3.Response response) {
                bindDetail(data.data);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // On failure setSubmitEnabled(true) also hides tvPoint through this class's
                // override, so the share/menu point is not offered without detail data.
                setSubmitEnabled(true);
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }
    /**
     * isAddSuc tells the two callers apart: true after a successful cart put (fly animation,
     * toast, close the tip dialog, clear the SKU choice), false to refresh the badge only.
     */
    private void refreshCartCount(final boolean isAddSuc) {
        ShopCartCountFetcher.fetchProductCount(this, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                if (isAddSuc) {
                    flyCartAnimation(result);
                    ToastUtils.show("成功添加到购物车");
                    dismissTipDialog();
                    clearSelection();
                } else {
                    updateCartBadge(result);
                }
            }

            @Override
            public void onError(String errorMessage) {
                ToastUtils.show(errorMessage);
                // After a failed count fetch following an add, the tip dialog and selection are
                // still cleared so the screen does not stay stuck in the adding state.
                if (isAddSuc) {
                    dismissTipDialog();
                    clearSelection();
                }
            }
        });
    }
    /**
     * Null until the first detail response reaches bindDetail; banner clicks, sharing, dialogs and
     * the sold-out check all read it.
     */
    public SaleDetail saleDetail;
    /**
     * Offset the server returned for the next recommend page; -1 means no more pages and makes
     * loadRecommend return at once.
     */
    private int recommendPageOffset = 0;
    /**
     * Requests up to 10 recommend items starting at recommendPageOffset, with the uuid formatted
     * into the URL.
     */
    private void loadRecommend(String uuid) {
        if (recommendPageOffset == -1) {
            return;
        }
        String url = UrlConstants.dsProductRecommend;
        Map<String, String> param = new HashMap<>();
        param.put("offset", String.valueOf(recommendPageOffset));
        param.put("limit", String.valueOf(10));
        Type type = new TypeToken<BaseResponseBean<BaseResult<List<SaleDetail.ProductRecommendBean.ResultBean>>>>() {}.getType();
        HttpRequests.getFormatted(this, url, uuid, param, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object response, Call call, okhttp3.Response callbackResponse) {
                bindResponse((BaseResponseBean<BaseResult<List<SaleDetail.ProductRecommendBean.ResultBean>>>) response, call, callbackResponse);
            }

            public void bindResponse(BaseResponseBean<BaseResult<List<SaleDetail.ProductRecommendBean.ResultBean>>> data, Call call,
                    okhttp3.Response response) {
                showRecommend(data.data.result, data.data.offset);
            }

            // Errors are ignored and recommendPageOffset is left unchanged, so the next time the
            // page hits bottom the same page is requested again.
            @Override
            public void onDataOrNetError(ApiException e) {
            }
        });
    }

    /**
     * Used both for the first page inside the detail response and for pages loaded on scroll; the
     * stored offset decides whether the next bottom-of-page load runs.
     */
    private void showRecommend(List<SaleDetail.ProductRecommendBean.ResultBean> result, int offset) {
        recommendPageOffset = offset;
        recommendAdapter.setData(result);
        recommendAdapter.notifyDataSetChanged();

        // On the last page the footer text is emptied and the paging helper is put into its
        // loading state.
        if (offset == -1) {
            tvFooter.setText("");
            recommendAdapter.getPagingHelper().showLoading();
        }
    }

    public void switchTab(int type) {
        // Sections are 1-based while TabLayout indexes are 0-based; the tab is selected only when
        // the section changes, so repeated scroll events do not reselect it.
        if (!(this.tabIndex == type)) {
            if (tab.getTabAt(type - 1) != null) {
                tab.getTabAt(type - 1).select();
            }
            this.tabIndex = type;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NoticeManager.removeListener(this);
        if (tipPopup != null) {
            tipPopup.dismiss();
            tipPopup = null;
        }
        imageAdapter.cancelRequests();
        // Pending scroll and re-measure messages are dropped before the handler is nulled, so no
        // queued message runs against a destroyed activity.
        scrollHandler.removeCallbacksAndMessages(null);
        scrollHandler = null;
    }
    // what 1-4: jump to the matching tab section; 5: re-measure the recommend header
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int type = msg.what;
            switch (msg.what) {
                case 1:
                    switchTab(type);
                    // Targets sit 1 px inside each section because the scroll listener treats a
                    // section as starting at its offset, so the tab it picks matches the one
                    // clicked; scrollTo jumps at once and smoothScrollTo aims at the same y.
                    scrollView.scrollTo(0, 1);
                    scrollView.smoothScrollTo(0, 1);
                    break;
                case 2:
                    switchTab(type);
                    scrollView.scrollTo(0, commentOffset + 1);
                    scrollView.smoothScrollTo(0, commentOffset + 1);
                    llTitle.setAlpha(1.0f);
                    break;
                case 3:
                    llTitle.setAlpha(1.0f);
                    switchTab(type);
                    scrollView.scrollTo(0, imgDetailOffset + 1);
                    scrollView.smoothScrollTo(0, imgDetailOffset + 1);
                    llTitle.setAlpha(1.0f);
                    break;
                case 4:
                    llTitle.setAlpha(1.0f);
                    switchTab(type);
                    scrollView.scrollTo(0, recommendOffset + 1);
                    scrollView.smoothScrollTo(0, recommendOffset + 1);
                    llTitle.setAlpha(1.0f);
                    break;
                case 5:
                    // 88 dp is the title area subtracted from every section offset; at density 3
                    // that is 264 px, so a recommend header at y 3000 becomes offset 2736.
                    int titleHeight = ScreenUtils.dp2px(BorrowProductDetailActivity.this, 88);
                    final Point recommendHeader = new Point();
                    // Only the recommend offset is measured again here, after the detail images
                    // report they have loaded.
                    BorrowDetailLayoutHelper.locateView(scrollView, headerRecommend.getParent(), headerRecommend, recommendHeader);
                    recommendOffset = recommendHeader.y - titleHeight;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Binds a detail response in order: badge refresh, detail images, sale badge, banner and text
     * rows, comments, loading off, delayed offset measuring, first recommend page, a new SKU
     * fragment, service notes, region and sold-out state.
     */
    private void bindDetail(SaleDetail data) {
        tvPoint.setVisibility(View.VISIBLE);
        refreshCartCount(false);
        saleDetail = data;
        // The shared images list is cleared and refilled in place because imageAdapter holds this
        // same list; a null detail image list leaves it empty.
        images.clear();
        if (data.product_info.product_detail_image != null) {
            images.addAll(data.product_info.product_detail_image);
        }
        // The sale badge image is loaded only when is_on_sale is 1; any other value hides the
        // badge.
        if (data.is_on_sale == 1) {
            iv_acti.setVisibility(View.VISIBLE);
            Glide.with(BorrowProductDetailActivity.this)
                    .load(data.on_sale.sale_image)
                    .into(iv_acti);
        } else {
            iv_acti.setVisibility(View.GONE);
        }
        imageAdapter.notifyDataSetChanged();
        bgImgs.setData(data.product_info.product_image_url, null);
        String name = data.product_info.product_title;
        setTextSafely(tvName, name);
        // The price unit string is put in front of both the current and retail price without a
        // separator.
        String price = data.product_info.product_price_unit + data.product_info.product_price;
        tvPrice.setText(price);
        String tun = data.product_info.sold_amount + "";
        tvTun.setText(tun);
        String interest = data.product_info.interest_amount + "";
        tvInterest.setText(interest);
        String oldPrice = data.product_info.product_price_unit + data.product_info.retail_price;
        tv_lprice.setText(oldPrice);
        tvAddress.setText(data.product_info.address);
        bindComments(data.product_comment, data.score);
        setLoadingVisible(false);

        // Offsets are measured 200 ms later so the freshly bound views have been laid out; each is
        // the view's y inside the scroll content minus the 88 dp title height.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Point point = new Point();
                int titleHeight = ScreenUtils.dp2px(BorrowProductDetailActivity.this, 88);
                BorrowDetailLayoutHelper.locateView(scrollView, rlInfo.getParent(), rlInfo, point);
                infoOffset = point.y - titleHeight;

                Point commentHeaderPoint = new Point();
                BorrowDetailLayoutHelper.locateView(scrollView, headerComment.getParent(), headerComment, commentHeaderPoint);
                commentOffset = commentHeaderPoint.y - titleHeight;

                Point imgDetailPoint = new Point();
                BorrowDetailLayoutHelper.locateView(scrollView, headerImgdetail.getParent(),
                        headerImgdetail, imgDetailPoint);
                imgDetailOffset = imgDetailPoint.y - titleHeight;

                Point recommendPoint = new Point();
                BorrowDetailLayoutHelper.locateView(scrollView, headerRecommend.getParent(),
                        headerRecommend, recommendPoint);
                recommendOffset = recommendPoint.y - titleHeight;
            }
        }, 200);
        showRecommend(data.product_recommend.result, data.product_recommend.offset);
        // A new SKU fragment is built from every detail response; showSkuFragment and
        // clearSelection use it, so they need bindDetail to have run first.
        skuFragment = SkuFragment.newInstance(saleDetail);
        skuFragment.setSkuSelectListener(this);
        // The first two service notes fill the two summary rows, and the second row is hidden when
        // there is one note or none; the full list is shown by showServiceNoteDialog.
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
        tvRegion.setText(data.product_info.warehouse_region + "");
        // Only sold_out == 1 counts as sold out; any other value restores the normal state.
        if (saleDetail.sold_out == 1) {
            setSoldOutState(true, saleDetail.sold_out_hint_text);
        } else {
            setSoldOutState(false, "");
        }
    }
    /**
     * Shows or hides the sold-out hint and restyles the add and buy buttons; whether an action is
     * blocked is decided by isSoldOut, not by this styling.
     */
    private void setSoldOutState(boolean needSoldOut, String hintText) {
        if (needSoldOut) {
            tvOut.setVisibility(View.VISIBLE);
            tvOut.setText(hintText);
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
     * Latest SKU selection reported by the fragment; null means nothing is chosen, and
     * clearSelection sets it back to null.
     */
    public SubmitState submitState;
    @Override
    public void onSkuUpdated(SubmitState submitState, int pendingCount) {
        this.submitState = submitState;
        switch (pendingCount) {
            case 0:
            case 1:
            case 2:
                if (submitState != null && submitState.allCount > 0) {
                    tvChoose.setText(submitState.content);
                } else {
                    tvChoose.setText("");
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onSkuConfirmed(SubmitState submitState, int pendingCount) {
        this.submitState = submitState;
        switch (pendingCount) {
            case 0:
                if (submitState != null && submitState.allCount > 0) {
                    tvChoose.setText(submitState.content);
                } else {
                    tvChoose.setText("");
                }
                break;
            case 1:
                requestAddToCart();
                break;
            case 2:
                goToStockSubmit();
                break;
            default:
                break;
        }
        hideOverlay();
    }
    private void requestAddToCart() {
        // With nothing chosen, the SKU fragment opens with pending count 1, so confirming it comes
        // back here through onSkuConfirmed.
        if (submitState == null) {
            showSkuFragment(1);
        } else if (submitState.isEmpty()) {
            showSkuFragment(1);
        } else {
            //添加到购物车
            showTip("");
            Type type = new TypeToken<BaseResponseBean<Object>>() {}.getType();
            // The cart body is built from the current selection and tagged with this screen's
            // region, then wrapped in ActionRequest and sent as JSON.
            SubmitState.ShopCartPut shopCartPut = submitState.createShopCartPut();
            shopCartPut.warehouse_region_id = regionId;
            HttpRequests.putUrl(this, UrlConstants.dsCart,
                    new Gson().toJson(new ActionRequest(shopCartPut)),
                    new ExceptionCallback(type) {
                        @Override
                        public void onSuccess(Object response, Call call,
                                okhttp3.Response callbackResponse) {
                            bindResponse((BaseResponseBean<Object>) response, call,
                                    callbackResponse);
                        }

                        public void bindResponse(BaseResponseBean<Object> data, Call call,
                                okhttp3.Response response) {
                            // A successful put re-fetches the cart count with isAddSuc true, which
                            // then runs the fly animation and clears the selection.
                            refreshCartCount(true);
                        }

                        @Override
                        public void onDataOrNetError(ApiException e) {
                            // On failure only the tip dialog closes; the selection stays so the
                            // user can try again.
                            dismissTipDialog();
                            ToastUtils.show(e.getError().getMessage());
                        }
                    });
        }
    }
    /**
     * Closes any overlay, forgets the selection, resets the SKU fragment and empties the label; it
     * needs skuFragment to exist.
     */
    private void clearSelection() {
        hideOverlay();
        submitState = null;
        skuFragment.reset();
        tvChoose.setText("");
    }
    /**
     * Returns the view's screen position moved right by a quarter of its width and up by half its
     * height; a 200 × 100 view at (100, 1800) gives (150, 1750).
     */
    public int[] getAnimPoints(View view) {
        int viewLocation[] = {0, 0};
        view.getLocationOnScreen(viewLocation);
        viewLocation[0] = viewLocation[0] + view.getWidth() / 4;
        viewLocation[1] = viewLocation[1] - view.getHeight() / 2;
        return viewLocation;
    }

    /**
     * Builds a curved path from the add button to the cart icon with its control point halfway
     * across and 500 px above the start; from (600, 1750) to (150, 1750) the control is (375,
     * 1250).
     */
    private void flyCartAnimation(final int count) {
        int[] addAnim = getAnimPoints(tvAdd);
        int[] carAnim = getAnimPoints(tvCar);
        PointF startPointF = new PointF(addAnim[0], addAnim[1]);
        PointF conPointF = new PointF(carAnim[0] + (addAnim[0] - carAnim[0]) / 2, addAnim[1] - 500);
        PointF endPointF = new PointF(carAnim[0], carAnim[1]);
        TopView.FlyAnimConfig config = new TopView.FlyAnimConfig.FlyAnimConfigBuilder()
                .setCallback(new TopView.FlyAnimCallback() {
                    @Override
                    public void onFlyEnd() {
                        // The badge gets the fetched count and the cart icon's alpha returns to
                        // full only when the flight ends.
                        updateCartBadge(count);
                        BorrowDetailLayoutHelper.setViewAlpha(rl_car, 1.f);
                        ToastUtils.show("成功添加到购物车");
                    }
                })
                .setIcon(R.drawable.icon_point_red)
                .setStart(startPointF)
                .setControl(conPointF)
                .setEnd(endPointF)
                .build();
        topView.startFly(config);
    }
    @OnClick({R.id.iv_back, R.id.rl_format, R.id.rl_canshu, R.id.rl_car, R.id.tv_car, R.id.ll_kucun,
            R.id.ll_code, R.id.tag1, R.id.tag2, R.id.tag3, R.id.tag4, R.id.tag5, R.id.tag6, R.id.btn_all,
            R.id.rl_dialog, R.id.tv_buynow, R.id.tv_add, R.id.tv_point, R.id.tv_download,
            R.id.tv_shop, R.id.rl_back, R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4,})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_add:
                // The sold-out check comes before the login check, so a sold-out product never
                // prompts for login.
                if (isSoldOut()) {
                    ToastUtils.show("产品已经下架");
                    return;
                }
                if (LoginHelper.checkLoggedIn(this)) {
                    requestAddToCart();
                }
                break;
            case R.id.tag1:
            case R.id.tag2:
            case R.id.tag3:
            case R.id.tag4:
            case R.id.tag5:
            case R.id.tag6:
            // Any of the six score tags or the "all" button opens the full comment list overlay.
            case R.id.btn_all:
                showCommentFragment();
                break;
            case R.id.ll_kucun:
                share();
                break;
            case R.id.tv_download:
                if (isSoldOut()) {
                    ToastUtils.show("产品已经下架");
                    return;
                }
                if (LoginHelper.checkLoggedIn(this)) {
                    // paid == 1 opens the resource dialog in mode 2, anything else in mode 0; mode
                    // 1 is used after a payment setup result in onActivityResult.
                    if (saleDetail.submit_init.resource.paid == 1) {
                        buyDialog = new BorrowResourceBuyDialog(this, saleDetail.submit_init.resource, productUuid, 2);
                        buyDialog.show();
                    } else {
                        buyDialog = new BorrowResourceBuyDialog(this, saleDetail.submit_init.resource, productUuid, 0);
                        buyDialog.show();
                    }
                }
                break;
            case R.id.rl_format:
                if (isSoldOut()) {
                    ToastUtils.show("产品已经下架");
                    return;
                }
                showSkuFragment(0);
                break;
            case R.id.rl_canshu:
                showArgsDialog();
                break;
            case R.id.ll_code:
                // The preview title joins model and title with no separator.
                CodePriviewActivity.start(this, saleDetail.product_info.product_model
                        + saleDetail.product_info.product_title, saleDetail.product_info.qr_code_url,
                        saleDetail.product_info.product_id, regionId);
                break;
            case R.id.rl_dialog:
                showServiceNoteDialog();
                break;
            case R.id.tv_shop:
                dialPhone();
                break;
            case R.id.rl_car:
            case R.id.tv_car:
                if (LoginHelper.checkLoggedIn(this)) {
                    ShopCartLatesetActivity.startWithType(this, 2);
                }
                break;
            case R.id.tv_buynow:
                if (isSoldOut()) {
                    ToastUtils.show("产品已经下架");
                    return;
                }
                if (LoginHelper.checkLoggedIn(this)) {
                    // Buying goes through goToStockSubmit, which opens the SKU picker first when
                    // nothing is chosen yet.
                    goToStockSubmit();
                }
                break;
            case R.id.tab1:
                scrollToTab(1);
                break;
            case R.id.tab2:
                scrollToTab(2);
                break;
            case R.id.tab3:
                scrollToTab(3);
                break;
            case R.id.tab4:
                scrollToTab(4);
                break;
            case R.id.tv_point:
                // The menu popup opens below the point view, shifted 8 dp left and 8 dp up.
                tipPopup.showAsDropDown(tvPoint, 2, 4,
                        -ScreenUtils.dp2px(BorrowProductDetailActivity.this, 8), -ScreenUtils.dp2px(BorrowProductDetailActivity.this, 8));
                break;
            case R.id.rl_back:
                hideOverlay();
                break;
        }
    }

    /**
     * ACTION_DIAL opens the dialer with the service phone filled in; it does not place the call.
     */
    private void dialPhone() {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("" + saleDetail.service_phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivityWithSlide(this, intent);
    }
    private void goToStockSubmit() {
        // Login is checked again here because onSkuConfirmed reaches this method without going
        // through the click handler.
        if (LoginHelper.checkLoggedIn(this)) {
            if (submitState == null) {
                showSkuFragment(2);
            } else if (submitState.allCount == 0) {
                showSkuFragment(2);
            } else {
                // The region is written into submit_init before it is handed to the submit screen.
                saleDetail.submit_init.region_id = regionId;
                StockSubmitActivity2.start(this, submitState, saleDetail.submit_init);
                // The selection is cleared 500 ms later, after the submit screen has been started
                // with the current state.
                topView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clearSelection();
                    }
                }, 500);
            }
        }
    }
    private void showArgsDialog() {
        BorrowDetailBottomDialog argsDialog = new BorrowDetailBottomDialog(BorrowProductDetailActivity.this, "");
        // One horizontal row per product argument, key then value.
        for (final SaleDetail.ArgsBean args : saleDetail.product_info.product_args) {
            argsDialog.addHorizontalItem(args.key + "", args.value);
        }
        argsDialog.show();
    }
    private void showServiceNoteDialog() {
        // A product may come without service notes (bindDetail checks the same): nothing to show.
        if (saleDetail.service_note == null) {
            return;
        }
        BorrowDetailBottomDialog noteDialog = new BorrowDetailBottomDialog(BorrowProductDetailActivity.this, "");
        // One vertical item per note, with its note as the heading and its explanation below.
        for (final SaleDetail.ServiceNoteBean note : saleDetail.service_note) {
            noteDialog.addVerticalItem(note.note, note.explain);
        }
        noteDialog.show();
    }
    private void showCommentFragment() {
        // Marks the comment overlay as open before showing its container, so back presses and page
        // touches are handled by the overlay logic.
        overlayMode = 1;
        tvTitle.setText("");
        rl_fragment.setVisibility(View.VISIBLE);
        transaction = getSupportFragmentManager().beginTransaction();
        // Each opening builds a new comment fragment for this product and replaces whatever
        // occupied the container.
        currentFragment = BorrowProductCommentFragment.newInstance(productUuid);
        transaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        transaction.replace(R.id.rl_fragment, currentFragment);
        transaction.commit();
    }
    private void showSkuFragment(int type) {
        // The type passed in becomes the fragment's pending count, which onSkuConfirmed later uses
        // to choose the follow-up action.
        overlayMode = 2;
        rlBack.setVisibility(View.VISIBLE);
        transaction = getSupportFragmentManager().beginTransaction();
        skuFragment.setPendingCount(type);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.setCustomAnimations(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
        transaction.replace(R.id.ll_top, skuFragment);
        transaction.commit();
    }
    @Override
    public void onBackPressed() {
        // An open overlay is closed first; only with no overlay does back leave the screen.
        if (hideOverlay()) {
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns true when it closed an overlay; it removes the fragment that overlayMode says is on
     * top, using the matching exit animation, and resets overlayMode to 0.
     */
    private boolean hideOverlay() {
        if (overlayMode != 0) {
            rlBack.setVisibility(View.GONE);
            transaction = getSupportFragmentManager().beginTransaction();
            if (overlayMode == 1) {
                transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
                transaction.remove(currentFragment);
            } else {
                transaction.setCustomAnimations(R.anim.slide_out_to_bottom, R.anim.slide_out_to_bottom);
                transaction.remove(skuFragment);
            }
            overlayMode = 0;
            transaction.commit();
            tvTitle.setText("");
            return true;
        } else {
            return false;
        }
    }

    /**
     * Tab clicks post a message instead of scrolling directly, so scrolling runs in scrollHandler
     * using the measured offsets.
     */
    private void scrollToTab(int type) {
        switch (type) {
            case 1:
                scrollHandler.sendEmptyMessage(1);
                break;
            case 2:
                scrollHandler.sendEmptyMessage(2);
                break;
            case 3:
                scrollHandler.sendEmptyMessage(3);
                break;
            case 4:
                scrollHandler.sendEmptyMessage(4);
                break;
            case 6:
                scrollHandler.sendEmptyMessage(6);
                break;
            default:
                break;
        }
    }

    @Override
    public void onNoticeArrived(NoticeBean mNoticeBean) {
        // The update is posted to the UI thread so the listener can be invoked from any thread.
        final NoticeBean notice = mNoticeBean;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int unreadCount = MsgUnreadHelper.getTotalUnreadCount(notice);
                if (tv_unread_tip != null) {
                    if (unreadCount == 0) {
                        tv_unread_tip.setVisibility(View.GONE);
                    } else {
                        // Counts above 99 show as "99+"; a count of 0 hides the badge.
                        if (unreadCount > 99) {
                            tv_unread_tip.setText("99+");
                        } else {
                            tv_unread_tip.setText(unreadCount + "");
                        }
                        tv_unread_tip.setVisibility(View.VISIBLE);
                    }
                }
                // The popup gets the same unread count as the badge.
                if (tipPopup != null) {
                    TrendingPopupHelper.setUnreadCount(tipPopup, unreadCount);
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 166 refreshes the badge only when a result intent came back.
            case 166:
                if (data != null) {
                    refreshCartCount(false);
                }
                break;
            case 2520:
                if (data != null) {
                    // When the result reports a payment setup, the resource is marked paid locally
                    // and the buy dialog reopens in mode 1.
                    boolean isSetPay = data.getBooleanExtra("result", false);
                    if (isSetPay) {
                        saleDetail.submit_init.resource.paid = 1;
                        buyDialog = new BorrowResourceBuyDialog(BorrowProductDetailActivity.this, saleDetail.submit_init.resource, productUuid, 1);
                        buyDialog.show();
                    }
                }
                break;

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The badge is refreshed each time the screen returns to the front, covering cart changes
        // made elsewhere.
        refreshCartCount(false);
    }
    private void updateCartBadge(int count) {
        // Zero or negative counts hide the badge; 150 would show "99+", and 42 shows "42".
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
     * The list argument is the score list from the detail, and it fills the six tag views.
     */
    private void bindComments(List<SaleDetail.ProductCommentBean> comment, List<String> list) {
        List<TextView> tagList = new ArrayList<>();
        tagList.add(tag1);
        tagList.add(tag2);
        tagList.add(tag3);
        tagList.add(tag4);
        tagList.add(tag5);
        tagList.add(tag6);
        tvCtitle.setText("" + comment.size() + "");
        // An empty score list hides the whole tag row; otherwise the first six entries fill the
        // tags in order, unused tags are hidden and extra entries are not shown.
        if (list.size() == 0) {
            ll_tags.setVisibility(View.GONE);
        } else {
            ll_tags.setVisibility(View.VISIBLE);
            for (int i = 0; i < 6; i++) {
                if (i < list.size()) {
                    tagList.get(i).setVisibility(View.VISIBLE);
                    tagList.get(i).setText(list.get(i));
                } else {
                    tagList.get(i).setVisibility(View.GONE);
                }
            }
        }
        // Only the first comment is previewed, with its rating bar made read-only; with no
        // comments the empty hint shows instead.
        if (comment.size() > 0) {
            SaleDetail.ProductCommentBean productComment = comment.get(0);
            llOne.setVisibility(View.VISIBLE);
            tvNone.setVisibility(View.GONE);
            AvatarHelper.setIdentityAvatarBadged(BorrowProductDetailActivity.this, ivCavatar,
                    comment.get(0).portrait_id, comment.get(0).portrait_url, null);
            tvCnick.setText(productComment.username);
            tvCdate.setText(productComment.create_time);
            tvContent.setText(productComment.remark);
            tvShopcount.setText("" + productComment.amount + "");
            star.setRating(productComment.star);
            star.setIsIndicator(true);
        } else {
            llOne.setVisibility(View.GONE);
            tvNone.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Only sold_out == 1 counts as sold out; it reads saleDetail, so it needs a bound detail.
     */
    private boolean isSoldOut() {
        return saleDetail.sold_out == 1;
    }
    @Override
    protected void setSubmitEnabled(boolean enable) {
        super.setSubmitEnabled(enable);
        // Enabling submit also hides tvPoint, which is how the detail error path hides it.
        if (enable) {
            tvPoint.setVisibility(View.GONE);
        }
    }
    @Override
    protected void setNoData(boolean emptyData) {
        super.setNoData(emptyData);
        // With no data the point view is hidden too.
        if (emptyData) {
            tvPoint.setVisibility(View.GONE);
        }
    }
    private BorrowResourceBuyDialog buyDialog;
    private SkuFragment skuFragment;
    private FragmentTransaction transaction;
    private Fragment currentFragment;
    /**
     * Current section from 1 to 4, starting at 1 to match the tab selected in setupViews.
     */
    private int tabIndex = 1;
    // 0: no overlay, 1: comment fragment shown, 2: sku fragment shown
    private int overlayMode = 0;

    /**
     * Scroll offsets of the four sections; they stay 0 until measured after bindDetail, and each
     * equals the section's y in the content minus 88 dp.
     */
    private int infoOffset;
    private int commentOffset;
    private int imgDetailOffset;
    private int recommendOffset;
    private DropDownPopup tipPopup;
    private void share() {
        // The share message is built from saleDetail, so sharing needs a bound detail.
        final BorrowDetailMessage message = new BorrowDetailMessage(saleDetail);
        final String shareUrl = message.share_url;
        ShareUtils.showShareDialog(this, true, new ShareDialog.ShareListener() {
            @Override
            public void onShareToWechatFriend() {
                String title = "";
                String shareText = "家具通搜罗家具信息,家具人必备的工具";
                String imgUrl = "http://factory.example/static/app_logo.png";
                // With a title, the description and image come from the message and fall back to
                // defaults when empty; without a title the defaults set above are kept and the
                // title stays empty.
                if (message.title != null) {
                    title = message.title;
                    shareText = TextUtils.isEmpty(message.desc) ? "好货不等人，再不等就晚了~" : message.desc;
                    imgUrl = TextUtils.isEmpty(message.image_url)
                            ? "http://factory.example/static/app_logo.png"
                            : message.image_url;
                    if (TextUtils.isEmpty(shareText)) {
                        shareText = "家具通搜罗家具信息,家具人必备的工具";
                        imgUrl = "http://factory.example/static/app_logo.png";
                    }
                }
                // Channel 0 is the friend share and 1 the moments share; this activity receives
                // the result callbacks.
                ShareUtils.share(0,
                        BorrowProductDetailActivity.this, shareUrl, title, shareText, imgUrl, 0, BorrowProductDetailActivity.this);
            }

            @Override
            public void onShareToMoments() {
                String title = "";
                String shareText;
                String imgUrl;
                // Same fallback rules as the friend share, except that the defaults are assigned
                // in the else branch.
                if (message.title != null) {
                    title = message.title;
                    shareText = TextUtils.isEmpty(message.desc) ? "好货不等人，再不等就晚了~" : message.desc;
                    imgUrl = TextUtils.isEmpty(message.image_url)
                            ? "http://factory.example/static/app_logo.png"
                            : message.image_url;
                } else {
                    shareText = "家具通搜罗家具信息,家具人必备的工具";
                    imgUrl = "http://factory.example/static/app_logo.png";
                }
                ShareUtils.share(1,
                        BorrowProductDetailActivity.this, shareUrl, title, shareText, imgUrl,
                        0, BorrowProductDetailActivity.this);
            }

            @Override
            public void onShareToContacts() {
                // Any exception from opening the contact picker is caught and shown as a toast
                // instead of crashing the share dialog.
                try {
                    ContactActivity.startSelectMode(BorrowProductDetailActivity.this, message);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("暂时不能分享给家具通好友");
                }
            }
        });
    }
    /**
     * Share result callbacks; each one only shows a toast.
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
