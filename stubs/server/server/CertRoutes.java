/*
 * Stand-in for the app's backend: certification state (the certificate gate), the shop entry
 * application (rule, draft, submission, then under review), shop VIP payment (answered unpaid
 * unless a test's own call marked the order paid) and the trading buyer's real-name authentication.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Serves certification, shop-entry, shop VIP and buyer real-name routes from one in-memory Store.
 * Each handler finds its User with r.user(), builds JSON from the texts in Store.rules, and some
 * handlers write back to the user (shopEntry, shopDraft, shopStatus, buyerAuth, buyerStatus,
 * shopVip) or to s.payments. Submitting a shop entry with is_draft "0" sets the status to
 * "locked", which verifyFactory reports as 1 and "successful" as 2. shopVip turns on only when
 * pay/verify finds that the user's order is marked paid.
 */
final class CertRoutes {

    private static final String[] SHOP_IMAGES = {"product_image", "product_reserve_image", "factory_front_image",
            "corporate_identity_img", "working_proof", "cert_image", "license_img", "shop_logo"};
    private static final String[] BUYER_IMAGES = {"identity_card_images", "business_license_images"};

    private CertRoutes() {
    }

    static void register(Server server, final Store s) {
        // v2: the certificate gate's config and the three certification rows (IdCertificateActivity)
        server.route("/shop-api/v2/shop/certification/info", r -> {
            Store.User u = r.user();
            JsonObject texts = s.rules.getAsJsonObject("certification");
            JsonObject dialog = texts.getAsJsonObject("dialog").deepCopy();
            dialog.addProperty("is_show_dialog", u.certified() ? 0 : 1);
            JsonObject shop = texts.getAsJsonObject("shop_certificate");
            JsonObject vip = texts.getAsJsonObject("shop_vip");
            return Store.obj("certificate_dialog", dialog,
                    "dealer_certificate", texts.get("dealer_certificate"),
                    "shop_certificate", Store.obj("is_show", 1, "title", Store.text(shop, "title"),
                            "cover_img", s.url(Store.text(shop, "cover_img")), "status_img", "",
                            "description", Store.text(shop.getAsJsonObject("description"), u.shopStatus),
                            "status", u.shopStatus),
                    "shop_vip", Store.obj("is_show", 1, "is_vip", u.shopVip ? 1 : 0, "title", Store.text(vip, "title"),
                            "cover_img", s.url(Store.text(vip, "cover_img")), "status_img", "",
                            "description", Store.text(vip.getAsJsonObject("description"), u.shopVip ? "1" : "0"),
                            "app_shop_vip_url", vipUrl(s, u, false), "share_shop_vip_url", vipUrl(s, u, true),
                            "shop_url", u.shopVip ? shopUrl(s, u) : ""),
                    "overview", texts.getAsJsonObject("overview").get(u.certified() ? "1" : "0"));
        });

        // v1: AuthStatusData
        server.route("/shop-api/v1/shop/certification/info", r -> {
            Store.User u = r.user();
            return Store.obj("user_certificate", "approved".equals(u.buyerStatus) ? 1 : 0,
                    "shop_certificate", u.shopStatus, "shop_vip", u.shopVip ? 1 : 0,
                    "shop_url", u.shopVip ? shopUrl(s, u) : "", "share_shop_vip_url", vipUrl(s, u, true),
                    "app_shop_vip_url", vipUrl(s, u, false));
        });

        // J host: ShopAuthStatus (verify_factory 0 none, 1 under review, 2 certified)
        server.route("/v1/api/v2/identification/list", r -> {
            Store.User u = r.user();
            int verify = verifyFactory(u);
            return Store.obj("verify_factory", verify, "certification", verify == 2 ? 1 : 0,
                    "openshoping", u.shopVip ? 1 : 0, "shoping_url", vipUrl(s, u, false),
                    "verify_factory_url", verify == 2 ? shopUrl(s, u) : "",
                    "share_shoping_url", u.shopVip ? shopUrl(s, u) : "");
        });

        // the shop VIP sales page (app_shop_vip_url): the user's VIP state, the prices, and the link to the payment screen
        server.route("/h5/shop_vip", r -> {
            Store.User u = s.users.get(r.intP("user_id", 0));
            boolean isVip = u != null && u.shopVip;
            JsonObject pay = s.rules.getAsJsonObject("vip_pay");
            JsonObject vip = s.rules.getAsJsonObject("certification").getAsJsonObject("shop_vip");
            StringBuilder b = new StringBuilder("<h1>").append(ShopRoutes.esc(Store.text(pay, "title"))).append("</h1><p>")
                    .append(ShopRoutes.esc(Store.text(vip.getAsJsonObject("description"), isVip ? "1" : "0"))).append("</p>");
            for (JsonElement e : pay.getAsJsonArray("pay_list")) {
                b.append("<div class=\"row\">").append(ShopRoutes.esc(Store.text(e.getAsJsonObject(), "amount")
                        + Store.text(pay, "unit") + " / " + Store.text(e.getAsJsonObject(), "unit"))).append("</div>");
            }
            b.append("<p>").append(ShopRoutes.link("pay_for_vip", isVip ? "续费" : "立即开通", "pay_for_vip")).append("</p>");
            return new Server.Html(ShopRoutes.page(Store.text(vip, "title"), "", b.toString()));
        });

        server.route("/shop-api/v1/shop/enter/rule", r -> {
            Store.User u = r.user();
            JsonObject rule = s.rules.getAsJsonObject("shop_enter").deepCopy();
            rule.getAsJsonObject("shop_style_id").add("list", s.styles);
            rule.addProperty("is_draft", u.shopDraft ? 1 : 0);
            return rule;
        });

        // GET (FactoryAuthStep1Activity's draft) and POST (AuthDetailActivity): the stored entry
        server.route("/shop-api/v1/shop/enter/detail", r -> {
            Store.User u = r.user();
            if (u.shopEntry == null) {
                return null;
            }
            JsonObject entry = u.shopEntry.deepCopy();
            for (String name : SHOP_IMAGES) {
                entry.add(name, s.urls(entry.get(name)));
            }
            return entry;
        });

        // {"data": AuthUploadData}; is_draft "1" saves a draft, "0" submits for review
        server.route("/shop-api/v1/shop/enter/submit", r -> {
            Store.User u = r.user();
            if (r.data == null) {
                throw new ApiError("40001", "缺少认证资料");
            }
            if ("locked".equals(u.shopStatus) || "successful".equals(u.shopStatus)) {
                throw new ApiError("40003", "locked".equals(u.shopStatus) ? "认证资料审核中,请勿重复提交" : "店铺已认证");
            }
            JsonObject entry = r.data.deepCopy();
            for (String name : SHOP_IMAGES) {
                entry.add(name, Store.keys(entry.get(name)));
            }
            JsonObject style = s.style(Store.text(entry, "shop_style_id").matches("\\d+")
                    ? Integer.parseInt(Store.text(entry, "shop_style_id")) : 0);
            entry.addProperty("style_name", style == null ? Store.text(entry, "style_name") : Store.text(style, "style_name"));
            boolean draft = !"0".equals(Store.text(entry, "is_draft"));
            if (!draft) {
                checkShopEntry(s.rules.getAsJsonObject("shop_enter"), entry, style);
                u.shopStatus = "locked";
            }
            entry.addProperty("is_draft", draft ? "1" : "0");
            u.shopEntry = entry;
            u.shopDraft = draft;
            return null;
        });

        server.route("/shop-api/v1/shop/vip/pay/rule", r -> {
            r.user();
            return s.rules.get("vip_pay");
        });

        // FactoryRechargeActivity: amount, channel, acc_id -> the order and the Alipay order string
        server.route("/shop-api/v1/shop/vip/pay", r -> {
            Store.User u = r.user();
            if (!r.has("amount")) {
                throw new ApiError("41005", "缺少 recharge_amount 参数");
            }
            if (!r.has("channel")) {
                throw new ApiError("41006", "缺少 channel 参数");
            }
            String amount = validAmount(s.rules.getAsJsonObject("vip_pay"), r.p("amount"));
            if (amount == null) {
                throw new ApiError("40013", "不合法的 recharge_amount 参数");
            }
            String number = "VIP" + Store.now().replaceAll("\\D", "") + (s.payments.size() + 1);
            String subject = Store.text(s.rules.getAsJsonObject("vip_pay"), "title");
            Store.Payment p = new Store.Payment(number, u.id, amount, r.p("channel"));
            s.payments.put(number, p);
            s.lastPayment = number;
            // The order string carries only out_trade_no, total_amount and subject, with no app id
            // or signature, unlike a real Alipay app-payment order string, so no Alipay client
            // could pay it.
            String orderInfo = "out_trade_no=" + enc(number) + "&total_amount=" + enc(amount) + "&subject=" + enc(subject);
            return Store.obj("payment_result", Store.obj("channel", p.channel, "result", orderInfo),
                    "order", Store.obj("out_trade_no", number, "amount", amount, "channel", p.channel,
                            "subject", subject));
        });

        // order: the order JSON from shop/vip/pay; unpaid orders answer status "fail"
        server.route("/shop-api/v1/shop/vip/pay/verify", r -> {
            Store.User u = r.user();
            Store.Payment p;
            try {
                p = s.payments.get(Store.text(new JsonParser().parse(r.p("order", "{}")).getAsJsonObject(),
                        "out_trade_no"));
            } catch (RuntimeException e) {
                throw new ApiError("40001", "订单参数格式错误");
            }
            if (p == null || p.userId != u.id) {
                throw new ApiError("40004", "订单不存在");
            }
            if (p.paid) {
                u.shopVip = true;
            }
            return Store.obj("status", p.paid ? "success" : "fail", "verify_factory", verifyFactory(u),
                    "factory_url", shopUrl(s, u));
        });

        // AuthenticationActivity: need_refill 1 = fill in the form; is_audited 0 + need_refill 0 = under review
        server.route("/api/v1/trading/buyer/authentication", r -> {
            Store.User u = r.user();
            boolean approved = "approved".equals(u.buyerStatus);
            JsonObject auth = u.buyerAuth;
            return Store.obj("need_refill", u.buyerStatus == null ? 1 : 0, "is_audited", approved ? 1 : 0,
                    "is_authenticated", approved ? 1 : u.buyerStatus == null ? 0 : 2,
                    "real_name", Store.text(auth, "real_name"),
                    "identity_card_number", Store.text(auth, "identity_card_number"),
                    "identity_card_images", s.urls(auth == null ? null : auth.get("identity_card_images")),
                    "business_license_images", s.urls(auth == null ? null : auth.get("business_license_images")));
        });

        server.route("/api/v1/trading/buyer/app_pull_real_name_auth", r -> {
            r.user();
            JsonObject rule = s.rules.getAsJsonObject("buyer_auth").deepCopy();
            rule.addProperty("business_license_images", s.url(Store.text(rule, "business_license_images")));
            rule.addProperty("hand_identity_card_example", s.url(Store.text(rule, "hand_identity_card_example")));
            return rule;
        });

        // {"data": MerchantCertificationInfo}
        server.route("/api/v1/trading/buyer/user_authenticate", r -> {
            Store.User u = r.user();
            if (u.buyerStatus != null) {
                throw new ApiError("40003", "approved".equals(u.buyerStatus) ? "已完成实名认证" : "认证资料审核中,请勿重复提交");
            }
            if (r.data == null || Store.text(r.data, "real_name").trim().isEmpty()) {
                throw new ApiError("40001", "请填写真实姓名");
            }
            if (!Store.text(r.data, "identity_card_number").matches("\\d{15}|\\d{17}[\\dXx]")) {
                throw new ApiError("40001", "请填写正确的身份证号码");
            }
            JsonObject auth = r.data.deepCopy();
            for (String name : BUYER_IMAGES) {
                auth.add(name, Store.keys(auth.get(name)));
            }
            if (auth.getAsJsonArray("identity_card_images").size() == 0) {
                throw new ApiError("40001", "请上传身份证照片");
            }
            u.buyerAuth = auth;
            u.buyerStatus = "auditing";
            return null;
        });
    }

    /** Checks a submission against the rule: required texts, images, the area and a known style. */
    private static void checkShopEntry(JsonObject rule, JsonObject entry, JsonObject style) {
        for (Map.Entry<String, JsonElement> e : rule.entrySet()) {
            if (!e.getValue().isJsonObject()) {
                continue;
            }
            JsonObject field = e.getValue().getAsJsonObject();
            boolean required = field.has("is_required") && field.get("is_required").getAsInt() == 1;
            String name = e.getKey();
            if ("shop_style_id".equals(name)) {
                if (required && style == null) {
                    throw new ApiError("40001", "请选择主营产品");
                }
            } else if ("shop_area".equals(name)) {
                if (required && (Store.text(entry, "shop_province").isEmpty() || Store.text(entry, "shop_city").isEmpty())) {
                    throw new ApiError("40001", "请选择所在地区");
                }
            } else if (field.has("max_number")) {
                JsonArray images = entry.getAsJsonArray(name);
                if (required && images.size() == 0) {
                    throw new ApiError("40001", "请上传" + Store.text(field, "title_text"));
                }
                if (images.size() > field.get("max_number").getAsInt()) {
                    throw new ApiError("40001", Store.text(field, "title_text") + "最多" + field.get("max_number") + "张");
                }
            } else {
                String value = Store.text(entry, name).trim();
                if (required && value.isEmpty()) {
                    throw new ApiError("40001", Store.text(field, "hint_text"));
                }
                if (field.has("max_length") && value.length() > field.get("max_length").getAsInt()) {
                    throw new ApiError("40001", Store.text(field, "hint_text") + "(最多" + field.get("max_length") + "字)");
                }
            }
        }
    }

    /** The amount as priced by the rule (the default amount or one of pay_list), else null. */
    private static String validAmount(JsonObject rule, String amount) {
        double value;
        try {
            value = Double.parseDouble(amount);
        } catch (NumberFormatException e) {
            return null;
        }
        if (value == rule.get("amount").getAsDouble()) {
            return rule.get("amount").getAsString();
        }
        for (JsonElement e : rule.getAsJsonArray("pay_list")) {
            if (value == Double.parseDouble(Store.text(e.getAsJsonObject(), "amount"))) {
                return Store.text(e.getAsJsonObject(), "amount");
            }
        }
        return null;
    }

    private static int verifyFactory(Store.User u) {
        return "successful".equals(u.shopStatus) ? 2 : "locked".equals(u.shopStatus) ? 1 : 0;
    }

    /** factory_mark_date: the years of shop VIP bought (paid VIP payments) for a verified shop, else 0. */
    static int markDate(Store s, Store.User u) {
        int years = 0;
        for (Store.Payment p : s.payments.values()) {
            for (JsonElement e : s.rules.getAsJsonObject("vip_pay").getAsJsonArray("pay_list")) {
                if (p.paid && p.userId == u.id && p.number.startsWith("VIP") && p.amount.equals(Store.text(e.getAsJsonObject(), "amount"))) {
                    years += e.getAsJsonObject().get("years").getAsInt();
                }
            }
        }
        return "successful".equals(u.shopStatus) && u.shopVip ? years : 0;
    }

    /** The user's shop page (an H5 page of the real service; not served here). */
    static String shopUrl(Store s, Store.User u) {
        return s.baseUrl + "/h5/shop?shop_id=" + u.id;
    }

    /** The shop VIP sales page (H5, /h5/shop_vip). */
    private static String vipUrl(Store s, Store.User u, boolean share) {
        return s.baseUrl + "/h5/shop_vip?user_id=" + u.id + (share ? "&share=1" : "");
    }

    private static String enc(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
