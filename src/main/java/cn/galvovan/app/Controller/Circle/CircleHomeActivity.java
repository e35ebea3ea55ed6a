/*
 * Shows one circle's home page: a header describing the circle, a paged and sortable list of its
 * posts, and actions on those posts. getData loads the list page by page, and its first page also
 * yields the CircleBean that most click handlers read. The handlers exit early or skip when
 * circleBean is still null. The server calls AddCircle, DZCircle, Jiajing, guanzhu and JPQRequest
 * update the header or single rows in place. EventBus messages, including the one AddCircle itself
 * posts, restart loading from page one. The sharing popup stores the chosen post in fields that
 * setOnItemClick reads afterwards.
 */
package cn.galvovan.app.Controller.Circle;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Bean.CircleBean;
import cn.galvovan.app.Bean.CircleDynamic;
import cn.galvovan.app.Bean.CircleMaster;
import cn.galvovan.app.Bean.MessageEvent;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Activity.ActiveMerchantActivity;
import cn.galvovan.app.Controller.Circle.view.CircleHomeView;
import cn.galvovan.app.Controller.Login.LSYLoginActivity;
import cn.galvovan.app.Controller.Mine.JuBaoActivity;
import cn.galvovan.app.Controller.Mine.LSYPersonalPageActivity;
import cn.galvovan.app.Controller.Mine.RequestUtil;
import cn.galvovan.app.Controller.Mine.ShareBack;
import cn.galvovan.app.Controller.Topic.TopicPullActivity;
import cn.galvovan.app.Controller.VideoActivity;
import cn.galvovan.app.Controller.WebCurrencyActivity;
import cn.galvovan.app.MyApplication;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.utils.LogUtil;
import cn.galvovan.app.utils.SharePreUtil;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.CustomDialog;
import cn.galvovan.app.view_utils.CustomPopupWindow;
import cn.galvovan.app.view_utils.ItemViewActionListener;
import cn.galvovan.app.view_utils.LoadListView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

public class CircleHomeActivity extends BaseActivity implements LoadListView.IXListViewListener, SwipeRefreshLayout.OnRefreshListener, CustomPopupWindow.OnItemClickListener {

    /**
     * Custom list whose first row is the circle header; updateHeader fills that header and
     * updateView fills the post rows.
     */
    private CircleHomeView listView;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Every post loaded so far, across all pages; DZCircle indexes into it by row position.
     */
    private List<CircleDynamic> mData;
    private View emptyView;
    private ImageView fiish, sendImg, shareTxt, settingTxt;
    private TextView titleTxt;
    /**
     * mIndex is the next page to request, starting at 1; orderType is the sort mode (1 to 3) sent
     * to the server.
     */
    private int mIndex = 1, orderType = 1;
    /**
     * Counts getData calls so that only the newest request's callback is allowed to change the
     * screen.
     */
    private int requestSeq = 0;
    /**
     * Row position of the post whose share popup is open; Jiajing and the block action use it.
     */
    private int index;
    /**
     * Circle to show, passed in by the launching Intent under the key "Circle_ID".
     */
    private String Circle_ID;
    private CircleMaster circleMaster;
    private CircleBean circleBean;
    private CustomPopupWindow mPop;
    private View shangjiaView, newView;
    private TextView lianxiTxt;
    /**
     * fromUser and groupTel come from each list response; catID is "1" to feature the selected
     * post and "2" to remove that.
     */
    private String fromUser, groupTel, catID;
    /**
     * news_id and toGzid are the selected post's ID and author, set when its share popup opens;
     * groupIDs holds the circle ID for the camera screen.
     */
    private String news_id, toGzid = "", groupIDs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views must exist before initData, because getData's callbacks write to them.
        setContentView(R.layout.activity_circle_home);
        initView();
        initData();
        // Registered last and unregistered in onDestroy, so onMoonEvent only runs while the
        // activity exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        Circle_ID = getIntent().getStringExtra("Circle_ID");
        mData = new ArrayList<>();
        // Starts the first page load; the refresh spinner was already turned on in initView.
        getData();

    }
    /**
     * Copies the circle fields into a CircleMaster and redraws the list header, for example
     * NewsCount 12 and UserCount 30 give the text "帖子:12\t\t成员:30". MasterName is the response's
     * MainUserName.
     */
    public void UpView(CircleBean bean, String MasterName){
        circleMaster = new CircleMaster();
        circleMaster.setMaster(MasterName);
        titleTxt.setText(bean.getTitle());
        circleMaster.setImg(bean.getImgURL());
        circleMaster.setTitle(bean.getTitle());
        circleMaster.setContent(bean.getRemark());
        circleMaster.setJoinIn(bean.getJoinIn());
        circleMaster.setClassName(bean.getClassName());
        circleMaster.setOwnerUserGuid(bean.getOwnerUserGuid());
        circleMaster.setText("帖子:" + bean.getNewsCount() + "\t\t成员:" + bean.getUserCount());
        circleMaster.setOwnerName(bean.getOwnerName());
        circleMaster.setId(bean.getID());
        listView.updateHeader(circleMaster);
    }
    @Override
    protected void initView() {
        shangjiaView = findViewById(R.id.shangjiaView);
        newView = findViewById(R.id.newView);
        lianxiTxt = (TextView) findViewById(R.id.lianxiTxt);
        lianxiTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call
                // permission is needed; groupTel is set by the latest list response.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + groupTel));
                startActivity(intent);
            }
        });
        shangjiaView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ActiveMerchantActivity.class);
                // fromUser comes from the latest list response and is null until one arrives.
                intent.putExtra("fromUser", fromUser);
                startActivity(intent);
            }
        });
        mPop = new CustomPopupWindow(mContext);
        mPop.setOnItemClickListener(this);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeList);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Shows the spinner at once, because initData starts loading straight after initView.
        swipeRefreshLayout.setRefreshing(true);
        emptyView = findViewById(R.id.emptyView);
        shareTxt = (ImageView) findViewById(R.id.share);
        settingTxt = (ImageView) findViewById(R.id.setting);
        titleTxt = (TextView) findViewById(R.id.titleTxt);
        fiish = (ImageView) findViewById(R.id.fiish);
        sendImg = (ImageView) findViewById(R.id.sendImg);
        listView = (CircleHomeView) findViewById(R.id.listView);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        fiish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // circleBean is null until the first page has loaded, so sharing does nothing
                // before then.
                if (circleBean == null) {
                    return;
                }
                UMImage image;
                // Uses the circle's own image as the thumbnail when it has a non-empty URL,
                // otherwise the bundled share logo.
                if (circleBean.getImgURL() != null && !circleBean.getImgURL().equals("")) {
                    image = new UMImage(mContext, circleBean.getImgURL());
                } else {
                    image = new UMImage(mContext, R.drawable.sharelogo);
                }
                UMWeb web = new UMWeb("http://portal.example/Point/cirle_home_share.html?id=" + circleBean.getID());
                web.setTitle(circleBean.getTitle());//标题
                web.setThumb(image);  //缩略图
                web.setDescription(circleBean.getRemark());//描述

                // Opens the share panel with six platforms; umShareListener gets the result, and
                // onActivityResult must pass results on to UMShareAPI for this to work.
                new ShareAction(CircleHomeActivity.this).withMedia(web)
                        .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                        .setCallback(umShareListener).open();
            }
        });
        settingTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (circleBean == null) {
                    return;
                }
                Intent intent = new Intent(mContext, CircleInformationActivity.class);
                intent.putExtra("circleBean", circleBean);
                startActivity(intent);
            }
        });
        sendImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires login first, then a loaded circle; intype then picks the dialog.
                if (!RequestUtil.checkLogin(mContext)) {
                    return;
                }
                if (circleBean == null) {
                    return;
                }
                // Not a member yet: the dialog offers to join, and its text2 button calls
                // AddCircle.
                if (intype == 0) {
                    CustomDialog customDialog = new CustomDialog(R.layout.dialogini, mContext, new CustomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, int confirm) {
                            if (confirm == R.id.text1) {
                                dialog.dismiss();
                            }
                            if (confirm == R.id.text2) {
                                AddCircle();
                                dialog.dismiss();
                            }
                        }
                    });
                    customDialog.show();
                } else {
                    // Member: text1 opens the topic editor for this circle, and text2 asks for
                    // camera permissions and then opens the video screen.
                    CustomDialog customDialog = new CustomDialog(R.layout.dialogsend, mContext, new CustomDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, int confirm) {
                            if (confirm == R.id.text1) {
                                dialog.dismiss();
                                SharedPreferences sp2 = getSharedPreferences("user_info", MODE_PRIVATE);
                                String user_token2 = sp2.getString("userGuid", "");
                                if (user_token2.equals("") || user_token2 == null) {
                                    //判断是否登录
                                    Intent intent = new Intent(CircleHomeActivity.this, LSYLoginActivity.class);
                                    startActivity(intent);
                                    return;
                                } else {
                                    Intent intent = new Intent(CircleHomeActivity.this, TopicPullActivity.class);
                                    intent.putExtra("groupID", circleBean.getID());
                                    startActivity(intent);
                                }
                            }
                            if (confirm == R.id.text2) {
                                dialog.dismiss();
                                SharedPreferences sp2 = getSharedPreferences("user_info", MODE_PRIVATE);
                                String user_token2 = sp2.getString("userGuid", "");
                                if (user_token2.equals("") || user_token2 == null) {
                                    //判断是否登录
                                    Intent intent = new Intent(CircleHomeActivity.this, LSYLoginActivity.class);
                                    startActivity(intent);
                                    return;
                                } else {
                                    // Stored before asking for permissions, because gotoCamera
                                    // runs later in the permission callback and reads groupIDs.
                                    groupIDs = circleBean.getID();
                                    requestPermission();
                                }
                            }
                        }
                    });
                    customDialog.show();
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one because the list's first row is the circle header, so post 0 is at
                // list position 1.
                position -= 1;
                List<CircleDynamic> circleDynamicList = listView.getData();
                Intent intent = new Intent(mContext, WebCurrencyActivity.class);
                // An empty remark is replaced by a fixed caption, and an empty title falls back to
                // the remark.
                intent.putExtra("remark", circleDynamicList.get(position).getRemark().equals("") ? "圈子详情" : circleDynamicList.get(position).getRemark());
                intent.putExtra("title", circleDynamicList.get(position).getTitle().equals("") ? circleDynamicList.get(position).getRemark() : circleDynamicList.get(position).getTitle());
                // Passes the first picture's URL as the detail page's image, or an empty string
                // when the post has none.
                if (circleDynamicList.get(position).getImgs() != null && circleDynamicList.get(position).getImgs().size() > 0) {
                    intent.putExtra("imgs", ((CircleDynamic.Pics) circleDynamicList.get(position).getImgs().get(0)).getImgURL());
                } else {
                    intent.putExtra("imgs", "");
                }
                intent.putExtra("fromUser", fromUser);
                intent.putExtra("groupID", circleBean.getID());
                intent.putExtra("data", (Serializable) circleDynamicList.get(position));
                intent.putExtra("shareurl", "https://portal.example/Second/ShareGroup.html?id=" + circleDynamicList.get(position).getID());
                // The detail page URL carries the post ID and the stored userGuid, so the web page
                // knows who is viewing it.
                intent.putExtra("url", "https://portal.example/Second/group.html?id=" + circleDynamicList.get(position).getID() + "&userGuid=" + SharePreUtil.get("userGuid"));
                startActivity(intent);
            }
        });
        listView.setItemViewActionListener(new ItemViewActionListener() {
            @Override
            public void onActionClick(ActionTypeEnum actionType, int position, Object buddyItem, Object extra) {
                // Appoint joins the circle, after a login check.
                if (actionType == ActionTypeEnum.Appoint) {
                    if (!RequestUtil.checkLogin(mContext)) {
                        return;
                    }
                    AddCircle();
                } else if (actionType == ActionTypeEnum.Like) {
                    if (!RequestUtil.checkLogin(mContext)) {
                        return;
                    }
                    CircleDynamic circleDynamic = (CircleDynamic) buddyItem;
                    // IsZan "1" means the user already liked the post, so cateID "4" removes the
                    // like; otherwise cateID "1" adds one.
                    if (circleDynamic.getIsZan().equals("1")) {
                        //已经赞过，点了就是取消赞
                        DZCircle(circleDynamic, "4", position);
                    } else {
                        DZCircle(circleDynamic, "1", position);
                    }
                } else if (actionType == ActionTypeEnum.CateItem) {
                } else if (actionType == ActionTypeEnum.Edit) {
                    // Edit opens the circle editor with the loaded circleBean.
                    Intent intent = new Intent(mContext, CreatCircle_ModifyActivity.class);
                    intent.putExtra("circleBean", circleBean);
                    startActivity(intent);
                } else if (actionType == ActionTypeEnum.Touch) {
                    // Touch only runs the login check, which may send the user to log in; nothing
                    // else happens.
                    if (!RequestUtil.checkLogin(mContext)) {
                        return;
                    }
                } else if (actionType == ActionTypeEnum.Share) {
                    // Stores the chosen post for setOnItemClick, which runs after the user taps a
                    // popup button.
                    index = position;
                    CircleDynamic circleDynamic = (CircleDynamic) buddyItem;
                    news_id = circleDynamic.getID();
                    toGzid = circleDynamic.getUserGuid();
                    mPop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    // An unfeatured post (IsHot 0) gets catID "1" to feature it; a featured one
                    // gets "2" to remove that.
                    catID = circleDynamic.getIsHot() == 0 ? "1" : "2";
                    // The second argument is true only when the current user owns the circle; the
                    // popup uses it for the feature button.
                    mPop.SetJJTxt(circleDynamic.getIsHot() == 0 ? "加精" : "取消加精", circleBean.getOwnerUserGuid().equals(Parameter.getUserGuid(mContext)));
                    mPop.SetTxt("关注");
                } else if (actionType == ActionTypeEnum.Del) {
                    // Despite its name, Del opens the author's personal page, flagged isSelf when
                    // the stored userGuid matches the author.
                    SharedPreferences sp2 = getSharedPreferences("user_info", MODE_PRIVATE);
                    String user_token2 = sp2.getString("userGuid", "");
                    CircleDynamic circleDynamic = (CircleDynamic) buddyItem;
                    //跳转到个人主页
                    Intent intent = new Intent(mContext, LSYPersonalPageActivity.class);
                    intent.putExtra("userID", circleDynamic.getUserGuid());
                    intent.putExtra("isSelf", user_token2.equals(circleDynamic.getUserGuid()));
                    startActivity(intent);
                }
            }

            @Override
            public void onItemClick(int position, Object buddyItem) {
                // buddyItem is a String here: "item" means a post was tapped, and any other value
                // is a sort tab.
                String type = (String) buddyItem;
                // This position comes from the custom view and is used as is, with no header
                // offset subtracted.
                if (type.equals("item")) {
                    List<CircleDynamic> circleDynamicList = listView.getData();
                    Intent intent = new Intent(mContext, WebCurrencyActivity.class);
                    // Unlike the list click above, an empty remark falls back to the post title
                    // here.
                    intent.putExtra("remark", circleDynamicList.get(position).getRemark().equals("") ? circleDynamicList.get(position).getTitle() : circleDynamicList.get(position).getRemark());
                    intent.putExtra("title", circleDynamicList.get(position).getTitle().equals("") ? circleDynamicList.get(position).getRemark() : circleDynamicList.get(position).getTitle());
                    if (circleDynamicList.get(position).getImgs() != null && circleDynamicList.get(position).getImgs().size() > 0) {
                        intent.putExtra("imgs", ((CircleDynamic.Pics) circleDynamicList.get(position).getImgs().get(0)).getImgURL());
                    } else {
                        intent.putExtra("imgs", "");
                    }
                    intent.putExtra("fromUser", fromUser);
                    intent.putExtra("groupID", circleBean.getID());
                    intent.putExtra("data", (Serializable) circleDynamicList.get(position));
                    intent.putExtra("shareurl", "https://portal.example/Second/ShareGroup.html?id=" + circleDynamicList.get(position).getID());
                    intent.putExtra("url", "https://portal.example/Second/group.html?id=" + circleDynamicList.get(position).getID() + "&userGuid=" + SharePreUtil.get("userGuid"));
                    startActivity(intent);
                } else {
                    // A sort tab restarts from page 1: "ra1" to "ra3" pick orderType 1 to 3, and
                    // any other value keeps the current order but still reloads.
                    mIndex = 1;
                    if (type.equals("ra1")) {
                        orderType = 1;
                    } else if (type.equals("ra2")) {
                        orderType = 2;
                    } else if (type.equals("ra3")) {
                        orderType = 3;
                    }
                    // Empties the list at once so rows from the old order do not show while the
                    // new order loads.
                    mData.clear();
                    listView.updateView(mData, true);
                    swipeRefreshLayout.setRefreshing(true);
                    getData();
                }
            }
        });
    }


    public void getData() {
        // The value captured by this request; the check in each callback drops a stale reply.
        // Example: a refresh makes seq 3 while request 2 is still pending, so when reply 2
        // arrives, 2 != 3 and it is ignored.
        final int seq = ++requestSeq;
        // Request code 109 asks for one page of ten posts; its token is the MD5 of the code, the
        // circle ID and the shared public key.
        AndroidNetworking.post("https://portal.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "109")
                .addBodyParameter("id", Circle_ID)
                .addBodyParameter("pageIndex", mIndex + "")
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .addBodyParameter("pageSize", "10")
                .addBodyParameter("orderType", orderType + "")
                .addBodyParameter("token", MD5_16_32.MD5("109" + Circle_ID + Connector.Public_key))
                .setTag("109")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (seq != requestSeq) {
                            return;
                        }
                        LogUtil.output("response", response.toString());
                        // Both loading spinners are stopped before parsing, so a parse failure
                        // below cannot leave them running.
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        try {
                            // A failing ResultCode only shows the server message; parsing goes on,
                            // and a missing key then throws and is caught below.
                            if (!response.getString("ResultCode").equals("1")) {
                                ToastUtil.toast(mContext, response.getString("ResultMessage"));
                            }
                            String IsMaster = response.getString("MainUserName");
                            groupTel = response.getString("groupTel");
                            fromUser = response.getString("fromUser");
                            // cateID 1 shows the contact row with the group phone number; any
                            // other value hides it.
                            if (response.getInt("cateID") == 1) {
                                newView.setVisibility(View.VISIBLE);
                                lianxiTxt.setText("联系方式:" + groupTel);
                            } else {
                                newView.setVisibility(View.GONE);
                            }
                            // Only the first page carries GroupInfo: it sets circleBean, the
                            // header and the membership state intype (JoinIn 0 means not joined).
                            if (mIndex == 1) {
                                circleBean = new Gson().fromJson(response.getString("GroupInfo"), CircleBean.class);
                                UpView(circleBean, IsMaster);
                                if (circleBean.getJoinIn() == 0) {
                                    intype = 0;
                                } else {
                                    intype = 1;
                                }
                            }
                            if (mIndex == 1) {
                                mData.clear();
                            }
                            Type type = new TypeToken<List<CircleDynamic>>() {
                            }.getType();
                            List<CircleDynamic> data = new ArrayList<>();
                            // A reply without GroupNewsList adds no posts, so an empty first page
                            // shows emptyView.
                            if (response.has("GroupNewsList")) {
                                data = new Gson().fromJson(response.getString("GroupNewsList"), type);
                            }
                            mData.addAll(data);
                            // Load-more is turned off only when no posts are loaded at all; a
                            // later empty page leaves it on.
                            if (mData.size() == 0) {
                                listView.setPullLoadEnable(false);
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                listView.setPullLoadEnable(true);
                                emptyView.setVisibility(View.GONE);
                            }
                            // Only the new page goes to the view: true replaces the rows on page
                            // 1, false appends. The index is then raised, so 1 becomes 2 and the
                            // next load asks for page 2. A failed request leaves mIndex alone, so
                            // a retry asks for the same page again.
                            listView.updateView(data, mIndex++ == 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (seq != requestSeq) {
                            return;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        listView.stopLoadMore();
                        ToastUtil.toast(mContext, "网络错误请重试！");
                    }
                });
    }

    @Override
    public void onRefresh() {
        // Pull to refresh reloads page 1, which also reloads the circle header.
        mIndex = 1;
        getData();
    }

    @Override
    public void onLoadMore() {
        // Asks for page mIndex, which the last successful response already advanced.
        getData();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(MessageEvent messageEvent) {
        // Type 2 reloads page 1 and shows the spinner.
        if (messageEvent.getType() == 2) {
            mIndex = 1;
            swipeRefreshLayout.setRefreshing(true);
            getData();
        }
        // Type 3 marks the user as no longer a member of the circle and redraws the header before
        // reloading.
        if (messageEvent.getType() == 3) {
            circleMaster.setJoinIn(0);
            listView.updateHeader(circleMaster);
            intype = 0;
        }
        // Types 1, 3 and 4 reload page 1 without the spinner; AddCircle posts type 4, so joining
        // also reloads this screen.
        if (messageEvent.getType() == 1 || messageEvent.getType() == 3 || messageEvent.getType() == 4) {
            mIndex = 1;
            getData();
            return;
        }
    }

    /**
     * Membership state read by the send button: 0 not joined, 1 joined; set from GroupInfo, by
     * AddCircle and by event type 3.
     */
    int intype = 0;  //0 未加入，1 已加入

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //加入圈子
    public void AddCircle() {
        // mDialog comes from BaseActivity and covers the screen until the request ends either way.
        mDialog.show();
        // Request code 69 with cateID "1" joins the circle; the token comes from
        // Parameter.getTokenuserguid.
        AndroidNetworking.post("https://portal.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "69")
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .addBodyParameter("id", circleBean.getID())
                .addBodyParameter("cateID", "1")
                .addBodyParameter("token", Parameter.getTokenuserguid("69", mContext))
                .setTag("69")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.output("response", response.toString());
                        mDialog.dismiss();
                        try {
                            ToastUtil.toast(mContext, response.getString("ResultMessage"));
                            // On success the header, the bean and intype all switch to joined, and
                            // the type 4 event then triggers a reload of page 1.
                            if (response.getString("ResultCode").equals("1")) {
                                circleMaster.setJoinIn(1);
                                circleBean.setJoinIn(1);
                                intype = 1;
                                listView.updateHeader(circleMaster);
                                EventBus.getDefault().post(new MessageEvent(4, ""));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mDialog.dismiss();
                        ToastUtil.toast(mContext, "网络错误请重试！");
                    }
                });
    }

    //点赞或取消点赞
    public void DZCircle(final CircleDynamic circleDynamic, String CateID, final int position) {
        // Request code 66 likes (cateID "1") or unlikes (cateID "4") a single post.
        mDialog.show();
        AndroidNetworking.post("https://portal.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "66")
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .addBodyParameter("id", circleDynamic.getID())
                .addBodyParameter("cateID", CateID)
                .addBodyParameter("token", Parameter.getTokenuserguid("66", mContext))
                .setTag("66")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.output("response", response.toString());
                        mDialog.dismiss();
                        try {
                            String ResultMessage = response.getString("ResultMessage");
                            // The server message is only shown when it contains the text 贡献值.
                            if (ResultMessage.contains("贡献值")) {
                                ToastUtil.toast(mContext, ResultMessage);
                            }
                            // ResultCode "1" and "2" both count as success and change the row
                            // locally without a reload: a like sets IsZan "1" and adds one, an
                            // unlike sets "0" and subtracts one, e.g. 5 becomes 6 or 4.
                            if (response.getString("ResultCode").equals("1") || response.getString("ResultCode").equals("2")) {
                                if (CateID.equals("1")) {
                                    mData.get(position).setIsZan("1");
                                    mData.get(position).setZanCount(mData.get(position).getZanCount() + 1);
                                } else {
                                    mData.get(position).setIsZan("0");
                                    mData.get(position).setZanCount(mData.get(position).getZanCount() - 1);
                                }
                                listView.updateView(mData, true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mDialog.dismiss();
                        ToastUtil.toast(mContext, "网络错误请重试！");
                    }
                });
    }

    //分享结果回调
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(mContext, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            // After a successful share, ShareBack.getShare is called with this circle's ID and
            // "0".
            ShareBack.getShare(mContext, Circle_ID, "0");
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext, platform + " 分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                Log.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result back to the share SDK so that umShareListener gets its callbacks when
        // the platform app returns.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Request code 78 features or unfeatures post newid in this circle; the token is the MD5 of
     * the code, the stored userGuid and the public key.
     */
    private void Jiajing(String newid, final String cateID) {
        mDialog.show();
        SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
        final String user_token = sp.getString("userGuid", "");
        AndroidNetworking.post("https://portal.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "78")
                .addBodyParameter("userGuid", user_token)
                .addBodyParameter("groupID", circleBean.getID())
                .addBodyParameter("id", newid)
                .addBodyParameter("cateID", cateID)
                .addBodyParameter("token", MD5_16_32.MD5("78" + user_token + Connector.Public_key))
                .setTag("78")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mDialog.dismiss();
                        android.util.Log.i("interface", "getData" + response);
                        try {
                            Toast.makeText(mContext, response.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                            if (response.getString("ResultCode").equals("1")) {
                                // On success the row at index gets its featured flag: 1 when
                                // cateID was "1", otherwise 0. The server message is shown either
                                // way.
                                listView.RefreshJJ(index, cateID.equals("1") ? 1 : 0);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mDialog.dismiss();
                        android.util.Log.i("name", "getMessage==" + anError.getMessage());
                    }
                });
    }

    //用户关注该注册用户
    private void guanzhu(String touser) {
        mDialog.show();
        SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
        String user_token = sp.getString("userGuid", "");
        AndroidNetworking.post("https://portal.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "22")
                .addBodyParameter("userGuid", user_token)
                .addBodyParameter("ToGuid", touser)
                .addBodyParameter("token", MD5_16_32.MD5("22" + user_token + Connector.Public_key))
                .setTag("22")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mDialog.dismiss();
                        try {
                            Toast.makeText(mContext, response.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mDialog.dismiss();
                        android.util.Log.i("name", "getMessage==" + anError.getMessage());
                    }
                });
    }

    @Override
    public void setOnItemClick(View view) {
        // Runs after the share popup chose an action, using news_id, toGzid, catID and index
        // stored when it opened; each choice closes the popup.
        switch (view.getId()) {
            case R.id.id_btn_jj://加精
                Jiajing(news_id, catID);
                mPop.dismiss();
                break;
            case R.id.id_btn_gz://关注
                mDialog.show();
                guanzhu(toGzid);
                mPop.dismiss();
                break;
            case R.id.id_btn_jb://举报
                Intent intent = new Intent(mContext, JuBaoActivity.class);
                intent.putExtra("new_id", news_id);
                startActivity(intent);
                mPop.dismiss();
                break;
            case R.id.id_btn_pb://屏蔽
                mDialog.show();
                JPQRequest(news_id, index);
                mPop.dismiss();
                break;
            case R.id.id_btn_cancelo://取消
                mPop.dismiss();
                break;
        }
    }

    /**
     * Request code 73 with typeID "9" and cateID "7" and an empty remark blocks post new_id; on
     * success the list refreshes the row at index.
     */
    public void JPQRequest(String new_id, final int index) {
        mDialog.show();
        SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
        String userGuid = sp.getString("userGuid", "");
        AndroidNetworking.post("https://portal.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "73")
                .addBodyParameter("userGuid", userGuid)
                .addBodyParameter("id", new_id)
                .addBodyParameter("remark", "")
                .addBodyParameter("typeID", "9")
                .addBodyParameter("cateID", "7")
                .addBodyParameter("token", MD5_16_32.MD5("73" + userGuid + Connector.Public_key))
                .setTag("73")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mDialog.dismiss();
                        android.util.Log.i("interface", "getData" + response);
                        try {
                            if (response.getString("ResultCode").equals("1")) {
                                listView.Refresh(index);
                                // Uses the application context for the toast, which the request
                                // error path does not show.
                                Toast.makeText(MyApplication.applicationContext, "屏蔽成功", Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mDialog.dismiss();
                        android.util.Log.i("name", "getMessage==" + anError.getMessage());
                    }
                });
    }

    //    拍摄照片及视频
    private void requestPermission() {
        // Asks for camera, microphone and storage together; request emits a single Boolean that is
        // true only when all three are granted.
        RxPermissions rxPermissions = RxPermissions.getInstance(mContext);
        rxPermissions
                .request(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            // 获取到权限成功
                            gotoCamera();
                        } else {
                            // 权限被拒
                            Toast.makeText(mContext, "需要打开相机存储录音相关权限才可使用。", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    private void gotoCamera() {
        // groupIDs must already be set, which the send dialog does before it asks for permissions.
        Intent intent = new Intent(mContext, VideoActivity.class);
        intent.putExtra("groupID", groupIDs);
        startActivity(intent);
    }

}
