/*
 * Holds one shop entry as plain string fields that are set and read through paired accessors, with
 * no conversion on either side. It does not implement Serializable, unlike the other beans beside
 * it, so Java serialization of an instance throws NotSerializableException.
 */
package cn.galvovan.app.Bean;

public class ShopListBean {

    private String ID;
    private String ShopAddress;
    private String ShopName;
    /**
     * Sales and star counts are text, so sorting shops by them needs parsing first, and an unset
     * count is null.
     */
    private String SellCount;
    private String StarCount;
    private String ImgURL;
    private String Remark;
    public String getID() {
        return ID;
    }
    public void setID(String ID) {
        this.ID = ID;
    }

    public String getStarCount() {
        return StarCount;
    }

    public void setStarCount(String starCount) {
        StarCount = starCount;
    }

    public String getShopAddress() {
        return ShopAddress;
    }
    public void setShopAddress(String shopAddress) {
        ShopAddress = shopAddress;
    }

    public String getSellCount() {
        return SellCount;
    }
    public void setSellCount(String sellCount) {
        SellCount = sellCount;
    }

    public String getShopName() {
        return ShopName;
    }
    public void setShopName(String shopName) {
        ShopName = shopName;
    }

    public String getImgURL() {
        return ImgURL;
    }
    public void setImgURL(String imgURL) {
        ImgURL = imgURL;
    }

    public String getRemark() {
        return Remark;
    }
    public void setRemark(String remark) {
        Remark = remark;
    }

}
