/*
 * Two static helpers built on the "user_info" SharedPreferences. checkLogin treats an empty stored
 * userGuid as logged out and opens the login screen. getUpdateUserInfoResponse sends one profile
 * field, named by type and carrying value, as a multipart request with code "15" and an MD5 token.
 * On ResultCode "1" it also caches the value locally. The caller's LoadingDialog is dismissed in
 * both callbacks, so it should be shown before the call.
 */
package cn.galvovan.app.Controller.Mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Controller.Login.LSYLoginActivity;
import cn.galvovan.app.MyApplication;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.view_utils.LoadingDialog;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtil {
    /**
     * Returns true only when a non-empty userGuid is stored; otherwise it starts LSYLoginActivity
     * as a side effect and returns false, so callers simply abort their action.
     */
    public static boolean checkLogin(Context context){
        SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String userGuid=sp.getString("userGuid", "");
        // The read defaults to "", so a missing key counts as logged out just like an empty one.
        if (userGuid.equals("")||userGuid==null){
            Intent intent=new Intent(context,LSYLoginActivity.class);
            context.startActivity(intent);
            return false;
        }
        return true;
    }
    /**
     * type serves both as the multipart field name and as the selector for the local cache key;
     * cateID is forwarded untouched, and dialog must be non-null because both callbacks dismiss
     * it.
     */
    public static void getUpdateUserInfoResponse(final Context context, final String type, final String value, String cateID, final LoadingDialog dialog) {
        SharedPreferences sp = context.getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String userGuid = sp.getString("userGuid", "");
        AndroidNetworking.upload("https://api.example/ajax/appInterface.ashx")
                .addMultipartParameter("code", "15")
                .addMultipartParameter("userGuid", userGuid)
                .addMultipartParameter(type, value)
                .addMultipartParameter("cateID", cateID)
                .addMultipartParameter("token", MD5_16_32.MD5("15" + userGuid + Connector.Public_key))
                .setTag("15")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        dialog.dismiss();
                        Log.i("interface", "getData" + response);

                        try {
                            if (response.getString("ResultCode").equals("1")) {
                                // The application context reaches the same "user_info" file even
                                // if the caller's context has gone away by the time the response
                                // arrives.
                                SharedPreferences sp = MyApplication.applicationContext.getSharedPreferences("user_info", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                // The cache key differs from the request field: "userHome" is
                                // stored as "UserHome", "userBirthday" as "UserBirthday" and
                                // "area" as "AreaInfo", while "userNowArea" keeps its name. Any
                                // other type is sent but not cached.
                                if (type.equals("userHome")) {
                                    editor.putString("UserHome", value);
                                }
                                if (type.equals("userBirthday")) {
                                    editor.putString("UserBirthday", value);
                                }
                                if (type.equals("userNowArea")) {
                                    editor.putString("userNowArea", value);
                                }
                                if (type.equals("area")) {
                                    editor.putString("AreaInfo", value);
                                }
                                // commit writes synchronously; with no matching type it commits an
                                // empty edit.
                                editor.commit();
                            }
                            // ResultMessage is toasted on success and failure alike; a missing
                            // ResultCode or ResultMessage throws JSONException, which is only
                            // printed, so no toast appears.
                            Toast.makeText(MyApplication.applicationContext, response.getString("ResultMessage"), Toast.LENGTH_SHORT).show();

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        dialog.dismiss();
                        Log.i("name", "getMessage==" + anError.getMessage());
                        Toast.makeText(MyApplication.applicationContext, "网络错误请重试！", Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
