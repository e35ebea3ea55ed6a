/*
 * Titled list of advert items. Each TisBean item carries a title, an image link, a target link
 * with its turn type, an integer ID and an image type. Getters and setters pass the values through
 * unchanged.
 */
package cn.galvovan.app.Bean;

import java.util.List;

/**
 * 广告展示栏实体类
 */
public class AdvertListBean {

    private String Title;//标题
    /**
     * Returned as stored. It is null if never set, so callers check it before iterating.
     */
    private List<TisBean> Tis;

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public List<TisBean> getTis() {
        return Tis;
    }

    public void setTis(List<TisBean> tis) {
        Tis = tis;
    }

    /**
     * Static nested class, so items can be created without an enclosing AdvertListBean.
     */
    public static class TisBean {
        private String Title;
        private String ImgURL; //图片链接
        private String TurnHref; //转向链接
        private int TurnType; //转向类型
        private int ID; //标识
        /**
         * Like the other int fields here, it reads as 0 when no value was set.
         */
        private int ImgType;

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

        public String getTurnHref() {
            return TurnHref;
        }

        public void setTurnHref(String turnHref) {
            TurnHref = turnHref;
        }

        public int getTurnType() {
            return TurnType;
        }

        public void setTurnType(int turnType) {
            TurnType = turnType;
        }

        public int getID() {
            return ID;
        }

        public void setID(int ID) {
            this.ID = ID;
        }

        public int getImgType() {
            return ImgType;
        }

        public void setImgType(int imgType) {
            ImgType = imgType;
        }
    }
}
