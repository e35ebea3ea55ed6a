/*
 * Handles broadcasts from the push SDK: every incoming intent's extras are logged, then the action
 * string picks one branch. The registration, custom-message, notification-received, rich-push and
 * connection actions only log their data. When the user opens a notification, the JSON in the
 * EXTRA field is parsed, and its pushType chooses which screen to start, with pushId and the
 * stored userGuid built into page URLs or extras. isPortalUrl decides whether userGuid is appended
 * to a free-form link, and printBundle renders the extras for the log line.
 */
package cn.galvovan.app.Tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.galvovan.app.Controller.Activity.LSYActivityDetailsActivity;
import cn.galvovan.app.Controller.Activity.LSYJoinActivityDetailsActivity;
import cn.galvovan.app.Controller.LSYHomePageActivity;
import cn.galvovan.app.Controller.Mine.LSYWebViewActivity;
import cn.galvovan.app.Controller.Mine.MessageActivity;
import cn.galvovan.app.Controller.News.LSYNewsDetailsActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MyReceiver extends BroadcastReceiver {
    /**
     * Log tag shared by every Log call here, so all receiver output can be filtered together.
     */
    private static final String TAG = "JPush";

    /**
     * Runs for each broadcast routed to this receiver; the action branches are tested in order,
     * the first match wins, and anything unmatched is logged as unhandled.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));
        // TextUtils.isEmpty treats a missing (null) message as empty, so this logs only when a
        // custom message payload is present; it triggers nothing else.
        if (!TextUtils.isEmpty(bundle.getString("cn.jpush.android.MESSAGE"))) {
            Log.d(TAG, "准备发送广播111 ");
        }

        // Comparing from the constant side means a null action matches no branch and reaches the
        // final else.
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的通知");
            // NOTIFICATION_ID is stored as an int, so it is read with getInt, which returns 0 when
            // the key is absent.
            int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            Log.d(TAG, "[MyReceiver]接收到推送下来的通知的ID:" + notifactionId);

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            Log.d(TAG, "[MyReceiver] 用户接收的内容:" + bundle.getString("cn.jpush.android.EXTRA"));

            // pushType and pushId are mandatory: getString throws JSONException when either key is
            // missing, which jumps to the catch below so no screen opens. The other four fields
            // are optional and stay empty strings when absent.
            try {
                String s = bundle.getString("cn.jpush.android.EXTRA");
                JSONObject obj = new JSONObject(s);

                String pushType = obj.getString("pushType");
                String pushId = obj.getString("pushId");
                String shareHref = "";
                String remark = "";
                String title = "";
                String imgs = "";
                if (obj.has("shareHref")) {
                    shareHref = obj.getString("shareHref");
                }
                if (obj.has("remark")) {
                    remark = obj.getString("remark");
                }
                if (obj.has("title")) {
                    title = obj.getString("title");
                }
                if (obj.has("Imgs")) {
                    imgs = obj.getString("Imgs");
                }
                // userGuid comes from the private user_info preferences and falls back to an empty
                // string, so without a stored user the URLs still build, just with an empty
                // userGuid parameter.
                SharedPreferences msharedPreferences = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                String userGuid = msharedPreferences.getString("userGuid", "");
                // pushType is matched as a string; any value other than "1" to "9" falls to the
                // default branch and opens the home page.
                switch (pushType) {
                    case "1":
                        Intent joinactintent = new Intent(context, LSYJoinActivityDetailsActivity.class);
                        joinactintent.putExtra("id", pushId);
                        joinactintent.putExtra("push", true);
                        // The second setFlags call replaces the first, so the intent ends up with
                        // NEW_TASK plus CLEAR_TOP. NEW_TASK is required because a receiver's
                        // Context is not an Activity, and CLEAR_TOP closes any activities above an
                        // existing instance of the target in its task.
                        joinactintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        joinactintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(joinactintent);
                        break;
                    // Cases 2, 5 and 7 build identical intents: the news page with id and userGuid
                    // in the query, plus the optional share, remark, title and image fields.
                    // Example: pushId 42 with userGuid g gives the query id=42&userGuid=g.
                    case "2":
                        Intent intentnews = new Intent(context, LSYNewsDetailsActivity.class);
                        intentnews.putExtra("url", "https://portal.example/Second/news.html?id=" + pushId + "&userGuid=" + userGuid);
                        intentnews.putExtra("shareurl", shareHref + "");
                        intentnews.putExtra("remark", remark + "");
                        intentnews.putExtra("title", title + "");
                        intentnews.putExtra("imgs", imgs + "");
                        intentnews.putExtra("push", true);
                        intentnews.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intentnews.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intentnews);
                        break;
                    case "3":
                        // This screen takes the id under the key act_id, unlike case 1, which uses
                        // id.
                        Intent intactdet = new Intent(context, LSYActivityDetailsActivity.class);
                        intactdet.putExtra("act_id", pushId);
                        intactdet.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intactdet.putExtra("push", true);
                        context.startActivity(intactdet);
                        break;
                    case "4":
                        // Same extras as the news cases, but the URL points at the group page
                        // instead.
                        Intent groupintent = new Intent(context, LSYNewsDetailsActivity.class);
                        groupintent.putExtra("url", "https://portal.example/Second/group.html?id=" + pushId + "&userGuid=" + userGuid);
                        groupintent.putExtra("shareurl", shareHref + "");
                        groupintent.putExtra("remark", remark + "");
                        groupintent.putExtra("title", title + "");
                        groupintent.putExtra("imgs", imgs + "");
                        groupintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        groupintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        groupintent.putExtra("push", true);
                        context.startActivity(groupintent);
                        break;
                    case "5":
                        Intent newsintent = new Intent(context, LSYNewsDetailsActivity.class);
                        newsintent.putExtra("url", "https://portal.example/Second/news.html?id=" + pushId + "&userGuid=" + userGuid);
                        newsintent.putExtra("shareurl", shareHref + "");
                        newsintent.putExtra("remark", remark + "");
                        newsintent.putExtra("title", title + "");
                        newsintent.putExtra("imgs", imgs + "");
                        newsintent.putExtra("push", true);
                        newsintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        newsintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(newsintent);
                        break;
                    case "6":
                        // Opens the message screen with no extras; pushId and the optional fields
                        // are ignored.
                        Intent messageintent = new Intent(context, MessageActivity.class);
                        messageintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(messageintent);
                        break;
                    case "7":
                        Intent joinintent = new Intent(context, LSYNewsDetailsActivity.class);
                        joinintent.putExtra("url", "https://portal.example/Second/news.html?id=" + pushId + "&userGuid=" + userGuid);
                        joinintent.putExtra("shareurl", shareHref + "");
                        joinintent.putExtra("remark", remark + "");
                        joinintent.putExtra("title", title + "");
                        joinintent.putExtra("imgs", imgs + "");
                        joinintent.putExtra("push", true);
                        joinintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        joinintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(joinintent);
                        break;
                    case "8":
                        // categoryID and turnHref are required here; a missing one throws
                        // JSONException and nothing opens. Only categoryID "1" with a link that
                        // passes isPortalUrl gets userGuid appended; every other link goes to the
                        // web view unchanged.
                        if (obj.getString("categoryID").equals("1")) {
                            String turnHref = obj.getString("turnHref");
                            Intent webintent = new Intent(context, LSYWebViewActivity.class);
                            if (isPortalUrl(turnHref)) {
                                // buildUpon keeps the link's existing query, and
                                // appendQueryParameter encodes userGuid and adds it after ? or &
                                // as needed, so a portal link ending in ?x=1 becomes
                                // ?x=1&userGuid=g.
                                webintent.putExtra("url", Uri.parse(turnHref).buildUpon().appendQueryParameter("userGuid", userGuid).build().toString());
                            } else {
                                webintent.putExtra("url", turnHref);
                            }
                            webintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(webintent);
                        } else {
                            String turnHref = obj.getString("turnHref");
                            Intent webintent = new Intent(context, LSYWebViewActivity.class);
                            webintent.putExtra("url", turnHref);
                            webintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(webintent);
                        }
                        break;
                    case "9":
                        Intent noticeintent = new Intent(context, LSYNewsDetailsActivity.class);
                        // Same group page as case 4, but with userGuid placed before id in the
                        // query.
                        noticeintent.putExtra("url", "https://portal.example/Second/group.html?userGuid=" + userGuid + "&id=" + pushId);
                        noticeintent.putExtra("shareurl", shareHref + "");
                        noticeintent.putExtra("remark", remark + "");
                        noticeintent.putExtra("title", title + "");
                        noticeintent.putExtra("imgs", imgs + "");
                        noticeintent.putExtra("push", true);
                        noticeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        noticeintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(noticeintent);
                        break;
                    default:
                        Intent intent2 = new Intent(context, LSYHomePageActivity.class);
                        intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intent2);
                        break;
                }

            } catch (JSONException e) {
                // On unparsable or incomplete JSON the stack trace is printed and the tap opens no
                // screen.
                e.printStackTrace();
            }
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // getBooleanExtra returns false when the extra is missing, so an absent flag is logged
            // as a change to disconnected.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }

    /**
     * True only for an https URL on the portal host, with both checks ignoring case. A URL without
     * a scheme or host yields null there, and equalsIgnoreCase on the constant returns false for
     * it. For example, an http link to the same host fails, so userGuid is not appended.
     */
    private static boolean isPortalUrl(String url) {
        Uri uri = Uri.parse(url);
        return "https".equalsIgnoreCase(uri.getScheme()) && "portal.example".equalsIgnoreCase(uri.getHost());
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        StringBuilder sb = new StringBuilder();
        // The two known non-string keys are read with their typed getters. Every other key goes
        // through getString, which returns null for a value of another type, so such entries
        // appear as null in the log.
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }


}
