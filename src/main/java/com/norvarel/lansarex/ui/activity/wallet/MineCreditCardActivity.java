/*
 * Lists the user's bank cards from the server in a RecyclerView with a fixed "add" footer and
 * reloads them on each resume. The intent action picks one of two modes. Opened through
 * startForResult with withdrawSkipToCardListAction, a card tap returns that card to the calling
 * Fragment with result code 10008 and finishes. Otherwise a card tap opens the card's detail page.
 * In selection mode a receiver for finishCurrentActivityAction is registered in initCardList and
 * unregistered in onDestroy.
 */
package com.norvarel.lansarex.ui.activity.wallet;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.wallet.CreditCardDetailData;
import com.norvarel.lansarex.net.bean.wallet.CreditCardListResponseData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.adapter.wallet.MineCreditCardRvAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的银行卡列表
 * 使用说明：
 * 在外部启动时使用start()方法启动
 * 在从提现界面启动时使用startForResult()方法启动
 */
public class MineCreditCardActivity extends BaseActivity implements View.OnClickListener {

    private ImageView ivBack;
    private MultipleStatusView statusView;
    /**
     * Belongs to the inflated footer view, not the activity layout, so it is looked up through
     * addView in initCardList.
     */
    private LinearLayout addContentLayout;//加号


    private RecyclerView recyclerView;
    private MineCreditCardRvAdapter cardAdapter;
    private View addView;

    /**
     * Non-null only in selection mode; onDestroy uses that to decide whether to unregister.
     */
    private FinishCurrentActReceiver finishReceiver;


    public static void start(Context context){
        Intent intent = new Intent(context, MineCreditCardActivity.class);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    /**
     * 从提现页面选择信用卡
     */
    public static void startForResult(Fragment fragment, int requestCode){
        // The result goes back to this Fragment's onActivityResult under requestCode, not to its
        // host activity.
        Intent intent = new Intent(fragment.getContext(), MineCreditCardActivity.class);
        intent.setAction(ActionKeys.withdrawSkipToCardListAction);
        fragment.startActivityForResult(intent, requestCode);
        // The animation goes through the host activity, because Fragment has no
        // overridePendingTransition.
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cred_card);
        findViews();
        // Must run before setListeners, which dereferences cardAdapter and addContentLayout, both
        // created here.
        initCardList();
        setListeners();
    }


    @Override
    protected void onResume() {
        super.onResume();
        //加载数据
        loadCards();
    }

    private void findViews() {
        ivBack = (ImageView) findViewTyped(R.id.cred_card_iv_back);
        statusView = (MultipleStatusView) findViewTyped(R.id.cred_card_status_view);
        recyclerView = (RecyclerView) findViewTyped(R.id.content_view);
    }

    private void initCardList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);// 布局管理器。
        recyclerView.setItemAnimator(new DefaultItemAnimator());// 设置Item默认动画，加也行，不加也行。
        recyclerView.setHasFixedSize(true);
        // The adapter starts empty; real items arrive through setData in loadCards.
        cardAdapter = new MineCreditCardRvAdapter(recyclerView, new ArrayList());
        //list最后一位

        addView = View.inflate(this, R.layout.item_credit_card_add, null);
        addContentLayout = (LinearLayout) addView.findViewById(R.id.credit_card_add_content);
        // As a footer, the add entry stays after the last card and is still shown when there are
        // no cards.
        cardAdapter.addFooterView(addView);

        // The whole list comes from a single request, so paging is switched off.
        cardAdapter.setLoadMoreEnabled(false);
        recyclerView.setAdapter(cardAdapter);// 为RecyclerView绑定Adapter。

        //关闭当前中间页
        if (ActionKeys.withdrawSkipToCardListAction.equals(getIntent().getAction())) {
            //创建广播接收者对象
            finishReceiver = new FinishCurrentActReceiver();
            //设置广播过滤条件
            IntentFilter finishFilter = new IntentFilter();
            finishFilter.addAction(ActionKeys.finishCurrentActivityAction);
            //将广播注册
            registerReceiver(finishReceiver, finishFilter);
        }
    }

    private void setListeners() {
        ivBack.setOnClickListener(this);
        addContentLayout.setOnClickListener(this);
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCards();
            }
        });
        cardAdapter.setOnCardClickListener(new MineCreditCardRvAdapter.OnCardClickListener() {
            @Override
            public void onCardClick(CreditCardDetailData card) {
                String id = card.id;
                // The action is read again from the intent at tap time; it decides whether to
                // return the card or open its detail.
                if (ActionKeys.withdrawSkipToCardListAction.equals(getIntent().getAction())) {
                    //设置返回Intent
                    Intent intent = new Intent();
                    intent.putExtra(ExtraKeys.creditCardInfoKey, card);
                    // The caller has to check for result code 10008, not RESULT_OK. The tapped
                    // card travels under creditCardInfoKey.
                    setResult(10008, intent);
                    finishActivityWithSlide(MineCreditCardActivity.this);
                } else {
                    CreditCardDetailActivity.start(MineCreditCardActivity.this, card);
                }
            }
        });
    }

    private void loadCards() {
        statusView.showLoading();
        Type type = new TypeToken<BaseResponseBean<CreditCardListResponseData>>() {
        }.getType();
        HttpRequests.getWithParams(this, UrlConstants.bankcard, null, new ExceptionCallback<BaseResponseBean<CreditCardListResponseData>>(type) {
            @Override
            public void onDataOrNetError(ApiException ex) {
                LogUtils.printLong("MineCreditCardActivity", ex.getLocalizedMessage());
                if (!NetworkStateUtils.isNetworkAvailable(MineCreditCardActivity.this)) {
                    //网络错误提示
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                } else {
                    // 请求到数据失败
                    LogUtils.printLong("MineCreditCardActivity", "请求失败" + ex);
                    ToastUtils.show(ex.getError().getErrorMessage());
                    statusView.showError();
                }
            }

            @Override
            public void onSuccess(BaseResponseBean<CreditCardListResponseData> responseBean, Call call, Response response) {
                CreditCardListResponseData data = responseBean.data;
                // A null body, null list or empty list all become an empty list. The content view
                // is still shown, so the add footer stays reachable.
                if (data != null && data.result != null && data.result.size() != 0) {
                    cardAdapter.setData(data.result, 1);
                } else {
                    cardAdapter.setData(new ArrayList(), 1);
                }
                statusView.showContent();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cred_card_iv_back:
                onBackPressed();
                break;
            case R.id.credit_card_add_content:
                // Opens the add-card screen with an empty string argument.
                AddCreditCardActivity.start(this, "");
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        finishActivityWithSlide(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁广播接收者
        if (finishReceiver != null) {
            unregisterReceiver(finishReceiver);
        }
    }
}
