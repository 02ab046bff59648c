/*
 * Shows a paged list of quotes fetched from the myQuote endpoint ten at a time, and lets the user
 * multi-select and delete them. initRecyclerView connects the adapter to quoteList and to the
 * load-more and long-press listeners. loadQuotes then fetches pages, raising currentPage before a
 * load-more and lowering it again when that load fails. A long press turns on edit mode, which
 * reveals the delete button; confirming the dialog posts the selected ids and, on success, removes
 * those items from quoteList and leaves edit mode. Back leaves edit mode before closing, and the
 * error view's retry reloads.
 */
package com.norvarel.lansarex.ui.activity.demand;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.quote.QuoteDetailData;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.adapter.MyQuoteAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.DragSelectRecyclerView;
import com.norvarel.lansarex.ui.base.whmbase.EmptyStateView;
import com.norvarel.lansarex.ui.base.whmbase.EmptyTipView;
import com.norvarel.lansarex.ui.base.whmbase.MutiRecyclerViewAdapter;
import com.norvarel.lansarex.ui.custom.widget.CustomNetErrorWeight;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Serves as the click listener for the back and delete buttons and as the retry listener for the
 * network error view.
 */
public class MyQuoteListActivity extends BaseActivity implements View.OnClickListener, CustomNetErrorWeight.OnRetryListener {



    /**
     * Backing list handed to the adapter; positions selected in the adapter are used as indexes
     * into it when deleting, so the two must stay in step.
     */
    private List<QuoteDetailData> quoteList;
    private SwipeRefreshLayout refreshLayout;
    private ImageView backButton;
    /**
     * Page number sent with each request, starting at 1; a load-more raises it before requesting
     * and each failure path of a load-more lowers it again, so after a failed load-more it names
     * the last page that loaded.
     */
    private int currentPage = 1;
    private MyQuoteAdapter adapter;
    private DragSelectRecyclerView recyclerView;
    private EmptyStateView emptyView;
    private CustomNetErrorWeight errorView;
    private ImageView deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_quote_list);

        deleteButton = (ImageView) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);

        recyclerView = (DragSelectRecyclerView) findViewById(R.id.fragment_home_rv_recommend);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        backButton = (ImageView) findViewById(R.id.about_iv_back);
        backButton.setOnClickListener(this);

        errorView = (CustomNetErrorWeight) findViewTyped(R.id.error_view);
        errorView.setOnNetErrorViewClick(this);

        //初始化列表
        initRecyclerView();
        //加载第一页
        loadFirstPage();
    }

    /**
     * 初始化列表、适配器和空布局
     */
    private void initRecyclerView() {
        quoteList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = new EmptyTipView(this);
        //默认先隐藏
        emptyView.hide();
        adapter = new MyQuoteAdapter(recyclerView, quoteList);
        // The empty-state view lives in the list as a footer, so showing it needs no separate
        // layout; it stays hidden until a first page comes back empty or a delete clears the list.
        adapter.addFooterView(emptyView.getView());
        adapter.onAttachedToRecyclerView(recyclerView);
        //加载更多
        adapter.setLoadMoreListener(recyclerView, new MutiRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int position) {
                // Fetches the next page; the position argument is not used because paging is
                // tracked by currentPage.
                loadQuotes(true);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setLoadMore(new MyQuoteAdapter.OnQuoteActionListener() {

            @Override
            public void onClick(int position) {
            }

            @Override
            public void onItemLongClick(int position) {
                // A long press starts drag selection from the pressed row and switches the screen
                // into edit mode.
                recyclerView.setDragSelectActive(true, position);
                setEditMode(true);
            }
        });


    }

    private void loadFirstPage() {
        // Pull-to-refresh is turned off while the spinner is shown from code; success turns it off
        // again, so reloads only come from onCreate or the retry path.
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(true);
        loadQuotes(false);
    }

    /**
     * loadmore decides whether currentPage moves and how a failure is shown; the callbacks capture
     * it, so each response is handled as the kind of request that made it.
     */
    private void loadQuotes(boolean loadmore) {

        if (loadmore) currentPage++;

        // The anonymous TypeToken subclass keeps the full generic type that erasure would drop, so
        // the response parses into a list of QuoteDetailData.
        Type type = new TypeToken<BaseResponseBean<List<QuoteDetailData>>>() {
        }.getType();
        HttpRequester<BaseResponseBean<List<QuoteDetailData>>> httpRequester = new HttpRequester<>(this);
        // For example, the second load-more after the first page requests
        // page=3&page_size=10&operation=getmyquote.
        httpRequester.getForType(UrlConstants.myQuote + "?page=" + currentPage + "&page_size=" + 10 + "&operation=getmyquote", type, "alex");
        httpRequester.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void errorDueToOthers(Object result) {
                showLoadFailure(loadmore);
            }

            @Override
            public void errorDueToVerify(Object result) {
                showLoadFailure(loadmore);
            }

            @Override
            public void success(Object result) {
                BaseResponseBean<List<QuoteDetailData>> baseResponseBean = (BaseResponseBean<List<QuoteDetailData>>) result;
                // A null body is ignored, leaving the spinner and the views as they were.
                if (baseResponseBean != null) {
                    errorView.hide();
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.updateData(baseResponseBean.data, currentPage);
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(false);
                    //第一页没有数据时显示空布局
                    if (currentPage == 1 && baseResponseBean.data.size() == 0) {
                        // The empty view takes half the screen height, e.g. 960 px on a 1920 px
                        // tall screen.
                        emptyView.showWithHeight(ScreenUtils.getScreenHeight(MyQuoteListActivity.this) / 2);
                        adapter.getLoadMoreHelper().showLoading();
                    }

                }
            }

            @Override
            public void errorDueToNull(String errorResp) {
                showLoadFailure(loadmore);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                // Unlike showLoadFailure, a transport failure hides the list and shows the error
                // view even during a load-more, after stepping currentPage back.
                if (loadmore) currentPage--;
                refreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.GONE);
                errorView.show();
            }
        });

    }

    /**
     * A failed load-more goes back to the page it asked for, so the next load-more asks again. A
     * failed first load shows the error view.
     */
    private void showLoadFailure(boolean loadmore) {
        refreshLayout.setRefreshing(false);
        if (loadmore) {
            currentPage--;
        } else {
            recyclerView.setVisibility(View.GONE);
            errorView.show();
        }
    }

    /**
     * True while selection and the delete button are active; onBackPressed reads it to leave edit
     * mode before closing.
     */
    private boolean editMode = false;

    private void setEditMode(boolean isEditMode) {
        editMode = isEditMode;
        adapter.setEditMode(isEditMode);

        // Leaving edit mode drops the selection so a later long press starts fresh; entering
        // redraws every row after the adapter has switched mode.
        if (!isEditMode) {
            adapter.clearSelection();
            deleteButton.setVisibility(View.GONE);
        } else {
            deleteButton.setVisibility(View.VISIBLE);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_delete:
                // With nothing selected the button does nothing; otherwise the dialog names the
                // count, e.g. three selected rows ask to delete 3 quotes.
                if (adapter.getSelectedItems().length > 0) {
                    DialogHelper.createListenerConfirmDialog(this, "提示", "确定删除这" + adapter.getSelectedItems().length + "个报价吗？", new DialogHelper.DialogListener() {
                        @Override
                        public void onDialogShown() {

                        }

                        @Override
                        public void onDialogDismissed() {

                        }

                        @Override
                        public void onCancel(Dialog dialog) {

                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            // onDialogDismissed is empty here, so confirming goes straight to the
                            // delete request.
                            onDialogDismissed();
                            deleteSelectedQuotes();
                        }
                    }).show();
                }
                break;
            case R.id.about_iv_back:
                finish();
                break;
        }
    }

    /**
     * Sends the ids of all selected quotes in one POST and changes the local list only after the
     * server reports success.
     */
    private void deleteSelectedQuotes() {
        final Dialog dialog = DialogHelper.createLoadingDialog(this, "正在删除");
        dialog.show();
        Integer[] indexArray = adapter.getSelectedItems();
        final List<QuoteDetailData> deleteData = new ArrayList<>();


        // deleteData keeps the item objects for local removal and indexList their ids for the
        // request; e.g. selected rows 0 and 2 with ids 15 and 42 give quote_list [15,42].
        List<Integer> indexList = new ArrayList<>();
        for (int i = 0; i < indexArray.length; i++) {
            deleteData.add(quoteList.get(indexArray[i]));
            indexList.add(quoteList.get(indexArray[i]).id);
        }
        HttpParams params = new HttpParams();
        params.put("operation", "deletemyquote");
        String json = new Gson().toJson(indexList);
        LogUtils.debug("alex", "json:" + json);
        params.put("quote_list", json);
        Type type = new TypeToken<BaseResponseBean<String>>() {
        }.getType();
        HttpRequester<BaseResponseBean<String>> httpRequester = new HttpRequester<>(this);
        httpRequester.postForType(UrlConstants.myQuotePublic, params, type, "alex");
        httpRequester.setListener(new HttpRequester.ResultCallback() {
            @Override
            public void errorDueToOthers(Object result) {
                dialog.dismiss();
                ToastUtils.show("删除失败");
            }

            @Override
            public void errorDueToVerify(Object result) {
                dialog.dismiss();
                ToastUtils.show("删除失败");
            }

            @Override
            public void success(Object result) {
                BaseResponseBean<String> baseResponseBean = (BaseResponseBean<String>) result;
                // Items are removed by equals match rather than by index, so the removal does not
                // depend on the order of the selected positions.
                quoteList.removeAll(deleteData);
                adapter.notifyDataSetChanged();
                adapter.clearSelection();
                if (quoteList.size() == 0) {
                    // When the last quote is gone, the empty view fills the refresh layout's
                    // height instead of half the screen.
                    emptyView.showWithHeight(refreshLayout.getHeight());
                }
                setEditMode(false);
                dialog.dismiss();
            }

            @Override
            public void errorDueToNull(String errorResp) {
                dialog.dismiss();
                ToastUtils.show("删除失败");
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                refreshLayout.setRefreshing(false);
                dialog.dismiss();
                ToastUtils.show("删除失败");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode, clearing the selection, and closes the screen only when not
        // editing.
        if (editMode) {
            setEditMode(false);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onRetry() {
        loadFirstPage();
    }
}
