package cn.galvovan.app.Bean;

/**
 * A place picked on the map: latitude and longitude as text, and its name.
 */
public class Address {
    private String LatCode;
    private String LonCode;
    private String Title;

    public String getLatCode() {
        return LatCode;
    }

    public void setLatCode(String latCode) {
        LatCode = latCode;
    }

    public String getLonCode() {
        return LonCode;
    }

    public void setLonCode(String lonCode) {
        LonCode = lonCode;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }
}
