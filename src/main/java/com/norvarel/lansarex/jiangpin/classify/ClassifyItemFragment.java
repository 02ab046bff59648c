/*
 * Shows a fragment whose whole view is the classify-item layout, inflated with no parent through
 * the base fragment's createView hook; it holds no state or logic of its own.
 */
package com.norvarel.lansarex.jiangpin.classify;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.base.BaseFragment;

public class ClassifyItemFragment extends BaseFragment {

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return View.inflate(getActivity(), R.layout.fragment_classify_item, null);
    }

}
