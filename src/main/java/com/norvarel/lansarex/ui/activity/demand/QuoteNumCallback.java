/*
 * Handles the result of a demand-status request by rewriting the allowed and remaining quote
 * counts shown on a DemandDetailActivity. It works through the activity field and that activity's
 * package-private count views. A remaining count of 0 hides both views and shows a toast; other
 * counts show both with their numbers. Failures only log and toast.
 */
package com.norvarel.lansarex.ui.activity.demand;

import android.view.View;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.quote.DemandStatusDetailData;
import com.norvarel.lansarex.net.bean.quote.GetDemandStatusResponseBean;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ToastUtils;

import okhttp3.Call;
import okhttp3.Response;

class QuoteNumCallback implements HttpRequester.ResultCallback<GetDemandStatusResponseBean> {
    /**
     * Must be assigned before any successful response with data arrives, because success writes
     * straight into this activity's views.
     */
    DemandDetailActivity activity;

    @Override
    public void success(GetDemandStatusResponseBean response) {
        DemandStatusDetailData data = response.data;

        if (data != null) {
            int allQuoteCount = data.allow_quote_len;
            int remainQuoteCount = data.remain_quote_len;
            // A response with null data changes nothing. A remaining count of 0 hides both count
            // views and shows the "no quotes left" tip.
            if (remainQuoteCount == 0) {
                activity.remainNumText.setVisibility(View.GONE);
                activity.allNumText.setVisibility(View.GONE);
                ToastUtils.showResource(R.string.quote_demand_detail_quote_num_tip5);
            }else {
                activity.remainNumText.setVisibility(View.VISIBLE);
                activity.allNumText.setVisibility(View.VISIBLE);
            
                // Each count is wrapped in its two tip strings. For example, allowed 5 and
                // remaining 2 give tip1+"5"+tip2 and tip3+"2"+tip4.
                activity.allNumText.setText(activity.getResources().getString(R.string.quote_demand_detail_quote_num_tip1) + allQuoteCount + activity.getResources().getString(R.string.quote_demand_detail_quote_num_tip2));
                activity.remainNumText.setText(activity.getResources().getString(R.string.quote_demand_detail_quote_num_tip3) + remainQuoteCount + activity.getResources().getString(R.string.quote_demand_detail_quote_num_tip4));
            }
        }
    }

    /**
     * Verification errors are ignored here, so the counts on screen stay as they were.
     */
    @Override
    public void errorDueToVerify(GetDemandStatusResponseBean response) {

    }

    /**
     * Server-side errors show the server's err_msg; null and transport failures show fixed failure
     * strings.
     */
    @Override
    public void errorDueToOthers(GetDemandStatusResponseBean response) {
        LogUtils.printLong("DemandDetailActivity",response.err_msg);
        ToastUtils.show(response.err_msg);
    }

    @Override
    public void errorDueToNull(String dueToNull) {
        LogUtils.printLong("DemandDetailActivity",dueToNull);
        ToastUtils.showResource(R.string.request_netword_failure_tips2);
    }

    @Override
    public void failure(Call call,Response response,Exception e) {
        LogUtils.printLong("DemandDetailActivity","请求失败"+e.getMessage());
        ToastUtils.showResource(R.string.request_netword_failure_tips1);
    }



}
