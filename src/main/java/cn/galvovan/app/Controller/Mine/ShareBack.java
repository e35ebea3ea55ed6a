/*
 * Two fire-and-forget POSTs to the app interface. getShare reports a share under code "79" with a
 * data id and category, and getTJKP sends code "54" with an article id. Neither returns anything
 * to its caller or shows anything to the user; responses and errors are only logged. Their tokens
 * differ: getShare gets its token from Parameter.getTokenuserguid, while getTJKP hashes the code,
 * the article id and Connector.Public_key.
 */
package cn.galvovan.app.Controller.Mine;

import android.content.Context;
import android.util.Log;

import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Tools.MD5_16_32;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONObject;

public class ShareBack {

    /**
     * context is used only to look up the userGuid and token through Parameter.
     */
    public  static void getShare(final Context context, String id, String CateID) {
        AndroidNetworking.post("https://api.example/ajax/appInterface.ashx")
               .addBodyParameter("code", "79")
                .addBodyParameter("userGuid", Parameter.getUserGuid(context))
                .addBodyParameter("id", id)//数据ID
                .addBodyParameter("cateID", CateID)
                .addBodyParameter("token", Parameter.getTokenuserguid("79",context))
                .setTag("79")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The server reply is logged and otherwise ignored, so callers cannot
                        // react to a failed share.
                        Log.i("share", response.toString());
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.i("share_error",anError.toString());
                    }
                });
    }

    public  static void getTJKP(final Context context, String articleId){
        AndroidNetworking.post("https://api.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "54")
                .addBodyParameter("userGuid", Parameter.getUserGuid(context))
                .addBodyParameter("id", articleId)
                .addBodyParameter("token", MD5_16_32.MD5("54" + articleId + Connector.Public_key))
                .setTag("54")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        Log.i("TJKP",response.toString());
                    }

                    @Override
                    public void onError(ANError error) {
                        // Errors are only logged; nothing is retried or reported to the user.
                        Log.i("TJKP_error",error.toString());
                    }
                });
    }

}
