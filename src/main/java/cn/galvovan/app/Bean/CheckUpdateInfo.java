package cn.galvovan.app.Bean;

/**
 * The update check reply (code 50), filled by Gson:
 * {"newCode":12,"isForceUpdate":1,"newAppSize":8.5,"newAppUrl":"…","appName":"…"}.
 * isForceUpdate 0 means the update is forced.
 */
public class CheckUpdateInfo {
    private int newCode;
    private int isForceUpdate;
    private float newAppSize;
    private String newAppUrl;
    private String appName;

    public int getNewCode() {
        return newCode;
    }

    public int getIsForceUpdate() {
        return isForceUpdate;
    }

    public float getNewAppSize() {
        return newAppSize;
    }

    public String getNewAppUrl() {
        return newAppUrl;
    }

    public String getAppName() {
        return appName;
    }
}
