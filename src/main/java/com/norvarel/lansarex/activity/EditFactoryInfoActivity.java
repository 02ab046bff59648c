/*
 * Lets the user edit a factory's basic profile. It loads the current info and the server's edit
 * rule, and shows both. Brand, address and profile text are edited in pop-up dialogs, and
 * certificate photos are managed in a sortable photo grid. On finish it checks the required
 * fields, fetches an upload token, and uploads each local photo with the Qiniu UploadManager. Once
 * every photo has a key, it posts all the values. The rule has to be applied before the info,
 * because the certificate counter reads the rule's name and limit. The key map and the cancel flag
 * are shared by every upload callback.
 */
package com.norvarel.lansarex.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.bean.factory.FactoryData2;
import com.norvarel.lansarex.bean.factory.FactoryInfo2;
import com.norvarel.lansarex.bean.factory.FactoryRule;
import com.norvarel.lansarex.bean.issue.UploadTokenData;
import com.norvarel.lansarex.bean.issue.UploadTokenResponse;
import com.norvarel.lansarex.util.AccountUtils;
import com.norvarel.lansarex.util.ApiUrls;
import com.norvarel.lansarex.util.BroadcastActions;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.DialogUtils;
import com.norvarel.lansarex.util.FileUtils;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.LoginUtils;
import com.norvarel.lansarex.util.NetworkUtils;
import com.norvarel.lansarex.util.PrefUtil;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.photopicker.activity.BGAPhotoPickerActivityNew;
import com.norvarel.photopicker.activity.BGAPhotoPickerPreviewActivity;
import com.norvarel.photopicker.util.PermissionHelper;
import com.norvarel.photopicker.util.PermissionRequest;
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
 * 修改公司基本资料页面
 */
public class EditFactoryInfoActivity extends BaseActivity implements TextWatcher, View.OnClickListener,
    PermissionHelper.PermissionCallback, BGASortableNinePhotoLayout.Delegate {

  /**
   * Also passed as the request tag to every HttpRequest on this screen.
   */
  private static final String TAG = "EditFactoryInfoActivity";
  private ImageView ivBack;
  /**
   * Holds the certificate image list. An entry is either an http URL of an image already on the
   * server or a local file path picked by the user; uploadImages treats the two differently.
   */
  private BGASortableNinePhotoLayout photoLayout;
  private Button btFinish;

  private RelativeLayout rlBrand;
  private RelativeLayout rlAddress;
  private RelativeLayout rlRemark;

  private Gson gson;
  private EditText etBrand;
  private EditText etAddress;
  private EditText etRemark;

  private TextView tvStadium;
  private TextView tvBrand;
  private TextView tvName;
  private TextView tvAddress;
  private TextView tvRemark;
  private TextView tvCertificate;

  private TextView tvStadiumText;
  private TextView tvBrandText;
  private TextView tvNameText;
  private TextView tvAddressText;
  private TextView tvRemarkText;

  private ImageView ivFailureTip;
  private TextView tvFailureTip;
  private Dialog loadingDialog;
  private LinearLayout llFailureTip;
  private LinearLayout llContent;
  private String brandHint;
  private String addressHint;
  private String remarkHint;

  /**
   * The limits below come from the rule and stay 0 until a rule arrives. afterTextChanged cuts
   * focused dialog input to these lengths, and certMaxCount caps the photo grid and the picker.
   */
  private int brandMaxLength;
  private int addressMaxLength;
  private int remarkMaxLength;
  private int certMaxCount;
  /**
   * The raw rule values. Any nonzero value, for example 1 or 2, makes the matching boolean below
   * true, and only 0 makes it false.
   */
  private int addressRequiredFlag;
  private int remarkRequiredFlag;
  private int brandRequiredFlag;
  private int certRequiredFlag;
  private boolean brandRequired;
  private boolean addressRequired;
  private boolean remarkRequired;
  private boolean certRequired;
  /**
   * Trimmed copies of the three displayed values, taken when finish is tapped and read later by
   * submitFactoryInfo.
   */
  private String brandText;
  private String addressText;
  private String remarkText;
  /**
   * A new dialog is created on each finish tap. Whichever callback ends that attempt dismisses it.
   */
  private Dialog uploadDialog;
  /**
   * Read from the launching intent, defaulting to 0 when the extra is absent. It is sent both when
   * loading and when saving.
   */
  private int factoryId;
  /**
   * Maps a photo's grid position to its server key. Uploads can finish in any order, so keys land
   * here by position first and are copied into imageKeyList in position order before submitting.
   */
  private SparseArray<String> imageKeys;
  private List<String> imageKeyList;
  /**
   * Ends with the path separator, so a file name can be appended directly.
   */
  private String cacheDirPath;
  /**
   * Set from the rule and used as the prefix of the certificate counter label.
   */
  private String certName;
  /**
   * Returned by every pending upload's cancellation signal. The first failed upload sets it to
   * true, and the next finish tap resets it.
   */
  private boolean uploadCancelled = false;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_edit_factory_info);
    // initViews must run before loadFactoryInfo, because the request shows loadingDialog and its
    // callbacks toggle the views found there.
    factoryId = getIntent().getIntExtra(Constants.FACTORY_ID, 0);
    initViews();
    loadFactoryInfo();
    bindClickListeners();
  }

  /**
   * 初始化控件
   */
  private void initViews() {
    // Both the content and the failure tip start hidden and finish stays disabled; only a response
    // with data shows the content and enables finish.
    gson = new Gson();
    imageKeys = new SparseArray<>();
    imageKeyList = new ArrayList<>();
    // Copies of local photos are written here before upload.
    cacheDirPath = getCacheDir().getAbsolutePath() + File.separator;
    loadingDialog = DialogUtils.createLoadingDialog(this, "获取发布规则中...");
    ivBack = findView(R.id.edit_factory_iv_back);
    ivFailureTip = findView(R.id.edit_factory_iv_failure_tip);
    llFailureTip = findView(R.id.edit_factory_ll_failure_tip);
    llFailureTip.setVisibility(View.GONE);
    llContent = findView(R.id.edit_factory_ll_content);
    llContent.setVisibility(View.GONE);
    tvFailureTip = findView(R.id.edit_factory_tv_failure_tip);
    photoLayout = findView(R.id.edit_factory_photolayout);
    btFinish = findView(R.id.edit_factory_info_bt_finish);
    btFinish.setEnabled(false);

    rlBrand = findView(R.id.edit_factory_rl_brand);
    rlAddress = findView(R.id.edit_factory_rl_address);
    rlRemark = findView(R.id.edit_factory_rl_remark);

    tvStadium = findView(R.id.edit_factory_tv_stadium);
    tvBrand = findView(R.id.edit_factory_tv_brand);
    tvName = findView(R.id.edit_factory_tv_name);
    tvAddress = findView(R.id.edit_factory_tv_address);
    tvRemark = findView(R.id.edit_factory_tv_remark);

    tvStadiumText = findView(R.id.edit_factory_tv_stadium_text);
    tvBrandText = findView(R.id.edit_factory_tv_brand_text);
    tvNameText = findView(R.id.edit_factory_tv_name_text);
    tvAddressText = findView(R.id.edit_factory_tv_address_text);
    tvRemarkText = findView(R.id.edit_factory_tv_remark_text);

    tvCertificate = findView(R.id.edit_factory_tv_certificate);
  }

  /**
   * 加载公司基本信息
   */
  private void loadFactoryInfo() {
    // Each call builds a new request. This method runs once from onCreate and again whenever the
    // failure tip is tapped.
    loadingDialog.show();
    HttpRequest httpRequest = new HttpRequest<>(this);
    Type type = new TypeToken<BaseResponse<FactoryData2>>() {
    }.getType();
    // The factory id goes in the query string, not in form params.
    httpRequest.get(ApiUrls.FACTORY_INFO + "?factory_id=" + factoryId, type, TAG);
    httpRequest.setCallback(new HttpRequest.HttpCallback<BaseResponse<FactoryData2>>() {
      @Override public void onSuccess(BaseResponse<FactoryData2> response) {
        loadingDialog.dismiss();
        FactoryData2 factoryData2 = response.data;
        // A response without data is handled like a failure: the failure tip is shown and finish
        // is disabled.
        if (factoryData2 != null) {
          llFailureTip.setVisibility(View.GONE);
          llContent.setVisibility(View.VISIBLE);
          btFinish.setEnabled(true);
          FactoryRule rule = factoryData2.rule;
          FactoryInfo2 info2 = factoryData2.info;
          // showFactoryRule must come first: it sets certName and certMaxCount, which
          // showFactoryInfo uses for the counter text, and it configures the photo grid.
          showFactoryRule(rule);
          showFactoryInfo(info2);
        } else {
          llFailureTip.setVisibility(View.VISIBLE);
          llContent.setVisibility(View.GONE);
          btFinish.setEnabled(false);
          NetworkUtils.showFailureTip(EditFactoryInfoActivity.this, ivFailureTip, tvFailureTip);
        }
      }

      // Clears the stored token and opens the login screen, and also leaves this screen in its
      // failure state.
      @Override public void onTokenInvalid(BaseResponse<FactoryData2> response) {
        loadingDialog.dismiss();
        ToastUtils.show(response.err_msg);
        PrefUtil.putString(EditFactoryInfoActivity.this, Constants.USER_TOKEN, "");
        LoginUtils.goLogin(EditFactoryInfoActivity.this, null);
        llFailureTip.setVisibility(View.VISIBLE);
        llContent.setVisibility(View.GONE);
        btFinish.setEnabled(false);
        NetworkUtils.showFailureTip(EditFactoryInfoActivity.this, ivFailureTip, tvFailureTip);
      }

      @Override public void onError(BaseResponse<FactoryData2> response) {
        loadingDialog.dismiss();
        ToastUtils.show(response.err_msg);
        llFailureTip.setVisibility(View.VISIBLE);
        llContent.setVisibility(View.GONE);
        btFinish.setEnabled(false);
        NetworkUtils.showFailureTip(EditFactoryInfoActivity.this, ivFailureTip, tvFailureTip);
      }

      @Override public void onParseError(String errorMsg) {
        loadingDialog.dismiss();
        LogUtil2.log(TAG, errorMsg);
        llFailureTip.setVisibility(View.VISIBLE);
        llContent.setVisibility(View.GONE);
        btFinish.setEnabled(false);
        NetworkUtils.showFailureTip(EditFactoryInfoActivity.this, ivFailureTip, tvFailureTip);
      }

      // Separates a failed request while online (generic tip plus a toast) from no connection at
      // all (the no-network tip).
      @Override public void onNetworkError(Call call, Response response, Exception e) {
        loadingDialog.dismiss();
        btFinish.setEnabled(false);
        if (NetworkUtils.isConnected(EditFactoryInfoActivity.this)) {
          llFailureTip.setVisibility(View.VISIBLE);
          llContent.setVisibility(View.GONE);
          NetworkUtils.showFailureTip(EditFactoryInfoActivity.this, ivFailureTip, tvFailureTip);
          LogUtil2.log(TAG, "请求失败" + e);
          ToastUtils.showResource(R.string.request_netword_failure_tips1);
        } else {
          llFailureTip.setVisibility(View.VISIBLE);
          llContent.setVisibility(View.GONE);
          NetworkUtils.showNoNetworkTip(EditFactoryInfoActivity.this, ivFailureTip, tvFailureTip);
        }
      }
    });
  }

  /**
   * 显示公司基本信息
   *
   * @param factoryInfo 从服务端获取的公司基本信息
   */
  private void showFactoryInfo(FactoryInfo2 factoryInfo) {
    //设置公司基本信息-显示
    if (factoryInfo != null) {
      // The server's certificate images replace any preselected images that showFactoryRule took
      // from the intent.
      photoLayout.setData(factoryInfo.cert_image);
      // Only the stadium and the name get fallback text. Brand, address and profile show hints
      // instead, and a hint is not part of getText, so an unset field stays empty when finish
      // reads it.
      tvStadium.setText(TextUtils.isEmpty(factoryInfo.style_name)
          ? "未知场馆"
          : factoryInfo.style_name);
      tvBrand.setHint("未设置品牌名称");
      tvBrand.setText(factoryInfo.factory_brand);
      tvName.setText(TextUtils.isEmpty(factoryInfo.factory_name)
          ? "未知公司"
          : factoryInfo.factory_name);
      tvAddress.setHint("未设置公司地址");
      tvAddress.setText(factoryInfo.factory_region);
      tvRemark.setHint("未设置公司简介");
      tvRemark.setText(factoryInfo.factory_profile);
      // Builds the counter from the label and current/max counts. For example, a label "License",
      // 2 images and a max of 5 give "License (2/5)". An empty certName falls back to the default
      // string resource.
      tvCertificate.setText((TextUtils.isEmpty(certName)
          ? getResources().getString(R.string.edit_factory_certificate_text) : certName)
          + " (" + photoLayout.getData().size() + "/" + certMaxCount + ")");
    }
  }

  /**
   * 设置规则
   */
  private void showFactoryRule(FactoryRule rule) {
    //设置公司基本信息-填充
    if (rule != null) {
      //1.设置标题
      tvStadiumText.setText(TextUtils.isEmpty(rule.factory_style_name)
          ? getResources().getString(R.string.edit_factory_stadium_text)
          : rule.factory_style_name);

      // Each title uses the rule's text when it is non-empty, and the default string resource
      // otherwise.
      tvBrandText.setText(TextUtils.isEmpty(rule.factory_brand_name)
          ? getResources().getString(R.string.edit_factory_brand_text)
          : rule.factory_brand_name);

      tvNameText.setText(TextUtils.isEmpty(rule.factory_name)
          ? getResources().getString(R.string.edit_factory_name_text)
          : rule.factory_name);

      tvAddressText.setText(TextUtils.isEmpty(rule.factory_address_name)
          ? getResources().getString(R.string.edit_factory_address_text)
          : rule.factory_address_name);

      tvRemarkText.setText(TextUtils.isEmpty(rule.factory_desc_name)
          ? getResources().getString(R.string.edit_factory_remark_text)
          : rule.factory_desc_name);

      // certName is kept for later counter updates. Only the bare label is set here;
      // showFactoryInfo appends the counts.
      certName = rule.factory_cert_name;
      tvCertificate.setText(TextUtils.isEmpty(certName)
          ? getResources().getString(R.string.edit_factory_certificate_text)
          : certName);

      //2.设置hint
      brandHint = rule.factory_brand_default;
      addressHint = rule.factory_address_default;
      remarkHint = rule.factory_desc_default;

      //3.设置最大输入长度及证书最大数量
      brandMaxLength = rule.factory_brand_max;
      addressMaxLength = rule.factory_address_max;
      certMaxCount = rule.factory_cert_max;
      remarkMaxLength = rule.factory_desc_max;

      //4.设置"地址是否必填"
      addressRequiredFlag = rule.factory_address_required;
      if (addressRequiredFlag != 0) {
        addressRequired = true;
      } else {
        addressRequired = false;
      }

      //5.设置"简介是否必填"
      remarkRequiredFlag = rule.factory_desc_required;
      if (remarkRequiredFlag != 0) {
        remarkRequired = true;
      } else {
        remarkRequired = false;
      }

      //6.设置"品牌是否必填"
      brandRequiredFlag = rule.factory_brand_required;
      if (brandRequiredFlag != 0) {
        brandRequired = true;
      } else {
        brandRequired = false;
      }

      //7.设置"公司证书是否必填"
      certRequiredFlag = rule.factory_cert_required;
      if (certRequiredFlag != 0) {
        certRequired = true;
      } else {
        certRequired = false;
      }
    }

    //设置公司基本信息-功能
    photoLayout.setIsPlusSwitchOpened(true);
    photoLayout.setIsSortable(true);
    photoLayout.setDelegate(this);
    // The same limit is later read back through getMaxItemCount and passed to the picker and to
    // the preview.
    photoLayout.setMaxItemCount(certMaxCount);
    photoLayout.init(this);
    if (getIntent() != null) {
      // Preselected images passed in by the caller. When info is present, showFactoryInfo replaces
      // them with the server's images.
      photoLayout.setData(getIntent().getStringArrayListExtra("EXTRA_SELECTED_IMAGES"));
    }
  }

  /**
   * All six views route to onClick, which switches on the view id.
   */
  private void bindClickListeners() {
    ivBack.setOnClickListener(this);
    btFinish.setOnClickListener(this);
    llFailureTip.setOnClickListener(this);
    rlRemark.setOnClickListener(this);
    rlAddress.setOnClickListener(this);
    rlBrand.setOnClickListener(this);
  }

  /**
   * 请求上传图片的token
   */
  private void requestUploadToken() {
    // Second step of the finish flow. On success the token goes to uploadImages, and every other
    // path dismisses uploadDialog, which ends the attempt without submitting.
    HttpRequest httpRequest = new HttpRequest<>(this);
    httpRequest.get(ApiUrls.UPLOAD_TOKEN, UploadTokenResponse.class, TAG);
    httpRequest.setCallback(new HttpRequest.HttpCallback<UploadTokenResponse>() {
      @Override public void onSuccess(UploadTokenResponse response) {
        UploadTokenData data = response.data;
        if (data != null) {
          String mToken = data.token;
          uploadImages(mToken);
        } else {
          // Missing token data ends the attempt silently, with no toast.
          uploadDialog.dismiss();
        }
      }

      // Here only the dialog is closed and the message shown; the stored token is not cleared.
      @Override public void onTokenInvalid(UploadTokenResponse response) {
        uploadDialog.dismiss();
        ToastUtils.show(response.err_msg);
      }

      @Override public void onError(UploadTokenResponse response) {
        uploadDialog.dismiss();
        ToastUtils.show(response.err_msg);
      }

      @Override public void onParseError(String errorMsg) {
        uploadDialog.dismiss();
        LogUtil2.log(TAG, errorMsg);
      }

      @Override public void onNetworkError(Call call, Response response, Exception e) {
        uploadDialog.dismiss();
        LogUtil2.log(TAG, e.getMessage());
      }
    });
  }

  /**
   * 上传图片
   */
  private void uploadImages(String token) {

    // Both collections are reused across finish taps. Clearing them stops stale keys from an
    // earlier attempt counting toward the completion check below.
    imageKeyList.clear();
    imageKeys.clear();
    //没有图片时直接提交
    if (photoLayout.getData().isEmpty()) {
      submitFactoryInfo();
      return;
    }
    // Remote photos produce their key right away in this loop. Local photos start an asynchronous
    // upload whose callback stores the key later.
    for (int i = 0; i < photoLayout.getData().size(); i++) {
      final String filePath = photoLayout.getData().get(i);
      // Strips any query part, then keeps the text after the last slash. For example, a URL ending
      // in /dir/abc.jpg?w=100 becomes /dir/abc.jpg and then the key abc.jpg.
      if (filePath.startsWith("http")) {
        //已是网络图片，去掉"?"之后的参数再取文件名作为key
        //key按顺序添加
        if (filePath.lastIndexOf("?") == -1) {
          imageKeys.put(i, filePath.substring(filePath.lastIndexOf("/") + 1));
        } else {
          String temp = filePath.substring(0, filePath.lastIndexOf("?"));
          imageKeys.put(i, temp.substring(temp.lastIndexOf("/") + 1));
        }
        //所有图片的key都已拿到后按顺序提交
        if (photoLayout.getData().size() == imageKeys.size()) {
          // Reading positions 0 to n-1 in order relies on the map being full at this point.
          for (int k = 0; k < imageKeys.size(); k++) {
            imageKeyList.add(imageKeys.get(k));
            LogUtil2.log(TAG, k + " ---- " + imageKeys.get(k));
          }
          submitFactoryInfo();
        }
      } else {
        //用于取得图片的后缀
        String suffix = ".jpg";
        if (!(filePath.lastIndexOf(".") == -1)) {
          suffix = filePath.substring(filePath.lastIndexOf("."));
        }
        //复制到缓存目录后再上传
        File dirFile = new File(cacheDirPath + System.currentTimeMillis() + "_" + i + suffix);
        // The upload reads a copy in the cache directory, not the picked file. The copy is named
        // by the current time in milliseconds plus the photo's position and the suffix.
        FileUtils.copyFile(filePath, dirFile);
        // Each local photo gets its own UploadManager, which picks the storage zone automatically
        // over https.
        Configuration config = new Configuration.Builder().zone(Zone.httpsAutoZone).build();
        // A final copy of i lets the callback store the key at this photo's own position, whatever
        // order the uploads finish in.
        final int index = i;
        UploadManager uploader = new UploadManager(config);
        // 上传单个文件
        uploader.put(dirFile, null, token, new UpCompletionHandler() {
          @Override public void complete(String s, ResponseInfo responseInfo, JSONObject jsonObject) {
            if (responseInfo.isOK()) {
              LogUtil2.log("qiniu", "Upload Success");
              LogUtil2.log(TAG, jsonObject.toString());
              try {
                String key = jsonObject.getString("key");

                //key按顺序添加
                imageKeys.put(index, key);
                LogUtil2.log(TAG, "http://images.example/" + key);
                //所有图片的key都已拿到后按顺序提交
                if (photoLayout.getData().size() == imageKeys.size()) {
                  for (int i = 0; i < imageKeys.size(); i++) {
                    imageKeyList.add(imageKeys.get(i));
                    LogUtil2.log(TAG, i + " ---- " + imageKeys.get(i));
                  }
                  submitFactoryInfo();
                }
              } catch (JSONException e) {
                e.printStackTrace();
                //关闭发布对话框
                uploadDialog.dismiss();
                ToastUtils.show("上传图片失败,请重试");
              }
            } else {
              LogUtil2.log("qiniu", "Upload Fail");
              //关闭发布对话框
              uploadDialog.dismiss();
              ToastUtils.show("上传图片失败,请重试");
              //上传图片失败,取消其余的上传
              uploadCancelled = true;
            }
            LogUtil2.log("qiniu", s + ",\r\n " + responseInfo + ",\r\n " + jsonObject);
          }
        }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
          @Override public boolean isCancelled() {
            return uploadCancelled;
          }
        }));
      }
    }
  }

  /**
   * 提交工厂信息
   */
  private void submitFactoryInfo() {
    // Last step of the finish flow. The response body is read as a generic Object and only its
    // status matters.
    HttpRequest httpRequest = new HttpRequest<>(this);
    Type type = new TypeToken<BaseResponse<Object>>() {
    }.getType();

    HttpParams httpParams = new HttpParams();
    httpParams.put("factory_id", factoryId);
    httpParams.put("factory_brand", brandText);
    httpParams.put("factory_address", addressText);
    httpParams.put("factory_desc", remarkText);
    // Sent as a JSON array string in grid order, for example ["abc.jpg","k2"].
    httpParams.put("factory_cert", gson.toJson(imageKeyList));

    httpRequest.post(ApiUrls.FACTORY_INFO_UPDATE, httpParams, type, TAG);
    httpRequest.setCallback(new HttpRequest.HttpCallback<BaseResponse<Object>>() {

      @Override public void onSuccess(BaseResponse<Object> response) {
        ToastUtils.show("修改公司基本资料成功");
        Intent intent = new Intent();
        // Announces the change so that receivers registered for this action can refresh. The
        // dialog is dismissed before the activity exits.
        intent.setAction(BroadcastActions.FACTORY_INFO_UPDATED);
        sendBroadcast(intent);
        uploadDialog.dismiss();
        BaseActivity.exitActivity(EditFactoryInfoActivity.this);
      }

      // Clears the token and the account data, then opens the login screen.
      @Override public void onTokenInvalid(BaseResponse<Object> response) {
        uploadDialog.dismiss();
        ToastUtils.show(response.err_msg);
        PrefUtil.putString(EditFactoryInfoActivity.this, Constants.USER_TOKEN, "");
        //清除登陆信息以及跳转到登录页面
        AccountUtils.clearAccount(EditFactoryInfoActivity.this);
        LoginUtils.goLogin(EditFactoryInfoActivity.this, null);
      }

      @Override public void onError(BaseResponse<Object> response) {
        uploadDialog.dismiss();
        ToastUtils.show(response.err_msg);
      }

      @Override public void onParseError(String errorMsg) {
        uploadDialog.dismiss();
        LogUtil2.log(TAG, errorMsg);
      }

      @Override public void onNetworkError(Call call, Response response, Exception e) {
        uploadDialog.dismiss();
        if (NetworkUtils.isConnected(EditFactoryInfoActivity.this)) {
          ToastUtils.showResource(R.string.request_netword_failure_tips1);
        } else {
          ToastUtils.showResource(R.string.network_exception_tip);
        }
        // response is null when no HTTP response was received, so the log shows "null" in place of
        // a status code.
        LogUtil2.log(TAG, "错误码是: " + (response == null ? "null" : String.valueOf(response.code()))
            + " ---- " + e.getLocalizedMessage());
      }
    });
  }

  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    // Canceled picks or results without data leave the grid unchanged.
    if (data == null || resultCode != RESULT_OK) {
      return;
    }

    // Request code 1 comes from the picker opened by choosePhotos and 2 from the preview opened by
    // onClickNinePhotoItem. Either one replaces the whole list and refreshes the counter.
    if (requestCode == 1) {
      photoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
      tvCertificate.setText(
          certName + " (" + photoLayout.getData().size() + "/" + certMaxCount + ")");
    } else if (requestCode == 2) {
      photoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
      tvCertificate.setText(
          certName + " (" + photoLayout.getData().size() + "/" + certMaxCount + ")");
    }
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.edit_factory_iv_back:
        confirmExit();
        break;
      case R.id.edit_factory_rl_brand:
        showBrandDialog();
        break;
      case R.id.edit_factory_rl_address:
        showAddressDialog();
        break;
      case R.id.edit_factory_rl_remark:
        showRemarkDialog();
        break;
      // A retry hides both panes and disables finish until the new response decides what to show.
      case R.id.edit_factory_ll_failure_tip:
        llFailureTip.setVisibility(View.GONE);
        llContent.setVisibility(View.GONE);
        btFinish.setEnabled(false);
        loadFactoryInfo();
        break;
      case R.id.edit_factory_info_bt_finish:
        // The values come from the TextViews, not the dialogs, so they reflect only confirmed
        // edits, trimmed.
        brandText = tvBrand.getText().toString().trim();
        addressText = tvAddress.getText().toString().trim();
        remarkText = tvRemark.getText().toString().trim();
        //1.检测 "品牌"是否必须输入 && 检测是否为空
        if (brandRequired && TextUtils.isEmpty(brandText)) {
          ToastUtils.show("请输入公司品牌名称");
          break;
        }
        //2.检测 "地址"是否必须输入 && 检测是否为空
        if (addressRequired && TextUtils.isEmpty(addressText)) {
          ToastUtils.show("请输入公司地址");
          break;
        }
        //3.检测 "简介"是否必须输入 && 检测是否为空
        if (remarkRequired && TextUtils.isEmpty(remarkText)) {
          ToastUtils.show("请输入公司简介");
          break;
        }
        //4.检测 "证件"是否必须输入 && 检测是否为空
        if (certRequired && (photoLayout.getData().size() == 0)) {
          ToastUtils.show("请选择相应的图片");
          break;
        }
        //5.证书选择完毕之后，需要先上传图片，然后再去提交数据
        //---------------------------------- 6.所有条件满足后开始操作 --------------------------------
        uploadCancelled = false;
        uploadDialog = DialogUtils.createLoadingDialog(this, "正在上传证书中...");
        uploadDialog.show();
        // Starts the chain: token, then uploadImages, then submitFactoryInfo.
        requestUploadToken();
        break;
      default:
        break;
    }
  }

  /**
   * 显示品牌浮动框
   */
  private void showBrandDialog() {
    // The dialog is rebuilt on every tap. etBrand is replaced each time, so afterTextChanged sees
    // the newest field. Cancel leaves the shown brand unchanged.
    final String oldText = tvBrand.getText().toString().trim();
    View contentView = View.inflate(this, R.layout.dialog_edit_factory_brand, null);
    etBrand = (EditText) contentView.findViewById(R.id.dialog_etit_et_brand);
    etBrand.setHint(brandHint);
    // The activity is the watcher for all three dialog fields, and afterTextChanged picks the
    // field by focus.
    etBrand.addTextChangedListener(this);
    Button confirm = (Button) contentView.findViewById(R.id.dialog_bt_confirm);
    Button cancel = (Button) contentView.findViewById(R.id.dialog_bt_cancel);
    final Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(contentView);
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override public void onShow(DialogInterface dialog) {
        // Pre-filled when the dialog appears, with the cursor placed at the end of the existing
        // text.
        etBrand.setText(TextUtils.isEmpty(oldText) ? "" : oldText);
        etBrand.setSelection(TextUtils.isEmpty(oldText) ? 0 : oldText.length());
      }
    });

    cancel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
      }
    });
    confirm.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String text = etBrand.getText().toString().trim();
        // Empty input clears the brand. Text equal to the old value is not written back.
        if (TextUtils.isEmpty(text)) {
          tvBrand.setText("");
        } else {
          if (!text.equals(oldText)) {
            tvBrand.setText(text);
          }
        }
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * 显示地址浮动框
   */
  private void showAddressDialog() {
    // Same pattern as the brand dialog, with its own layout, hint and field. Confirm writes the
    // trimmed text to tvAddress or clears it.
    final String oldText = tvAddress.getText().toString().trim();
    View contentView = View.inflate(this, R.layout.dialog_edit_factory_address, null);
    etAddress = (EditText) contentView.findViewById(R.id.dialog_edit_et_address);
    etAddress.setHint(addressHint);
    etAddress.addTextChangedListener(this);
    Button confirm = (Button) contentView.findViewById(R.id.dialog_bt_confirm);
    Button cancel = (Button) contentView.findViewById(R.id.dialog_bt_cancel);

    final Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(contentView);
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override public void onShow(DialogInterface dialog) {
        etAddress.setText(TextUtils.isEmpty(oldText) ? "" : oldText);
        etAddress.setSelection(TextUtils.isEmpty(oldText) ? 0 : oldText.length());
      }
    });

    cancel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
      }
    });
    confirm.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String text = etAddress.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
          tvAddress.setText("");
        } else {
          if (!text.equals(oldText)) {
            tvAddress.setText(text);
          }
        }
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  /**
   * 显示"简介"浮动框
   */
  private void showRemarkDialog() {
    // Same pattern as the brand dialog for the profile text. The limit is enforced through
    // remarkMaxLength in afterTextChanged.
    final String oldText = tvRemark.getText().toString().trim();
    View contentView = View.inflate(this, R.layout.dialog_edit_factory_remark, null);
    etRemark = (EditText) contentView.findViewById(R.id.dialog_edit_et_remark);
    etRemark.setHint(remarkHint);
    etRemark.addTextChangedListener(this);
    Button confirm = (Button) contentView.findViewById(R.id.dialog_bt_confirm);
    Button cancel = (Button) contentView.findViewById(R.id.dialog_bt_cancel);

    final Dialog dialog = new Dialog(this);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(contentView);
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override public void onShow(DialogInterface dialog) {
        etRemark.setText(TextUtils.isEmpty(oldText) ? "" : oldText);
        etRemark.setSelection(TextUtils.isEmpty(oldText) ? 0 : oldText.length());
      }
    });

    cancel.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        dialog.dismiss();
      }
    });
    confirm.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        String text = etRemark.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
          tvRemark.setText("");
        } else {
          if (!text.equals(oldText)) {
            tvRemark.setText(text);
          }
        }
        dialog.dismiss();
      }
    });
    dialog.show();
  }

  private void confirmExit() {
    // Only the onConfirm callback acts: it closes this screen without saving. The other three
    // callbacks do nothing.
    DialogUtils.createConfirmDialog(this, "温馨提示", "您确认放弃编辑?", new DialogUtils.ConfirmListener() {
      @Override public void onConfirmed() {
      }

      @Override public void onCancelled() {
      }

      @Override public void onConfirm(Dialog dialog) {
        BaseActivity.exitActivity(EditFactoryInfoActivity.this);
      }

      @Override public void onCancel(Dialog dialog) {
      }
    }).show();
  }

  @Override public void onBackPressed() {
    // The system back key goes through the same confirmation as the back icon.
    confirmExit();
  }

  @Override public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout,
      View view, int position, ArrayList<String> models) {
    // The grid's plus tile opens the picker, subject to permissions.
    choosePhotos();
  }

  @Override public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout,
      View view, int position, String model, ArrayList<String> models) {
    // 删除图片的点击事件回调
    photoLayout.removeItem(position);
    tvCertificate.setText(
        certName + " (" + photoLayout.getData().size() + "/" + certMaxCount + ")");
  }

  @Override public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout,
      View view, int position, String model, ArrayList<String> models) {
    // 图片预览的点击事件
    startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this,
        photoLayout.getMaxItemCount(),
        models,
        models,
        position,
        false), 2);
  }

  /**
   * Needs both storage and camera permissions. With them, it opens the picker with a camera output
   * folder on external storage, the grid's max count and the current images. Otherwise it asks for
   * them with the rationale text under request code 1.
   */
  @PermissionRequest(1) private void choosePhotos() {
    String[] perms = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA
    };
    if (PermissionHelper.hasPermissions(EditFactoryInfoActivity.this, perms)) {
      // 拍照后照片的存放目录
      File takePhotoDir = new File(Environment.getExternalStorageDirectory() + File.separator +
          "SampleApp" + File.separator + "mine" + File.separator + "photo");
      startActivityForResult(BGAPhotoPickerActivityNew.newIntent(EditFactoryInfoActivity.this,
          takePhotoDir, photoLayout.getMaxItemCount(),
          photoLayout.getData(), false), 1);
    } else {
      PermissionHelper.requestPermissions(EditFactoryInfoActivity.this,
          "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能", 1, perms);
    }
  }

  // 权限请求结果交给 PermissionHelper 处理
  @Override public void onRequestPermissionsResult(int requestCode, String[] permissions,
      int[] grantResults) {
    // The grant results are forwarded to PermissionHelper, which reports them back through
    // onPermissionsGranted or onPermissionsDenied.
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
  }

  @Override public void onPermissionsGranted(int requestCode, List<String> perms) {

  }

  @Override public void onPermissionsDenied(int requestCode, List<String> perms) {
    // Only the photo permission request, code 1, shows a message when denied.
    if (requestCode == 1) {
      Toast.makeText(EditFactoryInfoActivity.this,
          "您拒绝了「图片选择」所需要的相关权限!",
          Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Required by TextWatcher; all checks happen in afterTextChanged.
   */
  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {

  }

  /**
   * One handler serves all three dialog fields. It ignores s and, for each existing field that has
   * focus, cuts it to its limit. For example, pasting 12 characters with a limit of 10 keeps the
   * first 10, moves the cursor to the end and shows the limit in a toast.
   */
  @Override public void afterTextChanged(Editable s) {
    // The null check covers dialogs that were never opened, and isFocused skips fields left over
    // from dismissed dialogs. Calling setText re-enters this method, but the length then equals
    // the limit, so it stops.
    if (etBrand != null && etBrand.isFocused() && etBrand.length() > brandMaxLength) {
      String subString = etBrand.getText().toString().substring(0, brandMaxLength);
      etBrand.setText(subString);
      etBrand.setSelection(brandMaxLength);
      ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1) +
          brandMaxLength +
          getResources().getString(R.string.issue_demand_title_inputing_tips2));
    }

    if (etAddress != null && etAddress.isFocused() && etAddress.length() > addressMaxLength) {
      String subString = etAddress.getText().toString().substring(0, addressMaxLength);
      etAddress.setText(subString);
      etAddress.setSelection(addressMaxLength);
      ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1) +
          addressMaxLength +
          getResources().getString(R.string.issue_demand_title_inputing_tips2));
    }

    if (etRemark != null && etRemark.isFocused() && etRemark.length() > remarkMaxLength) {
      String subString = etRemark.getText().toString().substring(0, remarkMaxLength);
      etRemark.setText(subString);
      etRemark.setSelection(remarkMaxLength);
      ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1) +
          remarkMaxLength +
          getResources().getString(R.string.issue_demand_title_inputing_tips2));
    }
  }
}
