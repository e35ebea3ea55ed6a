/*
 * Binds a list of News notices to recycled rows of item_lsy_my_notification, showing the title,
 * remark and date of the News at each position. The list passed in is held, not copied, so changes
 * the caller makes to it appear once the adapter is told the data changed.
 */
package cn.galvovan.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.galvovan.app.Bean.News;
import cn.galvovan.app.R;

import java.util.ArrayList;

/**
 * Notices of the user (code 18): title, text and date of each. Rows have no click listener of
 * their own, so the list's OnItemClickListener opens the notice's target.
 */
public class LSYMyNotificationAdapter extends BaseAdapter {

    ArrayList<News> dataSource;
    Context context;
    LayoutInflater inflater;

    public LSYMyNotificationAdapter(Context context, ArrayList<News> dataSource) {
        this.context = context;
        this.dataSource = dataSource;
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
        // Ids are simply positions, so they follow the row, not the notice, when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated only when the list has no recycled view to give. Its three TextViews
        // are looked up once and kept in a ViewHolder set as the view's tag, so later binds skip
        // findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lsy_my_notification, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.notice_title);
            holder.remark = (TextView) convertView.findViewById(R.id.notice_remark);
            holder.time = (TextView) convertView.findViewById(R.id.notice_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        News news = dataSource.get(position);
        holder.title.setText(news.getTitle());
        String remark = news.getRemark();
        holder.remark.setText(remark);
        // A null or empty remark hides the line, so the row shrinks to title and date. VISIBLE
        // must be set in the other case, because a recycled row may have been hidden by an earlier
        // notice.
        holder.remark.setVisibility(remark == null || remark.isEmpty() ? View.GONE : View.VISIBLE);
        holder.time.setText(news.getTimeDate());
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView remark;
        TextView time;
    }
}
