/*
 * Stand-in for the app's backend (its servers can't be had): the routes of trading carts and orders:
 * delivery addresses, the cart, placing an order, paying it (payments stay unpaid unless a test marks them
 * paid, as the gateway would), the order lists, detail, progress, shipping, receipt, closing, and the
 * account records the payments leave.
 *
 * Trading products are kept in the store list "trading_products" ({product_id, factory_id, product_title,
 * product_image_url, product_price, price_unit, on_sale}); shop products (ShopRoutes' "products") are read in
 * those fields too; orders in the store list "orders" (read by the
 * Mine tab's order summary): {order_number, buyer_id, vendor_id, stage, app_tag_id, vendor_tag_id, ...}.
 * Items typed in on an order form (no shop products) in the store list "custom_products" (CustomProduct's fields
 * plus owner_id); the platform's vouchers in "vouchers" (TicketRule), seeded from data/order-vouchers.json.
 */
package server;

import static server.Req.data;
import static server.Req.intOf;
import static server.Req.parseInt;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class OrderRoutes {

    /** Order stages, in order; each shows a state (fake id) per side: {buyer, vendor}. */
    static final String UNPAID = "unpaid";
    static final String DEPOSIT = "deposit";
    /** A deposit order whose deposit is paid, waiting for its seller to accept it (second confirmation). */
    static final String CONFIRM = "confirm";
    static final String PAID = "paid";
    static final String SHIPPED = "shipped";
    static final String RECEIVED = "received";
    static final String CLOSED = "closed";

    private static final Map<String, int[]> STATES = new LinkedHashMap<>();
    private static final Map<String, String[]> STATE_TEXTS = new LinkedHashMap<>();

    static {
        STATES.put(UNPAID, new int[]{10001, 10101});
        STATES.put(CONFIRM, new int[]{20001, 20102});
        STATES.put(DEPOSIT, new int[]{20002, 30104});
        STATES.put(PAID, new int[]{30005, 40105});
        STATES.put(SHIPPED, new int[]{30006, 40106});
        STATES.put(RECEIVED, new int[]{40007, 50107});
        STATES.put(CLOSED, new int[]{60011, 60110});
        STATES.put(AfterRoutes.COMMENTED, new int[]{50008, 50108});
        STATES.put(AfterRoutes.AFTER_SALE, new int[]{60012, 60111});
        STATE_TEXTS.put(UNPAID, new String[]{"待付款", "待买家付款"});
        STATE_TEXTS.put(CONFIRM, new String[]{"待卖家确认", "待确认订单"});
        STATE_TEXTS.put(DEPOSIT, new String[]{"待付余款", "待买家付余款"});
        STATE_TEXTS.put(PAID, new String[]{"待卖家发货", "待发货"});
        STATE_TEXTS.put(SHIPPED, new String[]{"待收货", "待买家收货"});
        STATE_TEXTS.put(RECEIVED, new String[]{"待评价", "交易成功"});
        STATE_TEXTS.put(CLOSED, new String[]{"交易关闭", "交易关闭"});
        STATE_TEXTS.put(AfterRoutes.COMMENTED, new String[]{"已评价", "买家已评价"});
        STATE_TEXTS.put(AfterRoutes.AFTER_SALE, new String[]{"售后中", "售后中"});
    }

    private OrderRoutes() {
    }

    /**
     * For tests: the platform's catalogue lists a trading product of the seller (mobile; a registered
     * shop of that name when the number is new) at this price; returns its product id.
     */
    public static int addProduct(Server server, String vendorMobile, String shopName, String title, double price) {
        Store s = server.store();
        synchronized (s) {
            Store.User vendor = s.userByMobile(vendorMobile);
            if (vendor == null) {
                vendor = s.newUser(vendorMobile);
                vendor.username = shopName;
                vendor.companyName = shopName;
                vendor.submitted = true;
                vendor.shopStatus = "successful";
            }
            int id = 70001 + s.list("trading_products").size();
            // the catalogue's product photo (a 1x1 picture)
            String image = "product-" + id + ".png";
            s.files.put(image, new Store.StoredFile(java.util.Base64.getDecoder().decode(
                    "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg=="),
                    "image/png"));
            s.list("trading_products").add(Store.obj("product_id", id, "factory_id", vendor.id, "product_title", title,
                    "product_image_url", image, "product_price", price, "price_unit", "￥", "on_sale", 1,
                    "product_model", ""));
            return id;
        }
    }

    /** For tests: the seller takes a product off sale in the catalogue (carts then show it as invalid). */
    public static void takeOffSale(Server server, int productId) {
        Store s = server.store();
        synchronized (s) {
            product(s, productId).addProperty("on_sale", 0);
        }
    }

    /** For tests: the product detail screen's "add to cart" (POST /api/v1/trading/cart) for this user. */
    public static void addToCart(Server server, String mobile, int productId, int amount) {
        Store s = server.store();
        synchronized (s) {
            addToCart(s, s.userByMobile(mobile), productId, amount);
        }
    }

    static void register(Server server, final Store s) {
        registerAddresses(server, s);
        registerCart(server, s);
        registerSubmit(server, s);
        registerPayment(server, s);
        registerOrders(server, s);
        registerRecords(server, s);
        registerInspection(server, s);
    }

    // ---------------------------------------------------------------- addresses

    private static void registerAddresses(Server server, final Store s) {
        // AddDeliveryAddressActivity: the region tree (province -> city -> area)
        server.route("/api/v1/district", r -> s.cities);

        // AddDeliveryAddressActivity: pasted text -> name, phone number and address
        server.route("/api/v1/lexer", r -> {
            String text = r.data == null ? r.p("text", "") : Store.text(r.data, "text");
            return lexer(text.trim());
        });

        server.route("/api/v1/trading/address", r -> Store.obj("offset", -1, "result", r.user().list("addresses")));

        server.route("/api/v1/trading/address/create_address", r -> {
            Store.User u = r.user();
            JsonObject a = checkAddress(r.data);
            int id = 1;
            for (Store.User other : s.users.values()) {
                id += other.list("addresses").size() + other.list("addresses_deleted").size();
            }
            a.addProperty("id", u.id * 1000 + id);
            List<JsonObject> list = u.list("addresses");
            // the first address is the default one
            if (list.isEmpty()) {
                a.addProperty("is_default", 1);
            }
            if (a.get("is_default").getAsInt() == 1) {
                for (JsonObject other : list) {
                    other.addProperty("is_default", 0);
                }
            }
            list.add(a);
            return a;
        });

        server.route("/api/v1/trading/address/modify_address", r -> {
            Store.User u = r.user();
            JsonObject a = checkAddress(r.data);
            JsonObject old = address(u, r.data.has("id") ? r.data.get("id").getAsInt() : 0);
            for (String field : new String[]{"consignee_name", "contact_info", "region", "address_detail"}) {
                old.add(field, a.get(field));
            }
            if (a.get("is_default").getAsInt() == 1) {
                setDefault(u, old);
            }
            return old;
        });

        server.route("/api/v1/trading/address/set_default_address", r -> {
            Store.User u = r.user();
            setDefault(u, address(u, r.intP("id", 0)));
            return new JsonObject();
        });

        server.route("/api/v1/trading/address/delete_address", r -> {
            Store.User u = r.user();
            JsonObject a = address(u, r.intP("id", 0));
            List<JsonObject> list = u.list("addresses");
            list.remove(a);
            u.list("addresses_deleted").add(a);
            // the default passes to the first one left
            if (a.get("is_default").getAsInt() == 1 && !list.isEmpty()) {
                list.get(0).addProperty("is_default", 1);
            }
            return new JsonObject();
        });
    }

    private static JsonObject checkAddress(JsonObject d) {
        if (d == null) {
            throw new ApiError("40001", "缺少地址数据");
        }
        String[][] required = {{"consignee_name", "联系人不能为空"}, {"contact_info", "联系方式不能为空"},
                {"region", "所在地区不能为空"}, {"address_detail", "详细地址不能为空"}};
        for (String[] f : required) {
            if (Store.text(d, f[0]).trim().isEmpty()) {
                throw new ApiError("40001", f[1]);
            }
        }
        if (!Store.text(d, "contact_info").matches("[0-9+\\- ]{5,20}")) {
            throw new ApiError("40001", "联系方式格式不正确");
        }
        return Store.obj("consignee_name", Store.text(d, "consignee_name").trim(),
                "contact_info", Store.text(d, "contact_info").trim(), "region", Store.text(d, "region").trim(),
                "address_detail", Store.text(d, "address_detail").trim(),
                "is_default", d.has("is_default") && d.get("is_default").getAsInt() == 1 ? 1 : 0);
    }

    private static JsonObject address(Store.User u, int id) {
        for (JsonObject a : u.list("addresses")) {
            if (a.get("id").getAsInt() == id) {
                return a;
            }
        }
        throw new ApiError("40004", "地址不存在");
    }

    private static void setDefault(Store.User u, JsonObject chosen) {
        for (JsonObject a : u.list("addresses")) {
            a.addProperty("is_default", a == chosen ? 1 : 0);
        }
    }

    static JsonObject defaultAddress(Store.User u) {
        for (JsonObject a : u.list("addresses")) {
            if (a.get("is_default").getAsInt() == 1) {
                return a;
            }
        }
        return null;
    }

    /** Splits pasted text: an 11-digit mobile number, a short name, and the rest as the address. */
    static JsonObject lexer(String text) {
        if (text.isEmpty()) {
            throw new ApiError("40001", "请粘入地址数据");
        }
        String contact = "";
        Matcher m = Pattern.compile("1\\d{10}").matcher(text);
        if (m.find()) {
            contact = m.group();
            text = text.substring(0, m.start()) + " " + text.substring(m.end());
        }
        String name = "";
        StringBuilder address = new StringBuilder();
        for (String part : text.split("[\\s,，;；:：]+")) {
            if (part.isEmpty() || part.matches("(收货人|联系人|姓名|电话|手机|地址|收货地址)")) {
                continue;
            }
            if (name.isEmpty() && part.length() <= 4 && !part.matches(".*[省市区县镇路街号楼室].*")) {
                name = part;
            } else {
                address.append(part);
            }
        }
        return Store.obj("name", name, "contact", contact, "address", address.toString());
    }

    // ---------------------------------------------------------------- cart

    private static void registerCart(Server server, final Store s) {
        // GET: the cart; POST: add a product (product detail); DELETE: remove products of carts
        server.route("/api/v1/trading/cart", r -> {
            Store.User u = r.user();
            if ("POST".equals(r.method)) {
                JsonObject d = data(r);
                addToCart(s, u, intOf(d, "product_id"), Math.max(1, intOf(d, "amount")));
            } else if ("DELETE".equals(r.method)) {
                JsonObject d = data(r);
                List<Integer> ids = new ArrayList<>();
                for (JsonElement c : d.has("cart_list") ? d.getAsJsonArray("cart_list") : new JsonArray()) {
                    for (JsonElement p : c.getAsJsonObject().getAsJsonArray("product_list")) {
                        ids.add(p.getAsInt());
                    }
                }
                u.list("trading_cart").removeIf(line -> ids.contains(line.get("product_id").getAsInt()));
            }
            return cart(s, u);
        });

        server.route("/api/v1/trading/cart/product", r -> {
            Store.User u = r.user();
            JsonObject d = data(r);
            int amount = intOf(d, "amount");
            if (amount < 1) {
                throw new ApiError("40001", "数量不能小于1");
            }
            cartLine(u, intOf(d, "product_id")).addProperty("amount", amount);
            return cart(s, u);
        });

        server.route("/api/v1/trading/cart/check", r -> {
            Store.User u = r.user();
            JsonObject d = data(r);
            int state = intOf(d, "state") == 1 ? 1 : 0;
            for (JsonElement p : d.has("product_list") ? d.getAsJsonArray("product_list") : new JsonArray()) {
                cartLine(u, p.getAsInt()).addProperty("flag_selected", state);
            }
            return cart(s, u);
        });
    }

    static void addToCart(Store s, Store.User u, int productId, int amount) {
        JsonObject p = product(s, productId);
        if (p.get("on_sale").getAsInt() != 1) {
            throw new ApiError("40005", "商品已下架");
        }
        if (p.get("factory_id").getAsInt() == u.id) {
            throw new ApiError("40006", "不能购买自己的商品");
        }
        for (JsonObject line : u.list("trading_cart")) {
            if (line.get("product_id").getAsInt() == productId) {
                line.addProperty("amount", line.get("amount").getAsInt() + amount);
                return;
            }
        }
        u.list("trading_cart").add(Store.obj("product_id", productId, "amount", amount, "flag_selected", 1));
    }

    private static JsonObject cartLine(Store.User u, int productId) {
        for (JsonObject line : u.list("trading_cart")) {
            if (line.get("product_id").getAsInt() == productId) {
                return line;
            }
        }
        throw new ApiError("40004", "购物车中没有该商品");
    }

    static JsonObject product(Store s, int productId) {
        for (JsonObject p : s.list("trading_products")) {
            if (p.get("product_id").getAsInt() == productId) {
                return p;
            }
        }
        // a product a shop published (ShopRoutes' list "products"), in the catalogue's fields
        for (JsonObject item : s.list("products")) {
            if (item.get("item_id").getAsInt() == productId) {
                JsonArray images = item.getAsJsonArray("images");
                return Store.obj("product_id", productId, "factory_id", item.get("shop_id").getAsInt(),
                        "product_title", Store.text(item, "title"),
                        "product_image_url", images == null || images.size() == 0 ? "" : images.get(0).getAsString(),
                        "product_price", Double.parseDouble(Store.text(item, "price")), "price_unit", "￥",
                        "on_sale", item.get("enable_trading").getAsInt() == 1 && item.get("support_trading").getAsInt() == 1 ? 1 : 0,
                        "product_model", Store.text(item, "model"), "product_desc", Store.text(item, "sub_title"),
                        "product_style_name", Store.text(item.getAsJsonObject("style"), "style_name"),
                        "product_tag_name", item.get("tag").isJsonObject() ? Store.text(item.getAsJsonObject("tag"), "tag_name") : "");
            }
        }
        throw new ApiError("40004", "商品不存在");
    }

    /** The cart grouped by seller (cart_id = the seller's factory id); products off sale are invalid. */
    static JsonObject cart(Store s, Store.User u) {
        Map<Integer, JsonObject> groups = new LinkedHashMap<>();
        Map<Integer, JsonObject> lost = new LinkedHashMap<>();
        int selectedAmount = 0;
        int amount = 0;
        int styles = 0;
        for (JsonObject line : u.list("trading_cart")) {
            JsonObject p = product(s, line.get("product_id").getAsInt());
            int vendorId = p.get("factory_id").getAsInt();
            boolean valid = p.get("on_sale").getAsInt() == 1;
            int n = line.get("amount").getAsInt();
            boolean selected = valid && line.get("flag_selected").getAsInt() == 1;
            JsonObject product = Store.obj("product_title", Store.text(p, "product_title"),
                    "product_id", p.get("product_id").getAsInt(), "product_image_url", s.url(Store.text(p, "product_image_url")),
                    "product_amount", p.get("product_price").getAsDouble(), "flag_selected", selected ? 1 : 0,
                    "lose_efficacy", valid ? 0 : 1, "price_unit", Store.text(p, "price_unit"),
                    "float_price", money(p.get("product_price").getAsDouble()), "amount", n);
            JsonObject group = group(s, valid ? groups : lost, vendorId);
            group.getAsJsonArray("product_list").add(product);
            if (valid) {
                JsonObject total = group.getAsJsonObject("total");
                total.addProperty("amount", total.get("amount").getAsInt() + (selected ? n : 0));
                total.addProperty("style_amount", total.get("style_amount").getAsInt() + (selected ? 1 : 0));
                total.addProperty("total_price", total.get("total_price").getAsDouble() + (selected ? n * p.get("product_price").getAsDouble() : 0));
                amount += n;
                styles++;
                if (selected) {
                    selectedAmount += n;
                }
            }
        }
        JsonArray all = new JsonArray();
        JsonArray selectedGroups = new JsonArray();
        for (JsonObject g : groups.values()) {
            boolean allSelected = true;
            boolean anySelected = false;
            for (JsonElement p : g.getAsJsonArray("product_list")) {
                boolean sel = p.getAsJsonObject().get("flag_selected").getAsInt() == 1;
                allSelected &= sel;
                anySelected |= sel;
            }
            g.addProperty("flag_selected", allSelected ? 1 : 0);
            all.add(g);
            if (anySelected) {
                selectedGroups.add(g);
            }
        }
        // invalid products stay listed in their group too; the screen moves them to its invalid list
        for (Map.Entry<Integer, JsonObject> e : lost.entrySet()) {
            JsonObject g = groups.get(e.getKey());
            if (g == null) {
                all.add(e.getValue());
            } else {
                g.getAsJsonArray("product_list").addAll(e.getValue().getAsJsonArray("product_list"));
            }
        }
        return Store.obj("all_cart_list", all, "selected_cart_list", selectedGroups,
                "lose_efficacy_cart_list", new ArrayList<>(lost.values()),
                "total", Store.obj("selected_amount", selectedAmount, "amount", amount, "style_amount", styles));
    }

    private static JsonObject group(Store s, Map<Integer, JsonObject> groups, int vendorId) {
        JsonObject g = groups.get(vendorId);
        if (g == null) {
            Store.User v = s.users.get(vendorId);
            g = Store.obj("cart_id", "" + vendorId, "factory_image", v == null ? "" : s.url(v.portraitKey),
                    "factory_name", factoryName(v), "factory_brand", factoryName(v), "factory_url", "",
                    "flag_selected", 0, "product_list", new JsonArray(),
                    "total", Store.obj("amount", 0, "style_amount", 0, "total_price", 0.0));
            groups.put(vendorId, g);
        }
        return g;
    }

    static String factoryName(Store.User v) {
        if (v == null) {
            return "";
        }
        String name = v.shopEntry == null ? "" : Store.text(v.shopEntry, "shop_name");
        return !name.isEmpty() ? name : !v.companyName.isEmpty() ? v.companyName : v.username;
    }

    // ---------------------------------------------------------------- placing an order

    private static void registerSubmit(Server server, final Store s) {
        if (s.list("vouchers").isEmpty()) {
            try {
                for (JsonElement v : s.seed("order-vouchers.json").getAsJsonArray()) {
                    s.list("vouchers").add(v.getAsJsonObject());
                }
            } catch (java.io.IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
        }

        // ProductChooseActivity: the seller's products on sale, to add to an order form (20 a page)
        server.route("/api/v1/trading/product", r -> {
            r.user();
            int vendorId = r.intP("factory_id", 0);
            List<Integer> ids = new ArrayList<>();
            for (JsonObject p : s.list("trading_products")) {
                if (p.get("factory_id").getAsInt() == vendorId) {
                    ids.add(p.get("product_id").getAsInt());
                }
            }
            for (JsonObject item : s.list("products")) {
                if (item.get("shop_id").getAsInt() == vendorId) {
                    ids.add(item.get("item_id").getAsInt());
                }
            }
            List<JsonObject> all = new ArrayList<>();
            for (int id : ids) {
                JsonObject p = product(s, id);
                if (p.get("on_sale").getAsInt() == 1) {
                    JsonObject item = productItem(s, p, 1, "");
                    item.addProperty("product_tag_name", Store.text(p, "product_tag_name"));
                    item.addProperty("product_style_name", Store.text(p, "product_style_name"));
                    all.add(item);
                }
            }
            int offset = Math.max(0, r.intP("offset", 0));
            int end = Math.min(offset + 20, all.size());
            return Store.obj("offset", end < all.size() ? end : -1,
                    "result", new ArrayList<>(all.subList(Math.min(offset, all.size()), end)));
        });

        // SubmitOrderActivity: an item typed in on the order form that is no shop product (title, price, amount, photos)
        server.route("/api/v1/trading/product/add_custom_product", r -> {
            Store.User u = r.user();
            JsonObject c = checkCustom(data(r));
            int id = 90001 + s.list("custom_products").size();
            c.addProperty("id", id);
            c.addProperty("product_id", id);
            c.addProperty("owner_id", u.id);
            s.list("custom_products").add(c);
            return customShown(s, c);
        });

        server.route("/api/v1/trading/product/modify_custom_product", r -> {
            Store.User u = r.user();
            JsonObject d = data(r);
            JsonObject old = custom(s, intOf(d, "id"));
            if (old.get("owner_id").getAsInt() != u.id) {
                throw new ApiError("40004", "产品不存在");
            }
            for (Map.Entry<String, JsonElement> e : checkCustom(d).entrySet()) {
                old.add(e.getKey(), e.getValue());
            }
            return customShown(s, old);
        });

        // InvoiceActivity: the buyer enters an invoice for the order form; its id goes into the order
        server.route("/api/v1/trading/invoice/create_invoice", r -> {
            Store.User u = r.user();
            JsonObject d = data(r);
            if (Store.text(d, "invoice_title").trim().isEmpty()) {
                throw new ApiError("40001", "发票抬头不能为空");
            }
            int id = 1;
            for (Store.User other : s.users.values()) {
                id += other.list("invoices").size();
            }
            JsonObject invoice = Store.obj("id", id, "invoice_type", intOf(d, "invoice_type") == 0 ? 0 : 1,
                    "invoice_title_type", intOf(d, "invoice_title_type") == 0 ? 0 : 1);
            for (String f : new String[]{"invoice_title", "taxpayer_registration_number", "taxpayer_registration_phone",
                    "taxpayer_registration_address", "bank_of_deposit", "account_number"}) {
                invoice.addProperty(f, Store.text(d, f).trim());
            }
            u.list("invoices").add(invoice);
            return invoice;
        });

        // InvoiceActivity: an invoice, for its owner or the seller of an order carrying it
        server.route("/api/v1/trading/invoice", r -> {
            Store.User u = r.user();
            int id = r.intP("invoice_id", 0);
            for (Store.User owner : s.users.values()) {
                for (JsonObject invoice : owner.list("invoices")) {
                    if (invoice.get("id").getAsInt() != id) {
                        continue;
                    }
                    boolean seller = false;
                    for (JsonObject o : s.list("orders")) {
                        seller |= intOf(o, "invoice_id") == id && o.get("vendor_id").getAsInt() == u.id;
                    }
                    if (owner == u || seller) {
                        return invoice;
                    }
                }
            }
            throw new ApiError("40004", "发票不存在");
        });

        // TicketChoseActivity: the platform's vouchers still valid (store list "vouchers", TicketRule shape)
        server.route("/api/v1/trading/voucher/get_all_voucher", r -> {
            r.user();
            List<JsonObject> valid = new ArrayList<>();
            for (JsonObject v : s.list("vouchers")) {
                if (v.get("not_valid_after").getAsLong() * 1000 > System.currentTimeMillis()) {
                    valid.add(voucher(s, v));
                }
            }
            return Store.obj("offset", -1, "result", valid);
        });

        // TicketChoseActivity: the vouchers this order's products reach (effective_amount) or not
        server.route("/api/v1/trading/voucher", r -> {
            r.user();
            JsonObject d = data(r);
            BigDecimal sum = BigDecimal.ZERO;
            for (JsonElement e : d.has("product_id_amount") ? d.getAsJsonArray("product_id_amount") : new JsonArray()) {
                JsonObject line = e.getAsJsonObject();
                if (intOf(line, "product_id") > 0) {
                    sum = sum.add(BigDecimal.valueOf(product(s, intOf(line, "product_id")).get("product_price").getAsDouble())
                            .multiply(BigDecimal.valueOf(line.get("amount").getAsDouble())));
                }
            }
            JsonArray available = new JsonArray();
            JsonArray nonAvailable = new JsonArray();
            for (JsonObject v : s.list("vouchers")) {
                (voucherApplies(v, sum) ? available : nonAvailable).add(voucher(s, v));
            }
            return Store.obj("offset", -1, "result", Store.obj("available", available, "non_available", nonAvailable));
        });

        // SubmitOrderActivity from the cart: the selected valid products of one seller's cart
        server.route("/api/v1/trading/order/cart_order", r -> {
            Store.User u = r.user();
            int vendorId = parseInt(r.p("cart_id", "0"));
            JsonArray products = new JsonArray();
            for (JsonObject line : u.list("trading_cart")) {
                JsonObject p = product(s, line.get("product_id").getAsInt());
                if (p.get("factory_id").getAsInt() == vendorId && p.get("on_sale").getAsInt() == 1
                        && line.get("flag_selected").getAsInt() == 1) {
                    products.add(productItem(s, p, line.get("amount").getAsInt(), ""));
                }
            }
            if (products.size() == 0) {
                throw new ApiError("40007", "请选择要结算的商品");
            }
            return submitInit(s, u, vendorId, products);
        });

        // SubmitOrderActivity from a product ("buy now"): one piece of it
        server.route("/api/v1/trading/order/initialize_order", r -> {
            Store.User u = r.user();
            JsonObject p = product(s, r.intP("product_id", 0));
            if (p.get("on_sale").getAsInt() != 1) {
                throw new ApiError("40005", "商品已下架");
            }
            JsonArray products = new JsonArray();
            products.add(productItem(s, p, 1, ""));
            return submitInit(s, u, p.get("factory_id").getAsInt(), products);
        });

        server.route("/api/v1/trading/order/calc_order", r -> {
            Store.User u = r.user();
            JsonObject d = data(r);
            return calculate(s, u, d);
        });

        server.route("/api/v1/trading/order/cart_create_order", r -> createOrder(s, r.user(), data(r), true));
        server.route("/api/v1/trading/order/create_order", r -> createOrder(s, r.user(), data(r), false));

        // SubmitOrderActivity (OrderSubmitPresenter2): the seller reprices an unpaid order at the prices it set
        server.route("/api/v1/trading/order/calc_order_when_modify", r -> {
            JsonObject d = data(r);
            JsonObject o = modifiable(s, r.user(), Store.text(d, "order_number"));
            d.addProperty("factory_id", o.get("vendor_id").getAsInt());
            JsonObject priced = calculate(s, s.users.get(o.get("buyer_id").getAsInt()), d, true);
            JsonObject prices = new JsonObject();
            for (JsonElement e : priced.getAsJsonArray("factory_product_list")) {
                JsonObject line = e.getAsJsonObject();
                prices.addProperty(line.get("id").getAsString(), line.get("product_price").getAsDouble());
            }
            o.add("modify_prices", prices);
            JsonObject customs = new JsonObject();
            for (JsonElement e : d.has("custom_product_list") ? d.getAsJsonArray("custom_product_list") : new JsonArray()) {
                JsonObject line = e.getAsJsonObject();
                JsonObject c = custom(s, intOf(line, "id"));
                JsonArray images = Store.keys(line.get("product_image_url"));
                customs.add(String.valueOf(intOf(line, "id")), Store.obj("product_title",
                        Store.text(line, "product_title").trim().isEmpty() ? Store.text(c, "product_title") : Store.text(line, "product_title").trim(),
                        "product_image_url", images.size() == 0 ? c.get("product_image_url") : images,
                        "product_price", line.has("product_price") ? line.get("product_price").getAsDouble() : c.get("product_price").getAsDouble()));
            }
            o.add("modify_customs", customs);
            return priced;
        });

        // SubmitOrderActivity (OrderSubmitPresenter2): the seller saves the order's products, amounts and terms
        server.route("/api/v1/trading/order/modify_order", r -> {
            JsonObject d = data(r);
            JsonObject o = modifiable(s, r.user(), Store.text(d, "order_number"));
            Store.User buyer = s.users.get(o.get("buyer_id").getAsInt());
            JsonObject prices = o.has("modify_prices") ? o.getAsJsonObject("modify_prices") : new JsonObject();
            JsonArray lines = new JsonArray();
            JsonArray products = new JsonArray();
            int i = 0;
            for (JsonElement e : d.has("factory_product_list") ? d.getAsJsonArray("factory_product_list") : new JsonArray()) {
                JsonObject line = e.getAsJsonObject();
                JsonObject p = product(s, intOf(line, "id"));
                String remark = "";
                for (JsonElement old : o.getAsJsonArray("products")) {
                    if (intOf(old.getAsJsonObject(), "product_id") == intOf(line, "id")) {
                        remark = Store.text(old.getAsJsonObject(), "special_requirements");
                    }
                }
                JsonObject item = productItem(s, p, intOf(line, "amount"), remark);
                JsonElement price = prices.get(String.valueOf(intOf(line, "id")));
                lines.add(Store.obj("product_id", intOf(line, "id"), "amount", intOf(line, "amount"), "sort_id", i++,
                        "product_price", price == null ? item.get("product_price").getAsDouble() : price.getAsDouble()));
                for (String k : new String[]{"product_price", "product_discount_price"}) {
                    item.addProperty(k, lines.get(lines.size() - 1).getAsJsonObject().get("product_price").getAsDouble());
                }
                products.add(item);
            }
            JsonObject customs = o.has("modify_customs") ? o.getAsJsonObject("modify_customs") : new JsonObject();
            JsonArray customLines = new JsonArray();
            for (JsonElement e : d.has("custom_product_list") ? d.getAsJsonArray("custom_product_list") : new JsonArray()) {
                JsonObject line = e.getAsJsonObject();
                JsonObject c = custom(s, intOf(line, "id")).deepCopy();
                JsonObject set = customs.getAsJsonObject(String.valueOf(intOf(line, "id")));
                if (set != null) {
                    for (Map.Entry<String, JsonElement> f : set.entrySet()) {
                        c.add(f.getKey(), f.getValue());
                    }
                }
                String remark = "";
                for (JsonElement old : o.getAsJsonArray("products")) {
                    if (intOf(old.getAsJsonObject(), "product_id") == intOf(line, "id")) {
                        remark = Store.text(old.getAsJsonObject(), "special_requirements");
                    }
                }
                customLines.add(Store.obj("id", intOf(line, "id"), "amount", intOf(line, "amount"), "sort_id", i++,
                        "product_price", c.get("product_price").getAsDouble()));
                products.add(customItem(s, c, intOf(line, "amount"), remark));
            }
            if (products.size() == 0) {
                throw new ApiError("40007", "订货单至少需要一款产品");
            }
            JsonObject calc = Store.obj("factory_id", o.get("vendor_id").getAsInt(), "factory_product_list", lines,
                    "custom_product_list", customLines, "voucher_id", intOf(o, "voucher_id"), "invoice_id", intOf(o, "invoice_id"));
            JsonObject result = calculate(s, buyer, calc, true);
            JsonObject priced = result.getAsJsonObject("total");
            double percent = d.has("earnest_percent") ? d.get("earnest_percent").getAsDouble() : 1;
            // a deposit needs a real-name authenticated buyer, and at least 30 %
            if (!"approved".equals(buyer.buyerStatus) || percent < 0.3 || percent > 1) {
                percent = 1;
            }
            o.add("products", products);
            o.addProperty("total_price", priced.get("total_discount_price").getAsDouble());
            o.addProperty("original_total_price", priced.get("total_price").getAsDouble());
            o.addProperty("voucher_id", result.get("voucher_id").getAsInt());
            o.addProperty("voucher_text", result.get("voucher_id").getAsInt() > 0 ? Store.text(result, "voucher_info_text") : "");
            o.addProperty("amount", priced.get("amount").getAsInt());
            o.addProperty("style_amount", priced.get("style_amount").getAsInt());
            o.addProperty("earnest_percent", percent);
            o.addProperty("date_of_delivery", intOf(d, "date_of_delivery"));
            o.addProperty("freight_settlement_way", intOf(d, "freight_settlement_way"));
            o.remove("modify_prices");
            o.remove("modify_customs");
            o.getAsJsonArray("flow").add(Store.obj("title", "卖家修改订货单", "time", System.currentTimeMillis() / 1000));
            return null;
        });
    }

    /** An order its seller may still change: one nothing has been paid for. */
    private static JsonObject modifiable(Store s, Store.User u, String number) {
        JsonObject o = sideOrder(s, u, number, 1);
        if (!UNPAID.equals(Store.text(o, "stage"))) {
            throw new ApiError("42009", "该订单当前不能修改");
        }
        return o;
    }

    private static JsonObject submitInit(Store s, Store.User u, int vendorId, JsonArray products) {
        if (vendorId == u.id) {
            throw new ApiError("40006", "不能购买自己的商品");
        }
        JsonObject address = defaultAddress(u);
        return Store.obj("qiniu_picture_base_url", s.baseUrl + "/files/", "vendor_info", vendorInfo(s, vendorId),
                "factory_product_list", products,
                "delivery_address", address == null ? Store.obj("id", 0, "contact_info", "", "consignee_name", "",
                        "region", "", "address_detail", "") : address,
                "has_default_address", address == null ? 0 : 1, "max_delivery_date", 60,
                "is_authenticated", "approved".equals(u.buyerStatus) ? 1 : 0);
    }

    static JsonObject vendorInfo(Store s, int vendorId) {
        Store.User v = s.users.get(vendorId);
        JsonArray contacts = new JsonArray();
        if (v != null) {
            contacts.add(Store.obj("user_id", v.id, "acc_id", v.accId, "alias", "", "portrait_id", v.portraitId,
                    "portrait_url", s.url(v.portraitKey), "level", "", "user_name", v.username));
        }
        return Store.obj("factory_id", vendorId, "factory_url", "", "factory_name", factoryName(v),
                "factory_brand", factoryName(v), "factory_brand_logo", v == null ? "" : s.url(v.portraitKey),
                "contacts", contacts);
    }

    private static JsonObject productItem(Store s, JsonObject p, int amount, String remark) {
        JsonArray images = new JsonArray();
        if (!Store.text(p, "product_image_url").isEmpty()) {
            images.add(s.url(Store.text(p, "product_image_url")));
        }
        double price = p.get("product_price").getAsDouble();
        return Store.obj("id", p.get("product_id").getAsInt(), "product_id", p.get("product_id").getAsInt(),
                "product_url", "", "product_title", Store.text(p, "product_title"), "product_desc", Store.text(p, "product_desc"),
                "product_model", Store.text(p, "product_model"), "special_requirements", remark,
                "product_image_url", images, "product_price", price, "product_discount_price", price,
                "price_unit", Store.text(p, "price_unit"), "original_product_price", price, "promotion", 0,
                "product_inventory", 9999, "belong_to_store", 1, "amount", amount);
    }

    /** The tax point an invoice adds, as the order form sends it with each calculation (its 10%税点). */
    static final double TAX_POINT = 0.1;

    /** Prices a FactoryOrderUpload: catalogue prices for the seller's products; 30 % deposit when asked. */
    static JsonObject calculate(Store s, Store.User u, JsonObject d) {
        return calculate(s, u, d, false);
    }

    /** With sellerPrices, a line's product_price (the price its seller set) replaces the catalogue price; its original_product_price stays the catalogue price. */
    static JsonObject calculate(Store s, Store.User u, JsonObject d, boolean sellerPrices) {
        int vendorId = intOf(d, "factory_id");
        JsonArray factoryLines = new JsonArray();
        BigDecimal total = BigDecimal.ZERO;
        int amount = 0;
        int styles = 0;
        for (JsonElement e : d.has("factory_product_list") ? d.getAsJsonArray("factory_product_list") : new JsonArray()) {
            JsonObject line = e.getAsJsonObject();
            JsonObject p = product(s, intOf(line, "product_id"));
            if (p.get("factory_id").getAsInt() != vendorId) {
                throw new ApiError("40008", "商品不属于该工厂");
            }
            int n = intOf(line, "amount");
            if (n < 1) {
                throw new ApiError("40001", "数量不能小于1");
            }
            double price = sellerPrices && line.has("product_price") ? line.get("product_price").getAsDouble()
                    : p.get("product_price").getAsDouble();
            if (price < 0) {
                throw new ApiError("40001", "产品单价请输入一个有效数字");
            }
            factoryLines.add(Store.obj("id", p.get("product_id").getAsInt(), "amount", n, "sort_id", intOf(line, "sort_id"),
                    "product_discount_price", price, "product_price", price,
                    "original_product_price", p.get("product_price").getAsDouble(), "product_inventory", 9999, "promotion", 0));
            total = total.add(BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(n)));
            amount += n;
            styles++;
        }
        // vouchers go by the shop products' sum (the voucher list is asked for with those only)
        BigDecimal shopSum = total;
        JsonArray customLines = new JsonArray();
        for (JsonElement e : d.has("custom_product_list") ? d.getAsJsonArray("custom_product_list") : new JsonArray()) {
            JsonObject line = e.getAsJsonObject();
            JsonObject c = custom(s, intOf(line, "id"));
            int n = intOf(line, "amount");
            if (n < 1) {
                throw new ApiError("40001", "数量不能小于1");
            }
            double price = sellerPrices && line.has("product_price") ? line.get("product_price").getAsDouble()
                    : c.get("product_price").getAsDouble();
            if (price < 0) {
                throw new ApiError("40001", "产品单价请输入一个有效数字");
            }
            customLines.add(Store.obj("amount", n, "product_discount_price", price, "product_price", price,
                    "sort_id", intOf(line, "sort_id"), "promotion", 0, "product_inventory", 0));
            total = total.add(BigDecimal.valueOf(price).multiply(BigDecimal.valueOf(n)));
            amount += n;
            styles++;
        }
        int meet = 0;
        JsonObject voucher = null;
        for (JsonObject v : s.list("vouchers")) {
            if (voucherApplies(v, shopSum)) {
                meet++;
                if (v.get("id").getAsInt() == intOf(d, "voucher_id")) {
                    voucher = v;
                }
            }
        }
        BigDecimal discount = voucher == null ? BigDecimal.ZERO : voucherDiscount(voucher, shopSum);
        int invoiceId = Math.max(0, intOf(d, "invoice_id"));
        // an invoice adds its tax point to the payable: the one the order form sends (placing or changing an order sends none)
        BigDecimal payable = total.subtract(discount).multiply(BigDecimal.ONE.add(BigDecimal.valueOf(invoiceId == 0 ? 0
                : d.has("tax_point") ? d.get("tax_point").getAsDouble() : TAX_POINT)));
        boolean authenticated = "approved".equals(u.buyerStatus);
        double business = d.has("business") ? d.get("business").getAsDouble() : -1;
        // a deposit needs a real-name authenticated buyer; without one the order is paid in full
        double percent = !authenticated || business == 0 ? 1 : 0.3;
        double totalPrice = total.setScale(2, RoundingMode.HALF_UP).doubleValue();
        double payablePrice = payable.setScale(2, RoundingMode.HALF_UP).doubleValue();
        double earnest = payable.multiply(BigDecimal.valueOf(percent)).setScale(2, RoundingMode.HALF_UP).doubleValue();
        JsonArray mods = new JsonArray();
        mods.add(Store.obj("percent", 1, "remark", "全款支付"));
        // the form lists two modes; without authentication the deposit stays paid in full
        mods.add(Store.obj("percent", 0.3, "remark", "30%定金, 验货后付余款" + (authenticated ? "" : "（实名认证后可选）")));
        return Store.obj("delivery_date", 30, "factory_product_list", factoryLines, "custom_product_list", customLines,
                "total", Store.obj("amount", amount, "total_discount_price", payablePrice, "total_price", totalPrice,
                        "original_total_price", totalPrice,
                        "pay_mod", Store.obj("show_text", percent == 1 ? "全款支付" : "30%定金", "title", "付款方式",
                                "mod_list", mods),
                        "earnest_payment", earnest, "earnest_percent", percent,
                        "earnest_percent_text", percent == 1 ? "全款" : "30%", "style_amount", styles, "price_unit", "￥",
                        "help1", "交货期自卖家确认订单起计算", "help2", "定金在卖家确认订单后支付，验货通过后支付余款"),
                "voucher_id", voucher == null ? 0 : voucher.get("id").getAsInt(), "voucher_meet_conditions", meet,
                "voucher_info_text", voucher == null ? meet + "张可用" : Store.text(voucher, "voucher_title") + " -¥" + money(discount.doubleValue()),
                "invoice_id", invoiceId);
    }

    /** The voucher as the app reads it: its picture's key made a URL. */
    static JsonObject voucher(Store s, JsonObject v) {
        JsonObject out = v.deepCopy();
        out.add("voucher_image_url", s.urls(v.get("voucher_image_url")));
        return out;
    }

    /** A voucher the order may take: still valid, and the shop products reach its threshold (effective_amount). */
    static boolean voucherApplies(JsonObject v, BigDecimal shopSum) {
        return v.get("not_valid_after").getAsLong() * 1000 > System.currentTimeMillis()
                && shopSum.signum() > 0 && shopSum.doubleValue() >= v.get("effective_amount").getAsDouble();
    }

    /** A cash voucher (a threshold) takes its amount off, a rate voucher pays that share of the shop products. */
    static BigDecimal voucherDiscount(JsonObject v, BigDecimal shopSum) {
        BigDecimal off = v.get("effective_amount").getAsDouble() > 0 ? BigDecimal.valueOf(v.get("discount_amount").getAsDouble())
                : shopSum.multiply(BigDecimal.ONE.subtract(BigDecimal.valueOf(v.get("discount_percent").getAsDouble())));
        return off.min(shopSum).setScale(2, RoundingMode.HALF_UP);
    }

    private static JsonObject checkCustom(JsonObject d) {
        if (Store.text(d, "product_title").trim().isEmpty()) {
            throw new ApiError("40001", "请输入产品说明");
        }
        double price = d.has("product_price") ? d.get("product_price").getAsDouble() : 0;
        if (price == 0) {
            throw new ApiError("40001", "请输入产品价格");
        }
        if (intOf(d, "product_amount") < 1) {
            throw new ApiError("40001", "产品数量请输入一个有效的数字");
        }
        JsonArray images = Store.keys(d.get("product_image_url"));
        if (images.size() == 0) {
            throw new ApiError("40001", "请上传图片");
        }
        String currency = Store.text(d, "product_price_currency");
        return Store.obj("product_title", Store.text(d, "product_title").trim(), "product_price", price,
                "product_price_currency", currency.isEmpty() ? "¥" : currency,
                "product_amount", intOf(d, "product_amount"), "product_image_url", images);
    }

    private static JsonObject custom(Store s, int id) {
        for (JsonObject c : s.list("custom_products")) {
            if (c.get("id").getAsInt() == id) {
                return c;
            }
        }
        throw new ApiError("40004", "产品不存在");
    }

    /** A typed-in item as the form reads it (CustomProduct): its photos as URLs. */
    private static JsonObject customShown(Store s, JsonObject c) {
        JsonObject shown = c.deepCopy();
        shown.remove("owner_id");
        shown.add("product_image_url", s.urls(c.get("product_image_url")));
        return shown;
    }

    /** A typed-in item as an order line (OrderDetail.ProductListItem, belong_to_store 0). */
    private static JsonObject customItem(Store s, JsonObject c, int amount, String remark) {
        double price = c.get("product_price").getAsDouble();
        return Store.obj("id", c.get("id").getAsInt(), "product_id", c.get("id").getAsInt(), "product_url", "",
                "product_title", Store.text(c, "product_title"), "product_desc", "", "product_model", "",
                "special_requirements", remark, "product_image_url", s.urls(c.get("product_image_url")),
                "product_price", price, "product_discount_price", price, "price_unit", Store.text(c, "product_price_currency"),
                "original_product_price", price, "promotion", 0, "product_inventory", 0, "belong_to_store", 0,
                "amount", amount);
    }

    private static JsonObject createOrder(Store s, Store.User u, JsonObject d, boolean fromCart) {
        JsonObject address = null;
        for (JsonObject a : u.list("addresses")) {
            if (a.get("id").getAsInt() == intOf(d, "delivery_address_id")) {
                address = a;
            }
        }
        if (address == null) {
            throw new ApiError("40001", "地址不能为空");
        }
        int vendorId = intOf(d, "vendor_id");
        if (s.users.get(vendorId) == null) {
            throw new ApiError("40004", "当前工厂不支持购买");
        }
        JsonObject calc = Store.obj("factory_id", vendorId, "invoice_id", intOf(d, "invoice_id"),
                "voucher_id", intOf(d, "voucher_id"),
                "business", d.has("earnest_percent") && d.get("earnest_percent").getAsDouble() == 1 ? 0 : 1);
        JsonArray lines = new JsonArray();
        JsonArray products = new JsonArray();
        List<Integer> ids = new ArrayList<>();
        int i = 0;
        for (JsonElement e : d.has("factory_product_list") ? d.getAsJsonArray("factory_product_list") : new JsonArray()) {
            JsonObject line = e.getAsJsonObject();
            JsonObject p = product(s, intOf(line, "product_id"));
            if (p.get("on_sale").getAsInt() != 1) {
                throw new ApiError("40005", "商品已下架: " + Store.text(p, "product_title"));
            }
            lines.add(Store.obj("product_id", intOf(line, "product_id"), "amount", intOf(line, "amount"), "sort_id", i++));
            products.add(productItem(s, p, intOf(line, "amount"), Store.text(line, "special_requirements")));
            ids.add(intOf(line, "product_id"));
        }
        JsonArray customLines = new JsonArray();
        for (JsonElement e : d.has("custom_product_list") ? d.getAsJsonArray("custom_product_list") : new JsonArray()) {
            JsonObject line = e.getAsJsonObject();
            JsonObject c = custom(s, intOf(line, "id"));
            customLines.add(Store.obj("id", intOf(line, "id"), "amount", intOf(line, "amount"), "sort_id", i++));
            products.add(customItem(s, c, intOf(line, "amount"), Store.text(line, "special_requirements")));
        }
        if (products.size() == 0) {
            throw new ApiError("40007", "订货单中没有商品");
        }
        calc.add("factory_product_list", lines);
        calc.add("custom_product_list", customLines);
        JsonObject result = calculate(s, u, calc);
        JsonObject priced = result.getAsJsonObject("total");
        if (intOf(d, "voucher_id") > 0 && result.get("voucher_id").getAsInt() != intOf(d, "voucher_id")) {
            throw new ApiError("40010", "优惠券不满足使用条件");
        }
        String number = "T" + Store.now().replaceAll("\\D", "") + (s.list("orders").size() + 1);
        JsonObject order = Store.obj("order_number", number, "buyer_id", u.id, "vendor_id", vendorId,
                "products", products, "total_price", priced.get("total_discount_price").getAsDouble(),
                "original_total_price", priced.get("total_price").getAsDouble(), "voucher_id", result.get("voucher_id").getAsInt(),
                "voucher_text", result.get("voucher_id").getAsInt() > 0 ? Store.text(result, "voucher_info_text") : "",
                "amount", priced.get("amount").getAsInt(), "style_amount", priced.get("style_amount").getAsInt(),
                "earnest_percent", priced.get("earnest_percent").getAsDouble(), "paid", 0.0,
                "delivery_address", address.deepCopy(), "special_requirements", Store.text(d, "special_requirements"),
                "date_of_delivery", intOf(d, "date_of_delivery"), "invoice_id", intOf(d, "invoice_id"),
                "freight_settlement_way", intOf(d, "freight_settlement_way"), "create_time", Store.now(),
                "flow", new JsonArray(), "payments", new JsonArray());
        setStage(order, UNPAID, "提交订货单");
        s.list("orders").add(order);
        if (fromCart) {
            u.list("trading_cart").removeIf(line -> ids.contains(line.get("product_id").getAsInt()));
        }
        return Store.obj("order_number", number, "state_id", 130);
    }

    // ---------------------------------------------------------------- payment

    private static void registerPayment(Server server, final Store s) {
        // ShopPayActivity: what is left to pay (the deposit first when the order has one)
        server.route("/api/v1/trading/payment/app_pull_payment_page", r -> {
            Store.User u = r.user();
            JsonObject o = buyerOrder(s, u, r.p("order_number"));
            return Store.obj("trading_safeguard", "平台担保交易, 确认收货后货款才会打给卖家",
                    "current_price", due(o), "factory_brand", factoryName(s.users.get(o.get("vendor_id").getAsInt())),
                    "unit", "¥", "order_number_for_display", Store.text(o, "order_number"), "max_paid_num", due(o),
                    "force_points_payment", 0, "earnest_and_residual", o.get("paid").getAsDouble() == 0 ? 1 : 0,
                    "be_able_to_pay", 1); // no offline payment is ever in process here
        });

        server.route("/api/v2/trading/payment/earnest_payment", r -> pay(s, r, true));
        server.route("/api/v2/trading/payment/residual_payment", r -> pay(s, r, false));
        server.route("/api/v2/trading/payment/check_earnest_payment_result", r -> checkPaid(s, r));
        server.route("/api/v2/trading/payment/check_residual_payment_result", r -> checkPaid(s, r));
        // the v1 forms (BuyerPaymentActivity, CheckHistoryPayIntentService) send no amount: the whole amount due
        server.route("/api/v1/trading/payment/earnest_payment", r -> pay(s, r, true));
        server.route("/api/v1/trading/payment/residual_payment", r -> pay(s, r, false));
        server.route("/api/v1/trading/payment/check_earnest_payment_result", r -> checkPaid(s, r));
        server.route("/api/v1/trading/payment/check_residual_payment_result", r -> checkPaid(s, r));
    }

    /** What the buyer has still to pay now: the deposit first, then the rest. */
    private static double due(JsonObject o) {
        BigDecimal total = BigDecimal.valueOf(o.get("total_price").getAsDouble());
        BigDecimal paid = BigDecimal.valueOf(o.get("paid").getAsDouble());
        if (paid.signum() == 0 && o.get("earnest_percent").getAsDouble() < 1) {
            return total.multiply(BigDecimal.valueOf(o.get("earnest_percent").getAsDouble()))
                    .setScale(2, RoundingMode.HALF_UP).doubleValue();
        }
        return total.subtract(paid).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    private static Object pay(Store s, Req r, boolean earnest) {
        Store.User u = r.user();
        JsonObject o = buyerOrder(s, u, r.p("order_number"));
        String stage = Store.text(o, "stage");
        if (!(UNPAID.equals(stage) || DEPOSIT.equals(stage))) {
            throw new ApiError("42001", "该订单当前无需付款");
        }
        if (earnest != (o.get("paid").getAsDouble() == 0)) {
            throw new ApiError("42002", earnest ? "定金已支付" : "请先支付定金");
        }
        double amount;
        try {
            amount = Double.parseDouble(r.p("app_total_amount", String.valueOf(due(o))));
        } catch (NumberFormatException e) {
            throw new ApiError("40001", "金额格式错误");
        }
        if (amount <= 0 || amount > due(o) + 0.001) {
            throw new ApiError("42003", "支付金额不正确");
        }
        String number = "TP" + Store.now().replaceAll("\\D", "") + (s.payments.size() + 1);
        String value = money(amount);
        Store.Payment p = new Store.Payment(number, u.id, value, "alipay");
        s.payments.put(number, p);
        s.lastPayment = number;
        o.getAsJsonArray("payments").add(Store.obj("number", number, "amount", value, "applied", false,
                "earnest", earnest));
        String orderInfo = "out_trade_no=" + enc(number) + "&total_amount=" + enc(value) + "&subject="
                + enc("订单" + Store.text(o, "order_number"));
        return Store.obj("result", orderInfo, "appid", "", "noncestr", "", "partnerid", "", "package_a", "",
                "prepayid", "", "sign", "", "timestamp", 0);
    }

    /** Applies the order's last payment when the gateway has it paid; unpaid ones answer payment_success 0. */
    private static Object checkPaid(Store s, Req r) {
        Store.User u = r.user();
        JsonObject o = buyerOrder(s, u, r.p("order_number"));
        JsonArray payments = o.getAsJsonArray("payments");
        if (payments.size() == 0) {
            throw new ApiError("42004", "没有支付记录");
        }
        JsonObject last = payments.get(payments.size() - 1).getAsJsonObject();
        Store.Payment p = s.payments.get(Store.text(last, "number"));
        boolean success = p != null && p.paid;
        if (success && !last.get("applied").getAsBoolean()) {
            last.addProperty("applied", true);
            double amount = Double.parseDouble(p.amount);
            o.addProperty("paid", BigDecimal.valueOf(o.get("paid").getAsDouble()).add(new BigDecimal(p.amount))
                    .setScale(2, RoundingMode.HALF_UP).doubleValue());
            boolean complete = due(o) <= 0.001;
            // a deposit order's deposit waits for its seller's second confirmation
            boolean confirm = !complete && last.get("earnest").getAsBoolean() && o.get("earnest_percent").getAsDouble() < 1;
            setStage(o, complete ? PAID : confirm ? CONFIRM : DEPOSIT, complete ? "买家已付清货款" : "买家已支付定金");
            record(s, u, o, p, 0, last.get("earnest").getAsBoolean());
            record(s, s.users.get(o.get("vendor_id").getAsInt()), o, p, 1, last.get("earnest").getAsBoolean());
            notice(s, o.get("vendor_id").getAsInt(), 3, "买家已付款 ¥" + money(amount) + ", 订单 " + Store.text(o, "order_number"));
        }
        JsonObject reply = operation(o, 0);
        reply.addProperty("payment_success", success ? 1 : 0);
        return reply;
    }

    private static JsonObject buyerOrder(Store s, Store.User u, String number) {
        JsonObject o = order(s, number);
        if (o.get("buyer_id").getAsInt() != u.id) {
            throw new ApiError("40004", "订单不存在");
        }
        return o;
    }

    static JsonObject order(Store s, String number) {
        for (JsonObject o : s.list("orders")) {
            if (Store.text(o, "order_number").equals(number)) {
                return o;
            }
        }
        throw new ApiError("40004", "订单不存在");
    }

    /** The order of the user on the side asked for (identity 0 buyer, 1 seller). */
    private static JsonObject sideOrder(Store s, Store.User u, String number, int side) {
        JsonObject o = order(s, number);
        if (o.get(side == 1 ? "vendor_id" : "buyer_id").getAsInt() != u.id) {
            throw new ApiError("40004", "订单不存在");
        }
        return o;
    }

    static void setStage(JsonObject o, String stage, String flowTitle) {
        o.addProperty("stage", stage);
        o.addProperty("app_tag_id", STATES.get(stage)[0] / 10000 * 10000);
        o.addProperty("vendor_tag_id", STATES.get(stage)[1] / 10000 * 10000);
        o.getAsJsonArray("flow").add(Store.obj("title", flowTitle, "time", System.currentTimeMillis() / 1000));
    }

    static JsonObject operation(JsonObject o, int side) {
        String stage = Store.text(o, "stage");
        double due = UNPAID.equals(stage) || DEPOSIT.equals(stage) ? due(o) : 0;
        return Store.obj("order_number", Store.text(o, "order_number"), "state_fake_id", stateId(o, side),
                "state_text", STATE_TEXTS.get(stage)[side], "order_remark_info", new JsonArray(),
                "complete_pay", due <= 0.001 ? 1 : 0, "payment_success", 1,
                "next_payment_info", Store.obj("text", due > 0 ? "待付款 ¥" + money(due) : "", "need_to_pay", due,
                        "currency", "¥"), "remain_pay_num", due);
    }

    static void notice(Store s, int userId, int type, String content) {
        Store.User u = s.users.get(userId);
        if (u != null) {
            u.list("messages").add(Store.obj("type", type, "label_id", 0, "content", content,
                    "create_time", Store.now(), "is_read", 0));
        }
    }

    // ---------------------------------------------------------------- orders

    private static void registerOrders(Server server, final Store s) {
        // TradingOrderListFragment: the orders of one stage tag (0 = all), as buyer or seller
        server.route("/api/v1/trading/order", r -> {
            Store.User u = r.user();
            int side = r.intP("identity", 0) == 1 ? 1 : 0;
            int tag = r.intP("app_tag_id", 0);
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject o : s.list("orders")) {
                boolean own = o.get(side == 1 ? "vendor_id" : "buyer_id").getAsInt() == u.id;
                int orderTag = o.get(side == 1 ? "vendor_tag_id" : "app_tag_id").getAsInt();
                if (own && (tag == 0 || tag == orderTag)) {
                    mine.add(0, listItem(s, o, side));
                }
            }
            int offset = Math.max(0, r.intP("offset", 0));
            int end = Math.min(offset + 20, mine.size());
            return Store.obj("offset", end < mine.size() ? end : -1,
                    "result", new ArrayList<>(mine.subList(Math.min(offset, mine.size()), end)));
        });

        server.route("/api/v1/trading/order/detail", r -> {
            Store.User u = r.user();
            int side = r.intP("identity", 0) == 1 ? 1 : 0;
            return detail(s, sideOrder(s, u, r.p("order_number"), side), side);
        });

        // DealScheduleActivity: the steps the order went through
        server.route("/api/v1/trading/order/get_transaction_flow", r -> {
            Store.User u = r.user();
            JsonObject o = order(s, r.p("order_number"));
            if (o.get("buyer_id").getAsInt() != u.id && o.get("vendor_id").getAsInt() != u.id) {
                throw new ApiError("40004", "订单不存在");
            }
            JsonArray result = new JsonArray();
            int i = 0;
            for (JsonElement e : o.getAsJsonArray("flow")) {
                JsonObject f = e.getAsJsonObject();
                result.add(Store.obj("sort_id", i++, "title", Store.text(f, "title"), "subtitle", "",
                        "arrive_time", f.get("time").getAsLong()));
            }
            return Store.obj("offset", -1, "result", result);
        });

        // SendGoodsActivity: the seller ships a paid order
        server.route("/api/v1/trading/start_to_deliver/deliver", r -> {
            Store.User u = r.user();
            JsonObject d = data(r);
            JsonObject o = sideOrder(s, u, Store.text(d, "order_number"), 1);
            if (!PAID.equals(Store.text(o, "stage"))) {
                throw new ApiError("42005", "该订单当前不能发货");
            }
            if (Store.text(d, "express_company").trim().isEmpty() || Store.text(d, "tracking_number").trim().isEmpty()) {
                throw new ApiError("40001", "请填写物流公司和运单号");
            }
            o.add("logistics", Store.obj("express_company", Store.text(d, "express_company").trim(),
                    "tracking_number", Store.text(d, "tracking_number").trim(),
                    "express_contact", Store.text(d, "express_contact"), "express_image", Store.keys(d.get("express_image"))));
            o.addProperty("delivery_time", System.currentTimeMillis() / 1000);
            setStage(o, SHIPPED, "卖家已发货");
            notice(s, o.get("buyer_id").getAsInt(), 2, "卖家已发货, 订单 " + Store.text(o, "order_number"));
            return operation(o, 1);
        });

        // LogisticalDetailActivity
        server.route("/api/v1/trading/logistics_detail/logistics", r -> {
            Store.User u = r.user();
            int side = r.intP("identity", 0) == 1 ? 1 : 0;
            JsonObject o = sideOrder(s, u, r.p("order_number"), side);
            JsonObject l = o.has("logistics") ? o.getAsJsonObject("logistics") : null;
            if (l == null) {
                throw new ApiError("42006", "该订单尚未发货");
            }
            JsonArray images = new JsonArray();
            for (JsonElement p : o.getAsJsonArray("products")) {
                for (JsonElement img : p.getAsJsonObject().getAsJsonArray("product_image_url")) {
                    images.add(img);
                }
            }
            return Store.obj("order_number_for_display", Store.text(o, "order_number"), "product_image_list", images,
                    "vendor_info", vendorInfo(s, o.get("vendor_id").getAsInt()), "identity", side,
                    "logistics_info", Store.obj("express_image", s.urls(l.get("express_image")),
                            "express_company", Store.text(l, "express_company"),
                            "tracking_number", Store.text(l, "tracking_number"),
                            "express_contact", Store.text(l, "express_contact")));
        });

        // TradingOperationHelper: the buyer confirms receipt
        server.route("/api/v1/trading/confirm_receipt/receipt", r -> {
            Store.User u = r.user();
            JsonObject o = sideOrder(s, u, r.p("order_number"), 0);
            if (!SHIPPED.equals(Store.text(o, "stage"))) {
                throw new ApiError("42007", "该订单当前不能确认收货");
            }
            setStage(o, RECEIVED, "买家已确认收货");
            notice(s, o.get("vendor_id").getAsInt(), 3, "买家已确认收货, 订单 " + Store.text(o, "order_number"));
            return operation(o, 0);
        });

        // TradingOperationHelper: either side closes an order nothing has been paid for
        server.route("/api/v1/trading/order/active_close", r -> {
            Store.User u = r.user();
            JsonObject d = data(r);
            JsonObject o = order(s, Store.text(d, "order_number"));
            int side = o.get("vendor_id").getAsInt() == u.id ? 1 : 0;
            if (side == 0 && o.get("buyer_id").getAsInt() != u.id) {
                throw new ApiError("40004", "订单不存在");
            }
            if (!UNPAID.equals(Store.text(o, "stage"))) {
                throw new ApiError("42008", "已付款的订单不能关闭, 请申请售后");
            }
            o.addProperty("close_reason", Store.text(d, "close_reason"));
            setStage(o, CLOSED, side == 1 ? "卖家关闭交易" : "买家关闭交易");
            return operation(o, side);
        });

        // TradingOperationHelper: the seller accepts (state 1) or refuses (state 0) a deposit order whose deposit
        // is paid; refusing closes it and the deposit goes back to the buyer
        server.route("/api/v1/trading/need_second_confirm/second_confirm", r -> {
            Store.User u = r.user();
            JsonObject o = sideOrder(s, u, r.p("order_number"), 1);
            if (!CONFIRM.equals(Store.text(o, "stage"))) {
                throw new ApiError("42010", "该订单当前无需确认");
            }
            int state = r.intP("state", -1);
            if (state != 0 && state != 1) {
                throw new ApiError("40001", "参数错误");
            }
            String number = Store.text(o, "order_number");
            if (state == 1) {
                setStage(o, DEPOSIT, "卖家确认订单");
                notice(s, o.get("buyer_id").getAsInt(), 2, "卖家已确认订单, 开始备货生产, 订单 " + number);
            } else {
                JsonArray payments = o.getAsJsonArray("payments");
                Store.Payment p = s.payments.get(Store.text(payments.get(payments.size() - 1).getAsJsonObject(), "number"));
                record(s, s.users.get(o.get("buyer_id").getAsInt()), o, p, 1, true);
                record(s, u, o, p, 0, true);
                o.addProperty("paid", 0.0);
                setStage(o, CLOSED, "卖家拒绝订单, 定金已退回");
                notice(s, o.get("buyer_id").getAsInt(), 2, "卖家拒绝了订单, 定金 ¥" + p.amount + " 已退回, 订单 " + number);
            }
            return operation(o, 1);
        });

        // TradingOperationHelper: reminders to the other side (pay, confirm, ship)
        server.route("/api/v1/acc/send_notice", r -> {
            Store.User u = r.user();
            int side = r.intP("identity", 0) == 1 ? 1 : 0;
            JsonObject o = sideOrder(s, u, r.p("order_number"), side);
            int to = o.get(side == 1 ? "buyer_id" : "vendor_id").getAsInt();
            notice(s, to, side == 1 ? 2 : 3, (side == 1 ? "卖家" : "买家") + "提醒您处理订单 " + Store.text(o, "order_number"));
            return new JsonObject();
        });
    }

    private static JsonObject listItem(Store s, JsonObject o, int side) {
        JsonObject op = operation(o, side);
        Store.User buyer = s.users.get(o.get("buyer_id").getAsInt());
        JsonArray thumbs = new JsonArray();
        for (JsonElement e : o.getAsJsonArray("products")) {
            JsonObject p = e.getAsJsonObject();
            JsonArray images = p.getAsJsonArray("product_image_url");
            thumbs.add(Store.obj("product_image_url", images.size() == 0 ? "" : images.get(0).getAsString(),
                    "product_title", Store.text(p, "product_title"), "show_product_title", Store.text(p, "product_title"),
                    "product_price", p.get("product_price").getAsDouble(),
                    "product_discount_price", p.get("product_discount_price").getAsDouble(), "belong_to_store", 1,
                    "price_unit", Store.text(p, "price_unit"), "product_model", Store.text(p, "product_model"),
                    "show_product_price", "¥" + money(p.get("product_price").getAsDouble()),
                    "amount", p.get("amount").getAsInt(), "show_amount", "x" + p.get("amount").getAsInt()));
        }
        JsonObject vendor = vendorInfo(s, o.get("vendor_id").getAsInt());
        return Store.obj("vendor_info", Store.obj("factory_url", "", "factory_name", Store.text(vendor, "factory_name"),
                        "factory_logo", Store.text(vendor, "factory_brand_logo"), "contacts", vendor.get("contacts")),
                "state_fake_id", op.get("state_fake_id").getAsInt(), "all_product_have_additional_comment", AfterRoutes.allAppended(s, o),
                "state_text", Store.text(op, "state_text"),
                "particular_paper_examination", paperState(o),
                "next_payment_info", op.get("next_payment_info"), "order_number", Store.text(o, "order_number"),
                "buyer_info", Store.obj("portrait_id", buyer.portraitId, "user_id", buyer.id, "user_name", buyer.username,
                        "acc_id", buyer.accId, "portrait_url", s.url(buyer.portraitKey), "alias", ""),
                "count_down", "", "product_thumbnail_info", thumbs, "order_remark_info", new JsonArray());
    }

    private static JsonObject detail(Store s, JsonObject o, int side) {
        JsonObject op = operation(o, side);
        Store.User buyer = s.users.get(o.get("buyer_id").getAsInt());
        JsonObject l = o.has("logistics") ? o.getAsJsonObject("logistics") : null;
        double percent = o.get("earnest_percent").getAsDouble();
        JsonArray misc = new JsonArray();
        misc.add("订单编号: " + Store.text(o, "order_number"));
        misc.add("创建时间: " + Store.text(o, "create_time"));
        misc.add("已付款: ¥" + money(o.get("paid").getAsDouble()));
        return Store.obj("order_number", Store.text(o, "order_number"), "qiniu_picture_base_url", s.baseUrl + "/files/",
                "identity", side,
                "state", Store.obj("state_text", Store.text(op, "state_text"), "state_level2_text",
                        Store.text(op.getAsJsonObject("next_payment_info"), "text"),
                        "state_fake_id", op.get("state_fake_id").getAsInt(), "time_remaining", 0),
                "logistics_info", Store.obj("text", l == null ? "" : Store.text(l, "express_company") + " "
                        + Store.text(l, "tracking_number"), "id", l == null ? 0 : 1,
                        "delivery_time", o.has("delivery_time") ? o.get("delivery_time").getAsLong() : 0),
                "delivery_address", o.get("delivery_address"), "earnest_percent", percent,
                "freight_settlement_way", o.get("freight_settlement_way").getAsInt(),
                "buyer_info", Store.obj("user_name", buyer.username, "acc_id", buyer.accId, "portrait_id", buyer.portraitId,
                        "portrait_url", s.url(buyer.portraitKey)),
                "vendor_info", vendorInfo(s, o.get("vendor_id").getAsInt()), "product_list", o.get("products"),
                "total", Store.obj("amount", o.get("amount").getAsInt(), "total_discount_price", o.get("total_price").getAsDouble(),
                        "total_price", o.has("original_total_price") ? o.get("original_total_price").getAsDouble()
                                : o.get("total_price").getAsDouble(), "style_amount", o.get("style_amount").getAsInt(),
                        "price_unit", "￥"),
                "miscellaneous_info", Store.obj("text", misc),
                "payment_mode", Store.obj("text", percent < 1 ? "30%定金, 验货后付余款" : "全款支付"),
                "particular_paper", Store.obj("display", o.has("paper") ? 1 : 0,
                        "particular_paper_id", o.has("paper") ? s.list("orders").indexOf(o) + 1 : 0,
                        "passed", paperState(o).get("is_passed").getAsInt(), "text", o.has("paper") ? "验货单" : ""),
                "particular_paper_examination", paperState(o),
                "special_requirements", Store.text(o, "special_requirements"),
                "invoice_text", o.get("invoice_id").getAsInt() > 0 ? "开具发票" : "不开发票",
                "date_of_delivery", Store.obj("date_of_delivery", o.get("date_of_delivery").getAsInt(),
                        "text", o.get("date_of_delivery").getAsInt() + "天内交货"),
                "voucher_id", intOf(o, "voucher_id"), "voucher_text", Store.text(o, "voucher_text"), "show_after_sale", AfterRoutes.showAfterSale(s, o),
                "has_after_sale", AfterRoutes.hasAfterSale(s, o), "all_product_have_additional_comment", AfterRoutes.allAppended(s, o), "invoice_id", o.get("invoice_id").getAsInt());
    }

    // ---------------------------------------------------------------- inspection

    /** The state shown: a buyer owing the rest sees the inspection sheet's offer once one is uploaded. */
    static int stateId(JsonObject o, int side) {
        String stage = Store.text(o, "stage");
        if (DEPOSIT.equals(stage) && side == 0 && o.has("paper")) {
            return 20004;
        }
        return STATES.get(stage)[side];
    }

    static JsonObject paperState(JsonObject o) {
        return Store.obj("is_upload", o.has("paper") ? 1 : 0,
                "is_passed", o.has("paper") && o.getAsJsonObject("paper").get("passed").getAsInt() == 1 ? 1 : 0);
    }

    private static void registerInspection(Server server, final Store s) {
        // TradingOperationHelper: whether the seller has uploaded the order's inspection sheet
        server.route("/api/v1/trading/fetch_particular_exist", r -> {
            Store.User u = r.user();
            JsonObject o = order(s, r.p("order_number"));
            if (o.get("buyer_id").getAsInt() != u.id && o.get("vendor_id").getAsInt() != u.id) {
                throw new ApiError("40004", "订单不存在");
            }
            return Store.obj("exist", o.has("paper") ? 1 : 0);
        });

        // CheckGoodsListActivity: the seller uploads (or corrects) the inspection sheet of an order being paid for
        server.route("/api/v1/trading/complete_production/create_particular_paper", r -> paper(s, r, false));
        server.route("/api/v1/trading/complete_production/update_particular_paper", r -> paper(s, r, true));

        // CheckGoodsListActivity: the sheet, for the buyer (or the seller) to look at
        server.route("/api/v1/trading/complete_production/buyer_examine_particular_paper", r -> {
            Store.User u = r.user();
            int side = r.intP("identity", 0) == 1 ? 1 : 0;
            JsonObject o = sideOrder(s, u, r.p("order_number"), side);
            if (!o.has("paper")) {
                throw new ApiError("42011", "当前卖家还未上传验货单");
            }
            JsonObject p = o.getAsJsonObject("paper");
            return Store.obj("qiniu_picture_base_url", s.baseUrl + "/files/", "picture_collections", s.urls(p.get("pictures")),
                    "video_collections", s.urls(p.get("videos")), "appearance", p.get("appearance").getAsInt(),
                    "material", p.get("material").getAsInt(), "packaging", p.get("packaging").getAsInt(),
                    "product_amount", p.get("product_amount").getAsInt(), "remark", Store.text(p, "remark"),
                    "address", Store.text(p, "address"), "examine_time", p.get("examine_time").getAsLong(),
                    "examine_cargo_is_passed", p.get("passed").getAsInt());
        });

        // the buyer passes the uploaded sheet
        server.route("/api/v1/trading/complete_production/examine_pass", r -> {
            Store.User u = r.user();
            JsonObject o = sideOrder(s, u, r.p("order_number"), 0);
            if (!o.has("paper")) {
                throw new ApiError("42011", "当前卖家还未上传验货单");
            }
            o.getAsJsonObject("paper").addProperty("passed", 1);
            o.getAsJsonArray("flow").add(Store.obj("title", "买家验货通过", "time", System.currentTimeMillis() / 1000));
            notice(s, o.get("vendor_id").getAsInt(), 3, "买家已通过验货, 订单 " + Store.text(o, "order_number"));
            return operation(o, 0);
        });
    }

    private static Object paper(Store s, Req r, boolean update) {
        Store.User u = r.user();
        JsonObject d = data(r);
        JsonObject o = sideOrder(s, u, Store.text(d, "order_number"), 1);
        if (!DEPOSIT.equals(Store.text(o, "stage"))) {
            throw new ApiError("42012", "当前订单不能上传验货单");
        }
        if (update != o.has("paper")) {
            throw new ApiError("42013", update ? "还没有验货单" : "验货单已上传");
        }
        if (update && o.getAsJsonObject("paper").get("passed").getAsInt() == 1) {
            throw new ApiError("42014", "买家已通过验货, 不能修改");
        }
        JsonArray pictures = Store.keys(d.get("picture_collections"));
        JsonArray videos = Store.keys(d.get("video_collections"));
        if (pictures.size() == 0 || videos.size() == 0) {
            throw new ApiError("40001", "验货单需要图片和视频");
        }
        for (String f : new String[]{"material_is_passed", "appearance_is_passed", "packaging_is_passed",
                "product_amount_is_passed"}) {
            if (intOf(d, f) != 1) {
                throw new ApiError("40001", "请确认所有检查项");
            }
        }
        o.add("paper", Store.obj("pictures", pictures, "videos", videos, "appearance", 1, "material", 1,
                "packaging", 1, "product_amount", 1, "remark", Store.text(d, "remark"), "address", Store.text(d, "address"),
                "examine_time", d.has("examine_time") ? d.get("examine_time").getAsLong() : System.currentTimeMillis(),
                "passed", 0));
        o.getAsJsonArray("flow").add(Store.obj("title", update ? "卖家修改验货单" : "卖家上传验货单",
                "time", System.currentTimeMillis() / 1000));
        notice(s, o.get("buyer_id").getAsInt(), 2, "卖家上传了验货单, 订单 " + Store.text(o, "order_number"));
        return operation(o, 1);
    }

    // ---------------------------------------------------------------- account records

    private static void registerRecords(Server server, final Store s) {
        // AccountRecordActivity: the user's payments and incomes, newest first (20 a page)
        server.route("/api/v1/ds/transaction", r -> {
            Store.User u = r.user();
            List<JsonObject> all = new ArrayList<>(u.list("trading_records"));
            java.util.Collections.reverse(all);
            int offset = Math.max(0, r.intP("offset", 0));
            int end = Math.min(offset + 20, all.size());
            List<JsonObject> page = new ArrayList<>();
            for (JsonObject rec : all.subList(Math.min(offset, all.size()), end)) {
                JsonObject shown = rec.deepCopy();
                shown.remove("payment_number");
                shown.remove("create_time");
                page.add(shown);
            }
            return Store.obj("offset", end < all.size() ? end : -1, "result", page);
        });

        // AccountDetailActivity: one record, by order and payment kind (1 deposit, 2 full payment, 0 the rest)
        server.route("/api/v1/ds/transaction/detail", r -> {
            Store.User u = r.user();
            String number = r.p("order_number", "");
            int kind = r.intP("earnest_or_residual", 0);
            for (Iterator<JsonObject> it = u.list("trading_records").iterator(); it.hasNext(); ) {
                JsonObject rec = it.next();
                if (Store.text(rec, "order_number").equals(number) && rec.get("earnest_and_residual").getAsInt() == kind) {
                    JsonObject o = order(s, number);
                    return Store.obj("order_number_for_display", number, "total_fee", rec.get("total_fee").getAsDouble(),
                            "product_list", Store.text(rec, "product_list"), "order_create_time", Store.text(o, "create_time"),
                            "payment_voucher_create_time", Store.text(rec, "create_time"), "pay_type", "支付宝");
                }
            }
            throw new ApiError("40004", "记录不存在");
        });
    }

    /** A payment leaves a record for the buyer (income_and_expenses 0) and the seller (1). */
    private static void record(Store s, Store.User u, JsonObject o, Store.Payment p, int income, boolean earnest) {
        if (u == null) {
            return;
        }
        StringBuilder titles = new StringBuilder();
        for (JsonElement e : o.getAsJsonArray("products")) {
            titles.append(titles.length() == 0 ? "" : ", ").append(Store.text(e.getAsJsonObject(), "product_title"));
        }
        Store.User other = s.users.get(o.get(income == 1 ? "buyer_id" : "vendor_id").getAsInt());
        String now = Store.now();
        u.list("trading_records").add(Store.obj("portrait_id", other == null ? 1 : other.portraitId,
                "portrait_url", other == null ? "" : s.url(other.portraitKey), "order_number", Store.text(o, "order_number"),
                "product_list", titles.toString(), "total_fee", Double.parseDouble(p.amount),
                "earnest_and_residual", !earnest ? 0 : o.get("earnest_percent").getAsDouble() < 1 ? 1 : 2,
                "income_and_expenses", income, "date", now.substring(0, 7), "day", now.substring(5, 10),
                "earnest_payment_voucher_id", s.list("orders").indexOf(o) + 1, "payment_number", p.number,
                "create_time", now));
    }

    // ---------------------------------------------------------------- helpers

    static String money(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String enc(String v) {
        try {
            return URLEncoder.encode(v, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
