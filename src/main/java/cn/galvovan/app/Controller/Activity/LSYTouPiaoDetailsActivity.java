/*
 * Lists the entries of one voting activity in a grid. onCreate builds the grid and its adapter
 * over the activities list, then reads act_id from the intent and requests the first page of
 * entries with request code 33. The response handler appends the parsed VoteList entries to that
 * same list and notifies the adapter, so initView must run before the request is made. The bottom
 * bar is hidden, and both the item and bottom click listeners do nothing.
 */
package cn.galvovan.app.Controller.Activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.galvovan.app.Adapter.LSYTouPiaoActivityAdapter;
import cn.galvovan.app.Bean.LSYTouPIaoRen;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LSYTouPiaoDetailsActivity extends AppCompatActivity {

    private GridView gridView;
    private String act_id;
    private LSYTouPiaoActivityAdapter adapter;
    /**
     * Backs the adapter. The network response fills this same list instance, so it must not be
     * replaced after the adapter is created.
     */
    ArrayList<LSYTouPIaoRen> activities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsytou_piao_details);
        initView();

        // act_id is read only after initView, and it is used only by the request below.
        act_id = getIntent().getStringExtra("act_id");
        getActivityResponse();
    }

    private void initView() {
        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        RelativeLayout bottom = (RelativeLayout) findViewById(R.id.bottom);
        bottom.setVisibility(View.GONE);
        bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        gridView = (GridView) findViewById(R.id.gridview);
        activities = new ArrayList<LSYTouPIaoRen>();
        adapter = new LSYTouPiaoActivityAdapter(this, activities);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });
    }


    /***
     * 获取投票活动详情
     */

    private void getActivityResponse() {
        final SharedPreferences sp = this.getSharedPreferences("user_info", MODE_PRIVATE);
        String userGuid = sp.getString("userGuid", "");
        Log.i("interface", "获取活动ID" + act_id);
        // Only page 1 with a page size of 20 is requested, and no later page is fetched.
        // Concatenating with an empty string sends a null act_id as the text null instead of
        // failing. Unlike the release screen, this token hashes 33 with act_id rather than with
        // userGuid.
        AndroidNetworking.post("https://api.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "33")
                .addBodyParameter("activityID", "" + act_id)
                .addBodyParameter("userGuid", "" + userGuid)
                .addBodyParameter("pageIndex", "1")
                .addBodyParameter("pageSize", "20")

                .addBodyParameter("token", MD5_16_32.MD5("33" + act_id + Connector.Public_key))
                .setTag("33")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject data) {
                        Log.i("interface", "获取活动详情getData" + data);
                        try {
                            if (data.getString("ResultCode").equals("1")) {

                                // Gson parses VoteList into LSYTouPIaoRen objects, which are
                                // appended rather than swapped in, so existing entries stay. A
                                // missing VoteList throws JSONException and leaves the grid
                                // unchanged.
                                JSONArray jsonArray = data.getJSONArray("VoteList");
                                Gson gson = new Gson();
                                List<LSYTouPIaoRen> list = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<LSYTouPIaoRen>>() {
                                }.getType());
                                activities.addAll(list);
                                adapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Errors are only logged, and the grid stays as it was.
                    @Override
                    public void onError(ANError anError) {
                        // handle error
                        Log.i("name", "getMessage==" + anError.getMessage());
                    }
                });

    }
}
