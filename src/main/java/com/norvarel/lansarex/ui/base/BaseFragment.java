package com.norvarel.lansarex.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base of the app's tab and page fragments. Subclasses build their view in createView; mContext is
 * the host from onAttach on, so createView can use it.
 */
public abstract class BaseFragment extends Fragment {

    protected Context mContext;

    protected abstract View createView(LayoutInflater inflater, @Nullable ViewGroup container,
                                       @Nullable Bundle savedInstanceState);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    /**
     * Reloads the page's data; the host calls it when the page comes back into view. Pages that
     * load nothing leave it empty.
     */
    public void refreshData() {
    }

    public void startToNewActivityBySlide(Activity activity, Intent intent) {
        BaseActivity.startActivityWithSlide(activity, intent);
    }
}
