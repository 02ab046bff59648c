/*
 * Shows a list of plain example strings, one TextView row each. getView inflates
 * item_demand_example only when no row is available to recycle, keeps the TextView in a holder set
 * as the row's tag, and sets the string at the requested position.
 */
package com.norvarel.lansarex.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norvarel.lansarex.R;

import java.util.List;

/**
 * 需求实例展示的适配器
 */
public class DemandExampleAdapter extends BaseAdapter {

    private Context context;
    private List<String> examples;

    public DemandExampleAdapter(Context context, List<String> examples) {
        this.context = context;
        this.examples = examples;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return (examples == null ? 0: examples.size());
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    /**
     * Holds the single TextView so recycled rows skip findViewById.
     */
    private class DemandExampleViewHolder{
        public TextView exampleView;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DemandExampleViewHolder holder;
        // A new row is inflated only when the list has none to reuse. Otherwise the holder comes
        // back from the tag.
        if(convertView == null){
            holder = new DemandExampleViewHolder() ;
            convertView = View.inflate(context, R.layout.item_demand_example, null);
            holder.exampleView = (TextView)convertView.findViewById(R.id.item_demand_example);
            convertView.setTag(holder);
        }else{
            holder = (DemandExampleViewHolder)convertView.getTag();
        }
        // A null string in the list gives an empty-looking row, since setText accepts null.
        String example = examples.get(position);
        holder.exampleView.setText(example);
        return convertView;
    }


}
