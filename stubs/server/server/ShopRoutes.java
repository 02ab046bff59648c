/*
 * Stand-in for the app's backend (its servers can't be had): the routes of factory pages, products, promotions and shop editing (jobs 17-20, 59-60).
 * Shop products are kept in the store's "products" list, promotions in "posts"; the shop page is a
 * plain H5 page calling the app's JS bridge ("lansarex", helper.javascript.FactoryJsInterface).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public final class ShopRoutes {

    private ShopRoutes() {
    }

    static void register(Server server, final Store s) {
        final JsonObject rules = readRules();

        // IssueCategoryActivity (products): the product categories, two levels
        server.route("/top-api/v1/category/list", r -> s.categories);

        // IssueFactoryProActivity: the form's rule, choices and, when editing, the product's values
        server.route("/shop-api/v1/item/rule", r -> {
            Store.User u = owner(s, r, r.p("shop_id"));
            JsonObject item = r.has("item_id") ? product(s, r.intP("item_id", 0), u.id) : null;
            JsonArray styles = new JsonArray();
            for (JsonElement e : s.styles) {
                JsonObject st = e.getAsJsonObject();
                styles.add(Store.obj("style_id", st.get("style_id").getAsInt(), "style_name", Store.text(st, "style_name")));
            }
            return Store.obj("item_rule", rules.get("item_rule"), "tag_list", rules.get("tags"),
                    "scene_list", rules.get("scenes"), "style_list", styles, "servant_list", servants(s, u),
                    "servants", item == null ? new JsonArray() : itemServants(s, u, item),
                    "item_info", item == null ? null : itemInfo(item, rules),
                    "shop_full_addr", Store.text(u.shopEntry, "shop_province") + Store.text(u.shopEntry, "shop_city")
                            + Store.text(u.shopEntry, "shop_district") + Store.text(u.shopEntry, "shop_addr"));
        });

        // AddProKeywordActivity: keywords to choose from, less those the product already has
        server.route("/shop-api/v1/item/keyword/list", r -> {
            r.user();
            List<String> taken = new ArrayList<>();
            if (r.has("item_id")) {
                JsonObject item = find(s.list("products"), "item_id", r.intP("item_id", 0));
                if (item != null) {
                    for (JsonElement e : item.getAsJsonArray("keyword_name")) {
                        taken.add(e.getAsString());
                    }
                }
            }
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : rules.getAsJsonArray("keywords")) {
                if (!taken.contains(e.getAsString())) {
                    all.add(Store.obj("keyword_name", e.getAsString()));
                }
            }
            int offset = Math.max(0, r.intP("data_offset", 0));
            int limit = Math.max(1, r.intP("data_limit", 40));
            return Store.obj("list", all.subList(Math.min(offset, all.size()), Math.min(offset + limit, all.size())),
                    "data_offset", offset + limit < all.size() ? offset + limit : -1);
        });

        // IssueFactoryProActivity: {"data": ProductUploadData}; item_id 0 publishes, else edits
        server.route("/shop-api/v1/item", r -> {
            if (r.data == null) {
                throw new ApiError("40001", "缺少商品数据");
            }
            Store.User u = owner(s, r, Store.text(r.data, "shop_id"));
            int itemId = r.data.has("item_id") ? r.data.get("item_id").getAsInt() : 0;
            JsonObject item = itemId == 0 ? null : product(s, itemId, u.id);
            JsonObject values = checkedItem(s, rules, r.data);
            if (item == null) {
                List<JsonObject> products = s.list("products");
                int id = 1;
                for (JsonObject p : products) {
                    id = Math.max(id, p.get("item_id").getAsInt() + 1);
                }
                item = Store.obj("item_id", id, "shop_id", u.id, "view_count", 0, "buy_count", 0,
                        "created_time", Store.now());
                products.add(0, item);
            }
            for (java.util.Map.Entry<String, JsonElement> e : values.entrySet()) {
                item.add(e.getKey(), e.getValue());
            }
            item.addProperty("updated_time", Store.now());
            item.addProperty("item_share_url", s.baseUrl + "/h5/item?item_id=" + item.get("item_id").getAsInt());
            item.addProperty("qrcode_url", s.baseUrl + "/h5/item/qrcode?item_id=" + item.get("item_id").getAsInt());
            return null;
        });

        // IssueFactoryProActivity: {"data": ShopItemIds}
        server.route("/shop-api/v1/item/delete", r -> {
            if (r.data == null) {
                throw new ApiError("40001", "缺少商品数据");
            }
            Store.User u = owner(s, r, Store.text(r.data, "shop_id"));
            s.list("products").remove(product(s, r.data.get("item_id").getAsInt(), u.id));
            return null;
        });

        // ProductDetailActivity: ProductDetailV2 (item null once the product is deleted)
        server.route("/top-api/v1/item/detail", r -> {
            r.userOrAnonymous();
            JsonObject item = find(s.list("products"), "item_id", r.intP("item_id", 0));
            Store.User shop = item == null ? null : s.users.get(item.get("shop_id").getAsInt());
            if (item == null || shop == null) {
                return Store.obj("item", null, "rate", null, "shop_detail", null);
            }
            item.addProperty("view_count", item.get("view_count").getAsInt() + 1);
            JsonObject out = item.deepCopy();
            out.add("servants", itemServants(s, shop, item));
            List<JsonObject> rates = rates(s, item.get("item_id").getAsInt());
            return Store.obj("item", out, "rate", Store.obj("rate_list", rates.subList(0, Math.min(2, rates.size())),
                    "rate_tags", new JsonArray()), "shop_detail", Store.obj("shop", shopInfo(s, shop)));
        });

        // ProductDetailActivity: other products of the same category, then of the same shop
        server.route("/top-api/v1/item/recommends", r -> {
            JsonObject item = find(s.list("products"), "item_id", r.intP("item_id", 0));
            if (item == null) {
                throw new ApiError("40004", "该产品已删除");
            }
            List<JsonObject> same = new ArrayList<>();
            List<JsonObject> shop = new ArrayList<>();
            for (JsonObject p : s.list("products")) {
                if (p == item) {
                    continue;
                }
                int level2 = p.getAsJsonObject("category").get("level2_id").getAsInt();
                if (level2 == item.getAsJsonObject("category").get("level2_id").getAsInt()) {
                    same.add(p);
                } else if (p.get("shop_id").getAsInt() == item.get("shop_id").getAsInt()) {
                    shop.add(p);
                }
            }
            same.addAll(shop);
            int offset = Math.max(0, r.intP("data_offset", 0));
            int limit = 10;
            JsonArray list = new JsonArray();
            for (JsonObject p : same.subList(Math.min(offset, same.size()), Math.min(offset + limit, same.size()))) {
                JsonArray images = p.getAsJsonArray("images");
                list.add(Store.obj("item_id", p.get("item_id").getAsInt(), "title", Store.text(p, "title"),
                        "price_text", "¥" + Store.text(p, "price"), "buy_count", p.get("buy_count").getAsInt(),
                        "image_default_id", images.size() == 0 ? "" : images.get(0).getAsString(),
                        "tag", Store.obj("tag_name", Store.text(p.getAsJsonObject("tag"), "tag_name"),
                                "tag_color", Store.text(p.getAsJsonObject("tag"), "tag_color"))));
            }
            return Store.obj("list", list, "data_offset", offset + limit < same.size() ? offset + limit : -1);
        });

        // ProductCommentFragment: the product's reviews (store list "item_rates", written by the
        // order reviews), newest first
        server.route("/top-api/v1/item/rate/list", r -> {
            List<JsonObject> rates = rates(s, r.intP("item_id", 0));
            int offset = Math.max(0, r.intP("data_offset", 0));
            int limit = Math.max(1, r.intP("data_limit", 10));
            return Store.obj("rate_list", rates.subList(Math.min(offset, rates.size()), Math.min(offset + limit, rates.size())),
                    "rate_tags", new JsonArray(), "data_total", rates.size(),
                    "data_offset", offset + limit < rates.size() ? offset + limit : -1);
        });

        // FactoryWebViewActivity: the shop's H5 page
        server.route("/h5/shop", r -> new Server.Html(shopPage(s, r)));
        // who_watch_me: the shop's visitors, for its owner
        server.route("/h5/shop/visitors", r -> {
            Store.User u = owner(s, r, r.p("shop_id"));
            StringBuilder body = new StringBuilder("<h1>谁看过我</h1>");
            for (JsonObject v : shopVisits(u)) {
                body.append("<div class=\"row\">").append(esc(Store.text(v, "username"))).append(" ")
                        .append(esc(Store.text(v, "created_date"))).append("</div>");
            }
            return new Server.Html(page("谁看过我", "", body.toString()));
        });
    }

    /**
     * The shop page (shop_id = the owner's user id): its data, products, a call link, and the
     * bridge calls of FactoryJsInterface; its owner (by the page request's token) gets the edit
     * links, anyone else is counted as a visitor.
     */
    private static String shopPage(Store s, Req r) {
        Store.User shop = s.users.get(r.intP("shop_id", 0));
        if (shop == null || !"successful".equals(shop.shopStatus)) {
            return page("店铺不存在", "", "<p>该店铺不存在或未通过认证</p>");
        }
        Store.User viewer = r.userOrNull();
        boolean own = viewer != null && viewer.id == shop.id;
        if (viewer != null && !own) {
            String name = viewer.username.isEmpty() ? viewer.mobile : viewer.username;
            shop.list("visits").add(Store.obj("comment", "浏览了你的店铺", "portrait_id", viewer.portraitId,
                    "post_id", 0, "created_date", Store.now(), "username", name, "post_thumb_url", "",
                    "portrait_url", s.url(viewer.portraitKey), "type", 0, "visitor_id", viewer.id));
        }
        JsonObject info = shopInfo(s, shop);
        JsonObject entry = shop.shopEntry;
        String id = "" + shop.id;
        JsonArray logo = new JsonArray();
        if (!Store.text(info, "shop_logo").isEmpty()) {
            logo.add(Store.text(info, "shop_logo"));
        }
        JsonArray productImages = s.urls(entry == null ? null : entry.get("product_image"));
        JsonObject facInfo = Store.obj("factory_area", Store.text(info, "shop_province") + Store.text(info, "shop_city"),
                "factory_base_url", Store.text(info, "shop_url"), "logo", logo,
                "factory_brand", Store.text(info, "shop_name"), "product_image", productImages,
                "factory_profile", Store.text(entry, "shop_descript"), "is_vip", shop.shopVip ? 1 : 0,
                "serial_number", shop.id, "updated_at", shop.updated);
        StringBuilder b = new StringBuilder();
        b.append("<img class=\"logo\" src=\"").append(esc(Store.text(info, "shop_logo"))).append("\" alt=\"\">")
                .append("<h1 id=\"shop_name\">").append(esc(Store.text(info, "shop_name"))).append("</h1>")
                .append("<p>").append(esc(Store.text(info, "shop_province") + " " + Store.text(info, "shop_city") + " "
                        + Store.text(info, "shop_addr"))).append("</p>")
                .append("<p>").append(esc(Store.text(entry, "shop_descript"))).append("</p>")
                .append("<p>人气 ").append(info.get("view_count").getAsInt()).append(" · 产品 ")
                .append(info.get("item_num").getAsInt()).append("</p>")
                .append("<p><a id=\"call\" href=\"tel:").append(esc(Store.text(entry, "mobile").isEmpty() ? shop.mobile
                        : Store.text(entry, "mobile"))).append("\">拨打电话</a>");
        if (own) {
            b.append(link("change_logo", "更换logo", "app_change_factory_logo", id))
                    .append(link("change_images", "店铺图片", "app_change_factory_imgs", id))
                    .append(link("change_info", "基本信息", "app_change_factory_messages", id))
                    .append(link("change_servants", "联系人", "app_change_lianxiren_message", id))
                    .append(link("add_product", "发布产品", "app_change_zhuying", id, "-1"))
                    .append(link("who_watch_me", "谁看过我(" + shopVisits(shop).size() + ")", "who_watch_me",
                            s.baseUrl + "/h5/shop/visitors?shop_id=" + id));
        } else {
            JsonObject card = Store.obj("factory_info", facInfo.toString(), "tiao_url", Store.text(info, "shop_url"));
            b.append(link("chat", "在线咨询", "contact_other", id, shop.accId, card.toString(), "0"));
        }
        b.append("</p><h2>主营产品</h2>");
        for (JsonObject p : s.list("products")) {
            if (p.get("shop_id").getAsInt() == shop.id) {
                String itemId = p.get("item_id").getAsString();
                b.append("<div class=\"row\">").append(link("product_" + itemId,
                        Store.text(p, "title") + " ¥" + Store.text(p, "price"), "app_show_product", itemId));
                if (own) {
                    b.append(link("edit_" + itemId, "编辑", "app_change_zhuying", id, itemId));
                }
                b.append("</div>");
            }
        }
        String onload = call("fac_share", Store.obj("fac_info", facInfo).toString(), Store.text(info, "shop_url"));
        return page(Store.text(info, "shop_name"), onload, b.toString());
    }

    /** The visits of a shop page (post_id 0) among the owner's visits. */
    private static List<JsonObject> shopVisits(Store.User shop) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject v : shop.list("visits")) {
            if (v.get("post_id").getAsInt() == 0) {
                out.add(v);
            }
        }
        return out;
    }

    private static String page(String title, String onload, String body) {
        File f = new File(System.getProperty("lansarex.server.data", "stubs/server/data"), "shop-page.html");
        try {
            String template = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            return template.replace("{{title}}", esc(title)).replace("{{onload}}", esc(onload)).replace("{{body}}", body);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A link that calls the bridge method with these string arguments. */
    private static String link(String id, String text, String method, String... args) {
        return "<a id=\"" + id + "\" href=\"#\" onclick=\"" + esc(call(method, args)) + "; return false;\">" + esc(text) + "</a>";
    }

    /** lansarex.method('arg', ...) with the arguments as JavaScript string literals. */
    private static String call(String method, String... args) {
        StringBuilder sb = new StringBuilder("lansarex.").append(method).append("(");
        for (int i = 0; i < args.length; i++) {
            sb.append(i == 0 ? "'" : ", '").append(args[i].replace("\\", "\\\\").replace("'", "\\'")
                    .replace("\n", "\\n")).append("'");
        }
        return sb.append(")").toString();
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static JsonObject readRules() {
        File f = new File(System.getProperty("lansarex.server.data", "stubs/server/data"), "shop-rules.json");
        try {
            return new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The logged-in user when it is the certified owner of the shop shopId; else 40003. */
    static Store.User owner(Store s, Req r, String shopId) {
        Store.User u = r.user();
        if (!"successful".equals(u.shopStatus)) {
            throw new ApiError("40003", "请先完成工厂认证");
        }
        if (!String.valueOf(u.id).equals(shopId)) {
            throw new ApiError("40003", "无权管理该店铺");
        }
        return u;
    }

    /** The shop's product itemId; 40004 when there is none. */
    private static JsonObject product(Store s, int itemId, int shopId) {
        JsonObject item = find(s.list("products"), "item_id", itemId);
        if (item == null || item.get("shop_id").getAsInt() != shopId) {
            throw new ApiError("40004", "该产品不存在");
        }
        return item;
    }

    static JsonObject find(List<JsonObject> list, String idName, int id) {
        for (JsonObject o : list) {
            if (o.get(idName).getAsInt() == id) {
                return o;
            }
        }
        return null;
    }

    private static JsonObject byId(JsonArray list, String idName, int id) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get(idName).getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Checks a ProductUploadData against the rule and turns it into the stored product's fields. */
    private static JsonObject checkedItem(Store s, JsonObject rules, JsonObject d) {
        JsonObject rule = rules.getAsJsonObject("item_rule");
        String title = Store.text(d, "title").trim();
        String model = Store.text(d, "model").trim();
        if (title.isEmpty() || title.length() > rule.get("item_name_len").getAsInt()) {
            throw new ApiError("40001", "请输入产品名称(最多" + rule.get("item_name_len") + "字)");
        }
        if (model.isEmpty() || model.length() > rule.get("item_model_len").getAsInt()) {
            throw new ApiError("40001", "请输入产品型号(最多" + rule.get("item_model_len") + "字)");
        }
        double price;
        try {
            price = Double.parseDouble(Store.text(d, "price"));
        } catch (NumberFormatException e) {
            throw new ApiError("40001", "请输入产品价格");
        }
        if (price < rule.get("item_amount_min").getAsInt() || price > rule.get("item_amount_max").getAsInt()) {
            throw new ApiError("40001", "产品价格不能小于" + rule.get("item_amount_min") + "/不能大于" + rule.get("item_amount_max"));
        }
        JsonArray images = Store.keys(d.get("list_image"));
        if (images.size() == 0 || images.size() > rule.get("image_num").getAsInt()) {
            throw new ApiError("40001", "请上传1-" + rule.get("image_num") + "张产品图片");
        }
        JsonObject level1 = null;
        JsonObject level2 = null;
        int catId = d.has("cat_id") ? d.get("cat_id").getAsInt() : 0;
        for (JsonElement e : s.categories) {
            JsonObject c2 = byId(e.getAsJsonObject().getAsJsonArray("level1_list"), "id", catId);
            if (c2 != null) {
                level1 = e.getAsJsonObject();
                level2 = c2;
            }
        }
        if (level2 == null) {
            throw new ApiError("40001", "请选择产品分类");
        }
        JsonObject tag = byId(rules.getAsJsonArray("tags"), "tag_id", d.has("tag_id") ? d.get("tag_id").getAsInt() : 0);
        if (tag == null) {
            throw new ApiError("40001", "请选择产品标签");
        }
        JsonObject style = s.style(d.has("style_id") ? d.get("style_id").getAsInt() : 0);
        JsonArray sceneIds = new JsonArray();
        StringBuilder scenes = new StringBuilder();
        JsonElement sent = d.get("scene_id");
        for (JsonElement e : sent != null && sent.isJsonArray() ? sent.getAsJsonArray() : new JsonArray()) {
            JsonObject scene = byId(rules.getAsJsonArray("scenes"), "scene_id", e.getAsInt());
            if (scene == null) {
                throw new ApiError("40001", "未知的适用场景");
            }
            sceneIds.add(e.getAsInt());
            scenes.append(scenes.length() == 0 ? "" : "/").append(Store.text(scene, "scene_name"));
        }
        if (sceneIds.size() == 0 || sceneIds.size() > rule.get("scene_max_num").getAsInt()) {
            throw new ApiError("40001", "请选择1-" + rule.get("scene_max_num") + "个适用场景");
        }
        JsonArray keywords = new JsonArray();
        StringBuilder keywordText = new StringBuilder();
        JsonElement words = d.get("keyword_name");
        for (JsonElement e : words != null && words.isJsonArray() ? words.getAsJsonArray() : new JsonArray()) {
            String w = e.getAsString().trim();
            if (w.isEmpty() || w.length() > rule.get("keyword_word_max_num").getAsInt()) {
                throw new ApiError("40001", "关键词最多" + rule.get("keyword_word_max_num") + "个字");
            }
            keywords.add(w);
            keywordText.append(keywordText.length() == 0 ? "" : " ").append(w);
        }
        if (keywords.size() == 0 || keywords.size() > rule.get("keyword_max_num").getAsInt()) {
            throw new ApiError("40001", "请添加1-" + rule.get("keyword_max_num") + "个产品关键词");
        }
        String subTitle = Store.text(d, "sub_title").trim();
        if (subTitle.length() > rule.get("content_max_num").getAsInt()) {
            throw new ApiError("40001", "产品说明最多" + rule.get("content_max_num") + "字");
        }
        int store = d.has("store") ? Math.max(0, d.get("store").getAsInt()) : 0;
        JsonArray urls = new JsonArray();
        for (JsonElement e : images) {
            urls.add(s.url(e.getAsString()));
        }
        JsonArray servantIds = new JsonArray();
        JsonElement sellers = d.get("servant_seller_id");
        for (JsonElement e : sellers != null && sellers.isJsonArray() ? sellers.getAsJsonArray() : new JsonArray()) {
            servantIds.add(e.getAsInt());
        }
        return Store.obj("title", title, "model", model, "price", String.format("%.2f", price), "store", store,
                "sub_title", subTitle, "images", urls,
                "category", Store.obj("level1_id", level1.get("id").getAsInt(), "level1_name", Store.text(level1, "product_name"),
                        "level2_id", level2.get("id").getAsInt(), "level2_name", Store.text(level2, "product_name")),
                "tag", tag, "style", Store.obj("style_id", style == null ? 0 : style.get("style_id").getAsInt(),
                        "style_name", style == null ? "" : Store.text(style, "style_name")),
                "scene_id", sceneIds, "scenes_str", scenes.toString(), "keyword_name", keywords,
                "item_keyword_str", keywordText.toString(), "servant_seller_id", servantIds,
                "is_showcase", d.has("is_showcase") ? d.get("is_showcase").getAsInt() : 0,
                "price_type_name", "", "support_trading", 1, "enable_trading", store > 0 ? 1 : 0,
                "not_trading_reason", store > 0 ? "" : "该产品暂无库存");
    }

    /** The stored product as IssueProductRuleDataNew.ProInfoData. */
    private static JsonObject itemInfo(JsonObject item, JsonObject rules) {
        JsonObject category = item.getAsJsonObject("category");
        JsonArray scenes = new JsonArray();
        for (JsonElement id : item.getAsJsonArray("scene_id")) {
            scenes.add(byId(rules.getAsJsonArray("scenes"), "scene_id", id.getAsInt()));
        }
        JsonArray keywords = new JsonArray();
        for (JsonElement w : item.getAsJsonArray("keyword_name")) {
            keywords.add(Store.obj("keyword_name", w.getAsString()));
        }
        return Store.obj("title", Store.text(item, "title"), "sub_title", Store.text(item, "sub_title"),
                "model", Store.text(item, "model"), "price", Store.text(item, "price"),
                "realStore", item.get("store").getAsInt(), "is_showcase", item.get("is_showcase").getAsInt(),
                "style", item.get("style"), "tag", item.get("tag"), "item_keyword", keywords,
                "scenes", scenes, "scenes_id", item.get("scene_id"), "scenes_str", Store.text(item, "scenes_str"),
                "images", item.get("images"),
                "category", Store.obj("lv2", Store.obj("cat_id", category.get("level1_id").getAsInt(),
                        "cat_name", Store.text(category, "level1_name")),
                        "lv3", Store.obj("cat_id", category.get("level2_id").getAsInt(),
                                "cat_name", Store.text(category, "level2_name"))));
    }

    /**
     * The shop's servants (user list "servants" of the owner, FactoryServantsDetailData); the
     * owner is the first one, the shop's manager.
     */
    static List<JsonObject> servants(Store s, Store.User owner) {
        List<JsonObject> list = owner.list("servants");
        if (list.isEmpty()) {
            list.add(servant(s, owner, 1));
        }
        return list;
    }

    static JsonObject servant(Store s, Store.User u, int roleId) {
        String name = u.username.isEmpty() ? u.mobile : u.username;
        return Store.obj("seller_id", u.id, "name", name, "seller_name", name, "alias", name, "mobile", u.mobile,
                "portrait", s.url(u.portraitKey), "role_id", roleId, "role_name", roleId == 1 ? "管理员" : "业务员",
                "system_role", roleId == 1 ? "manager" : "servant", "seller_type", roleId == 1 ? "manager" : "servant");
    }

    /** The servants chosen for a product (all of the shop's when none were chosen). */
    private static JsonArray itemServants(Store s, Store.User shop, JsonObject item) {
        JsonArray chosen = item.getAsJsonArray("servant_seller_id");
        JsonArray out = new JsonArray();
        for (JsonObject servant : servants(s, shop)) {
            boolean picked = false;
            for (JsonElement id : chosen) {
                picked |= id.getAsInt() == servant.get("seller_id").getAsInt();
            }
            if (picked || chosen.size() == 0) {
                out.add(servant);
            }
        }
        return out;
    }

    /** ProductDetailV2.ShopDetail.Shop of a shop owner. */
    static JsonObject shopInfo(Store s, Store.User shop) {
        JsonObject entry = shop.shopEntry;
        JsonElement logos = entry == null ? null : entry.get("shop_logo");
        int items = 0;
        for (JsonObject p : s.list("products")) {
            items += p.get("shop_id").getAsInt() == shop.id ? 1 : 0;
        }
        return Store.obj("shop_id", shop.id, "shop_name", Store.text(entry, "shop_name"),
                "shop_logo", logos != null && logos.isJsonArray() && logos.getAsJsonArray().size() > 0
                        ? s.url(logos.getAsJsonArray().get(0).getAsString()) : "",
                "shop_province", Store.text(entry, "shop_province"), "shop_city", Store.text(entry, "shop_city"),
                "shop_addr", Store.text(entry, "shop_addr"), "shop_url", CertRoutes.shopUrl(s, shop),
                "view_count", shopVisits(shop).size(), "item_num", items, "vip_year", shop.shopVip ? 1 : 0);
    }

    /** A product's reviews, newest first (store list "item_rates": ProductDetailCommentV2.CommentRateItem plus item_id). */
    private static List<JsonObject> rates(Store s, int itemId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject rate : s.list("item_rates")) {
            if (rate.get("item_id").getAsInt() == itemId) {
                out.add(0, rate);
            }
        }
        return out;
    }
}
