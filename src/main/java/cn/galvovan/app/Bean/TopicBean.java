/*
 * Holds one topic as a serializable record of strings. Only getTitle differs from a plain read: it
 * passes the stored title through EmojiUtils.unicode2Emoji on each call, while setTitle keeps the
 * raw text.
 */
package cn.galvovan.app.Bean;

import cn.galvovan.app.utils.EmojiUtils;

import java.io.Serializable;

public class TopicBean implements Serializable {


    private String ID;
    private String Title;
    private String ImgURL;
    /**
     * The count is kept as text and stays null until it is set.
     */
    private String UserCount;
    private String Groups;

    public String getGroups() {
        return Groups;
    }

    public void setGroups(String groups) {
        Groups = groups;
    }

    public String getID() {
        return ID;
    }
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getTitle() {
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

    public String getUserCount() {
        return UserCount;
    }
    public void setUserCount(String userCount) {
        UserCount = userCount;
    }

}
