/*
 * Builds a form for creating a circle from an avatar image, a name, an intro, a category, an
 * optional location and an agreement toggle, then uploads it. Picks are delegated to other
 * screens: category to CircleTypeActivity (request 1), location to LocationActivity (request 2),
 * avatar to the image selector (request 55). onActivityResult writes the answers into classID,
 * fileurl and the text views. CreateCircle reads classID, fileurl and xyboolean when the create
 * button is tapped, then sends one multipart request (code 58). On success it closes and posts
 * MessageEvent(1, "") on EventBus.
 */
package cn.galvovan.app.Controller.Circle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Bean.MessageEvent;
import cn.galvovan.app.Config.AppConfig;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Mine.WebActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.LogUtil;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.ViewUtils;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 *创建圈子
 */
public class CreatCircleActivity extends BaseActivity {

    /**
     * Agreement state; it starts true, so creation is allowed until the user taps xyView. When
     * false, CreateCircle only shakes shakeView.
     */
    private Boolean xyboolean = true;

    private EditText remark;
    private TextView finish, creat, fenleiTxt, guifanTxt, localTxt;
    private EditText groupName;
    private View cateItem, locaItem, xyView, shakeView;
    private ImageView img_xy, iconImg;

    /**
     * Empty string means no category chosen yet; set from the "classID" extra of request 1 and
     * checked by CreateCircle.
     */
    private String classID = "";
    /**
     * Local path of the cropped avatar returned by request 55; empty means no image chosen, which
     * blocks creation.
     */
    private String fileurl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creat_circle);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        remark = (EditText) findViewById(R.id.remark);
        groupName = (EditText) findViewById(R.id.nameEdit);
        fenleiTxt = (TextView) findViewById(R.id.textView3);
        localTxt = (TextView) findViewById(R.id.te3);

        locaItem = findViewById(R.id.locaItem);
        cateItem = findViewById(R.id.cateItem);

        xyView = findViewById(R.id.xyView);
        shakeView = findViewById(R.id.shake);
        img_xy = (ImageView) findViewById(R.id.imgxy);
        iconImg = (ImageView) findViewById(R.id.creame);

        finish = (TextView) findViewById(R.id.fiish);
        creat = (TextView) findViewById(R.id.creat);
        guifanTxt = (TextView) findViewById(R.id.guifan);

        finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        xyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each tap flips both the icon and the flag. For example, the first tap shows
                // xieyino and sets false, and a second tap restores xieyiyes and true.
                if (xyboolean) {
                    img_xy.setImageResource(R.drawable.xieyino);
                    xyboolean = false;

                } else {
                    img_xy.setImageResource(R.drawable.xieyiyes);
                    xyboolean = true;
                }
            }
        });
        cateItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is matched in onActivityResult to fill the category label and
                // classID.
                startActivityForResult(new Intent(mContext, CircleTypeActivity.class), 1);
            }
        });
        locaItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 2 is matched in onActivityResult; a result code of 11 from any
                // request also updates the location text.
                startActivityForResult(new Intent(mContext, LocationActivity.class), 2);
            }
        });
        guifanTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.putExtra("url", "https://api.app.example/GroupRule.html");
                intent.putExtra("title", "示例应用圈子用户使用规范");
                startActivity(intent);
            }
        });
        creat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CreateCircle();
            }
        });

        iconImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single image only, cropped to a 1:1 square of 200 by 200, with the camera
                // allowed. The button text color has alpha 00, so it is fully transparent. The
                // loader field supplies the thumbnails.
                ImgSelConfig config = new ImgSelConfig.Builder(mContext, loader)
                        .multiSelect(false)
                        .btnTextColor(Color.parseColor("#00ffffff"))
                        .statusBarColor(Color.parseColor("#E5222B"))
                        .backResId(R.drawable.ic_back)
                        .title("上传头像图片")
                        .titleColor(Color.WHITE)
                        .titleBgColor(Color.parseColor("#E5222B"))
                        .cropSize(1, 1, 200, 200)
                        .needCrop(true)
                        .needCamera(true)
                        .maxNum(1)
                        .build();
                // Request code 55 is read back in onActivityResult from the "result" string list.
                ImgSelActivity.startActivity(CreatCircleActivity.this, config, 55);
            }
        });


    }


    //---接口部分---//
    //创建圈子
    public void CreateCircle() {

        // Inputs are trimmed, so whitespace-only entries count as empty below.
        String name = groupName.getText().toString().trim();
        String beizhu = remark.getText().toString().trim();


        // Checks run in a fixed order: avatar, name, intro, category, agreement. The first failure
        // shows a toast and, except for the avatar, shakes the related view, and nothing is sent.
        if (fileurl.equals("")) {
            ToastUtil.toast(mContext, "请选择圈子头像");
        } else {
            if (name.equals("")) {
                ToastUtil.toast(mContext, "输入圈子名称");
                ViewUtils.Shake(mContext, groupName);
            } else {
                if (beizhu.equals("")) {
                    ToastUtil.toast(mContext, "请输入简介");
                    ViewUtils.Shake(mContext, remark);
                } else {
                    if (classID.equals("")) {
                        ToastUtil.toast(mContext, "请选择分类");
                        ViewUtils.Shake(mContext, fenleiTxt);
                    } else {
                        if (xyboolean) {
                            mDialog.show();
                            // Multipart upload of the form fields plus the avatar file.
                            // addressName is sent empty while localTxt still shows its placeholder
                            // text "优先推荐给附近的人", so no chosen location means no address. The token
                            // is built from code 58 and the user.
                            AndroidNetworking.upload("https://api.app.example/ajax/appInterface.ashx")
                                    .addMultipartParameter("code", "58")
                                    .addMultipartParameter("groupName", name)
                                    .addMultipartParameter("classID", classID)
                                    .addMultipartParameter("userGuid", Parameter.getUserGuid(mContext))
                                    .addMultipartFile("file", new File(fileurl))
                                    .addMultipartParameter("remark", beizhu)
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
                                            try{
                                                // The server message is toasted whatever the
                                                // ResultCode; only "1" closes the screen.
                                                ToastUtil.toast(mContext, response.getString("ResultMessage"));

                                                if(response.getString("ResultCode").equals("1")){

                                                    // The screen finishes, and MessageEvent(1, "") is
                                                    // then posted so EventBus subscribers can react to
                                                    // the new circle.
                                                    finish();
                                                    EventBus.getDefault().post(new MessageEvent(1, ""));
                                                }

                                            }catch (Exception e){

                                                e.printStackTrace();
                                            }



                                        }

                                        @Override
                                        public void onError(ANError error) {
                                            // A failed request leaves the form and its picks
                                            // intact, so the user can tap create again.
                                            mDialog.dismiss();
                                            ToastUtil.toast(mContext, "网络错误请重试！");
                                        }
                                    });

                        } else {
                            ViewUtils.Shake(mContext, shakeView);
                        }

                    }
                }
            }
        }
    }

    /**
     * Nothing is loaded up front; every field starts empty and is filled by user input or activity
     * results.
     */
    @Override
    protected void initData() {

    }


    //---获取选中分类---///
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For both request 1 and request 2, the picked text comes from the "data" extra; only
        // request 1 also supplies classID.
        if (resultCode == RESULT_OK) {
            String local = data.getStringExtra("data");
            if (requestCode == 1) {
                fenleiTxt.setText(local);
                classID = data.getStringExtra("classID");
            }
            if (requestCode == 2) {
                localTxt.setText(local);
            }
        }

        // Result code 11 is handled independently of requestCode and fills the location text from
        // "data".
        if (resultCode == 11) {
            String local = data.getStringExtra("data");
            localTxt.setText(local);
        }
        if (requestCode == 55) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    List<String> pathList = data.getStringArrayListExtra("result");
                    String path = "file://" + pathList.get(0);
                    fileurl = pathList.get(0);
                    com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(path, iconImg, AppConfig.iconDefRoundOptions);
                }
            }
        }
    }


    //创建对象
    private ImageLoader loader = new ImageLoader() {
        @Override public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };


}
