/*
 * Runs the form where a user applies for, or edits, after-sale service on an order: service type,
 * cargo state, refund reason, amount, remark and proof photos. onCreate leads to loadServiceRules,
 * which fills the option lists and form defaults; in edit mode loadOldAfterSale then overlays the
 * stored request, and only after that is the confirm button shown. On confirm, the picks are
 * checked, with 0 in refundType, cargoState or refundReasonId meaning nothing was chosen. If there
 * are photos, fetchUploadToken gets a token, uploadImages stores each local photo with the Qiniu
 * SDK and collects file names by position, and the last finished photo triggers submitApply.
 * uploadCancelled is shared by the back key, upload failures and each upload's cancellation
 * signal.
 */
package com.norvarel.lansarex.ui.activity.transaction;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.TradingOperationHelper;
import com.norvarel.lansarex.net.bean.issue.UploadImgTokenData;
import com.norvarel.lansarex.net.bean.transaction.CustomerServiceRuleData;
import com.norvarel.lansarex.net.bean.transaction.GetOldCustomerServiceData;
import com.norvarel.lansarex.net.bean.transaction.operationResponse.TradingOperationResponseData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.WebViewActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.bottomDialog.BottomListDialog;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.FileUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.RepeatGuard;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.photopicker.activity.BGAPhotoPickerActivityNew;
import com.norvarel.photopicker.activity.BGAPhotoPickerPreviewActivity;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.permission.PermissionUtils;
import com.norvarel.photopicker.widget.BGASortableNinePhotoLayout;
import com.lzy.okgo.model.HttpParams;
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
 * The activity is its own listener for clicks, remark text changes, permission results and photo
 * grid events.
 */
public class CustomerServiceActivity extends BaseActivity implements TextWatcher, View.OnClickListener, PermissionUtils.PermissionCallback, BGASortableNinePhotoLayout.Delegate {

    private TextView serviceTypeValue;//申请服务
    private TextView cargoStateText;
    private TextView refundReasonText;
    private EditText priceEdit;//退款金额
    private EditText remarksEdit;//退款说明
    private TextView picTitle;//上传标题
    private BGASortableNinePhotoLayout photoLayout;//上传图片
    private TextView confirmButton;//确认提交按钮
    //服务的iD(已申请的modify api）
    private String afterSaleNumber;
    //主订单iD
    private String orderNumber;
    //退款类型
    private int refundType;
    //货物状态
    private int cargoState;
    //退款原因
    private int refundReasonId;
    //退款金额
    private String refundAmount;
    /**
     * 按图片位置保存的文件名(七牛返回的key)
     */
    private SparseArray<String> uploadKeys;
    /**
     * 上传到服务端的文件名列表
     */
    private List<String> uploadedFileNames;
    private String cacheDirPath;
    /**
     * 图片上传是否取消
     */
    private boolean uploadCancelled;
    /**
     * 进度对话框
     */
    private Dialog loadingDialog;
    //在列表界面中的位置
    private int position;
    //退款原因列表
    private ArrayList<CustomerServiceRuleData.RefundReasonOption> refundReasons;
    private int ruleId;
    //服务类型
    private ArrayList<CustomerServiceRuleData.AfterSaleServerOption> afterSaleServers;
    //货物状态
    private ArrayList<CustomerServiceRuleData.CargoStateOption> cargoStates;
    private ImageView backIcon;
    private TextView helpText;
    private TextView serviceTypeTitle;
    private TextView statusTitle;
    private TextView reasonTitle;
    private TextView priceTitle;
    private RelativeLayout applyLayout;
    private RelativeLayout statusLayout;
    private RelativeLayout reasonLayout;
    private MultipleStatusView statusView;
    /**
     * Comes from the rules response; afterTextChanged cuts remarks to this many characters.
     */
    private int maxRemarkLength;
    /**
     * Caps the photo grid and the picker, and is the second number in the photo title.
     */
    private int maxImageCount;
    private boolean isEditMode;
    /**
     * The cargo state last chosen in the dialog, or the stored one in edit mode; showServiceDialog
     * restores it when a service that shows the cargo row is picked.
     */
    private int lastCargoState;
    /**
     * The photo title prefix, which every count update rebuilds as "hint (n / max)".
     */
    private String uploadImageHint;

    /**
     * Create mode: no after-sale number, so submitApply goes to the create endpoint.
     */
    public static void start(Context context, String orderNumber, int positionInList) {
        startWithOptions(context, orderNumber, false, null, positionInList);
    }

    public static void startWithOptions(Context context, String orderNumber, boolean isEditMode, String afterSaleNumber, int positionInList) {
        Intent intent = new Intent(context, CustomerServiceActivity.class);
        intent.putExtra(ExtraKeys.orderNumber, orderNumber);
        intent.putExtra(ExtraKeys.transactionIsEditKey, isEditMode);
        intent.putExtra(ExtraKeys.orderPositionInList, positionInList);
        // The after-sale number is only passed when editing and non-empty, and onCreate only reads
        // it in edit mode, so afterSaleNumber stays null when creating.
        if (!TextUtils.isEmpty(afterSaleNumber) && isEditMode) {
            intent.putExtra(ExtraKeys.saleNumber, afterSaleNumber);
        }
        // The slide animation needs an Activity; other contexts start the screen without it.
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
        setContentView(R.layout.activity_customer_service);
        setThemeSyncEnabled(true);
        Intent intent = getIntent();
        orderNumber = intent.getStringExtra(ExtraKeys.orderNumber);
        isEditMode = intent.getBooleanExtra(ExtraKeys.transactionIsEditKey, false);
        // Defaults to -1 when the caller gave no position; it is later handed to
        // broadcastOperation after a successful submit.
        position = intent.getIntExtra(ExtraKeys.orderPositionInList, -1);
        if (isEditMode) {
            afterSaleNumber = intent.getStringExtra(ExtraKeys.saleNumber);
        }
        // Views must be found first, because initData uses statusView and starts the rules
        // request.
        findViews();
        initData();
        setListeners();
    }

    private void findViews() {
        backIcon = findViewTyped(R.id.customer_service_iv_back);
        helpText = findViewTyped(R.id.customer_service_tv_help);
        serviceTypeTitle = findViewTyped(R.id.customer_service_tv_title1);
        serviceTypeValue = findViewTyped(R.id.customer_service_tv_apply);
        statusTitle = findViewTyped(R.id.customer_service_tv_title2);
        cargoStateText = findViewTyped(R.id.customer_service_tv_status);
        reasonTitle = findViewTyped(R.id.customer_service_tv_title3);
        refundReasonText = findViewTyped(R.id.customer_service_tv_reason);
        priceTitle = findViewTyped(R.id.customer_service_tv_title4);
        priceEdit = findViewTyped(R.id.customer_service_et_price);
        remarksEdit = findViewTyped(R.id.customer_service_et_remarks);
        picTitle = findViewTyped(R.id.customer_service_tv_pic_title);
        photoLayout = findViewTyped(R.id.customer_service_photolayout);
        confirmButton = findViewTyped(R.id.customer_service_tv_confirm);
        // Hidden until the rules, and in edit mode the old request, have loaded, so the form
        // cannot be submitted half filled.
        confirmButton.setVisibility(View.GONE);
        applyLayout = findViewTyped(R.id.customer_service_rl_apply);
        statusLayout = findViewTyped(R.id.customer_service_rl_status);
        reasonLayout = findViewTyped(R.id.customer_service_rl_reason);
        statusView = findViewTyped(R.id.customer_service_status_view);
    }

    private void initData() {
        loadingDialog = DialogHelper.createLoadingDialog(CustomerServiceActivity.this, "正在上传图片中...");
        // Lets the back key on the upload dialog cancel the uploads through dialogKeyListener.
        loadingDialog.setOnKeyListener(dialogKeyListener);
        uploadKeys = new SparseArray<String>();
        uploadedFileNames = new ArrayList<String>();
        // Ends with a separator so uploadImages can append a file name directly.
        cacheDirPath = getCacheDir().getAbsolutePath() + File.separator;
        afterSaleServers = new ArrayList<>();
        cargoStates = new ArrayList<>();
        refundReasons = new ArrayList<>();
        statusView.showLoading();
        loadServiceRules();
    }

    private void loadServiceRules() {
        Type type = new TypeToken<BaseResponseBean<CustomerServiceRuleData>>() {
        }.getType();
        String url = UrlConstants.afterSaleRule;
        Map<String, String> params = new HashMap<>();
        params.put("order_number", orderNumber);
        HttpRequests.getWithParams(CustomerServiceActivity.this, url, params, new ExceptionCallback<BaseResponseBean<CustomerServiceRuleData>>(type) {

            @Override
            public void onSuccess(BaseResponseBean<CustomerServiceRuleData> baseResponse, Call call, Response response) {
                CustomerServiceRuleData data = baseResponse.data;
                if (data != null) {
                    // Clearing before addAll means a retry replaces the option lists the dialogs
                    // read, instead of appending to them.
                    afterSaleServers.clear();
                    cargoStates.clear();
                    refundReasons.clear();
                    afterSaleServers.addAll(data.after_sale_server);
                    cargoStates.addAll(data.cargo_state_list);
                    refundReasons.addAll(data.refund_reason_list);
                    // This must run before loadOldAfterSale's data arrives, because fillOldData
                    // then overwrites refundType, cargoState and refundReasonId with the stored
                    // values.
                    fillRuleData(data);
                    if (isEditMode) {
                        statusView.showLoading();
                        loadOldAfterSale();
                    } else {
                        statusView.showContent();
                        confirmButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    statusView.showError();
                    confirmButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDataOrNetError(ApiException exception) {
                confirmButton.setVisibility(View.GONE);
                // Separates being offline, which shows the no-network view and a toast, from other
                // failures, which show the error view.
                if (!NetworkStateUtils.isNetworkAvailable(CustomerServiceActivity.this)) {
                    statusView.showNoNetwork();
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    statusView.showError();
                }
            }
        });
    }

    /**
     * Fetches the request being edited, keyed by the after-sale number from the intent; it is only
     * called from the rules success path.
     */
    private void loadOldAfterSale() {
        Type type = new TypeToken<BaseResponseBean<GetOldCustomerServiceData>>() {
        }.getType();
        String url = UrlConstants.getModifyAfterSale;
        Map<String, String> params = new HashMap<>();
        params.put("after_sale_number", afterSaleNumber);
        HttpRequests.getWithParams(CustomerServiceActivity.this, url, params, new ExceptionCallback<BaseResponseBean<GetOldCustomerServiceData>>(type) {

            @Override
            public void onSuccess(BaseResponseBean<GetOldCustomerServiceData> baseResponse, Call call, Response response) {
                GetOldCustomerServiceData data = baseResponse.data;
                if (data != null) {
                    fillOldData(data);
                    statusView.showContent();
                    confirmButton.setVisibility(View.VISIBLE);
                } else {
                    statusView.showError();
                    confirmButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onDataOrNetError(ApiException exception) {
                confirmButton.setVisibility(View.GONE);
                if (!NetworkStateUtils.isNetworkAvailable(CustomerServiceActivity.this)) {
                    statusView.showNoNetwork();
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    statusView.showError();
                }
            }
        });
    }

    private void fillOldData(GetOldCustomerServiceData oldData) {
        refundType = oldData.refund_type;
        cargoState = oldData.cargo_state;
        // Seeding lastCargoState lets a switch of service away and back in showServiceDialog
        // restore the stored state instead of 0.
        lastCargoState = oldData.cargo_state;
        refundReasonId = oldData.refund_reason_id;
        serviceTypeValue.setText(TextUtils.isEmpty(oldData.refund_type_text) ? "请选择" : oldData.refund_type_text);
        cargoStateText.setText(TextUtils.isEmpty(oldData.cargo_state_text) ? "请选择" : oldData.cargo_state_text);
        refundReasonText.setText(TextUtils.isEmpty(oldData.refund_reason_text) ? "请选择" : oldData.refund_reason_text);
        // Concatenating with an empty string turns the stored amount into text for the field.
        priceEdit.setText(oldData.refund_amount + "");
        remarksEdit.setText(TextUtils.isEmpty(oldData.refund_introduction) ? "" : oldData.refund_introduction);
        photoLayout.setData(oldData.image_file);
        // With two stored images and a maximum of 5, the title reads "hint (2 / 5)"; a null list
        // counts as 0.
        picTitle.setText(uploadImageHint + " (" + (photoLayout.getData() == null ? 0 : photoLayout.getData().size()) + " / " + maxImageCount + ")");
    }

    private void fillRuleData(CustomerServiceRuleData data) {
        // Server texts win; the built-in strings are only fallbacks for empty values.
        priceTitle.setText(TextUtils.isEmpty(data.price_title) ? "退款金额(¥)：" : data.price_title);
        priceEdit.setText(data.refund_amount + "");
        maxRemarkLength = data.max_refund_introduction_length;
        remarksEdit.setHint(TextUtils.isEmpty(data.refund_introduction) ? "请输入退款说明(最多200字)" : data.refund_introduction);
        uploadImageHint = TextUtils.isEmpty(data.upload_image_hint) ? "上传凭证" : data.upload_image_hint;
        maxImageCount = data.upload_image_count;
        picTitle.setText(uploadImageHint + " (0 / " + maxImageCount + ")");
        photoLayout.setIsPlusSwitchOpened(true);
        photoLayout.setIsSortable(true);
        photoLayout.setDelegate(this);
        photoLayout.setMaxItemCount(maxImageCount);
        // The grid's plus button, sorting, delegate and maximum are set before init.
        photoLayout.init(this);
        ruleId = data.rule_id;
        // With rule 1 the service and cargo rows are shown and both values start at 0, so the
        // confirm checks force a pick. Any other rule hides them and fixes both at 1, leaving only
        // the reason to be checked.
        if (ruleId == 1) {
            applyLayout.setVisibility(View.VISIBLE);
            statusLayout.setVisibility(View.VISIBLE);
            refundType = 0;
            cargoState = 0;
        } else {
            applyLayout.setVisibility(View.GONE);
            statusLayout.setVisibility(View.GONE);
            refundType = 1;
            cargoState = 1;
        }
        // In edit mode is_hidden decides whether the cargo row shows. The cargoState set here is
        // replaced by fillOldData once the stored request loads, so only the visibility lasts.
        if (isEditMode) {
            if (data.is_hidden == 0) {
                statusLayout.setVisibility(View.GONE);
                cargoState = 2;
            } else {
                statusLayout.setVisibility(View.VISIBLE);
                cargoState = 0;
            }
        }
    }

    public void setListeners() {
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusView.showLoading();
                loadServiceRules();
            }
        });
        backIcon.setOnClickListener(this);
        helpText.setOnClickListener(this);
        applyLayout.setOnClickListener(this);
        statusLayout.setOnClickListener(this);
        reasonLayout.setOnClickListener(this);
        applyLayout.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // The remark watcher is what enforces maxRemarkLength.
        remarksEdit.addTextChangedListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.customer_service_iv_back:
                onBackPressed();
                break;
            case R.id.customer_service_tv_help: {
                //帮助
                Intent intent = new Intent(this, WebViewActivity.class);
                // The help page is a bundled asset shown in the WebView screen.
                intent.putExtra(ExtraKeys.webviewUrl, "file:///android_asset/afterSale.html");
                startActivityWithSlide(this, intent);
            }
            break;
            case R.id.customer_service_rl_apply:
                //申请服务
                showServiceDialog();
                break;
            case R.id.customer_service_rl_status:
                //货物状态
                showCargoStateDialog();
                break;
            case R.id.customer_service_rl_reason:
                //退款原因
                showRefundReasonDialog();

                break;

            case R.id.customer_service_tv_confirm: {
                //信息验证
                if (!RepeatGuard.isRapidRepeat(R.id.customer_service_tv_confirm)) {
                    //无效数据验证
                    if (ruleId == 1) {
                        // Only rule 1 shows the service and cargo rows, so only then are those
                        // picks checked.
                        if (refundType == 0) {
                            ToastUtils.show("请选择您所要申请的服务");
                            return;
                        }
                        // Service type 2 needs no cargo state; for example refundType 2 with
                        // cargoState 0 passes, but refundType 1 with cargoState 0 asks for a
                        // state.
                        if (cargoState == 0
                                && refundType != 2) {
                            ToastUtils.show("请选择您的货物状态");
                            return;
                        }
                        if (refundReasonId == 0) {
                            ToastUtils.show("请选择您的退款原因");
                            return;
                        }

                    } else {
                        if (refundReasonId == 0) {
                            ToastUtils.show("请选择您的退款原因");
                            return;
                        }
                    }

                    // Kept in a field because submitApply reads it later, possibly after the
                    // uploads finish.
                    refundAmount = priceEdit.getText().toString().trim();
                    if (TextUtils.isEmpty(refundAmount)) {
                        ToastUtils.show("请输入您要退款的金额");
                        return;
                    }
                    // Without photos there is no token or upload step; with photos the chain is
                    // fetchUploadToken, then uploadImages, then submitApply.
                    if (photoLayout.getData() == null || photoLayout.getData().size() == 0) {
                        submitApply();
                        return;
                    }
                    //上传图片
                    uploadCancelled = false;
                    fetchUploadToken();
                }
            }
            break;
            default:
                break;
        }
    }

    private void submitApply() {

        Type type = new TypeToken<BaseResponseBean<TradingOperationResponseData>>() {
        }.getType();
        HttpParams params = new HttpParams();
        params.put("after_order_number", afterSaleNumber, new boolean[0]);
        params.put("order_number", orderNumber, new boolean[0]);
        params.put("refund_reason_id", refundReasonId, new boolean[0]);
        params.put("refund_type", refundType, new boolean[0]);
        params.put("cargo_state", cargoState, new boolean[0]);
        params.put("refund_amount", refundAmount, new boolean[0]);
        params.put("refund_introduction", remarksEdit.getText().toString().trim(), new boolean[0]);
        // uploadedFileNames holds the photos' names in grid order, as filled by uploadImages.
        if (photoLayout.getData() != null && photoLayout.getData().size() != 0) {
            params.putUrlParams("image_file", uploadedFileNames);
        }

        // Edit mode posts to the modify endpoint and create mode to the create endpoint, with the
        // same parameters.
        HttpRequests.postWithHttpParams(CustomerServiceActivity.this, isEditMode ? UrlConstants.modifyAfterSale : UrlConstants.createAfterSale, params, new DialogCallback<BaseResponseBean<TradingOperationResponseData>>(CustomerServiceActivity.this, type, "正在提交申请中...") {

            @Override
            public void onSuccess(BaseResponseBean<TradingOperationResponseData> transactionBaseResponseData, Call call, Response response) {
                LogUtils.printLong("CustomerServiceActivity", new Gson().toJson(transactionBaseResponseData));
                TradingOperationResponseData data = transactionBaseResponseData.data;
                if (data != null) {
                    // Passes the list position received at start, together with the server's
                    // operation result.
                    TradingOperationHelper.broadcastOperation(CustomerServiceActivity.this, data, position);
                }
                // finish removes the filled form from the back stack once the detail screen opens.
                CustomerServiceDetailActivity.start(CustomerServiceActivity.this, orderNumber);
                finish();
            }

            @Override
            public void onDataOrNetError(ApiException exception) {
                LogUtils.printLong("CustomerServiceActivity", exception.getLocalizedMessage());
                if (!NetworkStateUtils.isNetworkAvailable(CustomerServiceActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("CustomerServiceActivity", "请求失败" + exception);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }

        });

        // This runs as soon as the request has been issued, not when it completes, and closes the
        // upload dialog opened by uploadImages; on the no-photo path the dialog is not showing, so
        // nothing happens.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void fetchUploadToken() {
        Type type = new TypeToken<BaseResponseBean<UploadImgTokenData>>() {
        }.getType();
        // The token request has no query parameters.
        HttpRequests.getWithParams(CustomerServiceActivity.this, UrlConstants.qiniuTokenGet, null, new DialogCallback<BaseResponseBean<UploadImgTokenData>>(CustomerServiceActivity.this, type, "获取上传凭证中...") {

            @Override
            public void onSuccess(BaseResponseBean<UploadImgTokenData> uploadImgTokenDataBaseResponseData, Call call, Response response) {
                UploadImgTokenData data = uploadImgTokenDataBaseResponseData.data;
                // With null data nothing further happens: no uploads start and the form stays as
                // it is.
                if (data != null) {
                    String token = data.token;
                    uploadImages(token);
                }
            }

            @Override
            public void onDataOrNetError(ApiException exception) {
                LogUtils.printLong("CustomerServiceActivity", exception.getLocalizedMessage());
                if (!NetworkStateUtils.isNetworkAvailable(CustomerServiceActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("CustomerServiceActivity", "请求失败" + exception);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }

        });
    }

    private void uploadImages(String token) {
        // The dialog stays up until an upload fails, the back key is pressed, or submitApply
        // closes it.
        loadingDialog.show();
        // Both are cleared so that names from an earlier failed or cancelled round are not
        // submitted again.
        uploadedFileNames.clear();
        uploadKeys.clear();
        for (int i = 0; i < photoLayout.getData().size(); i++) {
            String imagePath = photoLayout.getData().get(i);
            // Entries starting with "http" are images already on the server, loaded by
            // fillOldData, so only their file name is kept. For example ".../img/abc.png?w=80"
            // gives "abc.png": the query is cut first, then everything up to the last slash.
            if (imagePath.startsWith("http")) {
                //已上传的网络图片直接取文件名
                if (imagePath.lastIndexOf("?") == -1) {
                    uploadKeys.put(i, imagePath.substring(imagePath.lastIndexOf("/") + 1));
                } else {
                    String str = imagePath.substring(0, imagePath.lastIndexOf("?"));
                    uploadKeys.put(i, str.substring(str.lastIndexOf("/") + 1));
                }
                //判断全部图片的加载状态
                if (photoLayout.getData().size() == uploadKeys.size()) {
                    for (int j = 0; j < uploadKeys.size(); j++) {
                        uploadedFileNames.add(uploadKeys.get(j));
                        LogUtils.printLong("CustomerServiceActivity", j + " ---- " + uploadKeys.get(j));
                    }
                    submitApply();
                }
            } else {
                // The extension is taken from the last dot, so "/sdcard/a/pic.png" gives ".png"; a
                // path without a dot uses ".jpg".
                int index = imagePath.lastIndexOf(".");
                String postfix = ".jpg";
                if (index != -1) {
                    postfix = imagePath.substring(imagePath.lastIndexOf("."));
                }

                // The copy is named by the current time in milliseconds, the photo position and
                // the extension.
                File imageDir = new File(cacheDirPath + System.currentTimeMillis() + "_" + i + postfix);
                // The copy in the cache directory is what gets uploaded; the picked file itself is
                // only read.
                FileUtils.copyFile(imagePath, imageDir);
                // Each photo gets its own UploadManager, with the zone taken from NetConfig.
                Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone()).build();
                // An effectively final copy of i, so the callback records the name under the right
                // grid position.
                int finalI = i;
                UploadManager uploadManager = new UploadManager(config);
                // No key is given, so the stored name is read from the "key" field of the
                // response.
                uploadManager.put(imageDir, null, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            LogUtils.printLong("CustomerServiceActivity", "qiniu_Upload Success");
                            try {
                                String fileName = response.getString("key");
                                uploadKeys.put(finalI, fileName);
                                //判断全部图片的加载状态
                                if (photoLayout.getData().size() == uploadKeys.size()) {
                                    for (int j = 0; j < uploadKeys.size(); j++) {
                                        uploadedFileNames.add(uploadKeys.get(j));
                                        LogUtils.printLong("CustomerServiceActivity", j + " ---- " + uploadKeys.get(j));
                                    }
                                    submitApply();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                loadingDialog.dismiss();
                                ToastUtils.show("上传图片失败,请重试");
                                // Setting the flag makes the cancellation signal stop the other
                                // uploads still running in this round.
                                uploadCancelled = true;
                            }
                        } else {
                            LogUtils.printLong("CustomerServiceActivity", "qiniu_Upload Fail");
                            loadingDialog.dismiss();
                            ToastUtils.show("上传图片失败,请重试");
                            // Same as above: after a failure, the remaining uploads of this round
                            // are cancelled and nothing is submitted.
                            uploadCancelled = true;
                        }
                        LogUtils.printLong("CustomerServiceActivity", "qiniu ---- " + key + ",\r\n " + info + ",\r\n " + response);
                    }
                }, new UploadOptions(null, null, false,
                        null, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        // Read by the upload while it runs, so the back key or any failed photo
                        // stops it.
                        return uploadCancelled;
                    }
                }));
            }
        }
    }

    /**
     * A service with is_hiddened 1 hides the cargo row and forces state 2. Otherwise the last
     * picked state returns (in edit mode the stored request's at first), which is 0 if none was
     * picked, so the confirm check asks for one.
     */
    private void showServiceDialog() {
        BottomListDialog<CustomerServiceRuleData.AfterSaleServerOption> serviceListDialog = new BottomListDialog<>(this, "申请服务", afterSaleServers);
        serviceListDialog.setItemSelectListener(new BottomListDialog.ItemSelectListener<CustomerServiceRuleData.AfterSaleServerOption>() {

            @Override
            public void onItemSelected(final int itemPosition, final CustomerServiceRuleData.AfterSaleServerOption data) {
                serviceTypeValue.setText(TextUtils.isEmpty(data.refund_reason) ? "请选择" : data.refund_reason);
                // The option's id becomes refundType, which the confirm checks compare against 0
                // (nothing picked) and 2 (no cargo state needed).
                refundType = data.id;
                if (data.is_hiddened == 1) {
                    statusLayout.setVisibility(View.GONE);
                    cargoState = 2;
                } else {
                    statusLayout.setVisibility(View.VISIBLE);
                    cargoState = lastCargoState;
                }

            }
        });
        serviceListDialog.show();
    }

    private void showCargoStateDialog() {
        BottomListDialog<CustomerServiceRuleData.CargoStateOption> cargoStateDialog = new BottomListDialog<>(this, "货物状态", cargoStates);
        cargoStateDialog.setItemSelectListener(new BottomListDialog.ItemSelectListener<CustomerServiceRuleData.CargoStateOption>() {

            @Override
            public void onItemSelected(final int itemPosition, final CustomerServiceRuleData.CargoStateOption data) {
                cargoStateText.setText(TextUtils.isEmpty(data.cargo_state) ? "请选择" : data.cargo_state);
                cargoState = data.id;
                // Also remembered, so a later service switch that shows the cargo row restores
                // this pick.
                lastCargoState = data.id;

            }
        });
        cargoStateDialog.show();
    }

    private void showRefundReasonDialog() {

        BottomListDialog<CustomerServiceRuleData.RefundReasonOption> refundReasonDialog = new BottomListDialog<>(this, "退款原因", refundReasons);
        refundReasonDialog.setItemSelectListener(new BottomListDialog.ItemSelectListener<CustomerServiceRuleData.RefundReasonOption>() {

            @Override
            public void onItemSelected(final int itemPosition, final CustomerServiceRuleData.RefundReasonOption data) {
                refundReasonText.setText(TextUtils.isEmpty(data.refund_reason) ? "请选择" : data.refund_reason);
                // Any non-zero id satisfies the reason check at confirm.
                refundReasonId = data.id;

            }
        });
        refundReasonDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or an empty result leaves the current photos unchanged.
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        }
        // Code 1 comes from the picker opened in choosePhoto, and code 2 from the preview opened
        // in onClickNinePhotoItem; both replace the whole list and refresh the count.
        if (requestCode == 1) {
            photoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
            picTitle.setText(uploadImageHint + " (" + (photoLayout.getData() != null ? photoLayout.getData().size() : 0) + " / " + maxImageCount + ")");

        } else if (requestCode == 2) {
            photoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            picTitle.setText(uploadImageHint + " (" + (photoLayout.getData() != null ? photoLayout.getData().size() : 0) + " / " + maxImageCount + ")");

        }
    }

    @Override
    public void onBackPressed() {
        // Closes with the slide animation instead of the default transition.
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

        // Only user typing, while the field has focus, is trimmed. With a maximum of 200 and 205
        // characters pasted, the first 200 are kept, the cursor moves to the end and a toast names
        // the limit. The setText call fires this method again, but the length then equals the
        // maximum, so it does not repeat.
        if (remarksEdit.isFocused() && remarksEdit.length() > maxRemarkLength) {
            String oldStr = remarksEdit.getText().toString().substring(0, maxRemarkLength);
            remarksEdit.setText(oldStr);
            remarksEdit.setSelection(maxRemarkLength);
            ToastUtils.show(getResources().getString(R.string.issue_demand_special_demand_inputing_tips1) + maxRemarkLength + getResources().getString(R.string.issue_demand_special_demand_inputing_tips2));

        }
    }

    DialogInterface.OnKeyListener dialogKeyListener = new DialogInterface.OnKeyListener() {

        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // Only the first back key event cancels the uploads; repeats caused by holding the key
            // are ignored.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                uploadCancelled = true;

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Returning false leaves the back key to the dialog's own handling, while every
                // other key is consumed by returning true.
                return false;
            }
            return true;
        }
    };

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int i, ArrayList<String> arrayList) {
        choosePhoto();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList) {
        // Removes the photo from the grid, then rebuilds the title so the count matches.
        photoLayout.removeItem(i);
        picTitle.setText(uploadImageHint + " (" + (photoLayout.getData() == null ? 0 : photoLayout.getData().size()) + " / " + maxImageCount + ")");
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int i, String s, ArrayList<String> arrayList) {
        // Opens the preview at the tapped photo, passing the current list as both the full and the
        // selected set; the result returns with code 2.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, photoLayout.getMaxItemCount(), arrayList, arrayList, i, false), 2);
    }

    /**
     * The code 1 here matches the code passed to requestPermissions below and the code checked in
     * onPermissionsDenied.
     */
    @PermissionRequest(value = 1)
    private void choosePhoto() {

        String[] perms={"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        if(PermissionUtils.hasPermissions(this,perms)){
            Intent photoPickerIntent = BGAPhotoPickerActivityNew.newIntent(this,
                    new File(Environment.getExternalStorageDirectory() + File.separator + "LansaRex" + File.separator + "mine" + File.separator + "photo"),
                    photoLayout.getMaxItemCount(),
                    photoLayout.getData(),
                    false);
            startActivityForResult(photoPickerIntent, 1);
        }else{
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能",
                    1, perms);

        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to PermissionUtils with this activity as the callback, which leads
        // to onPermissionsGranted or onPermissionsDenied.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Nothing is done here after a grant.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only code 1, the photo permission request, gets a denial toast.
        if (requestCode == 1) {
            Toast.makeText(this,"您拒绝了「图片选择」所需要的相关权限!",Toast.LENGTH_SHORT).show();
        }
    }
}
