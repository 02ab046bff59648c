/*
 * Stand-in for the app's backend (its servers can't be had): the routes of borrow-sale and the cloud warehouse.
 * The platform's catalogue (warehouse regions, forums, categories, products with their SKUs, delivery
 * services) is seed data in stubs/server/data/borrow-catalog.json; carts, search history, stock orders,
 * shipments and stock are kept per user (lists "ds_cart", "ds_search") or on the platform list
 * "ds_orders" (stock and shipment orders of every user, in the shape BorrowOrderDetail reads).
 */
package server;

import static server.Req.intOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Registers the borrow-sale and cloud-warehouse routes on a Server and holds the helpers they
 * share. register reads the seed catalogue, builds one Catalog and binds each path to a lambda
 * that runs once per request. State lives in the Store: platform lists such as "ds_orders",
 * "ds_products", "ds_comments" and "ds_resource_orders", and per-user lists such as "ds_cart",
 * "ds_search", "ds_resources" and "ds_resource_mails". ship and addProduct change that state
 * directly, inside a synchronized block on the store.
 */
public final class BorrowRoutes {

    /**
     * Stands for "no region" and "no SKU". select skips the region test for it, as it does for an
     * empty id. regionList and homeTab answer it with the all-regions entry, and the SKU answer
     * sends it as sku_id while no SKU is chosen.
     */
    static final String NO_ID = "00000000-0000-0000-0000-000000000000";
    /**
     * Page size shared by page and orderList. With 45 matches, offset 0 gives items 0 to 19 and
     * next offset 20, and offset 20 gives 20 to 39 and next offset 40. Offset 40 gives the last
     * five and -1, since 60 is not below 45.
     */
    static final int PAGE = 20;

    private BorrowRoutes() {
    }

    /** For tests only: the platform's warehouse ships a paid shipment order by a carrier under a tracking number. */
    public static void ship(Server server, String orderNumber, String carrier, String trackingNumber) {
        // The block holds the store's lock, so the scan and the change happen together. The first
        // order with this number that waits to ship is changed, whichever user bought it and
        // whatever its kind.
        Store s = server.store();
        synchronized (s) {
            for (JsonObject o : s.list("ds_orders")) {
                if (orderNumber.equals(Store.text(o, "order_number")) && "to_ship".equals(Store.text(o, "status"))) {
                    o.addProperty("status", "shipped");
                    // This logistics record has no express_contact, so Catalog.logistics shows the
                    // platform's service phone for it. The status goes straight from to_ship to
                    // shipped.
                    o.add("logistics", Store.obj("express_company", carrier, "tracking_number", trackingNumber, "date", Store.now()));
                    return;
                }
            }
            // An unknown number, or an order in any other status, throws IllegalStateException
            // rather than ApiError, and nothing is changed.
            throw new IllegalStateException("no shipment to ship: " + orderNumber);
        }
    }

    /**
     * For tests only: the platform lists a copy of 青瓷茶杯 (新品专区, 华东仓) under another id, title and price (in the
     * lists only: its detail routes are made at the start).
     */
    public static void addProduct(Server server, String productId, String title, String price) {
        // Same lock as ship, so the copy and the append are not interleaved with a route that
        // holds it.
        Store s = server.store();
        synchronized (s) {
            JsonObject p = null;
            for (JsonObject o : s.list("ds_products")) {
                // The loop keeps the last product with id p1001 and deep-copies it, so the seed
                // product and its SKUs stay untouched. A product with that id must be in the list;
                // without one p stays null and the next line throws NullPointerException.
                p = "p1001".equals(Store.text(o, "product_id")) ? o.deepCopy() : p;
            }
            p.addProperty("product_id", productId);
            p.addProperty("product_title", title);
            for (JsonElement e : p.getAsJsonArray("skus")) {
                // Each SKU id gets "-" and the new product id appended, e.g. "s1" becomes
                // "s1-p2001". productOfSku, sold and the cart can then tell the copy's SKUs from
                // the seed's. Every SKU of the copy gets the same price text.
                e.getAsJsonObject().addProperty("sku_id", Store.text(e.getAsJsonObject(), "sku_id") + "-" + productId);
                e.getAsJsonObject().addProperty("price", price);
            }
            // Appended to the same store list that Catalog.products refers to, so list, search,
            // hot-search and recommend answers include the copy from the next request on.
            s.list("ds_products").add(p);
        }
    }

    /**
     * Each lambda below runs later, once per request, and shares the Catalog c and the store s.
     * Handlers report refusals by throwing ApiError with a code and a message. They return a JSON
     * value, or "" for an empty answer.
     */
    static void register(Server server, Store s) {
        JsonObject catalog;
        try {
            // The data folder comes from a system property and defaults to stubs/server/data. The
            // file is read whole as UTF-8 and parsed into one object.
            File f = new File(System.getProperty("lansarex.server.data", "stubs/server/data"), "borrow-catalog.json");
            catalog = new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            // A missing or unreadable catalogue makes register throw before any borrow-sale route
            // is bound.
            throw new IllegalStateException("borrow-catalog.json", e);
        }
        // The only Catalog of this registration. Its constructor seeds "ds_products" from the
        // catalogue only when that list is empty.
        Catalog c = new Catalog(s, catalog);

        // JiangpinHomeFragment / BorrowIndexFragment: the home tab (forums, hot forum, product feed)
        server.route("/api/v1/index/ds/index", r -> c.homeTab(r, body(r), null));
        // ForumListActivity / ForumListFragment: the products of one forum
        server.route("/api/v1/index/ds/forum/filter", r -> {
            // The forum is checked before any listing, so an unknown forum_id answers 40400
            // instead of an empty page.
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
            // u may be null. DELETE then does nothing, and GET answers an empty history while the
            // hot searches are still listed.
            Store.User u = r.userOrAnonymous();
            if ("DELETE".equals(r.method)) {
                if (u != null) {
                    u.list("ds_search").clear();
                }
                return "";
            }
            // Each keyword is put in front, which reverses the stored order. The search route
            // appends the newest at the end, so stored [tea, cup] is answered as [cup, tea],
            // newest first.
            List<String> history = new ArrayList<>();
            if (u != null) {
                for (JsonObject h : u.list("ds_search")) {
                    history.add(0, Store.text(h, "keyword"));
                }
            }
            // The hot list is every product title in list order, including products added later.
            // It does not depend on searches or sales.
            List<String> hot = new ArrayList<>();
            for (JsonObject p : c.products) {
                hot.add(Store.text(p, "product_title"));
            }
            return Store.obj("searching_history", history, "hot_searching", hot);
        });
        server.route("/api/v1/ds/product/search/suggestion", r -> {
            // An empty keyword matches nothing, so no suggestions are sent. Otherwise the test is
            // a case-sensitive substring test on the title only; the search route also matches
            // category names.
            String keyword = r.p("keyword", "");
            JsonArray list = new JsonArray();
            for (JsonObject p : c.products) {
                if (!keyword.isEmpty() && Store.text(p, "product_title").contains(keyword)) {
                    // Each suggestion carries its product's category display name as a one-entry
                    // category_id_list. There is one suggestion per matching product, so two
                    // products with the same title give two suggestions.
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
            // The keyword is trimmed before both recording and matching, so " cup " and "cup" are
            // one history entry.
            String keyword = Store.text(b, "keyword").trim();
            Store.User u = r.userOrAnonymous();
            // A search is recorded only for a signed-in user, a non-empty keyword and the first
            // page (intOf gives 0 or less). Loading later pages therefore does not record the same
            // search again.
            if (u != null && !keyword.isEmpty() && Math.max(0, intOf(b, "offset")) == 0) {
                // Removing an earlier equal keyword before appending moves a repeated search to
                // the newest end instead of storing it twice.
                u.list("ds_search").removeIf(h -> keyword.equals(Store.text(h, "keyword")));
                u.list("ds_search").add(Store.obj("keyword", keyword));
            }
            // c.search reads the whole body, so region, filters, ordering and offset apply as
            // sent; the trimmed keyword is passed separately.
            return c.search(b, keyword);
        });

        // BorrowSaleDetailActivity (detail) and SkuFragmentV2 (cart SKU sheet) post to the same path
        for (JsonObject p : c.products) {
            // The routes are made per product when register runs, and each lambda captures its p.
            // A product added to the list afterwards gets no detail, SKU, recommend or resource
            // route.
            final String id = Store.text(p, "product_id");
            server.route("/api/v4/ds/product/" + id, r -> {
                JsonObject b = body(r);
                // A body with dimension_selected or province comes from the cart SKU sheet. It is
                // answered with the SKU block plus product_base; any other body gets the full
                // detail page.
                if (b.has("dimension_selected") || b.has("province")) {
                    return c.sku(p, b, true);
                }
                return c.detail(r, p, b);
            });
            // The same SKU answer without product_base.
            server.route("/api/v4/ds/product/" + id + "/sku", r -> c.sku(p, body(r), false));
            // The whole same-category list in one answer; offset -1 tells the app there is no next
            // page.
            server.route("/api/v4/ds/product/" + id + "/recommend", r -> Store.obj("result", c.recommend(p), "offset", -1));
            // BorrowSendDetailActivity / StockDetailAdapter (GET): whether the resources are bought;
            // BorrowSaleDetailActivity / BorrowResourceBuyDialog (POST): send them to an e-mail address, once bought
            server.route("/api/v1/ds/product/" + id + "/resource", r -> {
                // bought is true once any entry of the user's "ds_resources" list names this
                // product. Those entries are added by the payment route at
                // /api/v1/ds/payment/resource.
                Store.User u = r.user();
                boolean bought = u.list("ds_resources").stream().anyMatch(x -> id.equals(Store.text(x, "product_id")));
                // GET answers only the purchase state. Bought gives paid 1 and an e-mail prompt;
                // not bought gives paid 0 with the catalogue's resource description and price.
                if ("GET".equals(r.method)) {
                    return Store.obj("resource", Store.obj("title", "营销素材包", "middle_title",
                            bought ? "输入邮箱接收素材" : Store.text(c.data, "resource_desc") + ", ¥" + Store.text(c.data, "resource_price"),
                            "paid", bought ? 1 : 0));
                }
                String email = Store.text(body(r), "email");
                if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    throw new ApiError("40001", "邮箱格式不正确");
                }
                if (!bought) {
                    throw new ApiError("42020", "请先购买营销素材");
                }
                // The request is only recorded in the user's "ds_resource_mails" list with the
                // time, and the answer is empty.
                u.list("ds_resource_mails").add(Store.obj("product_id", id, "email", email, "sent", Store.now()));
                return "";
            });
        }
        // SkuSelectActivity (add: no "state"), ShopCartBorrowFragmentV2 (GET the cart; POST amount/state; DELETE rows)
        server.route("/api/v2/ds/cart", r -> {
            // GET answers the cart. Other methods read product_list: DELETE removes rows, and any
            // other method adds or edits them. Every method answers the whole cart afterwards.
            Store.User u = r.user();
            if ("GET".equals(r.method)) {
                return c.cart(u);
            }
            List<JsonObject> cart = u.list("ds_cart");
            // Items are applied one by one to the stored rows. When an item is refused, the items
            // before it stay applied.
            for (JsonElement e : items(body(r))) {
                JsonObject it = e.getAsJsonObject();
                String skuId = Store.text(it, "sku_id");
                JsonObject row = cartRow(cart, Store.text(it, "product_id"), skuId);
                if ("DELETE".equals(r.method)) {
                    // DELETE needs no product or SKU check. A pair that is not in the cart gives a
                    // null row, and removing null removes nothing.
                    cart.remove(row);
                    continue;
                }
                // The product and its SKU must both exist in the catalogue, else 40400.
                JsonObject p = c.product(Store.text(it, "product_id"));
                JsonObject sku = p == null ? null : c.sku(p, skuId);
                if (sku == null) {
                    throw new ApiError("40400", "商品规格不存在");
                }
                int amount = intOf(it, "amount");
                // A new row is made only when adding (no "state"); an edit for a pair not in the
                // cart answers 40400. A new row starts at amount 0, selected, in the warehouse of
                // its product's region.
                if (row == null) {
                    if (it.has("state")) {
                        throw new ApiError("40400", "购物车中没有该商品");
                    }
                    row = Store.obj("product_id", Store.text(p, "product_id"), "sku_id", skuId,
                            "warehouse_region_id", Store.text(c.region(Store.text(p, "region")), "region_id"), "amount", 0, "state", 1);
                    cart.add(row);
                }
                // Adding sums and editing sets. With a row of 2, adding amount 3 gives 5, while an
                // edit with amount 3 gives 3.
                int total = it.has("state") ? amount : row.get("amount").getAsInt() + amount;
                // A total below 1 is refused, so an edit cannot empty a row; DELETE does that.
                if (total < 1) {
                    throw new ApiError("40001", "数量至少为1");
                }
                // The stock check applies only when the amount grows past the row's current
                // amount, so lowering always passes. With inventory 4 and a row of 6, an edit to 5
                // passes and an edit to 7 answers 42010.
                if (total > c.skuInventory(sku) && total > row.get("amount").getAsInt()) {
                    throw new ApiError("42010", "库存不足");
                }
                row.addProperty("amount", total);
                if (it.has("state")) {
                    // Any state other than 1 is stored as 0 (not selected).
                    row.addProperty("state", intOf(it, "state") == 1 ? 1 : 0);
                }
            }
            return c.cart(u);
        });
        // SkuFragmentV2 via ShopCartBorrowFragmentV2: a cart row changed to another SKU and amount
        server.route("/api/v2/ds/cart/sku", r -> {
            // Moves a row to another SKU of the same product. Each item must name an existing row
            // by its old sku_id and a new_sku_id of that product, else 40400.
            Store.User u = r.user();
            List<JsonObject> cart = u.list("ds_cart");
            for (JsonElement e : items(body(r))) {
                JsonObject it = e.getAsJsonObject();
                JsonObject row = cartRow(cart, Store.text(it, "product_id"), Store.text(it, "sku_id"));
                JsonObject p = c.product(Store.text(it, "product_id"));
                JsonObject sku = p == null ? null : c.sku(p, Store.text(it, "new_sku_id"));
                if (row == null || sku == null) {
                    throw new ApiError("40400", "商品规格不存在");
                }
                int amount = intOf(it, "amount");
                // The amount is absolute and must lie between 1 and the new SKU's remaining stock;
                // either failure answers 42010.
                if (amount < 1 || amount > c.skuInventory(sku)) {
                    throw new ApiError("42010", "库存不足");
                }
                // When the new SKU already has its own row, that row is dropped and the changed
                // row takes the sent amount, not the sum. Rows A×2 and B×3, with A changed to B
                // and amount 4, leave one row B×4. If the SKU does not change, same is the row
                // itself and nothing is dropped.
                JsonObject same = cartRow(cart, Store.text(p, "product_id"), Store.text(sku, "sku_id"));
                if (same != null && same != row) {
                    cart.remove(same);
                }
                row.addProperty("sku_id", Store.text(sku, "sku_id"));
                row.addProperty("amount", amount);
            }
            return c.cart(u);
        });

        // BsConfirmStockOrderActivity: the totals of a stocking order for the delivery service chosen
        server.route("/api/v7/ds/stock/payment/calculate", r -> c.stockOrder(r.user(), body(r)));
        // BsConfirmStockOrderActivity: the order is placed (unpaid); rows ordered from the cart leave it
        server.route("/api/v7/ds/stock/submit", r -> {
            // The order is recomputed through stockOrder, so prices, stock, freight and the
            // default address come from the server, not from the app's earlier calculation.
            Store.User u = r.user();
            JsonObject b = body(r);
            JsonObject calc = c.stockOrder(u, b);
            JsonObject rec = calc.getAsJsonObject("recursion_data");
            String service = Store.text(rec, "delivery_service_type");
            // delivery_info comes from the recomputed data, which may already hold the user's
            // default address.
            JsonObject info = rec.has("delivery_info") && rec.get("delivery_info").isJsonObject() ? rec.getAsJsonObject("delivery_info") : null;
            // Every service except pick_up needs an address with a contact, else 42011. Pick-up
            // orders may have none.
            if (!"pick_up".equals(service) && (info == null || Store.text(info, "contact").isEmpty())) {
                throw new ApiError("42011", "请填写收货地址");
            }
            // The number is "DS", the digits of Store.now() and the platform order count plus one.
            // With four orders stored, the new number ends in 5.
            String number = "DS" + Store.now().replaceAll("\\D", "") + (s.list("ds_orders").size() + 1);
            JsonArray items = new JsonArray();
            // Items copy the recomputed rows: the unit price as money text, the dimension text and
            // the title. Later catalogue edits therefore do not change a placed order's lines.
            for (JsonElement e : calc.getAsJsonArray("product_sku_list")) {
                JsonObject it = e.getAsJsonObject();
                items.add(Store.obj("product_id", Store.text(it, "product_id"), "sku_id", Store.text(it, "sku_id"),
                        "amount", it.get("amount").getAsInt(), "price", Store.text(it, "product_price"),
                        "product_title", Store.text(it, "product_title"), "dimension", Store.text(it, "dimension_list")));
            }
            // total_price is stored without the currency sign, e.g. "¥76.00" becomes "76.00",
            // because later routes parse it with BigDecimal. payment stays JSON null until a
            // payment route sets one.
            JsonObject order = Store.obj("order_number", number, "kind", "stock", "buyer_id", u.id, "items", items,
                    "warehouse_region_id", Store.text(rec, "warehouse_region_id"), "delivery_service_type", service,
                    "delivery_info", info, "shipping_price", rec.get("shipping_price").getAsDouble(),
                    "total_price", Store.text(calc, "total_order_price").replace("¥", ""),
                    "special_requirements", Store.text(b, "special_requirements"), "stock_days", intOf(b, "stock_days"),
                    "status", "unpaid", "paid", false, "created", Store.now(), "payment", null);
            s.list("ds_orders").add(order);
            // Only when from_cart is 1 do the ordered pairs leave the cart. A pair not in the cart
            // gives a null row, which List.remove ignores.
            if (intOf(b, "from_cart") == 1) {
                for (JsonElement e : items) {
                    u.list("ds_cart").remove(cartRow(u.list("ds_cart"), Store.text(e.getAsJsonObject(), "product_id"),
                            Store.text(e.getAsJsonObject(), "sku_id")));
                }
            }
            // The mode and type are always 0, and the payment route refuses any other mode.
            return Store.obj("order_number", number, "payment_mode", 0, "payment_type", 0);
        });
        // StockPayActivityV2: what is due on an unpaid stocking order or shipment
        server.route("/api/v1/ds/stock/payment/rule", r -> {
            // Only the caller's own order is found (identity 0), whatever its status. The amount
            // due is its stored total_price.
            JsonObject o = c.order(r.user(), r.p("order_number", ""));
            String total = Store.text(o, "total_price");
            String phone = s.servicePhone();
            // total_price is plain decimal text, so new BigDecimal parses it. The explanation
            // depends on whether the order is a stock order or a shipment.
            return Store.obj("payment_detail", Store.obj("order_number", Store.text(o, "order_number"), "showed_per_payment", 0,
                    "total_price_string", "¥" + total, "display_order_number", Store.text(o, "order_number"),
                    "payment_price", new BigDecimal(total).doubleValue(), "payment_price_string", "¥" + total,
                    "trading_object", "示例平台云仓", "explain", "stock".equals(Store.text(o, "kind")) ? "付款后商品存入您的云仓" : "付款后仓库为您发货", "service", phone,
                    "trading_guarantee", "平台担保交易"));
        });
        // StockPayActivityV2: a payment order at the gateway for the whole amount (split payment is not offered)
        server.route("/api/v1/ds/stock/payment", r -> {
            Store.User u = r.user();
            // The fields may come inside payment_detail or at the top level of the body.
            JsonObject d = body(r).has("payment_detail") ? body(r).getAsJsonObject("payment_detail") : body(r);
            JsonObject o = c.order(u, Store.text(d, "order_number"));
            // A paid order answers 42001, and any payment_mode other than 0 answers 42005.
            if (o.get("paid").getAsBoolean()) {
                throw new ApiError("42001", "该订单已支付");
            }
            if (intOf(d, "payment_mode") != 0) {
                throw new ApiError("42005", "该订单只支持全款支付");
            }
            // The payment covers the whole total_price. c.payment refuses a shipment the buyer's
            // stock doesn't cover, and it replaces any earlier gateway payment on the order.
            return c.payment(u, o, intOf(d, "payment_type"), Store.text(o, "total_price"), "订单" + Store.text(o, "order_number"));
        });
        // StockPayActivityV2: the order is paid once the gateway has its payment paid
        server.route("/api/v2/ds/stock/payment/confirm", r -> {
            Store.User u = r.user();
            JsonObject o = c.order(u, Store.text(body(r), "order_number"));
            // The stock check comes first, so a shipment whose stock has run out answers 42020
            // even if its payment went through.
            c.checkStock(o);
            // settle marks the order paid only when its latest gateway payment is paid. Until then
            // the answer says unpaid (payment_status 1), and the app may ask again.
            boolean paid = c.settle(o);
            return Store.obj("all_money_payed", paid ? 1 : 0, "payment_mode", 0, "payment_status", paid ? 0 : 1,
                    "payment_result", Store.obj("is_jump_list", 0, "order_tip", new JsonArray(),
                            "payment_tip", Store.obj("tip_price", "¥" + Store.text(o, "total_price"), "tip_text", paid ? "支付成功" : "未支付")));
        });

        // CloudWarehouseFragment (identity 0): my stock, my orders by status, the paid volume
        server.route("/api/v1/ds/repository", r -> c.repository(r.user()));
        // BorrowSaleOrderListActivity / BorrowSaleOrderFragment: my stock (order_type 0) or shipment (1) orders by label
        // (identity 1: the supplier's, the orders holding its products)
        Server.Route orderList = r -> c.orderList(r.user(), r.intP("order_type", 0), r.p("label", "all"), r.intP("offset", 0), 0, 0, r.intP("identity", 0));
        // The list route pages by offset under the label sent; start and end 0 leave out the
        // paid-time window. The label route answers the menu with its counts and the first page of
        // all orders.
        server.route("/api/v1/ds/order/list", orderList);
        server.route("/api/v1/ds/order/list/label", r -> c.orderList(r.user(), r.intP("order_type", 0), "all", 0, 0, 0, r.intP("identity", 0)));

        // ResourcePayActivity: a payment order for the marketing resources (the product is named when it is confirmed)
        server.route("/api/v1/ds/payment/resource", r -> {
            Store.User u = r.user();
            // Each GET makes a new resource order with its own number, unpaid and without a
            // payment. Nothing ties it to a product until the POST.
            if ("GET".equals(r.method)) {
                // Numbered "DSR", the digits of Store.now() and the resource order count plus one.
                String number = "DSR" + Store.now().replaceAll("\\D", "") + (s.list("ds_resource_orders").size() + 1);
                s.list("ds_resource_orders").add(Store.obj("order_number", number, "buyer_id", u.id, "payment", null, "paid", false));
                String phone = s.servicePhone();
                return Store.obj("payment_detail", Store.obj("order_number", number, "display_order_number", number,
                        "payment_price", Store.text(c.data, "resource_price"), "trading_object", "商品营销素材",
                        "trading_guarantee", "平台担保交易", "service", phone));
            }
            JsonObject b = body(r);
            // The order must be the caller's, and the product must exist; either failure answers
            // 40400.
            JsonObject o = resourceOrder(s, u, Store.text(b, "order_number"));
            JsonObject p = c.product(Store.text(b, "product_id"));
            if (p == null) {
                throw new ApiError("40400", "商品不存在");
            }
            // settle works on resource orders too, since shortOf passes anything that is not a
            // shipment. The order is paid once its gateway payment is paid.
            boolean paid = c.settle(o);
            // The purchase is recorded once per product, so paying again for the same product adds
            // no second entry. payment_status 0 means paid.
            if (paid && !u.list("ds_resources").stream().anyMatch(x -> Store.text(p, "product_id").equals(Store.text(x, "product_id")))) {
                u.list("ds_resources").add(Store.obj("product_id", Store.text(p, "product_id"), "order_number", Store.text(o, "order_number")));
            }
            return Store.obj("payment_status", paid ? 0 : 1);
        });
        // ResourcePayActivity: the gateway parameters for the chosen way of paying
        server.route("/api/v1/ds/payment/kind", r -> {
            Store.User u = r.user();
            // Builds a gateway payment for the caller's resource order at the catalogue's resource
            // price. The stock check inside c.payment passes, because a resource order is no
            // shipment.
            JsonObject o = resourceOrder(s, u, r.p("order_number", ""));
            return c.payment(u, o, r.intP("payment_type", 0), Store.text(c.data, "resource_price"), "营销素材" + Store.text(o, "order_number"));
        });

        // BsOperationRequestHelper: cancel an unpaid order; delete a cancelled one
        server.route("/api/v1/ds/order/abort", r -> {
            // Only unpaid orders can be cancelled. settle runs inside the test, so an order whose
            // gateway payment has gone through is marked paid there and refused with 42030 instead
            // of being cancelled.
            JsonObject o = c.order(r.user(), Store.text(body(r), "order_number"));
            if (!"unpaid".equals(Store.text(o, "status")) || c.settle(o)) {
                throw new ApiError("42030", "该订单不能取消");
            }
            o.addProperty("status", "cancelled");
            return Store.obj("order_number", Store.text(o, "order_number"), "label_id", "cancelled");
        });
        server.route("/api/v1/ds/order/delete", r -> {
            // Only a cancelled order can be deleted, and only by its buyer. It leaves the platform
            // list for good.
            JsonObject o = c.order(r.user(), Store.text(body(r), "order_number"));
            if (!"cancelled".equals(Store.text(o, "status"))) {
                throw new ApiError("42031", "只能删除已取消的订单");
            }
            s.list("ds_orders").remove(o);
            return "";
        });

        // BsOperationRequestHelper "完成订单": the buyer confirms receipt of a shipped shipment
        server.route("/api/v1/ds/order/confirm", r -> {
            // Only the buyer can confirm, and only a shipped order. It becomes finished, which
            // opens the review routes.
            JsonObject o = c.order(r.user(), Store.text(body(r), "order_number"));
            if (!"shipped".equals(Store.text(o, "status"))) {
                throw new ApiError("42032", "该订单不能确认收货");
            }
            o.addProperty("status", "finished");
            o.addProperty("received_at", Store.now());
            return Store.obj("order_number", Store.text(o, "order_number"), "label_id", "finished");
        });
        // BorrowSendGoodsActivity (借卖-卖家发货), the supplier's order waiting to ship: GET its receiver, goods (a row a SKU)
        // and total (BorrowSendGoods); POST (ExpressOrderUpload) ships it with the carrier, its phone, waybill number and photo
        server.route("/api/v1/ds/deliver", r -> {
            JsonObject b = body(r);
            // identity 1 finds the order for its buyer or for a supplier of its products. The next
            // test demands a supplier and status to_ship, so a buyer who supplies none of its
            // products is refused with 42034.
            JsonObject o = c.order(r.user(), "GET".equals(r.method) ? r.p("order_number", "") : Store.text(b, "order_number"), 1);
            if (!c.supplies(r.user(), o) || !"to_ship".equals(Store.text(o, "status"))) {
                throw new ApiError("42034", "该订单不能发货");
            }
            if ("GET".equals(r.method)) {
                // One goods row per order item, titled with its dimension text and carrying the
                // product's two picture URLs. amount adds up the units, and total comes from
                // total_price.
                JsonArray goods = new JsonArray();
                int amount = 0;
                for (JsonElement e : o.getAsJsonArray("items")) {
                    JsonObject it = e.getAsJsonObject();
                    goods.add(Store.obj("product_title", Store.text(it, "product_title") + " " + Store.text(it, "dimension"),
                            "product_image_url", c.images(c.product(Store.text(it, "product_id")))));
                    amount += it.get("amount").getAsInt();
                }
                return Store.obj("deliver_address", c.address(o), "product_info", goods,
                        "total_info", Store.obj("style_amount", goods.size(), "amount", amount, "total", o.get("total_price").getAsDouble()));
            }
            // A missing or non-object express counts as empty, so a blank tracking number answers
            // 42035.
            JsonObject x = b.has("express") && b.get("express").isJsonObject() ? b.getAsJsonObject("express") : new JsonObject();
            if (Store.text(x, "tracking_number").trim().isEmpty()) {
                throw new ApiError("42035", "请填写运单号");
            }
            // Unlike ship, this logistics record keeps express_contact, so Catalog.logistics shows
            // the phone the supplier typed. The pictures are kept through Store.keys and turned
            // back into URLs by s.urls when shown.
            o.addProperty("status", "shipped");
            o.add("logistics", Store.obj("express_company", Store.text(x, "express_company"), "tracking_number", Store.text(x, "tracking_number"),
                    "express_contact", Store.text(x, "express_contact"), "express_image", Store.keys(x.get("express_image")),
                    "date", Store.now()));
            return Store.obj("order_number", Store.text(o, "order_number"), "state_text", Catalog.statusText("shipped"));
        });
        // StockOrderDetailActivity (identity 0), PrintPriviewActivity (identity 1), SendOrderDetailActivity: one order of mine
        server.route("/api/v1/ds/order", r -> {
            // identity 1 lets a supplier open an order holding its products. settle runs first, so
            // an order whose payment has gone through shows as paid.
            JsonObject o = c.order(r.user(), r.p("order_number", ""), r.intP("identity", 0));
            c.settle(o);
            JsonObject d = c.orderDetail(o);
            // When the viewer is not the buyer, the buyer's buttons are replaced by the
            // supplier's.
            if (o.get("buyer_id").getAsInt() != r.user().id) {
                d.add("buttons", Catalog.supplierButtons(o));
            }
            return d;
        });
        // OperationButtonHelper "buy again": the order's SKUs go back into my cart
        server.route("/api/v2/ds/cart/again", r -> {
            Store.User u = r.user();
            // The order number arrives in the order_id parameter and must belong to one of the
            // caller's orders.
            JsonObject o = c.order(u, r.p("order_id", ""));
            for (JsonElement e : o.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                JsonObject p = c.product(Store.text(it, "product_id"));
                JsonObject sku = p == null ? null : c.sku(p, Store.text(it, "sku_id"));
                // Every item needs its product, its SKU and at least its ordered amount in stock,
                // else 42010. Items before a failing one have already been put into the cart.
                if (sku == null || c.skuInventory(sku) < it.get("amount").getAsInt()) {
                    throw new ApiError("42010", "库存不足");
                }
                JsonObject row = cartRow(u.list("ds_cart"), Store.text(it, "product_id"), Store.text(it, "sku_id"));
                if (row == null) {
                    row = Store.obj("product_id", Store.text(p, "product_id"), "sku_id", Store.text(sku, "sku_id"),
                            "warehouse_region_id", Store.text(c.region(Store.text(p, "region")), "region_id"), "amount", 0, "state", 1);
                    u.list("ds_cart").add(row);
                }
                // The ordered amount is added to any existing row, but the row is capped at the
                // SKU's stock. Inventory 5, a row of 3 and an item of 4 give 5.
                row.addProperty("amount", Math.min(c.skuInventory(sku), row.get("amount").getAsInt() + it.get("amount").getAsInt()));
            }
            return "";
        });

        // AskForServiceActivity (top_title apply_refund): the refund reasons; a refund asked for a stocked order of mine moves it to after-sales.
        // SendAskForServicelActivity, same path: apply_cancel_deliver for a shipment not yet shipped, apply_service (its group 0 is sent
        // as 退货, any other as 换货) for a shipped or received one; the request is kept with its reasons and the shipment moves to after-sales
        server.route("/api/v1/ds/after_sale", r -> {
            // The request kind comes from top_title: from the query on GET and from the body
            // otherwise.
            String title = "GET".equals(r.method) ? r.p("top_title", "") : Store.text(body(r), "top_title");
            boolean cancel = "apply_cancel_deliver".equals(title), service = "apply_service".equals(title);
            if ("GET".equals(r.method)) {
                // GET answers a reason list from the catalogue. apply_cancel_deliver and
                // apply_service pick their own lists, and any other title gets the refund reasons.
                return Store.obj("tag_list", c.data.get(cancel ? "cancel_deliver_reasons" : service ? "service_reasons" : "refund_reasons"));
            }
            JsonObject b = body(r);
            JsonObject o = c.order(r.user(), Store.text(b, "order_number"));
            String status = Store.text(o, "status");
            // Each kind allows one set of statuses. Cancelling delivery needs to_ship, customer
            // service needs shipped or finished, and a refund needs stocked; otherwise 42033 with
            // the kind's message.
            if (cancel ? !"to_ship".equals(status) : service ? !"shipped".equals(status) && !"finished".equals(status) : !"stocked".equals(status)) {
                throw new ApiError("42033", cancel ? "该订单不能取消发货" : service ? "该订单不能申请客服介入" : "该订单不能申请退款");
            }
            // The status becomes the after-sales label id, which is how the after-sales tab finds
            // the order, since labels match statuses. refund_info is stored as sent.
            o.addProperty("status", Catalog.AFTER_SALE);
            o.add("refund_info", b.get("refund_info"));
            o.addProperty("service_name", Store.text(b, "service_name"));
            return "";
        });
        // BorrowSaleOrderFragment: the after-sales tab's orders (identity 1: the supplier's)
        server.route("/api/v1/ds/order/after_sale/list", orderList);

        // BorrowProductCommentFragment: the product's comments (platform list "ds_comments")
        server.route("/api/v1/ds/comment/list", r -> {
            // Comments are matched on the product id. Reviews are inserted at the front, so the
            // list is newest first, all in one answer (offset -1).
            String productId = r.p("product_id", "");
            JsonArray list = new JsonArray();
            for (JsonObject cm : s.list("ds_comments")) {
                if (productId.equals(Store.text(cm, "product_id"))) {
                    list.add(cm);
                }
            }
            return Store.obj("comment_list", list, "score", new JsonArray(), "offset", -1, "total_comment", list.size());
        });
        // ProCommentListActivity (the lines still to review, 0, or open to an addition, 1) and ProOrderCommentActivity
        // (the rules and one line) in their borrow-sale modes: GET; the line's review (PUT) and its addition (POST),
        // kept in "ds_comments". A line is named by its place in the order, "1", "2" ... (OrderCommentDetail reads an int)
        final JsonObject rules;
        // The review rules come from the "comment" object of the seed after-sale.json, read once
        // at registration. A failed read makes register throw.
        try {
            rules = s.seed("after-sale.json").getAsJsonObject().getAsJsonObject("comment");
        } catch (IOException e) {
            throw new IllegalStateException("after-sale.json", e);
        }
        server.route("/api/v1/ds/comments", r -> {
            Store.User u = r.user();
            JsonObject b = body(r);
            // Every method needs the caller's own finished order, so another user's order answers
            // 40400 and an unfinished one 43003. order_id carries its order number.
            JsonObject o = c.received(u, "GET".equals(r.method) ? r.p("order_id", "") : Store.text(b, "order_id"));
            // product_id carries the 1-based line number within the order, not a product id, e.g.
            // "2" for the second item. It is read from the query on GET and from the body
            // otherwise.
            String line = "GET".equals(r.method) ? r.p("product_id", "") : Store.text(b, "product_id");
            JsonArray items = o.getAsJsonArray("items");
            if ("GET".equals(r.method)) {
                JsonArray lines = new JsonArray();
                for (int i = 1; i <= items.size(); i++) {
                    JsonObject it = items.get(i - 1).getAsJsonObject(), cm = c.review(o, i);
                    // With no line given (empty or "null"), the lines still to work on are listed:
                    // unreviewed ones and reviewed ones without an addition. With a line given,
                    // only that line is listed, whatever its state.
                    if (line.isEmpty() || "null".equals(line) ? cm == null || Store.text(cm, "additional_comment").isEmpty() : line.equals("" + i)) {
                        lines.add(Store.obj("order_number", Store.text(o, "order_number"), "product_id", "" + i, "comment_state", cm == null ? 0 : 1,
                                "product_title", Store.text(it, "product_title"), "product_model", Store.text(it, "dimension"),
                                "product_image_url", c.images(c.product(Store.text(it, "product_id"))).get(0).getAsString(), "amount", it.get("amount").getAsInt()));
                    }
                }
                return Store.obj("order_number_for_display", Store.text(o, "order_number"), "offset", -1, "vendor_hit_star", 0,
                        "image_max_number", rules.get("image_max_number").getAsInt(), "remark_max_number", rules.get("remark_max_number").getAsInt(),
                        "materials", rules.get("materials"), "workmanship", rules.get("workmanship"), "product_list", lines);
            }
            // A line that is not all digits becomes 0 and, like a line past the item count,
            // answers 40004. With three items, "3" passes and "4" fails.
            int i = line.matches("\\d+") ? Integer.parseInt(line) : 0;
            if (i < 1 || i > items.size()) {
                throw new ApiError("40004", "订单中没有该商品");
            }
            JsonObject it = items.get(i - 1).getAsJsonObject(), cm = c.review(o, i);
            // POST adds to a review. The line must be reviewed and not yet added to (43002), and
            // the trimmed text must be non-empty (40001). AfterRoutes.checkText then judges the
            // text against the rules.
            if ("POST".equals(r.method)) {
                String text = Store.text(b, "buyer_additional_comment").trim();
                if (cm == null || !Store.text(cm, "additional_comment").isEmpty()) {
                    throw new ApiError("43002", "没有可追加的评价");
                } else if (text.isEmpty()) {
                    throw new ApiError("40001", "请输入评论内容完成追评");
                }
                AfterRoutes.checkText(text, rules);
                cm.addProperty("additional_comment", text);
                cm.addProperty("additional_time", Store.now());
                // The addition's pictures pass through AfterRoutes.pictures with the rules and are
                // kept as URLs.
                cm.add("additional_pictures", s.urls(AfterRoutes.pictures(b.get("picture_collections"), rules)));
                return "";
            }
            // Any method other than GET and POST reviews the line. The checks run in a fixed
            // order: an existing review answers 43001 before the stars are looked at, and the
            // stars must be 1 to 5.
            int star = intOf(b, "buyer_comment_star_level");
            JsonObject tags = b.has("buyer_comment_tags") && b.get("buyer_comment_tags").isJsonObject() ? b.getAsJsonObject("buyer_comment_tags") : new JsonObject();
            if (cm != null) {
                throw new ApiError("43001", "该商品已评价");
            } else if (star < 1 || star > 5) {
                throw new ApiError("40001", "请您给卖家评星星");
            }
            // Each tag index sent is resolved against its list in the rules by AfterRoutes.tag,
            // which is given the message to refuse with.
            String material = AfterRoutes.tag(rules.getAsJsonArray("materials"), intOf(tags, "materials"), "请您对材质进行评价");
            String work = AfterRoutes.tag(rules.getAsJsonArray("workmanship"), intOf(tags, "workmanship"), "请您对做工进行评价");
            String remark = Store.text(b, "buyer_comment_remark").trim();
            AfterRoutes.checkText(remark, rules);
            // Any anonymous value other than 1 is stored as 0.
            int anonymous = intOf(b, "buyer_is_anonymous") == 1 ? 1 : 0;
            // newest first, as the product page shows its first; its fields as both of its beans read them
            // (BorrowSaleDetail.Comments.CommentList, ProductDetailComment.Comment), then the order's line
            s.list("ds_comments").add(0, Store.obj("product_id", Store.text(it, "product_id"), "user_name", u.username, "username", u.username,
                    "is_anonymous", anonymous, "buyer_is_anonymous", anonymous, "stars", star, "star", star, "remark", remark,
                    "portrait_id", u.portraitId, "portrait_url", s.url(u.portraitKey), "create_time", Store.now(),
                    "amount", it.get("amount").getAsInt(), "sku_info", Store.text(it, "dimension"), "additional_comment", "",
                    "image_list", s.urls(AfterRoutes.pictures(b.get("picture_collections"), rules)),
                    "order_number", Store.text(o, "order_number"), "line", i, "materials", material, "workmanship", work,
                    "additional_time", "", "additional_pictures", new JsonArray()));
            return "";
        });
        // BorrowOrderCommentDetailActivity: each line of the order with its review and addition (OrderCommentDetail)
        server.route("/api/v1/ds/fetch/comments", r -> {
            // The review detail needs the caller's own finished order, as the review routes do.
            JsonObject o = c.received(r.user(), r.p("order_number", ""));
            JsonArray list = new JsonArray();
            for (int i = 1; i <= o.getAsJsonArray("items").size(); i++) {
                JsonObject it = o.getAsJsonArray("items").get(i - 1).getAsJsonObject(), cm = c.review(o, i);
                // product_id is the line number here, as an int. A line without a review keeps
                // only these base fields, with is_commented 0.
                JsonObject row = Store.obj("product_id", i, "order_number", Store.text(o, "order_number"), "is_commented", cm == null ? 0 : 1,
                        "product_title", Store.text(it, "product_title"), "product_model", Store.text(it, "dimension"),
                        "product_image_url", c.images(c.product(Store.text(it, "product_id"))).get(0).getAsString(), "is_vendor_reply_commented", 0);
                if (cm != null) {
                    row.addProperty("buyer_comment_remark", Store.text(cm, "remark"));
                    row.addProperty("buyer_comment_star_level", cm.get("star").getAsInt());
                    row.addProperty("create_time", Store.text(cm, "create_time"));
                    row.add("picture_collections", cm.get("image_list"));
                    row.addProperty("materials_tags", Store.text(cm, "materials"));
                    row.addProperty("workmanship_tags", Store.text(cm, "workmanship"));
                    // A review counts as added to when its stored additional_comment is non-empty.
                    row.addProperty("is_additional_commented", Store.text(cm, "additional_comment").isEmpty() ? 0 : 1);
                    row.addProperty("buyer_additional_comment", Store.text(cm, "additional_comment"));
                    row.addProperty("buyer_additional_time", Store.text(cm, "additional_time"));
                    row.add("buyer_additional_picture_collections", cm.get("additional_pictures"));
                }
                list.add(row);
            }
            return list;
        });
    }

    /** OperationButtonHelper 7 取消发货 and 21 申请客服介入: SendAskForServicelActivity, posting to /api/v1/ds/after_sale. */
    static final String CANCEL_DELIVER = "4d36dae3-e0b6-11e7-a703-9810e8f2c0a0";
    static final String SERVICE = "1520d324-e0b6-4452-9e33-9810e8f2c0a0";

    /** The buyer's after-sales button of a shipment: 取消发货 while it waits to ship, 申请客服介入 once shipped or received. */
    static void serviceButton(JsonArray buttons, JsonObject o) {
        // Adds at most one button, and only for to_ship, shipped or finished orders. Before
        // shipping it is the cancel-delivery button, afterwards the customer-service one; other
        // statuses get none.
        String status = Store.text(o, "status");
        if ("to_ship".equals(status) || "shipped".equals(status) || "finished".equals(status)) {
            buttons.add(Store.obj("id", "to_ship".equals(status) ? CANCEL_DELIVER : SERVICE, "title", "to_ship".equals(status) ? "取消发货" : "申请客服介入",
                    "sort_id", 9, "style_id", "normal", "visible", 1));
        }
    }

    /**
     * A missing or non-array product_list gives an empty array, so the cart routes change nothing
     * and still answer the cart.
     */
    static JsonArray items(JsonObject b) {
        return b.has("product_list") && b.get("product_list").isJsonArray() ? b.getAsJsonArray("product_list") : new JsonArray();
    }

    /**
     * A linear search for the row of this product and SKU pair, or null. The routes keep at most
     * one row per pair, merging rows in cart/sku.
     */
    static JsonObject cartRow(List<JsonObject> cart, String productId, String skuId) {
        for (JsonObject row : cart) {
            if (productId.equals(Store.text(row, "product_id")) && skuId.equals(Store.text(row, "sku_id"))) {
                return row;
            }
        }
        return null;
    }

    /**
     * The number must also belong to the caller. Another user's number answers 40400, the same as
     * an unknown one.
     */
    static JsonObject resourceOrder(Store s, Store.User u, String number) {
        for (JsonObject o : s.list("ds_resource_orders")) {
            if (number.equals(Store.text(o, "order_number")) && o.get("buyer_id").getAsInt() == u.id) {
                return o;
            }
        }
        throw new ApiError("40400", "订单不存在");
    }

    /** The request's JSON data ({"data": {...}}), or an empty object. */
    static JsonObject body(Req r) {
        // Routes may call this several times in one request. Each call returns the same r.data
        // object, or a new empty object when there is none.
        return r.data == null ? new JsonObject() : r.data;
    }

    /**
     * Keeps an array's primitives as strings and skips objects, arrays and JSON null; anything but
     * an array gives an empty list. For example, ["a", 2, {}] gives ["a", "2"].
     */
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

    /** The filter terms the app sends: each term's ids ({term_id: [...]}), or a price term's [start_at, end_at] when a bound is set. */
    static List<String> terms(JsonElement e) {
        // [{"term_id": ["c1", "c2"]}, {"term_id": [], "start_at": 50, "end_at": 0}] gives c1, c2,
        // then the start_at and end_at texts. More than one bounded price term makes the list
        // longer than two, and select and filters then apply no range. A term that is not an
        // object makes getAsJsonObject throw.
        List<String> out = new ArrayList<>();
        for (JsonElement x : e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray()) {
            JsonObject t = x.getAsJsonObject();
            if (t.has("term_id") && !strings(t.get("term_id")).isEmpty()) { // a price range comes with term_id []
                out.addAll(strings(t.get("term_id")));
            } else if (intOf(t, "start_at") > 0 || intOf(t, "end_at") > 0) {
                out.add(Store.text(t, "start_at"));
                out.add(Store.text(t, "end_at"));
            }
        }
        return out;
    }

    /** A picture of a QR code holding text, made once and served under .../files/KEY. */
    static String qrCode(Store s, String key, String text) {
        // The picture is made once per key. A later call with the same key returns the stored
        // picture's URL even when text differs.
        if (!s.files.containsKey(key)) {
            try {
                // A 240 by 240 module matrix in which set modules become black pixels and the rest
                // white. The result is stored as PNG bytes with type image/png.
                BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
                BufferedImage image = new BufferedImage(code.getWidth(), code.getHeight(), BufferedImage.TYPE_INT_RGB);
                for (int x = 0; x < code.getWidth(); x++) {
                    for (int y = 0; y < code.getHeight(); y++) {
                        image.setRGB(x, y, code.get(x, y) ? 0 : 0xFFFFFF);
                    }
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                s.files.put(key, new Store.StoredFile(png.toByteArray(), "image/png"));
            } catch (WriterException | IOException e) {
                // Encoding and PNG errors are rethrown unchecked, so the calling route fails
                // instead of answering without a picture.
                throw new IllegalStateException(e);
            }
        }
        return s.url(key);
    }

    static String money(BigDecimal v) {
        // Two decimals, half up, never in exponent form: 12.345 gives "12.35", 7 gives "7.00" and
        // 1E+3 gives "1000.00".
        return v.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /** The platform's borrow-sale catalogue and the answers built from it. */
    static final class Catalog {
        /**
         * products is the store's "ds_products" list itself, so addProduct and every lookup here
         * see the same objects.
         */
        final Store s;
        final JsonObject data;
        final List<JsonObject> products;

        Catalog(Store s, JsonObject data) {
            this.s = s;
            this.data = data;
            // the store's list, so that every Catalog of a server lists the same products (a test may add some)
            products = s.list("ds_products");
            // Seed products go only into an empty list, so a store that already holds products
            // keeps them. The added objects are the very ones inside data.
            if (products.isEmpty()) {
                for (JsonElement e : data.getAsJsonArray("products")) {
                    products.add(e.getAsJsonObject());
                }
            }
        }

        /**
         * A linear search: the first element of the named array whose key text equals id, else
         * null.
         */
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

        /**
         * Looks up by region_parent_id, the id products keep in their "region" field. Carts and
         * orders hold region_id, which regionOf also accepts.
         */
        JsonObject region(String parentId) {
            return find("regions", "region_parent_id", parentId);
        }

        /** A warehouse region from either of its ids. */
        JsonObject regionOf(String id) {
            // Parent ids are tried first, then region ids.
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

        /**
         * The lowest SKU price, compared as decimals. "15" and "15.00" count as equal and the
         * first is kept, so prices 19.90 and 15 give 15. A product with no SKUs gives null.
         */
        BigDecimal price(JsonObject product) {
            BigDecimal min = null;
            for (JsonElement e : product.getAsJsonArray("skus")) {
                BigDecimal v = new BigDecimal(Store.text(e.getAsJsonObject(), "price"));
                min = min == null || v.compareTo(min) < 0 ? v : min;
            }
            return min;
        }

        /**
         * The sum over SKUs of seed inventory less units sold, clamped at zero as a whole. SKUs
         * with 10 seeded and 4 sold, and 3 seeded and none sold, give 9.
         */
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

        /**
         * A SKU's own remaining stock, never below zero.
         */
        int skuInventory(JsonObject sku) {
            return Math.max(0, sku.get("inventory").getAsInt() - sold(Store.text(sku, "sku_id")));
        }

        /**
         * Always two pictures, "ds-" plus the product id plus "-1.png" or "-2.png". Callers that
         * need one picture take the first.
         */
        JsonArray images(JsonObject product) {
            JsonArray a = new JsonArray();
            a.add(s.url("ds-" + Store.text(product, "product_id") + "-1.png"));
            a.add(s.url("ds-" + Store.text(product, "product_id") + "-2.png"));
            return a;
        }

        /** A product as the lists show it (BorrowHomeTab / BorrowFilter ResultBean). */
        JsonObject listItem(JsonObject p) {
            // product_price is the lowest SKU price with two decimals. is_stock_out is 1 exactly
            // when inventory(p) is 0.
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
            // A product must pass every test: region (skipped for null, empty or NO_ID), forum
            // (skipped only for null), tab category, filter categories, keyword and price range.
            // The result keeps the product list's order.
            List<JsonObject> out = new ArrayList<>();
            List<String> cats = filters == null ? new ArrayList<>() : terms(filters.get("category"));
            List<String> price = filters == null ? new ArrayList<>() : terms(filters.get("price_range"));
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
                // The keyword may match the title or its category's display name, as a substring.
                if (keyword != null && !keyword.isEmpty() && !Store.text(p, "product_title").contains(keyword)
                        && !Store.text(category(Store.text(p, "category")), "display_name").contains(keyword)) {
                    continue;
                }
                // The range [low, high] applies to the lowest SKU price, with both ends included,
                // and a high of 0 or less means no upper bound. ["50", "0"] keeps 50 and up, while
                // ["0", "100"] keeps up to 100.
                if (price.size() == 2) {
                    BigDecimal v = price(p);
                    BigDecimal high = new BigDecimal(price.get(1));
                    if (v.compareTo(new BigDecimal(price.get(0))) < 0 || high.signum() > 0 && v.compareTo(high) > 0) {
                        continue;
                    }
                }
                out.add(p);
            }
            return out;
        }

        void order(List<JsonObject> list, List<String> rules) {
            // Only the first rule sent counts. An unknown rule, or default, keeps select's order,
            // which is the product list's order.
            String rule = rules.isEmpty() ? "default" : rules.get(0);
            switch (rule) {
                case "price_asc":
                    list.sort(Comparator.comparing(this::price));
                    break;
                case "price_desc":
                    list.sort(Comparator.comparing(this::price).reversed());
                    break;
                case "sales_volume":
                    // Units on paid stock orders, most first. List.sort is stable, so equal counts
                    // keep list order.
                    list.sort(Comparator.comparing(this::soldOfProduct).reversed());
                    break;
                case "newly":
                    // newest listed first: product ids are given in listing order
                    list.sort(Comparator.comparing((JsonObject p) -> Store.text(p, "product_id")).reversed());
                    break;
                default:
            }
        }

        /** One page (PAGE products from offset) and the next offset, -1 at the end. */
        JsonObject page(List<JsonObject> list, int offset) {
            // A negative offset is read as 0, and the next offset is -1 once this page reaches the
            // end.
            offset = Math.max(0, offset);
            JsonArray result = new JsonArray();
            for (int i = offset; i < Math.min(list.size(), offset + PAGE); i++) {
                result.add(listItem(list.get(i)));
            }
            return Store.obj("offset", offset + PAGE < list.size() ? offset + PAGE : -1, "result", result);
        }

        /**
         * Only three sorting rules are listed. sales_volume and newly are separate switches, so
         * when one of them is current, no listed rule is selected.
         */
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
            // The all-regions entry is selected whenever current is not a known parent id, NO_ID
            // and empty included. Otherwise the region whose parent id equals current is selected.
            a.add(Store.obj("region_parent_id", NO_ID, "region_id", NO_ID, "name", "全部区域", "is_selected", region(current) == null ? 1 : 0));
            for (JsonElement e : data.getAsJsonArray("regions")) {
                JsonObject r = e.getAsJsonObject();
                a.add(Store.obj("region_parent_id", Store.text(r, "region_parent_id"), "region_id", Store.text(r, "region_id"),
                        "name", Store.text(r, "name"), "is_selected", Store.text(r, "region_parent_id").equals(current) ? 1 : 0));
            }
            return a;
        }

        /** The filters offered on every product list: categories and a price range. */
        JsonObject filters(JsonObject selected) {
            // Echoes the selection sent. The count is the number of chosen category ids plus one
            // for a price range, so two categories and a range give 3.
            List<String> cats = selected == null ? new ArrayList<>() : terms(selected.get("category"));
            List<String> price = selected == null ? new ArrayList<>() : terms(selected.get("price_range"));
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
            // The price slider is fixed at 0 to 1000. The chosen bounds go out as whole numbers,
            // truncated ("49.9" gives 49), or -1 when no range is chosen.
            filters.add(Store.obj("filter_key", "price_range", "filter_name", "价格区间", "allow_multiple", 0, "allow_cancel", 1,
                    "is_price_range", 1, "min_value", 0, "max_value", 1000,
                    "selected_min_value", price.size() == 2 ? new BigDecimal(price.get(0)).intValue() : -1,
                    "selected_max_value", price.size() == 2 ? new BigDecimal(price.get(1)).intValue() : -1,
                    "filter_constraint_term", new JsonArray()));
            return Store.obj("title", "筛选", "filter_selected_count", cats.size() + (price.size() == 2 ? 1 : 0),
                    "filters", filters);
        }

        /** BorrowHomeTab: home (forum null), a forum's list, or a category's list (tab_term_id). */
        JsonObject homeTab(Req r, JsonObject b, String forumId) {
            r.userOrAnonymous();
            // A missing id means all regions, and so does an empty one. An unknown non-empty id
            // answers 40400, while classify falls back to all regions instead.
            String regionId = b.has("warehouse_region_parent_id") ? Store.text(b, "warehouse_region_parent_id") : NO_ID;
            if (!NO_ID.equals(regionId) && !regionId.isEmpty() && region(regionId) == null) {
                throw new ApiError("40400", "仓库区域不存在");
            }
            // A category tab narrows the list like the category filter, and it also makes this a
            // non-recommend page.
            String category = Store.text(b, "tab_term_id");
            JsonObject filterList = b.has("filter_list") && b.get("filter_list").isJsonObject() ? b.getAsJsonObject("filter_list") : null;
            List<String> ordering = strings(b.get("ordering_rule"));
            // select gets no keyword here; ordering and paging follow.
            List<JsonObject> list = select(regionId, forumId, category, null, filterList);
            order(list, ordering);

            JsonArray forums = new JsonArray();
            JsonObject hot = null;
            for (JsonElement e : data.getAsJsonArray("forums")) {
                JsonObject f = e.getAsJsonObject();
                // The last forum marked hot is the hot forum. On home it stays out of the forum
                // tiles and is shown only in the hot-sale block; on a forum's page it is listed
                // with the others.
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
            // The hot-sale block exists only on home. It shows the first product of the hot forum
            // in the chosen region, in list order, or is_has_product 0 when there is none.
            if (hot != null && forumId == null) {
                List<JsonObject> hotProducts = select(regionId, Store.text(hot, "forum_id"), null, null, null);
                JsonObject first = hotProducts.isEmpty() ? null : hotProducts.get(0);
                hotForum = Store.obj("forum_id", Store.text(hot, "forum_id"), "name", Store.text(hot, "name"),
                        "desc", Store.text(hot, "desc"), "image_url", s.url(Store.text(hot, "image_url")),
                        "start_sale_time", Store.text(hot, "start_sale_time"), "is_has_product", first == null ? 0 : 1,
                        "product_info", first == null ? null : Store.obj("show_image_url", images(first).get(0).getAsString(),
                                "sale_price_string", "¥" + money(price(first))));
            }
            // On home current_product_forum falls back to fixed texts.
            JsonObject current = forumId != null ? forum(forumId) : null;
            JsonObject region = region(regionId);
            // BorrowIndexFragment: the scenes begin with the whole catalogue (scene id "")
            JsonArray scenes = new JsonArray();
            scenes.add(Store.obj("scene_id", "", "display_name", "全部", "image_url", ""));
            // The first ordering rule sent, else default. It sets the selected flags of the rule
            // list and of both switches.
            String currentRule = ordering.isEmpty() ? "default" : ordering.get(0);
            // BorrowIndexTabFragment: 1 is the recommend page (the forum tiles and hot-sale block, no sort row)
            return Store.obj("is_recommend_page", forumId == null && category.isEmpty() ? 1 : 0,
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
                    "show_scene_tab", 0, "scene_list", scenes,
                    "hot_sale_product_forum", hotForum,
                    "product_forum_list", forums,
                    "region_option_desc", "选择仓库区域");
        }

        /** BorrowClassify: one tab of categories. */
        JsonObject classify(Req r) {
            // An unknown region falls back to all regions here rather than answering an error. The
            // one tab holds every category, each with its id in a one-entry list.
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
            // the app sends the chosen region's parent id as region_id (region_parent_id only on its first request)
            String regionParent = Store.text(b, Store.text(b, "region_id").isEmpty() ? "region_parent_id" : "region_id");
            // A missing or non-object filter_list means no filters, and filters(null) then reports
            // none selected.
            JsonObject filterList = b.has("filter_list") && b.get("filter_list").isJsonObject() ? b.getAsJsonObject("filter_list") : null;
            List<String> ordering = strings(b.get("ordering_rule"));
            // select runs with the keyword and no forum or category; the region is tested by
            // parent id.
            List<JsonObject> list = select(regionParent, null, null, keyword, filterList);
            order(list, ordering);
            String currentRule = ordering.isEmpty() ? "default" : ordering.get(0);
            JsonObject fl = filters(filterList);
            // current_warehouse_region reports the chosen region's own region_id together with the
            // parent id sent.
            JsonObject region = region(regionParent);
            JsonArray regions = regionList(regionParent);
            return Store.obj("category_list", Store.obj("level_1", new JsonArray(), "level_2", new JsonArray()),
                    "warehouse_region_list", regions, "ordering_rule_list", rules(currentRule),
                    "newly_switch", Store.obj("id", "newly", "name", "新品", "is_selected", "newly".equals(currentRule) ? 1 : 0),
                    "sales_volume_switch", Store.obj("id", "sales_volume", "name", "销量", "is_selected", "sales_volume".equals(currentRule) ? 1 : 0),
                    "filter_list", Store.obj("filter_selected_count", fl.get("filter_selected_count"), "filters", fl.get("filters")),
                    "current_warehouse_region", region == null ? Store.obj("region_id", NO_ID, "region_parent_id", NO_ID, "name", "全部区域")
                            : Store.obj("region_id", Store.text(region, "region_id"), "region_parent_id", regionParent, "name", Store.text(region, "name")),
                    "current_ordering_rule", Store.obj("id", currentRule),
                    "product_list", page(list, intOf(b, "offset")),
                    "region_option_desc", "选择仓库区域", "filter_selected_count", fl.get("filter_selected_count"));
        }

        /**
         * Every other product of the same category, in list order. The test is on object identity,
         * so addProduct's copy is recommended alongside its original.
         */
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
            // The first SKU whose dimension ids are all among those selected. Extra selected ids
            // are ignored, and a SKU with no dims matches any selection. With dims [c1, s2],
            // selecting c1 and s2 picks it, while c1 alone picks nothing unless some SKU has only
            // c1.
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
            // A value is disabled when no SKU having it has stock left, whatever else is selected.
            // selected mirrors the ids sent.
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

        /**
         * With no SKU the text is "请选择" followed by every dimension name. With a SKU it is "已选"
         * followed by each of its values in double quotes, in the SKU's dims order.
         */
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
            // Weight is product weight times the amount, counting at least one unit. Each service
            // charges its base fee plus fee per kg times weight, and total_fee is the cheapest.
            // Weight 0.5 and amount 4 give 2 kg; base 8 and 2 per kg then give 12.00.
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
            return Store.obj("note", texts, "hint", "运费按重量计算", "total_fee", money(cheapest), "fee_unit", "¥", "enabled", 1,
                    "normal_size_freight_note", notes, "larger_size_freight_note", new JsonArray());
        }

        /**
         * Unrounded; callers round with money.
         */
        static BigDecimal serviceFee(JsonObject svc, BigDecimal weight) {
            return new BigDecimal(Store.text(svc, "base_fee")).add(new BigDecimal(Store.text(svc, "fee_per_kg")).multiply(weight));
        }

        /** Sku (SkuSelectActivity) and BorrowCartSkuResult (SkuFragmentV2): the selection's SKU, price and stock. */
        JsonObject sku(JsonObject p, JsonObject b, boolean cartSheet) {
            // Without a full selection the answer shows the product-wide inventory and the lowest
            // price, with sku_id NO_ID.
            List<String> selected = strings(b.get("dimension_selected"));
            JsonObject sku = chosenSku(p, selected);
            int inventory = sku == null ? inventory(p) : skuInventory(sku);
            // The amount is at least 1. Once a SKU is chosen it is capped at that SKU's stock, but
            // never below 1: stock 3 and amount 5 give 3, and stock 0 gives 1. Freight uses this
            // clamped amount.
            int amount = Math.max(1, intOf(b, "amount"));
            if (sku != null && amount > inventory) {
                amount = Math.max(inventory, 1);
            }
            String price = sku == null ? money(price(p)) : money(new BigDecimal(Store.text(sku, "price")));
            JsonObject selection = Store.obj("amount", amount, "inventory", inventory, "inventory_string", "库存" + inventory + Store.text(p, "unit"),
                    "discount_enabled", 0, "discount_price_string", "", "sku_selection_string", skuText(p, sku),
                    "sku_selection_string_on_detail", skuText(p, sku), "sku_price_string", price,
                    "product_price_unit", "¥", "product_image_url", images(p), "sku_image_url", images(p),
                    "tmp_region_id", Store.text(region(Store.text(p, "region")), "region_id"), "tmp_product_id", Store.text(p, "product_id"),
                    "sku_id", sku == null ? NO_ID : Store.text(sku, "sku_id"), "sku_title", Store.text(p, "product_title"));
            JsonObject out = Store.obj("dimension", dimensions(p, selected), "sku_selection", selection, "freight", freight(p, amount));
            if (cartSheet) {
                out.add("product_base", Store.obj("product_id", Store.text(p, "product_id")));
            }
            return out;
        }

        /** The dimension value ids and their text of a SKU. */
        String dimensionText(JsonObject p, JsonObject sku) {
            // Only the value texts, joined by single spaces in the SKU's dims order, e.g. "Red L";
            // the ids are not included.
            StringBuilder text = new StringBuilder();
            for (String dim : strings(sku.get("dims"))) {
                for (JsonElement e : p.getAsJsonArray("dimensions")) {
                    for (JsonElement v : e.getAsJsonObject().getAsJsonArray("values")) {
                        if (dim.equals(Store.text(v.getAsJsonObject(), "id"))) {
                            text.append(text.length() == 0 ? "" : " ").append(Store.text(v.getAsJsonObject(), "value"));
                        }
                    }
                }
            }
            return text.toString();
        }

        /** BorrowCart: rows by warehouse; rows whose SKU has no stock left are listed as no longer valid. */
        JsonObject cart(Store.User u) {
            JsonArray regions = new JsonArray();
            JsonArray lost = new JsonArray();
            BigDecimal total = BigDecimal.ZERO;
            int selected = 0;
            boolean all = true;
            for (JsonElement re : data.getAsJsonArray("regions")) {
                JsonObject region = re.getAsJsonObject();
                JsonArray rows = new JsonArray();
                BigDecimal regionPrice = BigDecimal.ZERO;
                int regionCount = 0;
                for (JsonObject row : u.list("ds_cart")) {
                    if (!Store.text(region, "region_id").equals(Store.text(row, "warehouse_region_id"))) {
                        continue;
                    }
                    JsonObject p = product(Store.text(row, "product_id"));
                    JsonObject sku = sku(p, Store.text(row, "sku_id"));
                    int inventory = skuInventory(sku);
                    // A SKU with no stock left moves its row to the no-longer-valid list, outside
                    // every total. The row stays in the stored cart.
                    if (inventory == 0) {
                        lost.add(Store.obj("product_title", Store.text(p, "product_title"), "product_id", Store.text(p, "product_id"),
                                "sku_id", Store.text(sku, "sku_id"), "warehouse_region_id", Store.text(row, "warehouse_region_id"),
                                "product_image_url", images(p)));
                        continue;
                    }
                    int amount = row.get("amount").getAsInt();
                    int state = row.get("state").getAsInt();
                    BigDecimal price = new BigDecimal(Store.text(sku, "price"));
                    // Only selected rows (state 1) add to the price and count, and any unselected
                    // row turns check_all off. Two selected rows of 2 × 9.90 and 1 × 5.00 give
                    // 24.80 and count 3.
                    if (state == 1) {
                        regionPrice = regionPrice.add(price.multiply(new BigDecimal(amount)));
                        regionCount += amount;
                    } else {
                        all = false;
                    }
                    // A row above the remaining stock is still listed and counted, with
                    // out_of_stock_text set.
                    rows.add(Store.obj("state", state, "out_of_stock_text", amount > inventory ? "库存不足" : "",
                            "product_title", Store.text(p, "product_title"), "product_id", Store.text(p, "product_id"),
                            "sku_id", Store.text(sku, "sku_id"), "price", price.doubleValue(), "is_discount", 0, "amount", amount,
                            "dimension_id_list", sku.get("dims"), "dimension_string", dimensionText(p, sku),
                            "product_image_url", images(p), "warehouse_region_id", Store.text(row, "warehouse_region_id"),
                            "unit", "¥", "inventory", inventory));
                }
                if (rows.size() > 0) {
                    regions.add(Store.obj("region_title", Store.text(region, "name"), "warehouse_region", Store.text(region, "name"),
                            "warehouse_region_id", Store.text(region, "region_id"),
                            "warehouse_region_parent_id", Store.text(region, "region_parent_id"),
                            "statistics", Store.obj("unit", "¥", "selected_count", regionCount, "selected_price", regionPrice.doubleValue()),
                            "product_list", rows));
                    total = total.add(regionPrice);
                    selected += regionCount;
                }
            }
            // check_all is 1 only when every shown row is selected and at least one region has
            // rows. The discount is fixed at zero, so discount_price equals the total.
            return Store.obj("submit_init", Store.obj("help_content", "同一仓库的商品一起结算", "check_all", all && regions.size() > 0 ? 1 : 0,
                    "total_price", total.doubleValue(), "selected_count", selected, "unit", "¥", "discount", "0.00",
                    "discount_price", money(total)),
                    "lose_efficacy_product_list", lost, "warehouse_region_product_list", regions);
        }

        /** One of the user's borrow-sale orders (stock or shipment). */
        JsonObject order(Store.User u, String number) {
            // Buyer only (identity 0).
            return order(u, number, 0);
        }

        /** An order of mine (identity 1: or one holding my products, as their supplier). */
        JsonObject order(Store.User u, String number, int identity) {
            for (JsonObject o : s.list("ds_orders")) {
                // The caller must be the buyer or, with identity 1, a supplier of one of its
                // products. Anyone else gets 40400, as if the order did not exist.
                if (number.equals(Store.text(o, "order_number")) && (o.get("buyer_id").getAsInt() == u.id || identity == 1 && supplies(u, o))) {
                    return o;
                }
            }
            throw new ApiError("40400", "订单不存在");
        }

        /** A shipment of mine that I have received (the reviews' routes). */
        JsonObject received(Store.User u, String number) {
            JsonObject o = order(u, number);
            // Reviews need a finished order of the caller's, else 43003.
            if (!"finished".equals(Store.text(o, "status"))) {
                throw new ApiError("43003", "确认收货后才能评价");
            }
            return o;
        }

        /** The review of the order's line (1, 2 ...) in "ds_comments", or null. */
        JsonObject review(JsonObject o, int line) {
            for (JsonObject cm : s.list("ds_comments")) {
                // Matched by order number and line number; the first match is returned.
                if (Store.text(o, "order_number").equals(Store.text(cm, "order_number")) && cm.get("line").getAsInt() == line) {
                    return cm;
                }
            }
            return null;
        }

        /** A received shipment's buttons: 买家点评 while a line is unreviewed, else 追加评价 while one has no addition; 查看评价 once one is reviewed. */
        void reviewButtons(JsonObject o, JsonArray buttons) {
            // Three lines, all reviewed, one with an addition: 追加评价 and 查看评价. Two of three
            // reviewed: 买家点评 and 查看评价. All three added to: only 查看评价.
            int reviewed = 0, added = 0, lines = o.getAsJsonArray("items").size();
            for (int i = 1; i <= lines; i++) {
                JsonObject cm = review(o, i);
                reviewed += cm == null ? 0 : 1;
                added += cm == null || Store.text(cm, "additional_comment").isEmpty() ? 0 : 1;
            }
            if (reviewed < lines || added < lines) {
                buttons.add(Store.obj("id", reviewed < lines ? REVIEW : ADD_REVIEW, "title", reviewed < lines ? "买家点评" : "追加评价", "sort_id", 1, "style_id", "highlight", "visible", 1));
            }
            if (reviewed > 0) {
                buttons.add(Store.obj("id", REVIEWS, "title", "查看评价", "sort_id", 2, "style_id", "normal", "visible", 1));
            }
        }

        /** A gateway payment for an order: BorrowSubmitPayConfirm (Alipay order string or WeChat parameters). */
        JsonObject payment(Store.User u, JsonObject o, int type, String amount, String subject) {
            // The stock check comes first, so no payment is made for an uncovered shipment. Each
            // call makes a new payment number and stores it on the order, replacing the previous
            // one, so only the latest payment can settle the order.
            checkStock(o);
            String number = "DSP" + Store.now().replaceAll("\\D", "") + (s.payments.size() + 1);
            // payment_type 1 records the payment as "wx" and answers WeChat parameters. Any other
            // value records "alipay" and answers an order string.
            Store.Payment p = new Store.Payment(number, u.id, amount, type == 1 ? "wx" : "alipay");
            s.payments.put(number, p);
            s.lastPayment = number;
            o.addProperty("payment", number);
            // The Alipay answer is a query-style string. The WeChat answer uses the payment number
            // as prepayid, leaves appid, partnerid and sign empty, and gives a timestamp in
            // seconds.
            String orderInfo = "out_trade_no=" + number + "&total_amount=" + amount + "&subject=" + subject;
            return Store.obj("out_trade_no", number, "payment_price", new BigDecimal(amount).doubleValue(), "payment_type", type,
                    "alipayment_result", type == 1 ? null : orderInfo,
                    "wxpayment_result", type == 1 ? Store.obj("appid", "", "partnerid", "", "prepayid", number, "package_a", "Sign=WXPay",
                            "noncestr", s.hex(8), "timestamp", "" + System.currentTimeMillis() / 1000, "sign", "") : null);
        }

        /** Marks the order paid when its last gateway payment is paid; returns whether it is paid. */
        boolean settle(JsonObject o) {
            // An order that is paid stays paid and is not checked again. Otherwise it needs a
            // stored payment whose Store.Payment has paid set and, for a shipment, enough stock.
            if (o.get("paid").getAsBoolean()) {
                return true;
            }
            Store.Payment p = o.get("payment").isJsonNull() ? null : s.payments.get(Store.text(o, "payment"));
            if (p == null || !p.paid || shortOf(o) != null) {
                return false;
            }
            o.addProperty("paid", true);
            // A paid stock order becomes stocked; any other kind, a shipment or a resource order,
            // becomes to_ship.
            o.addProperty("status", "stock".equals(Store.text(o, "kind")) ? "stocked" : "to_ship");
            o.addProperty("paid_at", Store.now());
            return true;
        }

        /**
         * The product of an unpaid shipment that the user's stock in its region (paid stock orders
         * less paid shipments) doesn't cover; null when it is covered or is no unpaid shipment.
         */
        String shortOf(JsonObject o) {
            // Anything but an unpaid shipment counts as covered.
            if (!"shipment".equals(Store.text(o, "kind")) || o.get("paid").getAsBoolean()) {
                return null;
            }
            // WarehouseRoutes.Stock supplies the buyer's stock row per SKU and region; an item
            // with no row holds 0.
            WarehouseRoutes.Stock stock = new WarehouseRoutes.Stock(s, this);
            Store.User buyer = s.users.get(o.get("buyer_id").getAsInt());
            for (JsonElement e : o.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                JsonObject held = stock.row(buyer, Store.text(it, "sku_id"), Store.text(o, "warehouse_region_id"));
                // The first item asking for more than is held names the short product. Holding 3
                // against an item of 5 returns that item's title.
                if (it.get("amount").getAsInt() > (held == null ? 0 : held.get("amount").getAsInt())) {
                    return Store.text(it, "product_title");
                }
            }
            return null;
        }

        /** A shipment the stock doesn't cover is refused, placed or paid. */
        void checkStock(JsonObject o) {
            // Refuses with 42020 and the product title. Both c.payment and the payment-confirm
            // route call it before going on.
            String product = shortOf(o);
            if (product != null) {
                throw new ApiError("42020", product + " 库存不足");
            }
        }

        /** A SKU's dimensions as {sku_name, sku_value}. */
        JsonArray skuDimensions(JsonObject p, JsonObject sku) {
            // One pair per value of the SKU, in the catalogue's dimension order.
            JsonArray out = new JsonArray();
            for (JsonElement e : p.getAsJsonArray("dimensions")) {
                for (JsonElement v : e.getAsJsonObject().getAsJsonArray("values")) {
                    if (strings(sku.get("dims")).contains(Store.text(v.getAsJsonObject(), "id"))) {
                        out.add(Store.obj("sku_name", Store.text(e.getAsJsonObject(), "name"), "sku_value", Store.text(v.getAsJsonObject(), "value")));
                    }
                }
            }
            return out;
        }

        /** BsStockOrderData: products, delivery services, freight and total of a stocking order. */
        JsonObject stockOrder(Store.User u, JsonObject b) {
            // An empty or missing product_sku_list answers 40001.
            JsonArray list = b.has("product_sku_list") && b.get("product_sku_list").isJsonArray() ? b.getAsJsonArray("product_sku_list") : new JsonArray();
            if (list.size() == 0) {
                throw new ApiError("40001", "请选择要备货的商品");
            }
            String regionId = Store.text(b, "warehouse_region_id");
            // The warehouse may be named by either of its ids.
            JsonObject region = regionOf(regionId);
            JsonArray products = new JsonArray();
            JsonArray skus = new JsonArray();
            BigDecimal goods = BigDecimal.ZERO;
            BigDecimal weight = BigDecimal.ZERO;
            for (JsonElement e : list) {
                JsonObject it = e.getAsJsonObject();
                JsonObject p = product(Store.text(it, "product_id"));
                JsonObject sku = p == null ? null : sku(p, Store.text(it, "sku_id"));
                // Each SKU must exist and its product must be stored in that warehouse, else
                // 40400, so one order holds one warehouse's goods.
                if (sku == null || region == null || !Store.text(region, "region_parent_id").equals(Store.text(p, "region"))) {
                    throw new ApiError("40400", "商品规格不存在");
                }
                int amount = intOf(it, "amount");
                // Each amount must lie between 1 and the SKU's current remaining stock. Unpaid
                // orders reserve nothing.
                if (amount < 1 || amount > skuInventory(sku)) {
                    throw new ApiError("42010", Store.text(p, "product_title") + " 库存不足");
                }
                BigDecimal price = new BigDecimal(Store.text(sku, "price"));
                // Goods money and weight add up over the rows. Two units at 30.00 weighing 1.5
                // each give 60.00 and 3 kg.
                goods = goods.add(price.multiply(new BigDecimal(amount)));
                weight = weight.add(new BigDecimal(Store.text(p, "weight")).multiply(new BigDecimal(amount)));
                products.add(Store.obj("product_id", Store.text(p, "product_id"), "product_title", Store.text(p, "product_title"),
                        "dimension_list", dimensionText(p, sku), "shipment_time", "48小时内发货", "product_sku_image_url", images(p),
                        "product_price", money(price), "amount", amount, "sku_id", Store.text(sku, "sku_id"), "package_count", amount,
                        "installation_cost_string", "", "has_installation", 0, "show_installation_tip", 0));
                skus.add(Store.obj("product_id", Store.text(p, "product_id"), "sku_id", Store.text(sku, "sku_id"), "amount", amount));
            }
            String chosen = Store.text(b, "delivery_service_type");
            JsonArray services = new JsonArray();
            // pick_up is always offered first, followed by the catalogue's services in order.
            services.add(Store.obj("is_selected", 0, "has_install_service", 0, "delivery_service_name", "仓库自提",
                    "delivery_service_type", "pick_up", "tip", "到云仓自提, 免运费", "install_service", new JsonArray(), "tips", new JsonArray()));
            for (JsonElement e : data.getAsJsonArray("services")) {
                JsonObject svc = e.getAsJsonObject();
                services.add(Store.obj("is_selected", 0, "has_install_service", 0, "delivery_service_name", Store.text(svc, "name"),
                        "delivery_service_type", Store.text(svc, "service_id"), "tip", Store.text(svc, "desc"),
                        "install_service", new JsonArray(), "tips", new JsonArray()));
            }
            JsonObject selected = null;
            // If several entries share a type, the last one wins.
            for (JsonElement e : services) {
                if (Store.text(e.getAsJsonObject(), "delivery_service_type").equals(chosen)) {
                    selected = e.getAsJsonObject();
                }
            }
            // No choice means pick_up, the first entry. An unknown non-empty type answers 40400.
            if (selected == null) {
                if (!chosen.isEmpty()) {
                    throw new ApiError("40400", "没有这种配送方式");
                }
                selected = services.get(0).getAsJsonObject();
            }
            selected.addProperty("is_selected", 1);
            String service = Store.text(selected, "delivery_service_type");
            JsonObject svc = find("services", "service_id", service);
            // Only catalogue services charge freight, so a type not among them, such as pick_up,
            // costs nothing. With base 10 and 2 per kg, 3 kg cost 16.00, and with goods of 60.00
            // the total is 76.00.
            BigDecimal freight = svc == null ? BigDecimal.ZERO : serviceFee(svc, weight);
            BigDecimal total = goods.add(freight);
            JsonObject info = b.has("delivery_info") && b.get("delivery_info").isJsonObject() ? b.getAsJsonObject("delivery_info") : null;
            // defaultAddress may give null. A delivery with no address then keeps what was sent,
            // and submit refuses it.
            JsonObject home = OrderRoutes.defaultAddress(u);
            // a delivery with no address chosen goes to the user's default address
            if (!"pick_up".equals(service) && home != null && (info == null || Store.text(info, "contact").isEmpty())) {
                info = Store.obj("id", home.get("id"), "name", Store.text(home, "consignee_name"), "contact", Store.text(home, "contact_info"),
                        "region", Store.text(home, "region"), "address", Store.text(home, "address_detail"));
            }
            // a delayed shipment may be set from today on, for 30 days (seconds, as the app's date picker reads them)
            long today = WarehouseRoutes.Stock.seconds(Store.now().substring(0, 10) + " 00:00:00");
            JsonArray collect = new JsonArray();
            collect.add(Store.obj("has_tip", 0, "tip", "", "left_text", "商品金额", "left_text_color", "#333333", "right_text", "￥" + money(goods), "right_text_color", "#333333"));
            collect.add(Store.obj("has_tip", 0, "tip", "", "left_text", "运费", "left_text_color", "#333333", "right_text", "￥" + money(freight), "right_text_color", "#333333"));
            // recursion_data holds what the submit route reads back: the address, the service, the
            // SKU rows, the freight and the region's own region_id.
            JsonObject rec = Store.obj("delivery_info", info, "delivery_service_type", service, "product_sku_list", skus,
                    "shipping_price", freight.doubleValue(), "special_requirements", Store.text(b, "special_requirements"),
                    "warehouse_region_id", Store.text(region, "region_id"), "from_cart", intOf(b, "from_cart"), "submit_type", "",
                    "stock_days", intOf(b, "stock_days"), "distribution_service_type", "");
            // The delay window starts at the beginning of today and ends 29 × 86400 = 2505600
            // seconds later, at the start of the 30th day.
            return Store.obj("home_delivery_tip", new JsonArray(), "recursion_data", rec, "region_name", Store.text(region, "name"),
                    "stock_up_tip", "延期发货可选今天起30天内的任一日期", "stock_up_start", today, "stock_up_end", today + 29 * 86400L, "shipment_tip", "平台云仓发货",
                    "max_special_requirements_length", 200, "distribution_service_tip", new JsonArray(), "has_address_list", u.list("addresses").isEmpty() ? 0 : 1,
                    "warehouse_address", Store.obj("warehouse_name", Store.text(region, "name"), "warehouse_address", Store.text(region, "name") + "云仓自提点"),
                    "is_oversea_warehouse", 0, "total_order_price", "¥" + money(total), "order_collect", collect,
                    "delivery_service_tip", "", "product_sku_list", products, "shipment_type_desc", "官方物流", "discount_desc", "",
                    "has_discount", 0, "show_delivery_service", 1, "delivery_service_type", service, "delivery_tip", Store.text(selected, "tip"),
                    "delivery_service", services, "delivery_info", info, "distribution_service_desc", "", "install_service_tip", "",
                    "switch_service_tip", "", "has_switch_service_tip", 0);
        }

        /** The app's operation codes (OperationButtonHelper.operationCodes) of the buttons offered. */
        static final String CANCEL = "0a39adde-e0b6-11e7-b5fc-9810e8f2c0a0";
        static final String PAY = "16b976f3-e0b6-11e7-8305-9810e8f2c0a0";
        static final String DELETE = "349e442b-e0b6-11e7-bb47-9810e8f2c0a0";
        static final String AGAIN = "1017ec1e-96f7-11e8-a48e-a860b60f2e5f";
        static final String CONFIRM = "54a183b0-e0b6-11e7-9802-9810e8f2c0a0";
        static final String LOGISTICS = "5f366099-e0b6-11e7-bad0-9810e8f2c0a0";
        static final String SHIP = "add43cca-e0b6-11e7-a8cd-9810e8f2c0a0";
        static final String REVIEW = "5960d4e3-e0b6-11e7-9e33-9810e8f2c0a0";
        static final String ADD_REVIEW = "654479a3-e0b6-11e7-8020-9810e8f2c0a0";
        static final String REVIEWS = "825cf0f0-e0b6-11e7-825a-9810e8f2c0a0";

        /** The after-sales label the app lists from its own route. */
        static final String AFTER_SALE = "5cb86f90-e977-11e7-8823-1a000280e640";
        /**
         * Each pair is a label id and its text. Ids other than "all" are order statuses, and the
         * array order is the menu order. AFTER_SALE serves both as a label id and as the status
         * the after-sale route sets.
         */
        static final String[][] STOCK_LABELS = {{"all", "全部"}, {"unpaid", "待付款"}, {"stocked", "已入仓"}, {"cancelled", "已取消"}, {AFTER_SALE, "售后"}};
        static final String[][] SHIP_LABELS = {{"all", "全部"}, {"unpaid", "待付款"}, {"to_ship", "待发货"}, {"shipped", "已发货"}, {"finished", "已完成"}, {AFTER_SALE, "售后"}};

        /** The seed picture of an order status (data/pictures/ds-status-*.png). */
        String statusImage(String label) {
            // One picture per label id; AFTER_SALE uses "after_sale" in the file name.
            return s.url("ds-status-" + (AFTER_SALE.equals(label) ? "after_sale" : label) + ".png");
        }

        /** A warehouse's tip over its waiting orders: their count, or none (the app then shows its own "none" text). */
        static String waitingTip(int orders, String waiting) {
            // Two unpaid orders give "您有 2 个订单待付款", and zero gives "".
            return orders > 0 ? "您有 " + orders + " 个订单" + waiting : "";
        }

        static String statusText(String status) {
            // Both label lists are searched; a status found in neither is returned unchanged, e.g.
            // "to_ship" gives 待发货 but "pending" stays "pending".
            for (String[][] labels : new String[][][]{STOCK_LABELS, SHIP_LABELS}) {
                for (String[] l : labels) {
                    if (l[0].equals(status)) {
                        return l[1];
                    }
                }
            }
            return status;
        }

        List<JsonObject> orders(Store.User u, String kind, String label) {
            return orders(u, kind, label, 0);
        }

        /**
         * identity 1 selects orders holding products the user supplies; otherwise it selects the
         * user's own purchases. "all" matches any status. Inserting at the front turns storage
         * order into newest first.
         */
        List<JsonObject> orders(Store.User u, String kind, String label, int identity) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : s.list("ds_orders")) {
                if ((identity == 1 ? supplies(u, o) : o.get("buyer_id").getAsInt() == u.id) && kind.equals(Store.text(o, "kind"))
                        && ("all".equals(label) || label.equals(Store.text(o, "status")))) {
                    out.add(0, o);
                }
            }
            return out;
        }

        /** Whether the catalogue names this user (by mobile) as the supplier of one of the order's products. */
        boolean supplies(Store.User u, JsonObject o) {
            for (JsonElement e : o.getAsJsonArray("items")) {
                JsonObject p = product(Store.text(e.getAsJsonObject(), "product_id"));
                if (p != null && p.has("supplier") && u.mobile.equals(Store.text(p.getAsJsonObject("supplier"), "mobile"))) {
                    return true;
                }
            }
            return false;
        }

        /** BorrowSaleOrderResponseData: the label tabs with their counts and one page of orders, of the orders paid within
         *  [start, end] (seconds; 0: any); identity 1: the supplier's (no buyer buttons). */
        JsonObject orderList(Store.User u, int type, String label, int offset, long start, long end, int identity) {
            String kind = type == 1 ? "shipment" : "stock";
            JsonArray menu = new JsonArray();
            for (String[] l : type == 1 ? SHIP_LABELS : STOCK_LABELS) {
                // Menu counts include every order under each label and ignore the paid-time
                // window, which only the listed page applies.
                menu.add(Store.obj("label", l[1], "label_id", l[0], "count", orders(u, kind, l[0], identity).size()));
            }
            List<JsonObject> list = orders(u, kind, label, identity);
            // WarehouseRoutes.Stock.paidWithin decides which orders fall inside [start, end].
            list.removeIf(o -> !WarehouseRoutes.Stock.paidWithin(o, start, end));
            offset = Math.max(0, offset);
            JsonArray result = new JsonArray();
            for (int i = offset; i < Math.min(list.size(), offset + PAGE); i++) {
                JsonObject o = list.get(i);
                JsonArray products = new JsonArray();
                for (JsonElement e : o.getAsJsonArray("items")) {
                    JsonObject it = e.getAsJsonObject();
                    JsonObject p = product(Store.text(it, "product_id"));
                    products.add(Store.obj("product_title", Store.text(it, "product_title"), "product_image_url", images(p),
                            "product_price_unit", "¥", "product_price", new BigDecimal(Store.text(it, "price")).doubleValue(),
                            "product_model", Store.text(it, "dimension"), "amount", it.get("amount").getAsInt()));
                }
                JsonArray buttons = new JsonArray();
                // identity 1 gets only the supplier's ship button; the buyer's buttons and the
                // after-sales button are not offered.
                if (identity == 1) {
                    // the buyer's actions are not the supplier's
                    buttons = supplierButtons(o);
                } else if ("unpaid".equals(Store.text(o, "status"))) {
                    buttons.add(Store.obj("id", CANCEL, "title", "取消订单", "sort_id", 1, "style_id", "normal", "visible", 1));
                    buttons.add(Store.obj("id", PAY, "title", "去付款", "sort_id", 2, "style_id", "highlight", "visible", 1));
                } else if ("cancelled".equals(Store.text(o, "status"))) {
                    buttons.add(Store.obj("id", DELETE, "title", "删除订单", "sort_id", 1, "style_id", "normal", "visible", 1));
                } else if ("shipped".equals(Store.text(o, "status"))) {
                    buttons.add(Store.obj("id", LOGISTICS, "title", "查看物流", "sort_id", 1, "style_id", "normal", "visible", 1));
                    buttons.add(Store.obj("id", CONFIRM, "title", "确认收货", "sort_id", 2, "style_id", "highlight", "visible", 1));
                } else if ("finished".equals(Store.text(o, "status"))) {
                    reviewButtons(o, buttons);
                }
                if (identity != 1) {
                    serviceButton(buttons, o);
                }
                JsonArray info = new JsonArray();
                // next_pay is set only on unpaid orders, where it shows the amount due.
                info.add(Store.obj("content", "订单号: " + Store.text(o, "order_number"),
                        "next_pay", "unpaid".equals(Store.text(o, "status")) ? Store.obj("payment_des", "应付", "payment_amount",
                                "¥" + Store.text(o, "total_price"), "amount_color", "#FF4F4F") : null));
                // status carries the label text, not the status id.
                result.add(Store.obj("source", type == 1 ? "发货订单" : "备货订单", "order_id", Store.text(o, "order_number"),
                        "status", statusText(Store.text(o, "status")), "product_list", products, "buttons", buttons, "additional_info", info));
            }
            return Store.obj("menu_titles", menu, "order_list", Store.obj("offset", offset + PAGE < list.size() ? offset + PAGE : -1, "result", result));
        }

        /** The supplier's buttons on an order holding its products: 发货 (BorrowSendGoodsActivity) while it waits to ship. */
        static JsonArray supplierButtons(JsonObject o) {
            // Only to_ship orders get a button.
            JsonArray buttons = new JsonArray();
            if ("to_ship".equals(Store.text(o, "status"))) {
                buttons.add(Store.obj("id", SHIP, "title", "发货", "sort_id", 1, "style_id", "highlight", "visible", 1));
            }
            return buttons;
        }

        /** BorrowOrderDetail: state, products by product with their SKUs, totals, extra texts and buttons. */
        JsonObject orderDetail(JsonObject o) {
            String status = Store.text(o, "status");
            boolean stock = "stock".equals(Store.text(o, "kind"));
            JsonArray products = new JsonArray();
            BigDecimal goods = BigDecimal.ZERO;
            // Items are grouped by product, so two SKUs of one product make one row with two
            // sku_list entries. The last existing row with that id is reused.
            for (JsonElement e : o.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                String productId = Store.text(it, "product_id");
                JsonObject row = null;
                for (JsonElement x : products) {
                    row = productId.equals(Store.text(x.getAsJsonObject(), "product_id")) ? x.getAsJsonObject() : row;
                }
                if (row == null) {
                    row = Store.obj("product_id", productId, "title", Store.text(it, "product_title"),
                            "image_urls", images(product(productId)), "sku_list", new JsonArray());
                    products.add(row);
                }
                row.getAsJsonArray("sku_list").add(Store.obj("product_id", productId, "price", Store.text(it, "price"),
                        "row1", Store.text(it, "dimension"), "row2", "", "count", it.get("amount").getAsInt()));
                // Goods are recomputed from the item prices and amounts, while the grand total is
                // the stored total_price.
                goods = goods.add(new BigDecimal(Store.text(it, "price")).multiply(BigDecimal.valueOf(it.get("amount").getAsInt())));
            }
            JsonArray total = new JsonArray();
            total.add(Store.obj("left_text", stock ? "商品金额" : "货值", "right_text", "￥" + money(goods)));
            total.add(Store.obj("left_text", "运费", "right_text", "￥" + money(BigDecimal.valueOf(o.get("shipping_price").getAsDouble()))));
            total.add(Store.obj("left_text", "合计", "right_text", "￥" + Store.text(o, "total_price")));
            JsonArray text = new JsonArray();
            text.add("订单编号: " + Store.text(o, "order_number"));
            text.add("创建时间: " + Store.text(o, "created"));
            // The payment time is listed only once the order is paid.
            if (o.get("paid").getAsBoolean()) {
                text.add("付款时间: " + Store.text(o, "paid_at"));
            }
            JsonArray buttons = new JsonArray();
            // Buttons follow the status. shipped gets confirm receipt without the logistics button
            // the list shows. A stock order in any other status, such as stocked or after-sales,
            // gets buy again; serviceButton then adds the after-sales button.
            if ("unpaid".equals(status)) {
                buttons.add(Store.obj("id", CANCEL, "title", "取消订单", "sort_id", 1, "style_id", "normal", "visible", 1));
                buttons.add(Store.obj("id", PAY, "title", "去付款", "sort_id", 2, "style_id", "highlight", "visible", 1));
            } else if ("cancelled".equals(status)) {
                buttons.add(Store.obj("id", DELETE, "title", "删除订单", "sort_id", 1, "style_id", "normal", "visible", 1));
            } else if ("shipped".equals(status)) {
                buttons.add(Store.obj("id", CONFIRM, "title", "确认收货", "sort_id", 1, "style_id", "highlight", "visible", 1));
            } else if ("finished".equals(status)) {
                reviewButtons(o, buttons);
            } else if (stock) {
                buttons.add(Store.obj("id", AGAIN, "title", "再次购买", "sort_id", 1, "style_id", "normal", "visible", 1));
            }
            serviceButton(buttons, o);
            JsonObject address = address(o);
            // The address goes out twice, as delivery_address and delivery_info. is_show_return is
            // 1 only on a stocked stock order.
            return Store.obj("warehouse_region_id", Store.text(o, "warehouse_region_id"),
                    "state", Store.obj("state_text", statusText(status), "state_level2_text", stock ? "备货订单" : "发货订单",
                            "state_level3_text", "unpaid".equals(status) ? "应付 ¥" + Store.text(o, "total_price") : ""),
                    "logistics", logistics(o), "show_delivery_address", address == null ? 0 : 1, "delivery_address", address, "delivery_info", address,
                    "buttons", buttons, "product_info", products, "total", total,
                    "extra", Store.obj("display_order_number", Store.text(o, "order_number"), "bottom_content", "",
                            "create_time", Store.text(o, "created"), "special_requirements", Store.text(o, "special_requirements"),
                            "text", text, "is_show_return", stock && "stocked".equals(status) ? 1 : 0));
        }

        /** The order's delivery address (name, contact, region, address), or null for one with none (a pick-up). */
        JsonObject address(JsonObject o) {
            // Null when there is no address object or its contact is empty, as on pick-up orders.
            JsonObject info = o.has("delivery_info") && o.get("delivery_info").isJsonObject() ? o.getAsJsonObject("delivery_info") : null;
            return info == null || Store.text(info, "contact").isEmpty() ? null : Store.obj("name", Store.text(info, "name"), "contact", Store.text(info, "contact"),
                    "region", Store.text(info, "region"), "address", Store.text(info, "address"));
        }

        /**
         * BorrowOrderDetail.LogisticsInfoBean of a shipped order (null before it is shipped); its contact is the carrier's phone
         * the supplier typed, or the platform warehouse's service line when the warehouse ships it.
         */
        JsonObject logistics(JsonObject o) {
            // Null until the order is shipped.
            if (!o.has("logistics")) {
                return null;
            }
            JsonObject l = o.getAsJsonObject("logistics");
            // The state reads as signed for once the order is finished, and as shipped before
            // that. Without express_contact, as after ship, the service phone is shown.
            return Store.obj("is_show", 1, "state", "finished".equals(Store.text(o, "status")) ? "已签收" : "已发货",
                    "express_company", Store.text(l, "express_company"), "tracking_number", Store.text(l, "tracking_number"),
                    "express_contact", l.has("express_contact") ? Store.text(l, "express_contact") : s.servicePhone(), "tracking_url", "", "date", Store.text(l, "date"),
                    "show_order_number", Store.text(o, "order_number"), "express_image", s.urls(l.get("express_image")), "show_image", new JsonArray());
        }

        /** Units of each SKU in the user's cloud warehouse: paid stock orders less paid shipments. */
        List<JsonObject> stock(Store.User u) {
            // Sums by SKU across every region. Paid stock orders add and paid shipments subtract,
            // while unpaid orders are ignored. Rows at 0 or below are dropped: 10 stocked and 4
            // shipped leave 6, and shipping all 10 removes the row.
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject o : s.list("ds_orders")) {
                if (o.get("buyer_id").getAsInt() != u.id || !o.get("paid").getAsBoolean()) {
                    continue;
                }
                int sign = "stock".equals(Store.text(o, "kind")) ? 1 : -1;
                for (JsonElement e : o.getAsJsonArray("items")) {
                    JsonObject it = e.getAsJsonObject();
                    JsonObject row = null;
                    for (JsonObject x : out) {
                        row = Store.text(x, "sku_id").equals(Store.text(it, "sku_id")) ? x : row;
                    }
                    if (row == null) {
                        row = Store.obj("product_id", Store.text(it, "product_id"), "sku_id", Store.text(it, "sku_id"),
                                "product_title", Store.text(it, "product_title"), "dimension", Store.text(it, "dimension"), "amount", 0);
                        out.add(row);
                    }
                    row.addProperty("amount", row.get("amount").getAsInt() + sign * it.get("amount").getAsInt());
                }
            }
            out.removeIf(x -> x.get("amount").getAsInt() <= 0);
            return out;
        }

        /** BsCloudWarehouseData for a buyer. */
        JsonObject repository(Store.User u) {
            // Current stock lists each remaining SKU with its amount as text.
            JsonArray current = new JsonArray();
            for (JsonObject row : stock(u)) {
                current.add(Store.obj("title_text", Store.text(row, "product_title") + " " + Store.text(row, "dimension"),
                        "title_number", "" + row.get("amount").getAsInt()));
            }
            JsonArray stockOrders = new JsonArray();
            for (String[] l : STOCK_LABELS) {
                stockOrders.add(Store.obj("status_text", l[1], "status_id", l[0], "label_image", statusImage(l[0]), "status_amount", orders(u, "stock", l[0]).size()));
            }
            JsonArray delivery = new JsonArray();
            for (String[] l : SHIP_LABELS) {
                delivery.add(Store.obj("status_text", l[1], "status_id", l[0], "label_image", statusImage(l[0]), "status_amount", orders(u, "shipment", l[0]).size()));
            }
            // The stocked volume adds the total_price of stock orders whose status is stocked, so
            // cancelled and after-sales orders do not count.
            BigDecimal volume = BigDecimal.ZERO;
            for (JsonObject o : orders(u, "stock", "stocked")) {
                volume = volume.add(new BigDecimal(Store.text(o, "total_price")));
            }
            int unpaid = orders(u, "stock", "unpaid").size();
            int toShip = orders(u, "shipment", "to_ship").size();
            // Every paid stock order goes to the month breakdown, whatever its status.
            List<JsonObject> paid = orders(u, "stock", "all");
            paid.removeIf(o -> !o.get("paid").getAsBoolean());
            return Store.obj("current_stocking", Store.obj("title", "当前库存", "titleList", current),
                    "stocking", new JsonArray(), "delivery_order", delivery, "stock_order", stockOrders, "month", WarehouseRoutes.Stock.months(paid),
                    "whole_trading_volume", Store.obj("whole_trading_volume", Store.obj("whole_trading_volume_amount", volume.doubleValue(),
                            "text", "元", "whole_trading_volume_title", "累计备货"),
                            "whole_profit", Store.obj("whole_profit", WalletRoutes.commissionEarned(u).doubleValue(), "text", "元", "whole_profit_title", "累计返佣")),
                    "commission", Store.obj("commission_text", "佣金", "commission_amount", u.commission.doubleValue(),
                            "commission_tip", u.commission.signum() > 0 ? "" : "暂无可提现佣金"),
                    "waiting_finish_order", Store.obj("waiting_finish_uuid", "unpaid", "waiting_finish_text", "待付款订单",
                            "waiting_finish_tip", waitingTip(unpaid, "待付款"), "waiting_finish_num", unpaid),
                    "waiting_delivery_order", Store.obj("waiting_delivery_uuid", "to_ship", "waiting_delivery_text", "待发货",
                            "waiting_delivery_tip", waitingTip(toShip, "待发货"), "waiting_delivery_num", toShip));
        }

        /** A picture of the product's QR code: its v2 share link, which the app's scanner opens in the product's region. */
        String qrCode(JsonObject p) {
            // The key is per product, so the share link, carrying the product's region parent id
            // as a query parameter, is encoded only once.
            return BorrowRoutes.qrCode(s, "ds-qr-" + Store.text(p, "product_id") + ".png", "https://m.lansarex.com/share/v2/ds/product/"
                    + Store.text(p, "product_id") + "?region_id=" + Store.text(p, "region"));
        }

        /** BorrowSaleDetail.Data. */
        JsonObject detail(Req r, JsonObject p, JsonObject b) {
            // The stock-out and sold-out flags both come from the product-wide inventory, and the
            // retail price is the same lowest SKU price.
            r.userOrAnonymous();
            JsonObject region = region(Store.text(p, "region"));
            int inventory = inventory(p);
            JsonObject base = Store.obj("product_id", Store.text(p, "product_id"), "product_image_url", images(p),
                    "product_detail_image", images(p), "product_title", Store.text(p, "product_title"), "product_usp", p.get("usp"),
                    "prefix_price", "批发价", "product_price", money(price(p)), "product_price_unit", "¥",
                    "region_name", Store.text(region, "name"), "sold_amount", soldOfProduct(p),
                    "qr_code", qrCode(p), "product_desc", Store.text(p, "desc"),
                    "interest_count", 0, "hot_sale_pre_sale", 0, "hot_sale_enabled_v2", 0, "time_remaining_v2", 0,
                    "stock_out", inventory == 0 ? 1 : 0, "stock_out_hint", inventory == 0 ? "已售罄" : "",
                    "discount_enabled", 0, "retail_price", money(price(p)), "sold_out", inventory == 0 ? 1 : 0,
                    "sold_out_hint", inventory == 0 ? "已售罄" : "");
            JsonArray tips = new JsonArray();
            // Each tip goes out both flat and as a one-entry detailed list.
            for (JsonElement e : data.getAsJsonArray("tips")) {
                JsonObject t = e.getAsJsonObject();
                JsonArray full = new JsonArray();
                full.add(Store.obj("sub_title", Store.text(t, "title"), "content", Store.text(t, "content")));
                tips.add(Store.obj("title", Store.text(t, "title"), "content", Store.text(t, "content"),
                        "detailed_list", Store.obj("title", Store.text(t, "title"), "list", full)));
            }
            JsonObject commitment = data.getAsJsonObject("commitment");
            JsonArray transmit = new JsonArray();
            transmit.add(Store.obj("name", "发货仓", "value", Store.text(region, "name")));
            JsonArray comments = new JsonArray();
            // Every review of the product is included, newest first, with no paging.
            for (JsonObject cm : s.list("ds_comments")) {
                if (Store.text(p, "product_id").equals(Store.text(cm, "product_id"))) {
                    comments.add(cm);
                }
            }
            String phone = s.servicePhone();
            // No SKU is preselected: every dimension value is unselected, and the amount is at
            // least 1. share_url is built from the store's baseUrl.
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
