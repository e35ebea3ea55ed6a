/*
 * Shows a feed of circle posts as list rows. Each row has an optional thumbnail, a title, a group
 * label, and a line with the read count and time. In a title, the text between the first two '#'
 * marks becomes a tappable TextClick span that opens the topic details screen. The group label
 * opens that circle's home screen, and a tap on the whole row is passed to the
 * ItemViewActionListener when one is set. The inner PicturesAdapter keeps its own copy of a post's
 * pictures and opens a zoom viewer over all of them from the tapped one. getData exposes the same
 * list the rows are built from.
 */
package cn.galvovan.app.Controller.Mine;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvovan.app.Bean.CircleDynamic;
import cn.galvovan.app.Bean.TopicBean;
import cn.galvovan.app.Config.AppConfig;
import cn.galvovan.app.Controller.Circle.CircleHomeActivity;
import cn.galvovan.app.Controller.Topic.TopictDetailsActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.view_utils.ItemViewActionListener;

import com.liji.imagezoom.util.ImageZoom;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DynamicAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The caller's list, held by reference; getData hands the same list back.
	 */
	private List<CircleDynamic> mLlist;
	private ItemViewActionListener mListener;

	public DynamicAdapter(Context context, List<CircleDynamic> list) {
		mContext = context;
		mLlist = list;
	}

	@Override
	public int getCount() {
		return mLlist.size();
	}

	public List<CircleDynamic> getData() {
		return mLlist;
	}

	@Override
	public Object getItem(int position) {
		return mLlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

    /**
     * Holds a private list of pictures, filled only through updateData.
     */
    class PicturesAdapter extends BaseAdapter {
        private List<CircleDynamic.Pics> mData = new ArrayList<>();

        /**
         * Clears the old pictures, copies the new ones in, and then redraws. Passing null makes
         * addAll throw.
         */
        public void updateData(List<CircleDynamic.Pics> data) {
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_picture, null);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.imgpic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String url = mData.get(position).getImgURL();
            ImageLoader.getInstance().displayImage(url, holder.img, AppConfig.iconDefRoundOptions);

            // Gathers every picture URL on each bind so the zoom viewer can page through all of
            // them. For example, with three pictures, tapping the second opens the viewer at index
            // 1.
            final List<String> imgUrl = new ArrayList<>();
            for (CircleDynamic.Pics pic : mData) {
                imgUrl.add(pic.getImgURL());
            }
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageZoom.show(mContext, position, imgUrl);
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView img;
        }
    }

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_circle, null);
			holder = new ViewHolder();
			holder.picImg = (ImageView) convertView.findViewById(R.id.picImg);
			holder.titleTxt = (TextView) convertView.findViewById(R.id.titleTxt);
			holder.timeTxt = (TextView) convertView.findViewById(R.id.timeTxt);
			holder.istopTxt = (TextView) convertView.findViewById(R.id.istopTxt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

        final CircleDynamic data = mLlist.get(position);
        // The thumbnail is hidden when the image list is null or empty. Only the first image is
        // ever shown.
        if (data.getImgs() == null) {

            holder.picImg.setVisibility(View.GONE);

        } else {
            if (data.getImgs().size() == 0) {
                holder.picImg.setVisibility(View.GONE);
            } else {
                // Set back to visible because a recycled row may have been hidden by an earlier
                // item.
                holder.picImg.setVisibility(View.VISIBLE);
                String url = data.getImgs().get(0).getImgURL();
                ImageLoader.getInstance().displayImage(url, holder.picImg, AppConfig.iconDefRoundOptions);
            }
        }

        // getTitle must not return null here, since contains is called outside the try block.
        if (data.getTitle().contains("#")){

            // 把前两个 # 之间的话题做成可点击的链接
            try {
                // Plain text is set first; it is replaced by the span text below, or set again in
                // the catch if building the span fails.
                holder. titleTxt.setText(data.getTitle());
                SpannableString spanString = new SpannableString(data.getTitle());
                // 第一个 # 的位置
                int mStart =data.getTitle().indexOf("#");
                // 第二个 # 之后的位置
                int mEnd = data.getTitle().indexOf("#",mStart+1)+1;
                // For "Hi #abc# now", mStart is 3 and the second '#' is at 7, so mEnd is 8. The
                // span covers "#abc#", '#' marks included. With a single '#', mEnd becomes 0 and
                // substring throws, which the catch turns into the plain title.
                spanString.setSpan(new TextClick(data.getTitle().substring(mStart,mEnd)), mStart, mEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Without LinkMovementMethod, taps never reach the ClickableSpan.
                holder. titleTxt.setMovementMethod(LinkMovementMethod.getInstance());
                holder. titleTxt.setText(spanString);
            } catch (Exception e) {
                holder. titleTxt.setText(data.getTitle());
            }
        }else {
            // A title with no '#' that is empty falls back to the remark.
            if (data.getTitle().equals("")){
                holder.titleTxt.setText(data.getRemark());
            }else {
                holder.titleTxt.setText(data.getTitle());
            }
        }

        holder.istopTxt.setText(data.getGroupName());
        // The label is shown only for a non-null, non-empty group name. The visibility is set on
        // every bind, so recycled rows stay correct.
        if (data.getGroupName()!=null){
            if (data.getGroupName().equals("")){
                holder.istopTxt.setVisibility(View.GONE);
            }else {
                holder.istopTxt.setVisibility(View.VISIBLE);
            }
        }else {
            holder.istopTxt.setVisibility(View.GONE);
        }

		// The listener is set again on each bind, so a recycled row opens the group of the item it
		// now shows, passed as "Circle_ID".
		holder.istopTxt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent1 = new Intent(mContext, CircleHomeActivity.class);
				intent1.putExtra("Circle_ID",data.getGroupID());
				mContext.startActivity(intent1);
			}
		});

        holder.timeTxt.setText(data.getClickCount()+"阅读"+"\t\t"+data.getTimeDate());
		
		// The tap is passed on only when a listener is set, together with the position and that
		// row's item.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onItemClick(position, data);
				}
			}
		});

		return convertView;
	}

	class ViewHolder {
		ImageView picImg;
		TextView titleTxt;
		TextView timeTxt;
		TextView istopTxt;
	}
	
	public void setItemViewActionListener(ItemViewActionListener ul) {
		mListener = ul;
	}


	/**
	 * A clickable span that carries the topic text it was built from, '#' marks included.
	 */
	class TextClick extends ClickableSpan {
		/** 通过构造方法传入对应的话题文本 **/
		private String s;

		public TextClick(String s) {
			this.s = s;
		}

		@Override
		public void onClick(View widget) {
			// The context's simple class name is compared, so tapping a topic while already on
			// TopictDetailsActivity does nothing.
			if (!mContext.getClass().getSimpleName().equals("TopictDetailsActivity")){
				TopicBean topicBean=new TopicBean();
				topicBean.setTitle(s);
				Intent intent=new Intent(mContext,TopictDetailsActivity.class);
				intent.putExtra("topic", topicBean);
				mContext.startActivity(intent);
			}

		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Replaces the default link styling: the span gets this color and, since super is not
			// called, no underline.
			ds.setColor(mContext.getResources().getColor(R.color.blue));
		}
	}
}
