package com.norvarel.lansarex.activity;

import android.view.View;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.bean.quote.GetQuoteNumResponse;
import com.norvarel.lansarex.bean.quote.QuoteNumData;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.ToastUtils;

import okhttp3.Call;
import okhttp3.Response;

/**
 * This is the quote-count callback. The activity field must be set before a response arrives,
 * because every success branch writes through it.
 */
class QuoteNumCallback
        implements HttpRequest.HttpCallback<GetQuoteNumResponse>
{
    DemandDetailActivity activity;

    @Override
    public void onSuccess(GetQuoteNumResponse data)
    {
        QuoteNumData quoteNumData = data.data;
        // A response with no data body leaves the counters unchanged.
        if (quoteNumData != null)
        {
            int allowLen = quoteNumData.allow_quote_len;
            int remainLen = quoteNumData.remain_quote_len;
            // With no remaining slots, both counters are hidden and a toast is shown. Otherwise
            // the allowed and remaining counts are displayed.
            if (remainLen == 0)
            {
                activity.remainNumView.setVisibility(View.GONE);
                activity.allNumView.setVisibility(View.GONE);
                ToastUtils.show(R.string.quote_demand_detail_quote_num_tip5);
            }
            else
            {
                activity.remainNumView.setVisibility(View.VISIBLE);
                activity.allNumView.setVisibility(View.VISIBLE);
                activity.allNumView.setText(activity.getResources().getString(R.string.quote_demand_detail_quote_num_tip1) + allowLen + activity.getResources().getString(R.string.quote_demand_detail_quote_num_tip2));
                activity.remainNumView.setText(activity.getResources().getString(R.string.quote_demand_detail_quote_num_tip3) + remainLen + activity.getResources().getString(R.string.quote_demand_detail_quote_num_tip4));
            }
        }
    }
    
    @Override
    public void onError(String message)
    {
        LogUtil2.log("DemandDetailActivity", message);
        ToastUtils.show(R.string.request_netword_failure_tips2);
    }
    
    @Override
    public void onFailure(Call call, Response response, Exception e)
    {
        LogUtil2.log("DemandDetailActivity", "请求失败" + e.getMessage());
        ToastUtils.show(R.string.request_netword_failure_tips1);
    }
    
    @Override
    public void onLoginRequired(GetQuoteNumResponse data)
    {
    }
    
    @Override
    public void onErrorResponse(GetQuoteNumResponse data)
    {
        LogUtil2.log("DemandDetailActivity", data.err_msg);
        ToastUtils.show(data.err_msg);
    }
}
