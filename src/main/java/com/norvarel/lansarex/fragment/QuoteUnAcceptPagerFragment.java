/*
 * Shows a placeholder page for unaccepted quotes. createContentView builds a single TextView in
 * code with a fixed label instead of inflating a layout.
 */
package com.norvarel.lansarex.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvarel.lansarex.base.BaseFragment;

public class QuoteUnAcceptPagerFragment extends BaseFragment {

    @Override
    protected View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView text = new TextView(context);
        text.setText("未采纳报价");
        return text;
    }
}
