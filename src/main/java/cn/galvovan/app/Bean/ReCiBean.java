package cn.galvovan.app.Bean;

/**
 * A hot search word (code 74, HotWordList).
 */
public class ReCiBean {
    private String Title;

    public String getTitle() {
        return Title;
    }
}
