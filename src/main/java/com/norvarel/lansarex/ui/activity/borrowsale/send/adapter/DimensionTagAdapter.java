/*
 * Shows dimension groups as a title plus a tag cloud of values, and refilters the groups through
 * the server each time a tag is tapped. Binding records in tagViews which TagCloudView sits at
 * which adapter position. A tap then reads every recorded cloud's selected indexes, turns them
 * into dimension ids, posts them, and replaces items with the groups that come back. filteredItems
 * holds a snapshot of items that setFiltered either retakes or restores. getSelectedDimensionIds
 * walks the same clouds to hand the current selection to the caller.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send.adapter;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleData.DimensionGroup;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleData.DimensionGroup.DimensionValue;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleData.DimensionSelection;
import com.norvarel.lansarex.net.bean.deal.BaseResult;
import com.norvarel.lansarex.net.bean.deal.upload.ActionRequest;
import com.norvarel.lansarex.net.squirrel.exception.ApiException;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.net.squirrel.module.request.callback.ExceptionCallback;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.TagCloudView;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.UrlConstants;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class DimensionTagAdapter extends RecyclerView.Adapter<DimensionTagAdapter.TagViewHolder> {

    /**
     * The caller's list itself, not a copy: updateItems and setItems clear and refill it in place,
     * so the caller's list changes with it.
     */
    private List<DimensionGroup> items;
    /**
     * Separate snapshot list: setFiltered(true) copies items into it, and setFiltered(false)
     * copies it back into items.
     */
    private List<DimensionGroup> filteredItems;
    //记录每个位置当前绑定的标签云
    private SparseArray<TagCloudView> tagViews;
    //用于获取dialog的context
    private Context context;

    /**
     * The snapshot starts equal to the initial items.
     */
    public DimensionTagAdapter(Context context, List<DimensionGroup> items) {
        this.items = items;
        this.filteredItems = new ArrayList<>();
        filteredItems.addAll(items);
        tagViews = new SparseArray<>();
        this.context = context;
    }

    /**
     * Both lists receive the same contents, so a later setFiltered(false) restores exactly this
     * data.
     */
    public void updateItems(List<DimensionGroup> items) {
        this.items.clear();
        this.items.addAll(items);
        filteredItems.clear();
        filteredItems.addAll(items);
    }

    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_borrow_send_choose_2, parent, false);
        return new TagViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final TagViewHolder holder, final int position) {
        DimensionGroup group = items.get(position);
        // Each cloud is recorded only at the position it is currently bound to. Selections are
        // later read from that cloud.
        int oldIndex = tagViews.indexOfValue(holder.tagCloud);
        // A recycled holder carries its cloud to a new position, so the old key is dropped first;
        // for example, a cloud bound at 0 and then rebound at 5 stays only under key 5.
        if (oldIndex >= 0) {
            tagViews.removeAt(oldIndex);
        }
        tagViews.put(position, holder.tagCloud);
        holder.tagCloud.setCustomTags(group.dimension_value_list);
        holder.titleView.setText(group.dimension_name);
        // The listener captures the bind-time position as the group index; the cloud supplies the
        // tapped tag's index within that group.
        holder.tagCloud.setOnTagClickListener(new TagCloudView.OnTagClickListener() {
            @Override
            public void onTagClick(int parentPosition) {
                selectTag(holder.tagCloud, position, parentPosition);
            }
        });
    }

    //筛选后，需要更换数据集
    private void selectTag(final TagCloudView tagCloud, int prentPosition, int childPosition) {
        // The dialog is shown before the request and cancelled in both the success and the error
        // callback.
        final Dialog loadingDialog = DialogHelper.createLoadingDialog(context, "正在加载");
        loadingDialog.show();
        LogUtils.printLong("alex", "当前点击的是:prentPosition:" + prentPosition + ",childPosition:" + childPosition);

        DimensionValue dimensionValue = items.get(prentPosition).dimension_value_list.get(childPosition);
        // selected == 1 means the value was already selected, so this tap deselects it.
        boolean isSelected = (dimensionValue.selected == 1) ? true : false;

        DimensionSelection dimensionSelection = new DimensionSelection();
        // Gathers ids from every recorded cloud, keyed by group position. When the tapped value
        // was selected, its own entry is skipped so its ids drop out; for example, with group 1
        // selecting values [2, 4], tapping selected value 2 sends only value 4's ids.
        for (int i = 0; i < tagViews.size(); i++) {
            int prentSelected = tagViews.keyAt(i);
            TagCloudView cloudView = tagViews.valueAt(i);
            List<Integer> selectedList = cloudView.getSelectedList();
            if (selectedList.size() > 0) {
                for (int childSelected = 0; childSelected < selectedList.size(); childSelected++) {
                    if (isSelected && prentSelected == prentPosition && selectedList.get(childSelected) == childPosition) {
                    } else {
                        LogUtils.printLong("alex", "当前选中的是:prentPosition:" + prentSelected + ",childPosition:" + selectedList.get(childSelected));
                        DimensionValue value = items.get(prentSelected).dimension_value_list.get(selectedList.get(childSelected));
                        dimensionSelection.dimension_selected.addAll(value.dimension_id_list);
                    }
                }
            }
        }
        // A value that was not selected before the tap has its ids appended here.
        if (!isSelected) {
            dimensionSelection.dimension_selected.addAll(dimensionValue.dimension_id_list);
        }

        String url = UrlConstants.dsRepositoryFilter;
        // The TypeToken carries the full nested generic type so the callback can parse the
        // response into it.
        Type type = new TypeToken<BaseResponseBean<BaseResult<List<DimensionGroup>>>>() {
        }.getType();
        String jsonStr = new Gson().toJson(new ActionRequest(dimensionSelection));
        HttpRequests.postUrl(context, url, jsonStr, new ExceptionCallback(type) {
            @Override
            public void onSuccess(Object object, Call call, Response response) {
                // The returned groups replace items and redraw the list; filteredItems is left as
                // it was.
                BaseResponseBean<BaseResult<List<DimensionGroup>>> result = (BaseResponseBean<BaseResult<List<DimensionGroup>>>) object;
                setItems(result.data.result);
                loadingDialog.cancel();
            }

            @Override
            public void onDataOrNetError(ApiException e) {
                // On failure, items stay unchanged and the server's error message is shown.
                loadingDialog.cancel();
                ToastUtils.show(e.getError().getErrorMessage());
            }
        });
    }

    /**
     * Same traversal as selectTag without any skipping: ids from every selected value, in
     * cloud-key order, with duplicates kept.
     */
    public List<String> getSelectedDimensionIds() {
        List<String> selectedIds = new ArrayList<>();
        for (int i = 0; i < tagViews.size(); i++) {
            int prentSelected = tagViews.keyAt(i);
            TagCloudView cloudView = tagViews.valueAt(i);
            List<Integer> selectedList = cloudView.getSelectedList();
            if (selectedList.size() > 0) {
                for (int childSelected = 0; childSelected < selectedList.size(); childSelected++) {
                    List<String> list = items.get(prentSelected).dimension_value_list.get(selectedList.get(childSelected)).dimension_id_list;
                    selectedIds.addAll(list);
                }
            }
        }
        return selectedIds;
    }

    /**
     * Mutates the shared list in place and then redraws every row.
     */
    private void setItems(List<DimensionGroup> dimensionGroups) {
        items.clear();
        items.addAll(dimensionGroups);
        notifyDataSetChanged();
    }

    /**
     * true takes a new snapshot of the current items; false puts the last snapshot back into items
     * and redraws.
     */
    public void setFiltered(boolean filtered) {
        if (filtered) {
            filteredItems.clear();
            filteredItems.addAll(items);
        } else {
            setItems(filteredItems);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class TagViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TagCloudView tagCloud;

        public TagViewHolder(View itemView) {
            super(itemView);
            tagCloud = (TagCloudView) itemView.findViewById(R.id.tag);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }

}
