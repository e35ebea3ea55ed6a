package cn.galvovan.app.Controller.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.NavView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Message centre. It shows per-category unread counts from the server and opens the matching list
 * screens.
 */
public class MessageActivity extends BaseActivity {
    private TextView PushCountText,ZanCountText,CommentCountText,SystemCountText,HDCountText;
    private View view1,view2,view3,view4,view5;
    private NavView navView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        initView();
        initData();
    }

    @Override
    protected void onResume() {
        // Counts are fetched on every resume, so they refresh after returning from a list screen.
        super.onResume();
        getMessageNum();
    }

    @Override
    protected void initView() {
        SystemCountText=(TextView)findViewById(R.id.SystemCountText);
        CommentCountText=(TextView)findViewById(R.id.CommentCountText);
        ZanCountText=(TextView)findViewById(R.id.ZanCountText);
        PushCountText=(TextView)findViewById(R.id.PushCountText);
        HDCountText=(TextView)findViewById(R.id.HDCountText);
        view1=(View)findViewById(R.id.view1);
        view2=(View)findViewById(R.id.view2);
        view3=(View)findViewById(R.id.view3);
        view4=(View)findViewById(R.id.view4);
        view5=(View)findViewById(R.id.view5);
        navView=(NavView)findViewById(R.id.NavView);
        navView.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType btnType) {
                if (btnType== NavView.NavBtnType.LeftBtnIcon){
                    finish();
                }
            }
        });

        view1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                Intent intent=new Intent(mContext, CollectionActivity.class);
                startActivity(intent);
            }
        });
        view2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                Intent intent=new Intent(mContext,BrowseActivity.class);
                startActivity(intent);
            }
        });
        view4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view4) {
                Intent intent=new Intent(mContext, NoticActivity.class);
                intent.putExtra("tags","3");
                intent.putExtra("title","系统消息");
                startActivity(intent);
            }
        });
        // Both the push and the system message screens receive tags "3"; only the target class
        // differs.
        view3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view3) {
                Intent intent=new Intent(mContext, SCActivity.class);
                intent.putExtra("tags","3");
                intent.putExtra("title","推送消息");
                startActivity(intent);
            }
        });
        view5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view5) {
                Intent intent=new Intent(mContext, LSYMyJoinActActivity.class);
                intent.putExtra("tags","tags");
                intent.putExtra("title","活动消息");
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {

    }


    public void getMessageNum(){
        // The string "76" is sent as the request code, passed to the token helper and used as the
        // request tag.
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "76")
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .addBodyParameter("token", Parameter.getTokenuserguid("76",mContext))
                .setTag("76")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.i("rcRequest", "getData" + response);
                        try {
                            // Any ResultCode other than "1" shows the server's ResultMessage as a
                            // toast and leaves the counts unchanged.
                            if (response.getString("ResultCode").equals("1")) {
                                // All five counts are read before any label changes. A missing
                                // field therefore throws here and leaves every label as it was.
                                String PushCount=response.getString("PushCount");
                                String ZanCount=response.getString("ZanCount");
                                String CommentCount=response.getString("CommentCount");
                                String SystemCount=response.getString("SystemCount");
                                String PushActivityCount=response.getString("PushActivityCount");
                                PushCountText.setText(PushCount);
                                ZanCountText.setText(ZanCount);
                                CommentCountText.setText(CommentCount);
                                SystemCountText.setText(SystemCount);
                                HDCountText.setText(PushActivityCount);
                                // Counts are compared as text, so only exactly "0" hides a badge.
                                // INVISIBLE keeps its space, so rows do not shift.
                                if (PushActivityCount.equals("0")){
                                    HDCountText.setVisibility(View.INVISIBLE);
                                }else {
                                    HDCountText.setVisibility(View.VISIBLE);
                                }
                                if (PushCount.equals("0")){
                                    PushCountText.setVisibility(View.INVISIBLE);
                                }else {
                                    PushCountText.setVisibility(View.VISIBLE);
                                }
                                if (ZanCount.equals("0")){
                                    ZanCountText.setVisibility(View.INVISIBLE);
                                }else {
                                    ZanCountText.setVisibility(View.VISIBLE);
                                }
                                if (CommentCount.equals("0")){
                                    CommentCountText.setVisibility(View.INVISIBLE);
                                }else {
                                    CommentCountText.setVisibility(View.VISIBLE);
                                }
                                if (SystemCount.equals("0")){
                                    SystemCountText.setVisibility(View.INVISIBLE);
                                }else {
                                    SystemCountText.setVisibility(View.VISIBLE);
                                }
                            } else {
                                ToastUtil.toast(mContext, response.getString("ResultMessage"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        // Failures are only logged; the labels keep their previous counts.
                        Log.i("name","getMessage=="+anError.getMessage());
                    }
                });
    }
}
