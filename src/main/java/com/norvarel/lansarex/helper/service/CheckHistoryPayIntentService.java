/*
 * Re-checks payment results that were saved locally but never confirmed. The cached list under
 * userPayClickRecordKey holds pay keys; each key names a SpUtils entry holding a UserPayRecordData
 * as JSON and is also the tag of that record's HTTP request. onHandleIntent walks the list and
 * calls submitPayRecord for each stored record. A callback that settles a record removes its key
 * through updateRecordKey, which reloads, edits and saves the cached list, and then deletes the
 * SpUtils entry.
 */
package com.norvarel.lansarex.helper.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.db.extend.UnsendExtendDaoImpl;
import com.norvarel.lansarex.helper.image.TradingOperationHelper;
import com.norvarel.lansarex.module.cache.ObjectCache;
import com.norvarel.lansarex.net.bean.transaction.operationResponse.TradingOperationResponseData;
import com.norvarel.lansarex.net.bean.transaction.post.UserPayRecordData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

public class CheckHistoryPayIntentService extends IntentService {

    private String action;

    private UnsendExtendDaoImpl dbHelper = null; //数据库操作类
    private static boolean running = false;

    public CheckHistoryPayIntentService() {
        super("CheckHistoryPayIntentService");
    }

    public CheckHistoryPayIntentService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        action = intent.getAction();


        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        // The key list is read from the cache on every intent, so a key dropped by an earlier
        // callback is not checked again.
        ArrayList<String> list = (ArrayList<String>) ObjectCache.loadByKeyAsType(CheckHistoryPayIntentService.this, ExtraKeys.userPayClickRecordKey, type);

        LogUtils.printLong("CheckHistoryPayIntentService", "getPayKeyRecord ---- " + new Gson().toJson(list));


        // The extra is read with a default of 0, so an intent without it never takes the cancel
        // branch.
        int netstatus =intent.getIntExtra(ExtraKeys.issueExtendNetstatusExtraKey,0);


        if (list != null && list.size() != 0) {

            // When the extra equals 6666, requests still running under these pay keys are
            // cancelled before new requests are sent with the same tags.
            if (netstatus==6666){
                //需要取消
                for (int i = 0; i < list.size(); i++) {
                    HttpRequests.cancel(list.get(i));
                }

            }
            for (int i = 0; i < list.size(); i++) {

                String payKey = list.get(i);

                String recordJsonValue = SpUtils.getString(CheckHistoryPayIntentService.this, payKey);

                // A key with no stored JSON is skipped and kept in the list.
                if (TextUtils.isEmpty(recordJsonValue)) {
                    continue;
                }

                UserPayRecordData recordData = new Gson().fromJson(recordJsonValue, UserPayRecordData.class);

                if (recordData != null) {
                    submitPayRecord(payKey, recordData);
                }


            }
        }
    }


    /**
     * Asks the server for the result of one stored payment, tagging the request with the pay key
     * so it can later be cancelled by that key.
     */
    public void submitPayRecord(final String key, final UserPayRecordData recordData) {

        Type type = new TypeToken<BaseResponseBean<TradingOperationResponseData>>() {
        }.getType();
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("order_number", recordData.order_number);
        paramsMap.put("payment_type", recordData.payment + "");
        paramsMap.put("identity", recordData.current_identity + "");

        // An earnest_and_residual value of 1 selects the earnest-payment check; any other value, 0
        // included, selects the residual-payment check.
        String url = recordData.earnest_and_residual == 1 ? UrlConstants.checkEarnestPaymentResult :
                UrlConstants.checkResidualPaymentResult;

        HttpRequests.getWithTag(key, url, paramsMap, new ExceptionCallback<BaseResponseBean<TradingOperationResponseData>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<TradingOperationResponseData> o, Call call, Response response) {

                // Any successful response settles the record, whether or not it carries data; only
                // a non-null data triggers the broadcast.
                updateRecordKey(key, false);
                LogUtils.printLong("CheckHistoryPayIntentService", "requestServiceForResult ---- 清空：" + key);
                SpUtils.remove(CheckHistoryPayIntentService.this, key);

                if (o.data!=null) {
                    TradingOperationHelper.broadcastOperation(CheckHistoryPayIntentService.this, null, -1);
                }
            }

            @Override
            public void onDataOrNetError(ApiException e) {

                LogUtils.printLong("CheckHistoryPayIntentService", e.getLocalizedMessage());

                // Only server errors drop the record; other failures keep both the key and the
                // stored JSON, so the next intent checks it again.
                if (e.getError().isServerError()) {

                    updateRecordKey(key, false);
                    LogUtils.printLong("CheckHistoryPayIntentService", "requestServiceForResult ---- 清空：" + key);
                    SpUtils.remove(CheckHistoryPayIntentService.this, key);

                }

            }
        });

    }


    /**
     * A null cached list counts as empty. Removing uses ArrayList.remove(Object), which drops only
     * the first matching key, so a key added twice stays listed once.
     */
    public void updateRecordKey(String key, boolean add) {
        Type type = new TypeToken<ArrayList<String>>() {
        }.getType();
        ArrayList<String> list = (ArrayList) ObjectCache.loadByKeyAsType(this, ExtraKeys.userPayClickRecordKey, type);

        if (list == null) {
            list = new ArrayList<>();
        }

        if (add) {
            list.add(key);
        } else {
            list.remove(key);
        }

        LogUtils.printLong("CheckHistoryPayIntentService", "updateRecordKey ---- " + new Gson().toJson(list));

        ObjectCache.saveByKey(CheckHistoryPayIntentService.this, ExtraKeys.userPayClickRecordKey, list);

    }
}
