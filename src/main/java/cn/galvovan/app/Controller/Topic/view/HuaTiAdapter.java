/*
 * Adapts TopicBean items into RecyclerView cards from item_huati, showing a title, a
 * participant-count line and an image. Glide loads the image as a bitmap and redraws it with
 * rounded corners. The caller's list is held by reference, and updateView clears and appends to it
 * in place. Only taps on the image are forwarded, with the position and bean, to an optional
 * ItemViewActionListener.
 */
package cn.galvovan.app.Controller.Topic.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvovan.app.Bean.TopicBean;
import cn.galvovan.app.R;
import cn.galvovan.app.view_utils.ItemViewActionListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import java.util.List;

public class HuaTiAdapter extends RecyclerView.Adapter<HuaTiAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<TopicBean> mDatas;
    private Context mContext;

    public HuaTiAdapter(Context context, List<TopicBean> data) {
        this.mInflater = LayoutInflater.from(context);
        // Kept by reference, so it must be non-null and mutable for getItemCount and updateView.
        this.mDatas = data;
        this.mContext = context;

    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * clear is a boxed Boolean, so passing null throws NullPointerException when the if unboxes
     * it.
     */
    public void updateView(List<TopicBean> list, Boolean clear) {
        if (clear) {
            this.mDatas.clear();
        }
        mDatas.addAll(list);
        // Rebinds all visible cards after the list changes.
        notifyDataSetChanged();
    }


    //创建新View，被LayoutManager所调用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflated against the parent without attaching, so the card gets RecyclerView layout
        // params; the three child views are cached in the holder once.
        View view = mInflater.inflate(R.layout.item_huati, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        vh.titleTxt = (TextView) view.findViewById(R.id.title);
        vh.contentTxt = (TextView) view.findViewById(R.id.content);
        vh.img = (ImageView) view.findViewById(R.id.img);
        return vh;
    }

    //将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(final ViewHolder vh, final int position) {

        final TopicBean data = mDatas.get(position);
        vh.titleTxt.setText(data.getTitle());
        // String concatenation turns the count into text followed by a fixed suffix, e.g. a count
        // of 12 renders as "12" plus the suffix.
        vh.contentTxt.setText(data.getUserCount() + "人参与");
        // asBitmap makes the target receive a Bitmap, which is needed for the rounding below.
        // default1 shows until the load finishes, and DiskCacheStrategy.ALL caches both the source
        // and the resized result.
        Glide.with(mContext).load(data.getImgURL()).asBitmap()
                .placeholder(R.drawable.default1)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(new BitmapImageViewTarget(vh.img) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        // The superclass first sets the plain bitmap; the next lines replace it
                        // with the rounded drawable built from the same bitmap.
                        super.setResource(resource);
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(mContext.getResources(), resource);
                        // The radius is in pixels, so 10 gives visibly smaller corners on denser
                        // screens.
                        circularBitmapDrawable.setCornerRadius(10);
                        vh.img.setImageDrawable(circularBitmapDrawable);
                    }
                });

        // Only the image is clickable; a new listener per bind captures this cell's position and
        // bean.
        vh.img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (mListener != null) {
                    mListener.onItemClick(position, data);
                }
            }
        });

    }


    /**
     * Read when a tap happens, so setting it late still applies to cards that are already bound.
     */
    private ItemViewActionListener mListener;

    public void setItemViewActionListener(ItemViewActionListener mListener) {
        this.mListener = mListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {


        TextView titleTxt;
        TextView contentTxt;
        ImageView img;


        public ViewHolder(View view) {
            super(view);
        }
    }

}
