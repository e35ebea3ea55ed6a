/*
 * Lists signed-up users one per row, avatar beside name, on top of LoadListView, whose load-more
 * footer the activity drives. An inner BaseAdapter draws from the view's own list; updateView
 * appends a page or, with isNew, clears the list and re-sets the adapter first. Rows keep their
 * holder in the view tag and only rebind data on reuse.
 */
package cn.galvovan.app.Controller.active;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.galvovan.app.Bean.BaomPBean;
import cn.galvovan.app.Config.AppConfig;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.ScreenUtil;
import cn.galvovan.app.view_utils.ItemViewActionListener;
import cn.galvovan.app.view_utils.LoadListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/** 更多已报名listview
 */
public class MoreBaoMView extends LoadListView {

    private Context mContext;
    private MoneyAdapter mAdapter;
    private ListView mListView;
    //接口回调
    private ItemViewActionListener mListener;
    /**
     * Backing list, created in init so the adapter counts zero items before the first page.
     */
    private List<BaomPBean> mLlist;

    public MoreBaoMView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public MoreBaoMView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Both constructors end here, so the adapter is attached however the view is created.
     */
    private void init () {
        mLlist = new ArrayList<>();
        mAdapter = new MoneyAdapter();
        setAdapter(mAdapter);
    }

    /**
     * 更新数据
     */
    public void updateView(List<BaomPBean> list, Boolean isNew) {
        if (isNew) {
            mLlist.clear();
            // Re-setting the same adapter makes the list discard its current rows and show the new
            // first page from the top.
            setAdapter(mAdapter);
        }
        // Items go into mLlist, so the caller's list can be changed or reused afterwards without
        // affecting the rows.
        mLlist.addAll(list);
        mAdapter.notifyDataSetChanged();//刷新数据
    }

    /**
     * Redraws the current items without changing the list.
     */
    public void Refresh() {
        mAdapter.notifyDataSetChanged();
    }

    class MoneyAdapter extends BaseAdapter{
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
            return position;
        }
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_morebaoming, null);
                holder = new ViewHolder();
                holder.img = convertView.findViewById(R.id.img);
                holder.contentTxt = convertView.findViewById(R.id.code);

                // Avatar side is an eighth of the screen width, e.g. 1080 / 8 = 135 pixels; it is
                // set once per newly inflated row, and recycled rows keep it.
                int p = ScreenUtil.getScreenWidth(mContext) / 8;
                // The cast requires img's parent in item_morebaoming to be a LinearLayout.
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
                lp.width = p;
                lp.height = p;

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BaomPBean topic = mLlist.get(position);

            // Runs on every call, so recycled rows always show the user at this position.
            ImageLoader.getInstance().displayImage(topic.getUserImgURL(), holder.img, AppConfig.defOptions);
            holder.contentTxt.setText(topic.getUserName());

            return convertView;
        }
    }

    class ViewHolder {
        ImageView img;
        TextView contentTxt;
    }

    //暴露接口
    public void setItemViewActionListener(ItemViewActionListener listener) {
        this.mListener = listener;
    }
}
