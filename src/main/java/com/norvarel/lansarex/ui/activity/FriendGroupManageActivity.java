/*
 * Lets the user pick, add, rename and delete friend groups in a list whose first row is a header
 * with an "add" button, in either an edit mode or a selection mode chosen by the launching intent.
 * onCreate reads the extras into fields, binds the views, builds the adapter and calls loadGroups,
 * which fetches the groups and fills the list from its callback. Row events come back through the
 * FriendGroupListener methods. Each one calls FriendGroupApi and, once the server replies, changes
 * adapter.getData() in place, offset by one for the header row. Successful add, delete and join
 * calls broadcast deleteOrAddFriendGroupBroadcast, and a rename broadcasts
 * editFriendGroupBroadcast with the updated group.
 */
package com.norvarel.lansarex.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.FriendGroupApi;
import com.norvarel.lansarex.net.bean.friendgroup.FriendGroupDetailData;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.adapter.FriendGroupRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.ui.custom.recyclerview.animation.AnimationCallbacks;
import com.norvarel.lansarex.ui.custom.recyclerview.animation.CustomItemAnimator;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class FriendGroupManageActivity extends BaseActivity implements View.OnClickListener, FriendGroupRecyclerViewAdapter.FriendGroupListener {

    private TextView titleView;
    private ImageView backView;
    private RecyclerView recyclerView;
    private FriendGroupRecyclerViewAdapter adapter;
    private CustomItemAnimator itemAnimator;
    private MultipleStatusView statusView;
    /**
     * True when launched for editing. It picks the title, hides default groups that cannot be
     * modified in handleSuccess, and is passed to the adapter.
     */
    private boolean isEditMode;

    /**
     * 添加分组头部的那一布局
     */
    private View headerView;
    private LinearLayout commitView;
    /**
     * 当前选中的分组id
     */
    private int selectedGroupId;
    /**
     * Read from the skipToGroupFriendIdKey extra (default 0) and passed unchanged to
     * FriendGroupApi.joinGroup when a group is tapped.
     */
    private int sourceType;
    /**
     * Read from skipToGroupFriendAccIdKey and passed to joinGroup. It is null when the screen was
     * opened through start(), which sets no such extra.
     */
    private String sourceName;


    /**
     * From an Activity this starts for a result with requestCodeGroup, so the caller receives the
     * setResult data from onContentClick. Any other Context has no result channel, so it falls
     * back to a plain start in a new task.
     */
    public static void startForResult(Context context, boolean isEdit, int groupId, int sourceType, String sourceName) {
        Intent intent = new Intent(context, FriendGroupManageActivity.class);
        intent.putExtra(ExtraKeys.skipToGroupEditStatusKey, isEdit);
        intent.putExtra(ExtraKeys.skipToGroupSettingKey, groupId);
        intent.putExtra(ExtraKeys.skipToGroupFriendIdKey, sourceType);
        intent.putExtra(ExtraKeys.skipToGroupFriendAccIdKey, sourceName);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, ExtraKeys.requestCodeGroup);
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }


    /**
     * Opens with no preselected group: selectedGroupId stays -1, and sourceType and sourceName
     * keep their defaults. NEW_TASK is added only for a non-Activity context, which cannot start
     * an activity into an existing task.
     */
    public static void start(Context context, boolean isEdit) {
        Intent intent = new Intent(context, FriendGroupManageActivity.class);
        intent.putExtra(ExtraKeys.skipToGroupEditStatusKey, isEdit);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    /**
     * Order matters: findViews binds the views, initGroupList builds the adapter
     * from them, and setListeners then wires listeners onto both. Reordering would hit null
     * fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_manager);
        Intent intent = getIntent();
        isEditMode = intent.getBooleanExtra(ExtraKeys.skipToGroupEditStatusKey, false);
        // -1 means no preselection. handleSuccess then checks no row unless some group's id is
        // itself -1.
        selectedGroupId = intent.getIntExtra(ExtraKeys.skipToGroupSettingKey, -1);
        sourceType = intent.getIntExtra(ExtraKeys.skipToGroupFriendIdKey, 0);
        sourceName = intent.getStringExtra(ExtraKeys.skipToGroupFriendAccIdKey);
        findViews();
        initGroupList();
        setListeners();

    }


    private void findViews() {
        titleView = (TextView) findViewTyped(R.id.group_manager_title);
        backView = (ImageView) findViewTyped(R.id.group_manager_iv_back);
        statusView = (MultipleStatusView) findViewTyped(R.id.multi_status_group_manager);
        recyclerView = (RecyclerView) findViewTyped(R.id.content_view);
        // The header is inflated with a null parent because the adapter, not the layout, places it
        // as row 0. Its add button becomes commitView.
        headerView = View.inflate(this, R.layout.item_group_list_header, null);
        commitView = (LinearLayout) headerView.findViewById(R.id.add_group_ll_commit);

    }

    private void initGroupList() {
        if (isEditMode) {
            titleView.setText("编辑分组");
        } else {
            titleView.setText("设置分组");

        }
        LinearLayoutManager lm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(lm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // When an add or remove animation ends, every row is rebound. The adapter is null-checked
        // because this callback object is created before the adapter field is assigned.
        itemAnimator = new CustomItemAnimator(1.0f, new AnimationCallbacks.Listener() {
            @Override
            public void onAddFinished() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onRemoveFinished() {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        recyclerView.setItemAnimator(itemAnimator);
        // The durations are set after setItemAnimator, so they apply to the custom animator now
        // installed.
        recyclerView.getItemAnimator().setAddDuration(200);
        recyclerView.getItemAnimator().setRemoveDuration(200);

        // The adapter starts empty and loadGroups fills it asynchronously. Because the header sits
        // at adapter position 0, data index i is adapter position i + 1 in every callback below.
        adapter = new FriendGroupRecyclerViewAdapter(recyclerView, new ArrayList<FriendGroupDetailData>(), this, isEditMode);
        adapter.addHeaderView(headerView);
        adapter.setLoadMoreEnabled(false);
        recyclerView.setAdapter(adapter);

        // This must run after the adapter exists, because the success path calls adapter.setData.
        loadGroups();
    }

    private void setListeners() {
        backView.setOnClickListener(this);
        commitView.setOnClickListener(this);
        adapter.setFriendGroupListener(this);
        // Retry from the error, empty or no-network state reruns the same request, which first
        // switches back to the loading view.
        statusView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGroups();
            }
        });
    }

    private void loadGroups() {
        statusView.showLoading();
        HttpRequester<BaseResponseBean<ArrayList<FriendGroupDetailData>>> requester;
        requester = new HttpRequester<>(this);

        // The anonymous TypeToken subclass keeps the nested generic type, so Gson parses data as a
        // list of FriendGroupDetailData.
        Type type = new TypeToken<BaseResponseBean<ArrayList<FriendGroupDetailData>>>() {
        }.getType();
        requester.getForType(UrlConstants.imFriendGroup + "?operation=getAllGroupWithoutFriend", type, "FriendGroupManageActivity");
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<ArrayList<FriendGroupDetailData>>>() {
            @Override
            public void success(BaseResponseBean<ArrayList<FriendGroupDetailData>> data) {
                handleSuccess(data);
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<ArrayList<FriendGroupDetailData>> data) {
                handleVerifyError(data);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<ArrayList<FriendGroupDetailData>> data) {
                handleOtherError(data);
            }

            @Override
            public void errorDueToNull(String data) {
                LogUtils.printLong("FriendGroupManageActivity", data);
                // A null result is logged and shown as the empty state, not the error state.
                statusView.showEmpty();
            }

            @Override
            public void failure(Call call, Response response, Exception e) {
                // Failures are split by connectivity. With no network the no-network view is
                // shown; otherwise the exception is logged and the generic error view is shown.
                if (!NetworkStateUtils.isNetworkAvailable(FriendGroupManageActivity.this)) {
                    statusView.showNoNetwork();
                } else {
                    LogUtils.printLong("FriendGroupManageActivity", "请求失败" + e);
                    statusView.showError();
                }
            }

            void handleSuccess(BaseResponseBean<ArrayList<FriendGroupDetailData>> data) {
                LogUtils.printLong("FriendGroupManageActivity", "请求数据成功");
                ArrayList<FriendGroupDetailData> groups = data.data;
                // A null list and an empty list both lead to the empty view, and the adapter keeps
                // whatever it already held.
                if (groups == null || groups.size() == 0) {
                    statusView.showEmpty();
                } else {
                    statusView.showContent();
                    ArrayList<FriendGroupDetailData> newGroup = new ArrayList<>();
                    for (FriendGroupDetailData friendGroupDetailData : groups) {
                        // Rebuilds the checked flags from selectedGroupId and overrides any value
                        // the server sent. For example, with selectedGroupId 7, only groups with
                        // id 7 are checked.
                        if (friendGroupDetailData.id == selectedGroupId) {
                            friendGroupDetailData.isChecked = true;
                        } else {
                            friendGroupDetailData.isChecked = false;
                        }
                        // A group is dropped only when it is default, cannot be modified, and the
                        // screen is in edit mode. For example, a default group with canBeModified
                        // false is listed in selection mode but hidden in edit mode.
                        if (!friendGroupDetailData.isDefault || friendGroupDetailData.canBeModified || !isEditMode) {
                            newGroup.add(friendGroupDetailData);
                        }
                    }
                    adapter.setData(newGroup, 1);

                    LogUtils.printLong("FriendGroupManageActivity", "数据-" + new Gson().toJson(groups));
                }
                LogUtils.printLong("FriendGroupManageActivity", "请求数据成功 ----- " + (groups == null ? 0 : groups.size()));
            }

            // The stored token is blanked before the user is sent to login, so the rejected token
            // is not kept.
            void handleVerifyError(BaseResponseBean<ArrayList<FriendGroupDetailData>> data) {
                ToastUtils.show(data.err_msg);
                SpUtils.put(FriendGroupManageActivity.this, ExtraKeys.userToken, "");
                LoginStatusChecker.gotoLogin(FriendGroupManageActivity.this, null);
            }

            void handleOtherError(BaseResponseBean<ArrayList<FriendGroupDetailData>> data) {
                ToastUtils.show(data.err_msg);
                statusView.showError();
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_manager_iv_back:
                finishActivityWithSlide(this);
                break;
            case R.id.add_group_ll_commit:
                // The dialog starts with an empty name. The list changes only after the server
                // returns the created groups.
                DialogHelper.showGroupNameDialog(this, "添加分组", "", new DialogHelper.GroupNameListener() {
                    @Override
                    public void onNameSubmit(String name) {
                        FriendGroupApi.addGroup(name, FriendGroupManageActivity.this, "FriendGroupManageActivity", new FriendGroupApi.ResultCallback<ArrayList<FriendGroupDetailData>>() {
                            @Override
                            public void onResult(BaseResponseBean<ArrayList<FriendGroupDetailData>> data) {
                                ArrayList<FriendGroupDetailData> groups = data.data;
                                if (groups != null && groups.size() != 0) {

                                    // The returned groups are appended directly to the adapter's
                                    // own list. prepareAdd is called before the notify so the
                                    // custom animator is ready for the insert.
                                    List<FriendGroupDetailData> oldData = adapter.getData();
                                    oldData.addAll(groups);
                                    itemAnimator.prepareAdd();
                                    // With the header at position 0, the last data item (index
                                    // size - 1) is at adapter position size. For example, 3 groups
                                    // after the add gives notify position 3.
                                    adapter.notifyItemInserted(oldData.size()); // pay attention to add header for recyclerView
                                    Intent intent = new Intent();
                                    intent.setAction(ActionKeys.deleteOrAddFriendGroupBroadcast);
                                    sendBroadcast(intent);
                                }
                            }
                        });
                    }
                });
                break;
        }
    }

    @Override
    public void onBackPressed() {
        finishActivityWithSlide(this);
    }

    @Override
    public void onDelete(final int position, final FriendGroupDetailData data) {

        // The local list is touched only inside the callback, after the server has accepted the
        // delete.
        FriendGroupApi.deleteGroup(data.id, this, "FriendGroupManageActivity", new FriendGroupApi.ResultCallback<Object>() {
            @Override
            public void onResult(BaseResponseBean<Object> data) {

                // position is an adapter position, so subtracting one for the header gives the
                // data index. For example, row 2 removes data item 1, while notifyItemRemoved
                // still uses 2.
                adapter.getData().remove(position - 1);
                itemAnimator.prepareRemove();
                adapter.notifyItemRemoved(position);
                Intent intent = new Intent();
                intent.setAction(ActionKeys.deleteOrAddFriendGroupBroadcast);
                sendBroadcast(intent);
            }
        });
    }

    @Override
    public void onRename(final int position, final FriendGroupDetailData data, final String newName) {
        FriendGroupApi.modifyGroup(newName, data.id, this, "FriendGroupManageActivity", new FriendGroupApi.ResultCallback<Object>() {
            @Override
            public void onResult(BaseResponseBean<Object> bean) {
                // Uses the same header offset as onDelete. The group is renamed in place and sent
                // whole in the broadcast, so receivers get both its id and its new name.
                FriendGroupDetailData group = adapter.getData().get(position - 1);
                group.groupName = newName;
                adapter.notifyItemChanged(position);
                Intent intent = new Intent();
                intent.setAction(ActionKeys.editFriendGroupBroadcast);
                intent.putExtra(ExtraKeys.skipToGroupSettingKey, group);
                sendBroadcast(intent);
            }
        });
    }


    /**
     * @desc 条目选中点击
     */
    @Override
    public void onContentClick(int position, final FriendGroupDetailData data) {

        // Moves the source identified by sourceType and sourceName into the tapped group. The
        // checked state changes locally only after the server accepts.
        FriendGroupApi.joinGroup(data.id, sourceType, sourceName, this, "FriendGroupManageActivity", new FriendGroupApi.ResultCallback<Object>() {
            @Override
            public void onResult(BaseResponseBean<Object> bean) {
                for (FriendGroupDetailData groupData : adapter.getData()) {
                    if (data.id == groupData.id) {
                        groupData.isChecked = true;
                    } else {
                        groupData.isChecked = false;
                    }
                }
                // A full refresh is used because at least two rows can change: the old checked row
                // and the new one.
                adapter.notifyDataSetChanged();
                Intent intent = new Intent();
                intent.setAction(ActionKeys.deleteOrAddFriendGroupBroadcast);
                sendBroadcast(intent);
                //把好友分组设置完成的数据传到上一个界面
                Intent intent_data = new Intent();
                intent_data.putExtra(ExtraKeys.skipToGroupSettingKey, data);
                // Result code 0 carries the chosen group under skipToGroupSettingKey. It reaches a
                // caller only when the screen was launched through startForResult.
                setResult(0, intent_data);
                finishActivityWithSlide(FriendGroupManageActivity.this);
            }
        });
    }
}
