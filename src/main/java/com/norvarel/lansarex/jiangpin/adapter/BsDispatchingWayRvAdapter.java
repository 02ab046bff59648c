/*
 * Shows a single-choice list of install service options, each row with a name, an optional price,
 * an optional tip and an out-of-district price note. bindItem reads each item's is_selected flag
 * to set the row's checkbox and note. Clicks route through toDataPosition, which rewrites
 * is_selected across the whole list so that only the clicked item is 1, then redraws every row.
 * The chosen item's distribution_service_type is kept in a field that callers read through
 * getDistributionServiceType.
 */
package com.norvarel.lansarex.jiangpin.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrowsale.BsInstallServiceData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

public class BsDispatchingWayRvAdapter extends BaseRecyclerViewAdapter<BsInstallServiceData,
        BaseRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * These hold the views of whichever row was bound last and are overwritten on every bindItem
     * call.
     */
    private RelativeLayout itemLayout;
    private CheckBox checkBox;
    private TextView wayText, priceText, tipText, priceTipTitle, priceTipContentText;
    private LinearLayout priceTipLayout;
    /**
     * Keyed by adapter position; a rebind of the same position replaces the stored view.
     */
    private SparseArray<RelativeLayout> itemLayouts = new SparseArray<>();
    private SparseArray<CheckBox> checkBoxes = new SparseArray<>();
    /**
     * Stays null until a selected row is bound or the user picks an option.
     */
    private String distributionServiceType;

    public BsDispatchingWayRvAdapter(RecyclerView recyclerView, ArrayList<BsInstallServiceData> dataList) {
        super(recyclerView, dataList);
    }

    @Override
    public void bindItem(RecyclerViewHolder viewHolder, final BsInstallServiceData data, final int position) {
        itemLayout = viewHolder.findViewCached(R.id.item_rl_dispatching_way);
        itemLayouts.put(position, itemLayout);
        checkBox = viewHolder.findViewCached(R.id.item_cb_dispatching_way);
        checkBoxes.put(position, checkBox);
        wayText = viewHolder.findViewCached(R.id.item_tv_dispatching_way);
        priceText = viewHolder.findViewCached(R.id.item_tv_dispatching_price);
        tipText = viewHolder.findViewCached(R.id.item_tv_dispatching_tip);
        priceTipLayout = viewHolder.findViewCached(R.id.item_ll_price_tip_content);
        priceTipTitle = viewHolder.findViewCached(R.id.item_tv_price_tip_title);
        priceTipContentText = viewHolder.findViewCached(R.id.item_tv_price_tip_content);
        View lineView = viewHolder.findViewCached(R.id.item_line);
        // Hides the divider only under the last row, so with 3 items only position 2 loses it.
        lineView.setVisibility(position == getData().size() - 1 ? View.GONE : View.VISIBLE);
        if(data != null){
            int is_selected = data.is_selected;
            int has_price = data.has_price;
            int has_tip = data.has_tip;
            int out_district = data.out_district;
            String price = data.price;
            String tip = data.tip;
            String name = data.install_service_name;
            BsInstallServiceData.OutDistrictTip outDistrictTip = data.out_district_tip;
            wayText.setText(TextUtils.isEmpty(name) ? "" : name);
            // An empty price falls back to "¥ 0", but the text is hidden anyway when has_price is
            // 0.
            priceText.setText(TextUtils.isEmpty(price) ? "¥ 0" : price);
            tipText.setText(TextUtils.isEmpty(tip) ? "" : tip);
            if(has_price == 0){
                priceText.setVisibility(View.GONE);
            }else {
                priceText.setVisibility(View.VISIBLE);
            }
            if(has_tip == 0){
                tipText.setVisibility(View.GONE);
            }else {
                tipText.setVisibility(View.VISIBLE);
            }
            // The note appears only when out_district is nonzero, a tip object exists and the row
            // is selected. Visibility is set in every branch because a recycled row keeps its
            // previous visibility.
            if(out_district == 0 || outDistrictTip == null){
                priceTipLayout.setVisibility(View.GONE);
            }else {
                if(is_selected == 0){
                    priceTipLayout.setVisibility(View.GONE);
                }else {
                    priceTipTitle.setText(outDistrictTip.title + "  " + (TextUtils.isEmpty(outDistrictTip.price) ? "" : outDistrictTip.price));
                    priceTipContentText.setText(outDistrictTip.tip);
                    priceTipLayout.setVisibility(View.VISIBLE);
                }
            }
            // The checked state is set both ways because a recycled checkbox keeps its last state.
            if(is_selected == 0){
                checkBoxes.get(position).setChecked(false);
            }else {
                checkBoxes.get(position).setChecked(true);
                // Binding a preselected row records its type, so the getter returns it even before
                // any tap.
                distributionServiceType = data.distribution_service_type;
            }
            itemLayouts.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap acts only on an unselected item. The checkbox below always calls
                    // toDataPosition, so tapping an already checked box re-selects the same item,
                    // and the rebind sets it checked again; the choice cannot be cleared.
                    if(data.is_selected == 0){
                        toDataPosition(position);
                    }
                }
            });
            checkBoxes.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toDataPosition(position);
                }
            });
        }
    }

    /**
     * Example: item 0 is selected and the user taps item 2, so the flags become 0,0,1 and the type
     * is taken from item 2. If the tapped item was already 1, the type is not reassigned.
     * notifyDataSetChanged then rebinds all rows from the new flags.
     */
    private void toDataPosition(int position){
        for(int i = 0; i < getData().size(); i++){
            BsInstallServiceData data = getData().get(i);
            int is_selected = data.is_selected;
            if(i == position){
                if(is_selected == 0){
                    data.is_selected = 1;
                    distributionServiceType = data.distribution_service_type;
                }
            }else {
                data.is_selected = 0;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bs_dispatching_way;
    }

    public String getDistributionServiceType(){
        return distributionServiceType;
    }
}
