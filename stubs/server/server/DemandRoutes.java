/*
 * Stand-in for the app's backend (its servers can't be had): the routes of demands and quotes.
 * A demand is posted with a reward for its quoters, which the poster's effective balance must cover
 * (the balance less the rewards still owed on the poster's open demands); certified users quote on
 * demands within a daily quota; the poster pays each quoter a share of the reward from the balance.
 * Demands are kept in the store list "demands", quotes in "quotes"; the rules come from
 * data/demand-rules.json.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public final class DemandRoutes {

    private DemandRoutes() {
    }

    static void register(Server server, final Store s) {
        final JsonObject rules;
        try {
            rules = s.seed("demand-rules.json").getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }

        // PicSearchResultActivity: the posting form's rule, with the demands posted today
        server.route("/v1/demand-rule-get", r -> {
            Store.User u = r.user();
            JsonObject rule = rules.getAsJsonObject("demand_rule").deepCopy();
            rule.addProperty("released_demand_len", postedToday(s, u));
            return Store.obj("demand_rule", rule, "bouns", rules.get("bouns"));
        });

        // IssueDemandActivity: example labels of the chosen categories (level2_id may be empty)
        server.route("/v1/demand-category-label-get", r -> {
            r.user();
            JsonObject labels = rules.getAsJsonObject("labels");
            return Store.obj("level1_label", labels(labels, "level1", r.p("level1_id", "")),
                    "level2_label", labels(labels, "level2", r.p("level2_id", "")));
        });

        server.route("/v1/money/effective_balance", r -> Store.obj("effective_hhb_balance", effectiveBalance(s, r.user())));

        // POST: a new demand (IssueDemandActivity); GET condition=0 open / 1 closed or expired (Mine)
        server.route("/v1/demand-commit", r -> {
            Store.User u = r.user();
            if ("GET".equals(r.method)) {
                boolean expiredTab = "1".equals(r.p("condition"));
                List<JsonObject> mine = new ArrayList<>();
                for (int i = s.list("demands").size() - 1; i >= 0; i--) {
                    JsonObject d = s.list("demands").get(i);
                    if (owner(d) == u.id && !bool(d, "is_delete") && expiredTab == !open(d)) {
                        mine.add(issued(s, d));
                    }
                }
                int size = Math.max(1, r.intP("page_size", 10));
                int from = (Math.max(1, r.intP("page", 1)) - 1) * size;
                return Store.obj("num", mine.size(), "demand",
                        mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size())));
            }
            return commit(s, rules, u, r);
        });

        // both answer with the demand as it is now
        server.route("/v1/demand-close", r -> {
            JsonObject d = ownDemand(s, r);
            d.addProperty("is_close", true);
            return list(card(s, d, r.user()));
        });

        server.route("/v1/demand-delete", r -> {
            JsonObject d = ownDemand(s, r);
            d.addProperty("is_close", true);
            d.addProperty("is_delete", true);
            return list(card(s, d, r.user()));
        });

        // DemandDetailActivity (deep link), QuoteDetailActivity, chat demand cards
        server.route("/v1/demand/one/detail", r -> {
            Store.User viewer = r.userOrAnonymous();
            JsonObject d = demand(s, r.intP("dmd_id", 0));
            return d == null || bool(d, "is_delete") ? null : card(s, d, viewer);
        });

        // the quote quota: none before certification, then a daily number (more for a shop VIP)
        server.route("/v1/quote/check/available_count", r -> {
            Store.User u = r.user();
            JsonObject quota = rules.getAsJsonObject("quote_quota");
            int available = availableQuotes(s, quota, u);
            JsonObject tip = u.certified() ? quota.getAsJsonObject("used_up") : quota.getAsJsonObject("uncertified");
            return Store.obj("available", available, "tip", available == 0 ? tip : null);
        });

        server.route("/v1/quote/rules", r -> {
            r.user();
            return rules.get("quote_rule");
        });

        // QuoteActivity
        server.route("/v1/image/quote/issue", r -> quote(s, rules, r.user(), r));

        // MineDemandDetailActivity: the demand and the quotes it received
        server.route("/v1/quote/show", r -> {
            JsonObject d = ownDemand(s, r.intP("dmd_id", 0), r.user());
            JsonArray list = new JsonArray();
            for (JsonObject q : s.list("quotes")) {
                if (q.get("dmd_id").getAsInt() == d.get("id").getAsInt()) {
                    list.add(received(s, q));
                }
            }
            return Store.obj("demand_info", issued(s, d), "quote_list", list);
        });

        server.route("/v1/quote/images", r -> {
            r.user();
            JsonObject q = find(s.list("quotes"), r.intP("quote_id", 0));
            JsonArray images = new JsonArray();
            if (q != null) {
                for (JsonElement url : s.urls(q.get("quote_image"))) {
                    images.add(Store.obj("image_url", url.getAsString()));
                }
            }
            return images;
        });

        // the poster pays a quoter the reward share from the balance
        server.route("/v1/money/balance_transfer", r -> {
            Store.User u = r.user();
            JsonObject q = find(s.list("quotes"), r.intP("quote_id", 0));
            if (q == null) {
                throw new ApiError("40004", "报价不存在");
            }
            JsonObject d = ownDemand(s, q.get("dmd_id").getAsInt(), u);
            if (q.get("user_id").getAsInt() != r.intP("recipient", 0)) {
                throw new ApiError("40001", "收款人与报价人不符");
            }
            if (bool(q, "got_bounty")) {
                throw new ApiError("40003", "已打赏过该报价");
            }
            if (rewarded(s, d) >= d.get("quote_len").getAsInt()) {
                throw new ApiError("40003", "悬赏名额已满");
            }
            BigDecimal amount;
            try {
                amount = new BigDecimal(r.p("balance_transter_amount", "0"));
            } catch (NumberFormatException e) {
                throw new ApiError("40001", "参数错误: balance_transter_amount");
            }
            BigDecimal share = BigDecimal.valueOf(d.get("reward").getAsInt() / d.get("quote_len").getAsInt());
            if (amount.compareTo(share) != 0) {
                throw new ApiError("40001", "打赏金额应为" + share + "元");
            }
            if (u.balance.compareTo(amount) < 0) {
                throw new ApiError("42001", "余额不足,请充值");
            }
            Store.User recipient = s.users.get(q.get("user_id").getAsInt());
            u.balance = u.balance.subtract(amount);
            recipient.balance = recipient.balance.add(amount);
            WalletRoutes.record(u, amount.negate(), "求购悬赏打赏", null);
            WalletRoutes.record(recipient, amount, "报价获得悬赏", null);
            q.addProperty("got_bounty", true);
            q.addProperty("bounty_date", Store.now());
            q.addProperty("bounty", amount);
            return Store.obj("balance", u.balance);
        });

        // R GET operation=getmyquote&page: the user's quotes; A GET quote_id: one with its demand;
        // A POST operation=deletemyquote, quote_list: removes them from the list
        server.route("/v1/my/quote", r -> {
            Store.User u = r.user();
            if ("POST".equals(r.method)) {
                if (!"deletemyquote".equals(r.p("operation"))) {
                    throw new ApiError("40001", "未知的 operation: " + r.p("operation"));
                }
                JsonArray ids;
                try {
                    ids = new JsonParser().parse(r.p("quote_list", "[]")).getAsJsonArray();
                } catch (RuntimeException e) {
                    throw new ApiError("40001", "参数错误: quote_list");
                }
                for (JsonElement id : ids) {
                    JsonObject q = find(s.list("quotes"), id.getAsInt());
                    if (q == null || q.get("user_id").getAsInt() != u.id) {
                        throw new ApiError("40004", "报价不存在");
                    }
                    q.addProperty("quoter_deleted", true);
                }
                return "";
            }
            if (r.has("quote_id")) {
                JsonObject q = find(s.list("quotes"), r.intP("quote_id", 0));
                if (q == null || q.get("user_id").getAsInt() != u.id) {
                    throw new ApiError("40004", "报价不存在");
                }
                JsonObject d = demand(s, q.get("dmd_id").getAsInt());
                return Store.obj("quote", mine(s, q), "demand", bool(d, "is_delete") ? null : card(s, d, u));
            }
            List<JsonObject> list = new ArrayList<>();
            for (int i = s.list("quotes").size() - 1; i >= 0; i--) {
                JsonObject q = s.list("quotes").get(i);
                if (q.get("user_id").getAsInt() == u.id && !bool(q, "quoter_deleted")) {
                    list.add(mine(s, q));
                }
            }
            int size = Math.max(1, r.intP("page_size", 10));
            int from = (Math.max(1, r.intP("page", 1)) - 1) * size;
            return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
        });
    }

    /** For tests only: the user's balance. */
    public static BigDecimal balance(Server server, String mobile) {
        Store s = server.store();
        synchronized (s) {
            return s.userByMobile(mobile).balance;
        }
    }

    private static JsonObject commit(Store s, JsonObject rules, Store.User u, Req r) {
        JsonObject rule = rules.getAsJsonObject("demand_rule");
        if (postedToday(s, u) >= rule.get("demand_commit_len").getAsInt()) {
            throw new ApiError("40003", Store.text(rule, "released_demand_text"));
        }
        String title = r.p("demand_title", "").trim();
        if (title.isEmpty() && rule.get("title_required").getAsBoolean()) {
            throw new ApiError("40001", "请填写标题");
        }
        if (title.length() > rule.get("title_len").getAsInt()) {
            throw new ApiError("40001", "标题最多" + rule.get("title_len") + "字");
        }
        JsonObject level1 = null;
        JsonObject level2 = null;
        for (JsonElement e : s.categories) {
            if (e.getAsJsonObject().get("id").getAsInt() == r.intP("level1_id", 0)) {
                level1 = e.getAsJsonObject();
                for (JsonElement c : level1.getAsJsonArray("level1_list")) {
                    if (c.getAsJsonObject().get("id").getAsInt() == r.intP("level2_id", 0)) {
                        level2 = c.getAsJsonObject();
                    }
                }
            }
        }
        if (level1 == null && rule.get("category_required").getAsBoolean()) {
            throw new ApiError("40001", "请选择分类");
        }
        int quoteLen = r.intP("quote_len", 0);
        int reward = r.intP("reward", 0);
        if (quoteLen <= 0) {
            throw new ApiError("40001", "请选择报价数量");
        }
        if (reward < 0) {
            throw new ApiError("40001", "参数错误: reward");
        }
        if (effectiveBalance(s, u).compareTo(BigDecimal.valueOf(reward)) < 0) {
            throw new ApiError("42001", "余额不足,请充值");
        }
        JsonArray images = keyList(r.p("demand_image"));
        if (images.size() > rule.get("image_len").getAsInt()) {
            throw new ApiError("40001", "图片最多" + rule.get("image_len") + "张");
        }
        String position = r.p("position", "");
        JsonObject d = Store.obj("id", s.list("demands").size() + 1, "user_id", u.id, "demand_title", title,
                "demand_image", images, "demand_voice", keyList(r.p("demand_voice")),
                "level1_id", level1 == null ? 0 : level1.get("id").getAsInt(),
                "level2_id", level2 == null ? 0 : level2.get("id").getAsInt(),
                "prod_num", r.intP("prod_num", 0), "delivery_date", r.intP("delivery_date", 0),
                "position", "null".equals(position) ? "" : position, "remarks", r.p("remarks", ""),
                "quote_len", quoteLen, "reward", reward, "lng", dbl(r.p("lng")), "lat", dbl(r.p("lat")),
                "voice_time", r.intP("voice_time", 0), "request_image", "1".equals(r.p("request_image")),
                "is_close", false, "is_delete", false, "create_date", Store.now());
        s.list("demands").add(d);
        String unit = level2 != null ? Store.text(level2, "product_unit") : Store.text(level1, "product_unit");
        return Store.obj("id", d.get("id").getAsInt(), "demand_title", title, "create_date", Store.text(d, "create_date"),
                "demand_image", s.urls(images).toString(), "level1_id", d.get("level1_id").getAsInt(),
                "level1_name", Store.text(level1, "product_name"), "level2_id", d.get("level2_id").getAsInt(),
                "level2_name", Store.text(level2, "product_name"), "remarks", Store.text(d, "remarks"),
                "voice_time", d.get("voice_time").getAsInt(), "position", Store.text(d, "position"),
                "product_unit", unit, "prod_num", d.get("prod_num").getAsInt(), "reward", reward, "quote_len", quoteLen);
    }

    private static JsonObject quote(Store s, JsonObject rules, Store.User u, Req r) {
        JsonObject d = demand(s, r.intP("demand_id", 0));
        if (d == null || !open(d)) {
            throw new ApiError("40004", "需求已经关闭");
        }
        if (owner(d) == u.id) {
            throw new ApiError("40003", "不能给自己的需求报价");
        }
        if (quoteOf(s, d, u) != null) {
            throw new ApiError("40003", "您已报价过该需求");
        }
        if (rewarded(s, d) >= d.get("quote_len").getAsInt()) {
            throw new ApiError("40003", "该需求的报价名额已满");
        }
        JsonObject quota = rules.getAsJsonObject("quote_quota");
        if (availableQuotes(s, quota, u) == 0) {
            JsonObject tip = u.certified() ? quota.getAsJsonObject("used_up") : quota.getAsJsonObject("uncertified");
            throw new ApiError("40003", Store.text(tip, "tip"));
        }
        JsonObject rule = rules.getAsJsonObject("quote_rule");
        double price = dbl(r.p("price"));
        if (price < rule.get("price_min").getAsDouble() || price > rule.get("price_max").getAsDouble()) {
            throw new ApiError("40001", "单价应在" + rule.get("price_min") + "至" + rule.get("price_max") + "元之间");
        }
        JsonArray images = keyList(r.p("quote_image"));
        if (bool(d, "request_image") && images.size() == 0) {
            throw new ApiError("40001", "请上传产品图片");
        }
        String position = r.p("position", "");
        JsonObject q = Store.obj("id", s.list("quotes").size() + 1, "dmd_id", d.get("id").getAsInt(), "user_id", u.id,
                "price", price, "min_book_count", (int) dbl(r.p("min_book_count")), "pack_bulk", dbl(r.p("pack_bulk")),
                "weight", dbl(r.p("weight")), "quote_expire_days", (int) dbl(r.p("quote_expire_days")),
                "remark", r.p("remark", ""), "position", "null".equals(position) ? "" : position,
                "lng", dbl(r.p("lng")), "lat", dbl(r.p("lat")), "quote_image", images, "got_bounty", false,
                "bounty_date", "", "create_date", Store.now());
        s.list("quotes").add(q);
        return Store.obj("id", q.get("id").getAsInt());
    }

    /** The demand as the cards, its detail and the quote screen read it (DemandDetailData). */
    static JsonObject card(Store s, JsonObject d, Store.User viewer) {
        Store.User u = s.users.get(owner(d));
        JsonObject info = AccountRoutes.userInfo(s, u);
        JsonObject level1 = category(s, d.get("level1_id").getAsInt());
        JsonObject level2 = category(s, d.get("level2_id").getAsInt());
        int quoteLen = d.get("quote_len").getAsInt();
        return Store.obj("id", d.get("id").getAsInt(), "demand_id", d.get("id").getAsInt(),
                "demand_title", Store.text(d, "demand_title"), "demand_image", images(s, d.get("demand_image")),
                "demand_voice", images(s, d.get("demand_voice")), "voice_time", d.get("voice_time").getAsInt(),
                "remarks", Store.text(d, "remarks"), "level2_id", d.get("level2_id").getAsInt(),
                "level1_product_name", Store.text(level1, "product_name"),
                "level1_product_unit", Store.text(level1, "product_unit"),
                "level2_product_name", Store.text(level2, "product_name"),
                "level2_product_unit", Store.text(level2, "product_unit"),
                "demand_unit", Store.text(level2 != null ? level2 : level1, "product_unit"),
                "user_id", u.id, "user_name", u.username, "username", u.username, "acc_id", u.accId,
                "portrait_id", u.portraitId, "portrait_url", info.get("portrait_url"), "henghascore", 0,
                "verify_factory_list", info.get("verify_factory_list"), "factory_mark_date", CertRoutes.markDate(s, u),
                "lat", d.get("lat").getAsDouble(), "lng", d.get("lng").getAsDouble(), "position", Store.text(d, "position"),
                "quote_len", quoteLen, "quoted_times", quotes(s, d), "reward", d.get("reward").getAsInt(),
                "quote_reward", d.get("reward").getAsInt() / quoteLen, "days_gap", -daysSince(Store.text(d, "create_date")),
                "request_image", bool(d, "request_image"), "prod_num", d.get("prod_num").getAsInt(),
                "delivery_date", d.get("delivery_date").getAsInt(), "create_date", Store.text(d, "create_date"),
                "is_close", !open(d), "enable_quote", open(d) && rewarded(s, d) < quoteLen
                        && (viewer == null || viewer.id != u.id && quoteOf(s, d, viewer) == null));
    }

    /** Whether the demand shows among the viewer's demand cards: open, with free places, not quoted yet. */
    static boolean onCards(Store s, JsonObject d, Store.User viewer) {
        return !bool(d, "is_delete") && card(s, d, viewer).get("enable_quote").getAsBoolean()
                || viewer != null && owner(d) == viewer.id && open(d);
    }

    /** The poster's view of a demand (IssuedDemandDetailData). */
    private static JsonObject issued(Store s, JsonObject d) {
        Store.User u = s.users.get(owner(d));
        JsonObject level1 = category(s, d.get("level1_id").getAsInt());
        JsonObject level2 = category(s, d.get("level2_id").getAsInt());
        return Store.obj("id", d.get("id").getAsInt(), "user_id", u.id, "user_info", AccountRoutes.userInfo(s, u),
                "demand_title", Store.text(d, "demand_title"), "create_date", Store.text(d, "create_date"),
                "demand_image", images(s, d.get("demand_image")), "demand_voice", images(s, d.get("demand_voice")),
                "voice_time", d.get("voice_time").getAsInt(), "level1_name", Store.text(level1, "product_name"),
                "level2_name", Store.text(level2, "product_name"), "factory_mark_date", CertRoutes.markDate(s, u),
                "remarks", Store.text(d, "remarks"), "position", Store.text(d, "position"),
                "product_unit", Store.text(level2 != null ? level2 : level1, "product_unit"),
                "prod_num", d.get("prod_num").getAsInt(), "reward", d.get("reward").getAsInt(),
                "quote_len", d.get("quote_len").getAsInt(), "have_quote", quotes(s, d),
                "is_full", rewarded(s, d) >= d.get("quote_len").getAsInt(), "is_close", !open(d),
                "delivery_date", d.get("delivery_date").getAsInt());
    }

    /** A quote as its demand's poster sees it (DemandQuoteDetailData). */
    private static JsonObject received(Store s, JsonObject q) {
        Store.User u = s.users.get(q.get("user_id").getAsInt());
        return Store.obj("id", q.get("id").getAsInt(), "dmd_id", q.get("dmd_id").getAsInt(),
                "user_info", AccountRoutes.userInfo(s, u),
                "user_acc_info", Store.obj("id", u.id, "acc_id", u.accId, "user_id", u.id, "acc_name", u.username,
                        "acc_token", "", "create_date", u.created),
                "got_bounty", bool(q, "got_bounty"), "price", q.get("price"), "weight", q.get("weight"),
                "pack_bulk", q.get("pack_bulk"), "min_book_count", q.get("min_book_count"),
                "position", Store.text(q, "position"), "lat", q.get("lat"), "lng", q.get("lng"),
                "remark", Store.text(q, "remark"), "quote_expire_days", q.get("quote_expire_days"),
                "create_date", Store.text(q, "create_date"), "factory_mark_date", CertRoutes.markDate(s, u));
    }

    /** A quote as its quoter sees it (QuoteDetailData). */
    private static JsonObject mine(Store s, JsonObject q) {
        JsonObject d = demand(s, q.get("dmd_id").getAsInt());
        JsonObject level1 = category(s, d.get("level1_id").getAsInt());
        JsonObject level2 = category(s, d.get("level2_id").getAsInt());
        Store.User u = s.users.get(q.get("user_id").getAsInt());
        return Store.obj("id", q.get("id").getAsInt(), "dmd_id", q.get("dmd_id").getAsInt(), "user_id", u.id,
                "demand_title", Store.text(d, "demand_title"), "demand_image", images(s, d.get("demand_image")),
                "demand_unit", Store.text(level2 != null ? level2 : level1, "product_unit"),
                "price", q.get("price"), "weight", q.get("weight"), "pack_bulk", q.get("pack_bulk"),
                "min_book_count", q.get("min_book_count"), "remark", Store.text(q, "remark"),
                "quote_expire_days", q.get("quote_expire_days"), "quote_company", u.companyName,
                "position", Store.text(q, "position"), "lng", q.get("lng"), "lat", q.get("lat"),
                "got_bounty", bool(q, "got_bounty"), "bounty_date", Store.text(q, "bounty_date"),
                "create_date", Store.text(q, "create_date"));
    }

    /** The balance less the rewards still owed on the user's open demands. */
    private static BigDecimal effectiveBalance(Store s, Store.User u) {
        BigDecimal owed = BigDecimal.ZERO;
        for (JsonObject d : s.list("demands")) {
            if (owner(d) == u.id && open(d)) {
                int share = d.get("reward").getAsInt() / d.get("quote_len").getAsInt();
                int unpaid = d.get("quote_len").getAsInt() - rewarded(s, d);
                owed = owed.add(BigDecimal.valueOf((long) share * Math.max(0, unpaid)));
            }
        }
        return u.balance.subtract(owed);
    }

    private static int availableQuotes(Store s, JsonObject quota, Store.User u) {
        if (!u.certified()) {
            return 0;
        }
        int today = 0;
        for (JsonObject q : s.list("quotes")) {
            if (q.get("user_id").getAsInt() == u.id && daysSince(Store.text(q, "create_date")) == 0) {
                today++;
            }
        }
        return Math.max(0, quota.get(u.shopVip ? "vip_daily" : "daily").getAsInt() - today);
    }

    private static int postedToday(Store s, Store.User u) {
        int n = 0;
        for (JsonObject d : s.list("demands")) {
            if (owner(d) == u.id && daysSince(Store.text(d, "create_date")) == 0) {
                n++;
            }
        }
        return n;
    }

    /** Open: neither closed nor past its delivery days. */
    private static boolean open(JsonObject d) {
        return !bool(d, "is_close") && daysSince(Store.text(d, "create_date")) < d.get("delivery_date").getAsInt();
    }

    private static int quotes(Store s, JsonObject d) {
        int n = 0;
        for (JsonObject q : s.list("quotes")) {
            n += q.get("dmd_id").getAsInt() == d.get("id").getAsInt() ? 1 : 0;
        }
        return n;
    }

    private static int rewarded(Store s, JsonObject d) {
        int n = 0;
        for (JsonObject q : s.list("quotes")) {
            n += q.get("dmd_id").getAsInt() == d.get("id").getAsInt() && bool(q, "got_bounty") ? 1 : 0;
        }
        return n;
    }

    private static JsonObject quoteOf(Store s, JsonObject d, Store.User u) {
        for (JsonObject q : s.list("quotes")) {
            if (q.get("dmd_id").getAsInt() == d.get("id").getAsInt() && q.get("user_id").getAsInt() == u.id) {
                return q;
            }
        }
        return null;
    }

    private static JsonObject ownDemand(Store s, Req r) {
        return ownDemand(s, r.intP("demand_id", 0), r.user());
    }

    private static JsonObject ownDemand(Store s, int id, Store.User u) {
        JsonObject d = demand(s, id);
        if (d == null || bool(d, "is_delete") || owner(d) != u.id) {
            throw new ApiError("40004", "需求不存在");
        }
        return d;
    }

    static JsonObject demand(Store s, int id) {
        return find(s.list("demands"), id);
    }

    private static JsonObject find(List<JsonObject> list, int id) {
        return id >= 1 && id <= list.size() ? list.get(id - 1) : null;
    }

    private static int owner(JsonObject d) {
        return d.get("user_id").getAsInt();
    }

    private static JsonObject category(Store s, int id) {
        for (JsonElement e : s.categories) {
            JsonObject c1 = e.getAsJsonObject();
            if (c1.get("id").getAsInt() == id) {
                return c1;
            }
            for (JsonElement c2 : c1.getAsJsonArray("level1_list")) {
                if (c2.getAsJsonObject().get("id").getAsInt() == id) {
                    return c2.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Stored keys as the JSON array string of URLs the beans carry; "" when there are none. */
    private static String images(Store s, JsonElement keys) {
        JsonArray urls = s.urls(keys);
        return urls.size() == 0 ? "" : urls.toString();
    }

    /** A JSON array of keys or URLs sent as a string ("" or absent: none). */
    private static JsonArray keyList(String json) {
        if (json == null || json.trim().isEmpty()) {
            return new JsonArray();
        }
        try {
            return Store.keys(new JsonParser().parse(json).getAsJsonArray());
        } catch (RuntimeException e) {
            throw new ApiError("40001", "参数格式错误");
        }
    }

    /** The example labels of one category ({requirement_level1_label} or {requirement_level2_label}). */
    private static JsonArray labels(JsonObject labels, String level, String categoryId) {
        JsonArray out = new JsonArray();
        JsonElement texts = labels.getAsJsonObject(level).get(categoryId);
        if (texts != null) {
            for (JsonElement e : texts.getAsJsonArray()) {
                out.add(Store.obj("requirement_" + level + "_label", e.getAsString()));
            }
        }
        return out;
    }

    private static JsonArray list(JsonObject item) {
        JsonArray list = new JsonArray();
        list.add(item);
        return list;
    }

    private static boolean bool(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e != null && !e.isJsonNull() && e.getAsBoolean();
    }

    private static double dbl(String value) {
        try {
            return value == null || value.isEmpty() || "null".equals(value) ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new ApiError("40001", "参数错误: " + value);
        }
    }

    /** Whole days from a "yyyy-MM-dd HH:mm:ss" time's date to today. */
    private static int daysSince(String time) {
        try {
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
            long then = day.parse(time.substring(0, 10)).getTime();
            long today = day.parse(Store.now().substring(0, 10)).getTime();
            return (int) Math.round((today - then) / 86400000.0);
        } catch (ParseException | RuntimeException e) {
            return 0;
        }
    }
}
