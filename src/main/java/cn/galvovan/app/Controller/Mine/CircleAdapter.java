/*
 * Binds a list of circle entries into list rows. Each row is inflated once and then reused through
 * a ViewHolder kept in the row's tag. A reused row only gets its image, title and counts rebound.
 * Each row shows a loaded image, the title, and a line joining the post count and member count;
 * the add label is always hidden. The adapter reads the caller's list directly, so later changes
 * to that list show up after the adapter is refreshed.
 */
package cn.galvovan.app.Controller.Mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvovan.app.Bean.CircleBean;
import cn.galvovan.app.Config.AppConfig;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.ScreenUtil;
import cn.galvovan.app.view_utils.ItemViewActionListener;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CircleAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The caller's list, stored by reference; every count, item and row comes from it.
	 */
	private List<CircleBean> mLlist;
	private ItemViewActionListener mListener;

	public CircleAdapter(Context context, List<CircleBean> list) {
		mContext = context;
		mLlist = list;
	}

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
		// Row ids are just positions, so they are not stable if the list is reordered.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Rows are inflated only when no recycled view is offered. Otherwise the holder saved
			// in the tag is reused.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_tab05mylist2, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView.findViewById(R.id.img);
			holder.imgType = (ImageView) convertView.findViewById(R.id.imgtype);
			holder.titleTxt = (TextView) convertView.findViewById(R.id.title);
			holder.addTxt = (TextView) convertView.findViewById(R.id.add);
			holder.contentTxt = (TextView) convertView.findViewById(R.id.content);

			// Sizes the image as a square one eighth of the screen width, e.g. 1080 px gives 135
			// px each side. The cast needs the image's parent in the row layout to be a
			// RelativeLayout.
			int w = ScreenUtil.getScreenWidth(mContext)/8;
			RelativeLayout.LayoutParams Params = (RelativeLayout.LayoutParams) holder.img.getLayoutParams();
			Params.width = w;
			Params.height = w;
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        final CircleBean data = mLlist.get(position);
        ImageLoader.getInstance().displayImage(data.getImgURL(), holder.img, AppConfig.iconDefRoundOptions);
		holder.titleTxt.setText(data.getTitle());
		// Builds one line from the post count and member count, with a tab between the two parts.
		holder.contentTxt.setText("帖子："+data.getNewsCount()+"\t成员："+data.getUserCount());

        // Hidden on every bind, so recycled rows never show it either.
        holder.addTxt.setVisibility(View.GONE);

		return convertView;
	}

	class ViewHolder {
		TextView titleTxt;
		TextView contentTxt;
		ImageView img;
		ImageView imgType;
		TextView addTxt;
	}
	
	/**
	 * Replaces any listener set before.
	 */
	public void setItemViewActionListener(ItemViewActionListener ul) {
		mListener = ul;
	}
}
