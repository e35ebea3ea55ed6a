/*
 * Adapter that lists LSYUser rows from item_baoming_user with a name, an avatar, an amount or time
 * label, and a state label. Tapping the state label of a user whose isChk is not 1 passes the
 * position and user to the listener's onItemClick, if a listener is set. Users with isChk 1 ignore
 * the tap. OnDataNoChang swaps the list and redraws.
 */
package cn.galvovan.app.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvovan.app.Bean.LSYUser;
import cn.galvovan.app.R;
import cn.galvovan.app.view_utils.ItemViewActionListener;

import com.bumptech.glide.Glide;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class LSYBaoMingUserAdapter extends BaseAdapter {

    ArrayList<LSYUser> dataSource;
    Context context;
    LayoutInflater inflater;
    private ItemViewActionListener mListener;

    public LSYBaoMingUserAdapter( Context context,ArrayList<LSYUser> data) {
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
    public View getView(final int i, View view, ViewGroup viewGroup) {

        // The user is read before the view is prepared, so an index outside the list fails before
        // any inflation.
        final LSYUser user=dataSource.get(i);

        if(view==null){
            holder=new ViewHolder();
            view=inflater.inflate(R.layout.item_baoming_user, null);
            initView(holder,view);
            view.setTag(holder);

        }else{
            holder= (ViewHolder) view.getTag();
        }


        holder.user_name.setText(user.getUserName());
        // isChk 1 shows "已核销"; anything else shows "去核销".
        holder.hxType.setText(user.getIsChk()==1?"已核销":"去核销");
        // For isChk 1 this label shows chkTime, or the current time from getTime when chkTime is
        // blank after trimming. chkTime must therefore be non-null for those users. Other users
        // see the price followed by 元, so a price of 30 shows "30元".
        holder.pay_money.setText(user.getIsChk()==1?user.getChkTime().trim().equals("")?getTime():user.getChkTime():user.getPrice()+"元");

        Glide.with(context).load(user.getUserImgURL()).into(holder.user_header);
        // The listener is set again on each bind, so it captures this row's user and index.
        holder.hxType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    if(user.getIsChk()==1){
                        return;
                    }
                if (mListener != null) {
                    mListener.onItemClick(i, user);
                }
            }
        });





        return view;
    }

    class ViewHolder{
        TextView  user_name;
        TextView  pay_money;
        TextView hxType;
        ImageView  user_header;

    }


    /**
     * Scratch field reused by getView and reassigned on every call.
     */
    ViewHolder holder;
    private void initView(ViewHolder holder,View v){

        holder.user_name=(TextView)v.findViewById(R.id.user_name);
        holder.pay_money=(TextView)v.findViewById(R.id.user_pay);
        holder.hxType=(TextView)v.findViewById(R.id.hxType);
        holder.user_header=(ImageView)v.findViewById(R.id.user_header);


    }



    /**
     * Replaces the list reference and redraws. Later changes to the old list are not shown.
     */
    public void OnDataNoChang(ArrayList<LSYUser> data){

        this.dataSource=data;
        notifyDataSetChanged();
    }



    /**
     * Formats the current moment as year-month-day hours:minutes:seconds in the device's time
     * zone. It is only a display fallback and is not stored.
     */
    public String getTime(){
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(System.currentTimeMillis());
    }




    /**
     * May stay unset, in which case taps on the state label do nothing.
     */
    public void setItemViewActionListener(ItemViewActionListener mListener) {
        this.mListener = mListener;
    }

}
