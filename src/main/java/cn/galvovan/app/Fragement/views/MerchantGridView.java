/*
 * Shows shops in a grid that MyGridView lays out. The view keeps its own list, mLlist, which
 * MyAdapter reads for its count and cells. updateView appends to that list or replaces its
 * contents and then tells the adapter to redraw. getData hands out that same list, not a copy, so
 * changes to it show after the next redraw.
 */
package cn.galvovan.app.Fragement.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvovan.app.Bean.ShopListBean;
import cn.galvovan.app.R;
import cn.galvovan.app.view_utils.MyGridView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Shop list of the merchants tab (code 103) as a full-height grid, two shops a row unless the
 * layout sets android:numColumns. Cells take no taps themselves, so the grid's
 * OnItemClickListener gets them; getData gives the shops in the shown order.
 */
public class MerchantGridView extends MyGridView {

    /**
     * The one list behind the adapter: every adapter method reads it, and updateView is the only
     * method here that changes it.
     */
    private List<ShopListBean> mLlist;
    private MyAdapter mAdapter;
    private Context mContext;

    public MerchantGridView(Context context) {
        super(context);
        mContext = context;
        setNumColumns(2);
        init();
    }

    public MerchantGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Only an android:numColumns set in the layout XML is honoured; without it the grid uses
        // two columns, as the plain constructor does.
        if (attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "numColumns") == null) {
            setNumColumns(2);
        }
        init();
    }

    private void init() {
        mLlist = new ArrayList<>();
        mAdapter = new MyAdapter();
        setAdapter(mAdapter);
    }

    public List<ShopListBean> getData() {
        return mLlist;
    }

    /**
     * Appends the shops, or shows only them when replace is true.
     */
    public void updateView(List<ShopListBean> data, boolean replace) {
        // The input is copied before the clear, so passing getData() back with replace true keeps
        // its shops instead of clearing them first and adding nothing.
        List<ShopListBean> copy = new ArrayList<>(data);
        if (replace) {
            mLlist.clear();
        }
        mLlist.addAll(copy);
        // Without this call the grid keeps showing the old count and cells.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Cells are bound from mLlist by position, and item ids are those positions, so ids change
     * when the list is replaced.
     */
    class MyAdapter extends BaseAdapter {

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A cell layout is inflated only when no recycled view is given; its holder is stored
            // as the tag so the findViewById lookups run once per view.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_merchant_grid, null);
                holder = new ViewHolder();
                holder.img = (ImageView) convertView.findViewById(R.id.merchantImg);
                holder.name = (TextView) convertView.findViewById(R.id.merchantNameTxt);
                holder.address = (TextView) convertView.findViewById(R.id.merchantAddressTxt);
                holder.star = (TextView) convertView.findViewById(R.id.merchantStarTxt);
                holder.sell = (TextView) convertView.findViewById(R.id.merchantSellTxt);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ShopListBean data = mLlist.get(position);
            // dontAnimate turns off Glide's transition, so a recycled cell shows its new picture
            // without a fade.
            Glide.with(mContext).load(data.getImgURL()).dontAnimate().into(holder.img);
            holder.name.setText(data.getShopName());
            holder.address.setText(data.getShopAddress());
            // A null star count is shown as 0, so the cell reads "★ 0" rather than "★ null".
            holder.star.setText("★ " + (data.getStarCount() == null ? "0" : data.getStarCount()));
            // The sold count follows the prefix "已售" and is also 0 when null.
            holder.sell.setText("已售" + (data.getSellCount() == null ? "0" : data.getSellCount()));
            return convertView;
        }
    }

    class ViewHolder {
        ImageView img;
        TextView name;
        TextView address;
        TextView star;
        TextView sell;
    }
}
