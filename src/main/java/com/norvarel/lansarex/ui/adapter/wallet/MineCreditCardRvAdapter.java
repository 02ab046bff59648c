/*
 * Binds the user's card list from CreditCardDetailData: the bank's small logo, bank name, card
 * type and show_number, shown as received. A tap on the row's content view passes the whole card
 * to the listener set through setOnCardClickListener. With no listener set, the tap does nothing.
 */
package com.norvarel.lansarex.ui.adapter.wallet;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.wallet.CreditCardDetailData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.List;

/**
 * The user's bank cards: bank logo and name, card type and the masked number. Tapping a card
 * reports it to the listener.
 */
public class MineCreditCardRvAdapter extends BaseRecyclerViewAdapter<CreditCardDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * Read when the tap happens, so a listener set after binding still gets taps on rows already
     * shown.
     */
    private OnCardClickListener cardClickListener;

    public MineCreditCardRvAdapter(RecyclerView recyclerView, List<CreditCardDetailData> data) {
        super(recyclerView, data);
    }

    public void setOnCardClickListener(OnCardClickListener listener) {
        this.cardClickListener = listener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_credit_card;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final CreditCardDetailData item, int position) {
        ImageView logoView = holder.findViewCached(R.id.credit_card_iv_logo);
        TextView bankText = holder.findViewCached(R.id.credit_card_tv_bank);
        TextView typeText = holder.findViewCached(R.id.credit_card_tv_type);
        TextView numberText = holder.findViewCached(R.id.credit_card_tv_number);

        ImageHelper.loadPngImage(context, logoView, item.small_image, false, R.drawable.picture_null_icon);
        bankText.setText(item.bank_name);
        typeText.setText(item.card_type);
        // The number text is show_number as sent; nothing in the adapter masks or formats it.
        numberText.setText(item.show_number);

        holder.findViewCached(R.id.credit_card_ll_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cardClickListener != null) {
                    // item is the card bound at this bind; recycled rows get a new handler on
                    // their next bind.
                    cardClickListener.onCardClick(item);
                }
            }
        });
    }

    public interface OnCardClickListener {
        void onCardClick(CreditCardDetailData card);
    }
}
