/*
 * Connects the order-submit activity's fields to the views in its layout, using Butter Knife, and
 * routes taps on eleven of those views to the activity's single onViewClicked(View) handler. The
 * constructor looks up each view by resource id under the given root, casts it to the field's type
 * and stores it on the target. For clickable views it also keeps its own reference, so the
 * listener can be removed later. unbind() reverses this: it nulls every view field on the target,
 * detaches the eleven listeners and drops the target, after which a second unbind() call throws.
 */
package com.norvarel.lansarex.ui.activity.deal.order_submit;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.custom.NumberButton;
import com.norvarel.lansarex.ui.custom.widget.CustomStateWeight;

/**
 * The type parameter lets the same binding fill a subclass of SubmitOrderActivity, because it only
 * touches fields and the onViewClicked method that can be reached through SubmitOrderActivity.
 */
public class SubmitOrderActivity_ViewBinding<T extends SubmitOrderActivity> implements Unbinder {
    /**
     * Held from construction until unbind(); a null value here is how unbind() tells that the
     * bindings were already cleared.
     */
    protected T target;
    /**
     * Each of the eleven view fields below keeps the same object that the matching target field
     * points at, so unbind() can still remove the click listener after it has nulled the target's
     * field.
     */
    private View viewTvAdd;
    private View viewTvFlow;
    private View viewIvWhy1;
    private View viewIvWhy2;
    private View viewTvButtom;
    private View viewRlLocation;
    private View viewRlNolocation;
    private View viewRlCoupon;
    private View viewRlInvoice;
    private View viewIvWhy3;
    private View viewTvPayEdit;

    /**
     * Must run on the main thread with the activity's layout already under source; a lookup throws
     * for any id that is missing from source, so the layout has to contain every id listed here.
     */
    @UiThread
    public SubmitOrderActivity_ViewBinding(final T target, View source) {
        this.target = target;
        // findRequiredViewAsType looks up the id under source and casts the view to the given
        // class; the quoted field text is used only in the exception message raised when the view
        // is absent or of another type.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        target.ivIcon = Utils.findRequiredViewAsType(source, R.id.iv_icon, "field 'ivIcon'", ImageView.class);
        target.tvReceiver = Utils.findRequiredViewAsType(source, R.id.tv_receiver, "field 'tvReceiver'", TextView.class);
        target.ivGoline = Utils.findRequiredViewAsType(source, R.id.iv_goline, "field 'ivGoline'", ImageView.class);
        // The class argument has to match the view class the layout uses at that id; if it does
        // not, binding fails here in the constructor rather than later when the field is used.
        target.llGo = Utils.findRequiredViewAsType(source, R.id.ll_go, "field 'llGo'", RelativeLayout.class);
        target.ivLogo = Utils.findRequiredViewAsType(source, R.id.iv_logo, "field 'ivLogo'", ImageView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        // Views that also get a click handler are fetched untyped first, so that one object can be
        // cast for the field and also kept as a plain View for the listener; the description names
        // both the field and the method for the error text.
        View view = Utils.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onViewClicked'");
        target.tvAdd = Utils.castView(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
        // Kept here because unbind() nulls target.tvAdd before it removes the listeners.
        this.viewTvAdd = view;
        // DebouncingOnClickListener ignores further clicks from every listener of that class until
        // it re-enables itself on a later main-thread pass, so a quick double tap reaches the
        // handler only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source2) {
                // Every clickable view calls the same onViewClicked and passes the tapped view, so
                // the activity has to tell the eleven sources apart by the view it receives.
                target.onViewClicked(source2);
            }
        });
        target.listview1 = Utils.findRequiredViewAsType(source, R.id.listview1, "field 'listview1'", RecyclerView.class);
        target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
        target.tvSum1 = Utils.findRequiredViewAsType(source, R.id.tv_sum1, "field 'tvSum1'", TextView.class);
        target.tvSum = Utils.findRequiredViewAsType(source, R.id.tv_sum, "field 'tvSum'", TextView.class);
        View view2 = Utils.findRequiredView(source, R.id.tv_flow, "field 'tvFlow' and method 'onViewClicked'");
        target.tvFlow = Utils.castView(view2, R.id.tv_flow, "field 'tvFlow'", TextView.class);
        this.viewTvFlow = view2;
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source2) {
                target.onViewClicked(source2);
            }
        });
        target.tvYun = Utils.findRequiredViewAsType(source, R.id.tv_yun, "field 'tvYun'", TextView.class);
        // The two CheckBox fields are only bound here; no checked-change listener is attached, so
        // the activity must add its own if it reacts to toggling.
        target.cbDaofu = Utils.findRequiredViewAsType(source, R.id.cb_daofu, "field 'cbDaofu'", CheckBox.class);
        target.cbBaoyou = Utils.findRequiredViewAsType(source, R.id.cb_baoyou, "field 'cbBaoyou'", CheckBox.class);
        View view3 = Utils.findRequiredView(source, R.id.iv_why1, "field 'ivWhy1' and method 'onViewClicked'");
        target.ivWhy1 = Utils.castView(view3, R.id.iv_why1, "field 'ivWhy1'", ImageView.class);
        this.viewIvWhy1 = view3;
        view3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source2) {
                target.onViewClicked(source2);
            }
        });
        View view4 = Utils.findRequiredView(source, R.id.iv_why2, "field 'ivWhy2' and method 'onViewClicked'");
        target.ivWhy2 = Utils.castView(view4, R.id.iv_why2, "field 'ivWhy2'", ImageView.class);
        this.viewIvWhy2 = view4;
        view4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source2) {
                target.onViewClicked(source2);
            }
        });
        target.tvText1 = Utils.findRequiredViewAsType(source, R.id.tv_text1, "field 'tvText1'", TextView.class);
        // NumberButton is the app's own view class, so the cast needs the layout to declare that
        // class, or a subclass of it, at nb_percent.
        target.nbPercent = Utils.findRequiredViewAsType(source, R.id.nb_percent, "field 'nbPercent'", NumberButton.class);
        target.tvText2 = Utils.findRequiredViewAsType(source, R.id.tv_text2, "field 'tvText2'", TextView.class);
        target.tvBalancePercent = Utils.findRequiredViewAsType(source, R.id.tv_balance_percent, "field 'tvBalancePercent'", TextView.class);
        target.llPayPercent = Utils.findRequiredViewAsType(source, R.id.ll_pay_percent, "field 'llPayPercent'", LinearLayout.class);
        target.tvDing = Utils.findRequiredViewAsType(source, R.id.tv_ding, "field 'tvDing'", TextView.class);
        target.tvDingjin = Utils.findRequiredViewAsType(source, R.id.tv_dingjin, "field 'tvDingjin'", TextView.class);
        target.tvYukuan = Utils.findRequiredViewAsType(source, R.id.tv_yukuan, "field 'tvYukuan'", TextView.class);
        target.rlPayBuyer = Utils.findRequiredViewAsType(source, R.id.rl_pay_buyer, "field 'rlPayBuyer'", RelativeLayout.class);
        target.tvTeshu = Utils.findRequiredViewAsType(source, R.id.tv_teshu, "field 'tvTeshu'", TextView.class);
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
        View view5 = Utils.findRequiredView(source, R.id.tv_buttom, "field 'tvButtom' and method 'onViewClicked'");
        target.tvButtom = Utils.castView(view5, R.id.tv_buttom, "field 'tvButtom'", TextView.class);
        this.viewTvButtom = view5;
        view5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source2) {
                target.onViewClicked(source2);
            }
        });
        target.llBtn = Utils.findRequiredViewAsType(source, R.id.ll_btn, "field 'llBtn'", RelativeLayout.class);
        target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
        // As with NumberButton, the layout must declare CustomStateWeight, or a subclass of it, at
        // widget_state for this cast to succeed.
        target.widgetState = Utils.findRequiredViewAsType(source, R.id.widget_state, "field 'widgetState'", CustomStateWeight.class);
        View view6 = Utils.findRequiredView(source, R.id.rl_location, "field 'rlLocation' and method 'onViewClicked'");
        target.rlLocation = Utils.castView(view6, R.id.rl_location, "field 'rlLocation'", RelativeLayout.class);
        this.viewRlLocation = view6;
        view6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source2) {
                target.onViewClicked(source2);
            }
        });
        View view7 = Utils.findRequiredView(source, R.id.rl_nolocation, "field 'rlNolocation' and method 'onViewClicked'");
        target.rlNolocation = Utils.castView(view7, R.id.rl_nolocation, "field 'rlNolocation'", RelativeLayout.class);
        this.viewRlNolocation = view7;
        view7.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source2) {
                target.onViewClicked(source2);
            }
        });
        target.rlAddress = Utils.findRequiredViewAsType(source, R.id.rl_address, "field 'rlAddress'", RelativeLayout.class);
        target.tvPhone = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'tvPhone'", TextView.class);
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
        target.nbDelivery = Utils.findRequiredViewAsType(source, R.id.nb_delivery, "field 'nbDelivery'", NumberButton.class);
        target.tvCouponState = Utils.findRequiredViewAsType(source, R.id.tv_coupon_state, "field 'tvCouponState'", TextView.class);
        View view8 = Utils.findRequiredView(source, R.id.rl_coupon, "field 'rlCoupon' and method 'onViewClicked'");
        target.rlCoupon = Utils.castView(view8, R.id.rl_coupon, "field 'rlCoupon'", RelativeLayout.class);
        this.viewRlCoupon = view8;
        view8.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source2) {
                target.onViewClicked(source2);
            }
        });
        target.tvInvoiceState = Utils.findRequiredViewAsType(source, R.id.tv_invoice_state, "field 'tvInvoiceState'", TextView.class);
        View view9 = Utils.findRequiredView(source, R.id.rl_invoice, "field 'rlInvoice' and method 'onViewClicked'");
        target.rlInvoice = Utils.castView(view9, R.id.rl_invoice, "field 'rlInvoice'", RelativeLayout.class);
        this.viewRlInvoice = view9;
        view9.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source2) {
                target.onViewClicked(source2);
            }
        });
        // Field rlDiscount is bound to R.id.rl_discount. The two names do not match, so renaming
        // either one means editing this line by hand.
        target.rlDiscount = Utils.findRequiredViewAsType(source, R.id.rl_discount, "field 'rlDiscount'", RelativeLayout.class);
        target.tvPromotion = Utils.findRequiredViewAsType(source, R.id.tv_promotion, "field 'tvPromotion'", TextView.class);
        target.tvMinus = Utils.findRequiredViewAsType(source, R.id.tv_minus, "field 'tvMinus'", TextView.class);
        target.etTeshu = Utils.findRequiredViewAsType(source, R.id.et_teshu, "field 'etTeshu'", EditText.class);
        // Field names such as iv_jiantou1 and rl_extra are assigned directly, so they must match
        // the activity's declarations exactly, underscores included.
        target.iv_jiantou1 = Utils.findRequiredViewAsType(source, R.id.iv_jiantou1, "field 'iv_jiantou1'", ImageView.class);
        target.iv_jiantou2 = Utils.findRequiredViewAsType(source, R.id.iv_jiantou2, "field 'iv_jiantou2'", ImageView.class);
        target.tv1 = Utils.findRequiredViewAsType(source, R.id.tv1, "field 'tv1'", TextView.class);
        target.tv2 = Utils.findRequiredViewAsType(source, R.id.tv2, "field 'tv2'", TextView.class);
        target.tv3 = Utils.findRequiredViewAsType(source, R.id.tv3, "field 'tv3'", TextView.class);
        target.tv4 = Utils.findRequiredViewAsType(source, R.id.tv4, "field 'tv4'", TextView.class);
        target.tv5 = Utils.findRequiredViewAsType(source, R.id.tv5, "field 'tv5'", TextView.class);
        target.rl_extra = Utils.findRequiredViewAsType(source, R.id.rl_extra, "field 'rl_extra'", RelativeLayout.class);
        target.rlSp = Utils.findRequiredViewAsType(source, R.id.rl_sp, "field 'rlSp'", RelativeLayout.class);
        // Bound without a type argument, so anchorView is a plain View and any view class at that id is
        // accepted.
        target.anchorView = Utils.findRequiredView(source, R.id.lllll, "field 'anchorView'");
        target.tvDatefahuo = Utils.findRequiredViewAsType(source, R.id.tv_datefahuo, "field 'tvDatefahuo'", TextView.class);
        View view10 = Utils.findRequiredView(source, R.id.iv_why3, "field 'ivWhy3' and method 'onViewClicked'");
        target.ivWhy3 = Utils.castView(view10, R.id.iv_why3, "field 'ivWhy3'", ImageView.class);
        this.viewIvWhy3 = view10;
        view10.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source2) {
                target.onViewClicked(source2);
            }
        });
        target.rlPayMothod = Utils.findRequiredViewAsType(source, R.id.rl_pay_mothod, "field 'rlPayMothod'", RelativeLayout.class);
        target.tvMothod = Utils.findRequiredViewAsType(source, R.id.tv_mothod, "field 'tvMothod'", TextView.class);
        target.tvBottom = Utils.findRequiredViewAsType(source, R.id.tv_bottom, "field 'tvBottom'", TextView.class);
        target.tvBottom2 = Utils.findRequiredViewAsType(source, R.id.tv_bottom2, "field 'tvBottom2'", TextView.class);
        target.llBtotle = Utils.findRequiredViewAsType(source, R.id.ll_btotle, "field 'llBtotle'", LinearLayout.class);
        target.tvPer = Utils.findRequiredViewAsType(source, R.id.tv_per, "field 'tvPer'", TextView.class);
        target.tvPayText2 = Utils.findRequiredViewAsType(source, R.id.tv_pay_text2, "field 'tvPayText2'", TextView.class);
        // This is the last of the eleven clickable views; each one has a holding field above and a
        // clearing pair in unbind(), so a new clickable view needs all three.
        View view11 = Utils.findRequiredView(source, R.id.tv_pay_edit, "field 'tvPayEdit' and method 'onViewClicked'");
        target.tvPayEdit = Utils.castView(view11, R.id.tv_pay_edit, "field 'tvPayEdit'", TextView.class);
        this.viewTvPayEdit = view11;
        view11.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View source2) {
                target.onViewClicked(source2);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Read into a local so that the null check and all the clearing work on one reference,
        // while the field itself is cleared only at the end.
        T target = this.target;
        // A second call to unbind() lands here, so each binding may be unbound exactly once.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling every view field releases the activity's hold on the old view tree; any later
        // access to these fields in the activity sees null.
        target.tvTitle = null;
        target.ivBack = null;
        target.ivIcon = null;
        target.tvReceiver = null;
        target.ivGoline = null;
        target.llGo = null;
        target.ivLogo = null;
        target.tvName = null;
        target.tvAdd = null;
        target.listview1 = null;
        target.tvCount = null;
        target.tvSum1 = null;
        target.tvSum = null;
        target.tvFlow = null;
        target.tvYun = null;
        target.cbDaofu = null;
        target.cbBaoyou = null;
        target.ivWhy1 = null;
        target.ivWhy2 = null;
        target.tvText1 = null;
        target.nbPercent = null;
        target.tvText2 = null;
        target.tvBalancePercent = null;
        target.llPayPercent = null;
        target.tvDing = null;
        target.tvDingjin = null;
        target.tvYukuan = null;
        target.rlPayBuyer = null;
        target.tvTeshu = null;
        target.scrollView = null;
        target.tvButtom = null;
        target.llBtn = null;
        target.rlContent = null;
        target.widgetState = null;
        target.rlLocation = null;
        target.rlNolocation = null;
        target.rlAddress = null;
        target.tvPhone = null;
        target.tvAddress = null;
        target.nbDelivery = null;
        target.tvCouponState = null;
        target.rlCoupon = null;
        target.tvInvoiceState = null;
        target.rlInvoice = null;
        target.rlDiscount = null;
        target.tvPromotion = null;
        target.tvMinus = null;
        target.etTeshu = null;
        target.iv_jiantou1 = null;
        target.iv_jiantou2 = null;
        target.tv1 = null;
        target.tv2 = null;
        target.tv3 = null;
        target.tv4 = null;
        target.tv5 = null;
        target.rl_extra = null;
        target.rlSp = null;
        target.anchorView = null;
        target.tvDatefahuo = null;
        target.ivWhy3 = null;
        target.rlPayMothod = null;
        target.tvMothod = null;
        target.tvBottom = null;
        target.tvBottom2 = null;
        target.llBtotle = null;
        target.tvPer = null;
        target.tvPayText2 = null;
        target.tvPayEdit = null;
        // Detaching each listener removes the anonymous listener, which captured target in the
        // constructor, from the view; the held view reference is dropped right after.
        this.viewTvAdd.setOnClickListener(null);
        this.viewTvAdd = null;
        this.viewTvFlow.setOnClickListener(null);
        this.viewTvFlow = null;
        this.viewIvWhy1.setOnClickListener(null);
        this.viewIvWhy1 = null;
        this.viewIvWhy2.setOnClickListener(null);
        this.viewIvWhy2 = null;
        this.viewTvButtom.setOnClickListener(null);
        this.viewTvButtom = null;
        this.viewRlLocation.setOnClickListener(null);
        this.viewRlLocation = null;
        this.viewRlNolocation.setOnClickListener(null);
        this.viewRlNolocation = null;
        this.viewRlCoupon.setOnClickListener(null);
        this.viewRlCoupon = null;
        this.viewRlInvoice.setOnClickListener(null);
        this.viewRlInvoice = null;
        this.viewIvWhy3.setOnClickListener(null);
        this.viewIvWhy3 = null;
        this.viewTvPayEdit.setOnClickListener(null);
        this.viewTvPayEdit = null;
        // Cleared last, so the guard at the top of this method trips on any later call.
        this.target = null;
    }
}
