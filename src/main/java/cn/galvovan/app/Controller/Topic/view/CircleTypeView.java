/*
 * Shows CircleBean items in a grid, each cell built from item_circle_type with a title and an
 * image loaded through ImgLoad.LoadImgCircle. Both constructors store the context and call init,
 * which creates the backing list and attaches the inner adapter. Data arrives only through
 * updateView, which edits that shared list and notifies the adapter. The adapter then reads the
 * outer list directly for counts and cells.
 */
package cn.galvovan.app.Controller.Topic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.galvovan.app.Bean.CircleBean;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.ImgLoad;
import cn.galvovan.app.view_utils.ItemViewActionListener;
import cn.galvovan.app.view_utils.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class CircleTypeView extends MyGridView {

    /**
     * Created once in init and only cleared or appended to afterwards, so the adapter's reference
     * stays valid.
     */
    private List<CircleBean> mLlist;
    /**
     * Needed by getView to inflate cells and to load images.
     */
    private Context mContext;
    private MyAdapter mAdapter;
    private ListView mListView;
    private ItemViewActionListener mListener;


    public CircleTypeView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public CircleTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    /**
     * Called after super in both constructors, so updateView finds a non-null list and adapter.
     */
    private void init() {
        mLlist = new ArrayList<>();
        mAdapter = new MyAdapter();
        this.setAdapter(mAdapter);
    }


    /**
     * With clear false the new items follow the old ones: 4 shown plus 3 passed gives 7. With
     * clear true only the 3 remain. this.mLlist is the field; the bare parameter name shadows it.
     * Passing null makes addAll throw.
     */
    public void updateView(List<CircleBean> mLlist, boolean clear) {
        if (clear) {
            this.mLlist.clear();
        }
        this.mLlist.addAll(mLlist);
        // Makes the grid re-query getCount and rebind the visible cells from the updated list.
        mAdapter.notifyDataSetChanged();
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (mLlist == null) {
                return 0;
            }
            return mLlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mLlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so an id does not follow an item once the list
            // changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // The holder pattern means inflation and view lookups happen only when no recycled
            // cell is offered. Reused cells fetch their cached holder from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_circle_type, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.titleTxt);
                holder.img = (ImageView) convertView.findViewById(R.id.picImg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Runs on every call, so recycled cells are rebound to the item at their current
            // position.
            final CircleBean data = mLlist.get(position);
            holder.title.setText(data.getTitle());
            ImgLoad.LoadImgCircle(mContext, data.getImgURL(), holder.img);
            return convertView;
        }
    }

    class ViewHolder {
        TextView title;
        ImageView img;
    }

    public void setItemViewActionListener(ItemViewActionListener mListener) {
        this.mListener = mListener;
    }


}
