/*
 * Binds Order records to recycled rows of item_lsy_my_order in one of two formats, chosen once by
 * the code given to the constructor. Title, signed amount, state and date are all written on every
 * bind, so a recycled row keeps nothing from the order it showed before.
 */
package cn.galvovan.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.galvovan.app.Bean.Order;
import cn.galvovan.app.R;

import java.util.ArrayList;

/**
 * Bills of the user (code 19). code 2 lists income (UserOrderList): what it was for and "+"
 * the amount; code 3 lists withdrawals (CashOrderList): the account paid to, "-" the amount and
 * the state. Both show the date.
 */
public class LSYMyOrderAdapter extends BaseAdapter {

    ArrayList<Order> dataSource;
    Context context;
    LayoutInflater inflater;
    /**
     * Fixed for the adapter's life. Only 3 is tested; any other value formats every row as income.
     */
    int code;

    public LSYMyOrderAdapter(Context context, ArrayList<Order> dataSource, int code) {
        this.context = context;
        this.dataSource = dataSource;
        this.code = code;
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lsy_my_order, null);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.order_title);
            holder.price = (TextView) convertView.findViewById(R.id.order_price);
            holder.state = (TextView) convertView.findViewById(R.id.order_state);
            holder.time = (TextView) convertView.findViewById(R.id.order_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Order order = dataSource.get(position);
        // Withdrawal rows show the account after the prefix and a minus sign. For example, price
        // "50" gives "-50". A null price gives "-0", and a null account leaves just the prefix.
        if (code == 3) {
            holder.title.setText("提现至 " + (order.getCashNumber() == null ? "" : order.getCashNumber()));
            holder.price.setText("-" + (order.getPrice() == null ? "0" : order.getPrice()));
        } else {
            // Income rows fall back to the remark only when the title is null; an empty title is
            // shown as is. Price "50" becomes "+50", and a null price becomes "+0".
            holder.title.setText(order.getTitle() != null ? order.getTitle() : order.getRemark());
            holder.price.setText("+" + (order.getPrice() == null ? "0" : order.getPrice()));
        }
        // State and date are set for both kinds, so income rows also show whatever state text the
        // order holds.
        holder.state.setText(order.getStateType());
        holder.time.setText(order.getTimeDate());
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView price;
        TextView state;
        TextView time;
    }
}
