/*
 * Serializable banner entry: an ID, a full image address and a smaller one, a time string, and a
 * target described by href, type and ID. Every value is a String and passes through its accessors
 * unchanged.
 */
package cn.galvovan.app.Bean;

import java.io.Serializable;

/**
 * Banner Model
 *
 */
public class Banner implements Serializable {

    private String ID;//标识
    private String ImgURL;// 图片Url
    /**
     * Stored apart from ImgURL so a smaller image can be shown where the full one is not needed.
     */
    private String MinImgURL;
    private String TimeDate; //时间
    private String TurnHref;
    /**
     * Kept as a String, unlike the int TurnType in ADbean and AdvertListBean.TisBean.
     */
    private String TurnType;
    private String TurnID;

    public String getTurnType() {
        return TurnType;
    }

    public void setTurnType(String turnType) {
        TurnType = turnType;
    }

    public String getTurnID() {
        return TurnID;
    }

    public void setTurnID(String turnID) {
        TurnID = turnID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getImgURL() {
        return ImgURL;
    }

    public void setImgURL(String imgURL) {
        ImgURL = imgURL;
    }

    public String getMinImgURL() {
        return MinImgURL;
    }

    public void setMinImgURL(String minImgURL) {
        MinImgURL = minImgURL;
    }

    public String getTimeDate() {
        return TimeDate;
    }

    public void setTimeDate(String timeDate) {
        TimeDate = timeDate;
    }

    public String getTurnHref() {
        return TurnHref;
    }

    public void setTurnHref(String turnHref) {
        TurnHref = turnHref;
    }
}
