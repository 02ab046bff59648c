/*
 * Lets the user edit four groups of company pictures (logo, front, office or display, workshop or
 * team): it loads the current pictures and per-group rules from the server, uploads newly picked
 * local pictures to Qiniu storage and posts the resulting storage keys back. On start-up one
 * request returns both rule and info, and applyRule runs before showFactoryInfo because the titles
 * read the names and maxima it stores. Pressing finish checks the required groups, fetches one
 * upload token and starts the four upload methods back to back. Each method fills a position-keyed
 * SparseArray and sets its done flag once every position has a key; the group that completes last
 * calls submitFactory. Keys survive a failed round so a retry only uploads what is missing, while
 * any change to a group's pictures clears that group's keys.
 */
package com.norvarel.lansarex.activity;

import android.Manifest;
import android.app.Activity;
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
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.bean.factory.FactoryData;
import com.norvarel.lansarex.bean.factory.FactoryInfo;
import com.norvarel.lansarex.bean.factory.FactoryRule2;
import com.norvarel.lansarex.bean.issue.UploadTokenData;
import com.norvarel.lansarex.bean.issue.UploadTokenResponse;
import com.norvarel.lansarex.util.BroadcastActions;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.DialogUtils;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.NetworkUtils;
import com.norvarel.lansarex.util.FileUtils;
import com.norvarel.lansarex.util.PrefUtil;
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
 * 修改公司形象
 */
public class EditFactoryImageActivity extends BaseActivity implements View.OnClickListener, PermissionHelper.PermissionCallbacks, BGASortableNinePhotoLayout.Delegate {

    /**
     * Turns each group's key list into a JSON array string for the submit request.
     */
    private Gson gson;
    /**
     * Read from the launching intent, 0 when the extra is absent; sent as the query parameter when
     * loading and as a form field when submitting.
     */
    private int factoryId;
    private ImageView backButton, failureTipIcon;
    /**
     * Once a load ends, the failure tip is shown after any error path and the content after a
     * successful load with data; both are hidden while a reload runs.
     */
    private LinearLayout failureTipLayout, contentLayout;
    private TextView failureTipText, logoTitleText, image1TitleText, image2TitleText, image3TitleText;
    private BGASortableNinePhotoLayout logoPhotoLayout, image1PhotoLayout, image2PhotoLayout, image3PhotoLayout;
    /**
     * Enabled only after a successful load with data, so an upload round never starts before the
     * rules and layouts are set up.
     */
    private Button finishButton;
    private Dialog loadingDialog;

    /**
     * Rule values copied from the server in applyRule; names and maxima feed the "(count/max)"
     * titles and each layout's item limit.
     */
    private String logoName;
    /**
     * Raw required value from the rule; applyRule turns any nonzero value into true in
     * logoIsRequired, and the same holds for the other three groups.
     */
    private int logoRequired;
    private int logoMax;
    private String image1Name;
    private int image1Required;
    private int image1Max;
    private String image2Name;
    private int image2Required;
    private int image2Max;
    private String image3Name;
    private int image3Required;
    private int image3Max;
    /**
     * Checked by the finish button before uploading; all four stay false until a rule arrives, so
     * without a rule every group counts as optional.
     */
    private boolean logoIsRequired;
    private boolean image1IsRequired;
    private boolean image2IsRequired;
    private boolean image3IsRequired;

    /**
     * Ordered storage keys that submitFactory sends. Cleared at the start of each upload round and
     * filled, in position order, only when every position of the group has a key.
     */
    private List<String> logoKeys;
    private List<String> image1Keys;
    private List<String> image2Keys;
    private List<String> image3Keys;
    /**
     * Maps a position in the group's layout to the storage key for that picture. Entries survive
     * across upload rounds so a retry skips them; the whole array is cleared whenever the user
     * picks, previews or deletes pictures in that group, because positions may then point at other
     * pictures.
     */
    private SparseArray<String> logoUploadedKeys;
    private SparseArray<String> image1UploadedKeys;
    private SparseArray<String> image2UploadedKeys;
    private SparseArray<String> image3UploadedKeys;
    /**
     * True once the group's key list is complete or the group is empty; submitFactory is reached
     * only when all four are true. Reset on every finish press and on any change to the group's
     * pictures.
     */
    private boolean logoDone;
    private boolean image1Done;
    private boolean image2Done;
    private boolean image3Done;
    /**
     * App cache directory with a trailing separator, so a file name can be appended directly;
     * local pictures are copied here before upload.
     */
    private String cachePath;
    /**
     * Created anew on each finish press; the error branches of the token request, the uploads and
     * the submit close it, and so does a successful submit.
     */
    private Dialog uploadDialog;
    /**
     * Read by the cancellation signal of every upload started in a round. A failed upload sets it
     * so uploads still running in any group stop; the finish button resets it to false before the
     * next round.
     */
    private boolean cancelUpload = false; //取消图片上传

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_factory_image);
        factoryId = getIntent().getIntExtra(Constants.EXTRA_FACTORY_ID, 0);
        // initViews must run before the request is sent, because the load callbacks use the
        // dialogs, layouts and key arrays it creates.
        initViews();
        loadFactoryInfo();
        setListeners();
    }

    private void initViews() {
        gson = new Gson();
        logoUploadedKeys = new SparseArray<>();
        logoKeys = new ArrayList<>();
        image1UploadedKeys = new SparseArray<>();
        image1Keys = new ArrayList<>();
        image2UploadedKeys = new SparseArray<>();
        image2Keys = new ArrayList<>();
        image3UploadedKeys = new SparseArray<>();
        image3Keys = new ArrayList<>();
        // Built once here and reused for every copied file name in the upload methods.
        cachePath = getCacheDir().getAbsolutePath() + File.separator;
        loadingDialog = DialogUtils.createLoadingDialog(this, "获取发布规则中...");
        backButton = findView(R.id.edit_image_iv_back);
        failureTipIcon = findView(R.id.edit_image_iv_failure_tip);
        failureTipLayout = findView(R.id.edit_image_ll_failure_tip);
        // Both panels start hidden and the finish button disabled until the first load result
        // decides which panel appears.
        failureTipLayout.setVisibility(View.GONE);
        contentLayout = findView(R.id.edit_image_ll_content);
        contentLayout.setVisibility(View.GONE);
        finishButton = findView(R.id.edit_image_bt_finish);
        finishButton.setEnabled(false);
        failureTipText = findView(R.id.edit_image_tv_failure_tip);
        logoTitleText = findView(R.id.edit_image_tv_logo);
        image1TitleText = findView(R.id.edit_image_tv_image1);
        image2TitleText = findView(R.id.edit_image_tv_image2);
        image3TitleText = findView(R.id.edit_image_tv_image3);
        logoPhotoLayout = findView(R.id.edit_factory_photolayout_logo);
        image1PhotoLayout = findView(R.id.edit_factory_photolayout_image1);
        image2PhotoLayout = findView(R.id.edit_factory_photolayout_image2);
        image3PhotoLayout = findView(R.id.edit_factory_photolayout_image3);
    }


    /**
     * 获取公司资料
     */
    private void loadFactoryInfo() {
        // The loading dialog stays up until one of the five callbacks below dismisses it; each of
        // them does so first.
        loadingDialog.show();
        HttpRequest<BaseResponse<FactoryData>> request = new HttpRequest<>(this);
        // An anonymous TypeToken subclass keeps the generic argument BaseResponse<FactoryData> at
        // runtime so Gson can build it, which a plain class literal cannot express.
        Type type = new TypeToken<BaseResponse<FactoryData>>() {
        }.getType();
        request.get(ApiUrls.FACTORY_IMAGE_INFO + "?factory_id=" + factoryId, type, "EditFactoryImageActivity");
        request.setCallback(new HttpRequest.HttpCallback<BaseResponse<FactoryData>>() {
            @Override
            public void onSuccess(BaseResponse<FactoryData> baseResponse) {
                loadingDialog.dismiss();
                FactoryData factoryData = baseResponse.data;
                // A successful response without data is handled like a failure and shows the
                // load-failed tip.
                if (factoryData != null) {
                    failureTipLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    finishButton.setEnabled(true);
                    FactoryRule2 factoryRule2 = factoryData.rule;
                    FactoryInfo factoryInfo = factoryData.info;
                    // applyRule comes first because showFactoryInfo writes titles from the names
                    // and maxima that applyRule stores; reversed, the titles would show the
                    // previous values.
                    applyRule(factoryRule2);
                    showFactoryInfo(factoryInfo);
                } else {
                    failureTipLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    finishButton.setEnabled(false);
                    NetworkUtils.showLoadFailedTip(EditFactoryImageActivity.this, failureTipIcon, failureTipText);
                }
            }

            @Override
            public void onLoginExpired(BaseResponse<FactoryData> baseResponse) {
                loadingDialog.dismiss();
                ToastUtils.show(baseResponse.err_msg);
                // The stored login token is blanked before the login screen opens; this screen
                // stays on the failure tip, and tapping the tip reloads.
                PrefUtil.putString(EditFactoryImageActivity.this, Constants.KEY_TOKEN, "");
                LoginUtils.toLogin(EditFactoryImageActivity.this, null);
                failureTipLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                finishButton.setEnabled(false);
                NetworkUtils.showLoadFailedTip(EditFactoryImageActivity.this, failureTipIcon, failureTipText);
            }

            @Override
            public void onFailure(BaseResponse<FactoryData> baseResponse) {
                loadingDialog.dismiss();
                ToastUtils.show(baseResponse.err_msg);
                failureTipLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                finishButton.setEnabled(false);
                NetworkUtils.showLoadFailedTip(EditFactoryImageActivity.this, failureTipIcon, failureTipText);
            }

            @Override
            public void onErrorMessage(String msg) {
                loadingDialog.dismiss();
                LogUtil2.debug("EditFactoryImageActivity", msg);
                failureTipLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                finishButton.setEnabled(false);
                NetworkUtils.showLoadFailedTip(EditFactoryImageActivity.this, failureTipIcon, failureTipText);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                // The finish button is disabled in both branches; only the tip text and the extra
                // toast differ.
                finishButton.setEnabled(false);
                // No network gets its own tip; any other transport error shows the generic
                // load-failed tip, logs the exception and shows a toast.
                if (!NetworkUtils.isNetworkAvailable(EditFactoryImageActivity.this)) {
                    failureTipLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    NetworkUtils.showNoNetworkTip(EditFactoryImageActivity.this, failureTipIcon, failureTipText);
                } else {
                    failureTipLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    NetworkUtils.showLoadFailedTip(EditFactoryImageActivity.this, failureTipIcon, failureTipText);
                    LogUtil2.debug("EditFactoryImageActivity", "请求失败" + e);
                    ToastUtils.showRes(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    private void showFactoryInfo(FactoryInfo factoryInfo) {
        // With a null info the layouts keep whatever data they hold and only the titles below are
        // rewritten.
        if (factoryInfo != null) {
            logoPhotoLayout.setData(factoryInfo.logo);
            image1PhotoLayout.setData(factoryInfo.factory_front);
            image2PhotoLayout.setData(factoryInfo.factory_image);
            image3PhotoLayout.setData(factoryInfo.workshop_or_team);
        }
        // Example: name "Logo", two pictures and a maximum of 3 give "Logo (2/3)"; an empty or
        // null name gives " (2/3)", and a null data list counts as 0.
        logoTitleText.setText((TextUtils.isEmpty(logoName) ? "" : logoName) + " (" + (logoPhotoLayout.getData() == null ? 0 : logoPhotoLayout.getData().size()) + "/" + logoMax + ")");
        image1TitleText.setText((TextUtils.isEmpty(image1Name) ? "" : image1Name) + " (" + (image1PhotoLayout.getData() == null ? 0 : image1PhotoLayout.getData().size()) + "/" + image1Max + ")");
        image2TitleText.setText((TextUtils.isEmpty(image2Name) ? "" : image2Name) + " (" + (image2PhotoLayout.getData() == null ? 0 : image2PhotoLayout.getData().size()) + "/" + image2Max + ")");
        image3TitleText.setText((TextUtils.isEmpty(image3Name) ? "" : image3Name) + " (" + (image3PhotoLayout.getData() == null ? 0 : image3PhotoLayout.getData().size()) + "/" + image3Max + ")");
    }

    // 用于真正应用规则
    private void applyRule(FactoryRule2 factoryRule) {
        // With a null rule every name, limit and flag keeps its previous value, which on the first
        // load is null, 0 and false, so each layout then gets a maximum of 0.
        if (factoryRule != null) {
            logoName = factoryRule.factory_logo_name;
            logoRequired = factoryRule.factory_logo_required;
            logoMax = factoryRule.factory_logo_max;
            image1Name = factoryRule.factory_front_name;
            image1Required = factoryRule.factory_front_required;
            image1Max = factoryRule.factory_front_max;
            image2Name = factoryRule.office_or_display_name;
            image2Required = factoryRule.office_or_display_required;
            image2Max = factoryRule.office_or_display_max;
            image3Name = factoryRule.workshop_or_team_name;
            image3Required = factoryRule.workshop_or_team_required;
            image3Max = factoryRule.workshop_or_team_max;
            // Any nonzero value marks the group as required, not just 1.
            if (logoRequired == 0) {
                logoIsRequired = false;
            } else {
                logoIsRequired = true;
            }
            if (image1Required == 0) {
                image1IsRequired = false;
            } else {
                image1IsRequired = true;
            }
            if (image2Required == 0) {
                image2IsRequired = false;
            } else {
                image2IsRequired = true;
            }
            if (image3Required == 0) {
                image3IsRequired = false;
            } else {
                image3IsRequired = true;
            }
        }
        // Every layout gets the same setup: add tile on, reordering off, taps reported to this
        // activity, the rule's limit, then init. Reordering off keeps positions fixed, which
        // matters because uploaded keys are stored by position.
        logoPhotoLayout.setIsPlusSwitchOpened(true);
        logoPhotoLayout.setIsSortable(false);
        logoPhotoLayout.setDelegate(this);
        logoPhotoLayout.setMaxItemCount(logoMax);
        logoPhotoLayout.init(this);

        image1PhotoLayout.setIsPlusSwitchOpened(true);
        image1PhotoLayout.setIsSortable(false);
        image1PhotoLayout.setDelegate(this);
        image1PhotoLayout.setMaxItemCount(image1Max);
        image1PhotoLayout.init(this);

        image2PhotoLayout.setIsPlusSwitchOpened(true);
        image2PhotoLayout.setIsSortable(false);
        image2PhotoLayout.setDelegate(this);
        image2PhotoLayout.setMaxItemCount(image2Max);
        image2PhotoLayout.init(this);

        image3PhotoLayout.setIsPlusSwitchOpened(true);
        image3PhotoLayout.setIsSortable(false);
        image3PhotoLayout.setDelegate(this);
        image3PhotoLayout.setMaxItemCount(image3Max);
        image3PhotoLayout.init(this);
    }

    private void setListeners() {
        // The photo layouts get their delegate in applyRule instead; these three views are the
        // only ones routed to onClick.
        backButton.setOnClickListener(this);
        failureTipLayout.setOnClickListener(this);
        finishButton.setOnClickListener(this);
    }

    /**
     * 申请七牛上传凭证
     */
    private void requestUploadToken() {
        // One token fetched here is shared by every upload of the current round.
        HttpRequest<UploadTokenResponse> request = new HttpRequest<>(EditFactoryImageActivity.this);
        request.get(ApiUrls.UPLOAD_TOKEN, UploadTokenResponse.class, "EditFactoryImageActivity");
        request.setCallback(new HttpRequest.HttpCallback<UploadTokenResponse>() {

            @Override
            public void onSuccess(UploadTokenResponse baseResponse) {
                UploadTokenData data = baseResponse.data;
                // All four upload methods start back to back with the same token; each returns
                // after queuing its local files, and the group that completes last calls
                // submitFactory.
                if (data != null) {
                    String token = data.token;
                    uploadLogo(token);
                    uploadImage1(token);
                    uploadImage2(token);
                    uploadImage3(token);
                } else {
                    // Without token data the round ends quietly: only the dialog closes, with no
                    // message.
                    uploadDialog.dismiss();
                }
            }

            @Override
            public void onLoginExpired(UploadTokenResponse baseResponse) {
                // An expired login here shows the server message and closes the dialog; the stored
                // token is left as it is.
                uploadDialog.dismiss();
                ToastUtils.show(baseResponse.err_msg);
            }

            @Override
            public void onFailure(UploadTokenResponse baseResponse) {
                uploadDialog.dismiss();
                ToastUtils.show(baseResponse.err_msg);
            }

            @Override
            public void onErrorMessage(String msg) {
                uploadDialog.dismiss();
                LogUtil2.debug("EditFactoryImageActivity", msg);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                uploadDialog.dismiss();
                LogUtil2.debug("EditFactoryImageActivity", e.getMessage());
            }
        });
    }

    /**
     * 七牛上传logo图片
     */
    private void uploadLogo(String uploadToken) {
        // Only the ordered list is rebuilt each round; the SparseArray carries keys over from
        // earlier rounds.
        logoKeys.clear();
        // An empty group is done at once, and the loop below then runs zero times.
        if (logoPhotoLayout.getData().size() == 0) {
            logoDone = true;
            // This check follows every point where a done flag becomes true, so whichever group
            // finishes last, in any order, calls submitFactory.
            if (logoDone && image1Done && image2Done && image3Done) {
                submitFactory();
            }
        }
        // Walks positions in order: a position without a key either gets one derived from its
        // remote URL or starts an asynchronous upload; a position that already has a key only
        // triggers the completeness check.
        for (int i = 0; i < logoPhotoLayout.getData().size(); i++) {
            // indexOfKey is negative when the position has no key yet, meaning it was neither
            // uploaded nor derived in an earlier round.
            if (logoUploadedKeys.indexOfKey(i) < 0) {
                String imagePath = logoPhotoLayout.getData().get(i);
                // A path starting with "http" is a picture already in storage, so nothing is
                // uploaded; its key is the last path segment once any query string is cut off.
                if (imagePath.startsWith("http")) {
                    // Example: a URL ending in "/img/k1.png" gives "k1.png"; one ending in
                    // "/img/k1.png?w=200" is first cut at the last "?" and also gives "k1.png".
                    if (imagePath.lastIndexOf("?") == -1) {
                        String lastKey = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                        logoUploadedKeys.put(i, lastKey);
                    } else {
                        String temp1 = imagePath.substring(0, imagePath.lastIndexOf("?"));
                        String lastKey = temp1.substring(temp1.lastIndexOf("/") + 1);
                        logoUploadedKeys.put(i, lastKey);
                    }
                    // When a derived key fills the last missing position, the list is built and
                    // the loop stops. Every index from 0 to size-1 is present then, because keys
                    // are only stored under positions of the current data and the array is cleared
                    // whenever that data changes.
                    if (logoPhotoLayout.getData().size() == logoUploadedKeys.size()) {
                        for (int j = 0; j < logoUploadedKeys.size(); j++) {
                            logoKeys.add(logoUploadedKeys.get(j));
                            LogUtil2.debug("EditFactoryImageActivity", j + " ---- " + logoUploadedKeys.get(j));
                        }
                        logoDone = true;
                        if (logoDone && image1Done && image2Done && image3Done) {
                            submitFactory();
                        }
                        break;
                    }
                } else {
                    String suffix = ".jpg";
                    if (imagePath.lastIndexOf(".") != -1) {
                        suffix = imagePath.substring(imagePath.lastIndexOf("."));
                    }
                    // The local file is copied into the app cache under a millisecond timestamp
                    // and position name, keeping the original extension, and the copy is what gets
                    // uploaded. For example, "/sdcard/p/1.png" at position 0 becomes
                    // "<cache>/1700000000000_logo0.png".
                    File file = new File(cachePath + System.currentTimeMillis() + "_logo" + i + suffix);
                    FileUtils.copyFile(imagePath, file);
                    // A new upload manager is built for each local file, with the storage zone
                    // picked automatically over HTTPS.
                    Configuration config = new Configuration.Builder().zone(Zone.httpsAutoZone).build();
                    UploadManager uploadManager = new UploadManager(config);
                    // The position is captured in a final copy so the completion handler stores
                    // the key under the slot this file came from, whatever order the uploads
                    // finish in.
                    final int index = i;
                    // A null key lets the storage service name the object; the name it chose is
                    // read back from the "key" field of the response.
                    uploadManager.put(file, null, uploadToken, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                LogUtil2.debug("qiniu", "Upload Success");
                                LogUtil2.debug("EditFactoryImageActivity", response.toString());
                                try {
                                    String responseKey = response.getString("key");
                                    logoUploadedKeys.put(index, responseKey);
                                    LogUtil2.debug("EditFactoryImageActivity", "http://images.example/" + responseKey);
                                    // Uploads finish in any order, so only the completion that
                                    // fills the final position builds the list and sets the done
                                    // flag; earlier completions just record their key.
                                    if (logoPhotoLayout.getData().size() == logoUploadedKeys.size()) {
                                        for (int j = 0; j < logoUploadedKeys.size(); j++) {
                                            logoKeys.add(logoUploadedKeys.get(j));
                                            LogUtil2.debug("EditFactoryImageActivity", j + " ---- " + logoUploadedKeys.get(j));
                                        }
                                        logoDone = true;
                                        if (logoDone && image1Done && image2Done && image3Done) {
                                            submitFactory();
                                        }
                                    }
                                } catch (JSONException e) {
                                    // A response without a "key" field closes the dialog and asks
                                    // the user to retry; the key array keeps whatever was already
                                    // stored.
                                    e.printStackTrace();
                                    uploadDialog.dismiss();
                                    ToastUtils.show("上传图片失败,请重试");
                                }
                            } else if (info.isCancelled()) {
                                // Only logs; a cancel happens when another upload failed and set
                                // cancelUpload, and that failure already closed the dialog and
                                // showed the message.
                                LogUtil2.debug("qiniu", "Upload Cancelled");
                            } else {
                                LogUtil2.debug("qiniu", "Upload Fail");
                                uploadDialog.dismiss();
                                ToastUtils.show("上传图片失败,请重试");
                                // Setting the shared flag makes the other in-flight uploads of
                                // this round report cancelled, so one failure stops the round;
                                // keys already stored stay for the next finish press.
                                cancelUpload = true;
                            }
                            LogUtil2.debug("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                        }
                    }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                            return cancelUpload;
                        }
                    }));
                }
            } else {
                // Reached for a position that already has a key from an earlier round; if the
                // group is complete it is finished here without uploading anything.
                LogUtil2.debug("EditFactoryImageActivity", "Logo 已经上传过了,直接上传下一张");
                // Example: three pictures all keyed in a round that failed in another group; at
                // position 0 the data size 3 equals the array size 3, so the list is built,
                // logoDone is set and the loop ends.
                if (logoPhotoLayout.getData().size() == logoUploadedKeys.size()) {
                    for (int j = 0; j < logoUploadedKeys.size(); j++) {
                        logoKeys.add(logoUploadedKeys.get(j));
                        LogUtil2.debug("EditFactoryImageActivity", j + " ---- " + logoUploadedKeys.get(j));
                    }
                    logoDone = true;
                    LogUtil2.debug("EditFactoryImageActivity", "Logo 已经全部上传过了,直接判断其他模块图片是否上传完成");
                    if (logoDone && image1Done && image2Done && image3Done) {
                        submitFactory();
                        LogUtil2.debug("EditFactoryImageActivity", "Logo 已经全部上传过了,直接上传");
                    }
                    break;
                }
            }
        }
    }

    /**
     * 七牛上传image1图片
     */
    private void uploadImage1(String uploadToken) {
        // Same steps as uploadLogo for the front-picture group, with its own list, key array, done
        // flag and file name tag; its keys go out as "factory_front".
        image1Keys.clear();
        if (image1PhotoLayout.getData().size() == 0) {
            image1Done = true;
            if (logoDone && image1Done && image2Done && image3Done) {
                submitFactory();
            }
        }
        for (int i = 0; i < image1PhotoLayout.getData().size(); i++) {
            // A position keyed in an earlier round is not uploaded again; only new or changed
            // pictures cost an upload.
            if (image1UploadedKeys.indexOfKey(i) < 0) {
                String imagePath = image1PhotoLayout.getData().get(i);
                // Remote pictures cost no network call, so a group made only of loaded pictures
                // completes inside this loop.
                if (imagePath.startsWith("http")) {
                    if (imagePath.lastIndexOf("?") == -1) {
                        String lastKey = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                        image1UploadedKeys.put(i, lastKey);
                    } else {
                        String temp1 = imagePath.substring(0, imagePath.lastIndexOf("?"));
                        String lastKey = temp1.substring(temp1.lastIndexOf("/") + 1);
                        image1UploadedKeys.put(i, lastKey);
                    }
                    if (image1PhotoLayout.getData().size() == image1UploadedKeys.size()) {
                        for (int j = 0; j < image1UploadedKeys.size(); j++) {
                            image1Keys.add(image1UploadedKeys.get(j));
                            LogUtil2.debug("EditFactoryImageActivity", j + " ---- " + image1UploadedKeys.get(j));
                        }
                        image1Done = true;
                        if (logoDone && image1Done && image2Done && image3Done) {
                            submitFactory();
                        }
                        break;
                    }
                } else {
                    // The copy keeps the extension from the last dot in the path, or ".jpg" when
                    // there is none.
                    String suffix = ".jpg";
                    if (imagePath.lastIndexOf(".") != -1) {
                        suffix = imagePath.substring(imagePath.lastIndexOf("."));
                    }
                    // The name joins time, group tag and position; for example position 2 of this
                    // group with suffix ".png" gives the time followed by "_image12.png".
                    File file = new File(cachePath + System.currentTimeMillis() + "_image1" + i + suffix);
                    FileUtils.copyFile(imagePath, file);
                    Configuration config = new Configuration.Builder().zone(Zone.httpsAutoZone).build();
                    UploadManager uploadManager = new UploadManager(config);
                    // The final copy of the position is what the asynchronous completion writes
                    // into image1UploadedKeys.
                    final int index = i;
                    uploadManager.put(file, null, uploadToken, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                LogUtil2.debug("qiniu", "Upload Success");
                                LogUtil2.debug("EditFactoryImageActivity", response.toString());
                                try {
                                    String responseKey = response.getString("key");
                                    image1UploadedKeys.put(index, responseKey);
                                    LogUtil2.debug("EditFactoryImageActivity", "http://images.example/" + responseKey);
                                    // The list is only filled when the data size matches the key
                                    // count, so it never holds a partial group.
                                    if (image1PhotoLayout.getData().size() == image1UploadedKeys.size()) {
                                        for (int j = 0; j < image1UploadedKeys.size(); j++) {
                                            image1Keys.add(image1UploadedKeys.get(j));
                                            LogUtil2.debug("EditFactoryImageActivity", j + " ---- " + image1UploadedKeys.get(j));
                                        }
                                        image1Done = true;
                                        if (logoDone && image1Done && image2Done && image3Done) {
                                            submitFactory();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    uploadDialog.dismiss();
                                    ToastUtils.show("上传图片失败,请重试");
                                }
                            } else if (info.isCancelled()) {
                                LogUtil2.debug("qiniu", "Upload Cancelled");
                            } else {
                                LogUtil2.debug("qiniu", "Upload Fail");
                                uploadDialog.dismiss();
                                ToastUtils.show("上传图片失败,请重试");
                                // Stops the other uploads of this round in every group through
                                // their cancellation signals.
                                cancelUpload = true;
                            }
                            LogUtil2.debug("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                        }
                    }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                            return cancelUpload;
                        }
                    }));
                }
            } else {
                LogUtil2.debug("EditFactoryImageActivity", "Image1 已经上传过了,直接上传下一张");
                // Example: four pictures, all keyed earlier: the first pass through this branch
                // sees 4 equal to 4, builds the list in position order and leaves the loop.
                if (image1PhotoLayout.getData().size() == image1UploadedKeys.size()) {
                    for (int j = 0; j < image1UploadedKeys.size(); j++) {
                        image1Keys.add(image1UploadedKeys.get(j));
                        LogUtil2.debug("EditFactoryImageActivity", j + " ---- " + image1UploadedKeys.get(j));
                    }
                    image1Done = true;
                    LogUtil2.debug("EditFactoryImageActivity", "Image1 已经全部上传过了,直接判断其他模块图片是否上传完成");
                    if (logoDone && image1Done && image2Done && image3Done) {
                        submitFactory();
                        LogUtil2.debug("EditFactoryImageActivity", "Image1 已经全部上传过了,直接上传");
                    }
                    break;
                }
            }
        }
    }

    /**
     * 七牛上传image2图片
     */
    private void uploadImage2(String uploadToken) {
        // Same steps for the office or display group; its keys go out as "office_or_display".
        image2Keys.clear();
        if (image2PhotoLayout.getData().size() == 0) {
            image2Done = true;
            if (logoDone && image1Done && image2Done && image3Done) {
                submitFactory();
            }
        }
        for (int i = 0; i < image2PhotoLayout.getData().size(); i++) {
            if (image2UploadedKeys.indexOfKey(i) < 0) {
                String imagePath = image2PhotoLayout.getData().get(i);
                // Same key derivation as in uploadLogo: the last path segment of the URL without
                // its query string.
                if (imagePath.startsWith("http")) {
                    if (imagePath.lastIndexOf("?") == -1) {
                        String lastKey = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                        image2UploadedKeys.put(i, lastKey);
                    } else {
                        String temp1 = imagePath.substring(0, imagePath.lastIndexOf("?"));
                        String lastKey = temp1.substring(temp1.lastIndexOf("/") + 1);
                        image2UploadedKeys.put(i, lastKey);
                    }
                    // A group whose other positions were keyed in an earlier round can complete
                    // here as soon as this derived key fills the last gap.
                    if (image2PhotoLayout.getData().size() == image2UploadedKeys.size()) {
                        for (int j = 0; j < image2UploadedKeys.size(); j++) {
                            image2Keys.add(image2UploadedKeys.get(j));
                            LogUtil2.debug("EditFactoryImageActivity", j + " ---- " + image2UploadedKeys.get(j));
                        }
                        image2Done = true;
                        if (logoDone && image1Done && image2Done && image3Done) {
                            submitFactory();
                        }
                        break;
                    }
                } else {
                    String suffix = ".jpg";
                    if (imagePath.lastIndexOf(".") != -1) {
                        suffix = imagePath.substring(imagePath.lastIndexOf("."));
                    }
                    // The copy goes into the app cache with the group tag "_image2" before upload.
                    File file = new File(cachePath + System.currentTimeMillis() + "_image2" + i + suffix);
                    FileUtils.copyFile(imagePath, file);
                    Configuration config = new Configuration.Builder().zone(Zone.httpsAutoZone).build();
                    UploadManager uploadManager = new UploadManager(config);
                    final int index = i;
                    uploadManager.put(file, null, uploadToken, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                LogUtil2.debug("qiniu", "Upload Success");
                                LogUtil2.debug("EditFactoryImageActivity", response.toString());
                                try {
                                    String responseKey = response.getString("key");
                                    // Stored under the captured position, not under completion
                                    // order.
                                    image2UploadedKeys.put(index, responseKey);
                                    LogUtil2.debug("EditFactoryImageActivity", "http://images.example/" + responseKey);
                                    if (image2PhotoLayout.getData().size() == image2UploadedKeys.size()) {
                                        for (int j = 0; j < image2UploadedKeys.size(); j++) {
                                            image2Keys.add(image2UploadedKeys.get(j));
                                            LogUtil2.debug("EditFactoryImageActivity", j + " ---- " + image2UploadedKeys.get(j));
                                        }
                                        image2Done = true;
                                        if (logoDone && image1Done && image2Done && image3Done) {
                                            submitFactory();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    uploadDialog.dismiss();
                                    ToastUtils.show("上传图片失败,请重试");
                                }
                            } else if (info.isCancelled()) {
                                LogUtil2.debug("qiniu", "Upload Cancelled");
                            } else {
                                LogUtil2.debug("qiniu", "Upload Fail");
                                uploadDialog.dismiss();
                                ToastUtils.show("上传图片失败,请重试");
                                // One failure in this group also stops uploads still running in
                                // the other three groups.
                                cancelUpload = true;
                            }
                            LogUtil2.debug("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                        }
                    }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                            return cancelUpload;
                        }
                    }));
                }
            } else {
                LogUtil2.debug("EditFactoryImageActivity", "Image1 已经上传过了,直接上传下一张");
                // The size comparison decides completion; positions are skipped until the count
                // matches.
                if (image2PhotoLayout.getData().size() == image2UploadedKeys.size()) {
                    for (int j = 0; j < image2UploadedKeys.size(); j++) {
                        image2Keys.add(image2UploadedKeys.get(j));
                        LogUtil2.debug("EditFactoryImageActivity", j + " ---- " + image2UploadedKeys.get(j));
                    }
                    image2Done = true;
                    LogUtil2.debug("EditFactoryImageActivity", "Image1 已经全部上传过了,直接判断其他模块图片是否上传完成");
                    if (logoDone && image1Done && image2Done && image3Done) {
                        submitFactory();
                        LogUtil2.debug("EditFactoryImageActivity", "Image1 已经全部上传过了,直接上传");
                    }
                    break;
                }
            }
        }
    }

    /**
     * 七牛上传image3图片
     */
    private void uploadImage3(String uploadToken) {
        // Same steps for the workshop or team group; its keys go out as "workshop_or_team".
        image3Keys.clear();
        if (image3PhotoLayout.getData().size() == 0) {
            image3Done = true;
            if (logoDone && image1Done && image2Done && image3Done) {
                submitFactory();
            }
        }
        for (int i = 0; i < image3PhotoLayout.getData().size(); i++) {
            // Unkeyed positions are the ones still needing a derived key or an upload.
            if (image3UploadedKeys.indexOfKey(i) < 0) {
                String imagePath = image3PhotoLayout.getData().get(i);
                if (imagePath.startsWith("http")) {
                    if (imagePath.lastIndexOf("?") == -1) {
                        String lastKey = imagePath.substring(imagePath.lastIndexOf("/") + 1);
                        image3UploadedKeys.put(i, lastKey);
                    } else {
                        String temp1 = imagePath.substring(0, imagePath.lastIndexOf("?"));
                        String lastKey = temp1.substring(temp1.lastIndexOf("/") + 1);
                        image3UploadedKeys.put(i, lastKey);
                    }
                    // Completes the group when the derived key fills the last position, then stops
                    // the loop.
                    if (image3PhotoLayout.getData().size() == image3UploadedKeys.size()) {
                        for (int j = 0; j < image3UploadedKeys.size(); j++) {
                            image3Keys.add(image3UploadedKeys.get(j));
                            LogUtil2.debug("EditFactoryImageActivity", j + " ---- " + image3UploadedKeys.get(j));
                        }
                        image3Done = true;
                        if (logoDone && image1Done && image2Done && image3Done) {
                            submitFactory();
                        }
                        break;
                    }
                } else {
                    String suffix = ".jpg";
                    if (imagePath.lastIndexOf(".") != -1) {
                        suffix = imagePath.substring(imagePath.lastIndexOf("."));
                    }
                    // The copy goes into the app cache with the group tag "_image3" before upload.
                    File file = new File(cachePath + System.currentTimeMillis() + "_image3" + i + suffix);
                    FileUtils.copyFile(imagePath, file);
                    Configuration config = new Configuration.Builder().zone(Zone.httpsAutoZone).build();
                    UploadManager uploadManager = new UploadManager(config);
                    final int index = i;
                    uploadManager.put(file, null, uploadToken, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            if (info.isOK()) {
                                LogUtil2.debug("qiniu", "Upload Success");
                                LogUtil2.debug("EditFactoryImageActivity", response.toString());
                                try {
                                    String responseKey = response.getString("key");
                                    // The key written here is what submitFactory later sends for
                                    // this position.
                                    image3UploadedKeys.put(index, responseKey);
                                    LogUtil2.debug("EditFactoryImageActivity", "http://images.example/" + responseKey);
                                    if (image3PhotoLayout.getData().size() == image3UploadedKeys.size()) {
                                        for (int j = 0; j < image3UploadedKeys.size(); j++) {
                                            image3Keys.add(image3UploadedKeys.get(j));
                                            LogUtil2.debug("EditFactoryImageActivity", j + " ---- " + image3UploadedKeys.get(j));
                                        }
                                        image3Done = true;
                                        if (logoDone && image1Done && image2Done && image3Done) {
                                            submitFactory();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    uploadDialog.dismiss();
                                    ToastUtils.show("上传图片失败,请重试");
                                }
                            } else if (info.isCancelled()) {
                                LogUtil2.debug("qiniu", "Upload Cancelled");
                            } else {
                                LogUtil2.debug("qiniu", "Upload Fail");
                                uploadDialog.dismiss();
                                ToastUtils.show("上传图片失败,请重试");
                                // Marks the whole round as cancelled; the next finish press clears
                                // the flag again.
                                cancelUpload = true;
                            }
                            LogUtil2.debug("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                        }
                    }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                        @Override
                        public boolean isCancelled() {
                            return cancelUpload;
                        }
                    }));
                }
            } else {
                LogUtil2.debug("EditFactoryImageActivity", "Image1 已经上传过了,直接上传下一张");
                // Completion is checked on each already-keyed position until the count matches.
                if (image3PhotoLayout.getData().size() == image3UploadedKeys.size()) {
                    for (int j = 0; j < image3UploadedKeys.size(); j++) {
                        image3Keys.add(image3UploadedKeys.get(j));
                        LogUtil2.debug("EditFactoryImageActivity", j + " ---- " + image3UploadedKeys.get(j));
                    }
                    image3Done = true;
                    LogUtil2.debug("EditFactoryImageActivity", "Image1 已经全部上传过了,直接判断其他模块图片是否上传完成");
                    if (logoDone && image1Done && image2Done && image3Done) {
                        submitFactory();
                        LogUtil2.debug("EditFactoryImageActivity", "Image1 已经全部上传过了,直接上传");
                    }
                    break;
                }
            }
        }
    }

    /**
     * 修改公司形象
     */
    private void submitFactory() {
        // Reached only when all four done flags are true, from whichever group completed last.
        HttpRequest<BaseResponse<Object>> request = new HttpRequest<>(this);
        HttpParams params = new HttpParams();
        params.put("factory_id", factoryId);
        // Each group goes out as a JSON array string of keys in position order, for example
        // ["a.jpg","b.png"], and an empty group as "[]".
        params.put("factory_logo", gson.toJson(logoKeys));
        params.put("factory_front", gson.toJson(image1Keys));
        params.put("office_or_display", gson.toJson(image2Keys));
        params.put("workshop_or_team", gson.toJson(image3Keys));
        Type type = new TypeToken<BaseResponse<Object>>() {
        }.getType();
        request.post(ApiUrls.EDIT_FACTORY_IMAGE, params, type, "EditFactoryImageActivity");
        request.setCallback(new HttpRequest.HttpCallback<BaseResponse<Object>>() {
            @Override
            public void onSuccess(BaseResponse<Object> baseResponse) {
                // Announces the change with the FACTORY_INFO_CHANGED broadcast before showing the
                // success toast and closing the screen.
                Intent intent = new Intent();
                intent.setAction(BroadcastActions.FACTORY_INFO_CHANGED);
                sendBroadcast(intent);
                ToastUtils.show("修改公司形象成功");
                uploadDialog.dismiss();
                BaseActivity.finishActivity(EditFactoryImageActivity.this);
            }

            @Override
            public void onLoginExpired(BaseResponse<Object> baseResponse) {
                uploadDialog.dismiss();
                ToastUtils.show(baseResponse.err_msg);
                // The stored token is blanked and login opened; the key arrays keep their entries,
                // so a later finish press reuses them.
                PrefUtil.putString(EditFactoryImageActivity.this, Constants.KEY_TOKEN, "");
                LoginUtils.toLogin(EditFactoryImageActivity.this, null);
            }

            @Override
            public void onFailure(BaseResponse<Object> baseResponse) {
                uploadDialog.dismiss();
                ToastUtils.show(baseResponse.err_msg);
            }

            @Override
            public void onErrorMessage(String msg) {
                uploadDialog.dismiss();
                LogUtil2.debug("EditFactoryImageActivity", msg);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                uploadDialog.dismiss();
                // Without network a network tip is shown; otherwise the exception is logged and a
                // generic failure toast shown.
                if (!NetworkUtils.isNetworkAvailable(EditFactoryImageActivity.this)) {
                    ToastUtils.showRes(R.string.network_exception_tip);
                } else {
                    LogUtil2.debug("EditFactoryImageActivity", "请求失败" + e);
                    ToastUtils.showRes(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A picker or preview closed without a result returns no data or a non-OK code, and every
        // group stays unchanged.
        if (data == null) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Odd codes 1, 3, 5, 7 come from the picker and even codes 2, 4, 6, 8 from the preview,
        // for logo, front, office or display and workshop or team in that order.
        if (requestCode == 1) {
            // The returned selection replaces the group's data and its title count is rewritten.
            logoPhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
            logoTitleText.setText((TextUtils.isEmpty(logoName) ? "" : logoName) + " (" + (logoPhotoLayout.getData() == null ? 0 : logoPhotoLayout.getData().size()) + "/" + logoMax + ")");
            // New data may put other pictures at the same positions, so the group's keys are
            // dropped and its done flag reset; remote pictures are re-derived later without
            // upload, local ones are uploaded again.
            logoUploadedKeys.clear();
            logoDone = false;
        } else if (requestCode == 2) {
            logoPhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            logoTitleText.setText((TextUtils.isEmpty(logoName) ? "" : logoName) + " (" + (logoPhotoLayout.getData() == null ? 0 : logoPhotoLayout.getData().size()) + "/" + logoMax + ")");
            logoUploadedKeys.clear();
            logoDone = false;
        } else if (requestCode == 3) {
            image1PhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
            image1TitleText.setText((TextUtils.isEmpty(image1Name) ? "" : image1Name) + " (" + (image1PhotoLayout.getData() == null ? 0 : image1PhotoLayout.getData().size()) + "/" + image1Max + ")");
            image1UploadedKeys.clear();
            image1Done = false;
        } else if (requestCode == 4) {
            image1PhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            image1TitleText.setText((TextUtils.isEmpty(image1Name) ? "" : image1Name) + " (" + (image1PhotoLayout.getData() == null ? 0 : image1PhotoLayout.getData().size()) + "/" + image1Max + ")");
            image1UploadedKeys.clear();
            image1Done = false;
        } else if (requestCode == 5) {
            image2PhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
            image2TitleText.setText((TextUtils.isEmpty(image2Name) ? "" : image2Name) + " (" + (image2PhotoLayout.getData() == null ? 0 : image2PhotoLayout.getData().size()) + "/" + image2Max + ")");
            image2UploadedKeys.clear();
            image2Done = false;
        } else if (requestCode == 6) {
            image2PhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            image2TitleText.setText((TextUtils.isEmpty(image2Name) ? "" : image2Name) + " (" + (image2PhotoLayout.getData() == null ? 0 : image2PhotoLayout.getData().size()) + "/" + image2Max + ")");
            image2UploadedKeys.clear();
            image2Done = false;
        } else if (requestCode == 7) {
            image3PhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
            image3TitleText.setText((TextUtils.isEmpty(image3Name) ? "" : image3Name) + " (" + (image3PhotoLayout.getData() == null ? 0 : image3PhotoLayout.getData().size()) + "/" + image3Max + ")");
            image3UploadedKeys.clear();
            image3Done = false;
        } else if (requestCode == 8) {
            image3PhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            image3TitleText.setText((TextUtils.isEmpty(image3Name) ? "" : image3Name) + " (" + (image3PhotoLayout.getData() == null ? 0 : image3PhotoLayout.getData().size()) + "/" + image3Max + ")");
            image3UploadedKeys.clear();
            image3Done = false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_image_iv_back:
                confirmExit();
                break;
            case R.id.edit_image_ll_failure_tip:
                // Tapping the failure tip hides both panels and disables finish while the load
                // runs again.
                failureTipLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                finishButton.setEnabled(false);
                loadFactoryInfo();
                break;
            case R.id.edit_image_bt_finish:
                // Required groups are checked in fixed order, logo first, and the first empty one
                // stops the press with its own message.
                if (logoIsRequired && logoPhotoLayout.getData().size() == 0) {
                    ToastUtils.show("请选择公司logo图片");
                    return;
                }
                if (image1IsRequired && image1PhotoLayout.getData().size() == 0) {
                    ToastUtils.show("请选择公司门头图片");
                    return;
                }
                if (image2IsRequired && image2PhotoLayout.getData().size() == 0) {
                    ToastUtils.show("请选择公司办公室环境图或展厅图片");
                    return;
                }
                if (image3IsRequired && image3PhotoLayout.getData().size() == 0) {
                    ToastUtils.show("请选择公司车间环境或团队风采图片");
                    return;
                }
                // 申请七牛上传凭据,并上传图片
                cancelUpload = false;
                // A new dialog is created on each press and stays until the round ends in submit
                // or in an error.
                uploadDialog = DialogUtils.createLoadingDialog(this, "正在上传公司形象中...");
                uploadDialog.show();
                // Done flags are cleared for every group, even complete ones, because the upload
                // methods set them again after rebuilding each key list; the key arrays are kept.
                logoDone = false;
                image1Done = false;
                image2Done = false;
                image3Done = false;
                // The uploads themselves start only after the token arrives.
                requestUploadToken();
                break;
        }
    }

    /**
     * 确认退出
     */
    private void confirmExit() {
        // Only the confirm button closes the screen; the cancel, show and dismiss callbacks do
        // nothing.
        DialogUtils.createConfirmDialog(this, "温馨提示", "您确认放弃编辑?", new DialogUtils.DialogCallback() {
            @Override
            public void onConfirm(Dialog dialog) {
                BaseActivity.finishActivity(EditFactoryImageActivity.this);
            }

            @Override
            public void onCancel(Dialog dialog) {
            }

            @Override
            public void onShow() {

            }

            @Override
            public void onDismiss() {

            }
        }).show();
    }

    @Override
    public void onBackPressed() {
        // Back goes through the same confirmation and super is not called, so pressing back alone
        // does not close the screen.
        confirmExit();
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // The layout is identified by its view id, and its add tile opens the picker for that
        // group.
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.edit_factory_photolayout_logo:
                pickLogo();
                break;
            case R.id.edit_factory_photolayout_image1:
                pickImage1();
                break;
            case R.id.edit_factory_photolayout_image2:
                pickImage2();
                break;
            case R.id.edit_factory_photolayout_image3:
                pickImage3();
                break;
        }
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.edit_factory_photolayout_logo:
                // After removal the title count is rewritten and the group's keys cleared, because
                // later positions shift down: deleting position 0 of [a, b, c] moves b to 0, so a
                // key stored for 0 would now belong to the wrong picture.
                logoPhotoLayout.removeItem(position);
                logoTitleText.setText((TextUtils.isEmpty(logoName) ? "" : logoName) + " (" + (logoPhotoLayout.getData() == null ? 0 : logoPhotoLayout.getData().size()) + "/" + logoMax + ")");
                logoUploadedKeys.clear();
                logoDone = false;
                break;
            case R.id.edit_factory_photolayout_image1:
                image1PhotoLayout.removeItem(position);
                image1TitleText.setText((TextUtils.isEmpty(image1Name) ? "" : image1Name) + " (" + (image1PhotoLayout.getData() == null ? 0 : image1PhotoLayout.getData().size()) + "/" + image1Max + ")");
                image1UploadedKeys.clear();
                image1Done = false;
                break;
            case R.id.edit_factory_photolayout_image2:
                image2PhotoLayout.removeItem(position);
                image2TitleText.setText((TextUtils.isEmpty(image2Name) ? "" : image2Name) + " (" + (image2PhotoLayout.getData() == null ? 0 : image2PhotoLayout.getData().size()) + "/" + image2Max + ")");
                image2UploadedKeys.clear();
                image2Done = false;
                break;
            case R.id.edit_factory_photolayout_image3:
                image3PhotoLayout.removeItem(position);
                image3TitleText.setText((TextUtils.isEmpty(image3Name) ? "" : image3Name) + " (" + (image3PhotoLayout.getData() == null ? 0 : image3PhotoLayout.getData().size()) + "/" + image3Max + ")");
                image3UploadedKeys.clear();
                image3Done = false;
                break;
        }
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.edit_factory_photolayout_logo:
                // The preview gets the current list as both the full and selected lists, opens at
                // the tapped position, and its result returns under the group's even request code.
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, logoPhotoLayout.getMaxItemCount(), models, models, position, false), 2);
                break;
            case R.id.edit_factory_photolayout_image1:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, image1PhotoLayout.getMaxItemCount(), models, models, position, false), 4);
                break;
            case R.id.edit_factory_photolayout_image2:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, image2PhotoLayout.getMaxItemCount(), models, models, position, false), 6);
                break;
            case R.id.edit_factory_photolayout_image3:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this, image3PhotoLayout.getMaxItemCount(), models, models, position, false), 8);
                break;
        }
    }


    /**
     * All four pickers share permission request code 1, so a denial cannot tell which group asked.
     */
    @PermissionRequest(1)
    private void pickLogo() {
        // Storage write and camera are both needed; without them the rationale text is shown, the
        // permissions are requested and the picker is not opened on this tap.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionHelper.hasPermissions(this, perms)) {
            // Photos taken from inside the picker are saved under this folder on external storage.
            File takePhotoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "DemoApp" + File.separator + "mine" + File.separator + "photo");
            // The current data is passed in as the selection, so the picker starts with the
            // group's pictures already chosen, up to the group's limit.
            startActivityForResult(BGAPhotoPickerActivityNew.getSelectedImages(this, takePhotoDir,
                    logoPhotoLayout.getMaxItemCount(), logoPhotoLayout.getData(), false), 1);
        } else {
            PermissionHelper.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    /**
     * Same as pickLogo for the front group, launching the picker with request code 3.
     */
    @PermissionRequest(1)
    private void pickImage1() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionHelper.hasPermissions(this, perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "DemoApp" + File.separator + "mine" + File.separator + "photo");
            startActivityForResult(BGAPhotoPickerActivityNew.getSelectedImages(this, takePhotoDir,
                    image1PhotoLayout.getMaxItemCount(), image1PhotoLayout.getData(), false), 3);
        } else {
            PermissionHelper.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    /**
     * Same as pickLogo for the office or display group, with request code 5.
     */
    @PermissionRequest(1)
    private void pickImage2() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionHelper.hasPermissions(this, perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "DemoApp" + File.separator + "mine" + File.separator + "photo");
            startActivityForResult(BGAPhotoPickerActivityNew.getSelectedImages(this, takePhotoDir,
                    image2PhotoLayout.getMaxItemCount(), image2PhotoLayout.getData(), false), 5);
        } else {
            PermissionHelper.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    /**
     * Same as pickLogo for the workshop or team group, with request code 7.
     */
    @PermissionRequest(1)
    private void pickImage3() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionHelper.hasPermissions(this, perms)) {
            File takePhotoDir = new File(Environment.getExternalStorageDirectory() + File.separator + "DemoApp" + File.separator + "mine" + File.separator + "photo");
            startActivityForResult(BGAPhotoPickerActivityNew.getSelectedImages(this, takePhotoDir,
                    image3PhotoLayout.getMaxItemCount(), image3PhotoLayout.getData(), false), 7);
        } else {
            PermissionHelper.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to PermissionHelper with this activity as the callback target.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Nothing runs on grant here.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Every picker requests with code 1, so any denial shows this toast.
        if (requestCode == 1) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }
}
