/*
 * Binds comments on a recommendation into rows with name, avatar, content, date and a
 * factory-years icon. A delete button shows only on comments whose user_id matches the logged-in
 * user id, which is read when the adapter is created. Taps on that button go to the delete
 * listener with the position and the comment. Avatar taps open the commenter's user page by
 * acc_id, and row taps go to the optional item-click listener. The view fields are reassigned on
 * every bind and serve only the row being bound.
 */
package com.norvarel.lansarex.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.helper.image.AvatarHelper;
import com.norvarel.lansarex.helper.image.HashValueTextHelper;
import com.norvarel.lansarex.net.bean.recommend.RecommendCommentBean;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;
import com.norvarel.lansarex.ui.custom.widget.avatar.IdentityImageView;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.yxim.contact.UserPageHelper;

import java.util.List;

/**
 * Description :推荐评论的adapter
 */

public class RecommendCommentAdapter extends BaseRecyclerViewAdapter<RecommendCommentBean, BaseRecyclerViewAdapter.RecyclerViewHolder> {
    private TextView nameView;
    private IdentityImageView avatarView;
    private TextView dateView;
    private TextView contentView;
    private TextView timeView;
    private TextView deleteView;
    private TextView dateTimeView;
    private RelativeLayout rowLayout;
    private ImageView yearIcon;//工厂加年头标识

    private OnCommentDeleteListener deleteListener;
    /**
     * Public and checked for null before use. It can also be set through setOnItemClickListener.
     */
    public OnCommentItemClickListener clickListener;
    /**
     * Read from SpUtils once, as a field initializer that runs after the base constructor, and 0
     * when no id is stored. A later login change is not seen by this adapter.
     */
    private int currentUserId = SpUtils.getInt(context, ExtraKeys.loginUserId, 0);

    @Override
    public int getLayoutId() {
        return R.layout.item_recommend_comment;
    }

    /**
     * 构造方法
     *
     * @param recyclerView 其对应的RecyclerView
     * @param data         要显示的数据
     */
    public RecommendCommentAdapter(RecyclerView recyclerView, List<RecommendCommentBean> data) {
        super(recyclerView, data);
    }

    @Override
    public void bindItem(final RecyclerViewHolder holder, final RecommendCommentBean item, final int position) {
        nameView = holder.findViewCached(R.id.mine_demand_detail_tv_name);
        avatarView = holder.findViewCached(R.id.iv_avatar);
        dateView = holder.findViewCached(R.id.tv_date);
        contentView = holder.findViewCached(R.id.tv_content);
        timeView = holder.findViewCached(R.id.mine_demand_detail_tv_time);
        deleteView = holder.findViewCached(R.id.tv_delete);
        dateTimeView = holder.findViewCached(R.id.mine_demand_detail_tv_time);
        rowLayout = holder.findViewCached(R.id.rl_content);
        yearIcon = holder.findViewCached(R.id.iv_year);


        // Name, content and date fall back to 未知 when empty.
        nameView.setText(TextUtils.isEmpty(item.username) ? "未知" : item.username);
        contentView.setText(TextUtils.isEmpty(item.comment) ? "未知" : item.comment);
        dateView.setText(TextUtils.isEmpty(item.update_date) ? "未知" : item.update_date);
        nameView.setText(TextUtils.isEmpty(item.username) ? "未知" : item.username);
        // Both branches are set, so a recycled row does not keep a delete button from another
        // user's comment.
        if (item.user_id == currentUserId) {
            deleteView.setVisibility(View.VISIBLE);
        } else {
            deleteView.setVisibility(View.GONE);
        }
        // AvatarHelper receives the portrait id and url, the verified-factory list and acc_id to
        // draw the identity avatar.
        AvatarHelper.bindIdentityAvatar(context, avatarView, item.portrait_id, item.portrait_url, item.verify_factory_list, false, item.acc_id);
        // The row's view tag carries this position.
        holder.itemView.setTag(position);

        //评论头像被点击，跳转到用户页
        avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.printLong("wang", "评论里的头像被点击了");
                UserPageHelper.OnUserInfoClick(context, item.acc_id);
            }
        });

        deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so setOnCommentDeleteListener must be called before any delete
                // button can be tapped.
                deleteListener.onDelete(position, item);
            }
        });

        // HashValueTextHelper fills the time view from user_id, acc_id and henghazhi.
        HashValueTextHelper.showHashValue(dateTimeView, item.user_id, item.acc_id, item.henghazhi);

        //设置item点击回调
        rowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Row taps are ignored while no click listener is set.
                if (clickListener != null) {
                    clickListener.onClick(position, item);
                }
            }
        });

        //添加工厂入驻年头的icon
        AvatarHelper.setFactoryLevelIcon(context, yearIcon, item.factory_mark_date);
    }

    /**
     * 设置删除的监听事件
     */
    public void setOnCommentDeleteListener(OnCommentDeleteListener listener) {
        this.deleteListener = listener;
    }

    /**
     * 设置item的点击事件
     */
    public void setOnItemClickListener(OnCommentItemClickListener listener) {
        this.clickListener = listener;
    }

    public interface OnCommentItemClickListener {
        void onClick(int position, RecommendCommentBean item);
    }

    public interface OnCommentDeleteListener {
        void onDelete(int position, RecommendCommentBean item);
    }
}
