/*
 * A generic adapter for bottom-dialog option lists. It shows one text field of each item, chosen
 * by the item's runtime type, and reports taps on that text with the position and the item. Five
 * option types are recognised, and each is read from its own reason or state field.
 */
package com.norvarel.lansarex.ui.adapter.transaction;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.transaction.CustomerServiceRuleData;
import com.norvarel.lansarex.net.bean.transaction.SellerRefuseApplyRuleData;
import com.norvarel.lansarex.net.bean.transaction.operationResponse.UserCloaseOrderReasonBean;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * @ClassName:BottomDialogRvAdapter
 * @Description:底部弹窗list通用adapter
 */
public class BottomDialogRvAdapter<T> extends BaseRecyclerViewAdapter<T, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    public BottomDialogRvAdapter(RecyclerView recyclerView, ArrayList<T> dataList) {
        super(recyclerView, dataList);
    }

    private TextView textView;

    private OnItemClickListener listener;

    @Override
    public void bindItem(RecyclerViewHolder holder, final T t, final int position) {
        textView = holder.findViewCached(R.id.item_bottom_list_text);
        // The first matching instanceof decides the text. An item of any other type, or a null
        // item, leaves the text view as it was.
        if (t instanceof CustomerServiceRuleData.AfterSaleServerOption) {
            textView.setText(((CustomerServiceRuleData.AfterSaleServerOption) t).refund_reason);
        } else if (t instanceof CustomerServiceRuleData.CargoStateOption) {
            textView.setText(((CustomerServiceRuleData.CargoStateOption) t).cargo_state);
        } else if (t instanceof CustomerServiceRuleData.RefundReasonOption) {
            textView.setText(((CustomerServiceRuleData.RefundReasonOption) t).refund_reason);
        } else if (t instanceof SellerRefuseApplyRuleData.RejectReasonOption) {
            textView.setText(((SellerRefuseApplyRuleData.RejectReasonOption) t).reject_reason);
        } else if (t instanceof UserCloaseOrderReasonBean) {
            textView.setText(((UserCloaseOrderReasonBean) t).close_reason);
        }

        // The click handler is set for every item, including unmatched types and null, so taps on
        // those are reported too.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onItemClick(position, t);
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_bottom_dialog_list;
    }

    /**
     * Declared generic in T, but the field and setter use the raw type, so nothing ties the
     * listener's T to the adapter's item type.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(int position, T t);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
