/*
 * Serializable group heading with an ID, a title, an image and a list of CircleBean circles. A
 * select flag, false by default, marks whether the heading is chosen.
 */
package cn.galvovan.app.Bean;

import java.io.Serializable;
import java.util.List;

public class CircleGroupsBean implements Serializable {
    private String ID, Title, ImgURL;
    /**
     * Starts false for every new instance and changes only through setSelect.
     */
    private boolean select = false;
    /**
     * Stored and returned as the same list reference.
     */
    private List<CircleBean> Groups;

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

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

    public List<CircleBean> getGroups() {
        return Groups;
    }

    public void setGroups(List<CircleBean> groups) {
        Groups = groups;
    }

}
