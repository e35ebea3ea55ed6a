/*
 * Shows one circle member's profile. initView reads the member passed under the "circleMembers"
 * argument. initData then posts request code 68 for that member's user guid, and a successful
 * reply is parsed with Gson into a UserInfoBean and written into the registration-time and remark
 * text views by setView. A server-side failure shows the server's ResultMessage; a parse or
 * network failure shows a generic retry toast.
 */
package cn.galvovan.app.Controller.Circle.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.galvovan.app.Bean.CircleMembers;
import cn.galvovan.app.Bean.UserInfoBean;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.LogUtil;
import cn.galvovan.app.utils.ToastUtil;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 用户资料
 */

public class DataFragment extends BaseFragment {

    private TextView timeTxt,genderTxt,userRemarkTxt;
    private CircleMembers circleMembers;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root means the layout's root is not given layout parameters from
        // the container.
        return LayoutInflater.from(mContext).inflate(R.layout.fragment_mydata,null);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initView must run first because it reads circleMembers from the arguments, and getData
        // needs that for the toUserGuid parameter.
        initView();
        initData();
    }

    @Override
    protected void initData() {
        getData();
    }

    @Override
    protected void initView() {
        Bundle args = getArguments();
        if (args != null) {
            circleMembers = (CircleMembers) args.getSerializable("circleMembers");
        }

        userRemarkTxt = (TextView) findViewById(R.id.userRemarkTxt);
        timeTxt = (TextView) findViewById(R.id.timeTxt);
    }

    /**
     * Called from the response listener, and relies on initView having already bound timeTxt and
     * userRemarkTxt.
     */
    public void setView(UserInfoBean mb){
        timeTxt.setText(mb.getRegTime());
        // genderTxt is not bound to a view in this layout
        if (genderTxt != null) {
            genderTxt.setText(mb.getGender());
        }
        userRemarkTxt.setText(mb.getUserRemark());
    }

    /**
     * 获取用户资料
     */
    public void getData() {
        AndroidNetworking.post("https://app.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "68")
                .addBodyParameter("toUserGuid", circleMembers.getUserGuid())
                .addBodyParameter("token", Parameter.getToken("68"))
                .setTag("68")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.output("response",response.toString());
                        try {
                            // Only the string "1" counts as success; any other ResultCode shows
                            // the server's ResultMessage. UserInfo is read as text with getString
                            // and then handed to Gson.
                            if (response.getString("ResultCode").equals("1")){
                                UserInfoBean mb = new Gson().fromJson(response.getString("UserInfo"), UserInfoBean.class);
                                setView(mb);
                            } else {
                                ToastUtil.toast(mContext, response.getString("ResultMessage"));
                            }
                        }catch(Exception s){
                            s.printStackTrace();
                            ToastUtil.toast(mContext, "网络错误请重试！");
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        ToastUtil.toast(mContext, "网络错误请重试！");
                    }
                });
    }
}
