/*
 * Butter Knife binding for UserExtendListActivity2. The constructor finds each annotated view
 * under source and assigns it to the activity's matching field, throwing if a required id is
 * missing or has the wrong type. The avatar and unread views also get click listeners that forward
 * to target.onViewClicked, and they are kept in fields so unbind can detach them. unbind undoes
 * all of this: it nulls the fields, removes the listeners and clears target, so a second call
 * throws IllegalStateException.
 */
package com.norvarel.lansarex.ui.activity.recommend;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.custom.contacts.CircleImageView;
import com.norvarel.lansarex.ui.custom.widget.avatar.IdentityImageView;

public class UserExtendListActivity2_ViewBinding<T extends UserExtendListActivity2> implements Unbinder {
    /**
     * The activity being bound; it is null after unbind, which is how a repeated unbind is
     * detected.
     */
    protected T target;

    /**
     * Kept only so unbind can remove the avatar's click listener.
     */
    private View avatarView;

    /**
     * Kept only so unbind can remove the unread view's click listener.
     */
    private View unreadView;

    @UiThread
    public UserExtendListActivity2_ViewBinding(final T target, View source) {
        this.target = target;

        // Reused for the two views that need both a field and a listener.
        View view;
        target.cover = Utils.findRequiredViewAsType(source, R.id.cover, "field 'cover'", ImageView.class);
        // The view is found as a plain View first and then cast, because the same view also
        // receives the listener; the description names both the field and the method, so an error
        // for a missing view reports both.
        view = Utils.findRequiredView(source, R.id.iv_avatar, "field 'ivAvatar' and method 'onViewClicked'");
        target.ivAvatar = Utils.castView(view, R.id.iv_avatar, "field 'ivAvatar'", IdentityImageView.class);
        avatarView = view;
        // DebouncingOnClickListener drops repeat clicks fired in quick succession before
        // forwarding to onViewClicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.avatarBg = Utils.findRequiredViewAsType(source, R.id.avatarBg, "field 'avatarBg'", FrameLayout.class);
        target.userNick = Utils.findRequiredViewAsType(source, R.id.userNick, "field 'userNick'", TextView.class);
        target.ivMsgImg = Utils.findRequiredViewAsType(source, R.id.iv_msg_img, "field 'ivMsgImg'", CircleImageView.class);
        // The unread view follows the same pattern and shares onViewClicked, which tells the two
        // apart by view id.
        view = Utils.findRequiredView(source, R.id.tv_unread, "field 'tvUnread' and method 'onViewClicked'");
        target.tvUnread = Utils.castView(view, R.id.tv_unread, "field 'tvUnread'", TextView.class);
        unreadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rlMsg = Utils.findRequiredViewAsType(source, R.id.rl_msg, "field 'rlMsg'", RelativeLayout.class);
        target.sign = Utils.findRequiredViewAsType(source, R.id.sign, "field 'sign'", TextView.class);
        target.tvGoMsg = Utils.findRequiredViewAsType(source, R.id.tv_go_msg, "field 'tvGoMsg'", TextView.class);
        target.tvUnreadVisit = Utils.findRequiredViewAsType(source, R.id.tv_unread_visit, "field 'tvUnreadVisit'", TextView.class);
        target.rlGoMsg = Utils.findRequiredViewAsType(source, R.id.rl_go_msg, "field 'rlGoMsg'", RelativeLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        // line and header are bound as plain View, so no cast is needed.
        target.line = Utils.findRequiredView(source, R.id.line, "field 'line'");
        target.collapsingToolbar = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbar'", CollapsingToolbarLayout.class);
        target.appBar = Utils.findRequiredViewAsType(source, R.id.app_bar, "field 'appBar'", AppBarLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
        target.llContent = Utils.findRequiredViewAsType(source, R.id.ll_content, "field 'llContent'", LinearLayout.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view, "field 'scrollView'", NestedScrollView.class);
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
        target.header = Utils.findRequiredView(source, R.id.header, "field 'header'");
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.cover = null;
        target.ivAvatar = null;
        target.avatarBg = null;
        target.userNick = null;
        target.ivMsgImg = null;
        target.tvUnread = null;
        target.rlMsg = null;
        target.sign = null;
        target.tvGoMsg = null;
        target.tvUnreadVisit = null;
        target.rlGoMsg = null;
        target.toolbar = null;
        target.line = null;
        target.collapsingToolbar = null;
        target.appBar = null;
        target.recyclerView = null;
        target.llContent = null;
        target.scrollView = null;
        target.swipeRefreshLayout = null;
        target.header = null;

        // Listeners are removed through the saved view references, because the matching target
        // fields have already been nulled.
        avatarView.setOnClickListener(null);
        avatarView = null;
        unreadView.setOnClickListener(null);
        unreadView = null;

        // Clearing target last makes any later unbind throw.
        this.target = null;
    }
}
