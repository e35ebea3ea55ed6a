/*
 * Collects an 18-character ID number and one cropped photo, then uploads both as a multipart code
 * "15" request with cateID "13". Tapping the image opens ImgSelActivity with request code 55.
 * onActivityResult previews the chosen file and keeps its path in result. The nav bar's non-back
 * button checks both inputs and submits. On ResultCode "1" it sets "IsVip" to "2" in "user_info"
 * and closes the screen.
 */
package cn.galvovan.app.Controller.Mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Config.AppConfig;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.NavView;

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

import org.json.JSONException;
import org.json.JSONObject;

public class UserVipActivity extends BaseActivity {
    private EditText edit;
    private ImageView img;
    /**
     * Empty means no photo picked yet; onActivityResult sets it to the bare local file path, which
     * submission checks and then uploads.
     */
    private String result = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_vip);
        initView();
        initData();
    }

    /**
     * Glide loader handed to the picker for its own thumbnails; the preview after picking uses
     * Universal Image Loader instead.
     */
    private ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        img = (ImageView) findViewById(R.id.img);
        edit = (EditText) findViewById(R.id.edit);
        NavView nav = (NavView) findViewById(R.id.NavView);
        nav.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType btnType) {
                if (btnType == NavView.NavBtnType.LeftBtnIcon) {
                    finish();
                } else {
                    // Only the length is checked: any 18 characters pass, while for example a
                    // 15-character entry shows the toast and stops.
                    if (edit.getText().toString().equals("") || edit.getText().toString().length() != 18) {
                        ToastUtil.toast(mContext, "请输入身份证号");
                        return;
                    }
                    // The photo check comes after the ID check, so with both missing only the ID
                    // prompt appears.
                    if (result.equals("")) {
                        ToastUtil.toast(mContext, "请上传证件");
                        return;
                    }
                    getUpdateUserInfoResponse(result);
                }
            }
        });

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Single selection with maxNum 1, cropped 1:1 to 200x200 and with the camera
                // allowed, so the result list carries one path.
                ImgSelConfig config = new ImgSelConfig.Builder(mContext, loader)
                        // 是否多选
                        .multiSelect(false)
                        .btnTextColor(Color.parseColor("#00ffffff"))
                        // 状态栏背景色
                        .statusBarColor(Color.parseColor("#E5222B"))
                        // 返回图标ResId
                        .backResId(R.drawable.ic_back)
                        .title("上传身份证")
                        .titleColor(Color.WHITE)
                        .titleBgColor(Color.parseColor("#E5222B"))
                        // 裁剪大小
                        .cropSize(1, 1, 200, 200)
                        .needCrop(true)
                        // 是否显示相机
                        .needCamera(true)
                        // 最大选择图片数量
                        .maxNum(1)
                        .build();
                // 跳转到图片选择器
                ImgSelActivity.startActivity(UserVipActivity.this, config, 55);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request code, leaves result unchanged, so an earlier pick
        // stays selected.
        if (requestCode == 55 && resultCode == RESULT_OK && data != null) {
            List<String> pathList = data.getStringArrayListExtra("result");

            String pic_header_url = "file://" + pathList.get(0);
            com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(pic_header_url, img, AppConfig.iconDefRoundOptions);
            result = pathList.get(0);
        }

    }

    private void getUpdateUserInfoResponse(String s) {
        // The path is used as stored; this method does not check that the file still exists.
        File file = new File(s);
        SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
        String userGuid = sp.getString("userGuid", "");
        AndroidNetworking.upload("https://api.example/ajax/appInterface.ashx")
                .addMultipartFile("imagee", file)
                .addMultipartParameter("code", "15")
                .addMultipartParameter("userGuid", userGuid)
                .addMultipartParameter("userCode", edit.getText().toString())
                .addMultipartParameter("cateID", "13")
                .addMultipartParameter("token", MD5_16_32.MD5("15" + userGuid + Connector.Public_key))
                .setTag("15")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(final JSONObject response) {
                        Log.i("interface", "getData" + response);
                        try {
                            if (response.getString("ResultCode").equals("1")) {
                                SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                // "2" records locally that the submission is under review,
                                // matching the toast shown next.
                                editor.putString("IsVip", "2");
                                editor.commit();
                                Toast.makeText(getApplicationContext(), "认证中", Toast.LENGTH_SHORT).show();
                                // The screen closes only on success; on a failed result it stays
                                // open so the user can resubmit.
                                finish();
                            } else {
                                ToastUtil.toast(mContext, response.getString("ResultMessage"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply is treated as a failed submission and the inputs
                            // are kept.
                            ToastUtil.toast(mContext, "提交失败，请重试");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        Log.i("name", "getMessage==" + anError.getMessage());
                        // Network failures also keep the screen and inputs for another try.
                        ToastUtil.toast(mContext, "网络错误，提交失败");
                    }
                });
    }

}
