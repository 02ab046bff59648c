/*
 * Fills a list or grid with one cell per factory category: a Glide-loaded icon, a name, and an
 * optional "new" badge image. A tap on a cell passes that category and its position to the
 * OnItemClickListener given to setOnItemClickListener.
 */
package com.norvarel.lansarex.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.home.FactoryClassifyDetailData;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;

import java.util.List;

public class FactoryClassifyAdapter extends BaseAdapter {

    private Context context;

    private List<FactoryClassifyDetailData> items;

    private OnItemClickListener listener;

    public FactoryClassifyAdapter(Context context, List<FactoryClassifyDetailData> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items == null ? 10 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ClassifyViewHolder viewHolder = null;
        // A new row inflates its layout and caches its views in a holder on the tag; recycled rows
        // reuse that holder.
        if (convertView == null) {
            viewHolder = new ClassifyViewHolder();
            convertView = View.inflate(context, R.layout.item_factory_classify, null);
            viewHolder.container = (LinearLayout) convertView.findViewById(R.id.ll_content);
            viewHolder.avatar = (CircleImageView) convertView.findViewById(R.id.item_classify_image);
            viewHolder.nameText = (TextView) convertView.findViewById(R.id.item_classify_name);
            viewHolder.newTip = (ImageView) convertView.findViewById(R.id.item_classify_new_tip);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ClassifyViewHolder) convertView.getTag();
        }
        final FactoryClassifyDetailData classify = items.get(position);
        if (classify != null) {
            // The icon is center-cropped, with the launcher icon as placeholder. An exception
            // while starting the load is swallowed, so the row still gets its name and click
            // handler.
            try {
                Glide.with(context).load(classify.icon_address).apply(new RequestOptions().centerCrop().placeholder(R.mipmap.ic_launcher)).into(viewHolder.avatar);
            } catch (Exception e) {

            }
            // A null or empty display_name shows a fixed fallback label.
            viewHolder.nameText.setText(TextUtils.isEmpty(classify.display_name) ? "未知类别" : classify.display_name);
            // The classify and position are captured on each bind, so a recycled cell reports the
            // item it shows now.
            viewHolder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(classify, position);
                    }
                }
            });
            // Only a flag of exactly 1 shows the badge and loads show_new_url into it. Any other
            // value hides it, which also clears a badge left on a recycled cell.
            if (classify.is_show_new == 1) {
                viewHolder.newTip.setVisibility(View.VISIBLE);
                try {
                    Glide.with(context).load(classify.show_new_url).into(viewHolder.newTip);
                } catch (Exception e) {

                }

            } else {
                viewHolder.newTip.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * 设置Item点击监听器
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Item点击监听器
     */
    public interface OnItemClickListener {

        void onClick(FactoryClassifyDetailData classify, int position);

    }

    private class ClassifyViewHolder {

        public LinearLayout container;

        public CircleImageView avatar;

        public TextView nameText;

        public ImageView newTip;

    }

}
