/*
 * Lists Baidu map search results (PoiInfo) as rows showing a name and an address. updateView
 * replaces the whole shared mLlist on each call and notifies the inner MyAdapter, whose getView
 * binds recycled rows from that list. There is no paging or click handling here.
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

import cn.galvovan.app.R;
import cn.galvovan.app.view_utils.MyListView;

import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class LoactionView extends MyListView {
    private List<PoiInfo> mLlist;
    private MyAdapter mAdapter;
    private Context mContext;
    private ListView mListView;

    public LoactionView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public LoactionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        mLlist = new ArrayList<PoiInfo>();
        mAdapter = new MyAdapter();
        setAdapter(mAdapter);
    }

    /**
     * Always replaces the rows rather than appending, so an empty list clears the view. The
     * entries are copied into mLlist, so later changes to the caller's list object are not seen
     * until the next call.
     */
    public void updateView(List<PoiInfo> data){
        mLlist.clear();
        mLlist.addAll(data);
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
            // Ids are plain positions, so they do not stay stable across updates.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // Only new rows inflate the layout and cache their two text views in the tag; recycled
            // rows reuse that holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_locatinn, null);
                vh = new ViewHolder();
                vh.nameTxt = (TextView) convertView.findViewById(R.id.name);
                vh.addressTxt = (TextView) convertView.findViewById(R.id.address);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Both fields are rewritten on each bind so a recycled row never keeps a previous
            // result's text.
            PoiInfo data = mLlist.get(position);
            vh.nameTxt.setText(data.name);
            vh.addressTxt.setText(data.address);
            return convertView;
        }

    }

    class ViewHolder {

        TextView nameTxt;
        TextView addressTxt;
    }
}
