/*
 * Lists friend groups in one of two modes that are fixed at construction. In edit mode each row
 * shows delete and rename controls, and the default group cannot be deleted. In pick mode each row
 * shows a check mark when the item is checked, and a row tap is passed to the listener. Delete
 * asks for confirmation before calling onDelete, and rename opens a name dialog that is prefilled
 * with the shown name and forwards the submitted name to onRename. Both actions only report to the
 * listener; changing the data is left to it.
 */
package com.norvarel.lansarex.ui.adapter;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.friendgroup.FriendGroupDetailData;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.utils.DialogHelper;

import java.util.List;

/**
 *
 * 关注分组管理
 */

public class FriendGroupRecyclerViewAdapter extends BaseRecyclerViewAdapter<FriendGroupDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * Receives delete, rename and row-tap events; every call site checks it for null.
     */
    private FriendGroupListener listener;
    /**
     * Maps position to the delete icon bound for it; bindItem reads its entry back right after
     * storing it, so it refers to the same deleteView.
     */
    private SparseArray<ImageView> deleteViews;
    private SparseArray<TextView> editViews;
    /**
     * Set once in the constructor and never changed here; it chooses between edit mode and pick
     * mode for all rows.
     */
    private boolean editable;
    private RelativeLayout contentLayout;
    private ImageView deleteView;
    private ImageView selectedView;
    private TextView editView;
    private TextView nameView;
    private BaseActivity activity;
    public FriendGroupRecyclerViewAdapter(RecyclerView recyclerView, List<FriendGroupDetailData> data, BaseActivity activity, boolean isEditable) {
        super(recyclerView, data);
        this.activity = activity;
        this.editable = isEditable;
        deleteViews = new SparseArray<>();
        editViews = new SparseArray<>();
    }

    /**
     * Returns the adapter's own list object, so changes made by the caller affect the rows.
     */
    @Override
    public List<FriendGroupDetailData> getData() {
        return dataList;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final FriendGroupDetailData item, final int position) {
        contentLayout = (RelativeLayout) holder.findViewCached(R.id.friend_group_rl_content);
        deleteView = (ImageView) holder.findViewCached(R.id.friend_group_iv_delete);
        selectedView = (ImageView) holder.findViewCached(R.id.friend_group_iv_selected);
        editView = (TextView) holder.findViewCached(R.id.friend_group_tv_edit);
        nameView = (TextView) holder.findViewCached(R.id.friend_group_tv_name);
        // Resets the delete icon and enabled state first, because a recycled row may still carry
        // the disabled look of a default group.
        deleteView.setEnabled(true);
        deleteView.setImageResource(R.drawable.group_delete_icon);
        editView.setEnabled(true);
        editViews.put(position,editView);
        deleteViews.put(position,deleteView);
        // Sets the per-mode visibility before the null check, so even a null item gets the right
        // controls for the mode.
        if (editable) {
            deleteView.setVisibility(View.VISIBLE);
            editView.setVisibility(View.VISIBLE);
            nameView.setVisibility(View.VISIBLE);
            selectedView.setVisibility(View.GONE);
            // In edit mode the row itself is not clickable, and only the delete and edit controls
            // respond.
            contentLayout.setClickable(false);
        } else {
            deleteView.setVisibility(View.GONE);
            editView.setVisibility(View.GONE);
            nameView.setVisibility(View.VISIBLE);
            selectedView.setVisibility(View.VISIBLE);
            contentLayout.setClickable(true);
        }
        if(item != null){
            int id = item.id;
            final String groupName = item.groupName;
            boolean canBeModified = item.canBeModified;
            boolean isDefault = item.isDefault;
            // A null or empty groupName is shown as "未知分组".
            nameView.setText(TextUtils.isEmpty(groupName) ? "未知分组" : groupName);
            // Read back from the view after the fallback and trimmed, so the rename dialog opens
            // with exactly what the row shows, for example "未知分组" for an unnamed group.
            final String currentName = nameView.getText().toString().trim();
            if (editable){
                deleteView.setVisibility(View.VISIBLE);
                editView.setVisibility(View.VISIBLE);
                //不能删除默认分组
                if(isDefault){
                    deleteViews.get(position).setImageResource(R.drawable.group_delete_unable_icon);
                    deleteViews.get(position).setEnabled(false);
                }else {
                    deleteViews.get(position).setImageResource(R.drawable.group_delete_icon);
                    deleteViews.get(position).setEnabled(true);
                }
            }else {
                deleteView.setVisibility(View.GONE);
                editView.setVisibility(View.GONE);
            }
            // In pick mode a checked item shows the check mark; in edit mode this is set too,
            // although the earlier hiding of selectedView applies only to unchecked items.
            if (item.isChecked){
                selectedView.setVisibility(View.VISIBLE);
            }else {
                selectedView.setVisibility(View.GONE);
            }
            deleteViews.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onDelete runs only after the user confirms; either button dismisses the
                    // dialog first.
                    DialogHelper.createListenerConfirmDialog(context, "温馨提示", "您确定删除该分组吗?", new DialogHelper.DialogListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            dialog.dismiss();
                            if (listener != null) {
                                listener.onDelete(position,item);
                            }
                        }
                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                        }
                        @Override
                        public void onDialogShown() {
                        }
                        @Override
                        public void onDialogDismissed() {
                        }
                    }).show();
                }
            });

            editView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The submitted name is forwarded as given, and any validation is up to the
                    // dialog or the listener.
                    DialogHelper.showGroupNameDialog(context, "编辑分组名称", currentName, new DialogHelper.GroupNameListener(){
                        @Override
                        public void onNameSubmit(String name) {
                            if(listener != null){
                                listener.onRename(position,item,name);
                            }
                        }
                    });
                }
            });
            // The content tap listener is attached only in pick mode, matching the clickable flag
            // set above.
            if (!editable){
                contentLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null){
                            listener.onContentClick(position,item);
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_friend_group_list;
    }

    /**
     * Replaces any earlier listener; null turns all callbacks off.
     */
    public void setFriendGroupListener(FriendGroupListener listener) {
        this.listener = listener;
    }

    public interface FriendGroupListener {
        void onDelete(int position, FriendGroupDetailData data);
        void onRename(int position, FriendGroupDetailData data, String name);
        void onContentClick(int position, FriendGroupDetailData data);
    }
}
