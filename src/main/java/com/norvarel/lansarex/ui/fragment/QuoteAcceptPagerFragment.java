/*
 * A pager page whose whole view is a single TextView built in createView with mContext from
 * BaseFragment; it shows a fixed label and has no layout file or state.
 */
package com.norvarel.lansarex.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.lansarex.ui.base.BaseFragment;

public class QuoteAcceptPagerFragment extends BaseFragment {
    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView textView = new TextView(mContext);
        textView.setText("已采纳报价");
        return textView;
    }
}
