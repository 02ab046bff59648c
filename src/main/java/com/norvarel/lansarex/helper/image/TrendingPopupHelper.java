package com.norvarel.lansarex.helper.image;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.ui.activity.FeedbackActivity;
import com.norvarel.lansarex.ui.activity.MainActivityTemp;
import com.norvarel.lansarex.ui.activity.borrow_v2.home.BorrowHomeV2Activity;
import com.norvarel.lansarex.ui.custom.popup.DropDownPopup;
import com.norvarel.lansarex.utils.api.ActionKeys;

/**
 * Builds the drop-down operation menus. All three variants inflate popup_tranding_operation, so
 * they share row ids, and setUnreadCount works on any of them.
 */
public class TrendingPopupHelper {

    /**
     * Returns the popup from create() with every row wired. Only the feedback and share taps
     * dismiss it.
     */
    public static DropDownPopup showOperationPopup(final Context context, final OnOperationItemClickListener listener) {
        // 将布局文件填充成 View.
        View view = View.inflate(context, R.layout.popup_tranding_operation, null);

        View shareline = view.findViewById(R.id.shareline);
        LinearLayout ll_share = (LinearLayout) view.findViewById(R.id.popup_share);

        // The share row and its divider are forced visible here. showSimpleOperationPopup leaves them as the
        // layout defines them.
        ll_share.setVisibility(View.VISIBLE);
        shareline.setVisibility(View.VISIBLE);
        // 获取View中的组件.
        LinearLayout ll_news = (LinearLayout) view.findViewById(R.id.popup_ll_news);
        LinearLayout ll_mine = (LinearLayout) view.findViewById(R.id.popup_ll_mine);
        LinearLayout ll_home = (LinearLayout) view.findViewById(R.id.popup_ll_home);
        LinearLayout ll_feedback = (LinearLayout) view.findViewById(R.id.popup_ll_feedback);
        TextView tv_unread = (TextView) view.findViewById(R.id.popup_tv_unread_tip);

        final DropDownPopup popup = new DropDownPopup(context)
                .setContentView(view)
                .setAnimationStyle(R.style.OperationPopAnim)
                .setFocusable(true)
                .setDimBackground(true)
                .setDimAmount(0.4f)
                .build();

        ll_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The tab is chosen by the "main_tab_key" extra on this broadcast: 2 for news, 3
                // for mine, 0 for home. Receivers of quicklySkipToTargetAction read this value, so
                // keep the numbers in step with them.
                intent.setAction(ActionKeys.quicklySkipToTargetAction);
                intent.putExtra("main_tab_key", 2);
                context.sendBroadcast(intent);
                // start is called right after the broadcast, so both the tab choice and the
                // activity start happen on every tap.
                MainActivityTemp.start(context, true);

            }
        });

        ll_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(ActionKeys.quicklySkipToTargetAction);
                intent.putExtra("main_tab_key", 3);
                context.sendBroadcast(intent);
                MainActivityTemp.start(context, true);

            }
        });

        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(ActionKeys.quicklySkipToTargetAction);
                intent.putExtra("main_tab_key", 0);
                context.sendBroadcast(intent);
                MainActivityTemp.start(context, true);

            }
        });
        ll_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.start(context);
                popup.dismiss();
            }
        });
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 4 is the only tag this helper reports to the listener, and it means share.
                listener.onClick(4);
                popup.dismiss();
            }
        });
        return popup;
    }

    /**
     * The identity argument sets the "mine" label and what tapping "mine" does. Whether the home
     * and mine rows appear at all depends on UserInfoManager.getIdentity(context), not on this
     * argument.
     */
    public static DropDownPopup showMinePopup(final Context context, final int identity, final OnOperationItemClickListener listener) {
        // 将布局文件填充成 View.
        View view = View.inflate(context, R.layout.popup_tranding_operation, null);

        View shareline = view.findViewById(R.id.shareline);
        LinearLayout ll_share = (LinearLayout) view.findViewById(R.id.popup_share);

        ll_share.setVisibility(View.VISIBLE);
        shareline.setVisibility(View.VISIBLE);
        // 获取View中的组件.
        LinearLayout ll_news = (LinearLayout) view.findViewById(R.id.popup_ll_news);
        LinearLayout ll_mine = (LinearLayout) view.findViewById(R.id.popup_ll_mine);
        TextView tvMine = (TextView) view.findViewById(R.id.popup_tv_mine);
        // 0 gives "我的" and 1 gives "我的匠品". Any other value keeps the layout's own text.
        if (identity == 0) {
            tvMine.setText("我的");
        } else if (identity == 1) {
            tvMine.setText("我的匠品");
        }
        LinearLayout ll_home = (LinearLayout) view.findViewById(R.id.popup_ll_home);
        LinearLayout ll_feedback = (LinearLayout) view.findViewById(R.id.popup_ll_feedback);
        TextView tv_unread = (TextView) view.findViewById(R.id.popup_tv_unread_tip);
        View lineNews = view.findViewById(R.id.lineNews);
        View lineHome = view.findViewById(R.id.lineHome);
        View lineMine = view.findViewById(R.id.lineMine);
        // Each row is shown or hidden together with its divider, so the dividers follow the rows.
        if (UserInfoManager.getIdentity(context) == 1) {
            ll_home.setVisibility(View.VISIBLE);
            ll_mine.setVisibility(View.VISIBLE);
            lineHome.setVisibility(View.VISIBLE);
            lineMine.setVisibility(View.VISIBLE);
        } else {
            ll_home.setVisibility(View.GONE);
            ll_mine.setVisibility(View.GONE);
            lineHome.setVisibility(View.GONE);
            lineMine.setVisibility(View.GONE);
        }
        final DropDownPopup popup = new DropDownPopup(context)
                .setContentView(view)
                .setAnimationStyle(R.style.OperationPopAnim)
                .setFocusable(true)
                .setDimBackground(true)
                .setDimAmount(0.4f)
                .build();

        ll_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(ActionKeys.quicklySkipToTargetAction);
                intent.putExtra("main_tab_key", 2);
                context.sendBroadcast(intent);
                MainActivityTemp.start(context, true);
            }
        });

        ll_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Identity 0 switches to main tab 3. Identity 1 opens BorrowHomeV2Activity with 4,
                // but only when LoginHelper.checkLoggedIn passes. Any other identity does nothing
                // here.
                if (identity == 0) {
                    Intent intent = new Intent();
                    intent.setAction(ActionKeys.quicklySkipToTargetAction);
                    intent.putExtra("main_tab_key", 3);
                    context.sendBroadcast(intent);
                    MainActivityTemp.start(context, true);
                } else if (identity == 1) {
                    if (LoginHelper.checkLoggedIn(context)) {
                        BorrowHomeV2Activity.start(context, 4);
                    }
                }


            }
        });

        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(ActionKeys.quicklySkipToTargetAction);
                intent.putExtra("main_tab_key", 0);
                context.sendBroadcast(intent);
                MainActivityTemp.start(context, true);
            }
        });
        ll_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.start(context);
                popup.dismiss();
            }
        });
        ll_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(4);
                popup.dismiss();
            }
        });

        return popup;
    }

    /**
     * Same menu without share wiring: news, mine and home switch tabs, and feedback dismisses.
     */
    public static DropDownPopup showSimpleOperationPopup(final Context context) {
        // 将布局文件填充成 View.
        View view = View.inflate(context, R.layout.popup_tranding_operation, null);
        // 获取View中的组件.
        LinearLayout ll_news = (LinearLayout) view.findViewById(R.id.popup_ll_news);
        LinearLayout ll_mine = (LinearLayout) view.findViewById(R.id.popup_ll_mine);
        LinearLayout ll_home = (LinearLayout) view.findViewById(R.id.popup_ll_home);
        LinearLayout ll_feedback = (LinearLayout) view.findViewById(R.id.popup_ll_feedback);
        TextView tv_unread = (TextView) view.findViewById(R.id.popup_tv_unread_tip);

        final DropDownPopup popup = new DropDownPopup(context)
                .setContentView(view)
                .setAnimationStyle(R.style.OperationPopAnim)
                .setFocusable(true)
                .setDimBackground(true)
                .setDimAmount(0.4f)
                .build();

        ll_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(ActionKeys.quicklySkipToTargetAction);
                intent.putExtra("main_tab_key", 2);
                context.sendBroadcast(intent);
                MainActivityTemp.start(context, true);

            }
        });

        ll_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(ActionKeys.quicklySkipToTargetAction);
                intent.putExtra("main_tab_key", 3);
                context.sendBroadcast(intent);
                MainActivityTemp.start(context, true);

            }
        });

        ll_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setAction(ActionKeys.quicklySkipToTargetAction);
                intent.putExtra("main_tab_key", 0);
                context.sendBroadcast(intent);
                MainActivityTemp.start(context, true);

            }
        });
        ll_feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FeedbackActivity.start(context);
                popup.dismiss();
            }
        });

        return popup;
    }

    /**
     * Badge rule: 0 hides the tip, and any other value shows it. Values above 99 read "99+", so
     * 150 shows "99+" and 7 shows "7". A negative count is shown as its number.
     */
    public static void setUnreadCount(DropDownPopup popup, int unreadCount) {
        // The badge is found through the popup's content view, so the popup must have been built
        // from popup_tranding_operation.
        TextView tv_unread = (TextView) popup.getContentView().findViewById(R.id.popup_tv_unread_tip);
        if (unreadCount == 0) {
            tv_unread.setVisibility(View.GONE);

        } else {
            if (unreadCount > 99) {
                tv_unread.setText("99+");
            } else {
                tv_unread.setText("" + unreadCount);
            }
            tv_unread.setVisibility(View.VISIBLE);


        }
    }

    /**
     * Receives the tag of the tapped item; in this class that is 4, from share.
     */
    public interface OnOperationItemClickListener {
        void onClick(int tag);
    }
}
