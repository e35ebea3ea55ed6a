/*
 * Shows a circle's page as a paged list. A header built once in init shows the circle's details
 * and three tab buttons, and each row below it shows one CircleDynamic post in a layout chosen by
 * its video URL and image count. The owner fills the header with updateHeader, adds or replaces
 * posts with updateView, and edits single posts with Refresh and RefreshJJ; each of these changes
 * calls notifyDataSetChanged. Header taps, tab changes and row taps go to the single
 * ItemViewActionListener, while the info area, group tags and topic links start other activities
 * directly.
 */
package cn.galvovan.app.Controller.Circle.view;

import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvovan.app.Bean.CircleDynamic;
import cn.galvovan.app.Bean.CircleMaster;
import cn.galvovan.app.Bean.TopicBean;
import cn.galvovan.app.Config.AppConfig;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Circle.CircleHomeActivity;
import cn.galvovan.app.Controller.Mine.WebOtherActivity;
import cn.galvovan.app.Controller.Topic.TopictDetailsActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.EmojiUtils;
import cn.galvovan.app.utils.ScreenUtil;
import cn.galvovan.app.utils.TextUtil;
import cn.galvovan.app.view_utils.ItemViewActionListener;
import cn.galvovan.app.view_utils.LoadListView;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class CircleHomeView extends LoadListView {
    private Context mContext;
    private TextView titleTxt, addcircleTxt, contentTxt, textTxt, masterTxt, circleTypeTxt;
    private TextView contactTxt;
    private ImageView imgIcon;
    private View infoView;
    /**
     * Posts backing the adapter. getData and every listener callback hand out this same list, so
     * edits made outside show up on the next rebind.
     */
    private List<CircleDynamic> mLlist;
    private LayoutInflater inflater;
    private MoneyAdapter mAdapter;
    private RadioGroup radioGroup;
    private RadioButton rb1, rb2, rb3;
    private ItemViewActionListener mListeners;
    /**
     * Indicator images under the three tabs; each tab change makes exactly one of them visible.
     */
    protected ImageView zhishi1, zhishi2, zhishi3;


    public CircleHomeView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CircleHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();

    }

    private void init() {
        mLlist = new ArrayList<>();
        mAdapter = new MoneyAdapter();
        // Inflater shared by every row built in getView.
        inflater = LayoutInflater.from(mContext);
        this.setAdapter(mAdapter);
        initHeader();
    }

    private void initHeader() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.circlehome_headerview, null);
        infoView = view.findViewById(R.id.infoView);
        imgIcon = (ImageView) view.findViewById(R.id.img);
        zhishi1 = (ImageView) view.findViewById(R.id.zhishi1Img);
        zhishi2 = (ImageView) view.findViewById(R.id.zhishi2Img);
        zhishi3 = (ImageView) view.findViewById(R.id.zhishi3Img);
        titleTxt = (TextView) view.findViewById(R.id.title);
        addcircleTxt = (TextView) view.findViewById(R.id.addcircle);
        contentTxt = (TextView) view.findViewById(R.id.content);
        textTxt = (TextView) view.findViewById(R.id.text);
        masterTxt = (TextView) view.findViewById(R.id.qz);
        circleTypeTxt = (TextView) view.findViewById(R.id.circleType);
        contactTxt = (TextView) view.findViewById(R.id.lianxi);
        radioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        rb1 = (RadioButton) view.findViewById(R.id.rb1);
        rb2 = (RadioButton) view.findViewById(R.id.rb2);
        rb3 = (RadioButton) view.findViewById(R.id.rb3);

        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) imgIcon.getLayoutParams();
        // Makes the icon a square one quarter of the screen wide, so a 1080 px screen gives 270 by
        // 270. The cast requires the icon's parent in the header layout to be a FrameLayout.
        lp.width = lp.height = ScreenUtil.getScreenWidth(mContext) / 4;
        // Added as a ListView header, so it scrolls with the posts and sits ahead of the adapter
        // rows.
        this.addHeaderView(view);
    }

    /**
     * Fills the header from one CircleMaster and installs every header click handler. Calling it
     * again replaces the earlier handlers, which capture this circleMaster.
     */
    public void updateHeader(final CircleMaster circleMaster) {

        titleTxt.setText(circleMaster.getTitle());
        contentTxt.setText(circleMaster.getContent());
        textTxt.setText(circleMaster.getText());
        circleTypeTxt.setText(circleMaster.getClassName());
        // The master name goes through TextUtil.unicodeToString before being shown after the
        // label.
        masterTxt.setText("圈主:" + TextUtil.unicodeToString(circleMaster.getMaster()));
        ImageLoader.getInstance().displayImage(circleMaster.getImg(), imgIcon, AppConfig.iconDefRoundOptions);
        // Icon, contact, join and master taps each call onActionClick with their own action type,
        // a count of 1 and the current post list; nothing happens while no listener is set.
        imgIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListeners != null) {
                    mListeners.onActionClick(ItemViewActionListener.ActionTypeEnum.Edit, 1, mLlist, null);
                }
            }
        });

        infoView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent it = new Intent(mContext, WebOtherActivity.class);
                // Opens the circle info page in WebOtherActivity, passing the circle id and the
                // current user's guid in the query string, along with the title and circle id as
                // extras.
                it.putExtra("url", "https://circle.example/Second/groupInfo.html?id=" + circleMaster.getId() + "&userGuid=" + Parameter.getUserGuid(mContext));
                it.putExtra("title", circleMaster.getTitle());
                it.putExtra("oner", "11");
                it.putExtra("circle_id",circleMaster.getId());
                mContext.startActivity(it);
            }
        });

        // A JoinIn value of 1 hides the join button; any other value shows it.
        if (circleMaster.getJoinIn() == 1) {
            addcircleTxt.setVisibility(View.GONE);
        } else {
            addcircleTxt.setVisibility(View.VISIBLE);
        }
        // Hides the contact button when the circle owner is the current user. INVISIBLE keeps its
        // space, so the header does not shift. getOwnerUserGuid must not be null here.
        if (circleMaster.getOwnerUserGuid().equals(Parameter.getUserGuid(mContext))){
            contactTxt.setVisibility(View.INVISIBLE);
        }else {
            contactTxt.setVisibility(View.VISIBLE);
        }

        contactTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListeners != null) {
                    mListeners.onActionClick(ItemViewActionListener.ActionTypeEnum.Touch, 1, mLlist, null);
                }
            }
        });

        addcircleTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListeners != null) {
                    mListeners.onActionClick(ItemViewActionListener.ActionTypeEnum.Appoint, 1, mLlist, null);
                }
            }
        });

        masterTxt.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListeners != null) {
                    mListeners.onActionClick(ItemViewActionListener.ActionTypeEnum.CateItem, 1, mLlist, null);
                }
            }
        });
        // The second argument is the checked button's view id, not an index. Each tab shows only
        // its own indicator and reports position 0 with a tab key such as "ra2".
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int position) {
                if (R.id.rb1 == position) {
                    zhishi1.setVisibility(View.VISIBLE);
                    zhishi2.setVisibility(View.INVISIBLE);
                    zhishi3.setVisibility(View.INVISIBLE);
                    if (mListeners != null) {
                        mListeners.onItemClick(0, "ra1");
                    }
                }
                if (R.id.rb2 == position) {
                    zhishi1.setVisibility(View.INVISIBLE);
                    zhishi3.setVisibility(View.INVISIBLE);
                    zhishi2.setVisibility(View.VISIBLE);
                    if (mListeners != null) {
                        mListeners.onItemClick(0, "ra2");
                    }
                }
                if (R.id.rb3 == position) {
                    zhishi1.setVisibility(View.INVISIBLE);
                    zhishi2.setVisibility(View.INVISIBLE);
                    zhishi3.setVisibility(View.VISIBLE);
                    if (mListeners != null) {
                        mListeners.onItemClick(0, "ra3");
                    }
                }
            }
        });
    }

    /**
     * Returns the live backing list, not a copy.
     */
    public List<CircleDynamic> getData() {
        return mLlist;
    }

    /**
     * When isRefresh is true, all posts are replaced; when it is false, the new posts are
     * appended. For example, 10 posts plus a further 10 gives 20 rows.
     */
    public void updateView(List<CircleDynamic> list, Boolean isRefresh) {
        if (isRefresh) {
            mLlist.clear();
        }
        mLlist.addAll(list);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The position counts adapter rows only, without the header; an index outside mLlist throws
     * IndexOutOfBoundsException.
     */
    public void Refresh(int position) {
        mLlist.remove(position);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Changes the hot flag on the stored post itself, then redraws.
     */
    public void RefreshJJ(int position,int isHot) {
        mLlist.get(position).setIsHot(isHot);
        mAdapter.notifyDataSetChanged();
    }

    public void setItemViewActionListener(ItemViewActionListener l) {
        mListeners = l;
    }

    public class MoneyAdapter extends BaseAdapter {
        /**
         * Reassigned on every getView call, so it only carries the views of the row being built.
         */
        MoneyAdapter.ViewHolder holder;

        @Override
        public int getCount() {
            return mLlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mLlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Maps a post to a layout code. A non-empty video URL gives 5; otherwise 1 or 2 images
         * give 4, no images give 1, and 3 or more give 3. For example, 5 images with an empty
         * video URL are capped to 3 and give 3. The video URL must be non-null.
         */
        @Override
        public int getItemViewType(int position) {
            CircleDynamic newsAdapter = mLlist.get(position);
            int picSize = 0;
            if (newsAdapter.getImgs() != null) {
                picSize = newsAdapter.getImgs().size();
            }
            if (picSize >= 3) {
                picSize = 3;
            }
            if (!newsAdapter.getVideoURL().equals("")) {
                return 5;
            } else {
                if (picSize == 1 || picSize == 2) {
                    return 4;
                } else if (picSize == 0) {
                    return 1;
                } else if (picSize == 3) {
                    return 3;
                } else {
                    return 1;
                }
            }

        }

        /**
         * Inflates a new row view on every call without using convertView, so each row is built
         * and bound from scratch.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            int type = 1;
            final CircleDynamic newsAdapter = mLlist.get(position);
            // Converts the remark and title to emoji on the bean itself, so the list keeps the
            // converted text after the row is drawn.
            newsAdapter.setRemark(EmojiUtils.unicode2Emoji(newsAdapter.getRemark()));
            newsAdapter.setTitle(EmojiUtils.unicode2Emoji(newsAdapter.getTitle()));
            // Repeats getItemViewType's rules into type, which decides which images are loaded
            // below, while current_type picks the layout.
            int picSize = 0;
            if (newsAdapter.getImgs() != null) {
                picSize = newsAdapter.getImgs().size();
            }
            if (picSize >= 3) {
                picSize = 3;
            }
            if (picSize == 1 || picSize == 2) {
                type = 4;
            } else if (picSize == 0) {
                type = 1;
            } else if (picSize == 3) {
                type = 3;
            } else {
                type = 1;
            }
            if (!newsAdapter.getVideoURL().equals("")){
                type = 5;
            }
            holder = new ViewHolder();

            View cell_View = null;
            // getItemViewType never returns 2; the default case puts any unknown code on the plain
            // layout.
            int current_type = getItemViewType(position);
            switch (current_type) {
                case 1:
                    cell_View = inflater.inflate(R.layout.item_news_01, null, false);
                    break;
                case 2:
                    cell_View = inflater.inflate(R.layout.item_news_03, null, false);
                    break;
                case 3:
                    cell_View = inflater.inflate(R.layout.item_news_02, null, false);
                    break;
                case 4:
                    cell_View = inflater.inflate(R.layout.item_news_05, null, false);
                    break;
                case 5:
                    cell_View = inflater.inflate(R.layout.item_news_04, null, false);
                    break;
                default:
                    cell_View = inflater.inflate(R.layout.item_news_01, null, false);
                    break;
            }

            initView(holder, cell_View);
            cell_View.setTag(holder);
            // A remark containing '#' gets a clickable topic span from the first '#' through the
            // next one. For "hi #tag# now", the start is 3, the next '#' is at 7 and the end is 8,
            // so "#tag#" is linked. With only one '#' after the start, the second indexOf gives
            // -1, so the end is 0; substring then throws, and the catch shows the title instead.
            if (newsAdapter.getRemark().contains("#")) {
                try {
                    holder.news_title.setText(newsAdapter.getRemark());
                    SpannableString spannableString = new SpannableString(
                            newsAdapter.getRemark());
                    int indexOf = newsAdapter.getRemark().indexOf("#");
                    int lastIndexOf = newsAdapter.getRemark().indexOf("#",indexOf+1) + 1;
                    spannableString.setSpan(new TextClick(newsAdapter.getRemark().substring(indexOf, lastIndexOf)),
                            indexOf, lastIndexOf,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    // LinkMovementMethod lets the ClickableSpan receive taps on the title.
                    holder.news_title.setMovementMethod(LinkMovementMethod
                            .getInstance());
                    holder.news_title.setText(spannableString);
                } catch (Exception e) {
                    holder.news_title.setText(newsAdapter.getTitle());
                }
            } else {
                holder.news_title.setText(newsAdapter.getRemark());
            }

            // Only the exact string "0" hides the top label.
            if (newsAdapter.getIsTop().equals("0")) {
                holder.istop.setVisibility(View.GONE);
            } else {
                holder.istop.setVisibility(View.VISIBLE);
            }
            // An empty group name hides the tag; otherwise it is styled as a pink label with
            // padding given in pixels.
            if (!newsAdapter.getGroupName().equals("")) {
                holder.groupNameTxt.setVisibility(View.VISIBLE);
                holder.groupNameTxt.setText(newsAdapter.getGroupName());
                holder.groupNameTxt.setBackground(mContext.getResources().getDrawable(R.drawable.biaoqian_bgs));
                holder.groupNameTxt.setTextColor(mContext.getResources().getColor(R.color.fontColorPink));
                holder.groupNameTxt.setPadding(12, 2, 12, 2);
            } else {
                holder.groupNameTxt.setVisibility(View.GONE);
            }
            // The handler is set even when the tag is hidden; a tap opens CircleHomeActivity for
            // that post's group id.
            holder.groupNameTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(mContext, CircleHomeActivity.class);
                    intent.putExtra("Circle_ID", newsAdapter.getGroupID());
                    mContext.startActivity(intent);
                }
            });
            holder.news_info_tv.setText(newsAdapter.getClickCount() + "阅读    " + newsAdapter.getTimeDate());
            holder.biaoqian.setVisibility(View.GONE);

            // The branches compare type as a string. Type 4 always has one or two images and loads
            // the first. Type 3 loads the first three once at least three exist. Type 5 loads a
            // cover image and the video length.
            String str = "" + type;
            if (str.equals("4")) {
                List<CircleDynamic.Pics> imgs = newsAdapter.getImgs();
                if (imgs.size() != 0) {
                    Glide.with(mContext)
                            .load(imgs.get(0).getImgURL())
                            .placeholder(mContext.getResources().getDrawable(R.drawable.default1))
                            .dontAnimate()
                            .into(holder.image01);
                }
            }
            if (str.equals("3") && newsAdapter.getImgs() != null && newsAdapter.getImgs().size() > 2) {
                List<CircleDynamic.Pics> imgs = newsAdapter.getImgs();
                if (imgs.size() > 2) {
                    Glide.with(mContext)
                            .load(imgs.get(0).getImgURL())
                            .placeholder(mContext.getResources().getDrawable(R.drawable.default1))
                            .dontAnimate()
                            .into(holder.image01);
                    Glide.with(mContext)
                            .load(imgs.get(1).getImgURL())
                            .placeholder(mContext.getResources().getDrawable(R.drawable.default1))
                            .dontAnimate()
                            .into(holder.image02);
                    Glide.with(mContext)
                            .load(imgs.get(2).getImgURL())
                            .placeholder(mContext.getResources().getDrawable(R.drawable.default1))
                            .dontAnimate()
                            .into(holder.image03);
                }
            }
            if (str.equals("5")) {
                List<CircleDynamic.Pics> imgs = newsAdapter.getImgs();
                if (imgs != null && imgs.size() > 0) {
                    // The cover is the screen width minus 20 dp, at a 9:5 ratio, dividing before
                    // multiplying. For example, a width of 1060 px gives 1060/9 = 117, times 5 =
                    // 585 px high. The cast needs image01's parent to be a RelativeLayout.
                    int width = ScreenUtil.getScreenWidth(mContext)-ScreenUtil.dip2px(mContext,20);
                    int height = (width/9)*5;
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.image01.getLayoutParams();
                    lp.width = width;
                    lp.height = height;
                    Glide.with(mContext)
                            .load(imgs.get(0).getImgURL())
                            .placeholder(mContext.getResources().getDrawable(R.drawable.default1))
                            .dontAnimate()
                            .into(holder.image01);
                }
                Log.i("aaaa","newsAdapter.getVideoLong()"+newsAdapter.getVideoLong());
                // A video length of "0" hides the time label. Any other value must parse as a long
                // count of milliseconds, or parseLong throws.
                if (newsAdapter.getVideoLong().equals("0")){
                    holder.videotime.setVisibility(View.GONE);
                }else {
                    holder.videotime.setVisibility(View.VISIBLE);
                    holder.videotime.setText(formatTime(Long.parseLong(newsAdapter.getVideoLong())));
                }
            }
            // The title and the whole row both report the same adapter position with the key
            // "item".
            holder.news_title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListeners != null) {
                        mListeners.onItemClick(position, "item");
                    }
                }
            });

            cell_View.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mListeners != null) {
                        mListeners.onItemClick(position, "item");
                    }
                }
            });

            return cell_View;
        }

        /**
         * Looks up every child id any row layout may use; findViewById returns null for ids the
         * inflated layout does not contain.
         */
        private void initView(ViewHolder holder, View cell_View) {
            holder.news_title = (TextView) cell_View.findViewById(R.id.news_title);
            holder.istop = (TextView) cell_View.findViewById(R.id.istop);
            holder.news_info_tv = (TextView) cell_View.findViewById(R.id.news_info_tv);
            holder.image01 = (ImageView) cell_View.findViewById(R.id.image01);
            holder.image02 = (ImageView) cell_View.findViewById(R.id.image02);
            holder.image03 = (ImageView) cell_View.findViewById(R.id.image03);
            holder.videotime = (TextView) cell_View.findViewById(R.id.videotime);
            holder.biaoqian = (TextView) cell_View.findViewById(R.id.biaoqian);
            holder.groupNameTxt = (TextView) cell_View.findViewById(R.id.groupNameTxt);
            holder.video = (RelativeLayout) cell_View.findViewById(R.id.video_time_lay);
        }

        /**
         * Splits milliseconds into days, hours, minutes, seconds and milliseconds, padding each to
         * two digits, but returns only minutes and seconds. For example, 125000 ms gives "02 :
         * 05", and 3725000 ms (1 h 2 min 5 s) also gives "02 : 05".
         */
        public String formatTime(long ms) {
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
            // Pads milliseconds to three digits, so 7 becomes "007".
            strMilliSecond = milliSecond < 100 ? "0" + strMilliSecond : "" + strMilliSecond;
            return strMinute + " : " + strSecond;
        }

        class ViewHolder {
            TextView news_title, istop, news_info_tv, videotime,
                    biaoqian, groupNameTxt;
            RelativeLayout video;
            ImageView image01, image02, image03;
        }

        /**
         * Span over a '#topic#' substring that opens the topic detail screen, using that text as
         * the topic title.
         */
        class TextClick extends ClickableSpan {
            private String s;

            public TextClick(String s) {
                this.s = s;
            }

            @Override
            public void onClick(View widget) {
                // Compares the host context's simple class name, so no new topic screen is opened
                // when this list is shown inside TopictDetailsActivity.
                if (!mContext.getClass().getSimpleName().equals("TopictDetailsActivity")) {
                    TopicBean topicBean = new TopicBean();
                    topicBean.setTitle(s);
                    Intent intent = new Intent(mContext, TopictDetailsActivity.class);
                    intent.putExtra("topic", topicBean);
                    mContext.startActivity(intent);
                }
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(mContext.getResources().getColor(R.color.blue)); //主要要设置的地方
            }
        }
    }
}
