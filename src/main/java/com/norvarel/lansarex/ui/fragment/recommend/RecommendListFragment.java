/*
 * Shows a recommendation list inside a multi-state status view whose RecyclerView is located but
 * not yet configured. refreshData cancels requests tagged "RecommendListFragment", shows the
 * loading state and resets the paging fields.
 */
package com.norvarel.lansarex.ui.fragment.recommend;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.squirrel.module.request.HttpRequests;
import com.norvarel.lansarex.ui.base.BaseFragment;
import com.norvarel.lansarex.ui.custom.loadStatus.MultipleStatusView;
import com.norvarel.lansarex.utils.LogUtils;

public class RecommendListFragment extends BaseFragment {
    private MultipleStatusView statusView;
    private RecyclerView recyclerView;

    private View rootView;
    /**
     * Reset to false by refreshData.
     */
    private boolean loaded = false;
    /**
     * Reset to 0 by refreshData.
     */
    private int page = 0;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_recommend_list, container, false);
        Bundle arguments = getArguments();
        if (arguments != null) {

            LogUtils.printLong("RecommendListFragment", "");
        }
        initViews();
        return rootView;
    }

    private void initViews() {
        statusView = (MultipleStatusView) rootView.findViewById(R.id.recommend_list_status_view);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.content_view);
        initRecyclerView();
    }

    private void initRecyclerView() {

    }

    /**
     * statusView is null until createView has run, so a refresh before that changes nothing.
     */
    @Override
    public void refreshData() {
        if (statusView != null) {
            HttpRequests.cancel("RecommendListFragment");
            statusView.showLoading();
            loaded = false;
            page = 0;
        }
    }
}
