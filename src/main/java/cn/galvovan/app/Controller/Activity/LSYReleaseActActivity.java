/*
 * Collects the fields of a new activity, a cropped cover image and the settings returned by
 * LSYActSettingActivity, then uploads them all in one multipart request. The start and end times
 * share one TimePickerView, and the tag field records which TextView the picked time goes into.
 * Results come back through onActivityResult. Request 1000 fills tel, canyuNum, end_time_baoming
 * and map, and request 55 fills result with the image path and shows a preview. releaseActResponse
 * reads all of that shared state and refuses to send until each piece is present. It closes the
 * screen only when the server answers ResultCode 1.
 */
package cn.galvovan.app.Controller.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LSYReleaseActActivity extends AppCompatActivity {

    private LinearLayout setting;
    private LinearLayout banner;
    private ImageView banner_img;
    /**
     * Flags from the settings screen, keyed img1 to img18. Each value is cast to boolean when
     * read, and the upload sends each one as 1 or 0.
     */
    private HashMap map;
    private EditText act_name;
    private EditText miaoshu;
    private TextView begin_time;
    private TextView end_time;
    private EditText fee;
    private EditText address;
    /**
     * canyuNum, end_time_baoming and tel stay null until the settings screen returns request 1000
     * with result 1001. The release checks reject them while they are null or empty.
     */
    private String canyuNum;
    private String end_time_baoming;
    private String tel;
    private EditText city;

    /**
     * Local path of the cropped cover image from the selector. It is null until an image is
     * picked, and the release is blocked while it is null.
     */
    private String result;
    /**
     * Which time field the shared picker fills: 0 means begin_time and any other value means
     * end_time. It is set just before each pvTime.show().
     */
    private int tag;
    private TimePickerView pvTime;
    /**
     * Passed to ImgSelConfig so the selector draws its thumbnails through Glide.
     */
    private ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsyrelease_act);
        // The picker is built before initView, so pvTime already exists when the time fields get
        // the click listeners that call show().
        initTimePicker();

        initView();
    }

    private void initView() {

        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //发布
        LinearLayout right = (LinearLayout) findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //参与审核
                releaseActResponse();
            }
        });

        //缩略图片
        banner_img = (ImageView) findViewById(R.id.banner_img);
        //活动设置
        setting = (LinearLayout) findViewById(R.id.setting);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LSYReleaseActActivity.this, LSYActSettingActivity.class);
                // Request code 1000 is matched in onActivityResult together with result code 1001.
                // Any other result code leaves the settings fields unchanged.
                startActivityForResult(intent, 1000);
            }
        });

        //上传缩略图
        banner = (LinearLayout) findViewById(R.id.banner);
        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Single selection with maxNum 1, the camera enabled and a 1:1 crop at 200 by 200
                // pixels. onActivityResult reads only the first returned path.
                ImgSelConfig config = new ImgSelConfig.Builder(LSYReleaseActActivity.this, loader)
                        // 是否多选
                        .multiSelect(false)
                        // "确定"按钮文字颜色
                        .btnTextColor(Color.parseColor("#00ffffff"))
                        // 状态栏颜色
                        .statusBarColor(Color.parseColor("#E5222B"))
                        // 返回图标ResId
                        .backResId(R.drawable.ic_back)
                        // 标题
                        .title("上传头像图片")
                        // 标题文字颜色
                        .titleColor(Color.WHITE)
                        // TitleBar背景色
                        .titleBgColor(Color.parseColor("#E5222B"))
                        // 裁剪大小。needCrop为true的时候配置 单位：像素
                        .cropSize(1, 1, 200, 200)

                     .needCrop(true)
                        .needCamera(true)

                        .maxNum(1)
                        .build();
                // Request code 55 ties this launch to the image branch of onActivityResult.
                ImgSelActivity.startActivity(LSYReleaseActActivity.this, config, 55);
            }
        });

        //活动名称
        act_name = (EditText) findViewById(R.id.act_name);
        //活动描述：
        miaoshu = (EditText) findViewById(R.id.miaoshu);
        //选择活动开始时间
        begin_time = (TextView) findViewById(R.id.begin_time);
        begin_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择活动开始时间
                tag = 0;
                pvTime.show();
            }
        });
        //选择活动结束时间
        end_time = (TextView) findViewById(R.id.end_time);
        end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择活动结束时间
                tag = 1;
                pvTime.show();
            }
        });
        fee = (EditText) findViewById(R.id.fee);
        address = (EditText) findViewById(R.id.address);
        city = (EditText) findViewById(R.id.city);
    }

    private String getTime(Date date) {//可根据需要自行截取数据显示
        // Minute precision: a time picked at 9:05 in the evening shows 21:05 after the date. This
        // same string is later sent as beginTime or endTime.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return format.format(date);
    }


    private void initTimePicker() {
        //时间选择器
        //因为系统Calendar的月份是从0-11的,所以如果是调用Calendar的set方法来设置时间,月份的范围也要是从0-11
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // Calendar months run from 0 to 11, so month 0 is January and the range opens on its first
        // day. The other fields keep the current time of day.
        startDate.set(2017, 0, 1);
        Calendar endDate = Calendar.getInstance();
        // Month 11 is December, so the last day that can be picked is the 28th of December three
        // years after the current year.
        endDate.set(endDate.get(Calendar.YEAR) + 3, 11, 28);
        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Any tag other than 0 writes to end_time.
                if (tag == 0) {
                    begin_time.setText(getTime(date));
                } else {
                    end_time.setText(getTime(date));
                }
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(20)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .build();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1001 is the result code the settings screen must set. A plain back press there returns a
        // different code and skips this branch.
        if (requestCode == 1000 && resultCode == 1001) {
            tel = data.getStringExtra("tel");
            canyuNum = data.getStringExtra("canyuNum");
            end_time_baoming = data.getStringExtra("end_time");
            // The settings map is stored whole. Its img keys are unboxed to boolean both in the
            // log line below and during the upload.
            map = (HashMap) data.getSerializableExtra("data");
            Log.i("aaa", "===" + ((boolean) map.get("img1") ? 1 : 0));
        }

        if (requestCode == 55 && resultCode == RESULT_OK) {
            if (data != null) {
                List<String> images = data.getStringArrayListExtra("result");
                // Only the first path is kept, which matches the single-selection config.
                result = images.get(0);
                Bitmap bitmap = getLoacalBitmap(images.get(0));
                banner_img.setImageBitmap(bitmap);
            }

        }
    }

    /**
     * Decodes a file path into a Bitmap. A missing file returns null, and BitmapFactory also
     * returns null for data it cannot decode. The finally block closes the stream on every path,
     * after the bitmap has been decoded.
     */
    public static Bitmap getLoacalBitmap(String url) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(url);
            return BitmapFactory.decodeStream(fis);  ///把流转化为Bitmap图片

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 发布活动
     */
    private void releaseActResponse() {
        // The checks run in this order and stop at the first gap. Each shows the same short toast,
        // so the user is not told which field is missing.
        if (result == null) {
            Toast.makeText(getApplicationContext(), "请完善信息", Toast.LENGTH_SHORT).show();
            return;
        }

        if (act_name.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "请完善信息", Toast.LENGTH_SHORT).show();
            return;
        }
        if (miaoshu.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "请完善信息", Toast.LENGTH_SHORT).show();
            return;
        }
        // The time fields count as unset while they still read this prompt text, because getTime
        // replaces it only after a pick.
        if (begin_time.getText().toString().trim().equals("填写活动开始时间")) {
            Toast.makeText(getApplicationContext(), "请完善信息", Toast.LENGTH_SHORT).show();
            return;
        }
        if (end_time.getText().toString().trim().equals("填写活动结束时间")) {
            Toast.makeText(getApplicationContext(), "请完善信息", Toast.LENGTH_SHORT).show();
            return;
        }
        if (fee.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "请完善信息", Toast.LENGTH_SHORT).show();
            return;
        }
        if (address.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "请完善信息", Toast.LENGTH_SHORT).show();
            return;
        }
        // tel, end_time_baoming and canyuNum come from the settings screen, so these checks fail
        // until that screen has returned with 1001.
        if (tel == null || tel.equals("")) {
            Toast.makeText(getApplicationContext(), "请完善信息", Toast.LENGTH_SHORT).show();
            return;
        }
        if (end_time_baoming == null || end_time_baoming.equals("")) {
            Toast.makeText(getApplicationContext(), "请完善信息", Toast.LENGTH_SHORT).show();
            return;
        }
        if (city.getText().toString().trim().equals("")) {
            Toast.makeText(getApplicationContext(), "请完善信息", Toast.LENGTH_SHORT).show();
            return;
        }
        if (canyuNum == null || canyuNum.equals("")) {
            Toast.makeText(getApplicationContext(), "请完善信息", Toast.LENGTH_SHORT).show();
            return;
        }


        // The image path from the selector becomes the multipart file part.
        File file = new File(result);

        final SharedPreferences sp = this.getSharedPreferences("user_info", MODE_PRIVATE);
        // userGuid falls back to an empty string when user_info holds none, and the request is
        // still sent with that value.
        String userGuid = sp.getString("userGuid", "");
        // The token hashes request code 27, userGuid and Connector.Public_key through
        // MD5_16_32.MD5. The same code 27 is sent as the code parameter.
        String token = MD5_16_32.MD5("27" + userGuid + Connector.Public_key);
        // Every value goes as a multipart part. These are the trimmed form text, the settings
        // values, and eighteen flags, each turned into 1 or 0 from the map keys img1 through
        // img18.
        AndroidNetworking.upload("https://api.example/ajax/appInterface.ashx")
                .addMultipartFile("imagee", file)
                .addMultipartParameter("code", "27")
                .addMultipartParameter("userGuid", userGuid)
                .addMultipartParameter("title", act_name.getText().toString().trim())
                .addMultipartParameter("remark", miaoshu.getText().toString().trim())
                .addMultipartParameter("beginTime", begin_time.getText().toString().trim())
                .addMultipartParameter("endTime", end_time.getText().toString().trim())
                .addMultipartParameter("price", fee.getText().toString().trim())
                .addMultipartParameter("address", address.getText().toString().trim())
                .addMultipartParameter("tel", tel)
                .addMultipartParameter("signEndTime", end_time_baoming)
                .addMultipartParameter("cityName", city.getText().toString().trim())
                .addMultipartParameter("maxCount", canyuNum)
                .addMultipartParameter("isName", "" + ((boolean) map.get("img1") ? 1 : 0))
                .addMultipartParameter("isTel", "" + ((boolean) map.get("img2") ? 1 : 0))
                .addMultipartParameter("isGender", "" + ((boolean) map.get("img3") ? 1 : 0))
                .addMultipartParameter("isAddress", "" + ((boolean) map.get("img4") ? 1 : 0))
                .addMultipartParameter("isQQ", "" + ((boolean) map.get("img5") ? 1 : 0))
                .addMultipartParameter("isWeChat", "" + ((boolean) map.get("img6") ? 1 : 0))
                .addMultipartParameter("isEmail", "" + ((boolean) map.get("img7") ? 1 : 0))
                .addMultipartParameter("isIDNumber", "" + ((boolean) map.get("img8") ? 1 : 0))
                .addMultipartParameter("isBirthday", "" + ((boolean) map.get("img9") ? 1 : 0))
                .addMultipartParameter("isSchool", "" + ((boolean) map.get("img10") ? 1 : 0))
                .addMultipartParameter("isCompany", "" + ((boolean) map.get("img11") ? 1 : 0))
                .addMultipartParameter("isProfession", "" + ((boolean) map.get("img12") ? 1 : 0))
                .addMultipartParameter("isIncome", "" + ((boolean) map.get("img13") ? 1 : 0))
                .addMultipartParameter("isStrong", "" + ((boolean) map.get("img14") ? 1 : 0))
                .addMultipartParameter("isHobby", "" + ((boolean) map.get("img15") ? 1 : 0))
                .addMultipartParameter("isBabyGender", "" + ((boolean) map.get("img16") ? 1 : 0))
                .addMultipartParameter("isBabyAge", "" + ((boolean) map.get("img17") ? 1 : 0))
                .addMultipartParameter("isMarry", "" + ((boolean) map.get("img18") ? 1 : 0))


                .addMultipartParameter("token", token)
                .setTag("27")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject data) {
                        Log.i("interface", "peleaseActResponsegetData" + data);
                        try {
                            // Only ResultCode 1 counts as success, which shows a toast and
                            // finishes the screen. Any other code, or a body without ResultCode,
                            // leaves the form open and shows nothing.
                            if (data.getString("ResultCode").equals("1")) {

                                Toast.makeText(getApplicationContext(), "发布成功,您发布的活动正在审核中...", Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // handle error
                        Log.i("name", "getMessage==" + anError.getMessage());
                        // Network or server errors keep the screen open with all its state, so the
                        // user can submit again.
                        Toast.makeText(getApplicationContext(), "发布失败，请重试", Toast.LENGTH_SHORT).show();
                    }
                });

    }
}
