/*
 * Shows a list of CircleBean entries, each row with an icon, a title, post and member counts, and
 * a join label. Callers feed rows through updateView, which replaces or appends to the shared
 * mLlist and then notifies the inner MoneyAdapter; getView reads the same list to bind recycled
 * rows. Taps go to the ItemViewActionListener given to setItemViewActionListener: a row tap calls
 * onItemClick, and a tap on the join label calls onActionClick with the Appoint type only while
 * the circle is not yet joined. After a bean is changed in place, Refresh redraws the visible
 * rows.
 */
package cn.galvovan.app.Controller.Circle.view;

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
import cn.galvovan.app.view_utils.LoadListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CircleView extends LoadListView {
    /**
     * Backing list shared by the outer view and MoneyAdapter. It is created once in init and
     * afterwards only cleared or appended to, so the adapter always reads the same list object.
     */
    private List<CircleBean> mLlist;
    private MoneyAdapter mAdapter;
    private Context mContext;
    private ListView mListView;
    private ItemViewActionListener mListener;

    public CircleView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * Both constructors run this after super, so the list and adapter exist before any updateView
     * call.
     */
    private void init() {
        mLlist = new ArrayList<CircleBean>();
        mAdapter = new MoneyAdapter();
        setAdapter(mAdapter);
    }

    /**
     * isDown true replaces the rows and false appends a page. For example, with 10 rows shown, a
     * false call with 10 more gives 20 rows, while a true call with 10 gives 10. On a replace, the
     * same adapter is attached again before the new rows are added, which makes the ListView reset
     * its state for the fresh list. isDown is a boxed Boolean, so null fails when it is unboxed.
     */
    public void updateView(List<CircleBean> data,Boolean isDown){
        if(isDown){
            mLlist.clear();
            setAdapter(mAdapter);
        }
        mLlist.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws the visible rows without touching the list; call this after changing a bean's fields
     * in place, such as its join flag.
     */
    public void Refresh(){
        mAdapter.notifyDataSetChanged();
    }

    public void setItemViewActionListener(ItemViewActionListener listener) {
        this.mListener = listener;
    }

    class MoneyAdapter extends BaseAdapter {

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
            // Only newly inflated rows look up their children and store them in a ViewHolder tag;
            // recycled rows take the holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tab05mylist2, null);
                vh = new ViewHolder();
                vh.img = (HImageView) convertView.findViewById(R.id.img);
                vh.imgType = (ImageView) convertView.findViewById(R.id.imgtype);
                vh.titleTxt = (TextView) convertView.findViewById(R.id.title);
                vh.contentTxt = (TextView) convertView.findViewById(R.id.content);
                vh.addTxt = (TextView) convertView.findViewById(R.id.add);

                // The icon is a square one eighth of the screen width, so a 1080 px screen gives
                // 135 x 135. The cast needs the icon's parent in the row layout to be a
                // RelativeLayout. This runs once per inflated row, not on each bind.
                int width = ScreenUtil.getScreenWidth(mContext) / 8;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.img.getLayoutParams();
                lp.width = width;
                lp.height = width;

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Declared final so the click listeners below capture this row's bean.
            final CircleBean data = mLlist.get(position);

            // Every field is set on each bind because a recycled row still shows the previous
            // bean's values.
            if(data.getIsHot()==1)
                vh.img.setV(true);
            else
                vh.img.setV(false);
            ImageLoader.getInstance().displayImage(data.getImgURL(),vh.img,AppConfig.iconDefRoundOptions);
            vh.titleTxt.setText(data.getTitle());
            // Shows the post count and the member count, separated by a tab.
            vh.contentTxt.setText("帖子："+data.getNewsCount()+"\t成员："+data.getUserCount());
            // A joinIn of 0 shows the "+加入" label in white on the circlenum background; any other
            // value shows "已加入" in gray on circleover.
            if(data.getJoinIn()==0){
                vh.addTxt.setText("+加入");
                vh.addTxt.setBackgroundResource(R.drawable.circlenum);
                vh.addTxt.setTextColor(Color.WHITE);
            }else{
                vh.addTxt.setText("已加入");
                vh.addTxt.setBackgroundResource(R.drawable.circleover);
                vh.addTxt.setTextColor(Color.GRAY);
            }

            // Listeners are replaced on every bind, so they always refer to the current position
            // and bean.
            final ViewHolder finalVh = vh;
            vh.addTxt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fires only when both the shown label and the bean say the circle is not
                    // joined, so tapping a joined row's label does nothing.
                    if(finalVh.addTxt.getText().equals("+加入") && data.getJoinIn()==0)
                    mListener.onActionClick(ItemViewActionListener.ActionTypeEnum.Appoint, position, data, null);
                }
            });
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onItemClick(position, data);
                }
            });
            return convertView;
        }

    }

    class ViewHolder {

        HImageView img;
        ImageView imgType;
        TextView titleTxt;
        TextView contentTxt;
        TextView addTxt;
    }
}
