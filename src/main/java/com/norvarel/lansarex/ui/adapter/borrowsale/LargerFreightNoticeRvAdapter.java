/*
 * Lists the larger-size freight notes of a cart option, one row per note with its name, its
 * price-with-unit text and an optional tip icon. onCreateViewHolder and onBindViewHolder forward
 * to createNoticeViewHolder and bindNotice. The note list passed to the constructor is held as
 * given and read by position, so its size is the item count. Tapping a shown icon opens a tooltip
 * anchored to it through showTooltip.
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
import com.norvarel.lansarex.ui.adapter.borrowsale_v2.ItemClickListener;
import com.norvarel.lansarex.ui.custom.popupTip.TipPopupWindow;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class LargerFreightNoticeRvAdapter extends RecyclerView.Adapter implements View.OnClickListener {

    private List<BorrowCartOption.BorrowCartSkuResult.FreightBean.LargerSizeFreightNote> freightNotes = new ArrayList<>();
    private ItemClickListener listener = null;
    private Activity activity;


    public LargerFreightNoticeRvAdapter(Activity activity, List<BorrowCartOption.BorrowCartSkuResult.FreightBean.LargerSizeFreightNote> freightNotes, ItemClickListener listener) {
        this.activity = activity;
        this.freightNotes = freightNotes;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Does nothing for null or empty tooltip text. Otherwise it opens a popup anchored to the
     * tapped icon, shifted by +18 dp and -18 dp, with both values converted to pixels for the
     * activity's screen.
     */
    private void showTooltip(View icon, String tooltip) {
        if (!TextUtils.isEmpty(tooltip)) {
            TipPopupWindow tipPopupWindow = new TipPopupWindow(activity, tooltip);
            tipPopupWindow.showRelativeToWithOffset(icon, 1,
                    0, ScreenUtils.dp2px(activity, 18.0F), -ScreenUtils.dp2px(activity, 18.0F));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createNoticeViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindNotice((NoticeViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return freightNotes.size();
    }

    /**
     * Holds the three views of one row, found once when the holder is created rather than on each
     * bind.
     */
    class NoticeViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView valueView;
        ImageView tipIcon;

        public NoticeViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_notice_name);
            valueView = (TextView) itemView.findViewById(R.id.tv_notice_name_value);
            tipIcon = (ImageView) itemView.findViewById(R.id.iv_notice_tip);
        }
    }

    public NoticeViewHolder createNoticeViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root layout attributes in the XML are not applied and
        // the RecyclerView gives the row default layout params.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_freight_notice, null);
        return new NoticeViewHolder(view);
    }

    public void bindNotice(final NoticeViewHolder holder, final int position) {
        holder.titleView.setText(freightNotes.get(position).note_name);
        holder.valueView.setText(freightNotes.get(position).price_string_with_unit);

        // A flag of 1 shows the icon, and tapping it opens the tooltip. Both branches set the
        // icon's visibility, since a holder may be reused.
        if (freightNotes.get(position).has_tooltip_hint == 1) {
            holder.tipIcon.setVisibility(View.VISIBLE);
            // The hint text is read at bind time, so a tap shows the text of the note bound to
            // this holder, not whatever lies at that position later.
            final String hint = freightNotes.get(position).tooltip_hint_string;
            holder.tipIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTooltip(v, hint);
                }
            });
        } else {
            holder.tipIcon.setVisibility(View.GONE);
        }

    }

}
