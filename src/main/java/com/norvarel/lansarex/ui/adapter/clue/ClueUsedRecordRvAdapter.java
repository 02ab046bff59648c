/*
 * Binds clue usage records: a thumbnail portrait with rounded corners, the username, the usage
 * date and the cost prompt. Each row's clickable layout reports the position and record to
 * UsedRecordListener.
 */
package com.norvarel.lansarex.ui.adapter.clue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.clue.ClueCostData;
import com.norvarel.lansarex.net.bean.clue.ClueUserData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.utils.glide.ImageLoader;

import java.util.List;

public class ClueUsedRecordRvAdapter extends BaseRecyclerViewAdapter<ClueCostData.ClueCostDetailData, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    private LinearLayout clickLayout;

    private ImageView avatarImage;//头像
    private TextView nameText;//昵称
    private TextView dateText;//线索使用日期
    private TextView valueText;//消耗线索的值文案

    private UsedRecordListener listener;

    public ClueUsedRecordRvAdapter(RecyclerView recyclerView, List<ClueCostData.ClueCostDetailData> mRvData) {
        super(recyclerView, mRvData);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_clue_used_record;
    }

    public void setUsedRecordListener(UsedRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public void bindItem(RecyclerViewHolder holder, final ClueCostData.ClueCostDetailData data, final int position) {
        avatarImage = (ImageView) holder.findViewCached(R.id.clue_record_iv_img);
        nameText = (TextView) holder.findViewCached(R.id.clue_record_tv_name);
        dateText = (TextView) holder.findViewCached(R.id.clue_record_tv_date);
        valueText = (TextView) holder.findViewCached(R.id.clue_record_tv_value);
        clickLayout = (LinearLayout) holder.findViewCached(R.id.clue_item);

        if (data != null) {
            ClueUserData user = data.user;
            if (user != null) {
                //头像使用缩略图
                String avatarUrl = ImageHelper.buildThumbnailUrl(user.portrait_url, 666, 666, true);

                // Loads the 666 by 666 thumbnail URL built just above, not the full portrait; the
                // placeholder shows until the load finishes.
                ImageLoader.with(context)
                        .placeholder(R.drawable.picture_null_icon)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .load(avatarUrl)
                        .roundedCorners()
                        .radius(45)
                        .into(avatarImage)
                        .start();
                nameText.setText(user.username);
            }
            // The date and cost text are set even when user is null, so a record without a user
            // still shows them.
            dateText.setText(data.created_time);
            valueText.setText(data.cost_prompt);
        }

        // Attached outside the null check, so a null record also gets a listener, which reports
        // null data on click.
        clickLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onRecordClick(position, data);
                }
            }
        });
    }

    public interface UsedRecordListener {
        void onRecordClick(int position, ClueCostData.ClueCostDetailData data);
    }
}
