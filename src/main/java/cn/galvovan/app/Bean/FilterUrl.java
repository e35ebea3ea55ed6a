package cn.galvovan.app.Bean;

/**
 * The drop-down filter's current choice, shared by the menu adapter and its screen.
 */
public class FilterUrl {
    private static FilterUrl filterUrl;

    public String positionTitle;
    public String singleListPosition;

    private FilterUrl() {
    }

    public static FilterUrl instance() {
        if (filterUrl == null) {
            filterUrl = new FilterUrl();
        }
        return filterUrl;
    }

    public void clear() {
        positionTitle = null;
        singleListPosition = null;
    }
}
