/*
 * Renders the operation buttons for one borrow-sale order. Each list item describes one button,
 * and the order given to the constructor is shared by every button so the helper can tie each
 * action to that order.
 */
package com.norvarel.lansarex.ui.adapter.borrowsale;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.OperationButtonHelper;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleOrder;
import com.norvarel.lansarex.net.bean.borrowsale.BsOperationButtonData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.List;

public class BorrowSaleButtonRvAdapter extends BaseRecyclerViewAdapter<BsOperationButtonData, BaseRecyclerViewAdapter.RecyclerViewHolder>{
    private TextView button;
    private BorrowSaleOrder order;
    public BorrowSaleButtonRvAdapter(RecyclerView recyclerView, List<BsOperationButtonData> dataList, BorrowSaleOrder orderInfo) {
        super(recyclerView, dataList);
        order = orderInfo;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_borrow_sale_button;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, BsOperationButtonData buttonInfo, final int itemPosition) {
        button = holder.findViewCached(R.id.item_borrow_sale_button);
        if (buttonInfo != null){
            final String buttonTitle = buttonInfo.title;
            final String buttonId = buttonInfo.id;
            final String styleId = buttonInfo.style_id;
            // Text, style and click handling are all left to OperationButtonHelper. It receives
            // the button's id, style id and title together with the shared order and the item's
            // position, and a null item is skipped.
            OperationButtonHelper.bindButton(context,buttonId,styleId,buttonTitle,button,order,itemPosition);

        }
    }
}
