/*
 * Turns a five-digit order state code into the label, background, text color, visibility and click
 * action of up to three action views and an optional holder view in an order row or detail screen.
 * Callers go through bindOperations, which shows the holder and all three views again, then calls
 * applyOperationStyles to restyle them by the tab code and attach listeners through
 * bindClickListeners. Each listener goes back through a switch on the same tab value in
 * handlePrimaryClick, handleSecondaryClick or handleTertiaryClick. So what a button says and what
 * it does are chosen by matching case values in two separate switches. getCodeGroup separately
 * sorts a code into its ten-thousand range, and all methods work only on their arguments.
 */
package com.norvarel.lansarex.helper.image;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.transaction.operationResponse.TransactionDetaiData;
import com.norvarel.lansarex.ui.activity.deal.OrderCommentDetailActivity;
import com.norvarel.lansarex.ui.activity.transaction.ProCommentListActivity;
import com.norvarel.lansarex.utils.ToastUtils;

/**
 * 根据订单操作码设置操作按钮的文字、样式和点击事件
 */
public class TradeOperationHelper {
    /**
     * Stage codes paired with tab titles worded from the receiving side, such as 待收定金 (deposit to
     * receive) against 待付定金 in the code set below. The codes are multiples of 10000 like the
     * values getCodeGroup returns, but neither set has a field for 50000.
     */
    public static int altCodeAll = 0;
    public static int altCodeStage1 = 10000;
    public static int altCodeStage2 = 20000;
    public static int altCodeStage3 = 30000;
    public static int altCodeStage4 = 40000;
    public static int altCodeStage6 = 60000;
    public static String altTabTextAll = "全部";
    public static String altTabTextFirst = "待收定金";
    public static String altTabTextSecond = "待确认";
    public static String altTabTextThird = "待收余款";
    public static String altTabTextFourth = "待买家收货";
    /**
     * Same numbers as the alt set, paired with titles worded from the paying side. Because both
     * sets share the values 0 to 60000, a stage code alone does not tell which title set applies.
     */
    public static int codeAll = 0;
    public static int codeStage1 = 10000;
    public static int codeStage2 = 20000;
    public static int codeStage3 = 30000;
    public static int codeStage4 = 40000;
    public static int codeStage6 = 60000;
    public static String tabTextAll = "全部";
    public static String tabTextFirst = "待付定金";
    public static String tabTextSecond = "待付余款";
    public static String tabTextThird = "待收货";
    public static String tabTextFourth = "待评价";
    public static boolean showOperations = true;

    /**
     * List-style entry point: it passes checkDetail false and no holder view. So the single 查看详情
     * cases keep their button visible, and hideView never receives a real view.
     */
    public static void bindOperations(Context context, int typeFrom, TransactionDetaiData data, int tab, View tv_cancel,
                                      View tv_call_buyer, View tv_declare, int operationCode) {
        bindOperations(context, typeFrom, data, tab, tv_cancel, tv_call_buyer, tv_declare, operationCode, false, null);
    }

    /**
     * Buttons extend TextView, so three Buttons also pass the first test and get styled. A null
     * view fails instanceof, so if any of the three is null or not a TextView, nothing is changed
     * at all.
     */
    public static void bindOperations(Context context, int typeFrom, TransactionDetaiData data, int tab, View tv_cancel,
                                      View tv_call_buyer, View tv_declare, int operationCode, boolean checkDetail, View holderView) {
        if (tv_cancel instanceof TextView && tv_call_buyer instanceof TextView && tv_declare instanceof TextView) {
            // Showing everything first undoes what an earlier bind left behind.
            // applyOperationStyles only ever sets GONE on unused views and on the holder, so
            // without this reset a recycled row would keep a button hidden from the previous
            // order. holderView may be null here, which showView tolerates.
            showView(holderView);
            showView(tv_cancel);
            showView(tv_call_buyer);
            showView(tv_declare);
            // operationCode arrives in applyOperationStyles under the parameter name position and
            // is passed through unchanged to the click handlers. The switch itself keys on tab.
            applyOperationStyles(context, typeFrom, data, tab, (TextView) tv_cancel, (TextView) tv_call_buyer, (TextView) tv_declare, operationCode, checkDetail, holderView);
        } else if (tv_cancel instanceof Button && tv_call_buyer instanceof Button && tv_declare instanceof Button) {
        }
    }

    /**
     * Public, so it can be called directly, but then the visibility reset in bindOperations is
     * skipped. Callers must have shown the views themselves, since several cases, such as 30104,
     * never set the second view VISIBLE. Every case restyles and then calls bindClickListeners, so
     * all three views get a listener even when hidden. data is read here for 30104 and 50008, and
     * by every click handler, so it must be non-null.
     */
    public static void applyOperationStyles(Context context, int typeFrom, TransactionDetaiData data, int tab, TextView tv_cancel,
                                            TextView tv_call_buyer, TextView tv_declare, int position, boolean checkDetail, View holderView) {
        switch (tab) {
            // Two buttons: pay deposit and close trade. The bg2/textcolor2 pair marks the first
            // one, and the bg1/textcolor1 pair marks the other. The third view is hidden.
            case 10001:
                tv_cancel.setText("支付定金");
                tv_call_buyer.setText("关闭交易");
                tv_declare.setVisibility(View.GONE);
                tv_cancel.setBackgroundResource(R.drawable.selector_trade_operation_bg2);
                tv_cancel.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor2));
                tv_call_buyer.setBackgroundResource(R.drawable.selector_trade_operation_bg1);
                tv_call_buyer.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor1));
                bindClickListeners(context, typeFrom, data, tab, tv_cancel, tv_call_buyer, tv_declare, position);
                break;
            // The only case that keeps all three views visible. All three use the bg1/textcolor1
            // pair, and the third view is what handleTertiaryClick serves.
            case 10101:
                tv_cancel.setText("提醒买家支付");
                tv_call_buyer.setText("修改订货单");
                tv_declare.setText("关闭交易");
                tv_cancel.setBackgroundResource(R.drawable.selector_trade_operation_bg1);
                tv_cancel.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor1));
                tv_call_buyer.setBackgroundResource(R.drawable.selector_trade_operation_bg1);
                tv_call_buyer.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor1));
                tv_declare.setBackgroundResource(R.drawable.selector_trade_operation_bg1);
                tv_declare.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor1));
                bindClickListeners(context, typeFrom, data, tab, tv_cancel, tv_call_buyer, tv_declare, position);
                break;
            // The second view here alone uses bg3 with a single color from getColor instead of a
            // ColorStateList. So its text color does not follow pressed or other view states as
            // the selector colors do.
            case 20001:
                tv_cancel.setText("支付余款");
                tv_call_buyer.setText("提醒卖家确认");
                tv_declare.setVisibility(View.GONE);
                tv_cancel.setBackgroundResource(R.drawable.selector_trade_operation_bg2);
                tv_cancel.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor2));
                tv_call_buyer.setBackgroundResource(R.drawable.selector_trade_operation_bg3);
                tv_call_buyer.setTextColor(context.getResources().getColor(R.color.transaction_related_color5));
                bindClickListeners(context, typeFrom, data, tab, tv_cancel, tv_call_buyer, tv_declare, position);
                break;
            case 20002:
                tv_cancel.setText("支付余款");
                tv_call_buyer.setText("催单");
                tv_declare.setVisibility(View.GONE);
                tv_cancel.setBackgroundResource(R.drawable.selector_trade_operation_bg2);
                tv_cancel.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor2));
                tv_call_buyer.setBackgroundResource(R.drawable.selector_trade_operation_bg1);
                tv_call_buyer.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor1));
                bindClickListeners(context, typeFrom, data, tab, tv_cancel, tv_call_buyer, tv_declare, position);
                break;
            // 20003 and 20004 are styled identically. They differ only in what their clicks do,
            // where 20004 checks is_upload and is_passed at click time.
            case 20003:
                tv_cancel.setText("支付余款");
                tv_call_buyer.setText("查看验货单");
                tv_declare.setVisibility(View.GONE);
                tv_cancel.setBackgroundResource(R.drawable.selector_trade_operation_bg2);
                tv_cancel.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor2));
                tv_call_buyer.setBackgroundResource(R.drawable.selector_trade_operation_bg1);
                tv_call_buyer.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor1));
                bindClickListeners(context, typeFrom, data, tab, tv_cancel, tv_call_buyer, tv_declare, position);
                break;
            case 20004:
                tv_cancel.setText("支付余款");
                tv_call_buyer.setText("查看验货单");
                tv_declare.setVisibility(View.GONE);
                tv_cancel.setBackgroundResource(R.drawable.selector_trade_operation_bg2);
                tv_cancel.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor2));
                tv_call_buyer.setBackgroundResource(R.drawable.selector_trade_operation_bg1);
                tv_call_buyer.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor1));
                bindClickListeners(context, typeFrom, data, tab, tv_cancel, tv_call_buyer, tv_declare, position);
                break;
            // Accept and reject buttons, wired to acceptOrderDialog and rejectOrderDialog in the
            // click handlers.
            case 20102:
                tv_cancel.setText("接受订单");
                tv_call_buyer.setText("拒绝订单");
                tv_declare.setVisibility(View.GONE);
                tv_cancel.setBackgroundResource(R.drawable.selector_trade_operation_bg2);
                tv_cancel.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor2));
                tv_call_buyer.setBackgroundResource(R.drawable.selector_trade_operation_bg1);
                tv_call_buyer.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor1));
                bindClickListeners(context, typeFrom, data, tab, tv_cancel, tv_call_buyer, tv_declare, position);
                break;
            // Single-button cases (30005, 30006, 30103, 40007, 40105) hide both other views and
            // style only the first. Their second and third listeners fall to the default branches,
            // which open the order detail.
            case 30005:
                tv_cancel.setText("提醒卖家发货");
                tv_call_buyer.setVisibility(View.GONE);
                tv_declare.setVisibility(View.GONE);
                tv_cancel.setBackgroundResource(R.drawable.selector_trade_operation_bg1);
                tv_cancel.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor1));
                bindClickListeners(context, typeFrom, data, tab, tv_cancel, tv_call_buyer, tv_declare, position);
                break;
            case 30006:
                tv_cancel.setText("确认收货");
                tv_call_buyer.setVisibility(View.GONE);
                tv_declare.setVisibility(View.GONE);
                tv_cancel.setBackgroundResource(R.drawable.selector_trade_operation_bg2);
                tv_cancel.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor2));
                bindClickListeners(context, typeFrom, data, tab, tv_cancel, tv_call_buyer, tv_declare, position);
                break;
            case 30103:
                tv_cancel.setText("上传验货单");
                tv_call_buyer.setVisibility(View.GONE);
                tv_declare.setVisibility(View.GONE);
                tv_cancel.setBackgroundResource(R.drawable.selector_trade_operation_bg2);
                tv_cancel.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor2));
                bindClickListeners(context, typeFrom, data, tab, tv_cancel, tv_call_buyer, tv_declare, position);
                break;
            // The second view's visibility is not set in this case. It relies on bindOperations
            // having just shown it.
            case 30104:
                tv_cancel.setText("提醒买家支付");
                tv_declare.setVisibility(View.GONE);
                tv_cancel.setBackgroundResource(R.drawable.selector_trade_operation_bg1);
                tv_cancel.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor1));
                // is_upload 0 shows 上传验货单 with the bg2 pair. Any other value, such as 1, shows
                // 查看验货单 with the bg1 pair. handleSecondaryClick tests the same is_upload == 0, so
                // label and action stay matched.
                if (data.is_upload == 0) {
                    tv_call_buyer.setText("上传验货单");
                    tv_call_buyer.setBackgroundResource(R.drawable.selector_trade_operation_bg2);
                    tv_call_buyer.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor2));
                } else {
                    tv_call_buyer.setText("查看验货单");
                    tv_call_buyer.setBackgroundResource(R.drawable.selector_trade_operation_bg1);
                    tv_call_buyer.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor1));
                }
                bindClickListeners(context, typeFrom, data, tab, tv_cancel, tv_call_buyer, tv_declare, position);
                break;
            case 40007:
                tv_cancel.setText("评价");
                tv_call_buyer.setVisibility(View.GONE);
                tv_declare.setVisibility(View.GONE);
                tv_cancel.setBackgroundResource(R.drawable.selector_trade_operation_bg2);
                tv_cancel.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor2));
                bindClickListeners(context, typeFrom, data, tab, tv_cancel, tv_call_buyer, tv_declare, position);
                break;
            case 40105:
                tv_cancel.setText("发货");
                tv_call_buyer.setVisibility(View.GONE);
                tv_declare.setVisibility(View.GONE);
                tv_cancel.setBackgroundResource(R.drawable.selector_trade_operation_bg2);
                tv_cancel.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor2));
                bindClickListeners(context, typeFrom, data, tab, tv_cancel, tv_call_buyer, tv_declare, position);
                break;
            // With checkDetail true the lone 查看详情 view and the holder are both hidden, so no empty
            // button row is left. With checkDetail false the view is shown and its click opens the
            // order detail.
            case 40106:
                tv_cancel.setText("查看详情");
                tv_call_buyer.setVisibility(View.GONE);
                tv_declare.setVisibility(View.GONE);
                tv_cancel.setBackgroundResource(R.drawable.selector_trade_operation_bg1);
                tv_cancel.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor1));
                // This case sets visibility explicitly in both branches, so it also works when
                // applyOperationStyles is called without the reset in bindOperations.
                if (checkDetail) {
                    tv_cancel.setVisibility(View.GONE);
                    hideView(holderView);
                } else {
                    tv_cancel.setVisibility(View.VISIBLE);
                }
                bindClickListeners(context, typeFrom, data, tab, tv_cancel, tv_call_buyer, tv_declare, position);
                break;
            // The flag picks between two layouts. At 0 there is a 评价 primary, and 查看我的评价 is shown
            // only when checkDetail is true. Any other value leaves a single 查看我的评价 button.
            // handlePrimaryClick tests the same flag to choose between ProCommentListActivity and
            // OrderCommentDetailActivity.
            case 50008:
                if (data.all_product_have_additional_comment == 0) {
                    tv_cancel.setText("评价");
                    tv_call_buyer.setText("查看我的评价");
                    tv_declare.setVisibility(View.GONE);
                    tv_cancel.setBackgroundResource(R.drawable.selector_trade_operation_bg2);
                    tv_cancel.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor2));
                    tv_call_buyer.setBackgroundResource(R.drawable.selector_trade_operation_bg1);
                    tv_call_buyer.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor1));
                    if (checkDetail) {
                        tv_call_buyer.setVisibility(View.VISIBLE);
                    } else {
                        tv_call_buyer.setVisibility(View.GONE);
                    }
                } else {
                    tv_cancel.setText("查看我的评价");
                    tv_call_buyer.setVisibility(View.GONE);
                    tv_declare.setVisibility(View.GONE);
                    tv_cancel.setBackgroundResource(R.drawable.selector_trade_operation_bg1);
                    tv_cancel.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor1));
                }
                bindClickListeners(context, typeFrom, data, tab, tv_cancel, tv_call_buyer, tv_declare, position);
                break;
            // Exactly one of the two views is visible. checkDetail true shows 查看我的评价 and hides
            // 查看详情, and false does the reverse. The holder is never hidden here because one button
            // always remains.
            case 50009:
                tv_cancel.setText("查看详情");
                tv_call_buyer.setText("查看我的评价");
                tv_declare.setVisibility(View.GONE);
                tv_cancel.setBackgroundResource(R.drawable.selector_trade_operation_bg1);
                tv_cancel.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor1));
                tv_call_buyer.setBackgroundResource(R.drawable.selector_trade_operation_bg1);
                tv_call_buyer.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor1));
                if (checkDetail) {
                    tv_cancel.setVisibility(View.GONE);
                    tv_call_buyer.setVisibility(View.VISIBLE);
                } else {
                    tv_cancel.setVisibility(View.VISIBLE);
                    tv_call_buyer.setVisibility(View.GONE);
                }
                bindClickListeners(context, typeFrom, data, tab, tv_cancel, tv_call_buyer, tv_declare, position);
                break;
            // 50010, 50107, 50109, 60110 and 60011 repeat the default layout: one 查看详情 view,
            // hidden together with the holder when checkDetail is true.
            case 50010:
                tv_cancel.setText("查看详情");
                tv_call_buyer.setVisibility(View.GONE);
                tv_declare.setVisibility(View.GONE);
                tv_cancel.setBackgroundResource(R.drawable.selector_trade_operation_bg1);
                tv_cancel.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor1));
                if (checkDetail) {
                    tv_cancel.setVisibility(View.GONE);
                    hideView(holderView);
                } else {
                    tv_cancel.setVisibility(View.VISIBLE);
                }
                bindClickListeners(context, typeFrom, data, tab, tv_cancel, tv_call_buyer, tv_declare, position);
                break;
            case 50107:
                tv_cancel.setText("查看详情");
                tv_call_buyer.setVisibility(View.GONE);
                tv_declare.setVisibility(View.GONE);
                tv_cancel.setBackgroundResource(R.drawable.selector_trade_operation_bg1);
                tv_cancel.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor1));
                if (checkDetail) {
                    tv_cancel.setVisibility(View.GONE);
                    hideView(holderView);
                } else {
                    tv_cancel.setVisibility(View.VISIBLE);
                }
                bindClickListeners(context, typeFrom, data, tab, tv_cancel, tv_call_buyer, tv_declare, position);
                break;
            // Same visibility rule as 50009, but the second view reads 查看买家评论 and opens
            // OrderCommentDetailActivity when clicked.
            case 50108:
                tv_cancel.setText("查看详情");
                tv_call_buyer.setText("查看买家评论");
                tv_declare.setVisibility(View.GONE);
                tv_cancel.setBackgroundResource(R.drawable.selector_trade_operation_bg1);
                tv_cancel.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor1));
                tv_call_buyer.setBackgroundResource(R.drawable.selector_trade_operation_bg1);
                tv_call_buyer.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor1));
                if (checkDetail) {
                    tv_cancel.setVisibility(View.GONE);
                    tv_call_buyer.setVisibility(View.VISIBLE);
                } else {
                    tv_cancel.setVisibility(View.VISIBLE);
                    tv_call_buyer.setVisibility(View.GONE);
                }
                bindClickListeners(context, typeFrom, data, tab, tv_cancel, tv_call_buyer, tv_declare, position);
                break;
            case 50109:
                tv_cancel.setText("查看详情");
                tv_call_buyer.setVisibility(View.GONE);
                tv_declare.setVisibility(View.GONE);
                tv_cancel.setBackgroundResource(R.drawable.selector_trade_operation_bg1);
                tv_cancel.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor1));
                if (checkDetail) {
                    tv_cancel.setVisibility(View.GONE);
                    hideView(holderView);
                } else {
                    tv_cancel.setVisibility(View.VISIBLE);
                }
                bindClickListeners(context, typeFrom, data, tab, tv_cancel, tv_call_buyer, tv_declare, position);
                break;
            case 60110:
                tv_cancel.setText("查看详情");
                tv_call_buyer.setVisibility(View.GONE);
                tv_declare.setVisibility(View.GONE);
                tv_cancel.setBackgroundResource(R.drawable.selector_trade_operation_bg1);
                tv_cancel.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor1));
                if (checkDetail) {
                    tv_cancel.setVisibility(View.GONE);
                    hideView(holderView);
                } else {
                    tv_cancel.setVisibility(View.VISIBLE);
                }
                bindClickListeners(context, typeFrom, data, tab, tv_cancel, tv_call_buyer, tv_declare, position);
                break;
            case 60011:
                tv_cancel.setText("查看详情");
                tv_call_buyer.setVisibility(View.GONE);
                tv_declare.setVisibility(View.GONE);
                tv_cancel.setBackgroundResource(R.drawable.selector_trade_operation_bg1);
                tv_cancel.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor1));
                if (checkDetail) {
                    tv_cancel.setVisibility(View.GONE);
                    hideView(holderView);
                } else {
                    tv_cancel.setVisibility(View.VISIBLE);
                }
                bindClickListeners(context, typeFrom, data, tab, tv_cancel, tv_call_buyer, tv_declare, position);
                break;
            // Any unlisted tab, including 0 and bare group values such as 20000 from getCodeGroup,
            // gets the single 查看详情 layout.
            default:
                tv_cancel.setText("查看详情");
                tv_call_buyer.setVisibility(View.GONE);
                tv_declare.setVisibility(View.GONE);
                tv_cancel.setBackgroundResource(R.drawable.selector_trade_operation_bg1);
                tv_cancel.setTextColor(context.getResources().getColorStateList(R.color.selector_trade_operation_textcolor1));
                if (checkDetail) {
                    tv_cancel.setVisibility(View.GONE);
                    hideView(holderView);
                } else {
                    tv_cancel.setVisibility(View.VISIBLE);
                }
                bindClickListeners(context, typeFrom, data, tab, tv_cancel, tv_call_buyer, tv_declare, position);
                break;
        }
    }

    /**
     * Null-tolerant because holderView is null when the short overload is used.
     */
    private static void showView(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Null-tolerant for the same reason. This is the only place the holder itself is hidden.
     */
    private static void hideView(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * setOnClickListener replaces any earlier listener, so rebinding a recycled view does not
     * stack handlers. The anonymous classes keep the data reference, not a copy of its fields. So
     * is_upload, is_passed and all_product_have_additional_comment are read again at click time,
     * and the action can drift from a label set earlier if the object changes.
     */
    private static void bindClickListeners(final Context context,
                                           final int typeFrom,
                                           final TransactionDetaiData data,
                                           final int tab,
                                           TextView tv_cancel, TextView tv_call_buyer, TextView tv_declare,
                                           final int operationCode) {
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handlePrimaryClick(context, typeFrom, data, tab, operationCode);
            }
        });
        tv_call_buyer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleSecondaryClick(context, typeFrom, data, tab, operationCode);
            }
        });
        tv_declare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleTertiaryClick(context, typeFrom, data, tab, operationCode);
            }
        });
    }

    /**
     * Must stay in step with applyOperationStyles: each case here acts for the label that case
     * gives the first view. A tab added there needs a matching case here, or the click falls to
     * openOrderDetail.
     */
    private static void handlePrimaryClick(Context context, int typeFrom, TransactionDetaiData data, int tab, int operationCode) {
        switch (tab) {
            case 10001:
                TradingOperationHelper.openShopPay(context, typeFrom, data.orderNumber);
                break;
            case 10101:
                // The trailing 1 here and the 2 for 30104 are passed to notifyBuyerPay as given.
                // Keep each value paired with its case.
                TradingOperationHelper.notifyBuyerPay(context, data.orderNumber, 1);
                break;
            case 20001:
                // The 支付余款 button for 20001 starts no payment. It only shows a toast saying the
                // seller has not yet confirmed the order and asking the buyer to contact them.
                ToastUtils.show("卖家还未确认订单，请尽快联系卖家确认");
                break;
            case 20002:
                TradingOperationHelper.payWithoutInspection(context, typeFrom, data.orderNumber);
                break;
            case 20003:
                // Passes true and the raw operationCode, not the tab, to checkInspectBeforePay.
                TradingOperationHelper.checkInspectBeforePay(context, typeFrom, data.orderNumber, true, operationCode);
                break;
            case 20004:
                // The order of these tests matters. An uploaded and passed sheet goes straight to
                // openShopPay, and an uploaded but unpassed sheet goes through
                // checkInspectBeforePay. No upload goes to payWithoutInspection. Any other
                // combination, such as is_upload 1 with is_passed 2, also ends in openShopPay.
                if (data.is_upload == 1 && data.is_passed == 1) {
                    TradingOperationHelper.openShopPay(context, typeFrom, data.orderNumber);
                } else if (data.is_upload == 1 && data.is_passed == 0) {
                    TradingOperationHelper.checkInspectBeforePay(context, typeFrom, data.orderNumber, true, operationCode);
                } else if (data.is_upload == 0) {
                    TradingOperationHelper.payWithoutInspection(context, typeFrom, data.orderNumber);
                } else {
                    TradingOperationHelper.openShopPay(context, typeFrom, data.orderNumber);
                }
                break;
            case 20102:
                TradingOperationHelper.acceptOrderDialog(context, typeFrom, data.orderNumber);
                break;
            case 30005:
                TradingOperationHelper.notifySellerShip(context, data.orderNumber);
                break;
            case 30006:
                TradingOperationHelper.confirmReceiptDialog(context, typeFrom, data.orderNumber);
                break;
            case 30103:
                TradingOperationHelper.openCheckGoods(context, typeFrom, data.orderNumber);
                break;
            case 30104:
                TradingOperationHelper.notifyBuyerPay(context, data.orderNumber, 2);
                break;
            case 40007:
                // This call passes typeFrom, while the 50008 branch below uses the two-argument
                // start without it.
                ProCommentListActivity.start(context, data.orderNumber, typeFrom);
                break;
            case 40105:
                TradingOperationHelper.openSendGoods(context, typeFrom, data.orderNumber);
                break;
            // These tabs all label the first view 查看详情. When checkDetail is true they hide it, so
            // this branch runs only from a list-style bind.
            case 40106:
            case 50107:
            case 50108:
            case 50109:
            case 60110:
                TradingOperationHelper.openOrderDetail(context, data.orderNumber, typeFrom);
                break;
            case 50008:
                if (data.all_product_have_additional_comment == 0) {
                    ProCommentListActivity.start(context, data.orderNumber);
                } else {
                    OrderCommentDetailActivity.start(context, data.orderNumber);
                }
                break;
            case 50009:
            case 50010:
            case 60011:
                TradingOperationHelper.openOrderDetail(context, data.orderNumber, typeFrom);
                break;
            // The default matches the grouped detail cases above, so an unknown tab still opens
            // the order detail.
            default:
                TradingOperationHelper.openOrderDetail(context, data.orderNumber, typeFrom);
                break;
        }
    }

    /**
     * Second-view actions, keyed on tab like the label switch. Tabs whose second view is hidden
     * fall to the default branch.
     */
    private static void handleSecondaryClick(Context context, int typeFrom, TransactionDetaiData data, int tab, int operationCode) {
        switch (tab) {
            case 10001:
                // For 10001 the second view reads 关闭交易, and it gets the same close-reason dialog
                // as the third view of 10101.
                TradingOperationHelper.showCloseReasonDialog(context, typeFrom, data.orderNumber);
                break;
            case 10101:
                TradingOperationHelper.openSubmitOrder(context, typeFrom, data.orderNumber);
                break;
            case 20001:
                // The 4 here and the 6 for notifyBuyerPayWithType are passed through unchanged. Keep each value
                // paired with its case.
                TradingOperationHelper.notifySellerConfirm(context, data.orderNumber, 4);
                break;
            case 20002:
                TradingOperationHelper.notifyBuyerPayWithType(context, data.orderNumber, 6);
                break;
            case 20003:
                // Uses LocationHelper.MODE_DEFAULT as the last argument, while the uploaded branch
                // of 30104 passes MODE_ALT to openCheckGoodsList.
                TradingOperationHelper.checkInspectReport(context, typeFrom, data.orderNumber, LocationHelper.MODE_DEFAULT);
                break;
            case 20004:
                // Only is_upload exactly 1 opens the report. Any other value shows a toast saying
                // the seller has not uploaded the inspection sheet yet. Compare 30104, which tests
                // == 0 the other way round.
                if (data.is_upload == 1) {
                    TradingOperationHelper.checkInspectReport(context, typeFrom, data.orderNumber, LocationHelper.MODE_DEFAULT);
                } else
                    ToastUtils.show("当前卖家还未上传验货单，无法查看");
                break;
            case 20102:
                TradingOperationHelper.rejectOrderDialog(context, typeFrom, data.orderNumber);
                break;
            case 30104:
                // Same is_upload == 0 test as the label in applyOperationStyles: 0 opens the
                // upload screen, and any other value opens the sheet list.
                if (data.is_upload == 0)
                    TradingOperationHelper.openCheckGoods(context, typeFrom, data.orderNumber);
                else
                    TradingOperationHelper.openCheckGoodsList(context, typeFrom, data.orderNumber, LocationHelper.MODE_ALT);
                break;
            // Reachable only when all_product_have_additional_comment is 0 and checkDetail is
            // true, the one layout where this view is shown for 50008.
            case 50008:
                OrderCommentDetailActivity.start(context, data.orderNumber);
                break;
            case 50009:
                TradingOperationHelper.openCommentDetail(context, typeFrom, data.orderNumber);
                break;
            case 50108:
                OrderCommentDetailActivity.start(context, data.orderNumber);
                break;
            default:
                TradingOperationHelper.openOrderDetail(context, data.orderNumber, typeFrom);
                break;
        }
    }

    /**
     * applyOperationStyles leaves the third button visible only for 10101, where it reads 关闭交易 and
     * maps to showCloseReasonDialog here. Every other tab hides it.
     */
    private static void handleTertiaryClick(Context context, int typeFrom, TransactionDetaiData data, int tab, int operationCode) {
        switch (tab) {
            case 10101:
                TradingOperationHelper.showCloseReasonDialog(context, typeFrom, data.orderNumber);
                break;
            case 50008:
                TradingOperationHelper.openCommentDetail(context, typeFrom, data.orderNumber);
                break;
            default:
                TradingOperationHelper.openOrderDetail(context, data.orderNumber, typeFrom);
                break;
        }
    }

    /**
     * 将操作码归入所属的万位分组，不在任何分组内时返回 0
     */
    public static int getCodeGroup(int operationCode) {
        // Bounds are exclusive, so an exact multiple maps to 0. For example 20003 gives 20000 and
        // 50108 gives 50000, but 10000, 70000, 0 and any negative code all give 0.
        int tab = 0;
        if (operationCode > 10000 && operationCode < 20000) {
            tab = 10000;
        } else if (operationCode > 20000 && operationCode < 30000) {
            tab = 20000;
        } else if (operationCode > 30000 && operationCode < 40000) {
            tab = 30000;
        } else if (operationCode > 40000 && operationCode < 50000) {
            tab = 40000;
        } else if (operationCode > 50000 && operationCode < 60000) {
            tab = 50000;
        } else if (operationCode > 60000 && operationCode < 70000) {
            tab = 60000;
        }
        return tab;
    }
}
