/*
 * Hosts two collection tabs, saved products and saved factories, in a pager, and coordinates an
 * edit mode for selecting and deleting items on the current tab. When launched through
 * startForResult with the select-only flag, the screen is instead used to pick one item to
 * forward. The two fragments are stored in pageControllers in the same order as the tabs, so
 * currentPage indexes both. The activity drives the current page through SelectablePageController,
 * and the fragments report back through onFragmentResult request codes. refreshEditState syncs the
 * edit button, bottom bar, select-all box, delete count and pager swiping with the current page's
 * counts. Confirming a forward returns the item's bundle, the account and an optional message to
 * the caller with result code -1 (Activity.RESULT_OK), then finishes.
 */
package com.norvarel.lansarex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.adapter.TabPagerAdapter;
import com.norvarel.lansarex.base.whmbase.SubFragment;
import com.norvarel.lansarex.bean.FactoryCollectBean;
import com.norvarel.lansarex.bean.extend.MoreExtendListDetailData;
import com.norvarel.lansarex.utils.LogUtil2;
import com.norvarel.lansarex.fragment.FactoryCollectFragment;
import com.norvarel.lansarex.fragment.RecommendCollectFragment;
import com.norvarel.lansarex.improve.widget.MyViewPager;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表
 */
public class MyCollectionActivity extends FragmentActivity implements View.OnClickListener, SubFragment.FragmentResultListener {

    private TextView tvEdit;
    private CheckBox cbCheckAll;
    private MyViewPager viewPager;
    private List<Fragment> fragments;
    private TabLayout tabLayout;
    private RecommendCollectFragment recommendFragment;
    private FactoryCollectFragment factoryFragment;
    /**
     * Read from the "isSelected" extra. When true, the edit button stays hidden and
     * refreshEditState does nothing.
     */
    private boolean selectOnly;
    private ImageView ivBack;
    private RelativeLayout rlBottom;
    private Button btnDelete;

    /**
     * Both tab fragments are stored as this type, and the activity uses it to drive whichever page
     * is current. refreshEditState compares getItemCount2 with getSelectedCount2 to set the
     * select-all box and the delete button.
     */
    public interface SelectablePageController {
        void deleteSelected();

        int getItemCount2();

        int getSelectedCount2();

        void selectAll(boolean select);

        void refresh();

        void setEditMode(boolean enable);
    }

    /**
     * Index into pageControllers. It starts at 0, matching the first tab, and onPageSelected
     * updates it on every tab change.
     */
    private int currentPage = 0;
    /**
     * Reset to false on every tab change, so switching tabs always leaves edit mode.
     */
    private boolean editing = false;
    private List<SelectablePageController> pageControllers;

    /**
     * account and userInfo come only from the extras set by startForResult; both are used when a
     * forward is confirmed.
     */
    private String account;
    private NimUserInfo userInfo;

    /**
     * The context is cast to Activity, so callers must pass an Activity. userInfo travels as a
     * Serializable inside a nested Bundle stored under "value".
     */
    public static void startForResult(Context context, boolean isSelectOnly,String account,int requestCode,NimUserInfo info) {
        Intent intent = new Intent(context, MyCollectionActivity.class);
        intent.putExtra("isSelected", isSelectOnly);
        intent.putExtra("account", account);
        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo",info);
        intent.putExtra("value",bundle);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyCollectionActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        readIntent();
        initViews();
    }


    /**
     * 读取启动参数
     */
    private void readIntent() {
        Intent intent = getIntent();
        // Defaults to false, so a launch through start(), which sets no extras, opens in normal
        // edit-capable mode.
        selectOnly = intent.getBooleanExtra("isSelected", false);
        account = intent.getStringExtra("account");
        // The nested bundle exists only for launches through startForResult; otherwise userInfo
        // stays unset.
        Bundle bundle = intent.getBundleExtra("value");
        if (bundle != null){
            userInfo = (NimUserInfo)bundle.getSerializable("userInfo");
        }
    }

    private void initViews() {
        // initTabs runs first because the page-change listener registered below uses the viewPager
        // it assigns.
        initTabs();

        cbCheckAll = (CheckBox) findViewById(R.id.cb_checkAll);
        btnDelete = (Button) findViewById(R.id.btn_delete);
        btnDelete.setOnClickListener(this);
        rlBottom = (RelativeLayout) findViewById(R.id.rl_bottom);
        rlBottom.setVisibility(View.GONE);

        tvEdit = (TextView) findViewById(R.id.tv_edit);
        tvEdit.setOnClickListener(this);
        if (selectOnly) {
            tvEdit.setVisibility(View.GONE);
        } else {
            tvEdit.setVisibility(View.VISIBLE);
        }

        ivBack = (ImageView) findViewById(R.id.mine_demand_iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyCollectionActivity.this.finish();
                // The back arrow finishes with a slide transition, while the hardware back key
                // goes through onBackPressed and super without this transition.
                MyCollectionActivity.this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
            }
        });


        cbCheckAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });
        // Select-all reacts to clicks, not to checked-state changes, so the setChecked calls in
        // refreshEditState do not trigger selectAll in a loop.
        cbCheckAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isChecked = cbCheckAll.isChecked();
                getCurrentPage().selectAll(isChecked);
                refreshEditState();
            }
        });
        // 监听页面切换
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Switching tabs exits edit mode, then refreshEditState re-syncs the bar and
                // buttons with the new page's counts.
                currentPage = position;
                editing = false;
                refreshEditState();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // This overrides the visibility set above: the edit button starts hidden and appears only
        // when refreshEditState, outside edit mode, finds the current page non-empty.
        tvEdit.setVisibility(View.GONE);
    }

    private void initTabs() {
        tabLayout = (TabLayout) findViewById(R.id.tab_FindFragment_title);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        viewPager = (MyViewPager) findViewById(R.id.vp_FindFragment_pager);
        viewPager.requestDisallowInterceptTouchEvent(true);
        fragments = new ArrayList<>();
        recommendFragment = new RecommendCollectFragment();
        factoryFragment = new FactoryCollectFragment();
        fragments.add(recommendFragment);
        fragments.add(factoryFragment);

        // The same order as fragments and titles, so index i in each list refers to the same tab.
        pageControllers = new ArrayList<>();
        pageControllers.add(recommendFragment);
        pageControllers.add(factoryFragment);

        List<String> titles = new ArrayList<>();
        titles.add("收藏的产品");
        titles.add("收藏的工厂");

        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));
        viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), fragments, titles));
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                // The edit button toggles edit mode; its label switches between 完成 and 编辑 in
                // refreshEditState.
                editing = !editing;
                refreshEditState();
                break;
            case R.id.btn_delete:
                getCurrentPage().deleteSelected();
            default:
                break;
        }
    }

    /**
     * 设置UI
     */
    private void refreshEditState() {
        // In select-only mode the whole method is a no-op, including the refresh() call at the
        // end.
        if (!selectOnly) {
            if (editing) {
                // Swiping between tabs is locked while editing, so a selection cannot span both
                // pages.
                viewPager.setScrollble(false);

                tvEdit.setText("完成");
                rlBottom.setVisibility(View.VISIBLE);
                LogUtil2.log("tester","getCuurrentFragment().getItemCount():"+getCurrentPage().getItemCount2()
                        +",getCuurrentFragment().getSelectedCount():"+getCurrentPage().getSelectedCount2());
                // Example: 5 items with 5 selected gives a checked box, an enabled delete button
                // and the label 删除(5). 0 items with 0 selected gives a checked box but a disabled
                // button. 5 items with 2 selected gives an unchecked box, an enabled button and
                // the label 删除(2).
                if ( getCurrentPage().getItemCount2() == getCurrentPage().getSelectedCount2()) {
                    cbCheckAll.setChecked(true);
                    if ( getCurrentPage().getSelectedCount2() == 0){
                        btnDelete.setEnabled(false);
                    }else{
                        btnDelete.setEnabled(true);
                    }

                } else {

                    cbCheckAll.setChecked(false);
                    if ( getCurrentPage().getSelectedCount2() == 0){
                        btnDelete.setEnabled(false);
                    }else{
                        btnDelete.setEnabled(true);
                    }


                }
                btnDelete.setText("删除("+getCurrentPage().getSelectedCount2()+")");


                getCurrentPage().setEditMode(true);

            } else {
                viewPager.setScrollble(true);

                tvEdit.setText("编辑");
                rlBottom.setVisibility(View.GONE);

                getCurrentPage().setEditMode(false);

                // Outside edit mode, the edit button is shown only when the current page has at
                // least one item.
                if (getCurrentPage().getItemCount2() == 0) {
                    tvEdit.setVisibility(View.GONE);

                } else {
                    tvEdit.setVisibility(View.VISIBLE);
                }

            }
            // The current page is refreshed in both branches, after its edit mode has been set.
            getCurrentPage().refresh();
        }
    }

    public SelectablePageController getCurrentPage() {
        // Relies on currentPage staying within the two entries added in initTabs.
        return pageControllers.get(currentPage);
    }

    @Override
    public void onFragmentResult(Fragment fragment, int requestCode, Bundle bundle) {
        // 1: 刷新编辑状态  2: 进入编辑  3: 退出编辑  4: 转发选中的收藏项
        if (requestCode == 1) {
            refreshEditState();
        } else if(requestCode==2){
            editing = true;
            refreshEditState();
        }else if(requestCode==3){
            editing = false;
            refreshEditState();
        }else if(requestCode==4){
            // Only the two item types below are handled; any other value under "info" leaves the
            // dialog unshown and the activity open.
            Object o = bundle.get("info");
            if (o instanceof  MoreExtendListDetailData){
                MoreExtendListDetailData collectBean = (MoreExtendListDetailData)o;
                // The dialog shows the recipient's name and avatar taken from userInfo, together
                // with the item's title.
                showForwardDialog(MyCollectionActivity.this,userInfo.getName(),userInfo.getAvatar(),collectBean.post_title,new OnForwardConfirmListener() {
                    @Override
                    public void onConfirm(String desc) {
                        Intent intent = new Intent();
                        // The message is added only when non-empty; showForwardDialog has already
                        // trimmed it, so whitespace-only input adds nothing.
                        if (!TextUtils.isEmpty(desc)) {
                            // The fragment's own bundle is extended with the message and account,
                            // then returned whole under "value" in the result intent.
                            bundle.putString("txtMsg", desc);
                        }
                        bundle.putString("account",account);
                        intent.putExtra("value", bundle);
                        MyCollectionActivity.this.setResult(-1, intent);
                        MyCollectionActivity.this.finish();
                    }
                }).show();
            }else if (o instanceof FactoryCollectBean){
                FactoryCollectBean bean = (FactoryCollectBean) o;
                showForwardDialog(MyCollectionActivity.this, userInfo.getName(), userInfo.getAvatar(), bean.factory_name, new OnForwardConfirmListener() {
                    @Override
                    public void onConfirm(String desc) {
                        Intent intent = new Intent();
                        if (!TextUtils.isEmpty(desc)) {
                            bundle.putString("txtMsg", desc);
                        }
                        bundle.putString("account",account);
                        intent.putExtra("value", bundle);
                        MyCollectionActivity.this.setResult(-1, intent);
                        MyCollectionActivity.this.finish();
                    }
                }).show();
            }
        }
    }

    public interface OnForwardConfirmListener {
        /**
         * 确认转发
         *
         * @param desc 留言内容
         */
        void onConfirm(String desc);
    }

    @Override
    public void onBackPressed() {
        if (editing) {
            editing = false;
            refreshEditState();
        } else {
            super.onBackPressed();
        }
    }

    public boolean isSelectOnly() {
        return selectOnly;
    }

    /**
     * @param userNick       用户昵称
     * @param url            用户头像URL
     * @param content        转发内容
     */
    public static Dialog showForwardDialog(Context context, String userNick, String url, String content, final OnForwardConfirmListener onConfirmClick) {

        // The method is static and takes any Context, so it builds its own view tree from
        // dialog_forward_layout.
        View contentView = View.inflate(context, R.layout.dialog_forward_layout, null);
        ImageView headImg = (ImageView) contentView.findViewById(R.id.iv_avatar);
        TextView tvContent = (TextView) contentView.findViewById(R.id.tv_content);
        TextView tvNick = (TextView) contentView.findViewById(R.id.tv_nick);
        TextView cancelButton = (TextView) contentView.findViewById(R.id.btn_cancel);
        final EditText etContent = (EditText) contentView.findViewById(R.id.et_content);
        Button btnOk = (Button) contentView.findViewById(R.id.btn_ok);


        Glide.with(context).load(url).into(headImg);
        tvNick.setText(userNick);
        tvContent.setText(content);

        // The title bar is removed so the inflated layout fills the dialog.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (onConfirmClick != null) {
                }
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (onConfirmClick != null) {

                }
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (onConfirmClick != null) {
                    // The trimmed message is passed to the listener before the dialog is
                    // dismissed. The cancel button only dismisses, so the listener never runs on
                    // cancel.
                    onConfirmClick.onConfirm(etContent.getText().toString().trim());
                }
                dialog.dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        // The dialog is returned without being shown; both callers in this class call show() on
        // it.
        return dialog;
    }
}
