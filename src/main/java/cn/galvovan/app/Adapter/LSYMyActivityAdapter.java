/*
 * Binds a list of LSYActivity items to rows of the item_my_activity layout, showing title, begin
 * time and state text, and wires four tap areas in each row. Rows are recycled through a
 * ViewHolder stored as the view's tag. The first three tap areas open LSYBaoMingUserActivity with
 * the item's ID and a tag of 0, 1 or 2, and the fourth opens LSYQRCodeActivity. OnDataNoChang
 * swaps in a new list and asks the list view to redraw.
 */
package cn.galvovan.app.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvovan.app.Bean.LSYActivity;
import cn.galvovan.app.Controller.Mine.LSYBaoMingUserActivity;
import cn.galvovan.app.Controller.Mine.LSYQRCodeActivity;
import cn.galvovan.app.R;

import java.util.ArrayList;

public class LSYMyActivityAdapter extends BaseAdapter {

    /**
     * Backing list read directly by getCount, getItem and getView, and replaced as a whole by
     * OnDataNoChang, so it must not be null.
     */
    ArrayList<LSYActivity> dataSource;
    Context context;
    LayoutInflater inflater;

    public LSYMyActivityAdapter(Context context, ArrayList<LSYActivity> dataSource) {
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
        // The position doubles as the row ID, so IDs follow list order rather than item identity.
        return position;
    }

    /**
     * Shared scratch field that getView reassigns on every call, so it refers only to the row
     * being bound during that call.
     */
    ViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A null convertView means no recycled row is available, so a new one is inflated and its
        // child views are looked up once and cached in the tag. Otherwise the cached holder is
        // reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_my_activity, null);
            initView(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Held in a final local so the first three click listeners send the ID of the item bound
        // at this moment.
        final LSYActivity activity = dataSource.get(position);
        holder.act_name.setText(activity.getTitle());
        holder.act_time.setText(activity.getBeginTime());
        holder.state_btn.setText(activity.getStateType());
        holder.btn01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LSYBaoMingUserActivity.class);
                // The integer extra "tag" tells the three buttons apart: 0 here, 1 for btn02 and 2
                // for btn03. All three pass the same id.
                intent.putExtra("tag", 0);
                intent.putExtra("id", activity.getID());
                context.startActivity(intent);
            }
        });
        holder.btn02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LSYBaoMingUserActivity.class);
                intent.putExtra("tag", 1);
                intent.putExtra("id", activity.getID());
                context.startActivity(intent);
            }
        });
        holder.btn03.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, LSYBaoMingUserActivity.class);
                intent.putExtra("tag", 2);
                intent.putExtra("id", activity.getID());
                context.startActivity(intent);
            }
        });
        holder.btn04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other buttons, this reads the list when the tap happens, so it uses
                // whatever item sits at this position in the current dataSource. The QR screen
                // receives the ID under the key "ID", not "id".
                LSYActivity act = dataSource.get(position);
                Intent intent1 = new Intent(context, LSYQRCodeActivity.class);
                intent1.putExtra("ID", act.getID());
            context.startActivity(intent1);
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView act_name;
        TextView act_time;
        Button state_btn;
        LinearLayout btn01;
        LinearLayout btn02;
        LinearLayout btn03;
        LinearLayout btn04;
    }

    private void initView(ViewHolder holder, View convertView) {
        holder.act_name = (TextView) convertView.findViewById(R.id.act_name);
        holder.act_time = (TextView) convertView.findViewById(R.id.act_time);
        holder.state_btn = (Button) convertView.findViewById(R.id.state_btn);
        holder.btn01 = (LinearLayout) convertView.findViewById(R.id.btn1);
        holder.btn02 = (LinearLayout) convertView.findViewById(R.id.btn2);
        holder.btn03 = (LinearLayout) convertView.findViewById(R.id.btn3);
        holder.btn04 = (LinearLayout) convertView.findViewById(R.id.btn4);
    }

    /**
     * Replaces the list reference rather than copying into it. notifyDataSetChanged then makes the
     * list view call getCount and getView again.
     */
    public void OnDataNoChang(ArrayList<LSYActivity> listData) {
        this.dataSource = listData;
        notifyDataSetChanged();
    }
}
