/*
 * Shows one product's detail screen for the product id read from the launching intent. initData
 * starts the load, and a successful response flows into showProductDetail. That method fills the
 * header, price, category, factory and first-comment views, refills the image and contact
 * adapters, and triggers the recommendation page load and the cart-count query. After layout it
 * measures each section's scroll offset, and those offsets drive both the scroll listener, which
 * keeps the four tabs and the title fade in step with scrolling, and the Handler messages that tab
 * clicks send to jump to a section. Buy, share, chat and code-preview actions read productDetail,
 * which is set only once a product has loaded.
 */
package com.norvarel.lansarex.ui.activity.deal.product.old;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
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
import com.bumptech.glide.request.f;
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
import com.norvarel.lansarex.module.c.ResultCallback;
import com.norvarel.lansarex.module.notice.NoticeBean;
import com.norvarel.lansarex.module.notice.NoticeManager;
import com.norvarel.lansarex.net.bean.ProductInfoBean;
import com.norvarel.lansarex.net.bean.QiniuImage;
import com.norvarel.lansarex.net.bean.ShopCar;
import com.norvarel.lansarex.net.bean.deal.BaseResult;
import com.norvarel.lansarex.net.bean.deal.Introduce;
import com.norvarel.lansarex.net.bean.deal.ProductDetail;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.deal.upload.ProductAmountItem;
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Share outcomes arrive through the PlatformActionListener callbacks at the end of the class, and
 * unread-notice updates arrive through onNoticeArrived. The notice listener is registered in
 * setupViews and removed in onDestroy.
 */
public class ProductDetailActivity extends NormalBaseActivity implements PlatformActionListener, NoticeManager.NoticeListener {

    @BindView(R.id.btn_all)
    Button btn_all;
    @BindView(R.id.header_comment)
    TextView headerComment;
    @BindView(R.id.header_recommend)
    LinearLayout headerRecommend;
    @BindView(R.id.header_imgdetail)
    LinearLayout headerImgdetail;
    @BindView(R.id.ll_tags)
    LinearLayout ll_tags;
    @BindView(R.id.tab1)
    View tab1;
    @BindView(R.id.tab2)
    View tab2;
    @BindView(R.id.tab3)
    View tab3;
    @BindView(R.id.tab4)
    View tab4;
    @BindView(R.id.iv_back)
    ImageView iv_back;
    @BindView(R.id.ll_top)
    FrameLayout ll_top;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    /**
     * Tabs are added in setupViews with indexes 0 to 3. The rest of the class uses positions 1 to
     * 4, and selectTab subtracts one.
     */
    @BindView(R.id.tab)
    TabLayout tab;
    private Fragment currentFragment;
    @BindView(R.id.imgListview)
    RecyclerView imgListview;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_price)
    TextView tvPrice;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.tv_explain)
    TextView tvExplain;
    @BindView(R.id.tv_style)
    TextView tvStyle;
    @BindView(R.id.tv_address)
    TextView tvAddress;
    @BindView(R.id.tv_buynow)
    TextView tvBuynow;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    @BindView(R.id.bgImgs)
    BGABanner bgImgs;
    @BindView(R.id.tv_inventory)
    TextView tvInventory;
    @BindView(R.id.tv_self)
    TextView tvSelf;
    @BindView(R.id.tv_interest)
    TextView tvInterest;
    /**
     * Opens the operation popup on click. It is made visible when a detail response arrives, and
     * hidden again by setSubmitEnabled(true) on load failure or setNoData(true) when the product
     * is gone.
     */
    @BindView(R.id.tv_point)
    TextView tvPoint;
    @BindView(R.id.contactListview)
    RecyclerView contactListview;
    @BindView(R.id.rl_contact)
    RelativeLayout rlContact;
    @BindView(R.id.tv_bmprice)
    TextView tvBmprice;
    @BindView(R.id.tb_bmin)
    TextView tb_bmin;
    @BindView(R.id.tv_bmcontact)
    TextView tvBmcontact;
    @BindView(R.id.rl_canbuy)
    RelativeLayout rlCanbuy;
    @BindView(R.id.iv_factory)
    ImageView ivFactory;
    @BindView(R.id.tv_fname)
    TextView tvFname;
    @BindView(R.id.iv_year)
    ImageView ivYear;
    @BindView(R.id.tv_popular)
    TextView tvPopular;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.tv_shop)
    TextView tvShop;
    @BindView(R.id.llOne)
    LinearLayout llOne;
    @BindView(R.id.ll_code)
    LinearLayout llCode;
    @BindView(R.id.rl_fragment)
    RelativeLayout rl_fragment;
    @BindView(R.id.tv_none)
    TextView tvNone;
    @BindView(R.id.tv_cdate)
    TextView tvCdate;
    @BindView(R.id.iv_cavatar)
    IdentityImageView ivCavatar;
    @BindView(R.id.tv_cnick)
    TextView tvCnick;
    @BindView(R.id.star)
    RatingBar star;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.tv_shopcount)
    TextView tvShopcount;
    @BindView(R.id.scrollView)
    NestedScrollView scrollView;
    @BindView(R.id.rlInfo)
    RelativeLayout rlInfo;
    /**
     * Title strip over the scroll view. It is hidden below 20 px of scroll, faded in by the scroll
     * listener up to picY, and set opaque by the Handler jumps.
     */
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.rl_car)
    RelativeLayout rl_car;
    @BindView(R.id.tv_car)
    TextView tvCar;
    @BindView(R.id.rl_contactLayout)
    RelativeLayout rlContactLayout;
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
    @BindView(R.id.tv_countcar)
    TextView tvCartCount;
    @BindView(R.id.tv_unread_tip)
    TextView tv_unread_tip;

    /**
     * Shows the end-of-list text once the recommendation paging cursor comes back as -1.
     */
    @BindView(R.id.tv_footer)
    TextView tvFooter;
    @BindView(R.id.tv_ctitle)
    TextView tvCtitle;
    @BindView(R.id.btn_contact)
    Button btnContact;
    @BindView(R.id.rListview)
    RecyclerView rListview;

    /**
     * Paging cursor sent with each recommendation request and replaced by each response's offset.
     * -1 means there are no further pages, after which loadIntroduceList sends nothing.
     */
    private int offset = 0;
    /**
     * 选中第几个tab
     */
    private int currentTab = 1;
    /**
     * True while the full-comment fragment covers the page. The scroll view's touch listener
     * returns it to swallow touches, and onBackPressed uses it to close the overlay instead of the
     * activity.
     */
    private boolean isCommentMode = false;
    private RecommendAdapter recommendAdapter;
    private List<String> imageUrls;
    private ProductImageAdapter imageAdapter;
    private List<ProductDetail.Contact> contacts;
    private ProductContactAdapter contactAdapter;
    private int productId;
    private FragmentTransaction fragmentTransaction;
    private List<Introduce> recommendList;
    private DropDownPopup popup;
    /**
     * Null until a detail response with a product arrives. The banner click, code preview, buy,
     * factory link, chat and share paths all dereference it, so they depend on a successful load.
     */
    public ProductDetail productDetail;
    /**
     * Section offsets inside the scroll content. Each is the header's top minus 88dp, so scrolling
     * to the value leaves 88dp above the header. All stay 0 until the delayed measurement in
     * showProductDetail runs, and Handler message 5 refreshes recommendY again.
     */
    private int picY, commentY, detailY, recommendY, contactY;
    // 动画
    private TopView topView;

    /**
     * Dispatches on msg.what. Codes 1 to 4 select that tab and scroll one pixel past the section
     * offset, and 6 scrolls to the contact block without touching the tabs. Code 5 re-measures
     * recommendY and posts itself again every 800 ms, so it keeps running until onDestroy clears
     * the queue.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int position = msg.what;
            switch (msg.what) {
                case 1:
                    selectTab(position);
                    // scrollTo jumps at once, and the following smoothScrollTo targets the same
                    // point. The target is 1 rather than 0, as the later cases add 1 to their
                    // offsets, which keeps the position one pixel inside the section so the scroll
                    // listener's bounds pick the tab just selected.
                    scrollView.scrollTo(0, 1);
                    scrollView.smoothScrollTo(0, 1);
                    break;
                case 2:
                    selectTab(position);
                    scrollView.scrollTo(0, commentY + 1);
                    scrollView.smoothScrollTo(0, commentY + 1);
                    // The scroll listener changes alpha only below picY, so jumps to later
                    // sections make the title opaque themselves.
                    llTitle.setAlpha(1.0f);
                    break;
                case 3:
                    llTitle.setAlpha(1.0f);
                    selectTab(position);
                    scrollView.scrollTo(0, detailY + 1);
                    scrollView.smoothScrollTo(0, detailY + 1);
                    llTitle.setAlpha(1.0f);
                    break;
                case 4:
                    llTitle.setAlpha(1.0f);
                    selectTab(position);
                    scrollView.scrollTo(0, recommendY + 1);
                    scrollView.smoothScrollTo(0, recommendY + 1);
                    llTitle.setAlpha(1.0f);
                    break;
                case 5:
                    // Uses the same 88dp deduction as the delayed measurement. Measuring again
                    // matters because image rows get their real heights only as each image's size
                    // arrives, which pushes the recommendation header down.
                    int totalOffsetY = ScreenUtils.dp2px(ProductDetailActivity.this, 88.0f);
                    Point info = new Point();
                    accumulateOffset(scrollView, headerRecommend.getParent(), headerRecommend, info);
                    recommendY = info.y - totalOffsetY;
                    handler.sendEmptyMessageDelayed(5, 800);
                    LogUtils.printLong("zhou", "onLoadSuccess.recommendY:" + recommendY);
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
     * Extras travel inside a Bundle under "value", with the id under "pId". initIntentData
     * reads them back, and "isUrl" is false when absent.
     */
    public static void start4(Context context, int productId) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("pId", productId);
        intent.putExtra("value", bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_product_detail;
    }

    /**
     * Besides the base behaviour, enabling submit hides the popup trigger. The detail request's
     * error path calls it with true.
     */
    @Override
    protected void setSubmitEnabled(boolean enabled) {
        super.setSubmitEnabled(enabled);
        if (enabled) {
            tvPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Called with true when the response has no product, which also hides the popup trigger, the
     * only place the share popup is opened from.
     */
    @Override
    protected void setNoData(boolean noData) {
        super.setNoData(noData);
        if (noData) {
            tvPoint.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the detail for productId, which initIntentData must already have set. The TypeToken
     * describes BaseResponseBean<ProductDetail> so the callback receives the parsed bean. Success
     * goes straight to showProductDetail; failure toasts the server message and hides the popup
     * trigger through setSubmitEnabled(true).
     */
    @Override
    protected void initData() {
        setLoadingVisible(true);
        final String url = UrlConstants.productDetail;
        Map<String, String> params = new HashMap<>();
        params.put("product_id", String.valueOf(productId));
        Type type = new TypeToken<BaseResponseBean<ProductDetail>>() {
        }.getType();
        HttpRequests.getWithParams(this, url, params, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleSuccess((BaseResponseBean) o, call, response);
            }

            public void handleSuccess(BaseResponseBean<ProductDetail> bean, Call call, Response response) {
                ProductDetail data = bean.data;
                showProductDetail(data);
            }

            @Override
            public void onDataOrNetError(ApiException exception) {
                setSubmitEnabled(true);
                ToastUtils.show(exception.getError().getErrorMsg());
            }
        });
    }

    /**
     * Fetches the cart item count. With showMsg true it is the tail of addToCart: the fly
     * animation starts, the progress tip opened by addToCart is dismissed and the badge is
     * updated, and onFlyEnd later writes the same count again. Errors always toast, and they
     * dismiss the tip only when one was opened.
     */
    private void queryCartCount(final boolean showMsg) {
        ShopCartCountFetcher.fetchProductCount(this, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer response) {
                if (showMsg) {
                    playAddToCartAnimation(response);
                    dismissTipDialog();
                }
                updateCartCount(response);
            }

            @Override
            public void onError(String error) {
                if (showMsg) {
                    dismissTipDialog();
                }
                ToastUtils.show(error);
            }
        });
    }

    /**
     * Loads the next recommendation page from the current offset. Nothing is sent once offset is
     * -1. A failed request leaves offset unchanged, so the next trigger asks for the same page.
     * Both showProductDetail and reaching the scroll bottom call it.
     */
    private void loadIntroduceList(int productId) {
        if (offset != -1) {
            final String url = UrlConstants.productRecommend;
            Map<String, String> params = new HashMap<>();
            params.put("product_id", String.valueOf(productId));
            params.put("offset", String.valueOf(offset));
            Type type = new TypeToken<BaseResponseBean<BaseResult<List<Introduce>>>>() {
            }.getType();
            HttpRequests.getWithParams(this, url, params, new ExceptionCallback(type) {
                @Override
                public void onSuccess(Object o, Call call, Response response) {
                    handleSuccess((BaseResponseBean) o, call, response);
                }

                public void handleSuccess(BaseResponseBean<BaseResult<List<Introduce>>> bean, Call call, Response response) {
                    BaseResult<List<Introduce>> introduceBaseResult = bean.data;
                    onIntroduceLoaded(introduceBaseResult);
                }

                @Override
                public void onDataOrNetError(ApiException exception) {

                }
            });
        }
    }

    /**
     * Stores the server's next offset first, so the bottom-of-scroll trigger uses it. The page
     * goes to the recommend adapter through setData, and an offset of -1 switches the footer to
     * its end-of-list text.
     */
    private void onIntroduceLoaded(BaseResult<List<Introduce>> baseResult) {
        offset = baseResult.offset;
        recommendAdapter.setData(baseResult.result);
        recommendAdapter.notifyDataSetChanged();
        if (offset == -1) {
            tvFooter.setText("已经到底了");
        }
    }

    /**
     * Positions are 1-based: selectTab(3) selects tab index 2, the picture-detail tab. The
     * currentTab check skips reselecting when the many scroll-listener calls report the same
     * section.
     */
    public void selectTab(int position) {
        if (currentTab != position) {
            tab.getTabAt(position - 1).select();
            currentTab = position;
        }
    }

    /**
     * Removes the notice listener and dismisses the popup. Clearing every pending Handler message
     * also stops the self-reposting message 5 loop.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        NoticeManager.removeListener(this);
        if (popup != null) {
            popup.dismiss();
            popup = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Fills the screen from one response. A null product shows the no-data state and a toast and
     * stops there, so productDetail stays null. Otherwise it starts the recommendation and
     * cart-count requests, shows the purchase bar when trading is enabled or the contact/price bar
     * when enable_trading is 0, and fills every section. A product_amount of 0 shows the
     * ask-for-price text instead of a ¥ price.
     */
    private void showProductDetail(ProductDetail data) {
        tvPoint.setVisibility(View.VISIBLE);
        if (data.product == null) {
            setNoData(true);
            ToastUtils.show("该产品已删除");
        } else {
            loadIntroduceList(productId);
            queryCartCount(false);
            productDetail = data;
            ivYear.setVisibility(View.VISIBLE);
            tvPopular.setText("人气" + productDetail.factory.popular + " 产品" + productDetail.factory.style_amount);
            if (data.sale.enable_trading == 0) {
                rlCanbuy.setVisibility(View.GONE);
                rlContact.setVisibility(View.VISIBLE);
                if (productDetail.product.product_amount == 0) {
                    tvBmprice.setText("询价");
                } else {
                    tvBmprice.setText("￥" + productDetail.product.product_amount);
                }
                tb_bmin.setText(productDetail.product.interest + "个人感兴趣");
            } else {
                rlCanbuy.setVisibility(View.VISIBLE);
                rlContact.setVisibility(View.GONE);
            }
            imageAdapter.setImageSuffix(productDetail.factory.factory_brand);
            // The adapters were built around these same list objects, so the lists are cleared and
            // refilled in place. Assigning new lists would leave the adapters showing the old
            // ones.
            imageUrls.clear();
            imageUrls.addAll(data.product.product_url);
            imageAdapter.notifyDataSetChanged();
            // The banner gets the response's url list directly, while banner clicks hand the
            // viewer the copy held in imageUrls.
            bgImgs.setData(data.product.product_url, null);
            contacts.clear();
            contacts.addAll(data.contact);
            contactAdapter.notifyDataSetChanged();
            // The tag is appended as an HTML font span in the tag's colour. For example, title
            // "Sofa", tag "New" and colour "#ff0000" give Sofa<font color='#ff0000' >#New#</font>,
            // which setHtmlText renders.
            String productName = data.product.product_title + "<font color='" + data.tag.tag_color + "' >" + "#" + data.tag.tag_name + "#" + "</font>";
            setHtmlText(tvName, productName);
            if (data.product.product_amount == 0) {
                tvPrice.setText("询价");
            } else {
                tvPrice.setText("￥" + data.product.product_amount);
            }
            // A positive inventory shows the in-stock text with the count; zero or less shows the
            // must-preorder text with stock 0.
            String inventory = data.sale.inventory > 0 ? "成交有现货 库存" + data.sale.inventory : "购买需预定 库存0";
            tvInventory.setText(inventory);
            tvSelf.setText("成交量" + data.sale.sale_count + "笔");
            tvInterest.setText(data.product.interest + "人感兴趣");
            tvStyle.setText(data.product.style_name);
            // The category reads "level1->level2" when a second level exists, e.g. "A->B", and
            // just level1 otherwise.
            String pTyle = TextUtils.isEmpty(data.product.level2_name) ? data.product.level1_name :
                    data.product.level1_name + "->" + data.product.level2_name;
            tvType.setText(pTyle);
            if (TextUtils.isEmpty(data.product.product_desc)) {
                tvExplain.setText("无");
            } else {
                tvExplain.setText(data.product.product_desc);
            }
            tvLocation.setText(data.product.address);
            // Only the first brand logo is loaded, and only when the list is present and
            // non-empty.
            if (data.factory.brand_logo != null && data.factory.brand_logo.size() > 0) {
                ImageHelper.loadSlimImage(this, ivFactory, data.factory.brand_logo.get(0), 333, 333, true, 0);
            }
            tvAddress.setText(data.product.brief_address);
            tvFname.setText(data.factory.factory_brand);
            tvPopular.setText("人气" + data.factory.popular + " 产品" + productDetail.factory.style_amount);
            bindComments(data.comment, data.score);
            setLoadingVisible(false);
            // Deferred 200 ms so the filled views have been laid out before their positions are
            // read. Each offset is the header's top inside the scroll content minus 88dp. For
            // example, a comment header 1500 px down on a 3x-density screen (88dp = 264 px) gives
            // commentY 1236.
            scrollView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Point info = new Point();
                    int offsetY = ScreenUtils.dp2px(ProductDetailActivity.this, 88.0f);
                    accumulateOffset(scrollView, rlInfo.getParent(), rlInfo, info);
                    picY = info.y - offsetY;
                    //计算评价顶部
                    Point info2 = new Point();
                    accumulateOffset(scrollView, headerComment.getParent(), headerComment, info2);
                    commentY = info2.y - offsetY;
                    //计算图片详情顶部
                    Point info3 = new Point();
                    accumulateOffset(scrollView, headerImgdetail.getParent(), headerImgdetail, info3);
                    detailY = info3.y - offsetY;
                    //计算热门推荐顶部
                    Point info4 = new Point();
                    accumulateOffset(scrollView, headerRecommend.getParent(), headerRecommend, info4);
                    recommendY = info4.y - offsetY;
                    //商家联系
                    Point info5 = new Point();
                    accumulateOffset(scrollView, rlContactLayout.getParent(), rlContactLayout, info5);
                    contactY = info5.y - offsetY;
                    LogUtils.printLong("zhou", "picY:" + picY + ",commentY:" + commentY + ",detailY:" + detailY + ",recommendY:" + recommendY);
                }
            }, 200);
        }
    }

    /**
     * Callers must launch with the "value" bundle, as start4 does, because the bundle is read here
     * without a null check.
     */
    @Override
    protected void initIntentData() {
        super.initIntentData();
        Bundle bundle = getIntent().getBundleExtra("value");
        productId = bundle.getInt("pId");
        returnToMain = bundle.getBoolean("isUrl");
    }

    /**
     * Must complete before the detail response is handled, because showProductDetail refills the
     * lists and adapters created here rather than creating its own.
     */
    @Override
    protected void setupViews() {
        ensureLoading(false);
        setTitleBar(R.id.tv_title, "产品详情", -1);
        setLoadingConfig(R.id.rl_content, "正在加载产品详情");
        initStateWidget(R.id.widget_state);
        // Every popup item opens the share sheet; the clicked position is ignored.
        popup = TrendingPopupHelper.showOperationPopup(this, new TrendingPopupHelper.OnOperationItemClickListener() {
            @Override
            public void onClick(int position) {
                showShareDialog();
            }
        });
        tab.addTab(tab.newTab().setText("产品"));
        tab.addTab(tab.newTab().setText("评价"));
        tab.addTab(tab.newTab().setText("图片详情"));
        tab.addTab(tab.newTab().setText("推荐"));
        tab.setTabMode(TabLayout.MODE_FIXED);
        tab.getTabAt(0).select();

        topView = TopView.attach(this);
        //设置产品图片列表
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(this);
        linearLayoutManager.setSmoothScrollbarEnabled(true);
        linearLayoutManager.setAutoMeasureEnabled(true);
        imgListview.setLayoutManager(linearLayoutManager);
        imgListview.setItemAnimator(new DefaultItemAnimator());
        imgListview.setHasFixedSize(true);
        // Nested scrolling is off so the outer NestedScrollView does all the scrolling and its
        // listener sees every change; the contact list below is set the same way.
        imgListview.setNestedScrollingEnabled(false);
        imageUrls = new ArrayList<>();
        imageAdapter = new ProductImageAdapter(this, imageUrls);
        imgListview.setAdapter(imageAdapter);
        // Each image that finishes sizing posts message 5 after 200 ms, re-measuring the
        // recommendation offset once the taller row is laid out.
        imageAdapter.setOnImageLoadListener(new ProductImageAdapter.OnImageLoadListener() {
            @Override
            public void onImageLoaded() {
                //计算每个tab位置
                handler.sendEmptyMessageDelayed(5, 200);
            }
        });

        //设置联系列表
        FullyLinearLayoutManager linearLayoutManager2 = new FullyLinearLayoutManager(this);
        linearLayoutManager2.setSmoothScrollbarEnabled(true);
        linearLayoutManager2.setAutoMeasureEnabled(true);
        contactListview.setLayoutManager(linearLayoutManager2);
        contactListview.setItemAnimator(new DefaultItemAnimator());
        contactListview.setHasFixedSize(true);
        contactListview.setNestedScrollingEnabled(false);
        contacts = new ArrayList<>();
        contactAdapter = new ProductContactAdapter(this, contacts);
        contactListview.setAdapter(contactAdapter);
        contactAdapter.setOnContactClickListener(new ProductContactAdapter.OnContactClickListener() {
            @Override
            public void onContactClick(ProductDetail.Contact contact) {
                openChat(contact);
            }
        });

        GridLayoutManager manager = new GridLayoutManager(this, 2);
        rListview.setLayoutManager(manager);
        rListview.setItemAnimator(new DefaultItemAnimator());
        rListview.setHasFixedSize(true);
        // Grid spacing is about 1.07% of screen width in both directions, e.g. 11 px on a 1080 px
        // screen.
        rListview.addItemDecoration(new GridSpacingDecoration((int) (ScreenUtils.getScreenWidth(this) * 0.010666), (int) (ScreenUtils.getScreenWidth(this) * 0.010666), 2, false, 0, false, 0));
        recommendList = new ArrayList<>();
        recommendAdapter = new RecommendAdapter(rListview, recommendList);
        recommendAdapter.onAttachedToRecyclerView(rListview);
        rListview.setAdapter(recommendAdapter);
        bgImgs.setAdapter(new BGABanner.BannerAdapter<ImageView, String>() {
            @Override
            public void bindBannerItem(BGABanner banner, ImageView itemView, String model, final int position) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the viewer at the tapped index over imageUrls, passing the
                        // product's watermark flag and brand. The banner has data only after a
                        // product loads, so productDetail is set by then.
                        RecommendImageDetailActivity.startWithWatermarkFlag(ProductDetailActivity.this, position, imageUrls, productDetail.product.is_watermark, productDetail.factory.factory_brand);
                    }
                });
                itemView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                com.bumptech.glide.request.b.a crossFadeFactory = new com.bumptech.glide.request.b.a.a_2(300).a(true).a();
                // Each banner image is requested resized through query parameters: half the screen
                // width and half of 35.1% of the screen height, as interlaced JPEG. On a 1080x1920
                // screen that is 540 by 336.
                Glide.with(ProductDetailActivity.this).a(model + "?imageslim/imageView2/2/w/" + ScreenUtils.getScreenWidth(ProductDetailActivity.this) / 2
                        + "/h/" + (int) (ScreenUtils.getScreenHeight(ProductDetailActivity.this) * 0.351 / 2.0) + "/format/jpg/interlace/1").a(new f().c(R.drawable.picture_null_icon).k()).a(com.bumptech.glide.load.resource.b.c.b(crossFadeFactory)).a(itemView);
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            // Before the delayed measurement all offsets are 0, so every scroll position falls
            // through to the last range and selects tab 4.
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                //滑到底部时加载更多推荐
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    // Equal to content height minus viewport height means the view is at the very
                    // bottom. That shows the load-more view, asks for the next recommendation page
                    // and, further down, forces tab 4 even if the recommendation header never
                    // reaches the top.
                    recommendAdapter.getLoadMoreView().showLoading();
                    loadIntroduceList(productId);
                }
                if (scrollY < 20) {
                    llTitle.setVisibility(View.GONE);
                } else {
                    llTitle.setVisibility(View.VISIBLE);
                }
                //scrollY表示移动过的距离
                if (scrollY < picY) {//图片稍微移动一些就开始渐变
                    // Alpha ramps from 0 at 20 px toward 1 at picY; for example, picY 600 and
                    // scrollY 320 give 0.5. Below 20 px the value is negative, but the title is
                    // hidden there anyway.
                    float deltaRatio = (scrollY - 20.0f) / picY;
                    llTitle.setAlpha(deltaRatio);
                    selectTab(1);
                } else if (scrollY >= picY && scrollY < commentY) {
                    llTitle.setAlpha(1.0f);
                    selectTab(1);
                } else if (scrollY >= commentY && scrollY < detailY) {
                    selectTab(2);
                } else if (scrollY >= detailY && scrollY < recommendY) {
                    selectTab(3);
                } else if (scrollY >= recommendY) {
                    selectTab(4);
                }
                // Needed because a short last section may never let scrollY reach recommendY.
                if (scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    selectTab(4);
                }
            }
        });
        // Returning isCommentMode consumes every touch while the comment overlay is open, so the
        // page underneath cannot scroll. Otherwise touches pass through to normal scrolling.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return isCommentMode;
            }
        });
        // 初始化通知
        NoticeManager.addListener(this);
        // The cached bean is applied at once, so the unread badge is right before the next notice
        // arrives.
        onNoticeArrived(NoticeManager.getCachedBean());
    }

    /**
     * Sends the current product as a ProductInfoBean to the chosen contact's account. Contacts are
     * listed only after a product loads, so productDetail is set here.
     */
    private void openChat(ProductDetail.Contact contact) {
        ProductInfoBean item = new ProductInfoBean(productDetail);
        ShareHelper.sendProductInfo(ProductDetailActivity.this, contact.acc_id, item);
    }

    /**
     * Walks up from targetView, adding each view's left and top relative to its own parent, and
     * stops once the parent reached is the scroll view. info then holds the target's position
     * inside the scroll content. info must start at (0,0), every ancestor must be a ViewGroup, and
     * the target must sit inside parent. For example, rlInfo at top 40 in a layout at top 300 in
     * the scroll view's child at top 0 gives y = 340.
     */
    private void accumulateOffset(ViewGroup parent, ViewParent child, View targetView, Point info) {
        ViewGroup group = (ViewGroup) child;
        info.x += targetView.getLeft();
        info.y += targetView.getTop();
        if (!group.equals(parent)) {
            accumulateOffset(parent, group.getParent(), group, info);
        }
    }

    /**
     * Posts one unit of this product to the cart endpoint as JSON. On success the progress tip
     * stays up until queryCartCount(true) dismisses it; on failure it is dismissed here and the
     * server message is shown.
     */
    private void addToCart() {
        showTip("正在添加商品进入购物车");
        Type type = new TypeToken<BaseResponseBean<ShopCar>>() {
        }.getType();
        ProductAmountItem item = new ProductAmountItem();
        item.amount = 1;
        item.product_id = productId;
        HttpRequests.postUrl(this, UrlConstants.tradingCart, new Gson().toJson(new ActionRequest(item)), new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleSuccess((BaseResponseBean) o, call, response);
            }

            public void handleSuccess(BaseResponseBean<ShopCar> bean, Call call, Response response) {
                queryCartCount(true);
            }

            @Override
            public void onDataOrNetError(ApiException exception) {
                dismissTipDialog();
                ToastUtils.show(exception.getError().getErrorMsg());
            }
        });
    }

    /**
     * The dot flies from tvAdd to the cart icon through a control point halfway across and 500 px
     * above the start. For example, from (900, 1800) to (100, 1800) the control point is (500,
     * 1300). The badge count, cart shake and success toast wait for onFlyEnd.
     */
    private void playAddToCartAnimation(final int count) {
        int[] fromPosition = getViewCenterPosition(tvAdd);
        int[] toPosition = getViewCenterPosition(tvCar);
        PointF startF = new PointF(fromPosition[0], fromPosition[1]);
        PointF controlF = new PointF((fromPosition[0] - toPosition[0]) / 2 + toPosition[0], fromPosition[1] - 500);
        PointF endF = new PointF(toPosition[0], toPosition[1]);
        TopView.FlyAnimCallback callback = new TopView.FlyAnimCallback() {
            @Override
            public void onFlyEnd() {
                updateCartCount(count);
                // 播放购物车伸缩动画
                playShakeAnimation(rl_car, 1.0f);
                // 弹一个提示
                ToastUtils.show("成功添加到购物车");
            }
        };
        TopView.FlyAnimConfig config = new TopView.FlyAnimConfig.FlyAnimConfigBuilder().setCallback(callback).setDrawableRes(R.drawable.icon_point_red)
                .setStartPoint(startF).setControlPoint(controlF).setEndPoint(endF).build();
        topView.startFly(config);
    }

    /**
     * 获取View在屏幕上作为动画起止点的坐标
     */
    public int[] getViewCenterPosition(View view) {
        // Not the true centre: x is the left edge plus a quarter of the width, and y is half the
        // height above the top edge. For example, a 160x80 view at (200, 1000) gives (240, 960).
        int[] location = {0, 0};
        view.getLocationOnScreen(location);
        location[0] += view.getWidth() / 4;
        location[1] -= view.getHeight() / 2;
        return location;
    }

    /**
     * True only when LocationHelper reports MODE_DEFAULT; any other mode routes the buy button
     * through the switch-identity dialog first.
     */
    private boolean isAccountVerified() {
        int result = LocationHelper.getMode(this);
        if (result != LocationHelper.MODE_DEFAULT) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Passes the current mode to LocationHelper.toggleMode. The buy flow calls it just before
     * goToSubmitOrder once the user confirms the dialog.
     */
    private void saveTradeType() {
        LocationHelper.toggleMode(this, LocationHelper.getMode(this));
    }

    @OnClick({R.id.iv_back, R.id.tv_add, R.id.tag1, R.id.tag2, R.id.tag3, R.id.tag4, R.id.tag5, R.id.tag6,
            R.id.btn_all, R.id.ll_code, R.id.tv_shop, R.id.rl_car, R.id.tv_car, R.id.tv_buynow, R.id.tab1, R.id.tab2, R.id.tab3, R.id.tab4, R.id.tv_point, R.id.btn_contact, R.id.tv_bmcontact})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_add:
                if (LoginHelper.checkLoggedIn(this)) {
                    addToCart();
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
                // The preview title is the product model followed directly by the title, with no
                // separator.
                CodePriviewActivity.startPreview(this, productDetail.product.product_model + productDetail.product.product_title, productDetail.product.product_qr_url, productDetail.product.product_id);
                break;
            case R.id.tv_shop:
                openFactoryUrl();
                break;
            case R.id.rl_car:
            case R.id.tv_car:
                if (LoginHelper.checkLoggedIn(this)) {
                    ShopCartLatesetActivity.startLatest((Context) this);
                }
                break;
            case R.id.tv_buynow:
                if (isAccountVerified()) {
                    goToSubmitOrder();
                } else {
                    DateUtils2.showSwitchIdentityDialog(this, new DialogHelper.RetryListener() {
                        @Override
                        public void nextOpera() {
                            saveTradeType();
                            // 切换身份之后,跳转到下单
                            goToSubmitOrder();
                        }

                        @Override
                        public void cancel() {
                        }
                    });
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
                popup.showAtAnchor(tvPoint, 2, 4, -ScreenUtils.dp2px(this, 8.0f), -ScreenUtils.dp2px(this, 8.0f));
                break;
            case R.id.btn_contact:
                openFactoryUrl();
                break;
            case R.id.tv_bmcontact:
                scrollToContact();
                break;
        }
    }

    /**
     * Covers the page with ProductCommentFragment for this product. The transaction is not added
     * to the back stack, so onBackPressed removes the fragment itself, using the currentFragment
     * and isCommentMode set here.
     */
    private void showAllComments() {
        isCommentMode = true;
        tvTitle.setText("全部评价");
        rl_fragment.setVisibility(View.VISIBLE);
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        currentFragment = ProductCommentFragment.newInstance(productId);
        fragmentTransaction.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left);
        fragmentTransaction.replace(R.id.rl_fragment, currentFragment);
        fragmentTransaction.commit();
    }

    /**
     * While the comment overlay is open, Back slides the fragment out in the reverse direction and
     * restores the title instead of leaving the activity.
     */
    @Override
    public void onBackPressed() {
        if (isCommentMode) {
            isCommentMode = false;
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right);
            fragmentTransaction.remove(currentFragment);
            fragmentTransaction.commit();
            tvTitle.setText("产品详情");
        } else {
            super.onBackPressed();
        }
    }

    private void scrollToContact() {
        // Message 6 scrolls to the contact block without changing the selected tab.
        scrollToTab(6);
    }

    private void goToSubmitOrder() {
        SubmitOrderActivity.launchWithProductId(this, productDetail.product.product_id);
    }

    private void openFactoryUrl() {
        ShareHelper.openWebUrl(this, productDetail.factory.factory_url, 1);
    }

    /**
     * Maps a section to its Handler message. Only 1, 2, 3, 4 and 6 are handled, any other value
     * does nothing, and message 5 is never sent from here.
     */
    private void scrollToTab(int position) {
        switch (position) {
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
     * 晃动
     */
    public void playShakeAnimation(View view, float scale) {
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofKeyframe(View.SCALE_X, Keyframe.ofFloat(0.0f, 1.0f),
                Keyframe.ofFloat(0.1f, 0.9f), Keyframe.ofFloat(0.2f, 0.9f), Keyframe.ofFloat(0.3f, 1.1f), Keyframe.ofFloat(0.4f, 1.1f),
                Keyframe.ofFloat(0.5f, 1.1f), Keyframe.ofFloat(0.6f, 1.1f), Keyframe.ofFloat(0.7f, 1.1f), Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.1f), Keyframe.ofFloat(1.0f, 1.0f));
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y, Keyframe.ofFloat(0.0f, 1.0f),
                Keyframe.ofFloat(0.1f, 0.9f), Keyframe.ofFloat(0.2f, 0.9f), Keyframe.ofFloat(0.3f, 1.1f), Keyframe.ofFloat(0.4f, 1.1f),
                Keyframe.ofFloat(0.5f, 1.1f), Keyframe.ofFloat(0.6f, 1.1f), Keyframe.ofFloat(0.7f, 1.1f), Keyframe.ofFloat(0.8f, 1.1f),
                Keyframe.ofFloat(0.9f, 1.1f), Keyframe.ofFloat(1.0f, 1.0f));
        PropertyValuesHolder pvhR = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(0.1f, -3f * scale),
                Keyframe.ofFloat(0.2f, -3f * scale),
                Keyframe.ofFloat(0.3f, 3f * scale),
                Keyframe.ofFloat(0.4f, -3f * scale),
                Keyframe.ofFloat(0.5f, 3f * scale),
                Keyframe.ofFloat(0.6f, -3f * scale),
                Keyframe.ofFloat(0.7f, 3f * scale),
                Keyframe.ofFloat(0.8f, -3f * scale),
                Keyframe.ofFloat(0.9f, 3f * scale),
                Keyframe.ofFloat(1f, 0)
        );
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(view, pvhX, pvhY, pvhR);
        objectAnimator.start();
    }

    /**
     * runOnUiThread lets this be called from any thread. The badge hides at 0, shows the number up
     * to 99 and "99+" above that (150 shows "99+"), and the popup receives the full count either
     * way.
     */
    @Override
    public void onNoticeArrived(final NoticeBean bean) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int totalCount = MsgUnreadHelper.getTotalUnreadCount(bean);
                if (tv_unread_tip != null) {
                    if (totalCount == 0) {
                        tv_unread_tip.setVisibility(View.GONE);
                    } else {
                        if (totalCount > 99) {
                            tv_unread_tip.setText("99+");
                        } else {
                            tv_unread_tip.setText(totalCount + "");
                        }
                        tv_unread_tip.setVisibility(View.VISIBLE);
                    }
                }
                if (popup != null) {
                    // 设置未读消息数
                    TrendingPopupHelper.setUnreadCount(popup, totalCount);
                }
            }
        });
    }

    /**
     * Handles only request code 4369 and reads its "count" extra. A missing extra yields -1, which
     * updateCartCount treats like 0 and hides the badge.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 4369:
                if (data != null) {
                    int count = data.getIntExtra("count", -1);
                    updateCartCount(count);
                }
                break;
        }
    }

    /**
     * Counts above 0 are shown, capped at "99+" above 99; 0 and negative values hide the badge.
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
     * tags, the response's score list, fills up to six fixed tag views in order and hides the
     * rest. For example, two tags show tag1 and tag2 and hide tag3 to tag6; an empty list hides
     * the whole row, and entries past the sixth are not shown. Only the first comment is rendered,
     * with the anonymous label when buyer_is_anonymous is 1, and an empty list shows the
     * no-comment text.
     */
    private void bindComments(List<ProductDetail.CommentItem> comments, List<String> tags) {
        List<TextView> tagViews = new ArrayList<>();
        tagViews.add(tag1);
        tagViews.add(tag2);
        tagViews.add(tag3);
        tagViews.add(tag4);
        tagViews.add(tag5);
        tagViews.add(tag6);
        tvCtitle.setText("产品评价（" + comments.size() + "）");
        if (tags.size() == 0) {
            ll_tags.setVisibility(View.GONE);
        } else {
            ll_tags.setVisibility(View.VISIBLE);
            for (int i = 0; i < 6; i++) {
                if (i < tags.size()) {
                    tagViews.get(i).setVisibility(View.VISIBLE);
                    tagViews.get(i).setText(tags.get(i));
                } else {
                    tagViews.get(i).setVisibility(View.GONE);
                }
            }
        }
        if (comments != null && comments.size() > 0) {
            ProductDetail.CommentItem item = comments.get(0);
            llOne.setVisibility(View.VISIBLE);
            tvNone.setVisibility(View.GONE);
            AvatarHelper.loadAvatar(this, ivCavatar, comments.get(0).portrait_id, comments.get(0).portrait_url, null);
            if (item.buyer_is_anonymous == 1) {
                tvCnick.setText("匿名");
            } else {
                tvCnick.setText(item.username);
            }
            tvCdate.setText(item.create_time);
            tvContent.setText(item.remark);
            tvShopcount.setText("采购" + item.amount + "件产品");
            star.setRating(item.star);
            star.setIsIndicator(true);
        } else {
            llOne.setVisibility(View.GONE);
            tvNone.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the product images full-width in the detail list. Each bind first fetches the image's
     * "?imageInfo" JSON and sets the row height from its aspect ratio. It then loads a
     * screen-width resized copy and notifies the listener so the activity can re-measure offsets.
     */
    static class ProductImageAdapter extends RecyclerView.Adapter<ProductImageAdapter.ViewHolder> {

        private String imageSuffix;
        private Context context;
        private List<String> imageList;
        private ProductImageAdapter.OnImageLoadListener listener;
        private int currentIndex = 0;

        public ProductImageAdapter(Context context, List<String> imageList) {
            this.context = context;
            this.imageList = imageList;
        }

        public void setImageSuffix(String imageSuffix) {
            this.imageSuffix = imageSuffix;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_product_detail_image, parent, false);
            return new ProductImageAdapter.ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // url is built before the info request and captured by its callback, so the resized
            // image loads only after the row height is set.
            final String url = imageList.get(position)
                    + "?imageslim|imageView2/2/w/" + ScreenUtils.getScreenWidth(context) + "/";
            String infoUrl = imageList.get(position) + "?imageInfo";

            HttpRequests.getWithTag("image" + position, infoUrl, (Map<String, String>) null, new com.lzy.okgo.b.a() {
                @Override
                public Object convertSuccess(Response response) throws Exception {
                    return parseResponse(response);
                }

                @Override
                public void onSuccess(Object data, Call call, Response response) {
                    handleImageInfo((QiniuImage) data, call, response);
                }

                // Reads and closes the body, then parses it as QiniuImage; any failure is
                // swallowed and yields null.
                public QiniuImage parseResponse(Response response) throws Exception {
                    QiniuImage item = null;
                    try {
                        String jsonResult = response.body().string();
                        response.close();
                        Gson gson = new Gson();
                        item = gson.fromJson(jsonResult, QiniuImage.class);
                    } catch (Exception e) {

                    }
                    return item;
                }

                public void handleImageInfo(QiniuImage data, Call call, Response response) {
                    try {
                        // Height keeps the aspect ratio at screen width, e.g. an 800x600 image on
                        // a 1080 px screen gets 810 px. A null parse result throws here and is
                        // caught below, so that row loads no image and the listener is not
                        // notified.
                        double height = (double) ScreenUtils.getScreenWidth(context) * data.height / data.width;
                        ViewGroup.LayoutParams params = holder.iv.getLayoutParams();
                        params.height = (int) height;
                        holder.iv.setLayoutParams(params);
                        Glide.with(context).a(url).a(holder.iv);
                        // Fires once per sized image, so a product with n images posts n
                        // re-measure messages.
                        listener.onImageLoaded();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            holder.iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unlike the banner, this opens the viewer with an empty watermark name.
                    RecommendImageDetailActivity.startWithWaterName(context, position, imageList, "");
                }
            });
        }

        @Override
        public int getItemCount() {
            return imageList.size();
        }

        public void setOnImageLoadListener(ProductImageAdapter.OnImageLoadListener listener) {
            this.listener = listener;
        }

        public static class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.iv)
            public ImageView iv;

            public ViewHolder(View itemView) {
                super(itemView);
                ButterKnife.bind(this, itemView);
            }
        }

        public interface OnImageLoadListener {
            void onImageLoaded();
        }
    }

    /**
     * Lists the factory contacts from the detail response. Each row's button reports its Contact
     * to the listener, which the activity turns into a chat.
     */
    static class ProductContactAdapter extends RecyclerView.Adapter<ProductContactAdapter.ViewHolder> {

        private Context context;
        private List<ProductDetail.Contact> contacts;
        private OnContactClickListener listener;

        public ProductContactAdapter(Context context, List<ProductDetail.Contact> contacts) {
            this.context = context;
            this.contacts = contacts;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_product_detail_contact, parent, false);
            return new ViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ProductContactAdapter.ViewHolder holder, int position) {
            final ProductDetail.Contact item = contacts.get(position);
            AvatarHelper.setIdentityAvatar(context, holder.ivAvatar, item.portrait_id, item.portrait_url, item.factory_mark_date, item.acc_id);
            // The alias wins over the username when non-empty, and the level name is prefixed:
            // level "L", empty alias and username "U" show "L:U".
            String nick = TextUtils.isEmpty(item.alias) ? item.username : item.alias;
            holder.tvNick.setText(item.level_name + ":" + nick);
            holder.btnContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so a listener set after binding
                    // still receives clicks.
                    if (listener != null) {
                        listener.onContactClick(item);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return contacts.size();
        }

        public void setOnContactClickListener(OnContactClickListener listener) {
            this.listener = listener;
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

        public interface OnContactClickListener {
            void onContactClick(ProductDetail.Contact contact);
        }
    }

    /**
     * Two-column grid of recommended products paged through loadIntroduceList; the scroll listener
     * uses the load-more view from the base adapter.
     */
    static class RecommendAdapter extends BaseRecyclerViewAdapter<Introduce, BaseRecyclerViewAdapter.RecyclerViewHolder> {

        public RecommendAdapter(RecyclerView mRV, List<Introduce> datas) {
            super(mRV, datas);
        }

        @Override
        public void bindItem(BaseRecyclerViewAdapter.RecyclerViewHolder holder, final Introduce item, int position) {
            TextView tvName = (TextView) holder.findViewCached(R.id.tv_name);
            TextView tvTag = (TextView) holder.findViewCached(R.id.tv_tag);
            TextView tvXq = (TextView) holder.findViewCached(R.id.tv_xq);
            TextView tvPrice = (TextView) holder.findViewCached(R.id.tv_price);
            ImageView ivImg = (ImageView) holder.findViewCached(R.id.iv_img);
            LinearLayout llContent = (LinearLayout) holder.findViewCached(R.id.ll_content);

            tvName.setText(item.product_title);
            tvTag.setText(item.tag_name);
            // tag_color must be a colour string that Color.parseColor accepts, such as "#FF8800";
            // other values make it throw IllegalArgumentException.
            tvTag.setBackgroundColor(Color.parseColor(item.tag_color));
            tvXq.setText(item.popular + "个人感兴趣");
            // A price of 0 shows the ask-for-price text; otherwise the unit and price are joined
            // with no space.
            if (item.product_price == 0) {
                tvPrice.setText("询价");
            } else {
                tvPrice.setText(item.product_price_unit + item.product_price);
            }
            ImageHelper.loadSlimImage(context, ivImg, item.product_url, 333, 333, true, 0);
            llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens another detail screen for the recommended product on top of this one.
                    ProductDetailActivity.start4(context, item.product_id);
                }
            });
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_product_detail_recommend;
        }
    }

    /**
     * Offers three targets. The WeChat and Moments handlers differ only in the first argument to
     * ShareUtils.share (0 versus 1), and both pass this activity as the result listener. They
     * start from app-level defaults; when product_info exists the product title becomes the text,
     * and only with a non-empty image list do the first image and product title replace the image
     * and title. The friend target opens contact selection, and any exception there ends in a
     * toast.
     */
    private void showShareDialog() {
        final ProductInfoBean info = new ProductInfoBean(productDetail);
        String url = productDetail.product.share_url;
        ShareUtils.showShareBoard(ProductDetailActivity.this, true, new ShareDialog.ShareListener() {
            @Override
            public void onWechatClick() {
                if (info != null) {
                    String title = "家居通";
                    String text = "顷刻之间搜罗家具信息,家具人必备的工具";
                    String imageUrl = "http://factory.example/static/app_logo.png";
                    if (info.product_info != null) {
                        text = info.product_info.product_title;
                        List<String> list = info.product_info.product_url;
                        if (list != null && list.size() > 0) {
                            imageUrl = TextUtils.isEmpty(info.product_info.product_url.get(0)) ? "http://factory.example/static/app_logo.png" : info.product_info.product_url.get(0);
                            title = TextUtils.isEmpty(info.product_info.product_title) ? "家居通" : info.product_info.product_title;
                        }
                    }
                    ShareUtils.share(0, ProductDetailActivity.this, url, title, text, imageUrl, 0, ProductDetailActivity.this);
                }
            }

            @Override
            public void onMomentsClick() {
                if (info != null) {
                    String title = "家居通";
                    String text = "顷刻之间搜罗家具信息,家具人必备的工具";
                    String imageUrl = "http://factory.example/static/app_logo.png";
                    if (info.product_info != null) {
                        text = info.product_info.product_title;
                        List<String> list = info.product_info.product_url;
                        if (list != null && list.size() > 0) {
                            imageUrl = TextUtils.isEmpty(info.product_info.product_url.get(0)) ? "http://factory.example/static/app_logo.png" : info.product_info.product_url.get(0);
                            title = TextUtils.isEmpty(info.product_info.product_title) ? "家居通" : info.product_info.product_title;
                        }
                    }
                    ShareUtils.share(1, ProductDetailActivity.this, url, title, text, imageUrl, 0, ProductDetailActivity.this);
                }
            }

            @Override
            public void onFriendClick() {
                try {
                    ContactActivity.startSelectMode(ProductDetailActivity.this, info);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.show("暂时不能分享给家居通好友");
                }

            }
        });
    }

    /**
     * Results of ShareUtils.share land here and in the two callbacks below, each of which only
     * shows a toast.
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
