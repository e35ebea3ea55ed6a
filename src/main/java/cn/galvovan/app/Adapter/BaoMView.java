/*
 * A grid view that shows CircleBean items through its inner MoneyAdapter. Each cell has an image,
 * a title, post and member counts, and a join label. Callers push data with updateView, which
 * either replaces or extends the shared mLlist, and Refresh redraws whatever the list holds now.
 * Taps are passed to the ItemViewActionListener from setItemViewActionListener. A cell tap calls
 * onItemClick, and a tap on the join label calls onActionClick with the Appoint action, but only
 * while the item is not yet joined. Both handlers call the listener directly, so it has to be set
 * before cells can be tapped.
 */
package cn.galvovan.app.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvovan.app.Bean.CircleBean;
import cn.galvovan.app.Config.AppConfig;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.ScreenUtil;
import cn.galvovan.app.view_utils.HImageView;
import cn.galvovan.app.view_utils.ItemViewActionListener;
import cn.galvovan.app.view_utils.MyGridView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class BaoMView extends MyGridView {

    private Context mContext;
    /**
     * Backing list owned by this view and read directly by the adapter. It is created once in init
     * and afterwards only cleared and refilled, never replaced.
     */
    private List<CircleBean> mLlist;// 数据集合

    private ListView mListView;
    private MoneyAdapter mAdapter;// 数据适配器

    private ItemViewActionListener mListener;

    public BaoMView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public BaoMView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Both constructors end here, so the list and adapter exist before any updateView call. The
     * adapter is bound to the grid at this point.
     */
    private void init() {
        mLlist = new ArrayList<>();
        mAdapter = new MoneyAdapter();
        this.setAdapter(mAdapter);

    }

    /**
     * With isRefresh true, the old items are dropped and the adapter is set again, which resets
     * the grid before the new page is appended. With false, the items are added to the end, so 10
     * cells plus a list of 10 gives 20 cells. Both the list and the Boolean must be non-null,
     * because the Boolean is unboxed and addAll reads the list.
     */
    public void updateView(List<CircleBean> list, Boolean isRefresh) {
        if (isRefresh) {
            mLlist.clear();
            this.setAdapter(mAdapter);
        }
        mLlist.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws the cells without touching the list, for use after items have been changed in place.
     */
    public void Refresh() {
        this.mAdapter.notifyDataSetChanged();
    }

    public void setItemViewActionListener(ItemViewActionListener listener) {
        this.mListener = listener;
    }

    /**
     * Caches a cell's child views in the cell's tag, so recycled cells skip the findViewById
     * lookups.
     */
    class ViewHolder {
        HImageView img;
        ImageView imgType;
        TextView titleTxt;
        TextView contentTxt;
        TextView addTxt;
    }

    class MoneyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports an empty grid instead of failing if the list is missing.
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
            // The position doubles as the id, so ids are not stable across updates that insert or
            // remove items.
            return position;
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder vh = null;
            // Only a newly inflated cell looks up its children and sizes its image. Recycled cells
            // keep both.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_tab05mylist2, null);
                vh = new ViewHolder();
                vh.img = (HImageView) convertView.findViewById(R.id.img);
                vh.imgType = (ImageView) convertView.findViewById(R.id.imgtype);
                vh.titleTxt = (TextView) convertView.findViewById(R.id.title);
                vh.contentTxt = (TextView) convertView
                        .findViewById(R.id.content);
                vh.addTxt = (TextView) convertView.findViewById(R.id.add);
                // One eighth of the screen width, so a 1080 px wide screen gives a 135 px square
                // image. The params object is changed in place before the first layout pass.
                int screenWidth = ScreenUtil.getScreenWidth(mContext) / 8; // 屏幕宽的八分之一
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) vh.img
                        .getLayoutParams(); // 取控件当前的布局参数
                params.width = screenWidth;// 设置宽度
                params.height = screenWidth;// 设置高度
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            // Every field below is set on each call, so a recycled cell shows nothing left over
            // from its previous item.
            final CircleBean item = mLlist.get(position);

            // An isHot value of 1 passes true to the image view; any other value passes false.
            if (item.getIsHot() == 1) {
                vh.img.setV(true);
            } else {
                vh.img.setV(false);
            }

            ImageLoader.getInstance().displayImage(item.getImgURL(), vh.img,
                    AppConfig.iconDefRoundOptions);
            vh.titleTxt.setText(item.getTitle());
            vh.contentTxt.setText("帖子：" + item.getNewsCount() + "\t成员："
                    + item.getUserCount());
            // 0:未加入 1：已加入
            if (item.getJoinIn() == 0) {
                vh.addTxt.setText("+加入");
                vh.addTxt.setBackgroundResource(R.drawable.circlenum);
                vh.addTxt.setTextColor(Color.WHITE);
            } else {
                vh.addTxt.setText("已加入");
                vh.addTxt.setBackgroundResource(R.drawable.circleover);
                vh.addTxt.setTextColor(Color.GRAY);
            }
            // Final copy of the holder so the anonymous listener can capture it.
            final ViewHolder finalVh2 = vh;
            // The listener is replaced on each bind, so it uses this cell's current position and
            // item rather than those of the item the view showed before.
            vh.addTxt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks both the label text and the item's flag, so a tap on a joined item
                    // does nothing.
                    if (finalVh2.addTxt.getText().equals("+加入")
                            && item.getJoinIn() == 0) {
                        mListener.onActionClick(ItemViewActionListener.ActionTypeEnum.Appoint,
                                position, item, null);
                    }
                }
            });
            // A tap anywhere else on the cell reports the position and the item.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(position, item);
                }
            });
            return convertView;
        }
    }
}
