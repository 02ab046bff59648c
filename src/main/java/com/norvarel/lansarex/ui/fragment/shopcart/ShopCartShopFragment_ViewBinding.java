/*
 * Fills the fragment's annotated view fields from an inflated layout, and routes clicks on the
 * select-all box, the submit button and the clear-expired button to onViewClicked. The constructor
 * sets the fields and keeps the three clickable views; unbind reverses this and may run only once.
 */
package com.norvarel.lansarex.ui.fragment.shopcart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class ShopCartShopFragment_ViewBinding<T extends ShopCartShopFragment> implements Unbinder {
    /**
     * The bound fragment; it becomes null once unbind has run, which is how a second unbind is
     * detected.
     */
    protected T target;

    private View cbAllView;
    private View tvSubmitView;
    private View tvClearloseView;

    @UiThread
    public ShopCartShopFragment_ViewBinding(final T fragment, View source) {
        this.target = fragment;

        View view;
        // Each required lookup fails with an error naming the field if its id is missing from the
        // layout, so the layout must contain every id bound here.
        fragment.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", RecyclerView.class);
        fragment.loseListview = Utils.findRequiredViewAsType(source, R.id.loseListview, "field 'loseListview'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.cb_all, "field 'cbAll' and method 'onViewClicked'");
        fragment.cbAll = Utils.castView(view, R.id.cb_all, "field 'cbAll'", CheckBox.class);
        this.cbAllView = view;
        // DebouncingOnClickListener collapses rapid repeated clicks before calling onViewClicked.
        // A view holds one OnClickListener, so this listener on cb_all and the one set in the
        // fragment's initViews replace each other in whichever order they run.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
        fragment.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
        this.tvSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        fragment.rlLose = Utils.findRequiredViewAsType(source, R.id.rl_lose, "field 'rlLose'", RelativeLayout.class);
        fragment.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
        fragment.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
        fragment.rlSubmit = Utils.findRequiredViewAsType(source, R.id.rl_submit, "field 'rlSubmit'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_clearlose, "field 'tvClearlose' and method 'onViewClicked'");
        fragment.tvClearlose = Utils.castView(view, R.id.tv_clearlose, "field 'tvClearlose'", TextView.class);
        this.tvClearloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                fragment.onViewClicked(v);
            }
        });
        fragment.tvLose = Utils.findRequiredViewAsType(source, R.id.tv_lose, "field 'tvLose'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Every bound field is nulled and the three click listeners are detached, so the views no
        // longer hold a reference to the fragment.
        target.listview = null;
        target.loseListview = null;
        target.cbAll = null;
        target.tvSubmit = null;
        target.rlLose = null;
        target.rlContent = null;
        target.scrollView = null;
        target.rlSubmit = null;
        target.tvClearlose = null;
        target.tvLose = null;
        this.cbAllView.setOnClickListener(null);
        this.cbAllView = null;
        this.tvSubmitView.setOnClickListener(null);
        this.tvSubmitView = null;
        this.tvClearloseView.setOnClickListener(null);
        this.tvClearloseView = null;
        this.target = null;
    }
}
