/*
 * Declares the app's custom JPush message permission name as a constant.
 */
package cn.galvovan.app;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE="cn.galvovan.app.permission.JPUSH_MESSAGE";

    }
}
