/*
 * A load-more list that renders circle posts. MoneyAdapter binds each CircleDynamic in mLlist to
 * an item_circle_home row, and each row carries its own PicturesAdapter that fills a grid with
 * that post's images. Callers feed data through updateView, which either replaces or appends, and
 * receive taps through the ItemViewActionListener: a tap on the like area reports
 * ActionTypeEnum.Like with the row's position and item, and a tap on the row reports onItemClick.
 * Tapping a grid image opens a zoom viewer over all images of that post.
 */
package cn.galvovan.app.Controller.Circle.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvovan.app.Bean.CircleDynamic;
import cn.galvovan.app.Config.AppConfig;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.ScreenUtil;
import cn.galvovan.app.view_utils.BImageView;
import cn.galvovan.app.view_utils.ItemViewActionListener;
import cn.galvovan.app.view_utils.LoadListView;
import cn.galvovan.app.view_utils.MyGridView;

import com.liji.imagezoom.util.ImageZoom;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class DyDataView extends LoadListView {
    private MoneyAdapter mAdapter;
    /**
     * Backing list for the adapter; updateView adds the caller's elements into it, so the caller's
     * list object itself is not kept.
     */
    private List<CircleDynamic> mLlist;
    private Context mContext;
    /**
     * May be null; both row click handlers check it before calling out.
     */
    private ItemViewActionListener mListener;

    public DyDataView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public DyDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    private void init() {
        mLlist = new ArrayList<CircleDynamic>();
        mAdapter = new MoneyAdapter();
        setAdapter(mAdapter);
    }

    /**
     * With b true the list is cleared first, so the call replaces the contents; with false the new
     * items are appended after the existing ones, as for a later page.
     */
    public void updateView(List<CircleDynamic> mb, Boolean b) {
        if(b){
            mLlist.clear();
        }
        mLlist.addAll(mb);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Re-binds the rows without touching mLlist, for when items already in the list were changed
     * in place.
     */
    public void Refresh() {
        mAdapter.notifyDataSetChanged();
    }

    public void setItemViewActionListener(ItemViewActionListener l) {
        mListener = l;
    }

    class MoneyAdapter extends BaseAdapter {
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A freshly inflated row builds its holder, its own picture adapter and the avatar
            // size once; a recycled row gets all three back through its tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_circle_home, null);
                holder = new ViewHolder();
                holder.xiala = (ImageView) convertView.findViewById(R.id.xiala);
                holder.xiala.setVisibility(View.GONE);
                holder.zanImg = (ImageView) convertView.findViewById(R.id.zan);
                holder.img = (BImageView) convertView.findViewById(R.id.img);
                holder.titleTxt = (TextView) convertView.findViewById(R.id.title);
                holder.nameTxt = (TextView) convertView.findViewById(R.id.name);
                holder.pinglunView = convertView.findViewById(R.id.pinglunrelative);
                holder.zanreView = convertView.findViewById(R.id.zanre);
                holder.addressTxt = (TextView) convertView.findViewById(R.id.addressTxt);
                holder.timeTxt = (TextView) convertView.findViewById(R.id.time);
                holder.contentTxt = (TextView) convertView.findViewById(R.id.content);
                holder.textTxt = (TextView) convertView.findViewById(R.id.text);
                holder.gridview = (MyGridView) convertView.findViewById(R.id.gridview);
                PicturesAdapter adapter = new PicturesAdapter();
                holder.gridview.setAdapter(adapter);
                // The avatar becomes a square one eighth of the screen width, e.g. a
                // 1080-pixel-wide screen gives 135 by 135; the cast requires the avatar's parent
                // in the layout to be a RelativeLayout.
                int xiaotu = ScreenUtil.getScreenWidth(mContext)/8;
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.img.getLayoutParams();
                layoutParams.width = xiaotu;
                layoutParams.height = xiaotu;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final CircleDynamic data = mLlist.get(position);

            // This is the adapter created with this row view, so refilling it with this item's
            // images replaces whatever a previously bound item left there.
            PicturesAdapter adapter = (PicturesAdapter) holder.gridview.getAdapter();
            adapter.updateData(data.getImgs());

            holder.img.setV(data.getUserVipType() + "");
            ImageLoader.getInstance().displayImage(data.getUserImgURL(), holder.img, AppConfig.defOptions);
            holder.titleTxt.setText(data.getTitle());
            holder.nameTxt.setText(data.getUserName());
            holder.textTxt.setText(data.getClickCount()+"阅读 "+data.getZanCount()+"点赞 "+data.getCommentCount()+"评论");
            // Visibility is set on both branches because a recycled row may still be hiding or
            // showing the address of its previous item.
            if(data.getAddress().equals("")) {
                holder.addressTxt.setVisibility(View.GONE);
            }
            else
            {
                holder.addressTxt.setVisibility(View.VISIBLE);
                holder.addressTxt.setText(data.getAddress());
            }
            // A like flag of "1" shows zan02; any other value shows zan, which also resets a
            // recycled row.
            if(data.getIsZan().equals("1"))
            {
                holder.zanImg.setImageResource(R.drawable.zan02);
            }
            else
            {
                holder.zanImg.setImageResource(R.drawable.zan);
            }
            // Listeners are reattached on every bind so the captured position and data belong to
            // the item now shown, not to the one the row was first built for.
            holder.zanreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onActionClick(
                                ItemViewActionListener.ActionTypeEnum.Like,
                                position, data, null
                        );
                    }
                }
            });
            holder.timeTxt.setText(data.getTimeDate());
            // A null or empty remark hides the content line.
            if(data.getRemark() == null || data.getRemark().equals("")){
                holder.contentTxt.setVisibility(View.GONE);
            } else {
                holder.contentTxt.setVisibility(View.VISIBLE);
                holder.contentTxt.setText(data.getRemark());
            }

            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListener != null) {
                        mListener.onItemClick(position, "item");
                    }
                }
            });

            return convertView;
        }

        public long getItemId(int position) {
            return position;
        }

        public int getCount() {
            return mLlist == null ? 0 : mLlist.size();
        }

        public Object getItem(int position) {
            return mLlist.get(position);
        }

    }

    class ViewHolder {
        BImageView img;
        TextView  titleTxt,nameTxt,addressTxt,timeTxt,contentTxt,textTxt;
        MyGridView gridview;
        ImageView xiala,zanImg;
        View pinglunView,zanreView;
    }

    /**
     * 图片
     */
    class PicturesAdapter extends BaseAdapter {

        /**
         * One instance per row; updateData empties it and adds the new post's elements, so the
         * post's own list object is not held.
         */
        private List<CircleDynamic.Pics> mData = new ArrayList<>();

        public void updateData(List<CircleDynamic.Pics> list) {
            mData.clear();
            mData.addAll(list);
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
            // ViewHolder here resolves to the nested PicturesAdapter.ViewHolder, which holds only
            // the picture view, not the outer row holder.
            ViewHolder holder = new ViewHolder();
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_picture, null);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.imgpic);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String imgURL = mData.get(position).getImgURL();
            ImageLoader.getInstance().displayImage(imgURL, holder.img, AppConfig.iconDefRoundOptions);
            // The zoom viewer gets every image URL of the post plus the tapped index, so it opens
            // on the tapped picture and can move to the rest; e.g. tapping the second of three
            // images passes index 1 and all three URLs.
            final List<String> pics = new ArrayList<>();
            for (CircleDynamic.Pics pic : mData) {
                pics.add(pic.getImgURL());
            }
            holder.img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ImageZoom.show(mContext, position, pics);
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView img;
        }
    }
}
