/*
 * Stand-in for the app's backend: one request to the replacement server, with its parameters
 * taken from the query string, a form body, a multipart body or a JSON body ({"data": {...}}).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class Req {

    final String method;
    final String path;
    final String authorization;
    final Map<String, List<String>> params = new HashMap<>();
    /** Multipart file parts by field name. */
    final Map<String, Part> files = new HashMap<>();
    /** The JSON body's "data" object (or the body itself when it has none); null without one. */
    JsonObject data;
    /** The whole JSON body (e.g. {"action": ..., "data": {...}}); null without one. */
    JsonObject json;
    private final Store store;

    static final class Part {
        final String filename;
        final String type;
        final byte[] body;

        Part(String filename, String type, byte[] body) {
            this.filename = filename;
            this.type = type;
            this.body = body;
        }
    }

    Req(HttpExchange ex, Store store) throws IOException {
        this.store = store;
        method = ex.getRequestMethod().toUpperCase();
        String p = ex.getRequestURI().getPath().replaceAll("/{2,}", "/");
        path = p.length() > 1 && p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
        authorization = ex.getRequestHeaders().getFirst("Authorization");
        // Some callers append "?UUID=..." to a URL that already has a query.
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            parseForm(query.replace('?', '&'));
        }
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, ex.getRequestHeaders().getFirst("Content-Type"));
            return;
        }
        // JSON bodies are taken whatever their content type; anything else is a form
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) {
            try {
                json = new JsonParser().parse(text).getAsJsonObject();
                JsonElement inner = json.get("data");
                data = inner != null && inner.isJsonObject() ? inner.getAsJsonObject() : json;
            } catch (JsonSyntaxException | IllegalStateException e) {
                throw new ApiError("40001", "请求数据格式错误");
            }
        } else if (!text.isEmpty()) {
            parseForm(text);
        }
    }

    /** The first value of a parameter, or null. */
    /** The request's JSON data; a request without one is refused. */
    static JsonObject data(Req r) {
        if (r.data == null) {
            throw new ApiError("40001", "请求数据格式错误");
        }
        return r.data;
    }

    /** A whole number of a JSON object (given as a number or a string; missing, null or "" is 0). */
    static int intOf(JsonObject o, String name) {
        JsonElement e = o == null ? null : o.get(name);
        if (e == null || e.isJsonNull() || e.isJsonPrimitive() && e.getAsString().trim().isEmpty()) {
            return 0;
        }
        try {
            return (int) e.getAsDouble();
        } catch (NumberFormatException | UnsupportedOperationException | IllegalStateException ex) {
            throw new ApiError("40001", "参数错误: " + name);
        }
    }

    static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            throw new ApiError("40001", "参数错误");
        }
    }

    String p(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    String p(String name, String fallback) {
        String v = p(name);
        return v == null || v.isEmpty() ? fallback : v;
    }

    int intP(String name, int fallback) {
        try {
            return Integer.parseInt(p(name, "" + fallback).trim());
        } catch (NumberFormatException e) {
            throw new ApiError("40001", "参数错误: " + name);
        }
    }

    boolean has(String name) {
        String v = p(name);
        return v != null && !v.isEmpty();
    }

    /** The logged-in user; an unknown or expired token is answered with 40100. */
    Store.User user() {
        Store.User u = userOrNull();
        if (u == null) {
            throw new ApiError("40100", "登录已失效,请重新登录");
        }
        return u;
    }

    /** The logged-in user, or null when no token was sent; a token sent but unknown or expired gets 40100. */
    Store.User userOrAnonymous() {
        String token = authorization == null ? "" : authorization.replaceFirst("^Token\\s*", "").trim();
        return token.isEmpty() ? null : user();
    }

    Store.User userOrNull() {
        String token = authorization == null ? null : authorization.replaceFirst("^Token\\s*", "").trim();
        return store.userByToken(token);
    }

    private void parseForm(String form) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq < 0 ? pair : pair.substring(0, eq));
            add(name, eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
    }

    private void add(String name, String value) {
        List<String> values = params.get(name);
        if (values == null) {
            values = new ArrayList<>();
            params.put(name, values);
        }
        values.add(value);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private void parseMultipart(byte[] body, String contentType) {
        int b = contentType.indexOf("boundary=");
        if (b < 0) {
            throw new ApiError("40001", "缺少 boundary");
        }
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = new byte[Math.max(0, next - 2 - (headersEnd + 4))];
            System.arraycopy(body, headersEnd + 4, content, 0, content.length);
            String name = headerParam(headers, "name");
            String filename = headerParam(headers, "filename");
            if (filename != null) {
                files.put(name, new Part(filename, partType(headers), content));
            } else if (name != null) {
                add(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String headerParam(String headers, String param) {
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-disposition")) {
                for (String piece : line.split(";")) {
                    String t = piece.trim();
                    if (t.startsWith(param + "=")) {
                        return t.substring(param.length() + 1).replace("\"", "");
                    }
                }
            }
        }
        return null;
    }

    private static String partType(String headers) {
        for (String line : headers.split("\r\n")) {
            if (line.toLowerCase().startsWith("content-type:")) {
                return line.substring(13).trim();
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
