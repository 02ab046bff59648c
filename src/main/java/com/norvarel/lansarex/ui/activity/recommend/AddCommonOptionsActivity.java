/*
 * Loads growing districts grouped by level 1 from commonlyRegionPartition and lists them in
 * CommonOptionsRvAdapter. The user ticks level-2 entries there, and the select-all checkbox stays
 * in step with the adapter in both directions. Saving posts the chosen level-2 ids back to the
 * same URL as a JSON array. On success, any returned level-1 filter data is broadcast under
 * addGrowingDistrictOptionsAction, and the screen then closes. The list is requested once in
 * onCreate and again on each retry from the status view.
 */
package com.norvarel.lansarex.ui.activity.recommend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.recommend.DistrictFilterLevel1Data;
import com.norvarel.lansarex.net.bean.recommend.GrowingDistrictLevel1Data;
import com.norvarel.lansarex.net.bean.recommend.GrowingDistrictLevel2Data;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.DialogCallback;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.adapter.recommend.CommonOptionsRvAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.RepeatGuard;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

public class AddCommonOptionsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Created in initRecyclerView, which runs before bindListeners registers the select-all
     * listener on it.
     */
    private CommonOptionsRvAdapter adapter;

    private ImageView backView;
    private CheckBox selectAllBox;
    private TextView saveView;
    private MultipleStatusView statusView;
    private RecyclerView recyclerView;

    /**
     * The slide animation is applied only when the caller is an Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AddCommonOptionsActivity.class);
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
        setContentView(R.layout.activity_add_common_options);
        // findViews must come first. initData then creates the adapter, which bindListeners needs,
        // so this order cannot change.
        findViews();
        initData();
        bindListeners();
    }

    // 绑定控件
    private void findViews() {
        backView = (ImageView) findViewTyped(R.id.add_options_iv_back);
        statusView = (MultipleStatusView) findViewTyped(R.id.add_options_status_view);
        recyclerView = (RecyclerView) findViewTyped(R.id.common_options_list);
        selectAllBox = (CheckBox) findViewTyped(R.id.add_options_cb_all);
        saveView = (TextView) findViewTyped(R.id.add_options_tv_save);
    }

    // 显示加载状态，初始化列表并请求数据
    private void initData() {
        statusView.showLoading();
        initRecyclerView();
        loadDistricts();
    }

    // 初始化列表
    private void initRecyclerView() {
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        // Starts with an empty list until the district request returns.
        adapter = new CommonOptionsRvAdapter(recyclerView, new ArrayList<GrowingDistrictLevel1Data>());
        adapter.setLoadMoreEnabled(false);
        // The load-more footer view's height is set to 0 so it takes no space in the list.
        adapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        recyclerView.setAdapter(adapter);
    }

    private void bindListeners() {
        backView.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
        saveView.setOnClickListener(this);

        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadDistricts();
            }
        });

        adapter.setOnSelectAllListener(new CommonOptionsRvAdapter.OnSelectAllListener() {
            @Override
            public void onSelectAll(boolean isSelectAll) {
                // Copies the adapter's select-all state into the checkbox. setChecked does not
                // fire the click listener, so this never calls toggleSelectAll again.
                if (isSelectAll) {
                    selectAllBox.setChecked(true);
                } else {
                    selectAllBox.setChecked(false);
                }
            }
        });
    }

    private void loadDistricts() {
        Type dataType = new TypeToken<BaseResponseBean<ArrayList<GrowingDistrictLevel1Data>>>() {
        }.getType();
        // A GET with no parameters. The save uses the same URL as a POST.
        HttpRequests.getWithParams(this, UrlConstants.commonlyRegionPartition, (Map<String, String>) null, new ExceptionCallback(dataType) {

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                BaseResponseBean<ArrayList<GrowingDistrictLevel1Data>> bean = (BaseResponseBean<ArrayList<GrowingDistrictLevel1Data>>) o;
                ArrayList<GrowingDistrictLevel1Data> list = bean.data;
                // A response without data shows the error view so the user can retry.
                if (list != null) {
                    adapter.setData(list, 1);
                    statusView.showContent();
                } else {
                    statusView.showError();
                }
            }

            @Override
            public void onDataOrNetError(ApiException exception) {
                // With no network the no-network view is shown. Otherwise the server's error
                // message is toasted and the error view is shown.
                if (!NetworkStateUtils.isNetworkAvailable(AddCommonOptionsActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                    statusView.showNoNetwork();
                } else {
                    LogUtils.printLong("AddCommonOptionsActivity", "请求失败" + exception);
                    ToastUtils.show(exception.getError().getMessage());
                    statusView.showError();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_options_iv_back:
                onBackPressed();
                break;
            case R.id.add_options_cb_all:
                toggleSelectAll();
                break;
            case R.id.add_options_tv_save:
                // When RepeatGuard.isRapidRepeat reports a quick repeat tap for this id, the tap
                // is ignored.
                if (!RepeatGuard.isRapidRepeat(R.id.add_options_tv_save)) {
                    saveSelection();
                }
                break;
        }
    }

    private void saveSelection() {
        // The selections are looked up by each level-1 position in the list. A position with
        // nothing selected returns null and is skipped.
        SparseArray<ArrayList<GrowingDistrictLevel2Data>> initList = adapter.getSelectedLevel2Lists();
        List<GrowingDistrictLevel1Data> mData = adapter.getData();

        ArrayList<Integer> foodList = new ArrayList<>();
        if (mData != null && mData.size() != 0) {
            // Example: position 0 holds level-2 ids 11 and 12, position 1 holds nothing, and
            // position 2 holds 30. The loop then gives foodList [11, 12, 30].
            for (int i = 0; i < mData.size(); i++) {
                ArrayList<GrowingDistrictLevel2Data> datas = initList.get(i);
                if (datas != null && datas.size() != 0) {
                    for (GrowingDistrictLevel2Data data : datas) {
                        foodList.add(data.level2_id);
                    }
                }
            }
        }
        // foodList is never null here. An empty selection shows a toast and sends no request.
        if (foodList == null || foodList.size() == 0) {
            ToastUtils.show("请选择常用的产区");
        } else {
            saveOptions(foodList);
        }
    }

    private void saveOptions(ArrayList<Integer> foodList) {
        Type dataType = new TypeToken<BaseResponseBean<ArrayList<DistrictFilterLevel1Data>>>() {
        }.getType();

        HashMap<String, String> params = new HashMap<>();
        // Gson turns the ids into one JSON array string, such as [11,12,30], which is sent as the
        // single level2_id value.
        String jsonList = new Gson().toJson(foodList);
        params.put("level2_id", jsonList);
        // DialogCallback shows the progress text while the save request runs.
        HttpRequests.postWithParams(this, UrlConstants.commonlyRegionPartition, params, new DialogCallback(this, dataType, "正在保存选项...") {

            @Override
            public void onSuccess(Object o, Call call, Response response) {
                BaseResponseBean<ArrayList<DistrictFilterLevel1Data>> bean = (BaseResponseBean<ArrayList<DistrictFilterLevel1Data>>) o;
                ArrayList<DistrictFilterLevel1Data> list = bean.data;
                // The broadcast is sent only when the response has data, but the screen closes on
                // any successful response.
                if (list != null) {
                    Intent intent = new Intent();
                    intent.putExtra("add_options_broadcast_data", list);
                    intent.setAction(ActionKeys.addGrowingDistrictOptionsAction);
                    sendBroadcast(intent);
                }

                onBackPressed();
            }

            @Override
            public void onDataOrNetError(ApiException exception) {
                // On failure the screen and its selections stay as they are, so the user can press
                // save again.
                if (!NetworkStateUtils.isNetworkAvailable(AddCommonOptionsActivity.this)) {
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("AddCommonOptionsActivity", "请求失败" + exception);
                    ToastUtils.show(exception.getError().getMessage());
                }
            }
        });
    }

    private void toggleSelectAll() {
        // The click has already toggled the checkbox, so isChecked holds the new state that is
        // passed to the adapter.
        if (selectAllBox.isChecked()) {
            adapter.selectAll(true);
        } else {
            adapter.selectAll(false);
        }
    }
}
