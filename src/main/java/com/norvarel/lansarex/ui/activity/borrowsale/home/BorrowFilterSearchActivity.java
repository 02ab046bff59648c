/*
 * Runs a keyword search screen with an input box, a panel of past and popular keywords, and a list
 * of live suggestions fetched as the user types. Past keywords come from two places: a local
 * object cache loaded in initData, and a server list fetched on every onResume. showSearchHistory
 * merges the two and writes the result back to the cache. Every way of choosing a keyword (a
 * history tag, a hot tag, a suggestion row or tag, or the search button) goes through search,
 * which records the keyword locally, opens the result screen and closes this one. Clearing history
 * empties the cache and, for a logged-in user, also calls a delete endpoint before reloading.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.home;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.module.cache.ObjectCache;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSearchHistory;
import com.norvarel.lansarex.net.bean.borrowsale.ProductSearch;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.BorrowFilterSearchResultActivityV2;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.widget.DJEditText;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.TagCloudView;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.NormalBaseActivity;
import com.norvarel.lansarex.ui.custom.widget.CustomStateWeight;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class BorrowFilterSearchActivity extends NormalBaseActivity {

    @BindView(R.id.et_input)
    DJEditText etInput;
    @BindView(R.id.tag)
    TagCloudView tag;
    @BindView(R.id.hotTag)
    TagCloudView hotTag;
    @BindView(R.id.tv_clear)
    TextView tvClear;
    @BindView(R.id.ll_history)
    LinearLayout llHistory;
    @BindView(R.id.ll_hot)
    LinearLayout llHot;
    @BindView(R.id.fl_content2)
    FrameLayout fl_content2;
    @BindView(R.id.ll_content1)
    LinearLayout ll_content1;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.progress)
    CustomStateWeight progress;
    @BindView(R.id.tv_search)
    TextView tvSearch;
    @BindView(R.id.search_iv_back)
    ImageView search_iv_back;

    private SuggestionAdapter suggestionAdapter;
    /**
     * The adapter holds this same list object, so showSuggestions refills it in place rather than
     * replacing it.
     */
    private List<ProductSearch.SearchSuggestion.SuggestionListBean> suggestions;
    /**
     * Preset keyword from the launching intent; it stays null when the screen is opened through
     * start.
     */
    private String keyword;
    /**
     * Last server reply. The hot-tag listener reads its hot_searching list at click time.
     */
    private ProductSearch.SearchHistory searchHistory;
    /**
     * Locally saved keywords. The history tag cloud indexes into keys on click, so keys must hold
     * the same items, in the same order, as the tags shown.
     */
    private BorrowSearchHistory cachedHistory;

    public static void start(Context ctx) {
        ctx.startActivity(new Intent(ctx, BorrowFilterSearchActivity.class));
    }

    /**
     * The keyword travels under the extra "key_world". initIntentData reads the same key, so
     * both must change together.
     */
    public static void startWithKeyword(Context ctx, String keyword) {
        Intent intent = new Intent(ctx, BorrowFilterSearchActivity.class);
        intent.putExtra("key_world", keyword);
        ctx.startActivity(intent);
    }

    @Override
    protected void initIntentData() {
        super.initIntentData();

        keyword = getIntent().getStringExtra("key_world");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_borrow_filter_search;
    }

    @Override
    protected void initData() {
        // When the load gives null, an empty history is used instead, so later reads of keys do
        // not dereference null.
        cachedHistory = ObjectCache.loadByClass(this, BorrowSearchHistory.class);
        if (cachedHistory == null) {
            cachedHistory = new BorrowSearchHistory();
        }
    }

    @Override
    protected void setupViews() {
        setLoadingConfig(R.id.fl_content, "正在加载");

        initStateWidget(R.id.widget_state);

        initRecyclerView();

        // A click position indexes cachedHistory.keys, which showSearchHistory fills with exactly
        // the list it passes to tag.setTags.
        tag.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int position) {
                // Setting the text first fires the text watcher, which requests suggestions before
                // search opens the results and finishes this screen.
                etInput.setText(cachedHistory.keys.get(position));
                search(cachedHistory.keys.get(position));
            }
        });

        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs for every edit, including setText calls made by the code.
                onInputChanged(s.toString());
            }
        });
        // Placing a preset keyword in the box goes through the watcher, so the screen opens on the
        // suggestion list with a request already made for that keyword.
        if (!TextUtils.isEmpty(keyword)) {
            etInput.setText(keyword);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Puts the cursor after the last character; for a preset keyword "abc" the cursor sits at
        // index 3.
        etInput.setSelection(etInput.getText().length());
        // History is fetched on each resume, not only at creation, so returning from another
        // screen shows a fresh list.
        reloadHistory();
    }

    /**
     * Asks the server to drop the logged-in user's history, sending an empty parameter map, then
     * refetches the history on success.
     */
    private void deleteSearchHistory() {
        setLoadingVisible(true);

        String url = UrlConstants.dsSearchHistoryAlt;
        Type type = new TypeToken<BaseResponseBean<Object>>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        HttpRequests.deleteWithParams(BorrowFilterSearchActivity.this, url, params, new ExceptionCallback<BaseResponseBean<Object>>(type) {

            @Override
            public void onDataOrNetError(ApiException e) {
                setLoadingVisible(false);
                setSubmitEnabled(true);
                ToastUtils.show(e.getError().getMessage());
            }

            @Override
            public void onSuccess(BaseResponseBean<Object> data, Call call, Response response) {
                // The loading indicator stays on until the reply from loadSearchHistory reaches
                // showSearchHistory, which hides it.
                reloadHistory();
            }
        });
    }

    /**
     * Single refresh entry point, used by onResume and by both paths that clear history.
     */
    private void reloadHistory() {
        loadSearchHistory();
    }

    private void loadSearchHistory() {
        setLoadingVisible(true);
        String url = UrlConstants.dsSearchHistory;
        Type type = new TypeToken<BaseResponseBean<ProductSearch.SearchHistory>>() {
        }.getType();
        // No query parameters are sent with this request.
        HttpRequests.getWithParams(this, url, (Map<String, String>) null, new ExceptionCallback<BaseResponseBean<ProductSearch.SearchHistory>>(type) {
            @Override
            public void onSuccess(BaseResponseBean<ProductSearch.SearchHistory> data, Call call, Response response) {
                showSearchHistory(data.data);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                setLoadingVisible(false);
                setSubmitEnabled(true);
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }

    /**
     * Shows or hides the history and hot panels from the server reply, merging in the local keys
     * for a user who is not logged in, and stores the shown history list back into the local
     * cache.
     */
    private void showSearchHistory(ProductSearch.SearchHistory searchHistory) {
        setLoadingVisible(false);
        this.searchHistory = searchHistory;
        // When both server lists are empty, the empty-state view is shown, and the local cache is
        // neither merged in nor saved.
        if (this.searchHistory.hot_searching.size() == 0 && this.searchHistory.searching_history.size() == 0) {

            setNoData(true);
        } else {
            // Without a login the history lives only in the local cache, so merge it in
            if (!UserInfoManager.isLoggedIn()) {
                if (cachedHistory != null) {
                    // Local keys are appended after the server entries. For example, server [x]
                    // and cache [a, b] give [x, a, b].
                    searchHistory.searching_history.addAll(cachedHistory.keys);
                }
            }
            if (searchHistory.searching_history != null && searchHistory.searching_history.size() > 0) {
                if (cachedHistory == null) {
                    cachedHistory = new BorrowSearchHistory();
                }
                // The cache is replaced by the displayed list, so a click position in the history
                // cloud maps to the same keyword.
                cachedHistory.keys.clear();
                cachedHistory.keys.addAll(searchHistory.searching_history);
                ObjectCache.save(this, cachedHistory);
                llHistory.setVisibility(View.VISIBLE);
                tag.setTags(searchHistory.searching_history);
            } else {
                llHistory.setVisibility(View.GONE);
            }

            if (searchHistory.hot_searching != null && searchHistory.hot_searching.size() > 0) {
                llHot.setVisibility(View.VISIBLE);
                // The listener reads the field, not the parameter, so a click uses whichever reply
                // was stored last.
                hotTag.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
                    @Override
                    public void onTagClick(int position) {
                        etInput.setText(BorrowFilterSearchActivity.this.searchHistory.hot_searching.get(position));
                        search(BorrowFilterSearchActivity.this.searchHistory.hot_searching.get(position));
                    }
                });
                hotTag.setTags(searchHistory.hot_searching);
            } else {
                llHot.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Builds the suggestion list once. Later replies refill the same suggestions list that the
     * adapter was given.
     */
    private void initRecyclerView() {
        suggestions = new ArrayList<>();

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setSmoothScrollbarEnabled(true);
        manager.setAutoMeasureEnabled(true);
        recyclerView.setLayoutManager(manager);
        suggestionAdapter = new SuggestionAdapter(suggestions);
        suggestionAdapter.setListener(new SuggestionAdapter.OnSuggestionClickListener() {
            @Override
            public void onSuggestionClick(String suggestion) {
                // The text may be a bare suggestion or a suggestion with a category appended by
                // the adapter; either one becomes the search keyword.
                etInput.setText(suggestion);
                search(suggestion);
            }
        });
        recyclerView.setAdapter(suggestionAdapter);
    }

    /**
     * Empty input shows the history and hot panel. Any other text shows the suggestion area and
     * sends one request for each text change.
     */
    private void onInputChanged(String input) {
        if (TextUtils.isEmpty(input)) {
            ll_content1.setVisibility(View.VISIBLE);
            fl_content2.setVisibility(View.GONE);
        } else {
            ll_content1.setVisibility(View.GONE);
            fl_content2.setVisibility(View.VISIBLE);

            requestSuggestions(input);
        }
    }

    private void requestSuggestions(String keyword) {
        HttpRequests.initialize(this);
        showProgress(true);
        String url = UrlConstants.dsSearchSuggestion;
        Type type = new TypeToken<BaseResponseBean<ProductSearch.SearchSuggestion>>() {
        }.getType();
        Map<String, String> params = new HashMap<>();
        // The raw input is sent untrimmed; only the search button path trims.
        params.put("keyword", keyword);
        params.put("region_id","00000000-0000-0000-0000-000000000000");
        HttpRequests.getWithParams(BorrowFilterSearchActivity.this, url, params, new ExceptionCallback<BaseResponseBean<ProductSearch.SearchSuggestion>>(type) {

            @Override
            public void onSuccess(BaseResponseBean<ProductSearch.SearchSuggestion> data, Call call, Response response) {
                showSuggestions(data.data);
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // On failure the spinner is hidden and the list keeps whatever suggestions it held
                // before.
                showProgress(false);
                ToastUtils.show(e.getError().getMessage());
            }
        });
    }

    /**
     * Clears and refills the shared list, then notifies the adapter. An empty suggestion_list
     * leaves an empty list on screen.
     */
    private void showSuggestions(ProductSearch.SearchSuggestion searchSuggestion) {
        suggestions.clear();
        suggestions.addAll(searchSuggestion.suggestion_list);
        suggestionAdapter.notifyDataSetChanged();
        showProgress(false);
    }

    /**
     * The spinner and the list swap: exactly one of the two is visible after each call.
     */
    private void showProgress(boolean show) {
        if (show) {
            progress.setVisibility(View.VISIBLE);
            progress.setLoading(true);
            recyclerView.setVisibility(View.GONE);
        } else {
            progress.setVisibility(View.GONE);
            progress.setLoading(false);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Adds the keyword to the local cache only if it is absent, keeping first-seen order. Keys [a,
     * b] plus b stay [a, b]; plus c they become [a, b, c]. It then saves the cache, opens the
     * result screen with the keyword, and finishes this activity so the screen leaves the back
     * stack.
     */
    private void search(String input) {
        if (cachedHistory == null) {
            cachedHistory = new BorrowSearchHistory();
        }
        if (!cachedHistory.keys.contains(input)) {
            cachedHistory.keys.add(input);
        }
        ObjectCache.save(BorrowFilterSearchActivity.this, cachedHistory);
        BorrowFilterSearchResultActivityV2.start(BorrowFilterSearchActivity.this, input);
        finish();
    }



    /**
     * One handler serves the three views bound with click listeners in the view binding class, and
     * dispatches on the clicked view's id.
     */
    @OnClick({R.id.search_iv_back, R.id.tv_search, R.id.tv_clear})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.search_iv_back:
                finish();
                break;
            case R.id.tv_search:
                // Trimming turns "  abc " into "abc". Input made only of whitespace counts as
                // empty and shows a prompt instead of searching.
                String input = etInput.getText().toString().trim();
                if (TextUtils.isEmpty(input)) {
                    ToastUtils.show("请输入搜索关键词");
                } else {
                    search(input);
                }
                break;
            case R.id.tv_clear:
                confirmClearHistory();
                break;
        }
    }

    /**
     * After the user confirms, the local cache is removed. A logged-in user also gets a server
     * delete, whose success triggers the reload; a guest reloads directly.
     */
    private void confirmClearHistory() {
        DialogHelper.createDefaultConfirmDialog(this, "提示", "您确定清空搜索历史吗", new DialogHelper.ConfirmListener() {
            @Override
            public void onConfirm() {
                ObjectCache.removeByClass(BorrowFilterSearchActivity.this, BorrowSearchHistory.class);
                // cachedHistory is re-read from the cleared store. search and showSearchHistory
                // create a new one when this gives null.
                cachedHistory = ObjectCache.loadByClass(BorrowFilterSearchActivity.this, BorrowSearchHistory.class);
                if (UserInfoManager.isLoggedIn()) {
                    deleteSearchHistory();
                } else {
                    reloadHistory();
                }
            }
        }).show();
    }

    /**
     * Renders each suggestion as a title plus a cloud of its category names, reading from the
     * activity's suggestions list that it was given.
     */
    static class SuggestionAdapter extends RecyclerView.Adapter<SuggestionAdapter.ViewHolder> {
        private List<ProductSearch.SearchSuggestion.SuggestionListBean> items;
        private OnSuggestionClickListener listener;

        void setListener(OnSuggestionClickListener listener) {
            this.listener = listener;
        }

        SuggestionAdapter(List<ProductSearch.SearchSuggestion.SuggestionListBean> items) {
            this.items = items;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_borrow_search_suggestion, parent, false));
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            // Listeners are set again on every bind, so a recycled holder reacts for the item
            // bound to it last.
            final ProductSearch.SearchSuggestion.SuggestionListBean item = items.get(position);
            holder.tv_title.setText(item.suggestion);
            final List<String> tags = new ArrayList<>();
            // Each category name becomes a tag in list order, so a tag's click position indexes
            // into tags.
            for (ProductSearch.SearchSuggestion.SuggestionListBean.FilterListBean.CategoryIdListBean categoriesBean : item.filter_list.category_id_list) {
                tags.add(categoriesBean.name);
            }
            holder.tag.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
                @Override
                public void onTagClick(int position) {
                    // Joins the suggestion and the category with one space; suggestion "shoes" and
                    // tag "kids" give "shoes kids".
                    String suggestion = item.suggestion + " " + tags.get(position);
                    // With no listener set, the click does nothing.
                    if (listener != null) {
                        listener.onSuggestionClick(suggestion);
                    }
                }
            });
            holder.tag.setTags(tags);

            // A click anywhere on the row searches the bare suggestion text.
            holder.rl_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String suggestion = item.suggestion;
                    if (listener != null) {
                        listener.onSuggestionClick(suggestion);
                    }
                }
            });
        }


        @Override
        public int getItemCount() {
            return items.size();
        }

        interface OnSuggestionClickListener {
            void onSuggestionClick(String suggestion);
        }

        /**
         * The fields are public so the binding class can assign them.
         */
        public static class ViewHolder extends RecyclerView.ViewHolder {

            @BindView(R.id.tv_title)
            public TextView tv_title;
            @BindView(R.id.tag)
            public TagCloudView tag;
            @BindView(R.id.rl_content)
            public RelativeLayout rl_content;

            public ViewHolder(View itemView) {
                super(itemView);
                // Fills the three fields from itemView. The returned Unbinder is discarded, so the
                // fields stay set for the holder's lifetime.
                ButterKnife.bind(this, itemView);
            }
        }
    }
}
