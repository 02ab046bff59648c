/*
 * Renders selectable tag chips from a list of ExtendTagsDetailData. It uses item_recharge_num, the
 * same row layout as RechargeOptionAdapter, and shows only the tag TextView. Each chip's text
 * colour and background follow the bean's isChecked flag, and a tap passes the position and tag to
 * an OnTagClickListener. The adapter never changes isChecked itself, so a new selection appears
 * only after the caller updates the flags and the list redraws.
 */
package com.norvarel.lansarex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.extend.ExtendTagsDetailData;

import java.util.List;

/**
 * 标签适配器
 */
public class ExtendTagAdapter extends BaseAdapter {
    private Context context;//上下文
    /**
     * May be null, which getCount treats as zero chips.
     */
    private List<ExtendTagsDetailData> tags;//标签bean的列表

    private OnTagClickListener clickListener;//监听类中的变量

    public ExtendTagAdapter(Context context, List<ExtendTagsDetailData> tags) {
        this.context = context;
        this.tags = tags;
    }

    @Override
    public int getCount() {
        return tags == null ? 0:tags.size();//bean的列表
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        // A fresh row is inflated on every call and convertView is ignored, so no state carries
        // over between rows.
        convertView = View.inflate(context, R.layout.item_recharge_num,null);
        View tv_num = convertView.findViewById(R.id.item_recharge_tv_num);
        // The shared layout also holds a recharge amount view, which is hidden here so only the
        // tag shows.
        tv_num.setVisibility(View.GONE);//view不显示
        TextView tv_extend_tag = (TextView) convertView.findViewById(R.id.item_extend_tv_tag);
        tv_extend_tag.setVisibility(View.VISIBLE);//将标签显示为可见

        final ExtendTagsDetailData tag = tags.get(position);
        if(tag != null){
            boolean isChecked = tag.isChecked;
            String tagName = tag.tag_name;

            // A missing name is shown as "未知".
            tv_extend_tag.setText(TextUtils.isEmpty(tagName)?"未知":tagName);
            // The selected chip gets the recharge_num_selected background and mine_quote_text4
            // colour. Others get the normal pair.
            if(isChecked){
                tv_extend_tag.setTextColor(context.getResources().getColor(R.color.mine_quote_text4));
                tv_extend_tag.setBackgroundResource(R.drawable.recharge_num_selected);
            }else{
                tv_extend_tag.setTextColor(context.getResources().getColor(R.color.mine_quote_text2));
                tv_extend_tag.setBackgroundResource(R.drawable.recharge_num_normal);
            }

            // The tap target is the tag text itself, not the whole row.
            tv_extend_tag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, taps are ignored.
                    if(clickListener != null){
                        clickListener.onItemClick(position,tag);
                    }
                }
            });
        }
        return convertView;
    }

    /**
     * 设置标签的监听事件
     */
    public void setClickListener(OnTagClickListener clickListener) {
        this.clickListener = clickListener;
    }
    public interface OnTagClickListener{
        void onItemClick(int position,ExtendTagsDetailData tag);

    }
}
