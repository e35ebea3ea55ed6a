// Stand-in for Fast Android Networking (com.androidnetworking.common.ANRequest and its
// PostRequestBuilder / MultiPartBuilder): real HTTP through HttpURLConnection on a background
// thread (form-urlencoded or multipart/form-data POST), the reply parsed to a JSONObject and
// delivered on the main thread. Own code written from the app's calls.
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.internal.Http;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class ANRequest {

    private final String url;
    private final boolean multipart;
    private final Map<String, String> params;
    private final Map<String, File> files;
    private final Object tag;
    /**
     * Stored but never read. In the library, priority orders queued requests; here every request
     * starts at once on Http's cached thread pool.
     */
    private final Priority priority;

    private ANRequest(String url, boolean multipart, Map<String, String> params, Map<String, File> files,
                      Object tag, Priority priority) {
        this.url = url;
        this.multipart = multipart;
        this.params = params;
        this.files = files;
        this.tag = tag;
        this.priority = priority;
    }

    public Object getTag() {
        return tag;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        Http.start(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    // Unlike the library, the URL first passes through ServerSetting.rewrite
                    // inside Http.send, so setting the galvovan.server property sends the request
                    // to that host.
                    Http.Reply reply = multipart ? sendMultipart() : sendForm();
                    if (reply.status >= 400) {
                        result = new ANError("HTTP " + reply.status, reply.status, "responseFromServerError",
                                reply.body, null);
                    } else {
                        try {
                            result = new JSONObject(reply.body);
                        } catch (JSONException e) {
                            result = new ANError(e.getMessage(), 0, "parseError", reply.body, e);
                        }
                    }
                } catch (IOException e) {
                    result = new ANError(String.valueOf(e), 0, "connectionError", null, e);
                }
                final Object done = result;
                Http.deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (done instanceof JSONObject) {
                            listener.onResponse((JSONObject) done);
                        } else {
                            listener.onError((ANError) done);
                        }
                    }
                });
            }
        });
    }

    private Http.Reply sendForm() throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        return Http.send("POST", url, "application/x-www-form-urlencoded; charset=UTF-8",
                sb.toString().getBytes("UTF-8"));
    }

    private Http.Reply sendMultipart() throws IOException {
        String boundary = "----standin" + UUID.randomUUID().toString().replace("-", "");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + e.getValue() + "\r\n");
        }
        for (Map.Entry<String, File> e : files.entrySet()) {
            File f = e.getValue();
            String type = URLConnection.guessContentTypeFromName(f.getName());
            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + f.getName() + "\"\r\nContent-Type: "
                    + (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
            InputStream in = new FileInputStream(f);
            try {
                byte[] b = new byte[8192];
                int n;
                while ((n = in.read(b)) > 0) {
                    out.write(b, 0, n);
                }
            } finally {
                in.close();
            }
            write(out, "\r\n");
        }
        write(out, "--" + boundary + "--\r\n");
        return Http.send("POST", url, "multipart/form-data; boundary=" + boundary, out.toByteArray());
    }

    private static void write(ByteArrayOutputStream out, String s) throws IOException {
        out.write(s.getBytes("UTF-8"));
    }

    /** Builder of a form-urlencoded POST (AndroidNetworking.post). */
    public static class PostRequestBuilder {
        private final String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private Object tag;
        private Priority priority = Priority.MEDIUM;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            params.put(key, value);
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public PostRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, false, params, new LinkedHashMap<String, File>(), tag, priority);
        }
    }

    /** Builder of a multipart/form-data POST (AndroidNetworking.upload). */
    public static class MultiPartBuilder {
        private final String url;
        private final Map<String, String> params = new LinkedHashMap<>();
        private final Map<String, File> files = new LinkedHashMap<>();
        private Object tag;
        private Priority priority = Priority.MEDIUM;

        public MultiPartBuilder(String url) {
            this.url = url;
        }

        public MultiPartBuilder addMultipartParameter(String key, String value) {
            params.put(key, value);
            return this;
        }

        public MultiPartBuilder addMultipartFile(String key, File file) {
            files.put(key, file);
            return this;
        }

        public MultiPartBuilder addMultipartFile(Map<String, File> multiPartFileMap) {
            files.putAll(multiPartFileMap);
            return this;
        }

        public MultiPartBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public MultiPartBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, true, params, files, tag, priority);
        }
    }
}
