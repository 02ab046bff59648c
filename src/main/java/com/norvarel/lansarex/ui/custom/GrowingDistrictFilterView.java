/*
 * Shows a two-column district filter: a left list of level-1 groups and a right list of the
 * level-2 options for whichever group is expanded. Tapping a group marks it as the only expanded
 * item, records its id in level1SelectedId and reloads the right list. Binding an expanded group
 * row does the same, so the selection also follows data passed to setParentData. Group id 0 is the
 * editable one: only for it does the operation bar appear, letting the user enter manage mode, add
 * options up to a set limit, or delete rows through the host's listeners. The host registers
 * child, add and delete listeners, while the parent-click listener is set internally.
 */
package com.norvarel.lansarex.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.recommend.DistrictFilterLevel1Data;
import com.norvarel.lansarex.net.bean.recommend.DistrictFilterLevel2Data;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 区域筛选
 */

public class GrowingDistrictFilterView extends FrameLayout implements View.OnClickListener {

    private LinearLayout contentLayout;
    private RecyclerView parentList;
    private RecyclerView childList;
    private RelativeLayout operationRelativeLayout;
    private LinearLayout operationLinearLayout;
    private TextView managerText;
    private TextView addText;
    private TextView finishText;

    private DistrictParentRvAdapter parentAdapter;
    private DistrictChildRvAdapter childAdapter;

    /**
     * Id of the level-1 group whose options the right list shows. Both adapters read it: it blocks
     * a parent tap on the group already selected, and when it is 0 it enables the manage-mode
     * layout in child rows. It stays 0 until a click, or the bind of an expanded row, sets it.
     */
    private int level1SelectedId;

    /**
     * Upper bound checked by the add button: the child list may hold this many rows plus one
     * before adding is refused. It stays 0 until setMaxAddOptionsNum is called.
     */
    private int maxAddOptionsCount;

    /**
     * The parent listener is set only by initListeners through the private setter, so parent taps
     * always go through onParentItemSelected.
     */
    private ParentItemClickedListener parentItemClickedListener;
    private ChildItemClickedListener childItemClickedListener;
    private AddOptionsClickedListener addOptionsClickedListener;
    private OptionsOperatedListener optionsOperatedListener;

    private Context context;

    public GrowingDistrictFilterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both constructors end here and all setup runs at once, so the public setters can be called
     * as soon as the view exists.
     */
    public GrowingDistrictFilterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.context = context;

        initViews();
    }

    private void initViews() {

        // Inflates the layout into this FrameLayout itself, so the lookups below search the
        // children just added.
        inflate(context, R.layout.view_growing_district_filter, this);

        contentLayout = findViewById(R.id.district_filter_ll_content);
        parentList = findViewById(R.id.district_filter_parent_list);
        childList = findViewById(R.id.district_filter_child_list);
        operationRelativeLayout = findViewById(R.id.district_filter_rl_operation);
        operationLinearLayout = findViewById(R.id.district_filter_ll_operation);
        managerText = findViewById(R.id.district_filter_tv_manager);
        addText = findViewById(R.id.district_filter_tv_add);
        finishText = findViewById(R.id.district_filter_tv_finish);

        // The lookups above feed both init steps, and the listener callback set next relies on the
        // adapters created here.
        initRecyclerViews();

        initListeners();
    }

    /**
     * Writes the height, in pixels, straight into the content area's existing layout params; the
     * change shows when the view is next laid out.
     */
    public void setCustomViewHeight(int height) {
        contentLayout.getLayoutParams().height = height;
    }

    private void initRecyclerViews() {
        FullyLinearLayoutManager parentManager = new FullyLinearLayoutManager(context);
        parentList.setLayoutManager(parentManager);
        parentList.setItemAnimator(new DefaultItemAnimator());
        parentList.setHasFixedSize(true);

        FullyLinearLayoutManager childManager = new FullyLinearLayoutManager(context);
        childList.setLayoutManager(childManager);
        childList.setItemAnimator(new DefaultItemAnimator());
        childList.setHasFixedSize(true);

        // Each adapter is attached before setAdapter, and its load-more footer is disabled and
        // collapsed to zero height, so the lists show only data rows.
        parentAdapter = new DistrictParentRvAdapter(parentList, new ArrayList<>());
        parentAdapter.onAttachedToRecyclerView(parentList);
        parentAdapter.setLoadMoreEnabled(false);
        parentAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        parentList.setAdapter(parentAdapter);

        childAdapter = new DistrictChildRvAdapter(childList, new ArrayList<>());
        childAdapter.onAttachedToRecyclerView(childList);
        childAdapter.setLoadMoreEnabled(false);
        childAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        childList.setAdapter(childAdapter);
    }

    private void initListeners() {

        managerText.setOnClickListener(this);
        addText.setOnClickListener(this);
        finishText.setOnClickListener(this);

        setOnParentItemClickedListener(new ParentItemClickedListener() {
            @Override
            public void onParentItemClicked(int position, DistrictFilterLevel1Data data) {

                // Stored before onParentItemSelected so that child rows rebound by the data change
                // already see the new group id.
                level1SelectedId = data.level1_id;

                onParentItemSelected(position, data);
            }
        });

    }

    /**
     * Makes the tapped group the only expanded one, sets the operation bar for group 0, then
     * rebinds the left list and loads the group's options into the right list. The rebind of the
     * expanded row repeats the child load and also sets the visibility of the add and manage
     * buttons, which this method leaves alone.
     */
    private void onParentItemSelected(int position, DistrictFilterLevel1Data data) {

        List<DistrictFilterLevel1Data> list = parentAdapter.getData();
        if (list != null && list.size() != 0) {
            // Matches by id rather than position, so every other group is collapsed; a null or
            // empty list skips this step and only the child data changes.
            for (DistrictFilterLevel1Data item : list) {
                if (item.level1_id == data.level1_id) {
                    item.isExpand = true;
                } else {
                    item.isExpand = false;
                }
            }
        }

        // Example: tapping group 0 while manage mode is on shows the bar with only the finish
        // button; tapping group 7 hides the whole bar.
        if (data.level1_id == 0) {
            if (childList.getAdapter() instanceof DistrictChildRvAdapter) {
                // isManageMode() returns the child adapter's manage mode. When it is on, the
                // finish button replaces add/manage so the bar matches the child rows.
                if (((DistrictChildRvAdapter) childList.getAdapter()).isManageMode()) {
                    operationRelativeLayout.setVisibility(VISIBLE);
                    operationLinearLayout.setVisibility(GONE);
                    finishText.setVisibility(VISIBLE);
                } else {
                    operationRelativeLayout.setVisibility(VISIBLE);
                    operationLinearLayout.setVisibility(VISIBLE);
                    finishText.setVisibility(GONE);
                }
            }
        } else {
            operationRelativeLayout.setVisibility(GONE);
        }

        parentAdapter.notifyDataSetChanged();

        // level2_list goes to the child adapter as it is; its rows bind with level1SelectedId
        // already updated.
        childAdapter.setData(data.level2_list, 1);
    }

    public void setMaxAddOptionsNum(int count) {
        this.maxAddOptionsCount = count;
    }

    /**
     * Replaces the groups; whichever item arrives with isExpand true becomes the selection once
     * bound, including its child list and bar state.
     */
    public void setParentData(List<DistrictFilterLevel1Data> list) {
        parentAdapter.setData(list, 1);
    }

    public int getCurrentLevel1SelectedId() {
        return level1SelectedId;
    }

    /**
     * Leaves manage mode and restores the add/manage row without changing whether the operation
     * bar itself is shown.
     */
    public void resetOperationState() {
        if (childAdapter != null) {
            childAdapter.setManageMode(false);
            operationLinearLayout.setVisibility(VISIBLE);
            finishText.setVisibility(GONE);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            // Entering manage mode rebinds every child row so the deletable ones show their icon;
            // the finish button then replaces the add/manage pair.
            case R.id.district_filter_tv_manager:
                if (childList.getAdapter() instanceof DistrictChildRvAdapter) {
                    ((DistrictChildRvAdapter) childList.getAdapter()).setManageMode(true);
                    operationLinearLayout.setVisibility(GONE);
                    finishText.setVisibility(VISIBLE);
                }
                break;

            case R.id.district_filter_tv_add:
                if (childList.getAdapter() instanceof DistrictChildRvAdapter) {
                    List<DistrictFilterLevel2Data> list = ((DistrictChildRvAdapter) childList.getAdapter()).getData();
                    //列表比可添加的数量多一项
                    if (list != null && list.size() < maxAddOptionsCount + 1) {
                        if (addOptionsClickedListener != null) {
                            addOptionsClickedListener.onAddOptionsClicked();
                        }
                    } else {
                        ToastUtils.show("最多只能添加" + maxAddOptionsCount + "个常用选项哦");
                    }
                }
                break;

            // Reverses the manager case, as resetOperationState does.
            case R.id.district_filter_tv_finish:
                if (childList.getAdapter() instanceof DistrictChildRvAdapter) {
                    ((DistrictChildRvAdapter) childList.getAdapter()).setManageMode(false);
                    operationLinearLayout.setVisibility(VISIBLE);
                    finishText.setVisibility(GONE);
                }
                break;

        }

    }

    private void setOnParentItemClickedListener(ParentItemClickedListener listener) {
        this.parentItemClickedListener = listener;
    }

    public void setOnChildItemClickedListener(ChildItemClickedListener listener) {
        this.childItemClickedListener = listener;
    }

    public void setOnAddOptionsClickedListener(AddOptionsClickedListener listener) {
        this.addOptionsClickedListener = listener;
    }

    public void setOnOptionsOperatedListener(OptionsOperatedListener listener) {
        this.optionsOperatedListener = listener;
    }

    /*****************************************************************************************
     *
     * ParentRecyclerView的Adapter
     *
     *****************************************************************************************/
    public class DistrictParentRvAdapter extends BaseRecyclerViewAdapter<DistrictFilterLevel1Data, BaseRecyclerViewAdapter.RecyclerViewHolder> {

        /**
         * These fields are overwritten on every bind and point only at the last bound row; the
         * click listeners below capture data and position instead of reading them.
         */
        private LinearLayout itemContentLayout;
        private TextView itemContentText;
        private ImageView deleteIcon;
        private View lineView;

        public DistrictParentRvAdapter(RecyclerView recyclerView, List<DistrictFilterLevel1Data> items) {
            super(recyclerView, items);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_growing_district_filter;
        }

        /**
         * Binds one group row. Defaults are restored first because holders are reused; the
         * expanded row is then restyled and also drives shared state: level1SelectedId, the child
         * list and the bar buttons.
         */
        @Override
        public void bindItem(BaseRecyclerViewAdapter.RecyclerViewHolder holder, DistrictFilterLevel1Data data, int position) {
            itemContentLayout = (LinearLayout) holder.findViewCached(R.id.item_district_filter_ll_content);
            itemContentText = (TextView) holder.findViewCached(R.id.item_district_filter_tv_content);
            deleteIcon = (ImageView) holder.findViewCached(R.id.item_district_filter_iv_delete);
            lineView = holder.findViewCached(R.id.item_district_filter_line);

            itemContentLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
            itemContentText.setTextColor(getResources().getColor(R.color.text_color_666666));

            deleteIcon.setVisibility(GONE);
            lineView.setVisibility(INVISIBLE);

            if (data != null) {
                itemContentText.setText(data.region_partition_level1_name);

                if (data.isExpand) {

                    itemContentLayout.setBackgroundColor(Color.WHITE);
                    itemContentText.setTextColor(getResources().getColor(R.color.text_color_333333));
                    level1SelectedId = data.level1_id;

                    if (childAdapter != null) {
                        childAdapter.setData(data.level2_list, 1);
                    }

                    if (data.level1_id == 0) {
                        operationRelativeLayout.setVisibility(VISIBLE);
                        // In group 0 the manage button appears only when the option list has more
                        // than one row, matching the child rows, where position 0 never shows a
                        // delete icon; add stays visible either way.
                        if (data.level2_list != null && data.level2_list.size() > 1) {
                            addText.setVisibility(VISIBLE);
                            managerText.setVisibility(VISIBLE);
                        } else {
                            addText.setVisibility(VISIBLE);
                            managerText.setVisibility(GONE);
                        }
                    } else {
                        operationRelativeLayout.setVisibility(GONE);
                    }

                } else {
                    itemContentLayout.setBackgroundColor(Color.parseColor("#F5F5F5"));
                    itemContentText.setTextColor(getResources().getColor(R.color.text_color_666666));
                }

                itemContentLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Taps on the group already selected are ignored, so tapping it again
                        // neither rebinds the list nor reloads its children.
                        if (data.level1_id != level1SelectedId
                                && parentItemClickedListener != null) {
                            parentItemClickedListener.onParentItemClicked(position, data);
                        }
                    }
                });
            }
        }
    }

    /*****************************************************************************************
     *
     * ChildRecyclerView的Adapter
     *
     *****************************************************************************************/
    public class DistrictChildRvAdapter extends BaseRecyclerViewAdapter<DistrictFilterLevel2Data, BaseRecyclerViewAdapter.RecyclerViewHolder> {

        /**
         * Like the parent adapter's fields, these hold only the last bound row's views.
         */
        private LinearLayout itemContentLayout;
        private TextView itemContentText;
        private ImageView deleteIcon;

        /**
         * When true and group 0 is selected, rows after the first switch to the editable layout
         * and row taps stop reaching the host.
         */
        private boolean manageMode;

        public DistrictChildRvAdapter(RecyclerView recyclerView, List<DistrictFilterLevel2Data> items) {
            super(recyclerView, items);

            manageMode = false;
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_growing_district_filter;
        }

        /**
         * Binds one option row, with the highlight colour marking is_selected 1. The layout branch
         * below rewrites height, line count and gravity on every bind, so reused holders keep no
         * settings from the other mode.
         */
        @Override
        public void bindItem(BaseRecyclerViewAdapter.RecyclerViewHolder holder, DistrictFilterLevel2Data data, int position) {
            itemContentLayout = (LinearLayout) holder.findViewCached(R.id.item_district_filter_ll_content);
            itemContentText = (TextView) holder.findViewCached(R.id.item_district_filter_tv_content);
            deleteIcon = (ImageView) holder.findViewCached(R.id.item_district_filter_iv_delete);

            itemContentLayout.setBackgroundColor(Color.WHITE);
            itemContentText.setTextColor(getResources().getColor(R.color.text_color_333333));

            if (data != null) {
                itemContentText.setText(data.level2_text);

                if (data.is_selected == 1) {
                    itemContentText.setTextColor(getResources().getColor(R.color.text_color_FFA200));
                } else {
                    itemContentText.setTextColor(getResources().getColor(R.color.text_color_333333));
                }

                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemContentLayout.getLayoutParams();
                // Example: in manage mode for group 0, row 0 keeps the fixed 56dp single-line
                // centred layout, while row 2 gets a delete icon and grows with its text from a
                // 56dp minimum.
                if (manageMode && level1SelectedId == 0 && position != 0) {
                    //管理状态时的布局参数
                    deleteIcon.setVisibility(VISIBLE);
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    itemContentLayout.setLayoutParams(layoutParams);
                    itemContentLayout.setMinimumHeight(ScreenUtils.dp2px(context, 56.0F));
                    itemContentText.setMaxLines(Integer.MAX_VALUE);
                    itemContentText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                } else {
                    deleteIcon.setVisibility(GONE);
                    layoutParams.height = ScreenUtils.dp2px(context, 56.0F);
                    itemContentLayout.setLayoutParams(layoutParams);
                    itemContentText.setMaxLines(1);
                    itemContentText.setGravity(Gravity.CENTER);
                }

                // The delete listener is set on every row, but the icon is visible only in the
                // editable layout; the host receives the row's position and data and decides what
                // to remove.
                deleteIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (optionsOperatedListener != null) {
                            optionsOperatedListener.onOptionsOperated(position, data);
                        }
                    }
                });

                itemContentLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // In manage mode for group 0, every tap on a row is swallowed, including
                        // row 0; otherwise the tap reaches the host.
                        if (!(manageMode && level1SelectedId == 0)
                                && childItemClickedListener != null) {
                            childItemClickedListener.onChildItemClicked(position, data);
                        }
                    }
                });
            }
        }

        /**
         * Rebinds all rows so the new mode shows at once; callers update the operation buttons
         * themselves, as onClick and resetOperationState do.
         */
        public void setManageMode(boolean manageMode) {
            this.manageMode = manageMode;
            notifyDataSetChanged();
        }

        public boolean isManageMode() {
            return manageMode;
        }

    }

    /**
     * Internal hook for group taps; its only implementation is in initListeners.
     */
    public interface ParentItemClickedListener {
        void onParentItemClicked(int position, DistrictFilterLevel1Data data);
    }

    /**
     * Fired when a row is tapped outside manage mode for group 0.
     */
    public interface ChildItemClickedListener {
        void onChildItemClicked(int position, DistrictFilterLevel2Data data);
    }

    /**
     * Fired by the add button only while the child list is below the limit.
     */
    public interface AddOptionsClickedListener {
        void onAddOptionsClicked();
    }

    /**
     * Fired by a row's delete icon with that row's position and data.
     */
    public interface OptionsOperatedListener {
        void onOptionsOperated(int position, DistrictFilterLevel2Data data);
    }

}
