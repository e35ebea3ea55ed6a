/*
 * Binds a user's posts to recycled rows of item_lsy_user_dong_tai: a text line, the date and an
 * optional picture. The text and picture each have a fallback, so a recycled row is always fully
 * rewritten.
 */
package cn.galvovan.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvovan.app.Bean.News;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.EmojiUtils;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Posts of a user on the personal page (code 36, cateID 2): the first picture, the text and the
 * date. Rows have no click listener of their own, so the list's OnItemClickListener opens the
 * post and its long click offers to delete it.
 */
public class LSYUserDongTaiAdapter extends BaseAdapter {

    ArrayList<News> dataSource;
    Context context;
    LayoutInflater inflater;

    public LSYUserDongTaiAdapter(Context context, ArrayList<News> dataSource) {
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
            convertView = inflater.inflate(R.layout.item_lsy_user_dong_tai, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.dongtai_img);
            holder.remark = (TextView) convertView.findViewById(R.id.dongtai_remark);
            holder.time = (TextView) convertView.findViewById(R.id.dongtai_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        News news = dataSource.get(position);
        String text = news.getRemark();
        // A post whose remark is null, empty or only whitespace shows its title instead. For
        // example, remark " " with title "Hi" shows "Hi".
        if (text == null || text.trim().isEmpty()) {
            text = news.getTitle();
        }
        // The chosen text goes through EmojiUtils.unicode2Emoji before display. When both remark
        // and title are null, the line is set to "" so the recycled row is cleared.
        holder.remark.setText(text == null ? "" : EmojiUtils.unicode2Emoji(text));
        holder.time.setText(news.getTimeDate());
        ArrayList<HashMap> imgs = news.getImgs();
        // Only the first picture is shown, from its "ImgURL" entry. A post with a null or empty
        // picture list hides the image, and the VISIBLE branch undoes that on a recycled row.
        if (imgs != null && imgs.size() > 0) {
            holder.img.setVisibility(View.VISIBLE);
            Glide.with(context).load((String) imgs.get(0).get("ImgURL")).dontAnimate().into(holder.img);
        } else {
            holder.img.setVisibility(View.GONE);
        }
        return convertView;
    }

    class ViewHolder {
        ImageView img;
        TextView remark;
        TextView time;
    }
}
