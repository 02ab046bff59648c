/*
 * Supplies fragments for the main pager and builds custom tab views from parallel lists of titles
 * and icon resource ids. createTabView inflates the tab layout for a position, fills its icon and
 * title, and forwards taps to the listener. That listener must be set through
 * setOnTabClickListener before any tab is tapped.
 */
package com.norvarel.lansarex.jiangpin.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvarel.lansarex.R;

import java.util.List;

public class MainTabPagerAdapter extends FragmentPagerAdapter {

    private Context context;
    private List<Fragment> fragments;
    private List<String> titles;
    private List<Integer> iconResIds;
    private OnTabClickListener tabClickListener;

    public MainTabPagerAdapter(FragmentManager fm, Context context,
                               List<Fragment> fragments, List<String> titles, List<Integer> iconResIds) {
        super(fm);
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
        this.iconResIds = iconResIds;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public int getCount() {
        // A null fragment list yields zero pages instead of an exception.
        return fragments == null ? 0 : fragments.size();
    }

    /**
     * titles and iconResIds must each have an entry at position, or this throws
     * IndexOutOfBoundsException.
     */
    public View createTabView(final int position) {
        View tabIndicator = View.inflate(context, R.layout.tab_jiangpin_main, null);
        ImageView tabIcon = (ImageView) tabIndicator.findViewById(R.id.tab_icon);
        TextView tabTitle = (TextView) tabIndicator.findViewById(R.id.tab_title);
        TextView unreadCount = (TextView) tabIndicator.findViewById(R.id.tv_unread_count);
        tabIcon.setImageResource(iconResIds.get(position));
        tabTitle.setText(titles.get(position));
        tabIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If no listener was set, a tap throws NullPointerException.
                tabClickListener.onTabClick(v, position);
            }
        });
        return tabIndicator;
    }

    public void setOnTabClickListener(OnTabClickListener onTabClickListener){
        tabClickListener = onTabClickListener;
    }

    /**
     * Receives the tapped tab view and the position it was created for.
     */
    public interface OnTabClickListener {
        void onTabClick(View v, int postion);
    }
}
