/*
 * Serializable record holding an ID, a title and an image address, all stored as strings with
 * plain accessors.
 */
package cn.galvovan.app.Bean;

import java.io.Serializable;

public class ActiveBean implements Serializable {
    /**
     * The ID is a String here, unlike the int IDs in ADbean.
     */
    private String ID,Title, ImgURL;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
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

}
