/*
 * A grid that shows local videos as cells, each with an image and a formatted duration. It owns
 * one list and an adapter. updateView replaces the list's contents and notifies the adapter, and
 * getView fills recycled cells through a ViewHolder kept in each view's tag. The list object is
 * created once in init and never reassigned, so the adapter always reads the same instance.
 */
package cn.galvovan.app.Controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvovan.app.Bean.EntityVideo;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.ImgLoad;
import cn.galvovan.app.utils.TimeFormatTransform;

import java.util.ArrayList;
import java.util.List;

public class FindVideoView extends GridView {

    private Context mContext;
    private List<EntityVideo> mLlist;
    private MyAdapter mAdapter;

    public FindVideoView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public FindVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        mLlist = new ArrayList<EntityVideo>();
        mAdapter = new MyAdapter();
        setAdapter(mAdapter);
    }

    public void updateView(List<EntityVideo> data) {
        // Null is treated as empty, so the grid clears instead of throwing.
        if(data==null){
            data = new ArrayList<>();
        }

        // Copies the caller's items into its own list, so later changes to the caller's list reach
        // the grid only through another updateView.
        mLlist.clear();
        mLlist.addAll(data);
        mAdapter.notifyDataSetChanged();
    }


    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            if (mLlist == null) {
                return 0;
            } else {
                return mLlist.size();
            }

        }

        @Override
        public Object getItem(int position) {
            return mLlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the position; rows have no stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates only when no recycled view is offered; the holder kept in the tag saves
            // repeated lookups on reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_video, null);

                viewHolder = new ViewHolder();
                viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
                viewHolder.timeTxt = (TextView) convertView.findViewById(R.id.timeTxt);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            EntityVideo video = mLlist.get(position);

            // Formats the duration as stored by getList from the media store DURATION column.
            viewHolder.timeTxt.setText(TimeFormatTransform.formatDuring(video.getDuration()));
            // Loads the cell image from the video file path, not from thumbPath.
            ImgLoad.LoadImgSquare(mContext,video.getPath(),viewHolder.img);
            return convertView;
        }
    }

    class ViewHolder {
        ImageView img;
        TextView timeTxt;
    }

}
