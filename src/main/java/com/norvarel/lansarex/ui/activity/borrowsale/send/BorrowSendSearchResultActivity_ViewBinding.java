/*
 * Binds the search activity's views by id from a source view and routes clicks on three of them to
 * onViewClicked. The constructor fills the activity's fields and keeps the three clickable views.
 * unbind clears the fields, detaches those listeners and drops the target, and it throws if it is
 * called a second time.
 */
package com.norvarel.lansarex.ui.activity.borrowsale.send;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class BorrowSendSearchResultActivity_ViewBinding<T extends BorrowSendSearchResultActivity> implements Unbinder {
    /**
     * Becomes null after unbind and serves as the marker that the bindings were already cleared.
     */
    protected T target;
    /**
     * The clickable views are kept only so that unbind can remove their listeners.
     */
    private View viewRlBack;
    private View viewIvGroup;
    private View viewTvSubmit;

    @UiThread
    public BorrowSendSearchResultActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // The findRequired calls throw if the id is missing from the source or has the wrong type;
        // the quoted text names the field in that error.
        target.etKey = Utils.findRequiredViewAsType(source, R.id.et_key, "field 'etKey'", EditText.class);
        View view;
        // Looked up as a plain View first so that the same object can be cast for the field and
        // also given a click listener.
        view = Utils.findRequiredView(source, R.id.rl_back, "field 'rl_back' and method 'onViewClicked'");
        target.rl_back = Utils.castView(view, R.id.rl_back, "field 'rl_back'", RelativeLayout.class);
        viewRlBack = view;
        // The debouncing listener drops rapid repeated clicks before forwarding the click to
        // onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.chooseList = Utils.findRequiredViewAsType(source, R.id.chooseList, "field 'chooseList'", RecyclerView.class);
        target.llBottom = Utils.findRequiredViewAsType(source, R.id.ll_bottom, "field 'llBottom'", LinearLayout.class);
        target.llBottom1 = Utils.findRequiredViewAsType(source, R.id.ll_bottom1, "field 'llBottom1'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_group, "field 'ivGroup' and method 'onViewClicked'");
        target.ivGroup = Utils.castView(view, R.id.iv_group, "field 'ivGroup'", ImageView.class);
        viewIvGroup = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlOne = Utils.findRequiredViewAsType(source, R.id.rl_one, "field 'rlOne'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
        target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
        viewTvSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlSubmit = Utils.findRequiredViewAsType(source, R.id.rl_submit, "field 'rlSubmit'", RelativeLayout.class);
        target.ll = Utils.findRequiredViewAsType(source, R.id.ll, "field 'll'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.etKey = null;
        target.rl_back = null;
        target.recyclerView = null;
        target.chooseList = null;
        target.llBottom = null;
        target.llBottom1 = null;
        target.ivGroup = null;
        target.rlOne = null;
        target.tvSubmit = null;
        target.rlSubmit = null;
        target.ll = null;

        // Removing the listeners stops the views from holding callbacks that reach the activity.
        viewRlBack.setOnClickListener(null);
        viewRlBack = null;
        viewIvGroup.setOnClickListener(null);
        viewIvGroup = null;
        viewTvSubmit.setOnClickListener(null);
        viewTvSubmit = null;

        // Cleared last, after every field and listener has been reset.
        this.target = null;
    }
}
