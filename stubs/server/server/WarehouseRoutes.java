/*
 * Stand-in for the app's backend (its servers can't be had): the routes of the cloud warehouse, the
 * vendor warehouse and delivery notes.
 * Stock is what BorrowRoutes keeps on "ds_orders": a paid stock order adds its items to the buyer's
 * warehouse region, a paid shipment order takes them out. The lines picked for shipping are kept per
 * user on "ds_ship_cart" ({product_id, sku_id, warehouse_region_id, amount}).
 * A seller (identity 1) is the supplier the catalogue names for a product (by mobile): its figures are
 * the units of its products on paid stocking orders and shipments.
 */
package server;

import static server.Req.intOf;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class WarehouseRoutes {

    private WarehouseRoutes() {
    }

    static void register(Server server, Store s) {
        BorrowRoutes.Catalog c;
        try {
            File f = new File(System.getProperty("lansarex.server.data", "stubs/server/data"), "borrow-catalog.json");
            c = new BorrowRoutes.Catalog(s, new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (IOException e) {
            throw new IllegalStateException("borrow-catalog.json", e);
        }
        Stock w = new Stock(s, c);

        // BorrowSendListActivity: my stock by region / category / dimensions, with the shipping cart
        server.route("/api/v1/ds/repository/list", r -> w.saleList(r.user(), BorrowRoutes.body(r)));
        // BorrowSendListActivity: the dimensions of the products in my stock (BaseResult<List<DimensionGroup>>)
        server.route("/api/v1/ds/repository/filter", r -> w.dimensions(r.user(), BorrowRoutes.body(r)));
        // BorrowSendListActivity / BorrowSendDetailActivity: set (or delete) lines of the shipping cart
        server.route("/api/v1/ds/shipped_cart", r -> {
            Store.User u = r.user();
            JsonObject b = BorrowRoutes.body(r);
            JsonArray lines = b.has("product_list") && b.get("product_list").isJsonArray() ? b.getAsJsonArray("product_list") : new JsonArray();
            List<JsonObject> cart = u.list("ds_ship_cart");
            for (JsonElement e : lines) {
                JsonObject l = e.getAsJsonObject();
                String sku = Store.text(l, "sku_id");
                JsonObject row = null;
                for (JsonObject x : cart) {
                    row = Store.text(x, "sku_id").equals(sku) ? x : row;
                }
                int amount = intOf(l, "amount");
                if (intOf(l, "is_delete") == 1 || amount <= 0) {
                    cart.remove(row);
                    continue;
                }
                String region = row != null ? Store.text(row, "warehouse_region_id") : Store.text(l, "warehouse_region_id");
                JsonObject stock = w.row(u, sku, region);
                if (stock == null) {
                    throw new ApiError("40400", "云仓中没有该商品");
                }
                if (amount > stock.get("amount").getAsInt()) {
                    throw new ApiError("42020", "库存不足");
                }
                if (row == null) {
                    row = Store.obj("product_id", Store.text(l, "product_id"), "sku_id", sku, "warehouse_region_id", region, "amount", 0);
                    cart.add(row);
                }
                row.addProperty("amount", amount);
            }
            return w.saleList(u, new JsonObject());
        });
        // BorrowSendDetailActivity: one SKU of my stock with its movements (stocked by paid orders, shipped)
        server.route("/api/v1/ds/repository/product/detail", r -> {
            Store.User u = r.user();
            String skuId = r.p("sku_id", "");
            String region = r.p("warehouse_region_id", "");
            JsonObject p = c.product(r.p("product_id", ""));
            JsonObject sku = p == null ? null : c.sku(p, skuId);
            if (sku == null) {
                throw new ApiError("40400", "商品不存在");
            }
            int stocked = 0;
            int shipped = 0;
            JsonArray records = new JsonArray();
            for (JsonObject o : s.list("ds_orders")) {
                if (o.get("buyer_id").getAsInt() != u.id || !o.get("paid").getAsBoolean() || !region.equals(Store.text(o, "warehouse_region_id"))) {
                    continue;
                }
                for (JsonElement e : o.getAsJsonArray("items")) {
                    JsonObject it = e.getAsJsonObject();
                    if (!skuId.equals(Store.text(it, "sku_id"))) {
                        continue;
                    }
                    int n = it.get("amount").getAsInt();
                    if ("stock".equals(Store.text(o, "kind"))) {
                        stocked += n;
                        records.add(Store.obj("stock_up_period", intOf(o, "stock_days") + "天", "amount", n,
                                "image", c.images(p).get(0).getAsString(), "stock_time", o.has("paid_at") ? Store.text(o, "paid_at") : Store.text(o, "created")));
                    } else {
                        shipped += n;
                    }
                }
            }
            return Store.obj("original_product_id", Store.text(p, "product_id"), "price", BorrowRoutes.money(new BigDecimal(Store.text(sku, "price"))),
                    "total_amount", stocked - shipped, "total_shipped_amount", shipped, "product_image_url", c.images(p).get(0).getAsString(),
                    "total_stock_amount", stocked, "product_title", Store.text(p, "product_title"), "dimension_list", w.dims(p, sku),
                    "stock_record_list", records);
        });
        // VendorCloudWarehouseActivity (identity 1): the supplier's warehouse; the buyer's otherwise
        server.route("/api/v1/ds/repository", r -> r.intP("identity", 0) == 1
                ? w.vendorRepository(r.user(), r.p("start_at", "0"), r.p("end_at", "0")) : c.repository(r.user()));
        // BorrowSaleStockingActivity: the supplier's SKUs with the units held in buyers' warehouses, per region
        server.route("/api/v1/ds/factory/repository/product/check/list", r -> w.checkList(r.user(), r.p("warehouse_region_id", ""), r.intP("offset", 0)));
        // BsTransactionRecordActivity (identity 0): my stocking orders paid in the month chosen (start_at..end_at) and their volume;
        // SalesVolumeSummaryActivity (identity 1): the supplier's products sold on paid stocking orders in the month
        Server.Route records = r -> {
            Store.User u = r.user();
            if (r.intP("identity", 0) == 1) {
                return w.vendorSales(u, r.p("start_at", "0"), r.p("end_at", "0"), r.intP("offset", 0));
            }
            long start = Long.parseLong(r.p("start_at", "0"));
            long end = Long.parseLong(r.p("end_at", "0"));
            List<JsonObject> paid = c.orders(u, "stock", "stocked");
            paid.removeIf(o -> !Stock.paidWithin(o, start, end));
            BigDecimal volume = BigDecimal.ZERO;
            for (JsonObject o : paid) {
                volume = volume.add(new BigDecimal(Store.text(o, "total_price")));
            }
            JsonObject list = c.orderList(u, 0, "stocked", r.intP("offset", 0), start, end, 0).getAsJsonObject("order_list");
            return Store.obj("order_num", paid.size(), "order_list", list, "trading_volume", Store.obj("trading_volume_title", "累计备货",
                    "trading_volume_text", "元", "trading_volume_amount", BorrowRoutes.money(volume), "profit_text", "累计返佣",
                    "profit", BorrowRoutes.money(WalletRoutes.commissionEarned(u)), "profit_isvisible", 1, "tip_isvisible", 0, "profit_tip", "",
                    "profit_help", "累计返佣是您钱包明细中全部佣金收入之和，不限所选月份"));
        };
        server.route("/api/v1/ds/repository/order/check/list", records);
        server.route("/api/v1/ds/repository_month_order_check_list", records);
        // StockDetailActivity: a stocking order from my records (identity 0), or from the supplier's sales (identity 1: its products' lines)
        server.route("/api/v1/ds/stock/detail", r -> w.stockDetail(r.user(), r.p("order_number", ""), r.intP("identity", 0)));
        // BsEditDeliveryOrderActivity: the quote of a shipment from my stock (goods value, services, freight)
        server.route("/api/v2/ds/init_shipped_order", r -> w.quote(r.user(), BorrowRoutes.body(r)));
        // BsDeliveryPayActivity: the freight due on the quoted shipment
        server.route("/api/v2/ds/shipment/payment/rule", r -> {
            JsonObject q = w.quote(r.user(), BorrowRoutes.body(r));
            String phone = s.servicePhone();
            return Store.obj("payment_detail", Store.obj("display_order_number", "发货" + q.getAsJsonArray("product_sku_list").size() + "款, 共"
                    + q.get("total_product_amount").getAsInt() + "件", "payment_price", Store.text(q, "total_order_price"),
                    "service", phone, "trading_guarantee", "平台担保交易"));
        });
        // BsDeliveryPayActivity: the shipment order is placed (unpaid) with a gateway payment for its freight
        server.route("/api/v2/ds/shipment/order", r -> {
            Store.User u = r.user();
            JsonObject b = BorrowRoutes.body(r);
            JsonObject order = w.place(u, b);
            return c.payment(u, order, intOf(b, "payment_type"), Store.text(order, "total_price"), "运费" + Store.text(order, "order_number"));
        });
        // BsDeliveryPayActivity: the shipment is paid once the gateway has its payment paid
        server.route("/api/v2/ds/shipment/payment/confirm", r -> {
            Store.User u = r.user();
            String trade = Store.text(BorrowRoutes.body(r), "out_trade_no");
            for (JsonObject o : s.list("ds_orders")) {
                if (trade.equals(Store.text(o, "payment")) && o.get("buyer_id").getAsInt() == u.id) {
                    c.checkStock(o);
                    if (!c.settle(o)) {
                        throw new ApiError("42002", "支付未完成");
                    }
                    return w.result(o);
                }
            }
            throw new ApiError("40400", "订单不存在");
        });
        // BsEditDeliveryOrderActivity: a shipment without freight (pick-up) is placed at once
        server.route("/api/v1/ds/shipment/shortcut_shipment", r -> {
            JsonObject order = w.place(r.user(), BorrowRoutes.body(r));
            if (new BigDecimal(Store.text(order, "total_price")).signum() > 0) {
                s.list("ds_orders").remove(order);
                throw new ApiError("42003", "请先支付运费");
            }
            order.addProperty("paid", true);
            order.addProperty("status", "to_ship");
            order.addProperty("paid_at", Store.now());
            return w.result(order);
        });
    }

    /** A buyer's stock, per SKU and warehouse region, from the paid orders on "ds_orders". */
    static final class Stock {
        final Store s;
        final BorrowRoutes.Catalog c;

        Stock(Store s, BorrowRoutes.Catalog c) {
            this.s = s;
            this.c = c;
        }

        /** Whether the catalogue names this user (by mobile) as the product's supplier. */
        boolean supplies(Store.User u, JsonObject p) {
            return p != null && p.has("supplier") && u.mobile.equals(Store.text(p.getAsJsonObject("supplier"), "mobile"));
        }

        /** Seconds since the epoch of a stored time ("yyyy-MM-dd HH:mm:ss"). */
        static long seconds(String time) {
            try {
                return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime() / 1000;
            } catch (ParseException e) {
                return 0;
            }
        }

        /** Whether the order was paid (or, unpaid, placed) within [start, end] (seconds; 0: any time). */
        static boolean paidWithin(JsonObject o, long start, long end) {
            long at = seconds(o.has("paid_at") ? Store.text(o, "paid_at") : Store.text(o, "created"));
            return start == 0 || end == 0 || (at >= start && at <= end);
        }

        /** The supplier's lines {order, item} on paid orders of a kind, newest first, paid within [start, end] (0: any). */
        List<JsonObject[]> sold(Store.User u, String kind, long start, long end) {
            List<JsonObject[]> out = new ArrayList<>();
            for (JsonObject o : s.list("ds_orders")) {
                if (!kind.equals(Store.text(o, "kind")) || !o.get("paid").getAsBoolean() || !paidWithin(o, start, end)) {
                    continue;
                }
                for (JsonElement e : o.getAsJsonArray("items")) {
                    if (supplies(u, c.product(Store.text(e.getAsJsonObject(), "product_id")))) {
                        out.add(0, new JsonObject[]{o, e.getAsJsonObject()});
                    }
                }
            }
            return out;
        }

        /** Units of the supplier's SKUs held in all buyers' warehouses: {product_id, sku_id, warehouse_region_id, amount}. */
        List<JsonObject> held(Store.User u) {
            Map<String, JsonObject> out = new LinkedHashMap<>();
            for (String kind : new String[]{"stock", "shipment"}) {
                for (JsonObject[] line : sold(u, kind, 0, 0)) {
                    String region = Store.text(line[0], "warehouse_region_id");
                    String key = Store.text(line[1], "sku_id") + "@" + region;
                    JsonObject row = out.computeIfAbsent(key, k -> Store.obj("product_id", Store.text(line[1], "product_id"),
                            "sku_id", Store.text(line[1], "sku_id"), "warehouse_region_id", region, "amount", 0));
                    row.addProperty("amount", row.get("amount").getAsInt() + ("stock".equals(kind) ? 1 : -1) * line[1].get("amount").getAsInt());
                }
            }
            return new ArrayList<>(out.values());
        }

        /** BsChooseMonthData: this month and each earlier month with sales, newest first. */
        JsonArray months(Store.User u) {
            List<JsonObject> orders = new ArrayList<>();
            for (JsonObject[] line : sold(u, "stock", 0, 0)) {
                orders.add(line[0]);
            }
            return months(orders);
        }

        /** BsChooseMonthData: this month and each earlier month in which one of these paid orders (newest first) was paid. */
        static JsonArray months(List<JsonObject> orders) {
            JsonArray a = new JsonArray();
            List<String> seen = new ArrayList<>();
            List<String> keys = new ArrayList<>();
            keys.add(Store.now().substring(0, 7));
            for (JsonObject o : orders) {
                keys.add((o.has("paid_at") ? Store.text(o, "paid_at") : Store.text(o, "created")).substring(0, 7));
            }
            for (String k : keys) {
                if (seen.contains(k)) {
                    continue;
                }
                seen.add(k);
                long start = seconds(k + "-01 00:00:00");
                java.util.Calendar next = java.util.Calendar.getInstance();
                next.setTimeInMillis(start * 1000);
                next.add(java.util.Calendar.MONTH, 1);
                a.add(Store.obj("display_text", k.replace("-", "年") + "月", "start_at", start, "end_at", next.getTimeInMillis() / 1000 - 1));
            }
            return a;
        }

        /** BsCloudWarehouseData for a supplier: stock check, stock per region, shipments of the goods, the months. */
        JsonObject vendorRepository(Store.User u, String startAt, String endAt) {
            JsonArray months = months(u);
            long start = Long.parseLong(startAt);
            long end = Long.parseLong(endAt);
            if (start == 0 || end == 0) {
                start = months.get(0).getAsJsonObject().get("start_at").getAsLong();
                end = months.get(0).getAsJsonObject().get("end_at").getAsLong();
            }
            int skus = 0;
            int units = 0;
            Map<String, JsonArray> regions = new LinkedHashMap<>();
            for (JsonObject row : held(u)) {
                int n = row.get("amount").getAsInt();
                if (n <= 0) {
                    continue;
                }
                JsonObject p = c.product(Store.text(row, "product_id"));
                skus++;
                units += n;
                regions.computeIfAbsent(Store.text(row, "warehouse_region_id"), k -> new JsonArray()).add(Store.obj("title_text",
                        Store.text(p, "product_title") + " " + c.dimensionText(p, c.sku(p, Store.text(row, "sku_id"))), "title_number", "" + n));
            }
            int month = 0;
            for (JsonObject[] line : sold(u, "stock", start, end)) {
                month += line[1].get("amount").getAsInt();
            }
            JsonArray check = new JsonArray();
            check.add(Store.obj("title_text", "在库商品", "title_number", "" + skus));
            check.add(Store.obj("title_text", "云仓库存", "title_number", "" + units));
            check.add(Store.obj("title_text", "本月备货", "title_number", "" + month));
            JsonArray stocking = new JsonArray();
            for (Map.Entry<String, JsonArray> e : regions.entrySet()) {
                JsonObject reg = c.regionOf(e.getKey());
                stocking.add(Store.obj("title", reg == null ? e.getKey() : Store.text(reg, "name"), "titleList", e.getValue()));
            }
            List<JsonObject> shipments = new ArrayList<>();
            for (JsonObject o : s.list("ds_orders")) {
                for (JsonElement e : o.getAsJsonArray("items")) {
                    if ("shipment".equals(Store.text(o, "kind")) && !shipments.contains(o) && supplies(u, c.product(Store.text(e.getAsJsonObject(), "product_id")))) {
                        shipments.add(o);
                    }
                }
            }
            JsonArray delivery = new JsonArray();
            int[] counts = new int[BorrowRoutes.Catalog.SHIP_LABELS.length];
            for (int i = 0; i < counts.length; i++) {
                String label = BorrowRoutes.Catalog.SHIP_LABELS[i][0];
                for (JsonObject o : shipments) {
                    counts[i] += "all".equals(label) || label.equals(Store.text(o, "status")) ? 1 : 0;
                }
                delivery.add(Store.obj("status_text", BorrowRoutes.Catalog.SHIP_LABELS[i][1], "status_id", label, "label_image", c.statusImage(label), "status_amount", counts[i]));
            }
            return Store.obj("factory_check", Store.obj("title", "库存盘点", "titleList", check), "stocking", stocking,
                    "delivery_order", delivery, "month", months,
                    "waiting_delivery_order", Store.obj("waiting_delivery_uuid", "to_ship", "waiting_delivery_text", "待发货订单",
                            "waiting_delivery_tip", BorrowRoutes.Catalog.waitingTip(counts[2], "待发货"), "waiting_delivery_num", counts[2]),
                    "waiting_finish_order", Store.obj("waiting_finish_uuid", "shipped", "waiting_finish_text", "待完成交易",
                            "waiting_finish_tip", BorrowRoutes.Catalog.waitingTip(counts[3], "待完成"), "waiting_finish_num", counts[3]));
        }

        /** BorrowSaleStockingData: one page of the supplier's SKUs in a region (the first region when none is asked). */
        JsonObject checkList(Store.User u, String region, int offset) {
            Map<String, Integer> held = new LinkedHashMap<>();
            for (JsonObject row : held(u)) {
                held.put(Store.text(row, "sku_id") + "@" + Store.text(row, "warehouse_region_id"), row.get("amount").getAsInt());
            }
            List<JsonObject[]> rows = new ArrayList<>();
            JsonArray regions = new JsonArray();
            for (JsonElement e : c.data.getAsJsonArray("regions")) {
                JsonObject reg = e.getAsJsonObject();
                String rid = Store.text(reg, "region_id");
                boolean any = false;
                for (JsonObject p : c.products) {
                    any |= supplies(u, p) && Store.text(p, "region").equals(Store.text(reg, "region_parent_id"));
                }
                if (!any) {
                    continue;
                }
                region = region.isEmpty() ? rid : region;
                regions.add(Store.obj("warehouse_region_id", rid, "name", Store.text(reg, "name"), "state", rid.equals(region) ? 1 : 0));
                for (JsonObject p : c.products) {
                    if (rid.equals(region) && supplies(u, p) && Store.text(p, "region").equals(Store.text(reg, "region_parent_id"))) {
                        for (JsonElement k : p.getAsJsonArray("skus")) {
                            rows.add(new JsonObject[]{p, k.getAsJsonObject()});
                        }
                    }
                }
            }
            offset = Math.max(0, offset);
            JsonArray result = new JsonArray();
            for (int i = offset; i < Math.min(rows.size(), offset + BorrowRoutes.PAGE); i++) {
                JsonObject p = rows.get(i)[0];
                JsonObject sku = rows.get(i)[1];
                int left = Math.max(0, sku.get("inventory").getAsInt() - c.sold(Store.text(sku, "sku_id")));
                Integer n = held.get(Store.text(sku, "sku_id") + "@" + region);
                result.add(Store.obj("product_image_url", c.images(p).get(0).getAsString(), "product_title", Store.text(p, "product_title"),
                        "product_id", Store.text(p, "product_id"), "repository_product_num", n == null ? 0 : n, "warn", left == 0 ? "已售罄, 请补货" : "",
                        "sku_info", Store.obj("dimension_list", dims(p, sku), "warehouse_region_id", region,
                                "product_sku_image_url", c.images(p).get(0).getAsString(), "inventory", left)));
            }
            return Store.obj("offset", offset + BorrowRoutes.PAGE < rows.size() ? offset + BorrowRoutes.PAGE : -1,
                    "factory_repository_product_region", regions, "result", result);
        }

        /** SalesVolumeSummaryData: the supplier's goods on paid stocking orders in [start, end], with their volume. */
        JsonObject vendorSales(Store.User u, String startAt, String endAt, int offset) {
            List<JsonObject[]> lines = sold(u, "stock", Long.parseLong(startAt), Long.parseLong(endAt));
            BigDecimal volume = BigDecimal.ZERO;
            List<String> orders = new ArrayList<>();
            JsonArray result = new JsonArray();
            offset = Math.max(0, offset);
            for (int i = 0; i < lines.size(); i++) {
                JsonObject o = lines.get(i)[0];
                JsonObject it = lines.get(i)[1];
                BigDecimal sum = new BigDecimal(Store.text(it, "price")).multiply(new BigDecimal(it.get("amount").getAsInt()));
                volume = volume.add(sum);
                if (!orders.contains(Store.text(o, "order_number"))) {
                    orders.add(Store.text(o, "order_number"));
                }
                if (i >= offset && i < offset + BorrowRoutes.PAGE) {
                    JsonObject p = c.product(Store.text(it, "product_id"));
                    result.add(Store.obj("order_id", Store.text(o, "order_number"), "create_time", Store.text(o, "paid_at"),
                            "product_image_url", c.images(p).get(0).getAsString(), "price", BorrowRoutes.money(sum),
                            "product_title", Store.text(it, "product_title"), "additional_info", Store.text(it, "dimension") + " x" + it.get("amount").getAsInt()));
                }
            }
            return Store.obj("order_num", orders.size(), "order_list", Store.obj("offset", offset + BorrowRoutes.PAGE < lines.size() ? offset + BorrowRoutes.PAGE : -1,
                    "result", result), "trading_volume", Store.obj("trading_volume_title", "月度销售额", "trading_volume_text", "销售额(元)",
                    "trading_volume_amount", BorrowRoutes.money(volume), "profit_text", "", "profit", "", "profit_isvisible", 0,
                    "tip_isvisible", 0, "profit_tip", "", "profit_help", ""));
        }

        /** StockDetail of a stocking order: the buyer's own, or (identity 1) a paid one's lines of the supplier's products. */
        JsonObject stockDetail(Store.User u, String number, int identity) {
            JsonObject o = null;
            for (JsonObject x : s.list("ds_orders")) {
                if (number.equals(Store.text(x, "order_number")) && "stock".equals(Store.text(x, "kind"))
                        && (identity == 1 ? x.get("paid").getAsBoolean() : x.get("buyer_id").getAsInt() == u.id)) {
                    o = x;
                }
            }
            Map<String, JsonObject> products = new LinkedHashMap<>();
            int count = 0;
            BigDecimal total = BigDecimal.ZERO;
            for (JsonElement e : o == null ? new JsonArray() : o.getAsJsonArray("items")) {
                JsonObject it = e.getAsJsonObject();
                JsonObject p = c.product(Store.text(it, "product_id"));
                if (identity == 1 && !supplies(u, p)) {
                    continue;
                }
                int n = it.get("amount").getAsInt();
                BigDecimal sum = new BigDecimal(Store.text(it, "price")).multiply(BigDecimal.valueOf(n));
                JsonObject row = products.get(Store.text(it, "product_id"));
                if (row == null) {
                    row = Store.obj("product_id", Store.text(it, "product_id"), "title", Store.text(it, "product_title"), "image_urls", c.images(p),
                            "product_image_urls", c.images(p), "purchase_total_count", "0", "purchase_total_price", "0.00", "sku_list", new JsonArray());
                    products.put(Store.text(it, "product_id"), row);
                }
                row.getAsJsonArray("sku_list").add(Store.obj("row1", Store.text(it, "dimension"), "row2", "", "price", Store.text(it, "price"), "count", n));
                row.addProperty("purchase_total_count", "" + (Integer.parseInt(Store.text(row, "purchase_total_count")) + n));
                row.addProperty("purchase_total_price", BorrowRoutes.money(new BigDecimal(Store.text(row, "purchase_total_price")).add(sum)));
                count += n;
                total = total.add(sum);
            }
            if (products.isEmpty()) {
                throw new ApiError("40400", "订单不存在");
            }
            String date = o.has("paid_at") ? Store.text(o, "paid_at") : Store.text(o, "created");
            java.util.Calendar free = java.util.Calendar.getInstance();
            try {
                free.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(date));
            } catch (ParseException e) {
                throw new IllegalStateException(date, e);
            }
            free.add(java.util.Calendar.DATE, intOf(o, "stock_days"));
            JsonArray list = new JsonArray();
            for (JsonObject row : products.values()) {
                list.add(row);
            }
            return Store.obj("is_show_return", identity == 0 && "stocked".equals(Store.text(o, "status")) ? 1 : 0, "product_info", list,
                    "purchase_info", Store.obj("total_style_count", "" + products.size(), "total_count", "" + count,
                            "total_price", "¥" + BorrowRoutes.money(total), "purchase_id", number, "purchase_date", date.substring(0, 10),
                            "free_stock_date", new SimpleDateFormat("yyyy-MM-dd").format(free.getTime()), "prompt", ""));
        }

        /** Rows {product_id, sku_id, warehouse_region_id, amount} with amount > 0, in the order first stocked. */
        List<JsonObject> rows(Store.User u) {
            Map<String, JsonObject> out = new LinkedHashMap<>();
            for (JsonObject o : s.list("ds_orders")) {
                if (o.get("buyer_id").getAsInt() != u.id || !o.get("paid").getAsBoolean()) {
                    continue;
                }
                int sign = "stock".equals(Store.text(o, "kind")) ? 1 : -1;
                String region = Store.text(o, "warehouse_region_id");
                for (JsonElement e : o.getAsJsonArray("items")) {
                    JsonObject it = e.getAsJsonObject();
                    String key = Store.text(it, "sku_id") + "@" + region;
                    JsonObject row = out.get(key);
                    if (row == null) {
                        row = Store.obj("product_id", Store.text(it, "product_id"), "sku_id", Store.text(it, "sku_id"),
                                "warehouse_region_id", region, "amount", 0);
                        out.put(key, row);
                    }
                    row.addProperty("amount", row.get("amount").getAsInt() + sign * it.get("amount").getAsInt());
                }
            }
            List<JsonObject> list = new ArrayList<>(out.values());
            list.removeIf(x -> x.get("amount").getAsInt() <= 0);
            return list;
        }

        JsonObject row(Store.User u, String sku, String region) {
            for (JsonObject x : rows(u)) {
                if (Store.text(x, "sku_id").equals(sku) && (region.isEmpty() || Store.text(x, "warehouse_region_id").equals(region))) {
                    return x;
                }
            }
            return null;
        }

        /** SkuDimension list: the dimension names and values of a SKU. */
        JsonArray dims(JsonObject p, JsonObject sku) {
            JsonArray a = new JsonArray();
            for (String id : BorrowRoutes.strings(sku.get("dims"))) {
                for (JsonElement d : p.getAsJsonArray("dimensions")) {
                    for (JsonElement v : d.getAsJsonObject().getAsJsonArray("values")) {
                        if (id.equals(Store.text(v.getAsJsonObject(), "id"))) {
                            a.add(Store.obj("sku_name", Store.text(d.getAsJsonObject(), "name"), "sku_value", Store.text(v.getAsJsonObject(), "value")));
                        }
                    }
                }
            }
            return a;
        }

        /** SaleListData: one page of my stock (filtered as CategoryFilter asks), the shipping cart and its total. */
        JsonObject saleList(Store.User u, JsonObject f) {
            String region = Store.text(f, "warehouse_region");
            boolean regionKnown = c.regionOf(region) != null;
            String category = Store.text(f, "category");
            List<String> limits = BorrowRoutes.strings(f.get("dimension_limitation"));
            List<JsonObject> cart = u.list("ds_ship_cart");
            List<JsonObject> stock = rows(u);
            List<JsonObject> shown = new ArrayList<>();
            JsonArray regions = new JsonArray();
            List<String> seen = new ArrayList<>();
            for (JsonObject row : stock) {
                String rid = Store.text(row, "warehouse_region_id");
                JsonObject p = c.product(Store.text(row, "product_id"));
                JsonObject sku = p == null ? null : c.sku(p, Store.text(row, "sku_id"));
                if (sku == null) {
                    continue;
                }
                if (!seen.contains(rid)) {
                    seen.add(rid);
                    JsonObject reg = c.regionOf(rid);
                    regions.add(Store.obj("warehouse_region_id", rid, "name", reg == null ? rid : Store.text(reg, "name"), "state", rid.equals(region) ? 1 : 0));
                }
                if ((regionKnown && !rid.equals(Store.text(c.regionOf(region), "region_id")))
                        || (!category.isEmpty() && !category.equals(Store.text(p, "category")))) {
                    continue;
                }
                boolean match = limits.isEmpty();
                for (String dim : BorrowRoutes.strings(sku.get("dims"))) {
                    match |= limits.contains(dim);
                }
                if (match) {
                    shown.add(row);
                }
            }
            int offset = Math.max(0, intOf(f, "offset"));
            JsonArray result = new JsonArray();
            for (int i = offset; i < Math.min(shown.size(), offset + BorrowRoutes.PAGE); i++) {
                JsonObject row = shown.get(i);
                JsonObject p = c.product(Store.text(row, "product_id"));
                JsonObject sku = c.sku(p, Store.text(row, "sku_id"));
                int inCart = 0;
                for (JsonObject x : cart) {
                    inCart = Store.text(x, "sku_id").equals(Store.text(row, "sku_id")) ? x.get("amount").getAsInt() : inCart;
                }
                result.add(Store.obj("product_image_url", c.images(p).get(0).getAsString(), "product_title", Store.text(p, "product_title"),
                        "already_expired_product", "", "be_about_to_expired_product", "",
                        "original_product_id", Store.text(p, "product_id"), "original_sku_id", Store.text(sku, "sku_id"),
                        "cart_amount", inCart, "inventory", row.get("amount").getAsInt(),
                        "warehouse_region_id", Store.text(row, "warehouse_region_id"), "dimension_list", dims(p, sku)));
            }
            JsonArray categories = new JsonArray();
            for (JsonElement e : c.data.getAsJsonArray("categories")) {
                JsonObject cat = e.getAsJsonObject();
                categories.add(Store.obj("category_id", Store.text(cat, "term_id"), "name", Store.text(cat, "display_name"),
                        "state", category.equals(Store.text(cat, "term_id")) ? 1 : 0));
            }
            JsonObject data = cartData(u);
            data.addProperty("offset", offset + BorrowRoutes.PAGE < shown.size() ? offset + BorrowRoutes.PAGE : -1);
            data.add("result", result);
            data.add("warehouse_region_list", regions);
            data.add("category_list", categories);
            return data;
        }

        /** cart_product_list and total of SaleListData. */
        JsonObject cartData(Store.User u) {
            JsonArray lines = new JsonArray();
            int amount = 0;
            BigDecimal price = BigDecimal.ZERO;
            for (JsonObject x : u.list("ds_ship_cart")) {
                JsonObject p = c.product(Store.text(x, "product_id"));
                JsonObject sku = p == null ? null : c.sku(p, Store.text(x, "sku_id"));
                JsonObject stock = row(u, Store.text(x, "sku_id"), Store.text(x, "warehouse_region_id"));
                if (sku == null) {
                    continue;
                }
                int n = x.get("amount").getAsInt();
                lines.add(Store.obj("warehouse_region_id", Store.text(x, "warehouse_region_id"), "product_id", Store.text(p, "product_id"),
                        "product_title", Store.text(p, "product_title"), "dimension_list", dims(p, sku),
                        "inventory", stock == null ? 0 : stock.get("amount").getAsInt(), "sku_id", Store.text(sku, "sku_id"), "amount", n));
                amount += n;
                price = price.add(new BigDecimal(Store.text(sku, "price")).multiply(new BigDecimal(n)));
            }
            return Store.obj("cart_product_list", lines, "total", Store.obj("style_num", lines.size(), "amount", amount, "price", price.doubleValue()));
        }

        /** BsDeliveryOrderData: a shipment of my stock (RecursionData / BsDeliveryPayUpload as sent). */
        JsonObject quote(Store.User u, JsonObject b) {
            JsonArray list = b.has("product_sku_list") && b.get("product_sku_list").isJsonArray() ? b.getAsJsonArray("product_sku_list") : new JsonArray();
            if (list.size() == 0) {
                throw new ApiError("40001", "请选择要发货的商品");
            }
            String region = "";
            JsonArray products = new JsonArray();
            JsonArray skus = new JsonArray();
            BigDecimal goods = BigDecimal.ZERO;
            BigDecimal weight = BigDecimal.ZERO;
            int count = 0;
            for (JsonElement e : list) {
                JsonObject it = e.getAsJsonObject();
                JsonObject stock = row(u, Store.text(it, "sku_id"), region);
                JsonObject p = stock == null ? null : c.product(Store.text(stock, "product_id"));
                JsonObject sku = p == null ? null : c.sku(p, Store.text(stock, "sku_id"));
                if (sku == null) {
                    throw new ApiError("40400", "云仓中没有该商品");
                }
                region = Store.text(stock, "warehouse_region_id");
                int amount = intOf(it, "amount");
                if (amount < 1 || amount > stock.get("amount").getAsInt()) {
                    throw new ApiError("42020", Store.text(p, "product_title") + " 库存不足");
                }
                BigDecimal price = new BigDecimal(Store.text(sku, "price"));
                goods = goods.add(price.multiply(new BigDecimal(amount)));
                weight = weight.add(new BigDecimal(Store.text(p, "weight")).multiply(new BigDecimal(amount)));
                count += amount;
                products.add(Store.obj("product_id", Store.text(p, "product_id"), "product_title", Store.text(p, "product_title"),
                        "dimension_list", c.dimensionText(p, sku), "shipment_time", "48小时内发货", "product_sku_image_url", c.images(p),
                        "product_price", BorrowRoutes.money(price), "amount", amount, "sku_id", Store.text(sku, "sku_id"), "package_count", amount,
                        "installation_cost_string", "", "has_installation", 0, "show_installation_tip", 0));
                skus.add(Store.obj("product_id", Store.text(p, "product_id"), "sku_id", Store.text(sku, "sku_id"), "amount", amount));
            }
            String chosen = Store.text(b, "delivery_service_type");
            JsonArray services = new JsonArray();
            services.add(Store.obj("delivery_service_name", "仓库自提", "delivery_service_type", "pick_up", "tip", "客户到云仓自提, 免运费",
                    "is_selected", "pick_up".equals(chosen) ? 1 : 0, "need_delivery_address", 0, "use_system_city", 0, "show_custom_service", 0,
                    "install_service", new JsonArray(), "has_install_service", 0));
            JsonObject svc = null;
            for (JsonElement e : c.data.getAsJsonArray("services")) {
                JsonObject x = e.getAsJsonObject();
                boolean on = Store.text(x, "service_id").equals(chosen);
                svc = on ? x : svc;
                services.add(Store.obj("delivery_service_name", Store.text(x, "name"), "delivery_service_type", Store.text(x, "service_id"),
                        "tip", Store.text(x, "desc"), "is_selected", on ? 1 : 0, "need_delivery_address", 1, "use_system_city", 1,
                        "show_custom_service", 0, "install_service", new JsonArray(), "has_install_service", 0));
            }
            if (svc == null && !chosen.isEmpty() && !"pick_up".equals(chosen)) {
                throw new ApiError("40400", "没有这种配送方式");
            }
            JsonObject info = b.has("delivery_info") && b.get("delivery_info").isJsonObject() ? b.getAsJsonObject("delivery_info") : null;
            if (svc != null && (info == null || Store.text(info, "contact").isEmpty() || Store.text(info, "address").isEmpty())) {
                info = null;
            }
            BigDecimal freight = svc == null ? BigDecimal.ZERO : BorrowRoutes.Catalog.serviceFee(svc, weight);
            JsonObject reg = c.regionOf(region);
            JsonArray collect = new JsonArray();
            collect.add(Store.obj("has_tip", 0, "tip", "", "left_text", "运费", "left_text_color", "#333333",
                    "right_text", "￥" + BorrowRoutes.money(freight), "right_text_color", "#333333"));
            JsonObject rec = Store.obj("product_sku_list", skus, "shipping_price", freight.doubleValue(),
                    "special_requirements", Store.text(b, "special_requirements"), "delivery_service_type", chosen,
                    "delivery_info", info, "warehouse_region_id", region, "selected_install_service", new JsonArray());
            return Store.obj("recursion_data", rec, "warehouse_address", Store.obj("warehouse_name", Store.text(reg, "name"),
                    "warehouse_address", Store.text(reg, "name") + "云仓自提点"), "is_oversea_warehouse", 0, "region_name", Store.text(reg, "name"),
                    "total_order_price", "¥" + BorrowRoutes.money(freight), "total_product_amount", count,
                    "total_product_price", "¥" + BorrowRoutes.money(goods), "delivery_service_tip", "", "order_collect", collect,
                    "product_sku_list", products, "delivery_service", services, "delivery_info", info,
                    "shipment_type_desc", chosen.isEmpty() ? "" : svc == null ? "仓库自提" : Store.text(svc, "name"),
                    "max_special_requirements_length", 200, "max_address_length", 100, "get_payment_rule", freight.signum() > 0 ? 1 : 0);
        }

        /**
         * A shipment order (kind "shipment", unpaid) on "ds_orders" from a quoted shipment; its lines leave the shipping cart.
         * An unpaid shipment of mine of the same items (its freight payment given up, the shipment placed again) gives way to it.
         */
        JsonObject place(Store.User u, JsonObject b) {
            Map<String, Integer> wanted = amounts(b.get("product_sku_list"));
            List<JsonObject> givenUp = new ArrayList<>();
            for (JsonObject o : s.list("ds_orders")) {
                if (o.get("buyer_id").getAsInt() == u.id && "shipment".equals(Store.text(o, "kind")) && "unpaid".equals(Store.text(o, "status"))
                        && !c.settle(o) && amounts(o.get("items")).equals(wanted)) {
                    givenUp.add(o);
                }
            }
            JsonObject q = quote(u, b);
            JsonObject rec = q.getAsJsonObject("recursion_data");
            String service = Store.text(rec, "delivery_service_type");
            if (service.isEmpty()) {
                throw new ApiError("42011", "请选择送装服务");
            }
            if (!"pick_up".equals(service) && !rec.get("delivery_info").isJsonObject()) {
                throw new ApiError("42011", "请填写收货地址");
            }
            String number = "DS" + Store.now().replaceAll("\\D", "") + (s.list("ds_orders").size() + 1);
            s.list("ds_orders").removeAll(givenUp);
            JsonArray items = new JsonArray();
            for (JsonElement e : q.getAsJsonArray("product_sku_list")) {
                JsonObject it = e.getAsJsonObject();
                items.add(Store.obj("product_id", Store.text(it, "product_id"), "sku_id", Store.text(it, "sku_id"),
                        "amount", it.get("amount").getAsInt(), "price", Store.text(it, "product_price"),
                        "product_title", Store.text(it, "product_title"), "dimension", Store.text(it, "dimension_list")));
                u.list("ds_ship_cart").removeIf(x -> Store.text(x, "sku_id").equals(Store.text(it, "sku_id")));
            }
            JsonObject order = Store.obj("order_number", number, "kind", "shipment", "buyer_id", u.id, "items", items,
                    "warehouse_region_id", Store.text(rec, "warehouse_region_id"), "delivery_service_type", service,
                    "delivery_info", rec.get("delivery_info"), "shipping_price", rec.get("shipping_price").getAsDouble(),
                    "total_price", Store.text(q, "total_order_price").replace("¥", ""),
                    "special_requirements", Store.text(b, "special_requirements"), "stock_days", 0,
                    "status", "unpaid", "paid", false, "created", Store.now(), "payment", null);
            s.list("ds_orders").add(order);
            return order;
        }

        /** Units per SKU of a list of lines ({sku_id, amount}). */
        static Map<String, Integer> amounts(JsonElement lines) {
            Map<String, Integer> out = new LinkedHashMap<>();
            if (lines != null && lines.isJsonArray()) {
                for (JsonElement e : lines.getAsJsonArray()) {
                    out.merge(Store.text(e.getAsJsonObject(), "sku_id"), intOf(e.getAsJsonObject(), "amount"), Integer::sum);
                }
            }
            return out;
        }

        /** BsDeliveryPaySuccessData of a placed shipment. */
        JsonObject result(JsonObject o) {
            JsonArray tips = new JsonArray();
            tips.add("发货单号: " + Store.text(o, "order_number"));
            return Store.obj("payment_result", Store.obj("payment_tip", Store.obj("tip_price", "¥" + Store.text(o, "total_price"),
                    "tip_text", "发货单已提交"), "order_tip", tips));
        }

        /** BaseResult<List<DimensionGroup>>: the dimension values of the products in my stock. */
        JsonObject dimensions(Store.User u, JsonObject b) {
            List<String> selected = BorrowRoutes.strings(b.get("dimension_selected"));
            Map<String, Map<String, List<String>>> groups = new LinkedHashMap<>();
            for (JsonObject row : rows(u)) {
                JsonObject p = c.product(Store.text(row, "product_id"));
                JsonObject sku = p == null ? null : c.sku(p, Store.text(row, "sku_id"));
                if (sku == null) {
                    continue;
                }
                for (String id : BorrowRoutes.strings(sku.get("dims"))) {
                    for (JsonElement d : p.getAsJsonArray("dimensions")) {
                        for (JsonElement v : d.getAsJsonObject().getAsJsonArray("values")) {
                            if (id.equals(Store.text(v.getAsJsonObject(), "id"))) {
                                List<String> ids = groups.computeIfAbsent(Store.text(d.getAsJsonObject(), "name"), k -> new LinkedHashMap<>())
                                        .computeIfAbsent(Store.text(v.getAsJsonObject(), "value"), k -> new ArrayList<>());
                                if (!ids.contains(id)) {
                                    ids.add(id);
                                }
                            }
                        }
                    }
                }
            }
            JsonArray result = new JsonArray();
            for (Map.Entry<String, Map<String, List<String>>> g : groups.entrySet()) {
                JsonArray values = new JsonArray();
                for (Map.Entry<String, List<String>> v : g.getValue().entrySet()) {
                    boolean on = false;
                    JsonArray ids = new JsonArray();
                    for (String id : v.getValue()) {
                        on |= selected.contains(id);
                        ids.add(id);
                    }
                    values.add(Store.obj("dimension_value", v.getKey(), "selected", on ? 1 : 0, "dimension_id_list", ids, "available", 1));
                }
                result.add(Store.obj("dimension_name", g.getKey(), "dimension_value_list", values));
            }
            return Store.obj("offset", -1, "result", result);
        }
    }
}
