/*
 * RecyclerView adapter for quote cards: bindItem copies a QuoteDetailData's fields into the card's
 * text views and wires three taps. Tapping the card opens QuoteDetailActivity with the quote's id.
 * The delete button opens a confirm dialog; confirming shows a wait dialog, and a worker thread
 * sleeps 1.5 seconds. Then, on the UI thread, it removes the row from dataList, tells the
 * ContainerHost the removed position, and refreshes the list. The list starts empty, and dataList
 * and context come from BaseRecyclerViewAdapter.
 */
package com.norvarel.lansarex.delete;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.quote.QuoteDetailData;
import com.norvarel.lansarex.ui.activity.demand.QuoteDetailActivity;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.base.whmbase.ContainerHost;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.ToastUtils;

import java.util.ArrayList;

public class MineQuoteAcceptAdapter extends BaseRecyclerViewAdapter<QuoteDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * Overwritten on every bind, so these fields only ever hold the views of the row bound last;
     * the listeners work from the final data and position they capture.
     */
    private TextView titleView, priceView, riseNumView, validDayView, weightView, sizeView, remarksView, timeView, deleteView;
    private ImageView avatarView;
    /**
     * Gets the removed position before the adapter is told of the removal.
     */
    private ContainerHost removeListener;
    private CardView cardView;
    /**
     * One dialog shared by all rows: set in deleteQuote and dismissed in removeQuote.
     */
    private Dialog loadingDialog;


    public MineQuoteAcceptAdapter(RecyclerView recyclerView, ContainerHost removeListener) {
        // Starts with an empty list.
        super(recyclerView, new ArrayList<QuoteDetailData>());
        this.removeListener = removeListener;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final QuoteDetailData data, final int position) {
        cardView = holder.findViewCached(R.id.item_accept_quote_cardview);
        titleView = holder.findViewCached(R.id.item_accept_quote_tv_title);
        priceView = holder.findViewCached(R.id.item_accept_quote_tv_price);
        riseNumView = holder.findViewCached(R.id.item_accept_quote_tv_risenum);
        validDayView = holder.findViewCached(R.id.item_accept_quote_tv_validday);
        weightView = holder.findViewCached(R.id.item_accept_quote_tv_weight);
        sizeView = holder.findViewCached(R.id.item_accept_quote_tv_size);
        remarksView = holder.findViewCached(R.id.item_accept_quote_tv_remarks);
        timeView = holder.findViewCached(R.id.item_accept_quote_tv_time);
        avatarView = holder.findViewCached(R.id.item_accept_quote_iv_headimg);
        deleteView = holder.findViewCached(R.id.item_accept_quote_tv_delete);

        final float price = data.price;
        final String createDate = data.create_date;
        int userId = data.user_id;
        final int id = data.id;
        int validDay = data.quote_expire_days;
        int riseNum = data.min_book_count;
        float weight = data.weight;
        int demandId = data.dmd_id;
        float size = data.pack_bulk;
        final String remarks = data.remark;
        float lat = data.lat;
        float lng = data.lng;
        String position1 = data.position;
        String quote_company = data.quote_company;
        boolean isWanted = data.got_bounty;
        String wantedRemark = data.bounty_date;

        // A float price prints with its decimal part: 12.5 gives "12.5元", and 12 gives "12.0元".
        priceView.setText(String.valueOf(price) + "元");

        riseNumView.setText(TextUtils.isEmpty(String.valueOf(riseNum)) ? "--:--" : String.valueOf(riseNum) + "件");

        // Days and weight get their unit attached, so 7 becomes "7天" and 3.0 becomes "3.0kg"; size
        // is shown with no unit.
        validDayView.setText(String.valueOf(validDay) + "天");
        weightView.setText(String.valueOf(weight) + "kg");
        sizeView.setText(String.valueOf(size));
        // A null or empty remark shows "无".
        remarksView.setText(TextUtils.isEmpty(remarks) ? "无" : remarks);
        timeView.setText(CommonUtils.formatRelativeDateLocal(createDate));

        cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, QuoteDetailActivity.class);
                // The quote's id is passed under demandIdKey.
                intent.putExtra(ExtraKeys.demandIdKey, data.id);
                context.startActivity(intent);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });
        deleteView.setVisibility(View.VISIBLE);
        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only onConfirm does anything: shown, dismissed and cancel are all empty.
                DialogHelper.createListenerConfirmDialog(context, "提示", "确定删除此报价吗？", new DialogHelper.DialogListener() {
                    @Override
                    public void onDialogShown() {

                    }

                    @Override
                    public void onDialogDismissed() {

                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        // onDialogDismissed is empty here, so confirming goes straight to deletion.
                        onDialogDismissed();
                        // Passes the position captured at this bind, which is why removeQuote
                        // refreshes every row afterwards.
                        deleteQuote(data, position);
                    }

                    @Override
                    public void onCancel(Dialog dialog) {

                    }
                }).show();
            }
        });

    }

    @Override
    public int getLayoutId() {
        return R.layout.item_mine_quote_list;
    }


    private void deleteQuote(final QuoteDetailData data, final int position) {

        // The wait dialog is shown before the thread starts, so it stays visible through the
        // delay.
        loadingDialog = DialogHelper.createTipDialog(context, "请等待");
        loadingDialog.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    // A fixed 1.5-second pause. If the thread is interrupted, removeQuote is not
                    // called and the wait dialog stays up.
                    sleep(1500);
                    removeQuote(data, position);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();

    }

    /**
     * Does its work through runOnUiThread, because it changes dataList and calls the notify
     * methods, which are called from the worker thread.
     */
    private void removeQuote(final QuoteDetailData data, final int position) {
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The bound position is the dataList index, captured at bind time.
                dataList.remove(position);
                // The host learns the removed position before the adapter announces the removal.
                removeListener.adjustHeight(position);
                notifyItemRemoved(position);
                // Rebinding every row gives each one fresh position-capturing listeners; without
                // it, rows after the removed one would keep their old, shifted positions.
                notifyDataSetChanged();
                // Dismisses the dialog deleteQuote showed, and only then shows the success toast.
                loadingDialog.dismiss();
                ToastUtils.show("删除报价成功");
            }
        });

    }

}
