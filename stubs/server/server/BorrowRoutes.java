/*
 * Stand-in for the app's backend (its servers can't be had): the routes of borrow-sale and the cloud warehouse (jobs 35-44).
 * The platform's catalogue (warehouse regions, forums, categories, products with their SKUs, delivery
 * services) is seed data in stubs/server/data/borrow-catalog.json; carts, search history, stock orders,
 * shipments and stock are kept per user (lists "ds_cart", "ds_search") or on the platform list
 * "ds_orders" (stock and shipment orders of every user, in the shape BorrowOrderDetail reads).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public final class BorrowRoutes {

    static final String NO_ID = "00000000-0000-0000-0000-000000000000";
    static final int PAGE = 20;

    private BorrowRoutes() {
    }

    static void register(Server server, Store s) {
        JsonObject catalog;
        try {
            File f = new File(System.getProperty("lansarex.server.data", "stubs/server/data"), "borrow-catalog.json");
            catalog = new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new IllegalStateException("borrow-catalog.json", e);
        }
        Catalog c = new Catalog(s, catalog);

        // JiangpinHomeFragment / BorrowIndexFragment: the home tab (forums, hot forum, product feed)
        server.route("/api/v1/index/ds/index", r -> c.homeTab(r, body(r), null));
        // ForumListActivity / ForumListFragment: the products of one forum
        server.route("/api/v1/index/ds/forum/filter", r -> {
            JsonObject b = body(r);
            String forum = Store.text(b, "forum_id");
            if (c.forum(forum) == null) {
                throw new ApiError("40400", "专区不存在");
            }
            return c.homeTab(r, b, forum);
        });
        // JiangpinClassifyFragment (GET): the category tabs; BorrowClassifySearchResultActivity (POST): a category's products
        server.route("/api/v1/index/ds/classify/filter", r -> "GET".equals(r.method) ? c.classify(r) : c.homeTab(r, body(r), null));

        // BorrowFilterSearchActivity: search history (kept per user), suggestions
        server.route("/api/v1/index/ds/search/history", r -> {
            Store.User u = r.userOrAnonymous();
            if ("DELETE".equals(r.method)) {
                if (u != null) {
                    u.list("ds_search").clear();
                }
                return "";
            }
            List<String> history = new ArrayList<>();
            if (u != null) {
                for (JsonObject h : u.list("ds_search")) {
                    history.add(0, Store.text(h, "keyword"));
                }
            }
            List<String> hot = new ArrayList<>();
            for (JsonObject p : c.products) {
                hot.add(Store.text(p, "product_title"));
            }
            return Store.obj("searching_history", history, "hot_searching", hot);
        });
        server.route("/api/v1/ds/product/search/suggestion", r -> {
            String keyword = r.p("keyword", "");
            JsonArray list = new JsonArray();
            for (JsonObject p : c.products) {
                if (!keyword.isEmpty() && Store.text(p, "product_title").contains(keyword)) {
                    JsonObject cat = c.category(Store.text(p, "category"));
                    JsonArray cats = new JsonArray();
                    cats.add(Store.obj("name", Store.text(cat, "display_name")));
                    list.add(Store.obj("suggestion", Store.text(p, "product_title"),
                            "filter_list", Store.obj("category_id_list", cats)));
                }
            }
            return Store.obj("suggestion_list", list);
        });
        // BorrowFilterSearchResultActivityV2: products whose title has the keyword (recorded in the history)
        server.route("/api/v1/index/ds/search", r -> {
            JsonObject b = body(r);
            String keyword = Store.text(b, "keyword").trim();
            Store.User u = r.userOrAnonymous();
            if (u != null && !keyword.isEmpty() && Math.max(0, intOf(b, "offset")) == 0) {
                u.list("ds_search").removeIf(h -> keyword.equals(Store.text(h, "keyword")));
                u.list("ds_search").add(Store.obj("keyword", keyword));
            }
            return c.search(b, keyword);
        });

        // BorrowSaleDetailActivity (detail) and SkuFragmentV2 (cart SKU sheet) post to the same path
        for (JsonObject p : c.products) {
            final String id = Store.text(p, "product_id");
            server.route("/api/v4/ds/product/" + id, r -> {
                JsonObject b = body(r);
                if (b.has("dimension_selected") || b.has("province")) {
                    return c.sku(p, b, true);
                }
                return c.detail(r, p, b);
            });
            server.route("/api/v4/ds/product/" + id + "/sku", r -> c.sku(p, body(r), false));
            server.route("/api/v4/ds/product/" + id + "/recommend", r -> Store.obj("result", c.recommend(p), "offset", -1));
        }
        // BorrowProductCommentFragment: the product's comments (platform list "ds_comments")
        server.route("/api/v1/ds/comment/list", r -> {
            String productId = r.p("product_id", "");
            JsonArray list = new JsonArray();
            for (JsonObject cm : s.list("ds_comments")) {
                if (productId.equals(Store.text(cm, "product_id"))) {
                    list.add(cm);
                }
            }
            return Store.obj("comments", list, "offset", -1, "count", list.size());
        });
    }

    /** The request's JSON data ({"data": {...}}), or an empty object. */
    static JsonObject body(Req r) {
        return r.data == null ? new JsonObject() : r.data;
    }

    static int intOf(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        if (e == null || e.isJsonNull()) {
            return 0;
        }
        try {
            return e.getAsInt();
        } catch (NumberFormatException | UnsupportedOperationException | IllegalStateException ex) {
            throw new ApiError("40001", "参数错误: " + name);
        }
    }

    static List<String> strings(JsonElement e) {
        List<String> out = new ArrayList<>();
        if (e != null && e.isJsonArray()) {
            for (JsonElement x : e.getAsJsonArray()) {
                if (x.isJsonPrimitive()) {
                    out.add(x.getAsString());
                }
            }
        }
        return out;
    }

    static String money(BigDecimal v) {
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The platform's borrow-sale catalogue and the answers built from it. */
    static final class Catalog {
        final Store s;
        final JsonObject data;
        final List<JsonObject> products = new ArrayList<>();

        Catalog(Store s, JsonObject data) {
            this.s = s;
            this.data = data;
            for (JsonElement e : data.getAsJsonArray("products")) {
                products.add(e.getAsJsonObject());
            }
        }

        JsonObject find(String array, String key, String id) {
            for (JsonElement e : data.getAsJsonArray(array)) {
                if (Store.text(e.getAsJsonObject(), key).equals(id)) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }

        JsonObject forum(String id) {
            return find("forums", "forum_id", id);
        }

        JsonObject category(String id) {
            return find("categories", "term_id", id);
        }

        JsonObject region(String parentId) {
            return find("regions", "region_parent_id", parentId);
        }

        /** A warehouse region from either of its ids. */
        JsonObject regionOf(String id) {
            JsonObject r = region(id);
            return r != null ? r : find("regions", "region_id", id);
        }

        JsonObject product(String id) {
            for (JsonObject p : products) {
                if (Store.text(p, "product_id").equals(id)) {
                    return p;
                }
            }
            return null;
        }

        JsonObject sku(JsonObject product, String skuId) {
            for (JsonElement e : product.getAsJsonArray("skus")) {
                if (Store.text(e.getAsJsonObject(), "sku_id").equals(skuId)) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }

        /** The product of a SKU id, or null. */
        JsonObject productOfSku(String skuId) {
            for (JsonObject p : products) {
                if (sku(p, skuId) != null) {
                    return p;
                }
            }
            return null;
        }

        BigDecimal price(JsonObject product) {
            BigDecimal min = null;
            for (JsonElement e : product.getAsJsonArray("skus")) {
                BigDecimal v = new BigDecimal(Store.text(e.getAsJsonObject(), "price"));
                min = min == null || v.compareTo(min) < 0 ? v : min;
            }
            return min;
        }

        int inventory(JsonObject product) {
            int n = 0;
            for (JsonElement e : product.getAsJsonArray("skus")) {
                n += e.getAsJsonObject().get("inventory").getAsInt() - sold(Store.text(e.getAsJsonObject(), "sku_id"));
            }
            return Math.max(0, n);
        }

        /** Units of a SKU on paid stock orders (taken from the warehouse's inventory). */
        int sold(String skuId) {
            int n = 0;
            for (JsonObject o : s.list("ds_orders")) {
                if ("stock".equals(Store.text(o, "kind")) && o.get("paid").getAsBoolean()) {
                    for (JsonElement e : o.getAsJsonArray("items")) {
                        JsonObject it = e.getAsJsonObject();
                        n += skuId.equals(Store.text(it, "sku_id")) ? it.get("amount").getAsInt() : 0;
                    }
                }
            }
            return n;
        }

        int soldOfProduct(JsonObject product) {
            int n = 0;
            for (JsonElement e : product.getAsJsonArray("skus")) {
                n += sold(Store.text(e.getAsJsonObject(), "sku_id"));
            }
            return n;
        }

        int skuInventory(JsonObject sku) {
            return Math.max(0, sku.get("inventory").getAsInt() - sold(Store.text(sku, "sku_id")));
        }

        JsonArray images(JsonObject product) {
            JsonArray a = new JsonArray();
            a.add(s.url("ds-" + Store.text(product, "product_id") + "-1.jpg"));
            a.add(s.url("ds-" + Store.text(product, "product_id") + "-2.jpg"));
            return a;
        }

        /** A product as the lists show it (BorrowHomeTab / BorrowFilter ResultBean). */
        JsonObject listItem(JsonObject p) {
            JsonObject region = region(Store.text(p, "region"));
            int inventory = inventory(p);
            return Store.obj("product_id", Store.text(p, "product_id"), "product_title", Store.text(p, "product_title"),
                    "product_image_url", images(p), "product_usp", p.get("usp"), "inventory", inventory,
                    "product_price", money(price(p)), "product_price_unit", Store.text(p, "unit"),
                    "region_id", Store.text(region, "region_id"), "warehouse_region_name", Store.text(region, "name"),
                    "is_sale_product", 0, "sale_product_price", 0, "sold_amount", soldOfProduct(p),
                    "is_stock_out", inventory == 0 ? 1 : 0);
        }

        /** Products matching a region (parent id), forum, category, keyword and the filters sent. */
        List<JsonObject> select(String regionParent, String forum, String category, String keyword, JsonObject filters) {
            List<JsonObject> out = new ArrayList<>();
            List<String> cats = filters == null ? new ArrayList<>() : strings(filters.get("category"));
            List<String> price = filters == null ? new ArrayList<>() : strings(filters.get("price_range"));
            for (JsonObject p : products) {
                if (regionParent != null && !regionParent.isEmpty() && !NO_ID.equals(regionParent)
                        && !regionParent.equals(Store.text(p, "region"))) {
                    continue;
                }
                if (forum != null && !forum.equals(Store.text(p, "forum"))) {
                    continue;
                }
                if (category != null && !category.isEmpty() && !category.equals(Store.text(p, "category"))) {
                    continue;
                }
                if (!cats.isEmpty() && !cats.contains(Store.text(p, "category"))) {
                    continue;
                }
                if (keyword != null && !keyword.isEmpty() && !Store.text(p, "product_title").contains(keyword)
                        && !Store.text(category(Store.text(p, "category")), "display_name").contains(keyword)) {
                    continue;
                }
                if (price.size() == 2) {
                    BigDecimal v = price(p);
                    if (v.compareTo(new BigDecimal(price.get(0))) < 0 || v.compareTo(new BigDecimal(price.get(1))) > 0) {
                        continue;
                    }
                }
                out.add(p);
            }
            return out;
        }

        void order(List<JsonObject> list, List<String> rules) {
            String rule = rules.isEmpty() ? "default" : rules.get(0);
            switch (rule) {
                case "price_asc":
                    list.sort(Comparator.comparing(this::price));
                    break;
                case "price_desc":
                    list.sort(Comparator.comparing(this::price).reversed());
                    break;
                case "sales_volume":
                    list.sort(Comparator.comparing(this::soldOfProduct).reversed());
                    break;
                default:
            }
        }

        /** One page (PAGE products from offset) and the next offset, -1 at the end. */
        JsonObject page(List<JsonObject> list, int offset) {
            offset = Math.max(0, offset);
            JsonArray result = new JsonArray();
            for (int i = offset; i < Math.min(list.size(), offset + PAGE); i++) {
                result.add(listItem(list.get(i)));
            }
            return Store.obj("offset", offset + PAGE < list.size() ? offset + PAGE : -1, "result", result);
        }

        JsonArray rules(String current) {
            JsonArray a = new JsonArray();
            String[][] rules = {{"default", "综合排序"}, {"price_asc", "价格从低到高"}, {"price_desc", "价格从高到低"}};
            for (String[] rule : rules) {
                a.add(Store.obj("id", rule[0], "name", rule[1], "is_selected", rule[0].equals(current) ? 1 : 0));
            }
            return a;
        }

        JsonArray regionList(String current) {
            JsonArray a = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("regions")) {
                JsonObject r = e.getAsJsonObject();
                a.add(Store.obj("region_parent_id", Store.text(r, "region_parent_id"), "region_id", Store.text(r, "region_id"),
                        "name", Store.text(r, "name"), "is_selected", Store.text(r, "region_parent_id").equals(current) ? 1 : 0));
            }
            return a;
        }

        /** The filters offered on every product list: categories and a price range. */
        JsonObject filters(JsonObject selected) {
            List<String> cats = selected == null ? new ArrayList<>() : strings(selected.get("category"));
            List<String> price = selected == null ? new ArrayList<>() : strings(selected.get("price_range"));
            JsonArray catTerms = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("categories")) {
                JsonObject cat = e.getAsJsonObject();
                JsonArray ids = new JsonArray();
                ids.add(Store.text(cat, "term_id"));
                catTerms.add(Store.obj("display_name", Store.text(cat, "display_name"), "term_id", ids,
                        "is_selected", cats.contains(Store.text(cat, "term_id")) ? 1 : 0, "start_at", 0, "end_at", 0));
            }
            JsonArray filters = new JsonArray();
            filters.add(Store.obj("filter_key", "category", "filter_name", "分类", "allow_multiple", 1, "allow_cancel", 1,
                    "is_price_range", 0, "filter_constraint_term", catTerms));
            filters.add(Store.obj("filter_key", "price_range", "filter_name", "价格区间", "allow_multiple", 0, "allow_cancel", 1,
                    "is_price_range", 1, "min_value", 0, "max_value", 1000,
                    "selected_min_value", price.size() == 2 ? new BigDecimal(price.get(0)).intValue() : 0,
                    "selected_max_value", price.size() == 2 ? new BigDecimal(price.get(1)).intValue() : 0,
                    "filter_constraint_term", new JsonArray()));
            return Store.obj("title", "筛选", "filter_selected_count", cats.size() + (price.size() == 2 ? 1 : 0),
                    "filters", filters);
        }

        /** BorrowHomeTab: home (forum null), a forum's list, or a category's list (tab_term_id). */
        JsonObject homeTab(Req r, JsonObject b, String forumId) {
            r.userOrAnonymous();
            String regionId = b.has("warehouse_region_parent_id") ? Store.text(b, "warehouse_region_parent_id") : NO_ID;
            if (!NO_ID.equals(regionId) && !regionId.isEmpty() && region(regionId) == null) {
                throw new ApiError("40400", "仓库区域不存在");
            }
            String category = Store.text(b, "tab_term_id");
            JsonObject filterList = b.has("filter_list") && b.get("filter_list").isJsonObject() ? b.getAsJsonObject("filter_list") : null;
            List<String> ordering = strings(b.get("ordering_rule"));
            List<JsonObject> list = select(regionId, forumId, category, null, filterList);
            order(list, ordering);

            JsonArray forums = new JsonArray();
            JsonObject hot = null;
            for (JsonElement e : data.getAsJsonArray("forums")) {
                JsonObject f = e.getAsJsonObject();
                if (f.has("hot") && f.get("hot").getAsBoolean()) {
                    hot = f;
                    if (forumId == null) {
                        continue;
                    }
                }
                forums.add(Store.obj("forum_id", Store.text(f, "forum_id"), "name", Store.text(f, "name"),
                        "desc", Store.text(f, "desc"), "image_url", s.url(Store.text(f, "image_url"))));
            }
            JsonObject hotForum = null;
            if (hot != null && forumId == null) {
                List<JsonObject> hotProducts = select(regionId, Store.text(hot, "forum_id"), null, null, null);
                JsonObject first = hotProducts.isEmpty() ? null : hotProducts.get(0);
                hotForum = Store.obj("forum_id", Store.text(hot, "forum_id"), "name", Store.text(hot, "name"),
                        "desc", Store.text(hot, "desc"), "image_url", s.url(Store.text(hot, "image_url")),
                        "start_sale_time", Store.text(hot, "start_sale_time"), "is_has_product", first == null ? 0 : 1,
                        "product_info", first == null ? null : Store.obj("show_image_url", images(first).get(0).getAsString(),
                                "sale_price_string", "¥" + money(price(first))));
            }
            JsonObject current = forumId != null ? forum(forumId) : null;
            JsonObject region = region(regionId);
            String currentRule = ordering.isEmpty() ? "default" : ordering.get(0);
            return Store.obj("is_recommend_page", forumId == null && category.isEmpty() ? 0 : 1,
                    "current_ordering_rule", Store.obj("id", currentRule, "name", "", "is_selected", 1),
                    "ordering_rule_list", rules(currentRule),
                    "sales_volume_switch", Store.obj("id", "sales_volume", "name", "销量", "is_selected", "sales_volume".equals(currentRule) ? 1 : 0),
                    "newly_switch", Store.obj("id", "newly", "name", "新品", "is_selected", "newly".equals(currentRule) ? 1 : 0),
                    "banner", Store.obj("has_banner", 0),
                    "product_list", page(list, intOf(b, "offset")),
                    "response_filter_list", filters(filterList),
                    "current_warehouse_region_parent", region == null ? Store.obj("region_parent_id", NO_ID, "name", "全部区域", "is_selected", 1)
                            : Store.obj("region_parent_id", regionId, "name", Store.text(region, "name"), "is_selected", 1),
                    "warehouse_region_parent_list", regionList(regionId),
                    "current_product_forum", current == null ? Store.obj("display_name", "示例好物", "name", "示例好物", "desc", "平台云仓直发")
                            : Store.obj("display_name", Store.text(current, "name"), "name", Store.text(current, "name"), "desc", Store.text(current, "desc")),
                    "show_scene_tab", 0, "scene_list", new JsonArray(),
                    "hot_sale_product_forum", hotForum,
                    "product_forum_list", forums,
                    "region_option_desc", "选择仓库区域");
        }

        /** BorrowClassify: one tab of categories. */
        JsonObject classify(Req r) {
            String regionId = r.p("warehouse_region_parent_id", NO_ID);
            JsonArray terms = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("categories")) {
                JsonObject cat = e.getAsJsonObject();
                JsonArray ids = new JsonArray();
                ids.add(Store.text(cat, "term_id"));
                terms.add(Store.obj("display_name", Store.text(cat, "display_name"), "image_url", s.url(Store.text(cat, "image_url")),
                        "term_id", ids));
            }
            JsonArray tabs = new JsonArray();
            tabs.add(Store.obj("tab_name", "全部分类", "tab_key", "category", "tab_constraint_term", terms));
            JsonObject region = region(regionId);
            return Store.obj("current_warehouse_region_parent", region == null
                            ? Store.obj("region_parent_id", NO_ID, "name", "全部区域", "is_selected", 1)
                            : Store.obj("region_parent_id", regionId, "name", Store.text(region, "name"), "is_selected", 1),
                    "region_option_desc", "选择仓库区域", "tab_list", tabs, "warehouse_region_parent_list", regionList(regionId));
        }

        /** BorrowFilter.BorrowFilterResponse for a keyword search. */
        JsonObject search(JsonObject b, String keyword) {
            String regionParent = Store.text(b, "region_parent_id");
            JsonObject filterList = b.has("filter_list") && b.get("filter_list").isJsonObject() ? b.getAsJsonObject("filter_list") : null;
            List<String> ordering = strings(b.get("ordering_rule"));
            List<JsonObject> list = select(regionParent, null, null, keyword, filterList);
            order(list, ordering);
            String currentRule = ordering.isEmpty() ? "default" : ordering.get(0);
            JsonObject fl = filters(filterList);
            JsonObject region = region(regionParent);
            JsonArray regions = regionList(regionParent);
            return Store.obj("category_list", Store.obj("level_1", new JsonArray(), "level_2", new JsonArray()),
                    "warehouse_region_list", regions, "ordering_rule_list", rules(currentRule),
                    "newly_switch", Store.obj("id", "newly", "name", "新品", "is_selected", 0),
                    "sales_volume_switch", Store.obj("id", "sales_volume", "name", "销量", "is_selected", "sales_volume".equals(currentRule) ? 1 : 0),
                    "filter_list", Store.obj("filter_selected_count", fl.get("filter_selected_count"), "filters", fl.get("filters")),
                    "current_warehouse_region", region == null ? Store.obj("region_id", NO_ID, "region_parent_id", NO_ID, "name", "全部区域")
                            : Store.obj("region_id", Store.text(region, "region_id"), "region_parent_id", regionParent, "name", Store.text(region, "name")),
                    "current_ordering_rule", Store.obj("id", currentRule),
                    "product_list", page(list, intOf(b, "offset")),
                    "region_option_desc", "选择仓库区域", "filter_selected_count", fl.get("filter_selected_count"));
        }

        JsonArray recommend(JsonObject p) {
            JsonArray out = new JsonArray();
            for (JsonObject other : products) {
                if (other != p && Store.text(other, "category").equals(Store.text(p, "category"))) {
                    out.add(listItem(other));
                }
            }
            return out;
        }

        /** The SKU chosen by the dimension values sent (one per dimension), or null while one is missing. */
        JsonObject chosenSku(JsonObject p, List<String> selected) {
            for (JsonElement e : p.getAsJsonArray("skus")) {
                JsonObject sku = e.getAsJsonObject();
                if (selected.containsAll(strings(sku.get("dims")))) {
                    return sku;
                }
            }
            return null;
        }

        /** The dimensions with their values marked selected, or disabled when no SKU with stock has them. */
        JsonArray dimensions(JsonObject p, List<String> selected) {
            JsonArray out = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("dimensions")) {
                JsonObject d = e.getAsJsonObject();
                JsonArray values = new JsonArray();
                for (JsonElement v : d.getAsJsonArray("values")) {
                    String id = Store.text(v.getAsJsonObject(), "id");
                    boolean inStock = false;
                    for (JsonElement k : p.getAsJsonArray("skus")) {
                        inStock |= strings(k.getAsJsonObject().get("dims")).contains(id) && skuInventory(k.getAsJsonObject()) > 0;
                    }
                    values.add(Store.obj("dimension_id", id, "dimension_value", Store.text(v.getAsJsonObject(), "value"),
                            "selected", selected.contains(id) ? 1 : 0, "disabled", inStock ? 0 : 1, "unchangeable", 0));
                }
                out.add(Store.obj("dimension_name", Store.text(d, "name"), "dimension_list", values));
            }
            return out;
        }

        String skuText(JsonObject p, JsonObject sku) {
            if (sku == null) {
                StringBuilder names = new StringBuilder("请选择");
                for (JsonElement e : p.getAsJsonArray("dimensions")) {
                    names.append(' ').append(Store.text(e.getAsJsonObject(), "name"));
                }
                return names.toString();
            }
            StringBuilder text = new StringBuilder("已选");
            for (String dim : strings(sku.get("dims"))) {
                for (JsonElement e : p.getAsJsonArray("dimensions")) {
                    for (JsonElement v : e.getAsJsonObject().getAsJsonArray("values")) {
                        if (dim.equals(Store.text(v.getAsJsonObject(), "id"))) {
                            text.append(" \"").append(Store.text(v.getAsJsonObject(), "value")).append('"');
                        }
                    }
                }
            }
            return text.toString();
        }

        /** The freight of amount units by each delivery service. */
        JsonObject freight(JsonObject p, int amount) {
            BigDecimal weight = new BigDecimal(Store.text(p, "weight")).multiply(new BigDecimal(Math.max(1, amount)));
            JsonArray notes = new JsonArray();
            JsonArray texts = new JsonArray();
            BigDecimal cheapest = null;
            for (JsonElement e : data.getAsJsonArray("services")) {
                JsonObject svc = e.getAsJsonObject();
                BigDecimal fee = serviceFee(svc, weight);
                cheapest = cheapest == null || fee.compareTo(cheapest) < 0 ? fee : cheapest;
                notes.add(Store.obj("note_name", Store.text(svc, "name"), "price", money(fee),
                        "price_string_with_unit", "¥" + money(fee), "has_tooltip_hint", 1, "tooltip_hint_string", Store.text(svc, "desc")));
                texts.add(Store.text(svc, "name") + " ¥" + money(fee));
            }
            return Store.obj("note", texts, "hint", "运费按重量计算", "total_fee", money(cheapest), "fee_unit", "元", "enabled", 1,
                    "normal_size_freight_note", notes, "larger_size_freight_note", new JsonArray());
        }

        static BigDecimal serviceFee(JsonObject svc, BigDecimal weight) {
            return new BigDecimal(Store.text(svc, "base_fee")).add(new BigDecimal(Store.text(svc, "fee_per_kg")).multiply(weight));
        }

        /** Sku (SkuSelectActivity) and BorrowCartSkuResult (SkuFragmentV2): the selection's SKU, price and stock. */
        JsonObject sku(JsonObject p, JsonObject b, boolean cartSheet) {
            List<String> selected = strings(b.get("dimension_selected"));
            JsonObject sku = chosenSku(p, selected);
            int inventory = sku == null ? inventory(p) : skuInventory(sku);
            int amount = Math.max(1, intOf(b, "amount"));
            if (sku != null && amount > inventory) {
                amount = Math.max(inventory, 1);
            }
            String price = sku == null ? money(price(p)) : money(new BigDecimal(Store.text(sku, "price")));
            JsonObject selection = Store.obj("amount", amount, "inventory", inventory, "inventory_string", "库存" + inventory + Store.text(p, "unit"),
                    "discount_enabled", 0, "discount_price_string", "", "sku_selection_string", skuText(p, sku),
                    "sku_selection_string_on_detail", skuText(p, sku), "sku_price_string", "¥" + price,
                    "product_price_unit", Store.text(p, "unit"), "product_image_url", images(p), "sku_image_url", images(p),
                    "tmp_region_id", Store.text(region(Store.text(p, "region")), "region_id"), "tmp_product_id", Store.text(p, "product_id"),
                    "sku_id", sku == null ? "" : Store.text(sku, "sku_id"), "sku_title", Store.text(p, "product_title"));
            JsonObject out = Store.obj("dimension", dimensions(p, selected), "sku_selection", selection, "freight", freight(p, amount));
            if (cartSheet) {
                out.add("product_base", Store.obj("product_id", Store.text(p, "product_id")));
            }
            return out;
        }

        /** BorrowSaleDetail.Data. */
        JsonObject detail(Req r, JsonObject p, JsonObject b) {
            r.userOrAnonymous();
            JsonObject region = region(Store.text(p, "region"));
            int inventory = inventory(p);
            JsonObject base = Store.obj("product_id", Store.text(p, "product_id"), "product_image_url", images(p),
                    "product_detail_image", images(p), "product_title", Store.text(p, "product_title"), "product_usp", p.get("usp"),
                    "prefix_price", "¥", "product_price", money(price(p)), "product_price_unit", Store.text(p, "unit"),
                    "region_name", Store.text(region, "name"), "sold_amount", soldOfProduct(p),
                    "qr_code", s.baseUrl + "/h5/ds_product/" + Store.text(p, "product_id"), "product_desc", Store.text(p, "desc"),
                    "interest_count", 0, "hot_sale_pre_sale", 0, "hot_sale_enabled_v2", 0, "time_remaining_v2", 0,
                    "stock_out", inventory == 0 ? 1 : 0, "stock_out_hint", inventory == 0 ? "已售罄" : "",
                    "discount_enabled", 0, "retail_price", money(price(p)), "sold_out", inventory == 0 ? 1 : 0,
                    "sold_out_hint", inventory == 0 ? "已售罄" : "");
            JsonArray tips = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("tips")) {
                JsonObject t = e.getAsJsonObject();
                tips.add(Store.obj("title", Store.text(t, "title"), "content", Store.text(t, "content"),
                        "detailed_list", Store.obj("title", Store.text(t, "title"), "list", new JsonArray())));
            }
            JsonObject commitment = data.getAsJsonObject("commitment");
            JsonArray transmit = new JsonArray();
            transmit.add(Store.obj("name", "发货仓", "value", Store.text(region, "name")));
            JsonArray comments = new JsonArray();
            for (JsonObject cm : s.list("ds_comments")) {
                if (Store.text(p, "product_id").equals(Store.text(cm, "product_id"))) {
                    comments.add(cm);
                }
            }
            String phone = s.settings.isJsonObject() ? Store.text(s.settings.getAsJsonObject(), "service_phone") : "";
            return Store.obj("service_phone", phone, "share_url", s.baseUrl + "/h5/ds_product/" + Store.text(p, "product_id"),
                    "resource_downloading_info_text", Store.text(data, "resource_desc"),
                    "product_base", base, "dimension", dimensions(p, new ArrayList<>()),
                    "sku_selection", Store.obj("amount", Math.max(1, intOf(b, "amount")), "sku_selection_string_on_detail", skuText(p, null)),
                    "recommend", Store.obj("result", recommend(p), "offset", -1), "tips", tips,
                    "product_attribute", p.get("attributes"), "product_attribute_thumbnail", p.get("attributes"),
                    "transmit_info", transmit,
                    "commitment", Store.obj("title_list", commitment.get("title_list"),
                            "detailed_list", Store.obj("title", "服务保障", "list", commitment.get("list"))),
                    "comments", Store.obj("tag_list", new JsonArray(), "comment_list", comments, "not_null", comments.size() == 0 ? 0 : 1));
        }
    }
}
