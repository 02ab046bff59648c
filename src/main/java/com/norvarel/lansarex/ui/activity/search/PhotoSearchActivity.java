/*
 * Runs an image search for one picture whose path arrives in the launching intent. It shows the
 * picture under a looping loading animation and fetches an upload token from the server. It then
 * uploads a timestamped cache copy of the picture to Qiniu storage and posts the returned storage
 * key to the search endpoint. The results go to PicSearchResultActivity, and this screen finishes.
 * The uploaded and uploadedKey fields let a retry resume at the search step, and cancelled stops
 * the upload and mutes its late callbacks once the user leaves.
 */
package com.norvarel.lansarex.ui.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.OppoPushHelper;
import com.norvarel.lansarex.module.cache.BsOrderSummaryManager;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.module.cache.UserOrderSummaryManager;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.bean.issue.GetUploadImgTokenResponseBean;
import com.norvarel.lansarex.net.bean.search.PicSearchResultData;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.FileUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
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

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each network or upload failure ends in showError's retry dialog, and its cancel button leads to
 * closeSearch just as the close button and back key do.
 */
public class PhotoSearchActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "PhotoSearchActivity";

    private ImageView sourceImage;
    private ImageView closeButton;
    private ImageView loadingView;

    /**
     * The picture path from the intent, used three times: Glide shows it, uploadSource copies it,
     * and it is passed on to the result screen.
     */
    private String sourceUrl;

    /**
     * Set only by closeSearch and cleared in startLoading; the upload's cancellation signal polls
     * it, and the completion handler returns early while it is true.
     */
    private boolean cancelled;
    /**
     * True only after an upload response yielded a key; showError's retry reads it to choose
     * between repeating the search and starting over from the token request.
     */
    private boolean uploaded;

    /**
     * Ends with a separator so that uploadSource can append a bare file name to it.
     */
    private String cacheDirPath;

    /**
     * The frame animation taken from loadingView; every path that ends in an error dialog or
     * leaves the screen stops it first.
     */
    private AnimationDrawable loadingAnimation;

    /**
     * The storage key from the last successful upload, reset to "" whenever an upload fails.
     */
    private String uploadedKey;

    /**
     * Launch helper; the path travels under ExtraKeys.photoSearchSourcePath.
     */
    public static void start(Context context, String sourceUrl) {
        Intent intent = new Intent(context, PhotoSearchActivity.class);
        intent.putExtra(ExtraKeys.photoSearchSourcePath, sourceUrl);
        // The slide-in transition can only be set on an Activity, so other contexts start the
        // screen without it.
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //SDK 在21以上，则采用这种方案
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //清除透明状态栏
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            //内容延伸到状态栏下方
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

            //由窗口绘制状态栏背景，并设为透明
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        //SDK19以上，则采用这种方案
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        setContentView(R.layout.activity_photo_search);
        // With this prefix and the timestamped name built in uploadSource, cache copies of
        // different searches do not overwrite one another.
        cacheDirPath = getCacheDir().getAbsolutePath() + File.separator;
        // Must be read before startLoading, because that method loads and uploads this path at
        // once.
        sourceUrl = getIntent().getStringExtra(ExtraKeys.photoSearchSourcePath);
        initViews();
        // The search starts as soon as the screen is created, with no user action needed.
        startLoading();
        bindListeners();
    }

    private void initViews() {
        sourceImage = (ImageView) findViewTyped(R.id.photo_search_source);
        closeButton = (ImageView) findViewTyped(R.id.photo_search_close);
        loadingView = (ImageView) findViewTyped(R.id.photo_search_loading);
    }

    private void startLoading() {
        try {
            // Failures are caught so that the upload and search still start even if Glide throws
            // while loading the preview.
            Glide.with(this).load(sourceUrl).apply(new RequestOptions().placeholder(R.drawable.picture_null_icon)).into(sourceImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
        loadingView.setVisibility(View.VISIBLE);
        // Requires the loading view's drawable in the layout to be an AnimationDrawable; any other
        // drawable makes this cast throw.
        loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
        loadingAnimation.start();
        // Clears both flags so that a fresh run neither skips the upload nor has its callbacks
        // ignored.
        uploaded = false;
        cancelled = false;
        requestUploadToken();
    }

    private void requestUploadToken() {
        // Requests are tagged with TAG so that closeSearch can cancel them all with a single
        // cancelRequests call.
        HttpRequester objectHttpRequester = new HttpRequester<>(this);
        objectHttpRequester.getForClass(UrlConstants.qiniuTokenGet, GetUploadImgTokenResponseBean.class, TAG);
        objectHttpRequester.setListener(new HttpRequester.ResultCallback<GetUploadImgTokenResponseBean>() {
            @Override
            public void errorDueToNull(String result) {
                LogUtils.printLong(TAG, result);
                showError("请求服务器失败，请重试");
                if (loadingAnimation != null && loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }
            }

            @Override
            public void failure(Call call, Response response, Exception exception) {
                LogUtils.printLong(TAG, exception.getMessage());
                if (loadingAnimation != null && loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }
                if (!NetworkStateUtils.isNetworkAvailable(PhotoSearchActivity.this)) {
                    showError(getResources().getString(R.string.network_exception_tip));
                } else {
                    LogUtils.printLong(TAG, "请求失败" + exception);
                    showError("请求服务器失败，请重试");
                }
            }

            @Override
            public void success(GetUploadImgTokenResponseBean result) {
                // Only a response that carries data leads on to the upload; an empty one ends in
                // the retry dialog with a blank message.
                if (result.data != null) {
                    String token = result.data.token;
                    uploadSource(token);
                } else {
                    showError("");
                    if (loadingAnimation != null && loadingAnimation.isRunning()) {
                        loadingAnimation.stop();
                    }
                }
            }

            @Override
            public void errorDueToVerify(GetUploadImgTokenResponseBean result) {
                // A verification failure while fetching the token only shows the server message,
                // whereas the same failure in searchImage also logs the user out.
                showError(result.err_msg);
                if (loadingAnimation != null && loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }
            }

            @Override
            public void errorDueToOthers(GetUploadImgTokenResponseBean result) {
                showError(result.err_msg);
                if (loadingAnimation != null && loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }
            }
        });
    }

    private void uploadSource(String token) {
        // The name is the current time in milliseconds plus the source's extension; for example, a
        // source ending in photo.jpg becomes <millis>.jpg inside the cache directory.
        final File newFile = new File(cacheDirPath + System.currentTimeMillis() + sourceUrl.substring(sourceUrl.lastIndexOf(".")));
        FileUtils.copyFile(sourceUrl, newFile);
        // The upload region comes from NetConfig.qiniuZone, so it is set in one place for the
        // whole app.
        Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone()).build();
        UploadManager uploadManager = new UploadManager(config);
        // No key is passed, so the key under which the file is stored is read back from the
        // response JSON.
        uploadManager.put(newFile, null, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject res) {
                // The cache copy is deleted before the cancel check, so it is removed whether the
                // run was cancelled, failed or succeeded.
                newFile.delete();
                if (cancelled) {
                    return;
                }
                if (info.isOK()) {
                    LogUtils.printLong("qiniu", "Upload Success");
                    LogUtils.printLong(TAG, res.toString());
                    try {
                        // If the response has no "key" field, this throws a JSONException, and the
                        // catch below treats that like a failed upload.
                        uploadedKey = res.getString("key");
                        LogUtils.printLong(TAG, "7牛返回的数据： " + uploadedKey);
                        // Marked as uploaded before the search starts, so a search failure retried
                        // from the dialog reuses this key instead of uploading again.
                        uploaded = true;
                        searchImage(uploadedKey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        uploaded = false;
                        uploadedKey = "";
                        showError("上传图片失败,请重试");
                        if (loadingAnimation != null && loadingAnimation.isRunning()) {
                            loadingAnimation.stop();
                        }
                    }
                } else {
                    LogUtils.printLong("qiniu", "Upload Fail");
                    uploaded = false;
                    uploadedKey = "";
                    showError("上传图片失败,请重试");
                    if (loadingAnimation != null && loadingAnimation.isRunning()) {
                        loadingAnimation.stop();
                    }
                }
                //res包含hash、key等信息，具体字段取决于上传策略的设置
                LogUtils.printLong("qiniu", key + ",\r\n " + info + ",\r\n " + res);
            }
        }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return cancelled;
            }
        }));
    }

    /**
     * Asks for the first page of results, 20 per page, for the given storage key; the request
     * carries TAG so that it can be cancelled too.
     */
    private void searchImage(final String imageKey) {
        final HttpRequester httpRequester = new HttpRequester<>(this);
        HttpParams httpParams = new HttpParams();
        httpParams.put("query_image", imageKey);
        httpParams.put("page", 1);
        httpParams.put("page_count", 20);
        // An anonymous TypeToken subclass keeps the generic list type, which erasure would
        // otherwise lose, so the response can be parsed into PicSearchResultData items.
        Type type = new TypeToken<BaseResponseBean<ArrayList<PicSearchResultData>>>() {
        }.getType();
        httpRequester.postForType(UrlConstants.searchImage, httpParams, type, TAG);
        httpRequester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<ArrayList<PicSearchResultData>>>() {
            @Override
            public void success(BaseResponseBean<ArrayList<PicSearchResultData>> result) {
                // The key goes along with the results, so the result screen knows which upload
                // they belong to.
                showSearchResult(result.data, imageKey);
            }

            @Override
            public void errorDueToNull(String result) {
                LogUtils.printLong(TAG, result);
                showError("请求服务器失败，请重试");
                if (loadingAnimation != null && loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }
            }

            @Override
            public void failure(Call call, Response response, Exception exception) {
                LogUtils.printLong(TAG, exception.getMessage());
                if (loadingAnimation != null && loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }
                if (!NetworkStateUtils.isNetworkAvailable(PhotoSearchActivity.this)) {
                    showError(getResources().getString(R.string.network_exception_tip));
                } else {
                    LogUtils.printLong(TAG, "请求失败" + exception);
                    showError("请求服务器失败，请重试");
                }
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<ArrayList<PicSearchResultData>> result) {
                // A verification failure during the search clears the cached user and order data,
                // unregisters push and opens the login screen, and only then shows the error
                // dialog.
                UserInfoManager.clearUserInfo();
                UserOrderSummaryManager.logout();
                BsOrderSummaryManager.logout();
                OppoPushHelper.unregister(NorvaRelApplication.getInstance()); // 退出时取消注册
                LoginStatusChecker.gotoLogin(PhotoSearchActivity.this, null);
                showError(result.err_msg);
                if (loadingAnimation != null && loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<ArrayList<PicSearchResultData>> result) {
                showError(result.err_msg);
                if (loadingAnimation != null && loadingAnimation.isRunning()) {
                    loadingAnimation.stop();
                }
            }
        });
    }

    /**
     * The results screen gets the path, the results and the key; finishing here keeps the back key
     * from returning to this loading screen.
     */
    private void showSearchResult(ArrayList<PicSearchResultData> resultItems, String currentKey) {
        PicSearchResultActivity.start(this, sourceUrl, resultItems, currentKey);
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        finish();
    }

    private void bindListeners() {
        closeButton.setOnClickListener(this);
    }

    /**
     * The retry button restarts the animation before it resumes the flow, because every failure
     * path stopped the animation first.
     */
    private void showError(String hint) {
        DialogHelper.showRetryDialog(this, "", hint,
                "取消", "重试", new DialogHelper.RetryListener() {
                    @Override
                    public void nextOpera() {
                        if (loadingAnimation != null) {
                            loadingAnimation.start();
                        }
                        // 已上传成功则只重试搜索，否则从获取上传凭证重新开始
                        if (uploaded) {
                            searchImage(uploadedKey);
                        } else {
                            requestUploadToken();
                        }
                    }

                    @Override
                    public void cancel() {
                        closeSearch();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_search_close:
                closeSearch();
                break;
            default:
                break;
        }
    }

    private void closeSearch() {
        // Cancelling the tagged HTTP requests and setting cancelled cover both kinds of work: the
        // server calls and the Qiniu upload.
        HttpRequester.cancelRequests(TAG);
        cancelled = true;
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        finishActivityWithSlide(this);
    }

    @Override
    public void onBackPressed() {
        closeSearch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the reference lets the animation drawable be released together with the
        // destroyed activity.
        if (loadingAnimation != null) {
            loadingAnimation = null;
        }
    }
}
