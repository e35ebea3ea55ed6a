/*
 * Serializable record of a circle member: name, avatar address, user GUID, group ID, category ID,
 * and VIP flag and type. Only the name is converted when read.
 */
package cn.galvovan.app.Bean;

import cn.galvovan.app.utils.EmojiUtils;

import java.io.Serializable;

public class CircleMembers implements Serializable {
    /**
     * groupID is lowercase, but its accessors are still named getGroupID and setGroupID.
     */
    private String  UserName, UserImgURL, UserGuid,groupID,CategoryID;

    public int getUserVipType() {
        return UserVipType;
    }

    public void setUserVipType(int userVipType) {
        UserVipType = userVipType;
    }

    /**
     * Declared after the accessors that use them. As primitive ints, both read as 0 when unset.
     */
    private int IsVip,UserVipType;

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public int getIsVip() {
        return IsVip;
    }

    public void setIsVip(int isVip) {
        IsVip = isVip;
    }

    /**
     * Runs the stored name through EmojiUtils.unicode2Emoji on each read; the setter stores raw
     * text.
     */
    public String getUserName() {
        return EmojiUtils.unicode2Emoji(UserName);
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

    public String getUserGuid() {
        return UserGuid;
    }

    public void setUserGuid(String userGuid) {
        UserGuid = userGuid;
    }

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }
}
