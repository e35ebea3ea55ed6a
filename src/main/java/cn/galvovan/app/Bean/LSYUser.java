/*
 * Serializable user record with fourteen String fields and four int fields, each behind a plain
 * getter and setter. Only getUserName transforms its value: it passes the stored name through
 * EmojiUtils.unicode2Emoji on every read. Every other getter returns the field exactly as set.
 */
package cn.galvovan.app.Bean;

import cn.galvovan.app.utils.EmojiUtils;

import java.io.Serializable;

public class LSYUser implements Serializable {
    /**
     * UserImg and UserImgURL are separate fields with their own accessors, so setting one does not
     * change the other.
     */
    private String UserGuid,UserName,UserImgURL,UserRemark,UserImg,UserMinImgURL,CollectionCount;
    private String FansCount,UserLevel,IsFriends,Price,Gender,VipTitle,ChkTime;
    /**
     * ID is an int here, unlike the String ID of the other beans, so it reads 0 until set and
     * cannot hold non-numeric text. IsChk, IsVip and UserVipType likewise default to 0.
     */
    private int ID,IsChk,IsVip,UserVipType;

    public int getUserVipType() {
        return UserVipType;
    }

    public void setUserVipType(int userVipType) {
        UserVipType = userVipType;
    }

    public String getChkTime() {
        return ChkTime;
    }

    public void setChkTime(String chkTime) {
        ChkTime = chkTime;
    }

    public int getID() {
        return ID;
    }

    /**
     * The parameter shares the field's name, so this.ID is required. A bare ID = ID would assign
     * the parameter to itself and leave the field at 0.
     */
    public void setID(int ID) {
        this.ID = ID;
    }

    public int getIsChk() {
        return IsChk;
    }

    public void setIsChk(int isChk) {
        IsChk = isChk;
    }

    public String getVipTitle() {
        return VipTitle;
    }

    public void setVipTitle(String vipTitle) {
        VipTitle = vipTitle;
    }

    public int getIsVip() {
        return IsVip;
    }

    public void setIsVip(int isVip) {
        IsVip = isVip;
    }

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public String getIsFriends() {
        return IsFriends;
    }

    public void setIsFriends(String isFriends) {
        IsFriends = isFriends;
    }

    public String getUserLevel() {
        return UserLevel;
    }

    public void setUserLevel(String userLevel) {
        UserLevel = userLevel;
    }

    public String getFansCount() {
        return FansCount;
    }

    public void setFansCount(String fansCount) {
        FansCount = fansCount;
    }


    public String getCollectionCount() {
        return CollectionCount;
    }

    public void setCollectionCount(String collectionCount) {
        CollectionCount = collectionCount;
    }

    public String getUserImg() {
        return UserImg;
    }

    public void setUserImg(String userImg) {
        UserImg = userImg;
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
    public String getGender() {
        return Gender;
    }

    public void setGender(String gender) {
        Gender = gender;
    }

    public void setUserGuid(String userGuid) {
        UserGuid = userGuid;
    }

    public String getUserName() {
        // The name is converted on each read while setUserName stores raw input, so copying a user
        // by passing getUserName into setUserName stores the converted form.
        return EmojiUtils.unicode2Emoji(UserName);
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserMinImgURL() {
        return UserMinImgURL;
    }

    public void setUserMinImgURL(String userMinImgURL) {
        UserMinImgURL = userMinImgURL;
    }

    public String getUserRemark() {
        return UserRemark;
    }

    public void setUserRemark(String userRemark) {
        UserRemark = userRemark;
    }
}
