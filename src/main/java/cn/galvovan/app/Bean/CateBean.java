/*
 * Serializable record of a title, an ID and a type, all strings with plain getters and setters.
 */
package cn.galvovan.app.Bean;

import java.io.Serializable;

public class CateBean implements Serializable {
    /**
     * The lowercase type field has the getter and setter pair getType and setType.
     */
    private String Title, ID, type;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
