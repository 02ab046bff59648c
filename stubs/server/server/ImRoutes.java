/*
 * Stand-in for the app's backend (its servers can't be had): the routes of messages and contacts:
 * friend groups, phone-contact matching and SMS invites, contact search, chat
 * topics, the chat safety prompt, and the IM service's event callback that tells this server who
 * became friends (the NIM stand-in in the app posts it, as NIM's servers inform an app's backend)
 * and the name and avatar of an IM account (which the backend registers with NIM).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ImRoutes {

    private static final String DEFAULT_GROUP = "我的好友";

    private ImRoutes() {
    }

    static void register(Server server, final Store s) {
        final JsonObject seed = readSeed();

        // The IM service's callback: friend_add, friend_delete, friend_request (from asks to)
        server.route("/v1/im/callback", r -> {
            Store.User from = s.userByMobile(r.p("from", ""));
            Store.User to = s.userByMobile(r.p("to", ""));
            if (from == null || to == null) {
                throw new ApiError("40001", "没有这个账号");
            }
            switch (r.p("event", "")) {
                case "friend_add":
                    befriend(s, from, to);
                    befriend(s, to, from);
                    return null;
                case "friend_delete":
                    unfriend(from, to);
                    unfriend(to, from);
                    return null;
                case "friend_request":
                    if (friend(from, to) == null && find(from.list("friend_requests"), "facc_id", to.accId) == null) {
                        from.list("friend_requests").add(Store.obj("facc_id", to.accId));
                    }
                    return null;
                default:
                    throw new ApiError("40001", "未知的事件");
            }
        });

        // The IM service asks for an account's name and avatar, as registered with it for the account's user
        server.route("/v1/im/user", r -> {
            Store.User u = s.userByMobile(r.p("accid", ""));
            if (u == null) {
                throw new ApiError("40001", "没有这个账号");
            }
            return Store.obj("accid", u.accId, "name", AccountRoutes.accInfo(u).get("acc_name").getAsString(),
                    "avatar", s.url(u.portraitKey));
        });

        // ContactActivity / FriendGroupManageActivity / FriendGroupApi: the user's friend groups
        server.route("/v1/im/friend/friendgroup", r -> {
            Store.User u = r.user();
            String operation = r.p("operation", "");
            switch (operation) {
                case "getAllGroup":
                case "getAllGroupWithoutFriend": {
                    boolean withFriends = "getAllGroup".equals(operation);
                    JsonArray result = new JsonArray();
                    JsonObject fallback = defaultGroup(s, u);
                    for (JsonObject g : groups(s, u)) {
                        if (g != fallback) {
                            result.add(group(s, u, g, withFriends));
                        }
                    }
                    // the default group shows at the bottom of the list
                    result.add(group(s, u, fallback, withFriends));
                    return result;
                }
                case "addGroup": {
                    String name = checkName(s, u, r.p("groupName", "").trim(), -1);
                    JsonObject g = Store.obj("id", s.nextId("friend_groups", "id"), "owner", u.id,
                            "groupName", name, "isDefault", false);
                    s.list("friend_groups").add(g);
                    JsonArray result = new JsonArray();
                    result.add(group(s, u, g, true));
                    return result;
                }
                case "modifyGroup": {
                    JsonObject g = ownGroup(s, u, r.intP("groupId", -1));
                    JsonObject fields;
                    try {
                        fields = new JsonParser().parse(r.p("fields", "{}")).getAsJsonObject();
                    } catch (RuntimeException e) {
                        throw new ApiError("40001", "参数错误: fields");
                    }
                    String name = checkName(s, u, Store.text(fields, "groupName").trim(), g.get("id").getAsInt());
                    g.addProperty("groupName", name);
                    return new JsonObject();
                }
                case "deleteGroup": {
                    JsonObject g = ownGroup(s, u, r.intP("groupId", -1));
                    if (g.get("isDefault").getAsBoolean()) {
                        throw new ApiError("40001", "默认分组不能删除");
                    }
                    // its friends go back to the default group
                    int fallback = defaultGroup(s, u).get("id").getAsInt();
                    for (JsonObject f : u.list("friends")) {
                        if (f.get("groupId").getAsInt() == g.get("id").getAsInt()) {
                            f.addProperty("groupId", fallback);
                        }
                    }
                    s.list("friend_groups").remove(g);
                    return new JsonObject();
                }
                case "joinGroup": {
                    JsonObject g = ownGroup(s, u, r.intP("groupId", -1));
                    JsonObject f = find(u.list("friends"), "facc_id", r.p("faccId", ""));
                    if (f == null) {
                        throw new ApiError("40001", "对方不是您的好友");
                    }
                    f.addProperty("groupId", g.get("id").getAsInt());
                    return new JsonObject();
                }
                default:
                    throw new ApiError("40001", "未知的 operation: " + operation);
            }
        });

        // SearchContactsActivity(2): the user's friends whose name, alias or phone holds the keyword;
        // POST modifyfriend: the alias the user gives a friend
        server.route("/v1/im/friend/friendsinfo", r -> {
            Store.User u = r.user();
            String operation = r.p("operation", "");
            if ("search".equals(operation)) {
                String keyword = r.p("keyword", "").trim();
                JsonArray result = new JsonArray();
                for (JsonObject f : u.list("friends")) {
                    Store.User other = s.userByMobile(Store.text(f, "facc_id"));
                    String alias = Store.text(f, "alias");
                    if (!keyword.isEmpty() && (other.username.contains(keyword) || alias.contains(keyword)
                            || other.mobile.contains(keyword))) {
                        result.add(friendInfo(s, u, other, f));
                    }
                }
                return result;
            }
            if ("getfriend".equals(operation)) {
                Store.User other = s.userByMobile(r.p("facc_id", ""));
                if (other == null) {
                    throw new ApiError("40001", "没有这个用户");
                }
                return friendInfo(s, u, other, friend(u, other));
            }
            if ("modifyfriend".equals(operation) && "POST".equals(r.method)) {
                Store.User other = s.userByMobile(r.p("facc_id", ""));
                JsonObject f = other == null ? null : friend(u, other);
                if (f == null) {
                    throw new ApiError("40001", "对方不是您的好友");
                }
                f.addProperty("alias", r.p("alias", "").trim());
                return Store.text(f, "alias");
            }
            throw new ApiError("40001", "未知的 operation: " + operation);
        });

        // UserCardActivity (opened from the address book, contact search and add friend): the user
        // as the requester sees them, with the group and alias given when they are friends
        server.route("/v1/im/friend/single", r -> {
            Store.User u = r.user();
            Store.User other = s.userByMobile(r.p("friend_id", ""));
            if (other == null) {
                throw new ApiError("40001", "没有找到当前用户");
            }
            return friendInfo(s, u, other, friend(u, other));
        });

        // LocalContactsActivity: which phone contacts use the app, and whether they are friends
        server.route("/v1/im/friend/relation", r -> {
            Store.User u = r.user();
            if (!"getrelationinfo".equals(r.p("operation"))) {
                throw new ApiError("40001", "不支持的请求");
            }
            JsonArray contacts;
            try {
                contacts = new JsonParser().parse(r.p("phonelist", "[]")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new ApiError("40001", "参数错误: phonelist");
            }
            JsonArray friends = new JsonArray();
            JsonArray register = new JsonArray();
            JsonArray noregister = new JsonArray();
            JsonArray pending = new JsonArray();
            for (JsonElement e : contacts) {
                JsonObject c = e.getAsJsonObject();
                String phone = Store.text(c, "phone").replaceAll("[^0-9]", "");
                if (phone.length() > 11) {
                    phone = phone.substring(phone.length() - 11);
                }
                Store.User other = s.userByMobile(phone);
                JsonObject item = Store.obj("username", Store.text(c, "name"), "phonenumber", phone,
                        "tag_name", other == null ? "" : other.username, "facc_id", other == null ? "" : other.accId,
                        "portrait_id", other == null ? 0 : other.portraitId,
                        "portrait_url", other == null ? "" : s.url(other.portraitKey));
                if (other == null) {
                    item.addProperty("status", 0);
                    noregister.add(item);
                } else if (other == u) {
                    continue;
                } else if (friend(u, other) != null) {
                    item.addProperty("status", 2);
                    friends.add(item);
                } else if (find(u.list("friend_requests"), "facc_id", other.accId) != null) {
                    item.addProperty("status", 3);
                    pending.add(item);
                } else {
                    item.addProperty("status", 1);
                    register.add(item);
                }
            }
            return Store.obj("friends", friends, "register", register, "noregister", noregister, "pending", pending);
        });

        // LocalContactsActivity: an SMS inviting a phone contact (printed in place of the SMS gateway)
        server.route("/v1/post/send/sms", r -> {
            Store.User u = r.user();
            List<String> mobiles = new ArrayList<>();
            try {
                for (JsonElement e : new JsonParser().parse(r.p("mobile", "[]")).getAsJsonArray()) {
                    mobiles.add(e.getAsString());
                }
            } catch (RuntimeException e) {
                throw new ApiError("40001", "参数错误: mobile");
            }
            if (mobiles.isEmpty()) {
                throw new ApiError("40001", "请选择要邀请的联系人");
            }
            for (String mobile : mobiles) {
                if (!mobile.matches("1\\d{10}")) {
                    throw new ApiError("40001", "请输入正确的手机号: " + mobile);
                }
            }
            for (String mobile : mobiles) {
                s.list("sms_invites").add(Store.obj("from", u.mobile, "mobile", mobile, "create_time", Store.now()));
                System.out.println("SMS invite for " + mobile + " from " + u.mobile);
            }
            return Store.obj("count", mobiles.size());
        });

        // HhjMessageFragment: the chat safety prompt and the words that trigger it
        server.route("/v1/security", r -> {
            r.user();
            return seed.get("security");
        });
    }

    /** For tests: how many SMS invites were sent to mobile. */
    public static int invitesSentTo(Server server, String mobile) {
        synchronized (server.store()) {
            int count = 0;
            for (JsonObject invite : server.store().list("sms_invites")) {
                count += mobile.equals(Store.text(invite, "mobile")) ? 1 : 0;
            }
            return count;
        }
    }

    /** Adds the topic a chat was started about, for the user and the other side (TabRoutes' chattopic). */
    static String addTopic(Store s, Store.User u, Req r) {
        // facc_id is the other side's IM account; friend_id (MineDemandDetailActivity) its user id
        String friend = r.p("friend_id", "");
        Store.User other = r.has("facc_id") ? s.userByMobile(r.p("facc_id"))
                : friend.matches("\\d{1,9}") ? s.users.get(Integer.parseInt(friend)) : s.userByMobile(friend);
        if (other == null) {
            throw new ApiError("40001", "没有这个用户");
        }
        String type = r.p("topic_type", "");
        String id = r.p("topic_id", "");
        String mine;
        String theirs;
        String topic;
        switch (type) {
            case "demand":
                // "reverse": the one who asks is the demand's owner talking to a quoter
                boolean owner = "1".equals(r.p("reverse", "0"));
                mine = owner ? "demand" : "quote";
                theirs = owner ? "quote" : "demand";
                topic = "求购";
                break;
            case "post":
                mine = "post";
                theirs = "post";
                topic = "推广";
                break;
            case "factory":
                mine = "enquiry";
                theirs = "enquiry";
                topic = "询价";
                break;
            default:
                throw new ApiError("40001", "未知的 topic_type: " + type);
        }
        putTopic(u, other.accId, topic, mine, id);
        putTopic(other, u.accId, topic, theirs, id);
        return topic;
    }

    private static void putTopic(Store.User u, String faccId, String topic, String type, String id) {
        JsonObject old = find(u.list("topics"), "facc_id", faccId);
        if (old != null) {
            u.list("topics").remove(old);
        }
        u.list("topics").add(Store.obj("facc_id", faccId, "topic", topic, "topic_type", type,
                "topic_color", "#FF8A00", "topic_id", id));
    }

    private static JsonObject readSeed() {
        File f = new File(System.getProperty("lansarex.server.data", "stubs/server/data"), "im.json");
        try {
            return new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8))
                    .getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("no seed data " + f, e);
        }
    }

    private static JsonObject find(List<JsonObject> list, String name, String value) {
        for (JsonObject o : list) {
            if (value.equals(Store.text(o, name))) {
                return o;
            }
        }
        return null;
    }

    static JsonObject friend(Store.User u, Store.User other) {
        return find(u.list("friends"), "facc_id", other.accId);
    }

    private static void befriend(Store s, Store.User u, Store.User other) {
        JsonObject request = find(u.list("friend_requests"), "facc_id", other.accId);
        if (request != null) {
            u.list("friend_requests").remove(request);
        }
        if (friend(u, other) == null) {
            u.list("friends").add(Store.obj("facc_id", other.accId, "groupId", defaultGroup(s, u).get("id").getAsInt(),
                    "alias", ""));
        }
    }

    private static void unfriend(Store.User u, Store.User other) {
        for (Iterator<JsonObject> it = u.list("friends").iterator(); it.hasNext(); ) {
            if (other.accId.equals(Store.text(it.next(), "facc_id"))) {
                it.remove();
            }
        }
    }

    /** The user's groups, the default one made on first use. */
    private static List<JsonObject> groups(Store s, Store.User u) {
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject g : s.list("friend_groups")) {
            if (g.get("owner").getAsInt() == u.id) {
                mine.add(g);
            }
        }
        return mine;
    }

    private static JsonObject defaultGroup(Store s, Store.User u) {
        for (JsonObject g : groups(s, u)) {
            if (g.get("isDefault").getAsBoolean()) {
                return g;
            }
        }
        JsonObject g = Store.obj("id", s.nextId("friend_groups", "id"), "owner", u.id,
                "groupName", DEFAULT_GROUP, "isDefault", true);
        s.list("friend_groups").add(g);
        return g;
    }

    private static JsonObject ownGroup(Store s, Store.User u, int id) {
        for (JsonObject g : groups(s, u)) {
            if (g.get("id").getAsInt() == id) {
                return g;
            }
        }
        throw new ApiError("40001", "分组不存在");
    }

    private static String checkName(Store s, Store.User u, String name, int id) {
        if (name.isEmpty()) {
            throw new ApiError("40001", "请输入分组名称");
        }
        for (JsonObject g : groups(s, u)) {
            if (name.equals(Store.text(g, "groupName")) && g.get("id").getAsInt() != id) {
                throw new ApiError("40001", "分组名称已存在");
            }
        }
        return name;
    }

    /** FriendGroupDetailData, its friends as GroupIncludeFriendDetailData. */
    private static JsonObject group(Store s, Store.User u, JsonObject g, boolean withFriends) {
        JsonArray members = new JsonArray();
        for (JsonObject f : u.list("friends")) {
            if (withFriends && f.get("groupId").getAsInt() == g.get("id").getAsInt()) {
                Store.User other = s.userByMobile(Store.text(f, "facc_id"));
                members.add(Store.obj("userId", other.id, "userName", other.username, "portraitId", other.portraitId,
                        "portraitImageUrl", s.url(other.portraitKey), "alias", Store.text(f, "alias"),
                        "faccId", other.accId));
            }
        }
        return Store.obj("id", g.get("id").getAsInt(), "groupName", Store.text(g, "groupName"),
                "includeFriend", members, "isDefault", g.get("isDefault").getAsBoolean());
    }

    /** FriendAddResponseBean and SearchFriendBean in one: the other user as the user sees them. */
    static JsonObject friendInfo(Store s, Store.User u, Store.User other, JsonObject f) {
        String groupName = "";
        int groupId = 0;
        if (f != null) {
            groupId = f.get("groupId").getAsInt();
            for (JsonObject g : groups(s, u)) {
                if (g.get("id").getAsInt() == groupId) {
                    groupName = Store.text(g, "groupName");
                }
            }
        }
        String alias = f == null ? "" : Store.text(f, "alias");
        return Store.obj("facc_id", other.accId, "friend_id", other.id, "user_id", other.id,
                "username", other.username, "nick_name", other.username, "username_new", other.username,
                "alias", alias, "alias_new", alias, "include", groupName, "phone", other.mobile,
                "portrait_id", other.portraitId, "portrait_url", s.url(other.portraitKey),
                "company_name", other.companyName, "company_region", other.companyRegion,
                "signature", other.signature, "create_date", other.created, "groupId", groupId,
                "groupName", groupName, "factory_mark_date", CertRoutes.markDate(s, other),
                "verify_factory_list", AccountRoutes.userInfo(s, other).get("verify_factory_list"),
                "category_list", new JsonArray(), "post_image_list", new JsonArray(), "henghascore", "0");
    }
}
