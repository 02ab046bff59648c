/*
 * Edits the four image groups of one shop, the logo, image1, image2 and image3 grids, and saves
 * them on the server as storage keys. On open it fetches the rule, example and existing images for
 * the shop id in the intent. From that it sets each group's name, required flag and maximum count,
 * fills the sortable photo grids, or shows a tap-to-retry failure panel. Finish checks the
 * required groups, fetches one Qiniu upload token and starts all four upload methods; these turn
 * existing URLs into keys and upload compressed copies of local files, caching each key by grid
 * position. The last group to collect every key triggers a single POST of all four key lists,
 * after which a refresh broadcast is sent and the screen closes. Any edit to a group clears its
 * cached keys and done flag, and one failed upload raises a shared flag that cancels the uploads
 * still in flight.
 */
package com.norvarel.lansarex.ui.activity.factory;

import android.Manifest;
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
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.bean.factory.submit.ShopImageData;
import com.norvarel.lansarex.net.bean.factory.v2.EditFactoryImageRuleData;
import com.norvarel.lansarex.net.bean.factory.v2.EditImageInfoExampleData;
import com.norvarel.lansarex.net.bean.factory.v2.EditImageRuleDetailData;
import com.norvarel.lansarex.net.bean.factory.v2.FactoryImageDetailData;
import com.norvarel.lansarex.net.bean.issue.GetUploadImgTokenResponseBean;
import com.norvarel.lansarex.net.bean.issue.UploadImgTokenData;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.ui.activity.ImageBrowserActivity;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.FileUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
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
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, permission callback and grid delegate. Every button tap, grid
 * event and permission result therefore arrives at a method of this class and is routed by view id
 * or request code.
 */
public class EditFactoryImageActivity extends BaseActivity implements View.OnClickListener,
        PermissionUtils.PermissionCallback, BGASortableNinePhotoLayout.Delegate {

    /**
     * Used as the log tag and also passed to HttpRequester as the request tag.
     */
    private static final String TAG = "EditFactoryImageActivity";

    /**
     * The request codes come in choose/preview pairs, one pair per group; onActivityResult uses
     * them to decide which grid receives the returned list. RC_CHOOSE_LOGO_PHOTO also serves as
     * the permission request code for all four pickers.
     */
    private static final int RC_CHOOSE_LOGO_PHOTO = 1;
    private static final int RC_PHOTO_PREVIEW_LOGO = 2;
    private static final int RC_CHOOSE_IMAGE1_PHOTO = 3;
    private static final int RC_PHOTO_PREVIEW_IMAGE1 = 4;
    private static final int RC_CHOOSE_IMAGE2_PHOTO = 5;
    private static final int RC_PHOTO_PREVIEW_IMAGE2 = 6;
    private static final int RC_CHOOSE_IMAGE3_PHOTO = 7;
    private static final int RC_PHOTO_PREVIEW_IMAGE3 = 8;

    // 页头部分
    private ImageView backButton;

    // 示例图片
    private ImageView exampleImage;

    // 异常提示布局
    private LinearLayout failureLayout;
    /**
     * Filled by the NetworkStateUtils helpers, which show either a network error or a generic load
     * failure depending on the path taken.
     */
    private ImageView failureIcon;
    private TextView failureText;

    // 显示主要内容布局
    private LinearLayout contentLayout;

    // 标签部分
    private TextView logoLabel;
    /**
     * Each label shows the group name followed by "(count/max)". It is rebuilt after every change
     * to its grid: load, picker result, preview result or delete.
     */
    private TextView image1Label;
    private TextView image2Label;
    private TextView image3Label;

    // 选择照片布局
    private BGASortableNinePhotoLayout logoPhotoLayout;
    /**
     * The grids hold plain strings. They are remote URLs for images loaded from the server and
     * local file paths for newly picked ones; the upload methods tell the two apart by the "http"
     * prefix.
     */
    private BGASortableNinePhotoLayout image1PhotoLayout;
    private BGASortableNinePhotoLayout image2PhotoLayout;
    private BGASortableNinePhotoLayout image3PhotoLayout;

    // 完成
    private Button finishButton;

    // 进度条
    private Dialog loadingDialog;

    // 各模块图片是否上传完成
    private boolean logoDone;
    /**
     * A flag is set true by its upload method once that group's key list is complete. The four-way
     * check runs wherever a flag is set, so whichever group finishes last calls
     * submitFactoryImages. Finish and every edit of the group reset its flag to false.
     */
    private boolean image1Done;
    private boolean image2Done;
    private boolean image3Done;

    /**
     * Ends with a separator so the upload methods can append a file name directly.
     */
    private String cacheDirPath;

    // 四个模块图片的 KEY
    private List<String> logoKeys;
    /**
     * These are the lists that submitFactoryImages sends, in grid order. Each is cleared at the
     * start of every upload pass and filled from the matching sparse array only when the whole
     * group has keys.
     */
    private List<String> image1Keys;
    private List<String> image2Keys;
    private List<String> image3Keys;

    // 示例图片
    private String exampleSmallUrl;
    /**
     * Only the small URL is loaded into the thumbnail; the big URL is kept for the full-screen
     * viewer opened when the thumbnail is tapped.
     */
    private String exampleBigUrl;

    // 必传标示
    private boolean logoIsRequired;
    /**
     * Derived from the rule's required values, where any nonzero value means required. They are
     * read only when Finish is tapped.
     */
    private boolean image1IsRequired;
    private boolean image2IsRequired;
    private boolean image3IsRequired;

    // 必传字段名称
    private String logoName;
    /**
     * Used as label prefixes; a null or empty name leaves only the "(count/max)" part.
     */
    private String image1Name;
    private String image2Name;
    private String image3Name;

    // 必传标示
    private int logoRequired;
    /**
     * Raw values from the rule, kept only so applyRule can derive the boolean flags.
     */
    private int image1Required;
    private int image2Required;
    private int image3Required;

    // 图片最大数量
    private int logoMaxCount;
    /**
     * These stay 0 until a rule arrives. Each one serves as the grid's item cap and as the label's
     * denominator.
     */
    private int image1MaxCount;
    private int image2MaxCount;
    private int image3MaxCount;
    // 已经上传的图片. key 为图片索引, value 为图片在七牛的 key
    private SparseArray<String> logoUploadedKeys;
    /**
     * The entries survive between Finish taps, so positions already resolved in a partly failed
     * pass are not uploaded again. Each map is cleared whenever its grid's list changes, because
     * positions then shift.
     */
    private SparseArray<String> image1UploadedKeys;
    private SparseArray<String> image2UploadedKeys;
    private SparseArray<String> image3UploadedKeys;

    /**
     * A new dialog is created on each Finish tap. Whichever path ends the pass dismisses it: a
     * token failure, an upload or parse failure, or the submit result.
     */
    private Dialog submitDialog;

    /**
     * Sent both as the shop_id query value when loading rules and as the first field of the saved
     * payload.
     */
    private int shopId;

    /**
     * Shared by the cancellation signal of every upload in every group. A failed upload in any
     * group sets it to true so the others stop, and Finish sets it back to false before a new
     * pass.
     */
    private boolean uploadCancelled = false;

    private Gson gson;


    /**
     * The order matters: initViews creates the key maps, dialogs and views that
     * loadImageRule and setListeners use.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_edit_factory_image);

        // A missing extra gives 0.
        shopId = getIntent().getIntExtra(ExtraKeys.factoryId, 0);

        initViews();

        loadImageRule();

        setListeners();
    }

    /**
     * Creates the per-group key stores before any view lookups. Both the content and failure
     * panels start hidden, so the screen shows only the loading dialog until loadImageRule reports
     * back.
     */
    private void initViews() {
        gson = new Gson();

        // KEY 初始化
        logoUploadedKeys = new SparseArray<>();
        logoKeys = new ArrayList<>();

        image1UploadedKeys = new SparseArray<>();
        image1Keys = new ArrayList<>();

        image2UploadedKeys = new SparseArray<>();
        image2Keys = new ArrayList<>();

        image3UploadedKeys = new SparseArray<>();
        image3Keys = new ArrayList<>();

        // Compressed copies of picked images are written here before upload; see the file names
        // built in the upload methods.
        cacheDirPath = getCacheDir().getAbsolutePath() + File.separator;

        //页面加载进度条
        loadingDialog = DialogHelper.createLoadingDialog(this, "获取发布规则中...");

        // 页头部分
        backButton = (ImageView) findViewTyped(R.id.edit_image_iv_back);

        // 失败提示控件
        failureIcon = (ImageView) findViewTyped(R.id.edit_image_iv_failure_tip);
        failureLayout = (LinearLayout) findViewTyped(R.id.edit_image_ll_failure_tip);
        // Shown only by the failure branches of loadImageRule; tapping it retries.
        failureLayout.setVisibility(View.GONE);

        // 显示布局
        contentLayout = (LinearLayout) findViewTyped(R.id.edit_image_ll_content);
        // Revealed only when the rule request succeeds with non-null data.
        contentLayout.setVisibility(View.GONE);

        // 完成按钮
        finishButton = (Button) findViewTyped(R.id.edit_image_bt_finish);
        // 请求没有成功之前不可点击
        finishButton.setEnabled(false);

        // 具体错误提示
        failureText = (TextView) findViewTyped(R.id.edit_image_tv_failure_tip);

        // 标签部分
        logoLabel = (TextView) findViewTyped(R.id.edit_image_tv_logo);
        image1Label = (TextView) findViewTyped(R.id.edit_image_tv_image1);
        image2Label = (TextView) findViewTyped(R.id.edit_image_tv_image2);
        image3Label = (TextView) findViewTyped(R.id.edit_image_tv_image3);

        // logo 选择照片布局
        logoPhotoLayout = (BGASortableNinePhotoLayout) findViewTyped(R.id.edit_factory_photolayout_logo);

        // 门头 选择照片布局
        image1PhotoLayout = (BGASortableNinePhotoLayout) findViewTyped(R.id.edit_factory_photolayout_image1);

        // 办公室环境 选择照片布局
        image2PhotoLayout = (BGASortableNinePhotoLayout) findViewTyped(R.id.edit_factory_photolayout_image2);

        // 团队风采 选择照片布局
        image3PhotoLayout = (BGASortableNinePhotoLayout) findViewTyped(R.id.edit_factory_photolayout_image3);

        // 示例图片
        exampleImage = (ImageView) findViewTyped(R.id.edit_factory_iv_example);
    }

    /**
     * Every outcome dismisses the loading dialog first. Only a success with non-null data shows
     * the content and enables Finish; every other outcome hides the content and shows the failure
     * panel, whose tap handler calls this method again.
     */
    private void loadImageRule() {
        // 显示进度条
        loadingDialog.show();

        // 获取图片规则及已有图片
        HttpRequester requester = new HttpRequester(this);
        // The anonymous TypeToken subclass keeps the generic argument, so Gson can build a
        // BaseResponseBean<EditFactoryImageRuleData> rather than a raw bean.
        Type type = new TypeToken<BaseResponseBean<EditFactoryImageRuleData>>() {
        }.getType();
        // The query is plain concatenation: shop 42 yields shopImageRule followed by "shop_id=42".
        requester.getForType(UrlConstants.shopImageRule + "shop_id=" + shopId, type, TAG);
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<EditFactoryImageRuleData>>() {
            @Override
            public void success(BaseResponseBean<EditFactoryImageRuleData> baseResponseBean) {

                loadingDialog.dismiss();

                // A success callback with null data is treated as a load failure below, not as an
                // empty rule.
                EditFactoryImageRuleData data = baseResponseBean.data;
                if (data != null) {
                    failureLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    finishButton.setEnabled(true);

                    EditImageRuleDetailData rule = data.rule;
                    FactoryImageDetailData info = data.info;
                    EditImageInfoExampleData example = data.example;

                    // Order matters here. applyRule sets the names and maximum counts that the
                    // labels in showImages read, and it configures each grid's delegate and cap
                    // before showImages puts data into it.
                    showExample(example);
                    applyRule(rule);
                    showImages(info);
                } else {
                    failureLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    finishButton.setEnabled(false);

                    NetworkStateUtils.showLoadFailure(EditFactoryImageActivity.this, failureIcon, failureText);
                }
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<EditFactoryImageRuleData> baseResponseBean) {
                loadingDialog.dismiss();

                ToastUtils.show(baseResponseBean.err_msg);
                // 清除本地 token 并跳转登录
                SpUtils.put(EditFactoryImageActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(EditFactoryImageActivity.this, null);

                failureLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                finishButton.setEnabled(false);

                NetworkStateUtils.showLoadFailure(EditFactoryImageActivity.this, failureIcon, failureText);
            }

            @Override
            public void errorDueToNull(String message) {

                loadingDialog.dismiss();

                //只是抛给开发者看的
                LogUtils.printLong(TAG, message);

                failureLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                finishButton.setEnabled(false);

                NetworkStateUtils.showLoadFailure(EditFactoryImageActivity.this, failureIcon, failureText);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<EditFactoryImageRuleData> baseResponseBean) {
                // The server's own error message is shown as a toast on top of the failure panel.
                loadingDialog.dismiss();

                ToastUtils.show(baseResponseBean.err_msg);
                failureLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                finishButton.setEnabled(false);

                NetworkStateUtils.showLoadFailure(EditFactoryImageActivity.this, failureIcon, failureText);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                // Finish is disabled in both branches below, so a half-loaded screen cannot start
                // an upload.
                loadingDialog.dismiss();

                finishButton.setEnabled(false);

                // Chooses between two messages: a network-error panel when the device is offline,
                // otherwise a load-failure panel plus a toast and a log of the exception.
                if (!NetworkStateUtils.isNetworkAvailable(EditFactoryImageActivity.this)) {
                    //网络错误显示自定义的异常提示
                    failureLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);

                    NetworkStateUtils.showNetworkError(EditFactoryImageActivity.this, failureIcon, failureText);
                } else {
                    failureLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);

                    NetworkStateUtils.showLoadFailure(EditFactoryImageActivity.this, failureIcon, failureText);

                    LogUtils.printLong(TAG, "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * A null example leaves both URLs as they were, null on first load, and the thumbnail unset.
     */
    private void showExample(EditImageInfoExampleData example) {
        if (example != null) {
            exampleSmallUrl = example.small_factory;
            exampleBigUrl = example.big_factory;

            // 示例图片
            ImageHelper.loadSlimImage(EditFactoryImageActivity.this, exampleImage,
                    exampleSmallUrl, 333, 333, true, 0);
        }
    }

    /**
     * A null info leaves each grid's current data in place. The labels are still rebuilt, so the
     * counts always match the grids.
     */
    private void showImages(FactoryImageDetailData info) {
        // 显示图片
        if (info != null) {
            logoPhotoLayout.setData(info.product_image);
            image1PhotoLayout.setData(info.factory_front_image);
            image2PhotoLayout.setData(info.office_image);
            image3PhotoLayout.setData(info.team_image);
        }

            // For example, a name "Logo", 2 images and a maximum of 5 give "Logo (2/5)". A null
            // list counts as 0.
            logoLabel.setText((TextUtils.isEmpty(logoName) ? "" : logoName) + " (" +
                    (logoPhotoLayout.getData() == null ? 0 : logoPhotoLayout.getData().size()) +
                    "/" + logoMaxCount + ")");
            image1Label.setText((TextUtils.isEmpty(image1Name) ? "" : image1Name) + " (" +
                    (image1PhotoLayout.getData() == null ? 0 : image1PhotoLayout.getData().size()) +
                    "/" + image1MaxCount + ")");
            image2Label.setText((TextUtils.isEmpty(image2Name) ? "" : image2Name) + " (" +
                    (image2PhotoLayout.getData() == null ? 0 : image2PhotoLayout.getData().size()) +
                    "/" + image2MaxCount + ")");
            image3Label.setText((TextUtils.isEmpty(image3Name) ? "" : image3Name) + " (" +
                    (image3PhotoLayout.getData() == null ? 0 : image3PhotoLayout.getData().size()) +
                    "/" + image3MaxCount + ")");
    }

    /**
     * Copies each group's name, required value and maximum from the rule, then configures all four
     * grids. The grid setup runs even when the rule is null; the counts then stay 0.
     */
    private void applyRule(EditImageRuleDetailData rule) {
        if (rule != null) {
            // 必传字段名字
            logoName = rule.product_image.name;
            logoRequired = rule.product_image.required;
            logoMaxCount = rule.product_image.max_num;

            image1Name = rule.factory_front_image.name;
            image1Required = rule.factory_front_image.required;
            image1MaxCount = rule.factory_front_image.max_num;

            image2Name = rule.office_image.name;
            image2Required = rule.office_image.required;
            image2MaxCount = rule.office_image.max_num;

            image3Name = rule.team_image.name;
            image3Required = rule.team_image.required;
            image3MaxCount = rule.team_image.max_num;

            // Any nonzero value counts: 1 and 2 both give true, and only 0 gives false.
            if (logoRequired != 0) {
                logoIsRequired = true;
            } else {
                logoIsRequired = false;
            }

            if (image1Required != 0) {
                image1IsRequired = true;
            } else {
                image1IsRequired = false;
            }

            if (image2Required != 0) {
                image2IsRequired = true;
            } else {
                image2IsRequired = false;
            }

            if (image3Required != 0) {
                image3IsRequired = true;
            } else {
                image3IsRequired = false;
            }
        }

        // The plus switch shows the add tile, which leads to onClickAddNinePhotoItem; sortable
        // lets the user reorder, and that order becomes the upload order.
        logoPhotoLayout.setIsPlusSwitchOpened(true);
        logoPhotoLayout.setIsSortable(true);
        // Registering this activity as delegate is what routes add, delete and item taps to the
        // callbacks below.
        logoPhotoLayout.setDelegate(this);
        // Caps how many images the grid and the picker will accept for this group.
        logoPhotoLayout.setMaxItemCount(logoMaxCount);
        logoPhotoLayout.init(this);


        image1PhotoLayout.setIsPlusSwitchOpened(true);
        image1PhotoLayout.setIsSortable(true);
        image1PhotoLayout.setDelegate(this);
        image1PhotoLayout.setMaxItemCount(image1MaxCount);
        image1PhotoLayout.init(this);

        image2PhotoLayout.setIsPlusSwitchOpened(true);
        image2PhotoLayout.setIsSortable(true);
        image2PhotoLayout.setDelegate(this);
        image2PhotoLayout.setMaxItemCount(image2MaxCount);
        image2PhotoLayout.init(this);

        image3PhotoLayout.setIsPlusSwitchOpened(true);
        image3PhotoLayout.setIsSortable(true);
        image3PhotoLayout.setDelegate(this);
        image3PhotoLayout.setMaxItemCount(image3MaxCount);
        image3PhotoLayout.init(this);
    }

    /**
     * All four views share the onClick switch, which dispatches on view id.
     */
    private void setListeners() {
        // 返回
        backButton.setOnClickListener(this);

        // 异常图片控件
        failureLayout.setOnClickListener(this);

        // 完成
        finishButton.setOnClickListener(this);

        // 示例图片
        exampleImage.setOnClickListener(this);
    }

    // 请求七牛 Token
    private void requestUploadToken() {
        // One token is fetched per Finish tap and shared by every upload in all four groups. If
        // anything fails before the uploads start, only the submit dialog is dismissed; the done
        // flags stay false and the user can tap Finish again.
        HttpRequester requester = new HttpRequester(this);
        requester.getForClass(UrlConstants.qiniuTokenGet, GetUploadImgTokenResponseBean.class, TAG);
        requester.setListener(new HttpRequester.ResultCallback<GetUploadImgTokenResponseBean>() {
            @Override
            public void success(GetUploadImgTokenResponseBean getUploadImgTokenResponseBean) {

                // A response without data just closes the dialog, with no message.
                UploadImgTokenData data = getUploadImgTokenResponseBean.data;
                if (data != null) {
                    String token = data.token;

                    // 开始上传 4 个模块的图片
                    uploadLogo(token);
                    // These calls only start the work; remote URLs resolve at once but local files
                    // finish asynchronously in any order, and whichever group completes last
                    // submits.
                    uploadImage1(token);
                    uploadImage2(token);
                    uploadImage3(token);

                } else {
                    submitDialog.dismiss();
                }
            }

            @Override
            public void errorDueToVerify(GetUploadImgTokenResponseBean getUploadImgTokenResponseBean) {
                // The server's error text is shown; unlike loadImageRule, this path does not clear
                // the token or open login.
                submitDialog.dismiss();

                ToastUtils.show(getUploadImgTokenResponseBean.err_msg);
            }

            @Override
            public void errorDueToNull(String message) {
                // This path and the failure path below only log, so the dialog closes without a
                // visible message.
                submitDialog.dismiss();

                //只是抛给开发者看的
                LogUtils.printLong(TAG, message);
            }

            @Override
            public void errorDueToOthers(GetUploadImgTokenResponseBean getUploadImgTokenResponseBean) {
                submitDialog.dismiss();

                ToastUtils.show(getUploadImgTokenResponseBean.err_msg);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                submitDialog.dismiss();

                LogUtils.printLong(TAG, e.getMessage());
            }
        });
    }

    // 开始上传 Logo 图片
    private void uploadLogo(String token) {
        // 清除之前保存的
        logoKeys.clear();
        // An empty group has nothing to upload, so it is done at once.
        if (logoPhotoLayout.getData().size() == 0) {
            // With no images the loop below never runs, so the flag and the four-way check have to
            // happen here. Finish has already refused an empty group that is required, so only
            // optional groups reach this branch empty.
            logoDone = true;
            if (logoDone && image1Done && image2Done && image3Done) {
                submitFactoryImages();
            }
        }

        // logo
        for (int r = 0; r < logoPhotoLayout.getData().size(); r++) {
            // Each grid position is handled once per pass. A position already keyed from an
            // earlier pass is skipped, a remote URL is turned into a key at once, and a local file
            // is compressed and uploaded asynchronously. Completion is detected by size: the map
            // is cleared on every edit and only ever holds positions below the grid size, so equal
            // sizes mean every position 0..n-1 has a key.
            if (logoUploadedKeys.indexOfKey(r) < 0) {
                // 在 key 值中找不到这个位置的 value,即这个位置没有上传
                // 上传这个位置的图片,同时像 key 中存入这个 value
                String path = logoPhotoLayout.getData().get(r);
                // A path starting with http is an image already stored remotely, as loaded by
                // showImages. Its key is recovered from the URL instead of uploading the image
                // again.
                if (path.startsWith("http")) {
                    // 此处只针对图片不被修改,即保存再次上传时的情况
                    if (path.lastIndexOf("?") == -1) {
                        // No query: the key is the last path segment, so a path ending in
                        // /dir/k1.jpg yields k1.jpg.
                        String uploadKey = path.substring(path.lastIndexOf("/") + 1);
                        logoUploadedKeys.put(r, uploadKey);
                    } else {
                        // With a query, the text is cut at the last '?' first: a path ending in
                        // /dir/k1.jpg?w=100 becomes .../dir/k1.jpg, then the segment after the
                        // last '/' gives k1.jpg.
                        String uploadKey = path.substring(0, path.lastIndexOf("?"));
                        String key = uploadKey.substring(uploadKey.lastIndexOf("/") + 1);
                        logoUploadedKeys.put(r, key);
                    }

                    // 在进行判断
                    if (logoPhotoLayout.getData().size() == logoUploadedKeys.size()) {
                        // 说明所有图片已经上传完毕
                        for (int t = 0; t < logoUploadedKeys.size(); t++) {
                            // Keys are read by position 0..n-1, so the list follows the order the
                            // user sorted in the grid rather than the order in which uploads
                            // completed.
                            logoKeys.add(logoUploadedKeys.get(t));
                            LogUtils.printLong(TAG, t + " ---- " + logoUploadedKeys.get(t));
                        }

                        // 图片上传完毕
                        logoDone = true;
                        if (logoDone && image1Done && image2Done && image3Done) {
                            submitFactoryImages();
                        }
                        // Returning matters. Every later position is already keyed, so the loop
                        // would otherwise enter the skip branch, find the sizes equal again and
                        // add the keys to logoKeys a second time.
                        return;
                    }

                } else {
                    // 此处是重新选择新的图片的情况
                    // 获取扩展名
                    int index = path.lastIndexOf(".");
                    // Falls back to .jpg when the path has no dot: "/p/IMG_1.png" keeps ".png",
                    // while "/p/photo" gets ".jpg".
                    String ext = ".jpg";
                    if (index != -1) {
                        ext = path.substring(path.lastIndexOf("."));
                    }
                    // The compressed copy goes into the app cache directory, named by the current
                    // time in milliseconds and the position, e.g. "<cache>/<millis>_logo<r>.png".
                    File scaledFile = new File(cacheDirPath + System.currentTimeMillis() + "_logo" + r + ext);

                    // The compressed copy in the cache directory is what gets uploaded; the picked
                    // original is left untouched.
                    FileUtils.compressImage(path, scaledFile);

                    // A fresh Configuration and UploadManager are built for each image, with the
                    // zone taken from NetConfig.
                    Configuration configuration = new Configuration.Builder().zone(NetConfig.qiniuZone()).build();

                    UploadManager uploadManager = new UploadManager(configuration);

                    // Copied into a final local because the handler runs later, after the loop has
                    // moved on. The handler needs this image's index to store its key.
                    final int position = r;
                    // A null key is passed, so the stored key is read from the "key" field of the
                    // upload response.
                    uploadManager.put(scaledFile, null, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // 图片是否上传成功
                            if (info.isOK()) {

                                LogUtils.printLong("qiniu", "Upload Success");
                                LogUtils.printLong(TAG, response.toString());
                                try {
                                    // Results are stored by position, so out-of-order completion
                                    // is harmless. With 3 images, if position 2 finishes first the
                                    // map is {2: k2}; its size 1 differs from 3, so nothing is
                                    // collected until positions 0 and 1 arrive.
                                    String uploadKey = response.getString("key");
                                    logoUploadedKeys.put(position, uploadKey);

                                    LogUtils.printLong(TAG, "http://images.example/" + uploadKey);

                                    // 在进行判断
                                    if (logoPhotoLayout.getData().size() == logoUploadedKeys.size()) {
                                        // 说明所有图片已经上传完毕
                                        for (int t = 0; t < logoUploadedKeys.size(); t++) {
                                            logoKeys.add(logoUploadedKeys.get(t));
                                            LogUtils.printLong(TAG, t + " ---- " + logoUploadedKeys.get(t));
                                        }

                                        // 图片上传完毕
                                        logoDone = true;
                                        if (logoDone && image1Done && image2Done && image3Done) {
                                            submitFactoryImages();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                    // Unlike an upload failure, this path does not raise
                                    // uploadCancelled. The group is never marked done, though, so
                                    // no submit follows from this pass.
                                    submitDialog.dismiss();
                                    ToastUtils.show("上传图片失败,请重试");
                                }
                            } else if (info.isCancelled()) {
                                // Expected after another upload failed and raised uploadCancelled.
                                // The failing upload has already told the user, so this one only
                                // logs.
                                LogUtils.printLong("qiniu", "Upload Cancelled");
                            } else {
                                LogUtils.printLong("qiniu", "Upload Fail");

                                submitDialog.dismiss();
                                ToastUtils.show("上传图片失败,请重试");
                                // Raising the shared flag makes every pending upload's signal
                                // report cancelled, in all four groups. The next Finish tap resets
                                // it.
                                uploadCancelled = true;
                            }
                            LogUtils.printLong("qiniu", key + ",\r\n "
                                    + info + ",\r\n " + response);
                        }
                    }, new UploadOptions(null, null, false,
                            null, new UpCancellationSignal() {
                        // Polled by the upload manager while the transfer runs; a true result
                        // aborts that upload, which then lands in the cancelled branch above.
                        public boolean isCancelled() {
                            return uploadCancelled;
                        }
                    }));
                }
            } else {
                // This position already has a key from an earlier pass. For example, a pass that
                // keyed every logo image but failed in image2 leaves the logo map full; on retry
                // the first iteration lands here, sees equal sizes, collects the keys and returns
                // without uploading.
                LogUtils.printLong(TAG, "Logo 已经上传过了,直接上传下一张");
                if (logoPhotoLayout.getData().size() == logoUploadedKeys.size()) {
                    // 说明所有图片已经上传完毕
                    for (int t = 0; t < logoUploadedKeys.size(); t++) {
                        logoKeys.add(logoUploadedKeys.get(t));
                        LogUtils.printLong(TAG, t + " ---- " + logoUploadedKeys.get(t));
                    }

                    // 图片上传完毕
                    logoDone = true;

                    LogUtils.printLong(TAG, "Logo 已经全部上传过了,直接判断其他模块图片是否上传完成");

                    if (logoDone && image1Done && image2Done && image3Done) {
                        submitFactoryImages();

                        LogUtils.printLong(TAG, "Logo 已经全部上传过了,直接上传");
                    }
                    // Returns for the same reason as the remote-URL branch: to keep the keys from
                    // being added again in the remaining iterations.
                    return;
                }
            }
        }
    }

    // 开始上传 Image1 图片
    private void uploadImage1(String token) {
        // 清除之前保存的
        image1Keys.clear();
        // An empty group has nothing to upload, so it is done at once.
        if (image1PhotoLayout.getData().size() == 0) {
            // Mirrors uploadLogo for the image1 grid, with its own key map, key list and done
            // flag; the notes there apply step by step.
            image1Done = true;
            if (logoDone && image1Done && image2Done && image3Done) {
                submitFactoryImages();
            }
        }

        // image1
        for (int r = 0; r < image1PhotoLayout.getData().size(); r++) {
            if (image1UploadedKeys.indexOfKey(r) < 0) {
                // 在 key 值中找不到这个位置的 value,即这个位置没有上传
                // 上传这个位置的图片,同时像 key 中存入这个 value
                String path = image1PhotoLayout.getData().get(r);
                if (path.startsWith("http")) {
                    // 此处只针对图片不被修改,即保存再次上传时的情况
                    if (path.lastIndexOf("?") == -1) {
                        // Same URL-to-key rule as for the logo: a path ending in /dir/k1.jpg?w=100
                        // or in /dir/k1.jpg both give k1.jpg.
                        String uploadKey = path.substring(path.lastIndexOf("/") + 1);
                        image1UploadedKeys.put(r, uploadKey);
                    } else {
                        String uploadKey = path.substring(0, path.lastIndexOf("?"));
                        String key = uploadKey.substring(uploadKey.lastIndexOf("/") + 1);
                        image1UploadedKeys.put(r, key);
                    }

                    // 在进行判断
                    if (image1PhotoLayout.getData().size() == image1UploadedKeys.size()) {
                        // 说明所有图片已经上传完毕
                        for (int t = 0; t < image1UploadedKeys.size(); t++) {
                            image1Keys.add(image1UploadedKeys.get(t));
                            LogUtils.printLong(TAG, t + " ---- " + image1UploadedKeys.get(t));
                        }

                        image1Done = true;
                        if (logoDone && image1Done && image2Done && image3Done) {
                            submitFactoryImages();
                        }

                        // Prevents the keys from being collected twice in later iterations, as in
                        // uploadLogo.
                        return;
                    }
                } else {
                    // 此处是重新选择新的图片的情况
                    // 获取扩展名
                    int index = path.lastIndexOf(".");
                    String ext = ".jpg";
                    if (index != -1) {
                        ext = path.substring(path.lastIndexOf("."));
                    }
                    // The position is appended straight after the group tag, so position 2 gives
                    // "<millis>_image12.jpg" in the cache directory; the millisecond prefix keeps
                    // such names apart.
                    File scaledFile = new File(cacheDirPath + System.currentTimeMillis() + "_image1" + r + ext);
                    FileUtils.compressImage(path, scaledFile);

                    Configuration configuration = new Configuration.Builder().zone(NetConfig.qiniuZone()).build();

                    UploadManager uploadManager = new UploadManager(configuration);

                    final int position = r;
                    uploadManager.put(scaledFile, null, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // 图片是否上传成功
                            if (info.isOK()) {

                                LogUtils.printLong("qiniu", "Upload Success");
                                LogUtils.printLong(TAG, response.toString());
                                try {
                                    String uploadKey = response.getString("key");
                                    // Stored at the captured position, so the key list still
                                    // follows grid order whatever the completion order.
                                    image1UploadedKeys.put(position, uploadKey);

                                    LogUtils.printLong(TAG, "http://images.example/" + uploadKey);

                                    // 在进行判断
                                    if (image1PhotoLayout.getData().size() == image1UploadedKeys.size()) {
                                        // 说明所有图片已经上传完毕
                                        for (int t = 0; t < image1UploadedKeys.size(); t++) {
                                            image1Keys.add(image1UploadedKeys.get(t));
                                            LogUtils.printLong(TAG, t + " ---- " + image1UploadedKeys.get(t));
                                        }

                                        image1Done = true;
                                        if (logoDone && image1Done && image2Done && image3Done) {
                                            submitFactoryImages();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                    submitDialog.dismiss();
                                    ToastUtils.show("上传图片失败,请重试");
                                }
                            } else if (info.isCancelled()) {
                                LogUtils.printLong("qiniu", "Upload Cancelled");
                            } else {
                                LogUtils.printLong("qiniu", "Upload Fail");

                                submitDialog.dismiss();
                                ToastUtils.show("上传图片失败,请重试");
                                // Cancels the pending uploads of every group, not just image1,
                                // through the shared signal.
                                uploadCancelled = true;
                            }
                            LogUtils.printLong("qiniu", key + ",\r\n "
                                    + info + ",\r\n " + response);
                        }
                    }, new UploadOptions(null, null, false,
                            null, new UpCancellationSignal() {
                        public boolean isCancelled() {
                            return uploadCancelled;
                        }
                    }));
                }
            } else {
                LogUtils.printLong(TAG, "Image1 已经上传过了,直接上传下一张");
                // Complete from earlier passes: collect the keys, mark the group done and stop the
                // loop.
                if (image1PhotoLayout.getData().size() == image1UploadedKeys.size()) {
                    // 说明所有图片已经上传完毕
                    for (int t = 0; t < image1UploadedKeys.size(); t++) {
                        image1Keys.add(image1UploadedKeys.get(t));
                        LogUtils.printLong(TAG, t + " ---- " + image1UploadedKeys.get(t));
                    }

                    image1Done = true;

                    LogUtils.printLong(TAG, "Image1 已经全部上传过了,直接判断其他模块图片是否上传完成");

                    if (logoDone && image1Done && image2Done && image3Done) {
                        submitFactoryImages();

                        LogUtils.printLong(TAG, "Image1 已经全部上传过了,直接上传");
                    }

                    return;
                }
            }
        }
    }

    // 开始上传 Image2 图片
    private void uploadImage2(String token) {
        // 清除之前保存的
        image2Keys.clear();
        // An empty group has nothing to upload, so it is done at once.
        if (image2PhotoLayout.getData().size() == 0) {
            // Mirrors uploadLogo for the image2 grid, with its own key map, key list and done
            // flag.
            image2Done = true;
            if (logoDone && image1Done && image2Done && image3Done) {
                submitFactoryImages();
            }
        }

        // image2
        for (int r = 0; r < image2PhotoLayout.getData().size(); r++) {
            if (image2UploadedKeys.indexOfKey(r) < 0) {
                // 在 key 值中找不到这个位置的 value,即这个位置没有上传
                // 上传这个位置的图片,同时像 key 中存入这个 value
                String path = image2PhotoLayout.getData().get(r);
                if (path.startsWith("http")) {
                    // 此处只针对图片不被修改,即保存再次上传时的情况
                    if (path.lastIndexOf("?") == -1) {
                        String uploadKey = path.substring(path.lastIndexOf("/") + 1);
                        image2UploadedKeys.put(r, uploadKey);
                    } else {
                        String uploadKey = path.substring(0, path.lastIndexOf("?"));
                        // Strips the query, then keeps the last path segment as the key.
                        String key = uploadKey.substring(uploadKey.lastIndexOf("/") + 1);
                        image2UploadedKeys.put(r, key);
                    }

                    // 在进行判断
                    if (image2PhotoLayout.getData().size() == image2UploadedKeys.size()) {
                        // 说明所有图片已经上传完毕
                        for (int t = 0; t < image2UploadedKeys.size(); t++) {
                            image2Keys.add(image2UploadedKeys.get(t));
                            LogUtils.printLong(TAG, t + " ---- " + image2UploadedKeys.get(t));
                        }

                        image2Done = true;
                        if (logoDone && image1Done && image2Done && image3Done) {
                            submitFactoryImages();
                        }

                        // Stops the loop so the already-keyed branch cannot add the keys again.
                        return;
                    }
                } else {
                    // 此处是重新选择新的图片的情况
                    // 获取扩展名
                    int index = path.lastIndexOf(".");
                    String ext = ".jpg";
                    if (index != -1) {
                        ext = path.substring(path.lastIndexOf("."));
                    }
                    // For example, position 0 yields "<millis>_image20.jpg" in the cache
                    // directory.
                    File scaledFile = new File(cacheDirPath + System.currentTimeMillis() + "_image2" + r + ext);
                    FileUtils.compressImage(path, scaledFile);

                    Configuration configuration = new Configuration.Builder().zone(NetConfig.qiniuZone()).build();

                    UploadManager uploadManager = new UploadManager(configuration);

                    final int position = r;
                    uploadManager.put(scaledFile, null, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // 图片是否上传成功
                            if (info.isOK()) {

                                LogUtils.printLong("qiniu", "Upload Success");
                                LogUtils.printLong(TAG, response.toString());
                                try {
                                    String uploadKey = response.getString("key");
                                    // Keyed by position so the later collection loop restores grid
                                    // order.
                                    image2UploadedKeys.put(position, uploadKey);

                                    LogUtils.printLong(TAG, "http://images.example/" + uploadKey);

                                    // 在进行判断
                                    if (image2PhotoLayout.getData().size() == image2UploadedKeys.size()) {
                                        // 说明所有图片已经上传完毕
                                        for (int t = 0; t < image2UploadedKeys.size(); t++) {
                                            image2Keys.add(image2UploadedKeys.get(t));
                                            LogUtils.printLong(TAG, t + " ---- " + image2UploadedKeys.get(t));
                                        }

                                        image2Done = true;
                                        if (logoDone && image1Done && image2Done && image3Done) {
                                            submitFactoryImages();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                    submitDialog.dismiss();
                                    ToastUtils.show("上传图片失败,请重试");
                                }
                            } else if (info.isCancelled()) {
                                LogUtils.printLong("qiniu", "Upload Cancelled");
                            } else {
                                LogUtils.printLong("qiniu", "Upload Fail");

                                submitDialog.dismiss();
                                ToastUtils.show("上传图片失败,请重试");
                                // Cancels the pending uploads of every group through the shared
                                // signal.
                                uploadCancelled = true;
                            }
                            LogUtils.printLong("qiniu", key + ",\r\n "
                                    + info + ",\r\n " + response);
                        }
                    }, new UploadOptions(null, null, false,
                            null, new UpCancellationSignal() {
                        public boolean isCancelled() {
                            return uploadCancelled;
                        }
                    }));
                }
            } else {
                LogUtils.printLong(TAG, "Image1 已经上传过了,直接上传下一张");
                // Complete from earlier passes: collect the keys, mark the group done and stop the
                // loop.
                if (image2PhotoLayout.getData().size() == image2UploadedKeys.size()) {
                    // 说明所有图片已经上传完毕
                    for (int t = 0; t < image2UploadedKeys.size(); t++) {
                        image2Keys.add(image2UploadedKeys.get(t));
                        LogUtils.printLong(TAG, t + " ---- " + image2UploadedKeys.get(t));
                    }

                    image2Done = true;

                    LogUtils.printLong(TAG, "Image1 已经全部上传过了,直接判断其他模块图片是否上传完成");

                    if (logoDone && image1Done && image2Done && image3Done) {
                        submitFactoryImages();

                        LogUtils.printLong(TAG, "Image1 已经全部上传过了,直接上传");
                    }

                    return;
                }
            }
        }
    }

    // 开始上传 Image3 图片
    private void uploadImage3(String token) {
        // 清除之前保存的
        image3Keys.clear();
        // An empty group has nothing to upload, so it is done at once.
        if (image3PhotoLayout.getData().size() == 0) {
            // Mirrors uploadLogo for the image3 grid, with its own key map, key list and done
            // flag.
            image3Done = true;
            if (logoDone && image1Done && image2Done && image3Done) {
                submitFactoryImages();
            }
        }

        // image3
        for (int r = 0; r < image3PhotoLayout.getData().size(); r++) {
            if (image3UploadedKeys.indexOfKey(r) < 0) {
                // 在 key 值中找不到这个位置的 value,即这个位置没有上传
                // 上传这个位置的图片,同时像 key 中存入这个 value
                String path = image3PhotoLayout.getData().get(r);
                if (path.startsWith("http")) {
                    // 此处只针对图片不被修改,即保存再次上传时的情况
                    if (path.lastIndexOf("?") == -1) {
                        String uploadKey = path.substring(path.lastIndexOf("/") + 1);
                        image3UploadedKeys.put(r, uploadKey);
                    } else {
                        String uploadKey = path.substring(0, path.lastIndexOf("?"));
                        // Strips the query, then keeps the last path segment as the key.
                        String key = uploadKey.substring(uploadKey.lastIndexOf("/") + 1);
                        image3UploadedKeys.put(r, key);
                    }

                    // 在进行判断
                    if (image3PhotoLayout.getData().size() == image3UploadedKeys.size()) {
                        // 说明所有图片已经上传完毕
                        for (int t = 0; t < image3UploadedKeys.size(); t++) {
                            image3Keys.add(image3UploadedKeys.get(t));
                            LogUtils.printLong(TAG, t + " ---- " + image3UploadedKeys.get(t));
                        }

                        image3Done = true;
                        if (logoDone && image1Done && image2Done && image3Done) {
                            submitFactoryImages();
                        }

                        // Stops the loop so the already-keyed branch cannot add the keys again.
                        return;
                    }
                } else {
                    // 此处是重新选择新的图片的情况
                    // 获取扩展名
                    int index = path.lastIndexOf(".");
                    String ext = ".jpg";
                    if (index != -1) {
                        ext = path.substring(path.lastIndexOf("."));
                    }
                    // For example, position 1 yields "<millis>_image31.jpg" in the cache
                    // directory.
                    File scaledFile = new File(cacheDirPath + System.currentTimeMillis() + "_image3" + r + ext);
                    FileUtils.compressImage(path, scaledFile);

                    Configuration configuration = new Configuration.Builder().zone(NetConfig.qiniuZone()).build();

                    UploadManager uploadManager = new UploadManager(configuration);

                    final int position = r;
                    uploadManager.put(scaledFile, null, token, new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // 图片是否上传成功
                            if (info.isOK()) {

                                LogUtils.printLong("qiniu", "Upload Success");
                                LogUtils.printLong(TAG, response.toString());
                                try {
                                    String uploadKey = response.getString("key");
                                    // Keyed by position so the later collection loop restores grid
                                    // order.
                                    image3UploadedKeys.put(position, uploadKey);

                                    LogUtils.printLong(TAG, "http://images.example/" + uploadKey);

                                    // 在进行判断
                                    if (image3PhotoLayout.getData().size() == image3UploadedKeys.size()) {
                                        // 说明所有图片已经上传完毕
                                        for (int t = 0; t < image3UploadedKeys.size(); t++) {
                                            image3Keys.add(image3UploadedKeys.get(t));
                                            LogUtils.printLong(TAG, t + " ---- " + image3UploadedKeys.get(t));
                                        }

                                        // 图片上传完毕
                                        image3Done = true;
                                        if (logoDone && image1Done && image2Done && image3Done) {
                                            submitFactoryImages();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();

                                    submitDialog.dismiss();
                                    ToastUtils.show("上传图片失败,请重试");
                                }
                            } else if (info.isCancelled()) {
                                LogUtils.printLong("qiniu", "Upload Cancelled");
                            } else {
                                LogUtils.printLong("qiniu", "Upload Fail");

                                submitDialog.dismiss();
                                ToastUtils.show("上传图片失败,请重试");
                                // Cancels the pending uploads of every group through the shared
                                // signal.
                                uploadCancelled = true;
                            }
                            LogUtils.printLong("qiniu", key + ",\r\n "
                                    + info + ",\r\n " + response);
                        }
                    }, new UploadOptions(null, null, false,
                            null, new UpCancellationSignal() {
                        public boolean isCancelled() {
                            return uploadCancelled;
                        }
                    }));
                }
            } else {
                LogUtils.printLong(TAG, "Image1 已经上传过了,直接上传下一张");
                // Complete from earlier passes: collect the keys, mark the group done and stop the
                // loop.
                if (image3PhotoLayout.getData().size() == image3UploadedKeys.size()) {
                    // 说明所有图片已经上传完毕
                    for (int t = 0; t < image3UploadedKeys.size(); t++) {
                        image3Keys.add(image3UploadedKeys.get(t));
                        LogUtils.printLong(TAG, t + " ---- " + image3UploadedKeys.get(t));
                    }

                    // 图片上传完毕
                    image3Done = true;

                    LogUtils.printLong(TAG, "Image1 已经全部上传过了,直接判断其他模块图片是否上传完成");

                    if (logoDone && image1Done && image2Done && image3Done) {
                        submitFactoryImages();

                        LogUtils.printLong(TAG, "Image1 已经全部上传过了,直接上传");
                    }

                    return;
                }
            }
        }
    }

    // 图片上传完成之后去提交
    private void submitFactoryImages() {
        // Called only once all four done flags are true, so the four lists hold complete,
        // position-ordered keys. The constructor order is shop id, then logo, image1, image2 and
        // image3.
        ShopImageData shopImageData = new ShopImageData(shopId, logoKeys, image1Keys, image2Keys, image3Keys);
        ActionRequest actionRequest = new ActionRequest<>();
        actionRequest.data = shopImageData;

        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        // The body is the ActionRequest serialized with a fresh Gson. DialogCallback shows its own
        // progress text while the POST runs, on top of submitDialog.
        HttpRequests.postUrl(this, UrlConstants.shopImage, new Gson().toJson(actionRequest), new DialogCallback<BaseResponseBean<Object>>(this, type, "上传公司形象中...") {
            @Override
            public void onSuccess(BaseResponseBean<Object> data, Call call, Response response) {
                Intent intent = new Intent();
                // Receivers registered for refreshWebAction are notified so they can reload the
                // saved images.
                intent.setAction(ActionKeys.refreshWebAction);
                EditFactoryImageActivity.this.sendBroadcast(intent);

                ToastUtils.show("修改公司形象成功");
                // Closes the dialog that stayed open through the token request and uploads, then
                // closes the screen.
                submitDialog.dismiss();
                BaseActivity.finishActivityWithSlide(EditFactoryImageActivity.this);
            }

            @Override
            public void onDataOrNetError(ApiException error) {
                // On error the screen stays open, the upload dialog is dismissed and a toast is shown.
                LogUtils.printLong(TAG, error.getLocalizedMessage());
                submitDialog.dismiss();
                ToastUtils.show(error.getError().getErrorMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a null result changes nothing, so the grid and its cached keys
        // stay as they were.
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == RC_CHOOSE_LOGO_PHOTO) {
                // The picker returns the whole selected list, which replaces the grid's contents
                // rather than adding to them.
                logoPhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));

                logoLabel.setText((TextUtils.isEmpty(logoName) ? "" : logoName) + " (" +
                        (logoPhotoLayout.getData() == null ? 0 : logoPhotoLayout.getData().size()) +
                        "/" + logoMaxCount + ")");

                // The new list can hold different images at every position. Clearing forces the
                // next pass to resolve each position again: remote URLs are re-derived without
                // upload, and local paths are uploaded.
                logoUploadedKeys.clear();
                logoDone = false;

            } else if (requestCode == RC_PHOTO_PREVIEW_LOGO) {
                // The preview started from onClickNinePhotoItem returns its own list, which may
                // have dropped images, so it replaces the grid just as the picker result does.
                logoPhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));

                logoLabel.setText((TextUtils.isEmpty(logoName) ? "" : logoName) + " (" +
                        (logoPhotoLayout.getData() == null ? 0 : logoPhotoLayout.getData().size()) +
                        "/" + logoMaxCount + ")");

                logoUploadedKeys.clear();
                logoDone = false;

            } else if (requestCode == RC_CHOOSE_IMAGE1_PHOTO) {
                image1PhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));

                image1Label.setText((TextUtils.isEmpty(image1Name) ? "" : image1Name) + " (" +
                        (image1PhotoLayout.getData() == null ? 0 : image1PhotoLayout.getData().size()) +
                        "/" + image1MaxCount + ")");

                image1UploadedKeys.clear();
                image1Done = false;
            } else if (requestCode == RC_PHOTO_PREVIEW_IMAGE1) {
                image1PhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));

                image1Label.setText((TextUtils.isEmpty(image1Name) ? "" : image1Name) + " (" +
                        (image1PhotoLayout.getData() == null ? 0 : image1PhotoLayout.getData().size()) +
                        "/" + image1MaxCount + ")");

                image1UploadedKeys.clear();
                image1Done = false;
            } else if (requestCode == RC_CHOOSE_IMAGE2_PHOTO) {
                image2PhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));

                image2Label.setText((TextUtils.isEmpty(image2Name) ? "" : image2Name) + " (" +
                        (image2PhotoLayout.getData() == null ? 0 : image2PhotoLayout.getData().size()) +
                        "/" + image2MaxCount + ")");

                image2UploadedKeys.clear();
                image2Done = false;
            } else if (requestCode == RC_PHOTO_PREVIEW_IMAGE2) {
                image2PhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));

                image2Label.setText((TextUtils.isEmpty(image2Name) ? "" : image2Name) + " (" +
                        (image2PhotoLayout.getData() == null ? 0 : image2PhotoLayout.getData().size()) +
                        "/" + image2MaxCount + ")");

                image2UploadedKeys.clear();
                image2Done = false;
            } else if (requestCode == RC_CHOOSE_IMAGE3_PHOTO) {
                image3PhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));

                image3Label.setText((TextUtils.isEmpty(image3Name) ? "" : image3Name) + " (" +
                        (image3PhotoLayout.getData() == null ? 0 : image3PhotoLayout.getData().size()) +
                        "/" + image3MaxCount + ")");

                image3UploadedKeys.clear();
                image3Done = false;
            } else if (requestCode == RC_PHOTO_PREVIEW_IMAGE3) {
                image3PhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));

                image3Label.setText((TextUtils.isEmpty(image3Name) ? "" : image3Name) + " (" +
                        (image3PhotoLayout.getData() == null ? 0 : image3PhotoLayout.getData().size()) +
                        "/" + image3MaxCount + ")");

                image3UploadedKeys.clear();
                image3Done = false;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id set up in setListeners.
        switch (v.getId()) {
            case R.id.edit_image_iv_back:
                // 返回
                confirmDiscard();
                break;
            case R.id.edit_factory_iv_example:
                // 打开示例图片
                ArrayList<String> imageUrls = new ArrayList<>();
                // The viewer receives a one-entry list holding only the big example URL.
                imageUrls.add(exampleBigUrl);

                Intent intent = new Intent(EditFactoryImageActivity.this, ImageBrowserActivity.class);
                intent.putStringArrayListExtra("image_urls", imageUrls);
                startActivityWithSlide(EditFactoryImageActivity.this, intent);
                break;
            case R.id.edit_image_ll_failure_tip:
                // 加载失败,重新加载
                failureLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                finishButton.setEnabled(false);

                loadImageRule();
                break;
            case R.id.edit_image_bt_finish:

                // 完成

                // 判断必传模块是否已选择图片
                if (logoIsRequired && logoPhotoLayout.getData().size() == 0) {
                    ToastUtils.show("请上传产品代表图片");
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

                // Must be cleared before new uploads start. Otherwise a flag raised by a failed
                // earlier pass would make every new upload report cancelled at once.
                uploadCancelled = false;

                // 开始上传图片
                submitDialog = DialogHelper.createLoadingDialog(this, "正在上传公司形象中...");
                submitDialog.show();

                // Clearing all four matters. A group still marked done from an earlier pass would
                // let the first group to finish submit at once, while the other groups have just
                // cleared their key lists and are still uploading.
                logoDone = false;
                image1Done = false;
                image2Done = false;
                image3Done = false;

                // 去获取七牛 Token
                requestUploadToken();
                break;
            default:
                break;
        }
    }

    /**
     * Only confirming closes the screen; the other dialog callbacks do nothing, so cancelling
     * leaves every pending edit in place.
     */
    private void confirmDiscard() {
        DialogHelper.createListenerConfirmDialog(
                this,
                "温馨提示",
                "您确认放弃编辑?",
                new DialogHelper.DialogListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        BaseActivity.finishActivityWithSlide(EditFactoryImageActivity.this);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }

                    @Override
                    public void onDialogShown() {

                    }

                    @Override
                    public void onDialogDismissed() {

                    }
                }).show();
    }

    @Override
    public void onBackPressed() {
        // Routes the system back key through the same confirmation as the back icon.
        confirmDiscard();
    }

    /**
     * 必须为每个图片选择栏目添加点击事件
     */
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int i, ArrayList<String> arrayList) {
        // Each grid opens its own picker method, which checks permissions first.
        switch (bgaSortableNinePhotoLayout.getId()) {
            case R.id.edit_factory_photolayout_logo:
                // 选择照片 Logo
                pickLogo();
                break;
            case R.id.edit_factory_photolayout_image1:
                // 选择照片 Image1
                pickImage1();
                break;
            case R.id.edit_factory_photolayout_image2:
                // 选择照片 Image2
                pickImage2();
                break;
            case R.id.edit_factory_photolayout_image3:
                // 选择照片 Image3
                pickImage3();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int position, String s, ArrayList<String> arrayList) {
        // Every branch removes the item, refreshes the label, then clears that group's cached keys
        // and done flag.
        switch (bgaSortableNinePhotoLayout.getId()) {
            case R.id.edit_factory_photolayout_logo:
                // 删除照片 Logo
                logoPhotoLayout.removeItem(position);
                logoLabel.setText((TextUtils.isEmpty(logoName) ? "" : logoName) + " (" +
                        (logoPhotoLayout.getData() == null ? 0 : logoPhotoLayout.getData().size()) +
                        "/" + logoMaxCount + ")");

                // 排除删除影响
                logoUploadedKeys.clear();
                logoDone = false;
                // 删除操作后重新上传
                break;
            case R.id.edit_factory_photolayout_image1:
                // 删除照片 Image1
                image1PhotoLayout.removeItem(position);
                image1Label.setText((TextUtils.isEmpty(image1Name) ? "" : image1Name) + " (" +
                        (image1PhotoLayout.getData() == null ? 0 : image1PhotoLayout.getData().size()) +
                        "/" + image1MaxCount + ")");

                // 排除删除影响
                image1UploadedKeys.clear();
                image1Done = false;
                // 删除操作后重新上传
                break;
            case R.id.edit_factory_photolayout_image2:
                // 删除照片 Image2
                image2PhotoLayout.removeItem(position);
                image2Label.setText((TextUtils.isEmpty(image2Name) ? "" : image2Name) + " (" +
                        (image2PhotoLayout.getData() == null ? 0 : image2PhotoLayout.getData().size()) +
                        "/" + image2MaxCount + ")");

                // 排除删除影响
                image2UploadedKeys.clear();
                image2Done = false;
                // 删除操作后重新上传
                break;
            case R.id.edit_factory_photolayout_image3:
                // 删除照片 Image3
                image3PhotoLayout.removeItem(position);
                image3Label.setText((TextUtils.isEmpty(image3Name) ? "" : image3Name) + " (" +
                        (image3PhotoLayout.getData() == null ? 0 : image3PhotoLayout.getData().size()) +
                        "/" + image3MaxCount + ")");

                // 排除删除影响
                image3UploadedKeys.clear();
                image3Done = false;
                // 删除操作后重新上传
                break;
            default:
                break;
        }

    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int position, String s, ArrayList<String> arrayList) {
        // Opens a preview of the grid, passing its list as both lists of the preview and starting
        // at the tapped position. The result returns through the RC_PHOTO_PREVIEW_* codes.
        switch (bgaSortableNinePhotoLayout.getId()) {
            case R.id.edit_factory_photolayout_logo:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this,
                        logoPhotoLayout.getMaxItemCount(), arrayList, arrayList, position, false), RC_PHOTO_PREVIEW_LOGO);
                break;
            case R.id.edit_factory_photolayout_image1:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this,
                        image1PhotoLayout.getMaxItemCount(), arrayList, arrayList, position, false), RC_PHOTO_PREVIEW_IMAGE1);
                break;
            case R.id.edit_factory_photolayout_image2:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this,
                        image2PhotoLayout.getMaxItemCount(), arrayList, arrayList, position, false), RC_PHOTO_PREVIEW_IMAGE2);
                break;
            case R.id.edit_factory_photolayout_image3:
                startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this,
                        image3PhotoLayout.getMaxItemCount(), arrayList, arrayList, position, false), RC_PHOTO_PREVIEW_IMAGE3);
                break;

            default:
                break;
        }

    }

    @PermissionRequest(RC_CHOOSE_LOGO_PHOTO)
    private void pickLogo() {
        // Both storage and camera permissions must be granted before the picker opens.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(this, perms)) {

            // The picker gets a fixed photo folder under the external storage root, the grid's cap
            // and its current list, and it returns through RC_CHOOSE_LOGO_PHOTO.
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this,
                    new File(Environment.getExternalStorageDirectory() + File.separator + "ExampleApp"
                            + File.separator + "mine" + File.separator + "photo"), logoPhotoLayout.getMaxItemCount(), logoPhotoLayout.getData(), false), RC_CHOOSE_LOGO_PHOTO);
        } else {
            // Without both permissions the rationale text is shown and a request is made under
            // RC_CHOOSE_LOGO_PHOTO; the picker is not opened in this call.
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", RC_CHOOSE_LOGO_PHOTO, perms);
        }
    }

    @PermissionRequest(RC_CHOOSE_LOGO_PHOTO)
    private void pickImage1() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(this, perms)) {

            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this,
                    new File(Environment.getExternalStorageDirectory() + File.separator + "ExampleApp"
                            + File.separator + "mine" + File.separator + "photo"), image1PhotoLayout.getMaxItemCount(), image1PhotoLayout.getData(), false), RC_CHOOSE_IMAGE1_PHOTO);
        } else {
            // The permission request uses RC_CHOOSE_LOGO_PHOTO, as every picker here does, while
            // the picker itself returns through RC_CHOOSE_IMAGE1_PHOTO.
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", RC_CHOOSE_LOGO_PHOTO, perms);
        }
    }

    @PermissionRequest(RC_CHOOSE_LOGO_PHOTO)
    private void pickImage2() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(this, perms)) {

            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this,
                    new File(Environment.getExternalStorageDirectory() + File.separator + "ExampleApp"
                            + File.separator + "mine" + File.separator + "photo"), image2PhotoLayout.getMaxItemCount(), image2PhotoLayout.getData(), false), RC_CHOOSE_IMAGE2_PHOTO);
        } else {
            // Same permission request code as the other pickers; the picker result comes back
            // through RC_CHOOSE_IMAGE2_PHOTO.
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", RC_CHOOSE_LOGO_PHOTO, perms);
        }
    }

    @PermissionRequest(RC_CHOOSE_LOGO_PHOTO)
    private void pickImage3() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(this, perms)) {

            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this,
                    new File(Environment.getExternalStorageDirectory() + File.separator + "ExampleApp"
                            + File.separator + "mine" + File.separator + "photo"), image3PhotoLayout.getMaxItemCount(), image3PhotoLayout.getData(), false), RC_CHOOSE_IMAGE3_PHOTO);
        } else {
            // Same permission request code as the other pickers; the picker result comes back
            // through RC_CHOOSE_IMAGE3_PHOTO.
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", RC_CHOOSE_LOGO_PHOTO, perms);
        }
    }


    // 处理权限申请的回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to PermissionUtils with this activity as callback, which leads to
        // onPermissionsGranted or onPermissionsDenied below.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Nothing is done here directly; this method does not open the picker.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // All four pickers request under RC_CHOOSE_LOGO_PHOTO, so a denial from any of them shows
        // this toast.
        if (requestCode == RC_CHOOSE_LOGO_PHOTO) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }

    }

}
