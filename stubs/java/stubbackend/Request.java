/*
 * Part of the stub backend: a stand-in for the app's backend, for local runs and tests.
 * One parsed call: parameters from the query string and from a form, JSON or multipart body
 * (a name may repeat, e.g. languageCodes), the uploaded files, and the caller's token.
 */
package stubbackend;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Request {
    public final String method;
    /** The route after the API path, e.g. "login/sms". */
    public final String route;
    /** For a route registered as "prefix/*": the rest of the path after "prefix/". */
    String pathRest = "";
    public final Map<String, List<String>> params = new LinkedHashMap<>();
    public final Map<String, List<FilePart>> files = new LinkedHashMap<>();
    /** The parsed JSON body, when one was sent. */
    public Object json;
    /** The X-Access-Token header, or null. */
    public final String token;
    private final Store store;

    Request(String method, String route, String token, Store store) {
        this.method = method;
        this.route = route;
        this.token = token;
        this.store = store;
    }

    public Store store() {
        return store;
    }

    public String pathRest() {
        return pathRest;
    }

    /** The first value of a parameter, trimmed; null when absent or empty. */
    public String param(String name) {
        List<String> values = params.get(name);
        if (values == null || values.isEmpty()) return null;
        String v = values.get(0).trim();
        return v.isEmpty() ? null : v;
    }

    /** Every non-empty value of a parameter, in the order sent. */
    public List<String> paramList(String name) {
        List<String> values = params.get(name);
        if (values == null) return Collections.emptyList();
        List<String> out = new ArrayList<>();
        for (String v : values) {
            if (!v.trim().isEmpty()) out.add(v.trim());
        }
        return out;
    }

    /** The parameter, or a failure with the given message when it is missing. */
    public String require(String name, String messageIfMissing) throws ApiException {
        String v = param(name);
        if (v == null) throw ApiException.fail(messageIfMissing);
        return v;
    }

    public int intParam(String name, int defaultValue) throws ApiException {
        String v = param(name);
        if (v == null) return defaultValue;
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw ApiException.fail("参数" + name + "不是数字：" + v);
        }
    }

    public FilePart file(String name) {
        List<FilePart> list = files.get(name);
        return list == null || list.isEmpty() ? null : list.get(0);
    }

    /** The signed-in caller; status 401 when the token is missing or unknown. */
    public User user() throws ApiException {
        if (token == null || token.trim().isEmpty()) {
            throw new ApiException(ApiException.UNAUTHORIZED, "未登录，请先登录");
        }
        User u = store.userByToken(token.trim());
        if (u == null) {
            throw new ApiException(ApiException.UNAUTHORIZED, "token无效或已过期，请重新登录");
        }
        return u;
    }

    void addParam(String name, String value) {
        List<String> list = params.get(name);
        if (list == null) {
            list = new ArrayList<>();
            params.put(name, list);
        }
        list.add(value);
    }

    void addFile(FilePart part) {
        List<FilePart> list = files.get(part.fieldName);
        if (list == null) {
            list = new ArrayList<>();
            files.put(part.fieldName, list);
        }
        list.add(part);
    }

    /** Adds the pairs of a "a=1&b=2" text (query string or form body). */
    void addQuery(String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            addParam(decode(name), decode(value));
        }
    }

    static Request parse(HttpExchange exchange, String route, Store store) throws IOException {
        Request r = new Request(exchange.getRequestMethod().toUpperCase(), route,
                exchange.getRequestHeaders().getFirst("X-Access-Token"), store);
        r.addQuery(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length == 0) return r;
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String ct = contentType == null ? "" : contentType.toLowerCase();
        String boundary = boundaryOf(contentType);
        if (boundary == null) boundary = sniffBoundary(body);
        if (boundary != null) {
            r.addMultipart(body, boundary);
            return r;
        }
        String text = new String(body, StandardCharsets.UTF_8);
        String trimmed = text.trim();
        if (ct.contains("json") || trimmed.startsWith("{") || trimmed.startsWith("[")) {
            try {
                r.json = Json.parse(trimmed);
            } catch (IllegalArgumentException e) {
                r.json = null;
            }
            if (r.json instanceof Map) {
                for (Map.Entry<?, ?> e : ((Map<?, ?>) r.json).entrySet()) {
                    Object v = e.getValue();
                    if (v == null || v instanceof Map) continue;
                    if (v instanceof List) {
                        for (Object item : (List<?>) v) {
                            if (item != null && !(item instanceof Map)) r.addParam(String.valueOf(e.getKey()), String.valueOf(item));
                        }
                    } else {
                        r.addParam(String.valueOf(e.getKey()), String.valueOf(v));
                    }
                }
            }
            if (r.json != null) return r;
        }
        r.addQuery(text);
        return r;
    }

    private static String boundaryOf(String contentType) {
        if (contentType == null) return null;
        for (String piece : contentType.split(";")) {
            String p = piece.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                String b = p.substring("boundary=".length()).trim();
                if (b.startsWith("\"") && b.endsWith("\"") && b.length() >= 2) b = b.substring(1, b.length() - 1);
                return b.isEmpty() ? null : b;
            }
        }
        return null;
    }

    /** A multipart body sent with a header that names no boundary starts with "--boundary\r\n". */
    private static String sniffBoundary(byte[] body) {
        if (body.length < 4 || body[0] != '-' || body[1] != '-') return null;
        int end = indexOf(body, "\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (end < 3) return null;
        String b = new String(body, 2, end - 2, StandardCharsets.ISO_8859_1).trim();
        return b.isEmpty() || b.contains(" ") ? null : b;
    }

    private void addMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            // "--" after the delimiter closes the body.
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int end = next;
            if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            int split = indexOf(body, headerEnd, start);
            if (split >= 0 && split <= end) {
                String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
                byte[] content = new byte[end - (split + 4)];
                System.arraycopy(body, split + 4, content, 0, content.length);
                addPart(headers, content);
            }
            pos = next;
        }
    }

    private void addPart(String headers, byte[] content) {
        String name = null;
        String fileName = null;
        String type = null;
        for (String line : headers.split("\r\n")) {
            int colon = line.indexOf(':');
            if (colon < 0) continue;
            String key = line.substring(0, colon).trim().toLowerCase();
            String value = line.substring(colon + 1).trim();
            if (key.equals("content-disposition")) {
                name = attribute(value, "name");
                fileName = attribute(value, "filename");
            } else if (key.equals("content-type")) {
                type = value;
            }
        }
        if (name == null) return;
        if (fileName != null) {
            addFile(new FilePart(name, fileName, type, content));
        } else {
            addParam(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static String attribute(String disposition, String attr) {
        for (String piece : disposition.split(";")) {
            String p = piece.trim();
            int eq = p.indexOf('=');
            if (eq < 0 || !p.substring(0, eq).trim().equalsIgnoreCase(attr)) continue;
            String v = p.substring(eq + 1).trim();
            if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) v = v.substring(1, v.length() - 1);
            return v;
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /**
     * Percent-decoding that forgives what the app sends unencoded: a "%" not followed by two hex
     * digits stays as it is; "+" is a space, as in any form encoding.
     */
    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // Unlike java.net.URLDecoder, which throws IllegalArgumentException on a % without two
            // hex digits after it, this keeps such a % as text, so "50%" decodes to "50%".
            if (c == '%' && i + 2 < s.length() && hex(s.charAt(i + 1)) >= 0 && hex(s.charAt(i + 2)) >= 0) {
                out.write(hex(s.charAt(i + 1)) * 16 + hex(s.charAt(i + 2)));
                i += 2;
            } else if (c == '+') {
                out.write(' ');
            } else {
                int len = Character.isHighSurrogate(c) && i + 1 < s.length() ? 2 : 1;
                byte[] b = s.substring(i, i + len).getBytes(StandardCharsets.UTF_8);
                out.write(b, 0, b.length);
                i += len - 1;
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static int hex(char c) {
        if (c >= '0' && c <= '9') return c - '0';
        if (c >= 'a' && c <= 'f') return c - 'a' + 10;
        if (c >= 'A' && c <= 'F') return c - 'A' + 10;
        return -1;
    }
}
