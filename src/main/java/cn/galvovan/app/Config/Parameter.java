/*
 * Builds request tokens as MD5 of a parameter joined with Connector.Public_key, with the guid
 * saved in "user_info" inserted between them for getTokenuserguid.
 */
package cn.galvovan.app.Config;

import android.content.Context;

import cn.galvovan.app.Tools.MD5_16_32;

public class Parameter {

    //获取userGuid
    public static String getUserGuid(Context context) {
        // Returns "" when no userGuid has been saved.
        return context.getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("userGuid", "");
    }

    public static String getToken(String parameter) {
        return MD5_16_32.MD5(parameter + Connector.Public_key);
    }

    public static String getTokenuserguid(String parameter, Context context) {
        return MD5_16_32.MD5(parameter + getUserGuid(context) + Connector.Public_key);
    }

}
