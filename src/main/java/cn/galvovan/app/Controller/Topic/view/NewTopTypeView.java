/*
 * Shows ADbean entries in a grid, each cell built from item_news_type1 with a title and an image
 * loaded through ImgLoad.LoadImgSquare1. Constructors store the context and call init, which
 * creates the backing list and attaches the inner adapter. updateView edits that list and notifies
 * the adapter. Tapping anywhere on a cell passes its position and bean to an optional
 * ItemViewActionListener.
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

import cn.galvovan.app.Bean.ADbean;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.ImgLoad;
import cn.galvovan.app.view_utils.ItemViewActionListener;
import cn.galvovan.app.view_utils.MyGridView;

import java.util.ArrayList;
import java.util.List;

public class NewTopTypeView extends MyGridView {

    /**
     * Created in init and afterwards only cleared or appended to; the adapter reads it directly.
     */
    private List<ADbean> mLlist;
    /**
     * Used in getView for inflating cells and loading images.
     */
    private Context mContext;
    private MyAdapter mAdapter;
    private ListView mListView;
    private ItemViewActionListener mListener;


    public NewTopTypeView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public NewTopTypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    /**
     * Runs after super in both constructors so the adapter is attached before any data arrives.
     */
    private void init() {
        mLlist = new ArrayList<>();
        mAdapter = new MyAdapter();
        this.setAdapter(mAdapter);
    }


    /**
     * clear=true shows only the new entries; false adds them after the existing ones, e.g. 6 shown
     * plus 2 passed gives 8. The parameter shadows the field, and a null argument makes addAll
     * throw.
     */
    public void updateView(List<ADbean> mLlist, boolean clear) {
        if (clear) {
            this.mLlist.clear();
        }
        this.mLlist.addAll(mLlist);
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
            // Ids equal positions, so they are not tied to a particular ADbean.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // New cells are inflated and their child views cached in the tag. Recycled cells reuse
            // that holder instead of searching the view tree again.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_news_type1, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.titleTxt);
                holder.img = (ImageView) convertView.findViewById(R.id.picImg);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Binding runs for every cell, including recycled ones, so the text and image match
            // the current position.
            final ADbean data = mLlist.get(position);
            holder.title.setText(data.getTitle());
            ImgLoad.LoadImgSquare1(mContext, data.getImgURL(), holder.img);
            // The listener is replaced on every getView, so a recycled cell reports its current
            // position and bean rather than the ones it was created for.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A missing listener makes taps do nothing; it is looked up when the tap
                    // happens.
                    if (mListener != null) {
                        mListener.onItemClick(position, data);
                    }
                }
            });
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
