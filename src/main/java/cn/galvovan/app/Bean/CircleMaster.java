/*
 * Plain holder for the data at the top of a circle's page, with one getter and setter per field
 * and no logic. Every field but JoinIn is a String, so the id and the count line arrive as text.
 */
package cn.galvovan.app.Bean;

/**
 * The header of a circle's home page: its owner ("Master"), icon, title, description, the
 * post/member count line, type, owner and id, and whether the user has joined (JoinIn 1).
 */
public class CircleMaster {
    private String Master, Img, Title, Content, Text, ClassName, OwnerUserGuid, OwnerName, Id;
    /**
     * An int that stays 0 until set, so an object built without it does not read as joined under
     * the JoinIn 1 rule.
     */
    private int JoinIn;

    public String getMaster() {
        return Master;
    }

    public void setMaster(String master) {
        Master = master;
    }

    public String getImg() {
        return Img;
    }

    public void setImg(String img) {
        Img = img;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String content) {
        Content = content;
    }

    public String getText() {
        return Text;
    }

    public void setText(String text) {
        Text = text;
    }

    public String getClassName() {
        return ClassName;
    }

    public void setClassName(String className) {
        ClassName = className;
    }

    public String getOwnerUserGuid() {
        return OwnerUserGuid;
    }

    public void setOwnerUserGuid(String ownerUserGuid) {
        OwnerUserGuid = ownerUserGuid;
    }

    public String getOwnerName() {
        return OwnerName;
    }

    public void setOwnerName(String ownerName) {
        OwnerName = ownerName;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public int getJoinIn() {
        return JoinIn;
    }

    public void setJoinIn(int joinIn) {
        JoinIn = joinIn;
    }
}
