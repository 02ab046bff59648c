/*
 * Lets the user type an IM account, search for it remotely and open that user's page. onCreate
 * sets the layout and toolbar, then initViews stores the search field and initSearch wires the
 * toolbar's right-hand button. A click checks the text and calls searchUser, which shows a
 * progress dialog and asks the user-info cache for the remote profile. The request callback closes
 * the dialog and either opens the user's page or reports the outcome. onResume and onPause forward
 * each lifecycle step to analytics.
 */
package com.norvarel.lansarex.yxim.contact.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norvarel.lansarex.R;
import com.norvarel.lansarex.yxim.ImHelper;
import com.norvarel.lansarex.yxim.contact.UserPageHelper;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.common.ui.widget.ClearableEditTextWithIcon;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nim.uikit.model.ToolBarOptions;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.umeng.analytics.MobclickAgent;

/**
 * Looks up an IM account by the typed text.
 */
public class AddFriendActivity extends UI {

    /**
     * The search input, assigned in initViews and read on every button click and again in
     * searchUser, so the text is taken from the widget twice per search.
     */
    private ClearableEditTextWithIcon searchEdit;

    /**
     * Starts this screen from the given activity with an explicit intent that carries no extras.
     */
    public static void start(FragmentActivity activity) {
        activity.startActivity(new Intent(activity, AddFriendActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setToolBar and findView, since both look up views inside
        // it.
        setContentView(R.layout.im_add_friend_activity);
        ToolBarOptions options = new ToolBarOptions();
        options.titleId = R.string.add;
        setToolBar(R.id.toolbar, options);

        // initViews runs before initSearch, so searchEdit is already set when the click listener
        // first reads it.
        initViews();
        initSearch();
    }

    private void initViews() {
        searchEdit = findView(R.id.search_friend_edit);
        searchEdit.setDeleteImage(R.drawable.nim_grey_delete_icon);
    }
    private void initSearch() {
        // The search button is a text view on the right of the toolbar, and its label is replaced
        // with the search string.
        TextView searchBtn = findView(R.id.action_bar_right_clickable_textview);
        searchBtn.setText(R.string.search);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input and the user's own account are rejected before any remote lookup.
                if (TextUtils.isEmpty(searchEdit.getText().toString())) {
                    Toast.makeText(AddFriendActivity.this, R.string.not_allow_empty, Toast.LENGTH_SHORT).show();
                } else if (searchEdit.getText().toString().equalsIgnoreCase(ImHelper.getInstace().getCurrentAccId())) {
                    Toast.makeText(AddFriendActivity.this, "不能添加自己为好友", Toast.LENGTH_SHORT).show();
                } else {
                    searchUser();
                }
            }
        });
    }
    private  void  searchUser(){
        // The progress dialog can't be cancelled. Every callback path dismisses it.
        DialogMaker.showProgressDialog(this, null, false);
        // The remote lookup uses the lowercased text.
        String account = searchEdit.getText().toString().toLowerCase();
        NimUserInfoCache.getInstance().getUserInfoFromRemote(account, new RequestCallback() {
            @Override
            public void onSuccess(Object param) {
                // The result is cast to NimUserInfo, and handleUserInfo handles a null result.
                handleUserInfo((NimUserInfo) param);
            }
            @Override
            public void onFailed(int code) {
                DialogMaker.dismissProgressDialog();
                // 408 is the request-timeout code and is shown as network unavailable. Other codes
                // are shown as numbers.
                if (code == 408) {
                    Toast.makeText(AddFriendActivity.this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(AddFriendActivity.this, "on failed:" + code, Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void onException(Throwable exception) {
                DialogMaker.dismissProgressDialog();
                // Only the exception message is shown, so a throwable with no message is shown as
                // "on exception:null".
                Toast.makeText(AddFriendActivity.this, "on exception:" + exception.getMessage(), Toast.LENGTH_SHORT).show();
            }
            // The dialog is dismissed first. A null result gets a one-button alert; a found user's
            // page opens, where the user is added.
            public void handleUserInfo(NimUserInfo info) {
                DialogMaker.dismissProgressDialog();
                if (info == null) {
                    EasyAlertDialogHelper.showOneButtonDiolag(AddFriendActivity.this, R.string.not_allow_empty,
                            R.string.not_allow_empty, R.string.ok, false, null);
                } else {
                    // Only the account id is passed on, not the fetched info object.
                    UserPageHelper.OnUserInfoClick(AddFriendActivity.this, info.getAccount());
                }
            }
        });

    }
    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent onResume and onPause must stay paired for session statistics.
        MobclickAgent.onResume(AddFriendActivity.this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(AddFriendActivity.this);
    }
}
