/*
 * Shows a swipeable stack of image cards, plus a button that fetches the quote rule and opens
 * QuoteActivity with it. initViews wires the button and card listeners, then loads the first
 * batch. loadCards appends ten image addresses to imageUrls. refreshAdapter either creates the
 * adapter on its first call or hands it the grown list and redraws from currentPosition, which
 * onShow keeps current. When the second-to-last card is swiped away, the page counter advances and
 * another batch is appended, so the stack keeps growing as the user swipes.
 */
package com.norvarel.lansarex.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.activity.QuoteActivity;
import com.norvarel.lansarex.adapter.ImageCardAdapter;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.base.BaseFragment;
import com.norvarel.lansarex.bean.quote.DemandDetailData;
import com.norvarel.lansarex.bean.quote.GetQuoteRuleResponseBean;
import com.norvarel.lansarex.bean.quote.QuoteRuleDetailData;
import com.norvarel.lansarex.utils.ApiUrls;
import com.norvarel.lansarex.utils.Constants;
import com.norvarel.lansarex.utils.LogUtil2;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.view.swipeCardsView.SwipeCardsView;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class QuoteFragmentTemp extends BaseFragment {
    private RelativeLayout buttonLayout;
    private Button button;
    private SwipeCardsView cardsView;
    /**
     * Card image list read by the adapter. loadCards only appends to it, so a card keeps its
     * position across loads and the size is always a multiple of ten.
     */
    private List<String> imageUrls = new ArrayList<>();

    private ImageCardAdapter adapter;
    private HttpRequest quoteRuleRequester; // 报价规则请求器
    private HttpRequest demandRequester;
    private List<DemandDetailData> demands;

    /**
     * Last position reported by onShow. refreshAdapter passes it to notifyDatasetChanged so a
     * reload redraws at the card the user is on instead of the first one.
     */
    private int currentPosition = 0;

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.fragment_quote, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        demandRequester = new HttpRequest<>(context);
        quoteRuleRequester = new HttpRequest<>(context);

        demands = new ArrayList<>();

        buttonLayout = (RelativeLayout) view.findViewById(R.id.fragment_quote_rl_button);
        button = (Button) view.findViewById(R.id.fragment_quote_button);
        cardsView = (SwipeCardsView) view.findViewById(R.id.fragment_quote_swipeCardsView);

        // Every tap sends a new quote rule request. QuoteActivity opens only when that request
        // succeeds.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestQuoteRule();
            }
        });

        cardsView.retainLastCard(false);
        cardsView.enableSwipe(true);
        cardsView.setCardsSlideListener(new SwipeCardsView.CardsSlideListener() {
            @Override
            public void onShow(int position) {
                currentPosition = position;
                LogUtil2.debug("currentcurrent", position + "onshow");
            }

            @Override
            public void onCardVanish(int position, SwipeCardsView.SlideType slideType) {
                switch (slideType) {
                    default:
                        // Loads one card before the end. With 10 cards, vanishing position 8
                        // triggers page 2, so position 9 is still on screen while ten more are
                        // appended behind it.
                        if (position == imageUrls.size() - 2) {
                            // 接近末尾时加载下一页
                            page++;
                            loadCards(page);
                        }
                        LogUtil2.debug("currentcurrent", position + "onCardVanish");
                        break;
                }
            }

            @Override
            public void onItemClick(View view, int position) {
                // 点击事件
                ToastUtils.show("点击了 position=" + position);
            }
        });

        // The first load runs synchronously during view setup, so the adapter already holds ten
        // cards when createContentView returns the view.
        loadCards(page);

    }

    /**
     * Issues the rule request, then attaches a callback that casts each response to
     * GetQuoteRuleResponseBean. On success bean.data goes to openQuoteActivity. A server error
     * toasts err_msg, network failures toast a tip string, and an invalid token produces no
     * message at all.
     */
    private void requestQuoteRule() {
        quoteRuleRequester.request(ApiUrls.QUOTE_RULE, GetQuoteRuleResponseBean.class, "QuoteFragment");
        quoteRuleRequester.setCallback(new HttpRequest.HttpCallback() {
            @Override
            public void onErrorMessage(Object response) {
                handleErrorMessage((GetQuoteRuleResponseBean) response);
            }

            @Override
            public void onTokenInvalid(Object tokenInvalidResponse) {
                handleTokenInvalid((GetQuoteRuleResponseBean) tokenInvalidResponse);
            }

            @Override
            public void onSuccess(Object successResponse) {
                handleSuccess((GetQuoteRuleResponseBean) successResponse);
            }

            public void handleSuccess(GetQuoteRuleResponseBean bean) {
                // 正常情况下执行
                QuoteRuleDetailData data = bean.data;
                openQuoteActivity(data);
            }

            public void handleTokenInvalid(GetQuoteRuleResponseBean bean) {
            }

            public void handleErrorMessage(GetQuoteRuleResponseBean bean) {
                // 直接提示
                ToastUtils.show(bean.err_msg);
                LogUtil2.debug("QuoteFragment", bean.err_msg);
            }

            @Override
            public void onFailure(String errMsg) {
                LogUtil2.debug("QuoteFragment", errMsg);
                ToastUtils.show(R.string.request_netword_failure_tips2);
            }

            @Override
            public void onError(Call call, Response response, Exception exception) {
                LogUtil2.debug("QuoteFragment", "请求失败" + exception.getMessage());
                ToastUtils.show(R.string.request_netword_failure_tips1);
            }

        });
    }

    /**
     * Returns without navigating when the fragment has no host activity, since
     * overridePendingTransition is called on that activity. The rule data is the only extra
     * passed.
     */
    private void openQuoteActivity(QuoteRuleDetailData data) {
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(context, QuoteActivity.class);
        intent.putExtra(Constants.EXTRA_QUOTE_RULE, data);
        context.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * Page counter starting at 1. onCardVanish advances it before each further load.
     */
    private int page = 1;

    /**
     * Each call appends the same ten entries, so after n loads the list holds 10 × n cards.
     */
    private void loadCards(int page) {
        imageUrls.add("http://img.my.csdn.net/uploads/201407/26/1406383299_1976.jpg");
        imageUrls.add("http://img.my.csdn.net/uploads/201407/26/1406383299_1976.jpg");
        imageUrls.add("http://img.my.csdn.net/uploads/201407/26/1406383299_1976.jpg");
        imageUrls.add("http://img.my.csdn.net/uploads/201407/26/1406383299_1976.jpg");
        imageUrls.add("http://img.my.csdn.net/uploads/201407/26/1406383299_1976.jpg");
        imageUrls.add("http://img.my.csdn.net/uploads/201407/26/1406383299_1976.jpg");
        imageUrls.add("http://img.my.csdn.net/uploads/201407/26/1406383299_1976.jpg");
        imageUrls.add("http://img.my.csdn.net/uploads/201407/26/1406383299_1976.jpg");
        imageUrls.add("http://img.my.csdn.net/uploads/201407/26/1406383299_1976.jpg");
        imageUrls.add("http://img.my.csdn.net/uploads/201407/26/1406383299_1976.jpg");
        refreshAdapter();
    }

    /**
     * The first call binds a new adapter to imageUrls. Later calls hand the list back with setData
     * and redraw from currentPosition, so the visible card stays in place.
     */
    private void refreshAdapter() {
        if (adapter == null) {
            adapter = new ImageCardAdapter(imageUrls, getContext());
            cardsView.setAdapter(adapter);
        } else {
            adapter.setData(imageUrls);
            cardsView.notifyDatasetChanged(currentPosition);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

}
