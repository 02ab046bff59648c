/*
 * Lets a seller refuse an after-sale request: it loads the refusal rules, takes a reason, an
 * optional remark and optional proof photos, then posts the refusal. The rule request fills the
 * reason list, the remark limit, the photo limit and the hints, and the confirm button only
 * appears after it succeeds. On confirm, the refusal is sent straight away if there are no photos.
 * Otherwise an upload token is fetched and each photo is turned into a storage key: URLs by their
 * last path segment, local files by upload. The keys are gathered in photo order in a
 * position-keyed map, and the refusal is posted once every position has a key. A shared cancel
 * flag, set by an upload failure or by Back on the loading dialog, tells uploads still in flight
 * to stop.
 */
package com.norvarel.lansarex.ui.activity.transaction;

import android.Manifest;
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
import com.norvarel.lansarex.net.bean.issue.UploadImgTokenData;
import com.norvarel.lansarex.net.bean.transaction.SellerRefuseApplyRuleData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.bottomDialog.BottomListDialog;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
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
 * 拒绝退款
 */
public class SellerRefuseApplyActivity extends BaseActivity implements TextWatcher, View.OnClickListener, PermissionUtils.PermissionCallback, BGASortableNinePhotoLayout.Delegate {

    /**
     * Comes from the rule response but is not sent with the refusal.
     */
    private int ruleId;  //规则ID
    /**
     * Holds 0 until a reason is picked, and confirm refuses to submit while it is 0.
     */
    private int rejectReasonId;  //拒绝原因ID
    private String afterSaleNumber;  //售后申请单号
    /**
     * Holds 0 until the rule data arrives, after which afterTextChanged cuts remarks to this
     * length.
     */
    private int maxIntroLength;  //最大描述长度
    /**
     * Prefix of the photo counter title, falling back to "上传凭证" when the rules give no hint.
     */
    private String uploadImageHint;  //"上传凭证"
    private int maxImageCount;  //最多上传图片数量
    private String cacheDirPath; //缓存路径
    /**
     * Read by the UpCancellationSignal of every upload; confirm resets it to false before each new
     * upload round.
     */
    private boolean cancelUpload; //是否取消上传
    /**
     * Maps a photo position to its storage key, so keys can be read back in display order however
     * uploads finish.
     */
    private SparseArray uploadedKeyMap;  //上传成功的图片key
    /**
     * Shown during uploads; its key listener turns Back into cancelling the uploads.
     */
    private Dialog loadingDialog; // loading对话框

    //界面组件
    private ImageView backView;
    private TextView titleView, reasonView, picTitleView, confirmView;
    private RelativeLayout reasonLayout;
    private EditText remarksEdit;
    private BGASortableNinePhotoLayout photoLayout;
    private MultipleStatusView statusView;

    private HashMap<Integer, String> indexToName;
    private ArrayList<Integer> indexes;
    //上传图片集合
    private ArrayList<String> uploadedImageKeys, imageFiles;
    //拒绝原因数据
    private ArrayList<SellerRefuseApplyRuleData.RejectReasonOption> rejectReasons;

    /**
     * @param context       上下文
     * @param saleNumber 售后申请单号
     */
    public static void start(Context context, String saleNumber) {

        // The after-sale number is the only extra, read back in onCreate.
        Intent intent = new Intent(context, SellerRefuseApplyActivity.class);
        intent.putExtra(ExtraKeys.saleNumber, saleNumber);
        // The slide transition can only be set on an Activity, so other contexts just start it
        // plainly.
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
        setContentView(R.layout.activity_refuse_apply);
        setThemeSyncEnabled(true);

        // Sent as after_sale_number with the refusal.
        afterSaleNumber = getIntent().getStringExtra(ExtraKeys.saleNumber);

        // Views must be bound before initData, which shows the loading state and starts the rule
        // request.
        findViews();
        initData();
        setListeners();
    }

    //绑定组件
    private void findViews() {
        backView = (ImageView) findViewTyped(R.id.refuse_apply_iv_back);
        titleView = (TextView) findViewTyped(R.id.refuse_apply_tv_title3);
        reasonView = (TextView) findViewTyped(R.id.refuse_apply_tv_reason);
        remarksEdit = (EditText) findViewTyped(R.id.refuse_apply_et_remarks);
        picTitleView = (TextView) findViewTyped(R.id.refuse_apply_tv_pic_title);
        photoLayout = (BGASortableNinePhotoLayout) findViewTyped(R.id.refuse_apply_photolayout);
        confirmView = (TextView) findViewTyped(R.id.refuse_apply_tv_confirm);
        reasonLayout = (RelativeLayout) findViewTyped(R.id.refuse_apply_rl_reason);
        statusView = (MultipleStatusView) findViewTyped(R.id.refuse_apply_status_view);

        // Hidden so the seller cannot submit before the rules, the reasons and the limits have
        // loaded.
        confirmView.setVisibility(View.GONE);
    }

    //一些初始化
    private void initData() {

        // Created once and reused for every upload round.
        loadingDialog = DialogHelper.createLoadingDialog(this, "正在上传图片中...");
        loadingDialog.setOnKeyListener(onKeyListener);

        uploadedKeyMap = new SparseArray();
        uploadedImageKeys = new ArrayList<>();
        // Local photos are copied here before upload; the separator lets file names be appended
        // directly.
        cacheDirPath = getCacheDir().getAbsolutePath() + File.separator;

        rejectReasons = new ArrayList<>();
        indexToName = new HashMap<>();
        indexes = new ArrayList<>();
        imageFiles = new ArrayList<>();

        // Loading view stays until the rule request reports success or error.
        statusView.showLoading();
        loadRejectRules();
    }

    /**
     * 加载规则数据
     */
    private void loadRejectRules() {
        // Anonymous TypeToken subclass keeps the generic type so the callback can parse the
        // response into BaseResponseBean of the rule data.
        Type responseType = new TypeToken<BaseResponseBean<SellerRefuseApplyRuleData>>() {
        }.getType();

        // Takes no query parameters; onSuccess hands the parsed object to handleSuccess with a
        // cast.
        HttpRequests.getWithParams((Context) SellerRefuseApplyActivity.this, UrlConstants.rejectRefundRule, (Map) null, new ExceptionCallback(responseType) {

            @Override
            public void onSuccess(Object o, Call call, Response rawResponse) {
                handleSuccess((BaseResponseBean) o, call, rawResponse);
            }

            public void handleSuccess(BaseResponseBean<SellerRefuseApplyRuleData> response, Call call, Response rawResponse) {

                SellerRefuseApplyRuleData data = response.data;

                // A response without data counts as an error and leaves the confirm button hidden.
                if (data != null) {
                    rejectReasons.clear();
                    // Replaced, not appended, so a retry does not duplicate reasons in the picker.
                    rejectReasons.addAll(data.reject_reason_list);

                    // Applied before the content is shown, so the hints, limits and photo grid are
                    // ready when they appear.
                    applyRuleData(data);
                    statusView.showContent();
                    confirmView.setVisibility(View.VISIBLE);
                } else {
                    statusView.showError();
                }
            }

            @Override
            public void onDataOrNetError(ApiException apiException) {
                //判断网络
                if (!NetworkStateUtils.isNetworkAvailable(SellerRefuseApplyActivity.this)) {
                    // Without a network the no-network view and a toast are shown; any other
                    // failure shows the generic error view.
                    statusView.showNoNetwork();
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    statusView.showError();
                }
            }
        });
    }

    /**
     * 应用规则数据
     *
     * @param data 规则数据
     */
    private void applyRuleData(SellerRefuseApplyRuleData data) {
        ruleId = data.rule_id;
        maxIntroLength = data.max_reject_introduction_length;
        // Uses the server text as the remark hint when present, else the built-in 200-character
        // hint.
        remarksEdit.setHint(TextUtils.isEmpty(data.reject_introduction) ? "请输入退款说明(最多200字)" : data.reject_introduction);
        uploadImageHint = TextUtils.isEmpty(data.upload_image_hint) ? "上传凭证" : data.upload_image_hint;
        maxImageCount = data.upload_image_count;
        // Starts the counter at zero, e.g. hint "上传凭证" and limit 9 give "上传凭证 (0 / 9)".
        picTitleView.setText(uploadImageHint + " (0 / " + maxImageCount + ")");
        // Turns on the plus tile and drag sorting, makes this activity the grid delegate and caps
        // it at the rule's image count.
        photoLayout.setIsPlusSwitchOpened(true);
        photoLayout.setIsSortable(true);
        photoLayout.setDelegate(this);
        photoLayout.setMaxItemCount(maxImageCount);
        photoLayout.init(this);
    }

    public void setListeners() {

        // Retry shows loading again and repeats the rule request, which clears and refills the
        // reason list.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusView.showLoading();
                loadRejectRules();
            }
        });


        backView.setOnClickListener(this);
        reasonLayout.setOnClickListener(this);
        confirmView.setOnClickListener(this);
        // This activity is the TextWatcher; only afterTextChanged does any work.
        remarksEdit.addTextChangedListener(this);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.refuse_apply_iv_back:   //返回
                onBackPressed();
                break;

            case R.id.refuse_apply_rl_reason:   //拒绝原因
                showReasonPicker();
                break;

            case R.id.refuse_apply_tv_confirm:   //提交
                // A rapid repeated tap on confirm is dropped, so one press does not start two
                // submissions.
                if (RepeatGuard.isRapidRepeat(R.id.refuse_apply_tv_confirm)) return;

                if (rejectReasonId == 0) {
                    ToastUtils.show("请选择您的拒绝原因");
                } else {
                    // With no photos there is nothing to upload, so the refusal is posted at once
                    // with no image keys.
                    if (photoLayout.getData() == null || photoLayout.getData().size() == 0) {
                        submitRefuse();
                        return;
                    }
                    // Clears a cancel left by an earlier failed or cancelled round, else new
                    // uploads would stop at once.
                    cancelUpload = false;
                    requestUploadToken();
                }
                break;
        }
    }

    /**
     * 请求上传凭证
     */
    private void requestUploadToken() {
        //获取Token
        Type responseType = new TypeToken<BaseResponseBean<UploadImgTokenData>>() {
        }.getType();

        // DialogCallback gets this activity and a progress message; the token response is parsed
        // as UploadImgTokenData.
        HttpRequests.getWithParams((Context) SellerRefuseApplyActivity.this, UrlConstants.qiniuTokenGet, (Map) null, new DialogCallback(SellerRefuseApplyActivity.this, responseType, "获取上传凭证中...") {
            @Override
            public void onSuccess(Object o, Call call, Response rawResponse) {
                handleSuccess((BaseResponseBean) o, call, rawResponse);
            }

            // When the token response has no data, no upload starts and the screen stays as it
            // was.
            public void handleSuccess(BaseResponseBean<UploadImgTokenData> response, Call call, Response rawResponse) {
                //开始上传图片
                if (response.data != null) {
                    String token = response.data.token;

                    uploadImages(token);
                }

            }

            @Override
            public void onDataOrNetError(ApiException apiException) {

                // Logs the failure, then toasts either the network tip or the generic
                // request-failure tip.
                LogUtils.printLong("CustomerServiceActivity", apiException.getLocalizedMessage());
                //判断网络
                if (!NetworkStateUtils.isNetworkAvailable(SellerRefuseApplyActivity.this)) {
                    //显示网络异常提示
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("CustomerServiceActivity", "请求失败" + apiException);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * 上传凭证图片
     *
     * @param token 上传凭证
     */
    private void uploadImages(String token) {

        // Shown before the loop; submitRefuse dismisses it, and so do an upload failure and Back.
        loadingDialog.show();

        // Both collections are emptied so keys from an earlier round cannot mix with this one.
        uploadedImageKeys.clear();
        uploadedKeyMap.clear();

        // Each position either gets its key at once (URL) or starts an async upload that puts the
        // key later.
        for (int index = 0; index < photoLayout.getData().size(); index++) {
            //要上传的图片文件
            String path = photoLayout.getData().get(index);

            // A photo that is already a URL is not uploaded again; its last path segment serves as
            // the key.
            if (path.startsWith("http")) //如果是网络图片，直接取key
            {
                if (path.lastIndexOf("?") == -1) {
                    String fileName = path.substring(path.lastIndexOf("/") + 1);
                    uploadedKeyMap.put(index, fileName);
                } else {
                    path = path.substring(0, path.lastIndexOf("?"));
                    String filename = path.substring(path.lastIndexOf("/") + 1);
                    uploadedKeyMap.put(index, filename);
                }


                // If every photo so far was a URL, the last one completes the map here and the
                // refusal is sent without any upload.
                if (photoLayout.getData().size() == uploadedKeyMap.size()) { //所有图片都已经上传完毕
                    // Keys run from 0 to count-1 once the map is full, so get(i) reads them in
                    // display order, e.g. map {0:"b.jpg",1:"k1",2:"k2"} gives the list b.jpg, k1,
                    // k2.
                    for (int i = 0; i < uploadedKeyMap.size(); i++) {
                        uploadedImageKeys.add((String) uploadedKeyMap.get(i));
                        LogUtils.printLong("CustomerServiceActivity", i + " ---- " + uploadedKeyMap.get(i));
                    }
                    submitRefuse();
                }
            } else {
                // Keeps the source extension, e.g. "/x/y/pic.png" gives ".png".
                String photoExtensionName = ".jpg";  //默认后缀jpg

                if (path.lastIndexOf(".") != -1)
                    photoExtensionName = path.substring(path.lastIndexOf("."));

                // The copy is named by the current time in milliseconds, the photo position and the
                // source extension, e.g. "pic.png" becomes "<millis>_<position>.png" in the cache
                // directory. A path without a dot gets ".jpg".
                final File imageFile = new File(cacheDirPath + System.currentTimeMillis() + "_" + index + photoExtensionName);

                //拷贝图片文件
                FileUtils.copyFile(path, imageFile);

                //上传配置
                Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone()).build();

                //将图片文件标记作为匿名内部类的参数
                final int itemIndex = index;

                // Each local photo gets its own UploadManager, configured with the zone from
                // NetConfig.
                UploadManager uploadManager = new UploadManager(config);

                // Passes a null key so the storage service assigns one, which is read back from
                // the response's "key" field.
                uploadManager.put(imageFile, null, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject response) {

                                // On success the assigned key is stored under this photo's
                                // position, not in completion order.
                                if (info.isOK()) {

                                    LogUtils.printLong("CustomerServiceActivity", "qiniu_Upload Success");

                                    try {
                                        String imageKey = response.getString("key");
                                        uploadedKeyMap.put(itemIndex, imageKey);

                                        // Only the upload that fills the last empty position
                                        // reaches this branch, so the refusal is posted once per
                                        // round.
                                        if (photoLayout.getData().size() == uploadedKeyMap.size()) //所有图片都已经上传完毕
                                        {
                                            for (int i = 0; i < uploadedKeyMap.size(); i++) {
                                                uploadedImageKeys.add((String) uploadedKeyMap.get(i));
                                                LogUtils.printLong("CustomerServiceActivity", i + " ---- " + uploadedKeyMap.get(i));
                                            }
                                            submitRefuse();
                                        }
                                    } catch (JSONException e) {
                                        // A response without "key" ends the round: the dialog
                                        // closes, a retry toast shows and the flag cancels other
                                        // uploads.
                                        e.printStackTrace();
                                        loadingDialog.dismiss();
                                        ToastUtils.show("上传图片失败,请重试");
                                        cancelUpload = true;
                                    }
                                } else {
                                    LogUtils.printLong("CustomerServiceActivity", "qiniu_Upload Fail");
                                    loadingDialog.dismiss();
                                    ToastUtils.show("上传图片失败,请重试");
                                    // Setting the flag makes the cancellation signal of every
                                    // other in-flight upload report true.
                                    cancelUpload = true;
                                }
                                // Logged for every completion, success or failure.
                                LogUtils.printLong("CustomerServiceActivity", "qiniu ---- " + key + ",\r\n " + info + ",\r\n " + response);
                            }
                        }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                            // Polled by the upload SDK; it reads the shared flag, so one failure
                            // or a Back press stops all uploads of the round.
                            @Override
                            public boolean isCancelled() {
                                return cancelUpload;
                            }
                        })
                );
            }
        }
    }

    /**
     * 提交拒绝申请
     */
    private void submitRefuse() {
        // Also reached directly when there are no photos, when the loading dialog was never shown,
        // hence the isShowing check.
        if (loadingDialog != null && loadingDialog.isShowing()) loadingDialog.dismiss();

        Type responseType = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        HttpParams params = new HttpParams();

        params.put("after_sale_number", afterSaleNumber);
        // The id of the reason chosen in the picker; confirm has already made sure it is not 0.
        params.put("reject_reason", rejectReasonId);
        params.put("reject_introduction", remarksEdit.getText().toString());
        // Image keys are sent only when photos exist, in the order uploadImages built.
        if (photoLayout.getData() != null && photoLayout.getData().size() != 0)
            params.putUrlParams("image_file", uploadedImageKeys);

        // Posted with a progress message; on success a toast shows and the screen closes through
        // onBackPressed.
        HttpRequests.postWithHttpParams(SellerRefuseApplyActivity.this, UrlConstants.rejectAfterSale, params, new DialogCallback(SellerRefuseApplyActivity.this, responseType, "正在拒绝申请中...") {

            @Override
            public void onSuccess(Object o, Call call, Response rawResponse) {
                handleSuccess((BaseResponseBean) o, call, rawResponse);
            }

            public void handleSuccess(BaseResponseBean<Object> response, Call call, Response rawResponse) {

                LogUtils.printLong("CustomerServiceActivity", new Gson().toJson(response));

                ToastUtils.show("拒绝卖家申请成功");
                onBackPressed();
            }

            @Override
            public void onDataOrNetError(ApiException apiException) {
                LogUtils.printLong("CustomerServiceActivity", apiException.getLocalizedMessage());
                // Shows the server's error message from the ApiException.
                ToastUtils.show(apiException.getError().getMessage());
            }
        });
    }

    /**
     * 显示拒绝原因对话框
     */
    private void showReasonPicker() {

        // Built each time from the current reason list, which is empty until the rules load.
        BottomListDialog<SellerRefuseApplyRuleData.RejectReasonOption> dialog = new BottomListDialog<SellerRefuseApplyRuleData.RejectReasonOption>(SellerRefuseApplyActivity.this, "退款原因", rejectReasons);
        dialog.setItemSelectListener(new BottomListDialog.ItemSelectListener<SellerRefuseApplyRuleData.RejectReasonOption>() {
            @Override
            public void onItemSelected(int index, SellerRefuseApplyRuleData.RejectReasonOption data) {
                // Shows "请选择" if the chosen option has an empty reason text, but its id is still
                // taken.
                reasonView.setText(TextUtils.isEmpty(data.reject_reason) ? "请选择" : data.reject_reason);
                rejectReasonId = data.id;
            }
        });
        dialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or preview returns nothing, so the current photos stay.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }
        // Code 1 is the photo picker and code 2 the preview; each replaces the grid data and
        // refreshes the counter.
        if (requestCode == 1) {
            photoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
            picTitleView.setText(uploadImageHint + " (" + (photoLayout.getData() == null ? 0 : photoLayout.getData().size()) + " / " + maxImageCount + ")");
        } else if (requestCode == 2) {
            // The preview may drop photos, so its returned list replaces the grid data.
            photoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            picTitleView.setText(uploadImageHint + " (" + (photoLayout.getData() == null ? 0 : photoLayout.getData().size()) + " / " + maxImageCount + ")");
        }
    }

    @Override
    public void onBackPressed() {
        finishActivityWithSlide(this);
    }

    //限制输入框输入字符数
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Only applies while the field has focus. Example: a limit of 200 and 230 pasted chars
        // keeps the first 200 and puts the cursor at the end. setText calls this again, but the
        // length then equals the limit, so it stops there.
        if (remarksEdit.isFocused() && remarksEdit.length() > maxIntroLength) {
            String inputString = remarksEdit.getText().toString();
            String tempString = inputString.substring(0, maxIntroLength);
            remarksEdit.setText(tempString);
            remarksEdit.setSelection(maxIntroLength);
            ToastUtils.show(getResources().getString(R.string.issue_demand_special_demand_inputing_tips1) +
                    maxIntroLength + getResources().getString(R.string.issue_demand_special_demand_inputing_tips2));
        }
    }


    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> photos) {
        // Goes through the permission check before the picker opens.
        choosePhoto();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> photos) {
        // Removes the photo, then recomputes the counter from the grid data, counting null as 0.
        photoLayout.removeItem(position);
        picTitleView.setText(uploadImageHint + " (" + (photoLayout.getData() == null ? 0 : photoLayout.getData().size()) + " / " + maxImageCount + ")");
    }

    /**
     * Opens the preview with request code 2, passing the current photos and the tapped position.
     */
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        //"预览图片"
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, photoLayout.getMaxItemCount(), models, models, position, false), 2);
    }

    @PermissionRequest(1)
    private void choosePhoto() {
        //申请相关权限
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        //检查权限
        if (PermissionUtils.hasPermissions(this, perms)) {
            // Camera output directory under external storage, passed to the picker for photos
            // taken in it.
            File takePhotoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "LansaRex" + File.separator + "mine" + File.separator + "photo");

            // Request code 1 matches onActivityResult; the current photos go along so the picker
            // starts with them selected.
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this, takePhotoDir, photoLayout.getMaxItemCount(), photoLayout.getData(), false), 1);
        } else {
            // Request code 1 ties this request to the @PermissionRequest(1) mark and to the denial
            // toast in onPermissionsDenied.
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // PermissionUtils receives the results and calls back onPermissionsGranted or
        // onPermissionsDenied on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * Only request code 1, the photo permission request, has a denial message.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        switch (requestCode) {

            case 1:
                Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
                break;

        }
    }

    /**
     * 取消上传
     */
    DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            // The first Back press on the loading dialog sets the cancel flag and closes the
            // dialog; uploads still in flight then see the flag.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                //点击了取消
                cancelUpload = true;
                if (loadingDialog != null && loadingDialog.isShowing())
                    loadingDialog.dismiss();
                // Returning false leaves this Back press to the dialog's own handling.
                return false;
            }
            // All other keys, and repeated Back presses, are consumed so they do not reach the
            // dialog.
            return true;
        }
    };
}
