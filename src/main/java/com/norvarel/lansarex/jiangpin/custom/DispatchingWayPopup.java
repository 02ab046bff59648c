/*
 * Shows a full-screen popup in which a shadow fades in while a content panel slides up from below,
 * holding a list of install services and a tip icon. The adapter is built before any data is set,
 * and the tip HTML is rebuilt from the stock-order tips whenever data arrives, then shown in a
 * reused help dialog. Tapping the shadow or cancel slides the panel out and dismisses it; confirm
 * does the same and reports the adapter's distribution service type through the callback. A
 * confirmed flag, cleared on each showAtLocation, lets confirm fire once per showing.
 */
package com.norvarel.lansarex.jiangpin.custom;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.jiangpin.adapter.BsDispatchingWayRvAdapter;
import com.norvarel.lansarex.net.bean.borrowsale.BsInstallServiceData;
import com.norvarel.lansarex.net.bean.borrowsale.BsStockOrderData;
import com.norvarel.lansarex.ui.custom.widget.FullyLinearLayoutManager;
import com.norvarel.lansarex.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * 选择配送方式弹窗
 */

public class DispatchingWayPopup extends PopupWindow implements View.OnClickListener {

    private Context context;
    /**
     * Full-screen backdrop whose alpha goes from 0 to 0.6 on show; tapping it dismisses the popup.
     */
    private View shadowView;
    private LinearLayout contentLayout;
    private ImageView tipIcon;
    private RecyclerView listView;
    private TextView cancelButton, confirmButton;

    private ArrayList<BsInstallServiceData> installServices;
    private ArrayList<BsStockOrderData.DistributionServiceTip> stockOrders;

    private BsDispatchingWayRvAdapter adapter;
    /**
     * Created on the first tip tap and reused afterwards; its content view is replaced on each
     * tap.
     */
    private Dialog helpDialog;
    /**
     * HTML built by buildTipText; it is empty when there are no tips, which makes the help dialog
     * show its fallback text.
     */
    private String tipText;

    private DispatchingWayCallback callback;
    /**
     * True once confirm has been accepted in the current showing.
     */
    private boolean confirmed;

    public DispatchingWayPopup(
            Context context,
            ArrayList<BsInstallServiceData> installServices,
            ArrayList<BsStockOrderData.DistributionServiceTip> stockOrders) {
        this.context = context;
        this.installServices = installServices;
        this.stockOrders = stockOrders;
        initViews();
    }

    private void initViews() {
        View popView = View.inflate(context, R.layout.popup_choose_dispatching_way, null);
        shadowView = popView.findViewById(R.id.dispatching_way_shadow_view);
        contentLayout = (LinearLayout) popView.findViewById(R.id.dispatching_way_ll_content);
        tipIcon = (ImageView) popView.findViewById(R.id.dispatching_way_iv_tip);
        listView = (RecyclerView) popView.findViewById(R.id.dispatching_way_rv_list);
        cancelButton = (TextView) popView.findViewById(R.id.dispatching_way_tv_cancel);
        confirmButton = (TextView) popView.findViewById(R.id.dispatching_way_tv_confirm);

        setContentView(popView);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0));

        // initRecycler must come before setData because it creates the adapter; bindClicks only
        // wires the listeners.
        initRecycler();
        bindClicks();
        adapter.setData(installServices, 1);
        buildTipText(stockOrders);
    }

    /**
     * Builds HTML for the help dialog. Each non-null entry becomes an orange "title :", a
     * non-breaking space and the tip, with entries joined by <br>. For example, entries (A, x) and
     * (B, y) give "<font color='#FFA200'>A :</font> &nbsp x<br><font color='#FFA200'>B :</font>
     * &nbsp y". A null or empty list yields an empty string.
     */
    private void buildTipText(ArrayList<BsStockOrderData.DistributionServiceTip> stockOrders) {
        String formatString = "", result = "";
        if (stockOrders == null || stockOrders.size() == 0) {
            tipText = formatString;
            return;
        }
        for (int i = 0; i < stockOrders.size(); i++) {
            if (stockOrders.get(i) != null) {
                formatString = "<font color='#FFA200'>" + stockOrders.get(i).title
                        + " :</font> &nbsp "
                        + stockOrders.get(i).tip;
                if (i != stockOrders.size() - 1) {
                    formatString += "<br>";
                }
                result += formatString;
            }
        }
        tipText = result;
    }

    private void initRecycler() {
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(context);
        listView.setLayoutManager(layoutManager);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setHasFixedSize(true);

        adapter = new BsDispatchingWayRvAdapter(listView, new ArrayList<BsInstallServiceData>());
        adapter.onAttachedToRecyclerView(listView);
        adapter.setLoadMoreEnabled(false);
        // Setting the load-more footer view's height to 0 keeps it from taking space in the list.
        adapter.getLoadMoreHelper().createView().getLayoutParams().height = 0;
        listView.setAdapter(adapter);
    }

    private void bindClicks() {
        shadowView.setOnClickListener(this);
        tipIcon.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dispatching_way_shadow_view:
                dismissWithAnimation();
                break;
            case R.id.dispatching_way_iv_tip:
                showHelpDialog(tipText);
                break;
            case R.id.dispatching_way_tv_cancel:
                dismissWithAnimation();
                break;
            case R.id.dispatching_way_tv_confirm:
                if (confirmed) {
                    break;
                }
                // The flag is set before the 300 ms slide-out starts, so a second tap while the
                // popup is still showing is ignored.
                confirmed = true;
                dismissWithAnimation();
                if (callback != null) {
                    // The reported value is whatever the adapter holds as selected at the moment
                    // of the tap.
                    callback.onConfirm(adapter.getDistributionServiceType());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示帮助提示
     */
    private void showHelpDialog(String tip) {
        View view = View.inflate(context, R.layout.dialog_help_tip, null);
        TextView title = (TextView) view.findViewById(R.id.dialog_help_tv_title);
        TextView content = (TextView) view.findViewById(R.id.dialog_help_tv_content);
        TextView confirm = (TextView) view.findViewById(R.id.dialog_help_tv_confirm);

        title.setText("温馨提示");
        // Html.fromHtml renders the font and br tags from buildTipText; an empty tip shows the
        // fallback failure message instead.
        content.setText(Html.fromHtml(TextUtils.isEmpty(tip) ? "获取帮助提示失败" : tip));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                helpDialog.dismiss();
            }
        });

        // Only the first call creates the dialog and removes its title bar; later calls swap in
        // the newly inflated view and show it again.
        if (helpDialog == null) {
            helpDialog = new Dialog(context);
            helpDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            helpDialog.setContentView(view);
            helpDialog.show();
        } else {
            helpDialog.setContentView(view);
            helpDialog.show();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // Reset on each show, so every new showing accepts exactly one confirm.
        confirmed = false;
        animateIn();
    }

    private void animateIn() {
        // The panel starts one screen height below its place and slides to 0 while the shadow
        // fades to 0.6, both over 300 ms. On a 1920-pixel-high screen, translationY goes from 1920
        // to 0.
        ObjectAnimator childAlpha = ObjectAnimator.ofFloat(contentLayout, "translationY",
                ScreenUtils.getScreenHeight(context), 0);
        ObjectAnimator shadowAlpha = ObjectAnimator.ofFloat(shadowView, "alpha", 0.0f, 0.6f);

        AnimatorSet set = new AnimatorSet();
        set.play(childAlpha).with(shadowAlpha);
        set.setDuration(300).start();
    }

    public void dismissWithAnimation() {
        // Starts from the panel's current offset, so a slide-in that is still running reverses
        // from where it is rather than jumping.
        ObjectAnimator childAlpha = ObjectAnimator.ofFloat(contentLayout, "translationY", contentLayout
                .getTranslationY(), ScreenUtils.getScreenHeight(context));
        ObjectAnimator shadowAlpha = ObjectAnimator.ofFloat(shadowView, "alpha", 0.6f, 0.0f);
        childAlpha.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The popup is dismissed only when the panel's animation ends, so it stays visible
                // for the whole slide-out.
                DispatchingWayPopup.this.dismiss();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        AnimatorSet set = new AnimatorSet();
        set.play(childAlpha).with(shadowAlpha);
        set.setDuration(300).start();
    }

    /**
     * Reuses the existing adapter and rebuilds the tip HTML, so a popup that already exists can
     * refresh without being recreated.
     */
    public void updateData(ArrayList<BsInstallServiceData> installServices,
                           ArrayList<BsStockOrderData.DistributionServiceTip> stockOrders) {
        this.installServices = installServices;
        this.stockOrders = stockOrders;
        adapter.setData(this.installServices, 1);
        buildTipText(stockOrders);
    }

    public void setCallback(DispatchingWayCallback callback) {
        this.callback = callback;
    }

    public interface DispatchingWayCallback {
        void onConfirm(String dispatchingMethod);
    }

}
