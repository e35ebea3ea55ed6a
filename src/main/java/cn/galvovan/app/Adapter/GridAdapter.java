/*
 * Adapter that shows CircleBean items as cells with a title and a square image. Tapping a cell
 * opens CircleHomeActivity for that item, passing its ID in the Circle_ID extra. The list is kept
 * by reference and read on every call, so the caller's changes appear after notifyDataSetChanged.
 */
package cn.galvovan.app.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvovan.app.Bean.CircleBean;
import cn.galvovan.app.Controller.Circle.CircleHomeActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.ImgLoad;

import java.util.List;

public class GridAdapter extends BaseAdapter {
    private Context context;
    private List<CircleBean> circleBeanList;

    public GridAdapter(Context context, List<CircleBean> circleBeanList) {
        this.context = context;
        this.circleBeanList = circleBeanList;
    }


    @Override
    public int getCount() {
        // The list passed to the constructor must be non-null, since its size is read directly.
        return circleBeanList.size();
    }

    @Override
    public Object getItem(int position) {
        return circleBeanList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder = null;
        View view = convertView;
        // A new view gets a Holder stored in its tag. A recycled view reuses the Holder it already
        // carries.
        if (convertView == null) {
            holder = new Holder();
            view = LayoutInflater.from(context).inflate(R.layout.list_item, null);
            holder.titleTxt = (TextView) view.findViewById(R.id.titleTxt);
            holder.picImg = (ImageView) view.findViewById(R.id.picImg);
            view.setTag(holder);
        } else {
            holder = (Holder) view.getTag();
        }

        final CircleBean bean = circleBeanList.get(position);
        holder.titleTxt.setText(bean.getTitle());
        ImgLoad.LoadImgSquare(context, bean.getImgURL(), holder.picImg);

        // The listener is set again on each bind, so a recycled cell opens the item now at its
        // position and not the one it showed earlier.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CircleHomeActivity.class);
                intent.putExtra("Circle_ID", bean.getID());
                context.startActivity(intent);
            }
        });

        return view;
    }

    private class Holder {
        private TextView titleTxt;
        private ImageView picImg;
    }
}
