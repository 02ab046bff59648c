/*
 * Static entry points that dial customer service, push a quote, product, factory or recommended
 * post into an IM chat, and open web pages with the user's ids appended. Each chat send follows
 * the same path. It shows a loading dialog and posts an "addtopic" request to imFriendChatTopic.
 * On success it checks ImHelper for a friend, and fetches and adds the user through UserPageHelper
 * if there is none. It then refreshes the session list, sends a text message followed by a custom
 * card through CustomMsgSendHelper, and dismisses the dialog. The web methods build one shared
 * query suffix and launch FactoryWebViewActivity.
 */
package com.norvarel.lansarex.helper.image;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.callback.ResultCallback;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.FactoryCollectBean;
import com.norvarel.lansarex.net.bean.ProductInfo;
import com.norvarel.lansarex.net.bean.ProductInfoBean;
import com.norvarel.lansarex.net.bean.extend.MoreExtendListDetailData;
import com.norvarel.lansarex.net.bean.main.SettingParamsData;
import com.norvarel.lansarex.net.bean.quote.DemandDetailData;
import com.norvarel.lansarex.net.bean.topic.UpLoadTopic;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.factory.FactoryWebViewActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginCacheCleaner;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.yxim.CustomMsgSendHelper;
import com.norvarel.lansarex.yxim.ImHelper;
import com.norvarel.lansarex.yxim.contact.UserPageHelper;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 分享帮助类
 * 1.拨打客服电话
 * 2.点击报价跳转聊天
 * 3.点击发送产品信息按钮
 * 4.添加发布主题到聊天界面
 */
public class ShareHelper {

    /***
     * 拨打客服电话
     * @param context
     */
    public static void callCustomerService(Context context) {
        // Fallback number, used whenever the cached settings cannot be read or parsed.
        String customerService = "000-00000000";
        // The settings are a JSON string cached under ExtraKeys.settingParamsKey. A missing value
        // makes Gson return null, so the field access throws; bad JSON throws inside Gson. Both
        // reach the catch and leave the fallback in place.
        try {
            String settingParams = new Gson().fromJson(SpUtils.getString(NorvaRelApplication.getInstance(),
                    ExtraKeys.settingParamsKey), SettingParamsData.class).service_phone;
            customerService = settingParams;
        } catch (Exception e) {
            // 读取失败时使用默认号码
        }
        // ACTION_DIAL only puts the number into the dialer, and the user still has to press call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + customerService));
        // 如果要直接打电话，那么这里的action改成ACTION_CALL,并且要在manifest中加入权限
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The NEW_TASK flag set above lets this start even when context is not an Activity, such
        // as the application context.
        context.startActivity(intent);
    }

    /***
     * 提示客服不可用
     * @param context
     * @param nameSpace
     * @param pagePath
     * @param scheme
     */
    public static void showCustomerServiceUnavailable(Context context, String nameSpace, String pagePath, String scheme) {
        // Shows a toast built from the customer_service_unavailable string resource and returns
        // without opening anything.
        ToastUtils.show(context.getResources().getString(R.string.customer_service_unavailable));
    }

    /***
     * 发报价
     * @param context
     * @param userId 用户ID
     * @param demandDetailData
     */
    public static void sendDemandQuote(final Context context, final String userId, final DemandDetailData demandDetailData, final ResultCallback callback) {
        // The same dialog is dismissed on every success and error branch below, so a new branch
        // added here must dismiss it too.
        final Dialog dialog = DialogHelper.createLoadingDialog(context, "正在获取用户信息");
        dialog.show();
        // The topic string returned by the server is not sent in this flow. Instead, a fixed
        // greeting and then the demand card go to the chat.
        addDemandTopic(context, userId, demandDetailData.demand_id, new ResultCallback<String>() {
            @Override
            public void onSuccess(String topic) {
                /*** 判断是否是好友，是好友则不走拉取用户信息那一套了 */
                if (ImHelper.getInstace().isMyFriend(userId)) {
                    ImHelper.getInstace().notifySessionRefresh();
                    // The greeting is sent without a callback. Only the demand card's result
                    // decides whether the caller is told of success or failure.
                    CustomMsgSendHelper.sendTxtMessage(userId, "客官久等了，这是我家产品的报价。如果觉得满意，请联系我哦！");
                    CustomMsgSendHelper.sendDemandMessage(context, userId, demandDetailData, new ResultCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            dialog.dismiss();
                            // The caller gets null on success and an empty string on every
                            // failure, so it can tell the two outcomes apart but not the cause.
                            callback.onSuccess(null);
                        }

                        @Override
                        public void onError(String error) {
                            // This toast appears only when the card send fails on the friend
                            // branch. The stranger branch below fails silently.
                            ToastUtils.show("获取用户信息失败");
                            dialog.dismiss();
                            callback.onError("");
                        }
                    });
                } else {
                    /*** 非好友先拉取用户信息然后再处理 */
                    UserPageHelper.GetUserInfoAndAdd(userId, new UserPageHelper.OnDataComplete() {
                        @Override
                        public void onSuccess() {
                            ImHelper.getInstace().notifySessionRefresh();
                            CustomMsgSendHelper.sendTxtMessage(userId, "客官久等了，这是我家产品的报价。如果觉得满意，请联系我哦！");
                            CustomMsgSendHelper.sendDemandMessage(context, userId, demandDetailData, new ResultCallback() {
                                @Override
                                public void onSuccess(Object data) {
                                    dialog.dismiss();
                                    callback.onSuccess(null);
                                }

                                @Override
                                public void onError(String error) {
                                    dialog.dismiss();
                                    callback.onError("");
                                }
                            });
                        }

                        @Override
                        public void onError() {
                            // A failed user-info fetch ends the flow without sending either
                            // message.
                            dialog.dismiss();
                            callback.onError("");
                        }
                    });
                }
            }

            @Override
            public void onError(String error) {
                // A failed topic request also ends the flow before any message is sent.
                dialog.dismiss();
                callback.onError("");
            }
        });
    }

    /***
     * 发送给采购商产品相关参数
     * @param context
     * @param userId 接收方用户ID
     * @param productInfoBean
     */
    public static void sendProductInfo(final Context context, final String userId, final ProductInfoBean productInfoBean) {
        // Nothing happens unless LoginHelper.checkLoggedIn reports a logged-in user.
        if (LoginHelper.checkLoggedIn(context)) {
            final Dialog dialog = DialogHelper.createLoadingDialog(context, "正在获取用户信息");
            dialog.show();
            // The product's factory_id is the topic id. The topic string the server returns
            // becomes the text message sent before the product card.
            addFactoryTopic(context, userId, productInfoBean.product_info.factory_id, new ResultCallback<String>() {
                @Override
                public void onSuccess(String text) {
                    /*** 判断是否是好友，是好友则不走拉取用户信息那一套了 */
                    if (ImHelper.getInstace().isMyFriend(userId)) {
                        ImHelper.getInstace().notifySessionRefresh();
                        CustomMsgSendHelper.sendTxtMessage(userId, text);
                        // On the friend branch, the dialog stays open until the card send reports
                        // back.
                        CustomMsgSendHelper.sendProductInfoMessage(context, userId, productInfoBean, new ResultCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(String error) {
                                ToastUtils.show("获取用户信息失败");
                                dialog.dismiss();
                            }
                        });
                    } else {
                        /*** 非好友先拉取用户信息然后再处理 */
                        UserPageHelper.GetUserInfoAndAdd(userId, new UserPageHelper.OnDataComplete() {
                            @Override
                            public void onSuccess() {
                                ImHelper.getInstace().notifySessionRefresh();
                                CustomMsgSendHelper.sendTxtMessage(userId, text);
                                // On this branch, the card is sent with no callback and the dialog
                                // closes right after the send call, without waiting for the
                                // result.
                                CustomMsgSendHelper.sendProductInfoMessage(context, userId, productInfoBean, null);
                                dialog.dismiss();
                            }

                            @Override
                            public void onError() {
                                ToastUtils.show("获取用户信息失败");
                                dialog.dismiss();
                            }
                        });
                    }
                }

                @Override
                public void onError(String error) {
                    // A failed topic request shows the same toast text as a failed user-info
                    // fetch.
                    ToastUtils.show("获取用户信息失败");
                    dialog.dismiss();
                }
            });
        }
    }

    /***
     * 发送给采购商产品相关参数
     * @param context
     * @param userId 接收方用户ID
     * @param jsonString
     */
    public static void sendProductInfoFromJson(final Context context, final String userId, final String jsonString) {
        if (LoginHelper.checkLoggedIn(context)) {
            final Dialog dialog = DialogHelper.createLoadingDialog(context, "正在获取用户信息");
            dialog.show();
            // The JSON is parsed in two stages: first into ProductInfo, then its product_info and
            // tag_info fields each into their own types. Those two are then wrapped in a
            // ProductInfoBean, the same bean sendProductInfo takes.
            Gson gson = new Gson();
            ProductInfo productInfo = gson.fromJson(jsonString, ProductInfo.class);
            ProductInfo.Product_Info product_info = gson.fromJson(productInfo.product_info, ProductInfo.Product_Info.class);
            ProductInfo.Tag_Info tag_info = gson.fromJson(productInfo.tag_info, ProductInfo.Tag_Info.class);
            final ProductInfoBean productInfoBean = new ProductInfoBean(product_info, tag_info);
            // From here on, the flow is the same as in sendProductInfo.
            addFactoryTopic(context, userId, productInfoBean.product_info.factory_id, new ResultCallback<String>() {
                @Override
                public void onSuccess(String text) {
                    /*** 判断是否是好友，是好友则不走拉取用户信息那一套了 */
                    if (ImHelper.getInstace().isMyFriend(userId)) {
                        ImHelper.getInstace().notifySessionRefresh();
                        CustomMsgSendHelper.sendTxtMessage(userId, text);
                        CustomMsgSendHelper.sendProductInfoMessage(context, userId, productInfoBean, new ResultCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(String error) {
                                ToastUtils.show("获取用户信息失败");
                                dialog.dismiss();
                            }
                        });
                    } else {
                        /*** 非好友先拉取用户信息然后再处理 */
                        UserPageHelper.GetUserInfoAndAdd(userId, new UserPageHelper.OnDataComplete() {
                            @Override
                            public void onSuccess() {
                                ImHelper.getInstace().notifySessionRefresh();
                                CustomMsgSendHelper.sendTxtMessage(userId, text);
                                CustomMsgSendHelper.sendProductInfoMessage(context, userId, productInfoBean, null);
                                dialog.dismiss();
                            }

                            @Override
                            public void onError() {
                                ToastUtils.show("获取用户信息失败");
                                dialog.dismiss();
                            }
                        });
                    }
                }

                @Override
                public void onError(String error) {
                    // Unlike sendProductInfo, a failed topic request here only closes the dialog
                    // and shows no toast.
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * 发送推荐信息
     * @param context
     * @param topicBean
     */
    public static void sendRecommend(final Context context, final MoreExtendListDetailData topicBean) {
        if (LoginHelper.checkLoggedIn(context)) {
            final Dialog dialog = DialogHelper.createLoadingDialog(context, "正在获取用户信息");
            dialog.show();
            // The recipient throughout is the post author's acc_id from user_acc_info. It is used
            // for the friend check, the user-info fetch and both messages.
            addPostTopic(context, topicBean, new ResultCallback<String>() {
                @Override
                public void onSuccess(String text) {
                    /*** 判断是否是好友，是好友则不走拉取用户信息那一套了 */
                    if (ImHelper.getInstace().isMyFriend(topicBean.user_acc_info.acc_id)) {
                        ImHelper.getInstace().notifySessionRefresh();
                        CustomMsgSendHelper.sendTxtMessage(topicBean.user_acc_info.acc_id, text);
                        CustomMsgSendHelper.sendRecommendMessage(context, topicBean.user_acc_info.acc_id, topicBean, new ResultCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(String error) {
                                ToastUtils.show("获取用户信息失败");
                                dialog.dismiss();
                            }
                        });
                    } else {
                        /*** 非好友先拉取用户信息然后再处理 */
                        UserPageHelper.GetUserInfoAndAdd(topicBean.user_acc_info.acc_id, new UserPageHelper.OnDataComplete() {
                            @Override
                            public void onSuccess() {
                                ImHelper.getInstace().notifySessionRefresh();
                                CustomMsgSendHelper.sendTxtMessage(topicBean.user_acc_info.acc_id, text);
                                // The recommendation card is sent with no callback, and the dialog
                                // closes at once.
                                CustomMsgSendHelper.sendRecommendMessage(context, topicBean.user_acc_info.acc_id, topicBean, null);
                                dialog.dismiss();
                            }

                            @Override
                            public void onError() {
                                ToastUtils.show("获取用户信息失败");
                                dialog.dismiss();
                            }
                        });
                    }
                }

                @Override
                public void onError(String topic) {
                    // A failed topic request only closes the dialog here, because addPostTopic
                    // already shows its own error toasts.
                    dialog.dismiss();
                }
            });
        }
    }

    /***
     * 添加需求主题
     * @param context
     * @param userId 用户ID
     * @param demandId 需求ID
     */
    public static void addDemandTopic(Context context, final String userId, final int demandId, final ResultCallback<String> callback) {
        // The TypeToken keeps the generic type, so the response body is parsed as
        // BaseResponseBean<UpLoadTopic>.
        Type beanType = new TypeToken<BaseResponseBean<UpLoadTopic>>() {
        }.getType();
        // Unlike the other topic methods, this one posts a plain string map through HttpRequests
        // and adds reverse=1. A demand id of 42 is sent as topic_id "42".
        Map<String, String> params = new HashMap<>();
        params.put("operation", "addtopic");
        params.put("facc_id", userId);
        params.put("topic_id", String.valueOf(demandId));
        params.put("topic_type", "demand");
        params.put("reverse", "1");
        HttpRequests.postWithParams(context, UrlConstants.imFriendChatTopic, params, new ExceptionCallback<BaseResponseBean<UpLoadTopic>>(beanType) {
            @Override
            public void onSuccess(BaseResponseBean<UpLoadTopic> bean, Call call, Response response) {
                // Success passes the server's topic string, bean.data.topic, to the caller.
                callback.onSuccess(bean.data.topic);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // Every data or network error reaches the caller as onError(null), with no toast.
                callback.onError(null);
            }
        });
    }

    /***
     * 添加工厂主题
     * @param context
     * @param userId 用户ID
     * @param topicId 工厂ID
     * @param callback
     */
    public static void addFactoryTopic(final Context context, final String userId, int topicId, final ResultCallback<String> callback) {
        // The request goes through HttpRequester. Its five outcomes arrive through the listener
        // set below, and each one ends in exactly one onSuccess or onError call.
        HttpRequester<BaseResponseBean<UpLoadTopic>> requester = new HttpRequester<>(context);
        HttpParams params = new HttpParams();
        params.put("operation", "addtopic", new boolean[0]); // addtopic
        params.put("facc_id", userId, new boolean[0]);
        // topicId is sent as an int. addFactoryCollectTopic sends the same topic_type "factory",
        // but with a collected factory's serial_number.
        params.put("topic_id", topicId, new boolean[0]);
        params.put("topic_type", "factory", new boolean[0]);

        Type type = new TypeToken<BaseResponseBean<UpLoadTopic>>() {
        }.getType();
        requester.postForType(UrlConstants.imFriendChatTopic, params, type, "dev");//http请求

        // success passes the topic string on. Verify, other, null and network failures all report
        // onError(null) without toasts, so the caller decides what the user sees.
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<UpLoadTopic>>() {
                                  @Override
                                  public void success(BaseResponseBean<UpLoadTopic> bean) {
                                      handleSuccess(bean);
                                  }

                                  public void handleSuccess(BaseResponseBean<UpLoadTopic> bean) {
                                      callback.onSuccess(bean.data.topic);
                                  }


                                  @Override
                                  public void errorDueToVerify(BaseResponseBean<UpLoadTopic> bean) {
                                      handleVerifyError(bean);
                                  }

                                  public void handleVerifyError(BaseResponseBean<UpLoadTopic> bean) {
                                      callback.onError(null);
                                  }

                                  @Override
                                  public void errorDueToOthers(BaseResponseBean<UpLoadTopic> bean) {
                                      handleOtherError(bean);
                                  }

                                  public void handleOtherError(BaseResponseBean<UpLoadTopic> bean) {
                                      callback.onError(null);
                                  }

                                  @Override
                                  public void errorDueToNull(String msg) {
                                      callback.onError(null);
                                  }

                                  @Override
                                  public void failure(Call call, Response response, Exception e) {
                                      callback.onError(null);
                                  }

                              }
        );
    }

    /***
     * 添加发布主题
     * @param context
     * @param topicBean 发布的内容
     * @param callback
     */
    public static void addPostTopic(final Context context, MoreExtendListDetailData topicBean, final ResultCallback<String> callback) {
        HttpRequester<BaseResponseBean<UpLoadTopic>> requester = new HttpRequester<>(context);
        HttpParams params = new HttpParams();
        params.put("operation", "addtopic", new boolean[0]); // addtopic
        // The recipient key here is friend_id, holding the post's user_id. The other topic methods
        // send facc_id.
        params.put("friend_id", topicBean.user_id, new boolean[0]);
        params.put("topic_id", topicBean.id, new boolean[0]);
        params.put("topic_type", "post", new boolean[0]);

        Type type = new TypeToken<BaseResponseBean<UpLoadTopic>>() {
        }.getType();
        requester.postForType(UrlConstants.imFriendChatTopic, params, type, "dev");//http请求

        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<UpLoadTopic>>() {
                                  @Override
                                  public void success(BaseResponseBean<UpLoadTopic> bean) {
                                      handleSuccess(bean);
                                  }

                                  public void handleSuccess(BaseResponseBean<UpLoadTopic> bean) {
                                      // The topic string is handed on unchanged and becomes the
                                      // text message in sendRecommend.
                                      callback.onSuccess(bean.data.topic);
                                  }


                                  @Override
                                  public void errorDueToVerify(BaseResponseBean<UpLoadTopic> bean) {
                                      handleVerifyError(bean);
                                  }

                                  public void handleVerifyError(BaseResponseBean<UpLoadTopic> bean) {
                                      callback.onError("");
                                      // The response's err_msg is shown as a toast, while the
                                      // caller only receives an empty string.
                                      ToastUtils.show(bean.err_msg);
                                  }

                                  @Override
                                  public void errorDueToOthers(BaseResponseBean<UpLoadTopic> bean) {
                                      handleOtherError(bean);
                                  }

                                  public void handleOtherError(BaseResponseBean<UpLoadTopic> bean) {
                                      // Same handling as a verify error: a toast with err_msg, and
                                      // an empty-string error for the caller.
                                      ToastUtils.show(bean.err_msg);
                                      callback.onError("");
                                  }

                                  @Override
                                  public void errorDueToNull(String msg) {
                                      // A null result reports an empty-string error and shows no
                                      // toast.
                                      callback.onError("");
                                  }

                                  @Override
                                  public void failure(Call call, Response response, Exception e) {
                                      callback.onError("");
                                      // Which message is shown depends on whether the device
                                      // reports any available network at that moment. Either way,
                                      // the caller has already been told of the error.
                                      if (!NetworkStateUtils.isNetworkAvailable(context)) {
                                          ToastUtils.showResource(R.string.network_exception_tip);
                                      } else {
                                          ToastUtils.showResource(R.string.request_netword_failure_tips1);
                                      }
                                  }

                              }
        );
    }

    /***
     * 发送给采购商收藏工厂
     * @param context
     * @param bean
     * @param userId 接收方用户ID
     */
    public static void sendFactory(final Context context, final FactoryCollectBean bean, final String userId) {
        // The same login gate and loading-dialog flow as sendProductInfo, but the card is a
        // collected factory.
        if (LoginHelper.checkLoggedIn(context)) {
            final Dialog dialog = DialogHelper.createLoadingDialog(context, "正在获取用户信息");
            dialog.show();
            // The topic text arrives as a String, although addFactoryCollectTopic takes a raw
            // ResultCallback.
            addFactoryCollectTopic(context, userId, bean, new ResultCallback<String>() {
                @Override
                public void onSuccess(String text) {
                    /*** 判断是否是好友，是好友则不走拉取用户信息那一套了 */
                    if (ImHelper.getInstace().isMyFriend(userId)) {
                        ImHelper.getInstace().notifySessionRefresh();
                        CustomMsgSendHelper.sendTxtMessage(userId, text);
                        CustomMsgSendHelper.sendFactoryMessage(context, userId, bean, new ResultCallback() {
                            @Override
                            public void onSuccess(Object data) {
                                dialog.dismiss();
                            }

                            @Override
                            public void onError(String error) {
                                ToastUtils.show("获取用户信息失败");
                                dialog.dismiss();
                            }
                        });
                    } else {
                        /*** 非好友先拉取用户信息然后再处理 */
                        UserPageHelper.GetUserInfoAndAdd(userId, new UserPageHelper.OnDataComplete() {
                            @Override
                            public void onSuccess() {
                                ImHelper.getInstace().notifySessionRefresh();
                                CustomMsgSendHelper.sendTxtMessage(userId, text);
                                // The factory card is sent with no callback, and the dialog closes
                                // straight after.
                                CustomMsgSendHelper.sendFactoryMessage(context, userId, bean, null);
                                dialog.dismiss();
                            }

                            @Override
                            public void onError() {
                                ToastUtils.show("获取用户信息失败");
                                dialog.dismiss();
                            }
                        });
                    }
                }

                @Override
                public void onError(String error) {
                    // A failed topic request only closes the dialog, because
                    // addFactoryCollectTopic shows its own toasts.
                    dialog.dismiss();
                }
            });
        }
    }

    /***
     * 添加收藏工厂主题
     * @param context
     * @param userId 用户ID
     * @param topicBean 收藏的工厂
     * @param callback
     */
    public static void addFactoryCollectTopic(final Context context, final String userId, FactoryCollectBean topicBean, final ResultCallback callback) {
        HttpRequester<BaseResponseBean<UpLoadTopic>> requester = new HttpRequester<>(context);
        HttpParams params = new HttpParams();
        params.put("operation", "addtopic", new boolean[0]); // addtopic
        params.put("facc_id", userId, new boolean[0]);
        // The collected factory's serial_number is the topic id.
        params.put("topic_id", topicBean.serial_number, new boolean[0]);
        params.put("topic_type", "factory", new boolean[0]);

        Type type = new TypeToken<BaseResponseBean<UpLoadTopic>>() {
        }.getType();
        requester.postForType(UrlConstants.imFriendChatTopic, params, type, "dev");//http请求

        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<UpLoadTopic>>() {
                                  @Override
                                  public void success(BaseResponseBean<UpLoadTopic> result) {
                                      handleSuccess(result);
                                  }

                                  public void handleSuccess(BaseResponseBean<UpLoadTopic> result) {
                                      // callback is a raw ResultCallback, so the topic string is
                                      // passed on without a type check.
                                      callback.onSuccess(result.data.topic);
                                  }

                                  @Override
                                  public void errorDueToVerify(BaseResponseBean<UpLoadTopic> result) {
                                      handleVerifyError(result);
                                  }

                                  public void handleVerifyError(BaseResponseBean<UpLoadTopic> result) {
                                      callback.onError("");
                                      ToastUtils.show(result.err_msg);
                                      // Only this topic method reacts to a verify error by sending
                                      // the user to the login page and clearing the cached login
                                      // data. This happens after the error toast and after the
                                      // caller is notified.
                                      LoginStatusChecker.gotoLogin(context, "");
                                      LoginCacheCleaner.clearLoginCache(context);
                                  }

                                  @Override
                                  public void errorDueToOthers(BaseResponseBean<UpLoadTopic> result) {
                                      handleOtherError(result);
                                  }

                                  public void handleOtherError(BaseResponseBean<UpLoadTopic> result) {
                                      // Other server errors show err_msg and report an
                                      // empty-string error, without touching the login state.
                                      ToastUtils.show(result.err_msg);
                                      callback.onError("");
                                  }

                                  @Override
                                  public void errorDueToNull(String msg) {
                                      callback.onError("");
                                  }

                                  @Override
                                  public void failure(Call call, Response response, Exception e) {
                                      // As in addPostTopic, the caller is notified first and then
                                      // one of two network toasts is chosen by the current network
                                      // state.
                                      callback.onError("");
                                      if (!NetworkStateUtils.isNetworkAvailable(context)) {
                                          ToastUtils.showResource(R.string.network_exception_tip);
                                      } else {
                                          ToastUtils.showResource(R.string.request_netword_failure_tips1);
                                      }
                                  }

                              }
        );
    }

    /**
     * Opens a page of another site outside the app (not in its web view, with the JS bridge and
     * the user's ids). Returns false when nothing on the device handles the link.
     */
    public static boolean openOutside(Context context, String url) {
        // Uri.parse accepts any string. Whether the link opens depends only on an installed app
        // resolving the intent.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // resolveActivity returns null when no activity matches. Returning false here avoids the
        // ActivityNotFoundException that startActivity would throw.
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        // The intent carries no NEW_TASK flag, so starting it from a non-Activity context may be
        // refused by the platform.
        context.startActivity(intent);
        return true;
    }

    /***
     * 打开网页链接
     * 此方法要在登录的时候才能使用
     * 拼接好了acc_id和user_id
     * @param context 当前Activity
     * @param url 第三方跳转链接
     * @param checkOldPhoneMode 页面模式（此方法始终打开无状态栏页面）
     */
    public static void openWebUrl(Context context, String url, int checkOldPhoneMode) {
        // Login is required because the suffix reads the account and user ids from
        // UserInfoManager.
        if (LoginHelper.checkLoggedIn(context)) {  // 判断是否登录
            // The suffix starts with "&", so url must already contain a query string. For
            // "page?id=7", acc_id A, user_id U, a navigation bar of 24 dp and version name V, the
            // result is "page?id=7&acc_id=A&user_id=U&nav_px=72&app_and=V"; nav_px is the bar
            // height in dp plus 48.
            String fullUrl = url + "&acc_id=" + UserInfoManager.getUserInfo().acc_info.acc_id + "&user_id=" + UserInfoManager.getUserId()
                    + "&nav_px=" + (ScreenUtils.px2dp(context, ScreenUtils.getNavigationBarHeight(context)) + 48)
                    + "&app_and=" + ScreenUtils.getVersionName(context);
            // Both the raw URL and the full URL are logged under the "dev" tag.
            LogUtils.printLong("dev", "服务器给的url:" + url + ",封装参数后的url:" + fullUrl);
            String action = checkOldPhoneMode == 0 ? ActionKeys.skipToHasStatusWebviewAction : ActionKeys.skipToNoStatusWebviewAction;
            Intent intent = FactoryWebViewActivity.createIntent(context, fullUrl, "", ActionKeys.skipToNoStatusWebviewAction);
            // The slide animation is applied only when context is an Activity, because
            // overridePendingTransition exists only on Activity.
            if (context instanceof Activity) {
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                context.startActivity(intent);
            }
        }
    }

    /**
     * 打开网页链接
     * 此方法要在登录的时候才能使用
     * 拼接好了acc_id和user_id
     * @param context 当前Activity
     * @param url 第三方跳转链接
     * @param checkOldPhoneMode 页面模式，0 为带状态栏的页面
     * @param isLocalIllegalWebview 未使用
     */
    public static void openWebUrlWithFlag(Context context, String url, int checkOldPhoneMode, boolean isLocalIllegalWebview) {
        // Builds the same query suffix as openWebUrl, so the same login requirement and
        // existing-query-string rule apply.
        if (LoginHelper.checkLoggedIn(context)) {  // 判断是否登录
            String fullUrl = url + "&acc_id=" + UserInfoManager.getUserInfo().acc_info.acc_id + "&user_id=" + UserInfoManager.getUserId()
                    + "&nav_px=" + (ScreenUtils.px2dp(context, ScreenUtils.getNavigationBarHeight(context)) + 48)
                    + "&app_and=" + ScreenUtils.getVersionName(context);
            LogUtils.printLong("dev", "服务器给的url:" + url + ",封装参数后的url:" + fullUrl);
            // checkOldPhoneMode 0 selects the page with a status bar. Any other value, such as 1
            // or -1, selects the page without one.
            String navigateAction = checkOldPhoneMode == 0 ? ActionKeys.skipToHasStatusWebviewAction : ActionKeys.skipToNoStatusWebviewAction;
            Intent intent = FactoryWebViewActivity.createIntent(context,fullUrl,"",navigateAction);
            // Adds an isUrl extra set to true, which openWebUrl does not send.
            intent.putExtra("isUrl", true);
            if (context instanceof Activity) {
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            } else {
                context.startActivity(intent);
            }
        }
    }

    /**
     * 打开网页，先去掉url中的分号
     * @param context
     * @param url
     */
    public static void openWebUrlStripped(Context context, String url) {
        // Every semicolon is removed before the suffix is added, so "a;b=1" becomes "ab=1".
        url = url.replace(";", "");
        // There is no login check here, and acc_info is read directly, so callers must make sure a
        // user is logged in before calling.
        String fullUrl = url + "&acc_id=" + UserInfoManager.getUserInfo().acc_info.acc_id + "&user_id=" + UserInfoManager.getUserId()
                + "&nav_px=" + (ScreenUtils.px2dp(context, ScreenUtils.getNavigationBarHeight(context)) + 48)
                + "&app_and=" + ScreenUtils.getVersionName(context);
        LogUtils.printLong("dev", "服务器给的url:" + url + ",封装参数后的url:" + fullUrl);
        // An empty action is passed to createIntent, whereas the other two web methods pass a
        // status-bar action.
        Intent intent = FactoryWebViewActivity.createIntent(context, fullUrl, "", "");
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }
}
