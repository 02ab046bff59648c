/*
 * Searches the user's friends on the server and their chat history in the IM SDK at the same time,
 * for one keyword. The two results fill separate short lists inside a scroll view. The search
 * button calls `search`, which resets shared state and starts both lookups; their callbacks land
 * in `showFriendResults` and `handleChatRecords`. Those two methods share the `chatEmpty` and
 * `friendEmpty` flags, and whichever finishes with both flags set shows the no-data state. Each
 * section keeps its full result list, and a "more" row passes that list to `MoreResultActivity`.
 * Launching with the group-select action changes what tapping a friend does.
 */
package com.norvarel.lansarex.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.norvarel.lansarex.R;
import com.norvarel.lansarex.net.bean.SearchFriendBean;
import com.norvarel.lansarex.net.bean.contact.FriendAddResponseBean;
import com.norvarel.lansarex.net.request.HttpRequester;
import com.norvarel.lansarex.ui.adapter.ChatRecordAdapter;
import com.norvarel.lansarex.ui.adapter.FriendSearchRecyclerViewAdapter;
import com.norvarel.lansarex.ui.adapter.SearchFriendAdapter;
import com.norvarel.lansarex.ui.base.BaseActivity;
import com.norvarel.lansarex.ui.base.BaseResponseBean;
import com.norvarel.lansarex.ui.custom.widget.CustomStateWeight;
import com.norvarel.lansarex.utils.CommonUtils;
import com.norvarel.lansarex.utils.ExtraKeys;
import com.norvarel.lansarex.utils.LogUtils;
import com.norvarel.lansarex.utils.NetworkStateUtils;
import com.norvarel.lansarex.utils.SpUtils;
import com.norvarel.lansarex.utils.ToastUtils;
import com.norvarel.lansarex.utils.api.ActionKeys;
import com.norvarel.lansarex.utils.api.LoginStatusChecker;
import com.norvarel.lansarex.utils.api.UrlConstants;
import com.norvarel.lansarex.yxim.contact.UserPageHelper;
import com.netease.nim.uikit.impl.cache.NimUserInfoCache;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SearchContactsActivity2 extends BaseActivity implements View.OnClickListener,
        FriendSearchRecyclerViewAdapter.OnItemClickListener{
    private ImageView backButton;
    private EditText searchInput;
    private TextView searchButton;
    private RecyclerView friendListView;
    private RecyclerView chatListView;
    /**
     * Backs the friend adapter, so it holds only the rows on screen; `allFriendResults` holds the
     * whole response.
     */
    private List<SearchFriendBean> friendResults;
    private SearchFriendAdapter friendAdapter;
    private ChatRecordAdapter chatAdapter;
    /**
     * Backs the chat adapter with at most four records; `allChatRecords` holds every record that
     * had cached user info.
     */
    private List<MyChatRecord> chatRecords;
    private LinearLayout contactLayout;
    private LinearLayout chatRecordLayout;
    private RelativeLayout moreContactLayout;
    private RelativeLayout moreChatLayout;
    private String keyword;
    private CustomStateWeight stateWidget;
    private NestedScrollView scrollView;
    private List<MyChatRecord> allChatRecords;
    private List<SearchFriendBean> allFriendResults;
    /**
     * Set true when a lookup returns nothing usable. The no-data view appears only when both flags
     * are true, and `search` resets both flags before each run.
     */
    private boolean chatEmpty = false;
    private boolean friendEmpty = false;

    private String action;
    /**
     * Filled only when the action is group-select, and read in `onItemClick` only under that same
     * action.
     */
    private NimUserInfo comeFromChat;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_search_latest);

        Intent intent = getIntent();

        action = intent.getAction();
        // `equals` is called on the constant, so a launch intent with no action gives false
        // instead of throwing.
        if (ActionKeys.skipToGroupFriendForSelectAction.equals(action)){
            comeFromChat = (NimUserInfo) intent.getSerializableExtra(ExtraKeys.skipToGroupUserInfoKey);
        }

        initView();
        initRecyclerViews();
        initListener();
    }

    /**
     * Both lists sit inside the `NestedScrollView`. Auto-measure lets each list size itself to its
     * rows so the outer view does the scrolling.
     */
    private void initRecyclerViews() {
        LinearLayoutManager firendLayoutManager = new LinearLayoutManager(this);
        firendLayoutManager.setSmoothScrollbarEnabled(true);
        firendLayoutManager.setAutoMeasureEnabled(true);
        friendListView.setLayoutManager(firendLayoutManager);
        friendListView.setItemAnimator(new DefaultItemAnimator());
        friendListView.setHasFixedSize(true);
        friendResults = new ArrayList<>();
        // The adapter keeps this same list object. `search` clears it in place and
        // `showFriendResults` adds to it, then `notifyDataSetChanged` redraws.
        friendAdapter = new SearchFriendAdapter(this, friendResults);
        friendListView.setAdapter(friendAdapter);
        friendListView.setNestedScrollingEnabled(true);


        LinearLayoutManager chatLayoutManager = new LinearLayoutManager(this);
        chatLayoutManager.setSmoothScrollbarEnabled(true);
        chatLayoutManager.setAutoMeasureEnabled(true);
        chatListView.setLayoutManager(chatLayoutManager);
        chatListView.setItemAnimator(new DefaultItemAnimator());
        chatListView.setHasFixedSize(true);
        chatRecords = new ArrayList<>();
        chatAdapter = new ChatRecordAdapter(this, chatRecords, false);
        chatListView.setAdapter(chatAdapter);
        chatListView.setNestedScrollingEnabled(true);
    }

    private void initView() {
        backButton = findViewTyped(R.id.search_iv_back);
        searchInput = findViewTyped(R.id.search_et_input);
        searchButton = findViewTyped(R.id.search_tv_button);
        friendListView = findViewTyped(R.id.listview1);
        chatListView = findViewTyped(R.id.listview2);
        contactLayout = findViewTyped(R.id.ll_contact);
        moreContactLayout = findViewTyped(R.id.rl_more_contact);
        chatRecordLayout = findViewTyped(R.id.ll_chat_record);
        moreChatLayout = findViewTyped(R.id.rl_more_chat);
        stateWidget = findViewTyped(R.id.widget_state);
        scrollView = findViewTyped(R.id.scrollView);
        // Content starts hidden so nothing shows until a search has run.
        setContentVisible( false);
    }


    /**
     * Shows or hides the whole results scroll view; the sections inside it are hidden separately.
     */
    public void setContentVisible(boolean toggle){
        if (toggle){
            scrollView.setVisibility(View.VISIBLE);
        } else {
            scrollView.setVisibility(View.GONE);
        }
    }

    private void initListener() {
        backButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        friendAdapter.setOnFriendClickListener(new SearchFriendAdapter.OnFriendClickListener() {
            @Override
            public void onClick(int position, FriendAddResponseBean friendInfo) {
                UserPageHelper.OnUserInfoClick(SearchContactsActivity2.this, friendInfo.facc_id);
            }
        });

        moreContactLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast holds because `allFriendResults` is either null or the response's
                // `ArrayList`, handed over by `handleSuccess`.
                MoreResultActivity.start(SearchContactsActivity2.this,(ArrayList<SearchFriendBean>) allFriendResults, 1, "查看更多联系人", "");
            }
        });

        moreChatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // `MyChatRecord` is Serializable so that this list can travel to
                // `MoreResultActivity`.
                MoreResultActivity.start(SearchContactsActivity2.this,(ArrayList<MyChatRecord>) allChatRecords, 2, "查看更多聊天记录", "");
            }
        });

        //请求焦点,弹出键盘
        searchInput.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself after the first layout pass, so focus and the
                // keyboard are forced once and not on every later relayout.
                searchInput.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
                searchInput.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.search_iv_back:
                finishActivityWithSlide(this);
                break;

            case R.id.search_tv_button:
                // `keyword` is set before the empty check, so a blank entry still overwrites it
                // even though no search starts.
                String searchText = searchInput.getText().toString().trim();
                keyword = searchText;
                if (TextUtils.isEmpty(searchText)){
                    ToastUtils.show("请输入所要搜索的关键字");
                    return;
                }
                // The keyboard is hidden before the lookups start so the loading state is visible.
                CommonUtils.hideKeyboard(searchButton, this);
                search(searchText);

                break;

            default: break;
        }
    }

    private void search(String searchText) {
        chatEmpty = false;
        friendEmpty = false;
        // The old rows are cleared before loading starts, so results from the previous keyword
        // never mix with new ones.
        keyword = searchText;
        chatRecords.clear();
        friendResults.clear();
        setContentVisible(false);
        stateWidget.setLoading(true);
        searchFriends( searchText);
        // Only showFriendResults clears the loading state and picks between content and no-data.
        // If the chat search finishes later, handleChatRecords shows no-data when both are empty.
        searchChatRecords( searchText);
    }

    /**
     * The result code and exception are ignored; a failed search arrives as a null list, which
     * `handleChatRecords` treats like an empty one.
     */
    private void searchChatRecords(String keyword){
        NIMClient.getService(MsgService.class).searchAllSession(keyword, 10)
                .setCallback(new RequestCallbackWrapper<List<MsgIndexRecord>>() {
                    @Override
                    public void onResult(int code, List<MsgIndexRecord> result, Throwable exception) {
                        handleChatRecords(result);
                    }
                });
    }

    private void handleChatRecords(List<MsgIndexRecord> records){
        if (records == null || records.size() == 0){
            chatRecordLayout.setVisibility(View.GONE);
            chatEmpty = true;

        } else {
            // A new list is made on each non-empty result, so a "more" tap passes only this
            // search's records.
            allChatRecords = new ArrayList<>();
            chatRecordLayout.setVisibility(View.VISIBLE);
            for (MsgIndexRecord record : records){
                // A record is kept only if the user cache has info for its session. Records
                // without it are logged and dropped, so fewer rows than hits may appear.
                NimUserInfo userInfo = NimUserInfoCache.getInstance().getUserInfo(record.getSessionId());
                if (userInfo != null){
                    MyChatRecord chatRecord = new MyChatRecord();
                    chatRecord.avatar = userInfo.getAvatar();
                    chatRecord.name = userInfo.getName();
                    chatRecord.text = record.getText();
                    // The count is reduced by one; for example, a record with count 3 stores 2.
                    chatRecord.unreadCount = record.getCount() - 1;
                    chatRecord.message = record.getMessage();
                    chatRecord.sessionId = record.getSessionId();
                    chatRecord.time = record.getTime();
                    chatRecord.keyword = keyword;
                    allChatRecords.add(chatRecord);
                } else {
                    LogUtils.error("dev", "调用NimUserInfoCache获取号码为" + record.getSessionId() + "的用户的时候获取的资料为空");
                }
            }

            //最多显示4条聊天记录
            if (allChatRecords.isEmpty()){
                chatRecordLayout.setVisibility(View.GONE);
                moreChatLayout.setVisibility(View.GONE);
                chatEmpty = true;
            } else if (allChatRecords.size() > 4){
                moreChatLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < 4 && i < allChatRecords.size(); i++) {
                    chatRecords.add(allChatRecords.get(i));
                }

            } else {
                chatRecords.addAll(allChatRecords);
                moreChatLayout.setVisibility(View.GONE);
            }
            chatAdapter.notifyDataSetChanged();
        }
        // This only switches to no-data. Clearing the loading state and showing content is left to
        // `showFriendResults`.
        if (chatEmpty && friendEmpty){
            setContentVisible(false);
            stateWidget.setNoData(true);
        }
    }

    private void searchFriends(String keyword ){
        final HttpRequester<BaseResponseBean<ArrayList<SearchFriendBean>>> requester;
        requester= new HttpRequester<>(this);

        // The `TypeToken` keeps the generic types so the parser builds a list of
        // `SearchFriendBean` inside the response wrapper.
        Type type = new TypeToken<BaseResponseBean<ArrayList<SearchFriendBean>>>(){}.getType();
        // The keyword is URL-encoded because it is pasted straight into the query string.
        String keywordEncode = CommonUtils.urlEncode(keyword);
        String url = UrlConstants.imFriendsInfo + "?operation=search&keyword=" + keywordEncode;

        requester.getForType(url, type, "SearchContactsActivity");
        requester.setListener(new HttpRequester.ResultCallback<BaseResponseBean<ArrayList<SearchFriendBean>>>() {
            @Override
            public void success(BaseResponseBean<ArrayList<SearchFriendBean>> searchFriendBeanBaseResponseBean) {
                handleSuccess(searchFriendBeanBaseResponseBean);
            }
            @Override
            public void errorDueToNull(String msg) {
                LogUtils.printLong("SearchContactsActivity", msg);
                showFriendResults(null);
            }

            @Override
            public void failure(Call call, Response response, Exception exception) {
                // The toast distinguishes no network from a request that failed while the network
                // was up.
                if (!NetworkStateUtils.isNetworkAvailable(SearchContactsActivity2.this)){
                    ToastUtils.showResource(R.string.network_exception_tip);
                } else {
                    LogUtils.printLong("SearchContactsActivity", "请求失败" + exception);
                    ToastUtils.showResource(R.string.request_netword_failure_tips1);
                }
                showFriendResults(null);
            }

            @Override
            public void errorDueToVerify(BaseResponseBean<ArrayList<SearchFriendBean>> bean) {
                handleVerifyError(bean);
            }

            @Override
            public void errorDueToOthers(BaseResponseBean<ArrayList<SearchFriendBean>> bean) {
                handleOtherError(bean);
            }

        });
    }

    public void handleSuccess(BaseResponseBean<ArrayList<SearchFriendBean>> bean){
        ArrayList<SearchFriendBean> result = bean.data;
        if (result != null){
            showFriendResults(result);
        } else {
            showFriendResults(null);
        }

        // The size is logged as 0 when the response carried no data list.
        int size = result == null ? 0 : result.size();
        LogUtils.printLong("SearchContactsActivity", "请求数据成功"+" ----- " + size);
    }

    public void handleVerifyError(BaseResponseBean<ArrayList<SearchFriendBean>> bean){
        ToastUtils.show(bean.err_msg);
        // The stored token is emptied before going to login, so the next request cannot reuse the
        // rejected token.
        SpUtils.putString(this, ExtraKeys.userToken, "");
        LoginStatusChecker.gotoLogin(this, null);
    }

    public void handleOtherError(BaseResponseBean<ArrayList<SearchFriendBean>> bean){
        ToastUtils.show(bean.err_msg);
    }



    private void showFriendResults(List<SearchFriendBean> list){
        // The list is stored even when null, and the "more contacts" row reads this field.
        allFriendResults = list;
        if (list != null && list.size() > 0){
            if (list.size() > 4){
                moreContactLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < 3; i++) {
                    friendResults.add(list.get(i));
                }
            } else {
                friendResults.addAll(list);
                moreContactLayout.setVisibility(View.GONE);
            }
            contactLayout.setVisibility(View.VISIBLE);
            friendAdapter.notifyDataSetChanged();

        } else {
            // Null and empty lists are handled alike: the friend section hides and its flag is
            // set.
            friendEmpty = true;
            contactLayout.setVisibility(View.GONE);
        }
        stateWidget.setLoading(false);
        // Content becomes visible while the chat search is still pending, because `chatEmpty` is
        // still false until its callback sets it.
        if (chatEmpty && friendEmpty){
            setContentVisible(false);
            stateWidget.setNoData(true);
        } else {
            setContentVisible(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        CommonUtils.hideKeyboard(searchInput, this);
    }

    @Override
    public void onBackPressed() {
        finishActivityWithSlide(this);
    }

    /**
     * Flat copy of an IM search hit plus the keyword, made Serializable so it can be passed in
     * intent extras.
     */
    public static class MyChatRecord implements Serializable {
        public String name;
        public String avatar;
        public String text;
        public String sessionId;
        public int unreadCount;
        public long time;
        public IMMessage message;
        public String keyword;
    }

    @Override
    public void onItemClick(int position, FriendAddResponseBean friendAddResponseBean) {
        if (ActionKeys.skipToGroupFriendForSelectAction.equals(action)){
            // The tapped friend must not be the same account as the chat's user; an empty account
            // on `comeFromChat` also blocks the share.
            boolean canStartSession = !TextUtils.isEmpty(comeFromChat.getAccount()) && !comeFromChat.getAccount().equals(friendAddResponseBean.facc_id);
            if (!canStartSession){
                ToastUtils.show("不能够分享当前对话的用户");
            }
        } else {
            UserPageHelper.OnUserInfoClick(SearchContactsActivity2.this, friendAddResponseBean.facc_id);
        }
    }
}
