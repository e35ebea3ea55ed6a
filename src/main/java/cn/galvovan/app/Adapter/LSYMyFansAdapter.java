/*
 * Shows LSYUser items as rows of the item_myfans_user layout, with a name, an avatar and a VIP
 * marker, and hides or shows a pay button depending on a type ID given at construction. Rows are
 * recycled through a ViewHolder kept in the view's tag. OnDataNoChang swaps the list and triggers
 * a redraw.
 */
package cn.galvovan.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.galvovan.app.Bean.LSYUser;
import cn.galvovan.app.Config.AppConfig;
import cn.galvovan.app.R;
import cn.galvovan.app.view_utils.BImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class LSYMyFansAdapter extends BaseAdapter {

    ArrayList<LSYUser> dataSource;
    /**
     * Fixed at construction, and only the value "2" hides the pay button. It must be non-null,
     * because getView calls equals on it.
     */
    String typeID;

    Context context;
    LayoutInflater inflater;

    public LSYMyFansAdapter(Context context, ArrayList<LSYUser> dataSource, String typeID) {
        this.typeID = typeID;
        this.dataSource = dataSource;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        return dataSource.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reassigned on every getView call, so it is valid only for the row being bound.
     */
    ViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The row is inflated and its children looked up only when there is no recycled row. A
        // recycled row brings its holder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_myfans_user, null);
            initView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LSYUser user = dataSource.get(position);
        holder.user_name.setText(user.getUserName());
        // The VIP type is turned into a String by appending it to an empty string before it is
        // passed to setV.
        holder.user_header.setV(user.getUserVipType() + "");
        // Universal Image Loader fills the avatar using the shared AppConfig.defOptions display
        // options.
        ImageLoader.getInstance().displayImage(user.getUserImgURL(), holder.user_header, AppConfig.defOptions);
        // Both branches set the visibility explicitly, because a recycled row may still carry the
        // state left by a previous item.
        if (typeID.equals("2")) {
            holder.user_pay.setVisibility(View.GONE);
        } else {
            holder.user_pay.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    class ViewHolder {
        BImageView user_header;
        TextView user_name;
        Button user_pay;
    }

    private void initView(ViewHolder holder, View convertView) {
        holder.user_name = (TextView) convertView.findViewById(R.id.user_name);
        holder.user_pay = (Button) convertView.findViewById(R.id.user_pay);
        holder.user_header = (BImageView) convertView.findViewById(R.id.user_header);
    }

    /**
     * Replaces the list reference and notifies the view, which then rebinds every row.
     */
    public void OnDataNoChang(ArrayList<LSYUser> listData) {
        this.dataSource = listData;
        notifyDataSetChanged();
    }
}
