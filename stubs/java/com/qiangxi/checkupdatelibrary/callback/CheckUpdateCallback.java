// Stand-in for CheckUpdateLibrary (com.qiangxi.checkupdatelibrary.callback.CheckUpdateCallback).
package com.qiangxi.checkupdatelibrary.callback;

public interface CheckUpdateCallback {

    void onCheckUpdateSuccess(String result, boolean hasUpdate);

    void onCheckUpdateFailure(String failureMessage, int errorCode);
}
