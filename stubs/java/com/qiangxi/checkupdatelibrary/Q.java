// Stand-in for CheckUpdateLibrary (com.qiangxi.checkupdatelibrary.Q): the update-check request.
// GET (params as query) or POST (params as form) off the main thread, through the networking
// stand-in's server setting; the raw body goes to onCheckUpdateSuccess on the main thread with
// hasUpdate false (the caller decides), failures to onCheckUpdateFailure(message, status or 0).
package com.qiangxi.checkupdatelibrary;

import com.androidnetworking.internal.Http;
import com.qiangxi.checkupdatelibrary.callback.CheckUpdateCallback;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.Map;

public class Q {

    public static void checkUpdate(final String method, int type, final String url, final Map<String, String> params,
                                   final CheckUpdateCallback callback) {
        Http.start(new Runnable() {
            @Override
            public void run() {
                String message = null;
                int code = 0;
                String body = null;
                try {
                    StringBuilder q = new StringBuilder();
                    if (params != null) {
                        for (Map.Entry<String, String> e : params.entrySet()) {
                            if (q.length() > 0) {
                                q.append('&');
                            }
                            q.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                    .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                        }
                    }
                    Http.Reply reply;
                    if ("POST".equalsIgnoreCase(method)) {
                        reply = Http.send("POST", url, "application/x-www-form-urlencoded; charset=UTF-8",
                                q.toString().getBytes("UTF-8"));
                    } else {
                        String full = q.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + q;
                        reply = Http.send("GET", full, null, null);
                    }
                    if (reply.status >= 400) {
                        code = reply.status;
                        message = "HTTP " + reply.status;
                    } else {
                        body = reply.body;
                    }
                } catch (IOException e) {
                    message = String.valueOf(e);
                }
                final String fBody = body;
                final String fMessage = message;
                final int fCode = code;
                Http.deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (fBody != null) {
                            callback.onCheckUpdateSuccess(fBody, false);
                        } else {
                            callback.onCheckUpdateFailure(fMessage, fCode);
                        }
                    }
                });
            }
        });
    }
}
