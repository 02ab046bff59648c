/*
 * Stand-in for the app's backend (its servers can't be had): the routes of factory pages, products, promotions and shop editing.
 * A shop is a certified user (shop_id = its user id; data in Store.User.shopEntry, servants in its list
 * "servants"); the shop page (/h5/shop, template data/shop-page.html) is a plain H5 page calling the
 * app's JS bridge ("lansarex", helper.javascript.FactoryJsInterface); its visits go to the owner's "visits".
 * Shop products are kept in the store list "products" (ProductDetailV2.Item's fields plus shop_id,
 * category {level1_id, level2_id}, style.style_id, scene_id, keyword_name, servant_seller_id, is_showcase,
 * created_time, updated_time); promotions in "posts" (MoreExtendListDetailData plus like_ids, unlike_ids,
 * collect_ids, comment_list). Rules are the platform's settings in data/shop-rules.json.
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
                    "servants", item == null ? servants(s, u) : itemServants(s, u, item),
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
                item = Store.obj("item_id", s.nextId("products", "item_id"), "shop_id", u.id, "view_count", 0, "buy_count", 0,
                        "created_time", Store.now());
                s.list("products").add(0, item);
            }
            for (java.util.Map.Entry<String, JsonElement> e : values.entrySet()) {
                item.add(e.getKey(), e.getValue());
            }
            item.addProperty("updated_time", Store.now());
            item.addProperty("item_share_url", s.baseUrl + "/h5/item?item_id=" + item.get("item_id").getAsInt());
            item.addProperty("qrcode_url", BorrowRoutes.qrCode(s, "item-qr-" + item.get("item_id").getAsInt() + ".png",
                    "https://m.lansarex.com/productShare/" + HomeRoutes.shareNumber(item.get("item_id").getAsInt())));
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
            return Store.obj("item", out, "rate", Store.obj("rate_list", rates, "rate_tags", new JsonArray()),
                    "shop_detail", Store.obj("shop", shopInfo(s, shop)));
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
                        "price_text", "¥" + Store.text(p, "price"), "buy_count", sold(s, p.get("item_id").getAsInt()),
                        "image_default_id", images.size() == 0 ? "" : images.get(0).getAsString(),
                        "tag", Store.obj("tag_name", Store.text(p.getAsJsonObject("tag"), "tag_name"),
                                "tag_color", Store.text(p.getAsJsonObject("tag"), "tag_color"))));
            }
            return Store.obj("list", list, "data_offset", offset + limit < same.size() ? offset + limit : -1);
        });

        // ProductCommentFragment: the product's reviews, newest first
        server.route("/top-api/v1/item/rate/list", r -> {
            List<JsonObject> rates = rates(s, r.intP("item_id", 0));
            int offset = Math.max(0, r.intP("data_offset", 0));
            int limit = Math.max(1, r.intP("data_limit", 10));
            return Store.obj("rate_list", rates.subList(Math.min(offset, rates.size()), Math.min(offset + limit, rates.size())),
                    "rate_tags", new JsonArray(), "data_total", rates.size(),
                    "data_offset", offset + limit < rates.size() ? offset + limit : -1);
        });

        // IssueExtendActivity: GET the rule (with today's free chances left), POST publishes
        // (IssueIntentService, after the images went to the upload service)
        server.route("/v1/post/expand", r -> {
            Store.User u = r.user();
            JsonObject rule = rules.getAsJsonObject("post_rule");
            if (!"POST".equals(r.method)) {
                JsonObject out = rule.deepCopy();
                out.remove("free_per_day");
                out.addProperty("last_free_chance", Math.max(0, rule.get("free_per_day").getAsInt() - postsToday(s, u)));
                out.addProperty("verify_factory", "successful".equals(u.shopStatus) ? 1 : 0);
                out.add("post_tag_list", rules.get("post_tags"));
                return out;
            }
            return publish(s, rules, u, r);
        });

        // RecommendDetailActivity: like (classid 1), dislike (2), share count (3), comment
        // (post_comment, replying to comment_id) and deleting one's comment (isDelete); a share
        // needs no user (the home feed posts it without waiting for the login token)
        server.route("/v1/post/vote", r -> {
            Store.User u = r.intP("classid", 0) == 3 ? null : r.user();
            if ("1".equals(r.p("isDelete"))) {
                for (JsonObject post : s.list("posts")) {
                    for (java.util.Iterator<JsonElement> it = post.getAsJsonArray("comment_list").iterator(); it.hasNext(); ) {
                        JsonObject c = it.next().getAsJsonObject();
                        if (c.get("id").getAsInt() == r.intP("comment_id", 0)) {
                            if (c.get("user_id").getAsInt() != u.id) {
                                throw new ApiError("40003", "只能删除自己的评论");
                            }
                            it.remove();
                            post.getAsJsonObject("vote_info").addProperty("post_comments", post.getAsJsonArray("comment_list").size());
                            return c;
                        }
                    }
                }
                throw new ApiError("40004", "该评论不存在");
            }
            JsonObject post = post(s, r.intP("post_id", 0));
            JsonObject vote = post.getAsJsonObject("vote_info");
            if (r.has("post_comment")) {
                String text = r.p("post_comment").trim();
                if (text.isEmpty()) {
                    throw new ApiError("40001", "评论内容不能为空");
                }
                int id = 1;
                for (JsonObject p : s.list("posts")) {
                    for (JsonElement c : p.getAsJsonArray("comment_list")) {
                        id = Math.max(id, c.getAsJsonObject().get("id").getAsInt() + 1);
                    }
                }
                String name = u.username.isEmpty() ? u.mobile : u.username;
                JsonObject c = Store.obj("id", id, "friend_id", r.intP("friend_id", 0), "user_id", u.id,
                        "comment", text, "username", name, "portrait_id", u.portraitId, "portrait_url", s.url(u.portraitKey),
                        "acc_id", u.accId, "henghazhi", 0, "factory_mark_date", CertRoutes.markDate(s, u), "update_date", Store.now(),
                        "verify_factory_list", new JsonArray());
                post.getAsJsonArray("comment_list").add(c);
                vote.addProperty("post_comments", post.getAsJsonArray("comment_list").size());
                news(s, post, u, text, 0);
                return c;
            }
            int classid = r.intP("classid", 0);
            if (classid == 3) {
                vote.addProperty("post_share_count", vote.get("post_share_count").getAsInt() + 1);
                return null;
            }
            if (classid != 1 && classid != 2) {
                throw new ApiError("40001", "参数错误: classid");
            }
            if (contains(post.getAsJsonArray("like_ids"), u.id) || contains(post.getAsJsonArray("unlike_ids"), u.id)) {
                throw new ApiError("40003", contains(post.getAsJsonArray("like_ids"), u.id) ? "您已经点赞过" : "您已经踩过");
            }
            post.getAsJsonArray(classid == 1 ? "like_ids" : "unlike_ids").add(u.id);
            if (classid == 1) {
                news(s, post, u, "", 1);
            }
            vote.addProperty("post_like_count", post.getAsJsonArray("like_ids").size());
            vote.addProperty("post_unlike_count", post.getAsJsonArray("unlike_ids").size());
            return Store.obj();
        });

        // RecommendDetailActivity: a promotion's comments, newest first, 10 a page (page from 1)
        server.route("/v1/post/comment", r -> {
            List<JsonObject> comments = new ArrayList<>();
            for (JsonElement c : post(s, r.intP("post_id", 0)).getAsJsonArray("comment_list")) {
                comments.add(0, c.getAsJsonObject());
            }
            int from = (Math.max(1, r.intP("page", 1)) - 1) * 10;
            return new ArrayList<>(comments.subList(Math.min(from, comments.size()), Math.min(from + 10, comments.size())));
        });

        // RecommendDetailActivity: collect (add) or uncollect (cancel); status = collected now
        server.route("/v1/post/collect/update", r -> {
            Store.User u = r.user();
            JsonObject post = post(s, r.intP("post_id", 0));
            JsonArray ids = post.getAsJsonArray("collect_ids");
            boolean add = "add".equals(r.p("operation"));
            if (!add && !"cancel".equals(r.p("operation"))) {
                throw new ApiError("40001", "参数错误: operation");
            }
            JsonArray kept = new JsonArray();
            for (JsonElement id : ids) {
                if (id.getAsInt() != u.id) {
                    kept.add(id);
                }
            }
            if (add) {
                kept.add(u.id);
            }
            post.add("collect_ids", kept);
            post.getAsJsonObject("vote_info").addProperty("post_collect_count", kept.size());
            return Store.obj("status", add);
        });

        // RecommendDetailActivity / ShowExtendListActivity: the poster deletes a promotion
        server.route("/v1/post/delete", r -> {
            Store.User u = r.user();
            JsonObject post = post(s, r.intP("post_id", 0));
            if (post.get("user_id").getAsInt() != u.id) {
                throw new ApiError("40003", "只能删除自己的推广");
            }
            s.list("posts").remove(post);
            return null;
        });

        // EditFactoryInfoActivity: the shop's basic information and its rule
        server.route("/shop-api/v1/shop/rule", r -> {
            Store.User u = owner(s, r, r.p("shop_id"));
            JsonObject e = u.shopEntry;
            JsonElement logo = e.get("shop_logo");
            return Store.obj("info", Store.obj("shop_name", Store.text(e, "shop_name"), "shop_addr", Store.text(e, "shop_addr"),
                    "style_name", Store.text(e, "style_name"), "shop_descript", Store.text(e, "shop_descript"),
                    "shop_logo", logo != null && logo.isJsonArray() && logo.getAsJsonArray().size() > 0
                            ? s.url(logo.getAsJsonArray().get(0).getAsString()) : "",
                    "company_name", Store.text(e, "company_name"), "cert_image", s.urls(e.get("cert_image"))),
                    "rule", rules.get("shop_info_rule"), "example", example(s));
        });

        // EditFactoryInfoActivity: {"data": ShopInfoData}
        server.route("/shop-api/v1/shop", r -> {
            if (r.data == null) {
                throw new ApiError("40001", "缺少店铺资料");
            }
            Store.User u = owner(s, r, Store.text(r.data, "shop_id"));
            JsonObject rule = rules.getAsJsonObject("shop_info_rule");
            String name = Store.text(r.data, "shop_name").trim();
            String addr = Store.text(r.data, "shop_addr").trim();
            String descript = Store.text(r.data, "shop_descript").trim();
            checkText(name, rule, "shop_name_name", "shop_name_max", "shop_name_required");
            checkText(addr, rule, "shop_addr_name", "shop_addr_max", "shop_addr_required");
            checkText(descript, rule, "shop_descript_name", "shop_descript_max", "shop_descript_required");
            JsonArray logo = checkImages(s, Store.keys(r.data.get("shop_logo")), rule.get("shop_logo_max").getAsInt(),
                    rule.get("shop_logo_required").getAsInt() == 1, "店铺logo");
            JsonArray certs = checkImages(s, Store.keys(r.data.get("cert_image")), rule.get("cert_image_max").getAsInt(),
                    rule.get("cert_image_required").getAsInt() == 1, Store.text(rule, "cert_image"));
            u.shopEntry.addProperty("shop_name", name);
            u.shopEntry.addProperty("shop_addr", addr);
            u.shopEntry.addProperty("shop_descript", descript);
            u.shopEntry.add("shop_logo", logo);
            u.shopEntry.add("cert_image", certs);
            u.updated = Store.now();
            return null;
        });

        // EditFactoryHeadImgActivity: the logo and its rule
        server.route("/v1/brand/logo/rule", r -> {
            Store.User u = owner(s, r, r.p("factory_id"));
            JsonObject rule = rules.getAsJsonObject("shop_info_rule");
            return Store.obj("brand_image_name", "店铺logo", "brand_image_max", rule.get("shop_logo_max").getAsInt(),
                    "brand_image_required", rule.get("shop_logo_required").getAsInt(),
                    "brand_logo", s.urls(u.shopEntry.get("shop_logo")));
        });
        server.route("/v1/brand/logo/modify", r -> {
            Store.User u = owner(s, r, r.p("factory_id"));
            JsonArray sent = new JsonArray();
            List<String> values = r.params.get("brand_logo");
            for (String v : values == null ? new ArrayList<String>() : values) {
                for (String k : v.replace("[", "").replace("]", "").replace("\"", "").split(",")) {
                    if (!k.trim().isEmpty()) {
                        sent.add(k.trim());
                    }
                }
            }
            JsonObject rule = rules.getAsJsonObject("shop_info_rule");
            u.shopEntry.add("shop_logo", checkImages(s, Store.keys(sent), rule.get("shop_logo_max").getAsInt(), true, "店铺logo"));
            return null;
        });

        // EditFactoryImageActivity: the shop's images and their rule; {"data": ShopImageData}
        server.route("/shop-api/v1/shop/image/rule", r -> {
            Store.User u = owner(s, r, r.p("shop_id"));
            JsonObject info = new JsonObject();
            for (String name : rules.getAsJsonObject("shop_image_rule").keySet()) {
                info.add(name, s.urls(u.shopEntry.get(name)));
            }
            return Store.obj("info", info, "rule", rules.get("shop_image_rule"), "example", example(s));
        });
        server.route("/shop-api/v1/shop/image", r -> {
            if (r.data == null) {
                throw new ApiError("40001", "缺少店铺图片");
            }
            Store.User u = owner(s, r, Store.text(r.data, "shop_id"));
            JsonObject checked = new JsonObject();
            for (java.util.Map.Entry<String, JsonElement> e : rules.getAsJsonObject("shop_image_rule").entrySet()) {
                JsonObject rule = e.getValue().getAsJsonObject();
                checked.add(e.getKey(), checkImages(s, Store.keys(r.data.get(e.getKey())), rule.get("max").getAsInt(),
                        rule.get("required").getAsInt() == 1, Store.text(rule, "name")));
            }
            for (java.util.Map.Entry<String, JsonElement> e : checked.entrySet()) {
                u.shopEntry.add(e.getKey(), e.getValue());
            }
            return null;
        });

        // EditFactoryServantsActivity: the shop's servants (registered users, by mobile), their
        // order and who manages the shop
        server.route("/shop-api/v1/shop/servant/list", r -> servants(s, owner(s, r, r.p("shop_id"))));
        server.route("/shop-api/v1/shop/servant/add", r -> {
            Store.User u = owner(s, r, r.data == null ? null : Store.text(r.data, "shop_id"));
            Store.User added = s.userByMobile(Store.text(r.data, "mobile").trim());
            if (added == null) {
                throw new ApiError("40004", "该手机号还未注册");
            }
            if (find(servants(s, u), "seller_id", added.id) != null) {
                throw new ApiError("40003", "该业务员已添加");
            }
            JsonObject servant = servant(s, added, 2);
            servants(s, u).add(servant);
            return servant;
        });
        server.route("/shop-api/v1/shop/servant/delete", r -> {
            Store.User u = owner(s, r, r.data == null ? null : Store.text(r.data, "shop_id"));
            JsonObject servant = servantOf(s, u, r);
            if (servant.get("seller_id").getAsInt() == u.id) {
                throw new ApiError("40003", "不能删除店铺管理员");
            }
            servants(s, u).remove(servant);
            for (JsonObject p : s.list("products")) {
                JsonArray kept = new JsonArray();
                for (JsonElement id : p.getAsJsonArray("servant_seller_id")) {
                    if (id.getAsInt() != servant.get("seller_id").getAsInt()) {
                        kept.add(id);
                    }
                }
                p.add("servant_seller_id", kept);
            }
            return servant;
        });
        server.route("/shop-api/v1/shop/servant/sort", r -> {
            Store.User u = owner(s, r, r.data == null ? null : Store.text(r.data, "shop_id"));
            JsonObject servant = servantOf(s, u, r);
            List<JsonObject> list = servants(s, u);
            int at = list.indexOf(servant);
            int to = "up".equals(Store.text(r.data, "sort")) ? at - 1 : "down".equals(Store.text(r.data, "sort")) ? at + 1 : -2;
            if (to == -2) {
                throw new ApiError("40001", "参数错误: sort");
            }
            if (at == 0 || to <= 0 || to >= list.size()) {
                throw new ApiError("40003", at == 0 || to == 0 ? "店铺创建者始终排在第一位" : "已经到头了");
            }
            list.set(at, list.get(to));
            list.set(to, servant);
            return servant;
        });
        server.route("/shop-api/v1/shop/servant/manager", r -> {
            Store.User u = owner(s, r, r.data == null ? null : Store.text(r.data, "shop_id"));
            JsonObject servant = servantOf(s, u, r);
            if (servant.get("seller_id").getAsInt() == u.id) {
                throw new ApiError("40003", "店铺创建者始终是管理员");
            }
            boolean manager = r.data.has("is_manager") && r.data.get("is_manager").getAsInt() == 1;
            servant.addProperty("role_id", manager ? 1 : 2);
            servant.addProperty("role_name", manager ? "管理员" : "业务员");
            servant.addProperty("system_role", manager ? "manager" : "servant");
            return servant;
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
            WalletRoutes.factoryFootprint(s, viewer, shop);
        }
        JsonObject info = shopInfo(s, shop);
        JsonObject entry = shop.shopEntry;
        StringBuilder gallery = new StringBuilder();
        for (String name : new String[]{"product_image", "factory_front_image", "office_image", "team_image"}) {
            for (JsonElement url : s.urls(entry == null ? null : entry.get(name))) {
                gallery.append("<img class=\"shop\" src=\"").append(esc(url.getAsString())).append("\" alt=\"\">");
            }
        }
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
                .append("<p>").append(esc(Store.text(entry, "shop_descript"))).append("</p><p>").append(gallery)
                .append("</p><p>人气 ").append(info.get("view_count").getAsInt()).append(" · 产品 ")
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
            // the bridge strips the card's quotes before reading it, so it holds no URL or empty value
            JsonObject factoryInfo = Store.obj("serial_number", shop.id, "is_vip", shop.shopVip ? 1 : 0);
            if (!Store.text(info, "shop_name").isEmpty()) {
                factoryInfo.addProperty("factory_brand", Store.text(info, "shop_name"));
            }
            JsonObject card = Store.obj("factory_info", factoryInfo.toString(), "tiao_url", Store.text(info, "shop_url"));
            b.append(link("chat", "在线咨询", "contact_other", id, shop.accId, card.toString(), "0"));
        }
        b.append("</p><h2>联系人</h2><p id=\"servants\">");
        for (JsonObject servant : servants(s, shop)) {
            b.append(esc(Store.text(servant, "name"))).append("(").append(esc(Store.text(servant, "role_name"))).append(") ");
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

    static String page(String title, String onload, String body) {
        File f = new File(System.getProperty("lansarex.server.data", "stubs/server/data"), "shop-page.html");
        try {
            String template = new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            return template.replace("{{title}}", esc(title)).replace("{{onload}}", esc(onload)).replace("{{body}}", body);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A link that calls the bridge method with these string arguments. */
    static String link(String id, String text, String method, String... args) {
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

    static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /**
     * /v1/post/recommend with an id (RecommendDetailActivity, IssueIntentService: the promotion as
     * the viewer sees it) or a post_facc_id (UserRecommendListActivity: one user's promotions,
     * newest first, page/pageCount); TabRoutes hands these requests here.
     */
    static Object postDetailOrUserPosts(Store s, Req r) {
        Store.User viewer = r.userOrAnonymous();
        if (r.has("id")) {
            JsonObject post = post(s, r.intP("id", 0));
            post.addProperty("post_id_look_num", post.get("post_id_look_num").getAsInt() + 1);
            if (viewer != null) {
                WalletRoutes.footprint(viewer, post);
            }
            return asSeenBy(s, post, viewer);
        }
        String faccId = r.p("post_facc_id");
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject post : s.list("posts")) {
            if (faccId.equals(Store.text(post.getAsJsonObject("user_acc_info"), "acc_id"))) {
                mine.add(asSeenBy(s, post, viewer));
            }
        }
        int size = Math.max(1, r.intP("pageCount", 20));
        int from = (Math.max(1, r.intP("page", 1)) - 1) * size;
        return new ArrayList<>(mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size())));
    }

    /** The promotion with the viewer's own like, dislike and collect states, and its poster as they are now. */
    static JsonObject asSeenBy(Store s, JsonObject post, Store.User viewer) {
        JsonObject out = post.deepCopy();
        Store.User owner = s.users.get(post.get("user_id").getAsInt());
        if (owner != null) {
            // the poster as they are now (name, avatar, shop and its mark), not as when they posted
            out.add("user_info", AccountRoutes.userInfo(s, owner));
            out.add("verify_factory_list", out.getAsJsonObject("user_info").get("verify_factory_list"));
            out.addProperty("factory_mark_date", CertRoutes.markDate(s, owner));
        }
        int id = viewer == null ? 0 : viewer.id;
        JsonObject vote = out.getAsJsonObject("vote_info");
        vote.addProperty("is_like_state", contains(post.getAsJsonArray("like_ids"), id));
        vote.addProperty("is_unlike_state", contains(post.getAsJsonArray("unlike_ids"), id));
        vote.addProperty("is_collect_status", contains(post.getAsJsonArray("collect_ids"), id));
        out.addProperty("isSupport", vote.get("is_like_state").getAsBoolean());
        out.addProperty("isTrample", vote.get("is_unlike_state").getAsBoolean());
        out.addProperty("isCollect", vote.get("is_collect_status").getAsBoolean());
        JsonArray comments = new JsonArray();
        for (JsonElement e : post.getAsJsonArray("comment_list")) {
            JsonObject c = e.getAsJsonObject();
            comments.add(Store.obj("accid", Store.text(c, "acc_id"), "username", Store.text(c, "username"),
                    "portrait_id", c.get("portrait_id").getAsInt(), "portrait_url", Store.text(c, "portrait_url"),
                    "comment", Store.text(c, "comment"), "factory_mark_date", c.get("factory_mark_date"), "belong_to_factory", 0));
        }
        out.add("comments", comments);
        // UserExtendAdapter's date: today / yesterday, else the day and month
        String created = Store.text(post, "created_date");
        java.util.Calendar day = java.util.Calendar.getInstance();
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        day.add(java.util.Calendar.DATE, -1);
        String yesterday = new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        out.add("duration_date", created.startsWith(today) ? Store.obj("day", "今天", "month", "")
                : created.startsWith(yesterday) ? Store.obj("day", "昨天", "month", "")
                : Store.obj("day", created.substring(8, 10), "month", Integer.parseInt(created.substring(5, 7)) + "月"));
        return out;
    }

    private static boolean contains(JsonArray ids, int id) {
        for (JsonElement e : ids) {
            if (e.getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    /** A like (type 1) or comment (type 0) by u on another's promotion: the poster's "news" (/v1/my/news). */
    private static void news(Store s, JsonObject post, Store.User u, String comment, int type) {
        Store.User poster = s.users.get(post.get("user_id").getAsInt());
        if (poster != null && poster.id != u.id) {
            poster.list("news").add(Store.obj("comment", comment, "portrait_id", u.portraitId, "post_id", post.get("id").getAsInt(),
                    "created_date", Store.now(), "username", u.username.isEmpty() ? u.mobile : u.username,
                    "post_thumb_url", Store.text(post, "post_thumb_url"), "portrait_url", s.url(u.portraitKey), "type", type));
        }
    }

    private static JsonObject post(Store s, int id) {
        JsonObject post = find(s.list("posts"), "id", id);
        if (post == null) {
            throw new ApiError("40004", "此推广已下架");
        }
        return post;
    }

    private static int postsToday(Store s, Store.User u) {
        String today = Store.now().substring(0, 10);
        int n = 0;
        for (JsonObject post : s.list("posts")) {
            n += post.get("user_id").getAsInt() == u.id && Store.text(post, "created_date").startsWith(today) ? 1 : 0;
        }
        return n;
    }

    /**
     * Publishes a promotion (IssueIntentService's form) into the store's "posts", newest first, in
     * the shape of MoreExtendListDetailData. Past the day's free posts a reward of the rule's
     * price (fen) is paid from the balance.
     */
    private static JsonObject publish(Store s, JsonObject rules, Store.User u, Req r) {
        JsonObject rule = rules.getAsJsonObject("post_rule");
        String title = r.p("post_title", "").trim();
        String contents = r.p("post_contents", "").trim();
        if (title.isEmpty() || title.length() > rule.get("title_max_num").getAsInt()) {
            throw new ApiError("40001", "请输入推广标题(最多" + rule.get("title_max_num") + "字)");
        }
        if (contents.isEmpty() || contents.length() > rule.get("content_max_num").getAsInt()) {
            throw new ApiError("40001", "请输入推广内容(最多" + rule.get("content_max_num") + "字)");
        }
        List<String> keys = new ArrayList<>();
        List<String> sent = r.params.get("image_list");
        for (String k : sent == null ? new ArrayList<String>() : sent) {
            if (!k.isEmpty()) {
                keys.add(Store.key(k));
            }
        }
        if (keys.isEmpty() || keys.size() > rule.get("image_max_num").getAsInt()) {
            throw new ApiError("40001", "请上传1-" + rule.get("image_max_num") + "张图片");
        }
        for (String k : keys) {
            if (!s.files.containsKey(k)) {
                throw new ApiError("40001", "图片未上传: " + k);
            }
        }
        JsonObject category = null;
        for (JsonElement e : s.categories) {
            JsonObject c2 = byId(e.getAsJsonObject().getAsJsonArray("level1_list"), "id", r.intP("post_category_id", 0));
            category = c2 == null ? category : c2;
        }
        if (category == null) {
            throw new ApiError("40001", "请选择推广的品类");
        }
        JsonObject tag = byId(rules.getAsJsonArray("post_tags"), "tag_id", r.intP("post_tag_id", 0));
        if (tag == null) {
            throw new ApiError("40001", "请选择推广对应的标签");
        }
        int reward = r.intP("post_price", 0);
        boolean free = postsToday(s, u) < rule.get("free_per_day").getAsInt();
        if (!free) {
            if (reward < rule.get("price_value").getAsInt()) {
                throw new ApiError("40003", "今日免费发布次数已用完,需打赏" + rule.get("price_value").getAsInt() / 100 + "元");
            }
            java.math.BigDecimal amount = new java.math.BigDecimal(reward).movePointLeft(2);
            if (u.balance.compareTo(amount) < 0) {
                throw new ApiError("40003", "余额不足,请充值");
            }
            u.balance = u.balance.subtract(amount);
            WalletRoutes.record(u, amount.negate(), "推广打赏", null);
        }
        int id = s.nextId("posts", "id");
        JsonArray images = new JsonArray();
        JsonArray factoryImages = new JsonArray();
        for (String k : keys) {
            images.add(s.url(k));
            factoryImages.add(Store.obj("amount", "", "factory_url", "", "product_id", 0, "image_url", s.url(k), "water_name", ""));
        }
        String name = u.username.isEmpty() ? u.mobile : u.username;
        JsonArray verified = new JsonArray();
        if ("successful".equals(u.shopStatus)) {
            verified.add(CertRoutes.shopUrl(s, u));
        }
        JsonObject acc = Store.obj("id", u.id, "acc_id", u.accId, "user_id", u.id, "acc_name", name, "create_date", u.created);
        JsonObject userInfo = Store.obj("user_id", u.id, "username", u.username, "portrait_id", u.portraitId,
                "portrait_url", s.url(u.portraitKey), "company_name", u.companyName, "signature", u.signature,
                "verify_factory_list", verified, "factory_mark_date", CertRoutes.markDate(s, u), "henghazhi", 0, "acc_info", acc);
        String now = Store.now();
        double x = parse(r.p("post_pos_x", "0"));
        double y = parse(r.p("post_pos_y", "0"));
        JsonObject post = Store.obj("id", id, "user_id", u.id, "post_title", title, "post_contents", contents,
                "post_category_id", category.get("id").getAsInt(), "post_tag_id", tag.get("tag_id").getAsInt(),
                "post_tag_name", Store.text(tag, "tag_name"), "post_tag_nickname", Store.text(tag, "tag_nickname"),
                "tag_name", Store.text(tag, "tag_name"), "tag_color", Store.text(tag, "tag_color"),
                "style_id", r.p("style_id", "0"), "post_thumb_url", images.get(0).getAsString(), "image_list", images,
                "factory_image", factoryImages, "image_width", r.intP("image_width", 0), "image_height", r.intP("image_height", 0),
                "post_position", r.p("post_position", ""), "post_region", HomeRoutes.regionOf(r.p("post_position", "")),
                "post_pos_x", x, "post_pos_y", y, "post_price", free ? 0 : reward, "reward", free ? 0 : reward,
                "is_watermark", r.p("is_watermark", "0"), "watermark_switch", r.intP("is_watermark", 0),
                "water_name", "1".equals(r.p("is_watermark")) ? name : "", "verify_factory_list", verified,
                "is_verify_factory", verified.size() > 0, "factory_mark_date", CertRoutes.markDate(s, u), "henghazhi", 0, "is_friend", 0,
                "product_id", 0, "trading_system_enabled", 0, "contact_phone", u.mobile, "show_contact_phone", 1,
                "contact_phone_disabled", 0, "contact_button_text", "", "post_id_look_num", 0,
                "created_date", now, "update_date", now, "user_info", userInfo, "user_acc_info", acc,
                "comments", new JsonArray(), "comment_list", new JsonArray(), "like_ids", new JsonArray(),
                "unlike_ids", new JsonArray(), "collect_ids", new JsonArray(), "isSupport", false,
                "isTrample", false, "isCollect", false,
                "vote_info", Store.obj("post_id", id, "user_id", u.id, "post_comments", 0, "post_share_count", 0,
                        "post_like_count", 0, "post_unlike_count", 0, "post_collect_count", 0, "is_like_state", false,
                        "is_unlike_state", false, "is_collect_status", false, "tag_color", Store.text(tag, "tag_color")));
        s.list("posts").add(0, post);
        return Store.obj("id", id, "post_title", title, "post_tag_name", Store.text(tag, "tag_name"),
                "post_contents", contents, "image_list", images);
    }

    private static double parse(String number) {
        try {
            return Double.parseDouble(number);
        } catch (NumberFormatException e) {
            throw new ApiError("40001", "参数错误: " + number);
        }
    }

    private static JsonObject servantOf(Store s, Store.User owner, Req r) {
        JsonObject servant = find(servants(s, owner), "seller_id", r.data.has("seller_id") ? r.data.get("seller_id").getAsInt() : 0);
        if (servant == null) {
            throw new ApiError("40004", "该业务员不存在");
        }
        return servant;
    }

    private static void checkText(String value, JsonObject rule, String label, String max, String required) {
        if (rule.get(required).getAsInt() == 1 && value.isEmpty()) {
            throw new ApiError("40001", "请输入" + Store.text(rule, label));
        }
        if (value.length() > rule.get(max).getAsInt()) {
            throw new ApiError("40001", Store.text(rule, label) + "最多" + rule.get(max).getAsInt() + "字");
        }
    }

    /** Uploaded image keys within the rule's number. */
    private static JsonArray checkImages(Store s, JsonArray keys, int max, boolean required, String name) {
        if (required && keys.size() == 0) {
            throw new ApiError("40001", "请上传" + name);
        }
        if (keys.size() > max) {
            throw new ApiError("40001", name + "最多" + max + "张");
        }
        for (JsonElement k : keys) {
            if (!s.files.containsKey(k.getAsString())) {
                throw new ApiError("40001", "图片未上传: " + k.getAsString());
            }
        }
        return keys;
    }

    /** The example pictures the edit screens link to (seed pictures in data/pictures). */
    private static JsonObject example(Store s) {
        return Store.obj("big_factory", s.url("example-factory.png"), "small_factory", s.url("example-factory.png"),
                "big_logo", s.url("example-logo.png"), "small_logo", s.url("example-logo.png"));
    }

    private static JsonObject readRules() {
        File f = new File(System.getProperty("lansarex.server.data", "stubs/server/data"), "shop-rules.json");
        try {
            return new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** For tests: the wallet balance of mobile (what the app pays promotion rewards from). */
    public static java.math.BigDecimal balanceOf(Server server, String mobile) {
        Store s = server.store();
        synchronized (s) {
            return s.userByMobile(mobile).balance;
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
     * owner is the first one, the shop's manager (seller_type "0"); those added are seller_type
     * "1", servants or managers.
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
                "system_role", roleId == 1 ? "manager" : "servant", "seller_type", roleId == 1 ? "0" : "1");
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
                "view_count", shopVisits(shop).size(), "item_num", items, "vip_year", CertRoutes.markDate(s, shop));
    }

    /** Pieces of the shop product sold: in its orders paid for (wholly or in part) and not closed. */
    private static int sold(Store s, int itemId) {
        int n = 0;
        for (JsonObject o : s.list("orders")) {
            if (!OrderRoutes.UNPAID.equals(Store.text(o, "stage")) && !OrderRoutes.CLOSED.equals(Store.text(o, "stage"))) {
                for (JsonElement e : o.getAsJsonArray("products")) {
                    JsonObject line = e.getAsJsonObject();
                    if (line.get("belong_to_store").getAsInt() == 1 && line.get("product_id").getAsInt() == itemId) {
                        n += line.get("amount").getAsInt();
                    }
                }
            }
        }
        return n;
    }

    /**
     * A product's reviews, newest first, as ProductDetailCommentV2.CommentRateItem, from the buyers'
     * reviews of their orders (store list "trading_comments", kept by the review routes).
     */
    private static List<JsonObject> rates(Store s, int itemId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : s.list("trading_comments")) {
            if (c.get("product_id").getAsInt() != itemId) {
                continue;
            }
            Store.User buyer = s.users.get(c.get("buyer_id").getAsInt());
            int bought = 0;
            for (JsonObject o : s.list("orders")) {
                if (Store.text(o, "order_number").equals(Store.text(c, "order_number")) && o.has("products")) {
                    for (JsonElement e : o.getAsJsonArray("products")) {
                        JsonObject line = e.getAsJsonObject();
                        if (line.get("product_id").getAsInt() == itemId && line.has("amount")) {
                            bought += line.get("amount").getAsInt();
                        }
                    }
                }
            }
            out.add(0, Store.obj("user_name", buyer == null ? "" : buyer.username.isEmpty() ? buyer.mobile : buyer.username,
                    "portrait", buyer == null ? "" : s.url(buyer.portraitKey), "item_buy_num", bought,
                    "content", Store.text(c, "remark"), "tally_score", c.get("star").getAsInt(), "anony", c.get("anonymous").getAsInt(),
                    "created_time", Store.text(c, "create_time"), "rate_pic", s.urls(c.get("pictures"))));
        }
        return out;
    }
}
