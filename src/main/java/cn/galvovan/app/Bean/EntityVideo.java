/*
 * Serializable description of one video: a thumbnail path, a file path, a duration, and a width
 * and height in ints. toString prints every field for logging.
 */
package cn.galvovan.app.Bean;

import java.io.Serializable;

public class EntityVideo implements Serializable {
    private String ThumbPath, Path;

    /**
     * The width and height accessors read and write their ints directly, with no checks on the
     * values.
     */
    public int getwVideo() {
        return wVideo;
    }

    public void setwVideo(int wVideo) {
        this.wVideo = wVideo;
    }

    public int gethVideo() {
        return hVideo;
    }

    public void sethVideo(int hVideo) {
        this.hVideo = hVideo;
    }

    // 视频的宽，和高
    private int Duration, wVideo, hVideo;

    public String getThumbPath() {
        return ThumbPath;
    }

    public void setThumbPath(String thumbPath) {
        ThumbPath = thumbPath;
    }

    public String getPath() {
        return Path;
    }

    public void setPath(String path) {
        Path = path;
    }

    public int getDuration() {
        return Duration;
    }

    public void setDuration(int duration) {
        Duration = duration;
    }

    /**
     * Builds a string of the form EntityVideo{ThumbPath='…', Path='…', Duration=…, wVideo=…,
     * hVideo=…}, and a null path prints as null.
     */
    @Override
    public String toString() {
        return "EntityVideo{" +
                "ThumbPath='" + ThumbPath + '\'' +
                ", Path='" + Path + '\'' +
                ", Duration=" + Duration +
                ", wVideo=" + wVideo +
                ", hVideo=" + hVideo +
                '}';
    }
}
