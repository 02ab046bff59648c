/*
 * Lets the user pick one of their products to share into a chat with one person or a group, then
 * hands the pick back to the caller as an activity result. A static starter packs the target user
 * or team and a source tag into the intent. onCreate unpacks them, builds one or two product tabs
 * depending on UserInfoManager.isFactoryMarked(), and wires the back and search buttons. A product
 * picked in a tab reaches onTabResult, which opens a share dialog and, on submit, sets RESULT_OK
 * with the product, the source tag and any remark before closing. A pick made on the search page
 * arrives instead as a closeMineProAction broadcast, and the inner receiver sets the same kind of
 * result and finishes.
 */
package com.norvarel.lansarex.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.module.cache.UserInfoManager;
import com.norvarel.lansarex.net.bean.ProductResult;
import com.norvarel.lansarex.ui.activity.search.SharedSearchProActivity;
import com.norvarel.lansarex.ui.adapter.FragmentTabAdapter;
import com.norvarel.lansarex.ui.base.whmbase.SubFragment;
import com.norvarel.lansarex.ui.custom.widget.MyViewPager;
import com.norvarel.lansarex.ui.fragment.MineProductFragment;
import com.norvarel.lansarex.utils.DialogHelper;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择产品发送（我的产品）
 */
public class MineProductActivity extends FragmentActivity implements View.OnClickListener, SubFragment.SubFragmentCallback {

  private ImageView ivBack;
  private TextView tvTitle;
  private LinearLayout searchLayout;
  private LinearLayout tabContainer;
  private TabLayout tabLayout;
  private MyViewPager viewPager;

  /********************** start 震惊一时的传值大礼包 **********************/
  private NimUserInfo userInfo;
  /**
   * Set only by startWithTeam, so it stays null when the screen was opened for a single user.
   */
  private Team team;
  /**
   * Tag from the caller, copied into every result intent and passed on to the search page.
   */
  private String sourceTag;
  /**
   * Registered in initViews and unregistered in onDestroy, so it stays live while the search page
   * is in front.
   */
  private ShareResultReceiver shareReceiver;
  /********************** end 震惊一时的传值大礼包 **********************/

  //从个人操作该界面分享
  public static void startWithUser(Context context, String source, int requestCode, NimUserInfo userInfo) {
    // Puts only the user profile, so team stays null and onTabResult takes the user branch.
    Intent intent = new Intent(context, MineProductActivity.class);
    intent.putExtra(ExtraKeys.shareProTargetAccount, source);
    intent.putExtra(ExtraKeys.shareProTargetUserInfo, userInfo);
    // A result reaches the caller only when the context is an Activity; from any other context the
    // screen opens with startActivity, requestCode is ignored and no result is delivered.
    if (context instanceof Activity) {
      ((Activity) context).startActivityForResult(intent, requestCode);
      ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    } else {
      context.startActivity(intent);
    }
  }

  //从群操作该界面分享
  public static void startWithTeam(Context context, String source, int requestCode, Team team) {
    // Same as startWithUser but carries the group, so userInfo stays null and onTabResult takes
    // the group branch.
    Intent intent = new Intent(context, MineProductActivity.class);
    intent.putExtra(ExtraKeys.shareProTargetAccount, source);
    intent.putExtra(ExtraKeys.shareTargetTeam, team);
    if (context instanceof Activity) {
      ((Activity) context).startActivityForResult(intent, requestCode);
      ((Activity) context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    } else {
      context.startActivity(intent);
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_mine_product);

    Intent intent = getIntent();
    // Whichever extra the starter did not set comes back null.
    userInfo = (NimUserInfo) intent.getSerializableExtra(ExtraKeys.shareProTargetUserInfo);//目标聊天人（分享时使用）
    team = (Team) intent.getSerializableExtra(ExtraKeys.shareTargetTeam);//目标聊天群（分享时使用）
    sourceTag = intent.getStringExtra(ExtraKeys.shareProTargetAccount);
    // initViews must run first, since setupPager and bindListeners use the views it looks up.
    initViews();
    setupPager();
    bindListeners();
  }

  private void initViews(){
    ivBack = (ImageView) findViewById(R.id.mine_pro_iv_back);
    tvTitle = (TextView) findViewById(R.id.mine_pro_tv_title);
    searchLayout = (LinearLayout) findViewById(R.id.mine_pro_search);
    tabContainer = (LinearLayout) findViewById(R.id.mine_pro_ll_tablayout);
    tabLayout = (TabLayout) findViewById(R.id.mine_pro_tablayout);
    viewPager = (MyViewPager) findViewById(R.id.mine_pro_viewpager);

    // Factory-marked users get the title 我的产品 and a visible tab strip; others get 我的推广 with the
    // strip hidden, matching the single page setupTabsAndAdapter builds for them.
    if (UserInfoManager.isFactoryMarked()) {
      tvTitle.setText("我的产品");
      tabContainer.setVisibility(View.VISIBLE);
    }else{
      tvTitle.setText("我的推广");
      tabContainer.setVisibility(View.GONE);
    }

    shareReceiver = new ShareResultReceiver();
    IntentFilter filter = new IntentFilter();
    filter.addAction(ActionKeys.closeMineProAction);
    registerReceiver(shareReceiver, filter);//注册分享结果的接受监听
  }

  private void setupPager() {
    setupTabsAndAdapter();
  }

  private void setupTabsAndAdapter() {
    tabLayout.setTabMode(TabLayout.MODE_FIXED);
    viewPager.requestDisallowInterceptTouchEvent(true);

    // fragments and listTitles are index-aligned: entry i of one pairs with entry i of the other
    // in the adapter.
    ArrayList<Fragment> fragments = new ArrayList<Fragment>();
    List<String> listTitles = new ArrayList<>();
    //推广产品
    MineProductFragment promotedFragment = new MineProductFragment();
    Bundle promotedBundle = new Bundle();
    // The tab titled 推广产品 carries PRODUCT_TAB_PROMOTED, and the 匠铺产品 tab carries PRODUCT_TAB_SHOP.
    promotedBundle.putInt(ExtraKeys.mineProFragmentKey, ExtraKeys.PRODUCT_TAB_PROMOTED);
    promotedFragment.setArguments(promotedBundle);
    //匠铺产品
    MineProductFragment shopFragment = new MineProductFragment();
    Bundle shopBundle = new Bundle();
    shopBundle.putInt(ExtraKeys.mineProFragmentKey, ExtraKeys.PRODUCT_TAB_SHOP);
    shopFragment.setArguments(shopBundle);

    // For factory-marked users the shop tab sits at position 0 and the promoted tab at position 1;
    // otherwise the promoted fragment is the only page.
    if (UserInfoManager.isFactoryMarked()) {//匠铺：匠铺产品和推广产品两个tab
      fragments.add(shopFragment);
      fragments.add(promotedFragment);
      listTitles.clear();
      listTitles.add("匠铺产品");
      listTitles.add("推广产品");
      tabLayout.addTab(tabLayout.newTab().setText(listTitles.get(0)));
      tabLayout.addTab(tabLayout.newTab().setText(listTitles.get(1)));
    } else {//普通用户：只有推广产品
      fragments.add(promotedFragment);
      listTitles.clear();
      listTitles.add("推广产品");
      tabLayout.addTab(tabLayout.newTab().setText(listTitles.get(0)));
    }
    // The pager gets its adapter before setupWithViewPager links the tabs to it.
    viewPager.setAdapter(new FragmentTabAdapter(getSupportFragmentManager(), fragments, listTitles));
    //将TabLayout绑定到ViewPager上
    tabLayout.setupWithViewPager(viewPager);
 }

  private void bindListeners() {
    ivBack.setOnClickListener(this);
    searchLayout.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.mine_pro_iv_back:
        onBackPressed();
        break;
      case R.id.mine_pro_search:
        openSearch();
        break;
      default:
        break;
    }
  }

  /**
   * Hands the same user, team and source tag to the search page so a pick there targets the same
   * chat; that pick comes back through ShareResultReceiver.
   */
  private void openSearch() {
    Intent intent = new Intent(this, SharedSearchProActivity.class);
    intent.putExtra(ExtraKeys.shareProTargetAccount, sourceTag);
    intent.putExtra(ExtraKeys.shareProTargetUserInfo, userInfo);
    intent.putExtra(ExtraKeys.shareTargetTeam, team);
    startActivityForResult(intent, 10001);
    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
  }

  @Override
  public void onTabResult(Fragment fragment, int code, Bundle bundle) {
    // Code 1 is the only code handled: a tapped list item, with the product under
    // shareProDetailData. Any other code is ignored.
    switch (code) {
      case 1://点中列表项，分享产品
        final ProductResult proDetailBean = (ProductResult) bundle.get(ExtraKeys.shareProDetailData);
        // A null product means the item cannot be shared, so only a toast is shown and the screen
        // stays open.
        if (proDetailBean != null) {
          // userInfo is checked first, so it wins if both targets are set; with neither set, no
          // dialog opens and nothing happens.
          if (userInfo != null) {//分享到用户
            // The dialog preview is the label followed by the product title, e.g. a title of Desk
            // gives "[产品链接] Desk".
            DialogHelper.showUserShareDialog(MineProductActivity.this, userInfo, "[产品链接] " + proDetailBean.post_title, "",
                new DialogHelper.ShareListener() {
                  @Override
                  public void onRemarksSubmit(String remarks) {
                    Intent intent = new Intent();
                    // An empty remark is left out entirely, so the caller finds no
                    // shareProRemarkData extra rather than an empty string.
                    if (!TextUtils.isEmpty(remarks)) {
                      intent.putExtra(ExtraKeys.shareProRemarkData, remarks);
                    }
                    intent.putExtra(ExtraKeys.shareProTargetAccount, sourceTag);
                    intent.putExtra(ExtraKeys.shareProDetailData, proDetailBean);
                    // setResult must come before onBackPressed, whose finish() ends the screen and
                    // delivers the result.
                    setResult(MineProductActivity.this.RESULT_OK, intent);
                    onBackPressed();
                  }
                });
          } else if (team != null) {//分享到群
            // Same as the user branch except for the group dialog; the result intent is built the
            // same way.
            DialogHelper.showTeamShareDialog(MineProductActivity.this, team, "[产品链接] " + proDetailBean.post_title, "",
                new DialogHelper.ShareListener() {
                  @Override
                  public void onRemarksSubmit(String remarks) {
                    Intent intent = new Intent();
                    if (!TextUtils.isEmpty(remarks)) {
                      intent.putExtra(ExtraKeys.shareProRemarkData, remarks);
                    }
                    intent.putExtra(ExtraKeys.shareProTargetAccount, sourceTag);
                    intent.putExtra(ExtraKeys.shareProDetailData, proDetailBean);
                    setResult(MineProductActivity.this.RESULT_OK, intent);
                    onBackPressed();
                  }
                });
          }
        } else {
          ToastUtils.show("当前产品不支持分享");
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void onBackPressed() {
    finish();
    // The reverse slide animation mirrors the one the starters use when opening this screen.
    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
  }

  //分享结果处理（搜索页面点中分享时）
  private class ShareResultReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // The action is checked before acting, so any other intent reaching this receiver is
      // ignored.
      if (ActionKeys.closeMineProAction.equals(action)) {
        String remark = intent.getStringExtra(ExtraKeys.shareProRemarkData);//评论
        // This local shadows the sourceTag field, so the result carries the tag from the
        // broadcast, not the one this screen was started with.
        String sourceTag = intent.getStringExtra(ExtraKeys.shareProTargetAccount);
        ProductResult bean = (ProductResult) intent.getSerializableExtra(ExtraKeys.shareProDetailData);//数据

        Intent newIntent = new Intent();
        if (!TextUtils.isEmpty(remark)) {
          newIntent.putExtra(ExtraKeys.shareProRemarkData, remark);
        }
        newIntent.putExtra(ExtraKeys.shareProTargetAccount, sourceTag);
        newIntent.putExtra(ExtraKeys.shareProDetailData, bean);//可序列化对象
        // The result has the same layout as the dialog results in onTabResult, so the caller
        // handles both alike; a missing product is passed on as null.
        MineProductActivity.this.setResult(RESULT_OK, newIntent);
        // finish() is called directly, so the closing animation in onBackPressed is not played
        // here.
        finish();//关闭自己所在的这个页面
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // The null check and reset keep unregisterReceiver from running twice for one receiver.
    if (shareReceiver != null) {
      unregisterReceiver(shareReceiver);
      shareReceiver = null;
    }
  }
}
