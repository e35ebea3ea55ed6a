/*
 * Feeds the left list of section names. Every bind sets both colours from the bean's isSelect
 * flag, so moving the highlight only needs the flags changed and the list refreshed.
 */
package cn.galvovan.app.Adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.galvovan.app.Bean.CircleGroupsBean;
import cn.galvovan.app.R;

import java.util.List;

/**
 * Left column of the more-circles screen: one row per circle section, the selected one
 * (CircleGroupsBean.isSelect) highlighted. The caller's list is held, not copied.
 */
public class LeftListAdapter extends BaseAdapter {

    private Context context;
    private List<CircleGroupsBean> dataSource;

    public LeftListAdapter(Context context, List<CircleGroupsBean> dataSource) {
        this.context = context;
        this.dataSource = dataSource;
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
        TextView titleTxt;
        // Reuses the recycled view but keeps no holder, so the TextView is looked up on every
        // bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_left_list, parent, false);
        }
        titleTxt = (TextView) convertView.findViewById(R.id.leftTitleTxt);
        CircleGroupsBean bean = dataSource.get(position);
        titleTxt.setText(bean.getTitle());
        // Selected rows get a white background with red text, others light grey with dark grey
        // text. Both branches set both colours, since a recycled row may carry the other style.
        if (bean.isSelect()) {
            titleTxt.setBackgroundColor(Color.WHITE);
            titleTxt.setTextColor(Color.rgb(0xD9, 0x36, 0x3E));
        } else {
            titleTxt.setBackgroundColor(Color.rgb(0xF4, 0xF4, 0xF4));
            titleTxt.setTextColor(Color.rgb(0x33, 0x33, 0x33));
        }
        return convertView;
    }
}
