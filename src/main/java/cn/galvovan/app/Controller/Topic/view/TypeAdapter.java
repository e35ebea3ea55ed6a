/*
 * Feeds a RecyclerView with ADbean items, each shown as a title above a square image loaded
 * through Universal Image Loader. The adapter keeps the very list given to its constructor, so
 * updateView's clearing and appending also change the caller's list. Image taps go to an optional
 * ItemViewActionListener with the bound position and item.
 */
package cn.galvovan.app.Controller.Topic.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvovan.app.Bean.ADbean;
import cn.galvovan.app.Config.AppConfig;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.ScreenUtil;
import cn.galvovan.app.view_utils.ItemViewActionListener;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TypeAdapter extends RecyclerView.Adapter<TypeAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    /**
     * Same list object the constructor receives; it is not copied.
     */
    private List<ADbean> mDatas;
    private Context mContext;
    //接口回调
    private ItemViewActionListener mListener;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt;// 海报介绍
        ImageView img;// 海报图片

        public ViewHolder(View view) {
            super(view);
        }
    }

    public TypeAdapter(Context context, List<ADbean> mDatas) {
        this.mInflater = LayoutInflater.from(context);
        this.mDatas = mDatas;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * 更新数据
     */
    public void updateView(List<ADbean> list, Boolean clear) {
        // With clear false the new items are appended after the current ones, as for paging; with
        // clear true they replace them.
        if (clear) {
            mDatas.clear();
        }
        this.mDatas.addAll(list);
        // Full-data notification, since no changed item ranges are tracked.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = mInflater.inflate(R.layout.item_huati2, viewGroup, false);

        ViewHolder holder = new ViewHolder(view);
        holder.titleTxt = (TextView) view.findViewById(R.id.titleTxt);
        holder.img = (ImageView) view.findViewById(R.id.img);

        // Side of the square image is the screen width less 300, split five ways; for a width of
        // 1080 that is (1080 - 300) / 5 = 156 pixels, and integer division drops any remainder.
        int p = (ScreenUtil.getScreenWidth(mContext) - 300) / 5;
        // The cast requires the image's parent in item_huati2 to be a LinearLayout, otherwise it
        // throws ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.img.getLayoutParams();
        lp.width = p;
        lp.height = p;
        return holder;
    }

    @Override
    public void onBindViewHolder(TypeAdapter.ViewHolder viewHolder,final int position) {
        final ADbean ad = mDatas.get(position);
        viewHolder.titleTxt.setText(ad.getTitle());

        ImageLoader.getInstance().displayImage(ad.getImgURL(),viewHolder.img, AppConfig.iconDefRoundOptions);

        // A new listener is set on every bind so it captures this position and item rather than
        // those of an earlier row the holder showed.
        viewHolder.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing until setItemViewActionListener has been called.
                if (mListener != null) {
                    mListener.onItemClick(position,ad);
                }
            }
        });
    }

    //暴露接口
    public void setItemViewActionListener(ItemViewActionListener listener) {
        this.mListener = listener;
    }
}
