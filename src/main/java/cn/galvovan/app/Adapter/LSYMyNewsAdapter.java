/*
 * Turns a list of News items into feed rows whose layout depends on the item: an advertisement, a
 * video, three images, one or two images, or text only. getItemViewType picks the type, and
 * getView inflates the matching layout. getView then binds the title, read and pinned state, group
 * name, author line, tag badge and images, and routes taps. A title holding a "#…#" topic gets a
 * clickable span that opens the topic screen through TextClick. Row and title taps go to an
 * optional ItemViewActionListener, and OnDataNoChang swaps the list and triggers a redraw.
 */
package cn.galvovan.app.Adapter;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvovan.app.Bean.News;
import cn.galvovan.app.Bean.TopicBean;
import cn.galvovan.app.Controller.Circle.CircleHomeActivity;
import cn.galvovan.app.Controller.Topic.TopictDetailsActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.EmojiUtils;
import cn.galvovan.app.utils.ScreenUtil;
import cn.galvovan.app.view_utils.ItemViewActionListener;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LSYMyNewsAdapter extends BaseAdapter {

    /**
     * Read by every adapter method and replaced by OnDataNoChang. getView also writes
     * emoji-converted title and remark text back into these items.
     */
    List<News> dataSource;
    Context context;

    LayoutInflater inflater;

    public LSYMyNewsAdapter(Context context, List<News> dataSource) {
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
        return position;
    }

    /**
     * The order of checks decides the type: the advertisement tag beats a video URL, and a video
     * beats images. For example, a non-ad item with an empty video URL and two images gives 4, and
     * null or empty images give 1. getTags and getVideoURL must be non-null.
     */
    @Override
    public int getItemViewType(int position) {
        News news = dataSource.get(position);
        if (news.getTags().equals("广告")) {
            return 2; //广告
        } else if ( !news.getVideoURL().equals("")) {
            return 5;  //视频
        } else {
            if (news.getImgs() != null) {
                if (news.getImgs().size() >= 3) {
                    return 3;
                } //三张图
                else if (news.getImgs().size() == 1 || news.getImgs().size() == 2) {
                    return 4;
                } //一到两张图
                else if (news.getImgs().size() == 0) {
                    return 1;
                } //纯文字
            }
            return 1;
        }
    }

    /**
     * Reassigned on every getView call, so it refers to the row being built.
     */
    ViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {


        final News news = dataSource.get(position);
        // Converts unicode escapes to emoji in place on the item, so the conversion runs again
        // each time the row is bound.
        news.setRemark(EmojiUtils.unicode2Emoji(news.getRemark()));
        news.setTitle(EmojiUtils.unicode2Emoji(news.getTitle()));
        // 得到当前条目所需要显示的viewType
        String viewType = getItemViewType(position) + "";
        // A new row is inflated on every call and convertView is not reused, so the holder's
        // lookups always match the layout for this item's type.
        holder = new ViewHolder();
        View v1 = null;
        // 根据不同的viewType填充不同样式的布局
        switch (getItemViewType(position)) {
            case 1:
                v1 = inflater.inflate(R.layout.item_news_01, null, false);
                break;
            case 2:
                v1 = inflater.inflate(R.layout.item_news_03, null, false);
                break;
            case 3:
                v1 = inflater.inflate(R.layout.item_news_02, null, false);
                break;
            case 4:
                v1 = inflater.inflate(R.layout.item_news_05, null, false);
                break;
            case 5:
                v1 = inflater.inflate(R.layout.item_news_04, null, false);
                break;
            default:
                v1 = inflater.inflate(R.layout.item_news_01, null, false);
                break;
        }

        initView(holder, v1);

        v1.setTag(holder);


        Log.i("aaa", "qqqqqqqq==>>>" + news.getIsRead());

        // Only the first pair of '#' marks becomes a link. For "Go #Run# now", start is 3 and end
        // is indexOf('#', 4) + 1 = 8, so "#Run#" is made clickable. With a single '#', end is 0
        // and substring throws, so the catch shows the plain title.
        if (news.getTitle().contains("#")) {
            //中间带#
            try {
            holder.news_title.setText(news.getTitle().trim().equals("")?news.getRemark():news.getTitle());
            SpannableString spannableString = new SpannableString(news.getTitle());
            int start = news.getTitle().indexOf("#");
            int end = news.getTitle().indexOf("#", start + 1) + 1;
            TextClick textClick = new TextClick(news.getTitle().substring(start, end));
            // 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at either edge stays
            // outside the span.
            spannableString.setSpan(textClick, start, end, 33);
            // LinkMovementMethod is what lets the TextView deliver taps to the ClickableSpan.
            holder.news_title.setMovementMethod(LinkMovementMethod.getInstance());
            holder.news_title.setText(spannableString);
            }catch (Exception e){
                holder.news_title.setText(news.getTitle());
            }
        } else {
            holder.news_title.setText(news.getTitle());
        }
        // A tap on the title outside the topic span reports the same item click as a tap on the
        // row.
        holder.news_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListeners != null)
                    mListeners.onItemClick(position, news);
            }
        });


        // Any isRead value other than "0" draws the title in the lighter colour.
        if (!news.getIsRead().equals("0")) {
            holder.news_title.setTextColor(context.getResources().getColor(R.color.fontColorNormalLight));
        } else {
            holder.news_title.setTextColor(context.getResources().getColor(R.color.fontColorNormal));
        }
        if (news.getIsTop().equals("0")) {
            holder.istop.setVisibility(View.GONE);
        } else {
            holder.istop.setVisibility(View.VISIBLE);
        }
        // An empty group name hides the group badge. Tapping the badge opens CircleHomeActivity
        // with the item's group ID.
        if (!news.getGroupName().equals("")) {
            holder.groupNameTxt.setVisibility(View.VISIBLE);
            holder.groupNameTxt.setText(news.getGroupName());
            holder.groupNameTxt.setBackground(context.getResources().getDrawable(R.drawable.biaoqian_bgs1));
        } else {
            holder.groupNameTxt.setVisibility(View.GONE);
        }

        holder.groupNameTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CircleHomeActivity.class);
                intent.putExtra("Circle_ID", news.getGroupID());
                context.startActivity(intent);
            }
        });
        String userName = news.getUserName();
        // Names longer than 8 characters are cut to their first 8 plus "...", so "abcdefghij"
        // becomes "abcdefgh...".
        if(userName.length()>8){
           userName = userName.substring(0,8)+"...";
        }
        // The one-or-two-image layout leaves the time out of the info line.
        if (viewType.equals("4")) {
            holder.news_info_tv.setText(userName + "    " + news.getClickCount() + "阅读");
        } else {
            holder.news_info_tv.setText(userName + "    " + news.getClickCount() + "阅读    " + news.getTimeDate());
        }
        if (!news.getTags().equals("")) {
            holder.biaoqian.setVisibility(View.VISIBLE);
            holder.biaoqian.setText(news.getTags());
            // Tag colour "1" selects the pink badge, and any other value selects blue.
            if (news.getTagsColor().equals("1")) {
                holder.biaoqian.setBackground(context.getResources().getDrawable(R.drawable.biaoqian_bg));
                holder.biaoqian.setTextColor(context.getResources().getColor(R.color.fontColorPink));
            } else {
                holder.biaoqian.setBackground(context.getResources().getDrawable(R.drawable.biaoqian_bg_blue));
                holder.biaoqian.setTextColor(context.getResources().getColor(R.color.blue));
            }
        } else {
            holder.biaoqian.setVisibility(View.GONE);
        }
        // Type 4 shows only the first image. getImgs is non-null here, because getItemViewType
        // returns 4 only when the list has one or two entries.
        if (viewType.equals("4")) {

            ArrayList<HashMap> hashMaps = news.getImgs();
            if (hashMaps.size() != 0) {
                HashMap<String, String> imageMap01 = hashMaps.get(0);
                Glide.with(context).load(imageMap01.get("ImgURL"))
                        .placeholder(context.getResources().getDrawable(R.drawable.default1))
                        .dontAnimate().into(holder.image01);
            }

        }
        if (viewType.equals("2")) {
            //一张图
            ArrayList<HashMap> hashMaps = news.getImgs();
            if (hashMaps != null && hashMaps.size() != 0) {
                HashMap<String, String> imageMap01 = hashMaps.get(0);
                // Sizes the picture to the screen width minus 20dp with a 9:5 shape. Example: a
                // 1080px screen with 60px returned for 20dp gives a width of 1020, then 1020 / 9 =
                // 113 by integer division, so the height is 565.
                int width = ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 20);
                int height = width / 9 * 5;
                // This cast requires the image's parent in item_news_03 to be a LinearLayout. The
                // video branch below casts to RelativeLayout instead.
                LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) holder.image01.getLayoutParams(); //取图片控件当前的布局参数
                linearParams.width = width;// 宽度为屏宽减去边距
                linearParams.height = height;// 高宽比为5:9
                Glide.with(context).load(imageMap01.get("ImgURL"))
                        .placeholder(context.getResources().getDrawable(R.drawable.default1))
                        .dontAnimate().into(holder.image01);

            }
        }
        // The size check repeats the type-3 condition, which guarantees that indexes 0 to 2 exist.
        if (viewType.equals("3") && news.getImgs() != null && news.getImgs().size() > 2) {
            //不是广告，有三张图片
            ArrayList<HashMap> hashMaps = news.getImgs();
            if (hashMaps.size() > 2) {
                HashMap<String, String> imageMap01 = hashMaps.get(0);
                Glide.with(context).load(imageMap01.get("ImgURL"))
                        .placeholder(context.getResources().getDrawable(R.drawable.default1))
                        .dontAnimate().into(holder.image01);
                HashMap<String, String> imageMap02 = hashMaps.get(1);
                Glide.with(context).load(imageMap02.get("ImgURL"))
                        .placeholder(context.getResources().getDrawable(R.drawable.default1))
                        .dontAnimate().into(holder.image02);
                HashMap<String, String> imageMap03 = hashMaps.get(2);
                Glide.with(context).load(imageMap03.get("ImgURL"))
                        .placeholder(context.getResources().getDrawable(R.drawable.default1))
                        .dontAnimate().into(holder.image03);
            }
        }
        if (viewType.equals("5")) {
            //视频封面图
            ArrayList<HashMap> hashMaps = news.getImgs();
            if (hashMaps != null && hashMaps.size() > 0) {
                HashMap<String, String> imageMap01 = hashMaps.get(0);
                int width = ScreenUtil.getScreenWidth(context) - ScreenUtil.dip2px(context, 20);
                int height = width / 9 * 5;
                // In item_news_04 the image sits in a RelativeLayout, hence the different
                // LayoutParams type.
                RelativeLayout.LayoutParams linearParams = (RelativeLayout.LayoutParams) holder.image01.getLayoutParams(); //取图片控件当前的布局参数
                linearParams.width = width;// 宽度为屏宽减去边距
                linearParams.height = height;// 高宽比为5:9
                String imgURL = imageMap01.get("ImgURL");
                Glide.with(context).load(imgURL)
                        .placeholder(context.getResources().getDrawable(R.drawable.default1))
                        .dontAnimate().into(holder.image01);

            }
            Log.i("aaaa","newsAdapter.getVideoLong()"+news.getVideoLong());
            // A video length of "0" hides the duration label. Any other value must parse as a
            // long, which formatTime treats as milliseconds.
            if (news.getVideoLong().equals("0")) {
                holder.videotime.setVisibility(View.GONE);
            } else {
                holder.videotime.setVisibility(View.VISIBLE);
                holder.videotime.setText(formatTime(Long.parseLong(news.getVideoLong())));
            }
        }

        // Row taps are ignored when no listener has been set.
        v1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListeners != null)
                    mListeners.onItemClick(position, news);
            }
        });
        return v1;
    }

    class ViewHolder {
        TextView news_title;
        TextView istop;
        TextView news_info_tv;
        ImageView image01;
        ImageView image02;
        ImageView image03;
        TextView videotime;
        TextView biaoqian;
        TextView groupNameTxt;
        RelativeLayout video;
    }

    private void initView(ViewHolder holder, View convertView) {
        holder.news_title = (TextView) convertView.findViewById(R.id.news_title);
        holder.istop = (TextView) convertView.findViewById(R.id.istop);
        holder.news_info_tv = (TextView) convertView.findViewById(R.id.news_info_tv);
        holder.image01 = (ImageView) convertView.findViewById(R.id.image01);
        holder.image02 = (ImageView) convertView.findViewById(R.id.image02);
        holder.image03 = (ImageView) convertView.findViewById(R.id.image03);
        holder.videotime = (TextView) convertView.findViewById(R.id.videotime);
        holder.biaoqian = (TextView) convertView.findViewById(R.id.biaoqian);
        holder.groupNameTxt = (TextView) convertView.findViewById(R.id.groupNameTxt);
        holder.video = (RelativeLayout) convertView.findViewById(R.id.video_time_lay);
    }

    /**
     * Replaces the list reference and notifies the list view, which then re-queries counts, types
     * and rows.
     */
    public void OnDataNoChang(ArrayList<News> listData) {
        this.dataSource = listData;
        notifyDataSetChanged();
    }

    /**
     * Clickable span for a "#topic#" fragment. It holds the fragment text, with both '#' marks,
     * and uses it as the topic title.
     */
    class TextClick extends ClickableSpan {
        private String s;

        public TextClick(String s) {
            this.s = s;
        }

        @Override
        public void onClick(View widget) {
            // Nothing opens when the hosting context is already TopictDetailsActivity, so tapping
            // a topic there starts no new screen.
            if (!context.getClass().getSimpleName().equals("TopictDetailsActivity")) {
                TopicBean topicBean = new TopicBean();
                topicBean.setTitle(s);
                Intent intent = new Intent(context, TopictDetailsActivity.class);
                intent.putExtra("topic", topicBean);
                context.startActivity(intent);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Overriding without calling super sets only the blue colour, so the link is drawn
            // without the default underline.
            ds.setColor(context.getResources().getColor(R.color.blue));
        }
    }

    // 返回 "分 : 秒" 格式的时长
    public static String formatTime(long ms) {

        // Splits ms into days, hours, minutes, seconds and milliseconds by successive division and
        // subtraction. The returned text uses the minute and second parts, each zero-padded to two
        // digits. Example: 125000 ms gives 2 minutes and 5 seconds, so the result is "02 : 05".
        long dayLong = ms / (1000 * 60 * 60 * 24);
        ms = ms - dayLong * 24 * 60 * 60 * 1000;
        long hourLong = ms / (1000 * 60 * 60);
        ms = ms - hourLong * 60 * 60 * 1000;
        long minuteLong = ms / (1000 * 60);
        ms = ms - minuteLong * 60 * 1000;
        long secondLong = ms / (1000);
        ms = ms - secondLong * 1000;
        long msLong = ms;

        String strDay = dayLong < 10 ? "0" + dayLong : "" + dayLong;
        String strHour = hourLong < 10 ? "0" + hourLong : "" + hourLong;
        String strMinute = minuteLong < 10 ? "0" + minuteLong : "" + minuteLong;
        String strSecond = secondLong < 10 ? "0" + secondLong : "" + secondLong;
        String strMs = msLong < 10 ? "0" + msLong : "" + msLong;
        strMs = msLong < 100 ? "0" + strMs : strMs;
        return strMinute + " : " + strSecond;
    }

    /**
     * Optional. It stays null until setItemViewActionListener is called, and both click paths
     * check it before use.
     */
    private ItemViewActionListener mListeners;

    public void setItemViewActionListener(ItemViewActionListener listener) {
        mListeners = listener;
    }
}
