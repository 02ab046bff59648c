/*
 * Lists level-1 growing districts. Each row has a name, a description, a "select all" checkbox and
 * a tag layout of its level-2 districts, and the adapter tracks which level-2 entries are picked
 * in each row. Selections live in selectedLevel2Lists, keyed by adapter position, so they survive
 * rebinding. The checkbox, tag layout and tag adapter of each position are kept in position-keyed
 * arrays too. Tag changes update the stored list and the row checkbox; user taps on the checkbox
 * push all or none into the tags; and checked-state changes tell an OnSelectAllListener whether
 * every row is fully selected.
 */
package com.norvarel.lansarex.ui.adapter.recommend;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.recommend.GrowingDistrictLevel1Data;
import com.norvarel.lansarex.net.bean.recommend.GrowingDistrictLevel2Data;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.FlexBoxTagLayout;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.SelectionChangeListener;
import com.norvarel.lansarex.ui.custom.flexBoxTag.districtCommonOption.DistrictCommonOptionTagAdapter;

import java.util.ArrayList;
import java.util.List;

public class CommonOptionsRvAdapter extends BaseRecyclerViewAdapter<GrowingDistrictLevel1Data, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    public CommonOptionsRvAdapter(RecyclerView recyclerView, ArrayList<GrowingDistrictLevel1Data> dataList) {
        super(recyclerView, dataList);
    }

    private OnSelectAllListener listener;

    private LinearLayout descLayout;
    private TextView areaText;
    private TextView descText;
    private CheckBox allCheckBox;
    private SparseArray<CheckBox> checkBoxes = new SparseArray<>();
    private FlexBoxTagLayout tagLayout;
    private SparseArray<FlexBoxTagLayout> tagLayouts = new SparseArray<>();
    private SparseArray<DistrictCommonOptionTagAdapter> tagAdapters = new SparseArray<>();
    private SparseArray<ArrayList<GrowingDistrictLevel2Data>> selectedLevel2Lists = new SparseArray<>();
    private SparseArray<ArrayList<Integer>> selectedIndexes = new SparseArray<>();

    @Override
    public void bindItem(RecyclerViewHolder holder, final GrowingDistrictLevel1Data item, final int position) {
        descLayout = holder.findViewCached(R.id.item_options_ll_desc);
        areaText = holder.findViewCached(R.id.item_options_tv_area);
        descText = holder.findViewCached(R.id.item_options_tv_desc);

        // Only the last row shows the footer spacing view.
        if (position == dataList.size() - 1) {
            holder.findViewCached(R.id.item_options_footer_spacing).setVisibility(View.VISIBLE);
        } else {
            holder.findViewCached(R.id.item_options_footer_spacing).setVisibility(View.GONE);
        }

        allCheckBox = holder.findViewCached(R.id.item_options_cb_all);
        // Because entries are keyed by position, checkBoxes.size() counts the distinct positions
        // bound so far, and the select-all reporting compares that count with the list size.
        checkBoxes.put(position, allCheckBox);

        tagLayout = holder.findViewCached(R.id.item_options_tag_layout);
        tagLayouts.put(position, tagLayout);

        if (null != item) {
            areaText.setText(item.region_partition_level1_name);
            descText.setText(item.text);

            //设置tagLayout
            DistrictCommonOptionTagAdapter tagAdapter = new DistrictCommonOptionTagAdapter(context,
                    item.level2_list, selectedLevel2Lists.get(position));
            // A new tag adapter is made on each bind and seeded with this position's stored
            // selection, which is null for a row that has never been touched.
            tagAdapter.setOnSelectionChangeListener(new SelectionChangeListener<GrowingDistrictLevel2Data>() {
                @Override
                public void onSelectionChanged(GrowingDistrictLevel2Data selectedItem, List<GrowingDistrictLevel2Data> selectedItems) {
                    //更新选中list
                    selectedLevel2Lists.put(position, (ArrayList<GrowingDistrictLevel2Data>) selectedItems);
                    // The box is checked only when every level-2 entry is picked: 3 of 3 checks it
                    // and 2 of 3 clears it. This setChecked fires the checked-change listener but
                    // not the click listener, so the tags are not reset.
                    if (selectedItems.size() == item.level2_list.size()) {
                        checkBoxes.get(position).setChecked(true);
                    } else {
                        checkBoxes.get(position).setChecked(false);
                    }
                }
            });
            tagAdapters.put(position, tagAdapter);
            tagLayouts.get(position).setAdapter(tagAdapters.get(position));

            // Handles only user taps, pushing all or none of the level-2 entries into the tag
            // adapter. Programmatic setChecked calls never reach it.
            checkBoxes.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (checkBoxes.get(position).isChecked()) {
                        tagAdapters.get(position).setSelectedItems(item.level2_list);
                        //更新选中list
                        selectedLevel2Lists.put(position, item.level2_list);
                        // The checked-change callback ran before this row's list was stored.
                        if (listener != null && dataList.size() == checkBoxes.size() && isAllChecked()) {
                            listener.onSelectAll(true);
                        }
                    } else {
                        tagAdapters.get(position).setSelectedItems(null);
                        //更新选中list
                        selectedLevel2Lists.put(position, new ArrayList<GrowingDistrictLevel2Data>());
                    }
                }
            });

            // The overall result is reported only when every row has bound a checkbox.
            checkBoxes.get(position).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (dataList.size() == checkBoxes.size()) {
                        if (isChecked) {
                            // When this box turns on, true is sent only if every row is fully
                            // selected. Turning any box off reports false.
                            if (isAllChecked()) {
                                if (listener != null) {
                                    listener.onSelectAll(true);
                                }
                            } else {
                                listener.onSelectAll(false);
                            }
                        } else {
                            listener.onSelectAll(false);
                        }
                    }
                }
            });

            // The checked-change listener is already installed at this point, so restoring the
            // stored state fires it whenever the recycled checkbox's current state differs from
            // this row's.
            if (selectedLevel2Lists.get(position) != null && selectedLevel2Lists.get(position).size() == item.level2_list.size()) {
                checkBoxes.get(position).setChecked(true);
            } else {
                checkBoxes.get(position).setChecked(false);
            }
        }
    }

    /**
     * 判断是否全选
     */
    private boolean isAllChecked() {
        // Reads the stored selections per position, not the recycled checkbox views.
        boolean isAllChecked = false;

        // Null rows are skipped. The first row whose stored list is missing, or whose size differs
        // from its level-2 list, ends the scan with false. Example: level-2 sizes 4 and 2 with
        // stored sizes 4 and 1 returns false at row 1. An empty dataList yields true.
        for (int i = 0; i < dataList.size(); i++) {
            GrowingDistrictLevel1Data data = dataList.get(i);
            if (data == null) {
                continue;
            }
            ArrayList<GrowingDistrictLevel2Data> selected = selectedLevel2Lists.get(i);
            if (selected == null || selected.size() != data.level2_list.size()) {
                return isAllChecked;
            }
        }

        isAllChecked = true;
        return isAllChecked;
    }

    /**
     * 全选或全不选
     */
    public void selectAll(boolean isChecked) {
        if (selectedLevel2Lists != null) {
            if (isChecked) {
                for (int i = 0; i < dataList.size(); i++) {
                    // Each row's stored selection becomes its full level-2 list, while the else
                    // branch gives each row a new empty list. notifyDataSetChanged then rebinds
                    // every row, so the checkboxes and tags pick up these lists.
                    selectedLevel2Lists.put(i, dataList.get(i).level2_list);
                }
            } else {
                for (int i = 0; i < dataList.size(); i++) {
                    selectedLevel2Lists.put(i, new ArrayList<GrowingDistrictLevel2Data>());
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Returns the adapter's own position-keyed array rather than a copy, so callers see later
     * changes and their edits reach the adapter.
     */
    public SparseArray<ArrayList<GrowingDistrictLevel2Data>> getSelectedLevel2Lists() {
        return selectedLevel2Lists;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_district_common_options;
    }

    /**
     * Gets true when all rows are fully selected and false otherwise.
     */
    public interface OnSelectAllListener {
        void onSelectAll(boolean isChecked);
    }

    public void setOnSelectAllListener(OnSelectAllListener listener) {
        this.listener = listener;
    }

}
