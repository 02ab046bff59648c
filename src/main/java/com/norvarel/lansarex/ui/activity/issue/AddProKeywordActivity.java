/*
 * Lets the user pick, or type, one more product keyword and hands the enlarged keyword list back
 * to the screen that opened it. Keywords are fetched from the server 40 at a time: dataOffset
 * holds the next start position, and the loading flag blocks overlapping requests. Pages come in
 * from onCreate, the retry button and the adapter's load-more listener, and showKeywordPage fills
 * the grid and stores the server's next offset. A tap on a listed keyword, or a confirmed custom
 * entry, is appended to keywordItems and sent back through returnResult.
 */
package com.norvarel.lansarex.ui.activity.issue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.factory.FactoryProKeywordData;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.adapter.factory.FactoryProKeywordAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.recyclerview.LoadMoreFooter2;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Description: 添加产品关键词
 */

public class AddProKeywordActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backView; // 返回
    private MultipleStatusView statusView; // 状态页面
    private RecyclerView keywordList; // 其他标签
    private TextView addButton; // 添加标签

    private FactoryProKeywordAdapter adapter;
    private int productId; // 产品id
    private ArrayList<String> addedKeywords; // 传递过来的已经添加的关键词
    private ArrayList<FactoryProKeywordData.ProKeywordDetailData> keywordItems;

    /**
     * Upper limit on the length of a typed keyword; onCreate uses 6 when the extra is absent.
     */
    private int maxWordLength;

    private boolean loading; // 是否正在加载中，防止重复加载
    private int dataOffset = 0; // 数据偏移量，0表示首次加载，-1表示没有更多数据，无法再加载

    /**
     * Request code 11403 pairs with result code 11404 set in returnResult. From a non-Activity
     * context the screen starts in a new task without a result, so the chosen keywords go nowhere.
     */
    public static void start(Context context, ArrayList<String> keywords, int id, ArrayList<FactoryProKeywordData.ProKeywordDetailData> totalKeywordData, int maxWordLength) {
        // The extra keys here must match the ones onCreate reads; the same list key is reused for
        // the result in returnResult.
        Intent intent = new Intent(context, AddProKeywordActivity.class);
        intent.putExtra("extra_keyword_product_id", id);
        intent.putExtra("extra_keyword_added_data", keywords);
        intent.putExtra("extra_keyword_added_list", totalKeywordData);
        intent.putExtra("extra_keyword_word_max_length", maxWordLength);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, 11403);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_pro_keyword);

        Intent intent = getIntent();
        // A product id of 0 (extra absent) means loadKeywords sends no item_id parameter.
        productId = intent.getIntExtra("extra_keyword_product_id", 0);
        addedKeywords = (ArrayList<String>) intent.getSerializableExtra("extra_keyword_added_data");
        keywordItems = (ArrayList<FactoryProKeywordData.ProKeywordDetailData>) intent.getSerializableExtra("extra_keyword_added_list");
        maxWordLength = intent.getIntExtra("extra_keyword_word_max_length", 6);

        // Order matters: views and adapter must exist before setListeners attaches listeners to
        // them.
        initViews();
        loadKeywords();
        setListeners();
    }

    private void initViews() {
        backView = (ImageView) findViewTyped(R.id.add_keyword_iv_back);
        statusView = (MultipleStatusView) findViewTyped(R.id.add_keyword_status_view);
        statusView.showLoading();
        keywordList = (RecyclerView) findViewTyped(R.id.add_keyword_list);
        addButton = (TextView) findViewTyped(R.id.add_keyword_tv_add);

        initRecyclerView();
    }

    private void initRecyclerView() {
        // Three keyword cells per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 3);
        keywordList.setHasFixedSize(true);
        // 设置布局管理器
        keywordList.setLayoutManager(gridLayoutManager);
        // 设置适配器
        adapter = new FactoryProKeywordAdapter(keywordList, new ArrayList<FactoryProKeywordData.ProKeywordDetailData>(), addedKeywords);
        adapter.onAttachedToRecyclerView(keywordList);
        // Load-more is driven by the listener registered in setListeners.
        adapter.setAutoLoad(false);
        keywordList.setAdapter(adapter);

        // 加载更多的view宽度设为屏幕宽度
        View tempView = adapter.getLoadMoreHelper().createView();
        ViewGroup.LayoutParams layoutParams = tempView.getLayoutParams();
        layoutParams.width = ScreenUtils.getScreenWidth();
    }

    private void setListeners() {
        // 设置监听回调
        backView.setOnClickListener(this);
        addButton.setOnClickListener(this);
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                statusView.showLoading();
                // Resetting to 0 makes the request count as a first page. This also re-enables
                // loading after the end was reached, since loadKeywords refuses to send anything
                // while dataOffset is -1.
                dataOffset = 0;
                loadKeywords();
            }
        });
        adapter.setOnKeywordClickListener(new FactoryProKeywordAdapter.OnKeywordClickListener() {
            @Override
            public void onKeywordClick(FactoryProKeywordData.ProKeywordDetailData proKeywordDetailData) {
                if (proKeywordDetailData != null) {
                    // The tapped item is appended to the list passed in, and the screen closes
                    // with it at once, so one visit adds at most one keyword.
                    keywordItems.add(proKeywordDetailData);
                    returnResult(keywordItems);
                }
            }
        });
        adapter.addLoadMoreListener(keywordList, new BaseRecyclerViewAdapter.LoadMoreListener() {
            @Override
            public void onLoadMore(int page) {
                loadKeywords();
            }
        });
    }

    /**
     * 加载数据
     */
    private void loadKeywords() {
        if (loading)
            return;
        if (dataOffset == -1) // 得到-1说明服务器已经没有数据，不再发送请求
            return;
        loading = true;

        Type proKeyResp = new TypeToken<BaseResponseBean<FactoryProKeywordData>>() {
        }.getType();
        // The request carries the current offset and a page size of 40, so a first load sends
        // data_offset=0 and data_limit=40.
        Map<String, String> params = new HashMap<>();
        if (productId != 0) {
            params.put("item_id", String.valueOf(productId));
        }
        params.put("data_offset", "" + dataOffset);
        params.put("data_limit", "40");

        // The tag names this screen's requests so they can be grouped under one key.
        HttpRequests.getWithTag("AddProKeywordActivity", UrlConstants.itemKeywordList, params, new ExceptionCallback(proKeyResp) {
            @Override
            public void onSuccess(Object response, Call call, Response raw) {
                BaseResponseBean<FactoryProKeywordData> baseResponseBean = (BaseResponseBean<FactoryProKeywordData>) response;
                FactoryProKeywordData displayBean = baseResponseBean.data;
                if (displayBean != null && displayBean.list != null) {
                    showKeywordPage(displayBean);
                } else {
                    // With no usable data, a first page shows the empty state, and a later page
                    // keeps the grid and asks the footer to offer a retry. dataOffset is left
                    // unchanged, so the next attempt repeats the same offset.
                    if (dataOffset == 0) {
                        statusView.showEmpty();
                    } else {
                        statusView.showContent();
                        adapter.getLoadMoreHelper().retryLoad();
                    }
                    adapter.getLoadMoreHelper().loadNextPage();
                }

                // Cleared only after the response has been applied, so a load-more fired meanwhile
                // is ignored rather than sent twice.
                loading = false;
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                LogUtils.printLong("AddProKeywordActivity", e.getLocalizedMessage());
                ToastUtils.show(e.getError().getMessage());
                loading = false;
                // When nothing is shown yet, or this was the first page, the whole screen turns
                // into a no-network or error page. Otherwise the loaded keywords stay visible and
                // only the footer switches to retry.
                if (adapter.getData() == null || adapter.getData().size() == 0 || dataOffset == 0) {
                    if (!NetworkStateUtils.isNetworkAvailable(AddProKeywordActivity.this))
                        statusView.showNoNetwork();
                    else statusView.showError();
                } else {
                    statusView.showContent();
                    adapter.getLoadMoreHelper().retryLoad();
                    adapter.getLoadMoreHelper().loadNextPage();
                }
            }
        });
    }

    /**
     * 根据 keywordBean 决定真实展示的信息
     *
     * @param keywordBean
     */
    private void showKeywordPage(FactoryProKeywordData keywordBean) {
        // Offset the server reports for the next request; -1 marks the last page.
        int libData = keywordBean.data_offset;
        ArrayList<FactoryProKeywordData.ProKeywordDetailData> keywordList = keywordBean.list;
        if (dataOffset == 0) {
            // 请求第一页
            if (keywordList == null || keywordList.size() == 0) {
                statusView.showEmpty();
            } else {
                statusView.showContent();
                // The first page goes through the two-argument setData, while later pages use the
                // one-argument form.
                adapter.setData(keywordList, 1);
                if (libData == -1) {
                    adapter.getLoadMoreHelper().showLoading();
                } else {
                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                }
            }
        } else {
            statusView.showContent();
            // 请求非第一页
            if (keywordList == null || keywordList.size() == 0) {
                // 已经请求到最后一页，无新数据
                adapter.getLoadMoreHelper().showLoading();
            } else {
                adapter.setData(keywordList);
                if (libData == -1) {
                    adapter.getLoadMoreHelper().showLoading();
                } else {
                    ((LoadMoreFooter2) adapter.getLoadMoreHelper()).showContent();
                }
            }
        }
        // Runs on both first and later pages, including when the list came back empty.
        adapter.getLoadMoreHelper().loadNextPage();
        // 设置下一次起点
        dataOffset = libData;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_keyword_iv_back:
                onBackPressed();
                break;
            case R.id.add_keyword_tv_add:
                showAddKeywordDialog();
                break;
        }
    }

    /**
     * 显示添加关键词对话框
     */
    private void showAddKeywordDialog() {
        final Dialog dialog;
        // Reuses a generic edit-text dialog layout and overrides its hint and title for keyword
        // entry.
        View v = View.inflate(this, R.layout.dialog_edit_nickname, null);
        final EditText editText = (EditText) v.findViewById(R.id.dialog_etit_et_nickname);
        editText.setHint("请输入自定义产品关键词"); // 修改输入框提示
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Only input typed while the field has focus is limited.
                if (editText.isFocused()) {
                    // Example with maxWordLength 6: a seventh character cuts the text back to its
                    // first 6, puts the cursor at the end and shows the limit toast. setText fires
                    // this watcher again, but the length is then within the limit, so it does not
                    // loop.
                    if (editText.length() > maxWordLength) {
                        String content = editText.getText().toString().substring(0, maxWordLength);
                        editText.setText(content);
                        editText.setSelection(maxWordLength);
                        ToastUtils.show(getResources().getString(R.string.issue_demand_special_demand_inputing_tips1) + maxWordLength + getResources().getString(R.string.issue_demand_special_demand_inputing_tips2));
                    }
                }
            }
        });

        TextView titleTv = (TextView) v.findViewById(R.id.dialog_edit_tv_title); // 修改标题
        titleTv.setText("自定义添加产品关键词");
        titleTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        Button confirmBt = (Button) v.findViewById(R.id.dialog_bt_confirm);
        Button cancelBt = (Button) v.findViewById(R.id.dialog_bt_cancel);

        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(v);

        cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        confirmBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showKeyboard(AddProKeywordActivity.this, editText);
                // Surrounding spaces are trimmed before the empty and duplicate checks, so "  a  "
                // is stored as "a".
                String content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.show("公司名称不能为空");
                    return;
                }
                // Duplicates are checked only against the keywords passed in, not against items
                // already added to keywordItems.
                if (containsKeyword(content)) {
                    ToastUtils.show("您已添加了该关键词");
                    return;
                }
                dialog.dismiss();

                // The typed text becomes a new item built from its content alone and goes back
                // exactly like a tapped keyword.
                keywordItems.add(new FactoryProKeywordData.ProKeywordDetailData(content));
                returnResult(keywordItems);
            }
        });
        dialog.show();
    }

    /**
     * 是否包含
     *
     * @param keyword
     * @return
     */
    private boolean containsKeyword(String keyword) {
        // A null or empty list means nothing has been added yet, so any keyword is accepted.
        if (addedKeywords == null || addedKeywords.size() == 0) {
            return false;
        }
        for (String item : addedKeywords) {
            // Exact, case-sensitive match after the caller's trim.
            if (TextUtils.equals(keyword, item)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 返回结果
     *
     * @param data
     */
    private void returnResult(ArrayList<FactoryProKeywordData.ProKeywordDetailData> data) {
        Intent intent = new Intent();
        intent.putExtra("extra_keyword_added_list", data);
        // Result code 11404 matches request code 11403 from start. The result is set before
        // leaving, because Android only delivers a result that is set before the activity
        // finishes.
        setResult(11404, intent);
        onBackPressed();
    }
}
