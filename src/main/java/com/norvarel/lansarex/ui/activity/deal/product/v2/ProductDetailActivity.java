/*
 * Shows one product's detail page inside a NestedScrollView. initData fetches the item by the id
 * that start packs into the intent, then showProductDetail fills the price, trade state, shop,
 * images, contacts and ratings, and measures where each section header sits. Those measured
 * offsets work in both directions: scrolling selects the matching tab and fades the title bar, and
 * tab taps post scrollHandler messages that scroll to the stored offset. Recommendations load page
 * by page whenever the scroll reaches the bottom, until the returned offset is -1. Add-to-cart and
 * buy-now act only once tradeState holds the loaded support_trading value, and tapping a rating
 * tag overlays a comment fragment that locks scrolling until back is pressed.
 */
package com.norvarel.lansarex.ui.activity.deal.product.v2;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PointF;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.util.MsgUnreadHelper;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.LoginHelper;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.helper.image.TrendingPopupHelper;
import com.norvarel.lansarex.helper.service.ShopCartCountFetcher;
import com.norvarel.lansarex.module.callback.ResultCallback;
import com.norvarel.lansarex.module.notice.NoticeBean;
import com.norvarel.lansarex.module.notice.NoticeManager;
import com.norvarel.lansarex.net.bean.ProductInfoBean;
import com.norvarel.lansarex.net.bean.QiniuImage;
import com.norvarel.lansarex.net.bean.ShopCar;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.deal.upload.ProductAmountItem;
import com.norvarel.lansarex.net.bean.deal.v2.BaseResult;
import com.norvarel.lansarex.net.bean.deal.v2.ProductDetailV2;
import com.norvarel.lansarex.net.bean.deal.v2.Recommed;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.CodePriviewActivity;
import com.norvarel.lansarex.ui.activity.ContactActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.ShopCartLatesetActivity;
import com.norvarel.lansarex.ui.activity.deal.order_submit.SubmitOrderActivity;
import com.norvarel.lansarex.ui.activity.recommend.RecommendImageDetailActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.banner.BGABanner;
import com.norvarel.lansarex.ui.custom.bottomDialog.ShareDialog;
import com.norvarel.lansarex.ui.custom.dot.TopView;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.ui.custom.recyclerview.GridSpacingDecoration;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.ui.custom.widget.avatar.IdentityImageView;
import com.norvarel.lansarex.utils.DateUtils2;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ShareUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ProductDetailActivity extends NormalBaseActivity implements PlatformActionListener, NoticeManager.NoticeListener {

    @BindView(R.id.tab1)
    View tab1;
    @BindView(R.id.tab2)
    View tab2;
    @BindView(R.id.tab3)
    View tab3;
    @BindView(R.id.tab4)
    View tab4;
    @BindView(R.id.tb_bmin)
    TextView tb_bmin;
    @BindView(R.id.tv_buynow)
    TextView tvBuynow;
    @BindView(R.id.tv_bmcontact)
    TextView tvBmcontact;
    @BindView(R.id.tv_bmprice)
    TextView tvBmprice;
    @BindView(R.id.rl_contact)
    RelativeLayout rlContact;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    @BindView(R.id.rl_contact_layout)
    RelativeLayout rlContactLayout;
    @BindView(R.id.rl_fragment)
    RelativeLayout rl_fragment;
    @BindView(R.id.recommend_listview)
    RecyclerView rListview;
    /**
     * Recommendation grid, fed by loadRecommends and showRecommends as the user reaches the bottom
     * of the page.
     */
    private RecommendAdapter recommendAdapter;
    private List<Recommed> recommends;

    @BindView(R.id.banner_imgs)
    BGABanner bgImgs;
    @BindView(R.id.tv_point)
    TextView tvPoint;
    @BindView(R.id.rl_canbuy)
    RelativeLayout rlCanbuy;
    @BindView(R.id.btn_all)
    Button btn_all;
    @BindView(R.id.ll_code)
    LinearLayout llCode;
    @BindView(R.id.tv_none)
    TextView tvNone;
    @BindView(R.id.tv_buycount)
    TextView tvShopcount;
    @BindView(R.id.tv_cdate)
    TextView tvCdate;
    @BindView(R.id.tv_cnick)
    TextView tvCnick;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.iv_cavatar)
    IdentityImageView ivCavatar;
    @BindView(R.id.ll_onedata)
    LinearLayout llOne;
    @BindView(R.id.ll_tags)
    LinearLayout ll_tags;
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
    @BindView(R.id.tv_ctitle)
    TextView tvCtitle;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.ll_top)
    FrameLayout ll_top;
    @BindView(R.id.rl_car)
    RelativeLayout rl_car;
    @BindView(R.id.tv_car)
    TextView tvCar;
    @BindView(R.id.tv_cartcount)
    TextView tvCartCount;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_inventory)
    TextView tvInventory;
    @BindView(R.id.img_listview)
    RecyclerView imgListview;
    /**
     * imageUrls is the list that imageAdapter holds, so showProductDetail refills it in place and
     * then notifies the adapter.
     */
    private ProductImageAdapter imageAdapter;
    private List<String> imageUrls;
    @BindView(R.id.iv_year)
    ImageView ivYear;
    @BindView(R.id.tv_popular)
    TextView tvPopular;
    @BindView(R.id.tv_fname)
    TextView tvFname;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.iv_factory)
    ImageView ivFactory;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_explain)
    TextView tvExplain;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_style)
    TextView tvStyle;
    @BindView(R.id.tv_interest)
    TextView tvInterest;
    @BindView(R.id.tv_self)
    TextView tvSelf;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.btn_contact)
    Button btnContact;
    @BindView(R.id.header_recommend)
    LinearLayout headerRecommend;
    @BindView(R.id.header_imgdetail)
    LinearLayout headerImgdetail;
    @BindView(R.id.header_comment)
    TextView headerComment;
    @BindView(R.id.contact_listview)
    RecyclerView contactListview;
    /**
     * servants is shared with contactAdapter in the same way; showProductDetail clears it and
     * refills it from the item.
     */
    private ProductContactAdapter contactAdapter;
    private List<ProductDetailV2.Item.Servants> servants;
    @BindView(R.id.rl_info)
    RelativeLayout rlInfo;
    @BindView(R.id.tab)
    TabLayout tab;
    @BindView(R.id.tv_footer)
    TextView tvFooter;
    @BindView(R.id.tv_unread_tip)
    TextView tv_unread_tip;
    @BindView(R.id.tv_shop)
    TextView tvShop;
    @BindView(R.id.tv_title)
    TextView tvTitle;

    /**
     * Scroll positions of the section headers, each equal to the header's top inside the scroll
     * content minus 88dp. Scrolling to one of them leaves that header 88dp below the viewport top.
     * They are set 200 ms after the detail loads, and recommendY is updated again after image
     * loads.
     */
    private int picY, commentY, detailY, recommendY, contactY;

    /**
     * One-based tab index, so switchTab(n) selects TabLayout index n-1. It starts at 1 to match
     * the tab that setupViews selects.
     */
    private int currentTab = 1;
    /**
     * Paging cursor sent as data_offset. showRecommends replaces it with the offset in each
     * non-empty response, and -1 makes loadRecommends return without a request.
     */
    private int recommendOffset = 0;
    public String shareUrl = "";
    /**
     * True while the comment fragment covers the page. The touch listener returns it, which
     * consumes touches so the scroll view cannot move. onBackPressed clears it.
     */
    private boolean scrollLocked = false;
    private FragmentTransaction fragmentTransaction;
    private Fragment commentFragment;
    /**
     * Stays -1 when no detail has loaded or when enable_trading is 0, and in both cases the add
     * and buy taps do nothing. Otherwise it holds support_trading: 1 proceeds, and any other value
     * shows notTradingReason.
     */
    private int tradeState = -1;
    private String notTradingReason = "";
    private TopView topView;
    private DropDownPopup tipDialog;

    /**
     * Messages 1-4 select a tab and scroll to that section's offset plus one. Message 5
     * re-measures recommendY, and message 6 scrolls to the contact block without changing the tab.
     * The +1 puts scrollY past the boundary so the scroll listener's >= test picks the same tab;
     * for example, commentY 500 scrolls to 501, which satisfies scrollY >= commentY and selects
     * tab 2.
     */
    private Handler scrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message code doubles as the one-based tab number that switchTab expects.
            int what = msg.what;
            switch (msg.what) {
                case 1:
                    switchTab(what);
                    // Section 1 targets y = 1 rather than 0; that is still under 20, so the scroll
                    // listener hides the title bar.
                    scrollView.scrollTo(0, 1);
                    scrollView.smoothScrollTo(0, 1);
                    break;
                case 2:
                    switchTab(what);
                    scrollView.scrollTo(0, commentY + 1);
                    scrollView.smoothScrollTo(0, commentY + 1);
                    llTitle.setAlpha(1.0f);
                    break;
                case 3:
                    llTitle.setAlpha(1.0f);
                    switchTab(what);
                    scrollView.scrollTo(0, detailY + 1);
                    scrollView.smoothScrollTo(0, detailY + 1);
                    llTitle.setAlpha(1.0f);
                    break;
                case 4:
                    llTitle.setAlpha(1.0f);
                    switchTab(what);
                    scrollView.scrollTo(0, recommendY + 1);
                    scrollView.smoothScrollTo(0, recommendY + 1);
                    llTitle.setAlpha(1.0f);
                    break;
                case 5:
                    // 图片高度变化后重新计算推荐区的位置，并定时再次计算
                    int top1 = ScreenUtils.dp2px(ProductDetailActivity.this, 88);
                    Point point5 = new Point();
                    accumulateOffset(scrollView, headerRecommend.getParent(), headerRecommend, point5);
                    recommendY = point5.y - top1;
                    // The message reschedules itself, so after the first image load triggers it,
                    // recommendY is recomputed every 800 ms until onDestroy clears the handler's
                    // queue.
                    scrollHandler.sendEmptyMessageDelayed(5, 800);
                    LogUtils.printLong("wang", "onLoadSuccess.recommendY:" + recommendY);
                    break;
                case 6:
                    llTitle.setAlpha(1.0f);
                    scrollView.scrollTo(0, contactY + 1);
                    scrollView.smoothScrollTo(0, contactY + 1);
                    llTitle.setAlpha(1.0f);
                    break;
            }
        }
    };

    /**
     * Ids travel inside a Bundle stored under "value" with key "pId". initIntentData reads them
     * back under the same keys. "isUrl" is not put here, so getBoolean yields false.
     */
    public static void start(Context c, int id) {
        Intent intent = new Intent(c, ProductDetailActivity.class);
        Bundle b = new Bundle();
        b.putInt("pId", id);
        intent.putExtra("value", b);
        c.startActivity(intent);
    }

    /**
     * Set only when a loaded item is non-null. The share, QR-code, shop, buy and banner-click
     * paths read it.
     */
    public ProductDetailV2 productDetail;
    @BindView(R.id.star)
    RatingBar star;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_detail;
    }

    /**
     * Besides the base behaviour, this hides tvPoint, the anchor of the popup whose share action
     * reads productDetail. initData's error path calls it with true.
     */
    @Override
    protected void setSubmitEnabled(boolean b) {
        super.setSubmitEnabled(b);
        if (b) {
            tvPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Called with true when the response has no item; tvPoint is hidden for the same reason as in
     * setSubmitEnabled.
     */
    @Override
    protected void setNoData(boolean b) {
        super.setNoData(b);
        if (b) {
            tvPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the item identified by productId, which initIntentData reads from the launch
     * bundle. A network or API error re-enables submit and toasts the message. A success whose
     * data is null does nothing further, so the loading state set here stays visible.
     */
    @Override
    protected void initData() {
        setLoadingVisible(true);
        Map<String, String> params = new HashMap<>();
        params.put("item_id", String.valueOf(productId));
        // The anonymous TypeToken subclass keeps the full generic type, so the callback parses the
        // body into BaseResponseBean<ProductDetailV2>.
        Type type = new TypeToken<BaseResponseBean<ProductDetailV2>>() {
        }.getType();
        HttpRequests.getWithUuidFlag(this, UrlConstants.topItemDetail, params, false, new ExceptionCallback(type) {
            @Override
            public void onDataOrNetError(ApiException exception) {
                setSubmitEnabled(true);
                ToastUtils.show(exception.getError().getMessage());
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleResponse((BaseResponseBean) o, call, response);
            }

            public void handleResponse(BaseResponseBean<ProductDetailV2> objectBaseResponseBean, Call call, Response response) {
                if (objectBaseResponseBean.data != null) {
                    ProductDetailV2 productDetailV2 = objectBaseResponseBean.data;
                    showProductDetail(productDetailV2);
                }
            }
        });
    }

    /**
     * Refreshes the cart badge. With addToCartFlow set, which happens only after a successful add,
     * it also plays the fly animation, which toasts when it ends, and dismisses the "adding" tip. A
     * failure toasts the error and, in the add flow, dismisses the tip as well.
     */
    private void fetchCartCount(final boolean addToCartFlow) {
        // A successful add triggers the animation first, and the animation's end callback updates
        // the badge a second time with the same count.
        ShopCartCountFetcher.fetchProductCount(this, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                if (addToCartFlow) {
                    animateAddToCart(data);
                    dismissTipDialog();
                }
                updateCartBadge(data);
            }

            @Override
            public void onError(String errorMessage) {
                if (addToCartFlow) {
                    dismissTipDialog();
                }
                ToastUtils.show(errorMessage);
            }
        });
    }

    /**
     * Called once when the detail loads and again each time the scroll reaches the bottom. It
     * sends the current recommendOffset, and a request error is only logged.
     */
    private void loadRecommends(int objectId) {
        if (recommendOffset == -1) {
            return;
        }
        String url = UrlConstants.topItemRecommends;
        Map<String, String> params = new HashMap<>();
        params.put("item_id", String.valueOf(objectId));
        params.put("data_offset", String.valueOf(recommendOffset));
        Type type = new TypeToken<BaseResponseBean<BaseResult<List<Recommed>>>>() {
        }.getType();

        HttpRequests.getWithUuidOption(ProductDetailActivity.this, url, params, new ExceptionCallback(type) {
            @Override
            public void onDataOrNetError(ApiException exception) {
                LogUtil.i("zl", "error:" + exception.getMessage());
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleResponse((BaseResponseBean) o, call, response);
            }

            public void handleResponse(BaseResponseBean<BaseResult<List<Recommed>>> objectBaseResponseBean, Call call, Response response) {
                if (objectBaseResponseBean != null && objectBaseResponseBean.data != null)
                    showRecommends(objectBaseResponseBean.data);
                LogUtil.i("zl", "--- " + new Gson().toJson(objectBaseResponseBean.data));
            }
        }, false);

    }

    private void showRecommends(BaseResult<List<Recommed>> listBaseResult) {
        // A null or empty list leaves recommendOffset unchanged, so the next bottom-of-page scroll
        // repeats the same request.
        if (listBaseResult.list != null && listBaseResult.list.size() != 0) {
            recommendOffset = listBaseResult.data_offset;
            recommendAdapter.setData(listBaseResult.list);
            recommendAdapter.notifyDataSetChanged();
            // A returned offset of -1 marks the last page; the footer text changes, and
            // loadRecommends skips all later calls.
            if (recommendOffset == -1) {
                tvFooter.setText("已经到底了");
            }
        }

    }

    /**
     * Does nothing when the tab is already selected, so the many scroll callbacks in one section
     * do not reselect the same tab. The argument is one-based, for example 3 selects TabLayout
     * index 2.
     */
    public void switchTab(int tab) {
        if (currentTab != tab) {
            this.tab.getTabAt(tab - 1).select();
            currentTab = tab;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops notice callbacks to a finished activity. Removing all messages also
        // ends the self-repeating message 5.
        NoticeManager.removeListener(this);
        if (tipDialog != null) {
            tipDialog.dismiss();
            tipDialog = null;
        }
        scrollHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Fills the whole page from one response, or marks it empty when item is null. The recommend
     * and cart-count requests start here because both need the loaded product.
     */
    private void showProductDetail(ProductDetailV2 detail) {
        tvPoint.setVisibility(View.VISIBLE);
        if (detail.item == null) {
            setNoData(true);
            ToastUtils.show("该产品已删除");
        } else {
            loadRecommends(productId);
            fetchCartCount(false);
            productDetail = detail;
            // With trading disabled, only the contact bar with price and view count is shown.
            // tradeState keeps -1, so add and buy taps have no effect.
            if (detail.item.enable_trading == 0) {
                rlCanbuy.setVisibility(View.GONE);
                rlContact.setVisibility(View.VISIBLE);
                tvBmprice.setText(productDetail.item.price);
                tb_bmin.setText(productDetail.item.view_count + "个人感兴趣");
            } else {
                rlCanbuy.setVisibility(View.VISIBLE);
                rlContact.setVisibility(View.GONE);
                tradeState = detail.item.support_trading;
                notTradingReason = detail.item.not_trading_reason;
            }
            imageAdapter.setShareName(productDetail.shop_detail.shop.shop_name);
            imageUrls.clear();
            imageUrls.addAll(detail.item.images);
            imageAdapter.notifyDataSetChanged();
            bgImgs.setData(detail.item.images, null);
            servants.clear();
            servants.addAll(detail.item.servants);
            contactAdapter.notifyDataSetChanged();
            shareUrl = detail.item.item_share_url;
            tvName.setText(detail.item.title);
            // Renders the title followed by the tag name between '#' marks in the tag's colour.
            // For example, title "Sofa", colour "#ff0000" and tag "New" give "Sofa<font
            // color='#ff0000' >#New#</font>".
            String content = detail.item.title + "<font color='" + detail.item.tag.tag_color + "' >#" + detail.item.tag.tag_name + "#" + "</font>";
            setHtmlText(tvName, content);
            tvPrice.setText(detail.item.price);
            // A positive store shows the in-stock text with the count. Zero or a negative store
            // shows the reservation text with a stock of 0; for example, store -2 displays 0.
            String txt = detail.item.store > 0 ? "成交有现货" + " 库存" + detail.item.store : "购买需预定" + " 库存" + 0;
            tvInventory.setText(txt);
            tvSelf.setText("成交量" + detail.item.buy_count + "笔");
            tvInterest.setText(detail.item.view_count + "人感兴趣");
            tvStyle.setText(detail.item.style.style_name);
            // An empty level2_name shows level1_name alone. Otherwise the text is "level1->level2",
            // e.g. "A" and "B" give "A->B".
            String type = TextUtils.isEmpty(detail.item.category.level2_name) ? detail.item.category.level1_name : detail.item.category.level1_name + "->" + detail.item.category.level2_name;
            tvType.setText(type);
            if (TextUtils.isEmpty(detail.item.sub_title)) {
                tvExplain.setText("无");
            } else {
                tvExplain.setText(detail.item.sub_title);
            }
            tvLocation.setText(detail.shop_detail.shop.shop_addr);
            // The logo loads only when shop_logo is not exactly the empty string; otherwise
            // ivFactory keeps its layout image.
            if (!"".equals(detail.shop_detail.shop.shop_logo)) {
                ImageHelper.loadSlimImage(this, ivFactory, detail.shop_detail.shop.shop_logo, 333, 333, true, 0);
            }
            tvAddress.setText(detail.shop_detail.shop.shop_province + detail.shop_detail.shop.shop_city);
            tvFname.setText(detail.shop_detail.shop.shop_name);
            ivYear.setVisibility(View.VISIBLE);
            tvPopular.setText("人气" + productDetail.shop_detail.shop.view_count + " 产品" + productDetail.shop_detail.shop.item_num);
            // fillRateSection needs rate_tags to be non-null, while rate_list may be null.
            fillRateSection(detail.rate.rate_list, detail.rate.rate_tags);
            setLoadingVisible(false);
            // The 200 ms delay lets the new content lay out before the tops are read. Each offset
            // is the header's top within the scroll content minus 88dp; for example, a header at
            // 1500 px with 88dp = 264 px gives 1236.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Point point1 = new Point();
                    int top1 = ScreenUtils.dp2px(ProductDetailActivity.this, 88);
                    accumulateOffset(scrollView, rlInfo.getParent(), rlInfo, point1);
                    picY = point1.y - top1;
                    Point point2 = new Point();
                    accumulateOffset(scrollView, headerComment.getParent(), headerComment, point2);
                    commentY = point2.y - top1;
                    Point point3 = new Point();
                    accumulateOffset(scrollView, headerImgdetail.getParent(), headerImgdetail, point3);
                    detailY = point3.y - top1;
                    Point point4 = new Point();
                    accumulateOffset(scrollView, headerRecommend.getParent(), headerRecommend, point4);
                    recommendY = point4.y - top1;
                    Point point5 = new Point();
                    accumulateOffset(scrollView, rlContactLayout.getParent(), rlContactLayout, point5);
                    contactY = point5.y - top1;
                    LogUtils.printLong("wang", "picY:" + picY + ",commentY:" + commentY + ",detailY:" + detailY + ",recommendY:" + recommendY);
                }
            }, 200);
        }
    }

    private int productId;

    /**
     * Reads the launch extras. The activity must be started with the "value" bundle that start
     * builds.
     */
    @Override
    protected void initIntentData() {
        super.initIntentData();
        Bundle b = getIntent().getBundleExtra("value");
        productId = b.getInt("pId");
        returnToMain = b.getBoolean("isUrl");
    }

    /**
     * Builds every widget before any data arrives. The adapters receive the empty imageUrls,
     * servants and recommends lists that showProductDetail later fills.
     */
    @Override
    protected void setupViews() {
        setThemeSyncEnabled(false);
        setTitleBar(R.id.tv_title, "产品详情", Color.WHITE);
        setLoadingConfig(R.id.rl_content, "正在加载产品详情");
        initStateWidget(R.id.widget_state);
        // The popup's only handler opens the share dialog whatever position is tapped.
        tipDialog = TrendingPopupHelper.showOperationPopup(this, new TrendingPopupHelper.OnOperationItemClickListener() {
            @Override
            public void onClick(int position) {
                showShareDialog();
            }
        });
        // Tab order must match the message codes: switchTab(n) selects index n-1, so product,
        // ratings, image details and recommend are sections 1 to 4.
        tab.addTab(tab.newTab().setText("产品"));
        tab.addTab(tab.newTab().setText("评价"));
        tab.addTab(tab.newTab().setText("图片详情"));
        tab.addTab(tab.newTab().setText("推荐"));
        tab.setTabMode(TabLayout.MODE_FIXED);
        tab.getTabAt(0).select();

        topView = TopView.create(this);

        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        imgListview.setLayoutManager(linearLayoutManager);
        imgListview.setItemAnimator(new DefaultItemAnimator());
        imgListview.setHasFixedSize(true);
        // With nested scrolling off, the image list does not scroll on its own, and gestures
        // inside it move the outer NestedScrollView.
        imgListview.setNestedScrollingEnabled(false);
        imageUrls = new ArrayList<>();
        imageAdapter = new ProductImageAdapter(this, imageUrls);
        imgListview.setAdapter(imageAdapter);
        // Each loaded image changes its row height, which moves the recommend header down. Message
        // 5 after 200 ms re-measures recommendY.
        imageAdapter.setListener(new ProductImageAdapter.ImageLoadedListener() {
            @Override
            public void onImageLoaded() {
                scrollHandler.sendEmptyMessageDelayed(5, 200);
            }
        });

        //联系人
        FullyLinearLayoutManager linearLayoutManager2 = new FullyLinearLayoutManager(this);
        linearLayoutManager2.setSmoothScrollbarEnabled(true);
        linearLayoutManager2.setAutoMeasureEnabled(true);
        contactListview.setLayoutManager(linearLayoutManager2);
        contactListview.setItemAnimator(new DefaultItemAnimator());
        contactListview.setHasFixedSize(true);
        contactListview.setNestedScrollingEnabled(false);
        servants = new ArrayList<>();
        contactAdapter = new ProductContactAdapter(this, servants);
        contactListview.setAdapter(contactAdapter);
        //联系商家
        contactAdapter.setListener(new ProductContactAdapter.ContactClickListener() {
            @Override
            public void onContactClick(ProductDetailV2.Item.Servants data) {
                contactSeller(data);
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        rListview.setLayoutManager(layoutManager);
        rListview.setItemAnimator(new DefaultItemAnimator());
        rListview.setHasFixedSize(true);
        // Grid gap is about 1.07% of the screen width; for example, 1080 px gives (int) 11.52 = 11
        // px on both axes of the two-column grid.
        int spaceSize = (int) (ScreenUtils.getScreenWidth(this) * 0.010666);
        rListview.addItemDecoration(new GridSpacingDecoration(spaceSize, spaceSize, 2, false, 0, false, 0));
        recommends = new ArrayList<>();
        recommendAdapter = new RecommendAdapter(rListview, recommends);
        recommendAdapter.onAttachedToRecyclerView(rListview);
        rListview.setAdapter(recommendAdapter);

        bgImgs.setAdapter(new BGABanner.BannerAdapter<ImageView, String>() {

            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, String model, final int position) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The viewer gets the full imageUrls list and the tapped position. It
                        // reads productDetail, which is set before bgImgs.setData.
                        RecommendImageDetailActivity.startWithWatermarkFlag(ProductDetailActivity.this, position,
                                imageUrls, 0, productDetail.shop_detail.shop.shop_name);
                    }
                });
                itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                com.bumptech.glide.request.transition.DrawableCrossFadeFactory fadeFactory = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
                // The image query asks for a copy half the screen width wide and half of 35.1% of
                // the screen height tall. For example, a 1080x1920 screen gives w/540 and h/(int)
                // 336.96 = 336.
                Glide.with(ProductDetailActivity.this)
                        .load(model + "?imageslim/imageView2/2/w/" + ScreenUtils.getScreenWidth(ProductDetailActivity.this) / 2 + "/h/" + (int) (ScreenUtils.getScreenHeight(ProductDetailActivity.this) * 0.351 / 2) + "/format/jpg/interlace/1")
                        .apply(new RequestOptions().placeholder(R.drawable.picture_null_icon).dontAnimate())
                        .transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(fadeFactory))
                        .into(itemView);
            }
        });

        //监听滚动事件
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Bottom of the content is reached when scrollY equals child height minus viewport
                // height; for example, 3000 - 1800 gives 1200. At that point the footer shows its
                // content and the next recommend page is requested.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    ((LoadMoreFooter2) recommendAdapter.getPagingHelper()).showContent();
                    loadRecommends(productId);
                }

                // The title bar is hidden in the first 20 px of scroll.
                if (scrollY < 20) {
                    llTitle.setVisibility(View.GONE);
                } else {
                    llTitle.setVisibility(View.VISIBLE);
                }

                // Above the first section the bar fades in as (scrollY - 20) / picY; for example,
                // picY 400 and scrollY 220 give alpha 0.5. The else-if chain then maps each offset
                // band to its tab.
                if (scrollY < picY) {
                    float alpha = (scrollY - 20f) / picY;
                    llTitle.setAlpha(alpha);
                    switchTab(1);
                } else if (scrollY >= picY && scrollY < commentY) {
                    llTitle.setAlpha(1.0f);
                    switchTab(1);
                } else if (scrollY >= commentY && scrollY < detailY) {
                    switchTab(2);
                } else if (scrollY >= detailY && scrollY < recommendY) {
                    switchTab(3);
                } else if (scrollY >= recommendY) {
                    switchTab(4);
                }
                //底部
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    switchTab(4);
                }
            }
        });

        // Returning scrollLocked as the handled flag swallows every touch while the comment
        // overlay is showing.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return scrollLocked;
            }
        });

        NoticeManager.addListener(this);
        // Applying the cached notice right after registering shows the unread badge without
        // waiting for the next notice.
        onNoticeArrived(NoticeManager.getCachedBean());
    }

    private void contactSeller(ProductDetailV2.Item.Servants data) {
        // The bean is built from productDetail, so a contact row can only be tapped after a detail
        // has loaded and filled servants.
        ProductInfoBean productInfoBean = new ProductInfoBean(productDetail);
        ShareHelper.sendProductInfo(this, data.mobile, productInfoBean);
    }

    /**
     * 递归计算父容器VG内的childView(VG的非直接子view)与VG的相对位置关系
     */
    private void accumulateOffset(ViewGroup parentVG, ViewParent node, View chilidView, Point point) {
        ViewGroup parent = (ViewGroup) node;
        point.x += chilidView.getLeft();
        point.y += chilidView.getTop();
        // Adds each view's left and top to point, then moves up one ancestor until the parent is
        // parentVG. The sum is the view's position inside parentVG's content. For example, a
        // header at top 40 in a layout at top 600 inside a child at 0 gives y 640. The caller must
        // pass a fresh Point at (0, 0) and a view that lies inside parentVG, because every parent
        // is cast to ViewGroup.
        if (!parent.equals(parentVG)) {
            accumulateOffset(parentVG, parent.getParent(), parent, point);
        }
    }

    //把当前商品加入购物车
    private void addToCart() {
        // The tip stays up until fetchCartCount(true) or the error path here dismisses it.
        showTip("正在添加商品进入购物车");
        Type type = new TypeToken<BaseResponseBean<ShopCar>>() {
        }.getType();
        ProductAmountItem productAmountItem = new ProductAmountItem();
        // Each tap adds exactly one unit of this product; the response body is not read.
        productAmountItem.amount = 1;
        productAmountItem.product_id = productId;
        HttpRequests.postUrl(this, UrlConstants.tradingCart, new Gson().toJson(new ActionRequest(productAmountItem)), new ExceptionCallback(type) {

            @Override
            public void onDataOrNetError(ApiException exception) {
                dismissTipDialog();
                ToastUtils.show(exception.getError().getMessage());
            }

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleResponse((BaseResponseBean) o, call, response);
            }

            public void handleResponse(BaseResponseBean<ShopCar> objectBaseResponseBean, Call call, Response response) {
                fetchCartCount(true);
            }
        });
    }

    /**
     * Flies an icon along a curve from the add button to the cart. The control point is
     * horizontally midway and 500 px above the start; for example, start (800, 1700) and cart
     * (100, 1700) give control (450, 1200).
     */
    private void animateAddToCart(final int count) {
        int[] start = getScreenLocation(tvAdd);
        int[] control = getScreenLocation(tvCar);
        PointF startF = new PointF(start[0], start[1]);
        PointF controlF = new PointF((start[0] - control[0]) / 2 + control[0], start[1] - 500);
        PointF endF = new PointF(control[0], control[1]);
        TopView.FlyAnimConfig config = new TopView.FlyAnimConfig.FlyAnimConfigBuilder()
                .setCallback(new TopView.FlyAnimCallback() {
                    @Override
                    public void onFlyEnd() {
                        updateCartBadge(count);
                        shakeView(rl_car, 1);
                        ToastUtils.show("成功添加到购物车");
                    }
                })
                .setIcon(R.drawable.icon_point_red)
                .setStart(startF)
                .setControl(controlF)
                .setEnd(endF)
                .build();
        topView.startFly(config);
    }

    /**
     * Screen position shifted right by a quarter of the width and up by half the height. For
     * example, a view at (100, 1700) sized 80x60 gives (120, 1670).
     */
    public int[] getScreenLocation(View view) {
        int[] location = new int[]{0, 0};
        view.getLocationOnScreen(location);
        location[0] += view.getWidth() / 4; //水平偏移量
        location[1] -= view.getHeight() / 2; //垂直方向偏移量
        return location;
    }

    private boolean isTradeAllowed() {
        // Buying directly is allowed only in MODE_DEFAULT; any other mode makes buy-now ask to
        // switch identity first.
        int mode = LocationHelper.getMode(this);
        return mode == LocationHelper.MODE_DEFAULT;
    }

    private void toggleTradeMode() {
        int mode = LocationHelper.getMode(this);
        // Passes the current mode so LocationHelper can switch away from it.
        LocationHelper.toggleMode(this, mode);
    }

    @OnClick({R.id.iv_back, R.id.tv_add, R.id.btn_all, R.id.tag1, R.id.tag2, R.id.tag3, R.id.tag4, R.id.tag5, R.id.tag6, R.id
            .ll_code, R.id.tv_shop, R.id.tv_buynow, R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.rl_car,
            R.id.tv_car, R.id.tv_point, R.id.btn_contact, R.id.tv_bmcontact})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.rl_car:
            case R.id.tv_car:
                // checkLoggedIn gates the cart screen and the add action; when it returns false,
                // the tap does nothing further here.
                if (LoginHelper.checkLoggedIn(this)) {
                    ShopCartLatesetActivity.startLatest((Context) this);
                }
                break;
            case R.id.tv_add:
                if (!LoginHelper.checkLoggedIn(this)) {
                    return;
                }
                // tradeState -1 ignores the tap, 1 adds to the cart, and any other value explains
                // why trading is off.
                if (tradeState != -1) {
                    if (tradeState == 1) {
                        addToCart();
                    } else {
                        showHelpDialog(notTradingReason);
                    }
                }
                break;
            case R.id.tag1:
            case R.id.tag2:
            case R.id.tag3:
            case R.id.tag4:
            case R.id.tag5:
            case R.id.tag6:
            case R.id.btn_all:
                showAllComments();
                break;
            case R.id.ll_code:
                // The preview name joins model and title with no separator.
                CodePriviewActivity.start(this, productDetail.item.model + productDetail.item.title, productDetail.item.qrcode_url, productDetail.item.item_id);
                break;
            case R.id.tv_shop:
                openShop();
                break;
            case R.id.tv_buynow:
                if (isTradeAllowed()) {
                    buyNow();
                } else {
                    // Confirming toggles the mode and then calls buyNow, which still applies the
                    // tradeState rules; cancelling leaves everything unchanged.
                    DateUtils2.showSwitchIdentityDialog(this, new DialogHelper.RetryListener() {
                        @Override
                        public void nextOpera() {
                            toggleTradeMode();
                            buyNow();
                        }

                        @Override
                        public void cancel() {

                        }
                    });
                }
                break;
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
            case R.id.tv_point:
                // The popup drops below tvPoint, shifted 8dp left and up.
                tipDialog.showAsDropDown(tvPoint, 2, 4, -ScreenUtils.dp2px(this, 8), -ScreenUtils.dp2px(this, 8));
                break;
            case R.id.btn_contact:
                openShop();
                break;
            case R.id.tv_bmcontact:
                scrollToContact();
                break;
        }
    }

    /**
     * Created on first use and reused; each showHelpDialog call swaps in a freshly inflated
     * content view.
     */
    private Dialog helpDialog;

    private void showHelpDialog(String helpText) {
        View view = View.inflate(this, R.layout.dialog_help_tip, null);
        TextView tvTitle = (TextView) view.findViewById(R.id.dialog_help_tv_title);
        TextView tvContent = (TextView) view.findViewById(R.id.dialog_help_tv_content);
        TextView tvConfirm = (TextView) view.findViewById(R.id.dialog_help_tv_confirm);
        tvTitle.setText("温馨提示");
        // An empty or null reason falls back to a generic failure message.
        tvContent.setText(TextUtils.isEmpty(helpText) ? "获取帮助提示失败" : helpText);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpDialog.dismiss();
            }
        });

        if (helpDialog == null) {
            helpDialog = new Dialog(this);
            helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            helpDialog.setContentView(view);
            helpDialog.show();
        } else {
            helpDialog.setContentView(view);
            helpDialog.show();
        }
    }

    /**
     * Each call replaces the container with a new comment fragment for productId and locks the
     * page scroll beneath it. onBackPressed reverses the lock and the title.
     */
    private void showAllComments() {
        scrollLocked = true;
        tvTitle.setText("全部评价");
        rl_fragment.setVisibility(View.VISIBLE);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        commentFragment = ProductCommentFragment.newInstance(productId);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        fragmentTransaction.replace(R.id.rl_fragment, commentFragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // While the overlay is open, back removes the comment fragment with reverse slide
        // animations instead of leaving the activity.
        if (scrollLocked) {
            scrollLocked = false;
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            fragmentTransaction.remove(commentFragment);
            fragmentTransaction.commit();
            tvTitle.setText("产品详情");
        } else {
            super.onBackPressed();
        }
    }

    private void scrollToContact() {
        scrollToSection(6);
    }

    /**
     * Shares the tradeState rules with the add button, and opens order submission for the loaded
     * item id only when the state is 1.
     */
    private void buyNow() {
        if (tradeState != -1) {
            if (tradeState == 1) {
                SubmitOrderActivity.launchWithProductId(this, productDetail.item.item_id);
            } else {
                showHelpDialog(notTradingReason);
            }
        }
    }

    private void openShop() {
        // Opens the shop page of the loaded product; both tv_shop and btn_contact lead here.
        ShareHelper.openWebUrl(this, productDetail.shop_detail.shop.shop_url, 1);
    }

    /**
     * Only 1-4 and 6 post a message; code 5 is kept for re-measuring, and any other value is
     * ignored.
     */
    private void scrollToSection(int section) {
        switch (section) {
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
        }
    }

    /**
     * Over the animator's default duration, the view shrinks to 0.9 for the first 20%, holds at
     * 1.1 until 90%, and then returns to 1. Meanwhile it rocks between minus and plus 3 x times
     * degrees, so times = 1 swings by 3 degrees.
     */
    public void shakeView(View container, float times) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(container,
                PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                        Keyframe.ofFloat(0, 1),
                        Keyframe.ofFloat(0.1f, 0.9f),
                        Keyframe.ofFloat(0.2f, 0.9f),
                        Keyframe.ofFloat(0.3f, 1.1f),
                        Keyframe.ofFloat(0.4f, 1.1f),
                        Keyframe.ofFloat(0.5f, 1.1f),
                        Keyframe.ofFloat(0.6f, 1.1f),
                        Keyframe.ofFloat(0.7f, 1.1f),
                        Keyframe.ofFloat(0.8f, 1.1f),
                        Keyframe.ofFloat(0.9f, 1.1f),
                        Keyframe.ofFloat(1f, 1)
                ),
                PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                        Keyframe.ofFloat(0, 1),
                        Keyframe.ofFloat(0.1f, 0.9f),
                        Keyframe.ofFloat(0.2f, 0.9f),
                        Keyframe.ofFloat(0.3f, 1.1f),
                        Keyframe.ofFloat(0.4f, 1.1f),
                        Keyframe.ofFloat(0.5f, 1.1f),
                        Keyframe.ofFloat(0.6f, 1.1f),
                        Keyframe.ofFloat(0.7f, 1.1f),
                        Keyframe.ofFloat(0.8f, 1.1f),
                        Keyframe.ofFloat(0.9f, 1.1f),
                        Keyframe.ofFloat(1f, 1)
                ),
                PropertyValuesHolder.ofKeyframe(View.ROTATION,
                        Keyframe.ofFloat(0, 0),
                        Keyframe.ofFloat(0.1f, -3 * times),
                        Keyframe.ofFloat(0.2f, -3 * times),
                        Keyframe.ofFloat(0.3f, 3 * times),
                        Keyframe.ofFloat(0.4f, -3 * times),
                        Keyframe.ofFloat(0.5f, 3 * times),
                        Keyframe.ofFloat(0.6f, -3 * times),
                        Keyframe.ofFloat(0.7f, 3 * times),
                        Keyframe.ofFloat(0.8f, -3 * times),
                        Keyframe.ofFloat(0.9f, 3 * times),
                        Keyframe.ofFloat(1f, 0)
                )
        );
        objectAnimator.start();
    }

    @Override
    public void onNoticeArrived(final NoticeBean notice) {
        // Notices may arrive on another thread, so the views are updated through runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int unreadCount = MsgUnreadHelper.getTotalUnreadCount(notice);
                // The null check skips the badge when the view is not bound, and the popup count
                // is still updated.
                if (tv_unread_tip != null) {
                    if (unreadCount == 0) {
                        tv_unread_tip.setVisibility(View.GONE);
                    } else {
                        // Counts above 99 show "99+"; for example, 150 displays "99+" and 42
                        // displays "42".
                        if (unreadCount > 99) {
                            tv_unread_tip.setText("99+");
                        } else {
                            tv_unread_tip.setText("" + unreadCount);
                        }
                        tv_unread_tip.setVisibility(View.VISIBLE);
                    }
                }
                if (tipDialog != null) {
                    TrendingPopupHelper.setUnreadCount(tipDialog, unreadCount);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4369:
                if (data != null) {
                    // A result with no count extra yields -1, which hides the badge.
                    int count = data.getIntExtra("count", -1);
                    updateCartBadge(count);
                }
                break;
        }
    }

    /**
     * Zero or a negative count hides the badge, and counts above 99 are capped at "99+".
     */
    private void updateCartBadge(int count) {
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
     * Shows up to six tags, and any beyond six are dropped. The title counts the entries in rates, and
     * only the first entry is shown as a sample. rates may be null, but tags must not be.
     */
    private void fillRateSection(List<ProductDetailV2.Rate.RateList> rates, List<String> tags) {
        List<TextView> views = new ArrayList<>();
        views.add(tag1);
        views.add(tag2);
        views.add(tag3);
        views.add(tag4);
        views.add(tag5);
        views.add(tag6);
        tvCtitle.setText("产品评价（" + (rates == null ? 0 : rates.size()) + "）");
        if (tags.size() == 0) {
            ll_tags.setVisibility(View.GONE);
        } else {
            ll_tags.setVisibility(View.VISIBLE);
            // Fills the six fixed slots in order and hides the unused ones; for example, two tags
            // show tag1 and tag2 and hide tag3 to tag6.
            for (int i = 0; i < 6; i++) {
                if (i < tags.size()) {
                    views.get(i).setVisibility(View.VISIBLE);
                    views.get(i).setText(tags.get(i));
                } else {
                    views.get(i).setVisibility(View.GONE);
                }
            }
        }
        if (rates == null || rates.size() <= 0) {
            llOne.setVisibility(View.GONE);
            tvNone.setVisibility(View.VISIBLE);
        } else {
            ProductDetailV2.Rate.RateList data = rates.get(0);
            llOne.setVisibility(View.VISIBLE);
            tvNone.setVisibility(View.GONE);
            AvatarHelper.setIdentityAvatarBadged(this, ivCavatar, 0, rates.get(0).portrait, null);
            // anony equal to 1 replaces the reviewer's name with the anonymous label.
            if (data.anony == 1) {
                tvCnick.setText("匿名");
            } else {
                tvCnick.setText(data.user_name);
            }
            tvCdate.setText(data.created_time);
            tvContent.setText(data.content);
            tvShopcount.setText("采购" + data.item_buy_num + "件产品");
            star.setRating(data.tally_score);
            // As an indicator, the rating bar only displays tally_score and ignores touches.
            star.setIsIndicator(true);
        }
    }

    /**
     * Two-column recommendation grid. Tapping an item opens another detail screen for that item
     * through start.
     */
    static class RecommendAdapter extends BaseRecyclerViewAdapter<Recommed, BaseRecyclerViewAdapter.RecyclerViewHolder> {

        public RecommendAdapter(RecyclerView rv, List<Recommed> mData) {
            super(rv, mData);
        }

        @Override
        public void bindItem(RecyclerViewHolder holder, final Recommed item, int position) {
            TextView tv_name = (TextView) holder.findViewCached(R.id.tv_name);
            TextView tv_tag = (TextView) holder.findViewCached(R.id.tv_tag);
            TextView tv_xq = (TextView) holder.findViewCached(R.id.tv_xq);
            TextView tv_pirce = (TextView) holder.findViewCached(R.id.tv_price);
            ImageView iv_img = (ImageView) holder.findViewCached(R.id.iv_img);
            LinearLayout ll_content = (LinearLayout) holder.findViewCached(R.id.ll_content);
            tv_name.setText(item.title);
            tv_pirce.setText(item.price_text);
            tv_xq.setText("已售" + item.buy_count + "件");
            if (item.tag != null) {
                tv_tag.setText(item.tag.tag_name);
                // Color.parseColor throws IllegalArgumentException when tag_color is not a colour
                // string it understands.
                tv_tag.setBackgroundColor(Color.parseColor(item.tag.tag_color));
            }
            ImageHelper.loadSlimImage(context, iv_img, item.image_default_id, 333, 333, true, 0);
            ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    start(context, item.item_id);
                }
            });
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_product_detail_recommend;
        }
    }

    /**
     * Full-width product image rows whose height follows each image's aspect ratio. For every
     * bound row it fetches the image's metadata through the "?imageInfo" suffix, sizes the row,
     * loads a width-limited copy with Glide and then notifies the listener.
     */
    static class ProductImageAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<String> imageUrls;
        private ImageLoadedListener listener;
        private String shareName;
        private int defaultIndex = 0;

        public ProductImageAdapter(Context context, List<String> imageUrls) {
            this.context = context;
            this.imageUrls = imageUrls;
        }

        public void setShareName(String shareName) {
            this.shareName = shareName;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_detail_image, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindImage((ViewHolder) holder, position);
        }

        public void bindImage(final ViewHolder holder, final int position) {
            // The display URL asks for an image no wider than the screen width.
            final String url = imageUrls.get(position) + "?imageslim|imageView2/2/w/" + ScreenUtils.getScreenWidth(context) + "/";
            final String infoUrl = imageUrls.get(position) + "?imageInfo";
            // Each request is tagged with its row position, for example "image0" for the first
            // image.
            HttpRequests.getWithTag("image" + position, infoUrl,
                    (Map) null, new com.lzy.okgo.callback.AbsCallback<QiniuImage>() {
                        @Override
                        public QiniuImage convertSuccess(Response response) throws Exception {
                            return parseResponse(response);
                        }

                        @Override
                        public void onSuccess(QiniuImage t, Call call, Response response) {
                            handleImage(t, call, response);
                        }

                        // Reads and closes the body, then parses it as JSON. A read or parse
                        // failure returns null, and handleImage's try block then stops before
                        // loading the image.
                        public QiniuImage parseResponse(Response response) {
                            QiniuImage image = null;
                            try {
                                String str = response.body().string();
                                response.close();
                                image = new Gson().fromJson(str, QiniuImage.class);
                            } catch (Exception e) {
                            }
                            return image;
                        }

                        public void handleImage(QiniuImage image, Call call, Response response) {
                            try {
                                double width = image.width;
                                double height = image.height;
                                // Height scales the image's aspect ratio to the screen width; for
                                // example, a 1080 px screen and an 800x600 image give a row 810 px
                                // tall.
                                double h = ScreenUtils.getScreenWidth(context) * height / width;
                                ViewGroup.LayoutParams lp = holder.iv.getLayoutParams();
                                lp.height = (int) h;
                                holder.iv.setLayoutParams(lp);
                                Glide.with(context).load(url).into(holder.iv);
                                // The listener must be set before rows bind; setupViews sets it
                                // right after creating the adapter.
                                listener.onImageLoaded();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the image viewer at the tapped position with an empty name.
                    RecommendImageDetailActivity.startWithWaterName(context, position, imageUrls, "");
                }
            });
        }

        @Override
        public int getItemCount() {
            return imageUrls.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.iv)
            public ImageView iv;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public void setListener(ImageLoadedListener listener) {
            this.listener = listener;
        }

        public interface ImageLoadedListener {
            void onImageLoaded();
        }
    }

    /**
     * Rows for the item's service contacts. Each row shows the avatar and "role:name", and its
     * button hands the servant to the registered listener.
     */
    static class ProductContactAdapter extends RecyclerView.Adapter {

        private Context context;
        private List<ProductDetailV2.Item.Servants> servants;
        private ContactClickListener listener;

        public ProductContactAdapter(Context context, List<ProductDetailV2.Item.Servants> servants) {
            this.context = context;
            this.servants = servants;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_detail_contact, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            bindContact((ViewHolder) holder, position);
        }

        public void bindContact(final ViewHolder holder, final int position) {
            final ProductDetailV2.Item.Servants servant = servants.get(position);
            AvatarHelper.setIdentityAvatar(context, holder.ivAvatar, servant.role_id, servant.portrait, 0, servant.mobile);
            // An empty name falls back to seller_name; for example, role "Sales" with an empty
            // name and seller "Shop A" shows "Sales:Shop A".
            String name = TextUtils.isEmpty(servant.name) ? servant.seller_name : servant.name;
            holder.tvNick.setText(servant.role_name + ":" + name);
            holder.btnContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps before setListener is called are ignored.
                    if (listener != null) {
                        listener.onContactClick(servant);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return servants.size();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.iv_avatar)
            public IdentityImageView ivAvatar;
            @BindView(R.id.tv_nick)
            public TextView tvNick;
            @BindView(R.id.btn_contact)
            public Button btnContact;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public interface ContactClickListener {
            void onContactClick(ProductDetailV2.Item.Servants servant);
        }

        public void setListener(ContactClickListener listener) {
            this.listener = listener;
        }
    }

    private void showShareDialog() {
        // Built from productDetail when the dialog opens. The two chat targets differ only in the
        // first argument passed to ShareUtils.share, 0 or 1.
        final ProductInfoBean productInfo = new ProductInfoBean(productDetail);
        ShareUtils.showShareDialog(this, true, new ShareDialog.ShareListener() {
            @Override
            public void onShareToWechatFriend() {
                if (productInfo != null) {
                    String title = "家具宝";
                    String description;
                    String imgurl;
                    if (productInfo.product_info != null) {
                        // An empty product_title falls back to the default slogan and app name. A
                        // missing, empty or blank first image URL falls back to the app logo.
                        description = TextUtils.isEmpty(productInfo.product_info.product_title) ? "转眼之间搜罗家具信息,家具人必备的工具" : productInfo.product_info.product_title;
                        title = TextUtils.isEmpty(productInfo.product_info.product_title) ? "家具宝" : productInfo.product_info.product_title;
                        List<String> product_url = productInfo.product_info.product_url;
                        if (product_url != null && product_url.size() > 0) {
                            imgurl = TextUtils.isEmpty(productInfo.product_info.product_url.get(0)) ? "http://factory.example/static/app_logo.png" : productInfo.product_info.product_url.get(0);
                        } else {
                            imgurl = "http://factory.example/static/app_logo.png";
                        }
                    } else {
                        description = "转眼之间搜罗家具信息,家具人必备的工具";
                        imgurl = "http://factory.example/static/app_logo.png";
                    }
                    // Shares the page link from item_share_url, with this activity registered as
                    // the listener, so onComplete, onError or onCancel reports the result.
                    ShareUtils.share(0, ProductDetailActivity.this, shareUrl, title, description, imgurl, 0, ProductDetailActivity.this);
                }

            }

            @Override
            public void onShareToMoments() {
                if (productInfo != null) {
                    String title = "家具宝";
                    String description;
                    String imgurl;
                    if (productInfo.product_info != null) {
                        description = TextUtils.isEmpty(productInfo.product_info.product_title) ? "转眼之间搜罗家具信息,家具人必备的工具" : productInfo.product_info.product_title;
                        title = TextUtils.isEmpty(productInfo.product_info.product_title) ? "家具宝" : productInfo.product_info.product_title;
                        List<String> product_url = productInfo.product_info.product_url;
                        if (product_url != null && product_url.size() > 0) {
                            imgurl = TextUtils.isEmpty(productInfo.product_info.product_url.get(0)) ? "http://factory.example/static/app_logo.png" : productInfo.product_info.product_url.get(0);
                        } else {
                            imgurl = "http://factory.example/static/app_logo.png";
                        }
                    } else {
                        description = "转眼之间搜罗家具信息,家具人必备的工具";
                        imgurl = "http://factory.example/static/app_logo.png";
                    }

                    ShareUtils.share(1, ProductDetailActivity.this, shareUrl, title, description, imgurl, 0, ProductDetailActivity.this);
                }
            }

            @Override
            //分享给应用内好友
            public void onShareToContacts() {
                // Opens contact selection with the product bean; if that fails, a toast says
                // sharing to in-app friends is unavailable.
                try {
                    ContactActivity.startSelectMode(ProductDetailActivity.this, productInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("暂时不能分享给家具宝好友");
                }
            }
        });
    }

    /**
     * PlatformActionListener callbacks for shares started from showShareDialog; each one only
     * toasts the outcome.
     */
    @Override
    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
        ToastUtils.show("分享成功");
    }

    @Override
    public void onError(Platform platform, int i, Throwable throwable) {
        ToastUtils.show("分享失败");
    }

    @Override
    public void onCancel(Platform platform, int i) {
        ToastUtils.show("取消了分享");
    }
}
