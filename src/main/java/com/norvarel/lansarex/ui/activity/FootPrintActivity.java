/*
 * Shows the user's browsing history as a paged list whose entries can be opened one by one, or
 * picked in an edit mode and deleted. onCreate binds the views, builds the adapter with its
 * load-more and item listeners, then requests the first page. Later pages load as the list reaches
 * its end, and the shared page counter is rolled back when such a request fails. The editMode flag
 * is pushed to the adapter and the bottom bar by updateBottomBar, which the edit button, long
 * press, back key and delete flow each call after changing the flag. Deletion sends each selected
 * item's type and id as a JSON list and removes the items locally only after the server reports
 * success.
 */
package com.norvarel.lansarex.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ShareHelper;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.net.bean.FootPrintBean;
import com.norvarel.lansarex.ui.activity.recommend.RecommendDetailActivity;
import com.norvarel.lansarex.ui.adapter.FootPrintAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.base.whmbase.DragSelectRecyclerView;
import com.norvarel.lansarex.ui.base.whmbase.EmptyStateView;
import com.norvarel.lansarex.ui.base.whmbase.EmptyTipView;
import com.norvarel.lansarex.ui.base.whmbase.MutiRecyclerViewAdapter;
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

public class FootPrintActivity extends BaseActivity implements View.OnClickListener {

    private SwipeRefreshLayout refreshLayout;   //刷新控件
    private DragSelectRecyclerView recyclerView;  //足迹列表
    private ImageView backButton;   //返回按钮
    private RelativeLayout bottomBar; //底部局部全选
    private CheckBox checkAll;  //全选框
    private Button deleteButton;  //删除按钮
    private TextView editButton;  //编辑按钮
    private EmptyStateView emptyView;  //没有数据时的视图
    private FootPrintAdapter adapter;

    /**
     * Indices returned by adapter.getSelectedItems are read as positions in this list, and the
     * delete flow removes entries from it directly.
     */
    private List<FootPrintBean> items;

    private boolean editMode = false;   //编辑模式
    /**
     * The last page requested, starting at 1. It is raised before a load-more request and lowered
     * again by endFailedLoad if that request fails, e.g. 3 goes to 4 and back to 3.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_foot_print);

        // Views are bound first because initRecyclerView and refreshData use recyclerView,
        // refreshLayout and the adapter.
        initViews();

        initRecyclerView();

        refreshData();
    }

    private void initViews() {

        deleteButton = (Button) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        editButton = (TextView) findViewById(R.id.tv_edit);
        editButton.setOnClickListener(this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);

        //设置刷新状态
        refreshLayout.setRefreshing(true);

        recyclerView = (DragSelectRecyclerView) this.findViewById(R.id.fragment_home_rv_recommend);
        bottomBar = (RelativeLayout) findViewById(R.id.rl_bottom);
        bottomBar.setVisibility(View.GONE);
        checkAll = (CheckBox) findViewById(R.id.cb_checkAll);
        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean checked = FootPrintActivity.this.checkAll.isChecked();
                // The box's new checked state selects or clears every row; updateBottomBar then
                // recomputes the delete label and the box itself.
                selectAll(checked);
                updateBottomBar();
            }
        });
        backButton = (ImageView) findViewById(R.id.mine_demand_iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            //返回按钮监听
            @Override
            public void onClick(View v) {
                FootPrintActivity.this.finish();
                // The slide animation is set after finish so the screen leaves toward the right.
                FootPrintActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });

    }

    private void initRecyclerView() {

        //布局
        items = new ArrayList<>();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = new EmptyTipView(this);
        // The empty tip starts hidden and lives in the footer, so it appears only when a load or a
        // delete leaves no rows.
        emptyView.hide();   //隐藏空视图
        emptyView.setContent("您当前没有足迹");

        adapter = new FootPrintAdapter(recyclerView, items);
        adapter.addFooterView(emptyView.getView());   //设置空白视图
        adapter.onAttachedToRecyclerView(recyclerView);
        adapter.setLoadMoreListener(recyclerView, new MutiRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int loadMorePosition) {
                loadPage(true);
            }
        });


        recyclerView.setAdapter(adapter);

        adapter.setLoadMore(new FootPrintAdapter.FootPrintListener() {
            @Override
            public void onClick(int position, FootPrintBean item) {
                // Only the "factory" and "post" types navigate; a click on an item of any other
                // type does nothing.
                if ("factory".equals(item.type)) {
                    ShareHelper.openWebUrlStripped(FootPrintActivity.this, item.web_url);
                } else if ("post".equals(item.type)) {
                    RecommendDetailActivity.startWithId(FootPrintActivity.this, item.id);

                }

            }

            @Override
            public void onItemLongPress(int adapterPosition) {
                // A long press starts drag selection at the pressed row and enters edit mode in
                // one step, so the bottom bar appears at once.
                recyclerView.setDragSelectActive(true, adapterPosition);
                editMode = true;
                updateBottomBar();
            }

            @Override
            public void onSelectionChanged(int count) {
                updateBottomBar();
            }
        });

    }

    private void refreshData() {

        refreshLayout.setRefreshing(true);
        // Passing false means the current page (1 on the first call) is requested without being
        // advanced.
        loadPage(false);

    }

    private void loadPage(final boolean more) {

        if (more) {
            page++;
        }

        // Each request asks for 20 entries; e.g. after the first page and three load-mores the URL
        // carries page=4.
        String getPageUrl = UrlConstants.postView + "?pageCount=20&page=" + page;
        HttpRequester httpRequester = new HttpRequester(this);
        httpRequester.getForType(getPageUrl, new TypeToken<BaseResponseBean<List<FootPrintBean>>>() {
        }.getType(), "wang");
        httpRequester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<List<FootPrintBean>>>() {
            @Override
            public void success(BaseResponseBean<List<FootPrintBean>> response) {
                if (response != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.updateData(response.data, page);
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    // Pull-to-refresh is switched off after any successful response, so later
                    // loads come only through load-more.
                    refreshLayout.setEnabled(false);
                    // The empty tip is shown only when the first page comes back empty, at half
                    // the screen height, and load-more is switched off so no further page is
                    // requested. An empty later page leaves the rows as they are.
                    if (FootPrintActivity.this.page == 1 && response.data.size() == 0) {
                        emptyView.showWithHeight(ScreenUtils.getScreenHeight(FootPrintActivity.this) / 2);
                        adapter.setLoadMoreEnabled(false);
                    }

                }
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<List<FootPrintBean>> response) {
                endFailedLoad();
                ToastUtils.show(response.err_msg);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<List<FootPrintBean>> response) {
                endFailedLoad();
                if (response != null) {
                    ToastUtils.show(response.err_msg);
                }
            }

            @Override
            public void errorDueToNull(String message) {
                endFailedLoad();
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                endFailedLoad();
                // Only a failed first load hides the list; a failed load-more keeps the rows
                // already shown.
                if (!more) {
                    FootPrintActivity.this.recyclerView.setVisibility(View.GONE);
                }
            }

            /**
             * Stops the spinner and gives back the page a failed next-page request advanced.
             */
            private void endFailedLoad() {
                refreshLayout.setRefreshing(false);
                if (more) {
                    page--;
                }
            }
        });

    }

    /**
     * Callers set editMode first and then call this, so the edit button, bottom bar, select-all
     * box and delete button always follow the flag.
     */
    private void updateBottomBar() {
        if (adapter != null) {
            if (editMode) {
                editButton.setText("完成");
                bottomBar.setVisibility(View.VISIBLE);

                // Select-all is ticked when every row is selected, including zero rows with zero
                // selected. Delete is enabled only with at least one selection, e.g. 5 rows with 2
                // selected gives an unticked box and "删除(2)".
                if (getTotalCount() == getSelectedCount()) {
                    checkAll.setChecked(true);
                    if (getSelectedCount() == 0) {
                        deleteButton.setEnabled(false);
                    } else {
                        deleteButton.setEnabled(true);
                    }
                } else {
                    checkAll.setChecked(false);
                    if (getSelectedCount() == 0) {
                        deleteButton.setEnabled(false);
                    } else {
                        deleteButton.setEnabled(true);
                    }
                }

                // Reapplying the mode also stores editMode and puts the adapter into selection
                // mode.
                setEditMode(true);
                deleteButton.setText("删除(" + getSelectedCount() + ")");
            } else {
                editButton.setText("编辑");
                bottomBar.setVisibility(View.GONE);

                setEditMode(false);

                // Outside edit mode the edit button is hidden while there are no rows to edit.
                if (getTotalCount() <= 0) {
                    editButton.setVisibility(View.GONE);
                } else {
                    editButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Leaving selection mode clears the adapter's selection; entering it forces a full redraw.
     */
    public void setEditMode(boolean enable) {
        editMode = enable;
        adapter.setSelectionMode(enable);
        if (!editMode) {
            adapter.clearSelection();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public int getSelectedCount() {
        //不超过列表中的条目数
        return adapter.getSelectedCount() > items.size() ? items.size() : adapter.getSelectedCount();
    }

    public int getTotalCount() {
        //不超过列表中的条目数
        return adapter.getItemCount() > items.size() ? items.size() : adapter.getItemCount();
    }


    public void selectAll(boolean checked) {
        applySelection(checked);
    }

    public void applySelection(boolean select) {
        if (adapter != null) {
            if (select) {
                adapter.selectAll();
            } else {
                adapter.clearSelection();
            }
        }
    }

    //点击事件监听
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //编辑
            case R.id.tv_edit:
                // The edit button toggles the mode, and updateBottomBar applies it.
                editMode = !editMode;
                updateBottomBar();

                break;
            //删除
            case R.id.btn_delete:
                deleteSelected();
                break;
        }
    }

    /**
     * One entry of the delete payload. Gson writes type under "a" and id under "b", so two
     * selections serialise as [{"a":"post","b":12},{"a":"factory","b":7}].
     */
    public class DeleteItem{

        @SerializedName("a")
        public String type;
        @SerializedName("b")
        public int id;

        public DeleteItem(String type,int id){
            this.type = type;
            this.id = id;
        }

    }

    private void deleteSelected() {
        Integer[] selectedItems = adapter.getSelectedItems();
        // With nothing selected no request is sent; edit mode simply ends.
        if (selectedItems.length == 0) {
            editMode = false;
            updateBottomBar();
            return;
        }

        List<DeleteItem> list = new ArrayList<>();
        final List<FootPrintBean> selectList =  new ArrayList<>();

        for (int i = 0;i < selectedItems.length;i ++){
            // Indices past the end of items are skipped. selectList keeps the beans themselves so
            // they can be removed by equality after the server confirms.
            if (selectedItems[i] < items.size()){
                selectList.add(items.get(selectedItems[i]));
                list.add(new DeleteItem(items.get(selectedItems[i]).type,items.get(selectedItems[i]).id));
            }
        }

        Gson gson = new Gson();
        String lisString = gson.toJson(list);

        LogUtils.printLong("wang","上传的json:"+lisString);

        final Dialog dialog = DialogHelper.createTipDialog(this, "正在删除");
        dialog.show();



        HttpRequester httpRequester = new HttpRequester(this);
        HttpParams httpParams = new HttpParams();
        // Both values go as form parameters: operation=delete, and id_list holding the JSON array.
        httpParams.put("operation","delete",new boolean[0]);
        httpParams.put("id_list",lisString,new boolean[0]);
        Type type = new TypeToken<BaseResponseBean<String>>() {
        }.getType();

        httpRequester.postForType(UrlConstants.postViewAlt,httpParams,type,"wang");
        httpRequester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<String>>() {
            @Override
            public void success(BaseResponseBean<String> response) {
                // Rows leave the local list only after success; the list is redrawn, then the
                // selection is cleared.
                items.removeAll(selectList);
                adapter.notifyDataSetChanged();
                adapter.clearSelection();

                if (items.size() == 0) {
                    // When the last row is deleted, the empty tip fills the refresh area's current
                    // height and load-more stops.
                    emptyView.showWithHeight(refreshLayout.getHeight());
                    adapter.setLoadMoreEnabled(false);
                }
                editMode = false;
                updateBottomBar();

                dialog.dismiss();
                ToastUtils.show("删除成功");
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<String> response) {
                // Each error path only dismisses the progress dialog, leaving the rows and edit
                // mode unchanged.
                dialog.dismiss();
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<String> response) {
                ToastUtils.show(response.err_msg);
                dialog.dismiss();
            }

            @Override
            public void errorDueToNull(String message) {
                ToastUtils.showResource(R.string.request_netword_failure_tips2);
                dialog.dismiss();
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                dialog.dismiss();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back first leaves edit mode; a press outside edit mode closes the screen.
        if (editMode) {
            editMode = false;
            updateBottomBar();
        } else {
            super.onBackPressed();
        }
    }

}
