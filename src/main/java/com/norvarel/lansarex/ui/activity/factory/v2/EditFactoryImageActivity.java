/*
 * Lets a user edit the four picture groups of a shop, identified by the id in the starting intent,
 * and submit them to the server. On start it fetches a rule set that gives each group a title, a
 * required value and a maximum count, plus an example picture and the pictures already on file,
 * and fills four sortable nine-photo layouts with them. Pressing finish checks the required
 * groups, fetches one upload token, then runs the four group upload methods, which turn remote
 * URLs into stored names and upload local files, each recording names by position in its own
 * SparseArray. A group sets its done flag once every position has a name, and whichever group
 * completes last posts all four ordered name lists in one request. Picking, previewing or deleting
 * pictures in a group clears that group's recorded names so they are rebuilt on the next finish.
 */
package com.norvarel.lansarex.ui.activity.factory.v2;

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
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.FileUtils;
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
 * Implements the click listener for its own buttons, the permission callback for the picker
 * permissions and the nine-photo layout delegate for add, delete and preview taps on all four
 * layouts, which it tells apart by the layout's view id.
 */
public class EditFactoryImageActivity extends BaseActivity implements View.OnClickListener, PermissionUtils.PermissionCallback, BGASortableNinePhotoLayout.Delegate {
    private static final String TAG = EditFactoryImageActivity.class.getSimpleName();
    /**
     * Read from the intent's factoryId extra, 0 when the extra is absent; it goes into the rule
     * URL and into the submitted body.
     */
    private int shopId;

    private ImageView backButton;
    /**
     * The failure panel's image and text are filled by NetworkStateUtils with either the offline
     * or the load-failure state.
     */
    private ImageView failureTipImage;
    private LinearLayout failureTipLayout;
    private LinearLayout contentLayout;
    /**
     * Disabled at start and on every rule load failure, and enabled only when the rule reply
     * carries data, so finish cannot run without rule fields.
     */
    private Button finishButton;
    private TextView failureTipText;
    private ImageView exampleImage;

    /**
     * Each of the four layouts holds its pictures as strings, remote URLs or local paths, in
     * display order; that order is the order of names sent on submit.
     */
    private BGASortableNinePhotoLayout logoPhotoLayout;
    private TextView logoTitleText;

    private BGASortableNinePhotoLayout image1PhotoLayout;
    private TextView image1TitleText;

    private BGASortableNinePhotoLayout image2PhotoLayout;
    private TextView image2TitleText;

    private BGASortableNinePhotoLayout image3PhotoLayout;
    private TextView image3TitleText;


    //获取规则相关数据
    private String logoTitle;
    private int logoRequired;//是否必填: 非0: 必填   0: 非必填
    /**
     * Set from logoRequired in applyRuleDetail and read by the finish check; it stays false until
     * a rule with that group arrives.
     */
    private boolean logoRequiredFlag;
    /**
     * Passed to the layout as its item limit and shown as the denominator of the title count; 0
     * until a rule arrives.
     */
    private int logoMaxNum;
    private String image1Title;
    private int image1Required;
    private boolean image1RequiredFlag;
    private int image1MaxNum;
    private String image2Title;
    private int image2Required;
    private boolean image2RequiredFlag;
    private int image2MaxNum;
    private String image3Title;
    private int image3Required;
    private boolean image3RequiredFlag;
    private int image3MaxNum;
    /**
     * The small example URL is loaded inline; the big one is opened in the image browser when the
     * example is tapped.
     */
    private String exampleSmallUrl;
    private String exampleBigUrl;

    /**
     * Maps a position in the logo layout to its stored name once that position is resolved, either
     * cut from an existing URL or returned by an upload. Uploads finish in any order, so names are
     * kept by position rather than appended; the group is complete when this map's size equals the
     * layout's count.
     */
    private SparseArray<String> logoUploadedUrls;
    /**
     * Names in layout order, built from logoUploadedUrls only when the group completes, then
     * handed to ShopImageData on submit.
     */
    private List<String> logoKeys;
    /**
     * The same pair of position map and ordered name list for each of the other three groups.
     */
    private SparseArray<String> image1UploadedUrls;
    private List<String> image1Keys;
    private SparseArray<String> image2UploadedUrls;
    private List<String> image2Keys;
    private SparseArray<String> image3UploadedUrls;
    private List<String> image3Keys;

    /**
     * Per-group completion flags; a group sets its own flag when all its positions are resolved,
     * and every place that sets one checks all four, so the submit is made by whichever group
     * finishes last. Finish resets all four to false before a new run.
     */
    private boolean logoDone;
    private boolean image1Done;
    private boolean image2Done;
    private boolean image3Done;

    //是否取消上传图片
    private boolean uploadCancelled = false;

    /**
     * loadingDialog covers the rule load; uploadDialog is created anew on each finish tap and
     * dismissed by whichever step ends the run, a token error, an upload failure or the submit
     * reply.
     */
    private Dialog loadingDialog;
    private Dialog uploadDialog;
    /**
     * Ends with the path separator, so a file name can be appended directly.
     */
    private String cacheDirPath;
    private Gson gson;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_factory_image);

        shopId = getIntent().getIntExtra(ExtraKeys.factoryId, 0);

        // Views, collections and dialogs must exist before loadImageRule, whose callbacks show and
        // hide them.
        initViews();
        loadImageRule();
        setListeners();
    }

    /**
     * Creates the collections and dialog and looks up the views; the content and failure panels
     * both start hidden and finish disabled, so only the loading dialog is visible until the rule
     * request answers.
     */
    private void initViews() {
        gson = new Gson();
        logoUploadedUrls = new SparseArray<String>();
        logoKeys = new ArrayList<String>();
        image1UploadedUrls = new SparseArray<String>();
        image1Keys = new ArrayList<String>();
        image2UploadedUrls = new SparseArray<String>();
        image2Keys = new ArrayList<String>();
        image3UploadedUrls = new SparseArray<String>();
        image3Keys = new ArrayList<String>();
        cacheDirPath = getCacheDir().getAbsolutePath() + File.separator;

        loadingDialog = DialogHelper.createTipDialog(this, "获取发布规则中...");
        backButton = findViewTyped(R.id.edit_image_iv_back);
        failureTipImage = findViewTyped(R.id.edit_image_iv_failure_tip);
        failureTipLayout = findViewTyped(R.id.edit_image_ll_failure_tip);
        failureTipLayout.setVisibility(View.GONE);
        contentLayout = findViewTyped(R.id.edit_image_ll_content);
        contentLayout.setVisibility(View.GONE);
        finishButton = findViewTyped(R.id.edit_image_bt_finish);
        finishButton.setEnabled(false);
        failureTipText = findViewTyped(R.id.edit_image_tv_failure_tip);

        logoTitleText = findViewTyped(R.id.edit_image_tv_logo);
        image1TitleText = findViewTyped(R.id.edit_image_tv_image1);
        image2TitleText = findViewTyped(R.id.edit_image_tv_image2);
        image3TitleText = findViewTyped(R.id.edit_image_tv_image3);

        //产品代表图
        logoPhotoLayout = findViewTyped(R.id.edit_factory_photolayout_logo);
        //公司门头图
        image1PhotoLayout = findViewTyped(R.id.edit_factory_photolayout_image1);
        //公司办公室环境图或展厅图片
        image2PhotoLayout = findViewTyped(R.id.edit_factory_photolayout_image2);
        //公司车间环境或团队风采图片
        image3PhotoLayout = findViewTyped(R.id.edit_factory_photolayout_image3);

        //查看示例
        exampleImage = findViewTyped(R.id.edit_factory_iv_example);
    }


    /**
     * Fetches the rule, example and current pictures for the shop and switches the screen between
     * content and failure states by outcome. Every outcome first dismisses the loading dialog. Any
     * path other than a success with non-null data shows the failure panel, hides the content and
     * disables finish; tapping that panel calls this method again.
     */
    private void loadImageRule() {
        loadingDialog.show();
        HttpRequester<BaseResponseBean<EditFactoryImageRuleData>> httpRequester = new HttpRequester<>(this);
        Type resultType = new TypeToken<BaseResponseBean<EditFactoryImageRuleData>>() {
        }.getType();
        // Appends the parameter directly to the base constant, so shopId 42 gives shopImageRule
        // followed by "shop_id=42".
        String url = UrlConstants.shopImageRule + "shop_id" + "=" + shopId;
        httpRequester.getForType(url, resultType, "EditFactoryImageActivity");

        httpRequester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<EditFactoryImageRuleData>>() {

            @Override
            public void success(BaseResponseBean<EditFactoryImageRuleData> responseBean) {
                handleSuccess(responseBean);
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<EditFactoryImageRuleData> responseBean) {
                handleVerifyError(responseBean);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<EditFactoryImageRuleData> responseBean) {
                handleOtherError(responseBean);
            }

            // Reached with the raw JSON text of a reply that yielded no bean; the text is logged
            // before the failure panel is shown.
            @Override
            public void errorDueToNull(String strJson) {
                loadingDialog.dismiss();
                LogUtils.printLong("EditFactoryImageActivity", strJson);
                failureTipLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                finishButton.setEnabled(false);
                NetworkStateUtils.showLoadFailure(EditFactoryImageActivity.this, failureTipImage, failureTipText);
            }

            // Picks the failure message by connectivity: with no network the network-error panel
            // is shown, otherwise the load-failure panel plus a toast, and the exception is
            // logged.
            @Override
            public void failure(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                finishButton.setEnabled(false);
                if (!NetworkStateUtils.isNetworkAvailable(EditFactoryImageActivity.this)) {
                    failureTipLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    NetworkStateUtils.showNetworkError(EditFactoryImageActivity.this, failureTipImage, failureTipText);
                } else {
                    failureTipLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    NetworkStateUtils.showLoadFailure(EditFactoryImageActivity.this, failureTipImage, failureTipText);
                    LogUtils.printLong(TAG, "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }

            // A null data object counts as a failure. Otherwise the three parts are applied in
            // this order: example, rule, current pictures. showImageInfo must run after
            // applyRuleDetail because the titles and maximums it prints come from the rule, and
            // the layouts are initialised by applyRuleDetail before setData fills them.
            private void handleSuccess(BaseResponseBean<EditFactoryImageRuleData> responseBean) {
                loadingDialog.dismiss();
                EditFactoryImageRuleData dataBean = responseBean.data;
                if (dataBean == null) {

                    failureTipLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    finishButton.setEnabled(false);
                    NetworkStateUtils.showLoadFailure(EditFactoryImageActivity.this, failureTipImage, failureTipText);
                } else {
                    failureTipLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    finishButton.setEnabled(true);

                    EditImageRuleDetailData rule = dataBean.rule;
                    FactoryImageDetailData info = dataBean.info;
                    EditImageInfoExampleData example = dataBean.example;
                    showExample(example);
                    applyRuleDetail(rule);
                    showImageInfo(info);
                }
            }

            // A verify error clears the stored login token by writing an empty string and opens
            // the login screen, while this screen falls back to the failure panel.
            private void handleVerifyError(BaseResponseBean<EditFactoryImageRuleData> responseBean) {
                loadingDialog.dismiss();
                ToastUtils.show(responseBean.err_msg);
                //token无效的时候,清空sp
                SpUtils.put(EditFactoryImageActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(EditFactoryImageActivity.this, null);
                failureTipLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                finishButton.setEnabled(false);
                NetworkStateUtils.showLoadFailure(EditFactoryImageActivity.this, failureTipImage, failureTipText);
            }

            // Shows the server's error message and the failure panel; the user can retry by
            // tapping it.
            private void handleOtherError(BaseResponseBean<EditFactoryImageRuleData> responseBean) {
                loadingDialog.dismiss();
                ToastUtils.show(responseBean.err_msg);
                failureTipLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                finishButton.setEnabled(false);
                NetworkStateUtils.showLoadFailure(EditFactoryImageActivity.this, failureTipImage, failureTipText);
            }
        });
    }

    /**
     * Keeps both example URLs and loads the small one into the example view at 333 by 333. With no
     * example data both URLs keep their earlier values, null on a first load, and the view is not
     * loaded.
     */
    private void showExample(EditImageInfoExampleData exampleData) {
        if (exampleData != null) {
            exampleBigUrl = exampleData.big_factory;
            exampleSmallUrl = exampleData.small_factory;

            ImageHelper.loadSlimImage(this, exampleImage, exampleSmallUrl, 333, 333, true, 0);
        }
    }

    /**
     * Fills each layout with the pictures already on file, then writes every title as the name, a
     * space and the current count over the maximum in brackets. For example, title "Front" with 2
     * pictures and a maximum of 5 gives "Front (2/5)"; an empty title gives " (2/5)", and a null
     * layout list counts as 0. Titles are written even when info is null, so they still show the
     * rule maximum.
     */
    private void showImageInfo(FactoryImageDetailData info) {
        if (info != null) {
            logoPhotoLayout.setData(info.product_image);
            image1PhotoLayout.setData(info.factory_front_image);
            image2PhotoLayout.setData(info.office_image);
            image3PhotoLayout.setData(info.team_image);
        }
        logoTitleText.setText((TextUtils.isEmpty(logoTitle) ? "" : logoTitle) +
                " (" +
                (logoPhotoLayout.getData() == null ? 0 : logoPhotoLayout.getData().size()) +
                "/" +
                logoMaxNum +
                ")");

        image1TitleText.setText((TextUtils.isEmpty(image1Title) ? "" : image1Title) +
                " (" +
                (image1PhotoLayout.getData() == null ? 0 : image1PhotoLayout.getData().size()) +
                "/" +
                image1MaxNum +
                ")");

        image2TitleText.setText((TextUtils.isEmpty(image2Title) ? "" : image2Title) +
                " (" +
                (image2PhotoLayout.getData() == null ? 0 : image2PhotoLayout.getData().size()) +
                "/" +
                image2MaxNum +
                ")");

        image3TitleText.setText((TextUtils.isEmpty(image3Title) ? "" : image3Title) +
                " (" +
                (image3PhotoLayout.getData() == null ? 0 : image3PhotoLayout.getData().size()) +
                "/" +
                image3MaxNum +
                ")");
    }

    /**
     * Copies each group's name, required value and maximum from the rule into fields, derives the
     * boolean required flags, then configures all four layouts. The layout setup runs even when
     * rule is null, using whatever maximums the fields hold, 0 before any rule has arrived.
     */
    private void applyRuleDetail(EditImageRuleDetailData rule) {
        if (rule != null) {
            //获取到的后台配置的规则
            logoTitle = rule.product_image.name;
            // Reads the four nested group objects directly, so the rule reply is expected to
            // contain all of product_image, factory_front_image, office_image and team_image.
            logoRequired = rule.product_image.required;
            logoMaxNum = rule.product_image.max_num;

            image1Title = rule.factory_front_image.name;
            image1Required = rule.factory_front_image.required;
            image1MaxNum = rule.factory_front_image.max_num;

            image2Title = rule.office_image.name;
            image2Required = rule.office_image.required;
            image2MaxNum = rule.office_image.max_num;

            image3Title = rule.team_image.name;
            image3Required = rule.team_image.required;
            image3MaxNum = rule.team_image.max_num;

            // Any non-zero required value counts as required, so 1 or 2 both give true; only 0
            // leaves the group optional.
            if (logoRequired != 0) {
                logoRequiredFlag = true;
            } else {
                logoRequiredFlag = false;
            }

            if (image1Required != 0) {
                image1RequiredFlag = true;
            } else {
                image1RequiredFlag = false;
            }

            if (image2Required != 0) {
                image2RequiredFlag = true;
            } else {
                image2RequiredFlag = false;
            }

            if (image3Required != 0) {
                image3RequiredFlag = true;
            } else {
                image3RequiredFlag = false;
            }

        }

        //产品代表图
        logoPhotoLayout.setIsPlusSwitchOpened(true);
        // Each layout gets the plus tile, sorting, this activity as delegate and its rule maximum
        // before init; the delegate is what routes add, delete and preview taps to the
        // onClick...NinePhotoItem methods below.
        logoPhotoLayout.setIsSortable(true);
        logoPhotoLayout.setDelegate(this);
        logoPhotoLayout.setMaxItemCount(logoMaxNum);
        logoPhotoLayout.init(this);

        //公司门头图
        image1PhotoLayout.setIsPlusSwitchOpened(true);
        image1PhotoLayout.setIsSortable(true);
        image1PhotoLayout.setDelegate(this);
        image1PhotoLayout.setMaxItemCount(image1MaxNum);
        image1PhotoLayout.init(this);


        //公司办公环境或者展厅图片
        image2PhotoLayout.setIsPlusSwitchOpened(true);
        image2PhotoLayout.setIsSortable(true);
        image2PhotoLayout.setDelegate(this);
        image2PhotoLayout.setMaxItemCount(image2MaxNum);
        image2PhotoLayout.init(this);

        //公司车间环境或者团队风采图片
        image3PhotoLayout.setIsPlusSwitchOpened(true);
        image3PhotoLayout.setIsSortable(true);
        image3PhotoLayout.setDelegate(this);
        image3PhotoLayout.setMaxItemCount(image3MaxNum);
        image3PhotoLayout.init(this);
    }


    /**
     * All four click targets route to onClick, which tells them apart by view id.
     */
    private void setListeners() {
        backButton.setOnClickListener(this);
        failureTipLayout.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        exampleImage.setOnClickListener(this);
    }

    /**
     * Asks the server for one upload token and, on success, starts the uploads of all four groups
     * with it. Any failure before the uploads start only dismisses the upload dialog; the verify
     * and other-error cases also toast the server message, and the done flags stay false so
     * nothing is submitted.
     */
    private void requestUploadToken() {
        HttpRequester<GetUploadImgTokenResponseBean> httpRequester = new HttpRequester<>(this);
        httpRequester.getForClass(UrlConstants.qiniuTokenGet, GetUploadImgTokenResponseBean.class, "EditFactoryImageActivity");
        httpRequester.setListener(new HttpRequester.ResultCallback<GetUploadImgTokenResponseBean>() {
            @Override
            public void success(GetUploadImgTokenResponseBean resultObj) {
                handleSuccess(resultObj);
            }

            @Override
            public void errorDueToVerify(GetUploadImgTokenResponseBean resultObj) {
                handleVerifyError(resultObj);
            }

            @Override
            public void errorDueToOthers(GetUploadImgTokenResponseBean resultObj) {
                handleOtherError(resultObj);
            }

            @Override
            public void errorDueToNull(String strJson) {
                uploadDialog.dismiss();
                LogUtils.printLong("EditFactoryImageActivity", strJson);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                uploadDialog.dismiss();
                LogUtils.printLong("EditFactoryImageActivity", e.getMessage());
            }

            private void handleSuccess(GetUploadImgTokenResponseBean resultObj) {
                UploadImgTokenData dataBean = resultObj.data;
                // A reply without data ends the run with just the dialog dismissed.
                if (dataBean != null) {
                    String token = dataBean.token;
                    // The four group methods are started in this order with the same token, but
                    // local uploads complete asynchronously, so any group may be the last to
                    // finish and make the submit call. A group that is empty or fully resolved
                    // already sets its flag during this call.
                    uploadLogoImages(token);
                    uploadImage1Images(token);
                    uploadImage2Images(token);
                    uploadImage3Images(token);
                } else {
                    uploadDialog.dismiss();
                }
            }

            private void handleVerifyError(GetUploadImgTokenResponseBean resultObj) {
                uploadDialog.dismiss();
                ToastUtils.show(resultObj.err_msg);
            }

            private void handleOtherError(GetUploadImgTokenResponseBean resultObj) {
                uploadDialog.dismiss();
                ToastUtils.show(resultObj.err_msg);
            }
        });
    }

    /**
     * Resolves every position of the logo layout to a stored name. Positions already in
     * logoUploadedUrls are skipped; entries starting with "http" are already on the server and
     * their name is cut from the URL at once; other entries are local paths, copied to the cache
     * and uploaded, with the name taken from the upload reply. Whenever the map's size reaches the
     * layout's count, the names are copied into logoKeys in position order, logoDone is set and
     * the submit is tried.
     */
    private void uploadLogoImages(String token) {
        // Cleared first so the ordered list is rebuilt from the map on each run rather than
        // growing across repeated finish taps.
        logoKeys.clear();
        // An empty group has nothing to upload, so it is done at once.
        if (logoPhotoLayout.getData().size() == 0) {
            logoDone = true;
            // Checks all four flags, so this only submits if the other groups had already finished
            // earlier in the run.
            if (logoDone && image1Done && image2Done && image3Done) {
                submitFactoryImage();
            }
        }
        // Walks positions in order; with an empty layout the body never runs, so the block above
        // is the only place an empty group reports done.
        for (int i = 0; i < logoPhotoLayout.getData().size(); i++) {
            // indexOfKey is negative only for positions with no stored name yet; a name survives
            // from an earlier run unless a pick, preview or delete cleared the map.
            if (logoUploadedUrls.indexOfKey(i) < 0) {
                String fileName = logoPhotoLayout.getData().get(i);
                // A remote entry is taken as already uploaded, so no request is made for it.
                if (fileName.startsWith("http")) {

                    if (fileName.lastIndexOf("?") == -1) {
                        String substring = fileName.substring(fileName.lastIndexOf("/") + 1);
                        logoUploadedUrls.put(i, substring);
                    } else {
                        String substring = fileName.substring(0, fileName.lastIndexOf("?"));
                        String substring1 = substring.substring(substring.lastIndexOf("/") + 1);
                        logoUploadedUrls.put(i, substring1);
                    }
                    //如果全部上传完成,提交修改
                    if (logoPhotoLayout.getData().size() == logoUploadedUrls.size()) {
                        // Reads keys 0 to size-1 with get(j). This yields every name in layout
                        // order because all keys are positions below the layout's count, so when
                        // the map holds exactly that many entries its keys are exactly 0 to
                        // count-1.
                        for (int j = 0; j < logoUploadedUrls.size(); j++) {
                            logoKeys.add(logoUploadedUrls.get(j));
                            LogUtils.printLong("EditFactoryImageActivity", j + " ---- " + logoUploadedUrls.get(j));
                        }

                        logoDone = true;
                        if (logoDone && image1Done && image2Done && image3Done) {
                            submitFactoryImage();
                        }
                        // Every position is resolved, so the rest of the loop has nothing left to
                        // do.
                        return;
                    }
                    // Moves to the next position without any upload.
                    continue;
                }

                // Each local picture is copied into the cache directory under a
                // millisecond-timestamp, group and position name that keeps the original extension.
                // For example, "/x/y/pic.png" at 0 becomes cacheDirPath + "<millis>_logo0.png", and a
                // name with no dot gets ".jpg".
                File uploadTempFile = new File(cacheDirPath + System.currentTimeMillis() + "_logo" + i + (fileName.lastIndexOf(".") == -1 ? ".jpg" : fileName.substring(fileName.lastIndexOf("."))));
                // The upload reads this cache copy rather than the picked path.
                FileUtils.copyFile(fileName, uploadTempFile);

                // A new configuration and UploadManager are built for each local picture, with the
                // zone supplied by NetConfig.
                Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone()).build();
                UploadManager uploadManager = new UploadManager(config);

                // The loop index is copied into a final local so the completion callback, which
                // runs later, stores the name at this picture's position even after the loop has
                // moved on.
                final int currentUploadIndex = i;
                // The key argument is null, so the name the file is stored under is not chosen
                // here; it is read back from the reply's "key" field.
                uploadManager.put(uploadTempFile, null, token, new UpCompletionHandler() {

                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        // On success the returned key is stored at this picture's position, and if
                        // that completes the map the group finishes just as in the remote branch;
                        // the callback that fills the last slot, whatever its position, is the one
                        // that finishes the group.
                        if (info.isOK()) {
                            LogUtils.printLong("qiniu", "Upload Success");
                            LogUtils.printLong(TAG, res.toString());
                            try {
                                String string = res.getString("key");
                                logoUploadedUrls.put(currentUploadIndex, string);
                                LogUtils.printLong(TAG, "http://cdn.example/" + string);
                                //如果全部上传完成,提交修改
                                if (logoPhotoLayout.getData().size() == logoUploadedUrls.size()) {
                                    for (int m = 0; m < logoUploadedUrls.size(); m++) {
                                        logoKeys.add(logoUploadedUrls.get(m));
                                        LogUtils.printLong("EditFactoryImageActivity", m + " ---- " + logoUploadedUrls.get(m));
                                    }

                                    logoDone = true;
                                    if (logoDone && image1Done && image2Done && image3Done) {
                                        submitFactoryImage();
                                    }
                                }

                            } catch (JSONException e) {
                                // A reply without a "key" field ends the visible run: the dialog
                                // is dismissed and the user is asked to retry.
                                e.printStackTrace();
                                uploadDialog.dismiss();
                                ToastUtils.show("上传图片失败,请重试");
                            }
                        } else if (info.isCancelled()) {
                            // A cancelled upload only logs; the failure that set the cancel flag
                            // has already told the user.
                            LogUtils.printLong("qiniu", "Upload Cancelled");
                        } else {
                            // Any other outcome is a failure: the dialog is dismissed, the user is
                            // told to retry, and uploadCancelled is set.
                            LogUtils.printLong("qiniu", "Upload Fail");
                            uploadDialog.dismiss();
                            ToastUtils.show("上传图片失败,请重试");
                            // Every pending upload of all four groups polls this same field
                            // through its cancellation signal, so one failure asks all the others
                            // to stop.
                            uploadCancelled = true;
                        }
                        LogUtils.printLong("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                    }
                }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                    // The options are params, MIME type, CRC check off, no progress handler and
                    // this cancellation signal, which returns the shared flag that finish resets
                    // to false before each run.
                    @Override
                    public boolean isCancelled() {
                        return uploadCancelled;
                    }
                }));
            } else {
                // This position was resolved in an earlier run; if the whole map is already
                // complete the group finishes with no upload, otherwise the loop goes on to the
                // next position.
                LogUtils.printLong(TAG, "Logo 已经上传过了,直接上传下一张");
                if (logoPhotoLayout.getData().size() == logoUploadedUrls.size()) {
                    // Same position-order copy into logoKeys as in the other branches.
                    for (int i2 = 0; i2 < logoUploadedUrls.size(); i2++) {
                        logoKeys.add(logoUploadedUrls.get(i2));
                        LogUtils.printLong("EditFactoryImageActivity", i2 + " ---- " + logoUploadedUrls.get(i2));
                    }

                    logoDone = true;
                    LogUtils.printLong(TAG, "Logo 已经全部上传过了,直接判断其他模块图片是否上传完成");
                    if (logoDone && image1Done && image2Done && image3Done) {
                        submitFactoryImage();
                        LogUtils.printLong(TAG, "Logo 已经全部上传过了,直接上传");
                    }
                    // Ends the loop once the group is complete, so the names are not copied a
                    // second time.
                    return;
                }
            }
        }
    }

    /**
     * Same steps as uploadLogoImages, for the front-image group.
     */
    private void uploadImage1Images(String token) {
        // Cleared first, as for the logo list, so repeated finish taps do not append names twice.
        image1Keys.clear();
        // An empty group has nothing to upload, so it is done at once.
        if (image1PhotoLayout.getData().size() == 0) {
            image1Done = true;
            if (logoDone && image1Done && image2Done && image3Done) {
                submitFactoryImage();
            }
        }
        for (int i = 0; i < image1PhotoLayout.getData().size(); i++) {
            // The same position check as for the logo group, against the image1 map.
            if (image1UploadedUrls.indexOfKey(i) < 0) {
                String fileName = image1PhotoLayout.getData().get(i);
                // Remote entries of this group are resolved by name cutting with no upload,
                // exactly as for the logo group.
                if (fileName.startsWith("http")) {

                    if (fileName.lastIndexOf("?") == -1) {
                        String substring = fileName.substring(fileName.lastIndexOf("/") + 1);
                        image1UploadedUrls.put(i, substring);
                    } else {
                        String substring = fileName.substring(0, fileName.lastIndexOf("?"));
                        String substring1 = substring.substring(substring.lastIndexOf("/") + 1);
                        image1UploadedUrls.put(i, substring1);
                    }
                    //如果全部上传完成,提交修改
                    if (image1PhotoLayout.getData().size() == image1UploadedUrls.size()) {
                        // Copies keys 0 to size-1 into image1Keys, complete because the map size
                        // equals the layout count.
                        for (int j = 0; j < image1UploadedUrls.size(); j++) {
                            image1Keys.add(image1UploadedUrls.get(j));
                            LogUtils.printLong("EditFactoryImageActivity", j + " ---- " + image1UploadedUrls.get(j));
                        }

                        image1Done = true;
                        if (logoDone && image1Done && image2Done && image3Done) {
                            submitFactoryImage();
                        }
                        // Every position of image1 is resolved, so the loop stops here.
                        return;
                    }
                    continue;
                }

                // Naming as for the logo group with "_image1" instead of "_logo"; the position is
                // appended with no separator, so a .png at position 2 becomes
                // "<millis>_image12.png".
                File uploadTempFile = new File(cacheDirPath + System.currentTimeMillis() + "_image1" + i + (fileName.lastIndexOf(".") == -1 ? ".jpg" : fileName.substring(fileName.lastIndexOf("."))));
                FileUtils.copyFile(fileName, uploadTempFile);

                Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone()).build();
                UploadManager uploadManager = new UploadManager(config);


                // Final copy of the position for the callback, which runs after the loop has moved
                // on.
                final int currentUploadIndex = i;
                uploadManager.put(uploadTempFile, null, token, new UpCompletionHandler() {

                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (info.isOK()) {
                            LogUtils.printLong("qiniu", "Upload Success");
                            LogUtils.printLong(TAG, res.toString());
                            try {
                                String string = res.getString("key");
                                // Stores the name returned by the upload at this picture's
                                // position in the image1 map.
                                image1UploadedUrls.put(currentUploadIndex, string);
                                LogUtils.printLong(TAG, "http://cdn.example/" + string);
                                //如果全部上传完成,提交修改
                                if (image1PhotoLayout.getData().size() == image1UploadedUrls.size()) {
                                    for (int m = 0; m < image1UploadedUrls.size(); m++) {
                                        image1Keys.add(image1UploadedUrls.get(m));
                                        LogUtils.printLong("EditFactoryImageActivity", m + " ---- " + image1UploadedUrls.get(m));
                                    }

                                    image1Done = true;
                                    if (logoDone && image1Done && image2Done && image3Done) {
                                        submitFactoryImage();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                uploadDialog.dismiss();
                                ToastUtils.show("上传图片失败,请重试");
                            }
                        } else if (info.isCancelled()) {
                            LogUtils.printLong("qiniu", "Upload Cancelled");
                        } else {
                            LogUtils.printLong("qiniu", "Upload Fail");
                            uploadDialog.dismiss();
                            ToastUtils.show("上传图片失败,请重试");
                            // Setting the shared flag here also asks pending uploads of the other
                            // three groups to stop.
                            uploadCancelled = true;
                        }
                        LogUtils.printLong("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                    }
                }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        return uploadCancelled;
                    }
                }));
            } else {
                LogUtils.printLong(TAG, "Image1 已经上传过了,直接上传下一张");
                // When an earlier run already resolved every image1 position, the group completes
                // here without uploading.
                if (image1PhotoLayout.getData().size() == image1UploadedUrls.size()) {
                    for (int i2 = 0; i2 < image1UploadedUrls.size(); i2++) {
                        image1Keys.add(image1UploadedUrls.get(i2));
                        LogUtils.printLong("EditFactoryImageActivity", i2 + " ---- " + image1UploadedUrls.get(i2));
                    }

                    image1Done = true;
                    LogUtils.printLong(TAG, "Image1 已经全部上传过了,直接判断其他模块图片是否上传完成");
                    if (logoDone && image1Done && image2Done && image3Done) {
                        submitFactoryImage();
                        LogUtils.printLong(TAG, "Image1 已经全部上传过了,直接上传");
                    }
                    return;
                }
            }
        }
    }

    /**
     * Same steps as uploadLogoImages for the image2 layout, recording names in image2UploadedUrls
     * and image2Keys and setting image2Done.
     */
    private void uploadImage2Images(String token) {
        // Cleared at the start of each run so image2Keys is rebuilt from the map only.
        image2Keys.clear();
        // An empty group has nothing to upload, so it is done at once.
        if (image2PhotoLayout.getData().size() == 0) {
            image2Done = true;
            if (logoDone && image1Done && image2Done && image3Done) {
                submitFactoryImage();
            }
        }
        for (int i = 0; i < image2PhotoLayout.getData().size(); i++) {
            // Skips positions already named in the image2 map.
            if (image2UploadedUrls.indexOfKey(i) < 0) {
                String fileName = image2PhotoLayout.getData().get(i);
                if (fileName.startsWith("http")) {

                    // Name cutting as for the logo group: the last path segment, with anything
                    // from the last "?" removed first.
                    if (fileName.lastIndexOf("?") == -1) {
                        String substring = fileName.substring(fileName.lastIndexOf("/") + 1);
                        image2UploadedUrls.put(i, substring);
                    } else {
                        String substring = fileName.substring(0, fileName.lastIndexOf("?"));
                        String substring1 = substring.substring(substring.lastIndexOf("/") + 1);
                        image2UploadedUrls.put(i, substring1);
                    }
                    //如果全部上传完成,提交修改
                    if (image2PhotoLayout.getData().size() == image2UploadedUrls.size()) {
                        // Copies names 0 to size-1, which covers every position once the map is
                        // full.
                        for (int j = 0; j < image2UploadedUrls.size(); j++) {
                            image2Keys.add(image2UploadedUrls.get(j));
                            LogUtils.printLong("EditFactoryImageActivity", j + " ---- " + image2UploadedUrls.get(j));
                        }

                        image2Done = true;
                        if (logoDone && image1Done && image2Done && image3Done) {
                            submitFactoryImage();
                        }
                        return;
                    }
                    continue;
                }

                // Uses "_image2" in the temp name, so a source with no dot at position 0 becomes
                // "<millis>_image20.jpg".
                File uploadTempFile = new File(cacheDirPath + System.currentTimeMillis() + "_image2" + i + (fileName.lastIndexOf(".") == -1 ? ".jpg" : fileName.substring(fileName.lastIndexOf("."))));
                FileUtils.copyFile(fileName, uploadTempFile);

                Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone()).build();
                UploadManager uploadManager = new UploadManager(config);

                // Captures the position for the asynchronous callback.
                final int currentUploadIndex = i;
                uploadManager.put(uploadTempFile, null, token, new UpCompletionHandler() {

                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (info.isOK()) {
                            LogUtils.printLong("qiniu", "Upload Success");
                            LogUtils.printLong(TAG, res.toString());
                            try {
                                String string = res.getString("key");
                                // The returned key fills this position in the image2 map.
                                image2UploadedUrls.put(currentUploadIndex, string);
                                LogUtils.printLong(TAG, "http://cdn.example/" + string);
                                //如果全部上传完成,提交修改
                                if (image2PhotoLayout.getData().size() == image2UploadedUrls.size()) {
                                    for (int m = 0; m < image2UploadedUrls.size(); m++) {
                                        image2Keys.add(image2UploadedUrls.get(m));
                                        LogUtils.printLong("EditFactoryImageActivity", m + " ---- " + image2UploadedUrls.get(m));
                                    }

                                    image2Done = true;
                                    if (logoDone && image1Done && image2Done && image3Done) {
                                        submitFactoryImage();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A reply with no "key" field dismisses the dialog and asks the
                                // user to retry.
                                uploadDialog.dismiss();

                                ToastUtils.show("上传图片失败,请重试");
                            }
                        } else if (info.isCancelled()) {
                            LogUtils.printLong("qiniu", "Upload Cancelled");
                        } else {
                            LogUtils.printLong("qiniu", "Upload Fail");
                            uploadDialog.dismiss();
                            ToastUtils.show("上传图片失败,请重试");
                            // Shared flag: pending uploads of every group see it through their
                            // cancellation signals.
                            uploadCancelled = true;
                        }
                        LogUtils.printLong("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                    }
                }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        return uploadCancelled;
                    }
                }));
            } else {
                LogUtils.printLong(TAG, "Image1 已经上传过了,直接上传下一张");
                // A fully named image2 group from an earlier run completes here with no upload.
                if (image2PhotoLayout.getData().size() == image2UploadedUrls.size()) {
                    for (int i2 = 0; i2 < image2UploadedUrls.size(); i2++) {
                        image2Keys.add(image2UploadedUrls.get(i2));
                        LogUtils.printLong("EditFactoryImageActivity", i2 + " ---- " + image2UploadedUrls.get(i2));
                    }

                    image2Done = true;
                    LogUtils.printLong(TAG, "Image1 已经全部上传过了,直接判断其他模块图片是否上传完成");
                    if (logoDone && image1Done && image2Done && image3Done) {
                        submitFactoryImage();
                        LogUtils.printLong(TAG, "Image1 已经全部上传过了,直接上传");
                    }
                    return;
                }
            }
        }
    }

    /**
     * Same steps as uploadLogoImages for the image3 layout, recording names in image3UploadedUrls
     * and image3Keys and setting image3Done.
     */
    private void uploadImage3Images(String token) {
        // Cleared at the start of each run so image3Keys does not keep names from an earlier one.
        image3Keys.clear();
        // An empty group has nothing to upload, so it is done at once.
        if (image3PhotoLayout.getData().size() == 0) {
            image3Done = true;
            if (logoDone && image1Done && image2Done && image3Done) {
                submitFactoryImage();
            }
        }

        for (int i = 0; i < image3PhotoLayout.getData().size(); i++) {
            // Skips positions already named in the image3 map.
            if (image3UploadedUrls.indexOfKey(i) < 0) {
                String fileName = image3PhotoLayout.getData().get(i);
                if (fileName.startsWith("http")) {

                    if (fileName.lastIndexOf("?") == -1) {
                        String substring = fileName.substring(fileName.lastIndexOf("/") + 1);
                        image3UploadedUrls.put(i, substring);
                    } else {
                        String substring = fileName.substring(0, fileName.lastIndexOf("?"));
                        String substring1 = substring.substring(substring.lastIndexOf("/") + 1);
                        image3UploadedUrls.put(i, substring1);
                    }
                    //如果全部上传完成,提交修改
                    if (image3PhotoLayout.getData().size() == image3UploadedUrls.size()) {
                        // Copies names 0 to size-1 into image3Keys in layout order.
                        for (int j = 0; j < image3UploadedUrls.size(); j++) {
                            image3Keys.add(image3UploadedUrls.get(j));
                            LogUtils.printLong("EditFactoryImageActivity", j + " ---- " + image3UploadedUrls.get(j));
                        }

                        image3Done = true;
                        if (logoDone && image1Done && image2Done && image3Done) {
                            submitFactoryImage();
                        }
                        return;
                    }
                    continue;
                }

                // Uses "_image3" in the temp name, so "pic.jpeg" at position 3 becomes
                // "<millis>_image33.jpeg".
                File uploadTempFile = new File(cacheDirPath + System.currentTimeMillis() + "_image3" + i + (fileName.lastIndexOf(".") == -1 ? ".jpg" : fileName.substring(fileName.lastIndexOf("."))));
                FileUtils.copyFile(fileName, uploadTempFile);

                Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone()).build();
                UploadManager uploadManager = new UploadManager(config);

                // Captures the position for the asynchronous callback.
                final int currentUploadIndex = i;
                uploadManager.put(uploadTempFile, null, token, new UpCompletionHandler() {

                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (info.isOK()) {
                            LogUtils.printLong("qiniu", "Upload Success");
                            LogUtils.printLong(TAG, res.toString());
                            try {
                                String string = res.getString("key");
                                // The returned key fills this position in the image3 map.
                                image3UploadedUrls.put(currentUploadIndex, string);
                                LogUtils.printLong(TAG, "http://cdn.example/" + string);
                                //如果全部上传完成,提交修改
                                if (image3PhotoLayout.getData().size() == image3UploadedUrls.size()) {
                                    for (int m = 0; m < image3UploadedUrls.size(); m++) {
                                        image3Keys.add(image3UploadedUrls.get(m));
                                        LogUtils.printLong("EditFactoryImageActivity", m + " ---- " + image3UploadedUrls.get(m));
                                    }

                                    image3Done = true;
                                    if (logoDone && image1Done && image2Done && image3Done) {
                                        submitFactoryImage();
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                uploadDialog.dismiss();
                                ToastUtils.show("上传图片失败,请重试");
                            }
                        } else if (info.isCancelled()) {
                            LogUtils.printLong("qiniu", "Upload Cancelled");
                        } else {
                            LogUtils.printLong("qiniu", "Upload Fail");
                            uploadDialog.dismiss();
                            ToastUtils.show("上传图片失败,请重试");
                            // Shared flag: pending uploads of all groups are asked to stop.
                            uploadCancelled = true;
                        }
                        LogUtils.printLong("qiniu", key + ",\r\n " + info + ",\r\n " + res);
                    }
                }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        return uploadCancelled;
                    }
                }));
            } else {
                LogUtils.printLong(TAG, "Image1 已经上传过了,直接上传下一张");
                // A fully named image3 group from an earlier run completes here with no upload.
                if (image3PhotoLayout.getData().size() == image3UploadedUrls.size()) {
                    for (int i2 = 0; i2 < image3UploadedUrls.size(); i2++) {
                        image3Keys.add(image3UploadedUrls.get(i2));
                        LogUtils.printLong("EditFactoryImageActivity", i2 + " ---- " + image3UploadedUrls.get(i2));
                    }

                    image3Done = true;
                    LogUtils.printLong(TAG, "Image1 已经全部上传过了,直接判断其他模块图片是否上传完成");
                    if (logoDone && image1Done && image2Done && image3Done) {
                        submitFactoryImage();
                        LogUtils.printLong(TAG, "Image1 已经全部上传过了,直接上传");
                    }
                    return;
                }
            }
        }
    }

    /**
     * Sends the shop id and the four ordered name lists in one POST and closes the screen on
     * success. Every call site checks that all four done flags are true first, so each list holds
     * its group's full set of names, and a group with no pictures sends an empty list.
     */
    private void submitFactoryImage() {
        ShopImageData shopImage = new ShopImageData(shopId, logoKeys, image1Keys, image2Keys, image3Keys);

        // The body is the ActionRequest wrapper with the shop data in its data field, serialised
        // with Gson.
        ActionRequest<Object> request = new ActionRequest<Object>();
        request.data = shopImage;

        Type resultType = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();

        // DialogCallback is built with its own tip text and with the result type used to parse the
        // reply.
        HttpRequests.postUrl(this, UrlConstants.shopImage, new Gson().toJson(request), new DialogCallback<BaseResponseBean<Object>>(this, resultType, "上传公司形象中...") {
            @Override
            public void onSuccess(BaseResponseBean<Object> objectBaseResponseBean, Call call, Response response) {
                handleSuccess(objectBaseResponseBean, call, response);
            }

            // Sends a broadcast with action refreshWebAction, shows a success toast, dismisses the
            // upload dialog and closes the screen with the slide transition.
            private void handleSuccess(BaseResponseBean<Object> objectBaseResponseBean, Call call, Response response) {
                Intent intent = new Intent();
                intent.setAction(ActionKeys.refreshWebAction);
                EditFactoryImageActivity.this.sendBroadcast(intent);

                ToastUtils.show("修改公司形象成功");
                uploadDialog.dismiss();

                BaseActivity.finishActivityWithSlide(EditFactoryImageActivity.this);
            }

            // Dismisses the upload dialog and toasts the error. The position maps keep their
            // names, so a second finish tap resubmits without uploading those pictures again.
            @Override
            public void onDataOrNetError(ApiException apiE) {
                uploadDialog.dismiss();
                LogUtils.printLong("EditFactoryImageActivity", apiE.getLocalizedMessage());
                ToastUtils.show(apiE.getError().getMessage());
            }
        });
    }


    /**
     * Applies a returned selection to one group: odd codes come from the picker and even codes
     * from the preview, 1 and 2 for logo, 3 and 4 for image1, 5 and 6 for image2, 7 and 8 for
     * image3. Each branch replaces the layout's data, rewrites the title count and clears that
     * group's position map and done flag, since positions may no longer match what was named
     * before. A result with no data or other than RESULT_OK changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == 1) {
                logoPhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
                logoTitleText.setText((TextUtils.isEmpty(logoTitle) ? "" : logoTitle) +
                        " (" +
                        (logoPhotoLayout.getData() == null ? 0 : logoPhotoLayout.getData().size()) +
                        "/" +
                        logoMaxNum +
                        ")");
                // Clearing the map makes every position of this group resolve again on the next
                // finish, remote ones by name cutting and local ones by upload.
                logoUploadedUrls.clear();
                logoDone = false;
            } else if (requestCode == 2) {
                logoPhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
                logoTitleText.setText((TextUtils.isEmpty(logoTitle) ? "" : logoTitle) +
                        " (" +
                        (logoPhotoLayout.getData() == null ? 0 : logoPhotoLayout.getData().size()) +
                        "/" +
                        logoMaxNum +
                        ")");
                logoUploadedUrls.clear();
                logoDone = false;
            } else if (requestCode == 3) {
                image1PhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
                image1TitleText.setText((TextUtils.isEmpty(image1Title) ? "" : image1Title) +
                        " (" +
                        (image1PhotoLayout.getData() == null ? 0 : image1PhotoLayout.getData().size()) +
                        "/" +
                        image1MaxNum +
                        ")");
                image1UploadedUrls.clear();
                image1Done = false;
            } else if (requestCode == 4) {
                image1PhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
                image1TitleText.setText((TextUtils.isEmpty(image1Title) ? "" : image1Title) +
                        " (" +
                        (image1PhotoLayout.getData() == null ? 0 : image1PhotoLayout.getData().size()) +
                        "/" +
                        image1MaxNum +
                        ")");
                image1UploadedUrls.clear();
                image1Done = false;
            } else if (requestCode == 5) {
                image2PhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
                image2TitleText.setText((TextUtils.isEmpty(image2Title) ? "" : image2Title) +
                        " (" +
                        (image2PhotoLayout.getData() == null ? 0 : image2PhotoLayout.getData().size()) +
                        "/" +
                        image2MaxNum +
                        ")");
                image2UploadedUrls.clear();
                image2Done = false;
            } else if (requestCode == 6) {
                image2PhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
                image2TitleText.setText((TextUtils.isEmpty(image2Title) ? "" : image2Title) +
                        " (" +
                        (image2PhotoLayout.getData() == null ? 0 : image2PhotoLayout.getData().size()) +
                        "/" +
                        image2MaxNum +
                        ")");
                image2UploadedUrls.clear();
                image2Done = false;
            } else if (requestCode == 7) {
                image3PhotoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
                image3TitleText.setText((TextUtils.isEmpty(image3Title) ? "" : image3Title) +
                        " (" +
                        (image3PhotoLayout.getData() == null ? 0 : image3PhotoLayout.getData().size()) +
                        "/" +
                        image3MaxNum +
                        ")");
                image3UploadedUrls.clear();
                image3Done = false;
            } else if (requestCode == 8) {
                image3PhotoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
                image3TitleText.setText((TextUtils.isEmpty(image3Title) ? "" : image3Title) +
                        " (" +
                        (image3PhotoLayout.getData() == null ? 0 : image3PhotoLayout.getData().size()) +
                        "/" +
                        image3MaxNum +
                        ")");
                image3UploadedUrls.clear();
                image3Done = false;
            }

        }
    }

    @Override
    public void onClick(View v) {
        // Handles the back button, the example picture, the failure panel and finish, each matched
        // by view id.
        switch (v.getId()) {
            case R.id.edit_image_iv_back:
                // Back goes through the discard confirmation rather than closing at once.
                confirmDiscard();
                break;
            case R.id.edit_factory_iv_example:
                // Opens the big example picture as a one-item list under the "image_urls" extra;
                // the item is null if no example was loaded.
                ArrayList<String> urls = new ArrayList<>();
                urls.add(exampleBigUrl);
                Intent intent = new Intent(EditFactoryImageActivity.this, ImageBrowserActivity.class);
                intent.putStringArrayListExtra("image_urls", urls);
                startActivityWithSlide(EditFactoryImageActivity.this, intent);
                break;
            case R.id.edit_image_ll_failure_tip:
                //重新加载获取数据
                failureTipLayout.setVisibility(View.GONE);
                // Hides both panels while the reload runs; loadImageRule shows the loading dialog
                // and restores one panel when the reply arrives.
                contentLayout.setVisibility(View.GONE);
                finishButton.setEnabled(false);
                //启动网络请求  访问请求数据
                loadImageRule();
                break;
            case R.id.edit_image_bt_finish:

                // Required groups are checked in display order and the first empty one stops with
                // its toast, so nothing is uploaded until every required group has at least one
                // picture.
                if (logoRequiredFlag) {
                    if (logoPhotoLayout.getData().size() == 0) {
                        ToastUtils.show("请上传产品代表图片");
                        return;
                    }
                }

                if (image1RequiredFlag) {
                    if (image1PhotoLayout.getData().size() == 0) {
                        ToastUtils.show("请选择公司门头图片");
                        return;
                    }
                }
                if (image2RequiredFlag) {
                    if (image2PhotoLayout.getData().size() == 0) {
                        ToastUtils.show("请选择公司办公室环境图或展厅图片");
                        return;
                    }
                }
                if (image3RequiredFlag) {
                    if (image3PhotoLayout.getData().size() == 0) {
                        ToastUtils.show("请选择公司车间环境或团队风采图片");
                        return;
                    }
                }



                // Resetting the cancel flag lets a new run upload after an earlier failure set it;
                // the dialog is shown before the token request and dismissed by whichever step
                // ends the run.
                uploadCancelled = false;
                uploadDialog = DialogHelper.createTipDialog(this, "正在上传公司形象中...");
                uploadDialog.show();

                // Done flags start false so no group can submit until each has reported again in
                // this run; the position maps are kept, so positions named in an earlier run are
                // not uploaded again.
                logoDone = false;
                image1Done = false;
                image2Done = false;
                image3Done = false;

                // The uploads and the submit are all started from the token reply.
                requestUploadToken();

                break;
        }
    }

    /**
     * Asks the user to confirm leaving; only confirm closes the screen, and any other way out of
     * the dialog leaves the edit open.
     */
    private void confirmDiscard() {

        DialogHelper.createListenerConfirmDialog(this, "温馨提示", "您确认放弃编辑?", new DialogHelper.DialogListener() {
            // Cancel, dismiss and show need no action, so the screen stays as it is.
            @Override
            public void onCancel(Dialog dialog) {

            }

            @Override
            public void onDialogDismissed() {

            }

            @Override
            public void onDialogShown() {

            }

            @Override
            public void onConfirm(Dialog dialog) {
                finishActivityWithSlide(EditFactoryImageActivity.this);
            }
        }).show();
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same confirmation as the back button.
        confirmDiscard();
    }

    // 点击添加图片
    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Routes a plus-tile tap to the picker of the tapped layout, matched by its view id.
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.edit_factory_photolayout_logo:
                pickLogoPhotos();
                break;
            case R.id.edit_factory_photolayout_image1:
                pickImage1Photos();
                break;
            case R.id.edit_factory_photolayout_image2:
                pickImage2Photos();
                break;
            case R.id.edit_factory_photolayout_image3:
                pickImage3Photos();
                break;
        }
    }

    // 点击删除图片
    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.edit_factory_photolayout_logo:
                // Removes the tapped picture, refreshes the count and clears the group's map,
                // because removal shifts later positions so stored names would no longer line up
                // with them; the next finish names the group again.
                logoPhotoLayout.removeItem(position);
                logoTitleText.setText((TextUtils.isEmpty(logoTitle) ? "" : logoTitle) +
                        " (" +
                        (logoPhotoLayout.getData() == null ? 0 : logoPhotoLayout.getData().size()) +
                        "/" +
                        logoMaxNum +
                        ")");
                logoUploadedUrls.clear();
                logoDone = false;

                break;
            case R.id.edit_factory_photolayout_image1:
                image1PhotoLayout.removeItem(position);
                image1TitleText.setText((TextUtils.isEmpty(image1Title) ? "" : image1Title) +
                        " (" +
                        (image1PhotoLayout.getData() == null ? 0 : image1PhotoLayout.getData().size()) +
                        "/" +
                        image1MaxNum +
                        ")");
                image1UploadedUrls.clear();
                image1Done = false;

                break;
            case R.id.edit_factory_photolayout_image2:
                image2PhotoLayout.removeItem(position);
                image2TitleText.setText((TextUtils.isEmpty(image2Title) ? "" : image2Title) +
                        " (" +
                        (image2PhotoLayout.getData() == null ? 0 : image2PhotoLayout.getData().size()) +
                        "/" +
                        image2MaxNum +
                        ")");
                image2UploadedUrls.clear();
                image2Done = false;

                break;
            case R.id.edit_factory_photolayout_image3:
                image3PhotoLayout.removeItem(position);
                image3TitleText.setText((TextUtils.isEmpty(image3Title) ? "" : image3Title) +
                        " (" +
                        (image3PhotoLayout.getData() == null ? 0 : image3PhotoLayout.getData().size()) +
                        "/" +
                        image3MaxNum +
                        ")");
                image3UploadedUrls.clear();
                image3Done = false;

                break;
        }
    }

    // 点击图片预览
    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens the preview for the tapped position with the layout's maximum and the whole list
        // as both the full and selected set; the reply comes back as 2, 4, 6 or 8 by group and is
        // applied in onActivityResult.
        switch (sortableNinePhotoLayout.getId()) {
            case R.id.edit_factory_photolayout_logo:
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
     * All four picker launchers carry PermissionRequest value 1 and request under code 1, the code
     * onPermissionsDenied checks.
     */
    @PermissionRequest(value = 1)
    private void pickLogoPhotos() {
        // Both storage write and camera are needed before the picker opens; without them the
        // explanatory text is shown while requesting them.
        String perms[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        if (PermissionUtils.hasPermissions(this, perms)) {
            // Camera output goes under LansaRex/mine/photo on external storage.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "LansaRex" + File.separator + "mine" + File.separator + "photo");
            // The picker receives the camera directory, the layout's maximum and its current list
            // as the starting selection; its reply arrives as code 1.
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this, file, logoPhotoLayout.getMaxItemCount(), logoPhotoLayout.getData(), false), 1);
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    @PermissionRequest(value = 1)
    private void pickImage1Photos() {
        String perms[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        if (PermissionUtils.hasPermissions(this, perms)) {
            // Same camera directory as the logo picker; the reply arrives as code 3.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "LansaRex" + File.separator + "mine" + File.separator + "photo");
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this, file, image1PhotoLayout.getMaxItemCount(), image1PhotoLayout.getData(), false), 3);
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    @PermissionRequest(value = 1)
    private void pickImage2Photos() {
        String perms[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        if (PermissionUtils.hasPermissions(this, perms)) {
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "LansaRex" + File.separator + "mine" + File.separator + "photo");
            // Image2 picker reply arrives as code 5 and replaces that layout's data.
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this, file, image2PhotoLayout.getMaxItemCount(), image2PhotoLayout.getData(), false), 5);
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    @PermissionRequest(value = 1)
    private void pickImage3Photos() {
        String perms[] = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};

        if (PermissionUtils.hasPermissions(this, perms)) {
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + "LansaRex" + File.separator + "mine" + File.separator + "photo");
            // Image3 picker reply arrives as code 7 and replaces that layout's data.
            startActivityForResult(BGAPhotoPickerActivityNew.newIntent(this, file, image3PhotoLayout.getMaxItemCount(), image3PhotoLayout.getData(), false), 7);
        } else {
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The framework result goes to the superclass first, then to PermissionUtils together with
        // this activity, which implements its PermissionCallback.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only code 1, the code all four pickers use, shows the denial toast.
        if (requestCode == 1) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT).show();
        }
    }


}
