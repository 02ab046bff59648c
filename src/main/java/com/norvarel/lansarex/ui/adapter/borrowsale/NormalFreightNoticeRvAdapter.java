/*
 * Lists the normal-size freight notes of a cart option, one row per note with a name, price text
 * and a tip icon. Adapter callbacks forward to createNoticeViewHolder and bindNotice, which
 * decides from the note, the sourceId and the price whether the icon shows. When the constructor's
 * showTips is true, binding a row whose icon shows also pops its tooltip at once. Tapping the icon
 * pops the tooltip again with smaller offsets.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrow_v2.BorrowCartOption;
import com.norvarel.lansarex.ui.custom.popupTip.TipPopupWindow;
import com.norvarel.lansarex.utils.PreferenceUtils;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class NormalFreightNoticeRvAdapter extends RecyclerView.Adapter {

    private List<BorrowCartOption.BorrowCartSkuResult.FreightBean.NormalSizeFreightNote> freightNotes = new ArrayList<>();
    private String sourceId = "";
    private Activity activity;
    private boolean showTips;


    public NormalFreightNoticeRvAdapter(Activity activity, List<BorrowCartOption.BorrowCartSkuResult.FreightBean.NormalSizeFreightNote> freightNotes,String sourceId, boolean showTips) {
        this.activity = activity;
        this.freightNotes = freightNotes;
        this.sourceId = sourceId;
        this.showTips = showTips;
    }

    /**
     * Skips null or empty text. Each shown tooltip first stores false under the isFreightShow key
     * in preferences, then anchors the popup to the icon. rightWidth and upWidth are dp values
     * converted to pixels, and the second is negated. Binding passes 20 and 18, while a tap passes
     * 13 and 4.
     */
    private void showTooltip(View icon, String tooltip, int rightWidth, int upWidth) {
        if (!TextUtils.isEmpty(tooltip)) {
            PreferenceUtils.putBoolean(activity, "isFreightShow", "isFreightShow", false);
            TipPopupWindow tipPopupWindow = new TipPopupWindow(activity, tooltip);
            tipPopupWindow.showRelativeToWithOffset(icon, 1,
                    0, ScreenUtils.dp2px(activity, rightWidth), -ScreenUtils.dp2px(activity, upWidth));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNoticeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNotice((NormalNoticeViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return freightNotes.size();
    }

    class NormalNoticeViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView valueView;
        ImageView tipIcon;

        public NormalNoticeViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_notice_name);
            valueView = (TextView) itemView.findViewById(R.id.tv_notice_name_value);
            tipIcon = (ImageView) itemView.findViewById(R.id.iv_notice_tip);
        }
    }

    public NormalNoticeViewHolder createNoticeViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the XML root's layout attributes are not applied to the row.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_freight_notice_normal, null);
        return new NormalNoticeViewHolder(view);
    }

    public void bindNotice(final NormalNoticeViewHolder holder, final int position) {
        holder.titleView.setText(freightNotes.get(position).note_name);
        holder.valueView.setText(freightNotes.get(position).price_string_with_unit);

        // All three conditions must hold. The price check compares strings, so "0.00" counts as
        // nonzero, and a null price throws. When the conditions fail, the icon is hidden.
        if (freightNotes.get(position).has_tooltip_hint == 1 && !"00000000-0000-0000-0000-000000000000".equals(sourceId)
                && !freightNotes.get(position).price.equals("0")) {
            holder.tipIcon.setVisibility(View.VISIBLE);
            // This fires on every bind of a qualifying row, so while showTips stays true,
            // scrolling a row back into view pops the tooltip again.
            if (showTips) {
                showTooltip(holder.tipIcon, freightNotes.get(position).tooltip_hint_string, 20, 18);
            }
        } else {
            holder.tipIcon.setVisibility(View.GONE);
        }


        // The listener is set whether or not the icon is visible; a hidden icon cannot be tapped.
        // It reads the note through the captured position when tapped, not when bound.
        holder.tipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTooltip(holder.tipIcon, freightNotes.get(position).tooltip_hint_string, 13, 4);
            }
        });

    }

}
