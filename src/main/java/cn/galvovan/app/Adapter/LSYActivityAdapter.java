/*
 * Adapter that fills one card per LSYActivity. Each card shows the author's name and avatar, the
 * title, address, time range, a tag chip, the price with a struck-through original price, a card
 * or level label and a state label. getView inflates item_activity only for new views, caches the
 * children in a ViewHolder through initView, and then rebinds every field for the current item.
 * OnDataNoChang swaps in a new list and redraws. The bean must return non-null strings for isCard,
 * isRead, tags, price and isEnd, and for tagsColor whenever tags is non-empty, because equals is
 * called on each of them.
 */
package cn.galvovan.app.Adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.galvovan.app.Bean.LSYActivity;
import cn.galvovan.app.Config.AppConfig;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.ScreenUtil;
import cn.galvovan.app.view_utils.BImageView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class LSYActivityAdapter extends BaseAdapter {

    /**
     * Read on every adapter call and replaced as a whole by OnDataNoChang.
     */
    ArrayList<LSYActivity> dataSource;
    Context context;
    LayoutInflater inflater;

    public LSYActivityAdapter( Context context,ArrayList<LSYActivity> data) {
    this.dataSource=data;
        this.context=context;
        inflater=LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataSource.size();
    }

    @Override
    public Object getItem(int i) {
        return dataSource.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {

        if(view==null){

            holder=new ViewHolder();
            view=inflater.inflate(R.layout.item_activity, null);
            initView(holder,view);
            view.setTag(holder);

        }else{
            holder= (ViewHolder) view.getTag();
        }
        final LSYActivity actmodel=dataSource.get(i);


        // Any value other than "1" shows the user level text instead.
        if(actmodel.getIsCard().equals("1")){//判断是否为小兵卡会员
            holder.cardTxt.setText("小兵卡专享");
        }else{
            holder.cardTxt.setText(actmodel.getUserLevel());
        }

        holder.user_name.setText(actmodel.getUserName());
        holder.act_title.setText(actmodel.getTitle());
        holder.address.setText(actmodel.getAddress());



        // "0" gives the normal title colour. Every other value gives the lighter colour.
        if(actmodel.getIsRead().equals("0")){//判断是否阅读过
            holder.act_title.setTextColor(context.getResources().getColor(R.color.fontColorNormal));
        }else{
            holder.act_title.setTextColor(context.getResources().getColor(R.color.fontColorNormalLight));
        }



        // A non-empty range gets a "|" separator, so "09:00-11:00" shows as "09:00-11:00|". A null
        // or empty range clears the text, so a recycled card shows no old time.
        if(actmodel.getRange()!=null&&!actmodel.getRange().equals("")) {
            holder.act_time.setText(actmodel.getRange() + "|");


        }else{
            holder.act_time.setText("");

        }
        // An empty tag string hides the chip. Otherwise a tagsColor of "1" picks the pink style
        // and any other value picks the blue one.
        if(!actmodel.getTags().equals("")) {
            holder.act_address.setVisibility(View.VISIBLE);
            holder.act_address.setText(actmodel.getTags());

            if (actmodel.getTagsColor().equals("1")) {
                holder.act_address.setBackground(context.getResources().getDrawable(R.drawable.biaoqian_bg));
                holder.act_address.setTextColor(context.getResources().getColor(R.color.fontColorPink));
            } else {
                holder.act_address.setBackground(context.getResources().getDrawable(R.drawable.biaoqian_bg_blue));
                holder.act_address.setTextColor(context.getResources().getColor(R.color.blue));
            }
        }else{
            holder.act_address.setVisibility(View.GONE);
        }   //标签颜色


        // Only the exact strings "0" and "0.00" count as free and show 免费. Any other price gets a
        // yuan sign, so "25" becomes "¥25".
        final String price=actmodel.getPrice();
        String temp;
        if(price.equals("0")||price.equals("0.00")){
            temp="免费";
        }else{
            temp="¥"+actmodel.getPrice();
        }



        // "1" shows the ended label. Any other value shows the sign-up label.
        if(actmodel.getIsEnd().equals("1")){//判断活动是否结束
            holder.baomingTxt.setText("已结束");
        }else{
            holder.baomingTxt.setText("立即报名");
        }

        holder.fee_tv.setText(temp);
        // Decided from the chosen label, so the original price is hidden exactly when the card
        // shows as free.
        if(temp.equals("免费")){
            holder.costPriceTxt.setVisibility(View.GONE);
        }else{
            holder.costPriceTxt.setVisibility(View.VISIBLE);
            holder.costPriceTxt.setText(actmodel.getCostPrice());
            // The strike-through flag is ORed in so the other paint flags are kept. It is never
            // cleared, but this view is only visible on paid items, which always get it.
            holder.costPriceTxt.getPaint().setFlags(holder.costPriceTxt.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            //加上了删除线
        }


        holder.userheader.setV(actmodel.getUserVipType()+"");
        // Glide loads the activity picture with a placeholder drawable. dontAnimate turns off the
        // fade-in when a recycled card gets a new image.
        Glide.with(context).load(actmodel.getImgURL()).placeholder(context.getResources().getDrawable(R.drawable.default1)).dontAnimate().into(holder.act_img);
        // The avatar goes through Universal Image Loader with AppConfig.defOptions, which needs
        // the loader initialised in MyApplication.
        ImageLoader.getInstance().displayImage(actmodel.getUserImgURL(), holder.userheader, AppConfig.defOptions);


        return view;
    }

    class ViewHolder{

        TextView user_name;//用户名
        TextView costPriceTxt;//原始价格
        TextView cardTxt;//专享
        TextView baomingTxt;//状态
        TextView act_title;//活动名
        TextView act_time;//活动时间
        TextView act_address;//活动标签
        TextView address;//活动地点
        ImageView act_img;//活动图片
        TextView	fee_tv;//活动价格
        LinearLayout	header;//头布局
        BImageView  userheader;//用户头像



    }

    /**
     * Scratch field reused by getView; it is reassigned on every call before it is read.
     */
    ViewHolder holder;

    /**
     * Binds the holder's fields to the views in v. It also sizes the activity picture to the full
     * screen width and half that height, so a 1080 px screen gives 1080 x 540. The new params are
     * FrameLayout ones, so act_img is expected to sit in a FrameLayout in item_activity.
     */
    private void initView(ViewHolder holder,View v){

        holder.baomingTxt=(TextView)v.findViewById(R.id.baomingTxt);
        holder.user_name=(TextView)v.findViewById(R.id.user_name);
        holder.cardTxt=(TextView)v.findViewById(R.id.cardTxt);
        holder.act_title=(TextView)v.findViewById(R.id.act_title);
        holder.costPriceTxt=(TextView)v.findViewById(R.id.costPriceTxt);
        holder.act_time=(TextView)v.findViewById(R.id.act_time);
        holder.act_address=(TextView)v.findViewById(R.id.biaoqian);
        holder.address=(TextView)v.findViewById(R.id.address);
        holder.fee_tv=(TextView)v.findViewById(R.id.fee_tv);
        holder.userheader=(BImageView)v.findViewById(R.id.userheader);
        holder.act_img=(ImageView)v.findViewById(R.id.act_img);
        holder.header=(LinearLayout)v.findViewById(R.id.header);

        int screenWidth = ScreenUtil.getScreenWidth(context); // 获取屏幕宽
        int screenHeight =screenWidth/2;// 图片高度为屏幕宽的一半

        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(screenWidth, screenHeight);

        holder.act_img.setLayoutParams(params);



    }




    /**
     * Points the adapter at the new list and redraws. Later changes to the old list no longer
     * show.
     */
    public void OnDataNoChang(ArrayList<LSYActivity> data){

        this.dataSource=data;
        notifyDataSetChanged();

    }


}
