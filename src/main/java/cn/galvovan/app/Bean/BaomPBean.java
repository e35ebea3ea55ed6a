/*
 * Serializable record of one signed-up person: name, avatar address, price, VIP flag and title,
 * and user GUID. Only the name is changed when read.
 */
package cn.galvovan.app.Bean;

import cn.galvovan.app.utils.EmojiUtils;

import java.io.Serializable;

/**
 * 报名人实体类
 */
public class BaomPBean implements Serializable {
    private String UserName, UserImgURL, Price, VipTitle, UserGuid;

    public String getUserGuid() {
        return UserGuid;
    }

    public void setUserGuid(String userGuid) {
        UserGuid = userGuid;
    }

    /**
     * Each call runs the stored text through EmojiUtils.unicode2Emoji, while the setter stores its
     * input unchanged.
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

    public String getPrice() {
        return Price;
    }

    public void setPrice(String price) {
        Price = price;
    }

    public int getIsVip() {
        return IsVip;
    }

    public void setIsVip(int isVip) {
        IsVip = isVip;
    }

    public String getVipTitle() {
        return VipTitle;
    }

    public void setVipTitle(String vipTitle) {
        VipTitle = vipTitle;
    }

    /**
     * A primitive int, so it reads as 0 until it is set.
     */
    private int IsVip;
}
