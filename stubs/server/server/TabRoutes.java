/*
 * Stand-in for the app's backend: what the four main tabs ask for when they first show (home
 * content and promotion feed, demand cards, messages, message centre and clues, the Mine tab's
 * counts). Lists come from the stored data and are empty while nothing is stored.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class TabRoutes {

    private TabRoutes() {
    }

    static void register(Server server, final Store s) {
        // the platform's headlines (data/home-headlines.json), each read on its own H5 page
        if (s.list("headlines").isEmpty()) {
            try {
                for (JsonElement e : s.seed("home-headlines.json").getAsJsonArray()) {
                    JsonObject headline = e.getAsJsonObject();
                    String url = s.baseUrl + "/h5/news?id=" + headline.get("id").getAsInt();
                    headline.addProperty("web_url", url);
                    headline.addProperty("news_web_url", url);
                    s.list("headlines").add(headline);
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        server.route("/h5/news", r -> {
            for (JsonObject headline : s.list("headlines")) {
                if (headline.get("id").getAsInt() == r.intP("id", 0)) {
                    return new Server.Html("<html><head><meta charset=\"utf-8\"><title>" + Store.text(headline, "news_title")
                            + "</title></head><body><h3>" + Store.text(headline, "news_title") + "</h3><p>"
                            + Store.text(headline, "text") + "</p></body></html>");
                }
            }
            throw new ApiError("40004", "资讯不存在");
        });

        // HomeFragment: header content; the factory grid is the platform's (HomeRoutes, home-grid.json)
        server.route("/shop-api/v1/common/home", r -> {
            JsonArray grid = HomeRoutes.grid(s);
            List<JsonObject> banners = s.list("banners");
            List<JsonObject> news = s.list("headlines");
            return Store.obj("banner", banners, "news", news, "is_show_news", news.isEmpty() ? 0 : 1,
                    "factory", grid, "keywords", HomeRoutes.keywords(s, 0, 10), "promotions_product_list", null);
        });

        // HomeFragment: the promotion feed (offset paging, -1 = end)
        server.route("/v1/post/recommend", r -> {
            if (r.has("id") || r.has("post_facc_id")) {
                // one promotion, or one user's promotions (ShopRoutes keeps the promotions' details)
                return ShopRoutes.postDetailOrUserPosts(s, r);
            }
            // filtered by region, category and tag (HomeRoutes)
            return HomeRoutes.feed(s, r);
        });

        // QuoteFragmentTemp: open demands of the chosen level-1 categories (0 = all)
        server.route("/v1/filter-quote", r -> {
            Set<Integer> level1 = new HashSet<>();
            try {
                for (String id : r.p("filter_level1", "0").split(",")) {
                    level1.add(Integer.parseInt(id.trim()));
                }
            } catch (NumberFormatException e) {
                throw new ApiError("40001", "参数错误: filter_level1");
            }
            Store.User viewer = r.userOrNull();
            List<JsonObject> demands = new ArrayList<>();
            for (int i = s.list("demands").size() - 1; i >= 0; i--) {
                JsonObject d = s.list("demands").get(i);
                if (DemandRoutes.onCards(s, d, viewer)
                        && (level1.contains(0) || level1.contains(d.get("level1_id").getAsInt()))) {
                    demands.add(DemandRoutes.card(s, d, viewer));
                }
            }
            return Store.obj("demands", demands, "total", demands.size(), "count", 0, "next_demand_id", 0);
        });

        // TrendsFragment / MineFragment: interactions (news) and visitors of the user's posts
        server.route("/v1/my/news", r -> {
            String operation = r.p("operation", "");
            // MineFragment asks for the counts logged out too: nothing to count without a login
            Store.User u = "getnewscount".equals(operation) ? r.userOrAnonymous() : r.user();
            if (u == null) {
                return Store.obj("count", 0, "visit_count", 0, "portrait_id", 0, "portrait_url", "");
            }
            switch (operation) {
                case "getmynews":
                    return read(page(u.list("news"), r));
                case "getmyvisit":
                    return read(page(u.list("visits"), r));
                case "getnewscount": {
                    List<JsonObject> news = u.list("news");
                    JsonObject latest = news.isEmpty() ? null : news.get(news.size() - 1);
                    return Store.obj("count", unread(news), "visit_count", unread(u.list("visits")),
                            "portrait_id", latest == null ? 0 : latest.get("portrait_id").getAsInt(),
                            "portrait_url", Store.text(latest, "portrait_url"));
                }
                case "clearmynews":
                    u.list("news").clear();
                    return "";
                case "clearmyvisitlist":
                    u.list("visits").clear();
                    return "";
                default:
                    throw new ApiError("40001", "未知的 operation: " + operation);
            }
        });

        // MsgFragment (TopicHelper): the chat topics of the user; none without a login
        server.route("/v1/im/friend/chattopic", r -> {
            Store.User u = r.userOrAnonymous();
            if ("GET".equals(r.method) && "gettopic".equals(r.p("operation"))) {
                return u == null ? new JsonArray() : u.list("topics");
            }
            if ("POST".equals(r.method) && "addtopic".equals(r.p("operation", "addtopic"))) {
                return Store.obj("topic", ImRoutes.addTopic(s, r.user(), r));
            }
            throw new ApiError("40001", "不支持的请求");
        });

        // TipsFragment / MsgCentreActivity: per kind of notice (1 system, 2 orders bought, 3 orders sold)
        // the newest one and the unread count, from the user's "messages" ({type, label_id, content,
        // create_time, is_read}); no rows while none are stored, and none without a login
        server.route("/api/v1/msg/message/center", r -> {
            Store.User u = r.userOrAnonymous();
            JsonArray result = new JsonArray();
            String[] titles = {"系统通知", "购买订单消息", "售出订单消息"};
            for (int type = 1; u != null && type <= 3; type++) {
                JsonObject newest = null;
                int unread = 0;
                for (JsonObject m : u.list("messages")) {
                    if (m.get("type").getAsInt() == type) {
                        newest = m;
                        unread += m.get("is_read").getAsInt() == 0 ? 1 : 0;
                    }
                }
                if (newest != null) {
                    String time = Store.text(newest, "create_time");
                    result.add(Store.obj("type", type, "title", titles[type - 1],
                            "label_id", newest.get("label_id").getAsInt(),
                            "newest_content", Store.text(newest, "content"), "create_time", time,
                            "time_describe", time.startsWith(Store.now().substring(0, 10)) ? time.substring(11, 16)
                                    : time.substring(5, 10), "unread_count", unread));
                }
            }
            return Store.obj("offset", -1, "result", result);
        });

        // ClueFragment: the user's leads (mall offset paging: data_offset, -1 = end), filtered and
        // sorted (WalletRoutes keeps the leads); the main screen asks before anyone logs in
        server.route("/shop-api/v1/clue/list", r -> WalletRoutes.clueList(s, r));

        // HomeFragment badge: products in the drop-shipping cart
        server.route("/api/v2/ds/cart_summary", r -> Store.obj("product_num", r.user().list("ds_cart").size()));

        // MineFragment: order counts per stage tag, as buyer (identity 0) or seller (identity 1)
        server.route("/api/v1/trading/order/get_order_summary", r -> {
            Store.User u = r.user();
            String side = r.intP("identity", 0) == 1 ? "vendor_id" : "buyer_id";
            Map<Integer, Integer> counts = new LinkedHashMap<>();
            for (JsonObject order : s.list("orders")) {
                if (order.get(side).getAsInt() == u.id) {
                    // the seller's view of an order has its own stage tag
                    int tag = order.get("vendor_id".equals(side) && order.has("vendor_tag_id") ? "vendor_tag_id"
                            : "app_tag_id").getAsInt();
                    counts.put(tag, counts.containsKey(tag) ? counts.get(tag) + 1 : 1);
                }
            }
            JsonArray result = new JsonArray();
            for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
                result.add(Store.obj("app_tag_id", e.getKey(), "tag_count", e.getValue()));
            }
            return Store.obj("result", result);
        });
    }

    /** The entries a list page served are read: the counts are of unread ones (the app zeroes its badge on loading the list). */
    private static List<JsonObject> read(List<JsonObject> page) {
        for (JsonObject entry : page) {
            entry.addProperty("read", true);
        }
        return page;
    }

    private static int unread(List<JsonObject> list) {
        int n = 0;
        for (JsonObject entry : list) {
            n += entry.has("read") ? 0 : 1;
        }
        return n;
    }

    /** Page-number paging: page (1-based) and page_size. */
    private static List<JsonObject> page(List<JsonObject> list, Req r) {
        int size = Math.max(1, r.intP("page_size", 10));
        int from = (Math.max(1, r.intP("page", 1)) - 1) * size;
        return new ArrayList<>(list.subList(Math.min(from, list.size()), Math.min(from + size, list.size())));
    }
}
