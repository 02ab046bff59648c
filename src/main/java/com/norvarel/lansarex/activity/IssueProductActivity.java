/*
 * Runs the screen for creating a new product for a factory, or editing an existing one when the
 * intent action is the edit action. It first loads publishing rules, tags and, in edit mode, the
 * saved product, and uses them to set labels, required markers, hints, length limits and the photo
 * limit. On confirm it checks the form against those rules, then runs three chained requests, each
 * started from the previous one's callback: fetch an upload token, upload local photos to cloud
 * storage, and post the product with the stored image keys. The activity itself listens for
 * clicks, text edits, tag picks, permission results and photo-grid events, so the rule fields,
 * selectedTagId and the upload maps are shared across these handlers. Edit mode also offers
 * deleting the product.
 */
package com.norvarel.lansarex.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.adapter.TagAdapter;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.bean.extend.ExtendTagsDetailData;
import com.norvarel.lansarex.bean.factory.IssuedProductInfoData;
import com.norvarel.lansarex.bean.factory.ProductDetailData;
import com.norvarel.lansarex.bean.factory.ProductRule;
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
import com.norvarel.lansarex.util.AccountUtils;
import com.norvarel.lansarex.view.gridview.NoConflictGridView;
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
 * Implements every listener interface it needs, so the activity registers itself as the listener
 * in bindListeners, applyRule and choosePhotos instead of using separate listener objects.
 */
public class IssueProductActivity extends BaseActivity implements TextWatcher,
        View.OnClickListener, TagAdapter.TagClickListener,
        PermissionHelper.PermissionCallback, BGASortableNinePhotoLayout.PhotoLayoutDelegate {

    private static final String TAG = "IssueProductActivity";
    /**
     * Serves as both the activity-result code for the photo picker and the permission request code
     * checked in onPermissionsDenied.
     */
    private static final int RC_CHOOSE_PHOTO = 1;
    private static final int RC_PHOTO_PREVIEW = 2;

    /**
     * Intent action, compared with the edit action in many places: page title, rule request URL,
     * whether saved data is filled in, whether product_id is posted, and where the screen goes
     * after saving.
     */
    private String action;
    private Dialog loadingDialog;
    private ImageView ivBack;
    private ImageView ivFailureTip;
    private TextView tvDelete;
    private LinearLayout llFailureTip;
    private TextView tvFailureTip;
    private LinearLayout llContent;
    private TextView tvPageTitle;
    private TextView tvTitle;
    private TextView tvType;
    private TextView tvTag;
    private TextView tvPrice;
    private TextView titleNecessary;
    private TextView typeNecessary;
    private TextView priceNecessary;
    private TextView tagNecessary;
    private EditText etTitle;
    private EditText etType;
    private EditText etPrice;
    private NoConflictGridView gvClassify;
    private BGASortableNinePhotoLayout photoLayout;
    private Button btConfirm;

    /**
     * The fields from here to tagRequired are copied from the server rule in applyRule. They are
     * read later by onClick for validation and by afterTextChanged for truncation, so they keep
     * Java defaults (null, 0, false) until rules arrive.
     */
    private String defaultName;
    private int nameMaxLen;
    private boolean nameRequired;
    private String defaultModel;
    private int modelMaxLen;
    private boolean modelRequired;
    private String defaultAmount;
    private int amountMax;
    private int amountMin;
    private boolean amountRequired;
    private int maxImageCount;
    private boolean imageRequired;
    private boolean tagRequired;

    /**
     * Same list instance given to TagAdapter in initViews; showTags and the tag handlers change
     * its contents in place, then tell the adapter.
     */
    private List<ExtendTagsDetailData> tagList;
    private TagAdapter tagAdapter;
    private Dialog publishDialog;
    private Gson gson;
    /**
     * Maps photo position to its storage key, so keys land in grid order even when asynchronous
     * uploads finish out of order.
     */
    private SparseArray<String> uploadedKeys;
    /**
     * Keys copied from uploadedKeys in position order once every photo has a key; Gson turns this
     * into the product_url parameter.
     */
    private List<String> uploadedKeyList;
    private String cacheDirPath;
    private int factoryId;
    private int productId;

    /**
     * Trimmed field text captured when confirm is clicked, then sent later by submitProduct after
     * the uploads finish.
     */
    private String productTitle;
    private String productType;
    private String productPrice;
    /**
     * Zero means no tag chosen; onClick uses this to enforce tagRequired.
     */
    private int selectedTagId;
    /**
     * Read by each upload's cancellation signal. Set true when one upload fails so the uploads
     * still running can stop. onClick resets it before each publish.
     */
    private boolean uploadCancelled = false;
    /**
     * Taken from the rule response and posted back unchanged with the product.
     */
    private int sortId;
    private int imageWidth; // 图片的宽
    private int imageHeight; // 图片的高

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_issue_product);
        Intent intent = getIntent();
        action = intent.getAction();
        // Both ids default to 0 when the extra is absent. productId only matters in edit mode.
        factoryId = intent.getIntExtra(Constants.EXTRA_FACTORY_ID, 0);
        productId = intent.getIntExtra(Constants.EXTRA_PRODUCT_ID, 0);
        LogUtil2.i(TAG, productId);

        // initViews must run first: it creates the loading dialog, the tag list and the adapter
        // that loadRules and bindListeners use.
        initViews();
        loadRules();
        bindListeners();
    }

    private void initViews() {
        gson = new Gson();
        uploadedKeys = new SparseArray<>();
        uploadedKeyList = new ArrayList<>();
        tagList = new ArrayList<>();
        // Compressed copies of local photos are written in the app cache directory; the trailing
        // separator lets a file name be appended directly.
        cacheDirPath = getCacheDir().getAbsolutePath() + File.separator;
        loadingDialog = DialogUtils.createLoadingDialog(this, "获取发布规则中...");
        ivBack = findView(R.id.issue_product_iv_back);
        ivFailureTip = findView(R.id.issue_product_iv_failure_tip);
        llFailureTip = findView(R.id.issue_product_ll_failure_tip);
        // Both the failure panel and the form start hidden; one of them is shown only when the
        // rule request resolves.
        llFailureTip.setVisibility(View.GONE);
        llContent = findView(R.id.issue_product_ll_content);
        llContent.setVisibility(View.GONE);
        tvPageTitle = findView(R.id.issue_product_tv_page_title);
        tvTitle = findView(R.id.issue_product_tv_title);
        tvType = findView(R.id.issue_product_tv_type);
        tvTag = findView(R.id.issue_product_tv_tag);
        tvPrice = findView(R.id.issue_product_tv_price);
        titleNecessary = findView(R.id.issue_product_title_necessary);
        typeNecessary = findView(R.id.issue_product_type_necessary);
        priceNecessary = findView(R.id.issue_product_price_necessary);
        tagNecessary = findView(R.id.issue_product_tag_necessary);
        tvFailureTip = findView(R.id.issue_product_tv_failure_tip);
        etTitle = findView(R.id.issue_product_et_title);
        etType = findView(R.id.issue_product_et_type);
        etPrice = findView(R.id.issue_product_et_price);
        gvClassify = findView(R.id.issue_product_gv_classify);
        tagAdapter = new TagAdapter(this, tagList);
        gvClassify.setAdapter(tagAdapter);
        photoLayout = findView(R.id.issue_product_photolayout);
        btConfirm = findView(R.id.issue_product_bt_confirm);
        tvDelete = findView(R.id.issue_product_tv_delete);

        // Edit mode changes the title and button text and shows the delete action; create mode
        // hides delete.
        if (BroadcastActions.ACTION_EDIT_PRODUCT.equals(action)) {
            tvPageTitle.setText(getResources().getString(R.string.edit_product_text));
            btConfirm.setText(getResources().getString(R.string.edit_product_confirm_text));
            tvDelete.setVisibility(View.VISIBLE);
        } else {
            tvPageTitle.setText(getResources().getString(R.string.issue_product_text));
            btConfirm.setText(getResources().getString(R.string.issue_product_confirm_text));
            tvDelete.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the loading dialog and requests the rules. Each outcome dismisses it and then shows
     * either the form or the failure panel. Clicking the failure panel calls this again as a
     * retry.
     */
    private void loadRules() {
        loadingDialog.show();
        HttpRequest<BaseResponse<ProductDetailData>> request = new HttpRequest<>(this);
        Type type = new TypeToken<BaseResponse<ProductDetailData>>() {
        }.getType();
        // For example, factoryId 7 in edit mode with productId 42 gives the query
        // "?factory_id=7&product_id=42"; in create mode only factory_id is sent.
        String url = ApiUrls.PRODUCT_RULE + "?factory_id=" + factoryId;
        if (BroadcastActions.ACTION_EDIT_PRODUCT.equals(action)) {
            // 只有编辑产品才把产品的id作为请求参数
            url += "&product_id=" + productId;
        }
        request.get(url, type, TAG);
        request.setCallback(new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleSuccess((BaseResponse<ProductDetailData>) response);
            }

            @Override
            public void onLoginExpired(Object response) {
                handleLoginExpired((BaseResponse<ProductDetailData>) response);
            }

            @Override
            public void onFailure(Object response) {
                handleFailure((BaseResponse<ProductDetailData>) response);
            }

            // Order matters here: applyRule sets up the photo grid, showTags fills tagList, and
            // only then can fillProductInfo override the photos and mark the saved tag.
            public void handleSuccess(BaseResponse<ProductDetailData> response) {
                loadingDialog.dismiss();
                ProductDetailData ruleData = response.data;
                if (null != ruleData) {
                    llFailureTip.setVisibility(View.GONE);
                    llContent.setVisibility(View.VISIBLE);
                    IssuedProductInfoData productInfoData = ruleData.product_info;
                    ProductRule productRule = ruleData.product_rule;
                    List<ExtendTagsDetailData> tagInfoData = ruleData.tag_info;
                    sortId = ruleData.sort_id;
                    applyRule(productRule);
                    showTags(tagInfoData);
                    // Saved values are filled in only in edit mode, and only when the response
                    // includes product_info.
                    if (BroadcastActions.ACTION_EDIT_PRODUCT.equals(action) && productInfoData != null) {
                        fillProductInfo(productInfoData);
                    }
                    LogUtil2.d(TAG, "-    -" + (productInfoData == null));
                } else {
                    // A response without data is handled like a failed load, so the form stays
                    // hidden.
                    llFailureTip.setVisibility(View.VISIBLE);
                    llContent.setVisibility(View.GONE);
                    NetworkUtils.showLoadFailure(IssueProductActivity.this, ivFailureTip, tvFailureTip);
                }
            }

            // Clears the stored user token and opens login, while leaving the failure panel
            // visible so the user can retry after signing in.
            public void handleLoginExpired(BaseResponse<ProductDetailData> response) {
                loadingDialog.dismiss();
                ToastUtils.show(response.err_msg);
                PrefUtil.putValue(IssueProductActivity.this, Constants.KEY_USER_TOKEN, "");
                LoginUtils.toLogin(IssueProductActivity.this, null);
                llFailureTip.setVisibility(View.VISIBLE);
                llContent.setVisibility(View.GONE);
                NetworkUtils.showLoadFailure(IssueProductActivity.this, ivFailureTip, tvFailureTip);
            }

            public void handleFailure(BaseResponse<ProductDetailData> response) {
                loadingDialog.dismiss();
                ToastUtils.show(response.err_msg);
                llFailureTip.setVisibility(View.VISIBLE);
                llContent.setVisibility(View.GONE);
                NetworkUtils.showLoadFailure(IssueProductActivity.this, ivFailureTip, tvFailureTip);
            }

            @Override
            public void onParseError(String response) {
                loadingDialog.dismiss();
                LogUtil2.d(TAG, response);
                llFailureTip.setVisibility(View.VISIBLE);
                llContent.setVisibility(View.GONE);
                NetworkUtils.showLoadFailure(IssueProductActivity.this, ivFailureTip, tvFailureTip);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                loadingDialog.dismiss();
                // Tells a missing connection apart from other request errors so the failure panel
                // shows the matching message; only the second case also shows a toast.
                if (!NetworkUtils.isNetworkAvailable(IssueProductActivity.this)) {
                    llFailureTip.setVisibility(View.VISIBLE);
                    llContent.setVisibility(View.GONE);
                    NetworkUtils.showNoNetwork(IssueProductActivity.this, ivFailureTip, tvFailureTip);
                } else {
                    llFailureTip.setVisibility(View.VISIBLE);
                    llContent.setVisibility(View.GONE);
                    NetworkUtils.showLoadFailure(IssueProductActivity.this, ivFailureTip, tvFailureTip);
                    LogUtil2.d(TAG, "请求失败" + e);
                    ToastUtils.show(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * Fills the form with the saved product in edit mode. Empty text values become empty strings,
     * so the hints set by applyRule show through.
     */
    private void fillProductInfo(IssuedProductInfoData productInfoData) {
        List<String> imageList = productInfoData.product_url;
        String productAmount = productInfoData.product_amount;
        String productTitle = productInfoData.product_title;
        String productModel = productInfoData.product_model;
        int productTagId = productInfoData.product_tag_id;
        etTitle.setText(TextUtils.isEmpty(productTitle) ? "" : productTitle);
        etType.setText(TextUtils.isEmpty(productModel) ? "" : productModel);
        etPrice.setText(TextUtils.isEmpty(productAmount) ? "" : productAmount);
        ArrayList<String> url = new ArrayList<>();
        if (imageList != null && imageList.size() != 0) {
            for (String image : imageList) {
                // Server images are shown with the "?imageslim" suffix. uploadImages later cuts
                // everything from the last "?" to recover the bare key.
                url.add(image + "?imageslim");
            }
        }
        // Replaces any photos that applyRule loaded from the intent extra.
        photoLayout.setData(url);
        // Marks the saved tag as checked and records its id. If no tag id matches, nothing is
        // checked and selectedTagId stays as it was.
        for (ExtendTagsDetailData item : tagList) {
            if (item.id == productTagId) {
                item.isChecked = true;
                selectedTagId = item.id;
            }
        }
        tagAdapter.notifyDataSetChanged();
    }

    /**
     * Clears and refills the shared list rather than replacing it, so the adapter keeps showing
     * the same list instance. A null list from the server leaves it empty.
     */
    private void showTags(List<ExtendTagsDetailData> tagInfoData) {
        tagList.clear();
        if (tagInfoData != null) {
            tagList.addAll(tagInfoData);
        }
        tagAdapter.notifyDataSetChanged();
    }

    /**
     * Copies every rule value into fields, then shapes the form: required markers, hints, labels
     * and the photo grid limit.
     */
    private void applyRule(ProductRule rule) {
        defaultAmount = rule.product_amount_default;
        amountMax = rule.product_amount_max;
        amountMin = rule.product_amount_min;
        amountRequired = rule.product_amount_required;
        maxImageCount = rule.image_num;
        imageRequired = rule.image_required;
        tagRequired = rule.product_tag_required;
        defaultModel = rule.product_model_default;
        modelMaxLen = rule.product_model_len;
        modelRequired = rule.product_model_required;
        defaultName = rule.product_name_default;
        nameMaxLen = rule.product_name_len;
        nameRequired = rule.product_name_required;

        // INVISIBLE rather than GONE keeps the marker's space, so labels stay aligned whether or
        // not a field is required.
        if (nameRequired) {
            titleNecessary.setVisibility(View.VISIBLE);
        } else {
            titleNecessary.setVisibility(View.INVISIBLE);
        }
        if (modelRequired) {
            typeNecessary.setVisibility(View.VISIBLE);
        } else {
            typeNecessary.setVisibility(View.INVISIBLE);
        }
        if (amountRequired) {
            priceNecessary.setVisibility(View.VISIBLE);
        } else {
            priceNecessary.setVisibility(View.INVISIBLE);
        }
        if (tagRequired) {
            tagNecessary.setVisibility(View.VISIBLE);
        } else {
            tagNecessary.setVisibility(View.INVISIBLE);
        }
        // Each hint and label uses the server's text when it is not empty, and a built-in default
        // otherwise.
        etTitle.setHint(TextUtils.isEmpty(defaultName) ? "请输入产品名称" : defaultName);
        etType.setHint(TextUtils.isEmpty(defaultModel) ? "请输入产品型号" : defaultModel);
        etPrice.setHint(TextUtils.isEmpty(defaultAmount) ? "请输入产品价格" : defaultAmount);
        tvTitle.setText(TextUtils.isEmpty(rule.product_name) ? getResources().getString(R.string.issue_product_title_text) : rule.product_name);
        tvType.setText(TextUtils.isEmpty(rule.product_model) ? getResources().getString(R.string.issue_product_type_text) : rule.product_model);
        tvPrice.setText(TextUtils.isEmpty(rule.product_amount) ? getResources().getString(R.string.issue_product_price_text) : rule.product_amount);
        tvTag.setText(TextUtils.isEmpty(rule.product_tag) ? getResources().getString(R.string.issue_product_tag_text) : rule.product_tag);

        // The grid is configured, including the image_num limit, before init and before any data
        // is set.
        photoLayout.setIsPlusSwitchOpened(true);
        photoLayout.setIsSortable(true); // 设置是否可排序
        photoLayout.setDelegate(this);
        photoLayout.setMaxItemCount(maxImageCount);
        photoLayout.init(this);
        // Photos passed in through the intent extra are preloaded. In edit mode, fillProductInfo
        // replaces them afterwards.
        if (getIntent() != null) {
            photoLayout.setData(getIntent().getStringArrayListExtra("EXTRA_SELECTED_IMAGES"));
        }
        LogUtil2.d(TAG, "当前排序ID: " + sortId);
    }

    private void bindListeners() {
        ivBack.setOnClickListener(this);
        btConfirm.setOnClickListener(this);
        tvDelete.setOnClickListener(this);
        // Only the title and model fields are watched; afterTextChanged applies length limits to
        // these two only, and the price field has no length limit.
        etTitle.addTextChangedListener(this);
        etType.addTextChangedListener(this);
        llFailureTip.setOnClickListener(this);
        tagAdapter.setTagClickListener(this);
    }

    /**
     * First step of the publish chain: gets an upload token and passes it to uploadImages. Every
     * failure branch dismisses publishDialog, which onClick created just before calling this.
     */
    private void publish() {
        HttpRequest<UploadTokenResponse> request = new HttpRequest<>(this);
        request.get(ApiUrls.UPLOAD_TOKEN, UploadTokenResponse.class, TAG);
        request.setCallback(new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleSuccess((UploadTokenResponse) response);
            }

            @Override
            public void onLoginExpired(Object response) {
                handleLoginExpired((UploadTokenResponse) response);
            }

            @Override
            public void onFailure(Object response) {
                handleFailure((UploadTokenResponse) response);
            }

            public void handleSuccess(UploadTokenResponse response) {
                UploadTokenData tokenData = response.data;
                if (null != tokenData) {
                    String token = tokenData.token;
                    uploadImages(token);
                } else {
                    // A response without token data ends the chain with no message; only the
                    // dialog is dismissed.
                    publishDialog.dismiss();
                }
            }

            public void handleLoginExpired(UploadTokenResponse response) {
                publishDialog.dismiss();
                ToastUtils.show(response.err_msg);
            }

            public void handleFailure(UploadTokenResponse response) {
                publishDialog.dismiss();
                ToastUtils.show(response.err_msg);
            }

            @Override
            public void onParseError(String response) {
                publishDialog.dismiss();
                LogUtil2.d(TAG, response);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                publishDialog.dismiss();
                LogUtil2.d(TAG, e.getMessage());
            }
        });
    }

    /**
     * Builds a storage key for each grid position. Remote photos reuse the key from their URL;
     * local photos are compressed and uploaded. When the key count reaches the photo count,
     * submitProduct runs. With no photos it submits straight away, with an empty key list.
     */
    private void uploadImages(String token) {
        // Both maps are cleared so keys from an earlier failed attempt cannot reach this
        // submission.
        uploadedKeyList.clear();
        uploadedKeys.clear();
        if (photoLayout.getData().size() == 0) {
            submitProduct();
            return;
        }
        for (int i = 0; i < photoLayout.getData().size(); i++) {
            final int position = i;
            final String path = photoLayout.getData().get(position);
            // 即原图是七牛云的图片，因为七牛云的图片会加后缀
            if (path.startsWith("http")) {
                if (path.lastIndexOf("?") == -1) {
                    uploadedKeys.put(position, path.substring(path.lastIndexOf("/") + 1));
                } else {
                    // For example, a path ending in "/abc.jpg?imageslim" becomes a target ending
                    // in "/abc.jpg", and the stored key is "abc.jpg".
                    String target = path.substring(0, path.lastIndexOf("?"));
                    uploadedKeys.put(position, target.substring(path.lastIndexOf("/") + 1));
                }
                // This key may be the last one missing: if every photo is remote, this check
                // succeeds when the loop reaches the last position.
                if (photoLayout.getData().size() == uploadedKeys.size()) {
                    for (int j = 0; j < uploadedKeys.size(); j++) {
                        // SparseArray.get is by key, not by index; keys are exactly the positions
                        // 0 to size-1, so this reads the keys in grid order.
                        uploadedKeyList.add(uploadedKeys.get(j));
                        LogUtil2.d(TAG, j + " ---- " + uploadedKeys.get(j));
                    }
                    submitProduct();
                }
            } else {
                // 压缩图片
                String suffix = ".jpg";
                if (path.lastIndexOf(".") != -1) {
                    suffix = path.substring(path.lastIndexOf("."));
                }
                // 压缩后的缓存地址
                File mediaFile = new File(cacheDirPath + System.currentTimeMillis() + "_" + position + suffix);
                // The upload below sends this compressed copy, not the original file.
                FileUtils.compressImage(path, mediaFile);

                Configuration config = new Configuration.Builder()
                        .zone(Zone.httpsAutoZone)
                        .build();
                // The cancellation signal is checked during the upload. Once any upload fails and
                // sets uploadCancelled, uploads still running can stop instead of finishing.
                UploadOptions options = new UploadOptions(null, null,
                        false, null, new UpCancellationSignal() {
                    @Override
                    public boolean isCancelled() {
                        return uploadCancelled;
                    }
                });
                UploadManager manager = new UploadManager(config);
                // A null key is passed, so the stored key is read from the "key" field of the
                // server's JSON response.
                manager.put(mediaFile, null, token, new UpCompletionHandler() {
                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        if (info.isOK()) {
                            LogUtil2.d("qiniu", "Upload Success");
                            LogUtil2.d(TAG, response.toString());
                            try {
                                String uploadedKey = response.getString("key");
                                // The key is stored at this photo's position. Whichever upload
                                // brings the map's size up to the photo count triggers the single
                                // submission.
                                uploadedKeys.put(position, uploadedKey);
                                LogUtil2.d(TAG, "http://images.example/" + uploadedKey);

                                if (photoLayout.getData().size() == uploadedKeys.size()) {
                                    for (int j = 0; j < uploadedKeys.size(); j++) {
                                        uploadedKeyList.add(uploadedKeys.get(j));
                                        LogUtil2.d(TAG, j + " ---- " + uploadedKeys.get(j));
                                    }
                                    submitProduct();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                publishDialog.dismiss();
                                ToastUtils.show("上传图片失败,请重试");
                            }
                        } else {
                            LogUtil2.d("qiniu", "Upload Fail");
                            publishDialog.dismiss();
                            ToastUtils.show("上传图片失败,请重试");
                            // Stops the other running uploads, so the map never reaches the photo
                            // count and submitProduct is not called for this attempt.
                            uploadCancelled = true;
                        }
                        LogUtil2.d("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                    }
                }, options);
            }
        }
    }

    /**
     * Last step of the publish chain. It posts the form values captured in onClick, the tag,
     * sortId and the ordered keys, then either closes the screen or opens the success screen.
     */
    private void submitProduct() {
        HttpRequest<BaseResponse<IssuedProductInfoData>> request = new HttpRequest<>(this);
        HttpParams params = new HttpParams();
        // 当前只有一张图的时候，并且不是从服务器上获取的照片，那么获取相应的宽和高
        if (photoLayout.getData() != null
                && photoLayout.getData().size() == 1
                && !photoLayout.getData().get(0).startsWith("http")) {
            int[] whArray = FileUtils.getImageSize(photoLayout.getData().get(0));
            imageWidth = whArray[0];
            imageHeight = whArray[1];
            params.put("image_width", imageWidth);
            params.put("image_height", imageHeight);
        }
        params.put("factory_id", factoryId);
        params.put("product_title", productTitle);
        params.put("product_amount", productPrice);
        params.put("product_model", productType);
        params.put("product_tag_id", selectedTagId);
        // The keys are sent as one JSON array string in grid order, for example ["a.jpg","b.jpg"],
        // or "[]" when there are no photos.
        params.put("product_url", gson.toJson(uploadedKeyList));
        params.put("sort_id", sortId);
        LogUtil2.d(TAG, "当前上传的排序ID: " + sortId);
        // Sending product_id is what marks this post as an edit; in create mode it is left out.
        if (BroadcastActions.ACTION_EDIT_PRODUCT.equals(action)) {
            params.put("product_id", productId);
        }

        Type type = new TypeToken<BaseResponse<IssuedProductInfoData>>() {
        }.getType();
        request.post(ApiUrls.ISSUE_PRODUCT, params, type, TAG);
        request.setCallback(new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleSuccess((BaseResponse<IssuedProductInfoData>) response);
            }

            @Override
            public void onLoginExpired(Object response) {
                handleLoginExpired((BaseResponse<IssuedProductInfoData>) response);
            }

            @Override
            public void onFailure(Object response) {
                handleFailure((BaseResponse<IssuedProductInfoData>) response);
            }

            // On success, a refresh broadcast is sent so other screens can reload their product
            // lists, then the screen either closes (edit) or moves on to the success screen
            // (create).
            public void handleSuccess(BaseResponse<IssuedProductInfoData> response) {
                publishDialog.dismiss();
                Intent intent = new Intent();
                intent.setAction(BroadcastActions.ACTION_REFRESH_PRODUCTS);
                sendBroadcast(intent);
                ToastUtils.show("发布成功");

                IssuedProductInfoData issuedProductInfoData = response.data;
                if (BroadcastActions.ACTION_EDIT_PRODUCT.equals(action)) {
                    BaseActivity.closeActivity(IssueProductActivity.this);
                } else {
                    gotoSuccess(issuedProductInfoData);
                }
            }

            // Unlike the rule request, this path also clears the stored account before opening
            // login.
            public void handleLoginExpired(BaseResponse<IssuedProductInfoData> response) {
                publishDialog.dismiss();
                ToastUtils.show(response.err_msg);
                PrefUtil.putValue(IssueProductActivity.this,
                        Constants.KEY_USER_TOKEN, "");
                AccountUtils.clearAccount(IssueProductActivity.this);
                LoginUtils.toLogin(IssueProductActivity.this, null);
            }

            public void handleFailure(BaseResponse<IssuedProductInfoData> response) {
                publishDialog.dismiss();
                ToastUtils.show(response.err_msg);
            }

            @Override
            public void onParseError(String response) {
                publishDialog.dismiss();
                LogUtil2.d(TAG, response);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                publishDialog.dismiss();
                if (!NetworkUtils.isNetworkAvailable(IssueProductActivity.this)) {
                    ToastUtils.show(R.string.network_exception_tip);
                } else {
                    ToastUtils.show(R.string.request_netword_failure_tips1);
                }
                LogUtil2.d(TAG, "错误码是: " + (response != null ? response.code() : "null") + " ---- " + e.getLocalizedMessage());
            }
        });
    }

    /**
     * Hands the created product to the success screen and finishes this one, so going back does
     * not return to the filled form.
     */
    private void gotoSuccess(IssuedProductInfoData issuedProductInfoData) {
        Intent intent = new Intent(this, IssueSuccessActivity.class);
        intent.putExtra(Constants.EXTRA_PRODUCT_INFO, issuedProductInfoData);
        intent.setAction(BroadcastActions.ACTION_ISSUE_PRODUCT);
        openActivity(IssueProductActivity.this, intent);
        finish();
    }

    /**
     * Results are used only when they are OK and carry data. Either the picker or the preview
     * replaces the whole grid with the returned selection.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != data && resultCode == RESULT_OK) {
            if (requestCode == RC_CHOOSE_PHOTO) {
                photoLayout.setData(BGAPhotoPickerActivityNew.getSelectedImages(data));
            } else if (requestCode == RC_PHOTO_PREVIEW) {
                photoLayout.setData(BGAPhotoPickerPreviewActivity.getSelectedImages(data));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.issue_product_iv_back:
                confirmDiscard();
                break;

            // Checks run in a fixed order and only the first failing one is reported: photos,
            // name, model, empty price, price range, tag.
            case R.id.issue_product_bt_confirm:
                productTitle = etTitle.getText().toString().trim();
                productType = etType.getText().toString().trim();
                productPrice = etPrice.getText().toString().trim();

                if (imageRequired && photoLayout.getData().size() == 0) {
                    ToastUtils.show("请选择产品图片");
                } else if (TextUtils.isEmpty(productTitle) && nameRequired) {
                    ToastUtils.show("请输入产品名称");
                } else if (TextUtils.isEmpty(productType) && modelRequired) {
                    ToastUtils.show("请输入产品类型");
                } else if (TextUtils.isEmpty(productPrice) && amountRequired) {
                    ToastUtils.show("请输入产品价格");
                } else if (!TextUtils.isEmpty(productPrice)
                        && isPriceOutOfRange(productPrice)) {
                    ToastUtils.show("产品价格不能小于" + amountMin + "/不能大于" + amountMax);
                } else if (selectedTagId == 0 && tagRequired) {
                    ToastUtils.show("请选择产品标签");
                } else {
                    // Clears the cancel flag from any earlier failed attempt and shows a new
                    // publish dialog, which each end of the publish chain dismisses.
                    uploadCancelled = false;
                    publishDialog = DialogUtils.createLoadingDialog(IssueProductActivity.this, "正在发布产品中...");
                    publishDialog.show();
                    publish();
                }
                break;

            case R.id.issue_product_tv_delete:
                showDeleteDialog();
                break;

            // Retry: both panels are hidden while loadRules shows its loading dialog again.
            case R.id.issue_product_ll_failure_tip:
                llFailureTip.setVisibility(View.GONE);
                llContent.setVisibility(View.GONE);
                loadRules();
                break;

            default:
                break;
        }
    }

    /**
     * Compares the parsed price with the integer rule limits. For example, with min 1 and max
     * 9999, "0.5" is out of range and "12.5" is not. Text that does not parse, such as "1,000",
     * also counts as out of range.
     */
    private boolean isPriceOutOfRange(String price) {
        try {
            double value = Double.parseDouble(price);
            return value < amountMin || value > amountMax;
        } catch (NumberFormatException e) {
            return true;
        }
    }

    /**
     * Asks for confirmation; only confirm calls deleteProduct, and the other callbacks do nothing.
     */
    private void showDeleteDialog() {
        Dialog browserDialog = DialogUtils.createConfirmDialog(this, "温馨提示", "您确认删除该产品?", new DialogUtils.DialogCallback() {
            @Override
            public void onConfirm(Dialog dialog) {
                deleteProduct();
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
        });
        browserDialog.show();
    }

    /**
     * Posts the stored user id, factory id and product id. No loading dialog is shown, so outcomes
     * are reported only by toasts. On success, product lists are told to refresh and the screen
     * closes.
     */
    private void deleteProduct() {
        HttpRequest<BaseResponse<Object>> request = new HttpRequest<>(this);
        Type type = new TypeToken<BaseResponse<Object>>() {
        }.getType();
        HttpParams params = new HttpParams();
        params.put("user_id", PrefUtil.getValue(this, Constants.KEY_USER_ID));
        params.put("factory_id", factoryId);
        params.put("product_id", productId);
        request.post(ApiUrls.DELETE_PRODUCT, params, type, TAG);
        request.setCallback(new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(Object response) {
                handleSuccess((BaseResponse<Object>) response);
            }

            @Override
            public void onLoginExpired(Object response) {
                handleLoginExpired((BaseResponse<Object>) response);
            }

            @Override
            public void onFailure(Object response) {
                handleFailure((BaseResponse<Object>) response);
            }

            public void handleSuccess(BaseResponse<Object> response) {
                ToastUtils.show("删除产品成功");

                Intent intent = new Intent();
                intent.setAction(BroadcastActions.ACTION_REFRESH_PRODUCTS);
                sendBroadcast(intent);
                BaseActivity.closeActivity(IssueProductActivity.this);
            }

            public void handleLoginExpired(BaseResponse<Object> response) {
                ToastUtils.show(response.err_msg);
                PrefUtil.putValue(IssueProductActivity.this,
                        Constants.KEY_USER_TOKEN, "");
                AccountUtils.clearAccount(IssueProductActivity.this);
                LoginUtils.toLogin(IssueProductActivity.this, null);
            }

            public void handleFailure(BaseResponse<Object> response) {
                ToastUtils.show(response.err_msg);
            }

            @Override
            public void onParseError(String response) {
                LogUtil2.d(TAG, response);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                if (!NetworkUtils.isNetworkAvailable(IssueProductActivity.this)) {
                    ToastUtils.show(R.string.network_exception_tip);
                } else {
                    ToastUtils.show(R.string.request_netword_failure_tips1);
                }
                LogUtil2.d(TAG, "错误码是: " + (response != null ? response.code() : "null") + " ---- " + e.getLocalizedMessage());
            }
        });
    }

    /**
     * Single selection: checks only the clicked tag and unchecks all others, then records its id
     * for validation and submission. A null value changes nothing.
     */
    @Override
    public void onTagClick(int position, ExtendTagsDetailData value) {
        if (value != null) {
            selectedTagId = value.id;
            for (ExtendTagsDetailData item : tagList) {
                if (item.id == selectedTagId) {
                    item.isChecked = true;
                } else {
                    item.isChecked = false;
                }
            }
            tagAdapter.notifyDataSetChanged();
            LogUtil2.d(TAG, "当前标签id: " + selectedTagId);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Cuts the focused title or model field back to its rule limit. For example, with nameMaxLen
     * 20, typing a 21st character keeps the first 20, puts the cursor at 20 and shows a toast. The
     * setText call runs this watcher again, but the length now equals the limit, so it does not
     * repeat.
     */
    @Override
    public void afterTextChanged(Editable s) {
        // The focus check lets text set in code, as in fillProductInfo, through without
        // truncation.
        if (etTitle.isFocused() && etTitle.length() > nameMaxLen) {
            String temp = etTitle.getText().toString();
            String tempAgain = temp.substring(0, nameMaxLen);
            etTitle.setText(tempAgain);
            etTitle.setSelection(nameMaxLen);
            ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1)
                    + nameMaxLen + getResources().getString(R.string.issue_demand_title_inputing_tips2));
        }
        if (etType.isFocused() && etType.length() > modelMaxLen) {
            String temp = etType.getText().toString();
            String tempAgain = temp.substring(0, modelMaxLen);
            etType.setText(tempAgain);
            etType.setSelection(modelMaxLen);
            ToastUtils.show(getResources().getString(R.string.issue_demand_title_inputing_tips1)
                    + modelMaxLen + getResources().getString(R.string.issue_demand_title_inputing_tips2));
        }
    }

    /**
     * Back arrow and system back both come here, so the screen closes only after the user
     * confirms.
     */
    private void confirmDiscard() {
        DialogUtils.createConfirmDialog(this, "温馨提示", "您确认放弃编辑?", new DialogUtils.DialogCallback() {
            @Override
            public void onConfirm(Dialog dialog) {
                BaseActivity.closeActivity(IssueProductActivity.this);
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
        confirmDiscard();
    }

    @Override
    public void onClickAddPhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                    ArrayList<String> models) {
        choosePhotos();
    }

    @Override
    public void onClickDeletePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                       String model, ArrayList<String> models) {
        // Removes the photo at the tapped position; the keys are rebuilt from the grid at publish
        // time, so nothing else needs updating.
        photoLayout.removeItem(position);
    }

    @Override
    public void onClickPhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position,
                                 String model, ArrayList<String> models) {
        // Opens a preview with the current photos as both the full set and the selection, starting
        // at the tapped one. Its result replaces the grid in onActivityResult.
        Intent photoPickerPreviewIntent = BGAPhotoPickerPreviewActivity.newIntent(
                this,
                photoLayout.getMaxItemCount(),
                models,
                models,
                position,
                false);
        startActivityForResult(photoPickerPreviewIntent, RC_PHOTO_PREVIEW);
    }

    /**
     * Opens the picker only when storage and camera permissions are both already held; otherwise
     * it asks for them with an explanation under RC_CHOOSE_PHOTO.
     */
    @PermissionRequest(requestCode = RC_CHOOSE_PHOTO)
    private void choosePhotos() {
        String[] perms = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        if (PermissionHelper.hasPermissions(this, perms)) {
            // The picker gets the grid's limit and current photos, so the existing selection is
            // shown as picked and the limit counts them.
            Intent photoPickerIntent = BGAPhotoPickerActivityNew.newIntent(
                    this, new File(Environment.getExternalStorageDirectory()
                            + File.separator + "ExampleApp" + File.separator + "mine"
                            + File.separator + "photo"),
                    photoLayout.getMaxItemCount(),
                    photoLayout.getData(),
                    false);
            startActivityForResult(photoPickerIntent, RC_CHOOSE_PHOTO);
        } else {
            PermissionHelper.requestPermissions(this,
                    "图片选择需要以下权限:\n\n①.访问您设备的存储空间\n\n②.访问您设备的拍照功能",
                    RC_CHOOSE_PHOTO,
                    perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to the helper with this activity as its callback; of the two
        // callbacks, only a denial has an effect here.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A denial with the photo request code only shows a toast; the picker is not opened.
        if (requestCode == RC_CHOOSE_PHOTO) {
            Toast.makeText(this,
                    "您拒绝了「图片选择」所需要的相关权限!",
                    Toast.LENGTH_SHORT).show();
        }
    }
}
