/*
 * Holds one user's profile as a serializable record of strings, each read back through its getter
 * exactly as it was set. None of them goes through emoji conversion, unlike the UserName getter in
 * NewsLH.
 */
package cn.galvovan.app.Bean;

import java.io.Serializable;

public class UserInfoBean implements Serializable {

    private String ID;
    private String UserGuid;
    private String UserName;
    private String UserImgURL;
    /**
     * Stored as free text, so any value, including null, passes through unchecked.
     */
    private String Gender;
    private String UserRemark;
    /**
     * Kept as the string it was set with; nothing here parses or validates it, so any date
     * comparison must parse it first.
     */
    private String RegTime;//注册时间

    public String getID() {
        return ID;
    }
    public void setID(String ID) {
        // The parameter shadows the field, so the this. prefix is what stores the value.
        this.ID = ID;
    }

    public String getUserGuid() {
        return UserGuid;
    }
    public void setUserGuid(String userGuid) {
        UserGuid = userGuid;
    }

    public String getUserName() {
        return UserName;
    }
    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserImgURL() {
        return UserImgURL;
    }
    public void setUserImgURL(String userImgURL) {
        UserImgURL = userImgURL;
    }

    public String getGender() {
        return Gender;
    }
    public void setGender(String gender) {
        Gender = gender;
    }

    public String getUserRemark() {
        return UserRemark;
    }
    public void setUserRemark(String userRemark) {
        UserRemark = userRemark;
    }

    public String getRegTime() {
        return RegTime;
    }
    public void setRegTime(String regTime) {
        RegTime = regTime;
    }
}
