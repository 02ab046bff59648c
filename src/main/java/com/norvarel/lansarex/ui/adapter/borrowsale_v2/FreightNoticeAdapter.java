/*
 * Shows Sku.Freight.LargerSizeNote rows, each with a name, a price string and an info icon that
 * opens a popup hint when tapped. RecyclerView's onCreateViewHolder and onBindViewHolder forward
 * to createItemViewHolder and bindViewHolder. The holder looks up its three views once, so binding
 * only sets text, visibility and the icon's listener. The constructor's list is kept by reference,
 * so getItemCount follows its current size.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale_v2;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrow_v2.detail.Sku;
import com.norvarel.lansarex.ui.custom.popupTip.TipPopupWindow;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 运费说明的适配器
 */
public class FreightNoticeAdapter extends RecyclerView.Adapter implements View.OnClickListener {
    private Activity activity;
    /**
     * Replaced by the constructor argument, which must not be null because getItemCount calls size
     * on it without a check.
     */
    private List<Sku.Freight.LargerSizeNote> notes = new ArrayList<>();
    private ItemClickListener listener = null;

    public FreightNoticeAdapter(Activity activity, List<Sku.Freight.LargerSizeNote> notes, ItemClickListener listener) {
        this.activity = activity;
        this.notes = notes;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

    }

    class FreightNoticeViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView valueView;
        ImageView tipIcon;

        public FreightNoticeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_notice_name);
            valueView = (TextView) itemView.findViewById(R.id.tv_notice_name_value);
            tipIcon = (ImageView) itemView.findViewById(R.id.iv_notice_tip);
        }
    }

    /**
     * Null or empty msg shows nothing; otherwise a new TipPopupWindow is built on every call and
     * placed against owner, with both 18 dp offsets converted to pixels for the screen density and
     * the vertical one negated.
     */
    private void showTooltip(View owner, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            TipPopupWindow tipWindow = new TipPopupWindow(activity, msg);
            tipWindow.showRelativeToWithOffset(owner, 1, 0,
                    ScreenUtils.dp2px(activity, 18), -ScreenUtils.dp2px(activity, 18));
        }
    }

    public FreightNoticeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated from the Activity's inflater; the parent argument is not used.
        View v = LayoutInflater.from(activity).inflate(R.layout.item_freight_notice, null);
        return new FreightNoticeViewHolder(v);
    }

    /**
     * A note with has_tooltip_hint equal to 1 shows its icon, and tapping the icon opens its popup.
     * Any other value hides the icon.
     */
    public void bindViewHolder(final FreightNoticeViewHolder holder, final int position) {
        holder.nameView.setText(notes.get(position).note_name);
        holder.valueView.setText(notes.get(position).price_string_with_unit);
        if (notes.get(position).has_tooltip_hint == 1) {
            holder.tipIcon.setVisibility(View.VISIBLE);
            // The hint is read once at bind time and captured, so the popup shows the text of the
            // note bound to this row.
            final String hint = notes.get(position).tooltip_hint_string;
            // Each bind installs a fresh listener, replacing the one a recycled holder carried for
            // its earlier row.
            holder.tipIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTooltip(v, hint);
                }
            });
        } else {
            // A listener left from an earlier bind stays attached, but a GONE view receives no
            // taps.
            holder.tipIcon.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return notes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return createItemViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createItemViewHolder returns only FreightNoticeViewHolder
        // instances.
        bindViewHolder((FreightNoticeViewHolder) viewHolder, i);
    }
}
