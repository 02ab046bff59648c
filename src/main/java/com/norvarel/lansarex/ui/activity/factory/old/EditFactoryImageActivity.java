/*
 * Edits the four image groups of one factory (logo, front, office or display, workshop or team)
 * and saves them back to the server. On start it fetches a rule for the factory id; its rule part
 * sets each group's title, maximum count and required flag, its info part fills the four photo
 * grids, and its example part feeds a sample image. Photos are added, previewed and deleted
 * through picker activities whose results return on request codes 1 to 8. Finish checks required
 * groups, fetches an upload token and runs four group uploads that share per-group position-to-key
 * caches and done flags. Whichever group finishes last calls submit, which posts the key lists and
 * closes the screen on success.
 */
package com.norvarel.lansarex.ui.activity.factory.old;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.bean.factory.EditFactoryImageRuleData;
import com.norvarel.lansarex.net.bean.factory.EditImageInfoExampleData;
import com.norvarel.lansarex.net.bean.factory.EditImageRuleDetailData;
import com.norvarel.lansarex.net.bean.factory.FactoryImageDetailData;
import com.norvarel.lansarex.net.bean.issue.GetUploadImgTokenResponseBean;
import com.norvarel.lansarex.net.bean.issue.UploadImgTokenData;
import com.norvarel.lansarex.ui.activity.ImageBrowserActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.FileUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.photopicker.activity.BGAPhotoPickerActivityNew;
import com.norvarel.photopicker.activity.BGAPhotoPickerPreviewActivity;
import com.norvarel.photopicker.permission.PermissionUtils;
import com.norvarel.photopicker.permission.PermissionRequest;
import com.norvarel.photopicker.widget.BGASortableNinePhotoLayout;
import com.lzy.okgo.model.HttpParams;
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
 * One instance serves as click listener, permission callback and delegate for all four photo
 * grids, so each callback tells its source apart by view id or request code.
 */
public class EditFactoryImageActivity extends BaseActivity implements View.OnClickListener, PermissionUtils.PermissionCallback, BGASortableNinePhotoLayout.Delegate {
    private ImageView mBackIv, mFailureIv, mExampleIv;
    private TextView mFailureTv, mLogoTitleTv, mTitle1Tv, mTitle2Tv, mTitle3Tv;
    private LinearLayout mFailureLayout, mContentLayout;
    private Button mFinishBtn;
    /**
     * Grid order is fixed throughout: logo, image1 for front, image2 for office or display, image3
     * for workshop or team; the same order fixes the request code pairs (1/2, 3/4, 5/6, 7/8) and
     * the order of the finish checks.
     */
    private BGASortableNinePhotoLayout mLogoLayout, mImage1Layout, mImage2Layout, mImage3Layout;

    /**
     * Read from the launching intent with a default of 0 when the extra is absent; the same value
     * goes into the rule query and the submit form.
     */
    private int factoryId;
    /**
     * Copied from the rule; any nonzero value makes the matching needed flag true, so 1 or 2 both
     * mean required and 0 means optional.
     */
    private int logoRequired, frontRequired, officeRequired, workshopRequired;
    /**
     * Group titles from the rule; an empty or null name is shown as an empty string in front of
     * the count.
     */
    private String logoName, frontName, officeName, workshopName;
    /**
     * Stay 0 until a rule arrives; each value is both the grid's item limit and the denominator in
     * its title, as in "(2/3)".
     */
    private int logoMax, frontMax, officeMax, workshopMax;
    /**
     * Checked only by the finish button: a group whose flag is true and whose grid is empty blocks
     * the upload with a toast.
     */
    private boolean logoNeeded, frontNeeded, officeNeeded, workshopNeeded;

    /**
     * Used only to turn each key list into a JSON array string for the submit form.
     */
    private Gson gson;
    /**
     * Created once with a fixed message and shown again on every rule reload, including retries
     * from the failure layout.
     */
    private Dialog loadingDialog;
    /**
     * The small URL is drawn in the example view; the big one is what the image browser opens when
     * that view is tapped. Both stay null if the response carried no example.
     */
    private String smallFactoryUrl, bigFactoryUrl;

    //七牛相关
    private Dialog uploadDialog;
    /**
     * Polled by the cancellation signal of every pending upload; the first plain upload failure
     * sets it to true so other uploads still in flight see the signal, and the finish tap sets it
     * back to false.
     */
    private boolean cancelUpload = false;
    /**
     * Ends with a separator so the cache file names built in the upload methods can be appended
     * directly.
     */
    private String cacheDirPath;
    /**
     * Map each grid position to the storage key already obtained for it. Entries survive a failed
     * round, so a retry only uploads positions with no key yet; they are cleared whenever that
     * group's photo list is replaced or shortened, because positions would then point at other
     * photos.
     */
    private SparseArray<String> logoUploaded, frontUploaded, officeUploaded, workshopUploaded;
    /**
     * Rebuilt from the matching cache in position order when a group completes, and sent by submit
     * as JSON arrays.
     */
    private List<String> logoKeys, frontKeys, officeKeys, workshopKeys;
    /**
     * A group's flag turns true once all its positions have keys; the check that all four are true
     * is repeated at every place a flag is set, which is how the last group to finish triggers
     * submit.
     */
    private boolean logoDone, frontDone, officeDone, workshopDone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_factory_image);
        // The factory id must be read before loadRules, which puts it into the request URL.
        factoryId = getIntent().getIntExtra(ExtraKeys.factoryId, 0);
        // initViews must run before loadRules, since the rule callbacks use the loading dialog,
        // layouts and grids it looks up.
        initViews();
        // The grids are configured only when this request answers, inside setRule; until then they
        // hold no maximum and no delegate.
        loadRules();
        // Listeners are bound after the request starts; the finish button stays disabled until a
        // rule arrives, so a tap on it cannot start an upload first.
        bindListeners();
    }

    private void initViews() {
        // The caches and key lists are allocated here, before any view, because the upload and
        // result methods assume they are never null.
        gson = new Gson();
        logoUploaded = new SparseArray<>();
        logoKeys = new ArrayList<>();
        frontUploaded = new SparseArray<>();
        frontKeys = new ArrayList<>();
        officeUploaded = new SparseArray<>();
        officeKeys = new ArrayList<>();
        workshopUploaded = new SparseArray<>();
        workshopKeys = new ArrayList<>();
        cacheDirPath = getCacheDir().getAbsolutePath() + File.separator;
        loadingDialog = DialogHelper.createLoadingDialog(this, "\u83b7\u53d6\u53d1\u5e03\u89c4\u5219\u4e2d...");
        mBackIv = (ImageView) findView(R.id.edit_image_iv_back);
        mFailureIv = (ImageView) findView(R.id.edit_image_iv_failure_tip);
        mFailureLayout = (LinearLayout) findView(R.id.edit_image_ll_failure_tip);
        // Both the failure tip and the content are hidden while the first request runs; only a
        // success with data shows the content.
        mFailureLayout.setVisibility(View.GONE);
        mContentLayout = (LinearLayout) findView(R.id.edit_image_ll_content);
        mContentLayout.setVisibility(View.GONE);
        mFinishBtn = (Button) findView(R.id.edit_image_bt_finish);
        // Finish stays disabled until a rule with data arrives, so uploads cannot start before the
        // grids are set up.
        mFinishBtn.setEnabled(false);
        mFailureTv = (TextView) findView(R.id.edit_image_tv_failure_tip);
        mLogoTitleTv = (TextView) findView(R.id.edit_image_tv_logo);
        mTitle1Tv = (TextView) findView(R.id.edit_image_tv_image1);
        mTitle2Tv = (TextView) findView(R.id.edit_image_tv_image2);
        mTitle3Tv = (TextView) findView(R.id.edit_image_tv_image3);
        mLogoLayout = (BGASortableNinePhotoLayout) findView(R.id.edit_factory_photolayout_logo);
        mImage1Layout = (BGASortableNinePhotoLayout) findView(R.id.edit_factory_photolayout_image1);
        mImage2Layout = (BGASortableNinePhotoLayout) findView(R.id.edit_factory_photolayout_image2);
        mImage3Layout = (BGASortableNinePhotoLayout) findView(R.id.edit_factory_photolayout_image3);
        mExampleIv = (ImageView) findView(R.id.edit_factory_iv_example);
    }

    /**
     * Shows the loading dialog and sends a GET with the factory id as query parameter. Every
     * callback branch dismisses the dialog; only a success with non-null data shows the content
     * and enables finish, every other branch shows the failure layout, which reloads when tapped.
     */
    private void loadRules() {
        loadingDialog.show();
        HttpRequester requester = new HttpRequester<>(this);
        // The anonymous TypeToken subclass keeps the generic argument of BaseResponseBean, which a
        // plain class literal would lose, so the parser can build EditFactoryImageRuleData for the
        // data field.
        Type type = new TypeToken<BaseResponseBean<EditFactoryImageRuleData>>() {}.getType();
        requester.get(UrlConstants.EDIT_FACTORY_IMAGE_RULE + "?factory_id=" + factoryId, type, "EditFactoryImageActivity");
        requester.setCallback(new HttpRequester.Callback() {
            @Override
            public void errorDueToOthers(Object o) {
                handleOtherError((BaseResponseBean) o);
            }

            @Override
            public void errorDueToVerify(Object o) {
                handleVerifyError((BaseResponseBean) o);
            }

            @Override
            public void success(Object o) {
                handleSuccess((BaseResponseBean) o);
            }

            // Applies the three parts in a set order: setRule must precede setImageInfo because
            // the titles built there read the names and maxima that setRule stores; if reversed, a
            // logo title would read " (2/0)" instead of "Logo (2/3)".
            public void handleSuccess(BaseResponseBean<EditFactoryImageRuleData> bean) {
                EditFactoryImageActivity.this.loadingDialog.dismiss();
                EditFactoryImageRuleData data = bean.data;
                // A success without data is treated like a failed request: content hidden, finish
                // disabled, failure tip shown.
                if (data != null) {
                    EditFactoryImageActivity.this.mFailureLayout.setVisibility(View.GONE);
                    EditFactoryImageActivity.this.mContentLayout.setVisibility(View.VISIBLE);
                    EditFactoryImageActivity.this.mFinishBtn.setEnabled(true);
                    EditImageRuleDetailData rule = data.rule;
                    FactoryImageDetailData info = data.info;
                    EditImageInfoExampleData example = data.example;
                    // setExample ignores a null example, so the example view stays empty and a
                    // later tap opens the browser with a null URL in its list.
                    EditFactoryImageActivity.this.setExample(example);
                    EditFactoryImageActivity.this.setRule(rule);
                    EditFactoryImageActivity.this.setImageInfo(info);
                } else {
                    EditFactoryImageActivity.this.mFailureLayout.setVisibility(View.VISIBLE);
                    EditFactoryImageActivity.this.mContentLayout.setVisibility(View.GONE);
                    EditFactoryImageActivity.this.mFinishBtn.setEnabled(false);
                    NetworkStateUtils.showRequestFailure(EditFactoryImageActivity.this, EditFactoryImageActivity.this.mFailureIv, EditFactoryImageActivity.this.mFailureTv);
                }
            }

            // A verification error clears the stored user token to an empty string and opens the
            // login screen, and also leaves the failure tip visible so that this screen can be
            // retried on return.
            public void handleVerifyError(BaseResponseBean<EditFactoryImageRuleData> bean) {
                EditFactoryImageActivity.this.loadingDialog.dismiss();
                ToastUtils.show(bean.err_msg);
                SpUtils.putString(EditFactoryImageActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.goLogin(EditFactoryImageActivity.this, null);
                EditFactoryImageActivity.this.mFailureLayout.setVisibility(View.VISIBLE);
                EditFactoryImageActivity.this.mContentLayout.setVisibility(View.GONE);
                EditFactoryImageActivity.this.mFinishBtn.setEnabled(false);
                NetworkStateUtils.showRequestFailure(EditFactoryImageActivity.this, EditFactoryImageActivity.this.mFailureIv, EditFactoryImageActivity.this.mFailureTv);
            }

            // Other server errors show the server's message and the same retry layout, but keep
            // the stored token.
            public void handleOtherError(BaseResponseBean<EditFactoryImageRuleData> bean) {
                EditFactoryImageActivity.this.loadingDialog.dismiss();
                ToastUtils.show(bean.err_msg);
                EditFactoryImageActivity.this.mFailureLayout.setVisibility(View.VISIBLE);
                EditFactoryImageActivity.this.mContentLayout.setVisibility(View.GONE);
                EditFactoryImageActivity.this.mFinishBtn.setEnabled(false);
                NetworkStateUtils.showRequestFailure(EditFactoryImageActivity.this, EditFactoryImageActivity.this.mFailureIv, EditFactoryImageActivity.this.mFailureTv);
            }

            // Here there is no bean to read a message from, so the message is only logged and the
            // user sees just the failure tip.
            @Override
            public void errorDueToNull(String message) {
                EditFactoryImageActivity.this.loadingDialog.dismiss();
                LogUtils.d("EditFactoryImageActivity", message);
                EditFactoryImageActivity.this.mFailureLayout.setVisibility(View.VISIBLE);
                EditFactoryImageActivity.this.mContentLayout.setVisibility(View.GONE);
                EditFactoryImageActivity.this.mFinishBtn.setEnabled(false);
                NetworkStateUtils.showRequestFailure(EditFactoryImageActivity.this, EditFactoryImageActivity.this.mFailureIv, EditFactoryImageActivity.this.mFailureTv);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                EditFactoryImageActivity.this.loadingDialog.dismiss();
                EditFactoryImageActivity.this.mFinishBtn.setEnabled(false);
                if (!NetworkStateUtils.isNetworkAvailable(EditFactoryImageActivity.this)) {
                    EditFactoryImageActivity.this.mFailureLayout.setVisibility(View.VISIBLE);
                    EditFactoryImageActivity.this.mContentLayout.setVisibility(View.GONE);
                    NetworkStateUtils.showNetworkError(EditFactoryImageActivity.this, EditFactoryImageActivity.this.mFailureIv, EditFactoryImageActivity.this.mFailureTv);
                } else {
                    EditFactoryImageActivity.this.mFailureLayout.setVisibility(View.VISIBLE);
                    EditFactoryImageActivity.this.mContentLayout.setVisibility(View.GONE);
                    NetworkStateUtils.showRequestFailure(EditFactoryImageActivity.this, EditFactoryImageActivity.this.mFailureIv, EditFactoryImageActivity.this.mFailureTv);
                    LogUtils.d("EditFactoryImageActivity", "\u8bf7\u6c42\u5931\u8d25" + e);
                    ToastUtils.showRes(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * Only the small URL is loaded now, at 333 by 333; the big URL is kept for the image browser
     * opened from onClick.
     */
    private void setExample(EditImageInfoExampleData data) {
        if (data != null) {
            bigFactoryUrl = data.big_factory;
            smallFactoryUrl = data.small_factory;
            ImageHelper.loadImage(this, mExampleIv, smallFactoryUrl, 333, 333, true, 0);
        }
    }

    /**
     * Fills the four grids from the server's lists, then rewrites all four titles as name, space,
     * and "(count/max)". Example: name "Logo", two images, maximum 3 gives "Logo (2/3)".
     */
    private void setImageInfo(FactoryImageDetailData data) {
        if (data != null) {
            // These server lists are what the upload methods later see as paths starting with
            // "http", whose keys come from the URL rather than from a new upload.
            mLogoLayout.setData(data.factory_image_url);
            mImage1Layout.setData(data.factory_front);
            mImage2Layout.setData(data.factory_image);
            mImage3Layout.setData(data.workshop_or_team);
        }
        // The null check on getData counts a missing list as 0, so the titles are written even
        // when info was null.
        mLogoTitleTv.setText(new StringBuilder().append(TextUtils.isEmpty(logoName) ? "" : logoName).append(" (")
                .append(mLogoLayout.getData() == null ? 0 : mLogoLayout.getData().size()).append("/").append(logoMax).append(")").toString());
        mTitle1Tv.setText(new StringBuilder().append(TextUtils.isEmpty(frontName) ? "" : frontName).append(" (")
                .append(mImage1Layout.getData() == null ? 0 : mImage1Layout.getData().size()).append("/").append(frontMax).append(")").toString());
        mTitle2Tv.setText(new StringBuilder().append(TextUtils.isEmpty(officeName) ? "" : officeName).append(" (")
                .append(mImage2Layout.getData() == null ? 0 : mImage2Layout.getData().size()).append("/").append(officeMax).append(")").toString());
        mTitle3Tv.setText(new StringBuilder().append(TextUtils.isEmpty(workshopName) ? "" : workshopName).append(" (")
                .append(mImage3Layout.getData() == null ? 0 : mImage3Layout.getData().size()).append("/").append(workshopMax).append(")").toString());
    }

    /**
     * Copies names, required values and maxima from the rule, then configures all four grids with
     * the plus tile enabled, drag sorting, this activity as delegate and the group maximum,
     * calling init last on each. With a null rule the fields keep their defaults, so every maximum
     * is 0 and no group is required.
     */
    private void setRule(EditImageRuleDetailData data) {
        if (data != null) {
            logoName = data.factory_logo_name;
            logoRequired = data.factory_logo_required;
            logoMax = data.factory_logo_max;
            frontName = data.factory_front_name;
            frontRequired = data.factory_front_required;
            frontMax = data.factory_front_max;
            officeName = data.office_or_display_name;
            officeRequired = data.office_or_display_required;
            officeMax = data.office_or_display_max;
            workshopName = data.workshop_or_team_name;
            workshopRequired = data.workshop_or_team_required;
            workshopMax = data.workshop_or_team_max;
            // The flag is derived, not copied: a required value of 0 gives false, any other value
            // gives true.
            logoNeeded = logoRequired != 0;
            frontNeeded = frontRequired != 0;
            officeNeeded = officeRequired != 0;
            workshopNeeded = workshopRequired != 0;
        }
        // This grid setup runs even when the rule is null, so the delegate is always attached once
        // a successful response with data arrives.
        mLogoLayout.setIsPlusSwitchOpened(true);
        mLogoLayout.setIsSortable(true);
        mLogoLayout.setDelegate(this);
        // The maximum must be set before init, and the same value is later read back through
        // getMaxItemCount when opening the picker and the preview.
        mLogoLayout.setMaxItemCount(logoMax);
        mLogoLayout.init(this);
        mImage1Layout.setIsPlusSwitchOpened(true);
        mImage1Layout.setIsSortable(true);
        mImage1Layout.setDelegate(this);
        mImage1Layout.setMaxItemCount(frontMax);
        mImage1Layout.init(this);
        mImage2Layout.setIsPlusSwitchOpened(true);
        mImage2Layout.setIsSortable(true);
        mImage2Layout.setDelegate(this);
        mImage2Layout.setMaxItemCount(officeMax);
        mImage2Layout.init(this);
        mImage3Layout.setIsPlusSwitchOpened(true);
        mImage3Layout.setIsSortable(true);
        mImage3Layout.setDelegate(this);
        mImage3Layout.setMaxItemCount(workshopMax);
        mImage3Layout.init(this);
    }

    /**
     * All four views go to onClick, which dispatches on view id; the grids get their delegate in
     * setRule instead.
     */
    private void bindListeners() {
        mBackIv.setOnClickListener(this);
        mFailureLayout.setOnClickListener(this);
        mFinishBtn.setOnClickListener(this);
        mExampleIv.setOnClickListener(this);
    }

    /**
     * Fetches an upload token and, on success, starts the four group uploads in order with that
     * one token. Every error branch only dismisses the upload dialog; the done flags stay false,
     * so nothing is submitted until finish is tapped again.
     */
    private void getUploadToken() {
        HttpRequester requester = new HttpRequester<>(this);
        // A class literal is enough here because the response bean is not generic.
        requester.get(UrlConstants.UPLOAD_IMAGE_TOKEN, GetUploadImgTokenResponseBean.class, "EditFactoryImageActivity");
        requester.setCallback(new HttpRequester.Callback() {
            @Override
            public void errorDueToOthers(Object o) {
                handleOtherError((GetUploadImgTokenResponseBean) o);
            }

            @Override
            public void errorDueToVerify(Object o) {
                handleVerifyError((GetUploadImgTokenResponseBean) o);
            }

            @Override
            public void success(Object o) {
                handleSuccess((GetUploadImgTokenResponseBean) o);
            }

            public void handleSuccess(GetUploadImgTokenResponseBean bean) {
                UploadImgTokenData data = bean.data;
                // Without data there is no token, so the dialog is dismissed with no message to
                // the user.
                if (data != null) {
                    String token = data.token;
                    // Each call either marks its group done at once or starts asynchronous uploads
                    // and returns; submit is reached from whichever group sets the last of the
                    // four flags.
                    EditFactoryImageActivity.this.uploadLogo(token);
                    EditFactoryImageActivity.this.uploadFront(token);
                    EditFactoryImageActivity.this.uploadOffice(token);
                    EditFactoryImageActivity.this.uploadWorkshop(token);
                } else {
                    EditFactoryImageActivity.this.uploadDialog.dismiss();
                }
            }

            public void handleVerifyError(GetUploadImgTokenResponseBean bean) {
                EditFactoryImageActivity.this.uploadDialog.dismiss();
                ToastUtils.show(bean.err_msg);
            }

            public void handleOtherError(GetUploadImgTokenResponseBean bean) {
                EditFactoryImageActivity.this.uploadDialog.dismiss();
                ToastUtils.show(bean.err_msg);
            }

            @Override
            public void errorDueToNull(String message) {
                EditFactoryImageActivity.this.uploadDialog.dismiss();
                LogUtils.d("EditFactoryImageActivity", message);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                EditFactoryImageActivity.this.uploadDialog.dismiss();
                LogUtils.d("EditFactoryImageActivity", e.getMessage());
            }
        });
    }

    /**
     * Walks the logo grid by position. A position without a cached key gets one either at once,
     * from the file name of a URL starting with "http", or later, from the response of an upload
     * of a cache copy of a local file. Whenever the cache holds as many entries as the grid, the
     * keys are copied in position order into logoKeys, logoDone is set and submit is attempted.
     */
    private void uploadLogo(String token) {
        // Used by the in-loop completion checks; each of them runs it from 0 to the cache size and
        // then returns, so it is read only once per call.
        int index = 0;
        // Cleared on every call so a retry does not append keys from a previous round on top of
        // the new ones.
        logoKeys.clear();
        // an empty section has nothing to upload
        if (mLogoLayout.getData().size() == 0) {
            // An empty group counts as finished at once; if the other three are already done this
            // call itself submits.
            logoDone = true;
            if (logoDone && frontDone && officeDone && workshopDone) {
                submit();
            }
            return;
        }
        // The size is read from the grid on each pass, the same list the completion checks compare
        // against.
        for (int i = 0; i < mLogoLayout.getData().size(); i++) {
            // A negative index means no key is cached for this position yet; cached positions go
            // to the else branch at the end and are not uploaded again.
            if (logoUploaded.indexOfKey(i) < 0) {
                String path = (String) mLogoLayout.getData().get(i);
                // The prefix check also matches https, so both kinds of stored image URL are
                // reused without uploading.
                if (path.startsWith("http")) {
                    // images already on the server keep their file name as key
                    if (path.lastIndexOf("?") == -1) {
                        logoUploaded.put(i, path.substring(path.lastIndexOf("/") + 1));
                    } else {
                        String withoutQuery = path.substring(0, path.lastIndexOf("?"));
                        logoUploaded.put(i, withoutQuery.substring(withoutQuery.lastIndexOf("/") + 1));
                    }
                    // When every position is now cached, for instance a grid of only server
                    // images, the keys are collected here without any network call and the method
                    // returns.
                    if (mLogoLayout.getData().size() == logoUploaded.size()) {
                        for (; index < logoUploaded.size(); index++) {
                            logoKeys.add(logoUploaded.get(index));
                            LogUtils.d("EditFactoryImageActivity", index + " ---- " + logoUploaded.get(index));
                        }
                        logoDone = true;
                        if (logoDone && frontDone && officeDone && workshopDone) {
                            submit();
                        }
                        return;
                    }
                } else {
                    // The extension is taken from the last dot of the whole path: "IMG_01.png"
                    // gives ".png", and a path with no dot at all falls back to ".jpg".
                    int lastIndexOf = path.lastIndexOf(".");
                    String ext = ".jpg";
                    if (lastIndexOf != -1) {
                        ext = path.substring(path.lastIndexOf("."));
                    }
                    // The copy is named by the current time in milliseconds, the group, the position
                    // and that extension, inside the app cache directory.
                    File file = new File(cacheDirPath + System.currentTimeMillis() + "_logo" + i + ext);
                    // The upload is given this cache copy, not the picked path itself.
                    FileUtils.saveImage(path, file);
                    // A fresh default Configuration and UploadManager are built for every file.
                    Configuration configuration = new Configuration.Builder().build();
                    // The loop variable is copied to an effectively final local for the callback;
                    // uploads may finish in any order, so keys are stored by position rather than
                    // appended.
                    int position = i;
                    // The key argument is null, so the key kept is the one read back from the
                    // response's "key" field.
                    new UploadManager(configuration).put(file, null, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // Only a successful response is read: its key is cached at this
                            // position, and if that fills the cache to the grid size the keys are
                            // collected and submit is attempted from inside the callback.
                            if (info.isOK()) {
                                LogUtils.d("qiniu", "Upload Success");
                                LogUtils.d("EditFactoryImageActivity", response.toString());
                                try {
                                    String string = response.getString("key");
                                    EditFactoryImageActivity.this.logoUploaded.put(position, string);
                                    LogUtils.d("EditFactoryImageActivity", "http://images.example/" + string);
                                    // Since the completion check runs in each callback, only the
                                    // upload that fills the last free position performs it;
                                    // earlier callbacks just store their key.
                                    if (EditFactoryImageActivity.this.mLogoLayout.getData().size()
                                            == EditFactoryImageActivity.this.logoUploaded.size()) {
                                        for (int j = 0; j < EditFactoryImageActivity.this.logoUploaded.size(); j++) {
                                            EditFactoryImageActivity.this.logoKeys.add(EditFactoryImageActivity.this.logoUploaded.get(j));
                                            LogUtils.d("EditFactoryImageActivity",
                                                    j + " ---- " + EditFactoryImageActivity.this.logoUploaded.get(j));
                                        }
                                        EditFactoryImageActivity.this.logoDone = true;
                                        if (EditFactoryImageActivity.this.logoDone && EditFactoryImageActivity.this.frontDone
                                                && EditFactoryImageActivity.this.officeDone && EditFactoryImageActivity.this.workshopDone) {
                                            EditFactoryImageActivity.this.submit();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    EditFactoryImageActivity.this.uploadDialog.dismiss();
                                    ToastUtils.show("\u4e0a\u4f20\u56fe\u7247\u5931\u8d25,\u8bf7\u91cd\u8bd5");
                                }
                            } else if (info.isCancelled()) {
                                LogUtils.d("qiniu", "Upload Cancelled");
                            } else {
                                LogUtils.d("qiniu", "Upload Fail");
                                EditFactoryImageActivity.this.uploadDialog.dismiss();
                                ToastUtils.show("\u4e0a\u4f20\u56fe\u7247\u5931\u8d25,\u8bf7\u91cd\u8bd5");
                                // Setting the shared flag makes every pending upload, in this and
                                // the other three groups, see its cancellation signal as true.
                                EditFactoryImageActivity.this.cancelUpload = true;
                            }
                            LogUtils.d("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                        }
                    }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                            return EditFactoryImageActivity.this.cancelUpload;
                        }
                    }));
                }
            } else {
                LogUtils.d("EditFactoryImageActivity",
                        "Logo \u5df2\u7ecf\u4e0a\u4f20\u8fc7\u4e86,\u76f4\u63a5\u4e0a\u4f20\u4e0b\u4e00\u5f20");
                // Example of a retry: a grid of three with keys at 0 and 1 from the last round and
                // none at 2; at positions 0 and 1 this check finds 2 of 3, position 2 starts an
                // upload, and its callback later finds 3 of 3.
                if (mLogoLayout.getData().size() == logoUploaded.size()) {
                    for (; index < logoUploaded.size(); index++) {
                        logoKeys.add(logoUploaded.get(index));
                        LogUtils.d("EditFactoryImageActivity", index + " ---- " + logoUploaded.get(index));
                    }
                    logoDone = true;
                    LogUtils.d("EditFactoryImageActivity",
                            "Logo \u5df2\u7ecf\u5168\u90e8\u4e0a\u4f20\u8fc7\u4e86,\u76f4\u63a5\u5224\u65ad\u5176\u4ed6\u6a21\u5757\u56fe\u7247\u662f\u5426\u4e0a\u4f20\u5b8c\u6210");
                    if (logoDone && frontDone && officeDone && workshopDone) {
                        submit();
                        LogUtils.d("EditFactoryImageActivity",
                                "Logo \u5df2\u7ecf\u5168\u90e8\u4e0a\u4f20\u8fc7\u4e86,\u76f4\u63a5\u4e0a\u4f20");
                    }
                    return;
                }
            }
        }
    }

    /**
     * Same steps as uploadLogo, applied to the front grid, its cache, key list and done flag, with
     * "_front" in the cache file names.
     */
    private void uploadFront(String token) {
        int index = 0;
        frontKeys.clear();
        // an empty section has nothing to upload
        if (mImage1Layout.getData().size() == 0) {
            frontDone = true;
            if (logoDone && frontDone && officeDone && workshopDone) {
                submit();
            }
            return;
        }
        for (int i = 0; i < mImage1Layout.getData().size(); i++) {
            if (frontUploaded.indexOfKey(i) < 0) {
                String path = (String) mImage1Layout.getData().get(i);
                // Server images keep their file name, taken from the URL without any query part,
                // as key.
                if (path.startsWith("http")) {
                    if (path.lastIndexOf("?") == -1) {
                        frontUploaded.put(i, path.substring(path.lastIndexOf("/") + 1));
                    } else {
                        String withoutQuery = path.substring(0, path.lastIndexOf("?"));
                        frontUploaded.put(i, withoutQuery.substring(withoutQuery.lastIndexOf("/") + 1));
                    }
                    // All positions cached without any pending upload: collect keys in position
                    // order and finish the group here.
                    if (mImage1Layout.getData().size() == frontUploaded.size()) {
                        for (; index < frontUploaded.size(); index++) {
                            frontKeys.add(frontUploaded.get(index));
                            LogUtils.d("EditFactoryImageActivity", index + " ---- " + frontUploaded.get(index));
                        }
                        frontDone = true;
                        if (logoDone && frontDone && officeDone && workshopDone) {
                            submit();
                        }
                        return;
                    }
                } else {
                    int lastIndexOf = path.lastIndexOf(".");
                    String ext = ".jpg";
                    if (lastIndexOf != -1) {
                        // Uses the stored index directly; same result as recomputing it.
                        ext = path.substring(lastIndexOf);
                    }
                    // The time in milliseconds, the group name and the position keep the cache
                    // file names of one round apart.
                    File file = new File(cacheDirPath + System.currentTimeMillis() + "_front" + i + ext);
                    FileUtils.saveImage(path, file);
                    Configuration configuration = new Configuration.Builder().build();
                    int position = i;
                    // The key comes from the response, as in the logo group; only front positions
                    // are written to frontUploaded.
                    new UploadManager(configuration).put(file, null, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                LogUtils.d("qiniu", "Upload Success");
                                LogUtils.d("EditFactoryImageActivity", response.toString());
                                try {
                                    String string = response.getString("key");
                                    EditFactoryImageActivity.this.frontUploaded.put(position, string);
                                    LogUtils.d("EditFactoryImageActivity", "http://images.example/" + string);
                                    // Completion is judged against the live grid size at callback
                                    // time.
                                    if (EditFactoryImageActivity.this.mImage1Layout.getData().size()
                                            == EditFactoryImageActivity.this.frontUploaded.size()) {
                                        for (int j = 0; j < EditFactoryImageActivity.this.frontUploaded.size(); j++) {
                                            EditFactoryImageActivity.this.frontKeys.add(EditFactoryImageActivity.this.frontUploaded.get(j));
                                            LogUtils.d("EditFactoryImageActivity",
                                                    j + " ---- " + EditFactoryImageActivity.this.frontUploaded.get(j));
                                        }
                                        EditFactoryImageActivity.this.frontDone = true;
                                        if (EditFactoryImageActivity.this.logoDone && EditFactoryImageActivity.this.frontDone
                                                && EditFactoryImageActivity.this.officeDone && EditFactoryImageActivity.this.workshopDone) {
                                            EditFactoryImageActivity.this.submit();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    EditFactoryImageActivity.this.uploadDialog.dismiss();
                                    ToastUtils.show("\u4e0a\u4f20\u56fe\u7247\u5931\u8d25,\u8bf7\u91cd\u8bd5");
                                }
                            } else if (info.isCancelled()) {
                                LogUtils.d("qiniu", "Upload Cancelled");
                            } else {
                                LogUtils.d("qiniu", "Upload Fail");
                                EditFactoryImageActivity.this.uploadDialog.dismiss();
                                ToastUtils.show("\u4e0a\u4f20\u56fe\u7247\u5931\u8d25,\u8bf7\u91cd\u8bd5");
                                EditFactoryImageActivity.this.cancelUpload = true;
                            }
                            LogUtils.d("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                        }
                    }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                            return EditFactoryImageActivity.this.cancelUpload;
                        }
                    }));
                }
            } else {
                LogUtils.d("EditFactoryImageActivity",
                        "Image1 \u5df2\u7ecf\u4e0a\u4f20\u8fc7\u4e86,\u76f4\u63a5\u4e0a\u4f20\u4e0b\u4e00\u5f20");
                // Cached position: the front group finishes here only once every position has a
                // key.
                if (mImage1Layout.getData().size() == frontUploaded.size()) {
                    for (; index < frontUploaded.size(); index++) {
                        frontKeys.add(frontUploaded.get(index));
                        LogUtils.d("EditFactoryImageActivity", index + " ---- " + frontUploaded.get(index));
                    }
                    frontDone = true;
                    LogUtils.d("EditFactoryImageActivity",
                            "Image1 \u5df2\u7ecf\u5168\u90e8\u4e0a\u4f20\u8fc7\u4e86,\u76f4\u63a5\u5224\u65ad\u5176\u4ed6\u6a21\u5757\u56fe\u7247\u662f\u5426\u4e0a\u4f20\u5b8c\u6210");
                    if (logoDone && frontDone && officeDone && workshopDone) {
                        submit();
                        LogUtils.d("EditFactoryImageActivity",
                                "Image1 \u5df2\u7ecf\u5168\u90e8\u4e0a\u4f20\u8fc7\u4e86,\u76f4\u63a5\u4e0a\u4f20");
                    }
                    return;
                }
            }
        }
    }

    /**
     * Same steps as uploadLogo, applied to the office or display grid, its cache, key list and
     * done flag, with "_office" in the cache file names.
     */
    private void uploadOffice(String token) {
        int index = 0;
        officeKeys.clear();
        // an empty section has nothing to upload
        if (mImage2Layout.getData().size() == 0) {
            officeDone = true;
            if (logoDone && frontDone && officeDone && workshopDone) {
                submit();
            }
            return;
        }
        for (int i = 0; i < mImage2Layout.getData().size(); i++) {
            if (officeUploaded.indexOfKey(i) < 0) {
                String path = (String) mImage2Layout.getData().get(i);
                // Stored server images are not uploaded again; their key is their file name.
                if (path.startsWith("http")) {
                    if (path.lastIndexOf("?") == -1) {
                        officeUploaded.put(i, path.substring(path.lastIndexOf("/") + 1));
                    } else {
                        String withoutQuery = path.substring(0, path.lastIndexOf("?"));
                        officeUploaded.put(i, withoutQuery.substring(withoutQuery.lastIndexOf("/") + 1));
                    }
                    // Every office position is cached: keys are collected in position order and
                    // the group is finished.
                    if (mImage2Layout.getData().size() == officeUploaded.size()) {
                        for (; index < officeUploaded.size(); index++) {
                            officeKeys.add(officeUploaded.get(index));
                            LogUtils.d("EditFactoryImageActivity", index + " ---- " + officeUploaded.get(index));
                        }
                        officeDone = true;
                        if (logoDone && frontDone && officeDone && workshopDone) {
                            submit();
                        }
                        return;
                    }
                } else {
                    int lastIndexOf = path.lastIndexOf(".");
                    String ext = ".jpg";
                    if (lastIndexOf != -1) {
                        ext = path.substring(lastIndexOf);
                    }
                    // Cache copy for a local office image; the name combines time, group and
                    // position.
                    File file = new File(cacheDirPath + System.currentTimeMillis() + "_office" + i + ext);
                    FileUtils.saveImage(path, file);
                    Configuration configuration = new Configuration.Builder().build();
                    int position = i;
                    // The key is read from the response; the upload itself passes no key.
                    new UploadManager(configuration).put(file, null, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                LogUtils.d("qiniu", "Upload Success");
                                LogUtils.d("EditFactoryImageActivity", response.toString());
                                try {
                                    String string = response.getString("key");
                                    EditFactoryImageActivity.this.officeUploaded.put(position, string);
                                    LogUtils.d("EditFactoryImageActivity", "http://images.example/" + string);
                                    // Checked in each callback; only the one that fills the last
                                    // free office position collects keys and marks the group done.
                                    if (EditFactoryImageActivity.this.mImage2Layout.getData().size()
                                            == EditFactoryImageActivity.this.officeUploaded.size()) {
                                        for (int j = 0; j < EditFactoryImageActivity.this.officeUploaded.size(); j++) {
                                            EditFactoryImageActivity.this.officeKeys.add(EditFactoryImageActivity.this.officeUploaded.get(j));
                                            LogUtils.d("EditFactoryImageActivity",
                                                    j + " ---- " + EditFactoryImageActivity.this.officeUploaded.get(j));
                                        }
                                        EditFactoryImageActivity.this.officeDone = true;
                                        if (EditFactoryImageActivity.this.logoDone && EditFactoryImageActivity.this.frontDone
                                                && EditFactoryImageActivity.this.officeDone && EditFactoryImageActivity.this.workshopDone) {
                                            EditFactoryImageActivity.this.submit();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    EditFactoryImageActivity.this.uploadDialog.dismiss();
                                    ToastUtils.show("\u4e0a\u4f20\u56fe\u7247\u5931\u8d25,\u8bf7\u91cd\u8bd5");
                                }
                            } else if (info.isCancelled()) {
                                LogUtils.d("qiniu", "Upload Cancelled");
                            } else {
                                LogUtils.d("qiniu", "Upload Fail");
                                EditFactoryImageActivity.this.uploadDialog.dismiss();
                                ToastUtils.show("\u4e0a\u4f20\u56fe\u7247\u5931\u8d25,\u8bf7\u91cd\u8bd5");
                                EditFactoryImageActivity.this.cancelUpload = true;
                            }
                            LogUtils.d("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                        }
                    }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                            return EditFactoryImageActivity.this.cancelUpload;
                        }
                    }));
                }
            } else {
                LogUtils.d("EditFactoryImageActivity",
                        "Image1 \u5df2\u7ecf\u4e0a\u4f20\u8fc7\u4e86,\u76f4\u63a5\u4e0a\u4f20\u4e0b\u4e00\u5f20");
                // Cached office position: the group finishes only when all positions hold keys.
                if (mImage2Layout.getData().size() == officeUploaded.size()) {
                    for (; index < officeUploaded.size(); index++) {
                        officeKeys.add(officeUploaded.get(index));
                        LogUtils.d("EditFactoryImageActivity", index + " ---- " + officeUploaded.get(index));
                    }
                    officeDone = true;
                    LogUtils.d("EditFactoryImageActivity",
                            "Image1 \u5df2\u7ecf\u5168\u90e8\u4e0a\u4f20\u8fc7\u4e86,\u76f4\u63a5\u5224\u65ad\u5176\u4ed6\u6a21\u5757\u56fe\u7247\u662f\u5426\u4e0a\u4f20\u5b8c\u6210");
                    if (logoDone && frontDone && officeDone && workshopDone) {
                        submit();
                        LogUtils.d("EditFactoryImageActivity",
                                "Image1 \u5df2\u7ecf\u5168\u90e8\u4e0a\u4f20\u8fc7\u4e86,\u76f4\u63a5\u4e0a\u4f20");
                    }
                    return;
                }
            }
        }
    }

    /**
     * Same steps as uploadLogo, applied to the workshop or team grid, its cache, key list and done
     * flag, with "_workshop" in the cache file names.
     */
    private void uploadWorkshop(String token) {
        int index = 0;
        workshopKeys.clear();
        // an empty section has nothing to upload
        if (mImage3Layout.getData().size() == 0) {
            workshopDone = true;
            if (logoDone && frontDone && officeDone && workshopDone) {
                submit();
            }
            return;
        }
        for (int i = 0; i < mImage3Layout.getData().size(); i++) {
            if (workshopUploaded.indexOfKey(i) < 0) {
                String path = (String) mImage3Layout.getData().get(i);
                // Server images reuse their file name, without the query part, as key.
                if (path.startsWith("http")) {
                    if (path.lastIndexOf("?") == -1) {
                        workshopUploaded.put(i, path.substring(path.lastIndexOf("/") + 1));
                    } else {
                        String withoutQuery = path.substring(0, path.lastIndexOf("?"));
                        workshopUploaded.put(i, withoutQuery.substring(withoutQuery.lastIndexOf("/") + 1));
                    }
                    // Every workshop position is cached: collect and finish without an upload.
                    if (mImage3Layout.getData().size() == workshopUploaded.size()) {
                        for (; index < workshopUploaded.size(); index++) {
                            workshopKeys.add(workshopUploaded.get(index));
                            LogUtils.d("EditFactoryImageActivity", index + " ---- " + workshopUploaded.get(index));
                        }
                        workshopDone = true;
                        if (logoDone && frontDone && officeDone && workshopDone) {
                            submit();
                        }
                        return;
                    }
                } else {
                    int lastIndexOf = path.lastIndexOf(".");
                    String ext = ".jpg";
                    if (lastIndexOf != -1) {
                        ext = path.substring(lastIndexOf);
                    }
                    // Cache copy for a local workshop image, named by time, group and position.
                    File file = new File(cacheDirPath + System.currentTimeMillis() + "_workshop" + i + ext);
                    FileUtils.saveImage(path, file);
                    Configuration configuration = new Configuration.Builder().build();
                    int position = i;
                    // The response key is what gets cached for this position.
                    new UploadManager(configuration).put(file, null, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                LogUtils.d("qiniu", "Upload Success");
                                LogUtils.d("EditFactoryImageActivity", response.toString());
                                try {
                                    String string = response.getString("key");
                                    EditFactoryImageActivity.this.workshopUploaded.put(position, string);
                                    LogUtils.d("EditFactoryImageActivity", "http://images.example/" + string);
                                    // Only the callback that fills the last free workshop position
                                    // collects keys and may submit.
                                    if (EditFactoryImageActivity.this.mImage3Layout.getData().size()
                                            == EditFactoryImageActivity.this.workshopUploaded.size()) {
                                        for (int j = 0; j < EditFactoryImageActivity.this.workshopUploaded.size(); j++) {
                                            EditFactoryImageActivity.this.workshopKeys.add(EditFactoryImageActivity.this.workshopUploaded.get(j));
                                            LogUtils.d("EditFactoryImageActivity",
                                                    j + " ---- " + EditFactoryImageActivity.this.workshopUploaded.get(j));
                                        }
                                        EditFactoryImageActivity.this.workshopDone = true;
                                        if (EditFactoryImageActivity.this.logoDone && EditFactoryImageActivity.this.frontDone
                                                && EditFactoryImageActivity.this.officeDone && EditFactoryImageActivity.this.workshopDone) {
                                            EditFactoryImageActivity.this.submit();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    EditFactoryImageActivity.this.uploadDialog.dismiss();
                                    ToastUtils.show("\u4e0a\u4f20\u56fe\u7247\u5931\u8d25,\u8bf7\u91cd\u8bd5");
                                }
                            } else if (info.isCancelled()) {
                                LogUtils.d("qiniu", "Upload Cancelled");
                            } else {
                                LogUtils.d("qiniu", "Upload Fail");
                                EditFactoryImageActivity.this.uploadDialog.dismiss();
                                ToastUtils.show("\u4e0a\u4f20\u56fe\u7247\u5931\u8d25,\u8bf7\u91cd\u8bd5");
                                EditFactoryImageActivity.this.cancelUpload = true;
                            }
                            LogUtils.d("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                        }
                    }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                            return EditFactoryImageActivity.this.cancelUpload;
                        }
                    }));
                }
            } else {
                LogUtils.d("EditFactoryImageActivity",
                        "Image1 \u5df2\u7ecf\u4e0a\u4f20\u8fc7\u4e86,\u76f4\u63a5\u4e0a\u4f20\u4e0b\u4e00\u5f20");
                // Cached workshop position: finish only when all positions hold keys.
                if (mImage3Layout.getData().size() == workshopUploaded.size()) {
                    for (; index < workshopUploaded.size(); index++) {
                        workshopKeys.add(workshopUploaded.get(index));
                        LogUtils.d("EditFactoryImageActivity", index + " ---- " + workshopUploaded.get(index));
                    }
                    workshopDone = true;
                    LogUtils.d("EditFactoryImageActivity",
                            "Image1 \u5df2\u7ecf\u5168\u90e8\u4e0a\u4f20\u8fc7\u4e86,\u76f4\u63a5\u5224\u65ad\u5176\u4ed6\u6a21\u5757\u56fe\u7247\u662f\u5426\u4e0a\u4f20\u5b8c\u6210");
                    if (logoDone && frontDone && officeDone && workshopDone) {
                        submit();
                        LogUtils.d("EditFactoryImageActivity",
                                "Image1 \u5df2\u7ecf\u5168\u90e8\u4e0a\u4f20\u8fc7\u4e86,\u76f4\u63a5\u4e0a\u4f20");
                    }
                    return;
                }
            }
        }
    }

    /**
     * Posts the factory id and the four key lists as JSON array strings; a list ["a.jpg","b.jpg"]
     * is sent as that text, an empty group as "[]". On success it broadcasts a refresh action,
     * toasts and finishes; every error only dismisses the dialog, leaving the caches filled so a
     * retry uploads nothing that already has a key.
     */
    private void submit() {
        HttpRequester requester = new HttpRequester<>(this);
        HttpParams params = new HttpParams();
        // The empty boolean array passes no values to the trailing varargs parameter of put.
        params.put("factory_id", factoryId, new boolean[0]);
        params.put("factory_logo", gson.toJson(logoKeys), new boolean[0]);
        params.put("factory_front", gson.toJson(frontKeys), new boolean[0]);
        params.put("office_or_display", gson.toJson(officeKeys), new boolean[0]);
        params.put("workshop_or_team", gson.toJson(workshopKeys), new boolean[0]);
        // The response data is never read, so Object is used as its type.
        Type type = new TypeToken<BaseResponseBean<Object>>() {}.getType();
        requester.post(UrlConstants.EDIT_FACTORY_IMAGE, params, type, "EditFactoryImageActivity");
        requester.setCallback(new HttpRequester.Callback() {
            @Override
            public void errorDueToOthers(Object o) {
                handleOtherError((BaseResponseBean) o);
            }

            @Override
            public void errorDueToVerify(Object o) {
                handleVerifyError((BaseResponseBean) o);
            }

            @Override
            public void success(Object o) {
                handleSuccess((BaseResponseBean) o);
            }

            public void handleSuccess(BaseResponseBean<Object> bean) {
                Intent intent = new Intent();
                intent.setAction(ActionKeys.REFRESH_FACTORY_INFO);
                // The broadcast goes out before finishing so listeners of that action can reload
                // the factory data.
                EditFactoryImageActivity.this.sendBroadcast(intent);
                ToastUtils.show("\u4fee\u6539\u516c\u53f8\u5f62\u8c61\u6210\u529f");
                EditFactoryImageActivity.this.uploadDialog.dismiss();
                BaseActivity.finishWithAnim(EditFactoryImageActivity.this);
            }

            // As in loadRules, a verification error clears the stored token and opens the login
            // screen.
            public void handleVerifyError(BaseResponseBean<Object> bean) {
                EditFactoryImageActivity.this.uploadDialog.dismiss();
                ToastUtils.show(bean.err_msg);
                SpUtils.putString(EditFactoryImageActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.goLogin(EditFactoryImageActivity.this, null);
            }

            public void handleOtherError(BaseResponseBean<Object> bean) {
                EditFactoryImageActivity.this.uploadDialog.dismiss();
                ToastUtils.show(bean.err_msg);
            }

            @Override
            public void errorDueToNull(String message) {
                EditFactoryImageActivity.this.uploadDialog.dismiss();
                LogUtils.d("EditFactoryImageActivity", message);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                EditFactoryImageActivity.this.uploadDialog.dismiss();
                if (!NetworkStateUtils.isNetworkAvailable(EditFactoryImageActivity.this)) {
                    ToastUtils.showRes(R.string.network_exception_tip);
                } else {
                    LogUtils.d("EditFactoryImageActivity", "\u8bf7\u6c42\u5931\u8d25" + e);
                    ToastUtils.showRes(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (intent != null && resultCode == RESULT_OK) {
            if (requestCode == 1) {
                mLogoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(intent));
                mLogoTitleTv.setText(new StringBuilder().append(TextUtils.isEmpty(logoName) ? "" : logoName).append(" (")
                        .append(mLogoLayout.getData() == null ? 0 : mLogoLayout.getData().size()).append("/").append(logoMax).append(")")
                        .toString());
                // Clearing means the next finish uploads every local logo again; server URLs still
                // get their keys without a network call.
                logoUploaded.clear();
                logoDone = false;
            } else if (requestCode == 2) {
                mLogoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(intent));
                mLogoTitleTv.setText(new StringBuilder().append(TextUtils.isEmpty(logoName) ? "" : logoName).append(" (")
                        .append(mLogoLayout.getData() == null ? 0 : mLogoLayout.getData().size()).append("/").append(logoMax).append(")")
                        .toString());
                logoUploaded.clear();
                logoDone = false;
            } else if (requestCode == 3) {
                mImage1Layout.setData(BGAPhotoPickerActivityNew.getSelectedImages(intent));
                mTitle1Tv.setText(new StringBuilder().append(TextUtils.isEmpty(frontName) ? "" : frontName).append(" (")
                        .append(mImage1Layout.getData() == null ? 0 : mImage1Layout.getData().size()).append("/").append(frontMax).append(")")
                        .toString());
                frontUploaded.clear();
                frontDone = false;
            } else if (requestCode == 4) {
                mImage1Layout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(intent));
                mTitle1Tv.setText(new StringBuilder().append(TextUtils.isEmpty(frontName) ? "" : frontName).append(" (")
                        .append(mImage1Layout.getData() == null ? 0 : mImage1Layout.getData().size()).append("/").append(frontMax).append(")")
                        .toString());
                frontUploaded.clear();
                frontDone = false;
            } else if (requestCode == 5) {
                mImage2Layout.setData(BGAPhotoPickerActivityNew.getSelectedImages(intent));
                mTitle2Tv.setText(new StringBuilder().append(TextUtils.isEmpty(officeName) ? "" : officeName).append(" (")
                        .append(mImage2Layout.getData() == null ? 0 : mImage2Layout.getData().size()).append("/").append(officeMax).append(")")
                        .toString());
                officeUploaded.clear();
                officeDone = false;
            } else if (requestCode == 6) {
                mImage2Layout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(intent));
                mTitle2Tv.setText(new StringBuilder().append(TextUtils.isEmpty(officeName) ? "" : officeName).append(" (")
                        .append(mImage2Layout.getData() == null ? 0 : mImage2Layout.getData().size()).append("/").append(officeMax).append(")")
                        .toString());
                officeUploaded.clear();
                officeDone = false;
            } else if (requestCode == 7) {
                mImage3Layout.setData(BGAPhotoPickerActivityNew.getSelectedImages(intent));
                mTitle3Tv.setText(new StringBuilder().append(TextUtils.isEmpty(workshopName) ? "" : workshopName).append(" (")
                        .append(mImage3Layout.getData() == null ? 0 : mImage3Layout.getData().size()).append("/").append(workshopMax).append(")")
                        .toString());
                workshopUploaded.clear();
                workshopDone = false;
            } else if (requestCode == 8) {
                mImage3Layout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(intent));
                mTitle3Tv.setText(new StringBuilder().append(TextUtils.isEmpty(workshopName) ? "" : workshopName).append(" (")
                        .append(mImage3Layout.getData() == null ? 0 : mImage3Layout.getData().size()).append("/").append(workshopMax).append(")")
                        .toString());
                workshopUploaded.clear();
                workshopDone = false;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.edit_image_iv_back:
                showGiveUpDialog();
                break;
            // Opens the image browser with a one-item list holding the big example URL.
            case R.id.edit_factory_iv_example:
                {
                    ArrayList<String> list = new ArrayList<>();
                    list.add(bigFactoryUrl);
                    Intent intent = new Intent(this, ImageBrowserActivity.class);
                    intent.putStringArrayListExtra("image_urls", list);
                    startActivityWithAnim(this, intent);
                    break;
                }
            // Tapping the failure tip hides it and reloads the rule; the content and finish button
            // return only if the reload succeeds with data.
            case R.id.edit_image_ll_failure_tip:
                mFailureLayout.setVisibility(View.GONE);
                mContentLayout.setVisibility(View.GONE);
                mFinishBtn.setEnabled(false);
                loadRules();
                break;
            case R.id.edit_image_bt_finish:
                // Required groups are checked in grid order and the first empty one stops the tap
                // with its own toast, so the user sees at most one message per tap.
                if (logoNeeded && mLogoLayout.getData().size() == 0) {
                    ToastUtils.show("\u8bf7\u4e0a\u4f20\u4ea7\u54c1\u4ee3\u8868\u56fe\u7247");
                    break;
                }
                if (frontNeeded && mImage1Layout.getData().size() == 0) {
                    ToastUtils.show("\u8bf7\u9009\u62e9\u516c\u53f8\u95e8\u5934\u56fe\u7247");
                    break;
                }
                if (officeNeeded && mImage2Layout.getData().size() == 0) {
                    ToastUtils.show("\u8bf7\u9009\u62e9\u516c\u53f8\u529e\u516c\u5ba4\u73af\u5883\u56fe\u6216\u5c55\u5385\u56fe\u7247");
                    break;
                }
                if (workshopNeeded && mImage3Layout.getData().size() == 0) {
                    ToastUtils.show("\u8bf7\u9009\u62e9\u516c\u53f8\u8f66\u95f4\u73af\u5883\u6216\u56e2\u961f\u98ce\u91c7\u56fe\u7247");
                    break;
                }
                // Reset so a failure from the previous round does not cancel the new uploads at
                // once.
                cancelUpload = false;
                uploadDialog = DialogHelper.createLoadingDialog(this, "\u6b63\u5728\u4e0a\u4f20\u516c\u53f8\u5f62\u8c61\u4e2d...");
                uploadDialog.show();
                // All four flags start false so submit runs only after all four groups report in
                // this round; the caches are kept, so positions that already have keys are not
                // uploaded again.
                logoDone = false;
                frontDone = false;
                officeDone = false;
                workshopDone = false;
                getUploadToken();
                break;
            default:
                break;
        }
    }

    /**
     * Asks the user to confirm leaving; confirming finishes with the base class animation, and the
     * other three callbacks do nothing here.
     */
    private void showGiveUpDialog() {
        DialogHelper.createTipDialog(this, "\u6e29\u99a8\u63d0\u793a", "\u60a8\u786e\u8ba4\u653e\u5f03\u7f16\u8f91?", new DialogHelper.OnDialogClickListener() {
            @Override
            public void onConfirmClick(Dialog dialog) {
                BaseActivity.finishWithAnim(EditFactoryImageActivity.this);
            }

            @Override
            public void onCancelClick(Dialog dialog) {}

            @Override
            public void onConfirm() {}

            @Override
            public void onCancel() {}
        }).show();
    }

    @Override
    public void onBackPressed() {
        showGiveUpDialog();
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout layout, View view, int position, ArrayList<String> list) {
        switch (layout.getId()) {
            case R.id.edit_factory_photolayout_logo:
                pickLogo();
                break;
            case R.id.edit_factory_photolayout_image1:
                pickFront();
                break;
            case R.id.edit_factory_photolayout_image2:
                pickOffice();
                break;
            case R.id.edit_factory_photolayout_image3:
                pickWorkshop();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout layout, View view, int position, String model, ArrayList<String> list) {
        switch (layout.getId()) {
            case R.id.edit_factory_photolayout_logo:
                mLogoLayout.removeItem(position);
                mLogoTitleTv.setText(new StringBuilder().append(TextUtils.isEmpty(logoName) ? "" : logoName).append(" (")
                        .append(mLogoLayout.getData() == null ? 0 : mLogoLayout.getData().size()).append("/").append(logoMax).append(")")
                        .toString());
                logoUploaded.clear();
                logoDone = false;
                break;
            case R.id.edit_factory_photolayout_image1:
                mImage1Layout.removeItem(position);
                mTitle1Tv.setText(new StringBuilder().append(TextUtils.isEmpty(frontName) ? "" : frontName).append(" (")
                        .append(mImage1Layout.getData() == null ? 0 : mImage1Layout.getData().size()).append("/").append(frontMax).append(")")
                        .toString());
                frontUploaded.clear();
                frontDone = false;
                break;
            case R.id.edit_factory_photolayout_image2:
                mImage2Layout.removeItem(position);
                mTitle2Tv.setText(new StringBuilder().append(TextUtils.isEmpty(officeName) ? "" : officeName).append(" (")
                        .append(mImage2Layout.getData() == null ? 0 : mImage2Layout.getData().size()).append("/").append(officeMax).append(")")
                        .toString());
                officeUploaded.clear();
                officeDone = false;
                break;
            case R.id.edit_factory_photolayout_image3:
                mImage3Layout.removeItem(position);
                mTitle3Tv.setText(new StringBuilder().append(TextUtils.isEmpty(workshopName) ? "" : workshopName).append(" (")
                        .append(mImage3Layout.getData() == null ? 0 : mImage3Layout.getData().size()).append("/").append(workshopMax).append(")")
                        .toString());
                workshopUploaded.clear();
                workshopDone = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout layout, View view, int position, String model, ArrayList<String> list) {
        switch (layout.getId()) {
            case R.id.edit_factory_photolayout_logo:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, mLogoLayout.getMaxItemCount(), list, list, position, false),
                        2);
                break;
            case R.id.edit_factory_photolayout_image1:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, mImage1Layout.getMaxItemCount(), list, list, position,
                        false), 4);
                break;
            case R.id.edit_factory_photolayout_image2:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, mImage2Layout.getMaxItemCount(), list, list, position, false),
                        6);
                break;
            case R.id.edit_factory_photolayout_image3:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, mImage3Layout.getMaxItemCount(), list, list, position, false),
                        8);
                break;
            default:
                break;
        }
    }

    /**
     * All four pickers share permission request code 1; if both storage and camera permissions are
     * held the picker opens on request code 1 with the grid's maximum and current photos,
     * otherwise they are requested with a message under that code.
     */
    @PermissionRequest(1)
    private void pickLogo() {
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        if (PermissionUtils.hasPermissions(this, permissions)) {
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this,
                    new File(Environment.getExternalStorageDirectory() + File.separator + "DemoApp" + File.separator
                    + "mine" + File.separator + "photo"), mLogoLayout.getMaxItemCount(), mLogoLayout.getData(), false), 1);
        } else {
            PermissionUtils.requestPermissions(this,
                    "\u56fe\u7247\u9009\u62e9\u9700\u8981\u4ee5\u4e0b\u6743\u9650:\n\n\u2460.\u8bbf\u95ee\u60a8\u8bbe\u5907\u7684\u5b58\u50a8\u7a7a\u95f4\n\n\u2461.\u8bbf\u95ee\u60a8\u8bbe\u5907\u7684\u62cd\u7167\u529f\u80fd",
                    1, permissions);
        }
    }

    @PermissionRequest(1)
    private void pickFront() {
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        if (PermissionUtils.hasPermissions(this, permissions)) {
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this,
                    new File(Environment.getExternalStorageDirectory() + File.separator + "DemoApp" + File.separator
                    + "mine" + File.separator + "photo"), mImage1Layout.getMaxItemCount(), mImage1Layout.getData(), false), 3);
        } else {
            PermissionUtils.requestPermissions(this,
                    "\u56fe\u7247\u9009\u62e9\u9700\u8981\u4ee5\u4e0b\u6743\u9650:\n\n\u2460.\u8bbf\u95ee\u60a8\u8bbe\u5907\u7684\u5b58\u50a8\u7a7a\u95f4\n\n\u2461.\u8bbf\u95ee\u60a8\u8bbe\u5907\u7684\u62cd\u7167\u529f\u80fd",
                    1, permissions);
        }
    }

    @PermissionRequest(1)
    private void pickOffice() {
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        if (PermissionUtils.hasPermissions(this, permissions)) {
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this,
                    new File(Environment.getExternalStorageDirectory() + File.separator + "DemoApp" + File.separator
                    + "mine" + File.separator + "photo"), mImage2Layout.getMaxItemCount(), mImage2Layout.getData(), false), 5);
        } else {
            PermissionUtils.requestPermissions(this,
                    "\u56fe\u7247\u9009\u62e9\u9700\u8981\u4ee5\u4e0b\u6743\u9650:\n\n\u2460.\u8bbf\u95ee\u60a8\u8bbe\u5907\u7684\u5b58\u50a8\u7a7a\u95f4\n\n\u2461.\u8bbf\u95ee\u60a8\u8bbe\u5907\u7684\u62cd\u7167\u529f\u80fd",
                    1, permissions);
        }
    }

    @PermissionRequest(1)
    private void pickWorkshop() {
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.CAMERA"};
        if (PermissionUtils.hasPermissions(this, permissions)) {
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this,
                    new File(Environment.getExternalStorageDirectory() + File.separator + "DemoApp" + File.separator
                    + "mine" + File.separator + "photo"), mImage3Layout.getMaxItemCount(), mImage3Layout.getData(), false), 7);
        } else {
            PermissionUtils.requestPermissions(this,
                    "\u56fe\u7247\u9009\u62e9\u9700\u8981\u4ee5\u4e0b\u6743\u9650:\n\n\u2460.\u8bbf\u95ee\u60a8\u8bbe\u5907\u7684\u5b58\u50a8\u7a7a\u95f4\n\n\u2461.\u8bbf\u95ee\u60a8\u8bbe\u5907\u7684\u62cd\u7167\u529f\u80fd",
                    1, permissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> list) {}

    @Override
    public void onPermissionsDenied(int requestCode, List<String> list) {
        if (requestCode == 1) {
            Toast.makeText(this,
                    "\u60a8\u62d2\u7edd\u4e86\u300c\u56fe\u7247\u9009\u62e9\u300d\u6240\u9700\u8981\u7684\u76f8\u5173\u6743\u9650!",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
