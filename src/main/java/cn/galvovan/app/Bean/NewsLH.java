/*
 * Holds one feed item as a plain serializable record of strings, numbers and an image list, filled
 * through setters and read through getters. Setters store values exactly as given, but the getters
 * for Title, UserName, Remark, NewsRemark, AboutRemark and CommentCount pass the stored text
 * through EmojiUtils.unicode2Emoji on every read. The field therefore keeps the raw form while
 * callers see the converted one. Counts, flags and the timestamp are strings, IsHot, IsVip and
 * UserVipType are ints, and VideoLong is a boxed Long. Instances share no state with each other
 * and need no particular call order.
 */
package cn.galvovan.app.Bean;

import cn.galvovan.app.utils.EmojiUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Implementing Serializable lets an instance be written whole; the Imgs list is written along with
 * it, so serialization succeeds only if every ImagePics element is itself serializable.
 */
public class NewsLH implements Serializable {

    //** 公共对象属性设置*/
    private String ID;
    private String Title;
    private String TimeDate;
    /**
     * Counts such as this one, ClickCount, CommentCount and ZanCount are held as text, so any
     * arithmetic or ordering on them must parse them first, and an unset count is null.
     */
    private String CollectionCount;
    private String ClickCount;
    private String CommentCount;
    private String ZanCount;
    /**
     * Yes/no markers here and in IsCollection, IsTop, IsRead and IsFriends are strings, so any
     * check must compare text, and an unset marker is null rather than false.
     */
    private String IsZan;
    private String IsCollection;
    private String VideoURL;
    private String ImgURL;
    private String MinImgURL;
    private String UserGuid;
    private String UserName;
    private String UserImgURL;
    private String CategoryID;
    private String IsTop;
    private String UserMinImgURL;
    private String Remark;
    /**
     * Held by reference: getImgs returns this same list and setImgs keeps the caller's list, so a
     * change made through either side shows on the bean.
     */
    private ArrayList<ImagePics> Imgs;
    /**
     * Boxed Long, so it stays null until set instead of defaulting to 0; unboxing that null into a
     * long throws NullPointerException.
     */
    private Long VideoLong;
    private String NewsRemark;
    private String ImgType;
    private String TurnType;
    private String TurnParamID;
    private String IsRead;
    private String Tags;
    private String TagsColor;
    private String Address;
    /**
     * Like IsHot and IsVip, this int reads 0 when never set, so an unset value cannot be told
     * apart from an explicit 0.
     */
    private int UserVipType;
    private String IsFriends;
    private String ShareHref;
    private String AboutRemark;

    private int IsHot;

    private int IsVip;

    private String GroupID;

    private String GroupName;

    //grouID
    public String getGroupID() {
        return GroupID;
    }
    public void setGroupID(String groupID) {
        GroupID = groupID;
    }
    //groupname
    public String getGroupName() {
        return GroupName;
    }
    public void setGroupName(String groupname) {
        GroupName = groupname;
    }

    public int getUserVipType() {
        return UserVipType;
    }

    public void setUserVipType(int userVipType) {
        UserVipType = userVipType;
    }

    public int getIsHot() {return IsHot;}

    public void setIsHot(int isHot) {IsHot = isHot;}

    public int getIsVip() {return IsVip;}

    public void setIsVip(int isVip) {IsVip = isVip;}

    //userHeadImg
    public String getUserImgURL() {
        return UserImgURL;
    }
    public void setUserImgURL(String userImgURL) {
        UserImgURL = userImgURL;
    }

    //getTurnParamID
    public String getTurnParamID() {
        return TurnParamID;
    }
    public void setTurnParamID(String turnParamID) {
        TurnParamID = turnParamID;
    }

    public String getIsRead() {
        return IsRead;
    }
    public void setIsRead(String isRead) {IsRead = isRead;}

    public String getAddress() {
        return Address;
    }
    public void setAddress(String address) {Address = address;}

    public String getTagsColor() {
        return TagsColor;
    }
    public void setTagsColor(String tagsColor) {TagsColor = tagsColor;}

    public String getTags() {
        return Tags;
    }

    public void setTags(String tags) {
        Tags = tags;
    }

    public String getAboutRemark() {
        // Converts on each read rather than once in the setter, so the field keeps the raw text
        // and every call repeats the conversion.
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

    public String getTurnType() {return TurnType;}

    public void setTurnType(String turnType) {TurnType = turnType;}

    public String getIsFriends() {return IsFriends;}

    public void setIsFriends(String isFriends) {IsFriends = isFriends;}

    public String getNewsRemark() {
        return EmojiUtils.unicode2Emoji(NewsRemark);
    }

    public void setNewsRemark(String newsRemark) {
        NewsRemark = newsRemark;
    }

    public Long getVideoLong() {
        return VideoLong;
    }

    public void setVideoLong(Long videoLong) {
        VideoLong = videoLong;
    }

    public String getCommentCount() {
        // Unlike ClickCount, ZanCount and CollectionCount, which are returned as stored, this
        // count also goes through the emoji conversion before it is returned.
        return EmojiUtils.unicode2Emoji(CommentCount);
    }

    public void setCommentCount(String commentCount) {
        CommentCount = commentCount;
    }

    //Remark
    public String getRemark() {
        return EmojiUtils.unicode2Emoji(Remark);
    }
    /**
     * The parameter has the same name as the field, so only this.Remark reaches the field; a bare
     * Remark = Remark would just assign the parameter to itself.
     */
    public void setRemark(String Remark) {
        this.Remark = Remark;
    }

    public ArrayList<ImagePics> getImgs() {
        return Imgs;
    }

    public void setImgs(ArrayList<ImagePics> imgs) {
        Imgs = imgs;
    }

    public String getID() {
        return ID;
    }
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
        // The raw title given to setTitle is kept only in the field, so no getter hands it back
        // unconverted.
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
        return EmojiUtils.unicode2Emoji(UserName);
    }
    public void setUserName(String userName) {
        UserName = userName;
    }

    /**
     * Second accessor pair for the same UserImgURL field that getUserImgURL and setUserImgURL use,
     * so a write through either pair is seen by both getters.
     */
    public String getUserImgURl() {
        return UserImgURL;
    }
    public void setUserImgURl(String userImgURl) {
        UserImgURL = userImgURl;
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
