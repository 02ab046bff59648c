/*
 * Shows a placeholder page for the pager: createView builds a bare TextView on the fragment's
 * context, sets the fixed label on it and returns it as the whole view.
 */
package com.norvarel.lansarex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.lansarex.ui.base.BaseFragment;

/**
 * 未采纳报价
 */
public class QuoteUnAcceptPagerFragment extends BaseFragment {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView fragment = new TextView(mContext);
        fragment.setText("未采纳报价");
        return fragment;
    }
}
