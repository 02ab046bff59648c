/*
 * Fetches the number of products in the shopping cart and hands it to a ResultCallback. A
 * logged-out user gets 0 at once, with no request. Otherwise a GET with no parameters parses the
 * cart summary and forwards either product_num or the error message.
 */
package com.norvarel.lansarex.helper.service;

import android.content.Context;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.module.callback.ResultCallback;
import com.norvarel.lansarex.net.bean.deal.ShopCartCount;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class ShopCartCountFetcher {
    /**
     * Each fetch ends in exactly one callback call: onSuccess with the count, or onError with the
     * message taken from the ApiException's error.
     */
    public static void fetchProductCount(final Context context, final ResultCallback<Integer> callback) {
        if (UserInfoManager.isLoggedIn()) {
            String url = UrlConstants.dsCartSummary;
            Type shopCartCountType = new TypeToken<BaseResponseBean<ShopCartCount>>() {}.getType();
            HttpRequests.getWithParams(context, url, (Map) null, new ExceptionCallback<BaseResponseBean<ShopCartCount>>(shopCartCountType) {
                @Override
                public void onSuccess(BaseResponseBean<ShopCartCount> responseBean, Call call, Response response) {
                    // The count is data.product_num of the parsed summary response.
                    callback.onSuccess(responseBean.data.product_num);
                }

                @Override
                public void onDataOrNetError(ApiException e) {
                    callback.onError(e.getError().getMessage());
                }
            });
        } else {
            // A logged-out user is reported through onSuccess with 0 rather than through onError,
            // so callers handle both cases on one path.
            callback.onSuccess(0);
        }
    }
}
