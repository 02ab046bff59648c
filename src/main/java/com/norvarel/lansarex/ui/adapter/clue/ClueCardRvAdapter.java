/*
 * Binds each clue card: loads the visitor's portrait, which is blurred unless is_cost is 1, fills
 * in the name, status and last-visit text, shows the block/star and lock icons from the item's
 * flags, and builds a nested list of visit statistics through UserClueStatisticsRvAdapter. Taps on
 * the card body or on any statistics row are reported as onItemClick. Tapping the operation text
 * opens a popup for that position, whose two rows report onOperationSelected with type 1 or 2. The
 * view fields hold whichever item was bound last, so setupStatistics relies on bindItem having
 * just assigned statisticsList.
 */
package com.norvarel.lansarex.ui.adapter.clue;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.clue.ClueDetailData;
import com.norvarel.lansarex.net.bean.clue.ClueUserData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.utils.ScreenUtils;
import com.norvarel.lansarex.utils.glide.BlurTransformation;
import com.norvarel.lansarex.utils.glide.CircleCrop;
import com.norvarel.lansarex.utils.glide.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ClueCardRvAdapter extends BaseRecyclerViewAdapter<ClueDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    /**
     * Like the other view fields, reassigned on every bindItem call, so it points at the views of
     * the most recently bound row only.
     */
    private ImageView headImage;
    private TextView nameText;
    private ImageView signIcon;//星标/隐藏的图标
    private ImageView lockIcon;//锁定的图标
    private TextView authText;//认证信息
    private TextView visitedText;//最后来访
    private TextView operationText;//操作事件

    private RecyclerView statisticsList;//统计列表

    private LinearLayout contentLayout;
    private LinearLayout contactLayout;//联系Tab
    private LinearLayout chatLayout;//在线沟通Tab
    private LinearLayout callLayout;//通话Tab

    /**
     * Keyed by adapter position and filled on each bind, so a position's entry is replaced by
     * whichever holder last bound that position.
     */
    private SparseArray<TextView> operationTextViews = new SparseArray<TextView>();
    /**
     * Popups are created on the first tap at a position and reused after that through
     * refreshOperationPopup.
     */
    private SparseArray<DropDownPopup> operationPopups = new SparseArray<DropDownPopup>();
    private OperationListener listener;

    /**
     * Star icons for the popup label, loaded once in the constructor; setBounds to the minimum
     * size is needed because setCompoundDrawables draws nothing for a drawable without bounds.
     */
    private final Drawable starOrangeDrawable;
    private final Drawable starGrayDrawable;

    public ClueCardRvAdapter(RecyclerView recyclerView, List<ClueDetailData> mRvData) {
        super(recyclerView, mRvData);

        starOrangeDrawable = context.getResources().getDrawable(R.drawable.icon_star_orange);
        starOrangeDrawable.setBounds(0, 0, starOrangeDrawable.getMinimumWidth(), starOrangeDrawable.getMinimumHeight());
        starGrayDrawable = context.getResources().getDrawable(R.drawable.icon_star_gray);
        starGrayDrawable.setBounds(0, 0, starGrayDrawable.getMinimumWidth(), starGrayDrawable.getMinimumHeight());
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_clue_cards;
    }

    public void setOperationListener(OperationListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final ClueDetailData data, final int position) {
        contentLayout = (LinearLayout) holder.findViewCached(R.id.item_clue_card_ll_content);
        headImage = (ImageView) holder.findViewCached(R.id.item_clue_card_iv_headImg);
        nameText = (TextView) holder.findViewCached(R.id.item_clue_card_tv_name);
        signIcon = (ImageView) holder.findViewCached(R.id.item_clue_card_iv_sign);
        lockIcon = (ImageView) holder.findViewCached(R.id.item_clue_card_iv_lock);
        authText = (TextView) holder.findViewCached(R.id.item_clue_card_tv_authentication);
        visitedText = (TextView) holder.findViewCached(R.id.item_clue_card_tv_visited);
        operationText = (TextView) holder.findViewCached(R.id.item_clue_card_tv_operation);
        // Stored before the data null check, so a null item still gets an entry, though no click
        // listener.
        operationTextViews.put(position, operationText);

        statisticsList = (RecyclerView) holder.findViewCached(R.id.item_clue_card_statistics_list);

        contactLayout = (LinearLayout) holder.findViewCached(R.id.item_clue_card_ll_contact);
        chatLayout = (LinearLayout) holder.findViewCached(R.id.item_clue_card_ll_chat);
        callLayout = (LinearLayout) holder.findViewCached(R.id.item_clue_card_ll_call);

        if (data != null) {
            ClueUserData user = data.user;
            if (user != null) {
                // When is_cost is 1 the portrait gets plain rounded corners; any other value gets
                // a circle crop combined with a blur of radius 10 through MultiTransformation.
                // DiskCacheStrategy.DATA caches the downloaded source, so both looks can be drawn
                // from the same cached file.
                if (data.is_cost == 1) {
                    ImageLoader.with(context)
                            .placeholder(R.drawable.picture_null_icon)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .load(user.portrait_url)
                            .roundedCorners()
                            .radius(45)
                            .into(headImage)
                            .start();
                } else {
                    ImageLoader.with(context)
                            .placeholder(R.drawable.picture_null_icon)
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .load(user.portrait_url)
                            .transform(true, new MultiTransformation<>(new CircleCrop(45), new BlurTransformation(context, 10)))
                            .into(headImage)
                            .start();
                }
                nameText.setText(user.username);
                authText.setText(user.status);
            }
            visitedText.setText("最后来访: " + data.visit_time);
            // Block only shows the forbid icon, star only shows the orange star, and neither or
            // both hide it; setImageResource(0) clears the drawable a recycled view may still
            // hold.
            if (data.is_block == 0 && data.is_collect == 0) {
                signIcon.setVisibility(View.GONE);
                signIcon.setImageResource(0);
            } else if (data.is_block == 1 && data.is_collect == 0) {
                signIcon.setVisibility(View.VISIBLE);
                signIcon.setImageResource(R.drawable.icon_forbid);
            } else if (data.is_block == 0 && data.is_collect == 1) {
                signIcon.setVisibility(View.VISIBLE);
                signIcon.setImageResource(R.drawable.icon_star_orange);
            } else {
                signIcon.setVisibility(View.GONE);
                signIcon.setImageResource(0);
            }
            // The lock icon appears for every is_auth value other than 1.
            if (data.is_auth == 1) {
                lockIcon.setVisibility(View.GONE);
                lockIcon.setImageResource(0);
            } else {
                lockIcon.setVisibility(View.VISIBLE);
                lockIcon.setImageResource(R.drawable.icon_lock_red);
            }

            // Rebuilds the nested statistics list from this card's count list, with count_max as
            // the shared bar maximum.
            setupStatistics(data, data.count, data.count_max, position);

            // Looked up from the map just filled at this position, so the listener goes onto the
            // current row's operation text.
            operationTextViews.get(position).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The first tap at a position builds the popup and caches it. Later taps
                    // rewrite its labels and listeners from the current data, because the item at
                    // that position may have different flags than when the popup was made.
                    DropDownPopup operationPopup = operationPopups.get(position);
                    if (operationPopup != null) {
                        refreshOperationPopup(position, data);
                    } else {
                        operationPopup = createOperationPopup(position, data);
                    }
                    // Anchored on the operation text; the last two arguments are 8dp converted to
                    // pixels and negated.
                    operationPopup.showAsDropDown(operationTextViews.get(position), 2, 4, -ScreenUtils.dp2px(context, 8.0F), -ScreenUtils.dp2px(context, 8.0F));
                }
            });

            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, data);
                    }
                }
            });
        }
    }

    /**
     * Must run after bindItem assigns statisticsList. Each bind creates a fresh layout manager and
     * adapter, so no list state carries over between cards that share a recycled view.
     */
    private void setupStatistics(final ClueDetailData data, ArrayList<ClueDetailData.ClueStatisticsData> list, int maxCount, final int position) {
        // Vertical scrolling is turned off so the nested list does not scroll on its own inside
        // the card.
        FullyLinearLayoutManager linearLayoutManager = new FullyLinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        statisticsList.setLayoutManager(linearLayoutManager);
        statisticsList.setItemAnimator(new DefaultItemAnimator());
        statisticsList.setHasFixedSize(true);
        final UserClueStatisticsRvAdapter adapter = new UserClueStatisticsRvAdapter(statisticsList, new ArrayList<ClueDetailData.ClueStatisticsData>(), maxCount);
        // Called by hand before setAdapter, ahead of turning off load-more and creating its footer
        // view.
        adapter.onAttachedToRecyclerView(statisticsList);
        adapter.setLoadMoreEnabled(false);
        View loadWrapperView = adapter.getLoadMoreHelper().createView();
        // A height of 0 keeps the load-more footer from taking any space in the card.
        loadWrapperView.getLayoutParams().height = 0;
        statisticsList.setAdapter(adapter);
        // A tap on any statistics row is reported as a tap on the whole card, with the card's
        // position and data rather than the row's.
        adapter.setStatisticsListener(new UserClueStatisticsRvAdapter.StatisticsListener() {
            @Override
            public void onStatisticsClick(int statisticPosition, ClueDetailData.ClueStatisticsData statistic) {
                if (listener != null) {
                    listener.onItemClick(position, data);
                }
            }
        });
        // The data is set only after the adapter and listener are in place; the adapter was
        // created with an empty list.
        adapter.setData(list, 1);
    }

    /**
     * Inflates the popup, sets the star and hide labels from is_collect and is_block, caches the
     * popup under the position in operationPopups, and wires both rows. Operation type 1 is the
     * star row and type 2 is the hide row. Each click notifies the listener first and then
     * dismisses the popup.
     */
    private DropDownPopup createOperationPopup(final int position, final ClueDetailData data) {
        View view = View.inflate(context, R.layout.popup_clue_operation, null);

        final LinearLayout starLayout = (LinearLayout) view.findViewById(R.id.popup_ll_star);
        final LinearLayout hideLayout = (LinearLayout) view.findViewById(R.id.popup_ll_hide);
        TextView tvStar = (TextView) view.findViewById(R.id.popup_tv_star);
        TextView tvHide = (TextView) view.findViewById(R.id.popup_tv_hide);

        if (data.is_collect == 1) {
            tvStar.setText("取消为星标用户");
            tvStar.setCompoundDrawables(starOrangeDrawable, null, null, null);
        } else {
            tvStar.setText("设置为星标用户");
            tvStar.setCompoundDrawables(starGrayDrawable, null, null, null);
        }

        if (data.is_block == 1) {
            tvHide.setText("取消隐藏");
        } else {
            tvHide.setText("隐藏此用户");
        }

        final DropDownPopup popup = new DropDownPopup(context)
                .setContentView(view)
                .setAnimationStyle(R.style.OperationPopAnim)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setDimAmount(0.4f)
                .build();

        operationPopups.put(position, popup);

        starLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOperationSelected(position, data, 1);
                }
                if (popup != null) {
                    popup.dismiss();
                }
            }
        });
        hideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOperationSelected(position, data, 2);
                }
                if (popup != null) {
                    popup.dismiss();
                }
            }
        });

        return popup;
    }

    /**
     * Applies the same labels and listeners as createOperationPopup to the cached popup. The
     * listeners are replaced so they capture the data passed for this tap. It expects
     * operationPopups to already hold an entry for this position.
     */
    private void refreshOperationPopup(final int position, final ClueDetailData data) {
        final DropDownPopup popup = operationPopups.get(position);
        TextView tvStar = (TextView) popup.findViewById(R.id.popup_tv_star);
        TextView tvHide = (TextView) popup.findViewById(R.id.popup_tv_hide);
        final LinearLayout starLayout = (LinearLayout) popup.findViewById(R.id.popup_ll_star);
        final LinearLayout hideLayout = (LinearLayout) popup.findViewById(R.id.popup_ll_hide);

        if (data.is_collect == 1) {
            tvStar.setText("取消为星标用户");
            tvStar.setCompoundDrawables(starOrangeDrawable, null, null, null);
        } else {
            tvStar.setText("设置为星标用户");
            tvStar.setCompoundDrawables(starGrayDrawable, null, null, null);
        }

        if (data.is_block == 1) {
            tvHide.setText("取消隐藏");
        } else {
            tvHide.setText("隐藏此用户");
        }

        starLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOperationSelected(position, data, 1);
                }
                if (popup != null) {
                    popup.dismiss();
                }
            }
        });
        hideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onOperationSelected(position, data, 2);
                }
                if (popup != null) {
                    popup.dismiss();
                }
            }
        });
    }

    /**
     * onItemClick comes from card or statistics taps. onOperationSelected gets 1 for the star row
     * and 2 for the hide row.
     */
    public interface OperationListener {
        void onItemClick(int position, ClueDetailData data);

        void onOperationSelected(int position, ClueDetailData data, int operationType);
    }
}
