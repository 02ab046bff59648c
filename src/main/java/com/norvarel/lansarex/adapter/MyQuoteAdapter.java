/*
 * Binds quotes to cards and supports a selection mode. Outside that mode a tap opens
 * QuoteDetailActivity. After setSelectionMode(true) each row shows a checkbox, and both the box
 * and the card toggle the row through the inherited toggleSelection, while isChecked restores the
 * state when a row is bound. A long press sends the position to OnQuoteActionListener, so
 * setActionListener must be called before the user can long-press. checkBoxes maps bound positions
 * to their checkbox so a card tap can update the box.
 */
package com.norvarel.lansarex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.activity.QuoteDetailActivity;
import com.norvarel.lansarex.base.whmbase.MutiRecyclerViewAdapter;
import com.norvarel.lansarex.bean.quote.QuoteDetailData;
import com.norvarel.lansarex.util.Constants;

import java.util.ArrayList;
import java.util.List;

public class MyQuoteAdapter extends MutiRecyclerViewAdapter<QuoteDetailData, MutiRecyclerViewAdapter.RecyclerViewHolder> {
    /**
     * setSelectionMode only changes this flag, so rows on screen show the change only after they
     * are bound again.
     */
    private boolean selectionMode = false;
    /**
     * Keyed by adapter position. Binding a recycled view overwrites the entry for its new
     * position, and the card click reads the box from here.
     */
    private SparseArray<CheckBox> checkBoxes = new SparseArray<>();
    /**
     * It is called on long press with no null check, so it must be set first.
     */
    private OnQuoteActionListener actionListener;

    public void setActionListener(OnQuoteActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public interface OnQuoteActionListener {
        void onItemLongClick(int position);
        void onClick(int position);
    }

    /**
     * The given list is passed straight to the base adapter.
     */
    public MyQuoteAdapter(RecyclerView recyclerView, List<QuoteDetailData> list) {
        super(recyclerView, list);
    }

    @Override
    public void convert(RecyclerViewHolder h, final QuoteDetailData item, final int position) {
        cardView = h.findView(R.id.item_accept_quote_cardview);
        titleText = h.findView(R.id.item_accept_quote_tv_title);
        priceText = h.findView(R.id.item_accept_quote_tv_price);
        riseNumText = h.findView(R.id.item_accept_quote_tv_risenum);
        validDayText = h.findView(R.id.item_accept_quote_tv_validday);
        weightText = h.findView(R.id.item_accept_quote_tv_weight);
        sizeText = h.findView(R.id.item_accept_quote_tv_size);
        remarksText = h.findView(R.id.item_accept_quote_tv_remarks);
        timeText = h.findView(R.id.item_accept_quote_tv_time);
        headImage = h.findView(R.id.item_accept_quote_iv_headimg);
        checkBox = h.findView(R.id.cb_checkbox);
        checkBoxes.put(position, checkBox);
        cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Returning false leaves the long press unconsumed, so Android also delivers the
                // card's click when the finger lifts.
                actionListener.onItemLongClick(position);
                return false;
            }
        });

        // A recycled checkbox keeps its old state, so when visible its checked state is set from
        // isChecked on every bind.
        if (!selectionMode) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
            if (isChecked(position)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }

        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Android has already flipped the box by the time this runs; this records the
                // selection for the position.
                toggleSelection(position);
            }
        });

        cardView.setOnClickListener(new View.OnClickListener() {  //卡片布局的点击事件
            @Override
            public void onClick(View v) {
                // The value toggleSelection returns is written to the box stored for this
                // position, so box and selection stay in step.
                if (selectionMode) {
                    boolean toggleSelection = toggleSelection(position);
                    checkBoxes.get(position).setChecked(toggleSelection);
                } else {
                    Intent intent = new Intent(context, QuoteDetailActivity.class);
                    intent.putExtra(Constants.EXTRA_ID, item.id);
                    context.startActivity(intent);
                    ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });


        final float price = item.price;
        final String time = item.create_date;
        final int userId = item.user_id;
        final int quoteId = item.id;
        final int quoteValidDay = item.quote_expire_days;
        final int riseNum = item.min_book_count;
        final float weight = item.weight;
        final int demandId = item.dmd_id;
        final float size = item.pack_bulk;
        final String remarks = item.remark;
        final float lat = item.lat;
        final float lng = item.lng;
        final String position2 = item.position;  //获取坐标点
        final String companyName = item.quote_company;
        final boolean isAccepted = item.got_bounty;
        final String acceptTime = item.bounty_date;  //获取接受报价时间点
        final String demandTitle = item.demand_title;
        // The float price shows with a decimal, so 20 gives "20.0元".
        priceText.setText(String.valueOf(price) + "元");
        // The "--:--" branch is never taken, because an int always gives text. A null demand_unit
        // appends nothing.
        riseNumText.setText(TextUtils.isEmpty(String.valueOf(riseNum)) ? "--:--" : String.valueOf(riseNum) + (item.demand_unit == null ? "" : item.demand_unit));
        validDayText.setText(String.valueOf(quoteValidDay) + "天");
        weightText.setText(String.valueOf(weight) + "kg");
        sizeText.setText(String.valueOf(size));
        remarksText.setText(TextUtils.isEmpty(remarks) ? "无" : remarks);
        // Unlike the other quote adapter, create_date is shown as received, without formatting.
        timeText.setText(time);
        titleText.setText(demandTitle);
        // demand_image is a JSON array of URLs. A null or empty string leaves the list empty, and
        // then null is passed to Glide instead of a URL.
        List<String> headImageList = new ArrayList<>();
        if (!TextUtils.isEmpty(item.demand_image)) {
            headImageList.addAll(new Gson().fromJson(item.demand_image, new TypeToken<ArrayList<String>>() {
            }.getType()));
        }
        Glide.with(context).load(headImageList.isEmpty() ? null : headImageList.get(0)).into(headImage);
    }

    /**
     * Callers must refresh the adapter after this for visible rows to show or hide their boxes.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
    }

    @Override
    public int getLayoutResId() {
        // Uses the same row layout as MineQuoteNotAcceptAdapter.
        return R.layout.item_mine_quote_list;
    }

    /**
     * These fields are overwritten on each bind. The listeners use the captured position and
     * checkBoxes, not these fields.
     */
    private TextView titleText;
    private TextView priceText;
    private TextView riseNumText;
    private TextView validDayText;
    private TextView weightText;
    private TextView sizeText;
    private TextView remarksText;
    private TextView timeText;

    private ImageView headImage;

    private CheckBox checkBox;

    private CardView cardView;
}
