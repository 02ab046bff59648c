/*
 * Shows a grid or list of selectable avatars for a RecyclerView. onCreateViewHolder and
 * onBindViewHolder delegate to createHolder and bindHeadImage. Binding sets the avatar resource, a
 * fallback name and a check mark from each HeadImageBean's isChecked flag. A tap on the avatar
 * tells the registered listener and then redraws every row, so any change the listener made to the
 * flags shows at once.
 */
package com.norvarel.lansarex.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.login.HeadImageBean;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;

import java.util.List;

public class HeadImageAdapter extends RecyclerView.Adapter {

    private OnHeadImageClickListener clickListener;
    private Context context;
    /**
     * May be null, which getItemCount treats as zero avatars.
     */
    private List<HeadImageBean> headImages;
    private LayoutInflater inflater;


    public HeadImageAdapter(Context context, List<HeadImageBean> headImages){
        this.context = context;
        this.headImages = headImages;
        inflater = LayoutInflater.from(this.context);//初始化的inflater
    }

    @Override
    public int getItemCount() {//头像的个数
        return headImages == null ? 0 : headImages.size();
    }

    /**
     * The position from RecyclerView indexes headImages directly.
     */
    public void bindHeadImage(HeadImageViewHolder holder,final int position) {
        final HeadImageBean headImage = headImages.get(position);
        // With a null bean, the views keep whatever a recycled holder last showed, but the click
        // handler is still attached.
        if(headImage != null){
            int headImageId = headImage.headImageId;
            boolean isChecked = headImage.isChecked;
            String headImageName = headImage.headImageName;
            int headImageResId = headImage.headImageResId;

            // headImageResId must be a drawable resource ID, since it is passed straight to
            // setImageResource.
            holder.avatarView.setImageResource(headImageResId);

            // An empty name shows "无名氏".
            holder.nameView.setText(TextUtils.isEmpty(headImageName) ? "无名氏" : headImageName);

            // The check mark is the only visual cue for selection and follows isChecked on each
            // bind.
            if (isChecked) {
                holder.checkView.setVisibility(View.VISIBLE);
            } else {
                holder.checkView.setVisibility(View.GONE);
            }
        }
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(position, headImage);//头像选中监听
                    // Redrawing all rows after the callback is what makes a moved selection show,
                    // because the adapter itself never edits isChecked. This happens only when a
                    // listener is set.
                    notifyDataSetChanged();//刷新适配器
                }
            }
        });
    }

    public HeadImageViewHolder createHolder(ViewGroup parent, int viewType) {

        // Inflated with no parent, so the parent argument isn't used.
        View itemView = View.inflate(context, R.layout.item_choose_headimg_list, null);//init itemView
        HeadImageViewHolder headImageViewHolder = new HeadImageViewHolder(itemView);//得到holder
        return headImageViewHolder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHeadImage((HeadImageViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent,viewType);
    }

    class HeadImageViewHolder extends RecyclerView.ViewHolder{//holder类
        TextView nameView;//头像名称
        CircleImageView avatarView;//头像的内容
        ImageView checkView;//头像的选择操作

        View itemView;
        /**
         * Looks up the three child views once per holder. They are reused on every later bind of
         * this holder.
         */
        public HeadImageViewHolder(View itemView){
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.item_headimg_tv_name);
            avatarView = (CircleImageView) itemView.findViewById(R.id.item_headimg_civ_data);
            checkView = (ImageView) itemView.findViewById(R.id.item_headimg_iv_check_sign);
            this.itemView = itemView;
        }
    }

    /**
     * 设置头像列表条目选中监听
     *
     * @param clickListener 列表条目选中监听器
     */
    public void setClickListener(OnHeadImageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * 头像列表条目选中事件接口
     */
    public interface OnHeadImageClickListener {
        void onItemClick(int headIndex, HeadImageBean clickedHead);
    }
}
