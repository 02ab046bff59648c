/*
 * Binds the product detail screen's views to fields on a BorrowProductDetailV2Activity and sends
 * their clicks back to it. The constructor looks up each view by resource id inside the given root
 * view and checks its type. It writes the view into the activity's matching field. For clickable
 * views it also keeps the view in a private field of this class and attaches a listener that calls
 * the activity's single onViewClicked method. unbind reverses this: it nulls the activity's
 * fields, removes every listener it attached and then drops the target, so it may run once per
 * binding.
 */
package com.norvarel.lansarex.ui.activity.borrow_v2.detail;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.ui.activity.borrow_v2.widget.TagCloudView;
import com.norvarel.lansarex.ui.custom.banner.BGABanner;
import com.norvarel.lansarex.ui.custom.widget.avatar.IdentityImageView;

/**
 * T lets a subclass of the activity reuse this binding, since every assignment goes through fields
 * and methods declared on BorrowProductDetailV2Activity. Create one instance per inflated layout
 * and call unbind once, when those views are no longer used.
 */
public class BorrowProductDetailV2Activity_ViewBinding<T extends BorrowProductDetailV2Activity> implements Unbinder {
    /**
     * Holds the activity between construction and unbind; unbind sets it to null last and uses
     * that null as its "already cleared" marker.
     */
    protected T target;
    /**
     * These private fields keep the clickable views themselves, not the activity's copies, so
     * unbind can still reach them and remove their listeners after the activity's fields are
     * nulled. The ll_kucun view exists only here, because the activity has no field for it.
     */
    private View viewTvCar;
    private View viewTvAdd;
    private View viewTab1;
    private View viewTab2;
    private View viewTab3;
    private View viewTab4;
    private View viewTvPoint;
    private View viewRlCar;
    private View viewIvBack;
    private View viewLlCode;
    private View viewTag1;
    private View viewTag2;
    private View viewTag3;
    private View viewTag4;
    private View viewTag5;
    private View viewTag6;
    private View viewBtnAll;
    private View viewTvShop;
    private View viewTvBuynow;
    private View viewRlDialog;
    private View viewRlCanshu;
    private View viewRlBack;
    private View viewRlFormat;
    private View viewTvDownload;
    private View viewRlForward;
    private View viewLlKucun;

    /**
     * Must run on the main thread, because it calls setOnClickListener on live views. Each lookup
     * searches source for the id and throws IllegalStateException, quoting the description string,
     * if the id is absent or the view has the wrong class. So a layout missing any of these ids
     * fails here rather than with a later NullPointerException.
     */
    @UiThread
    public BorrowProductDetailV2Activity_ViewBinding(final T target, View source) {
        this.target = target;
        View view;

        // These lookups only fill activity fields: no listener is attached, so the activity must
        // set any behaviour on them itself.
        target.tv_purchase_price_desc = Utils.findRequiredViewAsType(source, R.id.tv_purchase_price_desc, "field 'tv_purchase_price_desc'", TextView.class);
        target.iv_discount = Utils.findRequiredViewAsType(source, R.id.iv_discount, "field 'iv_discount'", ImageView.class);
        target.tv_suggest_price_desc = Utils.findRequiredViewAsType(source, R.id.tv_suggest_price_desc, "field 'tv_suggest_price_desc'", TextView.class);
        target.tcv_selling_points = Utils.findRequiredViewAsType(source, R.id.tcv_selling_points, "field 'tcv_selling_points'", TagCloudView.class);
        target.tv_interested_person = Utils.findRequiredViewAsType(source, R.id.tv_interested_person, "field 'tv_interested_person'", TextView.class);
        target.tv_sold_amount = Utils.findRequiredViewAsType(source, R.id.tv_sold_amount, "field 'tv_sold_amount'", TextView.class);
        target.tv_product_address = Utils.findRequiredViewAsType(source, R.id.tv_product_address, "field 'tv_product_address'", TextView.class);

        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
        target.tvTun = Utils.findRequiredViewAsType(source, R.id.tv_tun, "field 'tvTun'", TextView.class);
        target.tvInterest = Utils.findRequiredViewAsType(source, R.id.tv_interest, "field 'tvInterest'", TextView.class);
        // imgListview and rListview (further down) come back as bare RecyclerViews; the activity
        // still has to give them an adapter and layout manager before they show anything.
        target.imgListview = Utils.findRequiredViewAsType(source, R.id.img_listview, "field 'imgListview'", RecyclerView.class);
        // Clickable views use two steps. findRequiredView returns an untyped View, which castView
        // then narrows for the activity's field. The untyped View is the one stored for unbind and
        // given the listener, so the listener works whatever the field's type.
        view = Utils.findRequiredView(source, R.id.tv_car, "field 'tvCar' and method 'onViewClicked'");
        target.tvCar = Utils.castView(view, R.id.tv_car, "field 'tvCar'", TextView.class);
        viewTvCar = view;
        // The library's debouncing listener ignores a click that arrives while the previous one is
        // still being handled, so a quick double tap gives one onViewClicked call. All listeners
        // in this constructor forward to the same method, so the activity tells the sources apart
        // only by the View it receives, for example by its id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_add, "field 'tvAdd' and method 'onViewClicked'");
        target.tvAdd = Utils.castView(view, R.id.tv_add, "field 'tvAdd'", TextView.class);
        viewTvAdd = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // scrollView, rlContent and ll_top are found but get no listener; note that ll_top is
        // declared as a FrameLayout despite its prefix, so the layout must use a FrameLayout or a
        // subclass under that id.
        target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", NestedScrollView.class);
        target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
        target.ll_top = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'll_top'", FrameLayout.class);

        // tab is the TabLayout itself, while tab1 to tab4 below are separate clickable views with
        // their own ids and listeners; clicks on them reach onViewClicked, not any TabLayout
        // callback.
        target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", TabLayout.class);
        target.rlInfo = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'rlInfo'", RelativeLayout.class);
        target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
        target.bgImgs = Utils.findRequiredViewAsType(source, R.id.bg_imgs, "field 'bgImgs'", BGABanner.class);
        target.headerComment = Utils.findRequiredViewAsType(source, R.id.header_comment, "field 'headerComment'", TextView.class);
        target.headerImgdetail = Utils.findRequiredViewAsType(source, R.id.header_imgdetail, "field 'headerImgdetail'", LinearLayout.class);
        // tab1 to tab4 skip castView and are stored as plain View, so the layout may use any view
        // class under these ids without breaking the binding.
        view = Utils.findRequiredView(source, R.id.tab1, "field 'tab1' and method 'onViewClicked'");
        target.tab1 = view;
        viewTab1 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab2, "field 'tab2' and method 'onViewClicked'");
        target.tab2 = view;
        viewTab2 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab3, "field 'tab3' and method 'onViewClicked'");
        target.tab3 = view;
        viewTab3 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.tab4, "field 'tab4' and method 'onViewClicked'");
        target.tab4 = view;
        viewTab4 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.rListview = Utils.findRequiredViewAsType(source, R.id.rListview, "field 'rListview'", RecyclerView.class);

        target.headerRecommend = Utils.findRequiredViewAsType(source, R.id.header_recommend, "field 'headerRecommend'", LinearLayout.class);
        target.tvFooter = Utils.findRequiredViewAsType(source, R.id.tv_footer, "field 'tvFooter'", TextView.class);
        // tvPoint and rl_car are both clickable and share the handler; the activity must handle
        // R.id.tv_point and R.id.rl_car in onViewClicked or these clicks do nothing.
        view = Utils.findRequiredView(source, R.id.tv_point, "field 'tvPoint' and method 'onViewClicked'");
        target.tvPoint = Utils.castView(view, R.id.tv_point, "field 'tvPoint'", TextView.class);
        viewTvPoint = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.rl_car, "field 'rl_car' and method 'onViewClicked'");
        target.rl_car = Utils.castView(view, R.id.rl_car, "field 'rl_car'", RelativeLayout.class);
        viewRlCar = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tv_unread_tip = Utils.findRequiredViewAsType(source, R.id.tv_unread_tip, "field 'tv_unread_tip'", TextView.class);
        // The field tvCartCount is bound to the id tv_unread_msg, not tv_cart_count, so renaming
        // that id in the layout breaks this lookup even though the field name does not mention it.
        target.tvCartCount = Utils.findRequiredViewAsType(source, R.id.tv_unread_msg, "field 'tvCartCount'", TextView.class);

        // From here on the found view goes straight into its private field instead of the shared
        // local; the effect is the same: the field keeps the untyped view for unbind, and castView
        // supplies the typed copy for the activity.
        viewIvBack = Utils.findRequiredView(source, R.id.iv_back, "field 'iv_back' and method 'onViewClicked'");
        target.iv_back = Utils.castView(viewIvBack, R.id.iv_back, "field 'iv_back'", ImageView.class);

        viewIvBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);

        viewLlCode = Utils.findRequiredView(source, R.id.ll_code, "field 'llCode' and method 'onViewClicked'");
        target.llCode = Utils.castView(viewLlCode, R.id.ll_code, "field 'llCode'", LinearLayout.class);

        viewLlCode.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // ivCavatar must be the app's IdentityImageView, not a plain ImageView, or the type check
        // throws.
        target.ivCavatar = Utils.findRequiredViewAsType(source, R.id.iv_cavatar, "field 'ivCavatar'", IdentityImageView.class);
        target.tvCtitle = Utils.findRequiredViewAsType(source, R.id.tv_ctitle, "field 'tvCtitle'", TextView.class);
        target.tvCnick = Utils.findRequiredViewAsType(source, R.id.tv_cnick, "field 'tvCnick'", TextView.class);
        target.tvCdate = Utils.findRequiredViewAsType(source, R.id.tv_cdate, "field 'tvCdate'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.tvShopcount = Utils.findRequiredViewAsType(source, R.id.tv_shopcount, "field 'tvShopcount'", TextView.class);
        target.star = Utils.findRequiredViewAsType(source, R.id.star, "field 'star'", RatingBar.class);
        target.tvNone = Utils.findRequiredViewAsType(source, R.id.tv_none, "field 'tvNone'", TextView.class);
        target.llOne = Utils.findRequiredViewAsType(source, R.id.ll_one, "field 'llOne'", LinearLayout.class);

        // The six tag views, tag1 to tag6, each get their own lookup and listener but the same
        // handler, so adding a seventh tag means adding a field here, its listener, and a matching
        // release in unbind.
        viewTag1 = Utils.findRequiredView(source, R.id.tag1, "field 'tag1' and method 'onViewClicked'");
        target.tag1 = Utils.castView(viewTag1, R.id.tag1, "field 'tag1'", TextView.class);

        viewTag1.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        viewTag2 = Utils.findRequiredView(source, R.id.tag2, "field 'tag2' and method 'onViewClicked'");
        target.tag2 = Utils.castView(viewTag2, R.id.tag2, "field 'tag2'", TextView.class);

        viewTag2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        viewTag3 = Utils.findRequiredView(source, R.id.tag3, "field 'tag3' and method 'onViewClicked'");
        target.tag3 = Utils.castView(viewTag3, R.id.tag3, "field 'tag3'", TextView.class);

        viewTag3.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        viewTag4 = Utils.findRequiredView(source, R.id.tag4, "field 'tag4' and method 'onViewClicked'");
        target.tag4 = Utils.castView(viewTag4, R.id.tag4, "field 'tag4'", TextView.class);

        viewTag4.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        viewTag5 = Utils.findRequiredView(source, R.id.tag5, "field 'tag5' and method 'onViewClicked'");
        target.tag5 = Utils.castView(viewTag5, R.id.tag5, "field 'tag5'", TextView.class);

        viewTag5.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        viewTag6 = Utils.findRequiredView(source, R.id.tag6, "field 'tag6' and method 'onViewClicked'");
        target.tag6 = Utils.castView(viewTag6, R.id.tag6, "field 'tag6'", TextView.class);

        viewTag6.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // ll_tags, the container of the tags, is bound without a listener, so taps on empty space
        // inside it reach no handler.
        target.ll_tags = Utils.findRequiredViewAsType(source, R.id.ll_tags, "field 'll_tags'", LinearLayout.class);

        // btn_all must be a Button or a subclass of it in the layout, since castView checks
        // against Button.class.
        viewBtnAll = Utils.findRequiredView(source, R.id.btn_all, "field 'btn_all' and method 'onViewClicked'");
        target.btn_all = Utils.castView(viewBtnAll, R.id.btn_all, "field 'btn_all'", Button.class);

        viewBtnAll.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        viewTvShop = Utils.findRequiredView(source, R.id.tv_shop, "field 'tvShop' and method 'onViewClicked'");
        target.tvShop = Utils.castView(viewTvShop, R.id.tv_shop, "field 'tvShop'", TextView.class);

        viewTvShop.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        viewTvBuynow = Utils.findRequiredView(source, R.id.tv_buynow, "field 'tvBuynow' and method 'onViewClicked'");
        target.tvBuynow = Utils.castView(viewTvBuynow, R.id.tv_buynow, "field 'tvBuynow'", TextView.class);

        viewTvBuynow.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // tvPifa, tvChoose and tv_lprice are display-only here; whatever fills them lives in the
        // activity.
        target.tvPifa = Utils.findRequiredViewAsType(source, R.id.tv_pifa, "field 'tvPifa'", TextView.class);
        target.tvChoose = Utils.findRequiredViewAsType(source, R.id.tv_choose, "field 'tvChoose'", TextView.class);
        target.tv_lprice = Utils.findRequiredViewAsType(source, R.id.tv_lprice, "field 'tv_lprice'", TextView.class);

        // rlDialog, rlCanshu, rlBack and rlFormat are RelativeLayouts used as click targets; a
        // click on a child view reaches onViewClicked only if that child does not take the click
        // itself.
        viewRlDialog = Utils.findRequiredView(source, R.id.rl_dialog, "field 'rlDialog' and method 'onViewClicked'");
        target.rlDialog = Utils.castView(viewRlDialog, R.id.rl_dialog, "field 'rlDialog'", RelativeLayout.class);

        viewRlDialog.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        viewRlCanshu = Utils.findRequiredView(source, R.id.rl_canshu, "field 'rlCanshu' and method 'onViewClicked'");
        target.rlCanshu = Utils.castView(viewRlCanshu, R.id.rl_canshu, "field 'rlCanshu'", RelativeLayout.class);

        viewRlCanshu.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // rlCanbuy is the only RelativeLayout in this group found without a listener, so it must
        // not be expected to report clicks.
        target.rlCanbuy = Utils.findRequiredViewAsType(source, R.id.rl_canbuy, "field 'rlCanbuy'", RelativeLayout.class);

        viewRlBack = Utils.findRequiredView(source, R.id.rl_back, "field 'rlBack' and method 'onViewClicked'");
        target.rlBack = Utils.castView(viewRlBack, R.id.rl_back, "field 'rlBack'", RelativeLayout.class);

        viewRlBack.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // rl_fragment is bound only as a field.
        target.rl_fragment = Utils.findRequiredViewAsType(source, R.id.rl_fragment, "field 'rl_fragment'", RelativeLayout.class);

        viewRlFormat = Utils.findRequiredView(source, R.id.rl_format, "field 'rlFormat' and method 'onViewClicked'");
        target.rlFormat = Utils.castView(viewRlFormat, R.id.rl_format, "field 'rlFormat'", RelativeLayout.class);

        viewRlFormat.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        viewTvDownload = Utils.findRequiredView(source, R.id.tv_download, "field 'tvDownload' and method 'onViewClicked'");
        target.tvDownload = Utils.castView(viewTvDownload, R.id.tv_download, "field 'tvDownload'", TextView.class);

        viewTvDownload.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // This run of text and image views, through iv_acti, is read-only from the binding's point
        // of view.
        target.tvRow1 = Utils.findRequiredViewAsType(source, R.id.tv_row1, "field 'tvRow1'", TextView.class);
        target.tvRow2 = Utils.findRequiredViewAsType(source, R.id.tv_row2, "field 'tvRow2'", TextView.class);
        target.tvRegion = Utils.findRequiredViewAsType(source, R.id.tv_region, "field 'tvRegion'", TextView.class);
        target.tvOut = Utils.findRequiredViewAsType(source, R.id.tv_out, "field 'tvOut'", TextView.class);
        target.iv_acti = Utils.findRequiredViewAsType(source, R.id.iv_acti, "field 'iv_acti'", ImageView.class);
        // rl_forward goes back to the shared local variable pattern; it is the last view that also
        // gets an activity field.
        view = Utils.findRequiredView(source, R.id.rl_forward, "field 'rl_forward' and method 'onViewClicked'");
        target.rl_forward = Utils.castView(view, R.id.rl_forward, "field 'rl_forward'", RelativeLayout.class);
        viewRlForward = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // ll_kucun is found only for its click, so its description names just the method; its type
        // is never checked and the activity has no field to clear for it.
        view = Utils.findRequiredView(source, R.id.ll_kucun, "method 'onViewClicked'");
        viewLlKucun = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reads the field into a local so the checks and nulling below all act on one activity
        // reference.
        T target = this.target;
        // A second call, or a call after a failed clear, throws rather than passing silently,
        // because the last step below sets the field to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // Activity fields are nulled first so the activity no longer holds on to views of a layout
        // it has let go; after this, any activity code that touches these fields gets null.
        target.tv_purchase_price_desc = null;
        target.iv_discount = null;
        target.tv_suggest_price_desc = null;
        target.tcv_selling_points = null;
        target.tv_interested_person = null;
        target.tv_sold_amount = null;
        target.tv_product_address = null;

        target.tvTitle = null;
        target.tvName = null;
        target.tvPrice = null;
        target.tvTun = null;
        target.tvInterest = null;
        target.imgListview = null;
        target.tvCar = null;
        target.tvAdd = null;
        target.scrollView = null;
        target.rlContent = null;
        target.ll_top = null;
        target.tab = null;
        target.rlInfo = null;
        target.llTitle = null;
        target.bgImgs = null;
        target.headerComment = null;
        target.headerImgdetail = null;
        target.tab1 = null;
        target.tab2 = null;
        target.tab3 = null;
        target.tab4 = null;
        target.rListview = null;
        target.headerRecommend = null;
        target.tvFooter = null;
        target.tvPoint = null;
        target.rl_car = null;
        target.tv_unread_tip = null;
        target.tvCartCount = null;
        target.iv_back = null;
        target.tvAddress = null;
        target.llCode = null;
        target.ivCavatar = null;
        target.tvCtitle = null;
        target.tvCnick = null;
        target.tvCdate = null;
        target.tvContent = null;
        target.tvShopcount = null;
        target.star = null;
        target.tvNone = null;
        target.llOne = null;
        target.tag1 = null;
        target.tag2 = null;
        target.tag3 = null;
        target.tag4 = null;
        target.tag5 = null;
        target.tag6 = null;
        target.ll_tags = null;
        target.btn_all = null;
        target.tvShop = null;
        target.tvBuynow = null;
        target.tvPifa = null;
        target.tvChoose = null;
        target.tv_lprice = null;
        target.rlDialog = null;
        target.rlCanshu = null;
        target.rlCanbuy = null;
        target.rlBack = null;
        target.rl_fragment = null;
        target.rlFormat = null;
        target.tvDownload = null;
        target.tvRow1 = null;
        target.tvRow2 = null;
        target.tvRegion = null;
        target.tvOut = null;
        target.iv_acti = null;
        target.rl_forward = null;

        // Each listener is an anonymous class that captured the final constructor parameter
        // target, so removing it lets the views stop referring to the activity. Every view field
        // was set in the constructor, so none of these calls meets null.
        viewTvCar.setOnClickListener(null);
        viewTvCar = null;
        viewTvAdd.setOnClickListener(null);
        viewTvAdd = null;
        viewTab1.setOnClickListener(null);
        viewTab1 = null;
        viewTab2.setOnClickListener(null);
        viewTab2 = null;
        viewTab3.setOnClickListener(null);
        viewTab3 = null;
        viewTab4.setOnClickListener(null);
        viewTab4 = null;
        viewTvPoint.setOnClickListener(null);
        viewTvPoint = null;
        viewRlCar.setOnClickListener(null);
        viewRlCar = null;
        viewIvBack.setOnClickListener(null);
        viewIvBack = null;
        viewLlCode.setOnClickListener(null);
        viewLlCode = null;
        viewTag1.setOnClickListener(null);
        viewTag1 = null;
        viewTag2.setOnClickListener(null);
        viewTag2 = null;
        viewTag3.setOnClickListener(null);
        viewTag3 = null;
        viewTag4.setOnClickListener(null);
        viewTag4 = null;
        viewTag5.setOnClickListener(null);
        viewTag5 = null;
        viewTag6.setOnClickListener(null);
        viewTag6 = null;
        viewBtnAll.setOnClickListener(null);
        viewBtnAll = null;
        viewTvShop.setOnClickListener(null);
        viewTvShop = null;
        viewTvBuynow.setOnClickListener(null);
        viewTvBuynow = null;
        viewRlDialog.setOnClickListener(null);
        viewRlDialog = null;
        viewRlCanshu.setOnClickListener(null);
        viewRlCanshu = null;
        viewRlBack.setOnClickListener(null);
        viewRlBack = null;
        viewRlFormat.setOnClickListener(null);
        viewRlFormat = null;
        viewTvDownload.setOnClickListener(null);
        viewTvDownload = null;
        viewRlForward.setOnClickListener(null);
        viewRlForward = null;
        viewLlKucun.setOnClickListener(null);
        viewLlKucun = null;

        // Cleared last, so the "Bindings already cleared." guard above trips only after every
        // field and listener has been released.
        this.target = null;
    }
}
