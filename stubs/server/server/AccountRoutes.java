/*
 * Stand-in for the app's backend: start-up data (settings, categories, cities, styles), SMS and
 * voice codes (printed on the console in place of the SMS gateway), login and registration by
 * phone or WeChat, the user's profile, categories and WeChat binding.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

final class AccountRoutes {

    private AccountRoutes() {
    }

    /**
     * Maps each account path to a handler that takes the request r, reads and changes the shared
     * store s, and either returns the route's answer or throws ApiError with a code and a message.
     */
    static void register(Server server, final Store s) {
        // These four handlers return the store's own lists as they are and never call r.user(), so
        // every caller gets the same data whoever they are.
        server.route("/v1/settings", r -> s.settings);
        server.route("/v1/category/get", r -> s.categories);
        server.route("/v1/city/get", r -> s.cities);
        server.route("/v1/get/style", r -> s.styles);

        // Both code routes go through sendCode; the kind string only changes the label printed
        // beside the code.
        server.route("/v1/send-veri-code", r -> sendCode(s, r, "SMS"));
        server.route("/v1/send/voice/verificode", r -> sendCode(s, r, "Voice"));

        // Two paths: with no mobile, the openid alone must already be bound to a user; with a
        // mobile, the code is checked first, then the number must be registered, and an openid
        // sent along is bound to that user before the login goes through.
        server.route("/v1/login-auth", r -> {
            String mobile = r.p("mobile");
            if (mobile == null || mobile.isEmpty()) {
                // WeChat login with openid + extra only
                if (!r.has("openid")) {
                    throw new ApiError("40001", "请输入手机号");
                }
                Store.User u = s.userByOpenid(r.p("openid"));
                if (u == null) {
                    throw new ApiError("51001", "该微信尚未绑定手机号");
                }
                return loginData(u, s.newToken(u));
            }
            // A missing code becomes "" rather than null. useCode is only reached after the user
            // lookup and any WeChat binding have passed, so a refused login (unregistered number,
            // or an openid owned by someone else) does not reach it.
            s.checkCode(mobile, r.p("code", ""));
            Store.User u = s.userByMobile(mobile);
            if (u == null) {
                throw new ApiError("46001", "该手机号尚未注册");
            }
            // bindWechat throws 51003 when another user owns this openid, which ends the login
            // with no token.
            if (r.has("openid")) {
                bindWechat(s, u, r.p("openid"));
            }
            s.useCode(mobile);
            return loginData(u, s.newToken(u));
        });

        // registerAuth (mobile, code, invite_no) and the WeChat bind + register (mobile, code, openid, extra)
        server.route("/v1/reg-auth", r -> {
            // Checks run in this order: number format, code, number not yet registered, openid not
            // yet bound. The user is created only after all of them pass, so a refused request
            // adds no user.
            String mobile = checkMobile(r.p("mobile"));
            s.checkCode(mobile, r.p("code", ""));
            if (s.userByMobile(mobile) != null) {
                throw new ApiError("46004", "该手机号已注册");
            }
            if (r.has("openid") && s.userByOpenid(r.p("openid")) != null) {
                throw new ApiError("51003", "该微信已绑定其他账号");
            }
            Store.User u = s.newUser(mobile);
            // The default of null means a plain phone registration leaves openid null, which
            // userInfo then reports as relevance_wx 0.
            u.openid = r.p("openid", null);
            s.useCode(mobile);
            return loginData(u, s.newToken(u));
        });

        // R GET: the profile; A POST: the first-time profile (SubmitUserInfoActivity)
        server.route("/v1/user/register", r -> {
            // Any method other than POST only reads the profile. A POST must carry a username; it
            // applies the profile fields and sets submitted, which loginData and userInfo report
            // as submitted_company_info.
            Store.User u = r.user();
            if ("POST".equals(r.method)) {
                if (!r.has("username")) {
                    throw new ApiError("40001", "请输入名字");
                }
                applyProfile(s, u, r);
                u.submitted = true;
            }
            return userInfo(s, u);
        });

        server.route("/v1/user/info/modify", r -> {
            Store.User u = r.user();
            // A username key that is sent but not accepted by has() is refused. Leaving the key
            // out keeps the current name, because applyProfile only touches fields whose keys are
            // present.
            if (r.params.containsKey("username") && !r.has("username")) {
                throw new ApiError("40001", "名字不能为空");
            }
            applyProfile(s, u, r);
            // This reply is narrower than userInfo. portrait_url and backimage go through s.url,
            // so the stored keys come back as URLs.
            return Store.obj("username", u.username, "phone", u.mobile, "portrait_id", u.portraitId,
                    "portrait_url", s.url(u.portraitKey), "company_name", u.companyName,
                    "company_region", u.companyRegion, "signature", u.signature, "create_date", u.created,
                    "backimage", s.url(u.backimage));
        });

        server.route("/v1/modify/category", r -> {
            Store.User u = r.user();
            // Unlike applyProfile, this route always replaces both lists: a missing or empty
            // parameter yields an empty list and clears that level.
            u.level1 = categoryIds(s, r.p("level1_id_list"), 1);
            u.level2 = categoryIds(s, r.p("level2_id_list"), 2);
            return Store.obj("category_info", categoryInfo(u));
        });

        server.route("/v1/wx/wx_bind", r -> {
            Store.User u = r.user();
            if (!r.has("openid")) {
                throw new ApiError("40001", "微信授权信息缺失");
            }
            // Binding an openid that is already bound to this same user passes, because bindWechat
            // only refuses a different owner.
            bindWechat(s, u, r.p("openid"));
            return new JsonObject();
        });

        server.route("/v1/wx/wx_unbind", r -> {
            Store.User u = r.user();
            // Fails with 51004 when nothing is bound. Otherwise it clears openid, so the
            // WeChat-only branch of login-auth no longer finds this user.
            if (u.openid == null) {
                throw new ApiError("51004", "当前账号未关联微信");
            }
            u.openid = null;
            return null;
        });
    }

    private static Object sendCode(Store s, Req r, String kind) {
        String mobile = checkMobile(r.p("mobile"));
        // The store makes the code, and it is only printed to the console; the route returns null.
        String code = s.newCode(mobile);
        System.out.println(kind + " code for " + mobile + ": " + code);
        return null;
    }

    private static String checkMobile(String mobile) {
        // The number must be exactly 11 digits with a leading 1. "13912345678" passes;
        // "+8613912345678", a 10-digit number and null all give 40001.
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            throw new ApiError("40001", "请输入正确的手机号");
        }
        return mobile;
    }

    private static void bindWechat(Store s, Store.User u, String openid) {
        Store.User owner = s.userByOpenid(openid);
        // The only case refused is an owner other than u. Rebinding to the same user passes, and
        // any openid u held before is overwritten.
        if (owner != null && owner != u) {
            throw new ApiError("51003", "该微信已绑定其他账号");
        }
        u.openid = openid;
    }

    private static void applyProfile(Store s, Store.User u, Req r) {
        // Each field changes only when its key is in the request. has() gates username,
        // portrait_id and the category lists; the others use containsKey, so they take whatever
        // value arrives, including an empty one.
        if (r.has("username")) {
            u.username = r.p("username").trim();
        }
        if (r.has("portrait_id")) {
            u.portraitId = r.intP("portrait_id", u.portraitId);
            // Order matters here: portrait_id clears the photo key first, and portrait_url,
            // checked after it, can set the key again in the same request.
            u.portraitKey = ""; // a built-in avatar replaces the photo (unless one comes with it)
        }
        if (r.params.containsKey("portrait_url")) {
            u.portraitKey = Store.key(r.p("portrait_url"));
        }
        if (r.params.containsKey("backimage")) {
            u.backimage = Store.key(r.p("backimage"));
        }
        if (r.params.containsKey("signature")) {
            u.signature = r.p("signature");
        }
        if (r.params.containsKey("company_name")) {
            u.companyName = r.p("company_name");
        }
        if (r.params.containsKey("company_region")) {
            u.companyRegion = r.p("company_region");
        }
        if (r.has("level1_id_list")) {
            u.level1 = categoryIds(s, r.p("level1_id_list"), 1);
        }
        if (r.has("level2_id_list")) {
            u.level2 = categoryIds(s, r.p("level2_id_list"), 2);
        }
        // updated is stamped even when the request carried none of these keys.
        u.updated = Store.now();
    }

    /** Parses a JSON id list such as "[3,7]"; every id must be a level-1 or level-2 category. */
    private static List<Integer> categoryIds(Store s, String json, int level) {
        // Returns an empty list for null or "". Text that is not a JSON array gives 40001. The
        // list is returned only after every id has passed, so for "[3,7]" with 7 unknown, the
        // error is thrown and the caller assigns nothing.
        List<Integer> ids = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return ids;
        }
        JsonArray array;
        try {
            array = new JsonParser().parse(json).getAsJsonArray();
        } catch (RuntimeException e) {
            throw new ApiError("40001", "分类参数格式错误");
        }
        for (JsonElement e : array) {
            int id = e.getAsInt();
            if (!categoryExists(s, id, level)) {
                throw new ApiError("40001", "分类不存在: " + id);
            }
            ids.add(id);
        }
        return ids;
    }

    private static boolean categoryExists(Store s, int id, int level) {
        // Level-1 ids are the ids of the top entries of s.categories; level-2 ids are the ids
        // inside each top entry's level1_list. So a top-level id asked for as level 2 is not
        // found, and the reverse is also not found.
        for (JsonElement e : s.categories) {
            JsonObject c1 = e.getAsJsonObject();
            if (level == 1 && c1.get("id").getAsInt() == id) {
                return true;
            }
            if (level == 2) {
                for (JsonElement c2 : c1.getAsJsonArray("level1_list")) {
                    if (c2.getAsJsonObject().get("id").getAsInt() == id) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    static JsonObject categoryInfo(Store.User u) {
        // Only the ids go out, each wrapped as an object. For example, level1 [3] with an empty
        // level2 gives {"level1":[{"id":3}],"level2":[]}.
        JsonArray level1 = new JsonArray();
        for (int id : u.level1) {
            level1.add(Store.obj("id", id));
        }
        JsonArray level2 = new JsonArray();
        for (int id : u.level2) {
            level2.add(Store.obj("id", id));
        }
        return Store.obj("level1", level1, "level2", level2);
    }

    static JsonObject accInfo(Store.User u) {
        // acc_name falls back to the mobile number while username is empty. id and user_id carry
        // the same value.
        return Store.obj("id", u.id, "acc_id", u.accId, "user_id", u.id, "acc_name",
                u.username.isEmpty() ? u.mobile : u.username, "acc_token", u.accToken, "create_date", u.created);
    }

    /** LoginTokenData */
    private static JsonObject loginData(Store.User u, String token) {
        // is_verify is 1 only when shopStatus is exactly "successful". henghazhi is always 0.
        // created and updated each fill several alias keys for the same value.
        JsonObject info = Store.obj("id", u.id, "user_id", u.id, "username", u.username, "phone", u.mobile,
                "portrait_id", u.portraitId, "company_name", u.companyName, "company_region", u.companyRegion,
                "is_verify", "successful".equals(u.shopStatus) ? 1 : 0, "henghazhi", 0, "create_date", u.created,
                "create_time", u.created, "update_date", u.updated, "update_time", u.updated,
                "date_joined", u.created);
        return Store.obj("token", token, "user_id", u.id, "mobile", u.mobile, "identity", u.identity,
                "submitted_company_info", u.submitted, "acc_info", accInfo(u), "category_info", categoryInfo(u),
                "user_info", info);
    }

    /** UserInfoData, the full profile. */
    static JsonObject userInfo(Store s, Store.User u) {
        // Only a shop whose status is exactly "successful" fills the factory fields. Otherwise
        // verify_factory_list stays an empty array, factoryInfo stays null and
        // shop_information_page is "".
        boolean shopCertified = "successful".equals(u.shopStatus);
        JsonArray verifiedShops = new JsonArray();
        JsonObject factoryInfo = null;
        if (shopCertified) {
            verifiedShops.add(CertRoutes.shopUrl(s, u));
            JsonObject entry = u.shopEntry;
            // factory_name and factory_brand come from shop_name and company_name in the shop
            // entry. The two images are the first key of each image array, turned into URLs.
            factoryInfo = Store.obj("factory_name", Store.text(entry, "shop_name"), "factory_brand",
                    Store.text(entry, "company_name"), "factory_brand_image", first(s, entry, "shop_logo"),
                    "factory_image", first(s, entry, "factory_front_image"));
        }
        // buyer_authenticated is 1 only for buyerStatus "approved", and relevance_wx is 1 whenever
        // an openid is bound. drop_shipping_enabled, henghazhi, is_active, is_staff and email are
        // fixed values.
        return Store.obj("user_id", u.id, "username", u.username, "phone", u.mobile, "mobile", u.mobile,
                "portrait_id", u.portraitId, "portrait_url", s.url(u.portraitKey), "backimage", s.url(u.backimage),
                "signature", u.signature, "company_name", u.companyName, "company_region", u.companyRegion,
                "identity", u.identity, "submitted_company_info", u.submitted,
                "is_verify", shopCertified ? 1 : 0, "verify_factory_list", verifiedShops,
                "verify_factory_info", factoryInfo, "factory_mark_date", CertRoutes.markDate(s, u), "openshoping", u.shopVip ? 1 : 0,
                "shop_information_page", shopCertified ? CertRoutes.shopUrl(s, u) : "",
                "buyer_authenticated", "approved".equals(u.buyerStatus) ? 1 : 0, "drop_shipping_enabled", 0,
                "relevance_wx", u.openid == null ? 0 : 1, "henghazhi", 0, "category_info", categoryInfo(u),
                "acc_info", accInfo(u), "is_active", true, "is_staff", false, "email", "",
                "last_login", u.lastLogin, "create_date", u.created, "create_time", u.created,
                "update_date", u.updated, "update_time", u.updated, "date_joined", u.created);
    }

    private static String first(Store s, JsonObject entry, String name) {
        // Returns "" when the entry is null, or the field is missing, not an array or empty.
        // Otherwise it returns the URL of the first key: ["k1","k2"] gives s.url("k1").
        JsonElement images = entry == null ? null : entry.get(name);
        return images != null && images.isJsonArray() && images.getAsJsonArray().size() > 0
                ? s.url(images.getAsJsonArray().get(0).getAsString()) : "";
    }
}
