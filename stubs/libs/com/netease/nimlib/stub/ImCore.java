// Part of the stand-in for the NetEase IM SDK (NIM): the in-process store and client behind NIMClient.
package com.netease.nimlib.stub;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.SDKOptions;
import com.netease.nimlib.sdk.msg.MessageNotifierCustomization;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.SystemMessageService;
import com.netease.nimlib.sdk.msg.attachment.ImageAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.msg.model.SystemMessage;
import com.netease.nimlib.sdk.search.model.MsgIndexRecord;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamFieldEnum;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The IM service in one process. The store keeps every account's sessions, recent contacts,
 * friends, friend requests and the teams; the client part is the one account logged in here.
 * A message is stored for the sender and delivered to the other account (or every other team
 * member) as the receiver's own copy, its attachment rebuilt from JSON by the registered parser.
 * Observers and callbacks run on the main thread and see the logged-in account's events.
 */
public final class ImCore implements AuthService, AuthServiceObserver, MsgService, MsgServiceObserve,
        SystemMessageService, FriendService, TeamService, UserService {

    /** Failure codes handed to onFailed. */
    static final int CODE_BAD_LOGIN = 302;
    static final int CODE_NOT_FOUND = 404;
    static final int CODE_NOT_LOGGED_IN = 408;

    private static final ImCore INSTANCE = new ImCore();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Per account: its sessions (messages oldest first) and recent contacts. */
    private static class Box {
        final Map<String, List<ImMessage>> sessions = new HashMap<>();
        final Map<String, ImRecent> recents = new LinkedHashMap<>();
        /** Accounts that asked to become friends, with their note, not answered yet. */
        final Map<String, String> requests = new LinkedHashMap<>();
        final Set<String> friends = new LinkedHashSet<>();
        /** The account's name and avatar as last fetched from the app's backend; null before. */
        String name;
        String avatar;
    }

    /**
     * Every account's data lives only in these in-memory maps and is lost when the process ends,
     * unlike the real SDK, which keeps each account's history in a local database and syncs it
     * with the IM server.
     */
    private final Map<String, Box> boxes = new HashMap<>();
    private final Map<String, ImTeam> teams = new LinkedHashMap<>();
    /**
     * Team ids come from this counter, not from a server as in the real SDK, so the first team
     * created in a run gets id "100001", the next "100002", and the numbering restarts with each
     * process.
     */
    private int teamSeq = 100000;

    private String account;
    private StatusCode status = StatusCode.UNLOGIN;
    private MsgAttachmentParser parser;
    private Context context;
    private SDKOptions options;
    private final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();
    private final List<Observer<List<RecentContact>>> recentObservers = new ArrayList<>();
    private final List<Observer<StatusCode>> statusObservers = new ArrayList<>();

    public static ImCore get() {
        return INSTANCE;
    }

    static void post(Runnable runnable) {
        MAIN.post(runnable);
    }

    public void init(Context context, LoginInfo info, SDKOptions options) {
        this.context = context == null ? null : context.getApplicationContext();
        this.options = options;
        if (info != null && info.valid()) {
            login(info);
        }
    }

    public synchronized String getAccount() {
        return account;
    }

    public synchronized StatusCode getStatus() {
        return status;
    }

    private Box box(String owner) {
        Box box = boxes.get(owner);
        if (box == null) {
            box = new Box();
            boxes.put(owner, box);
        }
        return box;
    }

    private Box mine() throws ImFuture.ImError {
        if (account == null) {
            throw new ImFuture.ImError(CODE_NOT_LOGGED_IN);
        }
        return box(account);
    }

    private <T> void dispatch(List<Observer<T>> observers, final T event) {
        for (final Observer<T> observer : new ArrayList<>(observers)) {
            post(new Runnable() {
                @Override
                public void run() {
                    observer.onEvent(event);
                }
            });
        }
    }

    private void setStatus(StatusCode code) {
        status = code;
        dispatch(statusObservers, code);
    }

    // ---- AuthService: any non-empty account and token is accepted (the IM server is not ours)

    @Override
    public AbortableFuture<LoginInfo> login(final LoginInfo info) {
        synchronized (this) {
            setStatus(StatusCode.LOGINING);
        }
        return new ImFuture<>(new ImFuture.Work<LoginInfo>() {
            @Override
            public LoginInfo run() throws ImFuture.ImError {
                synchronized (ImCore.this) {
                    if (info == null || !info.valid()) {
                        account = null;
                        setStatus(StatusCode.UNLOGIN);
                        throw new ImFuture.ImError(CODE_BAD_LOGIN);
                    }
                    account = info.getAccount();
                    box(account);
                    // the account's own name and avatar come with the login, as the SDK syncs them
                    fetchUserInfo(Collections.singletonList(account));
                    setStatus(StatusCode.LOGINED);
                    notifyUnread();
                    return info;
                }
            }
        });
    }

    /**
     * At login, one status-bar notification for each chat with messages that came while the
     * account was away, its text from the app's notifier customization where it makes one.
     */
    private void notifyUnread() {
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel("nim_message", "消息", NotificationManager.IMPORTANCE_DEFAULT));
        }
        for (ImRecent recent : box(account).recents.values()) {
            if (recent.unreadCount == 0 || account.equals(recent.last.getFromAccount())) {
                continue;
            }
            String nick = recent.last.getFromAccount();
            MessageNotifierCustomization custom = options == null ? null : options.messageNotifierCustomization;
            String content = custom == null ? null : custom.makeNotifyContent(nick, recent.last);
            if (content == null) {
                content = recent.last.getMsgType() == MsgTypeEnum.text ? recent.last.getContent() : "[新消息]";
            }
            Notification.Builder builder = Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(context, "nim_message")
                    : new Notification.Builder(context);
            builder.setSmallIcon(context.getApplicationInfo().icon != 0 ? context.getApplicationInfo().icon
                    : android.R.drawable.stat_notify_chat).setContentTitle(nick).setContentText(content)
                    .setNumber(recent.unreadCount).setAutoCancel(true);
            manager.notify(ImRecent.key(recent.getContactId(), recent.getSessionType()).hashCode(), builder.build());
        }
    }

    @Override
    public synchronized void logout() {
        account = null;
        setStatus(StatusCode.UNLOGIN);
    }

    @Override
    public synchronized void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
        register(statusObservers, observer, register);
    }

    private static <T> void register(List<T> list, T observer, boolean register) {
        list.remove(observer);
        if (register) {
            list.add(observer);
        }
    }

    // ---- MsgService

    @Override
    public InvocationFuture<Void> sendMessage(final IMMessage message, boolean resend) {
        return new ImFuture<>(new ImFuture.Work<Void>() {
            @Override
            public Void run() throws ImFuture.ImError {
                synchronized (ImCore.this) {
                    deliver((ImMessage) message);
                    return null;
                }
            }
        });
    }

    private void deliver(ImMessage message) throws ImFuture.ImError {
        try {
            mine();
        } catch (ImFuture.ImError e) {
            message.setStatus(com.netease.nimlib.sdk.msg.constant.MsgStatusEnum.fail);
            throw e;
        }
        message.setFromAccount(account);
        message.setStatus(com.netease.nimlib.sdk.msg.constant.MsgStatusEnum.success);
        List<String> receivers = new ArrayList<>();
        String receivedSessionId;
        if (message.getSessionType() == SessionTypeEnum.Team) {
            ImTeam team = teams.get(message.getSessionId());
            if (team == null || !team.members.contains(account)) {
                message.setStatus(com.netease.nimlib.sdk.msg.constant.MsgStatusEnum.fail);
                throw new ImFuture.ImError(CODE_NOT_FOUND);
            }
            receivers.addAll(team.members);
            receivedSessionId = team.getId();
        } else {
            receivers.add(message.getSessionId());
            receivedSessionId = account;
        }
        receivers.remove(account);
        // The message goes straight into each receiver's in-memory store in the same process; the
        // real SDK sends it to the IM server instead. Because of this, a receiver's observers are
        // never called here: only the account logged in on this device can register observers, and
        // it receives nothing from this loop.
        store(account, message, message.getSessionId(), false);
        dispatch(recentObservers, Collections.<RecentContact>singletonList(box(account).recents.get(ImRecent.key(message.getSessionId(), message.getSessionType())).copy()));
        MsgAttachment attachment = message.getAttachment();
        for (String receiver : receivers) {
            ImMessage copy = message.copyFor(receivedSessionId, received(message.getMsgType(), attachment));
            boolean countUnread = message.getConfig() == null || message.getConfig().enableUnreadCount;
            store(receiver, copy, receivedSessionId, countUnread);
        }
    }

    /** The attachment as the receiving side builds it from the JSON that was sent. */
    private MsgAttachment received(MsgTypeEnum type, MsgAttachment sent) {
        if (sent == null) {
            return null;
        }
        String json = sent.toJson(true);
        if (type == MsgTypeEnum.image) {
            return new ImageAttachment(json);
        }
        return parser == null ? null : parser.parse(json);
    }

    private void store(String owner, ImMessage message, String sessionId, boolean countUnread) {
        Box box = box(owner);
        String key = ImRecent.key(sessionId, message.getSessionType());
        List<ImMessage> list = box.sessions.get(key);
        if (list == null) {
            list = new ArrayList<>();
            box.sessions.put(key, list);
        }
        list.add(message);
        ImRecent recent = box.recents.remove(key);
        if (recent == null) {
            recent = new ImRecent(sessionId, message.getSessionType());
        }
        box.recents.put(key, recent);
        recent.last = message;
        if (countUnread) {
            recent.unreadCount++;
        }
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocal(IMMessage message, boolean notify) {
        return saveMessageToLocalEx(message, notify, message.getTime());
    }

    @Override
    public InvocationFuture<Void> saveMessageToLocalEx(final IMMessage message, final boolean notify, final long time) {
        return new ImFuture<>(new ImFuture.Work<Void>() {
            @Override
            public Void run() throws ImFuture.ImError {
                synchronized (ImCore.this) {
                    mine();
                    ImMessage local = (ImMessage) message;
                    local.setTime(time);
                    store(account, local, local.getSessionId(), false);
                    if (notify) {
                        dispatch(receiveObservers, Collections.<IMMessage>singletonList(local));
                        dispatch(recentObservers, Collections.<RecentContact>singletonList(
                                box(account).recents.get(ImRecent.key(local.getSessionId(), local.getSessionType())).copy()));
                    }
                    return null;
                }
            }
        });
    }

    private List<ImMessage> session(String sessionId, SessionTypeEnum type) throws ImFuture.ImError {
        List<ImMessage> list = mine().sessions.get(ImRecent.key(sessionId, type));
        return list == null ? new ArrayList<ImMessage>() : new ArrayList<>(list);
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageList(final String sessionId, final SessionTypeEnum sessionType,
                                                              final long offset, final int limit) {
        return new ImFuture<>(new ImFuture.Work<List<IMMessage>>() {
            @Override
            public List<IMMessage> run() throws ImFuture.ImError {
                synchronized (ImCore.this) {
                    List<ImMessage> all = session(sessionId, sessionType);
                    int end = (int) Math.max(0, all.size() - offset);
                    int start = Math.max(0, end - limit);
                    return new ArrayList<IMMessage>(all.subList(start, end));
                }
            }
        });
    }

    /** The messages of the anchor's session that match, not newer than the anchor, newest first. */
    private interface Match {
        boolean matches(ImMessage message);
    }

    private InvocationFuture<List<IMMessage>> queryBefore(final IMMessage anchor, final int limit, final Match match) {
        return new ImFuture<>(new ImFuture.Work<List<IMMessage>>() {
            @Override
            public List<IMMessage> run() throws ImFuture.ImError {
                synchronized (ImCore.this) {
                    List<ImMessage> all = session(anchor.getSessionId(), anchor.getSessionType());
                    List<IMMessage> result = new ArrayList<>();
                    for (int i = all.size() - 1; i >= 0 && result.size() < limit; i--) {
                        ImMessage message = all.get(i);
                        if (message.getTime() <= anchor.getTime() && match.matches(message)) {
                            result.add(message);
                        }
                    }
                    return result;
                }
            }
        });
    }

    @Override
    public InvocationFuture<List<IMMessage>> queryMessageListByType(final MsgTypeEnum type, IMMessage anchor, int limit) {
        return queryBefore(anchor, limit, new Match() {
            @Override
            public boolean matches(ImMessage message) {
                return message.getMsgType() == type;
            }
        });
    }

    @Override
    public InvocationFuture<List<IMMessage>> searchMessageHistory(final String keyword, final List<String> fromAccounts,
                                                                  IMMessage anchor, int limit) {
        return queryBefore(anchor, limit, new Match() {
            @Override
            public boolean matches(ImMessage message) {
                return hits(message, keyword)
                        && (fromAccounts == null || fromAccounts.contains(message.getFromAccount()));
            }
        });
    }

    private static boolean hits(IMMessage message, String keyword) {
        return message.getMsgType() == MsgTypeEnum.text && message.getContent() != null
                && keyword != null && message.getContent().contains(keyword);
    }

    @Override
    public InvocationFuture<List<MsgIndexRecord>> searchAllSession(final String query, final int limit) {
        return new ImFuture<>(new ImFuture.Work<List<MsgIndexRecord>>() {
            @Override
            public List<MsgIndexRecord> run() throws ImFuture.ImError {
                synchronized (ImCore.this) {
                    List<MsgIndexRecord> records = new ArrayList<>();
                    for (List<ImMessage> messages : mine().sessions.values()) {
                        ImMessage newest = null;
                        int count = 0;
                        for (ImMessage message : messages) {
                            if (hits(message, query)) {
                                newest = message;
                                count++;
                            }
                        }
                        if (newest != null) {
                            records.add(new MsgIndexRecord(newest, count, query));
                        }
                    }
                    Collections.sort(records, new Comparator<MsgIndexRecord>() {
                        @Override
                        public int compare(MsgIndexRecord a, MsgIndexRecord b) {
                            return Long.compare(b.getTime(), a.getTime());
                        }
                    });
                    return new ArrayList<>(records.subList(0, Math.min(limit, records.size())));
                }
            }
        });
    }

    @Override
    public synchronized void clearUnreadCount(String sessionId, SessionTypeEnum sessionType) {
        if (account == null) {
            return;
        }
        ImRecent recent = box(account).recents.get(ImRecent.key(sessionId, sessionType));
        if (recent != null && recent.unreadCount > 0) {
            recent.unreadCount = 0;
            dispatch(recentObservers, Collections.<RecentContact>singletonList(recent.copy()));
        }
    }

    @Override
    public synchronized void registerCustomAttachmentParser(MsgAttachmentParser parser) {
        this.parser = parser;
    }

    @Override
    public InvocationFuture<List<RecentContact>> queryRecentContacts() {
        return new ImFuture<>(new ImFuture.Work<List<RecentContact>>() {
            @Override
            public List<RecentContact> run() throws ImFuture.ImError {
                synchronized (ImCore.this) {
                    mine();
                    return queryRecentContactsBlock();
                }
            }
        });
    }

    @Override
    public synchronized List<RecentContact> queryRecentContactsBlock() {
        List<RecentContact> list = new ArrayList<>();
        if (account != null) {
            for (ImRecent recent : box(account).recents.values()) {
                list.add(0, recent.copy());
            }
        }
        return list;
    }

    @Override
    public synchronized void updateRecent(RecentContact recent) {
        if (account == null) {
            return;
        }
        ImRecent stored = box(account).recents.get(ImRecent.key(recent.getContactId(), recent.getSessionType()));
        if (stored != null) {
            stored.extension = recent.getExtension() == null ? null : new HashMap<>(recent.getExtension());
        }
    }

    @Override
    public synchronized void deleteRecentContact2(String sessionId, SessionTypeEnum sessionType) {
        if (account != null) {
            box(account).recents.remove(ImRecent.key(sessionId, sessionType));
        }
    }

    // ---- MsgServiceObserve

    @Override
    public synchronized void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        register(receiveObservers, observer, register);
    }

    @Override
    public synchronized void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
        register(recentObservers, observer, register);
    }

    // ---- SystemMessageService

    @Override
    public synchronized int querySystemMessageUnreadCountBlock() {
        // In this stub the system-message unread count is the number of friend requests not yet
        // answered, so it falls only when a request is accepted or declined. The real SDK counts
        // unread system messages of every kind and has its own calls to reset that count.
        return account == null ? 0 : box(account).requests.size();
    }

    @Override
    public synchronized List<SystemMessage> querySystemMessagesBlock(int offset, int limit) {
        List<SystemMessage> list = new ArrayList<>();
        if (account != null) {
            for (Map.Entry<String, String> request : box(account).requests.entrySet()) {
                // A request shows up here only while it is unanswered, because ackAddFriendRequest
                // and befriend remove it from the map. The real SDK keeps a system message after
                // it is handled and changes its status instead.
                list.add(0, new SystemMessage(request.getKey(), request.getValue()));
            }
        }
        return new ArrayList<>(list.subList(Math.min(offset, list.size()), Math.min(offset + limit, list.size())));
    }

    // ---- FriendService

    @Override
    public InvocationFuture<Void> addFriend(final AddFriendData data) {
        return new ImFuture<>(new ImFuture.Work<Void>() {
            @Override
            public Void run() throws ImFuture.ImError {
                synchronized (ImCore.this) {
                    Box mine = mine();
                    String other = data.getAccount();
                    if (mine.friends.contains(other)) {
                        return null;
                    }
                    if (data.getVerifyType() == VerifyType.DIRECT_ADD || box(other).friends.contains(account)) {
                        befriend(account, other);
                    } else {
                        box(other).requests.put(account, data.getMsg());
                        // No system message is pushed to the other account's observers, as the
                        // real SDK would do. The request only waits in the other account's store
                        // until that account reads it with querySystemMessagesBlock.
                        tellAppServer("friend_request", account, other);
                    }
                    return null;
                }
            }
        });
    }

    private void befriend(String a, String b) {
        box(a).friends.add(b);
        box(b).friends.add(a);
        box(a).requests.remove(b);
        box(b).requests.remove(a);
        tellAppServer("friend_add", a, b);
    }

    /**
     * The IM service tells the app's backend of friend changes (its event callback), at the
     * server the app is pointed at (the system property lansarex.server); none when unset.
     */
    private static void tellAppServer(String event, String from, String to) {
        String base = System.getProperty("lansarex.server");
        if (base == null || base.isEmpty()) {
            return;
        }
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                    new java.net.URL(base + "/v1/im/callback").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            String form = "event=" + event + "&from=" + java.net.URLEncoder.encode(from, "UTF-8")
                    + "&to=" + java.net.URLEncoder.encode(to, "UTF-8");
            connection.getOutputStream().write(form.getBytes("UTF-8"));
            connection.getInputStream().close();
            connection.disconnect();
        } catch (java.io.IOException e) {
            android.util.Log.w("ImCore", "event callback failed: " + e);
        }
    }

    @Override
    public InvocationFuture<Void> ackAddFriendRequest(final String other, final boolean agree) {
        return new ImFuture<>(new ImFuture.Work<Void>() {
            @Override
            public Void run() throws ImFuture.ImError {
                synchronized (ImCore.this) {
                    Box mine = mine();
                    if (!mine.requests.containsKey(other)) {
                        throw new ImFuture.ImError(CODE_NOT_FOUND);
                    }
                    mine.requests.remove(other);
                    if (agree) {
                        befriend(account, other);
                    }
                    return null;
                }
            }
        });
    }

    @Override
    public InvocationFuture<Void> deleteFriend(final String other) {
        return new ImFuture<>(new ImFuture.Work<Void>() {
            @Override
            public Void run() throws ImFuture.ImError {
                synchronized (ImCore.this) {
                    mine().friends.remove(other);
                    box(other).friends.remove(account);
                    tellAppServer("friend_delete", account, other);
                    return null;
                }
            }
        });
    }

    @Override
    public synchronized List<String> getFriendAccounts() {
        return account == null ? new ArrayList<String>() : new ArrayList<>(box(account).friends);
    }

    @Override
    public synchronized boolean isMyFriend(String other) {
        return account != null && box(account).friends.contains(other);
    }

    // ---- TeamService

    @Override
    public InvocationFuture<Team> createTeam(final Map<TeamFieldEnum, Serializable> fields, final TeamTypeEnum type,
                                             String postscript, final List<String> members) {
        return new ImFuture<>(new ImFuture.Work<Team>() {
            @Override
            public Team run() throws ImFuture.ImError {
                synchronized (ImCore.this) {
                    mine();
                    Serializable name = fields == null ? null : fields.get(TeamFieldEnum.Name);
                    Serializable icon = fields == null ? null : fields.get(TeamFieldEnum.ICON);
                    // A team exists as soon as this call returns, and every listed member belongs
                    // to it at once, with no invitation step. Members named more than once, or the
                    // creator named again, are added only once, so a creator "a" who passes ["b",
                    // "a", "b"] gets the members a and b.
                    ImTeam team = new ImTeam(String.valueOf(++teamSeq), name == null ? null : name.toString(),
                            icon == null ? null : icon.toString(), type, account);
                    team.members.add(account);
                    for (String member : members) {
                        if (!team.members.contains(member)) {
                            team.members.add(member);
                        }
                    }
                    teams.put(team.getId(), team);
                    return team;
                }
            }
        });
    }

    @Override
    public synchronized List<Team> queryTeamListBlock() {
        List<Team> list = new ArrayList<>();
        for (ImTeam team : teams.values()) {
            if (account != null && team.members.contains(account)) {
                list.add(team);
            }
        }
        return list;
    }

    @Override
    public synchronized Team queryTeamBlock(String teamId) {
        return teams.get(teamId);
    }

    // ---- UserService: the IM server knows every account the app's backend made, so a fetch of
    // any non-empty account finds it, with the name and avatar the backend holds for it;
    // getUserInfo answers for the accounts fetched or met so far, with what was last fetched.

    @Override
    public synchronized NimUserInfo getUserInfo(String other) {
        Box box = other == null ? null : boxes.get(other);
        return box != null ? new ImUser(other, box.name, box.avatar) : null;
    }

    @Override
    public InvocationFuture<List<NimUserInfo>> fetchUserInfo(final List<String> accounts) {
        return new ImFuture<>(new ImFuture.Work<List<NimUserInfo>>() {
            @Override
            public List<NimUserInfo> run() {
                List<NimUserInfo> list = new ArrayList<>();
                for (String other : accounts) {
                    if (other != null && other.length() > 0) {
                        // Names and avatars come from the app's backend over HTTP, not from the IM
                        // server as in the real SDK. When the property is unset or the request
                        // fails, the cached values stay as they were, and the account is still
                        // returned, with a null name and avatar if it was never fetched.
                        String[] info = askAppServer(other);
                        synchronized (ImCore.this) {
                            Box box = box(other);
                            if (info != null) {
                                box.name = info[0];
                                box.avatar = info[1];
                            }
                            list.add(new ImUser(other, box.name, box.avatar));
                        }
                    }
                }
                return list;
            }
        }, true);
    }

    /**
     * The name and avatar URL the app's backend registered for an IM account, from the server the
     * app is pointed at (the system property lansarex.server); null when unset or not answered.
     */
    private static String[] askAppServer(String other) {
        String base = System.getProperty("lansarex.server");
        if (base == null || base.isEmpty()) {
            return null;
        }
        try {
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection)
                    new java.net.URL(base + "/v1/im/user?accid=" + java.net.URLEncoder.encode(other, "UTF-8")).openConnection();
            java.util.Scanner reply = new java.util.Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            org.json.JSONObject data = new org.json.JSONObject(reply.hasNext() ? reply.next() : "{}").optJSONObject("data");
            reply.close();
            connection.disconnect();
            return data == null ? null : new String[]{data.optString("name"), data.optString("avatar")};
        } catch (java.io.IOException | org.json.JSONException e) {
            android.util.Log.w("ImCore", "user info failed: " + e);
            return null;
        }
    }
}
