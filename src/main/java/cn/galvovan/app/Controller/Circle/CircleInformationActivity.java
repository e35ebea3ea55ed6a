/*
 * Shows one community circle, passed in as a serialized CircleBean, with its member count, links
 * to the member list and edit screens, a share action, and a button tied to the joined state. The
 * button sends code 69 to the app interface; on success it sets JoinIn to 0, hides itself and
 * posts MessageEvent(3,"") on EventBus. Sharing opens the share library's panel with a web link to
 * the circle. Results come back through umShareListener, and onActivityResult forwards to
 * UMShareAPI so the library receives callbacks from other apps.
 */
package cn.galvovan.app.Controller.Circle;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Bean.CircleBean;
import cn.galvovan.app.Bean.MessageEvent;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Mine.ShareBack;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.LogUtil;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.NavView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CircleInformationActivity extends BaseActivity {
    private TextView usercountTxt;
    private TextView exitTxt;
    private View detailedView;
    private View circleMemberView;
    private NavView navView;
    /**
     * Read in initData, changed by AddCircle on success, and passed on to the member and edit
     * screens.
     */
    private CircleBean circleBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_information);
        // initView must run first because initData writes into the views it finds.
        initView();
        initData();
    }

    @Override
    protected void initData() {
        // The "circleBean" extra must be present; every method here reads from it.
        circleBean = (CircleBean) getIntent().getSerializableExtra("circleBean");
        navView.setNavTitle(circleBean.getTitle());
        // JoinIn 1 shows the button; any other value hides it.
        if(circleBean.getJoinIn() == 1){
            exitTxt.setVisibility(View.VISIBLE);
        }else{
            exitTxt.setVisibility(View.GONE);
        }
        // Appending "" turns the count into a String, so it is shown as text.
        usercountTxt.setText(circleBean.getUserCount()+"");
    }

    @Override
    protected void initView() {
        detailedView = findViewById(R.id.detailed);
        circleMemberView = findViewById(R.id.circleMember);
        usercountTxt = (TextView)findViewById(R.id.usercount);
        exitTxt = (TextView) findViewById(R.id.exit);
        navView = (NavView) findViewById(R.id.NavView);
        navView.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType navBtnType) {
                // The left icon closes the screen; any other nav button opens sharing.
                if(navBtnType == NavView.NavBtnType.LeftBtnIcon){
                    finish();
                }else{
                    UMImage image;
                    // Falls back to the bundled logo when the image URL is null or empty.
                    if(circleBean.getImgURL()!= null && !circleBean.getImgURL().equals("")){
                        image = new UMImage(mContext,circleBean.getImgURL());
                    }else{
                        image = new UMImage(mContext, R.drawable.sharelogo);
                    }

                    // The shared link carries the circle ID as its id query parameter.
                    UMWeb  web = new UMWeb("http://app-host.example/Point/cirle_home_share.html?id="+ circleBean.getID());
                    web.setTitle(circleBean.getTitle());//标题
                    web.setThumb(image);  //缩略图
                    web.setDescription(circleBean.getRemark());//描述
                    // Offers six share targets; umShareListener receives the outcome.
                    new ShareAction(CircleInformationActivity.this)
                            .withMedia(web)
                            .setDisplayList(SHARE_MEDIA.WEIXIN,SHARE_MEDIA.WEIXIN_CIRCLE ,SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,
                                    SHARE_MEDIA.SINA)
                            .setCallback(umShareListener)
                            .open();
                }
            }
        });
        circleMemberView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,CircleMemberActivbity.class);
                intent.putExtra("circleBean",circleBean);
                startActivity(intent);
            }
        });
        detailedView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext,CreatCircle_ModifyActivity.class);
                intent.putExtra("circleBean",circleBean);
                startActivity(intent);
            }
        });
        exitTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddCircle();
            }
        });
    }
    /**
     * Sends code 69 with the circle id and cateID "2". The server message is shown for every
     * reply, and the local state changes only when ResultCode is "1".
     */
    public void AddCircle() {
        mDialog.show();
        AndroidNetworking.post("https://app-host.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "69")
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .addBodyParameter("id", circleBean.getID())
                .addBodyParameter("cateID", "2")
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
                            ToastUtil.toast(mContext,response.getString("ResultMessage"));
                            if(response.getString("ResultCode").equals("1")){
                                circleBean.setJoinIn(0);
                                exitTxt.setVisibility(View.GONE);
                                EventBus.getDefault().post(new MessageEvent(3,""));
                            }
                        }catch (Exception e){
                            // Any parse error is only logged, and the dialog is already dismissed.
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
    /**
     * On success the share is reported through ShareBack.getShare with the circle ID and "0";
     * errors and cancels only show a toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat","platform"+platform);
            Toast.makeText(mContext,platform + " 分享成功啦",Toast.LENGTH_SHORT).show();
            ShareBack.getShare(mContext,circleBean.getID() , "0");
        }

        @Override
        public void onError(SHARE_MEDIA platform,Throwable t) {
            Toast.makeText(mContext,platform + " 分享失败",Toast.LENGTH_SHORT).show();
            if(t!=null){
                Log.d("throw","throw:"+t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext,platform + " 分享取消了",Toast.LENGTH_SHORT).show();
        }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share library needs the activity results from the apps it opened to finish a share
        // and call umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
