/*
 * Shows a feed of News items in a list whose rows take one of several layouts: text only, one
 * image, three images, or a video cover with a length label. updateView either replaces or extends
 * the list the inner adapter reads, and getData hands back that same list. For each row the
 * adapter inflates a fresh layout, binds title, read count, pin marker, group tag and images, and
 * turns the first span between two '#' marks in a title into a link to a topic page. Row and title
 * taps go to the listener set by setItemViewActionListener, while a group tag tap opens that
 * group's home screen directly.
 */
package cn.galvovan.app.Fragement.views;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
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
import cn.galvovan.app.view_utils.MyListView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CircleListView extends MyListView {

    private MoneyAdapter mAdapter;

    /**
     * Backing list for the adapter; it is created once in init and then only cleared or appended
     * to.
     */
    private List<News> mLlist;

    /**
     * May be left unset; the click handlers check for null before calling it.
     */
    private ItemViewActionListener mListeners;

    private Context mContext;

    private LayoutInflater inflater;

    public CircleListView(Context context) {
        super(context);
        mContext = context;
        // Both constructors call init, so the list, adapter and inflater exist before any other
        // method runs.
        init();
    }

    public CircleListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }


    //获得数据源
    public List<News> getData() {
        // Returns the live backing list, not a copy, so changes a caller makes to it are seen by
        // the adapter on its next redraw.
        return mLlist;
    }

    /**
     * 初始化
     */
    private void init() {
        mLlist = new ArrayList<>();
        mAdapter = new MoneyAdapter();
        inflater = LayoutInflater.from(mContext);
        setAdapter(mAdapter);
        // Stops the list itself from taking focus.
        setFocusable(false);
    }

    /**
     * 更新ListView列表数据
     *
     * @param list 数据集
     */
    public void updateView(List<News> list, boolean isResh) {
        // With isResh true the old items are dropped first, so this replaces the content; with
        // false the new items are appended after the existing ones.
        if (isResh) {
            mLlist.clear();
        }
        mLlist.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    public void setItemViewActionListener(ItemViewActionListener listeners) {

        mListeners = listeners;
    }


    public class MoneyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mLlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mLlist.get(position);
        }

        /**
         * 返回需要显示的布局类型
         *
         * @param position
         */
        @Override
        public int getItemViewType(int position) {
            // Decides the row layout: a non-empty video URL wins over images, then 1 or 2 images
            // give 4, none gives 1, and 3 or more give 3; for example a News with 4 images and no
            // video gives 3.
            News entity = mLlist.get(position);
            int imgSize = 0;
            if (entity.getImgs() != null) {
                imgSize = entity.getImgs().size();
            }
            if(imgSize>3){
                imgSize = 3;
            }
            // An empty string means no video; getVideoURL must not return null here.
            if (!entity.getVideoURL().equals("")) {
                return 5;
            }

            if (imgSize == 1 || imgSize == 2) {
                return 4;
            } else if (imgSize == 0) {
                return 1;
            } else if (imgSize == 3) {
                return 3;
            }

            return 1;
        }


        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * A single holder field shared by the adapter, reassigned on every getView call.
         */
        ViewHolder holder;

        class ViewHolder {
            TextView news_title, news_info_tv, istop, videotime, groupNameTxt, biaoqian;
            ImageView image01, image02, image03;
            RelativeLayout video;
        }


        @Override
        public View getView(final int postion, View convertView, ViewGroup parent) {
            final News newsAdapter = mLlist.get(postion);
            // The converted text is written back into the News in the shared list, so each later
            // bind converts the already converted text again.
            newsAdapter.setRemark(EmojiUtils.unicode2Emoji(newsAdapter.getRemark()));
            newsAdapter.setTitle(EmojiUtils.unicode2Emoji(newsAdapter.getTitle()));
            int imgSize = 0;
            if (newsAdapter.getImgs() != null) {
                imgSize = newsAdapter.getImgs().size();
            }
            if(imgSize>3){
                imgSize = 3;
            }
            // Repeats the layout choice of getItemViewType so the binding below knows which image
            // views to fill; both must stay in step.
            int code = 1;
            //无图
            if (imgSize == 0) {
                code = 1;
            } else if (imgSize == 3) {
                code = 3;
                // 单图
            } else if (imgSize == 1 || imgSize == 2) {
                code = 4;
            }
            if (!newsAdapter.getVideoURL().equals("")) {
                code = 5;
            }
            // A new layout is inflated on every call and convertView is not reused, so each row
            // gets fresh views whatever the type values are.
            holder = new ViewHolder();
            switch (getItemViewType(postion)) {
                case 1:
                    convertView = inflater.inflate(R.layout.item_news_01, null, false);
                    break;
                case 2:
                    convertView = inflater.inflate(R.layout.item_news_03, null, false);
                    break;
                case 3:
                    convertView = inflater.inflate(R.layout.item_news_02, null, false);
                    break;
                case 4:
                    convertView = inflater.inflate(R.layout.item_news_05, null, false);
                    break;
                case 5:
                    convertView = inflater.inflate(R.layout.item_news_04, null, false);
                    break;
                default:
                    convertView = inflater.inflate(R.layout.item_news_01, null, false);
                    break;
            }
            // Looks up every id the adapter uses; ids absent from the chosen layout leave null
            // fields, which is why each code branch below touches only the views its layout has.
            initView(holder, convertView);
            convertView.setTag(holder);
            Log.i("aaa", "qqqqqqqq==>>>" + newsAdapter.getIsRead());
            if (newsAdapter.getTitle().contains("#")) {
                try {
                    holder.news_title.setText(newsAdapter.getTitle());
                    SpannableString word = new SpannableString(newsAdapter.getTitle());
                    // The link covers the first '#' through the next one inclusive; for "a#tag#b"
                    // the indexes are 1 and 6, giving the span "#tag#".
                    int strIndex1 = newsAdapter.getTitle().indexOf("#");
                    int strIndex2 = newsAdapter.getTitle().indexOf("#", strIndex1 + 1) + 1;
                    // With only one '#', the second search gives -1 plus 1, which is 0, so
                    // substring(1, 0) throws and the catch below shows the plain title instead.
                    word.setSpan(new TextClick(newsAdapter.getTitle().substring(strIndex1, strIndex2)), strIndex1, strIndex2,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // Without this movement method the span is drawn but taps on it do nothing.
                    holder.news_title.setMovementMethod(LinkMovementMethod.getInstance());
                    holder.news_title.setText(word);
                } catch (Exception e) {
                    holder.news_title.setText(newsAdapter.getTitle());

                }
            } else {
                // A title that is blank after trimming is replaced by the remark.
                holder.news_title.setText(newsAdapter.getTitle().trim().equals("") ? newsAdapter.getRemark() : newsAdapter.getTitle());
            }
            holder.news_title.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListeners != null) {
                        mListeners.onItemClick(postion, newsAdapter);
                    }
                }
            });
            // Both the row and the title forward the same position and News, since the title's own
            // click handling would otherwise swallow taps on it.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mListeners != null) {
                        mListeners.onItemClick(postion, newsAdapter);
                    }
                }
            });
            // Only "0" hides the pin marker; any other value shows it.
            if (newsAdapter.getIsTop().equals("0")) {
                holder.istop.setVisibility(View.GONE);
            } else {
                holder.istop.setVisibility(View.VISIBLE);
            }
            if (!newsAdapter.getGroupName().equals("")) {
                holder.groupNameTxt.setVisibility(View.VISIBLE);
                holder.groupNameTxt.setText(newsAdapter.getGroupName());
                holder.groupNameTxt.setBackground(mContext.getResources().getDrawable(R.drawable.biaoqian_bgs1));
                holder.groupNameTxt.setTextColor(mContext.getResources().getColor(R.color.blue));
                holder.groupNameTxt.setPadding(12,2,12,2);
            } else {
                holder.groupNameTxt.setVisibility(View.GONE);
            }
            // Set even when the tag is hidden; the tap opens the group's home screen with its id
            // under "Circle_ID".
            holder.groupNameTxt.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CircleHomeActivity.class);
                    intent.putExtra("Circle_ID", newsAdapter.getGroupID());
                    mContext.startActivity(intent);
                }
            });
            // The line reads as the click count, the read label and the date.
            holder.news_info_tv.setText(newsAdapter.getClickCount() + "阅读    " + newsAdapter.getTimeDate());
            // The label is always hidden in this list.
            holder.biaoqian.setVisibility(View.GONE);

            if ((code + "").equals("4")) {
                ArrayList<HashMap> imgs = newsAdapter.getImgs();
                if (imgs.size() != 0) {
                    HashMap hashmap = imgs.get(0);
                    Glide.with(mContext).load(hashmap.get("ImgURL")).placeholder(mContext.getResources().getDrawable(R.drawable.default1)).dontAnimate().into(holder.image01);

                }
            }
            if ((code + "").equals("2")) {

                ArrayList<HashMap> imgs = newsAdapter.getImgs();
                if (imgs.size() != 0) {
                    HashMap hashmap = imgs.get(0);
                    int w = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px(mContext, 20);
                    // Integer division runs first, so for a width of 1060 px this is 1060 / 9 =
                    // 117, then 117 * 3 = 351.
                    int height = w / 9 * 3;
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.image01.getLayoutParams();
                    lp.width = w;
                    lp.height = height;
                    Glide.with(mContext).load(hashmap.get("ImgURL")).placeholder(mContext.getResources().getDrawable(R.drawable.default1)).dontAnimate().into(holder.image01);
                }

            }

            if ((code + "").equals("3")) {
                if (newsAdapter.getImgs() != null && newsAdapter.getImgs().size() > 2) {
                    ArrayList<HashMap> imgs = newsAdapter.getImgs();
                    if (imgs.size() > 2) {
                        HashMap hashmap = imgs.get(0);
                        Glide.with(mContext).load(hashmap.get("ImgURL")).placeholder(mContext.getResources().getDrawable(R.drawable.default1)).dontAnimate().into(holder.image01);
                        HashMap hashmap1 = imgs.get(1);
                        Glide.with(mContext).load(hashmap1.get("ImgURL")).placeholder(mContext.getResources().getDrawable(R.drawable.default1)).dontAnimate().into(holder.image02);
                        HashMap hashmap2 = imgs.get(2);
                        Glide.with(mContext).load(hashmap2.get("ImgURL")).placeholder(mContext.getResources().getDrawable(R.drawable.default1)).dontAnimate().into(holder.image03);
                    }
                }
            }

            if ((code + "").equals("5")) {
                ArrayList<HashMap> imgs = newsAdapter.getImgs();
                String IMGURL = "";
                if (imgs != null && imgs.size() > 0) {
                    HashMap hashmap = imgs.get(0);

                    int w = ScreenUtil.getScreenWidth(mContext) - ScreenUtil.dip2px(mContext, 20);
                    // The same rule with a factor of 5; for a width of 1060 px the height is 117 *
                    // 5 = 585. The cast expects image01 to sit in a RelativeLayout in the video
                    // layout.
                    int height = w / 9 * 5;
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.image01.getLayoutParams();
                    lp.width = w;
                    lp.height = height;
                    IMGURL = (String) hashmap.get("ImgURL");
                    Glide.with(mContext).load(IMGURL).placeholder(mContext.getResources().getDrawable(R.drawable.default1)).dontAnimate().into(holder.image01);
                }
                Log.i("aaaa", "newsAdapter.getVideoLong()" + newsAdapter.getVideoLong());
                // A length of "0" hides the label; any other value must parse as a long of
                // milliseconds for formatTime.
                if (newsAdapter.getVideoLong().equals("0")) {
                    holder.videotime.setVisibility(View.GONE);
                } else {
                    holder.videotime.setVisibility(View.VISIBLE);
                    holder.videotime.setText(formatTime(Long.parseLong(newsAdapter.getVideoLong())));
                }
            }

            return convertView;
        }


        /**
         * Clickable part of a title that opens the topic page for the matched text.
         */
        class TextClick extends ClickableSpan {

            private String s;

            public TextClick(String s) {
                super();
                this.s = s;
            }

            @Override
            public void onClick(View widget) {
                // Compares the hosting screen's class name so a topic link tapped on the topic
                // details screen does not open another copy of it.
                if (!mContext.getClass().getSimpleName().equals("TopictDetailsActivity")) {
                    TopicBean bean = new TopicBean();
                    bean.setTitle(s);
                    Intent intent = new Intent(mContext, TopictDetailsActivity.class);
                    intent.putExtra("topic", bean);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the colour is set and the base method is not called, so the link is drawn
                // without an underline.
                ds.setColor(mContext.getResources().getColor(R.color.blue));
            }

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
            holder.groupNameTxt=(TextView) convertView.findViewById(R.id.groupNameTxt);
            holder.video = (RelativeLayout) convertView.findViewById(R.id.video_time_lay);

        }

        /**
         * 格式化时间（输出 分 : 秒 的形式）
         */
        public String formatTime(long ms) {
            // Splits the value into days, hours, minutes, seconds and milliseconds, but returns
            // only two-digit minutes and seconds; 125000 ms gives "02 : 05", and 3725000 ms (1 h 2
            // min 5 s) also gives "02 : 05" because the hour is dropped.
            int ss = 1000;
            int mi = ss * 60;
            int hh = mi * 60;
            int dd = hh * 24;

            long day = ms / dd;
            long hour = (ms - day * dd) / hh;
            long minute = (ms - day * dd - hour * hh) / mi;
            long second = (ms - day * dd - hour * hh - minute * mi) / ss;
            long milliSecond = ms - day * dd - hour * hh - minute * mi - second * ss;

            String strDay = day < 10 ? "0" + day : "" + day; //天
            String strHour = hour < 10 ? "0" + hour : "" + hour;//小时
            String strMinute = minute < 10 ? "0" + minute : "" + minute;//分钟
            String strSecond = second < 10 ? "0" + second : "" + second;//秒
            String strMilliSecond = milliSecond < 10 ? "0" + milliSecond : "" + milliSecond;//毫秒
            strMilliSecond = milliSecond < 100 ? "0" + strMilliSecond : "" + strMilliSecond;
            return strMinute + " : " + strSecond;
        }

    }
}
