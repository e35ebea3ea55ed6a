// Stand-in for Umeng Share (com.umeng.socialize.PlatformConfig): platform keys are accepted and
// not used (no platform is contacted).
package com.umeng.socialize;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setSinaWeibo(String appKey, String appSecret, String redirectUrl) {
    }

    public static void setQQZone(String appId, String appKey) {
    }

    public static class CustomPlatform {
        public final SHARE_MEDIA media;

        public CustomPlatform(SHARE_MEDIA media) {
            this.media = media;
        }
    }
}
