/*
 * Hosts five BorrowIndexTabChildFragment pages in a pager, with a tab bar for the first four and
 * rl_temai as the way to the fifth. initViews builds both lists, hands them to TabPagerAdapter,
 * links the tab bar to the pager, removes the fifth tab, then gives each remaining tab a custom
 * view. That order matters because setupWithViewPager creates one tab per page and initTabs walks
 * whatever tabs are left.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.home.del;

import android.os.Parcelable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.custom.widget.MyViewPager;
import com.norvarel.lansarex.ui.fragment.NormalBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class BorrowIndexTabFragment_old extends NormalBaseFragment {
    @BindView(R.id.tabLayout)
    TabLayout tabLayout;
    @BindView(R.id.pager)
    MyViewPager pager;
    @BindView(R.id.rl_temai)
    RelativeLayout rl_temai;
    @BindView(R.id.tv_temai)
    TextView tv_temai;
    @BindView(R.id.iv)
    ImageView iv;
    private List<Fragment> fragments;


    @Override
    protected int getLayoutId() {
        return R.layout.fragment_borrow_v2_index_tab;
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);

        // A limit of 4 on each side keeps all five pages alive at once, so switching pages does
        // not rebuild them.
        pager.setOffscreenPageLimit(4);
        pager.setNoScroll(true);
        final List<String> titles = new ArrayList<>();
        fragments = new ArrayList<>();

        // Four titled pages are created. A fifth fragment is added at index 4 with no title.
        // getCount follows fragments, so it reports 5.
        for (int i = 0; i < 4; i++) {
            titles.add("我是" + i);
            fragments.add(BorrowIndexTabChildFragment.newInstance());
        }
        fragments.add(BorrowIndexTabChildFragment.newInstance());

        pager.setAdapter(new TabPagerAdapter(getChildFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(pager);
        // The untitled fifth page is opened from rl_temai, so it gets no tab.
        tabLayout.removeTabAt(titles.size());
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Runs after the removal, so only the four titled tabs get a custom view.
        initTabs();

        rl_temai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // titles.size() is 4, which is the index of the untitled fifth page.
                pager.setCurrentItem(titles.size());
            }
        });

    }


    /**
     * 对Tab中的内容进行修改
     */
    private void initTabs() {
        // Every tab left after the removal gets its own freshly inflated tab_borrow_v2_index_image
        // view.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View customView = View.inflate(getActivity(), R.layout.tab_borrow_v2_index_image, null);
            TabLayout.Tab tabAt = tabLayout.getTabAt(i);
            assert tabAt != null;
            tabAt.setCustomView(customView);
        }
    }


    /**
     * Serves pages from fragments and titles from titles; both lists are stored by reference, not
     * copied.
     */
    public static class TabPagerAdapter extends FragmentStatePagerAdapter {
        private List<Fragment> fragments;
        private List<String> titles;
        private Fragment currentFragment;

        @Override
        public Parcelable saveState() {
            // With null returned, the adapter saves no page states, so on restore the pages start
            // without their earlier saved state.
            return null;
        }

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments, List<String> tabTitles) {
            super(fm);
            this.fragments = fragments;
            titles = tabTitles;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // The page count comes from fragments, not from titles.
            return fragments.size();
        }

        /**
         * Example: with four titles, position 4 gives 4 % 4 = 0 and reuses the first title.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            // The modulo keeps the index in range for titles. Titles must not be empty while
            // getCount is above 0.
            return titles.get(position % titles.size());
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object o) {
            // Records the page the pager currently shows each time the primary item changes.
            currentFragment = (Fragment) o;
            super.setPrimaryItem(container, position, o);
        }
    }


}
