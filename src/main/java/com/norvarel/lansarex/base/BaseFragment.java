/*
 * Base fragment that builds its content view once through the subclass's createContentView and
 * returns that same view on later onCreateView calls. It keeps the attaching Activity as context.
 * findView looks up children in the cached root, and startActivityWithAnim launches an activity
 * with a slide-right-to-left transition.
 */
package com.norvarel.lansarex.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norvarel.lansarex.R;

public abstract class BaseFragment extends Fragment {

    protected View rootView;
    protected Context context;

    protected abstract View createContentView(LayoutInflater inflater,
                                              @Nullable ViewGroup container, @Nullable Bundle savedInstanceState);

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // createContentView runs only on the first call. When the fragment's view is requested
        // again, the existing rootView is returned rather than a newly inflated one.
        if (rootView == null) {
            rootView = createContentView(inflater, container, savedInstanceState);
        }
        return rootView;
    }


    /**
     * 如果rootView为null 则返回null
     */
    public <T extends View> T findView(int res) {
        if (rootView != null) {
            return rootView.<T>findViewById(res);
        }
        return null;
    }
    public void startActivityWithAnim(Activity context, Intent intent) {
        context.startActivity(intent);
        // overridePendingTransition must follow startActivity directly for the slide animations to
        // apply to this launch.
        context.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }
}
