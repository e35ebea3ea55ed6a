package cn.galvovan.app.sortricheditor.view.editor;

import com.google.gson.Gson;

/**
 * One paragraph of a SortRichEditor: a text (inputStr) or an image file path (imagePath); the
 * other one is null.
 */
public class SEditorData {
    private String inputStr;
    private String imagePath;

    public String getInputStr() {
        return inputStr;
    }

    public void setInputStr(String inputStr) {
        this.inputStr = inputStr;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * The paragraph as a JSON object, so a list of them prints as a JSON array that Gson reads
     * back (the circle post draft is saved this way).
     */
    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
