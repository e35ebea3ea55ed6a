/*
 * Part of the backend stand-in (see StubServer): one request's fields, from the query, a form-encoded
 * body or a multipart body (whose file parts are kept as bytes with their file names).
 */
package stubserver;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {

    public final Map<String, String> fields = new LinkedHashMap<>();
    /** Multipart file parts: field name to file name; contents in fileBytes. */
    public final Map<String, String> fileNames = new LinkedHashMap<>();
    public final Map<String, byte[]> fileBytes = new LinkedHashMap<>();

    public String get(String name) {
        String value = fields.get(name);
        return value == null ? "" : value;
    }

    public int getInt(String name, int fallback) {
        try {
            return Integer.parseInt(get(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    public double getDouble(String name, double fallback) {
        try {
            return Double.parseDouble(get(name).trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    static Request parse(String method, String rawQuery, String contentType, byte[] body) {
        Request request = new Request();
        if (rawQuery != null) {
            request.readForm(rawQuery);
        }
        if (contentType != null && contentType.startsWith("multipart/form-data")) {
            request.readMultipart(contentType, body);
        } else if (body.length > 0) {
            request.readForm(new String(body, StandardCharsets.UTF_8));
        }
        return request;
    }

    private void readForm(String form) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            fields.put(decode(name), decode(value));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private void readMultipart(String contentType, byte[] body) {
        String boundary = contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 2 <= body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) {
                break;
            }
            byte[] part = Arrays.copyOfRange(body, start, Math.max(start, next - 2));
            readPart(part);
            pos = next;
        }
    }

    private void readPart(byte[] part) {
        int split = indexOf(part, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), 0);
        if (split < 0) {
            return;
        }
        String headers = new String(part, 0, split, StandardCharsets.UTF_8);
        byte[] content = Arrays.copyOfRange(part, split + 4, part.length);
        String name = attribute(headers, "name");
        String fileName = attribute(headers, "filename");
        if (name == null) {
            return;
        }
        if (fileName != null) {
            fileNames.put(name, fileName);
            fileBytes.put(name, content);
        } else {
            fields.put(name, new String(content, StandardCharsets.UTF_8));
        }
    }

    private static String attribute(String headers, String key) {
        String marker = " " + key + "=\"";
        int i = headers.indexOf(marker);
        if (i < 0) {
            marker = ";" + key + "=\"";
            i = headers.indexOf(marker);
        }
        if (i < 0) {
            return null;
        }
        int end = headers.indexOf('"', i + marker.length());
        return headers.substring(i + marker.length(), end);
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
}
