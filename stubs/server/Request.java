/*
 * Part of the replacement of the app's backend server (for tests and the start command): one API
 * call as the handlers see it (method, path segments, query, multipart parts or JSON body), and
 * the failure a handler raises to answer with an error envelope.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Request {

    /** Raised by a handler; the reply is the envelope with this code and message. */
    static final class Failure extends RuntimeException {
        final int code;

        Failure(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    final String method;
    /** Path segments after the leading slash, e.g. find, dynamic, 12, screen. */
    final String[] segments;
    final Map<String, String> query = new HashMap<>();
    /** Set for a multipart body, else null. */
    final Multipart multipart;
    /** Set for a JSON object body, else null. */
    final JsonObject json;
    /** Base of the URLs handed out for stored files: scheme, the host the client used, and a slash. */
    final String base;

    Request(String method, String path, String rawQuery, String contentType, byte[] body, String base) {
        this.method = method;
        String p = path.startsWith("/") ? path.substring(1) : path;
        String[] parts = p.isEmpty() ? new String[0] : p.split("/");
        for (int i = 0; i < parts.length; i++) {
            parts[i] = decode(parts[i]);
        }
        this.segments = parts;
        if (rawQuery != null && !rawQuery.isEmpty()) {
            for (String pair : rawQuery.split("&")) {
                if (pair.isEmpty()) {
                    continue;
                }
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                query.put(k, v);
            }
        }
        String boundary = Multipart.boundary(contentType);
        if (boundary != null) {
            multipart = Multipart.parse(body, boundary);
            json = null;
        } else {
            multipart = null;
            JsonObject parsed = null;
            if (body.length > 0 && contentType != null && contentType.toLowerCase().contains("json")) {
                try {
                    JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
                    if (e.isJsonObject()) {
                        parsed = e.getAsJsonObject();
                    }
                } catch (RuntimeException e) {
                    throw new Failure(400, "请求内容不是有效的JSON");
                }
            }
            json = parsed;
        }
        this.base = base;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    int size() {
        return segments.length;
    }

    String seg(int i) {
        return i < segments.length ? segments[i] : "";
    }

    /** A path segment that holds an id; a non-number is a bad request. */
    long idAt(int i) {
        try {
            return Long.parseLong(seg(i));
        } catch (NumberFormatException e) {
            throw new Failure(400, "路径中的编号无效：" + seg(i));
        }
    }

    /** A value from the query, else from the multipart text fields, else null. */
    String param(String name) {
        String v = query.get(name);
        if (v == null && multipart != null) {
            v = multipart.fields.get(name);
        }
        return v;
    }

    String param(String name, String fallback) {
        String v = param(name);
        return v == null ? fallback : v;
    }

    String required(String name) {
        String v = param(name);
        if (v == null || v.trim().isEmpty()) {
            throw new Failure(400, "缺少参数：" + name);
        }
        return v;
    }

    long requiredLong(String name) {
        String v = required(name);
        try {
            return (long) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new Failure(400, "参数不是数字：" + name);
        }
    }

    int intParam(String name, int fallback) {
        String v = param(name);
        if (v == null || v.trim().isEmpty()) {
            return fallback;
        }
        try {
            return (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new Failure(400, "参数不是数字：" + name);
        }
    }

    /** A coordinate; absent, unparsable or exactly 0 counts as unknown (null). */
    Double coordinate(String name) {
        String v = param(name);
        if (v == null || v.trim().isEmpty()) {
            return null;
        }
        try {
            double d = Double.parseDouble(v.trim());
            return d == 0.0 ? null : d;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    JsonObject requiredJson() {
        if (json == null) {
            throw new Failure(400, "缺少JSON请求体");
        }
        return json;
    }

    /** A string member of the JSON body; null when absent or JSON null. */
    String jsonString(String name) {
        if (json == null || !json.has(name) || json.get(name).isJsonNull()) {
            return null;
        }
        return json.get(name).getAsString();
    }

    long jsonLong(String name) {
        String v = jsonString(name);
        if (v == null || v.trim().isEmpty()) {
            throw new Failure(400, "缺少参数：" + name);
        }
        try {
            return (long) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            throw new Failure(400, "参数不是数字：" + name);
        }
    }
}
