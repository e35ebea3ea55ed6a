/*
 * Binds vote entries to recycled grid cells of item_lsy_tou_piao: one picture loaded with Glide,
 * plus three text lines. Null number and count fall back to fixed text, so a recycled cell never
 * keeps the values of the entry it showed before.
 */
package cn.galvovan.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvovan.app.Bean.LSYTouPIaoRen;
import cn.galvovan.app.R;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Entries of a vote (code 33, VoteList) in a grid: picture, entry number, text and votes.
 */
public class LSYTouPiaoActivityAdapter extends BaseAdapter {

    ArrayList<LSYTouPIaoRen> dataSource;
    Context context;
    LayoutInflater inflater;

    public LSYTouPiaoActivityAdapter(Context context, ArrayList<LSYTouPIaoRen> dataSource) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_lsy_tou_piao, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.toupiao_img);
            holder.num = (TextView) convertView.findViewById(R.id.toupiao_num);
            holder.remark = (TextView) convertView.findViewById(R.id.toupiao_remark);
            holder.count = (TextView) convertView.findViewById(R.id.toupiao_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        LSYTouPIaoRen ren = dataSource.get(position);
        // The thumbnail URL is preferred. When it is null or empty, the full picture's URL is used
        // instead.
        String img = ren.getMinImgURL() == null || ren.getMinImgURL().isEmpty() ? ren.getImgURL() : ren.getMinImgURL();
        // Loading into the holder's ImageView on every bind lets Glide replace a load still
        // pending for the cell's previous entry. dontAnimate turns off the fade-in.
        Glide.with(context).load(img).dontAnimate().into(holder.img);
        // A null entry number leaves only the prefix text.
        holder.num.setText("编号：" + (ren.getVoteNum() == null ? "" : ren.getVoteNum()));
        holder.remark.setText(ren.getRemark());
        // A null count shows as 0. For example, count "12" shows "12票".
        holder.count.setText((ren.getVoteCount() == null ? "0" : ren.getVoteCount()) + "票");
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView num;
        TextView remark;
        TextView count;
    }
}
