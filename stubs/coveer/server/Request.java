/*
 * Part of the stand-in for the app's REST server (the real one can't be had): one parsed HTTP
 * request, with its query parameters, its multipart form fields and files, and its raw body.
 */
package coveer.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Request {
    public final String method;
    public final String name;
    public final Map<String, String> params = new HashMap<>();
    public final Map<String, byte[]> files = new HashMap<>();
    public final Map<String, String> fileNames = new HashMap<>();
    public byte[] body = new byte[0];

    Request(String method, String name, String query, String contentType, InputStream in) throws IOException {
        this.method = method;
        this.name = name;
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        body = readAll(in);
        if (contentType != null && contentType.startsWith("multipart/")) {
            int b = contentType.indexOf("boundary=");
            parseMultipart(("--" + contentType.substring(b + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1));
        }
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private void parseMultipart(byte[] boundary) {
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length;
            if (start + 2 > body.length || (body[start] == '-' && body[start + 1] == '-')) {
                return;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, boundary, headersEnd);
            if (headersEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            String field = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (field != null) {
                if (fileName != null) {
                    files.put(field, content);
                    fileNames.put(field, fileName);
                } else {
                    params.put(field, new String(content, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    /** Reads name="..." or filename="..." from a part's headers. */
    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) {
            i = headers.indexOf(";" + key + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int from = i + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    public String str(String key, String fallback) {
        String v = params.get(key);
        return v == null ? fallback : v.trim();
    }

    public String str(String key) {
        return str(key, "");
    }

    public int num(String key, int fallback) {
        try {
            return Integer.parseInt(str(key, String.valueOf(fallback)));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public int num(String key) {
        return num(key, 0);
    }

    /** The raw body as a JSON object (the app sends its sign-in and like requests that way). */
    public JsonObject json() {
        String text = new String(body, StandardCharsets.UTF_8).trim();
        return text.startsWith("{") ? JsonParser.parseString(text).getAsJsonObject() : new JsonObject();
    }
}
