/*
 * Holds one advert record: its title, image address, target link and the type and value of that
 * target, a wait time in seconds, an ID, a Gcis string, and the title, link, image and remark used
 * when the advert is shared. Every accessor reads or writes its field directly, with no checks or
 * conversion.
 */
package cn.galvovan.app.Bean;

public class ADbean {
    /**
     * Strings stay null until they are set.
     */
    private String Title, ImgURL, TurnHref;

    /**
     * These are primitive ints, so any value never set reads as 0.
     */
    private int WaitSec, ID, TurnType;

    private String Gcis;

    public String getGcis() {
        return Gcis;
    }

    public void setGcis(String gcis) {
        Gcis = gcis;
    }

    public String getTurnHref() {
        return TurnHref;
    }

    public void setTurnHref(String turnHref) {
        TurnHref = turnHref;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public int getWaitSec() {
        return WaitSec;
    }

    public void setWaitSec(int waitSec) {
        WaitSec = waitSec;
    }

    public int getTurnType() {
        return TurnType;
    }

    public void setTurnType(int turnType) {
        TurnType = turnType;
    }

    public String getImgURL() {
        return ImgURL;
    }

    public void setImgURL(String imgURL) {
        ImgURL = imgURL;
    }

    public String getTurnValue() {
        return TurnValue;
    }

    public void setTurnValue(String turnValue) {
        TurnValue = turnValue;
    }

    /**
     * Declared after its accessors. It is paired with TurnType and TurnHref as part of the
     * advert's target.
     */
    private String TurnValue;


    // 分享
    private String ShareTitle, ShareHref, ShareImg, ShareRemark;

    /**
     * The share fields have their own getters and setters and are independent of the display title
     * and image above.
     */
    public String getShareTitle() {
        return ShareTitle;
    }

    public void setShareTitle(String shareTitle) {
        ShareTitle = shareTitle;
    }

    public String getShareHref() {
        return ShareHref;
    }

    public void setShareHref(String shareHref) {
        ShareHref = shareHref;
    }

    public String getShareImg() {
        return ShareImg;
    }

    public void setShareImg(String shareImg) {
        ShareImg = shareImg;
    }

    public String getShareRemark() {
        return ShareRemark;
    }

    public void setShareRemark(String shareRemark) {
        ShareRemark = shareRemark;
    }
}
