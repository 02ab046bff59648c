/*
 * Stand-in for the Qiniu upload service (can't be had): hands out upload tokens in Qiniu's
 * accessKey:encodedSign:encodedPutPolicy form, takes the SDK's form upload (multipart POST to the
 * zone's host with fields token, file, optional key and crc32), answers {"key", "hash"} and serves
 * the stored file under any GET URL whose last path segment is its key (or, asked "?imageInfo",
 * its picture details).
 */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Iterator;
import java.util.zip.CRC32;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

final class Uploads {

    private static final String ACCESS_KEY = "lansarex-ak";
    private static final String BUCKET = "lansarex";
    private static final int BLOCK = 4 * 1024 * 1024;

    private final Store store;
    /**
     * The signing key is random for each run, so a token from an earlier run fails the signature
     * check; Qiniu signs tokens with the account's fixed secret key instead.
     */
    private final byte[] secret = new byte[20];

    Uploads(Store store) {
        this.store = store;
        store.random.nextBytes(secret);
    }

    /** An upload token valid for one hour. */
    String token(Store.User user) {
        JsonObject policy = Store.obj("scope", BUCKET, "deadline", System.currentTimeMillis() / 1000 + 3600,
                "endUser", "" + user.id);
        String encodedPolicy = b64(policy.toString().getBytes(StandardCharsets.UTF_8));
        return ACCESS_KEY + ":" + b64(sign(encodedPolicy)) + ":" + encodedPolicy;
    }

    void upload(Req r, HttpExchange ex) throws IOException {
        String error = checkToken(r.p("token"));
        if (error != null) {
            reply(ex, 401, Store.obj("error", error));
            return;
        }
        Req.Part file = r.files.get("file");
        if (file == null) {
            reply(ex, 400, Store.obj("error", "file not specified"));
            return;
        }
        if (r.has("crc32")) {
            CRC32 crc = new CRC32();
            crc.update(file.body);
            if (!r.p("crc32").equals("" + crc.getValue())) {
                reply(ex, 406, Store.obj("error", "crc32 not match"));
                return;
            }
        }
        String hash = etag(file.body);
        String key = r.has("key") ? r.p("key") : hash;
        Store.StoredFile old = store.files.get(key);
        if (old != null && !Arrays.equals(old.data, file.body)) {
            reply(ex, 614, Store.obj("error", "file exists"));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.filename);
        if (type == null) {
            type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(file.body));
        }
        store.files.put(key, new Store.StoredFile(file.body, type == null ? "application/octet-stream" : type));
        reply(ex, 200, Store.obj("key", key, "hash", hash));
    }

    /**
     * Serves the file whose key is the URL's last path segment, or the platform's own catalog
     * picture of that name shipped with the seed data (data/pictures); false when there is none.
     * Asked with "?imageInfo", answers the picture's size, format, width and height instead.
     */
    boolean serve(Req r, HttpExchange ex) throws IOException {
        String key = r.path.substring(r.path.lastIndexOf('/') + 1);
        Store.StoredFile f = store.files.get(key);
        if (f == null) {
            File seed = new File(store.dataDir, "pictures/" + key);
            if (!seed.isFile()) {
                return false;
            }
            f = new Store.StoredFile(Files.readAllBytes(seed.toPath()), "image/png");
        }
        if (r.params.containsKey("imageInfo")) {
            ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(f.data));
            Iterator<ImageReader> readers = ImageIO.getImageReaders(in);
            if (!readers.hasNext()) {
                reply(ex, 400, Store.obj("error", "unsupported format"));
                return true;
            }
            ImageReader reader = readers.next();
            reader.setInput(in);
            // Only size, format, width and height are answered; Qiniu's imageInfo also reports
            // colorModel.
            reply(ex, 200, Store.obj("size", f.data.length, "format", reader.getFormatName().toLowerCase(),
                    "width", reader.getWidth(0), "height", reader.getHeight(0)));
            return true;
        }
        Server.send(ex, 200, f.type, f.data);
        return true;
    }

    private String checkToken(String token) {
        String[] parts = token == null ? new String[0] : token.split(":");
        // Only the access key, the signature and the deadline are checked. The policy's scope is
        // never compared with the bucket or the key, and fields such as returnBody are ignored.
        // Qiniu enforces the scope and, given a returnBody, answers with it rather than the fixed
        // key and hash.
        if (parts.length != 3 || !ACCESS_KEY.equals(parts[0]) || !b64(sign(parts[2])).equals(parts[1])) {
            return "bad token";
        }
        JsonObject policy = new JsonParser().parse(new String(Base64.getUrlDecoder().decode(parts[2]),
                StandardCharsets.UTF_8)).getAsJsonObject();
        if (policy.get("deadline").getAsLong() < System.currentTimeMillis() / 1000) {
            return "expired token";
        }
        return null;
    }

    private void reply(HttpExchange ex, int status, JsonObject body) throws IOException {
        ex.getResponseHeaders().set("X-Reqid", store.hex(8));
        Server.send(ex, status, "application/json", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private byte[] sign(String data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(new SecretKeySpec(secret, "HmacSHA1"));
            return mac.doFinal(data.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Qiniu's etag: SHA-1 of the file (or of its 4 MB blocks' SHA-1s), prefixed, URL-safe base64. */
    private static String etag(byte[] data) {
        try {
            MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
            if (data.length <= BLOCK) {
                return b64(prefixed((byte) 0x16, sha1.digest(data)));
            }
            MessageDigest all = MessageDigest.getInstance("SHA-1");
            for (int off = 0; off < data.length; off += BLOCK) {
                sha1.update(data, off, Math.min(BLOCK, data.length - off));
                all.update(sha1.digest());
            }
            return b64(prefixed((byte) 0x96, all.digest()));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] prefixed(byte prefix, byte[] digest) {
        byte[] out = new byte[digest.length + 1];
        out[0] = prefix;
        System.arraycopy(digest, 0, out, 1, digest.length);
        return out;
    }

    private static String b64(byte[] data) {
        return Base64.getUrlEncoder().encodeToString(data);
    }
}
