/*
 * Shows the user's quotes as a paged list fetched ten at a time, with long-press multi-select and
 * bulk deletion. onCreate wires the views and calls startRefresh, which requests the current page;
 * the adapter's load-more listener requests the next page, and each response goes to the adapter
 * together with the page number. A long press enters edit mode; the delete button asks for
 * confirmation and then posts the selected quote ids, and a successful delete removes those items
 * from quoteList. The page counter and editMode flag are shared by these callbacks, and back
 * presses and the error view's retry feed into setEditMode and startRefresh.
 */
package com.norvarel.lansarex.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.adapter.MyQuoteAdapter;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.base.whmbase.DefaultEmptyStateView;
import com.norvarel.lansarex.base.whmbase.DragSelectListener;
import com.norvarel.lansarex.base.whmbase.DragSelectRecyclerView;
import com.norvarel.lansarex.base.whmbase.MutiRecyclerViewAdapter;
import com.norvarel.lansarex.bean.quote.QuoteDetailData;
import com.norvarel.lansarex.improve.widget.CustomNetErrorWeight;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.util.ApiUrls;
import com.norvarel.lansarex.util.DialogUtils;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.ScreenUtils;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的报价列表页
 */
public class MyQuoteListActivity extends BaseActivity implements View.OnClickListener, CustomNetErrorWeight.NetErrorViewClickListener {

    /**
     * Built once in initRecyclerView around quoteList; also supplies the selected positions and
     * the selection mode.
     */
    private MyQuoteAdapter adapter;
    /**
     * Passed to the adapter at construction; deleteSelectedQuotes looks items up in it by selected
     * position and removes them from it.
     */
    private List<QuoteDetailData> quoteList;
    /**
     * Page number of the last list request, starting at 1. Only load-more changes it, and a failed
     * load-more steps it back. It is passed to setData with each response.
     */
    private int page = 1;

    private SwipeRefreshLayout refreshLayout;
    private DragSelectRecyclerView recyclerView;
    private CustomNetErrorWeight netErrorView;
    private DefaultEmptyStateView emptyHelper;
    private ImageView backButton;
    private ImageView deleteButton;
    /**
     * True while long-press multi-select is active; it decides whether a back press leaves edit
     * mode or closes the screen.
     */
    private boolean editMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_quote_list);

        deleteButton = (ImageView)findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        recyclerView = (DragSelectRecyclerView) findViewById(R.id.fragment_home_rv_recommend);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        backButton = (ImageView) findViewById(R.id.about_iv_back);
        backButton.setOnClickListener(this);

        netErrorView = findView(R.id.error_view);
        netErrorView.setOnNetErrorViewClick(this);
        // The adapter and list must exist before startRefresh, because the first response is
        // written straight into the adapter.
        initRecyclerView();
        startRefresh();
    }

    private void initRecyclerView() {
        quoteList = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyHelper = new DefaultEmptyStateView(this);
        emptyHelper.init();
        adapter = new MyQuoteAdapter(recyclerView, quoteList);
        adapter.setEmptyView(emptyHelper.getView());
        // The adapter is attached and given its load-more listener before setAdapter, so its
        // scroll-based paging is wired before the first page arrives.
        adapter.onAttachedToRecyclerView(recyclerView);
        adapter.addLoadMoreListener(recyclerView, new MutiRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int itemCount) {
                // Each load-more request first bumps page, so a scroll that reaches the footer
                // after page 1 asks for page 2.
                requestQuoteList(true);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setActionListener(new MyQuoteAdapter.OnQuoteActionListener() {
            @Override
            public void onClick(int position) {
            }

            @Override
            public void onItemLongClick(int idx) {
                // 编辑
                recyclerView.setDragSelectActive(true, idx);
                // The drag selection starts at the long-pressed index, and edit mode then shows
                // the delete button and redraws the items in selection mode.
                setEditMode(true);
            }
        });
    }

    private void startRefresh() {
        // The swipe gesture is turned off, so only this method (at start-up and on retry) shows
        // the spinner; onSuccess keeps it off afterwards.
        refreshLayout.setEnabled(false);
        refreshLayout.setRefreshing(true);
        // Requests the current page without incrementing it. A retry after a failed load-more
        // therefore asks for the page already rolled back to.
        requestQuoteList(false);
    }

    /**
     * 请求商品报价列表
     *
     * @param isLoadMore 是否为加载更多
     */
    private void requestQuoteList(final boolean isLoadMore) {
        if (isLoadMore) {
            // The increment happens before the URL is built. Every failure path below undoes it,
            // so a failed page can be requested again.
            page += 1;
        }
        Type type = new TypeToken<BaseResponse<List<QuoteDetailData>>>() {
        }.getType();
        HttpRequest request = new HttpRequest<>(this);
        // Example: the second load-more builds "?page=3&page_size=10&operation=getmyquote" on the
        // list URL; if it fails, page goes back to 2.
        request.get(ApiUrls.MY_QUOTE_LIST_URL + "?page=" + page + "&page_size=10&operation=getmyquote", type, "wang");
        request.execute(new HttpRequest.HttpCallback<BaseResponse<List<QuoteDetailData>>>() {
            @Override
            public void onMessage(String msg) {
            }

            @Override
            public void onSuccess(BaseResponse<List<QuoteDetailData>> response) {
                // A null response leaves the screen as it is. onFailure and onEmpty stop the
                // spinner.
                if (response != null) {
                    netErrorView.hide();
                    recyclerView.setVisibility(View.VISIBLE);
                    // The adapter receives both the rows and the page number, so it can tell a
                    // first page from an appended one.
                    adapter.setData(response.data, page);
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    refreshLayout.setEnabled(false);
                    // An empty first page means the user has no quotes. The empty view is then
                    // sized to half the screen height and the load-more footer is hidden, so no
                    // further pages are requested.
                    if (page == 1 && response.data.size() == 0) {
                        emptyHelper.setHeight(ScreenUtils.getScreenHeight(MyQuoteListActivity.this) / 2);
                        adapter.getFooterHelper().hide();
                    }
                }
            }

            @Override
            public void onFailure(BaseResponse<List<QuoteDetailData>> response) {
                refreshLayout.setRefreshing(false);
                // A failed load-more keeps the rows already shown and only rolls the page back. A
                // failed first load swaps the list for the error view, whose retry calls
                // startRefresh.
                if (isLoadMore) {
                    page -= 1;
                } else {
                    recyclerView.setVisibility(View.GONE);
                    netErrorView.show();
                }
            }

            @Override
            public void onEmpty(BaseResponse<List<QuoteDetailData>> response) {
                refreshLayout.setRefreshing(false);
                // An empty response only stops the spinner and, for load-more, restores the page;
                // the list and error view stay as they were.
                if (isLoadMore) {
                    page -= 1;
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Unlike onFailure, a transport error hides the list and shows the error view even
                // during load-more, after restoring the page.
                if (isLoadMore) {
                    page -= 1;
                }
                refreshLayout.setRefreshing(false);
                recyclerView.setVisibility(View.GONE);
                netErrorView.show();
            }
        });
    }

    /**
     * The only place where editMode and the adapter's selection mode change together, so the flag
     * and the list stay in step.
     */
    private void setEditMode(boolean bEditMode) {
        editMode = bEditMode;
        adapter.setSelectionMode(bEditMode);
        if (!bEditMode) {
            // Leaving edit mode drops every selection, so a later long press starts from an empty
            // selection.
            adapter.clearSelected();
            deleteButton.setVisibility(View.GONE);
        }
        else {
            deleteButton.setVisibility(View.VISIBLE);
            // The redraw happens only when entering edit mode; on the other path, clearSelected
            // runs instead of a notify.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.about_iv_back:
                finish();
                break;
            case R.id.btn_delete:
            {
                // Positions come from the adapter's current selection. With none selected, the
                // delete button does nothing.
                Integer[] selections = adapter.getSelectedPositions();
                if (selections.length > 0)
                {
                    //确认删除对话框
                    DialogUtils.createConfirmDialog(this, "提示", "确定删除这" + selections.length +  "个报价吗？", new DialogUtils.DialogCallback() {

                        @Override
                        public void onConfirmed() {

                        }

                        @Override
                        public void onCancelled() {

                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            onConfirmed();
                            // The delete request starts only after the user confirms in the
                            // dialog; cancelling leaves the selection and edit mode unchanged.
                            deleteSelectedQuotes();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {

                        }
                    }).show();
                }
            }
            break;
            default:
                break;
        }
    }

    private void deleteSelectedQuotes()
    {
        // The loading dialog is shown before the request, and each of the four callbacks below
        // dismisses it.
        final Dialog dialog = DialogUtils.createLoadingDialog(this, "正在删除");
        dialog.show();
        Integer[] selections = adapter.getSelectedPositions();
        final List<QuoteDetailData> selectedQuotes = new ArrayList<QuoteDetailData>();
        List<Integer> selectedQuoteIds = new ArrayList<>();
        for (int i = 0; i < selections.length; ++i) {
            // The item objects are collected before any removal, so the positions are read while
            // they still match quoteList.
            selectedQuotes.add(quoteList.get(selections[i]));
            selectedQuoteIds.add(quoteList.get(selections[i]).id);
        }

        HttpParams params = new HttpParams();
        params.put("operation", "deletemyquote");
        Gson gson = new Gson();
        // The ids are serialized as a JSON array, for example [12, 15], and sent as the single
        // quote_list form field.
        String json = gson.toJson(selectedQuoteIds);
        LogUtil2.debug("wang", "json:" + json);
        params.put("quote_list", json);

        Type type = new TypeToken<BaseResponse<String>>(){}.getType();
        HttpRequest request = new HttpRequest<>(this);

        request.post(ApiUrls.MY_QUOTE_DELETE_URL, params, type, "wang");
        request.execute(new HttpRequest.HttpCallback<BaseResponse<String>>() {
            @Override
            public void onMessage(String msg) {

            }

            @Override
            public void onSuccess(BaseResponse<String> stringBaseResponse) {
                //成功删除
                quoteList.removeAll(selectedQuotes);
                adapter.notifyDataSetChanged();
                adapter.clearSelected();
                if (quoteList.size() == 0) {
                    // When the last quote is deleted, the empty view is given the full height of
                    // the refresh layout.
                    emptyHelper.setHeight(refreshLayout.getHeight());
                }
                setEditMode(false);
                dialog.dismiss();
            }

            @Override
            public void onFailure(BaseResponse<String> stringBaseResponse) {
                // On failure or an empty reply, only the dialog is closed; the items, the
                // selection and edit mode stay as they were, so the user can try again.
                dialog.dismiss();
            }

            @Override
            public void onEmpty(BaseResponse<String> stringBaseResponse) {
                dialog.dismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                refreshLayout.setRefreshing(false);
                dialog.dismiss();
                Toast.makeText(MyQuoteListActivity.this, "删除失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // While selecting, back only leaves edit mode and clears the selection; a second back
        // closes the screen.
        if (editMode)
            setEditMode(false);
        else
            super.onBackPressed();

    }

    @Override
    public void onRetryClick() {
        // The error view's retry repeats the first-load path, with the spinner and the current
        // page.
        startRefresh();
    }
}
