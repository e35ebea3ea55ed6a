// Stand-in for JPush (cn.jpush.android.api.JPushInterface): no push service; alias, tags and the
// stopped state are kept in the SharedPreferences "jpush_standin", and setAliasAndTags answers 0 on
// the main thread. getAlias and isPushStopped let a run observe them. The app's MyReceiver gets
// its "cn.jpush.android.*" intents sent as the push service would send them.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class JPushInterface {

    private static boolean debugMode;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("jpush_standin", Context.MODE_PRIVATE);
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
    }

    public static void stopPush(Context context) {
        prefs(context).edit().putBoolean("stopped", true).commit();
    }

    public static void resumePush(Context context) {
        prefs(context).edit().putBoolean("stopped", false).commit();
    }

    public static boolean isPushStopped(Context context) {
        return prefs(context).getBoolean("stopped", false);
    }

    public static String getAlias(Context context) {
        return prefs(context).getString("alias", null);
    }

    public static void setAliasAndTags(Context context, final String alias, final Set<String> tags,
                                       final TagAliasCallback callback) {
        SharedPreferences.Editor edit = prefs(context).edit();
        if (alias != null) {
            edit.putString("alias", alias);
        }
        if (tags != null) {
            edit.putStringSet("tags", new HashSet<>(tags));
        }
        edit.commit();
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.gotResult(0, alias, tags);
                }
            });
        }
    }
}
