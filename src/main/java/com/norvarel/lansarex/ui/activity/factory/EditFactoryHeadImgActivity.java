/*
 * Loads a factory's brand avatar rule from the server, then shows the existing logos in a sortable
 * photo grid capped at the rule's maximum, where the user can add, preview, reorder or delete
 * images. On Finish it fetches a Qiniu upload token and resolves each grid item to a storage key.
 * An item that is already a remote URL keeps its key, and a local file is copied to the cache and
 * uploaded. Keys are gathered by grid position in uploadedUrls, copied in order into logoUrls and
 * posted as a JSON array. The rule must load before Finish is enabled, and uploadCancelled lets
 * the first failed upload stop the rest.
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
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.bean.factory.EditFactoryHeadImageRuleData;
import com.norvarel.lansarex.net.bean.issue.GetUploadImgTokenResponseBean;
import com.norvarel.lansarex.net.bean.issue.UploadImgTokenData;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.FileUtils;
import com.norvarel.lansarex.utils.SpUtils;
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

public class EditFactoryHeadImgActivity extends BaseActivity
        implements View.OnClickListener, PermissionUtils.PermissionCallback, BGASortableNinePhotoLayout.Delegate {

    private ImageView backImage, failureTipImage;
    private LinearLayout failureTipLayout,contentLayout;
    private TextView failureTipText;
    private TextView logoText;//品牌头像名称
    private Button finishButton;//完成按钮
    private BGASortableNinePhotoLayout photoLayout;//选择图片控件

    private Gson gson;
    /**
     * loadingDialog is built once in initViews for the rule request. uploadingDialog is rebuilt on
     * every Finish click, and every failure path of the token, upload and submit steps dismisses
     * it.
     */
    private Dialog loadingDialog, uploadingDialog;
    /**
     * Stays 0 when the launching intent carries no factory id extra.
     */
    private int factoryId;//工厂ID
    /**
     * 4 only applies until bindRuleData replaces it with the server's brand_image_max.
     */
    private int maxImageCount = 4;//最多可上传图片张数
    private boolean logoRequired;//true表示品牌logo必填,false是非必填
    private int brandImageRequired;//品牌头像是否必填 非0是 0 否
    private String brandImageName;//品牌头像名称
    /**
     * The rule's existing logo list, used as the grid's starting data.
     */
    private ArrayList<String> brandLogos;

    /**
     * Keyed by grid position, so the final order follows the grid and not the order in which
     * uploads finish. The batch counts as complete when its size equals the grid size.
     */
    private SparseArray<String> uploadedUrls;//按图片索引保存上传后的key
    /**
     * Rebuilt from uploadedUrls only once every position has a key; submitBrandLogos sends it as
     * JSON.
     */
    private List<String> logoUrls;//拼接完成后的图片的URL
    private String cacheDirPath;//缓存路径

    /**
     * Read by each upload's cancellation signal. It is reset to false on every Finish click so an
     * earlier failure cannot cancel a new batch.
     */
    private boolean uploadCancelled = false;//为true时取消其余的七牛上传

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initViews must run first. It creates the views, dialogs and collections
        // that the rule request and the click listeners use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_factory_headimg);
        // 0 is used when the extra is absent, and that value then goes into both the rule query
        // and the submit parameters.
        factoryId = getIntent().getIntExtra(ExtraKeys.factoryId, 0);
        initViews();
        // The content stays hidden and Finish stays disabled until this request succeeds with
        // non-null data.
        loadLogoRule();
        setListeners();

    }

    //初始化数据和控件
    private void initViews() {
        gson = new Gson();
        uploadedUrls = new SparseArray<>();
        logoUrls = new ArrayList<>();
        // The trailing separator lets uploadImages append a file name directly.
        cacheDirPath = getCacheDir().getAbsolutePath() + File.separator;
        String headimageRuleText = "获取发布规则中...";
        loadingDialog = DialogHelper.createLoadingDialog(this, headimageRuleText);
        backImage = (ImageView) findViewTyped(R.id.edit_headimg_iv_back);
        failureTipImage = (ImageView) findViewTyped(R.id.edit_headimg_iv_failure_tip);
        failureTipLayout = (LinearLayout) findViewTyped(R.id.edit_headimg_ll_failure_tip);
        // Both the failure tip and the content start hidden, so only the loading dialog shows
        // until the rule request settles.
        failureTipLayout.setVisibility(View.GONE);
        contentLayout = (LinearLayout) findViewTyped(R.id.edit_headimg_ll_content);
        contentLayout.setVisibility(View.GONE);
        failureTipText = (TextView) findViewTyped(R.id.edit_headimg_tv_failure_tip);
        finishButton = (Button) findViewTyped(R.id.edit_headimg_bt_finish);
        finishButton.setEnabled(false);//设置不可点击
        logoText = (TextView) findViewTyped(R.id.edit_headimg_tv_logo);
        photoLayout = (BGASortableNinePhotoLayout) findViewTyped(R.id.edit_factory_photolayout_headimg);
    }

    //获取品牌logo规则
    private void loadLogoRule() {
        loadingDialog.show();
        HttpRequester<BaseResponseBean<EditFactoryHeadImageRuleData>> requester = new HttpRequester<>(this);
        Type type = new TypeToken<BaseResponseBean<EditFactoryHeadImageRuleData>>() {}.getType();
        // The factory id goes in as a query parameter, e.g. id 12 gives the rule URL followed by
        // "?factory_id=12".
        String ruleUrl = UrlConstants.brandLogoRule + "?factory_id=" +factoryId;
        requester.getForType(ruleUrl, type, "EditFactoryHeadImgActivity");
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<EditFactoryHeadImageRuleData>>() {
            @Override
            public void success(BaseResponseBean<EditFactoryHeadImageRuleData> bean) {
                loadingDialog.dismiss();
                EditFactoryHeadImageRuleData ruleData = bean.data;
                // A response without data is handled like a failed request, showing the tappable
                // failure tip instead of the content.
                if (ruleData != null) {
                    failureTipLayout.setVisibility(View.GONE);
                    contentLayout.setVisibility(View.VISIBLE);
                    finishButton.setEnabled(true);//设置可点击
                    bindRuleData(ruleData);
                } else {
                    failureTipLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    finishButton.setEnabled(false);//设置不可点击
                    NetworkStateUtils.showLoadFailure(EditFactoryHeadImgActivity.this, failureTipImage, failureTipText);
                }
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<EditFactoryHeadImageRuleData> bean) {
                loadingDialog.dismiss();
                ToastUtils.show(bean.err_msg);//登录已过期
                // The stored user token is cleared before opening login, and the failure tip is
                // still shown under it, so a retry tap re-requests the rule.
                SpUtils.putString(EditFactoryHeadImgActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(EditFactoryHeadImgActivity.this,null);
                failureTipLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                finishButton.setEnabled(false);//设置不可点击
                NetworkStateUtils.showLoadFailure(EditFactoryHeadImgActivity.this, failureTipImage, failureTipText);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<EditFactoryHeadImageRuleData> bean) {
                loadingDialog.dismiss();
                ToastUtils.show(bean.err_msg);
                failureTipLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                finishButton.setEnabled(false);//设置不可点击
                NetworkStateUtils.showLoadFailure(EditFactoryHeadImgActivity.this, failureTipImage, failureTipText);
            }

            @Override
            public void errorDueToNull(String err_str) {
                loadingDialog.dismiss();
                LogUtils.printLong("EditFactoryHeadImgActivity", err_str);
                failureTipLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
                finishButton.setEnabled(false);//设置不可点击
                NetworkStateUtils.showLoadFailure(EditFactoryHeadImgActivity.this, failureTipImage, failureTipText);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                // With no connectivity the tip shows the network error state; otherwise it shows
                // the generic load failure and a toast.
                boolean isNetworkAvailable = NetworkStateUtils.isNetworkAvailable(EditFactoryHeadImgActivity.this);
                if (!isNetworkAvailable) {
                    failureTipLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    finishButton.setEnabled(false);//设置不可点击
                    //网络不可用
                    NetworkStateUtils.showNetworkError(EditFactoryHeadImgActivity.this, failureTipImage, failureTipText);
                } else {
                    failureTipLayout.setVisibility(View.VISIBLE);
                    contentLayout.setVisibility(View.GONE);
                    finishButton.setEnabled(false);//设置不可点击
                    NetworkStateUtils.showLoadFailure(EditFactoryHeadImgActivity.this, failureTipImage, failureTipText);
                    LogUtils.printLong("EditFactoryHeadImgActivity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    //填充规则数据到界面
    private void bindRuleData(EditFactoryHeadImageRuleData ruleData) {

        // Replaces the default of 4 and is passed to the grid as its item limit below.
        maxImageCount = ruleData.brand_image_max;//最大上传图片数
        brandImageName = ruleData.brand_image_name;//品牌头像名称
        brandImageRequired = ruleData.brand_image_required;//品牌头像是否必填 非0是 0 否
        // Any non-zero value means required, e.g. 2 gives true and 0 gives false; Finish with an
        // empty grid checks logoRequired.
        if (brandImageRequired != 0) {
            logoRequired = true;
        } else {
            logoRequired = false;
        }
        brandLogos = ruleData.brand_logo;

        // Falls back to a fixed label when the server sends an empty or null name.
        logoText.setText(TextUtils.isEmpty(brandImageName) ? "品牌头像" : brandImageName);

        // The add tile, sorting, delegate and limit are set before init and setData, so the grid
        // shows the existing logos with these settings already applied.
        photoLayout.setIsPlusSwitchOpened(true);
        photoLayout.setIsSortable(true);
        photoLayout.setDelegate(this);
        photoLayout.setMaxItemCount(maxImageCount);//设置最大值
        photoLayout.init(this);
        // The existing logos become the grid data; uploadImages later reuses entries that start
        // with "http" without uploading them again.
        photoLayout.setData(brandLogos);

    }

    private void setListeners() {
        backImage.setOnClickListener(this);
        failureTipLayout.setOnClickListener(this);
        finishButton.setOnClickListener(this);

    }

    //获取token
    private void requestUploadToken() {
        // Called only after Finish has shown uploadingDialog. Every branch except a successful
        // token dismisses it, and success hands the token to uploadImages.
        HttpRequester<GetUploadImgTokenResponseBean> requester = new HttpRequester<>(this);
        requester.getForClass(UrlConstants.qiniuTokenGet, GetUploadImgTokenResponseBean.class, "EditFactoryHeadImgActivity");
        requester.setListener(new HttpRequester.ResultCallback<GetUploadImgTokenResponseBean>() {
            @Override
            public void success(GetUploadImgTokenResponseBean bean) {
                UploadImgTokenData tokenData = bean.data;
                // A response without data ends the flow silently, dismissing the dialog with no
                // toast.
                if (tokenData != null) {
                    String token = tokenData.token;
                    uploadImages(token);
                } else {
                    uploadingDialog.dismiss();
                }

            }

            @Override
            public void errorDueToVerify(GetUploadImgTokenResponseBean bean) {
                uploadingDialog.dismiss();
                ToastUtils.show(bean.err_msg);
            }

            @Override
            public void errorDueToOthers(GetUploadImgTokenResponseBean bean) {
                uploadingDialog.dismiss();
                ToastUtils.show(bean.err_msg);
            }

            @Override
            public void errorDueToNull(String err_str) {
                uploadingDialog.dismiss();
                LogUtils.printLong("EditFactoryHeadImgActivity", err_str);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                uploadingDialog.dismiss();
                LogUtils.printLong("EditFactoryHeadImgActivity", e.getMessage());
            }
        });
    }

    //上传图片
    private void uploadImages(String token) {
        // Both collections are cleared so a retry after a failed batch does not mix in keys from
        // the earlier attempt.
        logoUrls.clear();
        uploadedUrls.clear();
        // Remote entries are resolved at once inside the loop, while local entries start
        // asynchronous uploads whose callbacks fill the remaining positions.
        for (int index = 0; index < photoLayout.getData().size(); index++) {
            String path = photoLayout.getData().get(index);
            if (path.startsWith("http")) {//已经是网络url直接使用，省去重复上传
                if (path.lastIndexOf("?") == -1) {
                    uploadedUrls.put(index, path.substring(path.lastIndexOf("/") + 1));
                } else {
                    String stringTmp = path.substring(0, path.lastIndexOf("?"));
                    uploadedUrls.put(index, stringTmp.substring(stringTmp.lastIndexOf("/") + 1));
                }
                // 按照原来的顺序，当原来顺序的七牛云可用链接的大小来判断
                if (photoLayout.getData().size() == uploadedUrls.size()) {
                    // Once the size matches, the keys are exactly 0 to n-1, so get(i) copies them
                    // into logoUrls in grid order.
                    for (int i = 0; i < uploadedUrls.size(); i++) {
                        logoUrls.add(uploadedUrls.get(i));
                        LogUtils.printLong("EditFactoryHeadImgActivity", i + " ---- " + uploadedUrls.get(i));
                    }
                    submitBrandLogos();
                }
            } else {
                //对于上传的每一项都创建一个单独的临时文件
                String suffix = ".jpg";
                if (path.lastIndexOf(".") != -1) {
                    suffix = path.substring(path.lastIndexOf("."));//图片后缀
                }
                // The timestamp plus the index gives each item of one batch its own cache file
                // name, e.g. "1700000000000_2.png" for position 2.
                File cacheFile = new File(cacheDirPath + System.currentTimeMillis() + "_" + index + suffix);
                FileUtils.copyFile(path, cacheFile);
                // A separate UploadManager is built per image, each with the zone from NetConfig.
                Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone()).build();
                UploadManager uploadManager = new UploadManager(config);
                // The loop index is copied into a final local so the callback stores its key at
                // the image's grid position.
                final int finalIndex = index;
                // No key is passed, so the stored key is read back from the response's "key" field
                // in the callback.
                uploadManager.put(cacheFile, null, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject res) {
                        if (info.isOK()) {
                            LogUtils.printLong("qiniu", "Upload Success");
                            LogUtils.printLong("EditFactoryHeadImgActivity", res.toString());
                            try {
                                String url = res.getString("key");
                                uploadedUrls.put(finalIndex, url);
                                LogUtils.printLong("EditFactoryHeadImgActivity", "http://cdn.example/" + url);
                                // 按照原来的顺序，当原来顺序的七牛云可用链接的大小来判断
                                if (photoLayout.getData().size() == uploadedUrls.size()) {
                                    for (int i = 0; i < uploadedUrls.size(); i++) {
                                        logoUrls.add(uploadedUrls.get(i));
                                        LogUtils.printLong("EditFactoryHeadImgActivity", i + " ---- " + uploadedUrls.get(i));
                                    }
                                    submitBrandLogos();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                uploadingDialog.dismiss();
                                ToastUtils.show("上传图片失败,请重试");
                            }
                        } else {
                            LogUtils.printLong("qiniu", "Upload Fail");
                            uploadingDialog.dismiss();
                            ToastUtils.show("上传图片失败,请重试");
                            // Setting the flag makes the other pending uploads see isCancelled()
                            // as true, so one failure stops the rest of the batch.
                            uploadCancelled = true;
                        }
                        LogUtils.printLong("qiniu", key + ",\r\n " + info + ",\r\n " + res);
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
    }

    //提交品牌logo
    private void submitBrandLogos() {
        HttpRequester<BaseResponseBean<Object>> requester = new HttpRequester<>(this);
        HttpParams params = new HttpParams();
        // The same factoryId used for the rule request identifies the factory being modified.
        params.put("factory_id", factoryId);
        // The keys go as a JSON array string, e.g. ["a.jpg","b.png"], in grid order.
        params.put("brand_logo", gson.toJson(logoUrls));
        Type type = new TypeToken<BaseResponseBean<Object>>() {}.getType();
        requester.postForType(UrlConstants.brandLogoModify, params, type, "EditFactoryHeadImgActivity");
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<Object>>() {
            @Override
            public void success(BaseResponseBean<Object> bean) {
                // The refresh broadcast lets other screens that listen for refreshWebAction reload
                // after the change.
                Intent i_broadcast = new Intent();
                i_broadcast.setAction(ActionKeys.refreshWebAction);
                sendBroadcast(i_broadcast);
                ToastUtils.show("修改成功");
                // The screen is closed before the dialog is dismissed.
                finishActivityWithSlide(EditFactoryHeadImgActivity.this);
                uploadingDialog.dismiss();
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<Object> bean) {
                uploadingDialog.dismiss();
                ToastUtils.show(bean.err_msg);//登录已过期
                SpUtils.putString(EditFactoryHeadImgActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(EditFactoryHeadImgActivity.this,null);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<Object> bean) {
                uploadingDialog.dismiss();
                ToastUtils.show(bean.err_msg);
            }

            @Override
            public void errorDueToNull(String err_str) {
                uploadingDialog.dismiss();
                LogUtils.printLong("EditFactoryHeadImgActivity", err_str);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                uploadingDialog.dismiss();
                boolean isNetworkAvailable = NetworkStateUtils.isNetworkAvailable(EditFactoryHeadImgActivity.this);
                if (!isNetworkAvailable) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("EditFactoryHeadImgActivity", "请求失败" + e);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A null result or a non-OK result leaves the grid unchanged.
        if (data == null) {
            return;
        }
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request 1 comes from choosePhotos and request 2 from onClickNinePhotoItem. Either result
        // replaces the whole grid data instead of appending to it.
        if (requestCode == 1) {//选择图片
            ArrayList<String> selectedPhotos = BGAPhotoPickerActivityNew.getSelectedImages(data);
            photoLayout.setData(selectedPhotos);
        } else if (requestCode == 2) {//预览图片
            ArrayList<String> selectedPhotos = BGAPhotoPickerPreviewActivity.getSelectedImages(data);
            photoLayout.setData(selectedPhotos);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.edit_headimg_iv_back:
                confirmAbandon();
                break;
            // Tapping the failure tip hides everything, disables Finish again and repeats the rule
            // request.
            case R.id.edit_headimg_ll_failure_tip:
                failureTipLayout.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
                finishButton.setEnabled(false);
                loadLogoRule();
                break;
            case R.id.edit_headimg_bt_finish:
                // An empty grid is never submitted: a required logo shows a toast, and an optional
                // one just closes the screen.
                if (photoLayout.getData().size() == 0) {//如果没有图片
                    if (logoRequired) {//如果品牌logo必填
                        ToastUtils.show("请选择您公司的品牌头像");
                    } else {
                        finishActivityWithSlide(this);
                    }
                } else {
                    // Clearing the flag before a new batch keeps a previous failure from
                    // cancelling these uploads.
                    uploadCancelled = false;
                    String updateImageText = "正在上传品牌头像中...";
                    // A fresh dialog is created per attempt, and the token, upload and submit
                    // callbacks all dismiss this instance.
                    uploadingDialog = DialogHelper.createLoadingDialog(EditFactoryHeadImgActivity.this, updateImageText);
                    uploadingDialog.show();
                    requestUploadToken();
                }
                break;
        }
    }

    /**
     * Only the confirm button closes the screen; cancel and the show and dismiss hooks do nothing.
     */
    private void confirmAbandon() {
        DialogHelper.DialogListener dialogListener = new DialogHelper.DialogListener() {

            @Override
            public void onConfirm(Dialog dialog) {
                finishActivityWithSlide(EditFactoryHeadImgActivity.this);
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
        };
        String title = "温馨提示";
        String message = "您确认放弃编辑?";
        Dialog createConfirmDialog = DialogHelper.createListenerConfirmDialog(this, title, message, dialogListener);
        createConfirmDialog.show();
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same confirmation as the back icon.
        confirmAbandon();
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int i, ArrayList<String> models) {
        choosePhotos();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Deleting only changes the grid data; nothing is sent until Finish.
        photoLayout.removeItem(position);
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // The current list is passed as both arguments with the tapped position, and the result
        // returns under request code 2.
        Intent photoPickerPreviewIntent = BGAPhotoPickerPreviewActivity.newIntent(this, photoLayout.getMaxItemCount(), models, models, position, false);
        startActivityForResult(photoPickerPreviewIntent, 2);
    }


    //选择图片
    @PermissionRequest(1)
    private void choosePhotos() {
        // Both storage and camera permissions must be held before the picker opens.
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        if (PermissionUtils.hasPermissions(this, perms)) {
            // The picker gets a directory under external storage, the grid's maximum and its
            // current data, and replies under request code 1.
            Intent photoPickerIntent = BGAPhotoPickerActivityNew.newIntent(this,
                    new File(Environment.getExternalStorageDirectory() + File.separator +
                            "SampleApp" + File.separator + "mine" + File.separator + "photo"),
                    photoLayout.getMaxItemCount(), photoLayout.getData(), false);
            startActivityForResult(photoPickerIntent, 1);
        } else {
            // Without both permissions a rationale with code 1 is requested instead, and the
            // picker does not open in this call.
            PermissionUtils.requestPermissions(this, "图片选择需要以下权限:\n\n①.访问您设备的存储空间" +
                            "\n\n②.访问您设备的拍照功能",
                    1, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is passed on to PermissionUtils with this activity as the callback for the
        // granted and denied handlers below.
        PermissionUtils.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // Only code 1, the photo picker request, shows the denial toast.
        if (requestCode == 1) {
            Toast.makeText(this, "您拒绝了「图片选择」所需要的相关权限!", Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
