/*
 * Builds the rows of a community feed list from a list of News posts, choosing between an
 * advertisement row and a regular post row by each post's turn type. getView decodes emoji in the
 * text, inflates the matching layout and fills the shared holder field through initView or
 * initADView. It then lays out the text and counters and one media block: video, single image,
 * pair, four images or grid. Each clickable child carries its list position as a tag, so the
 * shared onClick and the image listeners can map a tap back to a post and pass it to the like,
 * follow or image callbacks given to the constructor. Like and follow check the stored user id
 * first and open the login screen when it is empty.
 */
package cn.galvovan.app.Adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Spannable;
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
import cn.galvovan.app.Config.AppConfig;
import cn.galvovan.app.Controller.Login.LSYLoginActivity;
import cn.galvovan.app.Controller.Mine.LSYPersonalPageActivity;
import cn.galvovan.app.Controller.Topic.TopictDetailsActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.EmojiUtils;
import cn.galvovan.app.view_utils.BImageView;
import cn.galvovan.app.view_utils.ItemViewActionListener;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the like area and the follow button of every row; onClick tells
 * the two apart by view id.
 */
public class LSYCommunityAdapter extends BaseAdapter implements View.OnClickListener {
    Context context;
    LayoutInflater inflater;
    /**
     * Backs every count and lookup; OnDataNoChang swaps it, and the click handlers read it when
     * tapped, so they see the list that is current at tap time.
     */
    ArrayList<News> dataSource;
    /**
     * Static, so one value is shared by all instances of the adapter; getView overwrites it with
     * the post at the position being built before reading any field from it.
     */
    private static News data;
    /**
     * Optional row-click callback, null until setItemViewActionListener is called; the row and
     * content click handlers skip it while it is null.
     */
    private ItemViewActionListener mListeners;
    /**
     * Holder of the most recently built post row; reset and initEvents work on this field, not on
     * a parameter, so getView assigns it before calling them.
     */
    ViewHolder holder = null;
    /**
     * Holder of the most recently built advertisement row, filled by initADView.
     */
    ViewHolderAD holderad = null;
    /**
     * Receives the position of a tapped like area, and only when a user id is stored.
     */
    private DianZan_interface mListener;
    /**
     * Receives the position plus the post's friend and hot flags when a logged-in user taps
     * follow.
     */
    private GuanZhu_interface mListener2;
    /**
     * Receives the position and image index from the image listeners; they call it directly, so a
     * non-null callback must be passed to the constructor.
     */
    private Show_interface mListener3;
    private List<String> urls = new ArrayList<String>();

    /**
     * Keeps the given list reference as is, so changes the caller makes to that list show on the
     * next layout pass.
     */
    public LSYCommunityAdapter(Context context, ArrayList<News> data, DianZan_interface listener, GuanZhu_interface listener2, Show_interface listener3) {
        this.dataSource = data;
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.mListener = listener;
        this.mListener2 = listener2;
        this.mListener3 = listener3;
    }

    @Override
    public int getCount() {
        // The row count is just the list size, so advertisements must already be in the list as
        // posts of turn type "4".
        return dataSource.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns null for a position at or past the end instead of reaching get.
        if (dataSource.size() > position) {
            return dataSource.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so a row's id shifts when posts are inserted or removed
        // above it.
        return position;
    }

    /**
     * Views of a regular post row; index holds the row's position, set in getView.
     */
    class ViewHolder {
        TextView user_name, time, content, zantv, news_info_tv, guanzhutv, videotime;//底部点赞和评论个数,显示用户名、时间、点赞数、新闻相关
        BImageView user_header;//用户头像
        ImageView zan, img01, img02, img03, img11, img12, img13, img21, img22, img23, imgOnly1, videoimg, imgv2v21, imgv2v22;//点赞按钮和点赞状态、新闻图片
        LinearLayout guanzhu, imgs, imgs02, imgs03, v2;//关注按钮、新闻图片区域
        RelativeLayout zanre, video, imgv;//点赞按钮范围、视频图片显示区域、单图展示
        int index;
    }

    /**
     * Views of an advertisement row, which has only text and one image.
     */
    class ViewHolderAD {
        TextView content;//广告的文字内容
        ImageView imgOnly1;//广告图片
        RelativeLayout imgv;//广告图片背景
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reads the list directly, without the bounds check that getItem does.
        data = dataSource.get(position);
        // Decodes the remark and user name and writes them back onto the stored News object, so
        // the decoded text stays on the post.
        data.setRemark(EmojiUtils.unicode2Emoji(data.getRemark()));
        data.setUserName(EmojiUtils.unicode2Emoji(data.getUserName()));
        // Turn type "4" marks an advertisement; every other value gets the regular post layout.
        if (data.getTurnType().equals("4")) {
            // A fresh row is inflated on every call instead of reusing convertView, so the holder
            // fields always point at views of the row being built and earlier rows keep their own
            // tags and listeners.
            holderad = new ViewHolderAD();
            convertView = inflater.inflate(R.layout.item_community_ad, null);
        } else {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_community, null);
        }
        // A tap anywhere on the row reports the position and the post as read from the list at tap
        // time.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListeners != null) {
                    mListeners.onItemClick(position, dataSource.get(position));
                }
            }
        });
        if (!data.getTurnType().equals("4")) {
            initView(holder, convertView);
            // Position tags: zanre and guanzhu carry the plain tag read by onClick, while each
            // image view carries a tag keyed by its own id, read by the listeners from initEvents
            // when tapped.
            holder.index = position;
            holder.zanre.setTag(position);
            holder.guanzhu.setTag(position);
            holder.imgOnly1.setTag(R.id.imgonly1, position);
            holder.imgv2v21.setTag(R.id.imgv2v21, position);
            holder.imgv2v22.setTag(R.id.imgv2v22, position);
            holder.img01.setTag(R.id.img01, position);
            holder.img02.setTag(R.id.img02, position);
            holder.img03.setTag(R.id.img03, position);
            holder.img11.setTag(R.id.img11, position);
            holder.img12.setTag(R.id.img12, position);
            holder.img13.setTag(R.id.img13, position);
            holder.img21.setTag(R.id.img21, position);
            holder.img22.setTag(R.id.img22, position);
            holder.img23.setTag(R.id.img23, position);
            // An empty remark hides the text view so it takes no space.
            if (data.getRemark().length() == 0) {
                holder.content.setVisibility(View.GONE);
            } else {
                holder.content.setVisibility(View.VISIBLE);
                // Only the first pair of '#' becomes clickable. Example: in "Hi #cats# and #dogs#"
                // start is 3 and the next '#' is at 8, so end is 9 and "#cats#" becomes the span
                // while "#dogs#" stays plain. With a single '#', indexOf gives -1, so end is 0,
                // substring throws and the catch shows plain text.
                if (data.getRemark().contains("#")) {
                    try {
                        holder.content.setText(data.getRemark());
                        SpannableString spannableString = new SpannableString(data.getRemark());
                        int start = data.getRemark().indexOf("#");
                        int end = data.getRemark().indexOf("#", start + 1) + 1;
                        spannableString.setSpan(new TextClick(data.getRemark().substring(start, end)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // LinkMovementMethod passes taps on the TextView to the ClickableSpan;
                        // without it the span is drawn but does not respond.
                        holder.content.setMovementMethod(LinkMovementMethod.getInstance());
                        holder.content.setText(spannableString);
                    } catch (Exception e) {
                        holder.content.setText(data.getRemark());
                    }
                } else {
                    holder.content.setText(data.getRemark());
                }
            }
            // Repeats the row click for taps on the text, sending the same position and post to
            // the row callback.
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListeners != null) {
                        mListeners.onItemClick(position, dataSource.get(position));
                    }
                }
            });
            // isRead "0" gets the normal text color; any other value gets the lighter one.
            if (data.getIsRead().equals("0")) {
                holder.content.setTextColor(context.getResources().getColor(R.color.fontColorNormal));
            } else {
                holder.content.setTextColor(context.getResources().getColor(R.color.fontColorNormalLight));
            }
            holder.user_name.setText(data.getUserName());
            holder.time.setText(data.getTimeDate());
            // The address is left out when it is empty or the literal text "null". Example:
            // address "Park" with 12 reads, 3 likes and 1 comment gives "Park  12阅读  3赞  1评论".
            if (data.getAddress().equals("") || data.getAddress().equals("null")) {
                holder.news_info_tv.setText(data.getClickCount() + "阅读" + "  " + data.getZanCount() + "赞" + "  " + data.getCommentCount() + "评论");
            } else {
                holder.news_info_tv.setText(data.getAddress() + "  " + data.getClickCount() + "阅读" + "  " + data.getZanCount() + "赞" + "  " + data.getCommentCount() + "评论");
            }
            // Appending an empty string turns the VIP type into text for the avatar view.
            holder.user_header.setV(data.getUserVipType() + "");
            ImageLoader.getInstance().displayImage(data.getUserMinImgURL(), holder.user_header, AppConfig.defOptions);
            // Reads the poster's id from the list at tap time and tells the profile page whether
            // it is the stored user's own id.
            holder.user_header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences share = context.getSharedPreferences("user_info",
                            0);
                    final String userGuid = share.getString("userGuid", "");
                    Intent intent = new Intent(context, LSYPersonalPageActivity.class);
                    intent.putExtra("userID", dataSource.get(position).getUserGuid());
                    intent.putExtra("isSelf", userGuid.equals(dataSource.get(position).getUserGuid()));
                    context.startActivity(intent);
                }
            });
            // Mode 0 is MODE_PRIVATE; a missing user id reads back as "".
            SharedPreferences share = context.getSharedPreferences("user_info",
                    0);
            final String userGuid = share.getString("userGuid", "");
            // Hides follow on the viewer's own posts. With no stored user the id is "", so follow
            // shows on every post whose user id is not empty.
            if (data.getUserGuid().equals(userGuid)) {
                holder.guanzhu.setVisibility(View.GONE);
            } else {
                holder.guanzhu.setVisibility(View.VISIBLE);
            }
            // isZan "1" marks a post the user already liked; any other value draws the plain icon
            // and normal text color.
            if (data.getIsZan().equals("1")) {
                holder.zan.setImageDrawable(context.getResources().getDrawable(R.drawable.zan02));
                holder.zantv.setTextColor(context.getResources().getColor(R.color.navigationBG));
            } else {
                holder.zan.setImageDrawable(context.getResources().getDrawable(R.drawable.zan));
                holder.zantv.setTextColor(context.getResources().getColor(R.color.fontColorNormal));
            }
            // Clears every media block before the branches below, so each branch only turns on the
            // views it needs.
            reset();
            // A video takes priority over images, and the first image entry's ImgURL serves as its
            // cover, so a video post needs at least one image entry.
            if (!data.getVideoURL().equals("")) {
                holder.video.setVisibility(View.VISIBLE);
                String imgurl = (String) data.getImgs().get(0).get("ImgURL");
                try {
                    // The length is read as milliseconds and printed as minutes and seconds: 75000
                    // gives "01:15" when the default time zone is a whole number of hours from
                    // UTC, and minutes wrap at 60. A value that is not a number throws, and the
                    // catch hides the label.
                    SimpleDateFormat formatter2 = new SimpleDateFormat("mm:ss");
                    String ptime2 = formatter2.format(Long.valueOf(data.getVideoLong()));
                    holder.videotime.setText(ptime2);
                    holder.videotime.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    holder.videotime.setText("");
                    holder.videotime.setVisibility(View.INVISIBLE);
                }
                Glide.with(context).load(imgurl).placeholder(context.getResources().getDrawable(R.drawable.default1)).dontAnimate().into(holder.videoimg);
            } else if (data.getImgs() != null && data.getImgs().size() != 0) {
                if (data.getImgs().size() == 1) {//单图展示

                    holder.imgv.setVisibility(View.VISIBLE);
                    holder.imgOnly1.setVisibility(View.VISIBLE);
                    String imgurl = (String) data.getImgs().get(0).get("ImgURL");
                    Glide.with(context).load(imgurl).placeholder(context.getResources().getDrawable(R.drawable.default1)).dontAnimate().into(holder.imgOnly1);

                } else if (data.getImgs().size() == 2) {//双图展示
                    holder.v2.setVisibility(View.VISIBLE);
                    holder.imgv2v21.setVisibility(View.VISIBLE);
                    holder.imgv2v22.setVisibility(View.VISIBLE);
                    String imgurl = (String) data.getImgs().get(0).get("ImgURL");
                    Glide.with(context).load(imgurl).placeholder(context.getResources().getDrawable(R.drawable.default1)).dontAnimate().into(holder.imgv2v21);
                    String imgurl2 = (String) data.getImgs().get(1).get("ImgURL");
                    Glide.with(context).load(imgurl2).placeholder(context.getResources().getDrawable(R.drawable.default1)).dontAnimate().into(holder.imgv2v22);
                } else if (data.getImgs().size() == 4) {//四图展示
                    // The four images fill img01 and img02 in the first row and img11 and img12 in
                    // the second, while img03 and img13 stay invisible as reset left them.
                    holder.imgs.setVisibility(View.VISIBLE);
                    holder.img01.setVisibility(View.VISIBLE);
                    String imgurl = (String) data.getImgs().get(0).get("ImgURL");
                    Glide.with(context).load(imgurl).placeholder(context.getResources().getDrawable(R.drawable.default1)).dontAnimate().into(holder.img01);
                    holder.img02.setVisibility(View.VISIBLE);
                    String imgurl2 = (String) data.getImgs().get(1).get("ImgURL");
                    Glide.with(context).load(imgurl2).placeholder(context.getResources().getDrawable(R.drawable.default1)).dontAnimate().into(holder.img02);
                    holder.img11.setVisibility(View.VISIBLE);
                    String imgurl3 = (String) data.getImgs().get(2).get("ImgURL");
                    Glide.with(context).load(imgurl3).placeholder(context.getResources().getDrawable(R.drawable.default1)).dontAnimate().into(holder.img11);
                    holder.imgs02.setVisibility(View.VISIBLE);
                    holder.img12.setVisibility(View.VISIBLE);
                    String imgurl4 = (String) data.getImgs().get(3).get("ImgURL");
                    Glide.with(context).load(imgurl4).placeholder(context.getResources().getDrawable(R.drawable.default1)).dontAnimate().into(holder.img12);
                } else {//九宫格展示
                    // Covers 3 and from 5 images up; each check adds one cell, row by row.
                    // Example: 5 images fill img01 to img03, then img11 and img12, and images
                    // after the ninth are not shown.
                    holder.v2.setVisibility(View.GONE);
                    if (data.getImgs().size() > 0) {
                        holder.imgs.setVisibility(View.VISIBLE);
                        holder.img01.setVisibility(View.VISIBLE);
                        String imgurl = (String) data.getImgs().get(0).get("ImgURL");
                        Glide.with(context).load(imgurl).placeholder(context.getResources().getDrawable(R.drawable.default1)).dontAnimate().into(holder.img01);
                    }
                    if (data.getImgs().size() > 1) {
                        holder.img02.setVisibility(View.VISIBLE);
                        String imgurl2 = (String) data.getImgs().get(1).get("ImgURL");
                        Glide.with(context).load(imgurl2).placeholder(context.getResources().getDrawable(R.drawable.default1)).dontAnimate().into(holder.img02);
                    }
                    if (data.getImgs().size() > 2) {
                        holder.img03.setVisibility(View.VISIBLE);
                        String imgurl3 = (String) data.getImgs().get(2).get("ImgURL");
                        Glide.with(context).load(imgurl3).placeholder(context.getResources().getDrawable(R.drawable.default1)).dontAnimate().into(holder.img03);
                    }
                    if (data.getImgs().size() > 3) {
                        holder.imgs02.setVisibility(View.VISIBLE);
                        holder.img11.setVisibility(View.VISIBLE);
                        // img13 stays invisible, as reset left it, until the check below finds a
                        // sixth image.
                        holder.img13.setVisibility(View.INVISIBLE);
                        String imgurl4 = (String) data.getImgs().get(3).get("ImgURL");
                        Glide.with(context).load(imgurl4).placeholder(context.getResources().getDrawable(R.drawable.default1)).dontAnimate().into(holder.img11);
                    }
                    if (data.getImgs().size() > 4) {
                        holder.img12.setVisibility(View.VISIBLE);
                        String imgurl5 = (String) data.getImgs().get(4).get("ImgURL");
                        Glide.with(context).load(imgurl5).placeholder(context.getResources().getDrawable(R.drawable.default1)).dontAnimate().into(holder.img12);
                    }
                    if (data.getImgs().size() > 5) {
                        holder.img13.setVisibility(View.VISIBLE);
                        String imgurl6 = (String) data.getImgs().get(5).get("ImgURL");
                        Glide.with(context).load(imgurl6).placeholder(context.getResources().getDrawable(R.drawable.default1)).dontAnimate().into(holder.img13);
                    }

                    if (data.getImgs().size() > 6) {
                        holder.imgs03.setVisibility(View.VISIBLE);
                        holder.img21.setVisibility(View.VISIBLE);
                        String imgurl7 = (String) data.getImgs().get(6).get("ImgURL");
                        Glide.with(context).load(imgurl7).placeholder(context.getResources().getDrawable(R.drawable.default1)).dontAnimate().into(holder.img21);
                    }

                    if (data.getImgs().size() > 7) {
                        holder.img22.setVisibility(View.VISIBLE);
                        String imgurl8 = (String) data.getImgs().get(7).get("ImgURL");
                        Glide.with(context).load(imgurl8).placeholder(context.getResources().getDrawable(R.drawable.default1)).dontAnimate().into(holder.img22);
                    }

                    if (data.getImgs().size() > 8) {
                        holder.img23.setVisibility(View.VISIBLE);
                        String imgurl9 = (String) data.getImgs().get(8).get("ImgURL");
                        Glide.with(context).load(imgurl9).placeholder(context.getResources().getDrawable(R.drawable.default1)).dontAnimate().into(holder.img23);
                    }
                }
            }
        } else {
            // Advertisement rows show only the text and the first image; get(0) is read with no
            // size check, so an ad needs at least one image entry.
            initADView(holderad, convertView);
            holderad.imgv.setVisibility(View.VISIBLE);
            holderad.imgOnly1.setVisibility(View.VISIBLE);

            if (data.getRemark().length() == 0) {
                holderad.content.setVisibility(View.GONE);
            } else {
                holderad.content.setVisibility(View.VISIBLE);
                // Same hashtag handling as the regular row: only the text between the first two
                // '#' marks becomes a span.
                if (data.getRemark().contains("#")) {
                    try {
                        holderad.content.setText(data.getRemark());
                        SpannableString spannableString = new SpannableString(data.getRemark());
                        int start = data.getRemark().indexOf("#");
                        int end = data.getRemark().indexOf("#", start + 1) + 1;
                        spannableString.setSpan(new TextClick(data.getRemark().substring(start, end)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        holderad.content.setMovementMethod(LinkMovementMethod.getInstance());
                        holderad.content.setText(spannableString);
                    } catch (Exception e) {
                        holderad.content.setText(data.getRemark());
                    }
                } else {
                    holderad.content.setText(data.getRemark());
                }
            }
            String imgurl = (String) data.getImgs().get(0).get("ImgURL");
            Glide.with(context).load(imgurl).placeholder(context.getResources().getDrawable(R.drawable.default1)).dontAnimate().into(holderad.imgOnly1);
        }
        return convertView;
    }

    /**
     * Containers use GONE so they take no space, while grid cells use INVISIBLE, which keeps their
     * space inside a visible row.
     */
    private void reset() {
        holder.video.setVisibility(View.GONE);
        holder.imgs.setVisibility(View.GONE);
        holder.imgs02.setVisibility(View.GONE);
        holder.imgs03.setVisibility(View.GONE);
        holder.img01.setVisibility(View.INVISIBLE);
        holder.img02.setVisibility(View.INVISIBLE);
        holder.img03.setVisibility(View.INVISIBLE);
        holder.img11.setVisibility(View.INVISIBLE);
        holder.img12.setVisibility(View.INVISIBLE);
        holder.img13.setVisibility(View.INVISIBLE);
        holder.img21.setVisibility(View.INVISIBLE);
        holder.img22.setVisibility(View.INVISIBLE);
        holder.img23.setVisibility(View.INVISIBLE);
        holder.imgv.setVisibility(View.GONE);
        holder.imgOnly1.setVisibility(View.GONE);
        holder.v2.setVisibility(View.GONE);
        holder.imgv2v21.setVisibility(View.GONE);
        holder.imgv2v22.setVisibility(View.GONE);
    }

    /**
     * Looks up each child by id in the inflated row and stores it on the given holder. initEvents
     * then binds listeners through the holder field; getView passes that same field, so both refer
     * to one object.
     */
    private void initView(ViewHolder holder, View v) {
        holder.user_name = (TextView) v.findViewById(R.id.user_name);
        holder.time = (TextView) v.findViewById(R.id.time);
        holder.zantv = (TextView) v.findViewById(R.id.zantv);
        holder.content = (TextView) v.findViewById(R.id.content);
        holder.news_info_tv = (TextView) v.findViewById(R.id.news_info_tv);
        holder.user_header = (BImageView) v.findViewById(R.id.user_header);
        holder.video = (RelativeLayout) v.findViewById(R.id.v);
        holder.videoimg = (ImageView) v.findViewById(R.id.videoimg);
        holder.guanzhutv = (TextView) v.findViewById(R.id.guanzhutv);
        holder.zan = (ImageView) v.findViewById(R.id.zan);
        holder.videotime = (TextView) v.findViewById(R.id.videotime);
        holder.guanzhu = (LinearLayout) v.findViewById(R.id.guanzhu);//关注
        holder.imgs = (LinearLayout) v.findViewById(R.id.imgs);
        holder.img01 = (ImageView) v.findViewById(R.id.img01);
        holder.img02 = (ImageView) v.findViewById(R.id.img02);
        holder.img03 = (ImageView) v.findViewById(R.id.img03);
        holder.imgs02 = (LinearLayout) v.findViewById(R.id.imgs02);
        holder.img11 = (ImageView) v.findViewById(R.id.img11);
        holder.img12 = (ImageView) v.findViewById(R.id.img12);
        holder.img13 = (ImageView) v.findViewById(R.id.img13);
        holder.imgs03 = (LinearLayout) v.findViewById(R.id.imgs03);
        holder.img21 = (ImageView) v.findViewById(R.id.img21);
        holder.img22 = (ImageView) v.findViewById(R.id.img22);
        holder.img23 = (ImageView) v.findViewById(R.id.img23);

        holder.imgv = (RelativeLayout) v.findViewById(R.id.v1);
        holder.imgOnly1 = (ImageView) v.findViewById(R.id.imgonly1);
        holder.v2 = (LinearLayout) v.findViewById(R.id.v2);
        holder.imgv2v21 = (ImageView) v.findViewById(R.id.imgv2v21);
        holder.imgv2v22 = (ImageView) v.findViewById(R.id.imgv2v22);
        holder.zanre = (RelativeLayout) v.findViewById(R.id.zanre);
        initEvents();
    }

    private void initADView(ViewHolderAD holder, View v) {
        // The ad layout's text uses id content2, while its image and container share the ids v1
        // and imgonly1 with the post layout.
        holder.content = (TextView) v.findViewById(R.id.content2);
        holder.imgv = (RelativeLayout) v.findViewById(R.id.v1);
        holder.imgOnly1 = (ImageView) v.findViewById(R.id.imgonly1);
        // initEvents works on the holder field of the last regular row, not on this ad holder, and
        // is skipped until a regular row has been built.
        if (this.holder != null) {
            initEvents();
        }
    }

    /**
     * Binds listeners to the holder field, not to a parameter. The second argument of show_item is
     * the image's index in the post. Grid slots map row by row: img01–img03 to 0–2, img11–img13 to
     * 3–5, and img21–img23 to 6–8, except that a four-image post maps img11 and img12 to 2 and 3.
     * The single view uses 0 and the pair uses 0 and 1.
     */
    private void initEvents() {
        // Both go to this adapter's onClick, which reads the plain position tag set in getView.
        holder.zanre.setOnClickListener(this);
        holder.guanzhu.setOnClickListener(this);
        // getView sets the keyed tags right after initView returns; the listeners read them only
        // when tapped, so they always find a position.
        holder.imgOnly1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener3.show_item((Integer) v.getTag(R.id.imgonly1), 0);
            }
        });
        holder.img01.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener3.show_item((Integer) v.getTag(R.id.img01), 0);
            }
        });
        holder.img02.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener3.show_item((Integer) v.getTag(R.id.img02), 1);
            }
        });
        holder.img03.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener3.show_item((Integer) v.getTag(R.id.img03), 2);
            }
        });
        holder.img11.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = (Integer) v.getTag(R.id.img11);
                // The four-image layout puts the third and fourth images in img11 and img12.
                // Example: tapping img11 sends 2 for a four-image post and 3 for a seven-image
                // post.
                mListener3.show_item(pos, dataSource.get(pos).getImgs().size() == 4 ? 2 : 3);
            }
        });
        holder.img12.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int pos = (Integer) v.getTag(R.id.img12);
                mListener3.show_item(pos, dataSource.get(pos).getImgs().size() == 4 ? 3 : 4);
            }
        });
        holder.img13.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener3.show_item((Integer) v.getTag(R.id.img13), 5);
            }
        });
        holder.img21.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener3.show_item((Integer) v.getTag(R.id.img21), 6);
            }
        });
        holder.img22.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener3.show_item((Integer) v.getTag(R.id.img22), 7);
            }
        });
        holder.img23.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener3.show_item((Integer) v.getTag(R.id.img23), 8);
            }
        });

        holder.imgv2v21.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener3.show_item((Integer) v.getTag(R.id.imgv2v21), 0);
            }
        });
        holder.imgv2v22.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mListener3.show_item((Integer) v.getTag(R.id.imgv2v22), 1);
            }
        });
    }

    @Override
    public void onClick(View v) {
        Log.i("aaa", "holder.index====qqqq==");
        // The plain tag is the Integer position set in getView; only zanre and guanzhu reach this
        // method.
        int pos = (Integer) v.getTag();
        switch (v.getId()) {
            case R.id.zanre:
                SharedPreferences share = context.getSharedPreferences("user_info",
                        0);
                String userGuid = share.getString("userGuid", "");
                // An empty id means no user is stored, so the tap opens the login screen instead
                // of calling the like callback.
                if (userGuid.isEmpty() || userGuid.equals("")) {
                    Intent intent = new Intent(context, LSYLoginActivity.class);
                    context.startActivity(intent);
                } else {
                    mListener.dianzan_item(pos);
                }
                break;
            case R.id.guanzhu:
                SharedPreferences share2 = context.getSharedPreferences("user_info",
                        0);
                String userGuid2 = share2.getString("userGuid", "");
                if (userGuid2.isEmpty() || userGuid2.equals("")) {
                    Intent intent = new Intent(context, LSYLoginActivity.class);
                    context.startActivity(intent);
                } else {
                    // Reads the post from the current list and passes its friend and hot flags
                    // along with the position.
                    News item = dataSource.get(pos);
                    mListener2.guanzhu_item(pos, item.getIsFriends(), item.getIsHot());
                }
                break;
        }
    }

    public interface DianZan_interface {//点赞事件监听
        /**
         * s is the row position of the liked post.
         */
        public void dianzan_item(int s);
    }

    public interface GuanZhu_interface {//关注事件监听
        /**
         * s is the row position; isFriends and isHot are copied from that post.
         */
        public void guanzhu_item(int s, String isFriends, int isHot);
    }

    public interface Show_interface {//查看大图
        /**
         * s is the row position and i the index of the tapped image within that post's image list.
         */
        public void show_item(int s, int i);
    }

    /**
     * Replaces the whole list and redraws every visible row from it.
     */
    public void OnDataNoChang(ArrayList<News> data) {
        this.dataSource = data;
        this.notifyDataSetChanged();
    }

    /**
     * Sets or replaces the row-click callback; passing null turns row and content clicks off.
     */
    public void setItemViewActionListener(ItemViewActionListener listener) {
        this.mListeners = listener;
    }

    /**
     * Clickable hashtag span; s holds the tag text with both '#' marks and is used as the topic
     * title.
     */
    class TextClick extends ClickableSpan {

        private String s;

        public TextClick(String s) {
            this.s = s;
        }

        @Override
        public void onClick(View widget) {
            // Compares the context's class simple name, so a tag tapped inside the topic details
            // page opens nothing; the new topic carries only the title.
            if (!context.getClass().getSimpleName().equals("TopictDetailsActivity")) {
                TopicBean bean = new TopicBean();
                bean.setTitle(s);
                Intent intent = new Intent(context, TopictDetailsActivity.class);
                intent.putExtra("topic", bean);
                context.startActivity(intent);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Sets only the color and does not call super, so the span is drawn without the
            // default underline.
            ds.setColor(context.getResources().getColor(R.color.blue));
        }
    }
}
