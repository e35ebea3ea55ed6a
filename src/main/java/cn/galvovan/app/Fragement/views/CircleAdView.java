/*
 * Shows a list of advert groups, each row headed by the group's title and holding up to three of
 * the entries returned by getTis, each with an image and a caption. Callers pass groups to
 * updateView, which copies them into the list the inner adapter reads and refreshes the rows. The
 * adapter picks one of three row layouts from the entry count, reuses recycled rows through a
 * tagged holder, and binds the first one to three entries. Tapping an entry caption hands its turn
 * type and the entry to the listener set through setItemViewActionListener.
 */
package cn.galvovan.app.Fragement.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.galvovan.app.Bean.AdvertListBean;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.ImgLoad;
import cn.galvovan.app.view_utils.ItemViewActionListener;
import cn.galvovan.app.view_utils.MyListView;
import cn.galvovan.app.view_utils.RatioImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Item元素自定义控件
 */
public class CircleAdView extends MyListView {

    private Context mContext;
    private MyAdapter mAdapter;
    /**
     * Backing list the adapter reads; it is created once in init and then only cleared and
     * refilled, so the adapter's reference to it stays valid.
     */
    private List<AdvertListBean> mLlist;
    /**
     * Receives caption taps; the click handlers call it directly, so it must be set before a row
     * is tapped.
     */
    private ItemViewActionListener mListener;
    private ListView mListView;

    public CircleAdView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CircleAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }


    /**
     * 初始化
     */
    private void init() {
        // Both constructors call this, so the list and adapter exist before any updateView call.
        mLlist = new ArrayList<>();
        mAdapter = new MyAdapter();
        setAdapter(mAdapter);
    }

    /**
     * 更新ListView列表数据
     *
     * @param datas 数据集
     */
    public void updateView(List<AdvertListBean> datas) {
        // Replaces the whole content rather than appending: the old groups are dropped and the
        // given ones are copied into the adapter's own list.
        mLlist.clear();
        mLlist.addAll(datas);
        mAdapter.notifyDataSetChanged();
    }

    public void setItemViewActionListener(ItemViewActionListener listener) {
        mListener = listener;
    }


    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // After init the list is never null, so this normally returns its size; an empty list
            // gives zero rows.
            return mLlist == null ? 0 : mLlist.size();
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
        public int getViewTypeCount() {
            // Room for type values 0 to 3, which covers the 1, 2 and 3 that getItemViewType
            // returns.
            return 4;
        }

        @Override
        public int getItemViewType(int position) {
            // The count is clamped to 3, so for example 5 entries give 3 and select the
            // three-image layout, and only the first three entries are ever shown.
            int num = mLlist.get(position).getTis().size();
            if(num >= 3){
                num = 3;
            }
            if(num==1){
                return 1;
            }else if(num==2){
                return 2;
            }else if(num==3){
                return 3;
            }
            // Reached when there are no entries; such a group uses the one-entry layout, whose
            // slot getView then clears.
            return 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The same type decides both which layout to inflate and which recycled rows can be
            // handed back here, so a reused row always has the views this type needs.
            final int itemTyle = getItemViewType(position);
            ViewHolder holder;
            // A new row is inflated only when there is nothing to recycle; its views are looked up
            // once and kept in a holder attached as the row's tag.
            if (convertView == null) {
                holder = new ViewHolder();
                if (itemTyle == 1) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_circle_ad1, null);
                    holder.titleTxt=(TextView) convertView.findViewById(R.id.titleTxt);
                    holder.title1Txt=(TextView) convertView.findViewById(R.id.title1Txt);
                    holder.picImg1 = (RatioImageView) convertView.findViewById(R.id.picImg1);
                } else if (itemTyle == 2) {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_circle_ad2, null);
                    holder.picImg1 = (RatioImageView) convertView.findViewById(R.id.picImg1);
                    holder.picImg2 = (RatioImageView) convertView.findViewById(R.id.picImg2);
                    holder.titleTxt=(TextView) convertView.findViewById(R.id.titleTxt);
                    holder.title1Txt=(TextView) convertView.findViewById(R.id.title1Txt);
                    holder.title2Txt=(TextView) convertView.findViewById(R.id.title2Txt);
                } else {
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_circle_ad3, null);
                    holder.picImg1 = (RatioImageView) convertView.findViewById(R.id.picImg1);
                    holder.picImg2 = (RatioImageView) convertView.findViewById(R.id.picImg2);
                    holder.picImg3 = (RatioImageView) convertView.findViewById(R.id.picImg3);
                    holder.titleTxt=(TextView) convertView.findViewById(R.id.titleTxt);
                    holder.title1Txt=(TextView) convertView.findViewById(R.id.title1Txt);
                    holder.title2Txt=(TextView) convertView.findViewById(R.id.title2Txt);
                    holder.title3Txt=(TextView) convertView.findViewById(R.id.title3Txt);
                }
                convertView.setTag(holder);
            } else {
                // Recycled rows already carry their holder, so the view lookups are skipped.
                holder = (ViewHolder) convertView.getTag();
            }
                // Binding runs for new and recycled rows alike, so every field a row shows must be
                // set or reset here.
                final AdvertListBean data = mLlist.get(position);
                holder.titleTxt.setText(data.getTitle());
                if (data.getTis().size() >= 1) {
                    holder.title1Txt.setText(data.getTis().get(0).getTitle());
                    holder.title1Txt.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mListener.onItemClick(data.getTis().get(0).getTurnType(),data.getTis().get(0));
                        }
                    });
                    ImgLoad.LoadImgSquare1(mContext,data.getTis().get(0).getImgURL(),holder.picImg1);
                } else {
                    // The group has no entries; the slot is cleared so a recycled row does not
                    // keep the previous group's caption, click handler or image.
                    holder.title1Txt.setText("");
                    holder.title1Txt.setOnClickListener(null);
                    holder.picImg1.setImageDrawable(null);
                }
                if (data.getTis().size() >= 2 ) {
                    // The one-entry layout does not hold these views, so each is checked before
                    // use.
                    if (holder.title2Txt != null) {
                        holder.title2Txt.setText(data.getTis().get(1).getTitle());
                        holder.title2Txt.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mListener.onItemClick(data.getTis().get(1).getTurnType(),data.getTis().get(1));
                            }
                        });
                    }
                    if (holder.picImg2 != null) {
                        ImgLoad.LoadImgSquare1(mContext, data.getTis().get(1).getImgURL(), holder.picImg2);

                    }
                }
                if (data.getTis().size() >= 3 ) {
                    if (holder.picImg3 != null) {
                        ImgLoad.LoadImgSquare1(mContext, data.getTis().get(2).getImgURL(), holder.picImg3);
                    }
                    if (holder.title3Txt != null) {
                        holder.title3Txt.setText(data.getTis().get(2).getTitle());
                        holder.title3Txt.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mListener.onItemClick(data.getTis().get(2).getTurnType(),data.getTis().get(2));
                            }
                        });
                    }
                }

            return convertView;
        }
    }

    /**
     * Holds the views looked up for one row; views missing from the inflated layout remain null.
     */
    class ViewHolder {
        RatioImageView picImg1;
        RatioImageView picImg2;
        RatioImageView picImg3;

        TextView titleTxt;
        TextView title1Txt;
        TextView title2Txt;
        TextView title3Txt;
    }

}
