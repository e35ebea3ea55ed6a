/*
 * Lists TopicBean rows from item_topic in a LoadListView. Each row shows a title and a
 * participant-count line, plus an image loaded by Universal Image Loader with the shared round
 * options from AppConfig. When a row view is first inflated, a child view's height is set from the
 * screen width. Constructors store the context and call init to attach the adapter over an
 * internal list, which updateView then fills. Taps on the image go to an optional
 * ItemViewActionListener with the row's position and bean.
 */
package cn.galvovan.app.Controller.Topic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvovan.app.Bean.TopicBean;
import cn.galvovan.app.Config.AppConfig;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.ScreenUtil;
import cn.galvovan.app.view_utils.ItemViewActionListener;
import cn.galvovan.app.view_utils.LoadListView;
import cn.galvovan.app.view_utils.MLImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TopicView extends LoadListView {

    /**
     * Created in init and only cleared or appended to afterwards; the adapter reads this list on
     * every call.
     */
    private List<TopicBean> mLlist;
    /**
     * Used for inflation, for the screen-width lookup and as the image loading context.
     */
    private Context mContext;
    private MyAdapter mAdapter;
    private ListView mListView;
    private ItemViewActionListener mListener;


    public TopicView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public TopicView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    /**
     * Called after super in both constructors so the adapter exists before updateView.
     */
    private void init() {
        mLlist = new ArrayList<>();
        mAdapter = new MyAdapter();
        this.setAdapter(mAdapter);
    }


    /**
     * clear=true shows only the passed topics; false appends them, e.g. 10 rows plus a page of 10
     * gives 20. The parameter shadows the field, and null makes addAll throw.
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
            // Ids are positions, so they change when the list is cleared.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflation, view lookups and the height change happen only for new row views.
            // Recycled rows reuse the holder from the tag and keep the height already set.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_topic, null);
                holder = new ViewHolder();
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.img = (MLImageView) convertView.findViewById(R.id.img);
                // The child view whose height is adjusted below.
                holder.view = convertView.findViewById(R.id.view);
                //高度取屏幕宽度的3/8
                int width = ScreenUtil.getScreenWidth(mContext);
                // The division runs first, so the result is truncated before multiplying. A width
                // of 1080 gives 135 * 3 = 405, and 1085 also gives 405 rather than 406.
                int height = (width / 8) * 3;

                // The cast requires this view's parent in item_topic to be a RelativeLayout; any
                // other parent type makes it throw ClassCastException.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.view.getLayoutParams();
                // The existing params object is edited in place before the row is first laid out.
                params.height = height;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Binding runs for new and recycled rows, so each row shows the topic at its current
            // position.
            final TopicBean data = mLlist.get(position);
            holder.title.setText(data.getTitle());
            // The count is concatenated with a fixed text suffix, e.g. 7 renders as "7" plus the
            // suffix.
            holder.content.setText(data.getUserCount() + "人参与");
            // A new load is requested on each bind with the shared AppConfig options, so a
            // recycled row's image is requested again for its new topic.
            ImageLoader.getInstance().displayImage(data.getImgURL(),
                    holder.img, AppConfig.iconDefRoundOptions);

            // Only the image is clickable; the listener is replaced on each bind so it carries the
            // current position and bean.
            holder.img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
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
        MLImageView img;
        View view;
    }

    public void setItemViewActionListener(ItemViewActionListener mListener) {
        this.mListener = mListener;
    }


}
