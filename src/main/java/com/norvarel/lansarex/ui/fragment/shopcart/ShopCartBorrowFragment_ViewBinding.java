/*
 * Binds a ShopCartBorrowFragment's view fields to views found under a given root view, and routes
 * clicks on four of them to the fragment's onViewClicked, following ButterKnife's Unbinder
 * contract. The constructor looks up each view by id and fails with an exception if a required
 * view is missing or has the wrong type. It keeps its own references to the four clickable views.
 * unbind undoes all of this: it nulls every target field, detaches the four listeners and drops
 * the target, so it can run only once per binding.
 */
package com.norvarel.lansarex.ui.fragment.shopcart;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;

public class ShopCartBorrowFragment_ViewBinding<T extends ShopCartBorrowFragment> implements Unbinder {
    /**
     * Holds the fragment until unbind sets it to null, and that null is how a repeated unbind is
     * detected.
     */
    protected T target;
    /**
     * These four references are kept apart from the target's fields so that unbind can still reach
     * the views and detach their listeners after the target fields are nulled.
     */
    private View cbAllView;
    private View tvSubmitView;
    private View tvClearloseView;
    private View tvRegionView;

    @UiThread
    public ShopCartBorrowFragment_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id has no view under source or the view is not a
        // RecyclerView; the quoted text only names the field in that error.
        target.listview = Utils.findRequiredViewAsType(source, R.id.listview, "field 'listview'", RecyclerView.class);
        target.loseListview = Utils.findRequiredViewAsType(source, R.id.loseListview, "field 'loseListview'", RecyclerView.class);
        // Each clickable view is looked up once, cast into its field, stored for unbind, and given
        // a listener; the description names both field and method so a missing view is reported
        // against both.
        View view = Utils.findRequiredView(source, R.id.cb_all, "field 'cbAll' and method 'onViewClicked'");
        target.cbAll = Utils.castView(view, R.id.cb_all, "field 'cbAll'", CheckBox.class);
        cbAllView = view;
        // DebouncingOnClickListener filters rapid repeat clicks before forwarding to doClick, so a
        // double tap does not reach onViewClicked twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All four listeners call the same onViewClicked with the clicked view, so the
                // fragment has to tell them apart by the view's id.
                target.onViewClicked(v);
            }
        });
        target.cb = Utils.findRequiredViewAsType(source, R.id.cb, "field 'cb'", CheckBox.class);
        // The local view is reused for each clickable lookup and must be reassigned before its
        // listener is attached.
        view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
        target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
        tvSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlLose = Utils.findRequiredViewAsType(source, R.id.rl_lose, "field 'rlLose'", RelativeLayout.class);
        target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
        target.rlSubmit = Utils.findRequiredViewAsType(source, R.id.rl_submit, "field 'rlSubmit'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_clearlose, "field 'tvClearlose' and method 'onViewClicked'");
        target.tvClearlose = Utils.castView(view, R.id.tv_clearlose, "field 'tvClearlose'", TextView.class);
        tvClearloseView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvLose = Utils.findRequiredViewAsType(source, R.id.tv_lose, "field 'tvLose'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_region, "field 'tvRegion' and method 'onViewClicked'");
        target.tvRegion = Utils.castView(view, R.id.tv_region, "field 'tvRegion'", TextView.class);
        tvRegionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlCb = Utils.findRequiredViewAsType(source, R.id.rl_cb, "field 'rlCb'", RelativeLayout.class);
        target.rlTop = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'rlTop'", RelativeLayout.class);
        target.tvViptext = Utils.findRequiredViewAsType(source, R.id.tv_viptext, "field 'tvViptext'", TextView.class);
        target.tvViplevel = Utils.findRequiredViewAsType(source, R.id.tv_viplevel, "field 'tvViplevel'", TextView.class);
        target.tvVipPrice = Utils.findRequiredViewAsType(source, R.id.tv_vipPrice, "field 'tvVipPrice'", TextView.class);
        target.tvSum = Utils.findRequiredViewAsType(source, R.id.tv_sum, "field 'tvSum'", TextView.class);
        target.llSum = Utils.findRequiredViewAsType(source, R.id.ll_sum, "field 'llSum'", LinearLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second call lands here, because the first call nulled this.target at its end.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // After this, the fragment must not read any of these fields, since they stay null until a
        // new binding is made.
        target.listview = null;
        target.loseListview = null;
        target.cbAll = null;
        target.cb = null;
        target.tvSubmit = null;
        target.rlLose = null;
        target.rlContent = null;
        target.rlSubmit = null;
        target.tvClearlose = null;
        target.tvLose = null;
        target.tvRegion = null;
        target.rlCb = null;
        target.rlTop = null;
        target.tvViptext = null;
        target.tvViplevel = null;
        target.tvVipPrice = null;
        target.tvSum = null;
        target.llSum = null;

        // The listeners capture the target, so clearing them stops clicks from reaching a fragment
        // whose fields are already null.
        cbAllView.setOnClickListener(null);
        cbAllView = null;
        tvSubmitView.setOnClickListener(null);
        tvSubmitView = null;
        tvClearloseView.setOnClickListener(null);
        tvClearloseView = null;
        tvRegionView.setOnClickListener(null);
        tvRegionView = null;

        // Done last so the null check at the top catches any later call.
        this.target = null;
    }
}
