/*
 * Collects activity settings and hands them back to the caller instead of storing them. initData
 * builds the time picker that the end-time field opens. The navigation bar's right button runs
 * save, which reads the three text fields and the check boxes by position, sets the result and
 * closes the screen.
 */
package cn.galvovan.app.Controller.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.view_utils.NavView;

import com.bigkoo.pickerview.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * 活动设置：联系电话、参与人数、报名截止时间和报名需填写的项目
 * Opened for result (1000) by LSYReleaseActActivity. "完成" returns result code 1001 with the
 * extras "tel", "canyuNum", "end_time" and "data", a HashMap of "img1".."img18" to Boolean
 * (姓名 to 婚否, in the order LSYReleaseActActivity sends them).
 */
public class LSYActSettingActivity extends BaseActivity {

    private NavView navView;
    private EditText tel, canyuNum;
    private TextView end_time;
    private TimePickerView pvTime;
    /**
     * Order matters: index i becomes key "img"+(i+1), so the caller's meaning for img1 depends on
     * which box is listed first. There are 18 entries, giving keys img1 to img18.
     */
    private int[] imgIds = {R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6,
            R.id.img7, R.id.img8, R.id.img9, R.id.img10, R.id.img11, R.id.img12,
            R.id.img13, R.id.img14, R.id.img15, R.id.img16, R.id.img17, R.id.img18};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsyact_setting);
        init();
    }

    @Override
    protected void initView() {
        navView = (NavView) findViewById(R.id.NavView);
        navView.setRightTxt("完成");
        navView.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType btnType) {
                if (btnType == NavView.NavBtnType.LeftBtnIcon) {
                    finish();
                } else {
                    save();
                }
            }
        });
        tel = (EditText) findViewById(R.id.tel);
        canyuNum = (EditText) findViewById(R.id.canyuNum);
        //报名截止时间
        end_time = (TextView) findViewById(R.id.end_time);
        end_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the picker built in initData; the time picked there is written into
                // end_time.
                pvTime.show();
            }
        });
    }

    @Override
    protected void initData() {
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // The picked time is formatted as year-month-day hour:minute with no seconds,
                // matching the picker's year-to-minute type.
                end_time.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date));
            }
        })
                .setType(TimePickerView.Type.YEAR_MONTH_DAY_HOUR_MIN)
                .build();
    }

    //返回设置结果
    private void save() {
        HashMap<String, Boolean> map = new HashMap<>();
        for (int i = 0; i < imgIds.length; i++) {
            // Each box is looked up by id at save time. Unchecked boxes are still put as false, so
            // the map always holds all 18 keys.
            map.put("img" + (i + 1), ((CheckBox) findViewById(imgIds[i])).isChecked());
        }
        Intent intent = new Intent();
        // Fields are passed as trimmed text without checks, so an empty field returns "". If no
        // time was picked, end_time returns the text the layout gave it.
        intent.putExtra("tel", tel.getText().toString().trim());
        intent.putExtra("canyuNum", canyuNum.getText().toString().trim());
        intent.putExtra("end_time", end_time.getText().toString().trim());
        intent.putExtra("data", map);
        // Result code 1001 is what the caller expects. finish follows so the result is delivered
        // right away.
        setResult(1001, intent);
        finish();
    }
}
