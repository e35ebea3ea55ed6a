/*
 * Shows circle members as rows with an avatar and a name. updateView replaces or appends to the
 * shared mLlist and notifies MyAdapter. getView binds each row from that list: it sizes the avatar
 * once per inflated row and, on every bind, passes the member's VIP type to the image view and
 * loads the avatar with ImageLoader.
 */
package cn.galvovan.app.Controller.Circle.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.galvovan.app.Bean.CircleMembers;
import cn.galvovan.app.Config.AppConfig;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.ScreenUtil;
import cn.galvovan.app.view_utils.BImageView;
import cn.galvovan.app.view_utils.LoadListView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MemberView extends LoadListView {
    private List<CircleMembers> mLlist;
    private MyAdapter mAdapter;
    private Context mContext;
    private ListView mListView;

    public MemberView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public MemberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        mLlist = new ArrayList<CircleMembers>();
        mAdapter = new MyAdapter();
        setAdapter(mAdapter);
    }

    /**
     * isDown true drops the current rows first, and false appends. For example, 20 members plus a
     * page of 20 gives 40 rows. Unlike a full reset, the adapter stays attached, and only
     * notifyDataSetChanged redraws the list.
     */
    public void updateView(List<CircleMembers> data,boolean isDown){
        if(isDown)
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
            // Only newly inflated rows cache their views in a ViewHolder tag; recycled rows reuse
            // it.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_member, null);
                vh = new ViewHolder();
                vh.nameTxt = (TextView) convertView.findViewById(R.id.name);
                vh.img = (BImageView) convertView.findViewById(R.id.imgImg);

                // The avatar is a square one eighth of the screen width, so a 720 px screen gives
                // 90 x 90. The cast needs the avatar's parent in the row layout to be a
                // LinearLayout.
                int width = ScreenUtil.getScreenWidth(mContext) / 8;
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) vh.img.getLayoutParams();
                lp.width = width;
                lp.height = width;

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            CircleMembers data = mLlist.get(position);
            // The VIP type is turned into a string by concatenating it with an empty string, so a
            // type of 2 becomes "2".
            vh.img.setV(data.getUserVipType()+"");
            // Name and image are reset on every bind so recycled rows show the current member.
            ImageLoader.getInstance().displayImage(data.getUserImgURL(), vh.img, AppConfig.defOptions);
            vh.nameTxt.setText(data.getUserName());
            return convertView;
        }

    }

    class ViewHolder {
        BImageView img;
        TextView nameTxt;
    }
}
