/*
 * Shows one product's detail page. initIntentData reads the product id, initData fetches the
 * detail, and bindProduct fills the header, buy or contact bar, images, contacts and rating, then
 * starts recommendation paging and the cart-count fetch. After a 200 ms delay, bindProduct
 * measures the vertical offsets of five sections inside the NestedScrollView. The scroll listener
 * compares scrollY with those offsets to fade the title bar and pick a tab, while tab clicks send
 * Handler messages that scroll to the same offsets. Adding to the cart posts the item, re-reads
 * the count and plays a fly-then-shake animation.
 */
package com.norvarel.lansarex.ui.activity.deal.product;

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
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.LoginHelper;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.helper.image.TrendingPopupHelper;
import com.norvarel.lansarex.helper.image.util.MsgUnreadHelper;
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
import com.norvarel.lansarex.ui.activity.deal.product.v2.ProductCommentFragment;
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
import com.norvarel.lansarex.utils.api.CertificateChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.netease.nim.uikit.common.util.log.LogUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * As PlatformActionListener it only toasts share results. As NoticeListener it updates the unread
 * badges; it is registered in setupViews and removed in onDestroy.
 */
public class ProductDetailActivity extends NormalBaseActivity implements PlatformActionListener, NoticeManager.NoticeListener {

    @BindView(R.id.llTitle)
    LinearLayout llTitle;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_point)
    TextView tvPoint;
    @BindView(R.id.ll_top)
    FrameLayout ll_top;
    @BindView(R.id.iv_year)
    ImageView ivYear;
    @BindView(R.id.ll_one)
    LinearLayout llOne;
    @BindView(R.id.btn_all)
    Button btn_all;
    @BindView(R.id.tv_ctitle)
    TextView tvCtitle;
    @BindView(R.id.tv_nick)
    TextView tvCnick;
    @BindView(R.id.iv_cavatar)
    IdentityImageView ivCavatar;
    @BindView(R.id.tv_cdate)
    TextView tvCdate;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_shopcount)
    TextView tvShopcount;
    @BindView(R.id.star)
    RatingBar star;
    @BindView(R.id.tv_none)
    TextView tvNone;
    @BindView(R.id.ll_tags)
    LinearLayout ll_tags;
    @BindView(R.id.tab)
    TabLayout tab;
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
    @BindView(R.id.tab1)
    View tab1;
    @BindView(R.id.tab2)
    View tab2;
    @BindView(R.id.tab3)
    View tab3;
    @BindView(R.id.tab4)
    View tab4;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    @BindView(R.id.imgListview)
    RecyclerView imgListview;
    @BindView(R.id.bgImgs)
    BGABanner bgImgs;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_inventory)
    TextView tvInventory;
    @BindView(R.id.tv_self)
    TextView tvSelf;
    @BindView(R.id.tv_style)
    TextView tvStyle;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.ll_code)
    LinearLayout llCode;
    @BindView(R.id.tv_interest)
    TextView tvInterest;
    @BindView(R.id.rl_canbuy)
    RelativeLayout rlCanbuy;
    @BindView(R.id.iv_factory)
    ImageView ivFactory;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_fname)
    TextView tvFname;
    @BindView(R.id.tv_popular)
    TextView tvPopular;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.tv_buynow)
    TextView tvBuynow;
    @BindView(R.id.rl_car)
    RelativeLayout rl_car;
    @BindView(R.id.tv_car)
    TextView tvCar;
    @BindView(R.id.tv_explain)
    TextView tvExplain;
    @BindView(R.id.rl_contact)
    RelativeLayout rlContact;
    @BindView(R.id.tb_bmin)
    TextView tb_bmin;
    @BindView(R.id.tv_bmprice)
    TextView tvBmprice;
    @BindView(R.id.tv_bmcontact)
    TextView tvBmcontact;
    @BindView(R.id.nestedScrollView)
    NestedScrollView scrollView;
    @BindView(R.id.rl_info)
    RelativeLayout rlInfo;
    @BindView(R.id.header_comment)
    TextView headerComment;

    /**
     * True while the comment fragment covers the page. The scroll view's touch listener returns
     * this flag, so scroll touches are consumed without scrolling, and onBackPressed uses it to
     * remove the fragment instead of leaving the page.
     */
    private boolean commentMode = false;

    @BindView(R.id.contactListview)
    RecyclerView contactListview;
    @BindView(R.id.header_imgdetail)
    LinearLayout headerImgdetail;
    @BindView(R.id.header_recommend)
    LinearLayout headerRecommend;
    @BindView(R.id.rlListview)
    RecyclerView rListview;
    @BindView(R.id.btn_contact)
    Button btnContact;
    @BindView(R.id.rl_contactlayout)
    RelativeLayout rlContactLayout;
    @BindView(R.id.tv_shop)
    TextView tvShop;
    @BindView(R.id.tvFooter)
    TextView tvFooter;
    @BindView(R.id.tvCart_count)
    TextView tvCartCount;
    @BindView(R.id.rl_fragment)
    RelativeLayout rl_fragment;
    @BindView(R.id.ll_comment)
    LinearLayout mLlProComment;
    @BindView(R.id.tv_pro_keyword)
    TextView mTvProKeyword;
    @BindView(R.id.tv_pro_sence)
    TextView mTvProScene;
    @BindView(R.id.tv_pro_price_type)
    TextView mTvProPriceType;
    @BindView(R.id.tv_unread_tip)
    TextView tv_unread_tip;  //未读消息

    /**
     * Cursor for recommendation paging, sent as data_offset. appendRecommends replaces it with the
     * server's value, and -1 marks the last page, after which loadRecommends returns at once.
     */
    private int dataOffset = 0;

    /**
     * One-based tab number: 1 product, 2 image detail, 3 recommend. switchTab turns it into the
     * TabLayout position by subtracting one.
     */
    private int tabIndex = 1;
    private int productId;
    /**
     * The same list object is held by imageAdapter and read by the banner click handler, so
     * bindProduct clears and refills it rather than assigning a new list.
     */
    private List<String> imageUrls;
    private ProductImageAdapter imageAdapter;
    /**
     * Shared by reference with contactAdapter. tv_bmcontact also reads its first entry, so it must
     * be refilled in place.
     */
    private List<ProductDetailV2.Item.Servants> servants;
    private ProductContactAdapter contactAdapter;
    private List<Recommed> recommends;
    private RecommendAdapter recommendAdapter;
    private TopView topView;
    private FragmentTransaction fragmentTransaction;
    private DropDownPopup popupHelper;
    private Fragment fragment;

    /**
     * 各区块在滚动视图中的纵向位置
     */
    private int picOffsetY;
    /**
     * Each offset is the section's top within the scroll content minus 88 dp, so scrolling to it
     * leaves the section just below the title area. All of them stay 0 until the delayed
     * measurement in bindProduct runs.
     */
    private int commentOffsetY;
    private int detailOffsetY;
    private int recommendOffsetY;
    private int contactOffsetY;

    /**
     * Null until bindProduct receives an item. The QR-code, shop, banner and share actions read it
     * directly, so they assume the product has loaded.
     */
    public ProductDetailV2 productDetail;
    /**
     * Set from item_share_url in bindProduct and used as the link in both social share calls.
     */
    public String shareUrl = "";

    /**
     * Extras travel inside the "value" bundle that initIntentData reads. isUrl=true ends up in
     * returnToMain.
     */
    public static void startWithUrl(Context context, int id) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isUrl", true);
        bundle.putInt("pId", id);
        intent.putExtra("value", bundle);
        context.startActivity(intent);
    }

    /**
     * Same as startWithUrl but without isUrl, so returnToMain reads false.
     */
    public static void start(Context context, int id) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("pId", id);
        intent.putExtra("value", bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_detail;
    }

    /**
     * When the base class enables retry after a failed load, the menu point is hidden, so the
     * share popup cannot be opened without productDetail.
     */
    @Override
    protected void setSubmitEnabled(boolean isSubmitEnabled) {
        super.setSubmitEnabled(isSubmitEnabled);
        if (isSubmitEnabled == true) {
            tvPoint.setVisibility(View.GONE);
        }
    }

    /**
     * An empty page also hides the menu point, for the same reason as in setSubmitEnabled.
     */
    @Override
    protected void setNoData(boolean noData) {
        super.setNoData(noData);
        if (noData == true) {
            tvPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the detail for productId with loading shown. A non-null data goes to bindProduct. An
     * API or network error enables the retry state and toasts the message. A success whose data is
     * null changes nothing, so the loading view stays up.
     */
    @Override
    protected void initData() {
        setLoadingVisible(true);
        Map<String, String> param = new HashMap<>();
        param.put("item_id", String.valueOf(productId));
        Type bindType = new TypeToken<BaseResponseBean<ProductDetailV2>>() {
        }.getType();
        HttpRequests.getWithUuidFlag(this, UrlConstants.topItemDetail, param, false, new ExceptionCallback(bindType) {
            @Override
            public void onSuccess(Object o, Call call, Response res) {
                handleResponse((BaseResponseBean) o, call, res);
            }

            public void handleResponse(BaseResponseBean<ProductDetailV2> response, Call call, Response res) {
                if (response.data != null) {
                    bindProduct(response.data);
                }
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                setSubmitEnabled(true);
                ToastUtils.show(error.getError().getMessage());
            }
        });
    }

    /**
     * Re-reads the cart count from the server. With isPlay, the add-to-cart flow finishes here:
     * fly animation, which toasts when it ends, and the tip dialog dismissed. Without it only the badge changes. A
     * failed fetch toasts and, with isPlay, also dismisses the tip dialog opened by onShareToContacts.
     */
    private void addToCartAndRefresh(final boolean isPlay) {
        // The server count is read fresh each time rather than incremented locally, so the badge
        // matches the cart even when other screens changed it.
        ShopCartCountFetcher.fetchProductCount(this, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                if (isPlay) {
                    // The animation's end callback also writes the badge, so with isPlay the count
                    // is written twice: here at once and again when the flight ends.
                    playCartAnimation(result);
                    dismissTipDialog();
                }

                updateCartCount(result);
            }

            @Override
            public void onError(String errorMessage) {
                if (isPlay) {
                    dismissTipDialog();
                }
                ToastUtils.show(errorMessage);
            }
        });
    }

    /**
     * Starts at -1, meaning unknown, and is set only when bindProduct sees a non-zero
     * enable_trading. tv_add and buyNow do nothing while it is -1. A value of 1 allows the cart
     * and the order, and any other value shows notTradingReason in the help dialog.
     */
    private int supportTrading = -1;
    private String notTradingReason = "";


    /**
     * Requests the recommendation page starting at dataOffset. It is called once from bindProduct
     * and again each time the scroll view reaches its bottom. Errors are only logged, and the
     * cursor keeps its value so the next attempt asks for the same page.
     */
    private void loadRecommends(int itemId) {
        if (dataOffset == -1) {
            return;
        }
        String url = UrlConstants.topItemRecommends;
        Map<String, String> params = new HashMap<String, String>();
        params.put("item_id", String.valueOf(itemId));
        params.put("data_offset", String.valueOf(dataOffset));
        Type type = new TypeToken<BaseResponseBean<BaseResult<List<Recommed>>>>() {
        }.getType();
        HttpRequests.getWithUuidOption(this, url, params, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response res) {
                handleResponse((BaseResponseBean) o, call, res);
            }

            public void handleResponse(BaseResponseBean<BaseResult<List<Recommed>>> response, Call call, Response res) {
                if (response != null && response.data != null) {
                    appendRecommends(response.data);
                }
                // Runs even when response is null, and in that case reading response.data throws
                // inside the callback.
                LogUtil.i("qz", "--- " + new Gson().toJson(response.data));
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtil.i("qz", "error:" + e.getMessage());
            }
        }, false);
    }

    /**
     * A null or empty page returns before dataOffset changes, so the next bottom scroll repeats
     * the same request. A page whose data_offset is -1 is still shown, and it also switches the
     * footer to the end-of-list text.
     */
    private void appendRecommends(BaseResult<List<Recommed>> items) {
        if (items.list == null || items.list.size() == 0) {
            return;
        }

        this.dataOffset = items.data_offset;
        this.recommendAdapter.setData(items.list);
        this.recommendAdapter.notifyDataSetChanged();
        if (dataOffset == -1) {
            tvFooter.setText("已经到底了");
        }
    }

    /**
     * Selects the tab only when the number differs, which keeps repeated scroll events from
     * reselecting the same tab. For example, switchTab(3) selects position 2.
     */
    public void switchTab(int newTab) {
        if (tabIndex != newTab) {
            tab.getTabAt(newTab - 1).select();
            tabIndex = newTab;
        }
    }

    /**
     * Clearing every handler message ends the repeating message-5 remeasure loop and any pending
     * scroll message, which would otherwise keep touching views after destroy.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NoticeManager.removeListener(this);
        if (popupHelper != null) {
            popupHelper.dismiss();
            popupHelper = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Fills the page from one detail response. A null item marks the page as empty, toasts and
     * returns before recommendations and the cart count are requested. Otherwise shop_detail.shop,
     * tag, style, category, images, servants and rate are expected to be present, because they are
     * read without null checks.
     */
    private void bindProduct(ProductDetailV2 product) {
        tvPoint.setVisibility(View.VISIBLE);
        if (product.item == null) {
            setNoData(true);
            ToastUtils.show("该产品已删除");
            return;
        }
        // Recommendation paging and the cart badge start only once the product is known to exist.
        loadRecommends(this.productId);
        addToCartAndRefresh(false);
        this.productDetail = product;
        // When enable_trading is 0, the buy bar is swapped for the contact bar, which shows price
        // and view count. Otherwise the buy bar shows, and the flags that tv_add and buyNow check
        // are stored.
        if (product.item.enable_trading == 0) {
            rlCanbuy.setVisibility(View.GONE);
            rlContact.setVisibility(View.VISIBLE);

            tvBmprice.setText(this.productDetail.item.price);
            tb_bmin.setText(this.productDetail.item.view_count + "个人感兴趣");
        } else {
            rlCanbuy.setVisibility(View.VISIBLE);
            rlContact.setVisibility(View.GONE);

            this.supportTrading = product.item.support_trading;
            this.notTradingReason = product.item.not_trading_reason;
        }
        this.imageAdapter.setImageSuffix(this.productDetail.shop_detail.shop.shop_name);
        this.imageUrls.clear();
        // The banner and the detail list get the same image URLs. The banner receives them
        // directly, and the list receives them through the shared imageUrls.
        this.imageUrls.addAll(product.item.images);
        this.imageAdapter.notifyDataSetChanged();
        bgImgs.setData(product.item.images, null);

        this.servants.clear();
        this.servants.addAll(product.item.servants);
        this.contactAdapter.notifyDataSetChanged();
        this.shareUrl = product.item.item_share_url;
        tvName.setText(product.item.title);
        //标签
        String htmlText = product.item.title + "<font color='" + product.item.tag.tag_color + "' >" + "#" + product.item.tag.tag_name + "#" + "</font>";
        setHtmlText(tvName, htmlText);


        tvPrice.setText(product.item.price);
        if (TextUtils.isEmpty(product.item.price_type_name)) {
            mTvProPriceType.setVisibility(View.GONE);
        } else {
            mTvProPriceType.setVisibility(View.VISIBLE);
            mTvProPriceType.setText(product.item.price_type_name);
        }
        //库存
        String inventoryString;
        // A store above 0 reports stock with its count, for example 12. Zero or a negative store
        // shows the preorder text with 0.
        if (product.item.store > 0) {
            inventoryString = "成交有现货 库存" + product.item.store;
        } else {
            inventoryString = "购买需预定 库存" + "0";
        }
        tvInventory.setText(inventoryString);
        // tvInventory is kept filled but hidden; the same text is visible in tvSelf.
        tvInventory.setVisibility(View.GONE);
        tvSelf.setText(inventoryString);
        tvInterest.setText(product.item.view_count + "人感兴趣");
        tvStyle.setText(product.item.style.style_name);


        String category;
        // For example, level1 "A" and level2 "B" give "A->B", while an empty level2 shows only
        // "A".
        if (TextUtils.isEmpty(product.item.category.level2_name)) {
            category = product.item.category.level1_name;
        } else {
            category = product.item.category.level1_name + "->" + product.item.category.level2_name;
        }
        tvType.setText(category);
        if (TextUtils.isEmpty(product.item.sub_title)) {
            tvExplain.setText("无");
        } else {
            tvExplain.setText(product.item.sub_title);
        }

        tvLocation.setText(product.shop_detail.shop.shop_addr);
        // With an empty logo, ivFactory is left as it was and no request is made.
        if (!TextUtils.isEmpty(product.shop_detail.shop.shop_logo)) {
            ImageHelper.loadSlimImage(this, ivFactory, product.shop_detail.shop.shop_logo, 333, 333, true, 0);
        }
        tvAddress.setText(product.shop_detail.shop.shop_province + product.shop_detail.shop.shop_city);
        tvFname.setText(product.shop_detail.shop.shop_name);


        ivYear.setVisibility(View.VISIBLE);
        AvatarHelper.setFactoryLevelIcon(this, ivYear, productDetail.shop_detail.shop.vip_year);

        tvPopular.setText("人气" + productDetail.shop_detail.shop.view_count + " 产品" + productDetail.shop_detail.shop.item_num);


        bindRate(product.rate.rate_list, product.rate.rate_tags);


        setLoadingVisible(false);

        // The 200 ms delay lets the views filled above be laid out before their tops are read. For
        // example, at density 3 the 88 dp delta is 264 px, so a section whose top is 900 px in the
        // scroll content gets offset 636.
        scrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Point point = new Point();
                int deltaOffset = ScreenUtils.dp2px(ProductDetailActivity.this, 88.0f);
                accumulateOffset(scrollView, rlInfo.getParent(), rlInfo, point);
                picOffsetY = point.y - deltaOffset;

                Point point1 = new Point();
                accumulateOffset(scrollView, headerComment.getParent(), headerComment, point1);
                commentOffsetY = point1.y - deltaOffset;

                Point point2 = new Point();
                accumulateOffset(scrollView, headerImgdetail.getParent(), headerImgdetail, point2);
                detailOffsetY = point2.y - deltaOffset;

                Point point3 = new Point();
                accumulateOffset(scrollView, headerRecommend.getParent(), headerRecommend, point3);
                recommendOffsetY = point3.y - deltaOffset;

                Point point4 = new Point();
                accumulateOffset(scrollView, rlContactLayout.getParent(), rlContactLayout, point4);
                contactOffsetY = point4.y - deltaOffset;

                LogUtils.printLong("kv", "picY:" + picOffsetY + ",commentY:" + commentOffsetY + ",detailY:" + detailOffsetY + ",recommendY:" + recommendOffsetY);
            }
        }, 200);

        // An empty keyword or scene string shows a placeholder instead of a blank field.
        mTvProKeyword.setText(TextUtils.isEmpty(product.item.item_keyword_str) ? "暂未填写" : product.item.item_keyword_str);
        mTvProScene.setText(TextUtils.isEmpty(product.item.scenes_str) ? "暂未填写" : product.item.scenes_str);
    }

    /**
     * Needs the "value" bundle set by startWithUrl or start. A missing pId reads 0.
     */
    @Override
    protected void initIntentData() {
        super.initIntentData();
        Bundle bundle = getIntent().getBundleExtra("value");
        productId = bundle.getInt("pId");
        // A bundle without isUrl yields false here, which is what start relies on.
        this.returnToMain = bundle.getBoolean("isUrl");
    }

    @Override
    protected void setupViews() {
        setThemeSyncEnabled(false);
        setTitleBar(R.id.tv_title, "产品详情", -1);
        setLoadingConfig(R.id.rl_content, "正在加载产品详情");
        initStateWidget(R.id.widget_state);
        // Any item chosen in the operation popup opens the share dialog; the position is ignored.
        popupHelper = TrendingPopupHelper.showOperationPopup(this, new TrendingPopupHelper.OnOperationItemClickListener() {
            @Override
            public void onClick(int position) {
                showShareDialog();
            }
        });

        // Tab positions 0, 1 and 2 correspond to tabIndex values 1, 2 and 3.
        tab.addTab(tab.newTab().setText("产品"));
        tab.addTab(tab.newTab().setText("图片详情"));
        tab.addTab(tab.newTab().setText("推荐"));
        tab.setTabMode(TabLayout.MODE_FIXED);
        tab.getTabAt(0).select();


        topView = TopView.create(this);

        FullyLinearLayoutManager mgr = new FullyLinearLayoutManager(this);
        mgr.setSmoothScrollbarEnabled(true);
        mgr.setAutoMeasureEnabled(true);
        imgListview.setLayoutManager(mgr);
        imgListview.setItemAnimator(new DefaultItemAnimator());
        imgListview.setHasFixedSize(true);
        imgListview.setNestedScrollingEnabled(false);
        imageUrls = new ArrayList<>();
        //图片详情
        imageAdapter = new ProductImageAdapter(this, imageUrls);
        imgListview.setAdapter(imageAdapter);
        // Each loaded image posts message 5 after 200 ms, because taller detail images push the
        // recommend header down and its offset must be measured again.
        imageAdapter.setLoadListener(new ProductImageAdapter.ImageLoadListener() {
            @Override
            public void onLoaded() {
                handler.sendEmptyMessageDelayed(5, 200);
            }
        });


        FullyLinearLayoutManager contactMgr = new FullyLinearLayoutManager(this);
        contactMgr.setSmoothScrollbarEnabled(true);
        contactMgr.setAutoMeasureEnabled(true);
        contactListview.setLayoutManager(contactMgr);
        contactListview.setItemAnimator(new DefaultItemAnimator());
        contactListview.setHasFixedSize(true);
        contactListview.setNestedScrollingEnabled(false);
        servants = new ArrayList<>();
        contactAdapter = new ProductContactAdapter(this, servants);
        contactListview.setAdapter(contactAdapter);
        // A contact tap proceeds only when the certificate check passes; otherwise nothing is
        // sent.
        contactAdapter.setClickListener(new ProductContactAdapter.ServantClickListener() {
            @Override
            public void onServantClick(ProductDetailV2.Item.Servants servant) {
                if (CertificateChecker.checkCertificatePermission(ProductDetailActivity.this)) {
                    contactServant(servant);
                }
            }
        });

        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        rListview.setLayoutManager(layoutManager);
        rListview.setItemAnimator(new DefaultItemAnimator());
        rListview.setHasFixedSize(true);
        // Both grid gaps are about 1.07% of the screen width. For example, on a 1080 px screen
        // (int)(1080 × 0.010666) gives 11 px.
        rListview.addItemDecoration(new GridSpacingDecoration((int) (ScreenUtils.getScreenWidth(this) * 0.010666), (int) (ScreenUtils.getScreenWidth(this) * 0.010666), 2, false, 0, false, 0));

        recommends = new ArrayList<>();
        recommendAdapter = new RecommendAdapter(rListview, recommends);
        recommendAdapter.onAttachedToRecyclerView(rListview);
        rListview.setAdapter(recommendAdapter);

        bgImgs.setAdapter(new BGABanner.BannerAdapter<ImageView, String>() {
            @Override
            public void fillBannerItem(BGABanner banner, ImageView itemView, final String model, final int position) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Banner items exist only after bindProduct set its data, so productDetail
                        // is already non-null when this click runs.
                        RecommendImageDetailActivity.startWithWatermarkFlag(ProductDetailActivity.this,
                                position, imageUrls, 0, productDetail.shop_detail.shop.shop_name);
                    }
                });
                itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                com.bumptech.glide.request.transition.DrawableCrossFadeFactory transformationRX = new com.bumptech.glide.request.transition.DrawableCrossFadeFactory.Builder(300).setCrossFadeEnabled(true).build();
                // Requests each image at half the screen width and at 0.351 of the screen height
                // divided by two. For example, a 1080×1920 screen gives w 540 and h (int)(673.92 /
                // 2) = 336. The placeholder shows until a 300 ms cross-fade.
                Glide.with(ProductDetailActivity.this).load(model + "?imageslim/imageView2/2" + "/w/" + ScreenUtils.getScreenWidth(ProductDetailActivity.this) / 2 + "/h/" + (int) (ScreenUtils.getScreenHeight(ProductDetailActivity.this) * 0.351 / 2) + "/format/jpg/interlace/1").apply(new RequestOptions().placeholder(R.drawable.picture_null_icon).dontAnimate()).transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade(transformationRX)).into(itemView);

            }
        });

        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY equals the content height minus the viewport
                // height. For example, 5000 − 1800 gives 3200. Only that exact value triggers the
                // next page, and it does so each time it is hit.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    recommendAdapter.getPagingHelper().loadNextPage();
                    loadRecommends(productId);
                }
                // Within the first 20 px the title bar is gone, which also hides the negative
                // alpha the ratio below gives there.
                if (scrollY < 20) {
                    llTitle.setVisibility(View.GONE);
                } else {
                    llTitle.setVisibility(View.VISIBLE);
                }
                // The title fades in linearly between 20 px and picOffsetY. For example, scrollY
                // 338 with picOffsetY 636 gives (338 − 20) / 636 = 0.5.
                if (scrollY < picOffsetY) {
                    float ratio = (scrollY - 20.0f) / picOffsetY;
                    llTitle.setAlpha(ratio);
                    switchTab(1);
                } else if (scrollY >= picOffsetY && scrollY < commentOffsetY) {
                    llTitle.setAlpha(1.0f);
                    switchTab(1);
                } else if (scrollY >= detailOffsetY && scrollY < recommendOffsetY) {
                    switchTab(2);
                } else if (scrollY >= recommendOffsetY) {
                    switchTab(3);
                }

                // At the very bottom, tab 3 is forced even when a short recommend section never
                // reached recommendOffsetY.
                if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
                    switchTab(3);
                }
            }
        });
        // Returning true consumes the touch before the scroll view handles it, which freezes the
        // page while the comment fragment is shown.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return commentMode;
            }
        });

        NoticeManager.addListener(this);
        onNoticeArrived(NoticeManager.getCachedBean());
    }

    private void contactServant(ProductDetailV2.Item.Servants servant) {
        // Wraps the current product into a ProductInfoBean and sends it to the contact's mobile.
        // productDetail must already be loaded.
        ProductInfoBean info = new ProductInfoBean(productDetail);
        ShareHelper.sendProductInfo(this, servant.mobile, info);
    }

    // 逐级向上累加 child 相对 rootView 的偏移
    private void accumulateOffset(ViewGroup rootView, ViewParent targetView, View child, Point point) {
        // Adds child's left and top relative to its parent, then repeats with the parent until the
        // parent is rootView. For example, a header with top 300 inside a LinearLayout whose top
        // in the scroll view is 0 gives y 300. If rootView is not an ancestor, the walk reaches a
        // parent that is not a ViewGroup and the cast throws.
        ViewGroup target = (ViewGroup) targetView;
        point.x += child.getLeft();
        point.y += child.getTop();
        if (target.equals(rootView)) {
            return;
        }
        accumulateOffset(rootView, target.getParent(), target, point);
    }

    private void addToCart() {
        // Posts one unit of productId as JSON. The tip shown here stays up until
        // addToCartAndRefresh(true) or the error branch dismisses it. Success ignores the returned
        // cart and re-reads the count from the server.
        showTip("正在添加商品进入购物车");
        Type type = new TypeToken<BaseResponseBean<ShopCar>>() {
        }.getType();
        ProductAmountItem amountItem = new ProductAmountItem();
        amountItem.amount = 1;
        amountItem.product_id = productId;
        String params = new Gson().toJson(new ActionRequest(amountItem));
        HttpRequests.postUrl(this, UrlConstants.tradingCart, params, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response res) {
                handleResponse((BaseResponseBean) o, call, res);
            }

            public void handleResponse(BaseResponseBean<ShopCar> response, Call call, Response res) {
                addToCartAndRefresh(true);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                dismissTipDialog();
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }

    private void playCartAnimation(final int count) {
        // Start and end are adjusted screen points of the add button and the cart icon, both taken
        // from getViewLocation.
        int[] from = getViewLocation(tvAdd);
        int[] to = getViewLocation(tvCar);

        PointF start = new PointF(from[0], from[1]);
        // The control point sits halfway between the two x values and 500 px above the start,
        // which makes the flight arc upward. For example, from (120, 1780) to (600, 1790) gives
        // (−480 / 2 + 600, 1280) = (360, 1280). The integer division truncates toward zero.
        PointF control = new PointF((from[0] - to[0]) / 2 + to[0], from[1] - 500);
        PointF end = new PointF(to[0], to[1]);
        TopView.FlyAnimCallback callback = new TopView.FlyAnimCallback() {
            @Override
            public void onFlyEnd() {
                updateCartCount(count);
                shakeView(rl_car, 1f);
                ToastUtils.show("成功添加到购物车");

            }
        };

        // The badge update, the shake and the success toast all wait for onFlyEnd, so they happen
        // after the dot lands rather than when the count arrives.
        TopView.FlyAnimConfig config = new TopView.FlyAnimConfig.FlyAnimConfigBuilder().setCallback(callback).setIcon(R.drawable.icon_point_red).setStart(start).setControl(control).setEnd(end).build();

        topView.startFly(config);
    }

    public int[] getViewLocation(View view) {
        // Returns the view's screen position moved right by a quarter of its width and up by half
        // its height. For example, an 80×40 view at (100, 1800) gives (120, 1780).
        int[] loc = {0, 0};
        view.getLocationOnScreen(loc);
        loc[0] += view.getWidth() / 4;
        loc[1] -= view.getHeight() / 2;
        return loc;
    }

    private boolean isLoggedIn() {
        // True only when LocationHelper's mode equals MODE_DEFAULT. Buy-now checks this instead of
        // the LoginHelper check used by the cart.
        return LocationHelper.getMode(this) == LocationHelper.MODE_DEFAULT;
    }

    private void restoreState() {
        // Calls toggleMode with the mode just read. The buy-now dialog runs it before buyNow.
        LocationHelper.toggleMode(this, LocationHelper.getMode(this));
    }

    /**
     * Routes every bound click by view id. The QR code, shop and contact entries read
     * productDetail and so assume bindProduct has already run.
     */
    @OnClick({R.id.iv_back, R.id.tv_add, R.id.tag1, R.id.tag2, R.id.tag3, R.id.tag4, R.id.tag5, R.id.tag6, R.id.btn_all, R.id.ll_code, R.id.tv_shop, R.id.rl_car,
            R.id.tv_car, R.id.tv_buynow, R.id.tab1, R.id.tab3, R.id.tab4, R.id.tv_point, R.id.btn_contact, R.id.tv_bmcontact})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_add:
                // Adding to the cart needs a login first, then a known trading state: 1 adds, and
                // any other known value explains why trading is off.
                if (!LoginHelper.checkLoggedIn(this)) {
                    return;
                }
                if (supportTrading == -1) {
                    return;
                }
                if (supportTrading == 1) {
                    addToCart();
                } else {
                    showHelpTip(notTradingReason);
                }
                break;
            // Each of the six rating tags and the all button open the same full comment list.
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
                CodePriviewActivity.start(this, productDetail.item.model + productDetail.item.title, productDetail.item.qrcode_url, productDetail.item.item_id);
                break;
            case R.id.tv_shop:
                openShop();
                break;
            case R.id.rl_car:
            case R.id.tv_car:
                if (LoginHelper.checkLoggedIn(this)) {
                    ShopCartLatesetActivity.startLatest((Context) this);
                }
                break;
            case R.id.tv_buynow:
                // Outside the default mode, a dialog asks to switch. Confirming restores the mode
                // and buys, and cancelling does nothing. In the default mode the purchase goes
                // straight through.
                if (!isLoggedIn()) {
                    DateUtils2.showSwitchIdentityDialog(this, new DialogHelper.RetryListener() {
                        @Override
                        public void nextOpera() {
                            restoreState();
                            buyNow();
                        }

                        @Override
                        public void cancel() {
                        }
                    });
                    break;
                }
                buyNow();
                break;

            // The tab1, tab3 and tab4 views map to handler messages 1, 3 and 4, which scroll to
            // the top, the image detail and the recommendations.
            case R.id.tab1:
                scrollToTab(1);
                break;
            case R.id.tab3:
                scrollToTab(3);
                break;
            case R.id.tab4:
                scrollToTab(4);
                break;
            case R.id.tv_point:
                // Opens the operation popup under the menu point, shifted 8 dp left and up.
                popupHelper.showAsDropDown(tvPoint, 2, 4, -ScreenUtils.dp2px(this, 8.0f), -ScreenUtils.dp2px(this, 8.0f));
                break;
            case R.id.btn_contact:
                openShop();
                break;
            case R.id.tv_bmcontact:
                // Only the first contact is used. An empty list toasts instead, and a failed
                // certificate check does nothing.
                if (this.servants != null && !this.servants.isEmpty()) {
                    if (CertificateChecker.checkCertificatePermission(this)) {
                        ProductDetailV2.Item.Servants servant = this.servants.get(0);
                        contactServant(servant);
                    }
                } else {
                    ToastUtils.show("暂无联系人数据");
                }
                break;
        }
    }


    /**
     * One dialog is reused for every help tip. Each call replaces its content view with a freshly
     * inflated one before showing it.
     */
    private Dialog helpDialog;

    private void showHelpTip(String content) {
        View view = View.inflate(this, R.layout.dialog_help_tip, null);
        TextView title = (TextView) view.findViewById(R.id.dialog_help_tv_title);
        TextView contentText = (TextView) view.findViewById(R.id.dialog_help_tv_content);
        TextView confirm = (TextView) view.findViewById(R.id.dialog_help_tv_confirm);
        title.setText("温馨提示");
        // An empty reason shows a fixed failure text rather than a blank body.
        contentText.setText(TextUtils.isEmpty(content) ? "获取帮助提示失败" : content);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

    private void showAllComments() {
        // Each call creates a new comment fragment for productId and replaces the container's
        // content with it, sliding in from the right. The flag blocks scrolling until back is
        // pressed.
        commentMode = true;
        tvTitle.setText("全部评价");
        rl_fragment.setVisibility(View.VISIBLE);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment = ProductCommentFragment.newInstance(productId);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        fragmentTransaction.replace(R.id.rl_fragment, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public void onBackPressed() {
        // In comment mode, back removes the fragment with the reverse animation and restores the
        // title. The activity only closes when no fragment is shown.
        if (commentMode) {
            commentMode = false;
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            fragmentTransaction.remove(fragment);
            fragmentTransaction.commit();
            tvTitle.setText("产品详情");

        } else {
            super.onBackPressed();
        }
    }

    private void buyNow() {
        // Follows the same gating as tv_add: unknown state does nothing, 1 opens order submission
        // for this item, and any other value shows the reason.
        if (supportTrading == -1) {
            return;
        }
        if (supportTrading == 1) {
            SubmitOrderActivity.launchWithProductId(ProductDetailActivity.this, this.productDetail.item.item_id);
        } else {
            showHelpTip(notTradingReason);
        }
    }

    private void openShop() {
        // Opens the shop's web page from productDetail, so the product must be loaded.
        ShareHelper.openWebUrl(this, this.productDetail.shop_detail.shop.shop_url, 1);
    }

    private void scrollToTab(int tab) {
        // Only 1, 2, 3, 4 and 6 post a message; any other number is ignored.
        switch (tab) {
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

    /**
     * Message codes: 1 top, 2 comments, 3 image detail, 4 recommendations, 5 remeasure recommend
     * offset, 6 contacts. Scroll targets are one pixel past an offset so that the scroll
     * listener's >= checks place scrollY inside that section.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int tab = msg.what;
            switch (msg.what) {
                case 1: {
                    switchTab(tab);
                    // Scrolling to 1 rather than 0 still stays under 20 px, so the title bar
                    // hides.
                    scrollView.smoothScrollTo(0, 1);
                    break;
                }

                case 2: {
                    switchTab(tab);
                    scrollView.smoothScrollTo(0, commentOffsetY + 1);
                    llTitle.setAlpha(1.0f);
                    break;
                }

                case 3: {
                    llTitle.setAlpha(1.0f);
                    // Message 3 selects tab 2 (image detail) and message 4 selects tab 3, because
                    // tab numbers are one below message numbers here.
                    switchTab(tab - 1);
                    scrollView.smoothScrollTo(0, detailOffsetY + 1);
                    llTitle.setAlpha(1.0f);
                    break;
                }

                case 4:
                    llTitle.setAlpha(1.0f);
                    switchTab(tab - 1);
                    scrollView.smoothScrollTo(0, recommendOffsetY + 1);
                    break;
                case 5:
                    // 图片加载后重新计算推荐区块位置
                    int delta = ScreenUtils.dp2px(ProductDetailActivity.this, 88.0f);
                    Point point3 = new Point();
                    accumulateOffset(scrollView, headerRecommend.getParent(), headerRecommend, point3);
                    recommendOffsetY = point3.y - delta;
                    // Reschedules itself every 800 ms, so remeasuring keeps running until
                    // onDestroy clears the queue. Each onLoaded call adds another such chain.
                    handler.sendEmptyMessageDelayed(5, 800);
                    LogUtils.printLong("kv", "onLoadSuccess.recommendY:" + recommendOffsetY);
                    break;
                case 6:
                    llTitle.setAlpha(1.0f);
                    // The instant scrollTo jumps first, and the smoothScrollTo to the same target
                    // follows it.
                    scrollView.scrollTo(0, contactOffsetY + 1);
                    scrollView.smoothScrollTo(0, contactOffsetY + 1);
                    llTitle.setAlpha(1.0f);
                    break;
            }
        }
    };

    // 购物车图标的缩放与摇晃动画
    public void shakeView(View view, float cycles) {
        // Runs for the animator's default duration. Scale dips to 0.9, holds 1.1, then returns to
        // 1, while rotation swings between −3 and +3 degrees times cycles. With cycles 1 the swing
        // is ±3°, and it ends at 0.
        ObjectAnimator
                .ofPropertyValuesHolder(
                        view,
                        PropertyValuesHolder.ofKeyframe(
                                View.SCALE_X,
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
                                Keyframe.ofFloat(1, 1)),
                        PropertyValuesHolder.ofKeyframe(
                                View.SCALE_Y,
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
                                Keyframe.ofFloat(1, 1)),
                        PropertyValuesHolder.ofKeyframe(
                                View.ROTATION,
                                Keyframe.ofFloat(0, 0),
                                Keyframe.ofFloat(.1f, -3f * cycles),
                                Keyframe.ofFloat(.2f, -3f * cycles),
                                Keyframe.ofFloat(.3f, 3f * cycles),
                                Keyframe.ofFloat(.4f, -3f * cycles),
                                Keyframe.ofFloat(.5f, 3f * cycles),
                                Keyframe.ofFloat(.6f, -3f * cycles),
                                Keyframe.ofFloat(.7f, 3f * cycles),
                                Keyframe.ofFloat(.8f, -3f * cycles),
                                Keyframe.ofFloat(.9f, 3f * cycles),
                                Keyframe.ofFloat(1, 0))).start();
    }

    @Override
    public void onNoticeArrived(final NoticeBean notice) {
        // Posted to the UI thread because views are touched here while the listener may be called
        // from elsewhere. setupViews also calls it with the cached notice.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int unreadCount = MsgUnreadHelper.getTotalUnreadCount(notice);
                if (tv_unread_tip != null) {
                    if (unreadCount == 0) {
                        tv_unread_tip.setVisibility(View.GONE);
                    } else {
                        // Counts above 99 show "99+", zero hides the tip, and the same count is
                        // pushed into the popup's badge.
                        if (unreadCount > 99) {
                            tv_unread_tip.setText("99+");
                        } else {
                            tv_unread_tip.setText("" + unreadCount);
                        }
                        tv_unread_tip.setVisibility(View.VISIBLE);
                    }
                }
                if (popupHelper != null) {
                    TrendingPopupHelper.setUnreadCount(popupHelper, unreadCount);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4369: {
                if (data != null) {
                    // A result without a count extra yields -1, which updateCartCount treats as
                    // empty and hides the badge.
                    int count = data.getIntExtra("count", -1);
                    updateCartCount(count);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    private void updateCartCount(int count) {
        // Zero or a negative count hides the badge, 1 to 99 show the number, and larger counts
        // show "99+". For example, 7 shows "7" and 150 shows "99+".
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

    private void bindRate(List<ProductDetailV2.Rate.RateList> rateList, List<String> rateTags) {
        List<TextView> tags = new ArrayList<>();
        tags.add(tag1);
        tags.add(tag2);
        tags.add(tag3);
        tags.add(tag4);
        tags.add(tag5);
        tags.add(tag6);
        // The header shows the number of rates received, and rateList must be non-null here
        // because its size is read before the later null check.
        tvCtitle.setText("产品评价（" + rateList.size() + "）");
        if (rateTags.size() == 0) {
            ll_tags.setVisibility(View.GONE);
        } else {
            ll_tags.setVisibility(View.VISIBLE);
            // The six tag views are filled from rateTags in order. With three tags, tag1 to tag3
            // show and tag4 to tag6 are hidden. Tags past the sixth are not shown.
            for (int i = 0; i < 6; i++) {
                if (i < rateTags.size()) {
                    tags.get(i).setVisibility(View.VISIBLE);
                    tags.get(i).setText(rateTags.get(i));
                } else {
                    tags.get(i).setVisibility(View.GONE);
                }
            }
        }
        if (rateList != null && rateList.size() > 0) {
            // Only the first rate is previewed. anony 1 replaces the user name with the anonymous
            // label, and the star bar is made read-only.
            ProductDetailV2.Rate.RateList rate = rateList.get(0);
            llOne.setVisibility(View.VISIBLE);
            tvNone.setVisibility(View.GONE);
            AvatarHelper.setIdentityAvatarBadged(this, ivCavatar, 0, rateList.get(0).portrait, null);
            if (rate.anony == 1) {
                tvCnick.setText("匿名");
            } else {
                tvCnick.setText(rate.user_name);
            }
            tvCdate.setText(rate.created_time);
            tvContent.setText(rate.content);
            tvShopcount.setText("采购" + rate.item_buy_num + "件产品");
            star.setRating(rate.tally_score);
            star.setIsIndicator(true);
        } else {
            llOne.setVisibility(View.GONE);
            tvNone.setVisibility(View.VISIBLE);
        }

        // This block is hidden on every bind whatever the data.
        mLlProComment.setVisibility(View.GONE);
    }

    private void showShareDialog() {
        // The info is built once from productDetail when the dialog opens. The friend and moments
        // handlers build the same title, content and image and differ only in the first share
        // argument, 0 or 1.
        final ProductInfoBean info = new ProductInfoBean(productDetail);
        ShareUtils.showShareDialog(this, true, new ShareDialog.ShareListener() {
            @Override
            public void onShareToWechatFriend() {
                String title;
                String content;
                String imgUrl;
                if (info != null) {
                    if (info.product_info != null) {
                        // An empty product title falls back to fixed app texts. When a title
                        // exists, the content simply repeats it.
                        title = TextUtils.isEmpty(info.product_info.product_title) ? "优家之间搜罗家具信息,家具人必备的工具" : info.product_info.product_title;
                        content = TextUtils.isEmpty(info.product_info.product_title) ? "优家坊" : info.product_info.product_title;

                        List<String> images = info.product_info.product_url;
                        // Uses the first product image, or a fixed logo URL when the list is null,
                        // empty or its first entry is empty.
                        if (images != null && images.size() > 0) {
                            imgUrl = TextUtils.isEmpty(info.product_info.product_url.get(0)) ? "http://factory.example/static/app_logo.png" : info.product_info.product_url.get(0);
                        } else {
                            imgUrl = "http://factory.example/static/app_logo.png";
                        }

                    } else {
                        title = "优家之间搜罗家具信息,家具人必备的工具";
                        content = "优家坊";
                        imgUrl = "http://factory.example/static/app_logo.png";
                    }
                    ShareUtils.share(0, ProductDetailActivity.this, shareUrl, content, title, imgUrl, 0, ProductDetailActivity.this);
                }
            }

            @Override
            public void onShareToMoments() {
                String title;
                String content;
                String imgUrl;
                if (info != null) {
                    if (info.product_info != null) {
                        title = TextUtils.isEmpty(info.product_info.product_title) ? "优家之间搜罗家具信息,家具人必备的工具" : info.product_info.product_title;
                        content = TextUtils.isEmpty(info.product_info.product_title) ? "优家坊" : info.product_info.product_title;

                        List<String> images = info.product_info.product_url;
                        if (images != null && images.size() > 0) {
                            imgUrl = TextUtils.isEmpty(info.product_info.product_url.get(0)) ? "http://factory.example/static/app_logo.png" : info.product_info.product_url.get(0);
                        } else {
                            imgUrl = "http://factory.example/static/app_logo.png";
                        }

                    } else {
                        title = "优家之间搜罗家具信息,家具人必备的工具";
                        content = "优家坊";
                        imgUrl = "http://factory.example/static/app_logo.png";
                    }
                    ShareUtils.share(1, ProductDetailActivity.this, shareUrl, content, title, imgUrl, 0, ProductDetailActivity.this);
                }
            }

            @Override
            public void onShareToContacts() {
                // Opens the in-app contact picker with this product. Any exception from starting
                // it is caught and reported with a toast.
                try {
                    ContactActivity.startSelectMode(ProductDetailActivity.this, info);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("暂时不能分享给优家坊好友");
                }
            }
        });
    }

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

    /**
     * Two-column grid item for a recommended product. tag_color must be a string Color.parseColor
     * accepts, e.g. "#FF5500", or binding throws. Tapping opens another detail screen via start.
     */
    static class RecommendAdapter extends BaseRecyclerViewAdapter<Recommed, BaseRecyclerViewAdapter.RecyclerViewHolder> {


        public RecommendAdapter(RecyclerView listView, List<Recommed> recommends) {
            super(listView, recommends);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_product_detail_recommend;
        }

        @Override
        public void bindItem(RecyclerViewHolder holder, final Recommed item, int position) {
            TextView tvName = holder.findViewCached(R.id.tv_name);
            TextView userName = holder.findViewCached(R.id.tv_tag);
            TextView tvDate = holder.findViewCached(R.id.tv_xq);
            TextView desc = holder.findViewCached(R.id.tv_price);
            ImageView ivProduct = holder.findViewCached(R.id.iv_img);
            LinearLayout layout = holder.findViewCached(R.id.ll_content);
            tvName.setText(item.title);
            desc.setText(item.price_text);
            tvDate.setText("已售" + item.buy_count + "件");
            if (item.tag != null) {
                userName.setText(item.tag.tag_name);
                userName.setBackgroundColor(Color.parseColor(item.tag.tag_color));
            }
            ImageHelper.loadSlimImage(context, ivProduct, item.image_default_id, 333, 333, true, 0);
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    start(context, item.item_id);
                }
            });
        }
    }

    /**
     * Vertical list of full-width detail images. Each bind requests the image's size info, sets
     * the row height from it, loads the image, and then notifies loadListener so the activity
     * remeasures the recommend section.
     */
    static class ProductImageAdapter extends RecyclerView.Adapter {

        public static interface ImageLoadListener {
            public void onLoaded();
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.iv)
            public ImageView iv;


            public ViewHolder(View view) {
                super(view);
                // ButterKnife.bind uses the matching ViewBinding class to fill iv from this row's
                // view.
                ButterKnife.bind(this, view);

            }
        }

        private Context context;
        private List<String> imageUrls;
        private ImageLoadListener loadListener;
        private int defaultIndex = 0;
        private String suffix;

        public ProductImageAdapter(Context context, List<String> imageUrls) {
            this.context = context;
            this.imageUrls = imageUrls;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindImage((ViewHolder) holder, position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateImageHolder(parent, viewType);
        }

        public void setImageSuffix(String suffix) {
            this.suffix = suffix;
        }

        public ViewHolder inflateImageHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_detail_image, parent, false);
            return new ViewHolder(view);
        }


        public void bindImage(final ViewHolder holder, final int position) {
            // The display URL adds a query suffix carrying the screen width, while the info URL
            // asks for the image's size data.
            final String resUrl = imageUrls.get(position) + "?imageslim" + "|imageView2/2" + "/w/" + ScreenUtils.getScreenWidth(context) + "/";
            String imgeInfoUrl = imageUrls.get(position) + "?imageInfo";

            // Each bind sends its own request, tagged "image" plus the position, so rebinding the
            // same row repeats it.
            String tag = "image" + position;
            HttpRequests.getWithTag(tag, imgeInfoUrl, (Map) null, new com.lzy.okgo.callback.AbsCallback() {
                @Override
                public Object convertSuccess(Response response) throws Exception {
                    return parseImage(response);
                }

                @Override
                public void onSuccess(Object o, Call call, Response response) {
                    applyImage((QiniuImage) o, call, response);
                }

                // Reads and closes the body, then parses it with Gson. Any failure is swallowed
                // and returns null.
                public QiniuImage parseImage(Response response) throws Exception {
                    QiniuImage image = null;
                    try {
                        String json = response.body().string();
                        response.close();
                        image = new Gson().fromJson(json, QiniuImage.class);
                    } catch (Exception e) {
                    }
                    return image;
                }

                public void applyImage(QiniuImage image, Call call, Response response) {

                    try {
                        // Keeps the image's aspect ratio at full screen width. For example, on a
                        // 1080 px screen an 800×1200 image gets a height of 1080 × 1200 / 800 =
                        // 1620. A null image from a failed parse throws here, and the catch below
                        // skips sizing and loading.
                        double scale = (double) ScreenUtils.getScreenWidth(context) * image.height / image.width;
                        ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
                        params.height = (int) scale;
                        holder.iv.setLayoutParams(params);
                        Glide.with(context)
                                .load(resUrl)
                                .into(holder.iv);
                        // Fires as soon as the load is started, not when the image has been drawn.
                        // A null listener would throw and be caught below.
                        loadListener.onLoaded();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            });
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the full-screen viewer at this position over the whole list, with an
                    // empty water name.
                    RecommendImageDetailActivity.startWithWaterName(context, position, imageUrls, "");
                }
            });

        }

        @Override
        public int getItemCount() {
            return imageUrls.size();
        }


        public void setLoadListener(ImageLoadListener loadListener) {
            this.loadListener = loadListener;
        }
    }

    /**
     * One row per contact of the product. The row's button forwards its contact to clickListener,
     * which the activity uses to send the product card.
     */
    static class ProductContactAdapter extends RecyclerView.Adapter {

        public static interface ServantClickListener {
            public void onServantClick(ProductDetailV2.Item.Servants servant);
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.iv_avatar)
            public IdentityImageView ivAvatar;
            @BindView(R.id.tv_nick)
            public TextView tvNick;
            @BindView(R.id.btn_contact)
            public Button btnContact;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }

        }

        private Context context;
        private ServantClickListener clickListener;
        private List<ProductDetailV2.Item.Servants> servants;

        public ProductContactAdapter(Context context, List<ProductDetailV2.Item.Servants> servants) {
            this.context = context;
            this.servants = servants;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return inflateHolder(parent, viewType);
        }

        public ViewHolder inflateHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_product_detail_contact, parent, false);
            return new ViewHolder(view);
        }

        public void bindHolder(ViewHolder holder, int position) {
            // The shown name is name, or seller_name when name is empty, prefixed by role_name and
            // a colon. For example, "Sales:Li".
            final ProductDetailV2.Item.Servants servant = servants.get(position);
            AvatarHelper.setIdentityAvatar(context, holder.ivAvatar, servant.role_id, servant.portrait, 0, servant.mobile);
            String name = TextUtils.isEmpty(servant.name) ? servant.seller_name : servant.name;
            holder.tvNick.setText(servant.role_name + ":" + name);
            holder.btnContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // With no listener set, a tap does nothing.
                    if (clickListener != null) {
                        clickListener.onServantClick(servant);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return servants.size();
        }

        public void setClickListener(ServantClickListener clickListener) {
            this.clickListener = clickListener;
        }
    }


}
