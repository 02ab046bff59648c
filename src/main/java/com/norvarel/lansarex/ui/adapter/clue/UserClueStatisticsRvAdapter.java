/*
 * Binds the statistics rows for a clue card: each row shows a title, a progress bar and a visit
 * count. Every row uses the same maximum, passed in the constructor, so the bars compare against
 * one another. ClueCardRvAdapter passes count_max here and routes row taps back to the card's item
 * click.
 */
package com.norvarel.lansarex.ui.adapter.clue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.clue.ClueDetailData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.List;

public class UserClueStatisticsRvAdapter extends BaseRecyclerViewAdapter<ClueDetailData.ClueStatisticsData, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    private LinearLayout contentLayout;//最近浏览布局

    private TextView titleText;//近期浏览文案
    private ProgressBar progressBar;//浏览进度条
    private TextView visitNumText;//浏览次数

    /**
     * Set only in the constructor and shared by every row.
     */
    private int maxValue;//进度条最大值

    private StatisticsListener listener;

    public UserClueStatisticsRvAdapter(RecyclerView recyclerView, List<ClueDetailData.ClueStatisticsData> mRvData, int maxValue) {
        super(recyclerView, mRvData);
        this.maxValue = maxValue;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_clue_statistics;
    }

    public void setStatisticsListener(StatisticsListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final ClueDetailData.ClueStatisticsData statistic, final int position) {
        contentLayout = (LinearLayout) holder.findViewCached(R.id.item_ll_content);
        titleText = (TextView) holder.findViewCached(R.id.item_statistics_tv_text);
        progressBar = (ProgressBar) holder.findViewCached(R.id.item_statistics_progress);
        visitNumText = (TextView) holder.findViewCached(R.id.item_statistics_tv_visitNum);

        if (statistic != null) {
            titleText.setText(statistic.title);
            // setMax runs before setProgress, so progress is clamped against the intended maximum
            // rather than the old one, since ProgressBar keeps progress within 0 to max. For
            // example, maxValue 20 and num 5 fill a quarter of the bar, and the text reads "5次".
            progressBar.setMax(maxValue);
            progressBar.setProgress(statistic.num);
            visitNumText.setText(statistic.num + "次");

            // Reports the row's own position and item; the card adapter ignores both and forwards
            // the card's data instead.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onStatisticsClick(position, statistic);
                    }
                }
            });
        }
    }

    public interface StatisticsListener {
        void onStatisticsClick(int position, ClueDetailData.ClueStatisticsData statistic);
    }
}
