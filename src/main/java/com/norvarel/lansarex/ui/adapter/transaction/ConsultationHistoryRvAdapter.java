/*
 * Binds negotiation records on a trade detail screen. Each row shows the date, the explanation,
 * the author's avatar and name, and a horizontal strip of attached images when there are any. The
 * strip is a nested RecyclerView, and it gets a new layout manager and a new ImageListRvAdapter on
 * every bind that has images.
 */
package com.norvarel.lansarex.ui.adapter.transaction;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.net.bean.transaction.ConsultationHistoryDetailData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName:ConsultationHistoryRvAdapter
 * @Description:交易详情的评论协商记录的list
 */
public class ConsultationHistoryRvAdapter extends BaseRecyclerViewAdapter<ConsultationHistoryDetailData.NegotiationRecord, BaseRecyclerViewAdapter.RecyclerViewHolder> {

    public ConsultationHistoryRvAdapter(RecyclerView recyclerView, List<ConsultationHistoryDetailData.NegotiationRecord> dataList) {
        super(recyclerView, dataList);
    }

    private CircleImageView avatarView;
    private TextView nameText;
    private TextView dateText;
    private TextView contentText;
    private RecyclerView imageList;

    @Override
    public void bindItem(RecyclerViewHolder holder, ConsultationHistoryDetailData.NegotiationRecord record, int position) {
        avatarView = holder.findViewCached(R.id.consult_history_civ_headimg);
        nameText = holder.findViewCached(R.id.consult_history_tv_name);
        dateText = holder.findViewCached(R.id.consult_history_tv_date);
        contentText = holder.findViewCached(R.id.consult_history_tv_content);
        imageList = holder.findViewCached(R.id.consult_history_img_list);

        if (null != record) {
            ArrayList<String> image_file = record.image_file;
            String create_time = record.create_time;
            String refund_introduction = record.refund_introduction;
            ConsultationHistoryDetailData.NegotiationUserInfo user_info = record.user_info;

            dateText.setText(TextUtils.isEmpty(create_time) ? "" : create_time);
            // An empty explanation shows "无相关说明", and an empty create time shows blank.
            contentText.setText(TextUtils.isEmpty(refund_introduction) ? "无相关说明" : refund_introduction);

            // The strip is hidden when the image list is null or empty, and is built only when it
            // has at least one entry.
            if (null != image_file && image_file.size() != 0) {
                imageList.setVisibility(View.VISIBLE);
                initImageList(image_file);
            } else {
                imageList.setVisibility(View.GONE);
            }

            // Without user info, the avatar and name views are left untouched.
            if (null != user_info) {
                String alias = user_info.alias;
                int portrait_id = user_info.portrait_id;
                String portrait_url = user_info.portrait_url;
                String user_name = user_info.user_name;

                AvatarHelper.loadAvatar(context, avatarView, portrait_id, portrait_url);
                // The name falls back from alias to user_name to "匿名用户". For example, an empty
                // alias with a set user_name shows the user_name.
                nameText.setText(TextUtils.isEmpty(alias) ? (TextUtils.isEmpty(user_name) ? "匿名用户" : user_name) : alias);
            }
        }
    }

    /**
     * 初始化图片列表
     */
    private void initImageList(ArrayList<String> image_file) {
        // Lays the images out horizontally in a single row, with a fixed size so content changes
        // do not resize the strip.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageList.setLayoutManager(linearLayoutManager);
        imageList.setItemAnimator(new DefaultItemAnimator());
        imageList.setHasFixedSize(true);
        // The adapter starts with an empty list and gets the image paths only through the setData
        // call at the end.
        ImageListRvAdapter imageListRvAdapter = new ImageListRvAdapter(imageList, new ArrayList<>());
        imageListRvAdapter.onAttachedToRecyclerView(imageList);
        // Load-more is turned off and the helper's view is sized to 0 by 0 before the adapter is
        // set, so that view takes no room in the strip.
        imageListRvAdapter.setLoadMoreEnabled(false);
        imageListRvAdapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        imageListRvAdapter.getLoadMoreHelper().createView().getLayoutParams().width = 0;
        imageList.setAdapter(imageListRvAdapter);
        imageListRvAdapter.setData(image_file, 1);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_consultation_history;
    }

}
