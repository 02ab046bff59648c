/*
 * Lets the user type a keyword and search, keeping up to ten past keywords as tappable tags. The
 * history is stored through SpUtils as a JSON array under searchFactoryHistory. initHistory loads
 * it into historyList and builds the tag adapter on that list, and every later change to the list
 * is followed by notifyDataChanged. A search from the box or a tap on a tag moves the keyword to
 * the front, saves the list, refreshes the tags and opens SearchResultActivity with the entryType
 * received at launch. Views must be bound before the history is loaded, and the history before
 * listeners are attached.
 */
package com.norvarel.lansarex.ui.activity.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.custom.filterFlowLayout.FilterFlowAdapter;
import com.norvarel.lansarex.ui.custom.filterFlowLayout.FlowLayout;
import com.norvarel.lansarex.ui.custom.filterFlowLayout.TagFlowLayout;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 工厂搜索界面，带搜索历史记录
 */
public class SearchFactoryActivity extends BaseActivity implements View.OnClickListener, TagFlowLayout.OnTagClickListener {

    // 返回
    private ImageView ivBack;

    // 关键字搜索
    private EditText etInput;
    // 搜索
    private TextView tvSearch;

    // 历史记录
    private TextView tvClearHistory;
    // 标签
    private TagFlowLayout flowLayout;
    // 空
    private TextView tvNoRecord;
    // 历史记录容器
    private LinearLayout llHistory;

    // 历史搜索
    private FilterFlowAdapter<String> tagAdapter;
    /**
     * Changed in place by search, clear and tag taps, and written back to storage after each
     * change.
     */
    private ArrayList<String> historyList;

    // 搜索关键字
    private String keyword;
    // 搜索分类，传给搜索结果界面
    private int entryType;

    /**
     * propertyId travels as the searchFactoryStyleId extra and becomes entryType in onCreate; the
     * slide animation is applied only when the caller is an Activity, because
     * overridePendingTransition is an Activity method.
     */
    public static void start(Context context, int propertyId) {
        Intent intent = new Intent(context, SearchFactoryActivity.class);
        intent.putExtra(ExtraKeys.searchFactoryStyleId, propertyId);
        if (context instanceof Activity) {
            context.startActivity(intent);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_factory);
        // Defaults to 0 when the extra is missing. initViews must run before initHistory, which
        // sets the visibility of the views it binds.
        entryType = getIntent().getIntExtra(ExtraKeys.searchFactoryStyleId, 0);
        initViews();
        initHistory();
        initListeners();
    }

    private void initHistory() {

        // History is kept as a JSON array of strings. Before anything has been saved, Gson
        // returns null; an empty list then stands in, the one the tag adapter below shows.
        String json = SpUtils.getString(this, ExtraKeys.searchFactoryHistory);
        // Gson returns null when nothing has been saved yet, which the check below turns into an
        // empty list.
        historyList = new Gson().fromJson(json, new TypeToken<ArrayList<String>>() {
        }.getType());
        if (historyList == null) {
            historyList = new ArrayList<String>();
        }


        // An empty history hides the whole history block and shows the no-record text instead.
        if (historyList == null || historyList.size() == 0) {
            tvNoRecord.setVisibility(View.VISIBLE);
            llHistory.setVisibility(View.GONE);
        } else {
            tvNoRecord.setVisibility(View.GONE);
            llHistory.setVisibility(View.VISIBLE);
            tvClearHistory.setText("清空历史记录");
        }

        flowLayout.setMaxSelectCount(0);
        tagAdapter = new FilterFlowAdapter<String>(historyList) {

            @Override
            public View createView(FlowLayout parent, int position, String
                    itemData) {
                TextView textView = (TextView) LayoutInflater.from(SearchFactoryActivity.this)
                        .inflate(R.layout.factory_search_history_tag, parent, false);
                // A blank saved entry is shown as "other"; new searches cannot add blank entries
                // because the search button rejects keywords that are empty after trimming.
                textView.setText(TextUtils.isEmpty(itemData) ? "other" : itemData);
                return textView;
            }

            @Override
            public boolean isItemSelectable(int position, String item) {
                return super.isItemSelectable(position, item);
            }

        };
        flowLayout.setAdapter(tagAdapter);

    }

    private void initViews() {

        ivBack = (ImageView) findViewTyped(R.id.search_factory_iv_back);
        etInput = (EditText) findViewTyped(R.id.search_factory_et_input);
        flowLayout = (TagFlowLayout) findViewTyped(R.id.search_factory_flowlayout);
        llHistory = (LinearLayout) findViewTyped(R.id.search_factory_ll_history);
        tvNoRecord = (TextView) findViewTyped(R.id.search_factory_no_record);
        tvClearHistory = (TextView) findViewTyped(R.id.search_factory_number_tip);
        tvSearch = (TextView) findViewTyped(R.id.search_factory_tv_button);

    }

    private void initListeners() {

        ivBack.setOnClickListener(this);
        tvClearHistory.setOnClickListener(this);
        flowLayout.setOnTagClickListener(this);
        tvSearch.setOnClickListener(this);

        // 布局完成后自动弹出软键盘
        etInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver
                .OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs on a layout pass, once etInput is laid out and can take focus, and then
                // opens the soft keyboard for it.
                etInput.requestFocus();
                InputMethodManager inputManager = (InputMethodManager) SearchFactoryActivity
                        .this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(etInput, 2);
                inputManager.toggleSoftInput(2, 1);
                // Removing the listener makes this run only once, so the keyboard is not forced
                // open again on later relayouts.
                etInput.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            // 返回
            case R.id.search_factory_iv_back:
                finishActivityWithSlide(this);
                break;
            // 搜索
            case R.id.search_factory_tv_button:

                // Trimming makes "  sofa " and "sofa" the same history entry; an all-space input
                // only shows the toast and changes neither the history nor the screen.
                keyword = etInput.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtils.show("请输入所要搜索的关键字");
                    return;
                }

                if (historyList != null) {

                    // Caps the history at ten. Below ten a new keyword is simply prepended; at ten
                    // or more the last (oldest) entry is dropped first. Example: ten entries and
                    // new "lamp" means the last is removed (nine), then "lamp" is inserted at 0
                    // (ten). A keyword already present is moved to the front in both branches, so
                    // the size stays the same.
                    if (historyList.size() < 10) {

                        int position = historyList.indexOf(keyword);
                        if (position == -1) {
                            historyList.add(0, keyword);
                        } else {
                            historyList.remove(position);
                            historyList.add(0, keyword);
                        }

                    } else {

                        int position = historyList.indexOf(keyword);
                        if (position == -1) {
                            historyList.remove(historyList.size() - 1);
                            historyList.add(0, keyword);
                        } else {
                            historyList.remove(position);
                            historyList.add(0, keyword);
                        }

                    }

                } else {
                    historyList = new ArrayList<String>();
                    historyList.add(0, keyword);
                }

                // Persisted on every search, before the results screen is opened.
                SpUtils.putString(this, ExtraKeys.searchFactoryHistory, new Gson().toJson
                        (historyList));
                tagAdapter.notifyDataChanged();

                // The list now holds at least the keyword, so this shows the history block.
                if (historyList == null || historyList.size() == 0) {
                    tvNoRecord.setVisibility(View.VISIBLE);
                    llHistory.setVisibility(View.GONE);
                } else {
                    tvNoRecord.setVisibility(View.GONE);
                    llHistory.setVisibility(View.VISIBLE);
                    tvClearHistory.setText("清空历史记录");
                }

                startSearch(keyword);

                break;
            // 清除历史记录
            case R.id.search_factory_number_tip:
                if (historyList != null) {
                    // Cleared in place, then saved as an empty JSON array, so the next initHistory
                    // also starts empty.
                    historyList.clear();
                    SpUtils.putString(this, ExtraKeys.searchFactoryHistory, new Gson().toJson
                            (historyList));
                    tagAdapter.notifyDataChanged();
                }

                if (historyList == null || historyList.size() == 0) {
                    tvNoRecord.setVisibility(View.VISIBLE);
                    llHistory.setVisibility(View.GONE);
                } else {
                    tvNoRecord.setVisibility(View.GONE);
                    llHistory.setVisibility(View.VISIBLE);
                    tvClearHistory.setText("清空历史记录");
                }

                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTagClick(View view, int position, FlowLayout parent) {

        // Fills the box with the tapped keyword and puts the cursor after its last character.
        etInput.setText(historyList.get(position));
        etInput.setSelection(TextUtils.isEmpty(historyList.get(position)) ? 0 : historyList.get
                (position).length());

        int position1 = historyList.indexOf(historyList.get(position));
        // Read before the list is reordered, because after the move the keyword no longer sits at
        // position.
        String string = historyList.get(position);

        if (position1 == -1) {
            historyList.remove(historyList.size() - 1);
            historyList.add(0, historyList.get(position));
        } else {
            // indexOf finds the first equal entry; it is removed and the keyword reinserted at
            // index 0, so a tapped tag moves to the front without changing the list size.
            String str = historyList.get(position);
            historyList.remove(position1);
            historyList.add(0, str);
        }

        // Saved and redrawn like a typed search, so a tapped keyword counts as the latest search.
        SpUtils.putString(this, ExtraKeys.searchFactoryHistory, new Gson().toJson
                (historyList));
        tagAdapter.notifyDataChanged();

        startSearch(string);

        return false;
    }

    // 跳转搜索结果界面
    private void startSearch(String keyword) {
        // entryType from the launch Intent is passed on as the classification, and
        // startWithClassification always opens a factory search (type 2).
        SearchResultActivity.startWithClassification(this, keyword, entryType);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hides the keyboard opened on first layout whenever this screen leaves the foreground,
        // for example when the results page opens.
        CommonUtils.hideKeyboard(etInput, SearchFactoryActivity.this);

    }

    @Override
    public void onBackPressed() {
        // Back uses the same slide exit as the back icon.
        finishActivityWithSlide(this);
    }

}
