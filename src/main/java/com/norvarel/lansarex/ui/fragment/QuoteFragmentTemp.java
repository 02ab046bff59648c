/*
 * Shows server demands as a stack of swipeable cards, filtered by one saved category, and lets the
 * user share the current card, start a quote on it, or change the filter. createView inflates the
 * layout, initViews binds the views, and initData sets up the pager and a broadcast receiver, then
 * starts loadDemands. The filter lives in SpUtils storage under three keys (tag positions, label
 * text, category ids): the popup writes them and loadDemands reads the ids back, so a filter
 * choice reaches the request through storage, not through fields. Quoting is a chain of login
 * check, count check, rule fetch, then QuoteActivity for the card at the pager's current position.
 * A receiver for the update action removes the current card, or reloads when none remain.
 */
package com.norvarel.lansarex.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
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
import com.norvarel.lansarex.net.bean.category.CategoryLevelOneData;
import com.norvarel.lansarex.net.bean.category.CategoryResponseBean;
import com.norvarel.lansarex.net.bean.quote.DemandDetailData;
import com.norvarel.lansarex.net.bean.quote.DemandListDetailData;
import com.norvarel.lansarex.net.bean.quote.QuoteAvailableCountData;
import com.norvarel.lansarex.net.bean.quote.QuoteRuleDetailData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.ContactActivity;
import com.norvarel.lansarex.ui.activity.authentication.IdCertificateActivity;
import com.norvarel.lansarex.ui.activity.demand.QuoteActivity;
import com.norvarel.lansarex.ui.adapter.demandcard.DemandCardPagerAdapter;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.bottomDialog.ShareDialog;
import com.norvarel.lansarex.ui.custom.filterFlowLayout.FilterFlowAdapter;
import com.norvarel.lansarex.ui.custom.filterFlowLayout.FlowLayout;
import com.norvarel.lansarex.ui.custom.filterFlowLayout.TagFlowLayout;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.viewPager.ScalePageTransformer;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ShareUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.CertificateChecker;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 需求卡片页
 */
public class QuoteFragmentTemp extends BaseFragment implements View.OnClickListener {

    /**
     * Serves both as the log tag and as the request tag for the demand list call, which lets
     * loadDemands and onDestroy cancel that call by tag; the quote checks are not sent with this
     * tag.
     */
    private static final String TAG = "QuoteFragment";
    private MultipleStatusView statusView;
    private ViewPager cardPager;
    private LinearLayout filterLayout;
    private LinearLayout contentLayout;
    private TextView changeDataView;
    private TextView filterText;
    private TextView shareDataView;
    private ImageView filterIcon;
    private RelativeLayout titleBar;
    private RelativeLayout buttonLayout;
    private Button quoteButton;

    private Gson gson;

    private int pageIndex;
    private int pageOffset;

    // 筛选菜单对象
    private PopupWindow filterPopup;
    private TagFlowLayout tagLayout;
    private FilterFlowAdapter tagAdapter;
    private Set<Integer> selectedCategories;                // 选中的标签位置集合
    private Set<Integer> lastSelectedCategories;            // 最近一次选中的标签位置集合
    private Set<Integer> selectedFilterIds;                 // 当前选中的分类ID集合
    /**
     * Set to true whenever the popup is shown and back to false in its dismiss listener; the
     * filter row's click handler uses it to choose between dismissing and showing.
     */
    private boolean filterShowing;  // 标记当前筛选框是否显示

    // 需求卡片数据
    private DemandCardPagerAdapter demandAdapter;

    private int loadCount = 0;

    /**
     * Guards loadDemands: true from sending the request until its success or error callback runs,
     * and cleared before a forced restart.
     */
    private boolean loading = false;

    /**
     * Registered in initData on mContext and unregistered in onDestroy.
     */
    private DemandRefreshReceiver refreshReceiver;

    /**
     * Attaches an empty Bundle so getArguments() is non-null for the new fragment.
     */
    public static QuoteFragmentTemp newInstance() {
        Bundle bundle = new Bundle();
        QuoteFragmentTemp instance = new QuoteFragmentTemp();
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound and the first load starts during creation, so the fragment already shows
        // the loading state when it is first displayed.
        View view = View.inflate(mContext, R.layout.fragment_quote_temp, null);
        // 初始化view
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        // The placeholder view takes the status bar's height so the title bar sits below the
        // status bar.
        View vState = view.findViewById(R.id.fragment_quote_notify_view);
        // 状态栏占位高度
        vState.getLayoutParams().height = ScreenUtils.getStatusBarHeight(mContext);

        statusView = view.findViewById(R.id.fragment_quote_status_view);
        cardPager = view.findViewById(R.id.fragment_quote_card_pager);
        changeDataView = view.findViewById(R.id.fragment_quote_change_data);
        filterLayout = view.findViewById(R.id.fragment_quote_ll_filter);
        filterText = view.findViewById(R.id.fragment_quote_tv_filter);
        filterIcon = view.findViewById(R.id.fragment_quote_iv_filter);
        titleBar = view.findViewById(R.id.fragment_quote_titlebar);
        shareDataView = view.findViewById(R.id.fragment_quote_share_data);
        contentLayout = view.findViewById(R.id.content_view);
        buttonLayout = view.findViewById(R.id.fragment_quote_rl_button);
        quoteButton = view.findViewById(R.id.fragment_quote_button);
        // 初始化数据
        initData();
        // 绑定监听器
        bindListeners();
    }

    private void initData() {
        gson = new Gson();
        selectedFilterIds = new HashSet<>();
        // The quote button area takes 15% of the screen height, e.g. 1920 px gives 288 px.
        buttonLayout.getLayoutParams().height = (int) (ScreenUtils.getScreenHeight(mContext) * 0.15);
        // The label shows the filter name saved by the popup, or the default string when none is
        // stored yet.
        filterText.setText(TextUtils.isEmpty(SpUtils.getString(mContext, ExtraKeys.demandFilterNameRecordKey)) ?
                mContext.getResources().getString(R.string.quote_filter_text) : SpUtils.getString(mContext, ExtraKeys.demandFilterNameRecordKey));
        // The adapter starts with an empty list; loadDemands fills it once the response arrives.
        demandAdapter = new DemandCardPagerAdapter(getContext(), new ArrayList<DemandDetailData>());

        cardPager.setPageTransformer(false,new ScalePageTransformer());
        cardPager.setAdapter(demandAdapter);
        // Keeps up to five pages on each side of the current card alive, so the scale transformer
        // can act on neighbouring cards while swiping.
        cardPager.setOffscreenPageLimit(5);
        statusView.showLoading();
        loadDemands();

        refreshReceiver = new DemandRefreshReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ActionKeys.updateQuoteDemandAction);
        // Only the update action is handled; the receiver removes the current card when this
        // broadcast arrives.
        mContext.registerReceiver(refreshReceiver, filter);
    }

    @Override
    public void onDestroy() {
        // Cancels any tagged demand request before the receiver is removed, so a late response
        // does not try to fill the adapter of a destroyed fragment.
        HttpRequests.cancel(TAG);
        if (mContext != null && refreshReceiver != null) {
            mContext.unregisterReceiver(refreshReceiver);
        }
        super.onDestroy();
    }

    private void bindListeners() {
        shareDataView.setOnClickListener(this);
        filterLayout.setOnClickListener(this);
        changeDataView.setOnClickListener(this);
        quoteButton.setOnClickListener(this);
        // The status view's retry button runs the same load as the change button, using the saved
        // filter.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadDemands();
            }
        });
    }

    /**
     * Sends one tagged request for the saved category filter. If a request is already running, it
     * cancels it, clears the flag and calls itself once more, so the newest call wins; the second
     * call cannot recurse again because loading is false by then.
     */
    private void loadDemands() {
        // 加载数据前先将多状态View变成加载中
        if (!loading) {
            loading = true;
            statusView.showLoading();

            String filterText = "";
            // The ids are read back from storage on every load, so a change made in the popup
            // takes effect only after it has been saved there. A missing or empty record becomes
            // the set {0}, meaning all categories, and is written back.
            selectedFilterIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.demandFilterIdRecordKey),
                    new TypeToken<Set<Integer>>() {}.getType());

            if (selectedFilterIds == null || selectedFilterIds.size() == 0) {
                selectedFilterIds = new HashSet<>();
                selectedFilterIds.add(0);
                SpUtils.putString(mContext, ExtraKeys.demandFilterIdRecordKey, gson.toJson(selectedFilterIds));
            }
            // 用","拼接所有选中的分类ID
            for (Integer integer : selectedFilterIds) {
                // Joins the ids with a trailing comma that the next line strips, e.g. {3, 7} gives
                // "3,7," and then "3,7". The set is never empty at this point, so the substring is
                // in range; HashSet iteration order decides the order of the ids.
                filterText += integer + ",";
            }
            String ids = filterText.substring(0, filterText.length() - 1);
            LogUtils.printLong(TAG, "categoryFilter: " + ids);

            // 构造Type
            Type responseType = new TypeToken<BaseResponseBean<DemandListDetailData>>() {
            }.getType();

            // 设置参数
            Map<String, String> params = new HashMap<>();
            // Only the level-one category varies; region and reward are always sent as "0".
            params.put("filter_level1", ids);
            params.put("filter_region", "0");
            params.put("filter_reward", "0");

            HttpRequests.getWithTag(TAG, UrlConstants.filterQuote, params, new ExceptionCallback(responseType) {
                @Override
                public void onSuccess(Object o, Call call, Response response) {
                    handleResponse((BaseResponseBean<DemandListDetailData>) o, call, response);
                }

                @SuppressWarnings("unchecked")
                public void handleResponse(BaseResponseBean<DemandListDetailData> responseBean, Call call, Response response) {
                    // The flag is cleared before anything else, so a later tap can start a new
                    // load at once.
                    loading = false;

                    // The adapter is cleared before the checks, so a null or empty response leaves
                    // no old cards behind the empty view.
                    DemandListDetailData data = responseBean.data;
                    LogUtils.printLong(TAG, "data: " + gson.toJson(data));

                    // 先清空数据适配器
                    demandAdapter.clearData();
                    if (data != null) {
                        List<DemandDetailData> demand = data.demands;
                        // 加载数据成功
                        if (demand != null && demand.size() != 0) {
                            // After setData the adapter is set again so the pager rebuilds its
                            // pages. The start item is size × 1000, e.g. 4 demands give item 4000,
                            // and currentDemand maps that to index 4000 % 4 = 0, the first card,
                            // with many pages available to swipe either way.
                            demandAdapter.setData(demand);
                            // 重新设置适配器以刷新页面
                            cardPager.setAdapter(demandAdapter);
                            // 从中间位置开始,实现卡片左右循环滑动
                            cardPager.setCurrentItem(demand.size() * 1000, false);
                            // 显示内容
                            statusView.showContent();
                        } else {
                            // 没有数据
                            statusView.showEmpty();
                        }
                    } else {
                        // 没有数据
                        statusView.showEmpty();
                    }
                }

                @Override
                public void onDataOrNetError(ApiException e) {
                    // On failure the message is shown as a toast, and the status view shows the
                    // no-network page when the device is offline, otherwise the error page; any
                    // old cards are dropped.
                    loading = false;
                    LogUtils.printLong(TAG, e.getMessage());
                    ToastUtils.show(e.getError().getMessage());
                    if (!NetworkStateUtils.isNetworkAvailable(QuoteFragmentTemp.this.getContext())) {
                        statusView.showNoNetwork();
                    } else {
                        statusView.showError();
                    }
                    demandAdapter.clearData();
                }
            });
        } else {
            HttpRequests.cancel(TAG);
            loading = false;
            loadDemands();
        }
    }

    // 拿到当前位置的需求对象
    private DemandDetailData currentDemand() {
        // The pager position is mapped onto the list with modulo, e.g. item 4001 with 4 demands
        // gives index 1. The method returns null when the adapter has no demands, and each caller
        // checks for that.
        int position = cardPager.getCurrentItem();
        DemandDetailData demandDetailData = null;
        ArrayList<DemandDetailData> demands = demandAdapter.getDemands();
        if (demands != null && demands.size() > 0 && demands.size() > position % demands.size()) {
            demandDetailData = demands.get(position % demands.size());
        }
        return demandDetailData;
    }

    @Override
    public void onClick(View v) {
        // The filter row toggles the popup, the change view reloads, the quote button starts the
        // permission chain, and the share view opens the share dialog.
        switch (v.getId()) {
            case R.id.fragment_quote_ll_filter:
                // 控制筛选菜单的显示与隐藏
                if (filterShowing) {
                    // Dismissing triggers the dismiss listener, which resets the icon and
                    // filterShowing.
                    if (filterPopup != null) {
                        filterPopup.dismiss();
                    }
                } else {
                    // 第一次点击时加载分类数据并创建筛选菜单
                    if (filterPopup == null) {
                        //加载popup数据，也就是加载全部的产品分类数据
                        loadCategoriesAndShow();
                    } else {
                        // The popup is built once; later opens reuse it and restore the tag
                        // selection saved by the last onSelected before showing it.
                        selectedCategories = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.demandFilterRecordKey),
                                new TypeToken<Set<Integer>>() {}.getType());
                        LogUtils.printLong(TAG, "在popupwindow显示之前,数据集的数据量为: " + selectedCategories.size());
                        tagAdapter.setSelectedPositionSet(selectedCategories);
                        filterIcon.setImageResource(R.drawable.filter_up_icon);
                        showPopup();
                        filterShowing = true;
                    }
                }
                break;
            case R.id.fragment_quote_change_data:
                // Reloads with the same saved filter; nothing about the filter changes.
                loadDemands();
                break;
            // The permission chain runs only when handleLoginState returns true.
            case R.id.fragment_quote_button:
                // 已登录时检测用户报价权限
                if (LoginStatusChecker.handleLoginState(getContext())) {
                    //检测用户报价权限
                    checkQuoteAvailable();
                }
                break;
            case R.id.fragment_quote_share_data:
                // 分享当前需求
                shareDemand();
                break;
        }
    }

    /**
     * Builds the share content from the card at the current position: the demand title in a fixed
     * wrapper, the remarks or a fixed text when they are empty, a URL made of the ExtraKeys base
     * plus demand_id, and the first image. The first two targets call ShareUtils.share with types
     * 0 and 1; the third opens ContactActivity in select mode with the demand.
     */
    private void shareDemand() {
        final DemandDetailData demand = currentDemand();
        if (demand == null) {
            ToastUtils.show("当前不可分享");
            return;
        }
        // 从当前Demand对象中获取相关信息
        String demand_title = demand.demand_title;
        String remarks = demand.remarks;
        String demand_remark = TextUtils.isEmpty(remarks) ?
                "示例家居搜罗家具信息，家具人必备的工具" : remarks;
        final String d = demand_remark;
        Gson gson = new Gson();
        // 将demand_image的String类型转ArrayList.<String>类型
        Type type = new TypeToken<List<String>>() {}.getType();
        // demand_image holds a JSON array of strings; only its first element is used, as the share
        // icon.
        final ArrayList images = gson.fromJson(demand.demand_image, type);
        // 获取点击的需求详情链接
        final String shareUrl = ExtraKeys.shiziUrl + demand.demand_id;
        final String shareTitle = "【求购】" + demand_title + "。打开看看？";

        ShareUtils.showShareDialog(getContext(), true, new ShareDialog.ShareListener() {
            @Override
            public void onShareToWechatFriend() {
                // The icon is the first demand image, or a fixed logo when the demand has none.
                String icon = "";
                if (images != null && images.size() != 0) {
                    icon = (String) images.get(0);
                } else {
                    icon = "http://factory.example/static/app_logo.png";
                }

                ShareUtils.share(0, getContext(), shareUrl,
                        shareTitle, d, icon, 0, null);
            }

            @Override
            public void onShareToMoments() {
                // Same icon choice as the first target; only the share type (1 instead of 0)
                // differs.
                String icon = "";
                if (images != null && images.size() != 0) {
                    icon = (String) images.get(0);
                } else {
                    icon = "http://factory.example/static/app_logo.png";
                }

                ShareUtils.share(1, getContext(), shareUrl,
                        shareTitle, d, icon, 0, null);
            }

            @Override
            public void onShareToContacts() {
                // demand was already checked for null before the dialog opened, so this branch
                // always starts the contact picker.
                if (demand != null){
                    ContactActivity.startSelectMode(getContext(), demand);
                }else {
                    ToastUtils.show("当前不支持转发给好友");
                }
            }
        });
    }

    /**
     * 检测用户发布报价权限.
     * 检测用户发布报价权限返回逻辑:
     * 若available为0,检查用户认证,否则拉取报价规则
     */
    private void checkQuoteAvailable() {
        // 构造Type
        Type responseType = new TypeToken<BaseResponseBean<QuoteAvailableCountData>>() {
        }.getType();

        // 网络请求
        HttpRequests.getWithParams(getActivity(), UrlConstants.quoteCheckAvailableCount,
                null, new DialogCallback(getActivity(), responseType, "正在获取规则中...") {
                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        handleResponse((BaseResponseBean<QuoteAvailableCountData>) o, call, response);
                    }

                    @SuppressWarnings("unchecked")
                    public void handleResponse(BaseResponseBean<QuoteAvailableCountData> responseBean, Call call, Response response) {
                        // A response without data counts as failure and only shows a toast.
                        QuoteAvailableCountData data = responseBean.data;
                        if (data != null) {
                            QuoteAvailableCountData.QuoteTipData tip = data.tip;
                            // 没有报价权限时跳转认证,否则拉取规则
                            if (data.available == 0){
                                // With no quotes available, the ID certificate screen opens only
                                // when the certificate checker returns true; otherwise the chain
                                // ends here.
                                if (CertificateChecker.checkCertificatePermission(QuoteFragmentTemp.this.getActivity())) {
                                    IdCertificateActivity.launch(QuoteFragmentTemp.this.getActivity());
                                }
                            }else {
                                // Any non-zero available count moves on to fetching the quote
                                // rules.
                                fetchQuoteRule();
                            }
                        } else {
                            ToastUtils.show("获取报价规则失败");
                        }
                    }

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        // Errors are only logged and shown; no fragment state changes, so the user
                        // can tap the button again.
                        LogUtils.printLong(TAG, e.getMessage());
                        ToastUtils.show(e.getError().getMessage());
                    }
                });
    }
    /**
     * 拉取报价规则
     * */
    private void fetchQuoteRule(){
        // 构造Type
        Type responseType = new TypeToken<BaseResponseBean<QuoteRuleDetailData>>() {
        }.getType();

        // 网络请求
        HttpRequests.getWithParams(getActivity(), UrlConstants.quoteRules,
                null, new DialogCallback(getActivity(), responseType, "正在获取规则中...") {
                    @Override
                    public void onSuccess(Object o, Call call, Response response) {
                        handleResponse((BaseResponseBean<QuoteRuleDetailData>) o, call, response);
                    }

                    @SuppressWarnings("unchecked")
                    public void handleResponse(BaseResponseBean<QuoteRuleDetailData> responseBean, Call call, Response response) {
                        // The rule data is passed on to the quote screen; missing data ends the
                        // chain with a toast.
                        QuoteRuleDetailData data = responseBean.data;
                        if (data != null) {
                            openQuote(data);
                        } else {
                            ToastUtils.show("获取报价规则失败");
                        }
                    }

                    @Override
                    public void onDataOrNetError(ApiException e) {
                        LogUtils.printLong(TAG, e.getMessage());
                        ToastUtils.show(e.getError().getMessage());
                    }
                });
    }

    /**
     * Runs after two network round trips, so it returns if the fragment is no longer attached, and
     * it reads the card at the pager position current at that moment.
     */
    private void openQuote(QuoteRuleDetailData quoteRuleDetailData) {
        if (getActivity() == null) {
            return;
        }
        DemandDetailData demandDetailData = currentDemand();
        if (null == demandDetailData) {
            ToastUtils.show("当前需求已经关闭了哦！");
            return;
        }

        // 启动报价页面,传递需求和报价规则
        Intent intent = new Intent(mContext, QuoteActivity.class);
        // The demand and the rule data travel to QuoteActivity as intent extras under ExtraKeys
        // names.
        intent.putExtra(ExtraKeys.demandDetailData, demandDetailData);
        intent.putExtra(ExtraKeys.issueQuoteRuleKey, quoteRuleDetailData);
        mContext.startActivity(intent);
        // A slide transition is applied after starting the activity, using the host activity.
        getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    /**
     * 加载需求分类并显示筛选菜单
     * */
    private void loadCategoriesAndShow() {
        // 从SP中读取分类数据,Json,转CategoryResponseBean,获得One集合
        String categoryJson = SpUtils.getString(mContext, ExtraKeys.categoryJson);
        // A synthetic "all" entry with id 0 is put at index 0, so tag position n maps to the
        // server category at index n − 1 in responseBean.data.
        ArrayList<CategoryLevelOneData> categoryLevelOneDatas = new ArrayList<>();//初始化分类集合
        categoryLevelOneDatas.add(0, new CategoryLevelOneData(null, 0,
                "全部", false, false, null));
        // With no cached category JSON, or JSON that parses to null, no popup is built and
        // filterPopup stays null, so the next tap on the filter row tries again.
        if (!TextUtils.isEmpty(categoryJson)) {
            CategoryResponseBean responseBean = gson.fromJson(categoryJson,
                    CategoryResponseBean.class);
            if (responseBean != null) {
                categoryLevelOneDatas.addAll(responseBean.data);
                //显示筛选菜单,且显示第一个全部的标签
                showFilterPopup(categoryLevelOneDatas);
            }
        }
    }

    /**
     * 显示需求筛选菜单
     *
     * @param categories 需要显示的所有分类数据
     */
    private void showFilterPopup(final List<CategoryLevelOneData> categories) {
        // 初始化View
        View view = View.inflate(getContext(), R.layout.popup_demand_filter, null);
        // 初始化数据
        tagLayout = view.findViewById(R.id.popup_filter_flowlayout);
        tagLayout.setVisibility(View.VISIBLE);//设置tagLayout可见
        // a tag tap applies the filter and closes the menu: the shared layout's 取消/确定 row has no part here
        ((View) view.findViewById(R.id.popup_filter_bt_confirm).getParent()).setVisibility(View.GONE);
        //最大选择个数为1
        tagLayout.setMaxSelectCount(1);
        // 找到外部view,控制Popup消失
        View outsideView = view.findViewById(R.id.popup_filter_outside_view);

        // 根据标题栏的位置计算筛选内容的高度
        int[] location = new int[2];
        // The content area fills the screen below the title bar, e.g. screen height 1920, bar top
        // 72 and bar height 144 give 1920 − 216 = 1704 px.
        titleBar.getLocationOnScreen(location);
        view.findViewById(R.id.popup_filter_content).getLayoutParams().height =
                ScreenUtils.getScreenHeight(mContext) - (location[1] + titleBar.getHeight());

        //为集合中的所有类别创建一个TAG标签,categories包含"全部"
        tagAdapter = new FilterFlowAdapter<CategoryLevelOneData>(categories) {
            @Override
            public View createView(FlowLayout parent, int position, CategoryLevelOneData o) {
                // Each tag is inflated per position with the popup's tag layout.
                TextView view = (TextView) LayoutInflater.from(QuoteFragmentTemp.this.getContext())
                        .inflate(R.layout.popup_filter_tag_view, parent, false);
                // 设置标签的宽度和间距
                ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                ViewGroup.MarginLayoutParams marginLayoutParams;
                // Reuses the inflated margin params when present, otherwise wraps the plain params
                // so margins can be set.
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                } else {
                    marginLayoutParams = new ViewGroup.MarginLayoutParams(layoutParams);
                }

                // Widths and gaps scale with screen width, e.g. 1080 px gives a 324 px tag, a 14
                // px right margin and a 6 px bottom margin.
                marginLayoutParams.width = (int) (ScreenUtils.getScreenWidth(mContext) * 0.3);
                marginLayoutParams.setMargins(0, 0, (int) (ScreenUtils.getScreenWidth(mContext) * 0.013),
                        (int) (ScreenUtils.getScreenWidth(mContext) * 0.006));

                view.setLayoutParams(marginLayoutParams);
                //为每一个TAG布局中的TextView设置相应的标签名
                if (position == 0) {
                    view.setText("全部");
                } else {
                    // Position 0 always shows the fixed "all" text; other categories show their
                    // product_name, or "other" when it is empty.
                    view.setText(TextUtils.isEmpty(o.product_name) ? "other" : o.product_name);
                }
                return view;
            }

            @Override
            public boolean isItemSelectable(int position, CategoryLevelOneData o) {
                return super.isItemSelectable(position, o);
            }
        };

        // 设置适配器
        tagLayout.setAdapter(tagAdapter);
        // 读取上次选中的标签位置,保持上一次的筛选状态
        selectedCategories = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.demandFilterRecordKey),
                new TypeToken<Set<Integer>>() {}.getType());
        //设置默认类别
        if (selectedCategories == null || selectedCategories.size() == 0) {
            // With no saved positions, the "all" tag at index 0 is selected and saved, and the
            // label takes the synthetic entry's name from index 0 and is saved too.
            selectedCategories = new TreeSet<>();
            //默认选中"全部"标签
            selectedCategories.add(0);
            //保存选择的标签位置
            SpUtils.putString(mContext, ExtraKeys.demandFilterRecordKey, gson.toJson(selectedCategories));
            //TextView显示全部对应的文本
            filterText.setText(categories.get(0) == null ? "其他" : categories.get(0).product_name);
            //存储当前筛选的名字,下次打开的时候要保持
            SpUtils.putString(mContext, ExtraKeys.demandFilterNameRecordKey, filterText.getText().toString().trim());
        }
        //获取默认分类的ID
        selectedFilterIds = gson.fromJson(SpUtils.getString(mContext, ExtraKeys.demandFilterIdRecordKey),
                new TypeToken<Set<Integer>>() {}.getType());

        // Same default as loadDemands: a missing or empty id record becomes {0} and is stored.
        if (selectedFilterIds == null || selectedFilterIds.size() == 0) {
            selectedFilterIds = new HashSet<>();
            selectedFilterIds.add(0);
            //将"全部"的ID放进Set集合中并保存
            SpUtils.putString(mContext, ExtraKeys.demandFilterIdRecordKey, gson.toJson(selectedFilterIds));
        }
        // 设置默认选中项
        tagAdapter.setSelectedPositionSet(selectedCategories);
        // 设置Tag监听器
        tagLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                return true;
            }
        });
        // 设置选中项监听器
        tagLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {

            /**
             * 标签选中监听
             * */
            @Override
            public void onSelected(Set<Integer> selectPositionSet, int index) {
                //所选的集合的标签位置的集合 以及 所点击的位置
                if (index == 0 && selectPositionSet.contains(0)) {
                    // Tapping "all" while it is selected leaves only position 0 and filters by id
                    // 0.
                    selectPositionSet.clear();
                    //也就是"全部"的位置
                    selectPositionSet.add(0);
                    // 当前点击的是全部,只保留全部为选中状态
                    tagAdapter.setSelectedPositionSet(selectPositionSet);
                    LogUtils.printLong(TAG, "点击的位置是第一个,且点击完集合里边的数据不为空 ---- " + selectPositionSet.size());
                    //筛选文本显示当前选中的类别的名字
                    filterText.setText(categories.get(index) == null ? "其他" : categories.get(index).product_name);
                    selectedFilterIds.clear();
                    selectedFilterIds.add(0);
                } else if (index != 0 && selectPositionSet.size() != 0) {
                    //点的不是第一个,而且所选的标签的集合也不是空的
                    selectPositionSet.remove(0);
                    // Tapping another tag drops position 0; with one selection allowed, the set
                    // then holds just that tag. The id comes from the entry at the tapped index,
                    // e.g. index 3 gives the third server category's id.
                    tagAdapter.setSelectedPositionSet(selectPositionSet);
                    LogUtils.printLong(TAG, "点击的位置不是第一个,且点击完集合里边的数据不为空 ---- " + selectPositionSet.size());
                    //筛选文本显示当前选中的类别的名字
                    filterText.setText(categories.get(index) == null ? "其他" : categories.get(index).product_name);
                    selectedFilterIds.clear();
                    selectedFilterIds.add(categories.get(index).id);
                } else if (selectPositionSet.size() == 0) {
                    //选择集合里边没有数据
                    selectPositionSet.add(0);
                    // When a tap leaves nothing selected, "all" is selected again, but the label
                    // takes the default filter string instead of the entry name.
                    tagAdapter.setSelectedPositionSet(selectPositionSet);
                    LogUtils.printLong(TAG, "点击完集合里边的数据为空默认选中全部 ---- " + selectPositionSet.size());
                    //如果点击完后集合里边的数据为空的话,就默认选择全部
                    filterText.setText(mContext.getResources().getText(R.string.quote_filter_text));
                    selectedFilterIds.clear();
                    selectedFilterIds.add(0);
                }

                // 更新上次选中项
                LogUtils.infoInt(TAG, selectPositionSet.size());
                // All three records are written before loadDemands runs, since loadDemands takes
                // the ids from storage and the reopened popup takes the positions from storage.
                // lastSelectedCategories refers to the same set the layout passed in.
                lastSelectedCategories = selectPositionSet;

                //保存当前选中的标签位置
                SpUtils.putString(mContext, ExtraKeys.demandFilterRecordKey, gson.toJson(lastSelectedCategories));
                //保存当前的筛选文本
                SpUtils.putString(mContext, ExtraKeys.demandFilterNameRecordKey, filterText.getText().toString().trim());
                //保存当前选中的分类ID
                SpUtils.putString(mContext, ExtraKeys.demandFilterIdRecordKey, gson.toJson(selectedFilterIds));
                // 关闭菜单并刷新界面
                if (filterPopup != null) {
                    // The reload runs only when the popup exists; dismissing it also resets the
                    // icon and filterShowing through the dismiss listener.
                    filterPopup.dismiss();
                    pageIndex = 0;
                    pageOffset = 0;
                    // 重新加载数据
                    loadDemands();
                }
            }
        });

        // 初始化popup
        filterPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        //菜单消失时恢复图标和状态
        filterPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // Runs on every dismissal, whether from a tag choice, the filter row, the outside view
            // or a touch outside, so the icon and flag always match the popup's state.
            @Override
            public void onDismiss() {
                filterIcon.setImageResource(R.drawable.filter_down_icon);
                filterShowing = false;
            }
        });
        // 点击外部view,控制Popup消失
        outsideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (filterPopup != null) {
                    filterPopup.dismiss();
                }
            }
        });
        filterPopup.setAnimationStyle(R.style.FilterPopwindowAnimStyle);
        // A transparent background together with focusable and outside-touchable settings lets
        // touches outside the window dismiss it.
        filterPopup.setBackgroundDrawable(new ColorDrawable(0x0000000));
        filterPopup.setFocusable(true);
        filterPopup.setOutsideTouchable(true);
        // 显示Popup
        showPopup();
        // 图标向上
        filterIcon.setImageResource(R.drawable.filter_up_icon);
        filterShowing = true;
    }

    /**
     * 在标题栏下方显示筛选菜单
     * */
    private void showPopup() {
        // 适配Android 7.0
        if (Build.VERSION.SDK_INT < 24) {
            // Below API 24 the popup is anchored under the title bar.
            filterPopup.showAsDropDown(titleBar);
        } else {
            int[] location = new int[2];
            titleBar.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            // From API 24 on, the popup is placed at an absolute y equal to the title bar's
            // bottom, e.g. top 72 plus height 144 gives y = 216.
            filterPopup.showAtLocation(titleBar, Gravity.NO_GRAVITY, 0,
                    y + titleBar.getHeight());
        }
    }

    private class DemandRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (ActionKeys.updateQuoteDemandAction.equals(action)) {
                // The pager's current item is passed straight to removeItem. An empty list
                // triggers a full reload; otherwise the adapter is set again so the pages rebuild.
                int currentIndex = cardPager.getCurrentItem();
                demandAdapter.removeItem(currentIndex);
                ArrayList<DemandDetailData> data = demandAdapter.getDemands();
                if (data == null || data.size() == 0) {
                    loadDemands();
                } else {
                    // 重新设置适配器以刷新页面
                    cardPager.setAdapter(demandAdapter);
                    // Setting the adapter again resets the pager's position, so the previous item
                    // index is restored afterwards.
                    cardPager.setCurrentItem(currentIndex);
                }
            }
        }
    }
}
