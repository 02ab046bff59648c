/*
 * Shows point-of-interest search results as rows, each with a name, a detail address and a check
 * icon that is visible only for items whose isSelected is set. getView reuses recycled rows
 * through the PoiViewHolder stored in the view's tag. It reads each item straight from the list
 * passed to the constructor, so that list is the only data source, and getItem returns null.
 */
package com.norvarel.lansarex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.issue.SearchPoiAddressInfo;

import java.util.List;

/**
 * The POI address list adapter.
 */
public class PoiAddressAdapter extends BaseAdapter {
    private Context context;

    // The POI address
    private List<SearchPoiAddressInfo> addresses;

    public PoiAddressAdapter(Context context, List<SearchPoiAddressInfo> addresses) {
        this.context = context;
        this.addresses = addresses;
    }

    @Override
    public int getCount() {
        // A null list is shown as an empty list.
        return addresses == null ? 0 : addresses.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        PoiViewHolder holder;
        if (convertView == null) {
            holder = new PoiViewHolder();
            // Inflation happens only when no row is recycled, and the three child views are looked
            // up once and kept in the holder.
            convertView = View.inflate(context, R.layout.item_issue_location_list, null);
            holder.detailText = (TextView) convertView.findViewById(R.id.item_tv_location_detail);
            holder.nameText = (TextView) convertView.findViewById(R.id.item_tv_location_name);
            holder.checkIcon = (ImageView) convertView.findViewById(R.id.item_iv_choose);

            convertView.setTag(holder);
        } else {
            holder = (PoiViewHolder) convertView.getTag();
        }

        // Set the data
        SearchPoiAddressInfo poiAddress = addresses.get(position);

        // These defaults cover a null list entry: its row is bound with empty text and a hidden
        // check icon, so a recycled row does not keep the previous address.
        boolean isSelected = false;
        String poiId = "";
        String poiTitle = "";
        String provinceName = "";
        String snippet = "";
        String cityName = "";
        int distance = 0;
        String adName = "";
        String poiAddressDetail = "";

        if (poiAddress != null) {
            isSelected = poiAddress.isSelected;
            poiId = poiAddress.poiId;
            poiTitle = poiAddress.poiTitle;
            provinceName = poiAddress.provinceName;
            snippet = poiAddress.snippet;
            cityName = poiAddress.cityName;
            distance = poiAddress.distance;
            adName = poiAddress.adName;
            poiAddressDetail = poiAddress.poiAddressDetail;
        }

        holder.detailText.setText(poiAddressDetail);
        holder.nameText.setText(poiTitle);
        // Visibility is set in both branches because a recycled row may still show the icon from
        // an earlier selected item.
        if (isSelected) {
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.checkIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * The view holder, put the initialized components in a holder class
     */
    private class PoiViewHolder {
        // The detail address
        public TextView detailText;

        // The address name
        public TextView nameText;

        // The check flag
        public ImageView checkIcon;
    }
}
