// Stand-in for the Baidu Map SDK (com.baidu.mapapi.SDKInitializer): nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
