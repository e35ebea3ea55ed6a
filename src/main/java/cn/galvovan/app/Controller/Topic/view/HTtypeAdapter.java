/*
 * Adapts a list of TopicBean into RecyclerView rows from item_huati_type, each showing only the
 * title. Taps on the title go to an optional ItemViewActionListener along with the row's position
 * and bean. The constructor keeps the caller's list reference, and updateView clears and appends
 * to that same object. Changes therefore show up in the caller's list too.
 */
package cn.galvovan.app.Controller.Topic.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galvovan.app.Bean.TopicBean;
import cn.galvovan.app.R;
import cn.galvovan.app.view_utils.ItemViewActionListener;

import java.util.List;

public class HTtypeAdapter extends RecyclerView.Adapter<HTtypeAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<TopicBean> mDatas;
    private Context mContext;

    public HTtypeAdapter(Context context, List<TopicBean> data) {
        this.mInflater = LayoutInflater.from(context);
        // Stored by reference. It must be non-null for getItemCount, and mutable for updateView's
        // clear and addAll.
        this.mDatas = data;
        this.mContext = context;
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    /**
     * Clears first when asked, then appends. The full notifyDataSetChanged rebinds every visible
     * row rather than animating individual changes.
     */
    public void updateView(List<TopicBean> list, boolean clear) {
        if (clear) {
            this.mDatas.clear();
        }
        mDatas.addAll(list);
        notifyDataSetChanged();
    }


    //创建新View，被LayoutManager所调用
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing the parent with attachToRoot false lets the row take layout params from the
        // RecyclerView without being added to it here; the RecyclerView attaches it itself.
        View view = mInflater.inflate(R.layout.item_huati_type, viewGroup, false);
        ViewHolder vh = new ViewHolder(view);
        // Looked up once per holder, so binding avoids findViewById.
        vh.titleTxt = (TextView) view.findViewById(R.id.titleTxt);
        return vh;
    }

    //将数据与界面进行绑定的操作
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {

        // A fresh listener is set on each bind, so a reused holder reports the position and bean
        // it was last bound to.
        final TopicBean data = mDatas.get(position);
        viewHolder.titleTxt.setText(data.getTitle());
        viewHolder.titleTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The listener is read at click time, so it may be set after rows are bound; until
                // then taps do nothing.
                if (mListener != null) {
                    mListener.onItemClick(position, data);
                }
            }
        });

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView titleTxt;

        public ViewHolder(View view) {
            super(view);
        }
    }

    private ItemViewActionListener mListener;

    public void setItemViewActionListener(ItemViewActionListener mListener) {
        this.mListener = mListener;
    }


}
