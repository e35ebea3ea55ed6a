/*
 * Lists circles with a join button on each row. updateView replaces the view's own list, and
 * MyAdapter binds each row from it. The button's look comes from the bean's getJoinIn value. Row
 * taps and join taps go to the ItemViewActionListener together with the position and the bean.
 * When a bean changes in place, Refresh rebinds the rows so that the button shows its new state.
 */
package cn.galvovan.app.Fragement.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.galvovan.app.Bean.CircleBean;
import cn.galvovan.app.Config.AppConfig;
import cn.galvovan.app.R;
import cn.galvovan.app.view_utils.HImageView;
import cn.galvovan.app.view_utils.ItemViewActionListener;
import cn.galvovan.app.view_utils.MyListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Circles found by a search, at full height (it also sits in a list header). Each row shows the
 * circle with a join button: a tap on the row reports onItemClick, a tap on "+加入" reports
 * Appoint, both with the CircleBean.
 */
public class Tab05my2ListView extends MyListView {

    /**
     * The list the adapter reads; only updateView replaces its contents.
     */
    private List<CircleBean> mLlist;
    private MyAdapter mAdapter;
    private Context mContext;
    /**
     * May be null; every click handler checks it before reporting.
     */
    private ItemViewActionListener mListener;

    public Tab05my2ListView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public Tab05my2ListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        mLlist = new ArrayList<>();
        mAdapter = new MyAdapter();
        setAdapter(mAdapter);
    }

    /**
     * Replaces the rows with data.
     */
    public void updateView(List<CircleBean> data) {
        // Copying first keeps the rows when the caller passes in the same list that this view
        // holds.
        List<CircleBean> copy = new ArrayList<>(data);
        mLlist.clear();
        mLlist.addAll(copy);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws the rows after a bean changed in place, such as its join state.
     */
    public void Refresh() {
        mAdapter.notifyDataSetChanged();
    }

    public void setItemViewActionListener(ItemViewActionListener listener) {
        this.mListener = listener;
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
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tab05mylist2, null);
                vh = new ViewHolder();
                vh.img = (HImageView) convertView.findViewById(R.id.img);
                vh.titleTxt = (TextView) convertView.findViewById(R.id.title);
                vh.contentTxt = (TextView) convertView.findViewById(R.id.content);
                vh.addTxt = (TextView) convertView.findViewById(R.id.add);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            final CircleBean data = mLlist.get(position);
            vh.img.setV(data.getIsHot() == 1);
            ImageLoader.getInstance().displayImage(data.getImgURL(), vh.img, AppConfig.iconDefRoundOptions);
            vh.titleTxt.setText(data.getTitle());
            // The row's counts: posts and members, separated by a tab.
            vh.contentTxt.setText("帖子：" + data.getNewsCount() + "\t成员：" + data.getUserCount());
            // A joinIn of 0 means not joined and shows the active "+加入" button; any other value
            // shows the grey "已加入".
            if (data.getJoinIn() == 0) {
                vh.addTxt.setText("+加入");
                vh.addTxt.setBackgroundResource(R.drawable.circlenum);
                vh.addTxt.setTextColor(Color.WHITE);
            } else {
                vh.addTxt.setText("已加入");
                vh.addTxt.setBackgroundResource(R.drawable.circleover);
                vh.addTxt.setTextColor(Color.GRAY);
            }
            // Click listeners are set again on every bind because the row views are recycled; each
            // new listener holds this row's position and bean.
            vh.addTxt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps on an already joined button do nothing; the button has its own
                    // listener, so the tap does not reach the row's listener either.
                    if (data.getJoinIn() == 0 && mListener != null) {
                        // The last argument is passed as null.
                        mListener.onActionClick(ItemViewActionListener.ActionTypeEnum.Appoint, position, data, null);
                    }
                }
            });
            // A tap anywhere else on the row reports the row's position and its bean.
            convertView.setOnClickListener(new OnClickListener() {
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
        HImageView img;
        TextView titleTxt;
        TextView contentTxt;
        TextView addTxt;
    }
}
