/*
 * Lists Sku.Freight.NormalSizeNote rows with a name, a price string and an info icon. The icon's
 * popup hint can open on its own while the row binds and again when the icon is tapped. The icon
 * shows only when has_tooltip_hint is 1, accountId differs from the constant id compared in
 * bindViewHolder, and the note's price is not the string "0". Every popup that is shown first
 * stores false through PreferenceUtils under the freightShow names.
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
import com.norvarel.lansarex.utils.PreferenceUtils;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 运费说明的适配器
 */
public class NormalFreightNoticeAdapter extends RecyclerView.Adapter {
    private Activity activity;
    private List<Sku.Freight.NormalSizeNote> notes = new ArrayList<>();
    /**
     * Compared against a fixed id string in bindViewHolder; a matching value hides every icon.
     */
    private String accountId = "";
    /**
     * When true, binding a row whose icon is visible opens its hint right away, using larger
     * offsets than a tap does.
     */
    private boolean showTips;

    public NormalFreightNoticeAdapter(Activity activity, List<Sku.Freight.NormalSizeNote> notes, String accountId, boolean showTips) {
        this.activity = activity;
        this.notes = notes;
        this.accountId = accountId;
        this.showTips = showTips;
    }

    class NormalFreightNoticeViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView valueView;
        ImageView tipIcon;

        public NormalFreightNoticeViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_notice_name);
            valueView = (TextView) itemView.findViewById(R.id.tv_notice_name_value);
            tipIcon = (ImageView) itemView.findViewById(R.id.iv_notice_tip);
        }
    }

    /**
     * Offsets are given in dp and converted to pixels, with the vertical one negated; a null or
     * empty msg shows nothing and leaves the preference unchanged.
     */
    private void showTooltip(View owner, String msg, int offSetWidth, int offSetHeight) {
        if (!TextUtils.isEmpty(msg)) {
            // Written before each popup, so the stored value is false after any hint has been
            // shown, whether automatically or by tap.
            PreferenceUtils.putBoolean(activity, "freightShow", "freightShow", false);

            TipPopupWindow tipWindow = new TipPopupWindow(activity, msg);
            tipWindow.showRelativeToWithOffset(owner, 1, 0,
                    ScreenUtils.dp2px(activity, offSetWidth), -ScreenUtils.dp2px(activity, offSetHeight));
        }
    }

    public NormalFreightNoticeViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_freight_notice_normal, null);
        return new NormalFreightNoticeViewHolder(v);
    }

    public void bindViewHolder(final NormalFreightNoticeViewHolder holder, final int position) {
        holder.nameView.setText(notes.get(position).note_name);
        holder.valueView.setText(notes.get(position).price_string_with_unit);
        // price is compared as text, so only the exact string "0" hides the icon; for example,
        // "0.00" passes this check.
        if (notes.get(position).has_tooltip_hint == 1 && !"00000000-0000-0000-0000-000000000000".equals(accountId) && !notes.get(position).price.equals("0")) {
            holder.tipIcon.setVisibility(View.VISIBLE);
            if (showTips) {
                // Because this runs during binding, each rebind of a qualifying row, such as
                // scrolling back to it, opens the hint again while showTips stays true.
                showTooltip(holder.tipIcon, notes.get(position).tooltip_hint_string, 20, 18);
            }
        } else {
            holder.tipIcon.setVisibility(View.GONE);
        }

        // Set on every row whatever the check above decided, but a GONE icon cannot be tapped, so
        // only visible icons respond.
        holder.tipIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note is read at click time rather than bind time, and the popup uses 13 and
                // 4 dp offsets instead of the 20 and 18 used on bind.
                showTooltip(holder.tipIcon, notes.get(position).tooltip_hint_string, 13, 4);
            }
        });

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
        bindViewHolder((NormalFreightNoticeViewHolder) viewHolder, i);
    }
}
