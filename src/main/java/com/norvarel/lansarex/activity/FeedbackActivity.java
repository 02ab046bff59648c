/*
 * Collects a feedback text, a contact string and optional photos, and sends them to the server. On
 * start it fetches a feedback config that sets hints, length limits, required flags and the photo
 * limit; the form stays hidden until that fetch succeeds, and a failed fetch shows a tappable
 * retry area. Submitting checks the required fields, fetches an upload token, copies each photo to
 * the cache directory and uploads it with the Qiniu SDK. It then posts the text, the contact and
 * the JSON list of returned image keys. One loading dialog covers the token request, the uploads
 * and the final post, while photo picking and preview report back through onActivityResult.
 */
package com.norvarel.lansarex.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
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
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.bean.feedback.FeedbackConfig;
import com.norvarel.lansarex.bean.feedback.FeedbackResult;
import com.norvarel.lansarex.bean.issue.UploadTokenData;
import com.norvarel.lansarex.bean.issue.UploadTokenResponse;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.util.AccountUtils;
import com.norvarel.lansarex.util.DialogUtils;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.NetworkUtils;
import com.norvarel.lansarex.util.FileUtils;
import com.norvarel.lansarex.util.ApiUrls;
import com.norvarel.lansarex.util.LoginUtils;
import com.norvarel.photopicker.activity.BGAPhotoPickerActivityNew;
import com.norvarel.photopicker.activity.BGAPhotoPickerPreviewActivity;
import com.norvarel.photopicker.permission.PermissionHelper;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.widget.BGASortableNinePhotoLayout;
import com.lzy.okgo.model.HttpParams;
import com.qiniu.android.common.Zone;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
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
 * Acts as its own listener for text changes, clicks, touches, permission results and the
 * nine-photo grid, so every callback below shares the fields set by initViews and applyConfig.
 */
public class FeedbackActivity extends BaseActivity implements TextWatcher, View.OnClickListener, View.OnTouchListener, PermissionHelper.PermissionCallback, BGASortableNinePhotoLayout.PhotoLayoutDelegate {

    private ImageView ivBack,failureIcon;
    private TextView addPhotoTip,submitButton,failureText;
    private EditText contentEdit,contactEdit;
    private LinearLayout contentLayout,failureLayout;
    private BGASortableNinePhotoLayout photoLayout;

    /**
     * submitDialog stays up from the submit tap until the final post or any failure dismisses it;
     * waitDialog covers only the config fetch.
     */
    private Dialog submitDialog,waitDialog;
    /**
     * Ends with a path separator, so upload copies can append a bare file name to it.
     */
    private String cacheDirPath;
    /**
     * Limits from the server config; they stay 0 until applyConfig runs, which is why the form is
     * kept hidden until then.
     */
    private int contentMaxNum,contactMaxNum,contentMinNum;
    private boolean contentRequired,contactRequired,imageRequired;
    /**
     * Keys returned by Qiniu for the current submission, filled as uploads complete; its size is
     * compared against the photo count to decide when to post.
     */
    private List<String> uploadedImageKeys;
    private Gson gson ;

    /**
     * Returned by the Qiniu cancellation signal of every upload in a batch, so one failed upload
     * makes the rest report cancelled. It is volatile so the write is seen by whichever thread
     * polls the signal.
     */
    private volatile boolean uploadCancelled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views and dialogs must exist before loadConfig shows waitDialog and before listeners are
        // attached, hence this call order.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        initViews();
        initData();
        bindListeners();
    }


    private void initViews(){
        gson= new Gson();
        uploadedImageKeys = new ArrayList<>();
        // Both dialogs are created once and reused for every request, so show and dismiss can be
        // called repeatedly without leaking windows.
        submitDialog = DialogUtils.createLoadingDialog(FeedbackActivity.this,"发布反馈中...");
        waitDialog =DialogUtils.createLoadingDialog(FeedbackActivity.this,"请等待...");
        cacheDirPath = getCacheDir().getAbsolutePath() + File.separator;

        ivBack= (ImageView) findView(R.id.feedback_iv_back);
        failureLayout= (LinearLayout) findView(R.id.feedback_ll_failure_tip);
        contentLayout= (LinearLayout) findView(R.id.feedback_ll_content);
        failureIcon= (ImageView) findView(R.id.feedback_iv_failure_tip);
        addPhotoTip= (TextView) findView(R.id.feedback_tv_add_photo_tip);
        contentEdit= (EditText) findView(R.id.feedback_et_content);
        contactEdit= (EditText) findView(R.id.feedback_et_phonenumber);
        submitButton= (TextView) findView(R.id.feedback_tv_submit);
        failureText= (TextView) findView(R.id.feedback_tv_failure_tip);
        photoLayout= (BGASortableNinePhotoLayout) findView(R.id.feedback_photolayout);
    }
    private void initData(){
        loadConfig();
    }
    private void bindListeners(){
        // The back icon, submit button and retry area all go through the same onClick switch,
        // keyed by view id.
        ivBack.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        failureLayout.setOnClickListener(this);
        contentEdit.setOnTouchListener(this);
        // Both fields share this watcher; afterTextChanged tells them apart by which one has
        // focus.
        contentEdit.addTextChangedListener(this);
        contactEdit.addTextChangedListener(this);

    }

    /**
     * Both layouts are hidden first so neither the old form nor the old error is seen while the
     * request is in flight.
     */
    private void loadConfig(){
        failureLayout.setVisibility(View.GONE);
        contentLayout.setVisibility(View.GONE);
        waitDialog.show();
        HttpRequest<BaseResponse<FeedbackConfig>> request = new HttpRequest<>(this);
        Type type = new TypeToken<BaseResponse<FeedbackConfig>>() {}.getType();
        request.requestForType(ApiUrls.FEEDBACK_URL, type,"FeedbackActivity");
        // Each required callback forwards to a named helper so the success, expiry and error
        // branches read in one place. Every branch ends by dismissing waitDialog.
        request.setCallback(new HttpRequest.HttpCallback<BaseResponse<FeedbackConfig>>() {
            @Override
            public void onErrorResponse(BaseResponse<FeedbackConfig> feedbackConfigBaseResponse) {
                onBusinessError(feedbackConfigBaseResponse);
            }

            @Override
            public void onLoginExpired(BaseResponse<FeedbackConfig> feedbackConfigBaseResponse) {
                onTokenExpired(feedbackConfigBaseResponse);
            }

            @Override
            public void onSuccessResponse(BaseResponse<FeedbackConfig> feedbackConfigBaseResponse) {
                onSuccess(feedbackConfigBaseResponse);
            }

            // The form is shown before the config is applied; applyConfig sets the hints and
            // limits on views that are already visible.
            public void onSuccess(BaseResponse<FeedbackConfig> feedbackConfigBaseResponse) {
                contentLayout.setVisibility(View.VISIBLE);
                failureLayout.setVisibility(View.GONE);
                applyConfig(feedbackConfigBaseResponse.data);
                waitDialog.dismiss();
            }

            // An expired login clears the stored account and opens the login screen; the form
            // stays hidden.
            public void onTokenExpired(BaseResponse<FeedbackConfig> feedbackConfigBaseResponse) {
                AccountUtils.clearUserInfo(FeedbackActivity.this);
                LoginUtils.toLogin(FeedbackActivity.this,"");
                ToastUtils.showText(feedbackConfigBaseResponse.err_msg);
                waitDialog.dismiss();
            }

            public void onBusinessError(BaseResponse<FeedbackConfig> feedbackConfigBaseResponse) {
                contentLayout.setVisibility(View.GONE);
                failureLayout.setVisibility(View.VISIBLE);
                ToastUtils.showText(feedbackConfigBaseResponse.err_msg);
                waitDialog.dismiss();
            }

            @Override
            public void onNetworkError(String errorMsg) {
                contentLayout.setVisibility(View.GONE);
                failureLayout.setVisibility(View.VISIBLE);
                LogUtil2.log("FeedbackActivity",errorMsg);
                ToastUtils.showTextRes(R.string.request_netword_failure_tips2);
                waitDialog.dismiss();
            }

            @Override
            public void onRequestError(Call call, Response response, Exception e) {
                waitDialog.dismiss();
                contentLayout.setVisibility(View.GONE);
                failureLayout.setVisibility(View.VISIBLE);
                if (!NetworkUtils.isNetworkAvailable(FeedbackActivity.this)) {
                    ToastUtils.showTextRes(R.string.network_exception_tip);
                } else {
                    LogUtil2.log("FeedbackActivity", "请求失败" + e);
                    ToastUtils.showTextRes(R.string.request_netword_failure_tips1);
                }
            }
        });

    }


    /**
     * A null config leaves every limit and flag at its default, meaning 0 and false, and leaves
     * the photo grid unbound.
     */
    private void applyConfig(FeedbackConfig feedbackConfig){
        if (feedbackConfig!=null){
            String contentHint =feedbackConfig.content_placeholder;
            contentMaxNum = feedbackConfig.content_max_num;
            contentMinNum = feedbackConfig.content_min_num;
            contentRequired =feedbackConfig.content_required;

            String contactHint =feedbackConfig.contact_placeholder;
            contactMaxNum=feedbackConfig.contact_max_num;
            contactRequired =feedbackConfig.contact_required;

            int imageMaxNum=feedbackConfig.image_max_num;
            String imageTip =feedbackConfig.image_placeholder;
            imageRequired=feedbackConfig.image_required;

            // Empty or null server strings become an empty hint instead of the literal text
            // "null".
            contactEdit.setHint(TextUtils.isEmpty(contactHint)?"":contactHint);
            contentEdit.setHint(TextUtils.isEmpty(contentHint)?"":contentHint);
            addPhotoTip.setText(TextUtils.isEmpty(imageTip)?"":imageTip);

            // The plus tile, drag sorting and the delegate callbacks are only switched on once the
            // server's photo limit is known.
            photoLayout.setIsPlusSwitchOpened(true);
            photoLayout.setIsSortable(true);
            photoLayout.setDelegate(this);
            photoLayout.setMaxItemCount(imageMaxNum);
            photoLayout.bindActivity(this);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 comes from the photo picker and 2 from the preview screen; both return
        // the full selection, which replaces the grid's data rather than adding to it.
        if (data != null&&resultCode==Activity.RESULT_OK) {
            if (requestCode==1){
                photoLayout.setData(BGAPhotoPickerActivityNew.getSelectedPhotos(data));
            }else if (requestCode==2){
                photoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedPhotos(data));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.feedback_iv_back:
                finishActivity(FeedbackActivity.this);
                break;
            case R.id.feedback_tv_submit:
                // Trimmed, so input of only spaces counts as empty for the required checks and is
                // sent without its outer whitespace.
                String contentTxt =contentEdit.getText().toString().trim();
                String contactTxt=contactEdit.getText().toString().trim();
                if (TextUtils.isEmpty(contentTxt)&&contentRequired){
                    ToastUtils.showTextRes(R.string.issue_extend_lack_content);
                    return;
                }
                // Unlike the text checks, a missing required photo returns without any toast.
                if (photoLayout.getData().size()==0&&imageRequired){
                    return;
                }
                if (TextUtils.isEmpty(contactTxt)&&contactRequired){
                    ToastUtils.showTextRes(R.string.identity_phone_tips);
                    return;
                }

                HttpParams params = new HttpParams();
                params.put("content",contentTxt);
                params.put("contact",contactTxt);
                // The dialog is shown here and stays up through the token fetch, the uploads and
                // the final post.
                submitDialog.show();
                submitFeedback(params);
                break;
            case R.id.feedback_ll_failure_tip:
                // Tapping the failure area simply repeats the config fetch.
                loadConfig();
                break;
        }
    }

    /**
     * Fetches a Qiniu upload token first, even when no photos are selected, because uploadImages
     * is only reached from this token's success path.
     */
    private void submitFeedback(final HttpParams params){
        HttpRequest<UploadTokenResponse> request = new HttpRequest<> (this);
        request.requestForClass(ApiUrls.UPLOAD_TOKEN_URL,UploadTokenResponse.class,"FeedbackActivity");
        request.setCallback(new HttpRequest.HttpCallback<UploadTokenResponse>() {
            @Override
            public void onErrorResponse(UploadTokenResponse response) {
                onBusinessError(response);
            }

            @Override
            public void onLoginExpired(UploadTokenResponse response) {
                onTokenExpired(response);
            }

            @Override
            public void onSuccessResponse(UploadTokenResponse response) {
                onSuccess(response);
            }

            public void onSuccess(UploadTokenResponse uploadTokenResponse) {
                UploadTokenData tokenData = uploadTokenResponse.data;
                // Without token data nothing is submitted and the dialog is closed with no
                // message.
                if (tokenData != null) {
                    String token = tokenData.token;
                    uploadImages(token,params);
                }else {
                    submitDialog.dismiss();
                }
            }

            // Unlike the config and post requests, an expired login here only shows the message;
            // the stored account is kept.
            public void onTokenExpired(UploadTokenResponse uploadTokenResponse) {
                submitDialog.dismiss();
                ToastUtils.showText(uploadTokenResponse.err_msg);
            }

            public void onBusinessError(UploadTokenResponse uploadTokenResponse) {
                submitDialog.dismiss();
                ToastUtils.showText(uploadTokenResponse.err_msg);
            }

            @Override
            public void onNetworkError(String errorMsg) {
                submitDialog.dismiss();
                LogUtil2.log("FeedbackActivity",errorMsg);
            }

            @Override
            public void onRequestError(Call call, Response response, Exception e) {
                submitDialog.dismiss();
                LogUtil2.log("FeedbackActivity",e.getMessage());
            }
        });
    }

    /**
     * Clearing the keys and resetting the flag lets a second submit after a failed one start from
     * an empty, uncancelled batch.
     */
    private void uploadImages(String token,final HttpParams params){
        uploadedImageKeys.clear();
        uploadCancelled = false;
        // 没有图片时直接提交反馈
        if (photoLayout.getData().isEmpty()) {
            // With no photos, the params go out without an image_url entry.
            postFeedback(params);
            return;
        }
        int index = 0;
        // Every photo is uploaded at once; the loop does not wait for one upload to finish before
        // starting the next.
        for (String path:photoLayout.getData()){
            // The cache copy is named by the current milliseconds, its position in the list and the
            // original extension. For example, the first photo /x/a.jpg at time 123 becomes
            // <cache>/123_0.jpg.
            File file = new File(cacheDirPath + System.currentTimeMillis() + "_" + (index++) + path.substring(path.lastIndexOf(".")));
            // The upload reads the cache copy, not the picked file.
            FileUtils.copyFile(path, file);
            // A new configuration and UploadManager are built for each photo.
            Configuration config = new Configuration.Builder().zone(Zone.httpsAutoZone).build();// zone 是为了返回最优上传主机
            UploadManager uploadManager = new UploadManager(config);
            // No key is passed, so the stored key is read back from the response JSON in the
            // completion handler.
            uploadManager.put(file, null, token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject res) {
                            // For an upload that failed, whether rejected or cancelled,
                            // info.isOK() is false and the else branch runs.
                            if (info.isOK()) {
                                LogUtil2.log("qiniu", "Upload Success");
                                LogUtil2.log("FeedbackActivity",res.toString());
                                try {
                                    String resKey = res.getString("key");
                                    // Keys are appended in completion order, which may differ from
                                    // the grid order.
                                    uploadedImageKeys.add(resKey);
                                    LogUtil2.log("FeedbackActivity","http://images.example/"+resKey);
                                    // The post is sent only when every photo has a key. For
                                    // example, with 3 photos the third successful completion makes
                                    // 3 equal 3, and image_url becomes the JSON array of those 3
                                    // keys as one string.
                                    if (photoLayout.getData().size()==uploadedImageKeys.size()){
                                        params.put("image_url",gson.toJson(uploadedImageKeys));
                                        postFeedback(params);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    submitDialog.dismiss();
                                    ToastUtils.showText("上传图片失败,请重试");
                                }
                            } else {
                                LogUtil2.log("qiniu", "Upload Fail");
                                submitDialog.dismiss();
                                ToastUtils.showText("上传图片失败,请重试");
                                // Setting the flag makes the cancellation signal below report
                                // true, so uploads still running in this batch stop.
                                uploadCancelled =true;
                            }
                            LogUtil2.log("qiniu", key + ",\r\n " + info + ",\r\n " + res);

                        }
                    }, new UploadOptions(null, null, false,
                            null, new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                                return uploadCancelled;
                        }
                    }));
        }
    }

    private void postFeedback(HttpParams params){
        // The loading dialog is also shown when submit is tapped, so the token request and image
        // uploads run behind it.
        submitDialog.show();
        // Posts to the same URL as the config fetch, this time with the form params.
        HttpRequest<BaseResponse<FeedbackResult>> request = new HttpRequest<>(this);
        Type type = new TypeToken<BaseResponse<FeedbackResult>>(){}.getType();
        request.requestWithParams(ApiUrls.FEEDBACK_URL,params,type,"FeedbackActivity");
        request.setCallback(new HttpRequest.HttpCallback<BaseResponse<FeedbackResult>>() {
            @Override
            public void onErrorResponse(BaseResponse<FeedbackResult> resultBaseResponse) {
                onBusinessError(resultBaseResponse);
            }

            @Override
            public void onLoginExpired(BaseResponse<FeedbackResult> resultBaseResponse) {
                onTokenExpired(resultBaseResponse);
            }

            @Override
            public void onSuccessResponse(BaseResponse<FeedbackResult> resultBaseResponse) {
                onSuccess(resultBaseResponse);
            }

            // A null data payload just closes the dialog with no toast and keeps the form open.
            public void onSuccess(BaseResponse<FeedbackResult> feedbackResultBaseResponse) {
                submitDialog.dismiss();
                FeedbackResult result = feedbackResultBaseResponse.data;
                if (result != null) {
                    // Only a true result closes the screen; a false one leaves the form filled so
                    // the user can try again.
                    if (result.result) {
                        ToastUtils.showText("意见反馈成功");
                        BaseActivity.finishActivity(FeedbackActivity.this);
                    }else{
                        ToastUtils.showText("意见反馈失败");
                    }
                }
            }

            // Same handling as an expired login during the config fetch: the account is cleared
            // and login opened.
            public void onTokenExpired(BaseResponse<FeedbackResult> resultBaseResponse) {
                AccountUtils.clearUserInfo(FeedbackActivity.this);
                LoginUtils.toLogin(FeedbackActivity.this,"");
                ToastUtils.showText(resultBaseResponse.err_msg);
                submitDialog.dismiss();
            }

            public void onBusinessError(BaseResponse<FeedbackResult> resultBaseResponse) {
                ToastUtils.showText(resultBaseResponse.err_msg);
                submitDialog.dismiss();;
            }

            @Override
            public void onNetworkError(String errorMag) {
                LogUtil2.log("FeedbackActivity",errorMag);
                ToastUtils.showTextRes(R.string.request_netword_failure_tips2);
                submitDialog.dismiss();;
            }

            @Override
            public void onRequestError(Call call, Response response, Exception e) {
                submitDialog.dismiss();;
                if (!NetworkUtils.isNetworkAvailable(FeedbackActivity.this)) {
                    ToastUtils.showTextRes(R.string.network_exception_tip);
                } else {
                    LogUtil2.log("FeedbackActivity", "请求失败" + e);
                    ToastUtils.showTextRes(R.string.request_netword_failure_tips1);
                }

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
        // Focus decides which field is trimmed, because both fields report to this one watcher.
        // Example: with contentMaxNum 200, pasting to 205 characters cuts the text to its first
        // 200, puts the cursor at 200 and shows the limit toast. The setText call runs this method
        // again, but the length now equals the limit, so it stops there.
        if (contentEdit.isFocused()&&contentEdit.length()>contentMaxNum) {
            String txt = contentEdit.getText().toString().substring(0, contentMaxNum);
            contentEdit.setText(txt);
            contentEdit.setSelection(contentMaxNum);
            ToastUtils.showText(getResources().getString(R.string.issue_demand_title_inputing_tips1) + contentMaxNum + getResources().getString(R.string.issue_demand_title_inputing_tips2));
        }
        // Same trimming for the contact field, using contactMaxNum.
        if (contactEdit.isFocused()&&contactEdit.length()>contactMaxNum) {
            String txt =contactEdit.getText().toString().substring(0, contactMaxNum);

            contactEdit.setText(txt);
            contactEdit.setSelection(contactMaxNum);
            ToastUtils.showText(getResources().getString(R.string.issue_demand_title_inputing_tips1) + contactMaxNum + getResources().getString(R.string.issue_demand_title_inputing_tips2));
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only the content field is handled; touches on other views fall through.
        switch (v.getId()) {
            case R.id.feedback_et_content:
                // While a finger is on the multi-line field, the parent is asked not to steal the
                // gesture, so the field can scroll its own text.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_UP:
                        // On release the parent may intercept again, so the page scrolls normally
                        // after the touch ends.
                        v.getParent().requestDisallowInterceptTouchEvent(false);
                        break;
                }
                break;
        }
        // Returning false lets the EditText still handle the touch itself, for focus and cursor
        // placement.
        return false;
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same finishActivity helper as the back icon.
        finishActivity(FeedbackActivity.this);
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // The plus tile opens the picker, after the permission check in selectPhotos.
        selectPhotos();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Deleting acts on the grid directly; no other state tracks the selection.
        photoLayout.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The preview gets the current list as both the full set and the selected set, opened at
        // the tapped position, and returns with request code 2.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this,photoLayout.getMaxItemCount(),models,models,position,false),2);
    }
    /**
     * Code 1 marks this permission request; onPermissionDenied uses the same code for its toast.
     */
    @PermissionRequest(1)
    private void selectPhotos(){

        // Both storage and camera access are required, because the picker can also take new
        // photos.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionHelper.hasPermissions(this,perms)){
            // Photos taken with the camera are saved under LansaRex/mine/photo on external
            // storage.
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this,
                    new File(Environment.getExternalStorageDirectory()+ File.separator+"LansaRex"+File.separator+"mine"+File.separator+"photo"),
                    photoLayout.getMaxItemCount(), photoLayout.getData(), false), 1);
            return;
        }
        // Without both permissions the picker is not opened; the system dialog is requested with
        // this explanation under code 1.
        PermissionHelper.requestPermissions(FeedbackActivity.this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to PermissionHelper, which calls back onPermissionGranted or
        // onPermissionDenied on this activity.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
    @Override
    public void onPermissionGranted(int requestCode, List<String> perms) {
    }
    @Override
    public void onPermissionDenied(int requestCode, List<String> perms) {
        // Only denials for the photo-picker request code produce this toast.
        if (requestCode == 1) {
            Toast.makeText(FeedbackActivity.this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }

}
