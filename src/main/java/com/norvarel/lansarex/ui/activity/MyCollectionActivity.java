/*
 * Shows the user's saved products and saved factories as two swipeable tabs, and lets the user
 * either manage them in an edit mode or, when opened for forwarding, pick one to send. Launch
 * extras are read once in onCreate into selectMode, account and a user or team target. The two
 * child fragments are kept both as ViewPager pages and as EditablePage objects in the same order,
 * so currentIndex picks the page that getCurrentPage, the bottom bar and the edit button act on.
 * The onTabResult callback either recalculates the edit UI or, for a forwarded item, shows a
 * confirm dialog and returns the item to the caller with RESULT_OK.
 */
package com.norvarel.lansarex.ui.activity;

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
import com.norvarel.lansarex.helper.image.ImageHelper;
import com.norvarel.lansarex.net.bean.FactoryCollectBean;
import com.norvarel.lansarex.net.bean.extend.MoreExtendListDetailData;
import com.norvarel.lansarex.ui.adapter.FragmentTabAdapter;
import com.norvarel.lansarex.ui.base.whmbase.SubFragment;
import com.norvarel.lansarex.ui.custom.widget.MyViewPager;
import com.norvarel.lansarex.ui.fragment.FactoryCollectFragment;
import com.norvarel.lansarex.ui.fragment.RecommendCollectFragment;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 *描述： 我的收藏页面
 */
public class MyCollectionActivity extends FragmentActivity implements View.OnClickListener, SubFragment.SubFragmentCallback{


    private TabLayout                    tabLayout;
    private MyViewPager                  viewPager;
    private List<android.support.v4.app.Fragment> fragments;       //viewpager的所有fragment的集合

    private RecommendCollectFragment    recommendFragment;          //收藏的产品fragment
    private FactoryCollectFragment      factoryFragment;           //收藏的工厂fragment

    /**
     * Changed only in onPageSelected; it must stay a valid index into pages, which has two
     * entries.
     */
    private int currentIndex = 0;                                   //viewpager当前的子页面索引（默认为0）

    private ImageView backButton;                                       //菜单的返回按钮
    /**
     * Holds the same two fragments as fragments, in the same order, so an index from the ViewPager
     * also selects the matching EditablePage.
     */
    private List<EditablePage> pages;                                    //子页面列表


    private TextView editView;                                        //编辑按钮
    private RelativeLayout bottomBar;                                 //底部删除栏
    private CheckBox checkAll;                                      //底部的全选按钮
    private Button deleteButton;                                    //底部的删除按钮

    /**
     * Toggled by the edit button, set by onTabResult commands 2 and 3, and cleared on page change
     * and on back press; refreshEditMode turns it into UI state.
     */
    private boolean editing = false;                                //默认是没有编辑模式


    //外部传入的参数
    private boolean selectMode; //选择模式
    /**
     * The caller's account, copied into the result bundle when a forward is confirmed.
     */
    private String account;
    /**
     * Forward target; when both userInfo and team are set, onTabResult uses userInfo.
     */
    private NimUserInfo userInfo;
    private Team team;

//******************************************************************

    /**
     * 启动方法，传入NimUserInfo作为转发目标
     */
    public static void launchWithUser(Context activity, boolean isSelect, String account, int requestCode, NimUserInfo userInfo) {
        // The caller must be an Activity, because the context is cast to start for a result. The
        // target goes in a nested bundle under "value", and loadArguments reads both possible keys
        // from it.
        Intent extras = new Intent(activity, MyCollectionActivity.class);
        extras.putExtra("isSelected", isSelect);
        extras.putExtra("account", account);

        Bundle bundle = new Bundle();
        bundle.putSerializable("userInfo", userInfo);
        extras.putExtra("value", bundle);

        ((Activity) activity).startActivityForResult(extras, requestCode);
    }

    /**
     * 启动方法，传入Team作为转发目标
     */
    public static void launchWithTeam(Context activity, boolean isSelect, String account, int requestCode, Team userInfo) {
        // Same extras as launchWithUser, except the target is stored under
        // ExtraKeys.shareTargetTeam, so only team is non-null after loadArguments.
        Intent extras = new Intent(activity, MyCollectionActivity.class);
        extras.putExtra("isSelected", isSelect);
        extras.putExtra("account", account);

        Bundle bundle = new Bundle();
        bundle.putSerializable(ExtraKeys.shareTargetTeam, userInfo);
        extras.putExtra("value", bundle);

        ((Activity) activity).startActivityForResult(extras, requestCode);
    }

    /**
     * 启动方法
     */
    public static void start(Context context) {
        // Starts without extras, so selectMode is false and no forward target is set.
        context.startActivity(new Intent(context, MyCollectionActivity.class));

    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collection);
        // Must run before initViews, which reads selectMode to decide the edit button's
        // visibility.
        loadArguments();
        initViews();
    }

    /**
     * 加载参数
     */
    private void loadArguments() {
        Intent extras = getIntent();

        selectMode = extras.getBooleanExtra("isSelected", false);
        account = extras.getStringExtra("account");
        Bundle bundle = extras.getBundleExtra("value");
        // The bundle is absent when started through start(); userInfo and team then stay null, and
        // a forward request in onTabResult shows no dialog.
        if (bundle != null) {
            userInfo = (NimUserInfo) bundle.getSerializable("userInfo");
            team = (Team) bundle.getSerializable(ExtraKeys.shareTargetTeam);
        }

    }

    /**
     * 初始化界面
     */
    private void initViews() {
        //给viewPager，TabLayout添加fragment
        setupTabs();
        
        //底部栏按钮
        checkAll = (CheckBox) findViewById(R.id.cb_checkAll);
        deleteButton = (Button) findViewById(R.id.btn_delete);
        deleteButton.setOnClickListener(this);

        bottomBar = (RelativeLayout) findViewById(R.id.rl_bottom);
        // The delete bar is shown only while editing, by refreshEditMode.
        bottomBar.setVisibility(View.GONE);


        editView = (TextView) findViewById(R.id.tv_edit);
        editView.setOnClickListener(this);
        if (selectMode) {
            editView.setVisibility(View.GONE);
        } else {
            editView.setVisibility(View.VISIBLE);
        }

        backButton = (ImageView) findViewById(R.id.mine_demand_iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });


        //底部底部全选
        checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            }
        });
        checkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already flipped when onClick runs, so its new state is pushed
                // to the current page. refreshEditMode then recalculates the checkbox and the
                // delete count from the page's own counts.
                boolean ischecked = checkAll.isChecked();
                getCurrentPage().setAllChecked(ischecked);
                refreshEditMode();
            }
        });

        //当前页面的索引判断
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // currentIndex must change before refreshEditMode so the refresh targets the newly
                // shown page.
                currentIndex = position;

                //切换Page的时候，应该先关闭编辑模式。
                editing  =false;
                refreshEditMode();
            }

            @Override
            public void onPageScrollStateChanged(int state) {


            }
        });

        // Overrides the choice above, so the edit button starts hidden; refreshEditMode shows it
        // later once the current page reports items.
        editView.setVisibility(View.GONE);
    }

    /**
     * 设置子页面
     */
    private void setupTabs() {
        //TabLayout
        tabLayout = (TabLayout) findViewById(R.id.tab_FindFragment_title);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);  //距离平分


        //ViewPager
        viewPager = (MyViewPager) findViewById(R.id.vp_FindFragment_pager);
        viewPager.requestDisallowInterceptTouchEvent(true);

        //子页面（分别是收藏的产品以及收藏的工厂）
        fragments = new ArrayList<>();

        recommendFragment = new RecommendCollectFragment();
        factoryFragment = new FactoryCollectFragment();

        // Fragment order here fixes the tab order and must match pages and titles below.
        fragments.add(recommendFragment);
        fragments.add(factoryFragment);

        pages = new ArrayList<>();
        pages.add(recommendFragment);
        pages.add(factoryFragment);

        List<String> titles = new ArrayList<>();
        titles.add("收藏的产品");
        titles.add("收藏的工厂");


        //初始化tab标签上的数据
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));

        //ViewPager并且设置adapter

        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);

        //绑定ViewPager
        tabLayout.setupWithViewPager(viewPager);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_edit:
                // Each tap on the edit text switches between editing and browsing.
                editing = !editing;
                refreshEditMode();
                break;
            case R.id.btn_delete:
                // Deletes only on the visible page; refreshEditMode keeps the button's enabled
                // state in step with that page's selection.
                getCurrentPage().deleteSelected();
                break;
            default:
        }
    }

    private void refreshEditMode() {
        // In select mode the edit UI is never shown, so no view or page is touched, not even by
        // refreshItems.
        if (selectMode) {
            return;
        }
        if (editing) { //编辑模式

            viewPager.setScrollble(false);   //禁止滑动

            editView.setText("完成");
            bottomBar.setVisibility(View.VISIBLE);     //展示底部菜单
            LogUtils.debug("li", "getCuurrentFragment().getItemCount():" + getCurrentPage().getItemCount() + ",getCuurrentFragment().getSelectedCount():" + getCurrentPage().getSelectedCount());
            // The select-all box is checked only when every item is selected, and delete is
            // enabled only with at least one selection. For example, 5 items with 5 selected give
            // a checked box and "删除(5)", and 5 items with 2 selected give an unchecked box and
            // "删除(2)". An empty page has 0 equal to 0, so its box is checked but delete stays
            // disabled.
            if (getCurrentPage().getItemCount() == getCurrentPage().getSelectedCount()) {
                checkAll.setChecked(true);

                if (getCurrentPage().getSelectedCount() == 0) {
                    deleteButton.setEnabled(false);
                } else {
                    deleteButton.setEnabled(true);

                }

            } else {
                checkAll.setChecked(false);
                if (getCurrentPage().getSelectedCount() == 0) {
                    deleteButton.setEnabled(false);
                } else {
                    deleteButton.setEnabled(true);

                }
            }

            deleteButton.setText("删除" + "(" + getCurrentPage().getSelectedCount() + ")");
            getCurrentPage().setEditMode(true);

        } else {
            viewPager.setScrollble(true);   //允许滑动

            editView.setText("编辑");
            bottomBar.setVisibility(View.GONE);  //隐藏底部菜单
            getCurrentPage().setEditMode(false);
            //如果tab条目为0的话，编辑按钮不显示
            if (getCurrentPage().getItemCount() == 0) {
                editView.setVisibility(View.GONE);
            } else {
                editView.setVisibility(View.VISIBLE);
            }

        }
        // Both branches end by asking the current page to refresh its items after the mode has
        // been set.
        getCurrentPage().refreshItems();
    }


    public EditablePage getCurrentPage() {
        // pages has two entries, so this relies on currentIndex staying 0 or 1.
        return pages.get(currentIndex);
    }


    //子页面回调
    @Override
    public void onTabResult(Fragment tag, int cmd, Bundle resultExtras) {
        // Commands from the child pages: 1 recalculates the edit UI with the current editing flag,
        // 2 enters edit mode, 3 leaves it, and 4 forwards the item found in resultExtras under
        // "info". Any other value is ignored.
        if (cmd == 1) {

            refreshEditMode();
        } else if (cmd == 2) {

            editing = true;
            refreshEditMode();

        } else if (cmd == 3) {

            editing = false;
            refreshEditMode();


        } else if (cmd == 4) {

            // Only the two bean types below are handled; any other object under "info" leaves the
            // screen unchanged.
            Object model = resultExtras.get("info");
            if (model instanceof MoreExtendListDetailData) {

                final MoreExtendListDetailData info = (MoreExtendListDetailData) model;
                // The user target takes precedence; the team branch runs only when userInfo is
                // null, and with neither set no dialog appears.
                if (userInfo != null) {
                    // The dialog shows the target's name and avatar with the product title, and
                    // confirm passes back the trimmed input text.
                    Dialog dlg = showForwardDialog(this, userInfo.getName(), ImageHelper.replaceCdnHost(userInfo.getAvatar()), info.post_title, new TextConfirmListener() {
                        @Override
                        public void onConfirm(String text) {
                            Intent intent = new Intent();
                            // Empty text adds no txtMsg key, so the caller can tell a bare forward
                            // from one with a message. The same resultExtras, still holding
                            // "info", is returned under "value" together with the account.
                            if (!TextUtils.isEmpty(text)) {
                                resultExtras.putString("txtMsg", text);
                            }
                            resultExtras.putString("account", account);
                            intent.putExtra("value", resultExtras);

                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    });
                    dlg.show();

                } else if (team != null) {
                    // Teams get a fixed group icon URL instead of an avatar.
                    Dialog dlg1 = showForwardDialog(MyCollectionActivity.this, team.getName(), "https://img.example/groupchat.png", info.post_title, new TextConfirmListener() {
                        @Override
                        public void onConfirm(String text) {
                            Intent intent = new Intent();
                            if (!TextUtils.isEmpty(text)) {
                                resultExtras.putString("txtMsg", text);
                            }
                            resultExtras.putString("account", account);
                            intent.putExtra("value", resultExtras);

                            setResult(Activity.RESULT_OK, intent);

                            finish();
                        }
                    });
                    dlg1.show();

                }

            } else if (model instanceof FactoryCollectBean) {

                // Same flow as the product branch, with the factory name as the dialog text.
                final FactoryCollectBean info = (FactoryCollectBean) model;
                if (userInfo != null) {
                    Dialog dlg = showForwardDialog(MyCollectionActivity.this, userInfo.getName(), ImageHelper.replaceCdnHost(userInfo.getAvatar()), info.factory_name, new TextConfirmListener() {
                        @Override
                        public void onConfirm(String text) {
                            Intent intent = new Intent();
                            if (!TextUtils.isEmpty(text)) {
                                resultExtras.putString("txtMsg", text);
                            }
                            resultExtras.putString("account", account);
                            intent.putExtra("value", resultExtras);

                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    });
                    dlg.show();

                } else if (team != null) {
                    Dialog dlg1 = showForwardDialog(MyCollectionActivity.this, team.getName(), "https://img.example/groupchat.png", info.factory_name, new TextConfirmListener() {
                        @Override
                        public void onConfirm(String text) {
                            Intent intent = new Intent();
                            if (!TextUtils.isEmpty(text)) {
                                resultExtras.putString("txtMsg", text);
                            }
                            resultExtras.putString("account", account);
                            intent.putExtra("value", resultExtras);

                            setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    });
                    dlg1.show();
                }


            }

        }
    }

    /**
     * The contract each collection fragment fulfils so this activity can drive edit mode without
     * knowing the fragment type. The counts it returns feed the select-all and delete-button logic
     * in refreshEditMode.
     */
    public interface EditablePage {
        void setEditMode(boolean val);

        void setAllChecked(boolean val);

        int getSelectedCount();

        void refreshItems();

        int getItemCount();

        void deleteSelected();

    }


    /**
     * 重写返回按钮
     */
    @Override
    public void onBackPressed() {

        // While editing, back only leaves edit mode; a second press closes the screen.
        if (editing) {
            editing = false;
            refreshEditMode();
        } else {
            super.onBackPressed();
        }
    }

    public boolean isSelectMode() {
        return selectMode;
    }


    public interface TextConfirmListener {
        void onConfirm(String text);
    }

    /**
     * Builds the dialog but does not show it, so callers call show() themselves. Confirm hands the
     * trimmed input text to listener, an empty string if nothing was typed, and then dismisses.
     * Cancel only dismisses and never calls the listener.
     */
    public static Dialog showForwardDialog(Context context, String name, String iconUrl,
                                           String text, final TextConfirmListener listener) {
        View forwardDialog = View.inflate(context, R.layout.dialog_forward_layout, null);
        ImageView icon = (ImageView) forwardDialog.findViewById(R.id.iv_avatar);
        TextView tvText = (TextView) forwardDialog.findViewById(R.id.tv_content);
        TextView tvName = (TextView) forwardDialog.findViewById(R.id.tv_nick);
        TextView btnCancel = (TextView) forwardDialog.findViewById(R.id.btn_cancel);

        final EditText input = (EditText) forwardDialog.findViewById(R.id.et_content);
        Button btnConfirm = (Button) forwardDialog.findViewById(R.id.btn_ok);

        // Glide loads the icon asynchronously into the avatar view.
        Glide.with(context).load(iconUrl).into(icon);
        tvName.setText(name);
        tvText.setText(text);

        final Dialog dlg = new Dialog(context);
        // The no-title feature must be requested before setContentView, or Dialog throws.
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(forwardDialog);

        dlg.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                if (listener != null) {
                }
            }
        });
        dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (listener != null) {
                }
            }
        });

        // 确定
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //handle confirm event
                String msgText = input.getText().toString().trim();
                if (listener != null) {
                    listener.onConfirm(msgText);
                }
                dlg.dismiss();
            }
        });

        // 取消按钮点击
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 退出dialog
                dlg.dismiss();
            }
        });


        return dlg;
    }


}
