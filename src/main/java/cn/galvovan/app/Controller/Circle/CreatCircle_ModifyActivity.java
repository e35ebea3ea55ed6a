/*
 * Shows one existing circle passed in as the "circleBean" extra, lets its owner change the
 * category, location, remark and icon through child screens, and lets any viewer share it. Each
 * edit screen is opened with startActivityForResult under its own request code. onActivityResult
 * writes the returned value into the matching TextView, classID or fileurl, then calls
 * CreateCircle. CreateCircle posts the whole current form as one code "58" multipart request. The
 * form's views and fields are the shared state, so every save sends all values, not only the one
 * just changed.
 */
package cn.galvovan.app.Controller.Circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Bean.CircleBean;
import cn.galvovan.app.Config.AppConfig;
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
import com.bumptech.glide.Glide;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.utils.Log;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.util.List;

import org.json.JSONObject;

public class CreatCircle_ModifyActivity extends BaseActivity {

    private CircleBean circleBean;
    private NavView navView;
    private View cateItem;
    private TextView fenleiTxt;
    private TextView localTxt;
    private View iconItem;
    private View remarkItem;
    private TextView remarkTxt;
    /**
     * Category ID sent with each save. It starts as the bean's class ID and is replaced by the
     * "classID" extra returned from CircleTypeActivity under request code 1.
     */
    private String classID = "";
    private View locaItem;
    /**
     * Local path of a newly picked icon. While it is empty, CreateCircle uses the request without
     * a file part.
     */
    private String fileurl = "";
    private ImageView iconImg;
    private TextView nameTxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_circle);
        initView();
        initData();
    }

    @Override
    protected void initData() {
        // Assumes the caller always passes a CircleBean under "circleBean". Every later step reads
        // it without a null check.
        circleBean = (CircleBean) getIntent().getSerializableExtra("circleBean");
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .displayImage(circleBean.getImgURL(), iconImg, AppConfig.iconDefRoundOptions);
        nameTxt.setText(circleBean.getTitle());
        remarkTxt.setText(circleBean.getRemark());
        fenleiTxt.setText(circleBean.getClassName());
        localTxt.setText(circleBean.getAddressName());
        // Kept as a string because it is sent as a multipart text parameter.
        classID = String.valueOf(circleBean.getClassID());
    }

    @Override
    protected void initView() {
        navView = (NavView) findViewById(R.id.NavView);
        navView.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType navBtnType) {
                // The left icon closes the screen. Any other nav button shares the circle instead.
                if (navBtnType == NavView.NavBtnType.LeftBtnIcon) {
                    CreatCircle_ModifyActivity.this.finish();
                } else {
                    UMImage image;
                    // A null or empty image URL falls back to the bundled share logo, so the share
                    // card always has a thumbnail.
                    if (circleBean.getImgURL() == null || circleBean.getImgURL().equals("")) {
                        image = new UMImage(mContext, R.drawable.sharelogo);//资源文件
                    } else {
                        image = new UMImage(mContext, circleBean.getImgURL());
                    }
                    // The shared page is picked by the circle ID, appended as the id query
                    // parameter.
                    UMWeb web = new UMWeb("http://app.example/Point/cirle_home_share.html?id=" + circleBean.getID() );
                    web.setTitle(circleBean.getTitle());//标题
                    web.setThumb(image);  //缩略图
                    web.setDescription(circleBean.getRemark());//描述
                    // Opens the share panel with six targets. The outcome arrives in
                    // umShareListener.
                    new ShareAction(CreatCircle_ModifyActivity.this)
                            .withMedia(web)
                            .setDisplayList(SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE, SHARE_MEDIA.WEIXIN_FAVORITE, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.SINA)
                            .setCallback(umShareListener)
                            .open();
                }
            }
        });
        cateItem = findViewById(R.id.cateItem);
        fenleiTxt = (TextView) findViewById(R.id.textView3);
        localTxt = (TextView) findViewById(R.id.te3);
        locaItem = findViewById(R.id.locaItem);
        remarkTxt = (TextView) findViewById(R.id.remarkTxt);
        nameTxt= (TextView) findViewById(R.id.nameTxt);
        remarkItem = findViewById(R.id.remarkItem);
        iconImg = (ImageView) findViewById(R.id.creame);
        iconItem = findViewById(R.id.iconItem);

        remarkItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the owner may edit. If the stored owner GUID differs from the logged-in
                // user's GUID, the tap is ignored. The category, location and icon rows repeat
                // this guard.
                if (!circleBean.getOwnerUserGuid().equals(Parameter.getUserGuid(mContext))){
                    return;
                }
                Intent intent = new Intent(mContext, RemarkItemActivity.class);
                // The current remark is passed in so the editor starts from it. The new text comes
                // back under request code 10.
                intent.putExtra("remarkTxt", remarkTxt.getText().toString());
                startActivityForResult(intent, 10);
            }
        });

        cateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!circleBean.getOwnerUserGuid().equals(Parameter.getUserGuid(mContext))){
                    return;
                }
                Intent intent = new Intent(mContext, CircleTypeActivity.class);
                // Request code 1 marks the category result in onActivityResult.
                startActivityForResult(intent, 1);
            }
        });
        locaItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!circleBean.getOwnerUserGuid().equals(Parameter.getUserGuid(mContext))){
                    return;
                }
                Intent intent = new Intent(mContext, LocationActivity.class);
                // Request code 2 marks the location result, which can come back as RESULT_OK or as
                // 11.
                startActivityForResult(intent, 2);
            }
        });
        iconItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!circleBean.getOwnerUserGuid().equals(Parameter.getUserGuid(mContext))){
                    return;
                }
                ImgSelConfig config;
                // Single-image picker with a camera entry and a forced square crop (1:1 aspect,
                // 200 by 200 output). The chosen path comes back under request code 55.
                config = new ImgSelConfig.Builder(mContext, loader)
                        // 单选
                        .multiSelect(false)
                        .btnTextColor(Color.parseColor("#00ffffff"))
                        .statusBarColor(Color.parseColor("#E5222B"))
                        // 返回图标ResId
                        .backResId(R.drawable.ic_back)
                        .title("上传头像图片")
                        .titleColor(Color.WHITE)
                        .titleBgColor(Color.parseColor("#E5222B"))
                        .cropSize(1, 1, 200, 200)
                        .needCrop(true)
                        // 第一个显示相机
                        .needCamera(true)
                        // 最大选择图片数量
                        .maxNum(1)
                        .build();

                // 跳转到图片选择器
                ImgSelActivity.startActivity(CreatCircle_ModifyActivity.this, config, 55);
            }
        });
    }

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Log.d("plat", "platform" + platform);
            Toast.makeText(mContext, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            // Only a successful share is reported back for this circle. Errors and cancels just
            // show a toast.
            ShareBack.getShare(mContext,circleBean.getID(),"0");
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
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded before the request-code checks, so the share SDK sees every result, including
        // the form's own codes.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // Each editor returns its value in the "data" extra.
            String res = data.getStringExtra("data");
            if (requestCode == 1) {
                fenleiTxt.setText(res);
                classID = data.getStringExtra("classID");
                // Every accepted edit saves at once. The screen has no separate save step.
                CreateCircle();
            }
            if (requestCode == 2) {
                localTxt.setText(res);
                CreateCircle();
            }
        }

        // LocationActivity returns 11 when the place was picked through search
        if (requestCode == 2 && resultCode == 11 && data != null) {
            String res = data.getStringExtra("data");
            localTxt.setText(res);
            CreateCircle();
        }
        if (resultCode == RESULT_OK && requestCode == 10) {
            String res = data.getStringExtra("data");
            remarkTxt.setText(res);
            CreateCircle();
        }

        switch (requestCode) {
            case 55:
                if (resultCode == RESULT_OK && data != null) {
                    List<String> pathList = data.getStringArrayListExtra("result");
                    String pathurl = "file://" + pathList.get(0);
                    fileurl = pathList.get(0);
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                            .displayImage(pathurl, iconImg, AppConfig.iconDefRoundOptions);
                    CreateCircle();
                }
                break;
        }
    }

    /**
     * Glide-backed loader that the image picker uses to draw its thumbnails.
     */
    private ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };

    /**
     * Sends every current form value, so the server receives the full state after each edit. For
     * example, after a category pick, classID holds the new ID while remark and address are read
     * straight from their TextViews. mDialog stays up until one of the callbacks dismisses it.
     */
    public void CreateCircle() {
        mDialog.show();
        android.util.Log.i("ssssssclassID", classID);
        android.util.Log.i("ssssssscircleBean", circleBean.getID());
        android.util.Log.i("sssssssremarkTxt", remarkTxt.getText().toString());
        // The two branches build the same request and differ only in the "file" part.
        if (fileurl.equals("")) {
            AndroidNetworking.upload("https://app.example/ajax/appInterface.ashx")
                    .addMultipartParameter("code", "58")
                    .addMultipartParameter("groupName", circleBean.getTitle())
                    .addMultipartParameter("classID", classID)
                    .addMultipartParameter("id", circleBean.getID())
                    .addMultipartParameter("userGuid", Parameter.getUserGuid(mContext))
                    .addMultipartParameter("remark", remarkTxt.getText().toString())
                    .addMultipartParameter("addressName", localTxt.getText().toString().equals("优先推荐给附近的人") ? "" : localTxt.getText().toString())
                    .addMultipartParameter("token", Parameter.getTokenuserguid("58", mContext))
                    .setTag("58")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtil.output("response", response.toString());
                            mDialog.dismiss();
                            try {
                                // ResultCode "1" means the edit was saved. Any other code, or a
                                // missing field, shows a failure toast.
                                if (response.getString("ResultCode").equals("1")) {
                                    ToastUtil.toast(mContext, "修改成功");
                                } else {
                                    ToastUtil.toast(mContext, "修改失败，请重试！");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.toast(mContext, "修改失败，请重试！");
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            mDialog.dismiss();
                            ToastUtil.toast(mContext, "网络错误请重试！");
                        }
                    });
        } else {
            // fileurl is never cleared after a save. Once an icon is picked, every later save from
            // this screen uploads the file again.
            AndroidNetworking.upload("https://app.example/ajax/appInterface.ashx")
                    .addMultipartParameter("code", "58")
                    .addMultipartParameter("groupName", circleBean.getTitle())
                    .addMultipartParameter("classID", classID)
                    .addMultipartParameter("id", circleBean.getID())
                    .addMultipartParameter("userGuid", Parameter.getUserGuid(mContext))
                    .addMultipartFile("file", new File(fileurl))
                    .addMultipartParameter("remark", remarkTxt.getText().toString())
                    .addMultipartParameter("addressName", localTxt.getText().toString().equals("优先推荐给附近的人") ? "" : localTxt.getText().toString())
                    .addMultipartParameter("token", Parameter.getTokenuserguid("58", mContext))
                    .setTag("58")
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsJSONObject(new JSONObjectRequestListener() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtil.output("response", response.toString());
                            mDialog.dismiss();
                            try {
                                if (response.getString("ResultCode").equals("1")) {
                                    ToastUtil.toast(mContext, "修改成功");
                                } else {
                                    ToastUtil.toast(mContext, "修改失败，请重试！");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.toast(mContext, "修改失败，请重试！");
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                            mDialog.dismiss();
                            ToastUtil.toast(mContext, "网络错误请重试！");
                        }
                    });
        }
    }
}
