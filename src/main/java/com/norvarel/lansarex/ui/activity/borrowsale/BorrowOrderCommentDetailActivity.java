package com.norvarel.lansarex.ui.activity.borrowsale;

import android.content.Context;
import android.content.Intent;

import com.norvarel.lansarex.ui.activity.deal.OrderCommentDetailActivity;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.UrlConstants;

/**
 * Comment detail of a borrow-sale order: the order comment detail screen fed from the borrow-sale
 * comments, with the borrow-sale product comment for items still to comment.
 */
public class BorrowOrderCommentDetailActivity extends OrderCommentDetailActivity {

    public static void start(Context context, String orderNumber) {
        Intent intent = new Intent(context, BorrowOrderCommentDetailActivity.class);
        intent.putExtra("order_number", orderNumber);
        context.startActivity(intent);
    }

    @Override
    protected String getCommentDetailUrl() {
        return UrlConstants.dsFetchComments;
    }

    @Override
    protected String getCommentAction() {
        return ActionKeys.borrowSaleCommentAction;
    }
}
