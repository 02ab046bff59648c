/*
 * Renders an order's action buttons and routes their clicks. setupButtonRecycler keeps only
 * non-null buttons with visible equal to 1 and shows them in a horizontal list. bindButton sets a
 * button's text, picks one of three styles by matching buttonBgCode, and wires the click to
 * handleOperation. handleOperation looks the code up in operationCodes and switches on the index
 * it finds, opening either a BsOperationRequestHelper confirm dialog or an Activity. The order of
 * entries in operationCodes therefore decides which action each server code triggers.
 */
package com.norvarel.lansarex.helper.image;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.borrowsale.BsOperationButtonData;
import com.norvarel.lansarex.net.bean.borrowsale.BorrowSaleOrder;
import com.norvarel.lansarex.ui.activity.borrow_v2.stock.StockPayActivityV2;
import com.norvarel.lansarex.ui.activity.borrowsale.BorrowOrderCommentDetailActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.print.PrintPriviewActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.send.BorrowSendGoodsActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.send.SendAskForServicelActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.send.SendOrderDetailActivity;
import com.norvarel.lansarex.ui.activity.borrowsale.stock.StockOrderDetailActivity;
import com.norvarel.lansarex.ui.activity.transaction.ProCommentListActivity;
import com.norvarel.lansarex.ui.adapter.borrowsale.BorrowSaleButtonRvAdapter;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 订单操作按钮帮助类
 */
public class OperationButtonHelper {

    // operationCode 序号 对应操作说明
    public static String[] operationCodes = {
            "0a39adde-e0b6-11e7-b5fc-9810e8f2c0a0", // 0.取消订单
            "16b976f3-e0b6-11e7-8305-9810e8f2c0a0", // 1.发起支付
            "242ed821-e0b6-11e7-9543-9810e8f2c0a0", // 2.撤回支付
            "2c27e9a6-e0b6-11e7-b6e3-9810e8f2c0a0", // 3.催单
            "349e442b-e0b6-11e7-bb47-9810e8f2c0a0", // 4.删除订单
            "3c52ae9c-e0b6-11e7-afde-9810e8f2c0a0", // 5.去发货
            "441830a1-e0b6-11e7-b45a-9810e8f2c0a0", // 6.运单填写
            "4d36dae3-e0b6-11e7-a703-9810e8f2c0a0", // 7.取消发货
            "54a183b0-e0b6-11e7-9802-9810e8f2c0a0", // 8.完成订单
            "5960d4e3-e0b6-11e7-9e33-9810e8f2c0a0", // 9.买家点评
            "5f366099-e0b6-11e7-bad0-9810e8f2c0a0", // 10.查看物流
            "654479a3-e0b6-11e7-8020-9810e8f2c0a0", // 11.查看评价
            "7540ed02-e0b6-11e7-977a-9810e8f2c0a0", // 12.查看我的评价
            "7c3f5e42-e0b6-11e7-a7dd-9810e8f2c0a0", // 13.查看物流
            "825cf0f0-e0b6-11e7-825a-9810e8f2c0a0", // 14.查看评价
            "8c5e42e6-e0b6-11e7-9f7b-9810e8f2c0a0", // 15.删除订单
            "969b7ccf-e0b6-11e7-b91f-9810e8f2c0a0", // 16.查看物流
            "a25e84fd-e0b6-11e7-b6a7-9810e8f2c0a0", // 17.查看物流
            "a6e37dd7-e0b6-11e7-9ceb-9810e8f2c0a0", // 18.打印发货单
            "add43cca-e0b6-11e7-a8cd-9810e8f2c0a0", // 19.申请取消发货
            "b6c7f542-e0b6-11e7-a334-9810e8f2c0a0", // 20.查看物流
            "1520d324-e0b6-4452-9e33-9810e8f2c0a0", // 21.申请客服介入
            "1017ec1e-96f7-11e8-a48e-a860b60f2e5f"  // 22.再次购买
    };

    /**
     * dataList must be non-null because it is iterated directly; null entries and any button whose
     * visible is not 1 are skipped. For example, three buttons with visible 1, 0 and 1 produce a
     * two-item list.
     */
    public static void setupButtonRecycler(Context context, RecyclerView rvButtons, ArrayList<BsOperationButtonData> dataList,
                                           BorrowSaleOrder order) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvButtons.setLayoutManager(layoutManager);
        rvButtons.setItemAnimator(new DefaultItemAnimator());
        rvButtons.setHasFixedSize(true);
        // A filtered copy is built, so the caller's dataList is left untouched; the names differ
        // only in letter case.
        ArrayList<BsOperationButtonData> datalist = new ArrayList<>();
        for (BsOperationButtonData data : dataList) {
            if (data != null && data.visible == 1) {
                datalist.add(data);
            }
        }
        // 订单操作按钮RecyclerView
        BorrowSaleButtonRvAdapter borrowSaleButtonRvAdapter = new BorrowSaleButtonRvAdapter(rvButtons,
                new ArrayList<BsOperationButtonData>(), order);
        // The adapter starts empty, is attached by hand, and gets the filtered list only after
        // setAdapter.
        borrowSaleButtonRvAdapter.onAttachedToRecyclerView(rvButtons);
        borrowSaleButtonRvAdapter.setLoadMoreEnabled(false);
        // Both height and width of the load-more footer are zeroed because the list scrolls
        // horizontally; otherwise it could leave a gap after the last button.
        borrowSaleButtonRvAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        borrowSaleButtonRvAdapter.getLoadMoreHelper().createView().getLayoutParams().width = 0;
        rvButtons.setAdapter(borrowSaleButtonRvAdapter);
        borrowSaleButtonRvAdapter.setData(datalist, 1);
    }

    /**
     * 按钮的统一绑定处理方法
     *
     * @param operationCode     按钮的operationCode
     * @param buttonBgCode      样式
     * @param buttonText        按钮展示的文字
     * @param textView          要绑定项目的TextView
     * @param order             数据对象
     * @param position          下标
     */
    public static void bindButton(final Context context, final String operationCode, String buttonBgCode,
                                  String buttonText, TextView textView, final BorrowSaleOrder order,
                                  final int position) {
        // The text is always set, whatever style is chosen below.
        textView.setText(buttonText);
        // 样式 处理
        if ("bff15a94-e0ae-11e7-8b5d-a860b60f729d".equals(buttonBgCode)) {
            textView.setBackgroundResource(R.drawable.selector_trade_operation_bg3);
            // getColor returns one fixed color, while the other branches use getColorStateList so
            // the text color follows the selector's states.
            textView.setTextColor(context.getResources().getColor(R.color.transaction_related_color5));
        } else if ("c0c5ea66-e0ae-11e7-aa0f-a860b60f729d".equals(buttonBgCode)) {
            textView.setBackgroundResource(R.drawable.selector_trade_operation_bg1);
            textView.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor1));
        } else if ("c115fd26-e0ae-11e7-bbe2-a860b60f729d".equals(buttonBgCode)) {
            textView.setBackgroundResource(R.drawable.selector_trade_operation_bg2);
            textView.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor2));
        } else {
            textView.setBackgroundResource(R.drawable.selector_trade_operation_bg1);
            textView.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor1));
        }

        // 按钮的点击事件判断
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleOperation(context, operationCode, order, position);
            }
        });
    }

    // 按钮的点击事件 对应处理
    public static void handleOperation(Context context, String operationCode, BorrowSaleOrder order, int position) {
        // The code's position in operationCodes is the case number, so inserting or reordering
        // entries shifts every later case. A code not in the array, including null, gives -1 and
        // reaches default.
        int operationIndex = Arrays.asList(operationCodes).indexOf(operationCode);
        // Cases with the same label can lead to different screens: case 11 opens
        // ProCommentListActivity, while case 14 opens BorrowOrderCommentDetailActivity. A code at
        // index 8 shows the complete-order dialog and, once confirmed, completeOrder broadcasts
        // the update.
        switch (operationIndex) {
            case 0:/* 取消订单 */
                // position is passed on only for cancel, complete and re-buy, the flows that can
                // broadcast or use a list row.
                BsOperationRequestHelper.confirmCancelOrder(context, order, position);
                break;
            case 1:/* 发起支付 */
                StockPayActivityV2.start(context, order.orderId);
                break;
            case 2:/* 撤回支付 */
                StockPayActivityV2.start(context, order.orderId);
                break;
            case 3:/* 催单 */
                StockOrderDetailActivity.start(context, order.orderId);
                break;
            case 4:/* 删除订单 */
                BsOperationRequestHelper.confirmDeleteOrder(context, order);
                break;
            case 5:/* 去发货 */
                StockOrderDetailActivity.start(context, order.orderId);
                break;
            case 6:/* 运单填写 */
                StockOrderDetailActivity.start(context, order.orderId);
                break;
            case 7:/* 取消发货 */
                SendAskForServicelActivity.startCancelDeliver(context, order.orderId);
                break;
            case 8:/* 完成订单 */
                BsOperationRequestHelper.confirmCompleteOrder(context, order, position);
                break;
            case 9:/* 买家点评 */
                // Passes 0 and borrowSaleCommentAction to the comment list; case 11 uses the same
                // call.
                ProCommentListActivity.start(context, order.orderId, 0, ActionKeys.borrowSaleCommentAction);
                break;
            case 10:/* 查看物流 */
                SendOrderDetailActivity.launchWithIdentity(context, order.orderId);
                break;
            case 11:/* 查看评价 */
                ProCommentListActivity.start(context, order.orderId, 0, ActionKeys.borrowSaleCommentAction);
                break;
            case 12:/* 查看我的评价 */
                ToastUtils.show("查看我的评价");
                break;
            case 13:/* 查看物流 */
                SendOrderDetailActivity.launchWithIdentity(context, order.orderId);
                break;
            case 14:/* 查看评价 */
                BorrowOrderCommentDetailActivity.start(context, order.orderId);
                break;
            case 15:/* 删除订单 */
                BsOperationRequestHelper.confirmDeleteOrder(context, order);
                break;
            case 16:/* 查看物流 */
                SendOrderDetailActivity.launchWithIdentity(context, order.orderId);
                break;
            case 17:/* 查看物流 */
                SendOrderDetailActivity.launchWithIdentity(context, order.orderId);
                break;
            case 18:/* 打印发货单 */
                PrintPriviewActivity.startByOrderNumber(context, order.orderId);
                break;
            case 19:/* 申请取消发货 */
                BorrowSendGoodsActivity.start(context, order.orderId);
                break;
            case 20:/* 查看物流 */
                SendOrderDetailActivity.launchWithIdentity(context, order.orderId);
                break;
            case 21:/* 申请客服介入 */
                SendAskForServicelActivity.startService(context, order.orderId);
                break;
            case 22:/* 再次购买 */
                BsOperationRequestHelper.submitOrderAndOpenCart(context, order, position);
                break;
            // Reached only for index -1, because indexOf never returns an index beyond the array.
            default:
                ToastUtils.show("查看详情");
                break;
        }
    }
}
