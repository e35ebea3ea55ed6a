/*
 * A vertical list of category titles with one highlighted row. updateView replaces the rows from a
 * CateBean list, and changeSelected moves the highlight. The inner adapter reads the shared list
 * and mSelect every time it draws a row. Both public setters end in notifyDataSetChanged, so the
 * ListView rebinds the rows on screen.
 */
package cn.galvovan.app.Controller.Circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.galvovan.app.Bean.CateBean;
import cn.galvovan.app.R;
import cn.galvovan.app.view_utils.ItemViewActionListener;

import java.util.ArrayList;
import java.util.List;

public class CateView extends ListView {
    private Context mContext;
    private List<CateBean> mLlist;
    private MyAdapter mAdapter;
    private ListView mListView;
    /**
     * Index into mLlist of the highlighted row. It starts at 0, so the first row is highlighted
     * before any changeSelected call.
     */
    private int mSelect = 0;
    private ItemViewActionListener mListener;


    public CateView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        mLlist = new ArrayList<>();
        mAdapter = new MyAdapter();
        this.setAdapter(mAdapter);
    }

    /**
     * Copies the given items into the owned list instead of keeping the caller's reference, so
     * later changes to the caller's list do not reach the adapter until the next call.
     */
    public void updateView(List<CateBean> list) {
        mLlist.clear();
        mLlist.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Skips the rebind when the position is already selected. For example, with mSelect 2,
     * changeSelected(2) does nothing, while changeSelected(0) redraws so row 0 gets catebg1 and
     * row 2 gets catebg2.
     */
    public void changeSelected(int position) {
        if (position != mSelect) {
            mSelect = position;
            mAdapter.notifyDataSetChanged();
        }
    }

    public void setItemViewActionListener(ItemViewActionListener listener) {
        mListener = listener;
    }

    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return null == mLlist ? 0 : mLlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mLlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // Only a new row is inflated and has its title view cached in the tag; recycled rows
            // reuse the stored holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_catecircle, null);
                vh = new ViewHolder();
                vh.nameTxt = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            CateBean bean = mLlist.get(position);
            vh.nameTxt.setText(bean.getTitle());
            // Both branches set the background because rows are recycled; a reused view would
            // otherwise keep the highlight of the row it showed before.
            if (mSelect == position) {
                convertView.setBackgroundResource(R.drawable.catebg1);
            } else {
                convertView.setBackgroundResource(R.drawable.catebg2);
            }
            return convertView;
        }
    }

    class ViewHolder {
        TextView nameTxt;
    }
}
