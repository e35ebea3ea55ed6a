/*
 * Serializable record of one circle (group). It holds the circle's title, image, remark, class,
 * owner, address and group, its counts of users, news, unread items and clicks, flags for owner,
 * hot and VIP, a list of ImagePics images and the last news title. Each accessor reads or writes
 * its field directly, so some values are strings and others ints, exactly as declared.
 */
package cn.galvovan.app.Bean;

import java.io.Serializable;
import java.util.ArrayList;

public class CircleBean implements Serializable {
    /**
     * ClickCount is a String in this class, while UserCount and NewsCount below are ints.
     */
    private String Title, ImgURL, Remark, ClassName, ID, OwnerUserGuid, OwnerName, AddressName, Gcis, GroupID, GroupName, ClickCount;
    private String TimeDate;//日期

    public String getUserVipType() {
        return UserVipType;
    }

    public void setUserVipType(String userVipType) {
        UserVipType = userVipType;
    }

    /**
     * Declared as a String, unlike the int UserVipType in CircleDynamic and CircleMembers.
     */
    private String UserVipType;

    public String getVipTitle() {
        return VipTitle;
    }

    public void setVipTitle(String vipTitle) {
        VipTitle = vipTitle;
    }

    private String VipTitle;

    /**
     * IsVip is a String here, but an int in BaomPBean, CircleDynamic and CircleMembers.
     */
    private String IsVip;


    public String getIsVip() {
        return IsVip;
    }

    public void setIsVip(String isVip) {
        IsVip = isVip;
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


    /**
     * An ArrayList of ImagePics, stored and returned as the same reference.
     */
    private ArrayList<ImagePics> Imgs;

    public ArrayList<ImagePics> getImgs() {
        return Imgs;
    }

    public void setImgs(ArrayList<ImagePics> imgs) {
        Imgs = imgs;
    }

    public String getGcis() {
        return Gcis;
    }

    public void setGcis(String gcis) {
        Gcis = gcis;
    }

    public int getUnReadCount() {
        return UnReadCount;
    }

    public void setUnReadCount(int unReadCount) {
        UnReadCount = unReadCount;
    }

    /**
     * A primitive int, so it is 0 until it is set.
     */
    private int UnReadCount;

    public int getIsOwner() {
        return IsOwner;
    }

    public void setIsOwner(int isOwner) {
        IsOwner = isOwner;
    }

    /**
     * IsOwner and IsHot are ints, so an unset flag reads as 0.
     */
    private int IsOwner;

    public int getIsHot() {
        return IsHot;
    }

    public void setIsHot(int isHot) {
        IsHot = isHot;
    }

    private int IsHot;
    public String getAddressName() {
        return AddressName;
    }

    public void setAddressName(String addressName) {
        AddressName = addressName;
    }

    public String getOwnerName() {
        return OwnerName;
    }

    public void setOwnerName(String ownerName) {
        OwnerName = ownerName;
    }

    public String getOwnerUserGuid() {
        return OwnerUserGuid;
    }

    public void setOwnerUserGuid(String ownerUserGuid) {
        OwnerUserGuid = ownerUserGuid;
    }


    /**
     * Primitive ints that default to 0, so a record that never had these set shows zero users and
     * zero news.
     */
    private int ClassID, UserCount, NewsCount, JoinIn;

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public int getClassID() {
        return ClassID;
    }

    public void setClassID(int classID) {
        ClassID = classID;
    }

    public String getTitle() {
        return Title;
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

    public int getUserCount() {
        return UserCount;
    }

    public void setUserCount(int userCount) {
        UserCount = userCount;
    }

    public int getNewsCount() {
        return NewsCount;
    }

    public void setNewsCount(int newsCount) {
        NewsCount = newsCount;
    }

    public int getJoinIn() {
        return JoinIn;
    }

    public void setJoinIn(int joinIn) {
        JoinIn = joinIn;
    }

    public String getLastNewsTitle() {
        return LastNewsTitle;
    }

    public void setLastNewsTitle(String lastNewsTitle) {
        LastNewsTitle = lastNewsTitle;
    }

    /**
     * Declared after its accessors. It has no link to NewsCount in this class.
     */
    private String LastNewsTitle;
}
