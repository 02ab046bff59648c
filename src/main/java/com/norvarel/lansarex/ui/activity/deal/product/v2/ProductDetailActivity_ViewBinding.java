/*
 * Connects a product-detail screen object to the views of its inflated layout, and later
 * disconnects it. The constructor looks up each view by its resource id in the given root and
 * stores it in a field of the target. For 22 of those views it also keeps a private reference and
 * installs a debouncing click listener that passes the click to the target's onViewClicked method.
 * The unbind method reverses this: it nulls the target's view fields, detaches the 22 listeners
 * through the private references, and then drops the target. The constructor runs once, before
 * unbind, and unbind may succeed only once.
 */
package com.norvarel.lansarex.ui.activity.deal.product.v2;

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
import com.norvarel.lansarex.ui.custom.banner.BGABanner;
import com.norvarel.lansarex.ui.custom.widget.avatar.IdentityImageView;

/**
 * Accepts the declared activity type or any subclass of it, so the same lookups serve a subclass
 * whose layout has the same ids. T fixes the type of target, so the field writes below need no
 * casts.
 */
public class ProductDetailActivity_ViewBinding<T extends ProductDetailActivity>
    implements Unbinder {
  /**
   * Set in the constructor and cleared at the end of unbind; a null here is how unbind knows it
   * has already run. It is protected, so a subclass binding can reach the same target.
   */
  protected T target;

  /**
   * Each of these 22 fields holds a view that received a click listener, separate from the
   * target's own field for that view. This lets unbind remove the listener even though it has
   * already nulled the target's fields. They are set only in the constructor and nulled only in
   * unbind.
   */
  private View locationView;
  private View contactView;
  private View carView;
  private View addView;
  private View tab1View;
  private View tab2View;
  private View tab3View;
  private View tab4View;
  private View pointView;
  private View rlCarView;
  private View backView;
  private View codeView;
  private View tag1View;
  private View tag2View;
  private View tag3View;
  private View tag4View;
  private View tag5View;
  private View tag6View;
  private View allView;
  private View shopView;
  private View buynowView;
  private View bmcontactView;

  /**
   * Must be called on the main thread, since it calls setOnClickListener on views; source is the
   * root searched for every id. Every lookup is required. If an id is missing from source, or the
   * view is not of the requested class, the Butterknife helper throws IllegalStateException naming
   * the field. Any fields and listeners set before that point stay in place.
   */
  @UiThread
  public ProductDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // The quoted string is used only in the exception message when the view is missing or of the
    // wrong type. It names the field and does not affect the lookup.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvSelf = Utils.findRequiredViewAsType(source, R.id.tv_self, "field 'tvSelf'", TextView.class);
    target.tvInterest = Utils.findRequiredViewAsType(source, R.id.tv_interest, "field 'tvInterest'",
        TextView.class);
    target.tvStyle = Utils.findRequiredViewAsType(source, R.id.tv_style, "field 'tvStyle'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'",
        TextView.class);
    // Views that are both stored and clickable are fetched once as a plain View and then cast for
    // the field, so the same instance gets the listener. The description mentions both the field
    // and the method, so an error for a missing id reports both uses.
    View view = Utils.findRequiredView(source, R.id.tv_location,
        "field 'tvLocation' and method 'onViewClicked'");
    // castView takes the id and description only to build its error message, and throws if the
    // view found is not a TextView.
    target.tvLocation = Utils.castView(view, R.id.tv_location,
        "field 'tvLocation'", TextView.class);
    locationView = view;
    // DebouncingOnClickListener drops a click that arrives while an earlier click from such a
    // listener is still being handled, so a quick double tap calls onViewClicked only once.
    // doClick receives the view that was tapped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // Every listener in this constructor calls this same method, so onViewClicked can tell the
        // views apart only by the view passed in. A newly added clickable view needs its own case
        // there as well as a listener and a stored reference here.
        target.onViewClicked(clickedView);
      }
    });
    target.ivFactory = Utils.findRequiredViewAsType(source, R.id.iv_factory, "field 'ivFactory'",
        ImageView.class);
    target.tvFname = Utils.findRequiredViewAsType(source, R.id.tv_fname, "field 'tvFname'", TextView.class);
    target.ivYear = Utils.findRequiredViewAsType(source, R.id.iv_year, "field 'ivYear'", ImageView.class);
    View view2 = Utils.findRequiredView(source, R.id.btn_contact,
        "field 'btnContact' and method 'onViewClicked'");
    target.btnContact = Utils.castView(view2, R.id.btn_contact,
        "field 'btnContact'", Button.class);
    contactView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.contactListview = Utils.findRequiredViewAsType(source, R.id.contact_listview, "field 'contactListview'",
        RecyclerView.class);
    target.imgListview = Utils.findRequiredViewAsType(source, R.id.img_listview, "field 'imgListview'",
        RecyclerView.class);
    View view3 = Utils.findRequiredView(source, R.id.tv_car,
        "field 'tvCar' and method 'onViewClicked'");
    target.tvCar = Utils.castView(view3, R.id.tv_car, "field 'tvCar'",
        TextView.class);
    carView = view3;
    view3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    View view4 = Utils.findRequiredView(source, R.id.tv_add,
        "field 'tvAdd' and method 'onViewClicked'");
    target.tvAdd = Utils.castView(view4, R.id.tv_add, "field 'tvAdd'",
        TextView.class);
    addView = view4;
    view4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvInventory = Utils.findRequiredViewAsType(source, R.id.tv_inventory, "field 'tvInventory'",
        TextView.class);
    target.tvPopular = Utils.findRequiredViewAsType(source, R.id.tv_popular, "field 'tvPopular'",
        TextView.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'",
        NestedScrollView.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'",
        RelativeLayout.class);
    target.ll_top = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'll_top'", FrameLayout.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", TabLayout.class);
    target.rlInfo = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'rlInfo'", RelativeLayout.class);
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'",
        LinearLayout.class);
    target.bgImgs = Utils.findRequiredViewAsType(source, R.id.bg_imgs, "field 'bgImgs'", BGABanner.class);
    target.headerComment = Utils.findRequiredViewAsType(source, R.id.header_comment, "field 'headerComment'",
        TextView.class);
    target.headerImgdetail = Utils.findRequiredViewAsType(source, R.id.header_imgdetail, "field 'headerImgdetail'",
        LinearLayout.class);
    // The four tab views are stored without castView, so the target's tab1 to tab4 fields receive
    // the found view as a plain View. No type check is made beyond the lookup itself.
    View view5 = Utils.findRequiredView(source, R.id.tab1,
        "field 'tab1' and method 'onViewClicked'");
    target.tab1 = view5;
    tab1View = view5;
    view5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    View view6 = Utils.findRequiredView(source, R.id.tab2,
        "field 'tab2' and method 'onViewClicked'");
    target.tab2 = view6;
    tab2View = view6;
    view6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    View view7 = Utils.findRequiredView(source, R.id.tab3,
        "field 'tab3' and method 'onViewClicked'");
    target.tab3 = view7;
    tab3View = view7;
    view7.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    View view8 = Utils.findRequiredView(source, R.id.tab4,
        "field 'tab4' and method 'onViewClicked'");
    target.tab4 = view8;
    tab4View = view8;
    view8.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.rListview = Utils.findRequiredViewAsType(source, R.id.rListview, "field 'rListview'",
        RecyclerView.class);
    target.headerRecommend = Utils.findRequiredViewAsType(source, R.id.header_recommend, "field 'headerRecommend'",
        LinearLayout.class);
    target.tvFooter = Utils.findRequiredViewAsType(source, R.id.tv_footer, "field 'tvFooter'", TextView.class);
    View view9 = Utils.findRequiredView(source, R.id.tv_point,
        "field 'tvPoint' and method 'onViewClicked'");
    target.tvPoint = Utils.castView(view9, R.id.tv_point, "field 'tvPoint'",
        TextView.class);
    pointView = view9;
    view9.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // rl_car is bound as a RelativeLayout and has its own listener and stored reference,
    // rlCarView, separate from tvCar's carView. A click on each reaches onViewClicked with a
    // different view.
    View view10 = Utils.findRequiredView(source, R.id.rl_car,
        "field 'rl_car' and method 'onViewClicked'");
    target.rl_car = Utils.castView(view10, R.id.rl_car, "field 'rl_car'",
        RelativeLayout.class);
    rlCarView = view10;
    view10.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tv_unread_tip = Utils.findRequiredViewAsType(source, R.id.tv_unread_tip, "field 'tv_unread_tip'",
        TextView.class);
    // The field tvCartCount is looked up by the tv_unread_msg id, while tv_unread_tip has a field
    // of its own. Renaming either layout id means changing the id here; the field names stay the
    // same.
    target.tvCartCount = Utils.findRequiredViewAsType(source, R.id.tv_unread_msg, "field 'tvCartCount'",
        TextView.class);
    // The back arrow is bound like the other clickable views, so its click also goes through
    // onViewClicked and no back handler is installed here.
    View view11 = Utils.findRequiredView(source, R.id.iv_back,
        "field 'iv_back' and method 'onViewClicked'");
    target.iv_back = Utils.castView(view11, R.id.iv_back, "field 'iv_back'",
        ImageView.class);
    backView = view11;
    view11.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'",
        TextView.class);
    View view12 = Utils.findRequiredView(source, R.id.ll_code,
        "field 'llCode' and method 'onViewClicked'");
    target.llCode = Utils.castView(view12, R.id.ll_code, "field 'llCode'",
        LinearLayout.class);
    codeView = view12;
    view12.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ivCavatar = Utils.findRequiredViewAsType(source, R.id.iv_cavatar, "field 'ivCavatar'",
        IdentityImageView.class);
    target.tvCtitle = Utils.findRequiredViewAsType(source, R.id.tv_ctitle, "field 'tvCtitle'",
        TextView.class);
    target.tvCnick = Utils.findRequiredViewAsType(source, R.id.tv_cnick, "field 'tvCnick'",
        TextView.class);
    target.tvCdate = Utils.findRequiredViewAsType(source, R.id.tv_cdate, "field 'tvCdate'",
        TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'",
        TextView.class);
    target.tvShopcount = Utils.findRequiredViewAsType(source, R.id.tv_shopcount, "field 'tvShopcount'",
        TextView.class);
    target.star = Utils.findRequiredViewAsType(source, R.id.star, "field 'star'", RatingBar.class);
    target.tvNone = Utils.findRequiredViewAsType(source, R.id.tv_none, "field 'tvNone'", TextView.class);
    target.llOne = Utils.findRequiredViewAsType(source, R.id.ll_one, "field 'llOne'", LinearLayout.class);
    // The six tag views, tag1 to tag6, are each cast to TextView and get their own listener and
    // stored reference. They share onViewClicked with the rest, so the view passed in is what
    // tells them apart.
    View view13 = Utils.findRequiredView(source, R.id.tag1,
        "field 'tag1' and method 'onViewClicked'");
    target.tag1 = Utils.castView(view13, R.id.tag1, "field 'tag1'",
        TextView.class);
    tag1View = view13;
    view13.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    View view14 = Utils.findRequiredView(source, R.id.tag2,
        "field 'tag2' and method 'onViewClicked'");
    target.tag2 = Utils.castView(view14, R.id.tag2, "field 'tag2'",
        TextView.class);
    tag2View = view14;
    view14.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    View view15 = Utils.findRequiredView(source, R.id.tag3,
        "field 'tag3' and method 'onViewClicked'");
    target.tag3 = Utils.castView(view15, R.id.tag3, "field 'tag3'",
        TextView.class);
    tag3View = view15;
    view15.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    View view16 = Utils.findRequiredView(source, R.id.tag4,
        "field 'tag4' and method 'onViewClicked'");
    target.tag4 = Utils.castView(view16, R.id.tag4, "field 'tag4'",
        TextView.class);
    tag4View = view16;
    view16.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    View view17 = Utils.findRequiredView(source, R.id.tag5,
        "field 'tag5' and method 'onViewClicked'");
    target.tag5 = Utils.castView(view17, R.id.tag5, "field 'tag5'",
        TextView.class);
    tag5View = view17;
    view17.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    View view18 = Utils.findRequiredView(source, R.id.tag6,
        "field 'tag6' and method 'onViewClicked'");
    target.tag6 = Utils.castView(view18, R.id.tag6, "field 'tag6'",
        TextView.class);
    tag6View = view18;
    view18.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ll_tags = Utils.findRequiredViewAsType(source, R.id.ll_tags, "field 'll_tags'",
        LinearLayout.class);
    // btn_all, tvShop and tvBuynow follow the same pattern: one lookup, a cast for the field, a
    // stored copy for unbind, and a debouncing listener.
    View view19 = Utils.findRequiredView(source, R.id.btn_all,
        "field 'btn_all' and method 'onViewClicked'");
    target.btn_all = Utils.castView(view19, R.id.btn_all,
        "field 'btn_all'", Button.class);
    allView = view19;
    view19.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    View view20 = Utils.findRequiredView(source, R.id.tv_shop,
        "field 'tvShop' and method 'onViewClicked'");
    target.tvShop = Utils.castView(view20, R.id.tv_shop, "field 'tvShop'",
        TextView.class);
    shopView = view20;
    view20.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    View view21 = Utils.findRequiredView(source, R.id.tv_buynow,
        "field 'tvBuynow' and method 'onViewClicked'");
    target.tvBuynow = Utils.castView(view21, R.id.tv_buynow, "field 'tvBuynow'",
        TextView.class);
    buynowView = view21;
    view21.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.rlCanbuy = Utils.findRequiredViewAsType(source, R.id.rl_canbuy, "field 'rlCanbuy'",
        RelativeLayout.class);
    target.rlContact = Utils.findRequiredViewAsType(source, R.id.rl_contact, "field 'rlContact'",
        RelativeLayout.class);
    target.tb_bmin = Utils.findRequiredViewAsType(source, R.id.tb_bmin, "field 'tb_bmin'", TextView.class);
    // tvBmcontact is the last clickable view; its stored reference, bmcontactView, completes the
    // 22 references whose listeners unbind clears.
    View view22 = Utils.findRequiredView(source, R.id.tv_bmcontact,
        "field 'tvBmcontact' and method 'onViewClicked'");
    target.tvBmcontact = Utils.castView(view22, R.id.tv_bmcontact, "field 'tvBmcontact'",
        TextView.class);
    bmcontactView = view22;
    view22.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvBmprice = Utils.findRequiredViewAsType(source, R.id.tv_bmprice, "field 'tvBmprice'",
        TextView.class);
    target.rlContactLayout = Utils.findRequiredViewAsType(source, R.id.rl_contactLayout, "field 'rlContactLayout'",
        RelativeLayout.class);
    // This is the last binding. Once the constructor returns without throwing, every view field it
    // assigned on the target is non-null until unbind runs.
    target.rl_fragment = Utils.findRequiredViewAsType(source, R.id.rl_fragment, "field 'rl_fragment'",
        RelativeLayout.class);
  }

  /**
   * A subclass that overrides this must call super.unbind. Otherwise the target's fields keep
   * pointing at views and the listeners stay attached. Call it on the main thread, like the
   * constructor.
   */
  @CallSuper
  @Override
  public void unbind() {
    // The field is read into a local once, so the null check and every write below use the same
    // reference.
    T target = this.target;
    // A second call throws instead of doing nothing, so callers must track whether they have
    // already unbound.
    if(target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing these fields drops the target's references into the view tree. After unbind, any
    // use of one of these fields by the target throws a NullPointerException.
    target.tvTitle = null;
    target.tvName = null;
    target.tvPrice = null;
    target.tvSelf = null;
    target.tvInterest = null;
    target.tvStyle = null;
    target.tvType = null;
    target.tvExplain = null;
    target.tvLocation = null;
    target.ivFactory = null;
    target.tvFname = null;
    target.ivYear = null;
    target.btnContact = null;
    target.contactListview = null;
    target.imgListview = null;
    target.tvCar = null;
    target.tvAdd = null;
    target.tvInventory = null;
    target.tvPopular = null;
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
    target.rlCanbuy = null;
    target.rlContact = null;
    target.tb_bmin = null;
    target.tvBmcontact = null;
    target.tvBmprice = null;
    target.rlContactLayout = null;
    target.rl_fragment = null;

    // Listeners are removed through the private copies, because the target's fields were just set
    // to null. Each anonymous listener captures the final target, so a listener left on a view
    // would keep the target reachable for as long as that view is.
    locationView.setOnClickListener(null);
    locationView = null;
    contactView.setOnClickListener(null);
    contactView = null;
    carView.setOnClickListener(null);
    carView = null;
    addView.setOnClickListener(null);
    addView = null;
    tab1View.setOnClickListener(null);
    tab1View = null;
    tab2View.setOnClickListener(null);
    tab2View = null;
    tab3View.setOnClickListener(null);
    tab3View = null;
    tab4View.setOnClickListener(null);
    tab4View = null;
    pointView.setOnClickListener(null);
    pointView = null;
    rlCarView.setOnClickListener(null);
    rlCarView = null;
    backView.setOnClickListener(null);
    backView = null;
    codeView.setOnClickListener(null);
    codeView = null;
    tag1View.setOnClickListener(null);
    tag1View = null;
    tag2View.setOnClickListener(null);
    tag2View = null;
    tag3View.setOnClickListener(null);
    tag3View = null;
    tag4View.setOnClickListener(null);
    tag4View = null;
    tag5View.setOnClickListener(null);
    tag5View = null;
    tag6View.setOnClickListener(null);
    tag6View = null;
    allView.setOnClickListener(null);
    allView = null;
    shopView.setOnClickListener(null);
    shopView = null;
    buynowView.setOnClickListener(null);
    buynowView = null;
    bmcontactView.setOnClickListener(null);
    bmcontactView = null;

    // Cleared last; this null is what makes the check at the start of unbind reject any later
    // call.
    this.target = null;
  }
}
