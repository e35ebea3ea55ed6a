/*
 * Shows search results. A header holds a nested list of matching circles, and below it come rows
 * of circle posts (CircleDynamic) showing the author, title, counts, address, like state and a
 * picture grid. updateHeader fills the header list and wires its taps: a join tap checks login and
 * calls AddCircle, whose success marks the bean as joined and refreshes the header, while a circle
 * tap starts CircleHomeActivity. updateView replaces or appends posts in the shared mLlist.
 * MoneyAdapter binds each post row, and each inflated row gets its own PicturesAdapter for the
 * image grid. Post taps are forwarded to the listener from setItemViewActionListener, but only if
 * one is set.
 */
package cn.galvovan.app.Controller.Circle.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.galvovan.app.Bean.CircleBean;
import cn.galvovan.app.Bean.CircleDynamic;
import cn.galvovan.app.Config.AppConfig;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Circle.AddCircleActivity;
import cn.galvovan.app.Controller.Circle.CircleHomeActivity;
import cn.galvovan.app.Controller.Mine.RequestUtil;
import cn.galvovan.app.Fragement.views.Tab05my2ListView;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.LogUtil;
import cn.galvovan.app.utils.ScreenUtil;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.BImageView;
import cn.galvovan.app.view_utils.ItemViewActionListener;
import cn.galvovan.app.view_utils.LoadListView;
import cn.galvovan.app.view_utils.MyGridView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.liji.imagezoom.util.ImageZoom;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SearchView extends LoadListView {
    private List<CircleDynamic> mLlist;
    private MoneyAdapter mAdapter;
    private Context mContext;
    private ItemViewActionListener mListener;
    /**
     * The header's nested circle list, which updateHeader fills and AddCircle refreshes.
     */
    private Tab05my2ListView listView;
    /**
     * The more link and the qztxt label are shown or hidden together, depending on whether the
     * header has any circles.
     */
    private View moreView;
    private TextView qztxt;

    public SearchView(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    /**
     * The post adapter is attached first, and then the header is built and added above the posts.
     */
    private void init() {
        mLlist = new ArrayList<CircleDynamic>();
        mAdapter = new MoneyAdapter();
        setAdapter(mAdapter);
        initHeader();
    }

    /**
     * Inflates the header once and keeps its nested list, label and more link in fields so
     * updateHeader can fill them later.
     */
    private  void initHeader(){
        View view = LayoutInflater.from(mContext).inflate(R.layout.search_headerview,null);
        listView = (Tab05my2ListView)view.findViewById(R.id.listView);
        qztxt = (TextView)view.findViewById(R.id.qztxt);
        moreView = view.findViewById(R.id.moreView);
        addHeaderView(view);
    }

    /**
     * An empty list hides the label and the more link, leaving only the empty nested list; a
     * non-empty list shows both. Both listeners are attached again on each call, replacing the
     * earlier ones.
     */
    public void updateHeader(List<CircleBean> data){
        listView.updateView(data);
        if(data.size()==0) {
            moreView.setVisibility(GONE);
            qztxt.setVisibility(GONE);
        }else{
            moreView.setVisibility(VISIBLE);
            qztxt.setVisibility(VISIBLE);
        }

        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The more link opens AddCircleActivity.
                mContext.startActivity(new Intent(mContext, AddCircleActivity.class));
            }
        });
        listView.setItemViewActionListener(new ItemViewActionListener() {
            @Override
            public void onActionClick(ActionTypeEnum type, int position, Object item, Object extra) {
                // Joining needs a logged-in user. If checkLogin returns false, no request is sent.
                if(!RequestUtil.checkLogin(mContext)) {
                    return;
                }
                // The cast expects the nested list to hand back a CircleBean as the item.
                AddCircle((CircleBean)item);
            }

            @Override
            public void onItemClick(int position, Object item) {
                CircleBean data = (CircleBean)item;
                Intent intent = new Intent(mContext, CircleHomeActivity.class);
                // The circle's ID is passed to CircleHomeActivity as the "Circle_ID" extra.
                intent.putExtra("Circle_ID",data.getID());
                mContext.startActivity(intent);
            }
        });
    }

    /**
     * Sends the join request for one circle and handles the reply in a callback. The form carries
     * the code "69", the user guid, the circle id, a category of "1", and a token built from the
     * same code; "69" is also the request tag. The server's ResultMessage is toasted on every
     * parsed reply. Only a ResultCode of "1" sets joinIn to 1 and refreshes the header list, so
     * the row switches to its joined look. A network error shows a retry toast and leaves the bean
     * unchanged.
     */
    public void AddCircle(final CircleBean data) {
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "69")
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .addBodyParameter("id", data.getID())
                .addBodyParameter("cateID", "1")
                .addBodyParameter("token", Parameter.getTokenuserguid("69", mContext)).setTag("69")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.output("response", response.toString());
                        // If a key is missing from the JSON, the exception is caught and printed,
                        // and the bean is not changed.
                        try {
                            ToastUtil.toast(mContext, response.getString("ResultMessage"));
                            // ResultCode is compared as a string, so a code read back as "1"
                            // counts as success and anything else does not.
                            if (response.getString("ResultCode").equals("1")) {
                                data.setJoinIn(1);
                                // Only the header list is redrawn; the post rows are not affected.
                                listView.Refresh();
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // handle error
                        ToastUtil.toast(mContext, "网络错误请重试！");
                    }
                });
    }

    /**
     * isDown true replaces the posts and false appends a page; for example, 10 posts plus 10 more
     * gives 20. The boxed Boolean fails when it is unboxed if null is passed.
     */
    public void updateView(List<CircleDynamic> data,Boolean isDown){
        if(isDown)
            mLlist.clear();
        mLlist.addAll(data);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws the post rows after a post has been changed in place, without changing the list.
     */
    public void Refresh(){
        mAdapter.notifyDataSetChanged();
    }

    public void setItemViewActionListener(ItemViewActionListener listener) {
        this.mListener = listener;
    }

    class MoneyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            if (mLlist == null) {
                return 0;
            }
            return mLlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mLlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so they do not stay stable across updates.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = null;
            // New rows look up their views once and store them in the tag; recycled rows take the
            // holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_circle_home, null);
                vh = new ViewHolder();
                vh.zanImg = (ImageView) convertView.findViewById(R.id.zan);
                vh.img = (BImageView) convertView.findViewById(R.id.img);
                vh.titleTxt = (TextView) convertView.findViewById(R.id.title);
                vh.nameTxt = (TextView) convertView.findViewById(R.id.name);
                vh.pinglunView = convertView.findViewById(R.id.pinglunrelative);
                vh.zanreView = convertView.findViewById(R.id.zanre);
                vh.addressTxt = (TextView) convertView.findViewById(R.id.addressTxt);
                vh.timeTxt = (TextView) convertView.findViewById(R.id.time);
                vh.contentTxt = (TextView) convertView.findViewById(R.id.content);
                vh.textTxt = (TextView) convertView.findViewById(R.id.text);
                vh.gridview = (MyGridView) convertView.findViewById(R.id.gridview);
                // Each inflated row gets its own PicturesAdapter, which is kept on the grid and
                // reused when the row is recycled, so each bind only swaps its data.
                PicturesAdapter adapter = new PicturesAdapter();
                vh.gridview.setAdapter(adapter);
                // The avatar is a square one eighth of the screen width, so 1080 px gives 135 x
                // 135. The cast needs a RelativeLayout parent.
                int width = ScreenUtil.getScreenWidth(mContext) / 8;
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) vh.img.getLayoutParams();
                lp.width = width;
                lp.height = width;

                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }

            // Declared final so the like listener captures it. The row's grid adapter is then
            // refilled with this post's pictures.
            final CircleDynamic data = mLlist.get(position);

            ((PicturesAdapter)vh.gridview.getAdapter()).updateData(data.getImgs());

            vh.img.setV(data.getUserVipType() + "");
            ImageLoader.getInstance().displayImage(data.getUserImgURL(), vh.img, AppConfig.defOptions);
            vh.titleTxt.setText(data.getTitle());
            vh.nameTxt.setText(data.getUserName());
            // Shows the read, like and comment counts. For example, 12, 3 and 4 give "12阅读 3点赞
            // 4评论".
            vh.textTxt.setText(data.getClickCount() + "阅读 " + data.getZanCount() + "点赞 " + data.getCommentCount() + "评论");
            // An empty address hides the field. Visibility is set in both branches because a
            // recycled row may still carry the other state.
            if (data.getAddress().equals(""))
                vh.addressTxt.setVisibility(GONE);
            else {
                vh.addressTxt.setVisibility(VISIBLE);
                vh.addressTxt.setText(data.getAddress());
            }
            // isZan is a string, and only "1" picks the liked icon; any other value shows the
            // plain icon.
            if (data.getIsZan().equals("1")) {
                vh.zanImg.setImageResource(R.drawable.zan02);
            } else {
                vh.zanImg.setImageResource(R.drawable.zan);
            }
            // A tap on the like area reports a Like action with the position and the post, but
            // only if a listener is set.
            vh.zanreView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onActionClick(ItemViewActionListener.ActionTypeEnum.Like, position, data, null);
                }
            });
            vh.timeTxt.setText(data.getTimeDate());
            // A null or empty remark hides the content text; otherwise it is shown.
            if (data.getRemark() != null && !data.getRemark().equals("")) {
                vh.contentTxt.setVisibility(VISIBLE);
                vh.contentTxt.setText(data.getRemark());
            } else {
                vh.contentTxt.setVisibility(GONE);
            }

            // Row taps send the adapter position, which indexes mLlist directly because the header
            // is not counted in this adapter's positions. The item argument is the literal string
            // "item".
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null)
                        mListener.onItemClick(position, "item");
                }
            });
            return convertView;
        }

    }

    /**
     * Holds one post's pictures. updateData refills the same list in place, so one adapter can
     * serve a row across recycles.
     */
    class PicturesAdapter extends BaseAdapter{
        private List<CircleDynamic.Pics> mData = new ArrayList<CircleDynamic.Pics>();

        /**
         * The incoming list is copied into mData. Passing null makes addAll throw, and an empty
         * list leaves the grid empty.
         */
        public void updateData(List<CircleDynamic.Pics> data){
            mData.clear();
            mData.addAll(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder vh = new ViewHolder();
            if(convertView==null){
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_picture,null);
                vh = new ViewHolder();
                vh.img = (ImageView)convertView.findViewById(R.id.imgpic);
                convertView.setTag(vh);
            }else{
                vh = (ViewHolder)convertView.getTag();
            }

            // Each cell loads its own image with the round default options.
            String url = mData.get(position).getImgURL();
            ImageLoader.getInstance().displayImage(url,vh.img,AppConfig.iconDefRoundOptions);
            // Builds the URL list of all the post's pictures so a tap opens the zoom viewer at
            // this cell's index. For example, tapping the second of three pictures opens index 1
            // of those three URLs.
            final List<String> picurl = new ArrayList<String>();
            for(CircleDynamic.Pics pic:mData){
                picurl.add(pic.getImgURL());
            }
            vh.img.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageZoom.show(mContext, position, picurl);
                }
            });
            return convertView;
        }

        class ViewHolder{
            ImageView img;
        }
    }

    class ViewHolder {

        TextView nameTxt;
        TextView titleTxt;
        TextView addressTxt;
        TextView timeTxt;
        TextView contentTxt;
        TextView textTxt;
        BImageView img;
        ImageView zanImg;
        MyGridView gridview;
        View pinglunView;
        View zanreView;
    }
}
