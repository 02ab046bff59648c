/*
 * Drives the screen for writing or appending a review of an ordered product. The launching
 * intent's action picks one of four flows, which decides which rating, material, workmanship and
 * anonymity sections show, which rule endpoint is read and which submit request is sent. onCreate
 * reads the extras, builds the views and option grids, then loads the comment rule; only when the
 * rule arrives does bindRule fill the product header, options, remark limit and photo grid and
 * reveal the confirm button. On confirm, attached photos are first uploaded with a fetched token
 * through QiniuUploadHelper, whose success callback submits the comment; without photos the
 * comment is submitted at once.
 */
package com.norvarel.lansarex.ui.activity.transaction;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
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
import com.norvarel.lansarex.helper.image.BsOperationRequestHelper;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.helper.image.LocationHelper;
import com.norvarel.lansarex.helper.image.QiniuUploadHelper;
import com.norvarel.lansarex.helper.image.TradingOperationHelper;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.issue.UploadImgTokenData;
import com.norvarel.lansarex.net.bean.transaction.CommentOptionDetailData;
import com.norvarel.lansarex.net.bean.transaction.CommentRuleData;
import com.norvarel.lansarex.net.bean.transaction.OrderProductsDetailData;
import com.norvarel.lansarex.net.bean.transaction.operationResponse.TradingOperationResponseData;
import com.norvarel.lansarex.net.bean.transaction.post.OrderCommentRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.adapter.transaction.CommentOptionRvAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.recyclerview.CommonGridDecoration;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.photopicker.activity.BGAPhotoPickerActivityNew;
import com.norvarel.photopicker.activity.BGAPhotoPickerPreviewActivity;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.permission.PermissionUtils;
import com.norvarel.photopicker.widget.BGASortableNinePhotoLayout;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 订单评论界面
 */

public class ProOrderCommentActivity extends BaseActivity implements TextWatcher, View.OnClickListener, RatingBar.OnRatingBarChangeListener, PermissionUtils.PermissionCallback, BGASortableNinePhotoLayout.Delegate {

    /**
     * Tapping the plus cell of the photo grid goes through pickPhotos, so the storage and camera
     * permissions are checked before the picker opens.
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        pickPhotos();
    }

    /**
     * Besides removing the photo, this drops every cached upload key in imageKeys, as
     * onActivityResult does when the list is replaced, so keys from an earlier upload are not
     * carried over to the changed photo list.
     */
    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        photoLayout.removeItem(position);
        imageKeys.clear();
    }

    /**
     * Opens the preview on the tapped photo, passing the current list both as all images and as
     * the selected ones. Its result comes back under request code 2 and replaces the grid's data
     * in onActivityResult.
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, photoLayout.getMaxItemCount(), models, models, position, false), 2);
    }

    /**
     * Starts the picker under request code 1 only when both storage write and camera are granted;
     * otherwise it asks for both with an explanation, and the answer returns through
     * onRequestPermissionsResult.
     */
    @PermissionRequest(1)
    private void pickPhotos() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(this, perms)) {
            // Folder under external storage handed to the picker together with the grid's maximum
            // count and its current photos, so the picker opens with the existing selection.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "ExampleApp" + File.separator + "mine" + File.separator + "photo");
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this, file, photoLayout.getMaxItemCount(), photoLayout.getData(), false), 1);
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    /**
     * Hands the permission answer to PermissionUtils along with this activity as its callback, so
     * a refusal of request 1 reaches onPermissionsDenied below.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * Only request code 1, the photo picker's request, gets a refusal toast; other codes are
     * ignored.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 1) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Launches the review screen without a list position, so requestPosition becomes -1 in
     * onCreate and submitOrderComment will not broadcast a list update. An empty or null action
     * leaves the intent without one, which selects the default buyer review flow everywhere.
     */
    public static void start(Context context, String orderId, String productId, String action) {
        Intent intent = new Intent(context, ProOrderCommentActivity.class);
        intent.putExtra(ExtraKeys.orderNumber, orderId);
        intent.putExtra(ExtraKeys.productId, productId);
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        // The slide transition is applied only when the context is an Activity; any other context
        // just starts the screen.
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * Same as start but also stores the position of the order in the caller's list;
     * submitOrderComment passes it on when broadcasting the operation result.
     */
    public static void startWithPosition(Context context, String orderId, String productId, String action, int position) {
        Intent intent = new Intent(context, ProOrderCommentActivity.class);
        intent.putExtra(ExtraKeys.orderNumber, orderId);
        intent.putExtra(ExtraKeys.productId, productId);
        intent.putExtra(ExtraKeys.orderPositionInList, position);
        if (!TextUtils.isEmpty(action)) {
            intent.setAction(action);
        }
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right,
                    R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_order_comment);
        // The extras must be read before initData, which branches on action. initViews must run
        // before initData, which uses the views, and bindListeners after it, because it sets a
        // listener on uploadHelper, created in initData.
        Intent intent = getIntent();
        action = intent.getAction();
        orderNumber = intent.getStringExtra(ExtraKeys.orderNumber);
        productId = intent.getStringExtra(ExtraKeys.productId);
        // -1 marks a launch without a list position, as from start().
        requestPosition = intent.getIntExtra(ExtraKeys.orderPositionInList, -1);
        initViews();
        initData();
        bindListeners();
    }

    /**
     * Looks up each view once into fields; every later method uses these fields instead of
     * searching again.
     */
    private void initViews() {
        backView = findViewTyped(R.id.order_comment_iv_back);
        titleView = findViewTyped(R.id.order_comment_tv_title);
        statusView = findViewTyped(R.id.order_comment_status_view);
        orderNumberView = findViewTyped(R.id.order_info_id);
        productImageView = findViewTyped(R.id.order_comment_pro_img);
        productNameView = findViewTyped(R.id.order_comment_pro_name);
        starLayout = findViewTyped(R.id.order_comment_ll_star);
        ratingBar = findViewTyped(R.id.order_comment_ratingBar);
        materialLayout = findViewTyped(R.id.order_comment_ll_material);
        materialRecyclerView = findViewTyped(R.id.order_comment_material_list);
        workLayout = findViewTyped(R.id.order_comment_ll_work);
        workRecyclerView = findViewTyped(R.id.order_comment_work_list);
        remarksEditText = findViewTyped(R.id.order_comment_et_remarks);
        photoLayout = findViewTyped(R.id.order_comment_photolayout);
        anonymousLayout = findViewTyped(R.id.order_comment_rl_anonymous);
        anonymousIcon = findViewTyped(R.id.order_comment_iv_anonymous);
        confirmView = findViewTyped(R.id.order_comment_tv_confirm);
        orderIdTitleLayout = findViewTyped(R.id.order_info_rl_id_title);
    }

    /**
     * Creates the upload helper, the key and path caches and the loading dialog, builds both
     * option grids, then sets the section visibility and title per action before fetching the
     * rule.
     */
    private void initData() {
        uploadHelper = new QiniuUploadHelper(this);
        imageKeys = new SparseArray<>();
        imagePaths = new ArrayList<>();
        // This dialog cannot be dismissed by touch or back; it is shown when the upload token
        // arrives and closed only by the upload helper's success or failure callback.
        loadingDialog = DialogHelper.createLoadingDialog(this, "正在上传图片中...");
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        initMaterialList();
        initWorkList();
        // The two append actions hide rating, material, workmanship and anonymity, since an
        // appended review is text and photos only. The two borrow-sale actions also hide the order
        // number title row. Any other action, including none, shows the full form.
        if (ActionKeys.proAddCommentAction.equals(action)) {
            materialLayout.setVisibility(View.GONE);
            workLayout.setVisibility(View.GONE);
            starLayout.setVisibility(View.GONE);
            anonymousLayout.setVisibility(View.GONE);
            titleView.setText("追加评价");
        } else if (ActionKeys.borrowSaleCommentAction.equals(action)) {
            materialLayout.setVisibility(View.VISIBLE);
            workLayout.setVisibility(View.VISIBLE);
            starLayout.setVisibility(View.VISIBLE);
            anonymousLayout.setVisibility(View.VISIBLE);
            titleView.setText("评价");
            orderIdTitleLayout.setVisibility(View.GONE);
        } else if (ActionKeys.borrowSaleAddCommentAction.equals(action)) {
            materialLayout.setVisibility(View.GONE);
            workLayout.setVisibility(View.GONE);
            starLayout.setVisibility(View.GONE);
            anonymousLayout.setVisibility(View.GONE);
            titleView.setText("追加评价");
            orderIdTitleLayout.setVisibility(View.GONE);
        } else {
            materialLayout.setVisibility(View.VISIBLE);
            workLayout.setVisibility(View.VISIBLE);
            starLayout.setVisibility(View.VISIBLE);
            anonymousLayout.setVisibility(View.VISIBLE);
            titleView.setText("评价");
        }
        // The confirm button stays hidden while loading so nothing can be submitted before
        // bindRule has set the limits and the photo grid.
        statusView.showLoading();
        confirmView.setVisibility(View.GONE);
        loadCommentRule();
    }

    /**
     * Fetches the rule that sizes the form. The borrow-sale actions query dsComments by order_id
     * and product_id; all other actions query appPullCreateComment with the LocationHelper mode as
     * identity plus order_number and product_id.
     */
    private void loadCommentRule() {
        Type type = new TypeToken<BaseResponseBean<CommentRuleData>>() {
        }.getType();
        String requestUrl;
        Map<String, String> map = new HashMap<>();
        if (ActionKeys.borrowSaleCommentAction.equals(action) || ActionKeys.borrowSaleAddCommentAction.equals(action)) {
            requestUrl = UrlConstants.dsComments;
            map.put("order_id", orderNumber);
            map.put("product_id", productId);
        } else {
            requestUrl = UrlConstants.appPullCreateComment;
            map.put("identity", LocationHelper.getMode(this) + "");
            map.put("order_number", orderNumber);
            map.put("product_id", productId + "");
        }
        //请求评价规则
        HttpRequests.getWithParams(this, requestUrl, map, new ExceptionCallback(type) {

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleResponse((BaseResponseBean<CommentRuleData>) o, call, response);
            }

            // A response without data shows the empty state and keeps the confirm button hidden;
            // otherwise the rule is bound first, then the button and content are shown.
            private void handleResponse(BaseResponseBean<CommentRuleData> rule, Call call, Response response) {
                CommentRuleData data = rule.data;
                if (data != null) {
                    bindRule(data);
                    confirmView.setVisibility(View.VISIBLE);
                    statusView.showContent();
                } else {
                    statusView.showEmpty();
                }
            }

            // Distinguishes a missing connection from a failed request, choosing the no-network or
            // error state; both keep confirm hidden and can be retried through the listener set in
            // bindListeners.
            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("ProOrderCommentActivity", e.getLocalizedMessage());
                confirmView.setVisibility(View.GONE);
                if (!NetworkStateUtils.isNetworkAvailable(ProOrderCommentActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                } else {
                    LogUtils.printLong("ProOrderCommentActivity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                    statusView.showError();
                }
            }
        });
    }

    /**
     * Copies the rule into the screen: the remark length limit, the maximum photo count, the
     * displayed order number and the two option lists. The local orderNumber here is the display
     * form and shadows the field, which still holds the id sent in requests.
     */
    private void bindRule(CommentRuleData data) {
        ArrayList<CommentOptionDetailData> materials = data.materials;
        ArrayList<OrderProductsDetailData> productsDetailDatas = data.product_list;
        maxRemarkLength = data.remark_max_number;
        int imageMaxNumber = data.image_max_number;
        String orderNumber = data.order_number_for_display;
        ArrayList<CommentOptionDetailData> workmanshipList = data.workmanship;
        int hitStart = data.vendor_hit_star;
        //绑定产品数据
        if (productsDetailDatas != null && productsDetailDatas.size() > 0) {
            OrderProductsDetailData datum = productsDetailDatas.get(0);
            if (datum != null) {
                //绑定图片
                String headImgUrl = datum.product_image_url;
                String model = datum.product_model == null ? "" : datum.product_model;
                String name = datum.product_title == null ? "" : datum.product_title;
                ImageHelper.loadSlimImage(this, productImageView, headImgUrl, 300, 300, true, 0);
                //绑定名称
                String fullName = (model + " " + name).trim();
                productNameView.setText(TextUtils.isEmpty(fullName) ? "未知产品" : fullName);
            }
        }
        //绑定评价选项
        if (workAdapter != null && materialAdapter != null) {
            workAdapter.setData(workmanshipList, 1);
            materialAdapter.setData(materials, 1);
        }

        //绑定订单号
        orderNumberView.setText(TextUtils.isEmpty(orderNumber) ? "未知单号" : orderNumber);
        //绑定图片选择器
        photoLayout.setIsPlusSwitchOpened(true);
        photoLayout.setIsSortable(true);
        photoLayout.setDelegate(this);
        photoLayout.setMaxItemCount(imageMaxNumber);
        photoLayout.init(this);
    }

    /**
     * Wires clicks, the remark watcher and the rating bar to this activity, which implements the
     * listeners, plus the retry action and the upload callbacks.
     */
    private void bindListeners() {
        backView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        remarksEditText.addTextChangedListener(this);
        anonymousLayout.setOnClickListener(this);
        ratingBar.setOnRatingBarChangeListener(this);
        // Retry repeats the initial load: loading state, confirm hidden, rule fetched again.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.showLoading();
                confirmView.setVisibility(View.GONE);
                loadCommentRule();
            }
        });
        // Upload completion is the point where a comment with photos is actually submitted;
        // submitComment sends imagePaths as it stands at that moment.
        uploadHelper.setListener(new QiniuUploadHelper.UploadCallback() {
            @Override
            public void onSuccess(boolean success, SparseArray<String> qiniuKeyMaps, ArrayList<String> imagePaths) {
                loadingDialog.dismiss();
                submitComment();
                LogUtils.printLong("ProOrderCommentActivity", "图片已经全部上传过了,直接上传");
            }

            // On failure the dialog closes and the helper is cancelled; nothing is submitted and
            // the user can press confirm again.
            @Override
            public void onFailure() {
                loadingDialog.dismiss();
                uploadHelper.cancel();
            }
        });
    }

    /**
     * Three-column grid for the workmanship options; spacing is scaled from the screen size. The
     * adapter starts empty and gets its data in bindRule.
     */
    private void initWorkList() {
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 3);
        workRecyclerView.setLayoutManager(linearLayoutManager);
        workRecyclerView.setItemAnimator(new DefaultItemAnimator());
        workRecyclerView.setHasFixedSize(true);
        workRecyclerView.addItemDecoration(new CommonGridDecoration((int) (ScreenUtils.getScreenWidth(this) * 0.02649), (int) (ScreenUtils.getScreenHeight(this) * 0.0149925), 3));
        workAdapter = new CommentOptionRvAdapter(workRecyclerView, new ArrayList<>());
        workAdapter.onAttachedToRecyclerView(workRecyclerView);
        workAdapter.setLoadMoreEnabled(false);
        // Load-more is switched off and its footer view is given zero height so the grid shows
        // only the options.
        workAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        workRecyclerView.setAdapter(workAdapter);

        // Single choice: each item is cleared, then the tapped one is flipped from false to true,
        // so it always ends selected and tapping it again does not deselect. With three options
        // and a tap on position 1 the flags become false, true, false and workTagId takes that
        // item's tag_id.
        workAdapter.setOptionClickListener(new CommentOptionRvAdapter.OptionClickListener() {
            @Override
            public void onClick(CommentOptionDetailData item, int position) {
                List<CommentOptionDetailData> lists = workAdapter.getData();
                for (int i = 0; i < lists.size(); i++) {
                    lists.get(i).isSelected = false;
                    if (i == position) {
                        lists.get(i).isSelected = !lists.get(i).isSelected;
                        workTagId = lists.get(i).tag_id;
                    }
                }
                workAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Same setup and single-choice rule as initWorkList, but for the material options, recording
     * the choice in materialTagId.
     */
    private void initMaterialList() {
        GridLayoutManager linearLayoutManager = new GridLayoutManager(this, 3);
        materialRecyclerView.setLayoutManager(linearLayoutManager);
        materialRecyclerView.setItemAnimator(new DefaultItemAnimator());
        materialRecyclerView.setHasFixedSize(true);
        materialRecyclerView.addItemDecoration(new CommonGridDecoration((int) (ScreenUtils.getScreenWidth(this) * 0.02649), (int) (ScreenUtils.getScreenHeight(this) * 0.0149925), 3));
        materialAdapter = new CommentOptionRvAdapter(materialRecyclerView, new ArrayList<>());
        materialAdapter.onAttachedToRecyclerView(materialRecyclerView);
        materialAdapter.setLoadMoreEnabled(false);
        materialAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        materialRecyclerView.setAdapter(materialAdapter);

        materialAdapter.setOptionClickListener(new CommentOptionRvAdapter.OptionClickListener() {
            @Override
            public void onClick(CommentOptionDetailData item, int position) {
                List<CommentOptionDetailData> lists = materialAdapter.getData();
                for (int i = 0; i < lists.size(); i++) {
                    lists.get(i).isSelected = false;
                    if (i == position) {
                        lists.get(i).isSelected = !lists.get(i).isSelected;
                        materialTagId = lists.get(i).tag_id;
                    }
                }
                materialAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Only reached from confirm when photos are attached. The token request shows its own progress
     * dialog; on success the upload dialog takes over and the images are uploaded with the token.
     */
    private void requestUploadToken() {
        //请求token
        Type type = new TypeToken<BaseResponseBean<UploadImgTokenData>>() {
        }.getType();
        HttpRequests.getWithParams(this, UrlConstants.qiniuTokenGet, null,
                new DialogCallback(this,type,"获取上传凭证中...") {

                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        handleResponse((BaseResponseBean<UploadImgTokenData>) o,call,response);
                    }

                    // A response without data does nothing further: no dialog, no upload, no
                    // submit.
                    private void handleResponse(BaseResponseBean<UploadImgTokenData> uploadTokenData, Call call, Response response) {
                        UploadImgTokenData data = uploadTokenData.data;
                        if (data != null) {
                            String token = data.token;
                            loadingDialog.show();
                            clearUploadCache();
                            uploadImages(token);
                        }
                    }

                    // Token errors only toast; the comment is not submitted and confirm can be
                    // pressed again.
                    @Override
                    public void onDataOrNetError(ApiException e) {
                        LogUtils.printLong("ProOrderCommentActivity", e.getLocalizedMessage());
                        if (!NetworkStateUtils.isNetworkAvailable(ProOrderCommentActivity.this)) {
                            ToastUtils.showResource(R.string.network_exception_tip);
                        } else {
                            LogUtils.printLong("ProOrderCommentActivity", "请求失败" + e);
                            ToastUtils.showResource(R.string.request_netword_failure_tips1);
                        }
                    }
                });
    }

    /**
     * Empties both the key and the path caches, but only when the photo grid holds no photos.
     */
    private void clearUploadCache() {
        if (photoLayout.getData() == null || photoLayout.getData().size() == 0) {
            imageKeys.clear();
            imagePaths.clear();
        }
    }

    /**
     * With no photos the comment goes out directly; otherwise the helper is given the grid's
     * photos together with imageKeys and imagePaths, and submitComment follows from its success
     * callback.
     */
    private void uploadImages(String token) {
        if (photoLayout.getData() == null || photoLayout.getData().size() == 0) {
            submitComment();
        } else {
            uploadHelper.setup(photoLayout.getData(), imageKeys, imagePaths);
            uploadHelper.upload(token);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_comment_iv_back:
                onBackPressed();
                break;
            // Swaps the icon to match the new state, then flips the flag; submit methods send it
            // as 1 for anonymous and 0 otherwise.
            case R.id.order_comment_rl_anonymous:
                if (anonymous) {
                    anonymousIcon.setImageResource(R.drawable.category_unselected);
                } else {
                    anonymousIcon.setImageResource(R.drawable.category_selected);
                }
                anonymous = !anonymous;
                break;
            // Checks the inputs required by the flow, then sends the comment directly or, with
            // photos attached, goes through the token fetch and upload first.
            case R.id.order_comment_tv_confirm:
                // Appended reviews only require non-blank text after trimming.
                if (ActionKeys.proAddCommentAction.equals(action) || ActionKeys.borrowSaleAddCommentAction.equals(action)) {
                    if (TextUtils.isEmpty(remarksEditText.getText().toString().trim())) {
                        ToastUtils.show("请输入评论内容完成追评");
                        return;
                    }
                } else {
                    // A full review needs a star count and one material and one workmanship
                    // choice; the tag ids start at 0, so an option whose tag_id is 0 would also
                    // count as no choice.
                    if (rating == 0) {
                        ToastUtils.show("请您给卖家评星星");
                        return;
                    }
                    if (materialTagId == 0) {
                        ToastUtils.show("请您对材质进行评价");
                        return;
                    }
                    if (workTagId == 0) {
                        ToastUtils.show("请您对做工进行评价");
                        return;
                    }
                }
                if (photoLayout.getData() == null || photoLayout.getData().size() == 0) {
                    submitComment();
                } else {
                    requestUploadToken();
                }
                break;
        }
    }

    /**
     * Maps the action to the request, following the same four cases as initData; no action or an
     * unknown one falls to the buyer order review.
     */
    private void submitComment() {
        if (ActionKeys.proAddCommentAction.equals(action)) {
            appendOrderComment();
        } else if (ActionKeys.borrowSaleCommentAction.equals(action)) {
            submitProductComment();
        } else if (ActionKeys.borrowSaleAddCommentAction.equals(action)) {
            appendProductComment();
        } else {
            submitOrderComment();
        }
    }

    /**
     * Posts the full buyer review to buyerCreateComment with text, stars, anonymity flag,
     * LocationHelper mode, order and product ids, photo paths and both tag ids.
     */
    private void submitOrderComment() {
        ActionRequest<OrderCommentRequest> request = new ActionRequest<>();
        request.data = new OrderCommentRequest(remarksEditText.getText().toString().trim(), rating, anonymous ? 1 : 0, LocationHelper.getMode(this), orderNumber, imagePaths, materialTagId, workTagId, productId);
        Type type = new TypeToken<BaseResponseBean<TradingOperationResponseData>>() {
        }.getType();
        HttpRequests.postUrl(this, UrlConstants.buyerCreateComment, new Gson().toJson(request), new DialogCallback(this, type,
                "正在提交评论中...") {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleResponse((BaseResponseBean<TradingOperationResponseData>) o, call, response);
            }

            private void handleResponse(BaseResponseBean<TradingOperationResponseData> byDealOrderComment, Call call, Response response) {
                ToastUtils.show("评价成功");
                // The operation result is broadcast only when the screen was opened with a list
                // position and the response carries data; the toast and finish happen in every
                // success case.
                if (requestPosition != -1) {
                    TradingOperationResponseData data = byDealOrderComment.data;
                    if (data != null) {
                        TradingOperationHelper.broadcastOperation(ProOrderCommentActivity.this, data, requestPosition);
                    }
                }
                finish();
            }

            // Errors show the server's message and keep the screen open, so the form can be
            // resubmitted.
            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("ProOrderCommentActivity", e.getLocalizedMessage());
                ToastUtils.show(e.getError().getErrorMessage());
            }
        });
    }

    /**
     * Borrow-sale review: the same fields minus the mode, sent with PUT to dsComments.
     */
    private void submitProductComment() {
        ActionRequest<OrderCommentRequest.ProductCommentItem> request = new ActionRequest<>();
        request.data = new OrderCommentRequest.ProductCommentItem(remarksEditText.getText().toString().trim(), rating,
                anonymous ? 1 : 0, imagePaths, materialTagId, workTagId, productId, orderNumber);
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        HttpRequests.putUrl(this, UrlConstants.dsComments, new Gson().toJson(request), new DialogCallback(this, type,
                "正在提交评论中...") {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleResponse((BaseResponseBean<Object>) o, call, response);
            }

            private void handleResponse(BaseResponseBean<Object> byDealOrderComment, Call call, Response response) {
                // Before closing, calls BsOperationRequestHelper.broadcastOrderDeleted for this
                // order with an empty second argument.
                BsOperationRequestHelper.broadcastOrderDeleted(ProOrderCommentActivity.this, orderNumber, "");
                ToastUtils.show("评价成功");
                finish();
            }


            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("ProOrderCommentActivity", e.getLocalizedMessage());
                ToastUtils.show(e.getError().getErrorMessage());
            }
        });
    }

    /**
     * Appends to an existing order review by posting text and photo paths, with order, product and
     * LocationHelper mode, to vendorReplyComment; success only toasts and closes.
     */
    private void appendOrderComment() {
        ActionRequest<OrderCommentRequest> request = new ActionRequest<>();
        request.data = new OrderCommentRequest(orderNumber, productId, LocationHelper.getMode(this),
                remarksEditText.getText().toString().trim(), imagePaths);
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        HttpRequests.postUrl(this, UrlConstants.vendorReplyComment, new Gson().toJson(request), new DialogCallback(this, type,
                "正在追加评论中...") {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleResponse((BaseResponseBean<Object>) o, call, response);
            }

            private void handleResponse(BaseResponseBean<Object> byDealOrderComment, Call call, Response response) {
                ToastUtils.show("评价成功");
                finish();
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("ProOrderCommentActivity", e.getLocalizedMessage());
                ToastUtils.show(e.getError().getErrorMessage());
            }
        });
    }

    /**
     * Appends to a borrow-sale review by posting text and photo paths with the order and product
     * ids to dsComments, the same endpoint submitProductComment sends to with PUT.
     */
    private void appendProductComment() {
        ActionRequest<OrderCommentRequest> request = new ActionRequest<>();
        request.data = new OrderCommentRequest(orderNumber, productId,
                remarksEditText.getText().toString().trim(), imagePaths);
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        HttpRequests.postUrl(this, UrlConstants.dsComments, new Gson().toJson(request), new DialogCallback(this, type,
                "正在追加评论中...") {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                handleResponse((BaseResponseBean<Object>) o, call, response);
            }

            private void handleResponse(BaseResponseBean<Object> byDealOrderComment, Call call, Response response) {
                BsOperationRequestHelper.broadcastOrderDeleted(ProOrderCommentActivity.this, orderNumber, "");
                ToastUtils.show("追加评价成功");
                finish();
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("ProOrderCommentActivity", e.getLocalizedMessage());
                ToastUtils.show(e.getError().getErrorMessage());
            }
        });
    }

    /**
     * Rounds any partial star up to a whole one, so a touch giving 3.5 stores and shows 4. If
     * setRating reports back to this listener, the value is already whole and ceil leaves it
     * unchanged.
     */
    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        this.ratingBar.setRating((float) (Math.ceil(rating)));
        this.rating = (int) (Math.ceil(rating));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or empty result leaves the current photos and cached keys untouched.
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 1) {
            photoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
            // Request code 1 is the picker started in pickPhotos and 2 is the preview from
            // the photo click (b). Both replace the whole photo list and drop the cached upload keys.
            imageKeys.clear();
        } else if (requestCode == 2) {
            photoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            imageKeys.clear();
        }
    }

    /**
     * Back, from the system or the back icon, closes the screen with the base class's slide
     * transition.
     */
    @Override
    public void onBackPressed() {
        finishActivityWithSlide(this);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Caps the remark at maxRemarkLength from the rule. With a limit of 200, pasting 205
     * characters keeps the first 200, moves the cursor to the end and shows the limit. The setText
     * call runs this again, but the length then equals the limit, so it does not repeat. Only
     * edits while the field has focus are cut.
     */
    @Override
    public void afterTextChanged(final Editable s) {
        if (remarksEditText.isFocused() && remarksEditText.length() > maxRemarkLength) {
            String subS = remarksEditText.getText().toString().substring(0, maxRemarkLength);
            remarksEditText.setText(subS);
            remarksEditText.setSelection(maxRemarkLength);
            ToastUtils.show(getResources().getString(R.string.issue_demand_special_demand_inputing_tips1) + maxRemarkLength + getResources().
                    getString(R.string.issue_demand_special_demand_inputing_tips2));
        }
    }

    /**
     * Sent as 1 when true and 0 otherwise.
     */
    private boolean anonymous = false;//是否匿名默认不匿名
    /**
     * Whole stars from onRatingChanged; 0 until the user rates, which confirm rejects for a full
     * review.
     */
    private int rating;//星星数量
    /**
     * tag_id of the chosen material option, 0 until one is tapped.
     */
    private int materialTagId;
    /**
     * tag_id of the chosen workmanship option, 0 until one is tapped.
     */
    private int workTagId;
    private MultipleStatusView statusView;
    private ImageView backView;
    private TextView titleView;
    private TextView orderNumberView;
    private ImageView productImageView;
    private TextView productNameView;
    private LinearLayout starLayout;
    private LinearLayout workLayout;
    private LinearLayout materialLayout;
    private RatingBar ratingBar;
    private RecyclerView workRecyclerView;
    private RecyclerView materialRecyclerView;
    private EditText remarksEditText;
    private BGASortableNinePhotoLayout photoLayout;
    private RelativeLayout anonymousLayout;
    private ImageView anonymousIcon;
    private TextView confirmView;
    /**
     * Remark limit from the rule; 0 until bindRule sets it.
     */
    private int maxRemarkLength;
    private CommentOptionRvAdapter workAdapter;
    private CommentOptionRvAdapter materialAdapter;
    private QiniuUploadHelper uploadHelper;//上传帮助类
    /**
     * Cleared whenever the photo list is changed by delete or by picker or preview results.
     */
    private SparseArray<String> imageKeys;//图片Key
    /**
     * Sent as the photo list by every submit method.
     */
    private ArrayList<String> imagePaths;//图片路径
    /**
     * Order id from the intent, used in the rule query and all submit requests.
     */
    private String orderNumber;
    private String productId;
    /**
     * Non-cancelable dialog shown during the image upload.
     */
    private Dialog loadingDialog;
    /**
     * Position in the caller's list, or -1 when none was given.
     */
    private int requestPosition;
    /**
     * Intent action choosing the flow; null selects the buyer order review.
     */
    private String action;
    /**
     * Order number title row, hidden for both borrow-sale actions.
     */
    private RelativeLayout orderIdTitleLayout;
}
