/*
 * Lets the user rate a trading order. onCreate reads the order number and list position from the
 * Intent and the mode from LocationHelper. It then requests the comment rule, which fills in the
 * product display, the tag option grids, the photo limit and the remark length cap, and only then
 * shows the confirm button. In MODE_ALT the user gives stars only and submitConfirmComment posts
 * them; otherwise stars, a material tag and a workmanship tag are required, and any chosen photos
 * are uploaded to Qiniu with a freshly fetched token before submitComment posts the evaluation
 * with the collected keys. Upload state is shared by the click handler, the upload callbacks and
 * the dialog key listener.
 */
package com.norvarel.lansarex.ui.activity.transaction;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.TradingOperationHelper;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.issue.UploadImgTokenData;
import com.norvarel.lansarex.net.bean.transaction.CommentOptionDetailData;
import com.norvarel.lansarex.net.bean.transaction.CommentRuleData;
import com.norvarel.lansarex.net.bean.transaction.OrderProductsDetailData;
import com.norvarel.lansarex.net.bean.transaction.operationResponse.TradingOperationResponseData;
import com.norvarel.lansarex.net.bean.transaction.post.OrderEvaluationRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.adapter.transaction.CommentOptionRvAdapter;
import com.norvarel.lansarex.ui.adapter.transaction.TradingProImgRvAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.recyclerview.CommonGridDecoration;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.FileUtils;
import com.norvarel.photopicker.activity.BGAPhotoPickerActivityNew;
import com.norvarel.photopicker.activity.BGAPhotoPickerPreviewActivity;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.permission.PermissionUtils;
import com.norvarel.photopicker.widget.BGASortableNinePhotoLayout;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.norvarel.lansarex.net.squirrel.config.NetConfig;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价订单
 */

public class OrderCommentActivity extends BaseActivity implements TextWatcher, View.OnClickListener, RatingBar.OnRatingBarChangeListener,
        PermissionUtils.PermissionCallback, BGASortableNinePhotoLayout.Delegate {

    private ImageView ivBack;
    private TextView tvOrderNum;
    private RecyclerView rvProdList;
    private RelativeLayout rlSinglePro;
    private ImageView ivPro;
    private TextView tvTitle, tvNum, tvTag, tvPrice;
    private TextView tvSinRatingTitle;
    private RatingBar ratingBar;
    private TextView tvMaterialTitle;
    private RecyclerView rvMaterialRv;
    private TextView tvWorkTitle;
    private RecyclerView rvWorkRv;
    private RelativeLayout rlAnonymous;
    private ImageView ivAnonymous;
    private TextView tvAnonymousTip;
    private TextView tvAnonymousTitle;
    private EditText etRemarks;
    private BGASortableNinePhotoLayout photoLayout;
    private TextView tvConfirm;
    private LinearLayout llBuyerComment, llSellerComment;
    private MultipleStatusView statusView;

    private CommentOptionRvAdapter workAdapter;
    private CommentOptionRvAdapter materialAdapter;
    private TradingProImgRvAdapter productAdapter;

    /**
     * Loading dialog shown for the whole photo upload run; its key listener turns a Back press
     * into cancellation of the uploads still pending.
     */
    private Dialog uploadDialog;
    /**
     * Read by each upload's cancellation signal; it is set by Back in the upload dialog or by a
     * failed upload so the other uploads stop, and reset before each new token request.
     */
    private boolean uploadCancelled;
    /**
     * App cache directory path ending with the separator, so file names can be appended directly.
     */
    private String cachePath;//图片缓存路径

    /**
     * Maps a photo's position to its storage key as each upload finishes; completions can arrive
     * in any order, so submission waits until it holds one entry per photo.
     */
    private SparseArray<String> uploadedKeys;
    /**
     * Keys sent with the evaluation, in photo order; cleared before every upload run and before a
     * submission without photos.
     */
    private ArrayList<String> imageKeys;
    /*
     * 是否匿名评价，默认否 *
     */
    private boolean anonymous = false;
    /*
     * 评语最大输入字数 *
     */
    private int remarkMaxNumber;

    private Intent intent;
    /**
     * Mode from LocationHelper; MODE_ALT selects the star-only buyer rating path, and the value is
     * also sent to the server as identity.
     */
    private int identity;
    /**
     * Defaults to -1 when the Intent has no position; passed on to the operation broadcast and the
     * detail screen.
     */
    private int sourceType; //列表的位置
    private String orderNumber; //订单号

    /**
     * Whole stars, 0 until the user rates; 0 blocks submission in both modes.
     */
    private int ratingScore;             //获取ratingBar星级评分
    /**
     * 0 means no material option picked yet; otherwise the tag_id of the picked option.
     */
    private int materialTagId;           //材质标签id
    private int workTagId;               //做工标签id
    /**
     * Set before the rule request and cleared only in its error callback, so a retry can send it
     * again while a successful load is not repeated.
     */
    private boolean ruleRequested;             //防止重复请求

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_older_comment);
        setThemeSyncEnabled(true);

        // Read before initData, which picks the visible section from it.
        identity = LocationHelper.getMode(OrderCommentActivity.this);

        intent = getIntent();
        orderNumber = intent.getStringExtra(ExtraKeys.orderNumber);
        sourceType = intent.getIntExtra(ExtraKeys.orderPositionInList, -1);

        // Views must be found before initData fills them, and listeners are bound last.
        findViews();
        initData();
        bindListeners();
    }

    private void findViews() {

        ivBack = (ImageView) findViewTyped(R.id.order_comment_iv_back);
        tvOrderNum = findViewTyped(R.id.order_info_id);
        rvProdList = findViewTyped(R.id.item_trade_info_more_pro);
        rlSinglePro = findViewTyped(R.id.order_info_one_pro);
        ivPro = (ImageView) findViewTyped(R.id.order_info_img);
        tvSinRatingTitle = findViewTyped(R.id.order_comment_ratingBar_title);
        ratingBar = (RatingBar) findViewTyped(R.id.order_comment_ratingBar);
        tvMaterialTitle = findViewTyped(R.id.order_comment_material_title);
        rvMaterialRv = findViewTyped(R.id.order_comment_material_list);
        tvWorkTitle = findViewTyped(R.id.order_comment_work_title);
        rvWorkRv = findViewTyped(R.id.order_comment_work_list);
        rlAnonymous = findViewTyped(R.id.order_comment_rl_anonymous);
        ivAnonymous = (ImageView) findViewTyped(R.id.order_comment_iv_anonymous);
        tvAnonymousTip = findViewTyped(R.id.order_comment_tv_anonymous_tip);
        tvAnonymousTitle = findViewTyped(R.id.order_comment_tv_anonymous_title);
        etRemarks = (EditText) findViewTyped(R.id.order_comment_et_remarks);
        photoLayout = findViewTyped(R.id.order_comment_photolayout);
        tvConfirm = findViewTyped(R.id.order_comment_tv_confirm);
        // Kept hidden until the rule loads, so nothing can be submitted before the photo and
        // remark limits are known.
        tvConfirm.setVisibility(View.GONE);
        llBuyerComment = findViewTyped(R.id.order_comment_ll_buyer_comment);
        llSellerComment = findViewTyped(R.id.order_comment_ll_seller_comment);
        statusView = findViewTyped(R.id.order_comment_status_view);
        tvTitle = findViewTyped(R.id.order_info_name);                                      //品名
        tvNum = findViewTyped(R.id.order_info_num);                                         //数量
        tvTag = findViewTyped(R.id.order_info_tag);                                         //匠铺标签
        tvPrice = findViewTyped(R.id.order_info_price);                                     //价格

    }

    private void initData() {
        // Created once and reused for every upload attempt.
        uploadDialog = DialogHelper.createLoadingDialog(OrderCommentActivity.this, "正在上传图片中...");
        uploadDialog.setOnKeyListener(dialogKeyListener);
        uploadedKeys = new SparseArray<>();
        imageKeys = new ArrayList<>();
        //图片缓存路径
        cachePath = getCacheDir().getAbsolutePath() + File.separator;

        //初始化 adapter 与 数据
        initProductList();
        // In MODE_ALT only the seller-comment section is shown and the option grids are never
        // built, so workAdapter and materialAdapter stay null in that mode.
        if (LocationHelper.MODE_ALT == identity) {//买家评价
            llBuyerComment.setVisibility(View.GONE);
            llSellerComment.setVisibility(View.VISIBLE);
            tvSinRatingTitle.setText("买家印象");
        } else {
            llBuyerComment.setVisibility(View.VISIBLE);
            llSellerComment.setVisibility(View.GONE);
            tvSinRatingTitle.setText("货品满意度");
            // The two option grids exist only in this branch; showCommentRule checks both adapters
            // for null before using them.
            initMaterialList();
            initWorkList();
        }
        //获取评论规则
        loadCommentRule();

    }

    /**
     * 获取评论规则
     */

    private void loadCommentRule() {
        // Skips the request while one is in flight or after one succeeded.
        if (!ruleRequested) {
            ruleRequested = true;
            Type type = new TypeToken<BaseResponseBean<CommentRuleData>>() {
            }.getType();
            String url = UrlConstants.appPullCreateComment;
            Map<String, String> params = new HashMap<>();
            params.put("order_number", orderNumber);
            // The mode is sent as its decimal string, for example 2 becomes "2".
            params.put("identity", "" + identity);
            HttpRequests.getWithParams(this, url, params, new ExceptionCallback(type) {

                @Override
                public void onSuccess(Object o, Call call, Response response) {
                    // The callback was built with the TypeToken type, so the parsed object is
                    // treated as BaseResponseBean of CommentRuleData.
                    handleResponse((BaseResponseBean) o, call, response);
                }

                public void handleResponse(BaseResponseBean<CommentRuleData> responseBean, Call call, Response response) {
                    CommentRuleData commentRuleData = responseBean.data;
                    // When data is null, neither the content view nor the confirm button is shown.
                    if (commentRuleData != null) {
                        statusView.showContent();
                        showCommentRule(commentRuleData);
                        tvConfirm.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onDataOrNetError(ApiException error) {
                    ruleRequested = false;
                    // Offline gives the no-network view plus a toast, any other failure the error
                    // view; both offer the retry bound in bindListeners.
                    tvConfirm.setVisibility(View.GONE);
                    if (!NetworkStateUtils.isNetworkAvailable(OrderCommentActivity.this)) {
                        statusView.showNoNetwork();
                        ToastUtils.showResource(R.string.network_exception_tip);
                    } else {
                        statusView.showError();
                    }
                }
            });
        }
    }

    private void showCommentRule(CommentRuleData data) {

        ArrayList<CommentOptionDetailData> material = data.materials;
        ArrayList<OrderProductsDetailData> prolist = data.product_list;
        // Caps the remark length enforced in afterTextChanged; it stays 0 until this runs.
        remarkMaxNumber = data.remark_max_number;
        int maxNumber = data.image_max_number;
        // Display form of the number from the rule; this local shadows the orderNumber field,
        // which is still what gets submitted.
        String orderNumber = data.order_number_for_display;
        ArrayList<CommentOptionDetailData> workManShip = data.workmanship;
        int vendor_hit_star = data.vendor_hit_star;//买家印象

        // Both adapters exist only outside MODE_ALT, so the option lists are filled only there.
        if (workAdapter != null && materialAdapter != null) {
            workAdapter.setData(workManShip, 1);
            materialAdapter.setData(material, 1);
        }

        // More than one product uses the horizontal image list, exactly one the detailed single
        // row; a null or empty list leaves both views as the layout has them.
        if (prolist != null && prolist.size() != 0) {
            if (prolist.size() > 1) {
                rvProdList.setVisibility(View.VISIBLE);
                rlSinglePro.setVisibility(View.GONE);
                productAdapter.setData(prolist, 1);
            } else {
                rvProdList.setVisibility(View.GONE);
                rlSinglePro.setVisibility(View.VISIBLE);
                showProduct(prolist.get(0));
            }
        }

        tvOrderNum.setText(TextUtils.isEmpty(orderNumber) ? "未知单号" : orderNumber);
        photoLayout.setIsPlusSwitchOpened(true); // 设置是否把➕按钮作为最后一项显示
        photoLayout.setIsSortable(true); // 设置图片是否可以排序
        photoLayout.setDelegate(this);    //注册图片回调代理
        // The photo limit comes from the rule, and the grid gets its delegate only here, after a
        // successful load.
        photoLayout.setMaxItemCount(maxNumber);
        photoLayout.init(this);

        // In MODE_ALT, vendor_hit_star 0 means the buyer is not yet rated and the stars stay
        // editable; any other value is shown as a fixed, read-only rating with a toast.
        if (LocationHelper.getMode(this) == LocationHelper.MODE_ALT) {
            if (vendor_hit_star == 0) {
                tvConfirm.setVisibility(View.VISIBLE);
                ratingBar.setIsIndicator(false);
            } else {
                tvConfirm.setVisibility(View.GONE);
                ratingBar.setIsIndicator(true);
                ratingBar.setRating(vendor_hit_star);
                ToastUtils.show("您已经评价过这个买家了");
            }
        }
    }

    private void showProduct(OrderProductsDetailData product) {
        if (product != null) {
            // Loads the product image at 300 by 300 into the single-product row.
            ImageHelper.loadSlimImage(this, ivPro, product.product_image_url, 300, 300, true, 0);
            tvTitle.setText(TextUtils.isEmpty(product.show_product_title) ? "未知型号" : product.show_product_title);
            tvNum.setText(TextUtils.isEmpty(product.show_amount) ? "未知数量" : product.show_amount);
            tvPrice.setText(TextUtils.isEmpty(product.show_product_price) ? "未知价格" : product.show_product_price);
            // belong_to_store 0 gets the non-store tag; any other value gets the store tag.
            if (product.belong_to_store == 0) {
                tvTag.setText("非匠铺产品");
            } else {
                tvTag.setText("匠铺产品");
            }
        }
    }

    /**
     * Horizontal strip used when the order holds several products; it starts empty and is filled
     * by showCommentRule.
     */
    private void initProductList() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        //设置RecyclerView的布局方向
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvProdList.setLayoutManager(linearLayoutManager);
        rvProdList.setItemAnimator(new DefaultItemAnimator());

        rvProdList.setHasFixedSize(true);
        productAdapter = new TradingProImgRvAdapter(rvProdList, new ArrayList<>());
        productAdapter.onAttachedToRecyclerView(rvProdList);
        // Load-more is off, and its footer view is then given zero height and a width of 6dp.
        productAdapter.setLoadMoreEnabled(false);

        productAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        productAdapter.getLoadMoreHelper().createView().getLayoutParams().width = ScreenUtils.dp2px(this, 6.0F);
        rvProdList.setAdapter(productAdapter);
    }

    private void initWorkList() {
        // Three-column option grid; the decoration is given the same column count.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rvWorkRv.setLayoutManager(gridLayoutManager);
        rvWorkRv.setItemAnimator(new DefaultItemAnimator());
        rvWorkRv.setHasFixedSize(true);

        // Spacing is taken as fixed fractions of the screen width and height, so it scales with
        // the device.
        double nWidth = ScreenUtils.getScreenWidth(OrderCommentActivity.this) * 0.02649;
        double nHeight = ScreenUtils.getScreenHeight(OrderCommentActivity.this) * 0.0149925;
        rvWorkRv.addItemDecoration(new CommonGridDecoration((int) nWidth, (int) nHeight, 3));
        workAdapter = new CommentOptionRvAdapter(rvWorkRv, new ArrayList<>());
        workAdapter.onAttachedToRecyclerView(rvWorkRv);
        workAdapter.setLoadMoreEnabled(false);

        workAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        rvWorkRv.setAdapter(workAdapter);
        // Single choice: every option is cleared, then the clicked one is flipped from false to
        // true and its tag_id recorded. Clicking position 2 of five leaves only item 2 selected;
        // clicking it again keeps it selected.
        workAdapter.setOptionClickListener(new CommentOptionRvAdapter.OptionClickListener() {
            @Override
            public void onClick(CommentOptionDetailData option, int position) {
                List<CommentOptionDetailData> workAdapterData = workAdapter.getData();
                for (int i = 0; i < workAdapterData.size(); i++) {
                    workAdapterData.get(i).isSelected = false;
                    if (i == position) {
                        workAdapterData.get(i).isSelected = !workAdapterData.get(i).isSelected;
                        workTagId = workAdapterData.get(i).tag_id;
                    }
                }
                workAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initMaterialList() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        rvMaterialRv.setLayoutManager(gridLayoutManager);
        rvMaterialRv.setItemAnimator(new DefaultItemAnimator());
        rvMaterialRv.setHasFixedSize(true);

        double nWidth = ScreenUtils.getScreenWidth(OrderCommentActivity.this) * 0.02649;
        double nHeight = ScreenUtils.getScreenHeight(OrderCommentActivity.this) * 0.0149925;
        rvMaterialRv.addItemDecoration(new CommonGridDecoration((int) nWidth, (int) nHeight, 3));
        materialAdapter = new CommentOptionRvAdapter(rvMaterialRv, new ArrayList<>());
        materialAdapter.onAttachedToRecyclerView(rvMaterialRv);
        materialAdapter.setLoadMoreEnabled(false);
        materialAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        rvMaterialRv.setAdapter(materialAdapter);
        // Same single-choice handling as the workmanship grid, recording the material tag_id.
        materialAdapter.setOptionClickListener(new CommentOptionRvAdapter.OptionClickListener() {
            @Override
            public void onClick(CommentOptionDetailData option, int position) {
                List<CommentOptionDetailData> materialAdapterData = materialAdapter.getData();
                for (int i = 0; i < materialAdapterData.size(); i++) {
                    materialAdapterData.get(i).isSelected = false;
                    if (i == position) {
                        materialAdapterData.get(i).isSelected = !materialAdapterData.get(i).isSelected;
                        materialTagId = materialAdapterData.get(i).tag_id;
                    }
                }
                materialAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * 绑定点击事件
     */
    private void bindListeners() {
        ivBack.setOnClickListener(this);
        ratingBar.setOnRatingBarChangeListener(this);
        rlAnonymous.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        etRemarks.addTextChangedListener(this);
        // Retry shows the loading state, then calls loadCommentRule again; this works because the
        // error callback cleared ruleRequested.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusView.showLoading();
                loadCommentRule();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The anonymous row toggles the flag, and the icon shows the new state; submitComment
        // sends it as 1 or 0.
        switch (v.getId()) {
            case R.id.order_comment_iv_back:
                onBackPressed();
                break;
            case R.id.order_comment_rl_anonymous:
                if (anonymous) {
                    ivAnonymous.setImageResource(R.drawable.category_unselected);
                } else {
                    ivAnonymous.setImageResource(R.drawable.category_selected);
                }
                anonymous = !anonymous;
                break;
            case R.id.order_comment_tv_confirm:
                // The mode is read again from LocationHelper here rather than from the identity
                // field.
                if (LocationHelper.getMode(this) == LocationHelper.MODE_ALT) {
                    if (ratingScore == 0) {
                        ToastUtils.show("请您给买家评星星");
                    } else {
                        submitConfirmComment();
                    }
                } else {
                    // Checks run in a fixed order: stars, then material, then workmanship; only
                    // the first one missing shows a toast.
                    if (ratingScore == 0) {
                        ToastUtils.show("请您给卖家评星星");
                    } else if (materialTagId == 0) {
                        ToastUtils.show("请您对材质进行评价");
                    } else if (workTagId == 0) {
                        ToastUtils.show("请您对做工进行评价");
                    } else if (photoLayout.getData() == null || photoLayout.getData().size() == 0) { //说明没有选择图片
                        imageKeys.clear();
                        submitComment();
                    } else { //有照片 先去获取七牛Token
                        // Cleared so a cancel or failure from an earlier attempt does not stop the
                        // new uploads.
                        uploadCancelled = false;
                        requestUploadToken();
                    }
                }
                break;

        }
    }

    @Override
    public void onRatingChanged(RatingBar rb, float rating, boolean fromUser) {
        // Rounds up to whole stars, so 2.5 becomes 3 and 3.0 stays 3; 0 stays 0 and keeps
        // submission blocked.
        ratingBar.setRating((float) Math.ceil(rating));
        ratingScore = (int) Math.ceil(rating);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or preview, or one with no result, leaves the current photo list
        // unchanged.
        if ((data == null) || (resultCode != RESULT_OK)) {
            return;
        }
        // Request 1 is the picker opened in choosePhotos and request 2 is the preview opened from
        // the photo click (b). Both return the full photo list, which replaces the current one.
        if (requestCode == 1) {
            photoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
        } else if (requestCode == 2) {
            photoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }
    }

    //获取七牛Token
    private void requestUploadToken() {
        Type type = new TypeToken<BaseResponseBean<UploadImgTokenData>>() {
        }.getType();
        // Fetches an upload token with no query parameters while a progress dialog is shown.
        HttpRequests.getWithParams(this, UrlConstants.qiniuTokenGet, (Map<String, String>) null, new DialogCallback(this, type, "获取上传凭证中...") {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleResponse((BaseResponseBean) o, call, response);
            }

            public void handleResponse(BaseResponseBean<UploadImgTokenData> responseBean, Call call, Response response) {
                final UploadImgTokenData uploadImgTokenData = responseBean.data;
                // Upload starts only when the token data is present; null data ends the flow with
                // no message.
                if (null != uploadImgTokenData) {
                    String token = uploadImgTokenData.token;
                    uploadImages(token);
                }
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                // On failure nothing is uploaded; the user sees a network or request-failure toast
                // and can press confirm again.
                LogUtils.printLong("OrderCommentActivity", error.getLocalizedMessage());
                if (!NetworkStateUtils.isNetworkAvailable(OrderCommentActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("OrderCommentActivity", "请求失败" + error);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * 上传图片
     */
    private void uploadImages(String token) {
        uploadDialog.show();
        // Both collections are reset so keys from an earlier attempt cannot mix into this one.
        imageKeys.clear();
        uploadedKeys.clear();
        // Walks the photos in display order; remote entries are recorded at once, and local ones
        // start an asynchronous upload.
        for (int i = 0; i < photoLayout.getData().size(); i++) {
            final String filepath = photoLayout.getData().get(i);
            // A path starting with "http" is already stored, so its key is the last path segment
            // with any query removed; ".../dir/k1.jpg?w=1" gives "k1.jpg".
            if (filepath.startsWith("http")) {
                String key;
                if (filepath.lastIndexOf("?") == -1) {
                    key = filepath.substring(filepath.lastIndexOf("/") + 1);
                } else {
                    key = filepath.substring(0, filepath.lastIndexOf("?"));
                    key = key.substring(key.lastIndexOf("/") + 1);
                }
                uploadedKeys.put(i, key);
                // The completion check also runs here, for when every photo is remote or the last
                // entry to be recorded is remote; keys are then read by position from 0 so the
                // list keeps photo order.
                if (photoLayout.getData().size() == uploadedKeys.size()) {
                    for (int j = 0; j < uploadedKeys.size(); j++) {
                        imageKeys.add(uploadedKeys.get(j));
                        LogUtils.printLong("OrderCommentActivity", j + " ---- " + uploadedKeys.get(j));
                    }
                    submitComment();
                }
                // Remote photos skip the copy and upload below.
                continue;
            }

            // Final copy of the position for the asynchronous callback.
            final int index = i;
            File file;
            // Each local photo is copied to a file in the app cache named by timestamp and
            // position, keeping the original extension, or ".jpg" when the path has no dot.
            if (filepath.lastIndexOf(".") != -1) {
                file = new File(cachePath + System.currentTimeMillis() + "_" + index + filepath.substring(filepath.lastIndexOf(".")));
            } else {
                file = new File(cachePath + System.currentTimeMillis() + "_" + index + ".jpg");
            }
            // The cache copy is what gets uploaded, not the picked file itself.
            FileUtils.copyFile(filepath, file);

            // Each photo gets its own UploadManager, built for the zone from NetConfig.
            Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone()).build();
            UploadManager uploadManager = new UploadManager(config);
            // The key argument is null, so the stored key is read from the "key" field of the
            // response.
            uploadManager.put(file, null, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject res) {
                    // On success the key is stored at this photo's position, and the last upload
                    // to finish builds the ordered list and submits. With three photos finishing
                    // in the order 2, 0, 1, the third completion sees size 3 and adds the keys for
                    // 0, 1 and 2.
                    if (info.isOK()) {
                        LogUtils.printLong("OrderCommentActivity", "qiniu_Upload Success");
                        try {
                            String keyResult = res.getString("key");
                            uploadedKeys.put(index, keyResult);
                            if (photoLayout.getData().size() == uploadedKeys.size()) {
                                for (int j = 0; j < uploadedKeys.size(); j++) {
                                    imageKeys.add(uploadedKeys.get(j));
                                    LogUtils.printLong("OrderCommentActivity", j + " ---- " + uploadedKeys.get(j));
                                }
                                submitComment();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            uploadDialog.dismiss();
                            ToastUtils.show("上传图片失败,请重试");
                            uploadCancelled = true;
                        }
                    } else {
                        LogUtils.printLong("OrderCommentActivity", "qiniu_Upload Fail");
                        uploadDialog.dismiss();
                        ToastUtils.show("上传图片失败,请重试");
                        uploadCancelled = true;
                    }
                    LogUtils.printLong("OrderCommentActivity", "qiniu ---- " + key + ",\r\n " + info + ",\r\n " + res);
                }
            }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    return uploadCancelled;
                }
            }));
        }
    }

    //提交评价
    private void submitComment() {
        // Closes the upload dialog when coming from the upload path; when no photos were chosen it
        // is not showing.
        if (uploadDialog != null && uploadDialog.isShowing()) {
            uploadDialog.dismiss();
        }

        String tranNumber = orderNumber;   //交易单号
        // The remark is trimmed before sending.
        String remark = etRemarks.getText().toString().trim();          //评语
        int anonymousInt = anonymous ? 1 : 0;
        int identityInt = identity;
        int materialId = materialTagId;
        int workManshipId = workTagId;

        ActionRequest<OrderEvaluationRequest> actionRequest = new ActionRequest<>();
        // imageKeys is empty when no photos were chosen, and otherwise holds one key per photo in
        // display order.
        actionRequest.data = new OrderEvaluationRequest(remark, ratingScore, anonymousInt, identityInt, tranNumber, imageKeys, materialId, workManshipId);

        Gson gson = new Gson();

        String url = UrlConstants.buyerCreateComment;
        // The request is wrapped in ActionRequest and posted as a JSON body.
        String json = gson.toJson(actionRequest);
        Type type = new TypeToken<BaseResponseBean<TradingOperationResponseData>>() {
        }.getType();
        HttpRequests.postUrl(this, url, json, new DialogCallback(this, type, "正在提交评论中...") {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleResponse((BaseResponseBean) o, call, response);
            }

            public void handleResponse(BaseResponseBean<TradingOperationResponseData> responseBean, Call call, Response response) {
                ToastUtils.show("评价成功");
                TradingOperationResponseData tradingOperationResponseData = responseBean.data;
                // With response data, the operation is broadcast with the list position and the
                // comment detail opens for the returned order number; the screen closes in either
                // case.
                if (tradingOperationResponseData != null) {
                    TradingOperationHelper.broadcastOperation(OrderCommentActivity.this, tradingOperationResponseData, sourceType);

                    //跳转详情
                    CommentDetailActivity.start(OrderCommentActivity.this, ActionKeys.skipToCommentDetailForSeeAction,
                            tradingOperationResponseData.order_number, sourceType);
                }
                finish();
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                LogUtils.printLong("OrderCommentActivity", error.getLocalizedMessage());
                // On error the server's message is shown and the screen stays open for another
                // try.
                ToastUtils.show(error.getError().getErrorMessage());
            }
        });

    }

    /*
     * 提交买家印象 *
     */
    private void submitConfirmComment() {

        Type type = new TypeToken<BaseResponseBean<TradingOperationResponseData>>() {
        }.getType();

        ActionRequest<OrderEvaluationRequest.BuyerStarRating> actionRequest = new ActionRequest<>();
        // Sends only the order number, the current mode and the star count.
        actionRequest.data = new OrderEvaluationRequest.BuyerStarRating(orderNumber, LocationHelper.getMode(this), ratingScore);
        String json = new Gson().toJson(actionRequest);

        HttpRequests.postUrl(this, UrlConstants.vendorHitStarForBuyer, json, new DialogCallback(this, type, "正在提交评论中...") {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleResponse((BaseResponseBean) o, call, response);
            }

            public void handleResponse(BaseResponseBean<TradingOperationResponseData> responseBean, Call call, Response response) {
                ToastUtils.show("评价成功");
                TradingOperationResponseData tradingOperationResponseData = responseBean.data;
                if (tradingOperationResponseData != null) {
                    TradingOperationHelper.broadcastOperation(OrderCommentActivity.this, tradingOperationResponseData, sourceType);
                }
                // Closes through onBackPressed, so the slide exit is used whether or not data came
                // back.
                onBackPressed();
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                ToastUtils.show(error.getError().getErrorMessage());
            }
        });

    }

    /**
     * A first Back press sets the cancel flag and closes the upload dialog, returning false so the
     * dialog also gets the key; every other key, including repeats of a held Back, returns true
     * and is consumed.
     */
    DialogInterface.OnKeyListener dialogKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                uploadCancelled = true;
                if (uploadDialog != null && uploadDialog.isShowing()) {
                    uploadDialog.dismiss();
                }
                return false;
            }
            return true;
        }
    };

    @Override
    public void onBackPressed() {
        // Both the back icon and system Back leave through the slide exit.
        finishActivityWithSlide(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only while the remark field has focus: text longer than the cap is cut to its first
        // remarkMaxNumber characters with the cursor at the end, and a toast states the limit.
        // With a cap of 200, pasting to 205 characters leaves 200. The setText call runs this
        // method again, but the length then equals the cap, so it stops there.
        if (etRemarks.isFocused() && (etRemarks.length() > remarkMaxNumber)) {
            String back = etRemarks.getText().toString().substring(0, remarkMaxNumber);
            etRemarks.setText(back);
            etRemarks.setSelection(remarkMaxNumber);
            ToastUtils.show(getResources().getString(R.string.issue_demand_special_demand_inputing_tips1) + remarkMaxNumber + getResources().getString(R.string.issue_demand_special_demand_inputing_tips2));
        }
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // The plus tile goes through the permission check in choosePhotos.
        choosePhotos();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        photoLayout.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens the preview with request code 2, passing the current list and the tapped position;
        // its result replaces the list in onActivityResult.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(OrderCommentActivity.this, photoLayout.getMaxItemCount(), models, models, position, false), 2);
    }

    /**
     * 选择图片
     */
    @PermissionRequest(1)
    private void choosePhotos() {
        // Storage and camera are both needed. With both granted, the picker opens with request
        // code 1 for a photo folder on external storage, the current limit and the current
        // selection; otherwise a rationale is shown and the permissions are requested under code
        // 1.
        String[] perms = {android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(OrderCommentActivity.this, perms)) {                  //已获取到权限
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(OrderCommentActivity.this, new File(Environment.getExternalStorageDirectory() + File.separator + "LansaRex" + File.separator + "mine" + File.separator + "photo"), photoLayout.getMaxItemCount(), photoLayout.getData(), false), 1);
        } else {                                                             //未获取到权限
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to PermissionUtils, with this activity as the callback.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only request code 1, the photo picker's, shows the denial toast.
        if (requestCode == 1) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

}
