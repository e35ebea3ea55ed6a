/*
 * Serializable record holding String fields for text, images, counts, links and the posting user,
 * three int fields and a list of image maps. Setters store input unchanged. Six getters (Title,
 * NewsRemark, AboutRemark, Remark, CommentCount and UserName) return the stored text after
 * EmojiUtils.unicode2Emoji, so their results can differ from what was set. UserImgURL has two
 * accessor pairs that share one field.
 */
package cn.galvovan.app.Bean;

import cn.galvovan.app.utils.EmojiUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class News implements Serializable {
    private String ID, Title, ImgURL, MinImgURL, CollectionCount,  ClickCount, CategoryID;
    private String IsZan, IsCollection, VideoURL, UserGuid, UserName, UserImgURL, UserMinImgURL,TimeDate,IsTop;
    private String NewsRemark,ImgType,ShareHref,AboutRemark,Address,Tags,TagsColor,Remark,TurnParamID,IsRead,VideoLong,TurnType;
    private String IsFriends,CommentCount,ZanCount,GroupID,GroupName;
    /**
     * These ints read 0 until set, so an unset IsVip, IsHot or UserVipType looks the same as an
     * explicit 0.
     */
    private int IsVip,IsHot,UserVipType;
    /**
     * A raw list of raw HashMaps, so keys and values are untyped and readers must cast what they
     * take out. Serializing a News also requires every key and value in these maps to be
     * serializable.
     */
    private ArrayList<HashMap> Imgs;

    public String getGroupName() {
        return GroupName;
    }

    public String getGroupID() {
        return GroupID;
    }

    public void setGroupID(String groupID) {
        GroupID = groupID;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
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

    public int getIsVip() {
        return IsVip;
    }

    public void setIsVip(int isVip) {
        IsVip = isVip;
    }

    /**
     * One of two accessor pairs on UserImgURL. getUserImgURL and getUserImgURl return the same
     * field, and either setter overwrites it, so the last call wins.
     */
    public String getUserImgURL() {
        return UserImgURL;
    }

    public void setUserImgURL(String userImgURL) {
        UserImgURL = userImgURL;
    }

    public String getTurnParamID() {
        return TurnParamID;
    }

    public void setTurnParamID(String turnParamID) {
        TurnParamID = turnParamID;
    }

    public String getIsRead() {
        return IsRead;
    }

    public void setIsRead(String isRead) {
        IsRead = isRead;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getTagsColor() {
        return TagsColor;
    }

    public void setTagsColor(String tagsColor) {
        TagsColor = tagsColor;
    }

    public String getTags() {
        return Tags;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    public String getAboutRemark() {
        return EmojiUtils.unicode2Emoji(AboutRemark);
    }

    public void setAboutRemark(String aboutRemark) {
        AboutRemark = aboutRemark;
    }

    public String getShareHref() {
        return ShareHref;
    }

    public void setShareHref(String shareHref) {
        ShareHref = shareHref;
    }

    public String getImgType() {
        return ImgType;
    }

    public void setImgType(String imgType) {
        ImgType = imgType;
    }

    public String getTurnType() {
        return TurnType;
    }

    public void setTurnType(String turnType) {
        TurnType = turnType;
    }

    public String getIsFriends() {
        return IsFriends;
    }

    public void setIsFriends(String isFriends) {
        IsFriends = isFriends;
    }

    public String getNewsRemark() {
        return EmojiUtils.unicode2Emoji(NewsRemark);
    }

    public void setNewsRemark(String newsRemark) {
        NewsRemark = newsRemark;
    }

    public String getVideoLong() {
        return VideoLong;
    }

    public void setVideoLong(String videoLong) {
        VideoLong = videoLong;
    }

    public String getCommentCount() {
        // CommentCount is held as text and, like the free-text fields, is passed through
        // EmojiUtils.unicode2Emoji on read; setCommentCount stores it raw.
        return EmojiUtils.unicode2Emoji(CommentCount);
    }

    public void setCommentCount(String commentCount) {
        CommentCount = commentCount;
    }

    public String getRemark() {
        return EmojiUtils.unicode2Emoji(Remark);
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public ArrayList<HashMap> getImgs() {
        // Returns the stored list itself, not a copy, so changes the caller makes show up in this
        // bean. It is null until setImgs is called.
        return Imgs;
    }

    public void setImgs(ArrayList<HashMap> imgs) {
        // Keeps the caller's list reference, so later changes to that list are visible through
        // getImgs.
        Imgs = imgs;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getTitle() {
        // Title is converted on every read, so copying from getter to setter passes the converted
        // text back in.
        return EmojiUtils.unicode2Emoji(Title);
    }

    public void setTitle(String title) {
        Title = title;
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

    public String getCollectionCount() {
        return CollectionCount;
    }

    public void setCollectionCount(String collectionCount) {
        CollectionCount = collectionCount;
    }

    public String getTimeDate() {
        return TimeDate;
    }

    public void setTimeDate(String timeDate) {
        TimeDate = timeDate;
    }

    /**
     * ClickCount, ZanCount and CollectionCount are text. Parse them before any arithmetic or
     * ordering, since text comparison puts "100" before "20".
     */
    public String getClickCount() {
        return ClickCount;
    }

    public void setClickCount(String clickCount) {
        ClickCount = clickCount;
    }

    public String getZanCount() {
        return ZanCount;
    }

    public void setZanCount(String zanCount) {
        ZanCount = zanCount;
    }

    public String getIsZan() {
        return IsZan;
    }

    public void setIsZan(String isZan) {
        IsZan = isZan;
    }

    public String getIsCollection() {
        return IsCollection;
    }

    public void setIsCollection(String isCollection) {
        IsCollection = isCollection;
    }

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

    public String getUserGuid() {
        return UserGuid;
    }

    public void setUserGuid(String userGuid) {
        UserGuid = userGuid;
    }

    public String getUserName() {
        // Same read-time conversion as Title; the raw name is held only in the field.
        return EmojiUtils.unicode2Emoji(UserName);
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    /**
     * Second accessor pair for UserImgURL, spelled with a lower-case l. Name-based binding sees it
     * as a separate property, userImgURl, that maps onto the same field as userImgURL.
     */
    public String getUserImgURl() {
        return UserImgURL;
    }

    public void setUserImgURl(String userImgURL) {
        UserImgURL = userImgURL;
    }

    public String getUserMinImgURL() {
        return UserMinImgURL;
    }

    public void setUserMinImgURL(String userMinImgURL) {
        UserMinImgURL = userMinImgURL;
    }

    public String getIsTop() {
        return IsTop;
    }

    public void setIsTop(String isTop) {
        IsTop = isTop;
    }
}
