/*
 * Builds the "mine" tab: it inflates a profile layout, wires each row either to a login check or
 * to a destination screen, and refreshes the profile each time the tab resumes. onCreateView must
 * run before onResume, because onResume and the server callback write into the views that initUI
 * looks up and initEvents attaches listeners to. Login state is the userGuid field, which onResume
 * reads from the "user_info" preferences and which every guarded click handler and checkLogin
 * test. getUserInfoResponse posts request code 16 and, on success, fills the counts, card text and
 * message badge, caches the profile back into "user_info" and posts a MessageEvent on the default
 * EventBus. The header name, avatar and VIP type come from values cached before the current
 * request is sent.
 */
package cn.galvovan.app.Fragement;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.galvovan.app.Bean.MessageEvent;
import cn.galvovan.app.Config.AppConfig;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Activity.LSYMyCollectionActActivity;
import cn.galvovan.app.Controller.Login.LSYLoginActivity;
import cn.galvovan.app.Controller.Mine.CardWelfareActivity;
import cn.galvovan.app.Controller.Mine.CollectionActivity;
import cn.galvovan.app.Controller.Mine.BrowseActivity;
import cn.galvovan.app.Controller.Mine.LSYMyActActivity;
import cn.galvovan.app.Controller.Mine.LSYMyInComeActivity;
import cn.galvovan.app.Controller.Mine.LSYPersonalPageActivity;
import cn.galvovan.app.Controller.Mine.LSYUserInfoActivity;
import cn.galvovan.app.Controller.Mine.LSYUserSettingActivity;
import cn.galvovan.app.Controller.Mine.LevelActivity;
import cn.galvovan.app.Controller.Mine.MessageActivity;
import cn.galvovan.app.Controller.Mine.WebActivity;
import cn.galvovan.app.Controller.Mine.WebOtherActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.utils.EmojiUtils;
import cn.galvovan.app.utils.SharePreUtil;
import cn.galvovan.app.view_utils.BImageView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A support-library Fragment whose state lives in view fields plus userGuid; the views exist only
 * after onCreateView and the guid only after onResume.
 */
public class tab_04 extends Fragment {

    private LinearLayout setting;
    private LinearLayout feedback;
    private LinearLayout MyInCome;
    private LinearLayout SJruzhuView;

    /**
     * Avatar view; onResume also passes it the cached VIP type through setV before the picture
     * loads.
     */
    private BImageView user_img;

    private LinearLayout notification;// 消息

    private TextView user_name;
    private TextView user_level;
    private TextView user_qiandao;

    /**
     * tv01, tv02 and tv03 show FollowCount, FansCount and NewsCount from the reply; onResume
     * resets all three to "0" when nobody is logged in.
     */
    private TextView tv01;
    private TextView tv02;
    private TextView tv03;

    private LinearLayout collection;

    private LinearLayout dongtai;// 动态

    private LinearLayout shoucang_act;// 收藏活动

    private LinearLayout guanzhu;// 关注

    private LinearLayout fans;// 粉丝

    private LinearLayout history;

    private LinearLayout mySendAct;
    private LinearLayout myJoinAct;
    /**
     * Read from the "user_info" preferences in onResume, so a login or logout made on another
     * screen takes effect when this tab resumes; an empty string means nobody is logged in.
     */
    private String userGuid;
    /**
     * Unread-message badge: its text is SystemInfoCount from the reply, shown as "99+" above 99,
     * and it is hidden when the count is "0" or ResultCode is not "1".
     */
    private TextView messageNum;

    private ArrayList<Fragment> fragments;
    private FragmentPagerAdapter fragPagerAdapter;

    /**
     * Shows the card period as BeginTime, "至", EndTime when the reply's IsHaveCard is "1",
     * otherwise an upgrade prompt.
     */
    private TextView cardTxt;
    private View cardView;
    private View lishiView;
    private View shoucangView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout attributes from the XML are not resolved
        // against container.
        View view = inflater.inflate(R.layout.fragment_tab_04, null);
        // initUI must come first: initEvents calls setOnClickListener on the fields it assigns,
        // which would still be null otherwise.
        initUI(view);
        initEvents();
        return view;
    }

    /**
     * Runs whenever the tab becomes visible again, for example after returning from the login or
     * settings screen, so the header reflects the current "user_info" contents.
     */
    @Override
    public void onResume() {
        SharedPreferences userinfo = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
        // Defaults to "" when no guid is stored, which the branch below treats as logged out.
        userGuid = userinfo.getString("userGuid", "");
        userinfo.getString("IsChkIn", "");
        // The request runs asynchronously, so the name, avatar and VIP type read below are the
        // values cached before this request's reply is handled.
        getUserInfoResponse();
        String UserName = userinfo.getString("UserName", "");
        String UserImgURL = userinfo.getString("UserImgURL", "");
        // Defaults to "0" when no VIP type has been cached yet.
        String UserVipType = userinfo.getString("UserVipType", "0");

        user_img.setV(UserVipType);

        // Loads the cached avatar URL with the shared default display options from AppConfig.
        ImageLoader.getInstance().displayImage(UserImgURL, user_img, AppConfig.defOptionsSide);

        // Logged-out branch: shows the "点击登录" (tap to log in) prompt, zeroes the three counts and
        // stops push delivery through JPushInterface.
        if (userGuid.equals("") || userGuid == null) {
            user_name.setText("点击登录");
            tv01.setText("0");
            tv02.setText("0");
            tv03.setText("0");
            JPushInterface.stopPush(getActivity());
        } else {
            // Logged-in branch: push delivery is resumed and the cached name is shown, or the
            // "点击设置昵称" (tap to set a nickname) prompt when none is cached.
            JPushInterface.resumePush(getActivity());
            getUserInfoResponse();
            if (UserName.equals("") || UserName == null) {
                user_name.setText("点击设置昵称");
            } else {
                // The cached name goes through EmojiUtils.unicode2Emoji before display;
                // getUserInfoResponse also converts it this way before storing it.
                user_name.setText(EmojiUtils.unicode2Emoji(UserName));
            }
        }

        super.onResume();
    }

    /**
     * Looks up every view by id in the inflated layout; each cast expects the layout to declare
     * that id with the matching widget type, otherwise a ClassCastException is thrown here.
     */
    private void initUI(View view) {
        cardTxt = (TextView) view.findViewById(R.id.cardTxt);
        user_name = (TextView) view.findViewById(R.id.user_name);
        lishiView = view.findViewById(R.id.lishiView);
        shoucangView = view.findViewById(R.id.shoucangView);
        cardView = view.findViewById(R.id.cardView);
        setting = (LinearLayout) view.findViewById(R.id.setting);
        feedback = (LinearLayout) view.findViewById(R.id.feedback);
        MyInCome = (LinearLayout) view.findViewById(R.id.MyInCome);
        SJruzhuView = (LinearLayout) view.findViewById(R.id.SJruzhuView);
        mySendAct = (LinearLayout) view.findViewById(R.id.my_send_act);
        myJoinAct = (LinearLayout) view.findViewById(R.id.my_join_act);
        guanzhu = (LinearLayout) view.findViewById(R.id.guanzhu);
        fans = (LinearLayout) view.findViewById(R.id.fans);
        notification = (LinearLayout) view.findViewById(R.id.notification);
        user_img = (BImageView) view.findViewById(R.id.user_img);
        dongtai = (LinearLayout) view.findViewById(R.id.dongtai);
        collection = (LinearLayout) view.findViewById(R.id.collection);
        history = (LinearLayout) view.findViewById(R.id.history);
        shoucang_act = (LinearLayout) view.findViewById(R.id.shoucang_act);
        messageNum = (TextView) view.findViewById(R.id.messageNum);

        tv01 = (TextView) view.findViewById(R.id.tv01);
        tv02 = (TextView) view.findViewById(R.id.tv02);
        tv03 = (TextView) view.findViewById(R.id.tv03);

        user_level = (TextView) view.findViewById(R.id.user_level);
        user_qiandao = (TextView) view.findViewById(R.id.user_qiandao);
    }

    /**
     * Attaches the click handlers in two patterns: some test userGuid inline and open either the
     * login screen or their own destination, while the rest call checkLogin, which opens the login
     * screen itself and returns false so the handler does nothing more. The feedback row is the
     * only one that opens without any login check.
     */
    private void initEvents() {

        // The level text and the user name below both open LevelActivity for a logged-in user.
        user_level.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userGuid.equals("") || userGuid == null) {
                    Intent intent = new Intent(getActivity(), LSYLoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LevelActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        user_qiandao.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkLogin()){
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    // The sign-in web page receives the guid from Parameter.getUserGuid, not from
                    // the userGuid field, and this handler starts it through the fragment's own
                    // startActivity.
                    intent.putExtra("url", "https://app.example/Third/qiandao.html?userGuid=" + Parameter.getUserGuid(getActivity()));
                    intent.putExtra("title","签到");
                    startActivity(intent);
                }

            }
        });

        // Tapping the avatar opens LSYUserInfoActivity when logged in.
        user_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userGuid.equals("") || userGuid == null) {
                    Intent intent = new Intent(getActivity(), LSYLoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LSYUserInfoActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });


        // The card row opens CardWelfareActivity; getUserInfoResponse writes CardNumber, BeginTime
        // and EndTime to SharePreUtil.
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userGuid.equals("") || userGuid == null) {
                    Intent intent = new Intent(getActivity(), LSYLoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), CardWelfareActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userGuid.equals("") || userGuid == null) {
                    Intent intent = new Intent(getActivity(), LSYLoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LevelActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });



        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userGuid.equals("") || userGuid == null) {
                    Intent intent = new Intent(getActivity(), LSYLoginActivity.class);
                    getActivity().startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), LSYUserSettingActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        // Opens the feedback page even when logged out; its guid is read through SharePreUtil.get
        // rather than from the userGuid field.
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", "意见反馈");
                intent.putExtra("url", "https://app.example/Third/advice.html?userGuid="
                        + SharePreUtil.get("userGuid"));
                getActivity().startActivity(intent);
            }
        });

        // Income opens LSYMyInComeActivity only when checkLogin returns true.
        MyInCome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    Intent intent = new Intent(getActivity(), LSYMyInComeActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        // The merchant management page opens in WebOtherActivity instead of WebActivity, with the
        // same guid query parameter.
        SJruzhuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    Intent intent = new Intent(getActivity(), WebOtherActivity.class);
                    intent.putExtra("url", "https://app.example/Second/shopEdit.html?userGuid=" + Parameter.getUserGuid(getActivity()));
                    intent.putExtra("title", "商家管理");
                    getActivity().startActivity(intent);
                }
            }
        });

        shoucangView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    Intent intent = new Intent(getActivity(), CollectionActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        lishiView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    Intent intent = new Intent(getActivity(), BrowseActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });


        // Activities the user sent open the native LSYMyActActivity, while joined activities below
        // open a web page.
        mySendAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    Intent intent = new Intent(getActivity(), LSYMyActActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        myJoinAct.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", "https://app.example/Third/myActivity.html?userGuid=" + Parameter.getUserGuid(getActivity()));
                    intent.putExtra("title", "我参加的活动");
                    getActivity().startActivity(intent);
                }
            }
        });

        // Following here and fans below open the same friends page with the same "关注/粉丝" title, so
        // both rows lead to one combined list.
        guanzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", "https://app.example/Third/friends.html?userGuid=" + Parameter.getUserGuid(getActivity()));
                    intent.putExtra("title", "关注/粉丝");
                    getActivity().startActivity(intent);
                }
            }
        });

        fans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", "https://app.example/Third/friends.html?userGuid=" + Parameter.getUserGuid(getActivity()));
                    intent.putExtra("title", "关注/粉丝");
                    getActivity().startActivity(intent);
                }
            }
        });

        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    Intent intent = new Intent(getActivity(), MessageActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });

        // Opens LSYPersonalPageActivity with the guid re-read from "user_info" as the userID extra
        // and isSelf set to true.
        dongtai.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkLogin()) {
                    Intent intent = new Intent(getActivity(), LSYPersonalPageActivity.class);
                    SharedPreferences userInfo = getActivity().getSharedPreferences(
                            "user_info", Context.MODE_PRIVATE);
                    String userID = userInfo.getString("userGuid", "");
                    intent.putExtra("userID", userID);
                    intent.putExtra("isSelf", true);
                    getActivity().startActivity(intent);
                }
            }
        });

        // The row held in collection opens the received-likes page ("收到的赞"), and history below
        // opens received comments ("收到评论"), despite what the field names suggest.
        collection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", "https://app.example/Third/userZanList.html?userGuid=" + Parameter.getUserGuid(getActivity()));
                    intent.putExtra("title", "收到的赞");
                    getActivity().startActivity(intent);
                }
            }
        });

        history.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("url", "https://app.example/Third/userCommentList.html?userGuid=" + Parameter.getUserGuid(getActivity()));
                    intent.putExtra("title", "收到评论");
                    getActivity().startActivity(intent);
                }
            }
        });

        shoucang_act.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (checkLogin()) {
                    Intent intent = new Intent(getActivity(), LSYMyCollectionActActivity.class);
                    getActivity().startActivity(intent);
                }
            }
        });
    }


    // Loads profile, friend counts and card info, caching the profile in user_info
    private void getUserInfoResponse() {
        // Posts the form fields code "16", the guid and cateID "1", plus a token that is the MD5
        // of "16" followed by the guid and Connector.Public_key; the request is tagged "16" so it
        // can be found by that tag.
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "16")
                .addBodyParameter("userGuid", userGuid)
                .addBodyParameter("cateID", "1")
                .addBodyParameter("token", MD5_16_32.MD5("16"
                        + userGuid + Connector.Public_key))
                .setTag("16")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("App_interface", "getUserInfoResponsegetData"
                                + response);
                        // Stops when the fragment is no longer attached, because the code below
                        // calls getActivity().getSharedPreferences and would throw on a null
                        // activity.
                        if (getActivity() == null) {
                            return;
                        }

                        try {
                            // Every field read with getString or getJSONObject must be present: a
                            // missing key throws JSONException, the catch only prints it, updates
                            // made before that point stay, and the rest, including editor.commit,
                            // is skipped.
                            if (response.getString("ResultCode").equals("1")) {
                                JSONObject UserFrineds = response.getJSONObject("UserFrineds");
                                // Card fields are stored only when IsHaveCard is "1"; otherwise
                                // any earlier CardNumber, BeginTime and EndTime in SharePreUtil
                                // are left as they were.
                                if (response.getString("IsHaveCard").equals("1")) {
                                    cardTxt.setText(response.getString("BeginTime") + "至" + response.getString("EndTime"));
                                    SharePreUtil.put("CardNumber", response.getString("CardNumber"));
                                    SharePreUtil.put("BeginTime", response.getString("BeginTime"));
                                    SharePreUtil.put("EndTime", response.getString("EndTime"));
                                } else {
                                    cardTxt.setText("升级付费会员，畅想福利");
                                }

                                tv01.setText(UserFrineds.getString("FollowCount"));
                                tv02.setText(UserFrineds.getString("FansCount"));
                                tv03.setText(UserFrineds.getString("NewsCount"));
                                JSONObject UserInfo = response.getJSONObject("UserInfo");

                                // Profile fields go to the same "user_info" file that onResume
                                // reads, so the next resume shows this reply's name, avatar and
                                // VIP type.
                                SharedPreferences userinfo = getActivity().getSharedPreferences("user_info", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = userinfo.edit();

                                // Name and remark are converted with EmojiUtils.unicode2Emoji
                                // before storage and the other strings are stored as received;
                                // IsHaveCard comes from the top-level response rather than from
                                // UserInfo.
                                editor.putString("UserName", EmojiUtils.unicode2Emoji(UserInfo.getString("UserName")));
                                editor.putString("UserImgURL", UserInfo.getString("UserImgURL"));
                                editor.putString("UserRemark", EmojiUtils.unicode2Emoji(UserInfo.getString("UserRemark")));
                                editor.putString("UserJob", UserInfo.getString("UserJob"));
                                editor.putString("UserHome", UserInfo.getString("UserHome"));
                                editor.putString("AreaInfo", UserInfo.getString("AreaInfo"));
                                editor.putString("UserVipType", UserInfo.getString("UserVipType"));
                                editor.putString("UserNowArea", UserInfo.getString("UserNowArea"));
                                editor.putString("IsChkIn", UserInfo.getString("IsChkIn"));
                                editor.putString("UserLevel", UserInfo.getString("UserLevel"));
                                editor.putString("IsHaveCard", response.getString("IsHaveCard"));
                                editor.putString("IsCar", UserInfo.getString("IsCar"));
                                editor.putString("IsVip", UserInfo.getString("IsVip"));
                                editor.putString("VipTitle", UserInfo.getString("VipTitle"));
                                editor.putString("Hobby", UserInfo.getString("Hobby"));
                                editor.putString("SystemInfoCount", UserInfo.getString("SystemInfoCount"));
                                editor.putString("UserBirthday", UserInfo.getString("UserBirthday"));
                                user_level.setText(UserInfo.getString("VipTitle"));
                                messageNum.setText(UserInfo.getString("SystemInfoCount"));
                                // Only the exact string "0" hides the badge and posts MessageEvent
                                // 20 to the default EventBus; any other value shows it and posts
                                // 21.
                                if (UserInfo.getString("SystemInfoCount").equals("0")) {
                                    messageNum.setVisibility(View.INVISIBLE);
                                    EventBus.getDefault().post(new MessageEvent(20, ""));
                                } else {
                                    messageNum.setVisibility(View.VISIBLE);
                                    EventBus.getDefault().post(new MessageEvent(21, ""));
                                }
                                // Commits the edits synchronously; nothing is cached when
                                // ResultCode is not "1".
                                editor.commit();

                            } else {
                                // A failed result hides the badge and posts the same event 20 as a
                                // zero count, but leaves the counts, card text and cache
                                // unchanged.
                                messageNum.setVisibility(View.INVISIBLE);
                                EventBus.getDefault().post(new MessageEvent(20, ""));
                            }

                            // Caps large counts after either branch: the text "150" matches \d+
                            // and 150 > 99, so it becomes "99+"; "99" stays as it is, and
                            // non-numeric text fails the regex before parseInt is reached.
                            if (!userGuid.equals("") && messageNum.getText().toString().matches("\\d+")
                                    && Integer.parseInt(messageNum.getText().toString()) > 99) {
                                messageNum.setText("99+");
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network failures are only logged, so the views keep whatever they showed
                        // before.
                        Log.i("name", "getMessage==" + anError.getMessage());

                    }
                });
    }

    /**
     * Returns true when a guid is set; otherwise it opens LSYLoginActivity itself and returns
     * false, so callers only need to act on true.
     */
    private boolean checkLogin() {
        if (userGuid.equals("") || userGuid == null) {
            Intent intent1 = new Intent(getActivity(), LSYLoginActivity.class);
            getActivity().startActivity(intent1);
            return false;
        }
        return true;
    }


}
