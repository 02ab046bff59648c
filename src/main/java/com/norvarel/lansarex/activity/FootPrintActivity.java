/*
 * Shows the user's footprint list, pages it in from the server, and lets the user select and
 * delete entries in bulk. onCreate must call initViews, then setupRecycler, then refresh, because
 * each step uses views or the adapter made by the one before it. Pages arrive through
 * loadFootPrints, the first one on create and later ones from the adapter's load-more listener,
 * and each result is passed to the adapter. A long press or the edit button sets editMode, and
 * updateEditUi then shows the bottom bar, select-all checkbox and delete count from the adapter's
 * checked state. deleteSelected turns the checked rows into type/id pairs and posts them as JSON,
 * and uploadDeleteRequest removes those beans from items when the post succeeds.
 */
package com.norvarel.lansarex.activity;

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
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.adapter.FootPrintAdapter;
import com.norvarel.lansarex.base.BaseActivity;
import com.norvarel.lansarex.base.BaseResponse;
import com.norvarel.lansarex.base.whmbase.DefaultEmptyStateView;
import com.norvarel.lansarex.base.whmbase.DragSelectListener;
import com.norvarel.lansarex.base.whmbase.DragSelectRecyclerView;
import com.norvarel.lansarex.base.whmbase.MutiRecyclerViewAdapter;
import com.norvarel.lansarex.bean.FootPrintBean;
import com.norvarel.lansarex.improve.navigation.FactoryNavigator;
import com.norvarel.lansarex.net.HttpRequest;
import com.norvarel.lansarex.util.ApiUrls;
import com.norvarel.lansarex.util.DialogUtils;
import com.norvarel.lansarex.util.LogUtil2;
import com.norvarel.lansarex.util.ScreenUtils;
import com.norvarel.lansarex.util.ToastUtils;
import com.lzy.okgo.model.HttpParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class FootPrintActivity extends BaseActivity implements View.OnClickListener {
    private DragSelectRecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private DefaultEmptyStateView emptyView;

    /**
     * One-based page number sent in the query. It is incremented before each load-more request, so
     * the first load asks for page 1 and the first load-more asks for page 2.
     */
    private int pageIndex = 1;
    /**
     * This list is handed to the adapter at construction, and deletion later removes beans from it
     * and then notifies the adapter.
     */
    private List<FootPrintBean> items;
    private FootPrintAdapter adapter;
    private TextView editButton;
    /**
     * Set by the edit button, a long press, back and deletion, and read by updateEditUi to choose
     * between the edit and normal layouts.
     */
    private boolean editMode = false;
    private RelativeLayout bottomBar;
    private CheckBox checkAll;
    private ImageView backButton;
    private Button deleteButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foot_print);
        initViews();
        setupRecycler();
        refresh();
    }

    private void initViews() {
        deleteButton = (Button) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);
        editButton = (TextView)findViewById(R.id.tv_edit);
        editButton.setOnClickListener(this);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
        // Shows the spinner before the first request is sent.
        refreshLayout.setRefreshing(true);
        recyclerView = (DragSelectRecyclerView) findViewById(R.id.fragment_home_rv_recommend);
        bottomBar = (RelativeLayout)findViewById(R.id.rl_bottom);
        // The bottom action bar stays hidden until edit mode is entered.
        bottomBar.setVisibility(View.GONE);
        checkAll = (CheckBox)findViewById(R.id.cb_checkAll);
        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already toggled when the click arrives, so isChecked gives the
                // new state to apply.
                boolean isAll = checkAll.isChecked();
                selectAll(isAll);
                updateEditUi();
            }
        });
        backButton = (ImageView)findViewById(R.id.mine_demand_iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
            }
        });
    }

    private void setupRecycler() {
        items = new ArrayList<FootPrintBean>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        emptyView = new DefaultEmptyStateView(this);
        emptyView.init();
        emptyView.setEmptyText("您当前没有收藏的推广");
        adapter = new FootPrintAdapter(recyclerView, items);
        // The empty-state view is attached as a header, and the footer helper's showEmpty is
        // called later when a load or a delete leaves no data.
        adapter.addHeaderView(emptyView.getView());
        adapter.onAttachedToRecyclerView(recyclerView);
        adapter.addLoadMoreListener(recyclerView, new MutiRecyclerViewAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int maxPostion) {
                // Passing true makes loadFootPrints increment pageIndex before it builds the URL.
                loadFootPrints(true);
            }
        });
        recyclerView.setAdapter(adapter);
        adapter.setListener(new FootPrintAdapter.OnFootPrintActionListener() {
            @Override
            public void onClick(int position, FootPrintBean data) {
                // Routes by the bean's type. A "factory" entry opens its web_url, a "post" entry
                // opens the detail screen by id, and any other type does nothing.
                if ("factory".equals(data.type)) {
                    FactoryNavigator.open(FootPrintActivity.this, data.web_url);
                } else if ("post".equals(data.type)) {
                    RecommendDetailActivity.start(FootPrintActivity.this, data.id);
                }
            }

            @Override
            public void onLongPress(int position) {
                //长按item进入多选模式
                recyclerView.setDragSelectMode(true, position);
                editMode = true;
                updateEditUi();
            }

            @Override
            public void onSelectionChanged(int position) {
                updateEditUi();
            }
        });

    }

    private void refresh() {
        refreshLayout.setRefreshing(true);
        loadFootPrints(false);
    }

    private void loadFootPrints(boolean isLoadMore) {
        if (isLoadMore) {
            pageIndex++;
        }
        // Page size is fixed at 10, so the third page requests "?pageCount=10&page=3" appended to
        // the base URL.
        String url = ApiUrls.footPrintUrl + "?pageCount=" + 10
            + "&page=" + pageIndex;
        HttpRequest<List<FootPrintBean>> request = new HttpRequest<List<FootPrintBean>>(this);
        // An anonymous TypeToken subclass keeps the full generic type so Gson can parse the
        // wrapped list.
        Type type = new TypeToken<BaseResponse<List<FootPrintBean>>>() {}.getType();
        request.get(url, type, "dev");
        request.setCallback(new HttpRequest.HttpCallback<List<FootPrintBean>>() {
            @Override
            public void onMessage(String msg) {

            }

            @Override
            public void onSuccess(BaseResponse<List<FootPrintBean>> response) {
                if (response != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                    // Hands the adapter the current page number along with the data.
                    adapter.setData(response.data, pageIndex);
                    adapter.notifyDataSetChanged();
                    refreshLayout.setRefreshing(false);
                    // Pull-to-refresh is switched off after the first successful load.
                    refreshLayout.setEnabled(false);
                    // The empty state is shown only when page 1 comes back empty, not when a later
                    // page is empty. On a 1920-pixel screen it is pushed down by 960.
                    if (pageIndex == 1 && response.data.size() == 0) {
                        emptyView.setTopOffset(ScreenUtils.getScreenHeight(FootPrintActivity.this) / 2);
                        adapter.getFooterHelper().showEmpty();
                    }
                }
            }

            @Override
            public void onFail(BaseResponse<List<FootPrintBean>> response) {

            }

            @Override
            public void onError(Call call, Response error, Exception e) {
                refreshLayout.setRefreshing(false);
                // On a network error the list is hidden and the spinner is stopped.
                recyclerView.setVisibility(View.GONE);
            }

            @Override
            public void onFinish(BaseResponse<List<FootPrintBean>> response) {

            }
        });
    }

    /**
     * 根据编辑状态更新UI
     */
    private void updateEditUi() {
        if (adapter != null) {
            if (editMode) {
                editButton.setText("完成");
                //设置多选状态栏的显示
                bottomBar.setVisibility(View.VISIBLE);
                //判断是否设置全选checkbox
                if(getVisibleCount() == getSelectedCount()){
                    //条目全选
                    checkAll.setChecked(true);
                    //没有选中条目时删除按钮不可用
                    if(getSelectedCount() == 0){
                        deleteButton.setEnabled(false);
                    }else{
                        deleteButton.setEnabled(true);
                    }
                }else{
                    //条目未全选
                    checkAll.setChecked(false);
                    if(getSelectedCount() == 0){
                        deleteButton.setEnabled(false);
                    }else{
                        deleteButton.setEnabled(true);
                    }
                }
                //设置编辑的状态
                setEditMode(true);
                //设置下方字符串
                deleteButton.setText("删除(" + getSelectedCount() + ")");
            } else {
                editButton.setText("编辑");
                //设置多选状态栏的显示
                bottomBar.setVisibility(View.GONE);
                //完成编辑
                setEditMode(false);
                //没有条目时隐藏右上方编辑按钮
                if(getVisibleCount() <= 0){
                    editButton.setVisibility(View.GONE);
                }else{
                    editButton.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * 设置编辑模式
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Turning edit mode off also clears the selection. Turning it on only redraws the rows so
        // they can show their check state.
        adapter.setEditMode(editMode);
        if (!editMode) {
            adapter.clearSelection();
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 总共选中的数量
     */
    public int getSelectedCount(){
        // Caps the checked count at the size of the data list, so 12 checked against 10 items
        // reports 10.
        return adapter.getCheckedCount() > items.size() ? items.size(): adapter.getCheckedCount();
    }

    /**
     * 当前条目数量
     */
    public int getVisibleCount() {
        // Caps the adapter's row count at items.size(), so 11 adapter rows against 10 items
        // reports 10.
        return adapter.getItemCount() > items.size() ? items.size():adapter.getItemCount();
    }

    /**
     * 全选或取消全选
     */
    public void selectAll(boolean selectAll){
        setAllChecked(selectAll);
    }

    /**
     * 全选或清空选择
     */
    public void setAllChecked(boolean isChecked){
        if (adapter != null) {
            if (isChecked) {
                adapter.selectAll();
            } else {
                adapter.clearSelection();
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_edit:
                // Toggles the mode and lets updateEditUi apply the matching layout and adapter
                // state.
                editMode = !editMode;
                updateEditUi();
                break;
            case R.id.btn_delete:
                deleteSelected();
                break;
        }
    }

    /**
     * 删除勾选的footprint
     */
    private void deleteSelected() {
        // Positions come from the adapter's checked set. When there are none, the click just
        // leaves edit mode without any request.
        final Integer[] positions = adapter.getCheckedPositions();
        final List<FootPrintItem> footPrintItems = new ArrayList<FootPrintItem>();
        if (positions.length == 0) {
            editMode = false;
            updateEditUi();
            return;
        }
        final List<FootPrintBean> selectedItems = new ArrayList<FootPrintBean>();
        for (int i = 0; i < positions.length; i++) {
            // Positions at or beyond the end of items are skipped, so each entry that is kept has
            // a matching bean.
            if (positions[i] < items.size()) {
                selectedItems.add(items.get(positions[i]));
                footPrintItems.add(new FootPrintItem(
                    items.get(positions[i]).type, items.get(positions[i]).id));
            }
        }
        // Produces a JSON array of objects keyed a and b, for example [{"a":"post","b":42}].
        String footPrintJson = new Gson().toJson(footPrintItems);
        LogUtil2.log("dev", "上传的json:" + footPrintJson);
        // The beans are passed along so that only they are removed locally after the server
        // accepts the delete.
        uploadDeleteRequest(footPrintJson, selectedItems);
    }

    //回退
    @Override
    public void onBackPressed() {
        // Back first leaves edit mode, and only a second press closes the screen.
        if (editMode) {
            editMode=false;
            updateEditUi();
        } else {
            super.onBackPressed();
        }
    }

    private void uploadDeleteRequest(String footPrintJson, final List<FootPrintBean> selectedItems) {
        // Every callback below dismisses this dialog.
        final Dialog progressDialog = DialogUtils.createProgressDialog(this, "正在删除");
        progressDialog.show();
        HttpRequest<String> request = new HttpRequest<String>(this);
        HttpParams params = new HttpParams();
        params.put("operation", "delete");
        // The server receives the JSON array as the id_list form field, with operation set to
        // delete.
        params.put("id_list", footPrintJson);
        Type type = new TypeToken<BaseResponse<String>>(){}.getType();
        request.post(ApiUrls.deleteFootPrintUrl, params, type, "dev");
        request.setCallback(new HttpRequest.HttpCallback<String>() {
            @Override
            public void onMessage(String msg) {
                ToastUtils.showToast(R.string.request_netword_failure_tips2);
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(BaseResponse<String> response) {
                // removeAll matches through FootPrintBean.equals against the beans gathered in
                // deleteSelected.
                items.removeAll(selectedItems);
                adapter.notifyDataSetChanged();
                adapter.clearSelection();
                if (items.size() == 0) {
                    // Here the empty view is offset by the refresh layout's height, not half the
                    // screen as on the first load.
                    emptyView.setTopOffset(refreshLayout.getHeight());
                    adapter.getFooterHelper().showEmpty();
                }
                // After a delete the screen returns to normal mode, which also clears the adapter
                // selection through setEditMode(false).
                editMode = false;
                updateEditUi();
                progressDialog.dismiss();
                ToastUtils.showToast("删除成功");
            }

            @Override
            public void onFail(BaseResponse<String> response) {
                progressDialog.dismiss();
            }

            @Override
            public void onError(Call call, Response error, Exception e) {
                progressDialog.dismiss();
            }

            @Override
            public void onFinish(BaseResponse<String> response) {
                // Shows the server's err_msg from the response passed in.
                ToastUtils.showToast(response.err_msg);
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Gson serializes each instance's a and b as the JSON keys, holding the type and the id.
     */
    public class FootPrintItem {
        // 字段名即上传json中的键名
        public String a;
        public int b;

        public FootPrintItem(String type, int id) {
            a = type;
            b = id;
        }
    }
}
