/*
 * Serializable record of one circle post. It holds the author's GUID, name, avatar and VIP data,
 * the title and remark text, counts of clicks, likes and comments, like, top and hot flags,
 * address and share data, group and category IDs, video address and length, and a list of Pics
 * images. The getters for name, title and remark run the stored text through
 * EmojiUtils.unicode2Emoji; every other accessor passes its value through unchanged.
 */
package cn.galvovan.app.Bean;

import cn.galvovan.app.utils.EmojiUtils;

import java.io.Serializable;
import java.util.List;

public class CircleDynamic implements Serializable {
    /**
     * CommentCount and IsZan are Strings, while ClickCount and ZanCount below are ints.
     */
    private String Title, UserGuid, Remark, ID, UserName, UserImgURL, TimeDate, CommentCount, IsZan, Address, ShareAddress, ShareHref, CategoryID;
    /**
     * Primitive ints that read as 0 until they are set.
     */
    private int ClickCount, ZanCount, IsVip, UserVipType, IsHot;
    /**
     * Holds instances of the inner Pics class declared below.
     */
    private List<Pics> Imgs;
    /**
     * VideoLong is a String, so any numeric use has to parse it.
     */
    private String VideoLong, IsTop, GroupID, GroupName, VideoURL;

    public String getVideoURL() {
        return VideoURL;
    }

    public void setVideoURL(String videoURL) {
        VideoURL = videoURL;
    }

    public String getCategoryID() {
        return CategoryID;
    }

    public void setCategoryID(String categoryID) {
        CategoryID = categoryID;
    }

    public String getVideoLong() {
        return VideoLong;
    }

    public void setVideoLong(String videoLong) {
        VideoLong = videoLong;
    }

    public String getIsTop() {
        return IsTop;
    }

    public void setIsTop(String isTop) {
        IsTop = isTop;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getGroupID() {
        return GroupID;
    }

    public void setGroupID(String groupID) {
        GroupID = groupID;
    }


    public int getUserVipType() {
        return UserVipType;
    }

    public void setUserVipType(int userVipType) {
        UserVipType = userVipType;
    }

    public int getIsHot() {
        return IsHot;
    }

    public void setIsHot(int isHot) {
        IsHot = isHot;
    }

    public String getShareHref() {
        return ShareHref;
    }

    public void setShareHref(String shareHref) {
        ShareHref = shareHref;
    }

    public int getIsVip() {
        return IsVip;
    }

    public void setIsVip(int isVip) {
        IsVip = isVip;
    }

    public int getClickCount() {
        return ClickCount;
    }

    public void setClickCount(int clickCount) {
        ClickCount = clickCount;
    }

    public int getZanCount() {
        return ZanCount;
    }

    public void setZanCount(int zanCount) {
        ZanCount = zanCount;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    /**
     * The name is converted on every read, so the stored value may differ from the one returned.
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

    /**
     * Converted through EmojiUtils on each read; setTitle stores the raw text.
     */
    public String getTitle() {
        return EmojiUtils.unicode2Emoji(Title);
    }

    public void setTitle(String title) {
        Title = title;
    }

    /**
     * Same conversion as the title; the raw remark stays in the field.
     */
    public String getRemark() {
        return EmojiUtils.unicode2Emoji(Remark);
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getTimeDate() {
        return TimeDate;
    }

    public void setTimeDate(String timeDate) {
        TimeDate = timeDate;
    }

    public String getCommentCount() {
        return CommentCount;
    }

    public void setCommentCount(String commentCount) {
        CommentCount = commentCount;
    }


    public String getIsZan() {
        return IsZan;
    }

    public void setIsZan(String isZan) {
        IsZan = isZan;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getShareAddress() {
        return ShareAddress;
    }

    public void setShareAddress(String shareAddress) {
        ShareAddress = shareAddress;
    }

    /**
     * Inner, not static, so each Pics object keeps a reference to its enclosing CircleDynamic, and
     * Java serialization of a Pics also writes that enclosing object.
     */
    public class Pics implements Serializable {
        private String ID, ImgURL, TimeDate, MinImgURL;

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

    }

    /**
     * Returns the stored list itself, which is null when never set.
     */
    public List<Pics> getImgs() {
        return Imgs;
    }

    public void setImgs(List<Pics> imgs) {
        Imgs = imgs;
    }
}
