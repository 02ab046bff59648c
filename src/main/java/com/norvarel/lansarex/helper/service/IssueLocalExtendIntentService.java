/*
 * Retries, on the service's worker thread, the current user's promotions that are stored locally
 * as unsent. onHandleIntent reads those rows and picks out each one whose sending state is 0. It
 * marks that row 1 and starts a chain of callbacks: requestUploadToken fetches an upload token,
 * and uploadImages copies each image to the cache folder and uploads it. publishExtend then posts
 * the promotion with the returned image keys, and fetchExtendDetail broadcasts the server's
 * detail. Every failure before publishing succeeds writes the state back to 0, and some also
 * delete the row, which decides what the next intent retries; the cancelled flag and the reset set
 * are static, so all instances in the process share them.
 */
package com.norvarel.lansarex.helper.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.SparseArray;

import com.google.gson.Gson;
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
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * 在后台重新上传此前未发送成功的推广
 * </p>
 */
public class IssueLocalExtendIntentService extends IntentService {

    private String action;

    /**
     * Shared by every instance and polled by the UpCancellationSignal handed to each image upload;
     * cancelAllUploads sets it and each startUpload clears it, so a cancel reaches only uploads
     * whose poll runs before the next start.
     */
    private static boolean cancelled = false;
    /** Users whose sending states were reset to 0 in this process. */
    private static final Set<Integer> resetUserIds = new HashSet<>();
    /**
     * Absolute cache folder path ending in the separator, so a file name can be appended directly
     * when building the image copies.
     */
    private String cacheDir;

    /**
     * Access to the table of unsent promotions; it is created in onCreate, and every state change
     * and delete in this class goes through it.
     */
    private UnsendExtendDaoImpl dbHelper = null;

    /**
     * No-argument constructor the platform uses to create the service; the string names the
     * IntentService worker thread.
     */
    public IssueLocalExtendIntentService() {
        super("IssueLocalExtendIntentService");
    }

    public IssueLocalExtendIntentService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 初始化上传图片的缓存文件夹
        cacheDir = getCacheDir().getAbsolutePath() + File.separator;
        dbHelper = new UnsendExtendDaoImpl(this);
    }

    /**
     * IntentService 运行于子线程内,不会阻塞主线程,onHandleIntent运行结束自行销毁。
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        action = intent.getAction();
        // 网络状态标识,6666 表示取消所有上传
        int networkStatus = intent.getIntExtra(ExtraKeys.issueExtendNetstatusExtraKey, 0);
        // 先将当前用户所有推广的发送状态重置为0
        // Only the first time in this process for the user: a state set to 1 after that is an
        // upload still on its way, not one that a killed run left behind.
        if (resetUserIds.add(UserInfoManager.getUserInfo().user_id)) {
            // The returned number of updated rows is only logged.
            int result = dbHelper.updateSendingByUserId(UserInfoManager.getUserInfo().user_id, 0);
            LogUtils.printLong("IssueLocalExtendIntentService","更新字段的结果: " +result);
        }
        // 取出当前用户数据库中未发送成功的推广
        List<UserRecommendBean> dbRecommendBeans = dbHelper.queryByUserId(UserInfoManager.getUserInfo().user_id);
        LogUtils.printLong("IssueLocalExtendIntentService", new Gson().toJson(dbRecommendBeans));
        // An empty or missing list ends the intent here, before the cancel check, so a 6666 intent
        // with nothing stored cancels nothing.
        if (dbRecommendBeans == null || dbRecommendBeans.size() == 0) {
            // 当前数据库中没有需要上传的推广
            return;
        } else if (networkStatus == 6666) {
            // 取消所有的上传
            for (UserRecommendBean userRecommendBean : dbRecommendBeans) {
                // Sets the shared flag so running image uploads see a cancel on their next poll;
                // the HTTP cancel uses the same "id-" tag that requestUploadToken and
                // publishExtend attach, and the row goes back to 0 so a later ordinary intent
                // uploads it again.
                cancelAllUploads();
                HttpRequester.cancelRequests("id-" + userRecommendBean.extend_db_id);
                dbHelper.updateSendingById(userRecommendBean.extend_db_id, 0);
            }
            LogUtils.printLong("IssueLocalExtendIntentService", "取消了所有的上传请求");
            return;
        }

        // 这里不用开启新的子线程，因为IntentService 是单独起一个线程来进行的
        for (int i = 0; i < dbRecommendBeans.size(); i++) {
            // The state is read again from the database for each row instead of being taken from
            // the queried bean, so a row already set to 1 by an earlier intent is skipped.
            UserRecommendBean recommendBean = dbRecommendBeans.get(i);
            // 只上传发送状态为0(未在发送中)的推广
            if (recommendBean != null && dbHelper.getSendingState(UserInfoManager.getUserInfo().user_id, recommendBean.extend_db_id) == 0) {
                startUpload(recommendBean);
            }
            LogUtils.printLong("IssueLocalExtendIntentService", "上传第 " + i + " 个之前未上传成功的推广,其在数据库中的ID是: " + recommendBean.extend_db_id);
        }
    }

    /**
     * 开始上传
     */
    private void startUpload(UserRecommendBean userRecommendBean) {
        // 开始上传,置发送状态为1
        dbHelper.updateSendingById(userRecommendBean.extend_db_id, 1);
        // 重置取消上传的标识位
        cancelled = false;
        // Setting state 1 before the token request is what makes the per-row check in
        // onHandleIntent skip this row if another intent arrives while it is in flight.
        requestUploadToken(userRecommendBean);
    }

    /**
     * 取消所有的上传
     */
    public static void cancelAllUploads() {
        // Public and static so code outside the service can stop running image uploads; it does
        // not touch token or publish requests, which onHandleIntent cancels separately by tag.
        cancelled = true;
    }

    /**
     * First link of the chain: the token request is tagged "id-" plus the local row id, e.g.
     * "id-42" for row 42, so it can be cancelled per row; only a successful response with data
     * continues to uploadImages, and every other outcome resets the row to 0 and keeps it for the
     * next intent.
     */
    private void requestUploadToken(final UserRecommendBean recommend) {
        // 在确定后台开始上传后,再次确认此时数据库中对应的发送状态
        LogUtils.printLong("IssueLocalExtendIntentService","当前数据库中的指定推广(推广ID为: " + recommend.extend_db_id+")的发送状态为: "+(dbHelper.getSendingState(UserInfoManager.getUserInfo().user_id, recommend.extend_db_id) == 0 ? "没有在上传": "正在上传"));

        // 本次请求的取消标识
        String cancelToken = "id-" + recommend.extend_db_id;

        // 请求上传的token
        HttpRequester requester = new HttpRequester<>(this);
        requester.getForClass(UrlConstants.qiniuTokenGet, GetUploadImgTokenResponseBean.class, cancelToken);
        requester.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void success(Object o) {
                onTokenSuccess((GetUploadImgTokenResponseBean) o);
            }

            @Override
            public void errorDueToVerify(Object o) {
                onTokenVerifyError((GetUploadImgTokenResponseBean) o);
            }

            @Override
            public void errorDueToOthers(Object o) {
                onTokenOtherError((GetUploadImgTokenResponseBean) o);
            }

            @Override
            public void errorDueToNull(String error) {
                LogUtils.printLong("IssueLocalExtendIntentService", error);
                // 本次推广无法正常发送,修改推广发送状态为0,下次再次上传
                dbHelper.updateSendingById(recommend.extend_db_id, 0);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                // The network check only adds a log line; the row is reset to 0 either way.
                if (!NetworkStateUtils.isNetworkAvailable(IssueLocalExtendIntentService.this)) {
                    LogUtils.printLong("IssueLocalExtendIntentService", "在后台上传的时候没有网络了");
                }
                LogUtils.printLong("IssueLocalExtendIntentService", e.getMessage());
                // 未请求到七牛Token,修改发送中状态为未发送,下次再次上传
                dbHelper.updateSendingById(recommend.extend_db_id, 0);
            }

            public void onTokenSuccess(GetUploadImgTokenResponseBean getUploadImgTokenResponseBean) {
                UploadImgTokenData data = getUploadImgTokenResponseBean.data;
                if (data != null) {
                    String token = data.token;
                    // The same token is used for every image of this promotion.
                    uploadImages(token, recommend);
                } else {
                    // 未请求到七牛Token,修改发送中状态为未发送,下次再次上传
                    dbHelper.updateSendingById(recommend.extend_db_id, 0);
                }
            }

            public void onTokenVerifyError(GetUploadImgTokenResponseBean getUploadImgTokenResponseBean) {
                LogUtils.printLong("IssueLocalExtendIntentService", getUploadImgTokenResponseBean.err_msg);
                // 未请求到七牛Token,修改发送中状态为未发送,下次再次上传
                dbHelper.updateSendingById(recommend.extend_db_id, 0);
            }

            public void onTokenOtherError(GetUploadImgTokenResponseBean getUploadImgTokenResponseBean) {
                LogUtils.printLong("IssueLocalExtendIntentService", getUploadImgTokenResponseBean.err_msg);
                // 未请求到七牛Token,修改发送中状态为未发送,下次再次上传
                dbHelper.updateSendingById(recommend.extend_db_id, 0);
            }
        });
    }

    /**
     * 上传图片
     */
    private void uploadImages(String token, final UserRecommendBean recommend) {

        final List<String> urls = new ArrayList<>();//七牛服务器上面的图片key
        final ArrayList<String> imageList = recommend.image_list;
        final SparseArray<String> uploadedImages = new SparseArray<>();//按图片序号存放上传成功的图片key

        // With no images the promotion is published at once.
        if (imageList == null || imageList.size() == 0) {
            // An empty urls list is passed on, which gives an empty image list and an empty cover
            // in publishExtend.
            publishExtend(urls, recommend);
            return;
        }
        urls.clear();
        uploadedImages.clear();
        // Each image is copied and uploaded on its own, and completions can arrive in any order,
        // so results are gathered by index rather than appended.
        for (int i = 0; i < imageList.size(); i++) {
            final int index = i;
            String imgPath = imageList.get(i);
            // The copy is named with the current millis, the image index and the original
            // extension, e.g. "photo.jpg" becomes "<millis>_<index>.jpg". The path must contain '.'
            // because lastIndexOf returning -1 makes substring throw.
            final File imgFile = new File(cacheDir + System.currentTimeMillis() + "_" + i + imgPath.substring(imgPath.lastIndexOf(".")));

            // The upload reads this copy, which the completion handler deletes whatever the
            // outcome, leaving the file at imgPath in place.
            FileUtils.copyFile(imgPath, imgFile);//复制图片进入cacheDir目录

            // A new configuration and UploadManager are built for each image with the zone from
            // NetConfig; the key passed is null, and the stored key is read back from the
            // response.
            Configuration config = new Configuration.Builder().zone(NetConfig.qiniuZone()).build();
            UploadManager uploadManager = new UploadManager(config);
            uploadManager.put(imgFile, null, token, new UpCompletionHandler() {
                @Override
                public void complete(String key, ResponseInfo info, JSONObject response) {
                    imgFile.delete();
                    //response包含key等信息
                    if (info.isOK()) {
                        LogUtils.printLong("qiniu", "Upload Success");
                        LogUtils.printLong("IssueLocalExtendIntentService", response.toString());
                        try {
                            String key2 = response.getString("key");
                            //将上传成功的图片key按序号放入uploadedImages,全部上传成功后再发布推广
                            uploadedImages.put(index, key2);
                            LogUtils.printLong("IssueLocalExtendIntentService", "http://bucket.example/" + key2);
                            // Completion is detected by count: with 3 images finishing in the
                            // order 2, 0, 1, the third callback sees size 3 equal to 3 and the
                            // loop reads keys 0, 1, 2, so urls keep the original image order; an
                            // image that fails never adds a key, so the count is never reached in
                            // that run.
                            if (imageList.size() == uploadedImages.size()) {
                                for (int j = 0; j < uploadedImages.size(); j++) {
                                    urls.add(uploadedImages.get(j));
                                }
                                // 上传发布推广接口
                                publishExtend(urls, recommend);
                            }


                        } catch (JSONException e) {
                            // Unlike a cancel, which keeps the row, a success response without a
                            // key discards the whole promotion; other images of it may still
                            // finish, but their keys are never published.
                            e.printStackTrace();
                            LogUtils.printLong("IssueLocalExtendIntentService", "上传图片失败,请重试");
                            // 修改发送中状态为未发送
                            dbHelper.updateSendingById(recommend.extend_db_id, 0);
                            // 非正常回调，一次上传多张图片中有一次没有返回正确的信息则删除本次推广
                            dbHelper.deleteById(recommend.extend_db_id);
                        }
                    } else if (info.isCancelled()) {
                        // 上传被取消,保留本次推广,修改发送中状态为未发送,下次再次上传
                        dbHelper.updateSendingById(recommend.extend_db_id, 0);
                    } else {
                        LogUtils.printLong("qiniu", "Upload Fail");
                        // 上传图片失败
                        LogUtils.printLong("IssueLocalExtendIntentService", "上传图片失败,请重试");
                        // 修改发送中状态为未发送
                        // 非正常回调，一次上传多张图片中有一次没有返回正确的信息则删除本次推广
                        dbHelper.updateSendingById(recommend.extend_db_id, 0);
                        // Deleting after the reset means the retry loop in onHandleIntent never
                        // sees this promotion again.
                        dbHelper.deleteById(recommend.extend_db_id);
                    }
                    LogUtils.printLong("qiniu", key + ",\r\n " + info + ",\r\n " + response);
                }
            }, new UploadOptions(null, null, false, null, new UpCancellationSignal() {
                @Override
                public boolean isCancelled() {
                    // Polled by the uploader; because the flag is static, a cancel issued while
                    // handling a later intent also reaches uploads started earlier.
                    return cancelled;
                }
            }));
        }
    }

    /**
     * Builds the form for the publish request from the stored fields plus the uploaded keys, with
     * the image list added as URL parameters.
     */
    private void publishExtend(List<String> urls, final UserRecommendBean recommend) {
        // Both stay 0 unless there is exactly one image; then getImageSize reads the local file,
        // and its result is taken as width at index 0 and height at index 1.
        int image_x = 0, image_y = 0;
        //如果当前推广只有一张图的话,通过计算图片长宽修改变量image_x和image_y的值
        if (recommend.image_list != null && recommend.image_list.size() == 1) {
            int[] widthHeight = FileUtils.getImageSize(recommend.image_list.get(0));
            image_x = widthHeight[0];
            image_y = widthHeight[1];
        }
        HttpParams params = new HttpParams();
        //推广标题
        params.put("post_title", recommend.post_title);
        //推广图片的服务器地址列表
        params.putUrlParams("image_list", urls);
        //分类ID
        params.put("post_category_id", recommend.post_category_id);
        //推广的位置
        params.put("post_position", recommend.post_position);
        //推广的描述内容
        params.put("post_contents", recommend.post_contents);
        //x坐标
        params.put("post_pos_x", recommend.post_pos_x);
        //y坐标
        params.put("post_pos_y", recommend.post_pos_y);
        //推广的标签
        params.put("post_tag_id", recommend.post_tag);
        //图片宽度,只有一张图时才计算,否则为0
        params.put("image_width", image_x);
        //图片高度,只有一张图时才计算,否则为0
        params.put("image_height", image_y);
        //价格不为0时才传
        if(recommend.post_price != 0){
            // Only a non-zero price is sent, cast to int.
            params.put("post_price",(int)( recommend.post_price));
        }
        //封面图,取第一张
        String coverImg = (urls == null || urls.size() == 0) ? "" : urls.get(0);
        params.put("post_thumb_url", coverImg);
        //水印样式ID
        params.put("style_id", recommend.style_id);
        //是否使用水印
        params.put("is_watermark", recommend.is_watermark);

        // 本次请求的取消标识
        String cancelToken = "id-" + recommend.extend_db_id;

        // 请求后台发送推广
        HttpRequester requester = new HttpRequester<>(this);
        // Tagged with the same per-row cancel token as the token request. Verify errors keep the
        // row for a retry, other errors and empty responses delete it, and a transport failure
        // deletes it only on HTTP 500. Success deletes it before the detail is fetched.
        requester.postForClass(UrlConstants.postExpand, params, IssueExtendResponseBean.class, cancelToken);
        requester.setListener(new HttpRequester.ResultCallback() {

            @Override
            public void success(Object o) {
                onIssueSuccess((IssueExtendResponseBean) o);
            }

            @Override
            public void errorDueToVerify(Object o) {
                onIssueVerifyError((IssueExtendResponseBean) o);
            }

            @Override
            public void errorDueToOthers(Object o) {
                onIssueOtherError((IssueExtendResponseBean) o);
            }

            @Override
            public void errorDueToNull(String error) {
                LogUtils.printLong("IssueLocalExtendIntentService", "失败 ----" + " " + error);
                // 本次推广发布失败,修改数据库中的发送状态
                dbHelper.updateSendingById(recommend.extend_db_id, 0);
                // 将本次推广从数据库中删除
                dbHelper.deleteById(recommend.extend_db_id);

            }


            @Override
            public void failure(Call call, Response response, Exception e) {
                LogUtils.printLong("IssueLocalExtendIntentService", "失败 ---- " + e.getLocalizedMessage());
                // 请求发送推广接口失败,在数据库中更新状态为未发送,下次继续发送
                dbHelper.updateSendingById(recommend.extend_db_id, 0);
                // 服务器异常(500错误)时删除本次记录
                if (response != null && response.code() == 500) {
                    // A failure with no response, or with a code other than 500 such as 503,
                    // leaves the row at 0 for the next intent.
                    dbHelper.deleteById(recommend.extend_db_id);
                }
            }

            public void onIssueSuccess(IssueExtendResponseBean issueExtendResponseBean) {
                // The row is removed before the detail request, so the extend_db_id in the later
                // broadcast names a row that is no longer stored.
                int deleteResult = dbHelper.deleteById(recommend.extend_db_id);
                // 统计当前用户当天的发送条数
                Date date = new Date();
                // Today's date is formatted as year-month-day in the default time zone; the
                // resulting count is only logged.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                String currentDate = simpleDateFormat.format(date);
                int countByUserIdAndDate = dbHelper.countByUserIdAndDate(UserInfoManager.getUserInfo().user_id, currentDate);
                LogUtils.printLong("IssueLocalExtendIntentService","当前用户数据库中当天发送条数是: " + countByUserIdAndDate);
                LogUtils.printLong("IssueLocalExtendIntentService", "删除数据的结果: " + deleteResult);
                // 如果发送成功,获取推广详情并发送广播
                IssueExtendResponseData data = issueExtendResponseBean.data;
                if (data != null) {
                    // 调用详情获取接口获取详情实体类
                    int extendId = data.id;
                    // data.id is the server's id for the new promotion; without data no detail is
                    // fetched and nothing is broadcast.
                    fetchExtendDetail(extendId,recommend.extend_db_id);
                }
            }

            public void onIssueVerifyError(IssueExtendResponseBean issueExtendResponseBean) {
                LogUtils.printLong("IssueLocalExtendIntentService", issueExtendResponseBean.err_msg);
                // 本次推广发布失败,修改数据库中的发送状态,下次继续发送,
                dbHelper.updateSendingById(recommend.extend_db_id, 0);
            }

            public void onIssueOtherError(IssueExtendResponseBean issueExtendResponseBean) {
                LogUtils.printLong("IssueLocalExtendIntentService", "失败" + issueExtendResponseBean.err_msg + issueExtendResponseBean.err_code);
                dbHelper.updateSendingById(recommend.extend_db_id, 0);
                // 将本次推广从数据库中删除
                dbHelper.deleteById(recommend.extend_db_id);
            }
        });
    }


    /**
     * Last link: posts the server id and, on success with data, broadcasts the detail with the
     * local row id attached. Every error callback is empty, so a failed detail request leaves no
     * trace, and by then the row is already deleted.
     */
    private void fetchExtendDetail(int extendId, final int extendDbId) {
        // 调用详情获取接口获取详情实体类
        final HttpRequester requester = new HttpRequester<>(this);
        HttpParams params = new HttpParams();
        params.put("id", extendId);
        // The TypeToken keeps the generic type, so the response is parsed into a BaseResponseBean
        // of MoreExtendListDetailData.
        Type type = new TypeToken<BaseResponseBean<MoreExtendListDetailData>>() {
        }.getType();
        requester.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void success(Object o) {
                onDetailSuccess((BaseResponseBean<MoreExtendListDetailData>) o);
            }

            @Override
            public void errorDueToVerify(Object o) {
                onDetailVerifyError((BaseResponseBean<MoreExtendListDetailData>) o);
            }

            @Override
            public void errorDueToOthers(Object o) {
                onDetailOtherError((BaseResponseBean<MoreExtendListDetailData>) o);
            }

            @Override
            public void errorDueToNull(String error) {
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
            }

            public void onDetailSuccess(BaseResponseBean<MoreExtendListDetailData> userRecommendBeanResponseBean) {
                MoreExtendListDetailData data = userRecommendBeanResponseBean.data;
                if (data != null) {
                    // The broadcast detail carries the local row id alongside the server's data.
                    data.extend_db_id = extendDbId;
                    // 广播发布成功的推广详情
                    Intent intent = new Intent();
                    intent.setAction(ActionKeys.backgroundIssueExtendSuccessAction);
                    intent.putExtra(ExtraKeys.issueExtendBeanKey, data);
                    sendBroadcast(intent);
                }
            }

            public void onDetailVerifyError(BaseResponseBean<MoreExtendListDetailData> userRecommendBeanResponseBean) {
            }

            public void onDetailOtherError(BaseResponseBean<MoreExtendListDetailData> userRecommendBeanResponseBean) {
            }
        });
        // Unlike the other requests, this one is tagged with the class name, so the per-row "id-"
        // cancel in onHandleIntent does not reach it.
        requester.postForType(UrlConstants.postRecommend, params, type, "IssueLocalExtendIntentService");
    }

}
