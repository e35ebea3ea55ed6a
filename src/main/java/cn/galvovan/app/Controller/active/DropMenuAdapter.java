/*
 * Supplies the views of a drop-down filter menu from the baiiu filter library: one single-choice
 * list per menu index, backed by ActiveBean items. Indexes 1 and 2 use fixed lists built in
 * getData, and index 0 uses the caller's list. Picking an item writes its title into the shared
 * FilterUrl instance and then reports the menu index, item ID and title to the
 * OnFilterDoneListener. Menu count and titles come straight from the titles array.
 */
package cn.galvovan.app.Controller.active;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import cn.galvovan.app.Bean.ActiveBean;
import cn.galvovan.app.Bean.FilterUrl;

import com.baiiu.filter.adapter.MenuAdapter;
import com.baiiu.filter.adapter.SimpleTextAdapter;
import com.baiiu.filter.interfaces.OnFilterDoneListener;
import com.baiiu.filter.interfaces.OnFilterItemClickListener;
import com.baiiu.filter.typeview.SingleListView;
import com.baiiu.filter.util.UIUtil;
import com.baiiu.filter.view.FilterCheckedTextView;

import java.util.ArrayList;
import java.util.List;

public class DropMenuAdapter implements MenuAdapter {

    private final Context mContext;
    private String[] titles;
    private OnFilterDoneListener onFilterDoneListener;
    /**
     * mData holds the three fee options and mData1 the seven sort orders, both built by getData;
     * mData3 is the caller's list for menu 0.
     */
    private List<ActiveBean> mData,mData1,mData3;

    public DropMenuAdapter(List<ActiveBean> data, Context context, String[] titles,
                           OnFilterDoneListener onFilterDoneListener) {
        mContext = context;
        this.titles = titles;
        this.onFilterDoneListener = onFilterDoneListener;
        // Fills mData and mData1; the caller's list is stored separately, and neither step depends
        // on the other.
        getData();
        this.mData3 = data;
    }

    @Override
    public int getMenuCount() {
        // getView builds lists only for indexes 0 to 2; any higher index falls back to the
        // container's existing child.
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    @Override
    public int getBottomMargin(int position) {
        // Index 3 gets no bottom margin; every other index leaves 140 dp below the menu, converted
        // to pixels by UIUtil.dp.
        if (position == 3) {
            return 0;
        }

        return UIUtil.dp(mContext, 140);
    }

    @Override
    public View getView(final int position, FrameLayout parentContainer) {
        // Fallback result for indexes outside 0 to 2: the child already in the container at that
        // index, or null if there is none.
        View view = parentContainer.getChildAt(position);
        switch (position) {
            case 0:
                // Entry with ID "0" inserted at index 0 of the list the constructor received, so
                // the caller's list itself gains it before the view is built.
                ActiveBean aBean =  new ActiveBean();
                aBean.setID("0");aBean.setTitle("默认");
                mData3.add(0, aBean);
                view = createSingleListView(mData3, position);
                break;
            case 1:
                // Sort orders with IDs "0" to "6".
                view = createSingleListView(mData1, position);
                break;
            case 2:
                // Fee options with IDs "0" to "2".
                view = createSingleListView(mData, position);
                break;
        }

        return view;
    }

    /**
     * In both lists the IDs are the strings "0" upward in list order, so each list starts with an
     * entry whose ID is "0".
     */
    private void getData() {
        mData = new ArrayList<>();
        mData1 = new ArrayList<>();
        ActiveBean activeBean = new ActiveBean();
        activeBean.setID("0");
        activeBean.setTitle("默认");
        ActiveBean activeBean1 = new ActiveBean();
        activeBean1.setID("1");
        activeBean1.setTitle("免费活动");
        ActiveBean activeBean2 = new ActiveBean();
        activeBean2.setID("2");
        activeBean2.setTitle("收费活动");
        mData.add(activeBean);mData.add(activeBean1);mData.add(activeBean2);
        ActiveBean aActiveBean = new ActiveBean();
        aActiveBean.setID("0");
        aActiveBean.setTitle("默认排序");
        ActiveBean aActiveBean1 = new ActiveBean();
        aActiveBean1.setID("1");
        aActiveBean1.setTitle("距离从近到远");
        ActiveBean aActiveBean2 = new ActiveBean();
        aActiveBean2.setID("2");
        aActiveBean2.setTitle("距离从远到近");
        ActiveBean aActiveBean3 = new ActiveBean();
        aActiveBean3.setID("3");
        aActiveBean3.setTitle("报名人数从低到高");
        ActiveBean aActiveBean4 = new ActiveBean();
        aActiveBean4.setID("4");
        aActiveBean4.setTitle("报名人数从高到低");
        ActiveBean aActiveBean5 = new ActiveBean();
        aActiveBean5.setID("5");
        aActiveBean5.setTitle("价格从低到高");
        ActiveBean aActiveBean6 = new ActiveBean();
        aActiveBean6.setID("6");
        aActiveBean6.setTitle("价格从高到低");
        mData1.add(aActiveBean);mData1.add(aActiveBean1);mData1.add(aActiveBean2);
        mData1.add(aActiveBean3);mData1.add(aActiveBean4);mData1.add(aActiveBean5);mData1.add(aActiveBean6);
    }

    //列表数据
    private View createSingleListView(List<ActiveBean> list, final int position) {
        final SingleListView<ActiveBean> singleListView = new SingleListView<ActiveBean>(mContext)
                .adapter(new SimpleTextAdapter<ActiveBean>
                        (null, mContext) {
                    @Override
                    public String provideText(ActiveBean activeBean) {
                        return activeBean.getTitle();
                    }

                    @Override
                    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                        // Padding of 15 dp on the left, top and bottom and none on the right.
                        int dp15 = UIUtil.dp(mContext, 15);
                        checkedTextView.setPadding(dp15, dp15, 0, dp15);
                    }
                })
                .onItemClick(new OnFilterItemClickListener<ActiveBean>() {
                    @Override
                    public void onItemClick(ActiveBean item) {
                        // Both FilterUrl fields get the title, not the ID, and the singleton keeps
                        // the last picked title until the next pick.
                        FilterUrl.instance().singleListPosition = item.getTitle();
                        FilterUrl.instance().positionTitle = item.getTitle();
                        // position is the menu index captured when this list was created, so each
                        // list reports its own menu.
                        onFilterDone(position, item.getID(), item.getTitle());
                    }
                });

        singleListView.setList(list, -1);
        return singleListView;
    }

    //数据
    private void onFilterDone(int position, String positionTitle, String urlValue) {
        // Without a listener a pick still updates FilterUrl but is otherwise dropped.
        if (onFilterDoneListener != null) {
            onFilterDoneListener.onFilterDone(position, positionTitle, urlValue);
        }
    }
}
