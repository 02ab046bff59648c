/*
 * Drives a search screen for borrow-sale dispatch. Each edit of the key field with non-empty text
 * sends a GET request, and a state widget replaces the content area until a callback hides it
 * again. Two recycler views, one over the send list and one over the chosen-item list, get the
 * same fully measuring linear layout setup. A bottom panel slides in or out when the group icon is
 * tapped, with a back cover sized by a layout helper. Tapping the cover closes the panel, and
 * bottomShown records which state the next toggle flips from.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.ApiConfig;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrowsale.SaleDetail;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleData.SaleListData.ExpiredProduct;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleData.SaleListData.SaleProduct;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrowsale.detail.BorrowDetailLayoutHelper;
import com.norvarel.lansarex.ui.activity.borrowsale.send.adapter.BorrowSendAdapter;
import com.norvarel.lansarex.ui.activity.borrowsale.send.adapter.SkuChooseAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 借售发货的搜索结果页面
 */

public class BorrowSendSearchResultActivity extends NormalBaseActivity {

    /**
     * Key input field; its text watcher turns every edit into a call to search.
     */
    @BindView(R.id.et_key)
    EditText etKey;
    @BindView(R.id.rl_back)
    RelativeLayout rl_back;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.chooseList)
    RecyclerView chooseList;
    @BindView(R.id.ll_bottom)
    LinearLayout llBottom;
    @BindView(R.id.ll_bottom1)
    LinearLayout llBottom1;
    @BindView(R.id.iv_group)
    ImageView ivGroup;
    @BindView(R.id.rl_one)
    RelativeLayout rlOne;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    @BindView(R.id.rl_submit)
    RelativeLayout rlSubmit;
    @BindView(R.id.ll)
    FrameLayout ll;
    /**
     * Set to the requested state as soon as setBottomVisible is called, even though hiding
     * finishes only when the slide-out animation ends; the group icon toggle reads it.
     */
    private boolean bottomShown;
    /**
     * Backing list for chooseAdapter; the adapter is built over this same list object.
     */
    private List<SaleProduct> chooseData;
    private SkuChooseAdapter chooseAdapter;

    /**
     * Backing list for the BorrowSendAdapter set on recyclerView.
     */
    private List<ExpiredProduct> sendList;
    private BorrowSendAdapter adapter;


    /**
     * Starts the screen with a bare intent and no extras.
     */
    public static void start(Context context) {
        Intent starter = new Intent(context, BorrowSendSearchResultActivity.class);
        context.startActivity(starter);
    }

    /**
     * The rl_content view that setLoadingVisible swaps with the state widget; it stays null until
     * setupViews assigns it.
     */
    private View contentView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_borrow_send_search_result;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupViews() {
        setThemeSyncEnabled(false);
        setTitleBar(R.id.tv_title, "发货", R.id.iv_back);

        setLoadingConfig(R.id.rl_content, "正在发货列表");
        initStateWidget(R.id.widget_state);
        // Must be assigned before any text change, because the first search calls
        // setLoadingVisible, which dereferences contentView.
        contentView = findViewById(R.id.rl_content);

        etKey.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Runs after every edit, including each single keystroke, so typing a word issues one
            // request per character; deleting the last character passes an empty string, which
            // search ignores.
            @Override
            public void afterTextChanged(Editable s) {
                LogUtils.printLong("dev", "string:" + s.toString());
                search(s.toString());
            }
        });

        initRecyclerView(chooseList);
        initRecyclerView(recyclerView);

        // The lists are created before the adapters so that each adapter holds the same list
        // object as the field.
        sendList = new ArrayList<>();
        chooseData = new ArrayList<>();
        adapter = new BorrowSendAdapter(this, sendList);
        recyclerView.setAdapter(adapter);

        chooseAdapter = new SkuChooseAdapter(chooseData);
        chooseList.setAdapter(chooseAdapter);
        // With more than four chosen items, the list height is pinned to 240dp, converted to
        // pixels for the screen's density; with four or fewer it keeps its layout height.
        if (chooseData.size() > 4) {
            ViewGroup.LayoutParams layoutParams = chooseList.getLayoutParams();
            layoutParams.height = ScreenUtils.dp2px(this, 240.0F);
            chooseList.setLayoutParams(layoutParams);
        }
    }

    private void search(String s) {
        // TextUtils.isEmpty treats both null and "" as empty, so neither sends a request, while a
        // string of spaces still does.
        if (!TextUtils.isEmpty(s)) {
            requestSearch(s);
        }
    }

    private void requestSearch(String s) {
        // Shows the loading state first; both the success and the error callbacks hide it again.
        setLoadingVisible(true);
        String url = ApiConfig.productApiUrl + "647f51e4-d4b4-11e7-80a6-38c986101113";
        // The anonymous TypeToken subclass keeps the full generic type
        // BaseResponseBean<SaleDetail> at run time; it is handed to the callback, and onSuccess
        // casts its result object to the same type.
        Type type = new TypeToken<BaseResponseBean<SaleDetail>>() {
        }.getType();
        HttpRequests.getWithParams(this, url, null, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object o, Call call, Response response) {
                // The qualified this is needed because this code runs inside the anonymous
                // callback class.
                BorrowSendSearchResultActivity.this.setLoadingVisible(false);
                BaseResponseBean<SaleDetail> baseResponseBean = (BaseResponseBean<SaleDetail>) o;
                parseResponse(baseResponseBean, call, response);
            }

            // Builds ten labels, "i:0" through "i:9", and passes them to showResult.
            public void parseResponse(BaseResponseBean<SaleDetail> baseResponseBean, Call call, Response response) {
                List<String> data = new ArrayList<>();
                for (int i = 0; i < 10; i++) {
                    data.add("i:" + i);
                }
                showResult(data);
            }

            @Override
            public void onDataOrNetError(ApiException exception) {
                // On a data or network failure the loading state is cleared, so the content area
                // is shown again.
                BorrowSendSearchResultActivity.this.setLoadingVisible(false);
                BorrowSendSearchResultActivity.this.setSubmitEnabled(true);
            }
        });
    }

    private void showResult(List<String> data) {

    }

    @Override
    protected void setLoadingVisible(boolean isVisible) {
        if (isVisible) {
            contentView.setVisibility(View.GONE);
            stateWidget.setVisibility(View.VISIBLE);
            stateWidget.setLoading(true);
        } else {
            stateWidget.setLoading(false);
            stateWidget.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opening shows both bottom layouts at once and slides in llBottom; closing keeps them visible
     * during the slide-out and hides them only when the animation ends.
     */
    public void setBottomVisible(boolean isVisible) {
        if (isVisible) {
            llBottom1.setVisibility(View.VISIBLE);
            llBottom.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_bottom);
            llBottom.startAnimation(animation);
            // The back cover is resized before it is made visible, so it appears at its computed
            // height.
            ViewGroup.LayoutParams layoutParams = rl_back.getLayoutParams();
            Point point = new Point();
            // point.y receives the height the back cover should take
            BorrowDetailLayoutHelper.locateView(ll, llBottom.getParent(), llBottom, point);
            layoutParams.height = point.y;
            rl_back.setLayoutParams(layoutParams);
            rl_back.setVisibility(View.VISIBLE);
        } else {
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_bottom);
            llBottom.startAnimation(animation);
            // The listener hides the cover along with both bottom layouts, so the screen becomes
            // tappable again only after the animation finishes.
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rl_back.setVisibility(View.GONE);
                    llBottom1.setVisibility(View.GONE);
                    llBottom.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
        }
        // Updated on both paths right away, so a quick second tap on the group icon toggles from
        // the new state while the animation is still running.
        bottomShown = isVisible;
    }

    /**
     * Gives a recycler view an auto-measuring FullyLinearLayoutManager, the default item
     * animations, a fixed-size hint and no nested scrolling.
     */
    public void initRecyclerView(RecyclerView recyclerView) {
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
    }

    @OnClick ({R.id.rl_back, R.id.iv_group, R.id.tv_submit })
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Tapping the back cover always closes the panel, even if it is already closing.
            case R.id.rl_back:
                setBottomVisible(false);
                break;
            case R.id.iv_group:
                // Flips the panel from the last requested state.
                setBottomVisible(!bottomShown);
                break;
        }
    }
}
