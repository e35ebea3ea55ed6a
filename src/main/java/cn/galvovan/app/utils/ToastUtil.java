/*
 * Shows a short toast for either a literal string or a string resource id, through two overloads
 * of one static method.
 */
package cn.galvovan.app.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static void toast(Context context,String content){
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }
    public static void toast(Context context,int res){
        Toast.makeText(context, res, Toast.LENGTH_SHORT).show();
    }

}
