package cn.galvovan.app.view_utils;

/**
 * Callback from the list and grid views to their screen: a tap on a row, or a tap on one of the
 * row's own buttons, named by ActionTypeEnum.
 */
public interface ItemViewActionListener {

    /**
     * The row buttons a view can report.
     */
    enum ActionTypeEnum {
        Appoint, Like, CateItem, Edit, Touch, Share, Del
    }

    void onItemClick(int position, Object item);

    void onActionClick(ActionTypeEnum actionType, int position, Object item, Object extra);
}
