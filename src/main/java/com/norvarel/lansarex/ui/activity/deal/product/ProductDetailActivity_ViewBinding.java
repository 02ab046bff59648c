/*
 * Connects ProductDetailActivity to its layout. The constructor looks up every view the activity
 * keeps in a field, each by id and cast to its class, then gives twenty of them click listeners
 * that all call the same onViewClicked, which must tell them apart by the view passed in. unbind
 * reverses both steps and may run only once. The binding keeps its own references to the clickable
 * views, so it can remove their listeners after the activity's fields are cleared.
 */
package com.norvarel.lansarex.ui.activity.deal.product;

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
 * Binder for ProductDetailActivity (what ButterKnife's processor makes from its @BindView fields
 * and its @OnClick method): finds the views by id and sends their clicks to onViewClicked.
 */
public class ProductDetailActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; null here means unbind has already run.
   */
  private ProductDetailActivity target;
  /**
   * One field per clickable view, held apart from the activity's fields because unbind nulls those
   * before it removes the listeners.
   */
  private View view_iv_back;
  private View view_tv_add;
  private View view_tag1;
  private View view_tag2;
  private View view_tag3;
  private View view_tag4;
  private View view_tag5;
  private View view_tag6;
  private View view_btn_all;
  private View view_ll_code;
  private View view_tv_shop;
  private View view_rl_car;
  private View view_tv_car;
  private View view_tv_buynow;
  private View view_tab1;
  private View view_tab3;
  private View view_tab4;
  private View view_tv_point;
  private View view_btn_contact;
  private View view_tv_bmcontact;

  /**
   * Searches from the window's decor view, so the activity's content view must already be set;
   * before setContentView the first required lookup fails.
   */
  @UiThread
  public ProductDetailActivity_ViewBinding(ProductDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * source may be any view whose subtree holds every id below; a missing id or a view of another
   * class throws at once instead of leaving a null field.
   */
  @UiThread
  public ProductDetailActivity_ViewBinding(final ProductDetailActivity target, View source) {
    this.target = target;

    // The third argument only names the field in the exception message when the lookup fails.
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.llTitle, "field 'llTitle'", LinearLayout.class);
    // iv_back is looked up again below as a click target; both references point at the same view.
    target.iv_back = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'iv_back'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.tvPoint = Utils.findRequiredViewAsType(source, R.id.tv_point, "field 'tvPoint'", TextView.class);
    target.ll_top = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'll_top'", FrameLayout.class);
    target.ivYear = Utils.findRequiredViewAsType(source, R.id.iv_year, "field 'ivYear'", ImageView.class);
    target.llOne = Utils.findRequiredViewAsType(source, R.id.ll_one, "field 'llOne'", LinearLayout.class);
    target.btn_all = Utils.findRequiredViewAsType(source, R.id.btn_all, "field 'btn_all'", Button.class);
    target.tvCtitle = Utils.findRequiredViewAsType(source, R.id.tv_ctitle, "field 'tvCtitle'", TextView.class);
    // Field names and ids do not always match, as with tv_nick here, so find a view in the layout
    // by its id, not by the field name.
    target.tvCnick = Utils.findRequiredViewAsType(source, R.id.tv_nick, "field 'tvCnick'", TextView.class);
    target.ivCavatar = Utils.findRequiredViewAsType(source, R.id.iv_cavatar, "field 'ivCavatar'", IdentityImageView.class);
    target.tvCdate = Utils.findRequiredViewAsType(source, R.id.tv_cdate, "field 'tvCdate'", TextView.class);
    target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
    target.tvShopcount = Utils.findRequiredViewAsType(source, R.id.tv_shopcount, "field 'tvShopcount'", TextView.class);
    target.star = Utils.findRequiredViewAsType(source, R.id.star, "field 'star'", RatingBar.class);
    target.tvNone = Utils.findRequiredViewAsType(source, R.id.tv_none, "field 'tvNone'", TextView.class);
    target.ll_tags = Utils.findRequiredViewAsType(source, R.id.ll_tags, "field 'll_tags'", LinearLayout.class);
    // Id tab, a TabLayout, is a different view from the tab1 to tab4 views bound further down.
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", TabLayout.class);
    target.tag1 = Utils.findRequiredViewAsType(source, R.id.tag1, "field 'tag1'", TextView.class);
    target.tag2 = Utils.findRequiredViewAsType(source, R.id.tag2, "field 'tag2'", TextView.class);
    target.tag3 = Utils.findRequiredViewAsType(source, R.id.tag3, "field 'tag3'", TextView.class);
    target.tag4 = Utils.findRequiredViewAsType(source, R.id.tag4, "field 'tag4'", TextView.class);
    target.tag5 = Utils.findRequiredViewAsType(source, R.id.tag5, "field 'tag5'", TextView.class);
    target.tag6 = Utils.findRequiredViewAsType(source, R.id.tag6, "field 'tag6'", TextView.class);
    // Bound as plain View, so these four ids accept any view class in the layout.
    target.tab1 = Utils.findRequiredViewAsType(source, R.id.tab1, "field 'tab1'", View.class);
    target.tab2 = Utils.findRequiredViewAsType(source, R.id.tab2, "field 'tab2'", View.class);
    target.tab3 = Utils.findRequiredViewAsType(source, R.id.tab3, "field 'tab3'", View.class);
    target.tab4 = Utils.findRequiredViewAsType(source, R.id.tab4, "field 'tab4'", View.class);
    target.rlContent = Utils.findRequiredViewAsType(source, R.id.rl_content, "field 'rlContent'", RelativeLayout.class);
    target.imgListview = Utils.findRequiredViewAsType(source, R.id.imgListview, "field 'imgListview'", RecyclerView.class);
    target.bgImgs = Utils.findRequiredViewAsType(source, R.id.bgImgs, "field 'bgImgs'", BGABanner.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvPrice = Utils.findRequiredViewAsType(source, R.id.tv_price, "field 'tvPrice'", TextView.class);
    target.tvInventory = Utils.findRequiredViewAsType(source, R.id.tv_inventory, "field 'tvInventory'", TextView.class);
    target.tvSelf = Utils.findRequiredViewAsType(source, R.id.tv_self, "field 'tvSelf'", TextView.class);
    target.tvStyle = Utils.findRequiredViewAsType(source, R.id.tv_style, "field 'tvStyle'", TextView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.tvLocation = Utils.findRequiredViewAsType(source, R.id.tv_location, "field 'tvLocation'", TextView.class);
    target.llCode = Utils.findRequiredViewAsType(source, R.id.ll_code, "field 'llCode'", LinearLayout.class);
    target.tvInterest = Utils.findRequiredViewAsType(source, R.id.tv_interest, "field 'tvInterest'", TextView.class);
    target.rlCanbuy = Utils.findRequiredViewAsType(source, R.id.rl_canbuy, "field 'rlCanbuy'", RelativeLayout.class);
    target.ivFactory = Utils.findRequiredViewAsType(source, R.id.iv_factory, "field 'ivFactory'", ImageView.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.tvFname = Utils.findRequiredViewAsType(source, R.id.tv_fname, "field 'tvFname'", TextView.class);
    target.tvPopular = Utils.findRequiredViewAsType(source, R.id.tv_popular, "field 'tvPopular'", TextView.class);
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tvAdd'", TextView.class);
    target.tvBuynow = Utils.findRequiredViewAsType(source, R.id.tv_buynow, "field 'tvBuynow'", TextView.class);
    target.rl_car = Utils.findRequiredViewAsType(source, R.id.rl_car, "field 'rl_car'", RelativeLayout.class);
    target.tvCar = Utils.findRequiredViewAsType(source, R.id.tv_car, "field 'tvCar'", TextView.class);
    target.tvExplain = Utils.findRequiredViewAsType(source, R.id.tv_explain, "field 'tvExplain'", TextView.class);
    target.rlContact = Utils.findRequiredViewAsType(source, R.id.rl_contact, "field 'rlContact'", RelativeLayout.class);
    target.tb_bmin = Utils.findRequiredViewAsType(source, R.id.tb_bmin, "field 'tb_bmin'", TextView.class);
    target.tvBmprice = Utils.findRequiredViewAsType(source, R.id.tv_bmprice, "field 'tvBmprice'", TextView.class);
    target.tvBmcontact = Utils.findRequiredViewAsType(source, R.id.tv_bmcontact, "field 'tvBmcontact'", TextView.class);
    // Id nestedScrollView fills the field scrollView.
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.nestedScrollView, "field 'scrollView'", NestedScrollView.class);
    target.rlInfo = Utils.findRequiredViewAsType(source, R.id.rl_info, "field 'rlInfo'", RelativeLayout.class);
    target.headerComment = Utils.findRequiredViewAsType(source, R.id.header_comment, "field 'headerComment'", TextView.class);
    target.contactListview = Utils.findRequiredViewAsType(source, R.id.contactListview, "field 'contactListview'", RecyclerView.class);
    target.headerImgdetail = Utils.findRequiredViewAsType(source, R.id.header_imgdetail, "field 'headerImgdetail'", LinearLayout.class);
    target.headerRecommend = Utils.findRequiredViewAsType(source, R.id.header_recommend, "field 'headerRecommend'", LinearLayout.class);
    // Id rlListview fills the field rListview.
    target.rListview = Utils.findRequiredViewAsType(source, R.id.rlListview, "field 'rListview'", RecyclerView.class);
    target.btnContact = Utils.findRequiredViewAsType(source, R.id.btn_contact, "field 'btnContact'", Button.class);
    target.rlContactLayout = Utils.findRequiredViewAsType(source, R.id.rl_contactlayout, "field 'rlContactLayout'", RelativeLayout.class);
    target.tvShop = Utils.findRequiredViewAsType(source, R.id.tv_shop, "field 'tvShop'", TextView.class);
    target.tvFooter = Utils.findRequiredViewAsType(source, R.id.tvFooter, "field 'tvFooter'", TextView.class);
    // Id tvCart_count fills the field tvCartCount.
    target.tvCartCount = Utils.findRequiredViewAsType(source, R.id.tvCart_count, "field 'tvCartCount'", TextView.class);
    target.rl_fragment = Utils.findRequiredViewAsType(source, R.id.rl_fragment, "field 'rl_fragment'", RelativeLayout.class);
    // Id ll_comment fills mLlProComment; two lines down, id tv_pro_sence fills mTvProScene.
    target.mLlProComment = Utils.findRequiredViewAsType(source, R.id.ll_comment, "field 'mLlProComment'", LinearLayout.class);
    target.mTvProKeyword = Utils.findRequiredViewAsType(source, R.id.tv_pro_keyword, "field 'mTvProKeyword'", TextView.class);
    target.mTvProScene = Utils.findRequiredViewAsType(source, R.id.tv_pro_sence, "field 'mTvProScene'", TextView.class);
    target.mTvProPriceType = Utils.findRequiredViewAsType(source, R.id.tv_pro_price_type, "field 'mTvProPriceType'", TextView.class);
    // Last field lookup; every field lookup finishes before any listener is set, so a missing view
    // stops the binding before a click can reach the activity.
    target.tv_unread_tip = Utils.findRequiredViewAsType(source, R.id.tv_unread_tip, "field 'tv_unread_tip'", TextView.class);

    // Looked up without a class because only setOnClickListener is needed; the string names the
    // method in the error message.
    view_iv_back = Utils.findRequiredView(source, R.id.iv_back, "method 'onViewClicked'");
    // ButterKnife's debouncing listener ignores further clicks on any view using it until a
    // runnable it posts to the main thread has run, so a fast double tap reaches onViewClicked
    // once.
    view_iv_back.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Each listener forwards the tapped view unchanged, so onViewClicked has to branch on that
        // view's id.
        target.onViewClicked(p0);
      }
    });
    // tv_add is also held in tvAdd; this click binding works independently of that field.
    view_tv_add = Utils.findRequiredView(source, R.id.tv_add, "method 'onViewClicked'");
    view_tv_add.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The six tag views share one handler; which tag was tapped is known only from p0.
    view_tag1 = Utils.findRequiredView(source, R.id.tag1, "method 'onViewClicked'");
    view_tag1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view_tag2 = Utils.findRequiredView(source, R.id.tag2, "method 'onViewClicked'");
    view_tag2.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view_tag3 = Utils.findRequiredView(source, R.id.tag3, "method 'onViewClicked'");
    view_tag3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view_tag4 = Utils.findRequiredView(source, R.id.tag4, "method 'onViewClicked'");
    view_tag4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view_tag5 = Utils.findRequiredView(source, R.id.tag5, "method 'onViewClicked'");
    view_tag5.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view_tag6 = Utils.findRequiredView(source, R.id.tag6, "method 'onViewClicked'");
    view_tag6.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view_btn_all = Utils.findRequiredView(source, R.id.btn_all, "method 'onViewClicked'");
    view_btn_all.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // ll_code is a layout, yet gets the same routing; setting a listener makes a view clickable
    // whatever its class.
    view_ll_code = Utils.findRequiredView(source, R.id.ll_code, "method 'onViewClicked'");
    view_ll_code.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view_tv_shop = Utils.findRequiredView(source, R.id.tv_shop, "method 'onViewClicked'");
    view_tv_shop.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rl_car and tv_car are wired separately; since both become clickable, a tap on tv_car, if it
    // sits inside rl_car, reaches only tv_car's listener.
    view_rl_car = Utils.findRequiredView(source, R.id.rl_car, "method 'onViewClicked'");
    view_rl_car.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view_tv_car = Utils.findRequiredView(source, R.id.tv_car, "method 'onViewClicked'");
    view_tv_car.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view_tv_buynow = Utils.findRequiredView(source, R.id.tv_buynow, "method 'onViewClicked'");
    view_tv_buynow.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only tab1, tab3 and tab4 get listeners; tab2 is bound as a field above, but taps on it are
    // not routed to onViewClicked.
    view_tab1 = Utils.findRequiredView(source, R.id.tab1, "method 'onViewClicked'");
    view_tab1.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view_tab3 = Utils.findRequiredView(source, R.id.tab3, "method 'onViewClicked'");
    view_tab3.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view_tab4 = Utils.findRequiredView(source, R.id.tab4, "method 'onViewClicked'");
    view_tab4.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_point is both the field tvPoint and a click target.
    view_tv_point = Utils.findRequiredView(source, R.id.tv_point, "method 'onViewClicked'");
    view_tv_point.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view_btn_contact = Utils.findRequiredView(source, R.id.btn_contact, "method 'onViewClicked'");
    view_btn_contact.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Last of the twenty click bindings; adding one needs a view field above, a block like this
    // and a matching pair of lines in unbind.
    view_tv_bmcontact = Utils.findRequiredView(source, R.id.tv_bmcontact, "method 'onViewClicked'");
    view_tv_bmcontact.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Runs on the main thread like the constructor; a subclass overriding it must call super.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the activity's fields can still be cleared after the instance field is
    // nulled.
    ProductDetailActivity target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulled first, so the binding stops holding the activity even though the clearing continues
    // below.
    this.target = null;

    // Releases the activity's view fields; any later access through them finds null.
    target.llTitle = null;
    target.iv_back = null;
    target.tvTitle = null;
    target.tvPoint = null;
    target.ll_top = null;
    target.ivYear = null;
    target.llOne = null;
    target.btn_all = null;
    target.tvCtitle = null;
    target.tvCnick = null;
    target.ivCavatar = null;
    target.tvCdate = null;
    target.tvContent = null;
    target.tvShopcount = null;
    target.star = null;
    target.tvNone = null;
    target.ll_tags = null;
    target.tab = null;
    target.tag1 = null;
    target.tag2 = null;
    target.tag3 = null;
    target.tag4 = null;
    target.tag5 = null;
    target.tag6 = null;
    target.tab1 = null;
    target.tab2 = null;
    target.tab3 = null;
    target.tab4 = null;
    target.rlContent = null;
    target.imgListview = null;
    target.bgImgs = null;
    target.tvName = null;
    target.tvPrice = null;
    target.tvInventory = null;
    target.tvSelf = null;
    target.tvStyle = null;
    target.tvType = null;
    target.tvLocation = null;
    target.llCode = null;
    target.tvInterest = null;
    target.rlCanbuy = null;
    target.ivFactory = null;
    target.tvAddress = null;
    target.tvFname = null;
    target.tvPopular = null;
    target.tvAdd = null;
    target.tvBuynow = null;
    target.rl_car = null;
    target.tvCar = null;
    target.tvExplain = null;
    target.rlContact = null;
    target.tb_bmin = null;
    target.tvBmprice = null;
    target.tvBmcontact = null;
    target.scrollView = null;
    target.rlInfo = null;
    target.headerComment = null;
    target.contactListview = null;
    target.headerImgdetail = null;
    target.headerRecommend = null;
    target.rListview = null;
    target.btnContact = null;
    target.rlContactLayout = null;
    target.tvShop = null;
    target.tvFooter = null;
    target.tvCartCount = null;
    target.rl_fragment = null;
    target.mLlProComment = null;
    target.mTvProKeyword = null;
    target.mTvProScene = null;
    target.mTvProPriceType = null;
    target.tv_unread_tip = null;

    // Removing each listener drops the anonymous class that refers to the target, so the views no
    // longer keep the activity reachable.
    view_iv_back.setOnClickListener(null);
    view_iv_back = null;
    view_tv_add.setOnClickListener(null);
    view_tv_add = null;
    view_tag1.setOnClickListener(null);
    view_tag1 = null;
    view_tag2.setOnClickListener(null);
    view_tag2 = null;
    view_tag3.setOnClickListener(null);
    view_tag3 = null;
    view_tag4.setOnClickListener(null);
    view_tag4 = null;
    view_tag5.setOnClickListener(null);
    view_tag5 = null;
    view_tag6.setOnClickListener(null);
    view_tag6 = null;
    view_btn_all.setOnClickListener(null);
    view_btn_all = null;
    view_ll_code.setOnClickListener(null);
    view_ll_code = null;
    view_tv_shop.setOnClickListener(null);
    view_tv_shop = null;
    view_rl_car.setOnClickListener(null);
    view_rl_car = null;
    view_tv_car.setOnClickListener(null);
    view_tv_car = null;
    view_tv_buynow.setOnClickListener(null);
    view_tv_buynow = null;
    // No tab2 line follows, matching the constructor, which never gave tab2 a listener.
    view_tab1.setOnClickListener(null);
    view_tab1 = null;
    view_tab3.setOnClickListener(null);
    view_tab3 = null;
    view_tab4.setOnClickListener(null);
    view_tab4 = null;
    view_tv_point.setOnClickListener(null);
    view_tv_point = null;
    view_btn_contact.setOnClickListener(null);
    view_btn_contact = null;
    view_tv_bmcontact.setOnClickListener(null);
    // From here the binding holds no views and no target.
    view_tv_bmcontact = null;
  }
}
