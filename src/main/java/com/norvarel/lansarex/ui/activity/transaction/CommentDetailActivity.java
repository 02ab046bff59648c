/*
 * Shows one order's review (product summary, star rating, tags, pictures, buyer text, seller
 * reply, buyer follow-up) and lets the user post a reply or follow-up. start() passes the order
 * number and list position as extras and the page mode as the intent action. onCreate reads these,
 * binds the views and sets the first visibility from the action alone. Every onResume fetches the
 * detail again, fills the product and comment sections, and then updateActionButtons refines
 * visibility using the mode from LocationHelper and whether a seller reply exists. The confirm
 * button either opens a second instance of this page in comment mode or posts the typed text,
 * broadcasts the result with the list position and closes the page.
 */
package com.norvarel.lansarex.ui.activity.transaction;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.TradingOperationHelper;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.transaction.CommentDetailData;
import com.norvarel.lansarex.net.bean.transaction.OrderProductsDetailData;
import com.norvarel.lansarex.net.bean.transaction.operationResponse.TradingOperationResponseData;
import com.norvarel.lansarex.net.bean.transaction.post.OrderEvaluationRequest.OrderRemarkRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.adapter.transaction.ImageListRvAdapter;
import com.norvarel.lansarex.ui.adapter.transaction.TradingProImgRvAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

/**
 * purpose：评价详情页面
 */
public class CommentDetailActivity extends BaseActivity implements View.OnClickListener {
    private ImageView ivBack;
    private TextView tvTitle;//标题
    private TextView tvConfirm;//确认按钮
    private MultipleStatusView statusView;
    private TextView tvOrderId;//订单编号
    private RelativeLayout rlOneProduct;//本次订单只有一件商品
    private ImageView ivProductImage;//商品图片
    private TextView tvOrderName;//商品名称
    private RecyclerView rvMoreProducts;//本次订单多件商品
    private TradingProImgRvAdapter productAdapter;//产品列表
    private TextView tvProductName;//产品名称
    private TextView tvNum;//产品数量
    private TextView tvTag;//产品标识
    private TextView tvPrice;//产品价格
    private TextView tvRatingTitle;//星级标题
    private RatingBar ratingBar;//星级
    private TextView tvMaterialTag;//材料标签
    private TextView tvWorkTag;//工艺标签
    private RecyclerView rvImages;//仅供：展示评论图片
    private TextView tvCommentContent;//评论内容
    private TextView tvSellerComment1;//卖家的回复
    private TextView tvBuyerComment;//买家的追评
    private TextView tvSellerComment2;//卖家的回复
    private EditText etRecover;//回复输入框
    private LinearLayout llRecord;//记录显示
    private LinearLayout llSynopsis;//摘要
    private LinearLayout llComment;//评论的父布局
    private LinearLayout llSellerComment;//卖家的回复
    private LinearLayout llBuyerComment;//买家的追评
    private LinearLayout llRecover;//回复输入框的父布局
    /**
     * Compared only against ActionKeys.skipToCommentDetailForSeeAction, with the constant on the
     * left so a null action is safe; any other value, null included, puts the page in comment
     * mode.
     */
    private String action;//上个界面的动作
    private String orderNumber;
    /**
     * Passed unchanged to the relaunched page and to the broadcast after a submit; it is -1 when
     * the caller gave no position.
     */
    private int position;//订单在列表中的位置

    /**
     * The slide transition is applied only when the caller is an Activity, because
     * overridePendingTransition exists only on Activity; other contexts just start the page.
     */
    public static void start(Context context, String action, String orderNumber, int position) {
        Intent intent = new Intent(context, CommentDetailActivity.class);
        intent.putExtra(ExtraKeys.orderNumber, orderNumber);
        intent.putExtra(ExtraKeys.orderPositionInList, position);
        intent.setAction(action);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_detail);
        setThemeSyncEnabled(true);
        Intent intent = getIntent();
        action = intent.getAction();
        orderNumber = intent.getStringExtra(ExtraKeys.orderNumber);
        // A missing extra gives -1 here, so later code must not assume a valid list index.
        position = intent.getIntExtra(ExtraKeys.orderPositionInList, -1);
        // findViews must run first, because initPageState and setListeners read the fields it
        // assigns.
        findViews();
        initPageState();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading runs on every resume, not only in onCreate. So when a comment-mode instance
        // started from onClick finishes, this page fetches again and shows the new reply or
        // follow-up.
        statusView.showLoading();
        loadCommentDetail();
    }

    //初始化控件
    private void findViews() {
        ivBack = findViewTyped(R.id.comment_detail_iv_back);
        tvTitle = findViewTyped(R.id.comment_detail_tv_title);
        statusView = findViewTyped(R.id.comment_detail_status_view);
        tvConfirm = findViewTyped(R.id.comment_detail_tv_confirm);
        llSynopsis = findViewTyped(R.id.comment_detail_synopsis_view);
        llComment = findViewTyped(R.id.comment_detail_comment_view);
        llRecord = findViewTyped(R.id.comment_detail_ll_record);//记录父布局
        tvSellerComment1 = findViewTyped(R.id.comment_detail_tv_seller_comment1);//卖家的回复
        llBuyerComment = findViewTyped(R.id.comment_detail_ll_buyer_comment);//买家的追评
        tvBuyerComment = findViewTyped(R.id.comment_detail_tv_buyer_comment);//买家的追评
        llRecover = findViewTyped(R.id.comment_detail_ll_recover);//回复的父布局
        llSellerComment = findViewTyped(R.id.comment_detail_ll_seller_comment);//卖家的回复
        tvSellerComment2 = findViewTyped(R.id.comment_detail_tv_seller_comment2);//卖家的回复
        etRecover = findViewTyped(R.id.comment_detail_et_recover);//回复输入框

        tvOrderId = findViewTyped(R.id.order_info_id);//订单编号
        rlOneProduct = findViewTyped(R.id.order_info_one_pro);//本次订单只有一件商品
        ivProductImage = findViewTyped(R.id.order_info_img);//商品图片
        tvOrderName = findViewTyped(R.id.order_info_name);//商品名称
        rvMoreProducts = findViewTyped(R.id.item_trade_info_more_pro);//本次订单多件商品
        // Binds the same view id as tvOrderName, so both fields point at one TextView;
        // showSingleProduct writes the title through this one.
        tvProductName = findViewTyped(R.id.order_info_name);//产品名称
        tvNum = findViewTyped(R.id.order_info_num);//产品数量
        tvTag = findViewTyped(R.id.order_info_tag);//产品标识
        tvPrice = findViewTyped(R.id.order_info_price);//产品价格
        tvRatingTitle = findViewTyped(R.id.order_comment_ratingBar_title);//星级标题
        ratingBar = findViewTyped(R.id.order_comment_ratingBar);//星级
        // Indicator mode makes the stars display-only, so the user cannot change the shown rating.
        ratingBar.setIsIndicator(true);
        tvMaterialTag = findViewTyped(R.id.order_comment_material_tag);//材料
        tvWorkTag = findViewTyped(R.id.order_comment_work_tag);//工艺
        rvImages = findViewTyped(R.id.order_comment_img_list);//图片列表
        tvCommentContent = findViewTyped(R.id.order_comment_content);//评论内容
    }

    //根据进入方式设置界面
    private void initPageState() {
        // This is only the first layout, made before any data arrives. In see mode the confirm
        // button stays hidden until updateActionButtons decides whether a reply is allowed.
        if (ActionKeys.skipToCommentDetailForSeeAction.equals(action)) {
            llRecover.setVisibility(View.GONE);
            llRecord.setVisibility(View.VISIBLE);
            tvConfirm.setVisibility(View.GONE);
            llSynopsis.setVisibility(View.VISIBLE);
            tvTitle.setText("评价详情");
        } else {
            //显示回复输入框
            llRecover.setVisibility(View.VISIBLE);
            llRecord.setVisibility(View.GONE);
            tvConfirm.setVisibility(View.VISIBLE);
            llSynopsis.setVisibility(View.GONE);
            // In comment mode the title depends on the mode: MODE_ALT gets the reply title and
            // every other mode the follow-up title.
            if (LocationHelper.getMode(this) == LocationHelper.MODE_ALT) {
                tvTitle.setText("回复评论");
            } else {
                tvTitle.setText("追加评论");
            }
        }
        // The product adapter is created once here, so each reload in showProducts only swaps its
        // data.
        setupProductList();
    }

    //设置点击事件
    private void setListeners() {
        ivBack.setOnClickListener(this);
        // Retry reruns the same load that onResume starts, with the loading view shown first.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.showLoading();
                loadCommentDetail();
            }
        });
        tvConfirm.setOnClickListener(this);
    }

    private void setupProductList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvMoreProducts.setLayoutManager(layoutManager);
        rvMoreProducts.setItemAnimator(new DefaultItemAnimator());
        rvMoreProducts.setHasFixedSize(true);
        // The adapter starts with an empty list and gets its products from showProducts.
        productAdapter = new TradingProImgRvAdapter(rvMoreProducts, new ArrayList<OrderProductsDetailData>());
        productAdapter.onAttachedToRecyclerView(rvMoreProducts);
        productAdapter.setLoadMoreEnabled(false);
        // With load-more off, the footer view is squeezed to zero height and a 6dp width.
        productAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        productAdapter.getLoadMoreHelper().createView().getLayoutParams().width = ScreenUtils.dp2px(this, 6.0F);
        rvMoreProducts.setAdapter(productAdapter);
    }


    private void loadCommentDetail() {
        Type type = new TypeToken<BaseResponseBean<CommentDetailData>>() {
        }.getType();
        // Request parameters: the order number and the current mode, turned into a string by
        // concatenation (for example mode 1 becomes "1").
        HashMap<String, String> map = new HashMap();
        map.put("order_number", orderNumber);
        map.put("identity", "" + LocationHelper.getMode(this));
        // The TypeToken keeps the generic type, so the wrapper and its CommentDetailData payload
        // are parsed together.
        HttpRequests.getWithParams(this, UrlConstants.examineCommentDetail, map, new ExceptionCallback<BaseResponseBean<CommentDetailData>>(type) {

            @Override
            public void onSuccess(BaseResponseBean<CommentDetailData> dataBaseResponseBean, Call call, Response response) {
                CommentDetailData data = dataBaseResponseBean.data;
                // Only a non-null payload switches the status view to content. Otherwise it shows
                // the error view, which offers a retry.
                if (data != null) {
                    ArrayList<OrderProductsDetailData> products = data.product_list;
                    CommentDetailData.CommentDetail commentDetail = data.comment_detail;
                    String orderNumberForDisplay = data.order_number_for_display;

                    // An empty or null display number shows the fixed unknown-number text instead.
                    tvOrderId.setText(TextUtils.isEmpty(orderNumberForDisplay) ? "未知单号" : orderNumberForDisplay);
                    showProducts(products);
                    showComment(commentDetail);
                    statusView.showContent();
                } else {
                    statusView.showError();
                }
            }


            @Override
            public void onDataOrNetError(ApiException e) {
                // After a failed load the confirm button is hidden, so no reply or relaunch can
                // start from a page with no data.
                tvConfirm.setVisibility(View.GONE);
                // A toast is shown only when there is no network; other failures show just the
                // error view, and both views offer retry.
                if (!NetworkStateUtils.isNetworkAvailable(CommentDetailActivity.this)) {
                    statusView.showNoNetwork();
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    statusView.showError();
                }
            }
        });
    }

    //显示产品列表
    private void showProducts(ArrayList<OrderProductsDetailData> productList) {
        // A null or empty list returns early and leaves both product views as they were.
        if (productList == null || productList.size() == 0) return;
        // Three products, for example, show the horizontal list and hide the single-product row;
        // exactly one shows that row instead.
        if (productList.size() > 1) {
            rvMoreProducts.setVisibility(View.VISIBLE);
            rlOneProduct.setVisibility(View.GONE);
            productAdapter.setData(productList);
        } else {
            rvMoreProducts.setVisibility(View.GONE);
            rlOneProduct.setVisibility(View.VISIBLE);
            showSingleProduct(productList.get(0));
        }
    }

    //显示单一产品
    private void showSingleProduct(OrderProductsDetailData productData) {
        if (productData != null) {
            ImageHelper.loadSlimImage(this, ivProductImage, productData.product_image_url, 300, 300, true, 0);
            tvProductName.setText(TextUtils.isEmpty(productData.show_product_title) ? "未知型号" : productData.show_product_title);//产品名称
            tvNum.setText(TextUtils.isEmpty(productData.show_amount) ? "未知数量" : productData.show_amount);//产品数量
            tvPrice.setText(TextUtils.isEmpty(productData.show_product_price) ? "未知价格" : productData.show_product_price);//产品价格
            // Only a value of 0 gives the non-store label; any other value, such as 1, gives the
            // store label.
            if (productData.belong_to_store == 0) {
                tvTag.setText("非匠铺产品");//产品标识
            } else {
                tvTag.setText("匠铺产品");//产品标识
            }
        }
    }


    /**
     * 显示评论内容：星级、标签、图片、卖家回复和买家追评
     */
    private void showComment(CommentDetailData.CommentDetail commentDetail) {
        if (commentDetail != null) {
            String buyerAdditionalComment = commentDetail.buyer_additional_comment;
            String workmanshipTags = commentDetail.workmanship_tags;
            String buyerCommentRemark = commentDetail.buyer_comment_remark;
            int buyerCommentStarLevel = commentDetail.buyer_comment_star_level;
            int buyerIsAnonymous = commentDetail.buyer_is_anonymous;
            String materialTags = commentDetail.materials_tags;
            ArrayList<String> picCollections = commentDetail.picture_collections;
            int vendorCommentStarLevel = commentDetail.vendor_comment_star_level;
            String vendorReplyComment = commentDetail.vendor_reply_comment;

            // The integer level goes straight to the float rating, so a level of 4 fills four
            // stars.
            ratingBar.setRating(buyerCommentStarLevel);
            // Empty tag strings are replaced by fixed default texts for material and workmanship.
            tvMaterialTag.setText(TextUtils.isEmpty(materialTags) ? "材料：非常好" : materialTags);
            tvWorkTag.setText(TextUtils.isEmpty(workmanshipTags) ? "做工：精细" : workmanshipTags);

            // A null or empty picture list hides the image row; otherwise showCommentImages builds
            // a new adapter each load.
            if (picCollections == null || picCollections.size() == 0) {
                rvImages.setVisibility(View.GONE);
            } else {
                showCommentImages(picCollections);
                rvImages.setVisibility(View.VISIBLE);
            }
            tvCommentContent.setText(TextUtils.isEmpty(buyerCommentRemark) ? "用户未作出任何评论" : buyerCommentRemark);

            // Both seller-reply views get the same text, one in the record area and one beside the
            // reply input. A placeholder uses colour5 and a real reply uses colour1.
            if (TextUtils.isEmpty(vendorReplyComment)) {
                tvSellerComment1.setText("卖家暂未回复");//卖家回复
                tvSellerComment1.setTextColor(getResources().getColor(R.color.transaction_related_color5));

                tvSellerComment2.setText("卖家暂未回复");
                tvSellerComment2.setTextColor(getResources().getColor(R.color.transaction_related_color5));
            } else {
                tvSellerComment1.setText(vendorReplyComment);
                tvSellerComment1.setTextColor(getResources().getColor(R.color.transaction_related_color1));

                tvSellerComment2.setText(vendorReplyComment);
                tvSellerComment2.setTextColor(getResources().getColor(R.color.transaction_related_color1));
            }

            // The follow-up block is shown only when the buyer's extra comment has text.
            if (TextUtils.isEmpty(buyerAdditionalComment)) {
                llBuyerComment.setVisibility(View.GONE);//买家追评
            } else {
                llBuyerComment.setVisibility(View.VISIBLE);//买家追评
                tvBuyerComment.setText(buyerAdditionalComment);
                tvBuyerComment.setTextColor(getResources().getColor(R.color.transaction_related_color1));
            }
            // Called after the content is filled in, so the visibility set here overrides what
            // initPageState set up from the action alone.
            updateActionButtons(commentDetail);
        }
    }


    /**
     * 根据身份和评论状态设置按钮：卖家未回复时可以回复
     */
    private void updateActionButtons(CommentDetailData.CommentDetail commentDetail) {

        // In see mode the button appears only for MODE_ALT while no seller reply exists, labelled
        // as a reply; otherwise it stays hidden.
        if (ActionKeys.skipToCommentDetailForSeeAction.equals(action)) {//去看评论
            if (TextUtils.isEmpty(commentDetail.vendor_reply_comment)) {//卖家未回复
                if (LocationHelper.getMode(this) == LocationHelper.MODE_ALT) {// 卖家的立场
                    tvConfirm.setText("回复评论");
                    tvConfirm.setVisibility(View.VISIBLE);
                } else {//买家的立场
                    tvConfirm.setVisibility(View.GONE);
                }
            } else {//卖家回复了
                tvConfirm.setVisibility(View.GONE);
            }
        } else {
            // In comment mode the input area is shown. The seller-reply block is hidden for
            // MODE_ALT and shown for other modes.
            llRecord.setVisibility(View.GONE);
            llRecover.setVisibility(View.VISIBLE);
            if (LocationHelper.getMode(this) == LocationHelper.MODE_ALT) {// 卖家的立场
                llSellerComment.setVisibility(View.GONE);
            } else {//买家的立场
                llSellerComment.setVisibility(View.VISIBLE);
            }
            tvConfirm.setText("提交评论");
            tvConfirm.setVisibility(View.VISIBLE);

            // For MODE_DEFAULT with a follow-up already present, the page switches back to the see
            // layout. For example, a buyer whose follow-up is "ok" gets no input, no button and
            // the detail title, so only one follow-up can be posted from here.
            if (LocationHelper.getMode(this) == LocationHelper.MODE_DEFAULT && !TextUtils.isEmpty(commentDetail.buyer_additional_comment)) {
                llRecover.setVisibility(View.GONE);
                llRecord.setVisibility(View.VISIBLE);
                tvConfirm.setVisibility(View.GONE);
                llSynopsis.setVisibility(View.VISIBLE);
                tvTitle.setText("评价详情");
            }
        }
    }

    //仅供：展示评论图片
    private void showCommentImages(final ArrayList<String> imageList) {
        // A new layout manager and adapter are built on every call, so a reload replaces the
        // previous image list.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvImages.setLayoutManager(layoutManager);
        rvImages.setItemAnimator(new DefaultItemAnimator());
        rvImages.setHasFixedSize(true);
        ImageListRvAdapter imageListAdapter = new ImageListRvAdapter(rvImages, new ArrayList<String>());
        imageListAdapter.onAttachedToRecyclerView(rvImages);
        imageListAdapter.setLoadMoreEnabled(false);
        // The load-more footer is reduced to zero width and height, so nothing trails the
        // pictures.
        imageListAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        imageListAdapter.getLoadMoreHelper().createView().getLayoutParams().width = 0;
        rvImages.setAdapter(imageListAdapter);
        imageListAdapter.setData(imageList, 1);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon and the confirm button register this listener.
        switch (v.getId()) {
            case R.id.comment_detail_iv_back:
                onBackPressed();
                break;
            case R.id.comment_detail_tv_confirm:
                //回复评论：只有卖家未回复才有这个选项；追加评论：买家和卖家都有
                if (ActionKeys.skipToCommentDetailForSeeAction.equals(action)) {//去看评论
                    // In see mode, confirm opens another instance of this page in comment mode
                    // with the same order and position. This instance stays below it and reloads
                    // when it returns.
                    start(this, ActionKeys.skipToCommentDetailForCommentAction, orderNumber, position);
                } else {
                    // The text is trimmed first, so input of only spaces counts as empty and sends
                    // nothing.
                    if (TextUtils.isEmpty(etRecover.getText().toString().trim())) {
                        ToastUtils.show("请输入评价内容");
                    } else {
                        submitComment();
                    }
                }
                break;
            default:
                break;
        }
    }

    private void submitComment() {
        Type type = new TypeToken<BaseResponseBean<TradingOperationResponseData>>() {
        }.getType();
        ActionRequest<OrderRemarkRequest> actionRequest = new ActionRequest<>();
        // The body holds the order number, the trimmed text and the mode number, wrapped in
        // ActionRequest and turned into JSON with Gson. The same endpoint is used for both a
        // seller reply and a buyer follow-up.
        actionRequest.data = new OrderRemarkRequest(orderNumber, etRecover.getText().toString().trim(), LocationHelper.getMode(this));
        // DialogCallback shows a progress dialog with the given message while the post runs.
        HttpRequests.postUrl(this, UrlConstants.vendorReplyComment, new Gson().toJson(actionRequest), new DialogCallback<BaseResponseBean<TradingOperationResponseData>>(this, type, "正在上传评论中...") {
            @Override
            public void onSuccess(BaseResponseBean<TradingOperationResponseData> dataBaseResponseBean, Call call, Response response) {
                ToastUtils.show("发表评论成功");
                TradingOperationResponseData operationData = dataBaseResponseBean.data;
                // The broadcast carries the list position, so the list page can update that
                // order's row; it is skipped when the response has no data.
                if (operationData != null)
                    TradingOperationHelper.broadcastOperation(CommentDetailActivity.this, operationData, position);
                // The page closes after any successful post, whether or not a broadcast was sent.
                onBackPressed();
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // On failure the error message is shown and the page stays open with the typed
                // text kept.
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back icon and the system back key both finish the page through this slide exit.
        finishActivityWithSlide(this);
    }
}
