/*
 * Binds delivery order status entries from the cloud warehouse data to tiles with a status icon, a
 * count badge and a status text. Taps are reported to a listener together with the item's position
 * and entry. The badge is hidden when the count is zero or below, and its text is capped for large
 * counts.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.borrowsale.BsCloudWarehouseData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

public class BorrowSaleStatusRvAdapter extends BaseRecyclerViewAdapter<BsCloudWarehouseData.BsDeliveryOrderData, BaseRecyclerViewAdapter.RecyclerViewHolder>{
    private ImageView statusImage;
    private TextView amountView,statusTextView;
    private LinearLayout statusContent;
    private RelativeLayout statusLayout;
    public BorrowSaleStatusRvAdapter(RecyclerView recyclerView, ArrayList<BsCloudWarehouseData.BsDeliveryOrderData> dataList) {
        super(recyclerView, dataList);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bs_order_status;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final BsCloudWarehouseData.BsDeliveryOrderData data, final int position) {
        statusLayout = holder.findViewCached(R.id.bs_order_rl_status_content);
        statusContent = holder.findViewCached(R.id.bs_order_status_content);
        amountView = holder.findViewCached(R.id.bs_order_status_amount);
        statusTextView = holder.findViewCached(R.id.bs_order_status_text);
        statusImage = holder.findViewCached(R.id.bs_order_status_image);
        if (null != data){
            int amount;
            final String text = data.status_text;
            final String image = data.label_image;
            amount = data.status_amount;
            ImageHelper.loadPngImage(context,statusImage,image,true,0);
            // Some examples of the badge: a count of 0 or -3 hides it, 5 shows "5", 99 shows "99"
            // and 150 shows "99+". Visibility is set in both branches, so a recycled tile does not
            // keep the badge state of its earlier item.
            if (amount <= 0){
                amountView.setVisibility(View.GONE);
            }else {
                if (amount > 99){
                    amountView.setText("99"+"+");
                }else {
                    amountView.setText(amount + "");
                }
                amountView.setVisibility(View.VISIBLE);
            }
            // An empty or null status text falls back to a fixed placeholder.
            statusTextView.setText(TextUtils.isEmpty(text)?"未知":text);
            statusLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null){
                        // The listener receives the position captured at bind time together with
                        // the entry.
                        clickListener.onStatusClick(position,data);
                    }
                }
            });
        }
    }
    /**
     * Null until setOnStatusClickListener is called; until then, taps are ignored.
     */
    private OnStatusClickListener clickListener;
    public void setOnStatusClickListener(OnStatusClickListener listener){
        clickListener = listener;
    }
    public interface OnStatusClickListener {
        void onStatusClick(int position, BsCloudWarehouseData.BsDeliveryOrderData data);
    }
}
