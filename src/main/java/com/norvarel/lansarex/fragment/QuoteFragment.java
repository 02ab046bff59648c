/*
 * Shows purchase demands as a swipeable card deck, fetched one batch at a time from a filtered
 * list endpoint, and lets the user open a quote screen for the card on top. loadDemands builds the
 * request from the category ids kept in preferences and the paging cursor nextDemandId. Its
 * success path replaces mAllDemandDatas, appends a copy of the last demand and rebinds the
 * adapter, so reaching that copy in the slide listener fetches the next batch. A category popup
 * writes the chosen tag positions, category ids and label back to preferences, resets paging and
 * reloads. The quote button checks login, card position and ownership, then fetches the quote rule
 * and starts QuoteActivity with the current demand, while a broadcast receiver lets other screens
 * swipe the top card or force a reload.
 */
package com.norvarel.lansarex.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.activity.QuoteActivity;
import com.norvarel.lansarex.adapter.DemandCardAdapter;
import com.norvarel.lansarex.http.HttpRequest;
import com.norvarel.lansarex.base.BaseFragment;
import com.norvarel.lansarex.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.bean.category.CategoryResponse;
import com.norvarel.lansarex.bean.quote.DemandDetailData;
import com.norvarel.lansarex.bean.quote.DemandListResponseBean;
import com.norvarel.lansarex.bean.quote.GetQuoteRuleResponseBean;
import com.norvarel.lansarex.bean.quote.QuoteDemandsData;
import com.norvarel.lansarex.bean.quote.QuoteRuleDetailData;
import com.norvarel.lansarex.utils.AnalyticsUtils;
import com.norvarel.lansarex.utils.ApiUrls;
import com.norvarel.lansarex.utils.BroadcastActions;
import com.norvarel.lansarex.utils.Constants;
import com.norvarel.lansarex.utils.DialogUtils;
import com.norvarel.lansarex.utils.LogUtil2;
import com.norvarel.lansarex.utils.LoginUtils;
import com.norvarel.lansarex.utils.NetworkUtils;
import com.norvarel.lansarex.utils.PrefUtil;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.improve.dao.ImageRecordBuilder;
import com.norvarel.lansarex.view.filterFlowLayout.FlowAdapter;
import com.norvarel.lansarex.view.filterFlowLayout.FlowLayout;
import com.norvarel.lansarex.view.filterFlowLayout.TagFlowLayout;
import com.norvarel.lansarex.view.swipeCardsView.SwipeCardsView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import okhttp3.Call;
import okhttp3.Response;

public class QuoteFragment extends BaseFragment implements View.OnClickListener {
    private static final int refreshKey = Constants.REFRESH_KEY;

    // 首页title栏布局
    private RelativeLayout titleBarLayout;

    // 筛选条件
    private LinearLayout filterLayout;
    private TextView filterText;
    private ImageView filterArrowIcon;

    // 卡片布局
    private SwipeCardsView cardsView;
    private DemandCardAdapter cardAdapter;
    private QuoteReceiver quoteReceiver;

    // 底部按钮布局
    private RelativeLayout buttonLayout;
    private TextView changeDataText;

    // 卡片未加载成功展示的布局
    private RelativeLayout cardLayout;
    private LinearLayout emptyLayout;
    private TextView failureTipText;
    private ImageView failureIcon;
    private TextView refreshText;



    // 一次性读取一批需求数据,需要记录已经读取到的状态
    private int receivedCount;  // 已经读取到的数量
    /**
     * Overwritten by each successful batch rather than summed, unlike receivedCount.
     */
    private int totalDemands;   // 获取到服务器端可以提供给用户的数据总数量
    /**
     * Paging cursor sent as next_demand_id: 0 asks for the first batch, each success stores the
     * server's next id, and refresh, filter changes and the refresh broadcast set it back to 0.
     */
    private int nextDemandId;   // 获取一批需求,第二批开始的id

    // 返回的json数据解析出来的实体类列表
    private List<DemandDetailData> mAllDemandDatas;

    // 漂浮页面展示
    private PopupWindow filterPopup;
    private FlowAdapter tagAdapter;
    private TagFlowLayout filterTagLayout;
    private List<String> tagList = new ArrayList<String>();
    /**
     * Tracks whether the filter popup is on screen so a filter bar click can toggle it; the
     * popup's dismiss listener clears it.
     */
    private boolean filterPopupShowing;
    private Button quoteButton;

    private Gson gson;
    // 保存选中的一级分类
    private Set<Integer> mSaveLevelOneIds;
    /**
     * Latest selection set handed over by the popup's onSelected; the confirm button writes it to
     * preferences again.
     */
    private Set<Integer> mPendingSaveLevelOneIds;
    // 保存所有选中的分类列表
    private Set<Integer> mSaveCategoryId;

    /**
     * Demand on the top card, assigned in onShow; the quote button and QuoteActivity read it, and
     * it is null until the first card has been shown.
     */
    private DemandDetailData currentDemand;

    private HttpRequest mRequester;

    /**
     * 请求询价规则的对象
     */
    private HttpRequest mRequesterRule;

    /**
     * 获取询价列表的对象
     */
    private HttpRequest mRequesterList;


    /**
     * Loading dialogs for the demand list and quote rule requests; every callback path of the
     * matching request dismisses its dialog.
     */
    private Dialog mDialogRequest;
    private Dialog mDialogRequestRule;

    /**
     * 当前展示卡片的下标
     */
    private int mCount = 0;

    /**
     * False on the first load so the initial fetch shows no dialog; loadDemands sets it true after
     * each call, so every later fetch shows mDialogRequest.
     */
    private boolean needLoadingDialog;

    /**
     * Host activity cast in onAttach; it is told after each batch that has at least one demand.
     */
    private RefreshListener refreshListener;

    /**
     * Creates the fragment with an empty argument bundle; no arguments are read back in this
     * class.
     */
    public static QuoteFragment newInstance() {

        Bundle args = new Bundle();

        QuoteFragment fragment = new QuoteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The host activity must implement RefreshListener, otherwise the cast throws
     * ClassCastException when the fragment attaches.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        refreshListener = (RefreshListener) getActivity();
    }

    /**
     * Inflates the layout and runs initViews, which also starts the first demand load and
     * registers the broadcast receiver, so both happen as part of building the view.
     */
    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(context, R.layout.fragment_quote, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // Creates the parser, loading dialogs and request helpers first, because the loadDemands
        // call at the end of this method uses all of them.
        gson = new Gson();
        mSaveCategoryId = new HashSet<>();
        mDialogRequest = DialogUtils.createLoadingDialog(context, "正在获取数据中...");
        mDialogRequestRule = DialogUtils.createLoadingDialog(context, "正在获取规则中...");
        mRequesterList = new HttpRequest<>(context);
        mRequesterRule = new HttpRequest<>(context);
        mRequester = new HttpRequest<>(context);


        mAllDemandDatas = new ArrayList<>();

        // titleBar
        titleBarLayout = view.findViewById(R.id.fragment_quote_titlebar);

        // filter
        filterLayout = view.findViewById(R.id.fragment_quote_ll_filter);
        filterText = view.findViewById(R.id.fragment_quote_tv_filter);
        // The filter bar label comes from the last saved selection, falling back to the default
        // string when nothing is stored.
        filterText.setText(TextUtils.isEmpty(PrefUtil.getString(context, Constants.FILTER_TEXT))?context.getResources().getString(R.string.quote_filter_text): PrefUtil.getString(context, Constants.FILTER_TEXT));
        filterArrowIcon = view.findViewById(R.id.fragment_quote_iv_filter);
        View statusView = view.findViewById(R.id.fragment_quote_status_view);
        ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
        // The status bar spacer takes the status bar's height so the title bar sits below it.
        layoutParams.height = ScreenUtils.getStatusBarHeight(context);

        // buttonLayout
        buttonLayout = view.findViewById(R.id.fragment_quote_rl_button);
        ViewGroup.LayoutParams layoutParams1 = buttonLayout.getLayoutParams();
        // The bottom button area is 15% of the screen height, cast down to int; a 1920 px screen
        // gives 288 px.
        layoutParams1.height = (int)(ScreenUtils.getScreenHeight(context)*0.15);
        changeDataText = view.findViewById(R.id.fragment_quote_change_data);

        // 中间的假卡片布局和提示语
        cardLayout = view.findViewById(R.id.fragment_quote_rl_card);
        emptyLayout = view.findViewById(R.id.fragment_quote_ll_nothing);
        failureTipText = view.findViewById(R.id.fragment_quote_tv_failure_tip);
        failureIcon = view.findViewById(R.id.fragment_quote_iv_failure_tip);
        refreshText = view.findViewById(R.id.fragment_quote_demand_refresh);


        // 卡片主布局和询价按钮
        cardLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        quoteButton = view.findViewById(R.id.fragment_quote_button);
        // 主卡片需要改变的几个值
        cardsView = view.findViewById(R.id.fragment_quote_swipeCardsView);
        quoteButton.setOnClickListener(this);
        changeDataText.setOnClickListener(this);
        emptyLayout.setOnClickListener(this);
        filterLayout.setOnClickListener(this);

        // Asks the card view to keep its last card, while swiping stays enabled so cards can be
        // flicked by hand as well as through swipeRightCard.
        cardsView.retainLastCard(true);
        cardsView.enableSwipe(true);

        cardsView.setCardsSlideListener(new SwipeCardsView.CardsSlideListener() {
            @Override
            public void onShow(int index) {
                // mCount holds the index of the shown card and is what the quote button compares
                // against the end of the list.
                mCount = index;
                // The last index holds the copy of the final demand appended in handleSuccess, so
                // showing it means the real cards are used up and the next batch is requested;
                // with 5 demands the list has 6 entries and index 5 triggers loadDemands.
                if (index == mAllDemandDatas.size() - 1) {
                    loadDemands();
                }else {
                    // 埋点统计
                    DemandDetailData demandDetailData = mAllDemandDatas.get(mCount);
                    // Real cards are reported to analytics with their id and image, and the card
                    // area is shown again in case a tip had replaced it.
                    AnalyticsUtils.track(ImageRecordBuilder.build(demandDetailData.demand_id, demandDetailData.demand_image));
                    cardLayout.setVisibility(View.VISIBLE);
                    emptyLayout.setVisibility(View.GONE);
                }
                LogUtil2.d("currentcurrent", index+"onshow");
                // This also runs for the duplicate index, so currentDemand then refers to the copy
                // of the last demand.
                if (mAllDemandDatas != null && mAllDemandDatas.size() != 0) {
                    currentDemand = mAllDemandDatas.get(index);
                }
            }

            @Override
            public void onCardVanish(int index, SwipeCardsView.SlideType type) {
                // RIGHT has no separate handling and falls into default, so every slide direction
                // runs the same branch.
                switch (type) {
                    case RIGHT:
                    default:
                       // When the last index vanishes, the end-of-batch tip with the refresh link
                       // appears; any other index restores the card area.
                       if (index == mAllDemandDatas.size()- 1) {
                                   showFailureTip("这批需求已经到底部了,您可以", R.drawable.loading_failure_icon, true);
                       } else {
                           // 恢复卡片布局
                           cardLayout.setVisibility(View.VISIBLE);
                           emptyLayout.setVisibility(View.GONE);
                           }
                       LogUtil2.d("currentcurrent", index+"onCardVanish");
                        break;
                }
            }

            @Override
            public void onItemClick(View cardImageView, int index) {
            }
        });

        // 默认情况下,加载一批数据
        loadDemands();

        // The receiver is registered on the context here and unregistered in onDestroy; it handles
        // the swipe-right and refresh-demands actions.
        quoteReceiver = new QuoteReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.ACTION_SWIPE_RIGHT);
        intentFilter.addAction(BroadcastActions.ACTION_REFRESH_DEMANDS);
        context.registerReceiver(quoteReceiver, intentFilter);
    }

    /**
     * Swaps the card area for the tip area with the given text and icon; isRefresh only decides
     * whether the refresh link is visible, while the tip area keeps its own click listener that
     * reloads.
     */
    private void showFailureTip(String failure, int icon, boolean isRefresh) {
        cardLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        failureTipText.setText(failure);
        failureIcon.setImageResource(icon);


        if (isRefresh) {
            refreshText.setVisibility(View.VISIBLE);
        } else {
            refreshText.setVisibility(View.GONE);
        }
    }

    /**
     * 加载一批询价需求
     */
    private void loadDemands() {

        // Cards stay hidden from here until a response handler decides whether to show them or a
        // tip.
        cardLayout.setVisibility(View.GONE);

        // The query is appended to the base list URL piece by piece; with defaults it ends with
        // ?filter_level1=0&filter_region=0&filter_reward=0&next_demand_id=0.
        String str = ApiUrls.QUOTE_DEMANDS;
        String levelOneParam = "filter_level1=";

        mSaveLevelOneIds = gson.fromJson(PrefUtil.getString(context, Constants.FILTER_LEVEL_ONE_IDS), new TypeToken<Set<Integer>>(){}.getType());
        if (mSaveLevelOneIds == null || mSaveLevelOneIds.size() == 0) {
            // 默认起始值为0
            levelOneParam += "0";
        } else {
            for (Integer i : mSaveLevelOneIds) {
                levelOneParam += i;
                levelOneParam += ",";
            }
            levelOneParam.substring(0, levelOneParam.length()-1);
        }
        // 目前先用二级分类替代一级分类作为filter_level1的参数
        String categoryParam = "filter_level1=";

        // Category ids come from preferences as a JSON integer set; when none are stored the set
        // is seeded with 0, meaning all categories, and that default is persisted so the popup
        // later reads the same value.
        mSaveCategoryId = gson.fromJson(PrefUtil.getString(context, Constants.FILTER_CATEGORY_IDS), new TypeToken<Set<Integer>>(){}.getType());
        if (mSaveCategoryId == null || mSaveCategoryId.size() == 0) {
            mSaveCategoryId = new HashSet<>();
            // 起始值为0
            mSaveCategoryId.add(0);
            PrefUtil.putString(context, Constants.FILTER_CATEGORY_IDS, gson.toJson(mSaveCategoryId));
        }
        // Appends every id followed by a comma, so {0} yields "filter_level1=0," before the cut
        // below.
        for (Integer i : mSaveCategoryId) {
            categoryParam += i;
            categoryParam += ",";
        }
        str += "?";
        // This removes the trailing comma. For example, ids {12, 15} give
        // "?filter_level1=12,15&filter_region=0&filter_reward=0&next_demand_id=0", and the id order follows the
        // HashSet iteration order.
        str += categoryParam.substring(0, categoryParam.length()-1);

        // 区域和报价方式
        str += "&filter_region=";
        // Region and reward filters are always sent as 0.
        str += 0;
        str += "&filter_reward=";
        str += 0;
        // 下一批需求的起始id
        str += "&next_demand_id=";
        // 0 on the first load and after any reset, otherwise the id returned by the previous
        // batch, so repeated calls walk through the server's pages.
        str += nextDemandId;

        LogUtil2.i("tester", "获取报价卡片的连接:" + str);

        LogUtil2.d("QuoteFragment", str);
        LogUtil2.d("QuoteFragment", "是否需要进行弹窗:" + needLoadingDialog);
        if (needLoadingDialog) {
            mDialogRequest.show();
        }
        // The list request and its callback share mRequesterList, and setCallback installs a fresh
        // callback object on each call.
        mRequesterList.request(str, DemandListResponseBean.class, "QuoteFragment");
        mRequesterList.setCallback(new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleSuccess((DemandListResponseBean)o);
            }

            @Override
            public void onLoginExpired(Object o) {
                handleLoginExpired((DemandListResponseBean)o);
            }

            @Override
            public void onServerError(Object o) {
                handleError((DemandListResponseBean) o);
            }



            // Updates the paging counters, replaces the held batch and rebinds the deck; a null
            // data field leaves the screen unchanged apart from closing the dialog.
            public void handleSuccess(DemandListResponseBean response) {
                mDialogRequest.dismiss();
                QuoteDemandsData dataList = response.data;
                if (dataList != null) {
                        // receivedCount grows across batches until a reset, while nextDemandId and
                        // totalDemands take the latest values; after two batches of 10,
                        // receivedCount reads 20.
                        receivedCount += dataList.count;
                        nextDemandId = dataList.next_demand_id;
                        totalDemands = dataList.total;
                        List<DemandDetailData> demandList = dataList.demands;
                        // Only the current batch is held; earlier cards are dropped, which is why
                        // the adapter restarts at index 0.
                        mAllDemandDatas.clear();
                        mAllDemandDatas.addAll(demandList);
                        LogUtil2.d("QuoteFragment", "mAllDemandDatas.size()-1" + mAllDemandDatas.size());
                        if (mAllDemandDatas.size() != 0) {
                            cardLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            // Appends a second reference to the last demand as an end marker: its
                            // index, size-1, is what onShow, onCardVanish and the quote button
                            // treat as the end of the batch.
                            DemandDetailData data = mAllDemandDatas.get(mAllDemandDatas.size() - 1);
                            mAllDemandDatas.add(data);
                            LogUtil2.d("QuoteFragment", "mAllDemandDatas.size()-2" + mAllDemandDatas.size());
                            updateCardAdapter();
                            // The host is notified only for non-empty batches.
                            refreshListener.onDemandsLoaded();
                        } else {
                            // An empty batch shows the no-match tip without the refresh link.
                            showFailureTip("当前没有与你匹配的求购信息,请点击刷新\n或修改筛选条件", R.drawable.loading_failure_icon, false);
                        }
                        LogUtil2.d("QuoteFragment", "总数:" + totalDemands + " -/- 当前得到的数量:" + receivedCount+ " -/- 下一个需求的id:" + nextDemandId);
                }
            }

            public void handleLoginExpired(DemandListResponseBean response) {
                mDialogRequest.dismiss();
                // Stores an empty login token, then shows the login tip with the refresh link.
                PrefUtil.putString(context, Constants.LOGIN_TOKEN, "");
                showFailureTip("请确认您的登录状态,您可以", R.drawable.loading_failure_icon, true);
            }

            // Server-side errors show the server message as a toast and the generic failure tip.
            public void handleError(DemandListResponseBean response) {
                mDialogRequest.dismiss();
                LogUtil2.d("QuoteFragment", response.err_msg);
                ToastUtils.show(response.err_msg);
                showFailureTip("获取需求数据失败,您可以", R.drawable.loading_failure_icon, true);
            }

            @Override
            public void onFailure(String errorMsg) {
                mDialogRequest.dismiss();
                LogUtil2.d("QuoteFragment", errorMsg);
                ToastUtils.show(R.string.request_netword_failure_tips2);
                showFailureTip("获取需求数据失败,您可以", R.drawable.loading_failure_icon, true);
            }

            // Chooses the tip by connectivity: with no network, the network icon without the
            // refresh link; otherwise a server exception tip with the link.
            @Override
            public void onException(Call call, Response response, Exception e) {
                mDialogRequest.dismiss();
                if (!NetworkUtils.isConnected(context)) {
                    showFailureTip("网络连接异常,请检查您的网络状态", R.drawable.null_network_icon, false);
                    ToastUtils.show(R.string.network_exception_tip);
                } else {
                    showFailureTip("服务器异常,您可以", R.drawable.loading_failure_icon, true);
                    LogUtil2.d("QuoteFragment", "请求失败" + e.getMessage());
                    ToastUtils.show(R.string.request_netword_failure_tips1);
                }
            }
        });
        needLoadingDialog = true;
        LogUtil2.d("QuoteFragment", "是否需要进行弹窗:" + needLoadingDialog);
    }

    /**
     * 加载询价规则
     */

    private void loadQuoteRule() {
        // Fetches the quote rule each time the quote button passes its checks; only a successful
        // response opens the quote screen, and every other path closes the dialog and reports.
        mDialogRequestRule.show();
        mRequesterRule.request(ApiUrls.QUOTE_RULE, GetQuoteRuleResponseBean.class, "QuoteFragment");
        mRequesterRule.setCallback(new HttpRequest.HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleRuleSuccess((GetQuoteRuleResponseBean)o);
            }

            @Override
            public void onLoginExpired(Object o) {
                handleRuleLoginExpired((GetQuoteRuleResponseBean)o);
            }

            @Override
            public void onServerError(Object o) {
                handleRuleError((GetQuoteRuleResponseBean) o);
            }

            /**
             * 规则请求成功
             * @param response  结果集合
             */
            public void handleRuleSuccess(GetQuoteRuleResponseBean response) {
                mDialogRequestRule.dismiss();
                // The rule payload is handed to the quote screen as returned.
                QuoteRuleDetailData quoteRule = response.data;
                openQuoteActivity(quoteRule);
            }

            /**
             * 规则请求登录过期
             * @param response  结果集合
             */
            public void handleRuleLoginExpired(GetQuoteRuleResponseBean response) {
                mDialogRequestRule.dismiss();
                // A login-expired rule response sends the user to login instead of opening the
                // quote screen.
                LoginUtils.startLogin(getActivity(), null);
            }

            /**
             * 规则请求其他错误
             * @param response  结果集合
             */
            public void handleRuleError(GetQuoteRuleResponseBean response) {
                mDialogRequestRule.dismiss();
                ToastUtils.show(response.err_msg);
                LogUtil2.d("QuoteFragment", response.err_msg);
            }

            @Override
            public void onFailure(String errorMsg) {
                mDialogRequestRule.dismiss();
                LogUtil2.d("QuoteFragment", errorMsg);
                ToastUtils.show(R.string.request_netword_failure_tips2);
            }

            @Override
            public void onException(Call call, Response response, Exception e) {
                mDialogRequestRule.dismiss();
                if (!NetworkUtils.isConnected(context)) {
                    ToastUtils.show(R.string.network_exception_tip);
                } else {
                    LogUtil2.d("QuoteFragment", "请求失败" + e.getMessage());
                    ToastUtils.show(R.string.request_netword_failure_tips1);
                }
            }
        });
    }

    /**
     * 打开询价页面
     * @param quoteRule  询价范本(规则数据)
     */
    private void openQuoteActivity (QuoteRuleDetailData quoteRule) {
        // The response can arrive after the fragment has left its activity; without one there is
        // nothing to animate, so no screen is opened.
        if (getActivity() == null) {
            return;
        }
        Intent intent = new Intent(context, QuoteActivity.class);
        // Passes the demand on the top card together with the rule; currentDemand is whatever
        // onShow last stored.
        intent.putExtra(Constants.EXTRA_DEMAND, currentDemand);
        intent.putExtra(Constants.EXTRA_QUOTE_RULE, quoteRule );
        context.startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }


    /**
     * 更新卡片的数据
     */
    private void updateCardAdapter() {
        // The first batch creates the adapter; later batches swap its data, set it again and
        // notify from position 0, so the deck starts over at the first card of the new batch.
        if (cardAdapter == null) {
            cardAdapter = new DemandCardAdapter(mAllDemandDatas, getContext(), getActivity());
            cardsView.setAdapter(cardAdapter);
        } else {
            cardAdapter.setData(mAllDemandDatas);
            cardsView.setAdapter(cardAdapter);
            cardsView.notifyDatasetChanged(0);
        }
    }


    public void swipeRightCard() {
        // Called from QuoteReceiver on the swipe-right broadcast to slide the top card out to the
        // right.
        cardsView.slideCardOut(SwipeCardsView.SlideType.RIGHT);
    }

    // 显示漂浮页面
    private void loadCategoryFilter() {
        // Builds the popup from the category JSON cached in preferences; with nothing cached, or a
        // null parse result, a filter bar click does nothing.
        String categoryJSON = PrefUtil.getString(context, Constants.CATEGORY_JSON);
        if (!TextUtils.isEmpty(categoryJSON)) {
            CategoryResponse response = gson.fromJson(categoryJSON, CategoryResponse.class);
            if (response != null) {
                // A "全部" entry with id 0 is inserted at position 0, so tag position 0 and category
                // id 0 both stand for all categories.
                CategoryLevelOneData viewAll = new CategoryLevelOneData(null, 0, "全部", false, false, null);
                List<CategoryLevelOneData> categoryOneList = response.data;
                // The insertion changes the parsed response list itself, so the popup list and its
                // positions include the all entry.
                categoryOneList.add(0, viewAll);
                // 显示隐藏的产品分类的布局
                showFilterPopup(categoryOneList);
            }

        }
    }


    private void showFilterPopup(final List<CategoryLevelOneData> categoryList) {
        View contentView = View.inflate(getContext(), R.layout.popup_demand_filter, null);
        // 设置产品分类
        filterTagLayout = (TagFlowLayout) contentView.findViewById(R.id.popup_filter_flowlayout);
        filterTagLayout.setVisibility(View.VISIBLE);
        filterTagLayout.setMaxSelectCount(1); //设置最多有几个选择
        Button cancelButton = (Button) contentView.findViewById(R.id.popup_filter_bt_cancel);
        Button confirmButton = (Button) contentView.findViewById(R.id.popup_filter_bt_confirm);
        View outsideView = contentView.findViewById(R.id.popup_filter_outside_view);
        int[] loc = new int[2];
        titleBarLayout.getLocationOnScreen(loc);
        //设置popupWindow的高度
        View height = contentView.findViewById(R.id.popup_filter_content);
        // The popup content fills the space from the bottom of the title bar to the bottom of the
        // screen; with a 1920 px screen, a title bar top at 60 and height 150, it is 1920 - 210 =
        // 1710 px.
        height.getLayoutParams().height = ScreenUtils.getScreenHeight(context)-(loc[1]+titleBarLayout.getHeight());

        tagAdapter = new FlowAdapter<CategoryLevelOneData>(categoryList) {
            @Override
            public View getView(FlowLayout parent, int position, CategoryLevelOneData categoryData) {
                TextView tv = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.popup_filter_tag_view, parent, false);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Each tag is 30% of the screen width, with right and bottom margins of 1.3% and
                // 0.6%; on a 1080 px wide screen that is 324 px, 14 px and 6 px after truncation.
                params.width = (int)(ScreenUtils.getScreenWidth(context)*0.3);
                params.setMargins(0,0 ,(int)(ScreenUtils.getScreenWidth(context)*0.013),(int)(ScreenUtils.getScreenWidth(context)*0.006));
                tv.setLayoutParams(params);
                // Position 0 is the all entry; other tags use the product name, or "other" when it
                // is empty.
                if (position == 0) {
                    tv.setText("全部");
                } else {
                    tv.setText(TextUtils.isEmpty(categoryData.product_name) ? "other" : categoryData.product_name);
                }
                return tv;
            }


            @Override
            public boolean isSelected(int position, CategoryLevelOneData s) {
                return super.isSelected(position, s);
            }
        };
        filterTagLayout.setAdapter(tagAdapter);



        // When no selection is stored, position 0 is saved as the selection and its name as the
        // label, so the popup first opens with all selected.
        mSaveLevelOneIds = gson.fromJson(PrefUtil.getString(context, Constants.FILTER_LEVEL_ONE_IDS), new TypeToken<Set<Integer>>(){}.getType());
        if (mSaveLevelOneIds == null || mSaveLevelOneIds.size() == 0) {
            // 如果数据没有值得情况下将集合里面放入值为0的值
            mSaveLevelOneIds = new TreeSet<>();
            mSaveLevelOneIds.add(0);
            PrefUtil.putString(context, Constants.FILTER_LEVEL_ONE_IDS, gson.toJson(mSaveLevelOneIds));
            filterText.setText(categoryList.get(0) == null?"其他":categoryList.get(0).product_name);
            PrefUtil.putString(context, Constants.FILTER_TEXT, filterText.getText().toString().trim());
        }



        // Seeds the category id set with 0 the same way loadDemands does, so the select handler
        // below has a non-null set to clear and fill.
        mSaveCategoryId = gson.fromJson(PrefUtil.getString(context, Constants.FILTER_CATEGORY_IDS), new TypeToken<Set<Integer>>(){}.getType());
        if (mSaveCategoryId == null || mSaveCategoryId.size() == 0) {
            // 如果没有保存对应的数据,则创建一个新的集合,并赋值为0
            mSaveCategoryId = new HashSet<>();
            mSaveCategoryId.add(0);
            PrefUtil.putString(context, Constants.FILTER_CATEGORY_IDS, gson.toJson(mSaveCategoryId));
        }

        // Marks the saved positions as selected before the popup is shown.
        tagAdapter.setSelectedList(mSaveLevelOneIds);





        // Tag clicks get no extra work here; selection changes are handled in onSelected.
        filterTagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });

        filterTagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            // Keeps position 0 and the other tags mutually exclusive, mirrors the choice into
            // mSaveCategoryId, persists positions, label and ids, then closes the popup and
            // reloads from the first batch.
            @Override
            public void onSelected(Set<Integer> selectPosSet, int currentPosition) {
                // 当选中位置为第一个,并且集合里面包含了默认值0
                if (currentPosition == 0 && selectPosSet.contains(0)) {
                    // 点击后其他位置的选择清空状态
                    selectPosSet.clear();
                    // Choosing the all tag drops any other position and maps to category id 0.
                    selectPosSet.add(0);
                    tagAdapter.setSelectedList(selectPosSet);
                    LogUtil2.d("QuoteFragment", "点击的位置是第一个,且点击完集合里边的数据不为空 ---- " + selectPosSet.size());
                    filterText.setText(categoryList.get(currentPosition) == null?"其他":categoryList.get(currentPosition).product_name);
                    // 清空已选的分类
                    mSaveCategoryId.clear();
                    // 值为0代表全部的二级分类
                    mSaveCategoryId.add(0);
                } else if (currentPosition != 0 && selectPosSet.size() != 0) {
                    selectPosSet.remove(0);
                    tagAdapter.setSelectedList(selectPosSet);
                    LogUtil2.d("QuoteFragment", "点击的位置不是第一个,且点击完集合里边的数据不为空 ---- " + selectPosSet.size());
                    filterText.setText(categoryList.get(currentPosition) == null?"其他":categoryList.get(currentPosition).product_name);
                    // 清空已选的分类
                    mSaveCategoryId.clear();
                    // 加入点击位置的产品的id
                    mSaveCategoryId.add(categoryList.get(currentPosition).id);
                } else if (selectPosSet.size() == 0){
                    // 如果集合为空,渲染默认id
                    selectPosSet.add(0);
                    // Deselecting everything falls back to position 0, id 0 and the default label,
                    // so an empty selection is never persisted.
                    tagAdapter.setSelectedList(selectPosSet);

                    LogUtil2.d("QuoteFragment", "点击完集合里边的数据为空默认选中全部 ---- " + selectPosSet.size());
                    filterText.setText(context.getResources().getText(R.string.quote_filter_text));
                    // 清空已选的分类
                    mSaveCategoryId.clear();
                    // 加入值为0的位置
                    mSaveCategoryId.add(0);

                }
                LogUtil2.i("QuoteFragment", selectPosSet.size());
                // 记录选中的产品分类
                mPendingSaveLevelOneIds = selectPosSet;
                // The selection is persisted as soon as it changes, before the confirm button is
                // pressed.
                PrefUtil.putString(context, Constants.FILTER_LEVEL_ONE_IDS, gson.toJson(mPendingSaveLevelOneIds));
                PrefUtil.putString(context, Constants.FILTER_TEXT, filterText.getText().toString().trim());
                PrefUtil.putString(context, Constants.FILTER_CATEGORY_IDS, gson.toJson(mSaveCategoryId));
                // 选中品类后popup消失
                if (filterPopup != null) {
                    // Dismissing runs the dismiss listener; the paging counters are reset so the
                    // new filter starts from the first batch.
                    filterPopup.dismiss();
                    // 清空接口使用到的参数
                    receivedCount = 0;
                    nextDemandId = 0;
                    loadDemands();
                }
            }
        });

        // The popup spans the full width and wraps its content height, which was sized above to
        // reach the screen bottom.
        filterPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs on every dismissal, including outside touches, so the arrow icon and
                // filterPopupShowing stay in step with the popup.
                filterArrowIcon.setImageResource(R.drawable.filter_down_icon);
                filterPopupShowing = false;
            }
        });

        // 设置这三个view的监听
        cancelButton.setOnClickListener(this);
        // Cancel, the outside area and confirm all route to this fragment's onClick.
        outsideView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        // 设置过渡动画
        filterPopup.setAnimationStyle(R.style.FilterPopwindowAnimStyle);
        // 设置背景颜色
        filterPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置焦点
        filterPopup.setFocusable(true);
        // 设置边框点击外部可以消失
        filterPopup.setOutsideTouchable(true);
        // 显示popwindow
        showFilterPopupWindow();
        // 筛选图标变化
        filterArrowIcon.setImageResource(R.drawable.filter_up_icon);
        // popup显示状态
        filterPopupShowing = true;
    }

    // 显示PopupWindow
    private void showFilterPopupWindow() {
        // Below API 24 the popup drops down from the title bar; from API 24 it is placed at the
        // screen offset of the title bar's bottom edge, so a bar at y 60 with height 150 puts it
        // at y 210.
        if(Build.VERSION.SDK_INT < 24) {
            filterPopup.showAsDropDown(titleBarLayout);
        } else {
            int[] location = new int[2];
            titleBarLayout.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            filterPopup.showAtLocation(titleBarLayout, Gravity.NO_GRAVITY, 0, y+titleBarLayout.getHeight());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The filter bar toggles the popup: close it if shown, build it on the first open,
            // otherwise reshow the existing one with the saved selection.
            case R.id.fragment_quote_ll_filter:
                // 筛选,弹出筛选条件内容
                if (filterPopupShowing) {
                    if (filterPopup != null) {
                        filterPopup.dismiss();
                    }
                } else if(filterPopup == null) {
                    loadCategoryFilter();
                } else {
                    // 回显之前选中的分类
                    mSaveLevelOneIds = gson.fromJson(PrefUtil.getString(context, Constants.FILTER_LEVEL_ONE_IDS), new TypeToken<Set<Integer>>(){}.getType());
                    // The popup already exists here, so a selection has been stored by
                    // showFilterPopup or onSelected before this read.
                    LogUtil2.d("QuoteFragment", "在popupwindow显示之前,数据集的数据量为: "+ mSaveLevelOneIds.size());
                    tagAdapter.setSelectedList(mSaveLevelOneIds);
                    filterArrowIcon.setImageResource(R.drawable.filter_up_icon);
                    showFilterPopupWindow();
                    filterPopupShowing = true;
                }
                break;
            case R.id.fragment_quote_change_data:
                // Change-data loads the next batch without resetting nextDemandId, unlike the
                // refresh paths.
                loadDemands();
                break;
            case R.id.fragment_quote_button:

                // Quoting needs a login, a real card rather than the end marker, a demand from
                // another user and the demand's enable_quote flag before the rule is fetched.
                if (LoginUtils.checkLogin(context)) {
                    // 询价
                    if (mCount >= mAllDemandDatas.size() - 1) {
                        // mCount at or past size-1 means the end marker is showing; with 6
                        // entries, index 5 shows the end tip.
                        showFailureTip("这批需求已经到底部了,您可以", R.drawable.loading_failure_icon, true);
                    } else {
                        // 判断询价权限的方法
                        int userId = currentDemand.user_id;
                        boolean enableQuote = currentDemand.enable_quote;
                        // The signed-in user's id defaults to 0 when none is stored.
                        if (userId != PrefUtil.getInt(context, Constants.USER_ID, 0)) {
                            if (enableQuote) {
                                loadQuoteRule();
                            } else {
                                ToastUtils.show("不能给当前求购报价");
                            }
                        } else {
                            ToastUtils.show("不能给自己发布的求购报价");
                        }
                    }
                }
                break;
            // The tip area and the refresh link restart paging from the first batch.
            case R.id.fragment_quote_ll_nothing:
            case R.id.fragment_quote_demand_refresh:
                // 刷新
                receivedCount = 0;
                nextDemandId = 0;
                loadDemands();
                break;
            case R.id.popup_filter_bt_cancel:
            case R.id.popup_filter_outside_view:
                // 取消
                if (filterPopup != null) {
                    filterPopup.dismiss();
                }
                break;
            // Confirm stores the pending selection and label again, then resets paging and reloads
            // as a tag selection does.
            case R.id.popup_filter_bt_confirm:
                // 确定
                if (mPendingSaveLevelOneIds != null) {
                    PrefUtil.putString(context, Constants.FILTER_LEVEL_ONE_IDS, gson.toJson(mPendingSaveLevelOneIds));
                }
                PrefUtil.putString(context, Constants.FILTER_TEXT, filterText.getText().toString().trim());
                if (filterPopup != null) {
                    filterPopup.dismiss();
                    // 清空接口使用到的参数
                    receivedCount = 0;
                    nextDemandId = 0;
                    loadDemands();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports page start and end to Umeng analytics in step with resume and pause.
        MobclickAgent.onPageStart("QuoteFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("QuoteFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver once and nulls the field, so a later onDestroy does not
        // unregister it again.
        if (quoteReceiver!= null) {
            context.unregisterReceiver(quoteReceiver);
            quoteReceiver = null;
        }
    }

    /**
     * Inner receiver so it can reach the fragment's members directly; the refresh action resets
     * paging the same way the refresh button does.
     */
    private  class QuoteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BroadcastActions.ACTION_SWIPE_RIGHT.equals(action)) {
                swipeRightCard();
            } else if (BroadcastActions.ACTION_REFRESH_DEMANDS.equals(action)) {
                // 重置读取状态并重新加载数据
                nextDemandId = 0;
                receivedCount = 0;
                loadDemands();
            }
        }
    }


    /**
     * Implemented by the host activity; onDemandsLoaded is called after each non-empty batch is
     * bound to the deck.
     */
    public interface RefreshListener {
        void onDemandsLoaded();
    }

}
