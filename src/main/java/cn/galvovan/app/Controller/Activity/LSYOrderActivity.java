/*
 * Order payment screen that shows the activity, quantity, and total passed in the Intent and lets
 * the user pay with Alipay or WeChat. The two choice buttons set tag, and reset swaps their
 * backgrounds to show the selection. Submit hands the order number and total to PayTool or
 * WXPayTool. PayTool reports back through returnJinBeiCode, where code 0 finishes or opens the
 * sign-up success screen and code 2 shows a failure toast.
 */
package cn.galvovan.app.Controller.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvovan.app.Bean.LSYActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.PayTool;
import cn.galvovan.app.Tools.WXPayTool;
import cn.galvovan.app.utils.ToastUtil;

import com.bumptech.glide.Glide;

import java.math.BigDecimal;

public class LSYOrderActivity extends AppCompatActivity
        implements PayTool.ZFBReturnJinBeiCodeInterface {

    private Button radio01, radio02;
    /**
     * 0 selects Alipay and 1 selects WeChat; as an int field it starts at 0, so Alipay is chosen
     * until radio02 is tapped.
     */
    private int tag;
    String OrderNum;
    String AllPrice;
    String count;
    private TextView user_name, act_title, act_time, act_address, act_name, act_price, submit,price;
    private ImageView act_img,userheader;
    private LSYActivity data;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsyorder);
        OrderNum=getIntent().getStringExtra("OrderNum");
        // The activity arrives as a Serializable extra and may be null, so every use of data
        // checks it first.
        data= (LSYActivity) getIntent().getSerializableExtra("activity");
        AllPrice=getIntent().getStringExtra("AllPrice");
        count=getIntent().getStringExtra("count");


        initView();
    }

    private void initView() {
        ((LinearLayout)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        user_name=(TextView)findViewById(R.id.user_name);
        act_title=(TextView)findViewById(R.id.act_title);
        act_time=(TextView)findViewById(R.id.act_time);
        act_address=(TextView)findViewById(R.id.act_address);
        act_name=(TextView)findViewById(R.id.act_name);
        act_name.setText("数量："+count);
        act_price=(TextView)findViewById(R.id.act_price);
        price=(TextView)findViewById(R.id.price);
        act_img=(ImageView)findViewById(R.id.act_img);
        userheader=(ImageView)findViewById(R.id.userheader);
        if(data!=null){
            act_title.setText(data.getTitle()+"");
            // The "" + prefix turns a null begin time into the text "null", which onResume checks
            // for.
            act_time.setText(""+data.getBeginTime());
            act_address.setText(""+data.getAddress());
            act_price.setText("¥"+ AllPrice);
            price.setText("¥"+ AllPrice);

            // The image URL "xiaobingka" selects the local fulicard drawable instead of loading a
            // remote image.
            if(data.getImgURL().equals("xiaobingka")){
                Glide.with(this).load(R.drawable.fulicard).into(act_img);
            }else {
                Glide.with(this).load(data.getImgURL()).into(act_img);
            }
        }
        submit=(TextView)findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AllPrice must be a decimal string; BigDecimal parses it, for example "12.50"
                // becomes 12.5, and a non-numeric value throws NumberFormatException.
                double aa=(new BigDecimal(AllPrice)).doubleValue();

                Log.e("akuyprice1",""+aa);
                // Alipay receives the amount as a double, while WeChat receives the original
                // AllPrice string.
                if(tag==0){//支付宝
                    Toast.makeText(LSYOrderActivity.this, "正在跳转支付宝支付", Toast.LENGTH_SHORT).show();
                    PayTool payTool = new PayTool(LSYOrderActivity.this);
                    payTool.initOrderInfo_ZFB("商品名：活动名称1", "商品详情：商品详情啊",aa,OrderNum);
                }else{
                    Toast.makeText(LSYOrderActivity.this, "正在跳转微信支付", Toast.LENGTH_SHORT).show();
                    WXPayTool tool_wxpay = new WXPayTool(LSYOrderActivity.this);
                    tool_wxpay.pay_WX("充值",AllPrice, OrderNum);
                }
            }
        });

        radio01 = (Button) findViewById(R.id.radio01);
        radio01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tag = 0;
                reset();
            }
        });

        radio02 = (Button) findViewById(R.id.radio02);
        radio02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tag = 1;
                reset();
            }
        });
    }

    @Override
    public void returnJinBeiCode(int code) {
        // Code 0 is success and 2 is failure; any other code is ignored. On success a "xiaobingka"
        // order only shows a toast and closes, and any other order opens
        // LSYBaomingSuccessfulActivity first.
        if (code == 0) {
            if(data!=null&&data.getImgURL().equals("xiaobingka")){
                ToastUtil.toast(this,"支付成功！");
                finish();
            }else{
                startActivity(new Intent(LSYOrderActivity.this, LSYBaomingSuccessfulActivity.class));
                finish();
            }
        }
        if (code == 2) {
            Toast.makeText(LSYOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
        }

    }

    private void reset() {
        // The selected button gets choice_01 and the other gets choice_02.
        if (tag == 0) {
            radio01.setBackground(getResources().getDrawable(R.drawable.choice_01));
            radio02.setBackground(getResources().getDrawable(R.drawable.choice_02));
        } else {
            radio01.setBackground(getResources().getDrawable(R.drawable.choice_02));
            radio02.setBackground(getResources().getDrawable(R.drawable.choice_01));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume runs after onCreate has filled act_time, so a missing begin time, shown as
        // "null" or "", hides the row.
        if(act_time.getText().toString().trim().equals("null")||act_time.getText().toString().trim().equals("")){
            act_time.setVisibility(View.GONE);
        }else {
            act_time.setVisibility(View.VISIBLE);
        }
    }
}
