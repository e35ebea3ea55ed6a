/*
 * Renders LSYActivity items as rows of the item_my_join_activity layout. Each row shows the title,
 * begin time, city, state, source user name, and two images loaded with Glide: the source user's
 * picture and the activity picture. Rows are recycled through a ViewHolder stored as the view's
 * tag. OnDataNoChang replaces the list and asks the list view to rebind.
 */
package cn.galvovan.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvovan.app.Bean.LSYActivity;
import cn.galvovan.app.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class LSYMyJoinActivityAdapter extends BaseAdapter {

    /**
     * Read on every getCount, getItem and getView call, so replacing it through OnDataNoChang is
     * enough to change what is shown.
     */
    ArrayList<LSYActivity> dataSource;
    Context context;
    LayoutInflater inflater;

    public LSYMyJoinActivityAdapter(Context context, ArrayList<LSYActivity> dataSource) {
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
        // The position doubles as the row ID.
        return position;
    }

    /**
     * Reassigned on every getView call, so it refers only to the row being bound.
     */
    ViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The row is inflated and its child views looked up only when there is no recycled row. A
        // recycled row brings its holder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_my_join_activity, null);
            initView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every text field is rewritten for each item, so a recycled row shows nothing left over
        // from its previous item.
        LSYActivity activity = dataSource.get(position);
        holder.act_name.setText(activity.getTitle());
        holder.act_time.setText(activity.getBeginTime());
        holder.act_add.setText(activity.getCityName());
        holder.act_state.setText(activity.getStateType());
        holder.act_company.setText(activity.getFromUserName());
        // Glide ties each load to its target ImageView, so loading into a recycled row replaces
        // the request made for that view's previous item.
        Glide.with(context).load(activity.getFromUserImg()).into(holder.user_img);
        Glide.with(context).load(activity.getImgURL()).into(holder.act_img);
        return convertView;
    }

    class ViewHolder {
        TextView act_name;
        TextView act_time;
        TextView act_add;
        TextView act_state;
        TextView act_company;

        ImageView act_img;
        ImageView user_img;
    }

    private void initView(ViewHolder holder, View convertView) {
        holder.act_name = (TextView) convertView.findViewById(R.id.act_name);
        holder.act_time = (TextView) convertView.findViewById(R.id.act_time);
        holder.act_add = (TextView) convertView.findViewById(R.id.act_add);
        holder.act_state = (TextView) convertView.findViewById(R.id.act_state);
        holder.act_company = (TextView) convertView.findViewById(R.id.act_company);

        holder.act_img = (ImageView) convertView.findViewById(R.id.act_img);
        holder.user_img = (ImageView) convertView.findViewById(R.id.user_img);
    }

    public void OnDataNoChang(ArrayList<LSYActivity> listData) {
        this.dataSource = listData;
        notifyDataSetChanged();
    }
}
