/*
 * Loads a factory's brand-logo rules from the server, shows the current logos in a sortable,
 * deletable grid and, on finish, uploads any newly picked local images to Qiniu storage before
 * submitting the ordered list of image keys. Control runs onCreate → requestHeadImgInfo → bindInfo
 * to set up the screen, then, from the finish button, onClick → fetchUploadToken → uploadImages →
 * submitHeadImg. The upload callbacks share uploadedUrls, brandLogoList and uploadCancelled, and
 * submission happens only once every grid slot has a key. Images come back from the picker with
 * request code 1 and from the preview with code 2, and both replace the grid contents.
 */
package com.norvarel.lansarex.activity;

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
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.bean.factory.FactoryBrandInfo;
import com.norvarel.lansarex.bean.issue.UploadTokenResponse;
import com.norvarel.lansarex.bean.issue.UploadTokenData;
import com.norvarel.lansarex.util.ToastUtils;
import com.norvarel.lansarex.util.Constants;
import com.norvarel.lansarex.util.DialogUtils;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.NetworkUtils;
import com.norvarel.lansarex.util.FileUtils;
import com.norvarel.lansarex.util.PrefUtil;
import com.norvarel.lansarex.util.ApiUrls;
import com.norvarel.lansarex.util.LoginUtils;
import com.norvarel.lansarex.util.BroadcastActions;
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
 * 修改工厂品牌头像页
 */
public class EditFactoryHeadImgActivity extends BaseActivity implements View.OnClickListener,
		PermissionHelper.PermissionCallback, BGASortableNinePhotoLayout.Delegate {
	private LinearLayout failureTipLayout, contentLayout;// 获取失败提示布局、提示内容布局
	private ImageView backImage, failureTipImage;// 返回键、获取失败提示图
	private TextView failureTipText, logoText;// 获取失败提示文字、标题
	private BGASortableNinePhotoLayout photoLayout;// 图片选择（修改）布局
	private Button finishButton;// 完成按钮
	private Dialog loadingDialog, uploadDialog;// 加载提示框、上传提示框
	/**
	 * Stays 0 when the launching intent carries no factory id extra.
	 */
	private int factoryId;// 公司id
	private boolean imageRequired;// 品牌头像是否必传
	private ArrayList<String> brandLogos;// 品牌头像列表
	private Gson gson;
	/**
	 * Starts at 4 and is replaced by the server's brand_image_max in bindInfo.
	 */
	private int maxImageCount = 4;// 图片最大数量
	/**
	 * cachePath ends with a separator so generated file names can be appended directly;
	 * brandImageName is the server-supplied title.
	 */
	private String cachePath, brandImageName;
	/**
	 * Ordered image keys that submitHeadImg serializes; rebuilt from uploadedUrls on every finish
	 * press.
	 */
	private List<String> brandLogoList;
	/**
	 * Maps grid position to stored key, so uploads that finish out of order still end up in
	 * display order.
	 */
	private SparseArray<String> uploadedUrls;
	/**
	 * Raw server flag; any nonzero value makes imageRequired true.
	 */
	private int brandImageRequired;
	/**
	 * Polled by the Qiniu cancellation signal; set on the first failed upload so pending uploads
	 * stop, and reset at each finish press.
	 */
	private boolean uploadCancelled = false;// 是否取消上传（默认为 false）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_factory_headimg);
		// 获取公司id
		factoryId = getIntent().getIntExtra(Constants.EXTRA_FACTORY_ID, 0);
		// Views and dialogs must exist before the request starts, because its callbacks show, hide
		// and enable them.
		initViews();
		requestHeadImgInfo();
		setClickListeners();
	}

	private void initViews() {
		gson = new Gson();
		uploadedUrls = new SparseArray<>();
		brandLogoList = new ArrayList<>();
		// Copies of picked local images are written here before upload.
		cachePath = getCacheDir().getAbsolutePath() + File.separator;

		loadingDialog = DialogUtils.createLoadingDialog(this, "获取发布规则中...");
		backImage = (ImageView) findView(R.id.edit_headimg_iv_back);

		failureTipImage = (ImageView) findView(R.id.edit_headimg_iv_failure_tip);
		failureTipLayout = (LinearLayout) findView(R.id.edit_headimg_ll_failure_tip);
		// Both the failure tip and the content stay hidden while the first request runs; a
		// callback then shows exactly one of them.
		failureTipLayout.setVisibility(View.GONE);

		contentLayout = (LinearLayout) findView(R.id.edit_headimg_ll_content);
		contentLayout.setVisibility(View.GONE);
		
		failureTipText = (TextView) findView(R.id.edit_headimg_tv_failure_tip);
		finishButton = (Button) findView(R.id.edit_headimg_bt_finish);
		// Finish stays disabled until a successful load, so submission can't run before bindInfo
		// sets imageRequired and the image limit.
		finishButton.setEnabled(false);
		logoText = (TextView) findView(R.id.edit_headimg_tv_logo);
		// 实例化图片选择（修改）控件
		photoLayout = (BGASortableNinePhotoLayout) findView(R.id.edit_factory_photolayout_headimg);
	}

	/**
	 * 获取修改工厂品牌头像页面信息
	 */
	private void requestHeadImgInfo() {
		loadingDialog.show();
		HttpRequest<BaseResponse<FactoryBrandInfo>> httpRequest = new HttpRequest<>(this);
		Type type = new TypeToken<BaseResponse<FactoryBrandInfo>>() {
		}.getType();
		// The factory id travels as a query parameter; the last argument is the tag string used
		// for this screen's requests.
		httpRequest.request(ApiUrls.FACTORY_BRAND_LOGO_INFO + "?factory_id=" + factoryId, type, "EditFactoryHeadImgActivity");
		httpRequest.setCallback(new HttpRequest.HttpCallback<BaseResponse<FactoryBrandInfo>>() {

			@Override
			public void onSuccess(BaseResponse<FactoryBrandInfo> response) {
				loadingDialog.dismiss();
				FactoryBrandInfo data = response.data;
				// A success response without data is treated like a failure: tip shown, content
				// hidden, finish disabled.
				if (data != null) {
					failureTipLayout.setVisibility(View.GONE);
					contentLayout.setVisibility(View.VISIBLE);
					finishButton.setEnabled(true);
					bindInfo(data);
				} else {
					failureTipLayout.setVisibility(View.VISIBLE);
					contentLayout.setVisibility(View.GONE);
					finishButton.setEnabled(false);
					NetworkUtils.showRequestFailedTip(EditFactoryHeadImgActivity.this, failureTipImage, failureTipText);
				}
			}

			@Override
			public void onAuthFailed(BaseResponse<FactoryBrandInfo> response) {
				loadingDialog.dismiss();
				ToastUtils.show(response.err_msg);
				// An auth failure also clears the stored token and user info before showing the
				// failure tip.
				PrefUtil.putString(EditFactoryHeadImgActivity.this, Constants.KEY_TOKEN, "");
				LoginUtils.saveUserInfo(EditFactoryHeadImgActivity.this, null);
				failureTipLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				finishButton.setEnabled(false);
				NetworkUtils.showRequestFailedTip(EditFactoryHeadImgActivity.this, failureTipImage, failureTipText);
			}

			@Override
			public void onFailure(BaseResponse<FactoryBrandInfo> response) {
				loadingDialog.dismiss();
				ToastUtils.show(response.err_msg);
				failureTipLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				finishButton.setEnabled(false);
				NetworkUtils.showRequestFailedTip(EditFactoryHeadImgActivity.this, failureTipImage, failureTipText);
			}

			@Override
			public void onDataError(String err) {
				loadingDialog.dismiss();
				LogUtil2.log("EditFactoryHeadImgActivity", err);
				failureTipLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				finishButton.setEnabled(false);
				NetworkUtils.showRequestFailedTip(EditFactoryHeadImgActivity.this, failureTipImage, failureTipText);
			}

			@Override
			public void onNetworkError(Call call, Response response, Exception e) {
				loadingDialog.dismiss();
				// 未连接到网络时
				if (!NetworkUtils.isConnected(EditFactoryHeadImgActivity.this)) {
					failureTipLayout.setVisibility(View.VISIBLE);
					contentLayout.setVisibility(View.GONE);
					finishButton.setEnabled(false);
					NetworkUtils.showNoNetworkTip(EditFactoryHeadImgActivity.this, failureTipImage,
							failureTipText);
					return;
				}
				// 请求失败
				failureTipLayout.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				finishButton.setEnabled(false);
				NetworkUtils.showRequestFailedTip(EditFactoryHeadImgActivity.this, failureTipImage, failureTipText);
				// 控制台打印下错误信息
				LogUtil2.log("EditFactoryHeadImgActivity", "请求失败" + e);
				// 添加提示
				ToastUtils.show(R.string.request_netword_failure_tips1);
			}
		});
	}

	/**
	 * 绑定信息
	 *
	 * @param data
	 */
	private void bindInfo(FactoryBrandInfo data) {
		maxImageCount = data.brand_image_max;
		brandImageName = data.brand_image_name;
		brandImageRequired = data.brand_image_required;
		// For example a flag of 1 or 2 gives true and 0 gives false.
		imageRequired = (brandImageRequired != 0);
		brandLogos = data.brand_logo;
		// 品牌头像标题
		logoText.setText(TextUtils.isEmpty(brandImageName)? "品牌头像" : brandImageName);
		photoLayout.setIsPlusSwitchOpened(true);
		photoLayout.setIsSortable(true);
		photoLayout.setDelegate(this);
		// Caps the grid at the server's maximum, which pickPhotos and the preview also read back
		// through getMaxItemCount.
		photoLayout.setMaxItemCount(maxImageCount);
		photoLayout.init(this);
		photoLayout.setData(brandLogos);
	}

	private void setClickListeners() {
		backImage.setOnClickListener(this);
		failureTipLayout.setOnClickListener(this);
		finishButton.setOnClickListener(this);
	}

	/**
	 * Fetches the upload token; only a success carrying data continues to uploadImages, and every
	 * other branch dismisses the dialog opened in onClick.
	 */
	private void fetchUploadToken() {
		HttpRequest<UploadTokenResponse> httpRequest = new HttpRequest<>(this);
		httpRequest.request(ApiUrls.UPLOAD_TOKEN, UploadTokenResponse.class, "EditFactoryHeadImgActivity");
		httpRequest.setCallback(new HttpRequest.HttpCallback<UploadTokenResponse>() {
			@Override
			public void onSuccess(UploadTokenResponse response) {
				UploadTokenData data = response.data;
				if (data != null) {
					String token = data.token;
					uploadImages(token);
				} else {
					uploadDialog.dismiss();
				}
			}

			@Override
			public void onAuthFailed(UploadTokenResponse response) {
				uploadDialog.dismiss();
				ToastUtils.show(response.err_msg);
			}

			@Override
			public void onFailure(UploadTokenResponse response) {
				uploadDialog.dismiss();
				ToastUtils.show(response.err_msg);
			}

			@Override
			public void onDataError(String err) {
				uploadDialog.dismiss();
				LogUtil2.log("EditFactoryHeadImgActivity", err);
			}

			@Override
			public void onNetworkError(Call call, Response response, Exception e) {
				uploadDialog.dismiss();
				LogUtil2.log("EditFactoryHeadImgActivity", e.getMessage());
			}
		});
	}

	/**
	 * 上传图片 (当用户添加了图片,且新选中的图片与网络图片不一致时，需要将图片上传至七牛服务器)
	 *
	 * @param token token
	 */
	private void uploadImages(final String token) {
		// Cleared so that a repeated finish press after a failure does not append to the previous
		// round's keys.
		brandLogoList.clear();
		uploadedUrls.clear();
		for (int index = 0; index < photoLayout.getData().size(); index++) {
			// 选中图片路径
			final String path = photoLayout.getData().get(index);
			// Entries starting with "http" are already stored remotely, so only their key is taken
			// from the address and nothing is uploaded.
			if (path.startsWith("http")) {
				// For a path ending in /dir/b.jpg?v=2 the query is cut first, giving b.jpg;
				// without a question mark the text after the last slash is taken directly.
				if (path.lastIndexOf("?") == -1) {
					uploadedUrls.put(index, path.substring(path.lastIndexOf("/") + 1));
				} else {
					String temp = path.substring(0, path.lastIndexOf("?"));
					uploadedUrls.put(index, temp.substring(temp.lastIndexOf("/") + 1));
				}
				// Whichever path fills the last slot triggers submission; with only remote entries
				// this happens on the loop's final pass, and otherwise it happens in an upload
				// callback.
				if (photoLayout.getData().size() == uploadedUrls.size()) {
					// Reads keys 0 through size−1 in order, so the submitted list follows the grid
					// order regardless of upload completion order.
					for (int j = 0; j < uploadedUrls.size(); j++) {
						brandLogoList.add(uploadedUrls.get(j));
						LogUtil2.log("EditFactoryHeadImgActivity", j + " ---- " + uploadedUrls.get(j));
					}
					// 提交编辑信息
					submitHeadImg();
				}
			} else {
				// For example "/sdcard/a.png" keeps ".png", while a path with no dot gets ".jpg".
				String extension = ".jpg";
				if (path.lastIndexOf(".") != -1) {
					extension = path.substring(path.lastIndexOf("."));
				}
				// Local picks are copied into the app cache under a timestamp and index name,
				// keeping the picked extension or ".jpg" when the path has none. The copy is what
				// gets uploaded.
				final File file = new File(cachePath + System.currentTimeMillis() + "_" + index + extension);
				FileUtils.copyFile(path, file);
				// Each local image gets its own configuration, UploadManager and put call, so
				// several uploads can be in flight at once.
				Configuration config = new Configuration.Builder()
						.zone(Zone.httpsAutoZone)
						.build();
				// Captures the loop index for the callback, which records the returned key at this
				// grid position.
				final int position = index;
				UploadManager uploadManager = new UploadManager(config);
				// The key argument is null, so the stored name is read back from the response's
				// "key" field.
				uploadManager.put(file, null, token, new UpCompletionHandler() {
					@Override
					public void complete(String key, ResponseInfo info, JSONObject response) {
						// On success the key fills this image's slot, and the size check below
						// decides whether this was the last slot.
						if (info.isOK()) {
							LogUtil2.log("qiniu", "Upload Success");
							LogUtil2.log("EditFactoryHeadImgActivity", response.toString());
							try {
								String filename = response.getString("key");
								uploadedUrls.put(position, filename);
								LogUtil2.log("EditFactoryHeadImgActivity", "http://cdn.example/" + filename);
								// Same completion check as for remote entries; for example with
								// three slots, only the callback that fills the third one submits.
								if (photoLayout.getData().size() == uploadedUrls.size()) {
									for (int j = 0; j < uploadedUrls.size(); j++) {
										brandLogoList.add(uploadedUrls.get(j));
										LogUtil2.log("EditFactoryHeadImgActivity", j + " ---- " + uploadedUrls.get(j));
									}
									// 提交编辑信息
									submitHeadImg();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								uploadDialog.dismiss();
								ToastUtils.show("上传图片失败,请重试");
							}
						} else {
							LogUtil2.log("qiniu", "Upload Fail");
							uploadDialog.dismiss();
							ToastUtils.show("上传图片失败,请重试");
							// The slot for this image stays empty, so submission can't happen this
							// round, and the flag makes the signal below report cancellation to
							// the remaining uploads.
							uploadCancelled = true;
						}
						LogUtil2.log("qiniu", key + ",\r\n " + info + ",\r\n " + response);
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

	/**
	 * 提交编辑信息
	 */
	private void submitHeadImg() {
		HttpRequest<BaseResponse<Object>> httpRequest = new HttpRequest<>(this);
		HttpParams params = new HttpParams();
		params.put("factory_id", factoryId);
		// 将品牌头像图片集合转成Json串
		params.put("brand_logo", gson.toJson(brandLogoList));
		Type type = new TypeToken<BaseResponse<Object>>() {
		}.getType();
		httpRequest.request(ApiUrls.EDIT_FACTORY_BRAND_LOGO, params, type, "EditFactoryHeadImgActivity");
		httpRequest.setCallback(new HttpRequest.HttpCallback<BaseResponse<Object>>() {
			@Override
			public void onSuccess(BaseResponse<Object> response) {
				// 发送修改工厂品牌头像广播
				Intent intent = new Intent();
				// The broadcast announces the logo change to any registered receivers before this
				// screen closes.
				intent.setAction(BroadcastActions.FACTORY_BRAND_LOGO_CHANGED);
				sendBroadcast(intent);
				ToastUtils.show("修改成功");
				closeActivity(EditFactoryHeadImgActivity.this);
				uploadDialog.dismiss();
			}

			@Override
			public void onAuthFailed(BaseResponse<Object> response) {
				uploadDialog.dismiss();
				ToastUtils.show(response.err_msg);
				// Clears the stored token and user info, as the load request does on auth failure.
				PrefUtil.putString(EditFactoryHeadImgActivity.this, Constants.KEY_TOKEN, "");
				LoginUtils.saveUserInfo(EditFactoryHeadImgActivity.this, null);
			}

			@Override
			public void onFailure(BaseResponse<Object> response) {
				uploadDialog.dismiss();
				ToastUtils.show(response.err_msg);
			}

			@Override
			public void onDataError(String err) {
				uploadDialog.dismiss();
				LogUtil2.log("EditFactoryHeadImgActivity", err);
			}

			@Override
			public void onNetworkError(Call call, Response response, Exception ex) {
				uploadDialog.dismiss();
				// 未连接到网络时
				if (!NetworkUtils.isConnected(EditFactoryHeadImgActivity.this)) {
					ToastUtils.show(R.string.network_exception_tip);
					return;
				}
				// 请求失败
				LogUtil2.log("EditFactoryHeadImgActivity", "请求失败" + ex);
				// 添加提示
				ToastUtils.show(R.string.request_netword_failure_tips1);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pickers or empty results leave the grid unchanged.
		if (data == null || resultCode != RESULT_OK) {
			return;
		}
		// Code 1 comes from the picker opened in pickPhotos and code 2 from the preview in
		// onClickNinePhotoItem; both replace the whole grid list.
		if (requestCode == 1) {
			// 获取选择图片集
			photoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
		} else if (requestCode == 2) {
			photoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// 点击了后退键
			case R.id.edit_headimg_iv_back:
				confirmDiscard();
				break;
			// 点击了获取失败提示
			case R.id.edit_headimg_ll_failure_tip:
				// Hides both layouts and disables finish while the retry runs, since the request
				// shows one of them again.
				failureTipLayout.setVisibility(View.GONE);
				contentLayout.setVisibility(View.GONE);
				finishButton.setEnabled(false);
				requestHeadImgInfo();
				break;
			// 点击了提交按钮
			case R.id.edit_headimg_bt_finish:
				// 图片为空时
				if (photoLayout.getData().size() == 0 ) {
					if (imageRequired) {
						ToastUtils.show("请选择您公司的品牌头像");
						return;
					}
					closeActivity(EditFactoryHeadImgActivity.this);
					return;
				}
				// Resets the cancellation flag from any previous failed round and opens a fresh
				// dialog, which each later step dismisses on failure.
				uploadCancelled = false;
				uploadDialog = DialogUtils.createLoadingDialog(this, "正在上传品牌头像中...");
				uploadDialog.show();
				fetchUploadToken();
				break;
			default:
				break;
		}
	}

	/**
	 * 确认放弃编辑
	 */
	private void confirmDiscard() {
		// Only the dialog-taking onConfirm acts by closing the screen; the other callbacks leave
		// it open.
		DialogUtils.createConfirmDialog(this, "温馨提示", "您确认放弃编辑?", new DialogUtils.DialogCallback() {

			@Override
			public void onConfirm() {

			}

			@Override
			public void onCancel() {

			}

			@Override
			public void onConfirm(Dialog dialog) {
				closeActivity(EditFactoryHeadImgActivity.this);
			}

			@Override
			public void onCancel(Dialog dialog) {

			}
		}).show();
	}

	@Override
	public void onBackPressed() {
		// Back goes through the discard confirmation instead of closing right away.
		confirmDiscard();
	}

	@Override
	public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int position,
				  ArrayList<String> models) {
		// Adding goes through the permission check in pickPhotos before the picker opens.
		pickPhotos();

	}

	@Override
	public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int position,
				  String model, ArrayList<String> models) {
		// Removed remote logos are simply absent from the next submitted list.
		this.photoLayout.removeItem(position);

	}

	@Override
	public void onClickNinePhotoItem(BGASortableNinePhotoLayout bgaSortableNinePhotoLayout, View view, int position,
				  String model, ArrayList<String> models) {
		// Opens the preview at the tapped position with the current grid list and limit; the
		// edited list returns with request code 2.
		startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(EditFactoryHeadImgActivity.this,
				photoLayout.getMaxItemCount(), models, models, position, false),
				2);

	}

	/**
	 * 选择照片
	 */
	@PermissionRequest(1)
	private void pickPhotos() {
		// Storage write and camera access are both needed before the picker may open.
		String[] permissions = new String[]{
				Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.CAMERA};
		// With both permissions granted, the picker opens on a photo directory under external
		// storage, with the grid's limit and current selection, using request code 1.
		if (PermissionHelper.hasPermissions(this, permissions)) {
			Intent photoPickerIntent = BGAPhotoPickerActivityNew.getSelectedImages(this, new File(Environment.getExternalStorageDirectory() +
					File.separator + "ExampleApp" + File.separator + "mine" + File.separator + "photo"),
					photoLayout.getMaxItemCount(),
					photoLayout.getData(),
					false);
			//选择照片
			startActivityForResult(photoPickerIntent, 1);
			return;
		}
		// 一次申请多个权限
		String text = "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能";
		// Otherwise both permissions are requested with an explanatory text, using request code 1,
		// the value in the method's annotation.
		PermissionHelper.requestPermissions(this, text,
				1, permissions);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// 将请求结果交给权限工具处理
		PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
	}

	@Override
	public void onPermissionsGranted(int requestCode, List<String> perms) {
	}

	@Override
	public void onPermissionsDenied(int requestCode, List<String> perms) {
		// Only request code 1 shows a denial toast; other codes are ignored.
		switch (requestCode) {
			case 1:
				Toast.makeText(this, "您拒绝了「图片选择」" + "所需要的相关权限!", Toast.LENGTH_SHORT)
						.show();
				break;
			default:
				break;
		}
	}
}
