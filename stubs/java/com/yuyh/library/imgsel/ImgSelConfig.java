// Stand-in for ImageSelector 1.x (com.yuyh.library.imgsel.ImgSelConfig): how ImgSelActivity looks and picks.
package com.yuyh.library.imgsel;

import android.content.Context;
import android.graphics.Color;

public class ImgSelConfig {
    final ImageLoader loader;
    final boolean multiSelect, needCamera, needCrop;
    final int btnTextColor, statusBarColor, backResId, titleColor, titleBgColor, maxNum;
    final int aspectX, aspectY, outputX, outputY;
    final String title;

    private ImgSelConfig(Builder b) {
        loader = b.loader;
        multiSelect = b.multiSelect;
        needCamera = b.needCamera;
        needCrop = b.needCrop;
        btnTextColor = b.btnTextColor;
        statusBarColor = b.statusBarColor;
        backResId = b.backResId;
        titleColor = b.titleColor;
        titleBgColor = b.titleBgColor;
        maxNum = b.maxNum;
        aspectX = b.aspectX;
        aspectY = b.aspectY;
        outputX = b.outputX;
        outputY = b.outputY;
        title = b.title;
    }

    public static class Builder {
        private final ImageLoader loader;
        private boolean multiSelect = true, needCamera = true, needCrop;
        private int btnTextColor = Color.WHITE, statusBarColor, backResId, titleColor = Color.WHITE;
        private int titleBgColor = Color.parseColor("#3F51B5"), maxNum = 9;
        private int aspectX = 1, aspectY = 1, outputX = 400, outputY = 400;
        private String title = "图片";

        public Builder(Context context, ImageLoader loader) {
            this.loader = loader;
        }

        public Builder multiSelect(boolean multiSelect) {
            this.multiSelect = multiSelect;
            return this;
        }

        public Builder btnTextColor(int btnTextColor) {
            this.btnTextColor = btnTextColor;
            return this;
        }

        public Builder statusBarColor(int statusBarColor) {
            this.statusBarColor = statusBarColor;
            return this;
        }

        public Builder backResId(int backResId) {
            this.backResId = backResId;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleColor(int titleColor) {
            this.titleColor = titleColor;
            return this;
        }

        public Builder titleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        public Builder needCamera(boolean needCamera) {
            this.needCamera = needCamera;
            return this;
        }

        public Builder needCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        /** Crop to an aspectX:aspectY centre of the image, scaled to outputX x outputY px. */
        public Builder cropSize(int aspectX, int aspectY, int outputX, int outputY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            this.outputX = outputX;
            this.outputY = outputY;
            return this;
        }

        public Builder maxNum(int maxNum) {
            this.maxNum = maxNum;
            return this;
        }

        public ImgSelConfig build() {
            return new ImgSelConfig(this);
        }
    }
}
