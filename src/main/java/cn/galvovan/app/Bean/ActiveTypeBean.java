/*
 * Serializable pair of a display text and a string ID, with plain accessors.
 */
package cn.galvovan.app.Bean;

import java.io.Serializable;

public class ActiveTypeBean implements Serializable {
    private String text, ID;

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

}
