/*
 * Stand-in for the app's backend (its servers can't be had): the routes of the home tab, search, scan and factory browsing.
 * Factories are the users whose shop entry passed review (shopStatus "successful"); promotions are the
 * shared "posts" list (MoreExtendListDetailData, plus the post_category_id, post_tag_id, style_id and
 * post_price the app sends when it publishes one). The production regions are platform data
 * (data/home-regions.json), so are the home grid and banners (home-grid.json, home-banners.json); a
 * user's usual regions are the user list "regions" ({level2_id}).
 */
package server;

import static server.Req.intOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public final class HomeRoutes {

    /** At most this many usual production regions per user. */
    static final int MAX_REGIONS = 5;
    /** Pictures whose 64-bit average hashes differ in at most this many bits count as similar. */
    static final int MAX_HASH_DISTANCE = 12;

    /** The seed data (the same for every server of this process). */
    private static volatile JsonArray homeRegions;
    private static volatile JsonArray homeGrid;

    private HomeRoutes() {
    }

    static void register(Server server, final Store s) {
        final JsonArray regions;
        final JsonArray grid;
        try {
            regions = s.seed("home-regions.json").getAsJsonArray();
            grid = s.seed("home-grid.json").getAsJsonArray();
            if (s.list("banners").isEmpty()) {
                for (JsonElement e : s.seed("home-banners.json").getAsJsonArray()) {
                    // its picture (data/pictures) is sent as a URL
                    JsonObject banner = e.getAsJsonObject();
                    banner.addProperty("banner_image_url", s.url(Store.text(banner, "banner_image_url")));
                    s.list("banners").add(banner);
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        homeRegions = regions;
        homeGrid = grid;
        // the styles' pictures (data/pictures) are sent as URLs
        for (JsonElement e : s.styles) {
            JsonObject style = e.getAsJsonObject();
            style.addProperty("style_image", s.url(Store.text(style, "style_image")));
        }

        // AddCommonOptionsActivity: the regions not yet among the user's usual ones (GET); HomeFragment's
        // region filter and AddCommonOptionsActivity: POST level2_id "[ids]" adds them, or removes them
        // when all are usual already; DELETE removes them. Both answer the filter's region groups.
        server.route("/v1/post/commonly_region_partition", r -> {
            Store.User u = r.user();
            List<Integer> usual = usualRegions(u);
            if ("GET".equals(r.method)) {
                JsonArray groups = new JsonArray();
                for (JsonElement e : regions) {
                    JsonObject group = e.getAsJsonObject();
                    JsonArray level2 = new JsonArray();
                    for (JsonElement c : group.getAsJsonArray("level2")) {
                        JsonObject region = c.getAsJsonObject();
                        if (!usual.contains(region.get("id").getAsInt())) {
                            level2.add(Store.obj("region_partition_level2_name", Store.text(region, "name"),
                                    "level2_id", region.get("id").getAsInt()));
                        }
                    }
                    if (level2.size() > 0) {
                        groups.add(Store.obj("region_partition_level1_name", Store.text(group, "name"),
                                "text", Store.text(group, "text"), "level2_list", level2));
                    }
                }
                return groups;
            }
            List<Integer> ids = idList(r.p("level2_id"));
            if (ids.isEmpty()) {
                throw new ApiError("40001", "请选择常用的产区");
            }
            for (int id : ids) {
                if (region(regions, id) == null) {
                    throw new ApiError("40004", "没有这个产区: " + id);
                }
            }
            boolean remove = "DELETE".equals(r.method) || usual.containsAll(ids);
            if (remove) {
                usual.removeAll(ids);
            } else {
                for (int id : ids) {
                    if (!usual.contains(id)) {
                        usual.add(id);
                    }
                }
                if (usual.size() > MAX_REGIONS) {
                    throw new ApiError("40003", "常用产区最多" + MAX_REGIONS + "个");
                }
            }
            u.list("regions").clear();
            for (int id : usual) {
                u.list("regions").add(Store.obj("level2_id", id));
            }
            return partition(regions, u, 0, new ArrayList<Integer>()).get("groups");
        });

        // SearchResultActivity: promotions by keyword, second-level category and style (offset paging, 20 a page)
        server.route("/api/v1/hhj/index/product", r -> {
            String keyword = r.p("key_product", "").trim();
            int category = r.intP("category", 0);
            int style = r.intP("style", 0);
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject post : s.list("posts")) {
                String text = Store.text(post, "post_title") + " " + Store.text(post, "post_contents");
                if ((keyword.isEmpty() || text.contains(keyword))
                        && (category == 0 || intOf(post, "post_category_id") == category)
                        && (style == 0 || intOf(post, "style_id") == style)) {
                    found.add(post);
                }
            }
            int offset = Math.max(0, r.intP("offset", 0));
            JsonArray result = new JsonArray();
            for (JsonObject post : found.subList(Math.min(offset, found.size()), Math.min(offset + 20, found.size()))) {
                Store.User owner = s.users.get(intOf(post, "user_id"));
                result.add(Store.obj("id", intOf(post, "id"), "product_id", intOf(post, "product_id"),
                        "post_tag", intOf(post, "post_tag_id"), "post_title", Store.text(post, "post_title"),
                        "product_title", Store.text(post, "post_title"), "post_contents", Store.text(post, "post_contents"),
                        "product_desc", Store.text(post, "post_contents"), "tag_name", Store.text(post, "post_tag_name"),
                        "combined_tag", Store.text(post, "post_tag_name"),
                        "tag_color", Store.text(post, "tag_color"), "post_thumb_url", s.url(Store.text(post, "post_thumb_url")),
                        "post_price", Store.text(post, "post_price"),
                        "factory_url", owner != null && isFactory(owner) ? CertRoutes.shopUrl(s, owner) : ""));
            }
            return Store.obj("result", result, "offset", offset + 20 < found.size() ? offset + 20 : -1,
                    "factory_url", s.baseUrl + "/h5/product");
        });

        // SearchResultActivity: factories by name (page paging, 20 a page)
        server.route("/api/v1/hhj/index/factory", r -> {
            String keyword = r.p("key_factory", "").trim();
            if (keyword.isEmpty()) {
                throw new ApiError("40001", "请输入工厂搜索关键字");
            }
            List<JsonObject> found = new ArrayList<>();
            for (Store.User u : s.users.values()) {
                if (isFactory(u) && (shop(u, "shop_name") + " " + shop(u, "company_name")).contains(keyword)) {
                    found.add(Store.obj("factory_name", shop(u, "company_name"), "factory_brand", shop(u, "shop_name"),
                            "factory_profile", shop(u, "shop_descript"), "factory_url", CertRoutes.shopUrl(s, u),
                            "factory_logo", s.urls(u.shopEntry.get("shop_logo")),
                            "factory_image", s.urls(u.shopEntry.get("factory_front_image")),
                            "product_image", s.urls(u.shopEntry.get("product_image")), "is_vip", u.shopVip ? 1 : 0,
                            "vip_age", "" + CertRoutes.markDate(s, u)));
                }
            }
            int from = (Math.max(1, r.intP("page", 1)) - 1) * 20;
            return new ArrayList<>(found.subList(Math.min(from, found.size()), Math.min(from + 20, found.size())));
        });

        // PhotoSearchActivity / PicSearchResultActivity: the promotions whose pictures look like the
        // uploaded one (same bytes, or close average hashes), most similar first
        server.route("/v1/search/image", r -> {
            Store.StoredFile query = s.files.get(Store.key(r.p("query_image", "")));
            if (query == null) {
                throw new ApiError("40004", "图片不存在,请重新上传");
            }
            long queryHash = averageHash(query.data);
            String queryDigest = digest(query.data);
            List<Object[]> scored = new ArrayList<>();
            for (JsonObject post : s.list("posts")) {
                int best = Integer.MAX_VALUE;
                String bestKey = null;
                for (String key : postImages(post)) {
                    Store.StoredFile f = s.files.get(key);
                    if (f == null) {
                        continue;
                    }
                    int distance = queryDigest.equals(digest(f.data)) ? 0
                            : queryHash == -1 || averageHash(f.data) == -1 ? Integer.MAX_VALUE
                            : Long.bitCount(queryHash ^ averageHash(f.data));
                    if (distance < best) {
                        best = distance;
                        bestKey = key;
                    }
                }
                if (best <= MAX_HASH_DISTANCE) {
                    scored.add(new Object[]{best, post, bestKey});
                }
            }
            scored.sort((a, b) -> Integer.compare((Integer) a[0], (Integer) b[0]));
            int size = Math.max(1, r.intP("page_count", 20));
            int from = (Math.max(1, r.intP("page", 1)) - 1) * size;
            JsonArray result = new JsonArray();
            for (Object[] hit : scored.subList(Math.min(from, scored.size()), Math.min(from + size, scored.size()))) {
                JsonObject post = (JsonObject) hit[1];
                result.add(Store.obj("id", intOf(post, "id"), "image_url", s.url((String) hit[2]),
                        "product_url", "", "price", productPrice(s, post)));
            }
            return result;
        });

        // ScanQRCodeActivity: a share link's number -> the factory's page (types 0) or the product (types 1)
        server.route("/shop-api/v1/common/id/decode", r -> {
            int id;
            try {
                id = Integer.parseInt(r.p("external_num", ""), 36);
            } catch (NumberFormatException e) {
                throw new ApiError("40004", "无效的二维码");
            }
            int type = r.intP("types", -1);
            if (type == 0) {
                Store.User u = s.users.get(id);
                if (u == null || !isFactory(u)) {
                    throw new ApiError("40004", "该工厂不存在");
                }
                return Store.obj("id", u.id, "url", CertRoutes.shopUrl(s, u));
            }
            if (type == 1) {
                for (JsonObject item : s.list("products")) {
                    if (intOf(item, "item_id") == id) {
                        return Store.obj("id", id, "url", "");
                    }
                }
                throw new ApiError("40004", "该商品不存在");
            }
            throw new ApiError("40001", "不支持的二维码类型");
        });

        // BehaviourHelper: what the user viewed or tapped (view, type, ClickJson), kept for the platform
        server.route("/v1/kafka/home", r -> {
            Store.User u = r.userOrNull();
            s.list("behaviours").add(Store.obj("user_id", u == null ? 0 : u.id, "view", r.p("view", ""),
                    "type", r.p("type", ""), "detail", r.p("ClickJson", ""), "time", Store.now()));
            return null;
        });

        // FactoryStyleActivity: the factory styles
        server.route("/v1/home_page_style", r -> s.styles);

        // FactoryListActivity: factories of a style, optionally in one city (offset paging, 20 a page)
        server.route("/v1/get_factory_list", r -> {
            int style = r.intP("style_id", 0);
            String city = r.p("factory_city", "");
            List<JsonObject> found = new ArrayList<>();
            for (Store.User u : factories(s, style)) {
                if (city.isEmpty() || city.equals(shop(u, "shop_city"))) {
                    found.add(Store.obj("id", u.id, "factory_name", shop(u, "company_name"),
                            "factory_brand", shop(u, "shop_name"), "factory_base_url", CertRoutes.shopUrl(s, u),
                            "factory_product_count", ShopRoutes.shopInfo(s, u).get("item_num").getAsInt(), "is_vip", u.shopVip ? 1 : 0,
                            "popular_count", "" + u.list("visits").size(), "logo", s.urls(u.shopEntry.get("shop_logo")),
                            "product_image", s.urls(u.shopEntry.get("product_image"))));
                }
            }
            int offset = Math.max(0, r.intP("offset", 0));
            return Store.obj("factory_list", new ArrayList<>(found.subList(Math.min(offset, found.size()),
                    Math.min(offset + 20, found.size()))), "offset", offset + 20 < found.size() ? offset + 20 : -1);
        });

        // FactoryListActivity: the cities the factories of a style are in, with their counts
        server.route("/v1/get_factory_city_list", r -> {
            Map<String, JsonObject> cities = new LinkedHashMap<>();
            for (Store.User u : factories(s, r.intP("style_id", 0))) {
                String city = shop(u, "shop_city");
                JsonObject row = cities.get(city);
                if (row == null) {
                    row = Store.obj("factory_province", shop(u, "shop_province"), "factory_city", city, "sum_factory_city", 0);
                    cities.put(city, row);
                }
                row.addProperty("sum_factory_city", row.get("sum_factory_city").getAsInt() + 1);
            }
            return new ArrayList<>(cities.values());
        });

        // FactoryDirectoryActivity / FactoryDirectoryFragment: shops of a style (data_offset paging)
        server.route("/shop-api/v1/shop/list", r -> {
            List<Store.User> found = factories(s, r.intP("style_id", 0));
            int offset = Math.max(0, r.intP("data_offset", 0));
            int limit = Math.max(1, r.intP("data_limit", 20));
            JsonArray list = new JsonArray();
            for (Store.User u : found.subList(Math.min(offset, found.size()), Math.min(offset + limit, found.size()))) {
                JsonArray items = new JsonArray();
                for (JsonObject item : s.list("products")) {
                    JsonElement images = item.get("images");
                    if (intOf(item, "shop_id") == u.id) {
                        items.add(Store.obj("item_id", intOf(item, "item_id"), "image_default_id",
                                images != null && images.isJsonArray() && images.getAsJsonArray().size() > 0
                                        ? images.getAsJsonArray().get(0).getAsString() : ""));
                    }
                }
                JsonArray logo = s.urls(u.shopEntry.get("shop_logo"));
                list.add(Store.obj("shop_name", shop(u, "shop_name"), "shop_logo", logo.size() > 0 ? logo.get(0).getAsString() : "",
                        "shop_descript", shop(u, "shop_descript"), "shop_city", shop(u, "shop_city"),
                        "shop_style", shop(u, "style_name"), "shop_url", CertRoutes.shopUrl(s, u), "is_vip", u.shopVip ? 1 : 0,
                        "vip_image", "", "view_count", u.list("visits").size(), "item_num", items.size(), "items", items));
            }
            JsonArray styleList = new JsonArray();
            if (r.intP("is_with_styles", 0) == 1) {
                for (JsonElement e : s.styles) {
                    styleList.add(Store.obj("style_id", "" + e.getAsJsonObject().get("style_id").getAsInt(),
                            "style_name", Store.text(e.getAsJsonObject(), "style_name")));
                }
            }
            return Store.obj("list", list, "data_offset", offset + limit < found.size() ? offset + limit : -1,
                    "style_list", styleList);
        });
        // FactoryProClassifyActivity: the product categories, each second-level one opening its products
        server.route("/shop-api/v1/item/classification", r -> {
            JsonArray groups = new JsonArray();
            for (JsonElement e : s.categories) {
                JsonArray list = new JsonArray();
                for (JsonElement c : e.getAsJsonObject().getAsJsonArray("level1_list")) {
                    JsonObject level2 = c.getAsJsonObject();
                    list.add(Store.obj("name", Store.text(level2, "product_name"), "image", "",
                            "params", Arrays.asList(Store.obj("key", "cat_id", "value", "" + level2.get("id").getAsInt()))));
                }
                groups.add(Store.obj("title", Store.text(e.getAsJsonObject(), "product_name"), "list", list));
            }
            return Store.obj("list", groups);
        });

        // ProKeywordRecommendActivity: the keywords of the factories' products (data_offset paging)
        server.route("/shop-api/v1/shop/keyword/list", r -> keywords(s, Math.max(0, r.intP("data_offset", 0)),
                Math.max(1, r.intP("data_limit", 40))));

        // ClassifyItemActivity: products by category (cat_id), style (style_id) or keyword, sorted and
        // priced as asked (data_offset paging, 20 a page), with the sort choices
        server.route("/shop-api/v2/item/list", r -> {
            int catId = r.intP("cat_id", 0);
            int styleId = r.intP("style_id", 0);
            String keyword = r.p("keyword", "");
            String sort = r.p("sort", "default");
            double min = r.has("min_price") ? Double.parseDouble(r.p("min_price")) : 0;
            double max = r.has("max_price") ? Double.parseDouble(r.p("max_price")) : Double.MAX_VALUE;
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject item : s.list("products")) {
                double price = Double.parseDouble(Store.text(item, "price").isEmpty() ? "0" : Store.text(item, "price"));
                JsonObject category = item.getAsJsonObject("category");
                JsonObject style = item.getAsJsonObject("style");
                if ((catId == 0 || category != null && category.get("level2_id").getAsInt() == catId)
                        && (styleId == 0 || style != null && style.get("style_id").getAsInt() == styleId)
                        && (keyword.isEmpty() || Store.text(item, "title").contains(keyword)
                        || item.has("keyword_name") && item.get("keyword_name").toString().contains("\"" + keyword + "\""))
                        && price >= min && price <= max) {
                    found.add(item);
                }
            }
            if ("price_asc".equals(sort) || "price_desc".equals(sort)) {
                found.sort((a, b) -> Double.compare(Double.parseDouble(Store.text(a, "price")),
                        Double.parseDouble(Store.text(b, "price"))) * ("price_asc".equals(sort) ? 1 : -1));
            } else if ("view".equals(sort)) {
                found.sort((a, b) -> Integer.compare(intOf(b, "view_count"), intOf(a, "view_count")));
            }
            int offset = Math.max(0, r.intP("data_offset", 0));
            JsonArray list = new JsonArray();
            for (JsonObject item : found.subList(Math.min(offset, found.size()), Math.min(offset + 20, found.size()))) {
                JsonElement images = item.get("images");
                list.add(Store.obj("item_id", intOf(item, "item_id"), "title", Store.text(item, "title"),
                        "price", Store.text(item, "price"), "view_count", intOf(item, "view_count"), "is_advertisement", 0,
                        "image_default_id", images != null && images.isJsonArray() && images.getAsJsonArray().size() > 0
                                ? images.getAsJsonArray().get(0).getAsString() : ""));
            }
            JsonArray sorts = new JsonArray();
            String[][] choices = {{"综合排序", "default"}, {"价格从低到高", "price_asc"}, {"价格从高到低", "price_desc"}, {"人气最高", "view"}};
            for (String[] c : choices) {
                sorts.add(Store.obj("name", c[0], "value", c[1], "is_select", c[1].equals(sort) ? 1 : 0));
            }
            return Store.obj("items", Store.obj("data_offset", offset + 20 < found.size() ? offset + 20 : -1, "list", list),
                    "extra", Store.obj("sort", Store.obj("list", sorts), "class_top", null, "class_left", null,
                            "class_center", null, "filter", Arrays.asList(Store.obj("title", "价格", "type", "range_input",
                                    "min_input", Store.obj("value", r.p("min_price", "")), "max_input", Store.obj("value", r.p("max_price", ""))))),
                    "main_params", new JsonArray());
        });
    }

    /** KeywordsData: the distinct keywords of the products, each opening the products that carry it. */
    static JsonObject keywords(Store s, int offset, int limit) {
        List<String> words = new ArrayList<>();
        for (JsonObject item : s.list("products")) {
            JsonElement names = item.get("keyword_name");
            for (JsonElement e : names != null && names.isJsonArray() ? names.getAsJsonArray() : new JsonArray()) {
                if (!words.contains(e.getAsString())) {
                    words.add(e.getAsString());
                }
            }
        }
        JsonArray list = new JsonArray();
        for (String w : words.subList(Math.min(offset, words.size()), Math.min(offset + limit, words.size()))) {
            list.add(Store.obj("keyword_name", w, "image_url", "", "fix_text_color", "333333", "is_bold", 0,
                    "keyword_param", Arrays.asList(Store.obj("key", "keyword", "value", w))));
        }
        return Store.obj("is_show_keywords", words.isEmpty() ? 0 : 1,
                "data_offset", offset + limit < words.size() ? offset + limit : -1, "list", list);
    }


    /** HomeFragment's factory grid (home-grid.json): FactoryClassifyDetailData rows. */
    static JsonArray grid(Store s) {
        JsonArray out = new JsonArray();
        for (JsonElement e : homeGrid) {
            JsonObject cell = e.getAsJsonObject();
            int style = cell.has("style_id") ? cell.get("style_id").getAsInt() : 0;
            JsonObject styleData = s.style(style);
            out.add(Store.obj("id", cell.get("id").getAsInt(), "display_name", Store.text(cell, "display_name"),
                    "icon_address", Store.text(styleData, "style_image"), "style_id", style,
                    "jump_type", cell.get("jump_type").getAsInt(), "jump_param", new JsonArray(),
                    "fixed_param", Store.obj("style_id", "" + style), "is_coming", 0, "is_show_new", 0));
        }
        return out;
    }

    /**
     * HomeFragment's promotion feed: the posts in the chosen regions (region_level2_type 1 = my usual
     * regions, 2 = a region group; region_level2_id "[ids]"), first-level category (categoryid) and tag
     * (classid), offset paging, each as the viewer sees it; with the region groups, the selection and the tags in use.
     */
    static JsonObject feed(Store s, Req r) {
        Store.User u = r.userOrNull();
        int type = r.intP("region_level2_type", 0);
        List<Integer> ids = idList(r.p("region_level2_id"));
        int category = r.intP("categoryid", 0);
        int tag = r.intP("classid", 0);
        List<JsonObject> found = new ArrayList<>();
        Map<Integer, JsonObject> tags = new LinkedHashMap<>();
        for (JsonObject post : s.list("posts")) {
            int tagId = intOf(post, "post_tag_id");
            if (tagId != 0 && !tags.containsKey(tagId)) {
                tags.put(tagId, Store.obj("id", tagId, "tag_id", tagId, "tag_name", Store.text(post, "post_tag_name"),
                        "tag_nickname", Store.text(post, "post_tag_name"), "isDelete", false,
                        "created_date", Store.text(post, "created_date"), "update_date", Store.text(post, "created_date")));
            }
            if ((type == 0 || ids.isEmpty() || inRegions(homeRegions, post, ids))
                    && (category == 0 || intOf(post, "post_category_id") == category
                    || parentCategory(s, intOf(post, "post_category_id")) == category)
                    && (tag == 0 || tagId == tag)) {
                found.add(post);
            }
        }
        int offset = Math.max(0, r.intP("offset", 0));
        int count = Math.max(1, r.intP("pageCount", 10));
        JsonObject partition = partition(homeRegions, u, type, ids);
        List<JsonObject> page = new ArrayList<>();
        for (JsonObject post : found.subList(Math.min(offset, found.size()), Math.min(offset + count, found.size()))) {
            page.add(ShopRoutes.asSeenBy(s, post, u));
        }
        return Store.obj("results", page,
                "offset", offset + count < found.size() ? offset + count : -1,
                "post_tag_list", new ArrayList<>(tags.values()),
                "post_region_partition", partition.get("groups"), "post_region_partition_submit", partition.get("submit"));
    }

    /**
     * The region filter's groups (DistrictFilterLevel1Data): group 0 holds "all regions" and the user's
     * usual ones, the others the platform's groups; the entry matching the selection is marked, and
     * "submit" describes the selection (PostRegionPartitionSubmit).
     */
    private static JsonObject partition(JsonArray regions, Store.User u, int type, List<Integer> ids) {
        JsonArray groups = new JsonArray();
        String selectedText = "全部产区";
        boolean anySelected = false;
        JsonArray usualList = new JsonArray();
        List<Integer> all = new ArrayList<>();
        usualList.add(entry("全部产区", all));
        for (int id : u == null ? new ArrayList<Integer>() : usualRegions(u)) {
            JsonObject region = region(regions, id);
            usualList.add(entry(Store.text(region, "name"), Arrays.asList(id)));
        }
        groups.add(Store.obj("level1_id", 0, "region_partition_level1_name", "常用产区", "is_selected", 0,
                "level2_list", usualList));
        for (JsonElement e : regions) {
            JsonObject group = e.getAsJsonObject();
            JsonArray list = new JsonArray();
            for (JsonElement c : group.getAsJsonArray("level2")) {
                JsonObject region = c.getAsJsonObject();
                list.add(entry(Store.text(region, "name"), Arrays.asList(region.get("id").getAsInt())));
            }
            groups.add(Store.obj("level1_id", group.get("level1_id").getAsInt(),
                    "region_partition_level1_name", Store.text(group, "name"), "is_selected", 0, "level2_list", list));
        }
        for (int g = 0; g < groups.size() && type != 0 && !ids.isEmpty(); g++) {
            JsonObject group = groups.get(g).getAsJsonObject();
            if ((type == 1) != (g == 0)) {
                continue;
            }
            for (JsonElement c : group.getAsJsonArray("level2_list")) {
                JsonObject entry = c.getAsJsonObject();
                if (idList(entry.get("level2_id").toString()).equals(ids)) {
                    entry.addProperty("is_selected", 1);
                    group.addProperty("is_selected", 1);
                    selectedText = Store.text(entry, "level2_text");
                    anySelected = true;
                }
            }
        }
        if (!anySelected) {
            JsonObject usualGroup = groups.get(0).getAsJsonObject();
            usualGroup.addProperty("is_selected", 1);
            usualGroup.getAsJsonArray("level2_list").get(0).getAsJsonObject().addProperty("is_selected", 1);
        }
        JsonObject submit = Store.obj("currently_selected_text", selectedText,
                "currently_selected_id_list", anySelected ? ids : new ArrayList<Integer>(),
                "max_used", MAX_REGIONS, "currently_selected_type", anySelected ? type : 0);
        return Store.obj("groups", groups, "submit", submit);
    }

    private static JsonObject entry(String text, List<Integer> ids) {
        return Store.obj("level2_text", text, "level2_id", ids, "is_selected", 0);
    }

    private static List<Integer> usualRegions(Store.User u) {
        List<Integer> ids = new ArrayList<>();
        for (JsonObject o : u.list("regions")) {
            ids.add(o.get("level2_id").getAsInt());
        }
        return ids;
    }

    /** A post's region (post_region): the production region one of whose cities its place names; "" when none does. */
    static String regionOf(String place) {
        for (JsonElement e : homeRegions) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("level2")) {
                for (JsonElement city : c.getAsJsonObject().getAsJsonArray("cities")) {
                    if (place.contains(city.getAsString())) {
                        return Store.text(c.getAsJsonObject(), "name");
                    }
                }
            }
        }
        return "";
    }

    private static JsonObject region(JsonArray regions, int id) {
        for (JsonElement e : regions) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("level2")) {
                if (c.getAsJsonObject().get("id").getAsInt() == id) {
                    return c.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** A post is in a region when its place (post_region / post_position) names one of the region's cities. */
    private static boolean inRegions(JsonArray regions, JsonObject post, List<Integer> ids) {
        String place = Store.text(post, "post_region") + " " + Store.text(post, "post_position");
        for (int id : ids) {
            JsonObject region = region(regions, id);
            for (JsonElement city : region == null ? new JsonArray() : region.getAsJsonArray("cities")) {
                if (place.contains(city.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A JSON array of ids as the app sends it ("[3,7]"); empty when absent. */
    private static List<Integer> idList(String json) {
        List<Integer> ids = new ArrayList<>();
        if (json == null || json.trim().isEmpty()) {
            return ids;
        }
        try {
            for (JsonElement e : new JsonParser().parse(json).getAsJsonArray()) {
                if (!e.isJsonNull()) {
                    ids.add(e.getAsInt());
                }
            }
        } catch (RuntimeException e) {
            throw new ApiError("40001", "参数错误: " + json);
        }
        return ids;
    }

    private static int parentCategory(Store s, int level2Id) {
        for (JsonElement e : s.categories) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("level1_list")) {
                if (c.getAsJsonObject().get("id").getAsInt() == level2Id) {
                    return e.getAsJsonObject().get("id").getAsInt();
                }
            }
        }
        return -1;
    }

    static boolean isFactory(Store.User u) {
        return "successful".equals(u.shopStatus) && u.shopEntry != null;
    }

    /** The factories of a style (0 = all), in the order they joined. */
    private static List<Store.User> factories(Store s, int styleId) {
        List<Store.User> found = new ArrayList<>();
        for (Store.User u : s.users.values()) {
            if (isFactory(u) && (styleId == 0 || ("" + styleId).equals(shop(u, "shop_style_id")))) {
                found.add(u);
            }
        }
        return found;
    }

    private static String shop(Store.User u, String name) {
        return Store.text(u.shopEntry, name);
    }

    /** The keys of a post's pictures (image_list and the thumbnail). */
    private static List<String> postImages(JsonObject post) {
        List<String> keys = new ArrayList<>();
        JsonElement images = post.get("image_list");
        if (images != null && images.isJsonArray()) {
            for (JsonElement e : images.getAsJsonArray()) {
                keys.add(Store.key(e.getAsString()));
            }
        }
        if (!Store.text(post, "post_thumb_url").isEmpty()) {
            keys.add(Store.key(Store.text(post, "post_thumb_url")));
        }
        return keys;
    }

    /** 64-bit average hash of a picture (8x8 grey levels against their mean); -1 when it is no picture. */
    static long averageHash(byte[] data) {
        try {
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
            if (image == null) {
                return -1;
            }
            int[] grey = new int[64];
            long sum = 0;
            for (int y = 0; y < 8; y++) {
                for (int x = 0; x < 8; x++) {
                    int rgb = image.getRGB(x * image.getWidth() / 8 + image.getWidth() / 16,
                            y * image.getHeight() / 8 + image.getHeight() / 16);
                    grey[y * 8 + x] = (((rgb >> 16) & 0xff) * 30 + ((rgb >> 8) & 0xff) * 59 + (rgb & 0xff) * 11) / 100;
                    sum += grey[y * 8 + x];
                }
            }
            long hash = 0;
            for (int i = 0; i < 64; i++) {
                hash = (hash << 1) | (grey[i] * 64L >= sum ? 1 : 0);
            }
            return hash == -1 ? -2 : hash;
        } catch (IOException | RuntimeException e) {
            return -1;
        }
    }

    private static String digest(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(data)) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The number a factory's share link ends in (…/factoryShare/NUMBER), as ScanQRCodeActivity reads it. */
    static String shareNumber(int id) {
        return Integer.toString(id, 36);
    }

    /** For tests: the share link printed on a factory's QR poster. */
    public static String factoryShareLink(Server server, String mobile) {
        synchronized (server.store()) {
            return "https://m.lansarex.com/factoryShare/" + shareNumber(server.store().userByMobile(mobile).id);
        }
    }

    /** For tests: the share link printed on a product's QR poster (…/productShare/NUMBER), the product found by its title. */
    public static String productShareLink(Server server, String title) {
        synchronized (server.store()) {
            for (JsonObject item : server.store().list("products")) {
                if (title.equals(Store.text(item, "title"))) {
                    return "https://m.lansarex.com/productShare/" + shareNumber(intOf(item, "item_id"));
                }
            }
            throw new IllegalArgumentException(title);
        }
    }

    /**
     * The price of the product a promotion sells (its product_id), "" when it sells none or the product
     * is gone; post_price is the publishing tip in fen, no price.
     */
    private static String productPrice(Store s, JsonObject post) {
        try {
            return intOf(post, "product_id") == 0 ? ""
                    : "¥" + OrderRoutes.money(OrderRoutes.product(s, intOf(post, "product_id")).get("product_price").getAsDouble());
        } catch (ApiError gone) {
            return "";
        }
    }

    /**
     * For tests (what the promotion publishing stores): a promotion of the user with this
     * mobile, in the app's post shape, its picture stored as an upload.
     */
    public static int addPost(Server server, String mobile, String title, String place, int categoryId, int tagId,
                              String tagName, int styleId, byte[] picture) {
        Store s = server.store();
        synchronized (s) {
            Store.User u = s.userByMobile(mobile);
            String key = s.hex(8);
            s.files.put(key, new Store.StoredFile(picture, "image/png"));
            int id = s.list("posts").size() + 1;
            JsonArray images = new JsonArray();
            images.add(s.url(key));
            s.list("posts").add(Store.obj("id", id, "user_id", u.id, "post_title", title, "post_contents", title,
                    "post_region", regionOf(place), "post_position", place, "post_category_id", categoryId, "post_tag_id", tagId,
                    "post_tag_name", tagName, "style_id", styleId, "post_price", "1000", "post_id_look_num", 0, "post_thumb_url", s.url(key),
                    "image_list", images, "created_date", Store.now(), "update_date", Store.now(),
                    "factory_image", Arrays.asList(Store.obj("amount", "1000", "factory_url", "", "product_id", 0,
                            "image_url", s.url(key))), "comments", new JsonArray(), "comment_list", new JsonArray(),
                    "like_ids", new JsonArray(), "unlike_ids", new JsonArray(), "collect_ids", new JsonArray(),
                    "vote_info", Store.obj("post_id", id, "post_comments", 0, "post_share_count", 0, "post_like_count", 0,
                            "post_unlike_count", 0, "is_like_state", false, "is_unlike_state", false, "user_id", u.id,
                            "is_collect_status", false, "post_collect_count", 0, "tag_color", ""),
                    "verify_factory_list", isFactory(u) ? Arrays.asList(CertRoutes.shopUrl(s, u)) : new ArrayList<String>(),
                    "user_info", AccountRoutes.userInfo(s, u), "user_acc_info", AccountRoutes.accInfo(u)));
            return id;
        }
    }

    /** For tests: the promotion as if posted on this day (yyyy-MM-dd); promotions are dated when made. */
    public static void datePost(Server server, int postId, String day) {
        Store s = server.store();
        synchronized (s) {
            for (JsonObject post : s.list("posts")) {
                if (post.get("id").getAsInt() == postId) {
                    post.addProperty("created_date", day + " 09:30:00");
                }
            }
        }
    }

    /** For tests: the promotion as one of its poster's products, linked by an H5 page that names the product and the shop. */
    public static void linkProduct(Server server, int postId, int productId) {
        Store s = server.store();
        synchronized (s) {
            for (JsonObject post : s.list("posts")) {
                if (post.get("id").getAsInt() == postId) {
                    post.addProperty("product_id", productId);
                    post.getAsJsonArray("factory_image").get(0).getAsJsonObject().addProperty("factory_url",
                            s.baseUrl + "/h5/product?product_id=" + productId + "&shop_id=" + post.get("user_id").getAsInt());
                }
            }
        }
    }
}
