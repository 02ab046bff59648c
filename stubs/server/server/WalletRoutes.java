/*
 * Stand-in for the app's backend (its servers can't be had): the routes of the wallet, leads and the rest of Mine.
 * Wallet: balance and commission (Store.User), top-ups as payment orders that credit the balance only
 * once paid, commission moved to the balance, withdrawals and bank cards confirmed with SMS codes.
 * Platform data (recharge limits, withdrawal rules, bank card ranges) comes from data/wallet.json.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class WalletRoutes {

    private WalletRoutes() {
    }

    static void register(Server server, final Store s) {
        final JsonObject seed;
        try {
            seed = s.seed("wallet.json").getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        final JsonObject recharge = seed.getAsJsonObject("recharge");
        final JsonObject withdrawal = seed.getAsJsonObject("withdrawal");
        final JsonArray banks = seed.getAsJsonArray("banks");
        registerClues(server, s, seed.getAsJsonObject("clue"));
        registerMine(server, s, seed.getAsJsonObject("feedback"));

        // GET: the wallet; POST {action, data}: recharge (a payment order), into (commission to the
        // balance) or withdrawal (to a bank card, with the SMS code sent to the card's phone)
        server.route("/api/v1/balance", r -> {
            Store.User u = r.user();
            if (!"POST".equals(r.method)) {
                return Store.obj("balance", u.balance, "commission", u.commission, "hhb_balance", 0,
                        "withdrawal_switch", withdrawal.get("switch").getAsInt(),
                        "withdrawal_tip", Store.text(withdrawal, "tip"));
            }
            JsonObject data = r.data == null ? new JsonObject() : r.data;
            String action = Store.text(r.json, "action");
            switch (action) {
                case "recharge":
                    return createRecharge(s, u, recharge, data);
                case "into":
                    return commissionToBalance(u, amount(data));
                case "withdrawal":
                    return withdraw(s, u, withdrawal, data);
                default:
                    throw new ApiError("40001", "未知的 action: " + action);
            }
        });

        // {data: {out_trade_no}}: credits the balance once the payment order is paid
        server.route("/api/v1/balance/recharge", r -> {
            Store.User u = r.user();
            String number = Store.text(r.data, "out_trade_no");
            Store.Payment p = s.payments.get(number);
            if (p == null || p.userId != u.id || !number.startsWith("RC")) {
                throw new ApiError("40004", "订单不存在");
            }
            if (!p.paid) {
                throw new ApiError("41007", "支付未完成,余额未到账");
            }
            BigDecimal amount = new BigDecimal(p.amount);
            if (findRecord(u, number) == null) {
                u.balance = u.balance.add(amount);
                record(u, amount, "余额充值", number);
            }
            return result("充值成功", "充值结果", "充值金额", amount + "元", "当前余额", u.balance + "元");
        });

        server.route("/api/v1/balance/record", r -> {
            List<JsonObject> records = new ArrayList<>(r.user().list("balance_records"));
            java.util.Collections.reverse(records);
            return Store.obj("data", records);
        });

        // what can be withdrawn (or moved) from the balance or the commission, and the card to use
        server.route("/api/v1/balance/withdrawal/income", r -> {
            Store.User u = r.user();
            boolean commission = "commission".equals(r.p("withdrawal_source"));
            List<JsonObject> cards = u.list("bankcards");
            return Store.obj("is_authenticated", cards.isEmpty() ? 0 : 1,
                    "bankcard_info", cards.isEmpty() ? null : publicCard(cards.get(0)),
                    "available_withdrawal_balance", commission ? u.commission : u.balance,
                    "fee_rate", commission ? 0 : withdrawal.get("fee_rate").getAsDouble(),
                    "min_withdrawal_amount", withdrawal.get("min_amount").getAsDouble(),
                    "fee_des", Store.text(withdrawal, "fee_des"), "withdrawal_tip", Store.text(withdrawal, "tip"));
        });

        // the card holder is known once a card is bound (all cards belong to that holder)
        server.route("/api/v1/balance/bankcard/authentication", r -> {
            List<JsonObject> cards = r.user().list("bankcards");
            JsonObject first = cards.isEmpty() ? null : cards.get(0);
            return Store.obj("is_authenticated", first == null ? 0 : 1, "id_name", Store.text(first, "id_name"),
                    "id_number", Store.text(first, "id_number"));
        });

        server.route("/api/v1/balance/bankcard/code", r -> {
            Store.User u = r.user();
            String number = r.p("card_number", "").replace(" ", "");
            JsonObject bank = bankOf(banks, number);
            for (JsonObject card : u.list("bankcards")) {
                if (Store.text(card, "card_number").equals(number)) {
                    throw new ApiError("40003", "该银行卡已绑定");
                }
            }
            return Store.obj("bank_name", Store.text(bank, "bank_name"), "card_type", Store.text(bank, "card_type"),
                    "card_number", number);
        });

        // {data: PostCreditCardJsonBean}: the holder and the card's phone are checked before the code is sent
        server.route("/api/v1/balance/bankcard/verify", r -> {
            checkCard(r.user(), banks, r.data);
            return null;
        });

        // GET: the cards; POST: bind a card with the SMS code; DELETE: unbind with the SMS code
        server.route("/api/v1/balance/bankcard", r -> {
            Store.User u = r.user();
            List<JsonObject> cards = u.list("bankcards");
            if ("GET".equals(r.method)) {
                List<JsonObject> result = new ArrayList<>();
                for (JsonObject card : cards) {
                    result.add(publicCard(card));
                }
                return Store.obj("result", result);
            }
            if ("DELETE".equals(r.method)) {
                String id = Store.text(r.data, "bankcard_id");
                for (Iterator<JsonObject> it = cards.iterator(); it.hasNext(); ) {
                    JsonObject card = it.next();
                    if (Store.text(card, "id").equals(id)) {
                        if (!Store.text(card, "phone_number").equals(Store.text(r.data, "phone_number"))) {
                            throw new ApiError("40001", "手机号与银行卡预留手机号不一致");
                        }
                        s.checkCode(Store.text(card, "phone_number"), Store.text(r.data, "verify_code"));
                        s.useCode(Store.text(card, "phone_number"));
                        it.remove();
                        return null;
                    }
                }
                throw new ApiError("40004", "银行卡不存在");
            }
            JsonObject bank = checkCard(u, banks, r.data);
            String phone = Store.text(r.data, "phone_number");
            s.checkCode(phone, Store.text(r.data, "verify_code"));
            s.useCode(phone);
            String number = Store.text(r.data, "card_number");
            cards.add(Store.obj("id", s.hex(6), "small_image", s.url("bank.png"), "normal_image", "",
                    "bank_name", Store.text(bank, "bank_name"), "card_type", Store.text(bank, "card_type"),
                    "card_number", number, "show_number", number.substring(number.length() - 4),
                    "phone_number", phone, "create_time", Store.now(),
                    "id_name", Store.text(r.data, "id_name"), "id_number", Store.text(r.data, "id_number")));
            return null;
        });
    }

    /**
     * Mine: favorites (promotions whose "collect_ids" hold the user, as the promotion's collect
     * button stores them; factories in the user's "factory_collects"), footprints (the user's
     * "footprints", FootPrintBean rows) and feedback (store list "feedback").
     */
    private static void registerMine(Server server, final Store s, final JsonObject feedbackRule) {
        // RecommendCollectFragment: the promotions the user collected (page, pageCount)
        server.route("/v1/post/collect", r -> {
            Store.User u = r.user();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject post : s.list("posts")) {
                if (holds(post.getAsJsonArray("collect_ids"), u.id)) {
                    mine.add(post);
                }
            }
            int count = Math.max(1, r.intP("pageCount", 20));
            int from = (Math.max(1, r.intP("page", 1)) - 1) * count;
            List<JsonObject> page = new ArrayList<>(mine.subList(Math.min(from, mine.size()), Math.min(from + count, mine.size())));
            return Store.obj("results", page, "offset", from + count < mine.size() ? from + count : -1);
        });

        // operation=cancel, post_id_list=[ids]: batch removal from the favorites
        server.route("/v1/post/collect/list/cancel", r -> {
            Store.User u = r.user();
            if (!"cancel".equals(r.p("operation"))) {
                throw new ApiError("40001", "参数错误: operation");
            }
            for (int id : ids(r.p("post_id_list"))) {
                for (JsonObject post : s.list("posts")) {
                    JsonArray holders = post.getAsJsonArray("collect_ids");
                    if (post.get("id").getAsInt() == id && holds(holders, u.id)) {
                        JsonArray kept = new JsonArray();
                        for (JsonElement e : holders) {
                            if (e.getAsInt() != u.id) {
                                kept.add(e);
                            }
                        }
                        post.add("collect_ids", kept);
                        if (post.has("vote_info")) {
                            post.getAsJsonObject("vote_info").addProperty("post_collect_count", kept.size());
                        }
                    }
                }
            }
            return null;
        });

        // FactoryCollectFragment: GET the collected factories; POST operation=cancel, factory_id_list
        server.route("/v1/factory/collect", r -> {
            Store.User u = r.user();
            List<JsonObject> factories = u.list("factory_collects");
            if ("POST".equals(r.method)) {
                if (!"cancel".equals(r.p("operation"))) {
                    throw new ApiError("40001", "参数错误: operation");
                }
                List<Integer> ids = ids(r.p("factory_id_list"));
                factories.removeIf(f -> ids.contains(f.get("serial_number").getAsInt()));
                return null;
            }
            int count = Math.max(1, r.intP("pageCount", 20));
            int from = (Math.max(1, r.intP("page", 1)) - 1) * count;
            return new ArrayList<>(factories.subList(Math.min(from, factories.size()), Math.min(from + count, factories.size())));
        });

        // FootPrintActivity: GET the footprints, newest first; POST operation=delete, id_list
        server.route("/v1/post/view", r -> {
            Store.User u = r.user();
            List<JsonObject> prints = u.list("footprints");
            if ("POST".equals(r.method)) {
                if (!"delete".equals(r.p("operation"))) {
                    throw new ApiError("40001", "参数错误: operation");
                }
                // id_list: [{"a": type, "b": id}] (FootPrintActivity.DeleteItem)
                List<String> keys = new ArrayList<>();
                try {
                    for (JsonElement e : new com.google.gson.JsonParser().parse(r.p("id_list", "[]")).getAsJsonArray()) {
                        keys.add(Store.text(e.getAsJsonObject(), "a") + ":" + e.getAsJsonObject().get("b").getAsInt());
                    }
                } catch (RuntimeException e) {
                    throw new ApiError("40001", "参数错误: id_list");
                }
                prints.removeIf(f -> keys.contains(Store.text(f, "type") + ":" + f.get("id").getAsInt()));
                return "";
            }
            List<JsonObject> newest = new ArrayList<>(prints);
            newest.sort((a, b) -> Store.text(b, "update_date").compareTo(Store.text(a, "update_date")));
            int count = Math.max(1, r.intP("pageCount", 20));
            int from = (Math.max(1, r.intP("page", 1)) - 1) * count;
            return new ArrayList<>(newest.subList(Math.min(from, newest.size()), Math.min(from + count, newest.size())));
        });

        // FeedbackActivity: GET the form's rule; POST content, contact, image_url (uploaded keys)
        server.route("/v1/lansarex/feedback", r -> {
            Store.User u = r.user();
            if (!"POST".equals(r.method)) {
                return feedbackRule;
            }
            String content = r.p("content", "").trim();
            String contact = r.p("contact", "").trim();
            if (content.length() < feedbackRule.get("content_min").getAsInt()
                    || content.length() > feedbackRule.get("content_max_num").getAsInt()) {
                throw new ApiError("40001", "反馈内容需" + feedbackRule.get("content_min") + "-"
                        + feedbackRule.get("content_max_num") + "字");
            }
            if ((contact.isEmpty() && feedbackRule.get("contact_required").getAsBoolean())
                    || contact.length() > feedbackRule.get("contact_max_num").getAsInt()) {
                throw new ApiError("40001", Store.text(feedbackRule, "contact_placeholder"));
            }
            JsonArray images;
            try {
                images = Store.keys(r.has("image_url") ? new com.google.gson.JsonParser().parse(r.p("image_url")) : new JsonArray());
            } catch (RuntimeException e) {
                throw new ApiError("40001", "参数错误: image_url");
            }
            if (images.size() > feedbackRule.get("image_max_num").getAsInt()) {
                throw new ApiError("40001", "最多上传" + feedbackRule.get("image_max_num") + "张图片");
            }
            for (JsonElement key : images) {
                if (!s.files.containsKey(key.getAsString())) {
                    throw new ApiError("40001", "图片未上传");
                }
            }
            s.list("feedback").add(Store.obj("user_id", u.id, "content", content, "contact", contact,
                    "images", images, "created", Store.now()));
            return Store.obj("result", true);
        });
    }

    /** A footprint of u: the promotion viewed now (FootPrintBean); the promotion's detail records it. */
    static void footprint(Store.User u, JsonObject post) {
        int id = post.get("id").getAsInt();
        u.list("footprints").removeIf(f -> f.get("id").getAsInt() == id);
        u.list("footprints").add(Store.obj("id", id, "update_date", Store.now(), "image_url", Store.text(post, "post_thumb_url"),
                "title", Store.text(post, "post_title"), "content", Store.text(post, "post_contents"), "type", "post",
                "web_url", ""));
    }

    /** A footprint of u: the factory whose shop page u opened now (FootPrintBean); the shop page records it. */
    static void factoryFootprint(Store s, Store.User u, Store.User shop) {
        JsonObject info = ShopRoutes.shopInfo(s, shop);
        u.list("footprints").removeIf(f -> f.get("id").getAsInt() == shop.id && "factory".equals(Store.text(f, "type")));
        u.list("footprints").add(Store.obj("id", shop.id, "update_date", Store.now(), "image_url", Store.text(info, "shop_logo"),
                "title", Store.text(info, "shop_name"), "content", Store.text(shop.shopEntry, "shop_descript"),
                "type", "factory", "web_url", Store.text(info, "shop_url")));
    }

    /** For tests: what the shop page of shopMobile does when mobile's user taps its collect button. */
    public static void collectFactory(Server server, String mobile, String shopMobile) {
        Store s = server.store();
        synchronized (s) {
            Store.User shop = s.userByMobile(shopMobile);
            JsonObject info = ShopRoutes.shopInfo(s, shop);
            List<JsonObject> mine = s.userByMobile(mobile).list("factory_collects");
            mine.removeIf(f -> f.get("serial_number").getAsInt() == shop.id);
            mine.add(0, Store.obj("serial_number", shop.id, "factory_name", Store.text(info, "shop_name"),
                    "logo", Store.text(info, "shop_logo"), "factory_image", Store.text(info, "shop_logo"),
                    "factory_profile", Store.text(shop.shopEntry, "shop_descript"), "factory_url", Store.text(info, "shop_url"),
                    "updated_at", Store.now(), "factory_mark_date", CertRoutes.markDate(s, shop)));
        }
    }

    /** For tests: what the device of mobile does when its user opens promotion postId (its footprint). */
    public static void viewPost(Server server, String mobile, int postId) {
        Store s = server.store();
        synchronized (s) {
            for (JsonObject post : s.list("posts")) {
                if (post.get("id").getAsInt() == postId) {
                    footprint(s.userByMobile(mobile), post);
                }
            }
        }
    }

    /** For tests: what the device of mobile does when its user collects promotion postId. */
    public static void collectPost(Server server, String mobile, int postId) {
        Store s = server.store();
        synchronized (s) {
            int id = s.userByMobile(mobile).id;
            for (JsonObject post : s.list("posts")) {
                if (post.get("id").getAsInt() == postId) {
                    if (!post.has("collect_ids")) {
                        post.add("collect_ids", new JsonArray());
                    }
                    if (!holds(post.getAsJsonArray("collect_ids"), id)) {
                        post.getAsJsonArray("collect_ids").add(id);
                    }
                }
            }
        }
    }

    /** For tests (what the platform's staff read): the feedback mobile sent, as "content|contact|images". */
    public static List<String> feedbackOf(Server server, String mobile) {
        Store s = server.store();
        synchronized (s) {
            int id = s.userByMobile(mobile).id;
            List<String> out = new ArrayList<>();
            for (JsonObject f : s.list("feedback")) {
                if (f.get("user_id").getAsInt() == id) {
                    out.add(Store.text(f, "content") + "|" + Store.text(f, "contact") + "|" + f.getAsJsonArray("images").size());
                }
            }
            return out;
        }
    }

    private static boolean holds(JsonArray ids, int id) {
        if (ids != null) {
            for (JsonElement e : ids) {
                if (e.getAsInt() == id) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A JSON array of ids as the app sends it ("[1,2]"). */
    private static List<Integer> ids(String json) {
        List<Integer> ids = new ArrayList<>();
        try {
            for (JsonElement e : new com.google.gson.JsonParser().parse(json == null ? "[]" : json).getAsJsonArray()) {
                ids.add(e.getAsInt());
            }
        } catch (RuntimeException e) {
            throw new ApiError("40001", "参数错误: id 列表");
        }
        return ids;
    }

    /**
     * Leads (clues): a user who views someone's card, or starts a chat or a call from it, becomes
     * a lead of that card's owner (store list "clues": {owner_id, user_id, is_collect, is_block,
     * is_cost, visit_time, visits}). The owner buys lead packages (payment orders credited once
     * paid) and spends one lead to see a lead's contact (is_cost).
     */
    private static void registerClues(Server server, final Store s, final JsonObject rule) {
        server.route("/shop-api/v1/clue/collect", r -> {
            JsonObject clue = ownClue(s, r.user(), r.data);
            clue.addProperty("is_collect", flag(r.data, "is_collect"));
            // a starred lead is no longer hidden (the hidden list drops the lead it stars)
            clue.addProperty("is_block", clue.get("is_collect").getAsInt() == 1 ? 0 : clue.get("is_block").getAsInt());
            return Store.obj("clue", clueDetail(s, clue));
        });

        server.route("/shop-api/v1/clue/block", r -> {
            JsonObject clue = ownClue(s, r.user(), r.data);
            clue.addProperty("is_block", flag(r.data, "is_block"));
            return Store.obj("clue", clueDetail(s, clue));
        });

        // the card of acc_id; in the lead scene opening it spends one lead unless already paid
        server.route("/shop-api/v1/user/detail", r -> {
            Store.User viewer = r.userOrAnonymous();
            Store.User owner = s.userByMobile(r.p("acc_id", ""));
            if (owner == null) {
                throw new ApiError("40004", "用户不存在");
            }
            boolean leadScene = "clue".equals(r.p("scene"));
            boolean own = viewer != null && viewer.id == owner.id;
            int auth = 1;
            int costNow = 0;
            String costPrompt = "";
            if (leadScene && !own) {
                JsonObject clue = viewer == null ? null : findClue(s, viewer.id, owner.id);
                auth = clue != null && clue.get("is_cost").getAsInt() == 1 ? 1 : 0;
                if (auth == 0 && clue != null && validLeads(viewer) > 0) {
                    clue.addProperty("is_cost", 1);
                    viewer.list("clue_costs").add(Store.obj("user_id", owner.id, "created_time", Store.now()));
                    auth = 1;
                    costNow = 1;
                    costPrompt = "已消耗1条线索,剩余" + validLeads(viewer) + "条";
                }
            } else if (viewer != null && !own) {
                visit(s, owner, viewer, "card", "查看了您的名片");
            }
            boolean shop = "successful".equals(owner.shopStatus);
            // the remark and group the viewer gave the owner, when they are friends
            JsonObject mate = viewer == null ? null : ImRoutes.friendInfo(s, viewer, owner, ImRoutes.friend(viewer, owner));
            JsonObject user = Store.obj("user_id", owner.id, "acc_id", owner.accId, "username", owner.username,
                    "portrait_url", s.url(owner.portraitKey), "status", owner.certified() ? "已认证" : "未认证",
                    "status_type", owner.shopVip ? "is_shop_vip" : shop ? "is_shop_no_vip" : "",
                    "user_code", "" + owner.id, "phone", auth == 1 ? owner.mobile : "", "alias", mate == null ? "" : Store.text(mate, "alias"),
                    "group_name", mate == null ? "" : Store.text(mate, "groupName"),
                    "friend_id", owner.id, "group_id", mate == null ? 0 : mate.get("groupId").getAsInt(), "norvarel_score", 0);
            return Store.obj("user", user, "post_images", new JsonArray(),
                    "shop", shop ? Store.obj("shop_url", CertRoutes.shopUrl(s, owner), "shop_btn_text", "进入店铺",
                            "vip_image", "") : null,
                    "visit", Store.obj("is_show", leadScene && !own ? 1 : 0, "title", "访问记录", "data_offset", 0),
                    "certification", Store.obj("is_show", shop ? 1 : 0, "title", "认证信息",
                            "url", CertRoutes.shopUrl(s, owner)),
                    "view", Store.obj("if_have_auth", auth, "is_cost_now", costNow, "cost_prompt", costPrompt,
                            "is_show_buy_bar", auth == 0 ? 1 : 0, "buy_bar_prompt", Store.text(rule, "buy_bar_prompt"),
                            "auth_dialog_content", Store.text(rule, "auth_dialog_content"), "is_show_call_btn", 1));
        });

        // {data: {user_id, type}}: the viewer contacts the card's owner (a chat or a call)
        server.route("/shop-api/v1/clue/visit/add", r -> {
            Store.User viewer = r.user();
            Store.User owner = s.users.get(r.data == null ? 0 : r.data.get("user_id").getAsInt());
            if (owner == null) {
                throw new ApiError("40004", "用户不存在");
            }
            if (owner.id != viewer.id) {
                visit(s, owner, viewer, Store.text(r.data, "type"), "向您发起了联系");
            }
            return null;
        });

        // what the lead user_id did on my pages, newest first
        server.route("/shop-api/v1/clue/visit/list", r -> {
            Store.User u = r.user();
            JsonObject clue = findClue(s, u.id, r.intP("user_id", 0));
            List<JsonObject> visits = new ArrayList<>();
            if (clue != null) {
                for (JsonElement e : clue.getAsJsonArray("visits")) {
                    visits.add(0, e.getAsJsonObject());
                }
            }
            JsonObject page = page(visits, r.intP("data_offset", 0), r.intP("data_limit", 20));
            return Store.obj("title", "访问记录", "is_show", 1, "list", page.get("list"), "data_offset", page.get("data_offset"));
        });

        server.route("/shop-api/v1/clue/pay/rule", r -> {
            r.user();
            JsonArray list = new JsonArray();
            for (JsonElement e : rule.getAsJsonArray("packages")) {
                list.add(feeRow(e.getAsJsonObject()));
            }
            return Store.obj("list", list);
        });

        // {data: {fee_id, channel}} -> a payment order and the Alipay order string
        server.route("/shop-api/v1/clue/pay", r -> {
            Store.User u = r.user();
            JsonObject pack = findPackage(rule, r.data == null || !r.data.has("fee_id") ? 0 : r.data.get("fee_id").getAsInt());
            String number = "CL" + Store.now().replaceAll("\\D", "") + (s.payments.size() + 1);
            String channel = Store.text(r.data, "channel");
            Store.Payment p = new Store.Payment(number, u.id, Store.text(pack, "price"), channel.isEmpty() ? "alipay" : channel);
            s.payments.put(number, p);
            s.lastPayment = number;
            u.list("clue_orders").add(Store.obj("out_trade_no", number, "fee_id", pack.get("fee_id").getAsInt(),
                    "clue_num", pack.get("clue_num").getAsInt(), "created", Store.now(), "paid", false));
            // The result is a plain, unsigned query string. A real Alipay order string carries
            // app_id, biz_content and a sign.
            return Store.obj("out_trade_no", number, "payment", Store.obj("channel", p.channel,
                    "result", "out_trade_no=" + number + "&total_amount=" + p.amount + "&subject=" + feeRow(pack).get("clue_num_text").getAsString()));
        });

        // {data: {out_trade_no}}: the leads are credited once the order is paid
        server.route("/shop-api/v1/clue/pay/verify", r -> {
            Store.User u = r.user();
            String number = Store.text(r.data, "out_trade_no");
            Store.Payment p = s.payments.get(number);
            JsonObject order = null;
            for (JsonObject o : u.list("clue_orders")) {
                if (Store.text(o, "out_trade_no").equals(number)) {
                    order = o;
                }
            }
            if (p == null || order == null || p.userId != u.id) {
                throw new ApiError("40004", "订单不存在");
            }
            if (p.paid) {
                order.addProperty("paid", true);
            }
            return Store.obj("status", p.paid ? "success" : "fail", "title", "线索购买", "data", new JsonArray());
        });

        server.route("/shop-api/v1/clue/home", r -> {
            Store.User u = r.user();
            int valid = validLeads(u);
            return Store.obj("count", Store.obj("valid_num", valid, "used_num", u.list("clue_costs").size(),
                    "is_show_tip_bar", valid == 0 ? 1 : 0, "tip_bar_text", Store.text(rule, "low_balance_tip")),
                    "order", page(orderRows(u, rule), 0, 20), "cost", page(costRows(s, u), 0, 20));
        });

        server.route("/shop-api/v1/clue/order/list", r -> page(orderRows(r.user(), rule), r.intP("data_offset", 0), r.intP("data_limit", 20)));

        server.route("/shop-api/v1/clue/cost/list", r -> page(costRows(s, r.user()), r.intP("data_offset", 0), r.intP("data_limit", 20)));
    }

    /** /shop-api/v1/clue/list: the user's leads by filter (valid_user, collect_user, block_user) and sort. */
    static Object clueList(Store s, Req r) {
        Store.User u = r.userOrAnonymous();
        JsonObject rule;
        try {
            rule = s.seed("wallet.json").getAsJsonObject().getAsJsonObject("clue");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        String filter = r.p("filter", "valid_user");
        String sort = r.p("sort", "recent");
        List<JsonObject> clues = new ArrayList<>();
        for (JsonObject c : s.list("clues")) {
            if (u == null || c.get("owner_id").getAsInt() != u.id) {
                continue;
            }
            boolean blocked = c.get("is_block").getAsInt() == 1;
            if ("block_user".equals(filter) ? blocked
                    : "collect_user".equals(filter) ? !blocked && c.get("is_collect").getAsInt() == 1 : !blocked) {
                clues.add(c);
            }
        }
        clues.sort((a, b) -> "count".equals(sort)
                ? b.getAsJsonArray("visits").size() - a.getAsJsonArray("visits").size()
                : Store.text(b, "visit_time").compareTo(Store.text(a, "visit_time")));
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : clues) {
            rows.add(clueDetail(s, c));
        }
        JsonObject page = page(rows, r.intP("data_offset", 0), r.intP("data_limit", 10));
        page.add("sort_list", choices(rule.getAsJsonArray("sort_list"), sort));
        page.add("filter_list", choices(rule.getAsJsonArray("filter_list"), filter));
        return page;
    }

    /** For tests: the names of the leads of the user with this mobile (as their leads list shows them). */
    public static List<String> leadsOf(Server server, String mobile) {
        Store s = server.store();
        synchronized (s) {
            int id = s.userByMobile(mobile).id;
            List<String> names = new ArrayList<>();
            for (JsonObject c : s.list("clues")) {
                if (c.get("owner_id").getAsInt() == id) {
                    names.add(s.users.get(c.get("user_id").getAsInt()).username);
                }
            }
            return names;
        }
    }

    /** For tests: what the device of visitorMobile does when its user opens ownerMobile's card. */
    public static void viewCard(Server server, String visitorMobile, String visitorName, String ownerMobile) {
        Store s = server.store();
        synchronized (s) {
            Store.User visitor = s.userByMobile(visitorMobile);
            if (visitor == null) {
                visitor = s.newUser(visitorMobile);
                visitor.username = visitorName;
                visitor.submitted = true;
            }
            visit(s, s.userByMobile(ownerMobile), visitor, "card", "查看了您的名片");
        }
    }

    private static void visit(Store s, Store.User owner, Store.User visitor, String type, String content) {
        JsonObject clue = findClue(s, owner.id, visitor.id);
        if (clue == null) {
            clue = Store.obj("owner_id", owner.id, "user_id", visitor.id, "is_collect", 0, "is_block", 0, "is_cost", 0,
                    "visits", new JsonArray());
            s.list("clues").add(clue);
        }
        String now = Store.now();
        clue.addProperty("visit_time", now);
        clue.getAsJsonArray("visits").add(Store.obj("type", type, "content", visitor.username + content,
                "visit_date", now.substring(0, 10), "visit_time", now.substring(11, 16), "image", s.url(visitor.portraitKey),
                "item_id", 0));
    }

    private static JsonObject findClue(Store s, int ownerId, int userId) {
        for (JsonObject c : s.list("clues")) {
            if (c.get("owner_id").getAsInt() == ownerId && c.get("user_id").getAsInt() == userId) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject ownClue(Store s, Store.User u, JsonObject data) {
        JsonObject clue = data == null || !data.has("user_id") ? null : findClue(s, u.id, data.get("user_id").getAsInt());
        if (clue == null) {
            throw new ApiError("40004", "线索不存在");
        }
        return clue;
    }

    private static int flag(JsonObject data, String name) {
        String v = Store.text(data, name);
        if (!"0".equals(v) && !"1".equals(v)) {
            throw new ApiError("40001", "参数错误: " + name);
        }
        return Integer.parseInt(v);
    }

    /** ClueDetailData: the lead's user (contact only once paid) and visit statistics. */
    private static JsonObject clueDetail(Store s, JsonObject c) {
        Store.User lead = s.users.get(c.get("user_id").getAsInt());
        boolean paid = c.get("is_cost").getAsInt() == 1;
        int cards = 0;
        int contacts = 0;
        for (JsonElement e : c.getAsJsonArray("visits")) {
            if ("card".equals(Store.text(e.getAsJsonObject(), "type"))) {
                cards++;
            } else {
                contacts++;
            }
        }
        JsonArray count = new JsonArray();
        count.add(Store.obj("title", "查看名片", "num", cards));
        count.add(Store.obj("title", "联系您", "num", contacts));
        return Store.obj("user_id", lead.id, "is_collect", c.get("is_collect").getAsInt(),
                "is_block", c.get("is_block").getAsInt(), "is_cost", paid ? 1 : 0, "is_auth", paid ? 1 : 0,
                "visit_time", Store.text(c, "visit_time"), "count", count, "count_max", Math.max(cards, contacts),
                "user", clueUser(s, lead, paid));
    }

    private static JsonObject clueUser(Store s, Store.User u, boolean paid) {
        return Store.obj("user_id", u.id, "acc_id", u.accId, "username", u.username,
                "status", u.certified() ? "已认证" : "未认证", "portrait_url", s.url(u.portraitKey),
                "phone", paid ? u.mobile : "");
    }

    private static JsonArray choices(JsonArray list, String selected) {
        JsonArray out = new JsonArray();
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject().deepCopy();
            boolean on = selected.equals(Store.text(o, "value"));
            o.addProperty("is_select", on ? 1 : 0);
            o.addProperty("text_color", on ? "FF8400" : "333333");
            out.add(o);
        }
        return out;
    }

    /** Leads left: those of the paid packages less those spent. */
    private static int validLeads(Store.User u) {
        int bought = 0;
        for (JsonObject o : u.list("clue_orders")) {
            if (o.get("paid").getAsBoolean()) {
                bought += o.get("clue_num").getAsInt();
            }
        }
        return bought - u.list("clue_costs").size();
    }

    private static JsonObject findPackage(JsonObject rule, int feeId) {
        for (JsonElement e : rule.getAsJsonArray("packages")) {
            if (e.getAsJsonObject().get("fee_id").getAsInt() == feeId) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError("40001", "请选择线索套餐");
    }

    private static JsonObject feeRow(JsonObject pack) {
        return Store.obj("fee_id", pack.get("fee_id").getAsInt(), "price_text", "¥" + Store.text(pack, "price"),
                "clue_num_text", pack.get("clue_num").getAsInt() + "条", "fee_text", "有效期" + pack.get("days").getAsInt() + "天",
                "is_recommend", pack.get("is_recommend").getAsInt());
    }

    private static List<JsonObject> orderRows(Store.User u, JsonObject rule) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject o : u.list("clue_orders")) {
            if (o.get("paid").getAsBoolean()) {
                JsonObject pack = findPackage(rule, o.get("fee_id").getAsInt());
                JsonObject fee = feeRow(pack);
                rows.add(0, Store.obj("title", "购买线索 " + Store.text(fee, "price_text"), "message", Store.text(o, "created"),
                        "message_color", "#999999", "duration_text", Store.text(fee, "fee_text"),
                        "clue_num_text", Store.text(fee, "clue_num_text")));
            }
        }
        return rows;
    }

    private static List<JsonObject> costRows(Store s, Store.User u) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : u.list("clue_costs")) {
            Store.User lead = s.users.get(c.get("user_id").getAsInt());
            rows.add(0, Store.obj("cost_prompt", "查看" + lead.username + "的联系方式,消耗1条线索",
                    "created_time", Store.text(c, "created_time"), "user", clueUser(s, lead, true)));
        }
        return rows;
    }

    /** Mall offset paging: {list, data_offset} (-1 = end). */
    private static JsonObject page(List<JsonObject> rows, int offset, int limit) {
        int from = Math.max(0, offset);
        int to = Math.min(rows.size(), from + Math.max(1, limit));
        return Store.obj("list", new ArrayList<>(rows.subList(Math.min(from, rows.size()), to)),
                "data_offset", to < rows.size() ? to : -1);
    }

    /**
     * For tests: the platform pays mobile a commission (its share of a reward paid for a quote, as
     * the platform's settlement would), added to the commission and the wallet's history.
     */
    public static void payCommission(Server server, String mobile, String amount) {
        Store s = server.store();
        synchronized (s) {
            Store.User u = s.userByMobile(mobile);
            BigDecimal value = new BigDecimal(amount);
            u.commission = u.commission.add(value);
            record(u, value, "佣金收入", null);
        }
    }

    private static Object createRecharge(Store s, Store.User u, JsonObject rule, JsonObject data) {
        if (data == null || !data.has("amount")) {
            throw new ApiError("41005", "缺少 recharge_amount 参数");
        }
        BigDecimal amount = amount(data);
        if (amount.compareTo(rule.get("min_amount").getAsBigDecimal()) < 0
                || amount.compareTo(rule.get("max_amount").getAsBigDecimal()) > 0) {
            throw new ApiError("40013", "不合法的 recharge_amount 参数");
        }
        String channel = Store.text(data, "transaction_channel");
        String number = "RC" + Store.now().replaceAll("\\D", "") + (s.payments.size() + 1);
        Store.Payment p = new Store.Payment(number, u.id, amount.toPlainString(), channel.isEmpty() ? "alipay" : channel);
        s.payments.put(number, p);
        s.lastPayment = number;
        String subject = Store.text(rule, "subject");
        // As with lead orders, charge_result is an unsigned query string, unlike a real Alipay
        // order string, which is signed and carries app_id and biz_content.
        return Store.obj("out_trade_no", number, "charge_result", "out_trade_no=" + number + "&total_amount="
                + p.amount + "&subject=" + subject);
    }

    private static Object commissionToBalance(Store.User u, BigDecimal amount) {
        if (amount.compareTo(u.commission) > 0) {
            throw new ApiError("40013", "转出金额超过可转出佣金");
        }
        u.commission = u.commission.subtract(amount);
        u.balance = u.balance.add(amount);
        record(u, amount.negate(), "佣金转出到余额", null);
        record(u, amount, "佣金转入余额", null);
        return result("转出成功", "佣金转出到余额", "转出金额", amount + "元", "当前余额", u.balance + "元");
    }

    private static Object withdraw(Store s, Store.User u, JsonObject rule, JsonObject data) {
        boolean commission = "commission".equals(Store.text(data, "withdrawal_source"));
        BigDecimal amount = amount(data);
        JsonObject card = null;
        for (JsonObject c : u.list("bankcards")) {
            if (Store.text(c, "id").equals(Store.text(data, "transaction_account"))) {
                card = c;
            }
        }
        if (card == null) {
            throw new ApiError("40004", "请添加目标银行卡");
        }
        String phone = Store.text(card, "phone_number");
        if (!phone.equals(Store.text(data, "phone_number"))) {
            throw new ApiError("40001", "手机号与银行卡预留手机号不一致");
        }
        s.checkCode(phone, Store.text(data, "verify_code"));
        if (!commission && rule.get("switch").getAsInt() != 1) {
            throw new ApiError("40003", "暂不支持余额提现");
        }
        if (amount.compareTo(rule.get("min_amount").getAsBigDecimal()) < 0) {
            throw new ApiError("40013", "最小提现金额为：" + rule.get("min_amount").getAsString());
        }
        BigDecimal available = commission ? u.commission : u.balance;
        if (amount.compareTo(available) > 0) {
            throw new ApiError("40013", "提现金额超过可提现金额");
        }
        s.useCode(phone);
        BigDecimal fee = commission ? BigDecimal.ZERO : amount.subtract(amount.subtract(
                amount.multiply(rule.get("fee_rate").getAsBigDecimal())).setScale(2, RoundingMode.HALF_UP));
        if (commission) {
            u.commission = u.commission.subtract(amount);
        } else {
            u.balance = u.balance.subtract(amount);
        }
        record(u, amount.negate(), commission ? "佣金提现" : "余额提现", null);
        return result("提现申请已提交", "提现结果", "提现金额", amount + "元", "手续费", fee + "元",
                "到账金额", amount.subtract(fee) + "元", "到账银行卡", Store.text(card, "bank_name") + " 尾号"
                        + Store.text(card, "show_number"));
    }

    /** The amount sent (a positive number with at most two decimals). */
    private static BigDecimal amount(JsonObject data) {
        BigDecimal amount;
        try {
            amount = data.get("amount").getAsBigDecimal();
        } catch (RuntimeException e) {
            throw new ApiError("40001", "请输入金额");
        }
        if (amount.signum() <= 0 || amount.stripTrailingZeros().scale() > 2) {
            throw new ApiError("40013", "金额不正确");
        }
        return amount.setScale(2, RoundingMode.UNNECESSARY);
    }

    private static JsonObject bankOf(JsonArray banks, String number) {
        if (!number.matches("\\d{16,19}")) {
            throw new ApiError("40001", "请输入正确的银行卡号");
        }
        for (JsonElement e : banks) {
            if (number.startsWith(Store.text(e.getAsJsonObject(), "bin"))) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError("40001", "暂不支持该银行卡");
    }

    /** Checks a card to bind: a known card number, the holder (the bound holder once there is one), the phone. */
    private static JsonObject checkCard(Store.User u, JsonArray banks, JsonObject card) {
        if (card == null) {
            throw new ApiError("40001", "缺少银行卡信息");
        }
        JsonObject bank = bankOf(banks, Store.text(card, "card_number"));
        String name = Store.text(card, "id_name").trim();
        String idNumber = Store.text(card, "id_number");
        if (name.isEmpty()) {
            throw new ApiError("40001", "请输入持卡人姓名");
        }
        if (!idNumber.matches("\\d{15}|\\d{17}[\\dXx]")) {
            throw new ApiError("40001", "请输入正确的身份证号");
        }
        List<JsonObject> cards = u.list("bankcards");
        if (!cards.isEmpty() && (!Store.text(cards.get(0), "id_name").equals(name)
                || !Store.text(cards.get(0), "id_number").equals(idNumber))) {
            throw new ApiError("40003", "只能绑定当前持卡人的银行卡");
        }
        if (!Store.text(card, "phone_number").matches("1\\d{10}")) {
            throw new ApiError("40001", "请输入正确的银行预留手机号");
        }
        return bank;
    }

    /** A card as the app's lists show it (without the holder's id number). */
    private static JsonObject publicCard(JsonObject card) {
        JsonObject out = card.deepCopy();
        out.remove("id_number");
        out.remove("id_name");
        return out;
    }

    /** A row of the wallet history (parts that spend the balance add theirs too). */
    static void record(Store.User u, BigDecimal amount, String type, String reference) {
        // in fen, as the history's rows read it (Ping++ balance transactions)
        JsonObject row = Store.obj("amount", amount.movePointRight(2).longValueExact(), "created", Store.now(), "type", type);
        if (reference != null) {
            row.addProperty("reference", reference);
        }
        u.list("balance_records").add(row);
    }

    /** The commission earned so far (its income rows of the history), what 累计返佣 reads. */
    static BigDecimal commissionEarned(Store.User u) {
        BigDecimal earned = BigDecimal.ZERO;
        for (JsonObject row : u.list("balance_records")) {
            if ("佣金收入".equals(Store.text(row, "type"))) {
                earned = earned.add(BigDecimal.valueOf(row.get("amount").getAsLong(), 2));
            }
        }
        return earned;
    }

    private static JsonObject findRecord(Store.User u, String reference) {
        for (JsonObject row : u.list("balance_records")) {
            if (reference.equals(Store.text(row, "reference"))) {
                return row;
            }
        }
        return null;
    }

    /** WithdrawDepositResponseData: a title, a status and description/content rows. */
    private static JsonObject result(String status, String title, String... rows) {
        JsonArray data = new JsonArray();
        for (int i = 0; i < rows.length; i += 2) {
            data.add(Store.obj("description", rows[i], "content", rows[i + 1]));
        }
        return Store.obj("title", title, "status", status, "data", data);
    }
}
