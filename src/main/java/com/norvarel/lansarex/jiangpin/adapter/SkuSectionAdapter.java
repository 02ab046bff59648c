/*
 * Lists SKU dimensions as sections, each with its name and a wrapping tag layout of its options
 * drawn by SkuItemTagAdapter. Each bind builds a new tag adapter seeded with the options whose
 * selected flag is 1. The caller's selectedIds list is edited in place as tags are tapped. The
 * updated list and the tapped option are then passed to the OnSkuSelectListener.
 */
package com.norvarel.lansarex.jiangpin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.lansarex.NorvaRelApplication;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrow_v2.detail.Sku;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.sku.SkuItemTagAdapter;
import com.norvarel.lansarex.ui.activity.borrow_v2.detail.sku.SkuItemTagView;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.BaseTagAdapter;
import com.norvarel.lansarex.ui.custom.flexBoxTag.base.FlexBoxTagLayout;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class SkuSectionAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Sku.Dimensions> dimensions; //存放dimension的list
    private OnSkuSelectListener listener;
    /**
     * The caller's own list; it is mutated directly, so the caller sees every change.
     */
    private ArrayList<String> selectedIds;

    public SkuSectionAdapter(Context context, List<Sku.Dimensions> dimensions, ArrayList<String> selectedIds) {
        this.context = context;
        this.dimensions = dimensions;
        this.selectedIds = selectedIds;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createSectionViewHolder(parent, viewType);
    }

    public SkuSectionViewHolder createSectionViewHolder(ViewGroup parent, int viewType) {
        SkuSectionViewHolder viewHolder;
        // Inflated without a parent, so the row's root layout params from XML are not applied; the
        // tag layout width is set at bind time.
        View view = LayoutInflater.from(context).inflate(R.layout.item_sku_section, null);
        viewHolder = new SkuSectionViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSectionViewHolder((SkuSectionViewHolder) holder, position);
    }

    public void bindSectionViewHolder(SkuSectionViewHolder holder, final int i) {
        // Gathers this section's options whose selected flag is 1, which the tag adapter uses as
        // its starting selection.
        List<Sku.Dimensions.DimensionList> dimensionLists = new ArrayList<>();
        dimensionLists.clear();

        if(dimensions != null && dimensions.size() >0){
            if(dimensions.get(i).dimension_list != null && dimensions.get(i).dimension_list.size() > 0){
                for(int j = 0; j < dimensions.get(i).dimension_list.size(); j++){
                    if(dimensions.get(i).dimension_list.get(j).selected == 1){
                        dimensionLists.add(dimensions.get(i).dimension_list.get(j));
                    }
                }
            }
        }

        holder.nameView.setText(dimensions.get(i).dimension_name);
        final SkuItemTagAdapter adapter = new SkuItemTagAdapter(context, dimensions.get(i).dimension_list, dimensionLists);
        // The width is the screen width minus 10dp on each side. For example, if 10dp converts to
        // 30px, a 1080px screen gives 1080 − 60 = 1020px.
        holder.tagLayout.getLayoutParams().width = ScreenUtils.getScreenWidth() - ScreenUtils.dp2px(
                NorvaRelApplication.getInstance(), 10.0F)*2;
        holder.tagLayout.setAdapter(adapter);
        adapter.setOnTagClickListener(new BaseTagAdapter.OnTagClickListener<SkuItemTagView, Sku.Dimensions.DimensionList>() {
            @Override
            public void onTagClick(Sku.Dimensions.DimensionList item, SkuItemTagView view) {
                // The branches read getSelectedItems as the section's selection before this tap.
                // Example: if selectedIds is [a, x], this section holds x and y is tapped, then x
                // is removed and y is added, giving [a, y].
                if(!adapter.getSelectedItems().contains(item)){
                    //如果当前选中的item是不包括下的，说明是选中
                    if(adapter.getSelectedItems().size() == 0){ //选中个数为0，就返回刚才选中的item
                        selectedIds.add(item.dimension_id);
                    }else { //如果选中的item不包括刚点击的，说明之前是选中了其他dimension的item
                        // Only the first selected item's id is swapped out; remove on a String
                        // drops its first equal entry.
                        selectedIds.remove(((Sku.Dimensions.DimensionList) adapter.getSelectedItems().get(0)).dimension_id); //移除当前dimension选中之前点击的id
                        selectedIds.add(item.dimension_id); //返回刚才选中的id
                    }
                }else { //如果当前的item是选中的，现在取消选中
                    // Tapping an option already selected removes its id, leaving this dimension
                    // with none chosen.
                    selectedIds.remove(item.dimension_id);
                }

                // The listener is optional; without one the list is still updated.
                if (listener != null) {
                    listener.onSkuSelected(selectedIds, item);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // Counts sections straight from dimensions, so a null list throws here.
        return dimensions.size();
    }

    /**
     * A non-static inner class; its two views are found once when the holder is created.
     */
    class SkuSectionViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        FlexBoxTagLayout tagLayout;

        public SkuSectionViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_item_name);
            tagLayout = (FlexBoxTagLayout) itemView.findViewById(R.id.tagLayout_item_sku);
        }
    }

    public void setOnSkuSelectListener(OnSkuSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Gets the full shared id list after each tap, together with the option that was tapped.
     */
    public interface OnSkuSelectListener {
        void onSkuSelected(ArrayList<String> selectedIds, Sku.Dimensions.DimensionList skuInfo);
    }

}
