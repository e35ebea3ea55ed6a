/*
 * Shows and edits the signed-in user's profile: avatar, name, intro, birthday, hobby, job,
 * hometown, living area and verification state. Values shown come from the "user_info"
 * SharedPreferences and are re-read on every onResume, so anything stored while another screen was
 * open, or by the avatar upload, appears on return. Text fields open LSYUpdateUserInfoActivity
 * with a tag and a prefs key, while hometown, area and birthday use pickers whose choice is sent
 * through RequestUtil. Picker data is parsed from two asset JSON files on a worker thread started
 * through mHandler, and the two address pickers only open once that thread has reported back by
 * setting isLoaded.
 */
package cn.galvovan.app.Controller.Mine;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvovan.app.Bean.JsonBean;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.utils.GetJsonDataUtil;
import cn.galvovan.app.view_utils.LoadingDialog;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in plain fields set in initView, initUI and reLoadUI; the click listeners
 * read them later.
 */
public class LSYUserInfoActivity extends AppCompatActivity {


    private Context mContext;
    private LinearLayout l1;
    private LinearLayout l2;
    private LinearLayout l3;
    private String UserName;
    private TextView user_name;
    private TextView introduce;
    private String UserRemark;
    private String UserHome;
    private String UserJob;
    private String userNowArea;
    private TextView jxTxt;
    private TextView zyTxt;
    private TextView shqyTxt;
    private ImageView header_img;
    private TextView sfrzTxt;
    private View hobbyView;
    private TextView user_hobby;
    private View srView;
    private TextView user_sr;
    private View zyView;
    private View shqyView;
    private View jxView;
    private View sfrzView;
    private String hobby;
    private String UserBirthday;
    private TimePickerView pvTime;
    /**
     * Hometown picker data in three parallel levels: options2Items.get(i) holds the city names of
     * options1Items.get(i), and options3Items.get(i).get(c) holds the areas of city c in that
     * province.
     */
    private ArrayList<JsonBean> options1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> options2Items = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> options3Items = new ArrayList<>();
    /**
     * Living-area picker data in two levels, indexed the same way as the hometown lists but
     * without a third level.
     */
    private ArrayList<JsonBean> shqy1Items = new ArrayList<>();
    private ArrayList<ArrayList<String>> shqy2Items = new ArrayList<>();
    public LoadingDialog mDialog;
    /**
     * Codes for mHandler: start parsing, parsing finished, parsing threw.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;


    /**
     * Holds the single parsing thread so a repeated MSG_LOAD_DATA does not start a second one.
     */
    private Thread thread;
    /**
     * Set only on the main thread by mHandler once initJsonData has filled all picker lists; the
     * picker click handlers check it first.
     */
    private boolean isLoaded = false;
    /**
     * Filled from prefs in reLoadUI; "1" is the value that makes the verification row do nothing.
     */
    public String IsVip;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsyuser_info);
        mContext = this;
        mDialog = new LoadingDialog(mContext);
        // The message is queued, not handled at once, so the parsing thread starts only after
        // onCreate returns and the views below have been found.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        initView();
        initUI();

    }

    /**
     * 初始化view
     */
    private void initView() {
        srView = findViewById(R.id.srView);
        user_sr = (TextView) findViewById(R.id.user_sr);
        hobbyView = findViewById(R.id.hobbyView);
        user_hobby = (TextView) findViewById(R.id.user_hobby);
        zyView = findViewById(R.id.zyView);
        shqyView = findViewById(R.id.shqyView);
        jxView = findViewById(R.id.jxView);
        sfrzView = findViewById(R.id.sfrzView);
        zyTxt = (TextView) findViewById(R.id.zyTxt);
        shqyTxt = (TextView) findViewById(R.id.shqyTxt);
        jxTxt = (TextView) findViewById(R.id.jxTxt);
        sfrzTxt = (TextView) findViewById(R.id.sfrzTxt);





        shqyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the picker before the lists are filled would hand it empty or half-built
                // lists, so a toast is shown instead.
                if (isLoaded) {
                    shqyShowPickerView();
                } else {
                    Toast.makeText(mContext, "数据正在初始化请稍等", Toast.LENGTH_SHORT).show();
                }
            }
        });
        jxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLoaded) {
                    jxShowPickerView();
                } else {
                    Toast.makeText(mContext, "数据正在初始化请稍等", Toast.LENGTH_SHORT).show();
                }
            }
        });
        sfrzView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // IsVip is read in reLoadUI during onResume, which runs before any click can
                // arrive; every value other than "1" opens UserVipActivity.
                if (IsVip.equals("1")) {
                    return;
                } else {
                    Intent intent = new Intent(mContext, UserVipActivity.class);
                    startActivity(intent);
                }

            }
        });

        // pvTime has to exist before initUI wires srView, whose click calls pvTime.show().
        initTimePicker();
    }

    @Override
    protected void onResume() {
        // Re-reading prefs here shows values saved by LSYUpdateUserInfoActivity or the avatar
        // upload when the user comes back.
        reLoadUI();
        super.onResume();
    }
    //所属区域的
    private void shqyShowPickerView() {// 弹出选择器

        // The chosen text is the top-level name followed directly by the second-level name with no
        // separator; option1 picks the index in both shqy1Items and shqy2Items, and the third
        // index is ignored.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = shqy1Items.get(option1).getPickerViewText()
                        + shqy2Items.get(option1).get(option2);
                shqyTxt.setText(tx);
                mDialog.show();
                // The dialog is shown first and passed along with the key "area", the joined text
                // and the code "8".
                RequestUtil.getUpdateUserInfoResponse(mContext, "area", tx, "8", mDialog);
            }
        }).setTitleText("生活区域")
                .setDividerColor(Color.parseColor("#cfcfcf"))
                .setTextColorCenter(Color.parseColor("#666666")) //设置选中项文字颜色
                .setContentTextSize(18)
                .build();
        // Both lists must have the same outer size, which initJsonData keeps by adding one city
        // list per top-level entry.
        pvOptions.setPicker(shqy1Items, shqy2Items);//二级选择器
        pvOptions.show();
    }

    /**
     * 有关地址
     */
    private void jxShowPickerView() {// 弹出选择器
        // The text joins province, city and area names directly; for a city stored with the single
        // "" area it is just province plus city.
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int option1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = options1Items.get(option1).getPickerViewText()
                        + options2Items.get(option1).get(option2)
                        + options3Items.get(option1).get(option2).get(options3);
                jxTxt.setText(tx);
                mDialog.show();
                // Sent under the key "userHome" with the code "12", the same way as the area
                // picker.
                RequestUtil.getUpdateUserInfoResponse(mContext, "userHome", tx, "12", mDialog);
            }
        }).setTitleText("家乡")
                .setDividerColor(Color.parseColor("#cfcfcf"))
                .setTextColorCenter(Color.parseColor("#666666")) //设置选中项文字颜色
                .setContentTextSize(18)
                .build();
        // All three lists share the province index and the second two the city index, as built in
        // initJsonData.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    /**
     * 刷新界面
     */
    private void reLoadUI() {
        // A missing key reads as "", so a fresh install shows empty labels and the in-progress
        // verification text.
        SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
        UserName = sp.getString("UserName", "");
        String UserImgURL = sp.getString("UserImgURL", "");
        Log.i("aaa", "11" + UserImgURL);
        // The logo drawable stands in while the avatar URL is being loaded.
        Glide.with(this).load(UserImgURL)
                .placeholder(getResources().getDrawable(R.drawable.logo))
                .into(header_img);
        UserRemark = sp.getString("UserRemark", "");
        UserHome = sp.getString("UserHome", "");
        UserJob = sp.getString("UserJob", "");
        userNowArea = sp.getString("AreaInfo", "");
        hobby = sp.getString("Hobby", "");
        UserBirthday = sp.getString("UserBirthday", "");
        user_sr.setText(UserBirthday);
        user_hobby.setText(hobby);
        user_name.setText(UserName);
        introduce.setText(UserRemark);
        jxTxt.setText(UserHome);
        zyTxt.setText(UserJob);
        shqyTxt.setText(userNowArea);
        IsVip = sp.getString("IsVip", "");
        // "1" shows verified and "0" unverified. Anything else, including a missing key (""),
        // shows as in progress. Read on every resume, so a verification just sent shows.
        if (IsVip.equals("1")) {
            sfrzTxt.setText("已认证");
        } else if (IsVip.equals("0")) {
            sfrzTxt.setText("未认证");
        } else {
            sfrzTxt.setText("认证中");
        }

    }
//重写加载图片框架
    private ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };

    private void initUI() {
        // Views are looked up here, after initView; reLoadUI depends on header_img, user_name and
        // introduce set below.
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header_img = (ImageView) findViewById(R.id.user_header);
        user_name = (TextView) findViewById(R.id.user_name);
        introduce = (TextView) findViewById(R.id.introduce);
        l1 = (LinearLayout) findViewById(R.id.l1);
        l2 = (LinearLayout) findViewById(R.id.l2);
        l3 = (LinearLayout) findViewById(R.id.l3);
        l1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks one image, from the gallery or camera, cropped to a 1:1 square of 200 by
                // 200; request code 55 is the one onActivityResult checks.
                ImgSelConfig config = new ImgSelConfig.Builder(mContext, loader)
                        // 是否多选
                        .multiSelect(false)
                        // 确定按钮文字颜色
                        .btnTextColor(Color.parseColor("#00ffffff"))
                        // 使用沉浸式状态栏
                        .statusBarColor(Color.parseColor("#E5222B"))
                        // 返回图标ResId
                        .backResId(R.drawable.ic_back)
                        // 标题
                        .title("上传头像图片")
                        // 标题文字颜色
                        .titleColor(0xFFFFFFFF)
                        // TitleBar背景色
                        .titleBgColor(Color.parseColor("#E5222B"))
                        // 裁剪大小。needCrop为true的时候配置
                        .cropSize(1, 1, 200, 200)
                        .needCrop(true)
                        // 第一个是否显示相机
                        .needCamera(true)
                        // 最大选择图片数量
                        .maxNum(1)
                        .build();
                // 跳转到图片选择器
                ImgSelActivity.startActivity(LSYUserInfoActivity.this, config, 55);
            }
        });
        srView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking a date calls the listener set in initTimePicker, which updates the label
                // and sends the birthday.
                pvTime.show();

            }
        });
        hobbyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row passes a fixed tag, its current value and the prefs key it is stored
                // under to gotoUpdate.
                gotoUpdate(6, hobby, "Hobby");
            }
        });
        l2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gotoUpdate(1, UserName, "UserName");
            }
        });
        l3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoUpdate(4, UserRemark, "UserRemark");
            }
        });
        zyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoUpdate(11, UserJob, "UserJob");
            }
        });

    }

    /**
     * Starts the edit screen with extras "tag", "content" and "Key"; the result is not read back
     * here but through onResume re-reading prefs.
     */
    private void gotoUpdate(int tag, String content, String key) {
        Intent intent = new Intent(this, LSYUpdateUserInfoActivity.class);
        intent.putExtra("tag", tag);
        intent.putExtra("content", content);
        intent.putExtra("Key", key);
        startActivity(intent);
    }

    //返回的是你选择的或者拍的图片
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the avatar selector's result is handled; a cancelled pick or missing data does
        // nothing.
        if (requestCode == 55 && resultCode == RESULT_OK && data != null) {
            // 取第一个返回路径
            ArrayList<String> pathList = data.getStringArrayListExtra("result");
            // The selector is limited to one image, so the first path is the cropped picture to
            // upload.
            String path = pathList.get(0);
            getUpdateUserInfoResponse(path);
        }
    }




    /**
     * Formats the date as year-month-day, for example 5 March 1990 gives "1990-03-05".
     */
    private String getTime(Date date) {//可根据需要自行截取数据显示
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
             return format.format(date);
    }

    private void initTimePicker() {
        // The picker opens on today's date.
        Calendar selectedDate = Calendar.getInstance();
        //时间选择器
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                user_sr.setText(getTime(date));
                // The label text, already in yyyy-MM-dd form, is sent under "userBirthday" with
                // code "15".
                RequestUtil.getUpdateUserInfoResponse(mContext, "userBirthday", user_sr.getText().toString(), "15", mDialog);
            }
        })
        .setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN)//默认全部显示
        .setDividerColor(Color.DKGRAY)
                .setContentSize(18)
                .setTitleText("生日")
                .setDate(selectedDate)
                .setType(TimePickerView.Type.YEAR_MONTH_DAY)
                .setDividerColor(Color.parseColor("#cfcfcf"))
                .setTextColorCenter(Color.parseColor("#666666")) //设置选中项文字颜色
                .build();

    }

    /**
     * 上传头像
     * @param path
     */
    private void getUpdateUserInfoResponse(String path) {
        // The file is sent as the multipart part "imagee" with code "15" and cateID "3".
        File imagee = new File(path);
        SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
        String userGuid = sp.getString("userGuid", "");
        // The token is the MD5 of "15" + userGuid + Connector.Public_key, so the code and the
        // token prefix have to change together.
        AndroidNetworking.upload("https://app.example/ajax/appInterface.ashx")
                .addMultipartFile("imagee", imagee)
                .addMultipartParameter("code", "15")
                .addMultipartParameter("userGuid", userGuid)
                .addMultipartParameter("cateID", "3")
                .addMultipartParameter("token", MD5_16_32.MD5("15" + userGuid + Connector.Public_key))
                .setTag("15")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject object) {

                        Log.i("interface", "getData" + object);
                        try {
                            // A ResultCode other than "1" leaves the stored avatar unchanged but
                            // still shows the server message.
                            if (object.getString("ResultCode").equals("1")) {

                                SharedPreferences sp = getSharedPreferences("user_info", MODE_PRIVATE);
                                SharedPreferences.Editor edit = sp.edit();
                                edit.putString("UserImgURL", object.getString("UserImg"));
                                // commit writes synchronously, so the reLoadUI queued next reads
                                // the new URL.
                                edit.commit();
                                // reLoadUI touches views and Glide, so it is posted to the main
                                // thread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        reLoadUI();
                                    }
                                });
                            }
                            // If ResultCode or ResultMessage is missing, getString throws and the
                            // catch below skips the toast.
                            Toast.makeText(getApplicationContext(), object.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        // Any network or server failure ends in this generic toast; the stored
                        // avatar is untouched.
                        Log.i("name", "getMessage==" + error.getMessage());
                        Toast.makeText(getApplicationContext(), "上传失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 填充数据的
     */
    private void initJsonData() {//解析数据

        // Runs on the worker thread; both assets are read and parsed before any list is filled.
        String JsonData = new GetJsonDataUtil().getJson(this, "province.json");//获取assets目录下的json文件数据

        String shqyJson = new GetJsonDataUtil().getJson(this, "shqy.json");//获取assets目录下的json文件数据
        ArrayList<JsonBean> jsonBean = parseData(JsonData);//用Gson 转成实体
        ArrayList<JsonBean> shqy = parseData(shqyJson);//用Gson 转成实体

        /**
         * 添加家乡省份数据
         */
        options1Items = jsonBean;
        // Fields are replaced with the parsed lists, which the pickers then use as their first
        // level.
        shqy1Items = shqy;
        // Builds one city list and one area list per province, in province order, so indexes match
        // options1Items.
        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）
            ArrayList<ArrayList<String>> Province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c = 0; c < jsonBean.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = jsonBean.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

                ArrayList<String> City_AreaList=new ArrayList<>();//该城市的所有地区列表

                //如果无地区数据，建议添加空字符串，防止数据为null 导致三个选项长度不匹配造成崩溃
                if (jsonBean.get(i).getCityList().get(c).getArea() == null || jsonBean.get(i).getCityList().get(c).getArea().size()==0) {
                    // A city with no areas gets one "" entry so every city has at least one
                    // third-level item and the picker's indexes stay in range.
                    City_AreaList.add("");
                } else {

                    for (int d = 0; d < jsonBean.get(i).getCityList().get(c).getArea().size(); d++) {//该城市对应地区所有数据
                        String AreaName = jsonBean.get(i).getCityList().get(c).getArea().get(d);

                        City_AreaList.add(AreaName);//添加该城市的地区数据
                    }
                }
                // Appended in city order, so Province_AreaList.get(c) belongs to CityList.get(c).
                Province_AreaList.add(City_AreaList);//添加该省所有地区数据
            }

            /**
             * 添加城市数据
             */
            options2Items.add(CityList);

            /**
             * 添加地区数据
             */
            options3Items.add(Province_AreaList);
        }

        /**
         *  添加所属区域的数据
         */

        for (int i = 0; i < shqy.size(); i++) {//遍历省份
            // Only names are kept at the second level; any area data in shqy.json is ignored.
            ArrayList<String> CityList = new ArrayList<>();//该省的城市列表（第二级）

            for (int c = 0; c < shqy.get(i).getCityList().size(); c++) {//遍历该省份的所有城市
                String CityName = shqy.get(i).getCityList().get(c).getName();
                CityList.add(CityName);//添加城市

            }

            /**
             * 添加城市数据
             */
            shqy2Items.add(CityList);

        }

        // Posted from the worker thread; mHandler sets isLoaded on the main thread, even after a
        // parse error has already posted MSG_LOAD_FAILED.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);


    }

    /**
     * Converts each element of a JSON array to a JsonBean with Gson; if anything throws, it posts
     * MSG_LOAD_FAILED and returns the entries parsed so far, possibly none.
     */
    public ArrayList<JsonBean> parseData(String result) {//Gson 解析
        ArrayList<JsonBean> detail = new ArrayList<>();
        try {
            JSONArray data = new JSONArray(result);
            Gson gson = new Gson();
            for (int i = 0; i < data.length(); i++) {
                JsonBean entity = gson.fromJson(data.optJSONObject(i).toString(), JsonBean.class);
                detail.add(entity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mHandler.sendEmptyMessage(MSG_LOAD_FAILED);
        }
        return detail;
    }

    /**
     * Created while the activity is built on the main thread, so messages from the worker thread
     * are handled on the main thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // The null check makes this a start-once step for the activity's lifetime.
                    if (thread == null) {//如果已创建就不再重新创建子线程了

                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 写子线程中的操作,解析省市区数据
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;

                case MSG_LOAD_SUCCESS:
                    // From here on the hometown and area pickers open.
                    isLoaded = true;
                    break;

                case MSG_LOAD_FAILED:
                    // Only a toast is shown; the thread is not restarted.
                    Toast.makeText(mContext, "数据加载失败", Toast.LENGTH_SHORT).show();

                    break;
            }
        }
    };






}
