// Stand-in for Umeng Share (com.umeng.socialize.UMShareAPI): getPlatformInfo signs in without any
// platform and hands back, on the main thread, a profile for the chosen platform so the app's own
// third-party login runs. The account id is derived from the platform and a per-device id kept in
// the SharedPreferences "socialize_standin", so one device gives the same account each time.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private static UMShareAPI instance;
    private final Context context;

    private UMShareAPI(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new UMShareAPI(context);
        }
        return instance;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        SharedPreferences sp = context.getSharedPreferences("socialize_standin", Context.MODE_PRIVATE);
        String deviceId = sp.getString("device_id", null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("device_id", deviceId).commit();
        }
        String id = platform.name().toLowerCase() + "_" + deviceId;
        String name = platform.name() + "用户" + deviceId.substring(0, 6);
        final Map<String, String> data = new HashMap<>();
        data.put("uid", id);
        data.put("openid", id);
        data.put("name", name);
        data.put("screen_name", name);
        data.put("iconurl", "");
        data.put("profile_image_url", "");
        data.put("gender", "男");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onStart(platform);
                listener.onComplete(platform, 2, data);
            }
        });
    }
}
