/*
 * Shows a feedback form whose required fields, length limits, hints and photo count come from a
 * rule fetched from the server, then submits the text, the contact and any photos. On create the
 * rule is loaded by a GET on the feedback URL; on success applyRule stores the flags and limits
 * and sets up the photo grid, and on failure a retry layout is shown that reloads when tapped.
 * Submitting checks the required fields, fetches an upload token, copies and uploads each photo
 * with the Qiniu upload manager, and once the count of returned keys matches the grid's count,
 * posts the form to the same feedback URL. submitDialog stays up across these three asynchronous
 * steps, and each failure branch dismisses it.
 */
package com.norvarel.lansarex.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.bean.feedback.FeedbackRuleData;
import com.norvarel.lansarex.net.bean.feedback.IssueFeedbackResultData;
import com.norvarel.lansarex.net.bean.issue.GetUploadImgTokenResponseBean;
import com.norvarel.lansarex.net.bean.issue.UploadImgTokenData;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.api.LoginCacheCleaner;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.FileUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ToastUtils;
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
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈界面
 */
public class FeedbackActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
        View.OnTouchListener, PermissionUtils.PermissionCallback, BGASortableNinePhotoLayout.Delegate {

    /**
     * Used both as the log tag and as the tag passed to every HttpRequester call.
     */
    private static final String TAG = "FeedbackActivity";
    private TextView submitButton;            //提交按钮
    private ImageView backButton;
    private EditText contentEdit;              //主要内容编辑框
    private EditText phoneEdit;                //手机号编辑框
    private Dialog submitDialog;               //提交窗口
    private Dialog waitDialog;                 //等待窗口
    private LinearLayout failureLayout;
    private LinearLayout contentLayout;
    private ImageView failureIcon;
    private TextView failureTip;
    private TextView addPhotoTip;
    /**
     * Shared by every upload in one batch through its cancellation signal, and reset at the start
     * of each uploadImages; volatile so a write is seen across threads.
     */
    private volatile boolean uploadCancelled = false;
    private BGASortableNinePhotoLayout photoLayout; //图片
    /**
     * Keys returned by the upload service, in completion order; cleared at the start of each
     * submission.
     */
    private List<String> uploadedUrls;
    private Gson gson;
    /**
     * Ends with the separator so that a file name can be appended directly.
     */
    private String cachePath;             //缓存路径
    /**
     * These flags and limits are set only by applyRule, so they keep false and 0 until a rule with
     * data has loaded.
     */
    private boolean contentRequired;      //是否必填
    private boolean contactRequired;      //是否必填
    private boolean imageRequired;        //是否必填
    private int contentMaxNum;            //输入最大规范
    private int contentMinNum;            //输入最少规范
    private int contactMaxNum;            //输入最大规范

    /**
     * 跳转
     *
     * @param context 上下文
     */
    public static void start(Context context) {
        // Only an Activity can apply the slide transition, so other contexts just start the
        // screen.
        Intent intent = new Intent(context, FeedbackActivity.class);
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
        // The layout has to be set before initViews looks up the views, and initViews has to run
        // before initData, because loading the rule uses waitDialog and the two layouts.
        setContentView(R.layout.activity_feedback);
        initViews();
        initData();
        // Listeners are attached last, once every view field has been assigned.
        setListeners();
    }

    private void initViews() {
        // Gson, the URL list and both dialogs are created here so they exist before the rule
        // request or any submit uses them.
        gson = new Gson();
        uploadedUrls = new ArrayList<>();
        submitDialog = DialogHelper.createTipDialog(this, "发布反馈中...");
        waitDialog = DialogHelper.createTipDialog(this, "请等待...");
        // Photos are copied here before upload, so the originals are never handed to the uploader.
        cachePath = getCacheDir().getAbsolutePath() + File.separator;
        backButton = (ImageView) findViewTyped(R.id.feedback_iv_back);
        failureLayout = (LinearLayout) findViewTyped(R.id.feedback_ll_failure_tip);
        contentLayout = (LinearLayout) findViewTyped(R.id.feedback_ll_content);
        failureIcon = (ImageView) findViewTyped(R.id.feedback_iv_failure_tip);
        addPhotoTip = (TextView) findViewTyped(R.id.feedback_tv_add_photo_tip);
        contentEdit = (EditText) findViewTyped(R.id.feedback_et_content);   //内容编辑框
        phoneEdit = (EditText) findViewTyped(R.id.feedback_et_phonenumber);   //号码编辑框
        submitButton = (TextView) findViewTyped(R.id.feedback_tv_submit);
        failureTip = (TextView) findViewTyped(R.id.feedback_tv_failure_tip);
        photoLayout = (BGASortableNinePhotoLayout) findViewTyped(R.id.feedback_photolayout);
    }

    /**
     * 首先判断请求是否成功,在根据结果显示相应的视图
     */
    private void initData() {
        // Only loads the rule; the form is filled in once the response arrives.
        loadFeedbackRule();
    }


    /**
     * 开始初始化等相关操作
     */
    private void setListeners() {
        // One handler serves every click, and afterTextChanged serves both edit boxes, telling
        // them apart by focus.
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        failureLayout.setOnClickListener(this);
        contentEdit.setOnTouchListener(this);
        contentEdit.addTextChangedListener(this);
        phoneEdit.addTextChangedListener(this);
    }


    /**
     * 获取信息
     */
    private void loadFeedbackRule() {
        // Both layouts are hidden so that only the wait dialog shows; each callback below
        // dismisses it, and all but the verify error then show exactly one layout.
        failureLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        waitDialog.show();
        HttpRequester<BaseResponseBean<FeedbackRuleData>> requester = new HttpRequester<>(this);
        Type mType = new TypeToken<BaseResponseBean<FeedbackRuleData>>() {
        }.getType();
        requester.getForType(UrlConstants.feedbackUrl, mType, TAG);
        requester.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void success(Object response) {
                // The cast matches the TypeToken given to getForType.
                BaseResponseBean<FeedbackRuleData> bean = (BaseResponseBean<FeedbackRuleData>) response;
                handleSuccess(bean);
            }


            @Override
            public void errorDueToVerify(Object response) {
                BaseResponseBean<FeedbackRuleData> bean = (BaseResponseBean<FeedbackRuleData>) response;
                handleVerifyError(bean);
            }


            @Override
            public void errorDueToOthers(Object response) {
                BaseResponseBean<FeedbackRuleData> bean = (BaseResponseBean<FeedbackRuleData>) response;
                handleOtherError(bean);
            }

            @Override
            public void errorDueToNull(String response) {
                // An empty response is treated like a failure: the retry layout is shown.
                contentLayout.setVisibility(View.GONE);
                failureLayout.setVisibility(View.VISIBLE);
                LogUtils.printLong(TAG, response);
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
                waitDialog.dismiss();
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                waitDialog.dismiss();
                contentLayout.setVisibility(View.GONE);
                failureLayout.setVisibility(View.VISIBLE);
                // Tells an offline device apart from other request failures so the toast names the
                // right cause.
                if (!NetworkStateUtils.isNetworkAvailable(FeedbackActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong(TAG, "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }


            void handleSuccess(BaseResponseBean<FeedbackRuleData> responseBean) {
                // The form is shown even when data is null; applyRule then changes nothing, so the
                // limits stay 0 and the grid is not set up.
                contentLayout.setVisibility(View.VISIBLE);
                failureLayout.setVisibility(View.GONE);
                applyRule(responseBean.data);
                waitDialog.dismiss();
            }


            void handleVerifyError(BaseResponseBean<FeedbackRuleData> responseBean) {

                // Login state is cleared and the login screen opened; both layouts stay hidden.
                LoginCacheCleaner.clearLoginCache(FeedbackActivity.this);
                LoginStatusChecker.gotoLogin(FeedbackActivity.this, "");
                ToastUtils.show(responseBean.err_msg);
                waitDialog.dismiss();
            }


            void handleOtherError(BaseResponseBean<FeedbackRuleData> responseBean) {
                contentLayout.setVisibility(View.GONE);
                failureLayout.setVisibility(View.VISIBLE);
                ToastUtils.show(responseBean.err_msg);
                waitDialog.dismiss();
            }
        });
    }


    /**
     * 应用信息
     *
     * @param data 规则
     */
    private void applyRule(FeedbackRuleData data) {
        // A null rule leaves every field and view unchanged.
        if (data != null) {
            String contentHint = data.content_placeholder;
            contentMaxNum = data.content_max_num;
            contentMinNum = data.content_min;
            contentRequired = data.content_required;

            String hint = data.contact_placeholder;
            contactMaxNum = data.contact_max_num;
            contactRequired = data.contact_required;

            int max = data.image_max_num;
            String tip = data.image_placeholder;

            imageRequired = data.image_required;

            // Empty or null hints are replaced with "" so no placeholder text shows.
            phoneEdit.setHint(TextUtils.isEmpty(hint) ? "" : hint);
            contentEdit.setHint(TextUtils.isEmpty(contentHint) ? "" : contentHint);
            addPhotoTip.setText(TextUtils.isEmpty(tip) ? "" : tip);
            photoLayout.setIsPlusSwitchOpened(true);  //开启加号
            photoLayout.setIsSortable(true);  //图片的Item可拖动
            photoLayout.setDelegate(this);
            // The maximum from the rule is also handed to the picker and preview screens through
            // getMaxItemCount.
            photoLayout.setMaxItemCount(max);
            // Called after the switches, delegate and maximum are set, so the grid starts with
            // them.
            photoLayout.init(this);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or an empty result leaves the grid as it was.
        if (data == null || resultCode != RESULT_OK) {
            return;
        }

        // Code 1 comes from the picker opened in choosePhotos and code 2 from the preview opened
        // in onClickNinePhotoItem; either way the returned selection replaces the grid's data.
        if (requestCode == 1) {
            photoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
        } else if (requestCode == 2) {
            photoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
        }
    }

    @Override
    public void onClick(View v) {
        String contentStr;
        String mobileStr;
        switch (v.getId()) {
            case R.id.feedback_iv_back:    //返回按钮
                finishActivityWithSlide(this);
                break;
            case R.id.feedback_tv_submit:  //提交按钮
                // Trimmed, so input made only of spaces counts as empty.
                contentStr = contentEdit.getText().toString().trim();
                mobileStr = phoneEdit.getText().toString().trim();

                // Checks run in order content, images, contact, and the first one that fails shows
                // a toast and stops; for example, with all three required and only the contact
                // empty, the contact toast is shown and nothing is sent.
                if (TextUtils.isEmpty(contentStr) && contentRequired) {
                    ToastUtils.showResource(R.string.issue_extend_lack_content);
                    break;
                }
                if (photoLayout.getData().size() == 0 && imageRequired) {
                    ToastUtils.show("请选择图片");
                    break;
                }

                //表单填写错误
                if (TextUtils.isEmpty(mobileStr) && contactRequired) {
                    ToastUtils.showResource(R.string.identity_phone_tips);
                    break;
                }
                // The contact is sent even when empty and optional.
                HttpParams params = new HttpParams();
                params.put("content", contentStr);
                params.put("contact", mobileStr);
                submitDialog.show();
                // A token is fetched even with no photos; uploadImages then posts straight away.
                requestUploadToken(params);
                break;
            case R.id.feedback_ll_failure_tip:
                loadFeedbackRule();
                break;
            default:
                break;
        }
    }

    private void requestUploadToken(final HttpParams params) {
        HttpRequester<GetUploadImgTokenResponseBean> requester = new HttpRequester<>(this);
        requester.getForClass(UrlConstants.qiniuTokenGet, GetUploadImgTokenResponseBean.class, TAG);
        requester.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void success(Object response) {
                GetUploadImgTokenResponseBean bean = (GetUploadImgTokenResponseBean) response;
                handleSuccess(bean);
            }

            @Override
            public void errorDueToVerify(Object response) {
                GetUploadImgTokenResponseBean bean = (GetUploadImgTokenResponseBean) response;
                handleVerifyError(bean);
            }

            @Override
            public void errorDueToOthers(Object response) {
                GetUploadImgTokenResponseBean bean = (GetUploadImgTokenResponseBean) response;
                handleOtherError(bean);
            }

            @Override
            public void errorDueToNull(String response) {
                submitDialog.dismiss();
                LogUtils.printLong(TAG, response);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                submitDialog.dismiss();
                LogUtils.printLong(TAG, e.getMessage());
                ToastUtils.showResource(R.string.network_exception_tip);
            }

            void handleSuccess(GetUploadImgTokenResponseBean responseBean) {
                UploadImgTokenData data = responseBean.data;
                // A missing token payload closes the dialog without a message.
                if (data != null) {
                    String imgToken = data.token;
                    uploadImages(imgToken, params);
                } else {
                    submitDialog.dismiss();
                }
            }

            // Unlike the other two requests, a verify error here only closes the dialog and shows
            // the message; login state is kept.
            void handleVerifyError(GetUploadImgTokenResponseBean responseBean) {
                submitDialog.dismiss();
                ToastUtils.show(responseBean.err_msg);
            }

            void handleOtherError(GetUploadImgTokenResponseBean responseBean) {
                submitDialog.dismiss();
                ToastUtils.show(responseBean.err_msg);
            }
        });
    }

    /**
     * 上传图片
     *
     * @param imgToken 上传图片的token
     * @param params   提交参数
     */
    private void uploadImages(String imgToken, final HttpParams params) {
        // Reset before each batch, so keys and the cancel flag from an earlier attempt don't count
        // toward this one.
        uploadedUrls.clear();
        uploadCancelled = false;
        List<String> datas = photoLayout.getData();
        // 没有图片时直接提交
        if (datas.isEmpty()) {
            submitFeedback(params);
            return;
        }
        int index = 0;
        for (String photo : datas) {
            // The suffix keeps the dot; for "/a/b/pic.jpg" it is ".jpg", so the copy keeps its
            // file type.
            String suffix = photo.substring(photo.lastIndexOf("."));
            // Each photo is copied into the cache directory under a millisecond timestamp name
            // plus its position in the batch, and the copy is what gets uploaded.
            File file = new File(cachePath + System.currentTimeMillis() + "_" + (index++) + suffix);
            FileUtils.copyFile(photo, file);
            // A new Configuration and UploadManager are built for each photo, with the zone from
            // NetConfig.
            Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone()).build();
            UploadManager uploadManager = new UploadManager(config);

            // The key is passed as null; the key actually stored is read from the response below.
            uploadManager.put(file, null, imgToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    if (info.isOK()) {
                        LogUtils.printLong("qiniu", "Upload Success");
                        LogUtils.printLong("FeedbackActivity", response.toString());
                        try {
                            String fileurl = response.getString("key");
                            // Completions may arrive in any order, so the list follows completion
                            // order, not grid order.
                            uploadedUrls.add(fileurl);
                            LogUtils.printLong("FeedbackActivity", "http://images.example/" + fileurl);
                            // The post fires when the key count reaches the grid's size; with
                            // three photos, the third successful completion submits, whichever
                            // photo it is.
                            if (photoLayout.getData().size() == uploadedUrls.size()) {
                                // The keys go as one JSON array string, e.g. ["k1","k2"].
                                params.put("image_url", gson.toJson(uploadedUrls));
                                submitFeedback(params);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            submitDialog.dismiss();
                            ToastUtils.show("上传图片失败,请重试");
                        }
                    } else {
                        LogUtils.printLong("qiniu", "Upload Fail");
                        submitDialog.dismiss();
                        ToastUtils.show("上传图片失败,请重试");
                        // Setting the flag makes the cancellation signal of the uploads still
                        // running report cancelled.
                        uploadCancelled = true;
                    }
                    LogUtils.printLong("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                }
            }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {

                @Override
                public boolean isCancelled() {
                    return uploadCancelled;
                }
            }));
        }
    }


    /**
     * 提交反馈
     */
    private void submitFeedback(HttpParams params) {
        // submitDialog is already shown from the submit tap; the earlier token and upload steps
        // dismiss it on failure, and then never reach this call.
        HttpRequester<BaseResponseBean<IssueFeedbackResultData>> requester = new HttpRequester<>(this);
        Type type = new TypeToken<BaseResponseBean<IssueFeedbackResultData>>() {
        }.getType();
        // Same URL as the rule request, but posted with the form fields.
        requester.postForType(UrlConstants.feedbackUrl, params, type, TAG);
        requester.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void success(Object response) {
                BaseResponseBean<IssueFeedbackResultData> bean = (BaseResponseBean<IssueFeedbackResultData>) response;
                handleSuccess(bean);
            }

            @Override
            public void errorDueToVerify(Object response) {
                BaseResponseBean<IssueFeedbackResultData> bean = (BaseResponseBean<IssueFeedbackResultData>) response;
                handleVerifyError(bean);
            }

            @Override
            public void errorDueToOthers(Object response) {
                BaseResponseBean<IssueFeedbackResultData> bean = (BaseResponseBean<IssueFeedbackResultData>) response;
                handleOtherError(bean);
            }

            @Override
            public void errorDueToNull(String response) {
                LogUtils.printLong(TAG, response);
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
                submitDialog.dismiss();
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                submitDialog.dismiss();
                if (!NetworkStateUtils.isNetworkAvailable(FeedbackActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong(TAG, "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }


            // 显示成功
            void handleSuccess(BaseResponseBean<IssueFeedbackResultData> responseBean) {
                // The dialog closes first; on result true the screen finishes, on false it stays
                // so the user can resend, and with null data nothing is shown.
                submitDialog.dismiss();
                IssueFeedbackResultData data = responseBean.data;
                if (data != null) {
                    if (data.result) {
                        ToastUtils.show("意见反馈成功");
                        finishActivityWithSlide(FeedbackActivity.this);
                    } else {
                        ToastUtils.show("意见反馈失败");
                    }
                }
            }


            //认证错误
            void handleVerifyError(BaseResponseBean<IssueFeedbackResultData> responseBean) {
                // As with the rule request, a verify error clears login state and opens the login
                // screen.
                LoginCacheCleaner.clearLoginCache(FeedbackActivity.this);
                LoginStatusChecker.gotoLogin(FeedbackActivity.this, "");
                ToastUtils.show(responseBean.err_msg);
                submitDialog.dismiss();
            }


            //其他错误
            void handleOtherError(BaseResponseBean<IssueFeedbackResultData> responseBean) {
                ToastUtils.show(responseBean.err_msg);
                submitDialog.dismiss();
            }
        });
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs for both edit boxes; focus picks the one being typed in. For example, with
        // contentMaxNum 200, pasting to 205 characters cuts to the first 200, puts the cursor at
        // the end and shows the limit.
        if (contentEdit.isFocused() && contentEdit.length() > contentMaxNum) {
            String out = contentEdit.getText().toString().substring(0, contentMaxNum);
            // setText calls this watcher again, but the length then equals the limit, so the
            // branch is not taken a second time.
            contentEdit.setText(out);
            contentEdit.setSelection(contentMaxNum);
            ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1) + contentMaxNum + getResources().getString(R.string.issue_demand_title_inputing_tips2));
        }

        // The same cut for the contact box, using contactMaxNum.
        if (phoneEdit.isFocused() && phoneEdit.length() > contactMaxNum) {
            String out = phoneEdit.getText().toString().substring(0, contactMaxNum);
            phoneEdit.setText(out);
            phoneEdit.setSelection(contactMaxNum);
            ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1) + contactMaxNum + getResources().getString(R.string.issue_demand_title_inputing_tips2));
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (v.getId()) {
            case R.id.feedback_et_content:
                // Stops the parent from taking the gesture so the content box can scroll its own
                // text; released again on ACTION_UP.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;
            default:
                break;
        }
        // Returns false so the EditText still handles the touch itself.
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back finishes with the same slide transition as the back button.
        finishActivityWithSlide(this);
    }


    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // The plus item opens the picker after the permission check.
        choosePhotos();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Only removes the item from the grid; uploads read the grid when submitting.
        photoLayout.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The current list is passed as both the full and the selected set, starting at the tapped
        // position, and comes back with request code 2.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, photoLayout.getMaxItemCount(), models, models, position, false), 2);
    }

    /**
     * The annotation's code 1 matches the code passed to requestPermissions and checked in
     * onPermissionsDenied.
     */
    @PermissionRequest(1)
    private void choosePhotos() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};

        // Both storage and camera must be granted; photos taken with the camera go to
        // takePhotoDir.
        if (PermissionUtils.hasPermissions(this, perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "AppFiles" + File.separator + "mine" + File.separator + "photo");
            Intent photoPickerIntent = BGAPhotoPickerActivityNew.newIntent(this, takePhotoDir, photoLayout.getMaxItemCount(), photoLayout.getData(), false);
            startActivityForResult(photoPickerIntent, 1);
        } else {
            // Shows the rationale text and asks for both permissions with request code 1.
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionUtils, which reports back through the grant and deny
        // callbacks on this class.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only request code 1, the photo picker, shows a denial message.
        if (requestCode == 1) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }
}
