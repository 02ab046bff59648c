/*
 * Binds quote records into card rows of a list that can switch into a multi-select edit mode. Each
 * convertItem call looks up the row's views, fills price, count, valid days, weight, size, remark,
 * time, title and the first demand image, and wires the clicks for that position. Selection state
 * lives in the base adapter behind isSelected and toggle. This class keeps only the editMode flag
 * and a position-to-CheckBox map, so a card tap can tick the matching box in place. Outside edit
 * mode a card tap opens QuoteDetailActivity, and a long press always goes to the listener set
 * through setLoadMore.
 */
package com.norvarel.lansarex.ui.adapter;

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
import com.norvarel.lansarex.net.bean.quote.QuoteDetailData;
import com.norvarel.lansarex.ui.activity.demand.QuoteDetailActivity;
import com.norvarel.lansarex.ui.base.whmbase.MutiRecyclerViewAdapter;
import com.norvarel.lansarex.utils.ExtraKeys;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 我上传的报价adapter
 */

public class MyQuoteAdapter extends MutiRecyclerViewAdapter<QuoteDetailData, MutiRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * Receives long presses. convertItem calls it without a null check, so setLoadMore must run
     * before any card can be long-pressed.
     */
    private OnQuoteActionListener listener6;

    /**
     * These view fields are overwritten on each convertItem call, so they only point at the row
     * being bound. The click listeners rely on the captured position and on checkBoxes instead.
     */
    private TextView timeView;
    private TextView titleView;
    private TextView priceView;
    private TextView bookCountView;
    private TextView validDaysView;
    private TextView weightView;
    private TextView sizeView;
    private TextView remarkView;
    private ImageView headImageView;
    private CardView cardView;
    private CheckBox checkBox;

    /**
     * Decides whether convertItem shows the checkboxes. It stays false until setEditMode is
     * called.
     */
    private boolean editMode = false;
    /**
     * Keyed by adapter position and refreshed on every bind, so each entry is the checkbox last
     * bound at that position. The card tap uses it to show the new selection without rebinding.
     */
    private SparseArray<CheckBox> checkBoxes = new SparseArray<>();

    public MyQuoteAdapter(RecyclerView recyclerView, List<QuoteDetailData> list) {
        super(recyclerView, list);
    }

    public void setLoadMore(OnQuoteActionListener listener) {
        this.listener6 = listener;
    }

    /**
     * Returns the layout resource item_mine_quote_list, whose ids convertItem looks up.
     */
    @Override
    public int notifySelectionChanged() {
        return R.layout.item_mine_quote_list;
    }

    @Override
    public void convertItem(final RecyclerViewHolder helper, final QuoteDetailData item, final int position) {
        cardView = (CardView) helper.getView(R.id.item_accept_quote_cardview);
        titleView = (TextView) helper.getView(R.id.item_accept_quote_tv_title);
        priceView = (TextView) helper.getView(R.id.item_accept_quote_tv_price);
        bookCountView = (TextView) helper.getView(R.id.item_accept_quote_tv_risenum);
        validDaysView = (TextView) helper.getView(R.id.item_accept_quote_tv_validday);
        weightView = (TextView) helper.getView(R.id.item_accept_quote_tv_weight);
        sizeView = (TextView) helper.getView(R.id.item_accept_quote_tv_size);
        remarkView = (TextView) helper.getView(R.id.item_accept_quote_tv_remarks);
        timeView = (TextView) helper.getView(R.id.item_accept_quote_tv_time);
        headImageView = (ImageView) helper.getView(R.id.item_accept_quote_iv_headimg);

        checkBox = (CheckBox) helper.getView(R.id.cb_checkbox);
        // Recorded before the listeners below are attached, so a later card tap at this position
        // finds this box.
        checkBoxes.put(position, checkBox);

        cardView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                listener6.onItemLongClick(position);
                // Returning true consumes the long press.
                return true;
            }
        });
        // Outside edit mode the box is hidden. Inside edit mode its checked state is reset from
        // isSelected on every bind, because a recycled row may carry the previous position's
        // state.
        if (!editMode) {
            checkBox.setVisibility(View.GONE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
            if (isSelected(position)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }

        // A tap on the box flips its own check mark, so only the selection state needs toggling.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggle(position);
            }
        });
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (editMode) {
                    // The return value of toggle is taken as the new checked state and pushed onto
                    // the box stored for this position.
                    boolean isSelected = toggle(position);
                    CheckBox item = checkBoxes.get(position);
                    item.setChecked(isSelected);
                } else {
                    // The quote id travels under ExtraKeys.demandIdKey. The cast below assumes the
                    // adapter's context is an Activity, which the slide transition needs.
                    Intent intent=new Intent(context, QuoteDetailActivity.class);
                    intent.putExtra(ExtraKeys.demandIdKey,item.id);
                    context.startActivity(intent);
                    ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                }
            }
        });

        float price = item.price;
        String quoteTime = item.create_date;
        int enterpriseid = item.user_id;
        int id = item.id;
        int validdays = item.quote_expire_days;
        int seriesnum = item.min_book_count;
        float f_weight = item.weight;
        int bulk = item.dmd_id;
        float size = item.pack_bulk;
        String memo = item.remark;
        float p_x = item.lat;
        float p_y = item.lng;
        String p_addr = item.position;
        String company = item.quote_company;
        boolean got_bounty = item.got_bounty;//是否悬赏
        String bounty_date = item.bounty_date;//悬赏的过期时间
        String demandTitle = item.demand_title;//此报价所属的供应信息的标题

        // Numbers are printed with String.valueOf, so a float price of 12.5 shows as 12.5元 and 12
        // shows as 12.0元.
        priceView.setText(String.valueOf(price) + "元");
        // String.valueOf of an int is never empty, so the row shows the count followed by
        // demand_unit, or the bare count when the unit is null. For example, 50 with unit box
        // gives 50box.
        bookCountView.setText(TextUtils.isEmpty(String.valueOf(seriesnum)) ? "--:--" : String.valueOf(seriesnum) + (item.demand_unit == null ? "" : item.demand_unit));
        validDaysView.setText(String.valueOf(validdays) + "天");
        weightView.setText(String.valueOf(f_weight) + "kg");
        sizeView.setText(String.valueOf(size) + context.getResources().getString(R.string.quote_list_size_unit));
        remarkView.setText(TextUtils.isEmpty(memo) ? "无" : memo);
        timeView.setText(quoteTime);

        titleView.setText(item.demand_title);

        List<String> imgs = new ArrayList<>();
        // Only the first entry of the JSON array is loaded; with none, the head image is cleared.
        if (!TextUtils.isEmpty(item.demand_image)) {//头像处理
            // demand_image holds a JSON array of strings. Text that is not such an array makes
            // Gson throw, and nothing here catches it.
            imgs.addAll(new Gson().fromJson(item.demand_image, new TypeToken<ArrayList<String>>() {
            }.getType()));
        }
        Glide.with(context).load(imgs.isEmpty() ? null : imgs.get(0)).into(headImageView);

    }

    /**
     * Only stores the flag. Rows already on screen keep their checkbox visibility until they are
     * bound again.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public interface OnQuoteActionListener {
        void onItemLongClick(int position);

        void onClick(int position);
    }
}
