/*
 * Binds province, city or area items into rows that show the item's name and a status icon. The
 * icon is visible only on rows whose name equals the selected name. A tap on a row shows its icon
 * at once and passes the row's position and item to the click listener. setSelectedName stores a
 * new name and rebinds all rows, which hides the icon elsewhere. Data holding and view creation
 * come from BaseRecyclerViewAdapter, with rows inflated from getLayoutId.
 */
package com.norvarel.lansarex.ui.custom.areaoptions;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.province.DistrictAreaData;
import com.norvarel.lansarex.net.bean.province.DistrictCityData;
import com.norvarel.lansarex.net.bean.province.DistrictProvData;
import com.norvarel.lansarex.ui.base.BaseRecyclerViewAdapter;

import java.util.List;

public class DistrictOptionsRvAdapter<T> extends BaseRecyclerViewAdapter<T, BaseRecyclerViewAdapter.RecyclerViewHolder> {
    /**
     * These view fields are overwritten by every bindItem call and refer to the row being bound
     * only during that call.
     */
    private RelativeLayout contentLayout;
    private String selectedName;
    private TextView nameView;
    private ImageView statusView;
    private OnItemClickListener<T> itemClickListener;

    public DistrictOptionsRvAdapter(RecyclerView recyclerView, List<T> datas) {
        super(recyclerView, datas);
    }


    @Override
    public void bindItem(RecyclerViewHolder holder, final T data, final int position) {
        contentLayout = (RelativeLayout) holder.findViewCached(R.id.address_content);
        nameView = (TextView) holder.findViewCached(R.id.address_name);
        statusView = (ImageView) holder.findViewCached(R.id.address_status);



        // An empty or null selected name hides the icon on every row; otherwise only rows whose
        // name exactly matches show it.
        if(data instanceof DistrictProvData) {
            String name = ((DistrictProvData)data).prov_name;
            nameView.setText(name);
            if(TextUtils.isEmpty(selectedName)) {
                statusView.setVisibility(View.GONE);
            } else {
                if(selectedName.equals(((DistrictProvData)data).prov_name)) {
                    statusView.setVisibility(View.VISIBLE);
                } else {
                    statusView.setVisibility(View.GONE);
                }
            }
        } else if(data instanceof DistrictCityData) {
            String name = ((DistrictCityData)data).city_name;
            nameView.setText(name);
            if(TextUtils.isEmpty(selectedName)) {
                statusView.setVisibility(View.GONE);
            } else {
                if(selectedName.equals(((DistrictCityData)data).city_name)) {
                    statusView.setVisibility(View.VISIBLE);
                } else {
                    statusView.setVisibility(View.GONE);
                }
            }
        } else if(data instanceof DistrictAreaData) {
            String name = ((DistrictAreaData)data).area_name;
            nameView.setText(name);
            if(TextUtils.isEmpty(selectedName)) {
                statusView.setVisibility(View.GONE);
            } else {
                if (selectedName.equals(((DistrictAreaData)data).area_name)) {
                    statusView.setVisibility(View.VISIBLE);
                } else {
                    statusView.setVisibility(View.GONE);
                }
            }
        }

        // Copied to a local because the statusView field will point at another row by the time the
        // click happens; the position and data are likewise fixed at bind time.
        final ImageView rowStatusView = statusView;
        contentLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                rowStatusView.setVisibility(View.VISIBLE);
                if(itemClickListener != null) {
                    itemClickListener.onItemClick(position, data);
                }

            }
        });
    }

    /**
     * Rebinds all rows so the mark moves to rows matching the new name; if several items share
     * that name, all of them are marked.
     */
    public void setSelectedName(String name) {
        selectedName = name;
        notifyDataSetChanged();
    }


    @Override
    public int getLayoutId() {
        return R.layout.item_address_options;
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(int position, T data);
    }
}
