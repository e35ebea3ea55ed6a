// Stand-in for Fast Android Networking (com.androidnetworking.AndroidNetworking): own small code
// written from the app's calls: initialize, post (form) and upload (multipart).
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    private static Context context;

    public static void initialize(Context context) {
        AndroidNetworking.context = context.getApplicationContext();
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }

    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }
}
