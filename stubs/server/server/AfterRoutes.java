/*
 * Stand-in for the app's backend (its servers can't be had): the routes of reviews, after-sales and
 * account records of trading orders.
 *
 * Reviews are kept in the store list "trading_comments" ({order_number, product_id, buyer_id, vendor_id,
 * star, materials, workmanship, remark, anonymous, pictures, create_time, additional, additional_pictures,
 * additional_time, reply, reply_time}), one per product of an order; the first review moves the order from
 * "received" to "commented". After-sales are kept in the store list "after_sales" ({after_sale_number,
 * order_number, buyer_id, vendor_id, state, from_stage, refund_type, cargo_state, refund_reason_id,
 * refund_amount, refund_introduction, image_file, cs_involved, history}); an open one holds its order in the
 * "after_sale" stage. Rules and reasons are the platform's settings in stubs/server/data/after-sale.json.
 */
package server;

import static server.Req.data;
import static server.Req.intOf;
import static server.Req.parseInt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no state of its own. Every route works on JsonObjects held in the store's lists "orders",
 * "trading_comments" and "after_sales", and changes order stages through OrderRoutes.
 */
public final class AfterRoutes {

    /** Order stages of this part (OrderRoutes keeps their state ids). */
    static final String COMMENTED = "commented";
    /**
     * While an order has an open after-sale it sits in this stage. The stage it left is kept in
     * the after-sale's from_stage, so an undo or a dismissal can put it back there.
     */
    static final String AFTER_SALE = "after_sale";

    /** After-sale states. */
    private static final String APPLIED = "applied";
    /**
     * Like APPLIED, REJECTED still counts as open (see open()): the buyer can modify the request
     * or ask the platform in, and the order stays in the after_sale stage.
     */
    private static final String REJECTED = "rejected";
    /**
     * Set only by refund(): the order is closed and its refunded amount recorded.
     */
    private static final String ACCEPTED = "accepted";
    /**
     * The buyer withdrew the request; the order returns to from_stage.
     */
    private static final String UNDONE = "undone";
    /**
     * Set only by arbitrate() when the platform refuses the request; the order also returns to
     * from_stage.
     */
    private static final String DISMISSED = "dismissed";

    private AfterRoutes() {
    }

    /**
     * For tests only: the platform's staff decide an after-sale the buyer or seller asked them into:
     * refund (as if the seller had accepted) or dismiss (the order goes back to where it was).
     */
    public static void arbitrate(Server server, String afterSaleNumber, boolean refund) {
        // The hook takes the store's monitor for the whole read-and-change of the after-sale and
        // its order.
        Store s = server.store();
        synchronized (s) {
            JsonObject a = afterSale(s, afterSaleNumber);
            // Allowed only after apply_involved has set cs_involved to 1 and while the state is
            // applied or rejected. Anything else is a test error, so it throws
            // IllegalStateException rather than ApiError.
            if (a.get("cs_involved").getAsInt() != 1 || !open(a)) {
                throw new IllegalStateException("no arbitration asked for " + afterSaleNumber);
            }
            JsonObject o = OrderRoutes.order(s, Store.text(a, "order_number"));
            if (refund) {
                // Passing null as the actor records history with user_id 0, which talk_history
                // shows as platform staff.
                refund(s, a, o, null, "平台裁定退款");
            } else {
                a.addProperty("state", DISMISSED);
                history(s, a, null, "平台驳回售后申请", new JsonArray());
                OrderRoutes.setStage(o, Store.text(a, "from_stage"), "平台驳回售后申请");
            }
        }
    }

    /** For tests: the after-sale number of an order (null when it has none). */
    public static String afterSaleNumber(Server server, String orderNumber) {
        Store s = server.store();
        synchronized (s) {
            // latest() keeps the last match in list order, so an order with several after-sales
            // gives the number of the one added most recently; it gives null when there is none.
            JsonObject a = latest(s, orderNumber);
            return a == null ? null : Store.text(a, "after_sale_number");
        }
    }

    static void register(Server server, final Store s) {
        final JsonObject rules;
        try {
            // The rules file is read once, when the routes are registered. A read failure is
            // rethrown unchecked, so registration stops instead of serving routes with no rules.
            rules = s.seed("after-sale.json").getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        registerComments(server, s, rules.getAsJsonObject("comment"));
        registerAfterSales(server, s, rules.getAsJsonObject("after_sale"));
    }

    // ---------------------------------------------------------------- reviews

    private static void registerComments(Server server, final Store s, final JsonObject rules) {
        // ProCommentListActivity (an order's products to review) and ProOrderCommentActivity (the rules
        // and the one product to review): one reply serves both beans
        server.route("/api/v1/comments/app_pull_create_comment", r -> {
            Store.User u = r.user();
            JsonObject o = reviewable(s, u, r.p("order_number"));
            // When product_id is absent it becomes "". The literal "null" is also treated as
            // absent, and either one selects list mode below.
            String productId = r.p("product_id", "");
            JsonArray products = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                String id = "" + p.get("product_id").getAsInt();
                JsonObject c = comment(s, Store.text(o, "order_number"), p.get("product_id").getAsInt());
                // In list mode, products whose review already has an addition are left out. A
                // named product is returned in whatever state it is, as long as it belongs to the
                // order.
                if (productId.isEmpty() || "null".equals(productId)) {
                    // the list: products not reviewed yet (0) and reviewed ones still open to an addition (1)
                    if (c != null && !Store.text(c, "additional").isEmpty()) {
                        continue;
                    }
                } else if (!id.equals(productId)) {
                    continue;
                }
                products.add(waiting(s, o, p, c));
            }
            // An empty result is an error only when one product was named. In list mode, an order
            // whose products are all fully reviewed gets an empty product_list and no error.
            if (products.size() == 0 && !productId.isEmpty() && !"null".equals(productId)) {
                throw new ApiError("40004", "订单中没有该商品");
            }
            // offset -1 is the same "no further page" marker comments_product_list uses; this
            // reply always holds the whole list.
            return Store.obj("order_number_for_display", Store.text(o, "order_number"), "offset", -1,
                    "image_max_number", rules.get("image_max_number").getAsInt(),
                    "remark_max_number", rules.get("remark_max_number").getAsInt(), "vendor_hit_star", 0,
                    "materials", rules.get("materials"), "workmanship", rules.get("workmanship"),
                    "product_list", products);
        });

        // ProCommentListActivity without an order: every product of the buyer's orders still to review
        server.route("/api/v1/comments/comments_product_list", r -> {
            Store.User u = r.user();
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject o : s.list("orders")) {
                String stage = Store.text(o, "stage");
                // Only the caller's own orders that are received or commented take part.
                if (o.get("buyer_id").getAsInt() != u.id || !(OrderRoutes.RECEIVED.equals(stage) || COMMENTED.equals(stage))) {
                    continue;
                }
                for (JsonElement e : o.getAsJsonArray("products")) {
                    JsonObject p = e.getAsJsonObject();
                    JsonObject c = comment(s, Store.text(o, "order_number"), p.get("product_id").getAsInt());
                    if (c == null || Store.text(c, "additional").isEmpty()) {
                        // Inserting at the front reverses the store order. If orders A then B are
                        // stored, each with products p1 and p2, the list reads B.p2, B.p1, A.p2,
                        // A.p1.
                        all.add(0, waiting(s, o, p, c));
                    }
                }
            }
            // Pages hold 20 items. With 45 products, offset 0 gives items 0–19 and next offset 20;
            // offset 40 gives 40–44 and -1. An offset past the end gives an empty page and -1, and
            // a negative one counts as 0.
            int offset = Math.max(0, r.intP("offset", 0));
            int end = Math.min(offset + 20, all.size());
            return Store.obj("offset", end < all.size() ? end : -1,
                    "product_list", new ArrayList<>(all.subList(Math.min(offset, all.size()), end)));
        });

        // ProOrderCommentActivity: the buyer reviews products of a received order
        server.route("/api/v1/comments/buyer_create_comment", r -> {
            Store.User u = r.user();
            JsonObject d = data(r);
            // This route reads a JSON body through data(r), while the list routes above read
            // request parameters.
            JsonObject o = reviewable(s, u, Store.text(d, "order_number"));
            JsonArray items = d.has("order_comments_product_list") && d.get("order_comments_product_list").isJsonArray()
                    ? d.getAsJsonArray("order_comments_product_list") : new JsonArray();
            if (items.size() == 0) {
                throw new ApiError("40001", "请选择要评价的商品");
            }
            List<JsonObject> added = new ArrayList<>();
            // Each item is checked before anything is stored. Reviews collect in added and are
            // appended only after the loop, so one bad item (product not in the order, already
            // reviewed, star outside 1–5, unknown tag, over-long text, too many pictures) stores
            // none of them.
            for (JsonElement e : items) {
                JsonObject item = e.getAsJsonObject();
                int productId = intOf(item, "product_id");
                product(o, productId);
                if (comment(s, Store.text(o, "order_number"), productId) != null) {
                    throw new ApiError("43001", "该商品已评价");
                }
                int star = intOf(item, "buyer_comment_star_level");
                if (star < 1 || star > 5) {
                    throw new ApiError("40001", "请您给卖家评星星");
                }
                JsonObject tags = item.has("buyer_comment_tags") && item.get("buyer_comment_tags").isJsonObject()
                        ? item.getAsJsonObject("buyer_comment_tags") : new JsonObject();
                // A tag id must match a tag_id in the rules list. The review stores the tag's
                // text, not its id.
                String material = tag(rules.getAsJsonArray("materials"), intOf(tags, "materials"), "请您对材质进行评价");
                String work = tag(rules.getAsJsonArray("workmanship"), intOf(tags, "workmanship"), "请您对做工进行评价");
                String remark = Store.text(item, "buyer_comment_remark").trim();
                checkText(remark, rules);
                JsonArray pictures = pictures(item.get("picture_collections"), rules);
                added.add(Store.obj("order_number", Store.text(o, "order_number"), "product_id", productId,
                        "buyer_id", u.id, "vendor_id", o.get("vendor_id").getAsInt(), "star", star,
                        "materials", material, "workmanship", work, "remark", remark,
                        "anonymous", intOf(item, "buyer_is_anonymous") == 1 ? 1 : 0, "pictures", pictures,
                        "create_time", Store.now(), "additional", "", "additional_pictures", new JsonArray(),
                        "additional_time", "", "reply", "", "reply_time", ""));
            }
            s.list("trading_comments").addAll(added);
            // Only the first review moves the order from received to commented. Later reviews find
            // it already commented and leave the stage alone.
            if (OrderRoutes.RECEIVED.equals(Store.text(o, "stage"))) {
                OrderRoutes.setStage(o, COMMENTED, "买家已评价");
            }
            // Throughout this class, notice type 3 goes to the seller and type 2 to the buyer.
            OrderRoutes.notice(s, o.get("vendor_id").getAsInt(), 3, "买家评价了订单 " + Store.text(o, "order_number"));
            return OrderRoutes.operation(o, 0);
        });

        // the seller's reply (identity 1) or the buyer's additional review (identity 0): of one product,
        // or of every reviewed product of the order when none is named
        server.route("/api/v1/comments/vendor_reply_or_buyer_additional_comment", r -> {
            Store.User u = r.user();
            JsonObject d = data(r);
            // identity 1 means the seller; any other value means the buyer. The matching id field
            // decides ownership, and a mismatch gives the same 40004 as a missing order.
            int side = intOf(d, "identity") == 1 ? 1 : 0;
            JsonObject o = OrderRoutes.order(s, Store.text(d, "order_number"));
            if (o.get(side == 1 ? "vendor_id" : "buyer_id").getAsInt() != u.id) {
                throw new ApiError("40004", "订单不存在");
            }
            // A blank text falls back to buyer_additional_comment; when both are blank, the
            // request is refused.
            String text = Store.text(d, "text").trim();
            if (text.isEmpty()) {
                text = Store.text(d, "buyer_additional_comment").trim();
            }
            if (text.isEmpty()) {
                throw new ApiError("40001", side == 1 ? "请输入回复的评论" : "请输入评论内容完成追评");
            }
            checkText(text, rules);
            String productId = Store.text(d, "product_id");
            String field = side == 1 ? "reply" : "additional";
            // The targets are the reviews of this order, of the named product or of all its
            // products, whose reply or additional field is still empty. So each review takes at
            // most one seller reply and one buyer addition.
            List<JsonObject> targets = new ArrayList<>();
            for (JsonObject c : s.list("trading_comments")) {
                if (Store.text(c, "order_number").equals(Store.text(o, "order_number"))
                        && (productId.isEmpty() || productId.equals("" + c.get("product_id").getAsInt()))
                        && Store.text(c, field).isEmpty()) {
                    targets.add(c);
                }
            }
            // 43002 covers both a product with no review and a review that already has this kind
            // of text.
            if (targets.isEmpty()) {
                throw new ApiError("43002", side == 1 ? "没有待回复的评价" : "没有可追加的评价");
            }
            // Seller replies carry no pictures. The buyer's pictures are checked once against the
            // limit, and the same array object is added to every target.
            JsonArray pictures = side == 1 ? new JsonArray() : pictures(d.get("picture_collections"), rules);
            for (JsonObject c : targets) {
                c.addProperty(field, text);
                c.addProperty(field + "_time", Store.now());
                if (side == 0) {
                    c.add("additional_pictures", pictures);
                }
            }
            OrderRoutes.notice(s, o.get(side == 1 ? "buyer_id" : "vendor_id").getAsInt(), side == 1 ? 2 : 3,
                    (side == 1 ? "卖家回复了您的评价, 订单 " : "买家追加了评价, 订单 ") + Store.text(o, "order_number"));
            return OrderRoutes.operation(o, side);
        });

        // OrderCommentDetailActivity: the reviews of each product of the order
        server.route("/api/v1/comments/examine_comment_detail", r -> {
            Store.User u = r.user();
            int side = r.intP("identity", 0) == 1 ? 1 : 0;
            JsonObject o = OrderRoutes.order(s, r.p("order_number"));
            if (o.get(side == 1 ? "vendor_id" : "buyer_id").getAsInt() != u.id) {
                throw new ApiError("40004", "订单不存在");
            }
            // Every product of the order gets an entry. Products with no review show is_commented
            // 0 and none of the review fields.
            JsonArray list = new JsonArray();
            for (JsonElement e : o.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                JsonObject c = comment(s, Store.text(o, "order_number"), p.get("product_id").getAsInt());
                JsonObject item = Store.obj("product_title", Store.text(p, "product_title"),
                        "product_image_url", image(p), "product_model", Store.text(p, "product_model"),
                        "product_id", p.get("product_id").getAsInt(), "order_number", Store.text(o, "order_number"),
                        "is_commented", c == null ? 0 : 1);
                if (c != null) {
                    item.addProperty("buyer_comment_remark", Store.text(c, "remark"));
                    item.addProperty("buyer_comment_star_level", c.get("star").getAsInt());
                    item.addProperty("create_time", Store.text(c, "create_time"));
                    // s.urls turns the stored picture keys into URLs, both for the review and for
                    // its addition.
                    item.add("picture_collections", s.urls(c.get("pictures")));
                    item.addProperty("materials_tags", Store.text(c, "materials"));
                    item.addProperty("workmanship_tags", Store.text(c, "workmanship"));
                    boolean added = !Store.text(c, "additional").isEmpty();
                    item.addProperty("is_additional_commented", added ? 1 : 0);
                    item.addProperty("buyer_additional_comment", Store.text(c, "additional"));
                    item.addProperty("buyer_additional_time", Store.text(c, "additional_time"));
                    item.add("buyer_additional_picture_collections", s.urls(c.get("additional_pictures")));
                    boolean replied = !Store.text(c, "reply").isEmpty();
                    item.addProperty("is_vendor_reply_commented", replied ? 1 : 0);
                    item.addProperty("vendor_reply_comment", Store.text(c, "reply"));
                    item.addProperty("vendor_reply_time", Store.text(c, "reply_time"));
                }
                list.add(item);
            }
            return list;
        });
    }

    /** The buyer's order that can be reviewed: received, or reviewed in part. */
    private static JsonObject reviewable(Store s, Store.User u, String number) {
        // An order that is not the caller's gives the same 40004 as a missing one. Any stage other
        // than received or commented gives 43003.
        JsonObject o = OrderRoutes.order(s, number);
        if (o.get("buyer_id").getAsInt() != u.id) {
            throw new ApiError("40004", "订单不存在");
        }
        String stage = Store.text(o, "stage");
        if (!OrderRoutes.RECEIVED.equals(stage) && !COMMENTED.equals(stage)) {
            throw new ApiError("43003", "确认收货后才能评价");
        }
        return o;
    }

    private static JsonObject waiting(Store s, JsonObject o, JsonObject p, JsonObject c) {
        // product_id goes out as a string here. comment_state is 0 while the product has no review
        // and 1 once it has one.
        return Store.obj("product_image_url", image(p), "product_title", Store.text(p, "product_title"),
                "order_number", Store.text(o, "order_number"), "product_id", "" + p.get("product_id").getAsInt(),
                "product_model", Store.text(p, "product_model"), "comment_state", c == null ? 0 : 1,
                "product_price", p.get("product_price").getAsDouble(), "amount", p.get("amount").getAsInt(),
                "show_product_title", Store.text(p, "product_title"), "price_unit", Store.text(p, "price_unit"));
    }

    private static JsonObject comment(Store s, String orderNumber, int productId) {
        // Scans the whole list and returns the first review for this order and product, or null
        // when there is none.
        for (JsonObject c : s.list("trading_comments")) {
            if (Store.text(c, "order_number").equals(orderNumber) && c.get("product_id").getAsInt() == productId) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject product(JsonObject o, int productId) {
        for (JsonElement e : o.getAsJsonArray("products")) {
            if (e.getAsJsonObject().get("product_id").getAsInt() == productId) {
                return e.getAsJsonObject();
            }
        }
        // Throws 40004 when no product of the order has this id.
        throw new ApiError("40004", "订单中没有该商品");
    }

    private static String image(JsonObject p) {
        // product_image_url may be an array, which gives its first element or "" when it is empty,
        // or a single value, which Store.text reads.
        JsonElement images = p.get("product_image_url");
        if (images != null && images.isJsonArray()) {
            return images.getAsJsonArray().size() == 0 ? "" : images.getAsJsonArray().get(0).getAsString();
        }
        return Store.text(p, "product_image_url");
    }

    static String tag(JsonArray tags, int id, String missing) {
        // Returns the text of the first tag whose tag_id equals id. Any id not in the list throws
        // 40001 with the caller's own message.
        for (JsonElement e : tags) {
            if (e.getAsJsonObject().get("tag_id").getAsInt() == id) {
                return Store.text(e.getAsJsonObject(), "tag_text");
            }
        }
        throw new ApiError("40001", missing);
    }

    static void checkText(String text, JsonObject rules) {
        // length() counts UTF-16 chars. With a max of 200, a 201-char text is refused and a text
        // of exactly 200 passes.
        int max = rules.get("remark_max_number").getAsInt();
        if (text.length() > max) {
            throw new ApiError("40001", "评论最多" + max + "字");
        }
    }

    static JsonArray pictures(JsonElement values, JsonObject rules) {
        // Store.keys turns the posted values into stored keys, and the count limit is checked on
        // the result.
        JsonArray keys = Store.keys(values);
        if (keys.size() > rules.get("image_max_number").getAsInt()) {
            throw new ApiError("40001", "图片最多" + rules.get("image_max_number").getAsInt() + "张");
        }
        return keys;
    }

    /** 1 when every product of the order has its additional review (the list then only shows them). */
    static int allAppended(Store s, JsonObject o) {
        // Returns 0 as soon as one product has no review or no addition yet. An order with no
        // products gives 1.
        for (JsonElement e : o.getAsJsonArray("products")) {
            JsonObject c = comment(s, Store.text(o, "order_number"), e.getAsJsonObject().get("product_id").getAsInt());
            if (c == null || Store.text(c, "additional").isEmpty()) {
                return 0;
            }
        }
        return 1;
    }

    // ---------------------------------------------------------------- after-sales

    private static void registerAfterSales(Server server, final Store s, final JsonObject rules) {
        // CustomerServiceActivity: the form's options; an order not shipped yet can only be refunded
        server.route("/api/v1/trading/order/get_after_sale_rule", r -> {
            Store.User u = r.user();
            JsonObject o = buyerOrder(s, u, r.p("order_number"));
            // When the order has an open after-sale, its stage is after_sale, so from_stage
            // decides what may be asked for. Otherwise the order's own stage must be one where an
            // after-sale can be opened.
            JsonObject a = latest(s, Store.text(o, "order_number"));
            String stage = a != null && open(a) ? Store.text(a, "from_stage") : Store.text(o, "stage");
            if (!(a != null && open(a)) && !applicable(stage)) {
                throw new ApiError("44001", "该订单当前不能申请售后");
            }
            // Before shipping (paid or deposit), rule_id is 2 and fill() accepts only refund type
            // 1 with cargo state 1. Every later stage gives rule_id 1.
            boolean shipped = !OrderRoutes.PAID.equals(stage) && !OrderRoutes.DEPOSIT.equals(stage);
            // is_hidden is 0 only when the latest after-sale, open or closed, has refund_type 2.
            return Store.obj("refund_introduction", Store.text(rules, "refund_introduction"),
                    "refund_amount", paid(o), "price_title", "退款金额(¥)：", "rule_id", shipped ? 1 : 2,
                    "is_hidden", a != null && a.get("refund_type").getAsInt() == 2 ? 0 : 1,
                    "after_sale_server", rules.get("after_sale_server"),
                    "max_refund_introduction_length", rules.get("max_refund_introduction_length").getAsInt(),
                    "upload_image_count", rules.get("upload_image_count").getAsInt(),
                    "cargo_state_list", rules.get("cargo_state_list"), "refund_reason_list", rules.get("refund_reason_list"),
                    "upload_image_hint", Store.text(rules, "upload_image_hint"));
        });

        server.route("/api/v1/trading/order/create_after_sale", r -> {
            Store.User u = r.user();
            JsonObject o = buyerOrder(s, u, r.p("order_number"));
            // Only one open after-sale is allowed per order. Closed ones do not block a new
            // request, and latest() then returns the new one, since it is appended last.
            JsonObject old = latest(s, Store.text(o, "order_number"));
            if (old != null && open(old)) {
                throw new ApiError("44002", "该订单已有处理中的售后申请");
            }
            String stage = Store.text(o, "stage");
            if (!applicable(stage)) {
                throw new ApiError("44001", "该订单当前不能申请售后");
            }
            // The number is "KF", then every digit of Store.now(), then the list size plus one.
            // The record starts with state applied and cs_involved 0, and it keeps the order's
            // current stage as from_stage.
            JsonObject a = Store.obj("after_sale_number", "KF" + Store.now().replaceAll("\\D", "") + (s.list("after_sales").size() + 1),
                    "order_number", Store.text(o, "order_number"), "buyer_id", u.id, "vendor_id", o.get("vendor_id").getAsInt(),
                    "state", APPLIED, "from_stage", stage, "cs_involved", 0, "history", new JsonArray(),
                    "create_time", Store.now());
            // fill() can throw. The record joins the list only after fill() returns, so a refused
            // form stores nothing and leaves the order's stage alone.
            fill(a, r, o, rules, stage);
            s.list("after_sales").add(a);
            // The first history entry sums up the request: the service type, the amount, the
            // reason and the posted images.
            history(s, a, u, "买家申请" + option(rules, "after_sale_server", a.get("refund_type").getAsInt(), "refund_reason")
                    + ", 退款 ¥" + Store.text(a, "refund_amount") + ", 原因: " + reason(rules, a), a.getAsJsonArray("image_file"));
            // The stage is changed after the record is stored. From then on the order stays in
            // after_sale until a refund, an undo or a dismissal.
            OrderRoutes.setStage(o, AFTER_SALE, "买家申请售后");
            OrderRoutes.notice(s, o.get("vendor_id").getAsInt(), 3, "买家申请售后, 订单 " + Store.text(o, "order_number"));
            return OrderRoutes.operation(o, 0);
        });

        // CustomerServiceActivity in edit mode: the request as it stands
        server.route("/api/v1/trading/order/get_modify_after_sale", r -> {
            Store.User u = r.user();
            JsonObject a = buyerAfterSale(s, u, r.p("after_sale_number"));
            return Store.obj("refund_type", a.get("refund_type").getAsInt(),
                    "refund_amount", Double.parseDouble(Store.text(a, "refund_amount")),
                    "cargo_state", a.get("cargo_state").getAsInt(), "refund_introduction", Store.text(a, "refund_introduction"),
                    "refund_reason_text", reason(rules, a),
                    "cargo_state_text", option(rules, "cargo_state_list", a.get("cargo_state").getAsInt(), "cargo_state"),
                    "refund_reason_id", a.get("refund_reason_id").getAsInt(),
                    "refund_type_text", option(rules, "after_sale_server", a.get("refund_type").getAsInt(), "refund_reason"),
                    "image_file", s.urls(a.get("image_file")));
        });

        // the buyer changes an open request (a refused one goes back to the seller)
        server.route("/api/v1/trading/order/modify_after_sale", r -> {
            Store.User u = r.user();
            // The number arrives in after_order_number here, while the other after-sale routes
            // read after_sale_number.
            JsonObject a = buyerAfterSale(s, u, r.p("after_order_number"));
            if (!open(a)) {
                throw new ApiError("44003", "该售后申请已结束");
            }
            if (a.get("cs_involved").getAsInt() == 1) {
                throw new ApiError("44004", "平台已介入, 不能修改申请");
            }
            JsonObject o = OrderRoutes.order(s, Store.text(a, "order_number"));
            // from_stage, not the order's current after_sale stage, decides the shipping rule.
            // Setting the state back to applied returns a rejected request to the seller.
            fill(a, r, o, rules, Store.text(a, "from_stage"));
            a.addProperty("state", APPLIED);
            history(s, a, u, "买家修改申请: " + option(rules, "after_sale_server", a.get("refund_type").getAsInt(), "refund_reason")
                    + ", 退款 ¥" + Store.text(a, "refund_amount") + ", 原因: " + reason(rules, a), a.getAsJsonArray("image_file"));
            OrderRoutes.notice(s, o.get("vendor_id").getAsInt(), 3, "买家修改了售后申请, 订单 " + Store.text(o, "order_number"));
            return OrderRoutes.operation(o, 0);
        });

        // CustomerServiceDetailActivity: the order's after-sale as buyer or seller
        server.route("/api/v1/trading/order/get_after_sale", r -> {
            Store.User u = r.user();
            int side = r.intP("identity", 0) == 1 ? 1 : 0;
            JsonObject o = OrderRoutes.order(s, r.p("order_number"));
            if (o.get(side == 1 ? "vendor_id" : "buyer_id").getAsInt() != u.id) {
                throw new ApiError("40004", "订单不存在");
            }
            // latest() can return a closed after-sale, so the detail also covers finished ones.
            JsonObject a = latest(s, Store.text(o, "order_number"));
            if (a == null) {
                throw new ApiError("44005", "该订单没有售后记录");
            }
            return detail(s, o, a, rules);
        });

        server.route("/api/v1/trading/order/get_reject_refund_rule", r -> {
            // The value of r.user() is not used. Every user gets the same reject rules.
            r.user();
            return rules.get("reject");
        });

        server.route("/api/v1/trading/order/reject_after_sale", r -> {
            Store.User u = r.user();
            JsonObject a = vendorAfterSale(s, u, r.p("after_sale_number"));
            JsonObject reject = rules.getAsJsonObject("reject");
            // Only an applied request can be rejected, so rejecting a request a second time gives
            // 44006.
            if (!APPLIED.equals(Store.text(a, "state"))) {
                throw new ApiError("44006", "该售后申请当前不能拒绝");
            }
            // A missing reason parses as 0. option() returns "" for any id not in
            // reject_reason_list, and "" is refused.
            String reason = option(reject, "reject_reason_list", parseInt(r.p("reject_reason", "0")), "reject_reason");
            if (reason.isEmpty()) {
                throw new ApiError("40001", "请选择您的拒绝原因");
            }
            String text = r.p("reject_introduction", "").trim();
            if (text.length() > reject.get("max_reject_introduction_length").getAsInt()) {
                throw new ApiError("40001", "拒绝说明最多" + reject.get("max_reject_introduction_length").getAsInt() + "字");
            }
            JsonArray images = images(r, reject.get("upload_image_count").getAsInt());
            // Only the state changes. The order stays in the after_sale stage, waiting for the
            // buyer to modify the request, ask the platform in or undo it.
            a.addProperty("state", REJECTED);
            history(s, a, u, "卖家拒绝申请, 原因: " + reason + (text.isEmpty() ? "" : ", " + text), images);
            OrderRoutes.notice(s, a.get("buyer_id").getAsInt(), 2, "卖家拒绝了您的售后申请, 订单 " + Store.text(a, "order_number"));
            return new JsonObject();
        });

        server.route("/api/v1/trading/order/accept_after_sale", r -> {
            Store.User u = r.user();
            JsonObject a = vendorAfterSale(s, u, r.p("after_sale_number"));
            // The seller may accept an applied or rejected request, but not once the platform is
            // involved.
            if (!open(a)) {
                throw new ApiError("44003", "该售后申请已结束");
            }
            if (a.get("cs_involved").getAsInt() == 1) {
                throw new ApiError("44004", "平台已介入, 请等待平台处理");
            }
            // The seller is recorded as the actor, so talk_history shows their name on this entry.
            refund(s, a, OrderRoutes.order(s, Store.text(a, "order_number")), u, "卖家同意退款");
            return new JsonObject();
        });

        // either side asks the platform's staff in; they decide (AfterRoutes.arbitrate)
        server.route("/api/v1/trading/order/apply_involved", r -> {
            Store.User u = r.user();
            JsonObject a = afterSale(s, r.p("after_sale_number"));
            // Either party may call in the platform. Anyone else gets 40004, the same as for a
            // missing after-sale.
            if (a.get("buyer_id").getAsInt() != u.id && a.get("vendor_id").getAsInt() != u.id) {
                throw new ApiError("40004", "售后申请不存在");
            }
            if (!open(a)) {
                throw new ApiError("44003", "该售后申请已结束");
            }
            if (a.get("cs_involved").getAsInt() == 1) {
                throw new ApiError("44007", "已申请平台介入, 请耐心等待");
            }
            // No route here resets this flag. Once it is set, modify and accept are refused and
            // arbitrate() becomes possible.
            a.addProperty("cs_involved", 1);
            boolean buyer = a.get("buyer_id").getAsInt() == u.id;
            history(s, a, u, (buyer ? "买家" : "卖家") + "申请平台介入", new JsonArray());
            OrderRoutes.notice(s, a.get(buyer ? "vendor_id" : "buyer_id").getAsInt(), buyer ? 3 : 2,
                    "对方已申请平台介入售后, 订单 " + Store.text(a, "order_number"));
            return new JsonObject();
        });

        // the buyer withdraws an open request: the order goes back to where it was
        server.route("/api/v1/trading/order/undo_after_sale", r -> {
            Store.User u = r.user();
            // Undo checks only that the request is still open; it does not look at cs_involved.
            JsonObject a = buyerAfterSale(s, u, r.p("after_sale_number"));
            if (!open(a)) {
                throw new ApiError("44003", "该售后申请已结束");
            }
            a.addProperty("state", UNDONE);
            history(s, a, u, "买家撤销售后申请", new JsonArray());
            OrderRoutes.setStage(OrderRoutes.order(s, Store.text(a, "order_number")), Store.text(a, "from_stage"), "买家撤销售后申请");
            return new JsonObject();
        });

        // ConsultationHistoryActivity: what each side said, newest first
        server.route("/api/v1/trading/order/talk_history", r -> {
            Store.User u = r.user();
            JsonObject a = afterSale(s, r.p("after_sale_number"));
            if (a.get("buyer_id").getAsInt() != u.id && a.get("vendor_id").getAsInt() != u.id) {
                throw new ApiError("40004", "售后申请不存在");
            }
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement e : a.getAsJsonArray("history")) {
                JsonObject h = e.getAsJsonObject();
                // user_id 0 marks an entry made by the platform, which is shown with a fixed staff
                // name, portrait_id 0 and no portrait URL.
                Store.User by = h.get("user_id").getAsInt() == 0 ? null : s.users.get(h.get("user_id").getAsInt());
                // History is appended in time order, so inserting each entry at the front lists
                // the newest first.
                all.add(0, Store.obj("refund_introduction", Store.text(h, "text"), "image_file", s.urls(h.get("image_file")),
                        "create_time", Store.text(h, "create_time"),
                        "user_info", Store.obj("user_name", by == null ? "平台客服" : by.username, "alias", "",
                                "portrait_id", by == null ? 0 : by.portraitId, "portrait_url", by == null ? "" : s.url(by.portraitKey))));
            }
            // limit defaults to 20 and is at least 1, and offset is at least 0. As in
            // comments_product_list, the next offset is -1 once the page reaches the end.
            int offset = Math.max(0, r.intP("offset", 0));
            int limit = Math.max(1, r.intP("limit", 20));
            int end = Math.min(offset + limit, all.size());
            // The order_number field of this reply carries the after-sale number.
            return Store.obj("order_number", Store.text(a, "after_sale_number"),
                    "cargo_state", option(rules, "cargo_state_list", a.get("cargo_state").getAsInt(), "cargo_state"),
                    "negotiation_history", new ArrayList<>(all.subList(Math.min(offset, all.size()), end)),
                    "contacts", new JsonArray(), "offset", end < all.size() ? end : -1);
        });
    }

    /** Takes the form of CustomerServiceActivity into the request, checking it against the rules. */
    private static void fill(JsonObject a, Req r, JsonObject o, JsonObject rules, String stage) {
        // Missing ids parse as 0. Each one must then match an id in its rules list, because
        // option() returns "" for any id that is not listed.
        int type = parseInt(r.p("refund_type", "0"));
        int cargo = parseInt(r.p("cargo_state", "0"));
        int reasonId = parseInt(r.p("refund_reason_id", "0"));
        if (option(rules, "after_sale_server", type, "refund_reason").isEmpty()) {
            throw new ApiError("40001", "请选择您所要申请的服务");
        }
        boolean shipped = !OrderRoutes.PAID.equals(stage) && !OrderRoutes.DEPOSIT.equals(stage);
        // Before shipping, only refund type 1 with cargo state 1 passes; anything else gives
        // 44008.
        if (!shipped && (type != 1 || cargo != 1)) {
            throw new ApiError("44008", "卖家尚未发货, 只能申请仅退款");
        }
        // Type 2 forces cargo state 2, whatever was sent, before the cargo state is checked.
        if (type == 2) {
            cargo = 2;
        }
        if (option(rules, "cargo_state_list", cargo, "cargo_state").isEmpty()) {
            throw new ApiError("40001", "请选择您的货物状态");
        }
        if (option(rules, "refund_reason_list", reasonId, "refund_reason").isEmpty()) {
            throw new ApiError("40001", "请选择您的退款原因");
        }
        BigDecimal amount;
        try {
            // BigDecimal keeps the posted amount exact for the comparison. With 100.0 paid, "100"
            // passes, "100.01" and "0" give 44009, and "abc" gives 40001.
            amount = new BigDecimal(r.p("refund_amount", "").trim());
        } catch (NumberFormatException e) {
            throw new ApiError("40001", "请输入正确的退款金额");
        }
        if (amount.signum() <= 0 || amount.compareTo(BigDecimal.valueOf(paid(o))) > 0) {
            throw new ApiError("44009", "退款金额不能超过已付金额 ¥" + OrderRoutes.money(paid(o)));
        }
        String text = r.p("refund_introduction", "").trim();
        if (text.length() > rules.get("max_refund_introduction_length").getAsInt()) {
            throw new ApiError("40001", "退款说明最多" + rules.get("max_refund_introduction_length").getAsInt() + "字");
        }
        // Fields are written only after every check has passed, so a refused modify leaves the
        // earlier request as it was.
        a.addProperty("refund_type", type);
        a.addProperty("cargo_state", cargo);
        a.addProperty("refund_reason_id", reasonId);
        // The amount is stored as the string OrderRoutes.money makes; the other routes read it
        // back with Double.parseDouble or show it as text.
        a.addProperty("refund_amount", OrderRoutes.money(amount.doubleValue()));
        a.addProperty("refund_introduction", text);
        a.add("image_file", images(r, rules.get("upload_image_count").getAsInt()));
    }

    private static JsonObject detail(Store s, JsonObject o, JsonObject a, JsonObject rules) {
        Store.User buyer = s.users.get(a.get("buyer_id").getAsInt());
        Store.User vendor = s.users.get(a.get("vendor_id").getAsInt());
        // The headline is chosen with the finished states first, then platform involvement, then
        // rejection. A rejected request with cs_involved 1 therefore shows as involved, and an
        // accepted one shows as refunded whatever the flag says.
        String state = Store.text(a, "state");
        boolean involved = a.get("cs_involved").getAsInt() == 1;
        String first;
        String second;
        if (ACCEPTED.equals(state)) {
            first = "退款成功";
            second = "¥" + Store.text(a, "refund_amount") + " 已退还给买家";
        } else if (UNDONE.equals(state)) {
            first = "售后已撤销";
            second = "买家已撤销售后申请";
        } else if (DISMISSED.equals(state)) {
            first = "售后已关闭";
            second = "平台驳回了售后申请";
        } else if (involved) {
            first = "平台介入中";
            second = "平台客服将尽快处理";
        } else if (REJECTED.equals(state)) {
            first = "卖家已拒绝";
            second = "买家可修改申请或申请平台介入";
        } else {
            first = "等待卖家处理";
            second = "卖家同意后退款将退还给买家";
        }
        // Every product of the order is listed, not only the one a review or request names.
        JsonArray products = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            products.add(Store.obj("product_image_url", image(p), "product_title", Store.text(p, "product_title"),
                    "show_product_title", Store.text(p, "product_title"), "product_price", p.get("product_price").getAsDouble(),
                    "product_discount_price", p.get("product_discount_price").getAsDouble(), "belong_to_store", 1,
                    "price_unit", Store.text(p, "price_unit"), "product_model", Store.text(p, "product_model"),
                    "show_product_price", "¥" + OrderRoutes.money(p.get("product_price").getAsDouble()),
                    "amount", p.get("amount").getAsInt(), "show_amount", "x" + p.get("amount").getAsInt()));
        }
        JsonObject v = OrderRoutes.vendorInfo(s, a.get("vendor_id").getAsInt());
        return Store.obj("title", Store.obj("first_title", first, "second_title", second,
                        "three_title", "售后服务单号: " + Store.text(a, "after_sale_number") + " "
                                + option(rules, "after_sale_server", a.get("refund_type").getAsInt(), "refund_reason")),
                "vendor_info", Store.obj("factory_url", "", "factory_name", Store.text(v, "factory_name"),
                        "factory_logo", Store.text(v, "factory_brand_logo"), "contacts", v.get("contacts")),
                "buyer_info", Store.obj("portrait_id", buyer.portraitId, "user_id", buyer.id, "user_name", buyer.username,
                        "acc_id", buyer.accId, "portrait_url", s.url(buyer.portraitKey), "alias", ""),
                "product_list", products,
                "total", Store.obj("total_product_quantity", o.get("amount").getAsInt(),
                        "total_product_price", o.get("total_price").getAsDouble()),
                "miscellaneous_info", "买家: " + buyer.username + "(UID:" + buyer.id + ")(" + Store.text(a, "create_time") + ")  卖家: "
                        + OrderRoutes.factoryName(vendor) + "(UID:" + a.get("vendor_id").getAsInt() + ")",
                "refund_amount", "¥ " + Store.text(a, "refund_amount"), "after_sale_number", Store.text(a, "after_sale_number"),
                "is_accept", ACCEPTED.equals(state) ? 1 : 0, "is_reject", REJECTED.equals(state) ? 1 : 0,
                "cs_involved", involved ? 1 : 0);
    }

    /** The seller (or the platform) refunds: the order is closed with the amount refunded. */
    private static void refund(Store s, JsonObject a, JsonObject o, Store.User by, String title) {
        // Steps, in order: set state accepted, log the refund, record the refunded amount on the
        // order, close the order, notify the buyer. A null actor is logged as the platform.
        a.addProperty("state", ACCEPTED);
        history(s, a, by, title + " ¥" + Store.text(a, "refund_amount"), new JsonArray());
        o.addProperty("refunded", Double.parseDouble(Store.text(a, "refund_amount")));
        OrderRoutes.setStage(o, OrderRoutes.CLOSED, title + ", 交易关闭");
        OrderRoutes.notice(s, a.get("buyer_id").getAsInt(), 2, title + " ¥" + Store.text(a, "refund_amount")
                + ", 订单 " + Store.text(o, "order_number"));
    }

    private static void history(Store s, JsonObject a, Store.User by, String text, JsonArray images) {
        // Entries are appended in time order. A null actor is stored as user_id 0, which
        // talk_history reads as the platform.
        a.getAsJsonArray("history").add(Store.obj("user_id", by == null ? 0 : by.id, "text", text,
                "image_file", images, "create_time", Store.now()));
    }

    /** Stages in which the buyer has paid and may ask for a refund or return. */
    private static boolean applicable(String stage) {
        // The stages after_sale and closed are not included, so an order with an open after-sale,
        // or a refunded one, cannot start another through create_after_sale.
        return OrderRoutes.DEPOSIT.equals(stage) || OrderRoutes.PAID.equals(stage) || OrderRoutes.SHIPPED.equals(stage)
                || OrderRoutes.RECEIVED.equals(stage) || COMMENTED.equals(stage);
    }

    private static boolean open(JsonObject a) {
        // An after-sale counts as open only while it is applied or rejected; accepted, undone and
        // dismissed are final.
        String state = Store.text(a, "state");
        return APPLIED.equals(state) || REJECTED.equals(state);
    }

    private static double paid(JsonObject o) {
        return o.get("paid").getAsDouble();
    }

    /**
     * Scans the whole list and keeps the last match, which is the newest because new after-sales
     * are appended. It returns null when the order has none.
     */
    static JsonObject latest(Store s, String orderNumber) {
        JsonObject found = null;
        for (JsonObject a : s.list("after_sales")) {
            if (Store.text(a, "order_number").equals(orderNumber)) {
                found = a;
            }
        }
        return found;
    }

    private static JsonObject afterSale(Store s, String number) {
        // Returns the first after-sale with this number, or throws 40004.
        for (JsonObject a : s.list("after_sales")) {
            if (Store.text(a, "after_sale_number").equals(number)) {
                return a;
            }
        }
        throw new ApiError("40004", "售后申请不存在");
    }

    private static JsonObject buyerAfterSale(Store s, Store.User u, String number) {
        JsonObject a = afterSale(s, number);
        // A caller who is not the buyer gets the same 40004 as for a missing after-sale;
        // vendorAfterSale does the same for the seller.
        if (a.get("buyer_id").getAsInt() != u.id) {
            throw new ApiError("40004", "售后申请不存在");
        }
        return a;
    }

    private static JsonObject vendorAfterSale(Store s, Store.User u, String number) {
        JsonObject a = afterSale(s, number);
        if (a.get("vendor_id").getAsInt() != u.id) {
            throw new ApiError("40004", "售后申请不存在");
        }
        return a;
    }

    private static JsonObject buyerOrder(Store s, Store.User u, String number) {
        JsonObject o = OrderRoutes.order(s, number);
        if (o.get("buyer_id").getAsInt() != u.id) {
            throw new ApiError("40004", "订单不存在");
        }
        return o;
    }

    /** For the order detail: 1 where the buyer may open an after-sale, or has one. */
    static int showAfterSale(Store s, JsonObject o) {
        // This is 1 while the stage still allows a new request, or once the order has any
        // after-sale, open or closed.
        return applicable(Store.text(o, "stage")) || hasAfterSale(s, o) == 1 ? 1 : 0;
    }

    static int hasAfterSale(Store s, JsonObject o) {
        return latest(s, Store.text(o, "order_number")) == null ? 0 : 1;
    }

    /** The text of an option of a rules list by id ("" when there is none). */
    private static String option(JsonObject rules, String list, int id, String field) {
        // Returns the field of the first entry whose id matches. Callers treat the "" returned for
        // an unknown id as "not a valid choice".
        for (JsonElement e : rules.getAsJsonArray(list)) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return Store.text(e.getAsJsonObject(), field);
            }
        }
        return "";
    }

    private static String reason(JsonObject rules, JsonObject a) {
        return option(rules, "refund_reason_list", a.get("refund_reason_id").getAsInt(), "refund_reason");
    }

    private static JsonArray images(Req r, int max) {
        JsonArray keys = new JsonArray();
        // image_file may be repeated. Blank values are skipped and the others are trimmed and
        // turned into keys, and the count limit is checked after the blanks are dropped.
        List<String> values = r.params.get("image_file");
        if (values != null) {
            for (String v : values) {
                if (!v.trim().isEmpty()) {
                    keys.add(Store.key(v.trim()));
                }
            }
        }
        if (keys.size() > max) {
            throw new ApiError("40001", "凭证最多" + max + "张");
        }
        return keys;
    }
}
