/*
 * Lists the user's circles for reordering, built on DragListView. init sets dragHandleId to the
 * sort handle, so a drag starts only on that view. On a drop, DragListView reports the source and
 * target data indexes to its listener. This view does not move anything itself: the caller
 * rearranges its list and passes it to updateView, which rebinds the rows.
 */
package cn.galvovan.app.Fragement.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvovan.app.Bean.CircleBean;
import cn.galvovan.app.Config.AppConfig;
import cn.galvovan.app.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's circles in the order they are shown, each row with a handle to drag it to another
 * place (DragListView). updateView shows a new order.
 */
public class Tab05myListSortView extends DragListView {

    private List<CircleBean> mLlist;
    private MyAdapter mAdapter;
    private Context mContext;

    public Tab05myListSortView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public Tab05myListSortView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        // Must be set before any touch; DragListView reads it in startDrag, and 0 there would make
        // the whole row a handle.
        dragHandleId = R.id.sortHandleTxt;
        mLlist = new ArrayList<>();
        mAdapter = new MyAdapter();
        setAdapter(mAdapter);
    }

    /**
     * Shows data in its order. The list is copied first, because the caller may pass back the same
     * list it rearranged.
     */
    public void updateView(List<CircleBean> data) {
        List<CircleBean> copy = new ArrayList<>(data);
        mLlist.clear();
        mLlist.addAll(copy);
        // The rows change only here; a finished drag leaves them as they were until the caller
        // sends the new order.
        mAdapter.notifyDataSetChanged();
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mLlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are positions, so after a reorder the same id belongs to a different circle.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            // Rows are inflated once and then reused through the holder in the tag; the layout
            // must contain the sortHandleTxt view, or no drag can start.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tab05_my_list_sort, null);
                vh = new ViewHolder();
                vh.img = (ImageView) convertView.findViewById(R.id.sortIconImg);
                vh.titleTxt = (TextView) convertView.findViewById(R.id.sortTitleTxt);
                vh.contentTxt = (TextView) convertView.findViewById(R.id.sortContentTxt);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            CircleBean data = mLlist.get(position);
            ImageLoader.getInstance().displayImage(data.getImgURL(), vh.img, AppConfig.iconDefRoundOptions);
            vh.titleTxt.setText(data.getTitle());
            // The row's counts: posts and members, separated by a tab.
            vh.contentTxt.setText("帖子：" + data.getNewsCount() + "\t成员：" + data.getUserCount());
            return convertView;
        }
    }

    class ViewHolder {
        ImageView img;
        TextView titleTxt;
        TextView contentTxt;
    }
}
