/*
 * Stand-in for the app's backend (its servers can't be had): the in-memory state of the
 * replacement server, and the seed data (cities, categories, styles, settings, rules) it reads
 * from stubs/server/data.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final long CODE_LIFETIME = 10 * 60 * 1000L;
    static final long TOKEN_LIFETIME = 30L * 24 * 60 * 60 * 1000L;

    final SecureRandom random = new SecureRandom();
    String baseUrl;

    // seed data
    /** The seed data's folder (stubs/server/data), for the parts that read their own files. */
    final File dataDir;
    final JsonElement settings;
    final JsonArray categories;
    final JsonArray cities;
    final JsonArray styles;
    final JsonObject rules;

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Session> sessions = new HashMap<>();
    final Map<String, Code> codes = new HashMap<>();
    final Map<String, StoredFile> files = new HashMap<>();
    final Map<String, Payment> payments = new LinkedHashMap<>();
    String lastPayment;
    /** Shared lists other jobs fill (banners, headlines, posts, demands, clues, orders); empty until then. */
    private final Map<String, List<JsonObject>> lists = new HashMap<>();
    private int nextUserId = 10001;

    Store(File dataDir) throws IOException {
        this.dataDir = dataDir;
        settings = read(dataDir, "settings.json");
        categories = read(dataDir, "categories.json").getAsJsonArray();
        cities = read(dataDir, "cities.json").getAsJsonArray();
        styles = read(dataDir, "styles.json").getAsJsonArray();
        rules = read(dataDir, "rules.json").getAsJsonObject();
    }

    /** Reads one seed file of stubs/server/data (a part's own data, e.g. wallet.json). */
    JsonElement seed(String name) throws IOException {
        return read(dataDir, name);
    }

    private static JsonElement read(File dir, String name) throws IOException {
        File f = new File(dir, name);
        return new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
    }

    static final class User {
        final int id;
        final String mobile;
        final String created;
        final String accId;
        final String accToken;
        String updated;
        String username = "";
        int portraitId = 1;
        String portraitKey = "";
        String companyName = "";
        String companyRegion = "";
        String signature = "";
        String backimage = "";
        boolean submitted;
        int identity = 1;
        String openid;
        String lastLogin = "";
        List<Integer> level1 = new ArrayList<>();
        List<Integer> level2 = new ArrayList<>();
        /** Shop entry: "active" (none), "locked" (under review), "failing", "successful". */
        String shopStatus = "active";
        JsonObject shopEntry;
        boolean shopDraft;
        boolean shopVip;
        /** Buyer real-name authentication: null (none), "auditing", "approved". */
        String buyerStatus;
        JsonObject buyerAuth;
        /** Wallet: the balance the app pays from, and the commission earned. */
        BigDecimal balance = BigDecimal.ZERO;
        BigDecimal commission = BigDecimal.ZERO;
        final Map<String, List<JsonObject>> lists = new HashMap<>();

        User(int id, String mobile, String created, String accToken) {
            this.id = id;
            this.mobile = mobile;
            this.created = created;
            this.updated = created;
            this.accId = mobile;
            this.accToken = accToken;
        }

        List<JsonObject> list(String name) {
            return lists.computeIfAbsent(name, k -> new ArrayList<>());
        }

        boolean certified() {
            return "successful".equals(shopStatus) || "approved".equals(buyerStatus);
        }
    }

    static final class Session {
        final int userId;
        final long expires;

        Session(int userId, long expires) {
            this.userId = userId;
            this.expires = expires;
        }
    }

    static final class Code {
        final String code;
        final long expires;
        boolean used;

        Code(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    static final class StoredFile {
        final byte[] data;
        final String type;

        StoredFile(byte[] data, String type) {
            this.data = data;
            this.type = type;
        }
    }

    static final class Payment {
        final String number;
        final int userId;
        final String amount;
        final String channel;
        boolean paid;

        Payment(String number, int userId, String amount, String channel) {
            this.number = number;
            this.userId = userId;
            this.amount = amount;
            this.channel = channel;
        }
    }

    List<JsonObject> list(String name) {
        return lists.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** An id above every one the list's items hold under this key (items are deleted, so the count can repeat one). */
    int nextId(String list, String key) {
        int id = 1;
        for (JsonObject o : list(list)) {
            id = Math.max(id, o.get(key).getAsInt() + 1);
        }
        return id;
    }

    User newUser(String mobile) {
        User u = new User(nextUserId++, mobile, now(), hex(16));
        users.put(u.id, u);
        return u;
    }

    User userByMobile(String mobile) {
        for (User u : users.values()) {
            if (u.mobile.equals(mobile)) {
                return u;
            }
        }
        return null;
    }

    User userByOpenid(String openid) {
        for (User u : users.values()) {
            if (openid.equals(u.openid)) {
                return u;
            }
        }
        return null;
    }

    /** The user of an "Authorization: Token <token>" header, or null when unknown or expired. */
    User userByToken(String token) {
        Session s = token == null ? null : sessions.get(token);
        if (s == null || s.expires < System.currentTimeMillis()) {
            return null;
        }
        return users.get(s.userId);
    }

    String newToken(User u) {
        String token = hex(20);
        sessions.put(token, new Session(u.id, System.currentTimeMillis() + TOKEN_LIFETIME));
        u.lastLogin = now();
        return token;
    }

    String newCode(String mobile) {
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(mobile, new Code(code, System.currentTimeMillis() + CODE_LIFETIME));
        return code;
    }

    /** Checks the code last sent to mobile; used codes and expired ones fail. */
    void checkCode(String mobile, String code) {
        Code c = codes.get(mobile);
        if (c == null || c.used || c.expires < System.currentTimeMillis()) {
            throw new ApiError("46003", "验证码已失效,请重新获取");
        }
        if (!c.code.equals(code)) {
            throw new ApiError("46002", "验证码错误");
        }
    }

    void useCode(String mobile) {
        codes.get(mobile).used = true;
    }

    String hex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Full URL of an uploaded file from its key; URLs and empty values pass as they are. */
    String url(String key) {
        if (key == null || key.isEmpty() || key.startsWith("http")) {
            return key == null ? "" : key;
        }
        return baseUrl + "/files/" + key;
    }

    /** The key of a value the app sends back: a bare key, or a URL whose last segment is the key. */
    static String key(String value) {
        if (value == null || !value.startsWith("http")) {
            return value;
        }
        String path = value;
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        return path.substring(path.lastIndexOf('/') + 1);
    }

    JsonArray urls(JsonElement keys) {
        JsonArray out = new JsonArray();
        if (keys != null && keys.isJsonArray()) {
            for (JsonElement e : keys.getAsJsonArray()) {
                out.add(url(e.getAsString()));
            }
        }
        return out;
    }

    static JsonArray keys(JsonElement values) {
        JsonArray out = new JsonArray();
        if (values != null && values.isJsonArray()) {
            for (JsonElement e : values.getAsJsonArray()) {
                if (!e.isJsonNull() && !e.getAsString().isEmpty()) {
                    out.add(key(e.getAsString()));
                }
            }
        }
        return out;
    }

    /** Builds a JSON object from name/value pairs. */
    static JsonObject obj(Object... nameValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < nameValues.length; i += 2) {
            o.add((String) nameValues[i], GSON.toJsonTree(nameValues[i + 1]));
        }
        return o;
    }

    static String text(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** The platform's customer-service line (settings.json service_phone), "" without settings. */
    String servicePhone() {
        return settings.isJsonObject() ? text(settings.getAsJsonObject(), "service_phone") : "";
    }

    JsonObject style(int styleId) {
        for (JsonElement e : styles) {
            if (e.getAsJsonObject().get("style_id").getAsInt() == styleId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
