/*
 * Publishes a locally saved promotion from the background through a chain of asynchronous steps.
 * The intent carries a UserRecommendBean, and the local database row for it (extend_db_id) holds a
 * sending state: 0 means idle and 1 means uploading. Work starts only when that state is 0. The
 * code then sets it to 1, fetches an upload token, uploads each image to Qiniu, posts the
 * promotion with the returned image keys, and finally fetches the server's detail for the new item
 * and broadcasts it. Each failure sets the state back to 0. Depending on the failure, the row is
 * either kept for a later attempt or deleted.
 */
package com.norvarel.lansarex.helper.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.SparseArray;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.db.extend.UnsendExtendDaoImpl;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.extend.MoreExtendListDetailData;
import com.norvarel.lansarex.net.bean.issue.GetUploadImgTokenResponseBean;
import com.norvarel.lansarex.net.bean.issue.IssueExtendResponseBean;
import com.norvarel.lansarex.net.bean.issue.IssueExtendResponseData;
import com.norvarel.lansarex.net.bean.issue.UploadImgTokenData;
import com.norvarel.lansarex.net.bean.recommend.UserRecommendBean;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.FileUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class IssueIntentService extends IntentService {

    private String cacheDir;

    private UnsendExtendDaoImpl dbHelper = null; //数据库操作类
    private String action;

    public IssueIntentService() {
        super("IssueIntentService");
    }

    public IssueIntentService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Holds the directory for the temporary image copies. The trailing separator lets file
        // names be appended directly.
        cacheDir = this.getCacheDir().getAbsolutePath() + File.separator;
        // The database helper is created here. It must exist before onHandleIntent runs, because
        // every step reads or writes the sending state through it.
        dbHelper = new UnsendExtendDaoImpl(this);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        action = intent.getAction();

        // Only issueExtendServiceAction is handled; any other action, or a missing bean, does
        // nothing.
        if (!ActionKeys.issueDemandServiceAction.equals(action) && ActionKeys.issueExtendServiceAction.equals(action)) {
            UserRecommendBean bean = (UserRecommendBean) intent.getSerializableExtra(ExtraKeys.issueExtendBeanKey);

            if (bean != null) {
                int sendingState = dbHelper.getSendingState(UserInfoManager.getUserInfo().user_id, bean.extend_db_id);

                // A state other than 0 means another run is already uploading this row, so the
                // intent is ignored.
                if (sendingState == 0) {
                    startUpload(bean);
                }
            }
        }
    }

    private void startUpload(UserRecommendBean bean) {
        // The state is set to 1 before any request starts. A second intent for the same row that
        // arrives meanwhile sees 1 and skips it.
        dbHelper.updateSendingById(bean.extend_db_id, 1);
        requestUploadToken(bean);
    }

    private void requestUploadToken(final UserRecommendBean bean) {
        LogUtils.printLong("IssueIntentService", "当前数据库中的指定推广的发送状态为: " + (dbHelper.getSendingState(UserInfoManager.getUserInfo().user_id, bean.extend_db_id) == 0 ? "没有在上传" : "正在上传"));

        // The tag is built from the local row id, for example "id-42", and is reused by the post
        // request in submitExtend.
        String tag = "id-" + bean.extend_db_id;
        HttpRequester<GetUploadImgTokenResponseBean> requester = new HttpRequester<>(this);
        requester.getForClass(UrlConstants.qiniuTokenGet, GetUploadImgTokenResponseBean.class, tag);
        requester.setListener(new HttpRequester.ResultCallback<GetUploadImgTokenResponseBean>() {
            @Override
            public void success(GetUploadImgTokenResponseBean obj) {
                handleSuccess(obj);
            }

            public void handleSuccess(GetUploadImgTokenResponseBean obj) {
                UploadImgTokenData data = obj.data;
                if (data != null) {
                    String token = data.token;
                    uploadImages(token, bean);
                } else {
                    dbHelper.updateSendingById(bean.extend_db_id, 0);
                }
            }

            @Override
            public void errorDueToVerify(GetUploadImgTokenResponseBean obj) {
                handleVerifyError(obj);
            }

            // Verify errors and other errors from the token request both only reset the state. No
            // row is deleted at this stage.
            public void handleVerifyError(GetUploadImgTokenResponseBean obj) {
                LogUtils.printLong("IssueIntentService", obj.err_msg);
                dbHelper.updateSendingById(bean.extend_db_id, 0);
            }

            @Override
            public void errorDueToOthers(GetUploadImgTokenResponseBean obj) {
                handleOtherError(obj);
            }

            public void handleOtherError(GetUploadImgTokenResponseBean obj) {
                LogUtils.printLong("IssueIntentService", obj.err_msg);
                dbHelper.updateSendingById(bean.extend_db_id, 0);
            }

            @Override
            public void errorDueToNull(String tips) {
                LogUtils.printLong("IssueIntentService", tips);
                dbHelper.updateSendingById(bean.extend_db_id, 0);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                // The network check only adds a log line; the state is reset either way.
                if (!NetworkStateUtils.isNetworkAvailable(IssueIntentService.this)) {
                    LogUtils.printLong("IssueIntentService", "在后台上传的时候没有网络了");
                }

                LogUtils.printLong("IssueIntentService", e.getMessage());
                dbHelper.updateSendingById(bean.extend_db_id, 0);
            }
        });
    }

    /**
     * Every path must contain a '.', because the extension is cut from the last dot and reused for
     * the cache copy. For example, "a/b.jpg" at index 0 becomes <cacheDir><millis>_0.jpg.
     */
    private void uploadImages(String uploadToken, final UserRecommendBean userRecommendBean) {
        // imageKeys receives the keys in final order. indexedKeys collects keys by image position,
        // because upload callbacks can complete in any order.
        final List<String> imageKeys = new ArrayList();

        final SparseArray<String> indexedKeys = new SparseArray<>();

        final AtomicBoolean batchCancelled = new AtomicBoolean(false);

        final List<String> imageList = userRecommendBean.image_list;

        // With no images the promotion is posted at once. The key list is empty, so post_thumb_url
        // is sent as "".
        if (imageList == null || imageList.size() == 0) {
            submitExtend(imageKeys, userRecommendBean);
            return;
        }

        imageKeys.clear();
        indexedKeys.clear();

        for (int index = 0; index < imageList.size(); index++) {
            String path = imageList.get(index);
            // Each copy's name combines the current time, the index and the source extension, so
            // two images in one batch never share a name.
            final File newFile = new File(cacheDir + System.currentTimeMillis() + "_" + index + path.substring(path.lastIndexOf(".")));
            FileUtils.copyFile(path, newFile);
            Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone())
                    .build();
            // A separate UploadManager and put call is made for each image, so all uploads of a
            // batch run at the same time.
            UploadManager uploadManager = new UploadManager(config);

            final int finalIndex = index;
            // A null key is passed to put, so the stored name is taken from the "key" field of the
            // response.
            uploadManager.put(newFile, null, uploadToken, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    // The temporary copy is deleted on every completion, whether or not the upload
                    // succeeded.
                    newFile.delete();
                    if (info.isOK()) {
                        LogUtils.printLong("qiniu", "Upload Success");
                        LogUtils.printLong("IssueIntentService", response.toString());
                        try {
                            String imageKey = response.getString("key");
                            indexedKeys.put(finalIndex, imageKey);
                            LogUtils.printLong("IssueIntentService", "http://cdn.example/" + imageKey);

                            // submit only after every image has been uploaded, keeping the original order
                            if (imageList.size() == indexedKeys.size()) {
                                for (int position = 0; position < indexedKeys.size(); position++) {
                                    imageKeys.add(indexedKeys.get(position));
                                }
                                submitExtend(imageKeys, userRecommendBean);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            LogUtils.printLong("IssueIntentService", "上传图片失败,请重试");
                            dbHelper.updateSendingById(userRecommendBean.extend_db_id, 0);
                            dbHelper.deleteById(userRecommendBean.extend_db_id);
                        }

                    } else {
                        LogUtils.printLong("qiniu", "Upload Fail");
                        LogUtils.printLong("IssueIntentService", "上传图片失败,请重试");
                        // A single failed image cancels the rest of the batch through the batch's
                        // own flag. The row is deleted, so it is not retried.
                        batchCancelled.set(true);
                        dbHelper.updateSendingById(userRecommendBean.extend_db_id, 0);
                        dbHelper.deleteById(userRecommendBean.extend_db_id);
                    }
                    LogUtils.printLong("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                }
            }, new UploadOptions(null, null, false,
                    null, new UpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    // All uploads in one batch read the same flag.
                    return batchCancelled.get();
                }
            }));
        }
    }

    /**
     * Builds the post request from the bean and the uploaded keys, then handles the result. The
     * row is deleted on success or on a rejected request, and kept when verification fails or the
     * network fails.
     */
    private void submitExtend(List<String> imageKeys, final UserRecommendBean bean) {
        int width = 0;
        int height = 0;

        // Image width and height are measured only when there is exactly one image; otherwise both
        // are sent as 0.
        if (bean.image_list != null && bean.image_list.size() == 1) {
            int[] imageWH = FileUtils.getImageSize(bean.image_list.get(0));
            width = imageWH[0];
            height = imageWH[1];
        }

        HttpParams params = new HttpParams();

        params.put("post_title", bean.post_title);
        params.putUrlParams("image_list", imageKeys);
        params.put("post_category_id", bean.post_category_id);
        params.put("post_position", bean.post_position);
        params.put("post_contents", bean.post_contents);
        params.put("post_pos_x", bean.post_pos_x);
        params.put("post_pos_y", bean.post_pos_y);
        params.put("post_tag_id", bean.post_tag);
        params.put("image_width", width);
        params.put("image_height", height);
        // post_price is left out when it is zero and otherwise sent cast to int.
        if (bean.post_price != 0) {
            params.put("post_price", (int) bean.post_price);
        }
        // The first uploaded key is used as the thumbnail, or "" when there are no keys.
        params.put("post_thumb_url", imageKeys == null || imageKeys.size() == 0 ? "" : imageKeys.get(0));
        params.put("style_id", bean.style_id);
        params.put("is_watermark", bean.is_watermark);

        String tag = "id-" + bean.extend_db_id;

        LogUtils.printLong("IssueIntentService", "" + tag);


        HttpRequester<IssueExtendResponseBean> requester = new HttpRequester<>(this);
        requester.postForClass(UrlConstants.postExpand, params, IssueExtendResponseBean.class, tag);
        requester.setListener(new HttpRequester.ResultCallback<IssueExtendResponseBean>() {
            @Override
            public void success(IssueExtendResponseBean obj) {
                handleSuccess(obj);

            }

            public void handleSuccess(IssueExtendResponseBean obj) {
                // On success the local row is removed first. The server id from the response is
                // then used to fetch the published item.
                int result = dbHelper.deleteById(bean.extend_db_id);
                Date date = new Date();
                // The day string, for example "2024-05-01" in yyyy-MM-dd form, is used only to log
                // how many items this user sent that day.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                String dateStart = formatter.format(date);
                LogUtils.printLong("IssueIntentService", "当前用户数据库中当天发送条数是: " + dbHelper.countByUserIdAndDate(UserInfoManager.getUserInfo().user_id, dateStart));
                LogUtils.printLong("IssueIntentService", "删除数据的结果: " + result);
                IssueExtendResponseData data = obj.data;
                if (data != null) {
                    int id = data.id;
                    fetchExtendDetail(id, bean.extend_db_id);
                }
            }

            @Override
            public void errorDueToVerify(IssueExtendResponseBean obj) {
                handleVerifyError(obj);
            }

            // A verify error only resets the state and keeps the row, unlike the other error paths
            // below, which also delete it.
            public void handleVerifyError(IssueExtendResponseBean obj) {
                LogUtils.printLong("IssueIntentService", obj.err_msg);
                dbHelper.updateSendingById(bean.extend_db_id, 0);
            }

            @Override
            public void errorDueToOthers(IssueExtendResponseBean obj) {
                handleOtherError(obj);
            }

            public void handleOtherError(IssueExtendResponseBean obj) {
                LogUtils.printLong("IssueIntentService", "失败" + obj.err_msg + obj.err_code);
                dbHelper.updateSendingById(bean.extend_db_id, 0);
                dbHelper.deleteById(bean.extend_db_id);
            }

            @Override
            public void errorDueToNull(String tips) {
                LogUtils.printLong("IssueIntentService", "失败 ---- " + tips);
                dbHelper.updateSendingById(bean.extend_db_id, 0);
                dbHelper.deleteById(bean.extend_db_id);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                LogUtils.printLong("IssueIntentService", "失败 ---- " + e.getLocalizedMessage());
                dbHelper.updateSendingById(bean.extend_db_id, 0);
                // A transport failure keeps the row for a later attempt unless the server answered
                // with HTTP 500, which deletes it.
                if (response != null && response.code() == 500) {
                    dbHelper.deleteById(bean.extend_db_id);
                }
            }
        });
    }

    /**
     * Loads the published item by its server id and broadcasts it with the local row id attached.
     * Errors in this step are ignored.
     */
    private void fetchExtendDetail(int id, final int localId) {
        final HttpRequester<BaseResponseBean<MoreExtendListDetailData>> requester = new HttpRequester<>(this);

        HttpParams params = new HttpParams();
        params.put("id", id);

        Type type = new TypeToken<BaseResponseBean<MoreExtendListDetailData>>() {
        }.getType();

        // The listener is registered before postForType sends the request, so the callbacks are in
        // place before any response arrives.
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<MoreExtendListDetailData>>() {
            @Override
            public void success(BaseResponseBean<MoreExtendListDetailData> obj) {
                handleSuccess(obj);
            }

            public void handleSuccess(BaseResponseBean<MoreExtendListDetailData> obj) {
                MoreExtendListDetailData data = obj.data;
                if (data != null) {
                    // The local row id is copied into the server data, so broadcast receivers can
                    // match the published item to the local entry it replaces.
                    data.extend_db_id = localId;
                    Intent broadcastIntent = new Intent();
                    broadcastIntent.setAction(ActionKeys.backgroundIssueExtendSuccessAction);
                    broadcastIntent.putExtra(ExtraKeys.issueExtendBeanKey, data);
                    sendBroadcast(broadcastIntent);
                }
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<MoreExtendListDetailData> obj) {
                handleVerifyError(obj);
            }

            // Every error path of the detail request is empty. The row has already been deleted,
            // so a failure here only means no broadcast is sent.
            public void handleVerifyError(BaseResponseBean<MoreExtendListDetailData> obj) {

            }

            @Override
            public void errorDueToOthers(BaseResponseBean<MoreExtendListDetailData> obj) {
                handleOtherError(obj);
            }

            public void handleOtherError(BaseResponseBean<MoreExtendListDetailData> obj) {

            }

            @Override
            public void errorDueToNull(String tips) {

            }

            @Override
            public void failure(Call call, Response response, Exception e) {

            }
        });

        requester.postForType(UrlConstants.postRecommend, params, type, "IssueIntentService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
