// Stand-in for Fast Android Networking (com.androidnetworking): not part of the real library.
// The small HTTP call shared by the networking and update-check stand-ins: HttpURLConnection on
// the caller's (background) thread, URL passed through ServerSetting, replies handed to the main thread.
package com.androidnetworking.internal;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class Http {

    /** Status and body of one reply. */
    public static final class Reply {
        public final int status;
        public final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    public static final Executor BACKGROUND = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "http-standin");
            t.setDaemon(true);
            return t;
        }
    });

    private static Handler mainHandler;
    private static final AtomicInteger IN_FLIGHT = new AtomicInteger();

    private Http() {
    }

    public static synchronized Handler main() {
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    /** Runs a request's work off the main thread; it ends with {@link #deliver}. */
    public static void start(Runnable work) {
        IN_FLIGHT.incrementAndGet();
        BACKGROUND.execute(work);
    }

    /** Hands a reply to its listener on the main thread. */
    public static void deliver(final Runnable reply) {
        main().post(new Runnable() {
            @Override
            public void run() {
                try {
                    reply.run();
                } finally {
                    IN_FLIGHT.decrementAndGet();
                }
            }
        });
    }

    /** Requests started whose reply has not reached its listener yet (a run waits for none). */
    public static int inFlight() {
        return IN_FLIGHT.get();
    }

    /** One request; body may be null (then nothing is written). */
    public static Reply send(String method, String url, String contentType, byte[] body) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(ServerSetting.rewrite(url)).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", contentType);
                conn.setFixedLengthStreamingMode(body.length);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new Reply(status, in == null ? "" : readAll(in));
        } finally {
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        int n;
        while ((n = in.read(b)) > 0) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }
}
