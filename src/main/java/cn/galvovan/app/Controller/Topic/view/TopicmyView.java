/*
 * Lists TopicBean rows from item_topic1 in a LoadListView, showing a title, a participant-count
 * line and an image. The image is loaded by Universal Image Loader with the shared round options
 * from AppConfig. Constructors store the context and call init, which attaches the adapter over an
 * internal list that updateView fills and refreshes. Tapping anywhere on a row passes its position
 * and bean to an optional ItemViewActionListener.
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

import cn.galvovan.app.Bean.TopicBean;
import cn.galvovan.app.Config.AppConfig;
import cn.galvovan.app.R;
import cn.galvovan.app.view_utils.ItemViewActionListener;
import cn.galvovan.app.view_utils.LoadListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TopicmyView extends LoadListView {
    /**
     * Created in init and only cleared or appended to afterwards; the adapter reads it directly.
     */
    private List<TopicBean> mLlist;
    /**
     * Needed for inflating rows in getView.
     */
    private Context mContext;
    private MyAdapter mAdapter;
    private ListView mListView;
    private ItemViewActionListener mListener;


    public TopicmyView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public TopicmyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    /**
     * Runs after super in both constructors so the list and adapter exist before any updateView
     * call.
     */
    private void init() {
        mLlist = new ArrayList<>();
        mAdapter = new MyAdapter();
        this.setAdapter(mAdapter);
    }


    /**
     * With clear false the passed topics follow the current ones, e.g. 20 shown plus 10 gives 30;
     * with clear true only the 10 remain. The parameter shadows the field, and null makes addAll
     * throw.
     */
    public void updateView(List<TopicBean> mLlist, boolean clear) {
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
            // Positions serve as ids, so an id does not stay with its topic after a clear.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Only a missing convertView causes inflation and view lookups. Recycled rows take
            // their cached holder from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_topic1, null);
                holder = new ViewHolder();
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.img = (ImageView) convertView.findViewById(R.id.img);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Binding happens on every call, so recycled rows show the topic at their current
            // position.
            final TopicBean data = mLlist.get(position);
            holder.title.setText(data.getTitle());
            // The count becomes text followed by a fixed suffix, e.g. 3 renders as "3" plus the
            // suffix.
            holder.content.setText(data.getUserCount() + "人参与");
            // The image is requested again on each bind with the shared AppConfig options, so a
            // reused row loads its new topic's image.
            ImageLoader.getInstance().displayImage(data.getImgURL(),
                    holder.img, AppConfig.iconDefRoundOptions);
            // The whole row is clickable here, and the listener is replaced on each bind so it
            // reports the current position and bean.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked at tap time, so the listener is optional and can be set after rows
                    // are shown.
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
        TextView content;
        ImageView img;
    }

    public void setItemViewActionListener(ItemViewActionListener mListener) {
        this.mListener = mListener;
    }


}
