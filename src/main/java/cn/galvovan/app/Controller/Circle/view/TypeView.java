/*
 * Lists categories (CateBean) by title in a plain ListView. updateView replaces the shared mLlist
 * and notifies MyAdapter, whose getView binds each recycled row's single text field from that
 * list. There is no paging or click handling here.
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

import java.util.ArrayList;
import java.util.List;

public class TypeView extends ListView {
    private List<CateBean> mLlist;
    private MyAdapter mAdapter;
    private Context mContext;
    private ListView mListView;

    public TypeView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public TypeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Runs after super in both constructors, so the list exists before the adapter can be asked
     * for rows.
     */
    private void init() {
        mLlist = new ArrayList<CateBean>();
        mAdapter = new MyAdapter();
        setAdapter(mAdapter);
    }

    /**
     * Always replaces the contents, so an empty list clears the view. The entries are copied, so
     * later changes to the caller's list are not seen until the next call.
     */
    public void updateView(List<CateBean> data){
        mLlist.clear();
        mLlist.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // mLlist is set in init before setAdapter, so this guard only matters if the adapter
            // is asked for rows before init has run.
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
            // Ids are plain positions, so they do not stay stable across updates.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // Only new rows inflate the layout and cache the text view in the tag; recycled rows
            // reuse it.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_circletype, null);
                vh = new ViewHolder();
                vh.nameTxt = (TextView) convertView.findViewById(R.id.name);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // The title is rewritten on each bind so a recycled row shows the current category.
            CateBean data = mLlist.get(position);
            vh.nameTxt.setText(data.getTitle());
            return convertView;
        }

    }

    class ViewHolder {

        TextView nameTxt;
    }
}
