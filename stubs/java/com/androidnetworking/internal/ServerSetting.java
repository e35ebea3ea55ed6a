// Stand-in for Fast Android Networking (com.androidnetworking): not part of the real library.
// The one server setting of this project: when the Java system property "galvovan.server" is set
// (e.g. "http://127.0.0.1:43210"), every request goes to that scheme, host and port, keeping the
// original URL's path and query. The networking and update-check stand-ins both use it.
package com.androidnetworking.internal;

public final class ServerSetting {

    public static final String PROPERTY = "galvovan.server";

    private ServerSetting() {
    }

    public static String rewrite(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.trim().isEmpty() || url == null) {
            return url;
        }
        server = server.trim();
        while (server.endsWith("/")) {
            server = server.substring(0, server.length() - 1);
        }
        int start = url.indexOf("://");
        start = start < 0 ? 0 : start + 3;
        int rest = url.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = url.indexOf(c, start);
            if (i >= 0 && i < rest) {
                rest = i;
            }
        }
        String tail = url.substring(rest);
        if (tail.startsWith("?")) {
            tail = "/" + tail;
        }
        return server + tail;
    }
}
