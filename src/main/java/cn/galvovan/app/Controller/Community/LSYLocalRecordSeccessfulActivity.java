/*
 * Publishes a locally recorded video to a chosen circle. onCreate reads the video path and an
 * optional groupID from the launching Intent, reads the duration and saves a JPEG thumbnail, then
 * builds the screen. It also requests the user's circles for a picker and the first page of hot
 * topics. The user can pick a circle, a map location and topics, which are appended to the text as
 * #title# tags. The publish button uploads the video, the thumbnail and these values as one
 * multipart request. groupID is shared by the picker, the topic request and the upload, and lock
 * stops a second upload from starting while one is running.
 */
package cn.galvovan.app.Controller.Community;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvovan.app.Bean.CircleBean;
import cn.galvovan.app.Bean.JsonBean;
import cn.galvovan.app.Bean.MessageEvent;
import cn.galvovan.app.Bean.TopicBean;
import cn.galvovan.app.Config.Connector;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Topic.TheNewTopicActivity;
import cn.galvovan.app.Controller.Topic.view.EndlessRecyclerOnScrollListener;
import cn.galvovan.app.Controller.Topic.view.HTtypeAdapter;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.MD5_16_32;
import cn.galvovan.app.utils.DealStrSub;
import cn.galvovan.app.utils.EmojiUtils;
import cn.galvovan.app.utils.LogUtil;
import cn.galvovan.app.utils.SharePreUtil;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.ItemViewActionListener;
import cn.galvovan.app.view_utils.LoadingDialog;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.universalvideoview.UniversalMediaController;
import com.universalvideoview.UniversalVideoView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布本地录制的视频
 *
 */
public class LSYLocalRecordSeccessfulActivity extends AppCompatActivity {
    /**
     * Sent as the address part of the upload. It comes from the saved "local" preference or from
     * the map picker result, and string concatenation sends the text null if it was never set.
     */
    private String address;
    /**
     * Request code for the map picker; onActivityResult uses it to recognise the location result.
     */
    private static final int REQUEST_CODE_GETLOCATION = 10;
    /**
     * Debounce window in milliseconds for the publish button: a tap counts only if more than 2000
     * ms have passed since the last accepted tap.
     */
    public static final long TIME_INTERVAL = 2000L;
    private TextView position_tv;
    private LinearLayout position;
    /**
     * Longitude and latitude are kept as strings, exactly as read from SharePreUtil or from the
     * map picker's extras, and are sent unchanged.
     */
    private String longitude;
    private String latitude;

    private EditText word, titleEdit;
    private TextView circle_tv;
    /**
     * An empty string means no circle is chosen yet. It is set from the Intent extra "groupID" or
     * by the circle picker, and read by the publish handler, getAllCircle and getHuaTiData.
     */
    private String groupID = "";
    /**
     * True while an upload is in flight. Both upload callbacks reset it to false so that a later
     * tap can publish again.
     */
    private boolean lock = false;
    private ProgressDialog progressDialog;
    /**
     * Time of the last publish tap that passed the debounce check; taps that are rejected do not
     * update it.
     */
    private long mLastClickTime = 0L;

    protected Context mContext;
    UniversalVideoView mVideoView;
    UniversalMediaController mMediaController;
    MediaController mediaController;

    //视频播放的地址
    private String videoUri;
    //视频截图保存的文件
    private String videoScreenshot;
    // 全屏显示控件部分
    private boolean isFullscreen;
    View mBottomLayout;
    View mVideoLayout;
    private String duration;

    public LoadingDialog mDialog;

    //进入到此页面前的选择圈子按钮
    private View getCircleView;
    //是否从未请求过加载圈子数据  1从未加载过  2加载过了
    private int GgetAllType = 1;
    //全部圈子数据
    private List<CircleBean> circleDate;

    /**
     * Picker labels, one JsonBean per circle in the same order as circleDate, so a picker index is
     * also an index into circleDate.
     */
    private ArrayList<JsonBean> circleString = new ArrayList<>();


    /**
     * The thumbnail is saved before initUI, so a path is already in videoScreenshot when the
     * upload reads it. initUI runs before both requests, so circle_tv and huatiAdapter exist when
     * their responses arrive.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lsyrecord_seccessful);


        mContext = this;
        mDialog = new LoadingDialog(mContext);


        Intent intent = getIntent();
        if (intent.hasExtra("videopath")) {
            videoUri = intent.getStringExtra("videopath");
        }

        if (intent.hasExtra("groupID")) {
            groupID = intent.getStringExtra("groupID");
        }

        // A metadata failure leaves the string "0" here, not null.
        duration = getPlayTime(videoUri);



        // If no frame can be extracted, the bitmap is null and nothing is saved. videoScreenshot
        // then stays null and the upload sends the video alone.
        Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(videoUri, MediaStore.Video.Thumbnails.MINI_KIND);
        if (bitmap != null) {
            try {
                // An IOException is swallowed, which also leaves videoScreenshot null.
                saveFile(bitmap, "videoScreenshot.jpg");
            } catch (IOException e) {
            }
        }

        initUI();
        getHuaTiData();
        getAllCircle();
    }

    /**
     * 获取播放时长
     */
    private String getPlayTime(String VideoUrl) {
        // Returns the duration metadata string, which MediaMetadataRetriever gives in
        // milliseconds. Any exception, such as an unreadable path, logs the error and returns "0".
        // The retriever is released in finally on every path.
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            if (VideoUrl != null) {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("User-Agent", "Mozilla/5.0 (Linux; U; Android 4.4.2; zh-CN; MW-KW-001 Build/JRO03C) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 UCBrowser/1.0.0.001 U4/0.8.0 Mobile Safari/533.1");
                // Request headers are passed along with the path; a data source is set only when a
                // path is given.
                mmr.setDataSource(VideoUrl, headers);
            }

            String durationStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            String widthStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String heightStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);

            return durationStr;
        } catch (Exception ex) {
            Log.e("TAG", "MediaMetadataRetriever exception " + ex);
            return "0";
        } finally {
            try { mmr.release(); } catch (IOException e) { e.printStackTrace(); } // release() throws IOException from API 29
        }
    }

    private void ShowPickerView() {// 弹出条件选择器
        // Builds a one-column picker from circleString. The selected index options1 maps to the
        // same position in circleDate, whose title fills circle_tv and whose ID becomes groupID
        // for the next upload. For example, choosing the third label selects circleDate.get(2).
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String tx = circleDate.get(options1).getTitle();
                circle_tv.setText(tx);

                groupID = circleDate.get(options1).getID();
            }
        }).setTitleText("我的圈子")
                .setDividerColor(Color.parseColor("#cfcfcf"))
                .setTextColorCenter(Color.parseColor("#666666")) //设置选中项文字颜色
                .setContentTextSize(18)
                .build();

        // circleString has been filled by getAllCircle by the time this runs, because the opener
        // only reaches here after GgetAllType becomes 2.
        pvOptions.setPicker(circleString);

        pvOptions.show();
    }

    /**
     * 界面初始化
     */
    private void initUI() {

        circle_tv = (TextView) findViewById(R.id.circle_tv);
        getCircleView = findViewById(R.id.getCircleView);
        getCircleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // GgetAllType is set to 2 only after a successful circle load. Until then a tap
                // shows the loading dialog and fetches again, and the user must tap once more to
                // open the picker. Both fetch callbacks dismiss the dialog.
                if (GgetAllType == 2) {
                    ShowPickerView();
                } else {
                    mDialog.show();
                    getAllCircle();
                }
            }
        });

        word = (EditText) findViewById(R.id.word2);
        titleEdit = (EditText) findViewById(R.id.titleEdit);

        LinearLayout back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        LinearLayout right = (LinearLayout) findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Publishing needs a circle, so the upload below always starts with a non-empty
                // groupID.
                if (groupID.equals("")) {
                    ToastUtil.toast(mContext, "请先选择圈子");
                    return;
                }

                long currentTime = System.currentTimeMillis();
                // Two guards are used here. The time check drops taps that come within 2000 ms of
                // the last accepted one: an accepted tap at 1000 ms followed by a tap at 2500 ms
                // gives 1500, which is not above 2000, so the second tap is ignored. The lock
                // check drops taps made while an upload is still running.
                if (currentTime - mLastClickTime > TIME_INTERVAL) {
                    mLastClickTime = currentTime;
                    if (!lock) {
                        lock = true;
                        //做ui的变化...
                        if (progressDialog == null) {
                            // The dialog cannot be cancelled by the user, so it stays up until one
                            // of the upload callbacks dismisses it and sets it to null.
                            progressDialog = new ProgressDialog(LSYLocalRecordSeccessfulActivity.this);
                            progressDialog.setMessage("加载中...");
                            progressDialog.setCancelable(false);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();
                        }

                        sendCommunityResponse();
                    }
                }
            }
        });

        //地址定位
        position = (LinearLayout) findViewById(R.id.position);
        position.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Opens the map picker, seeded with the coordinates stored in SharePreUtil. Its
                // result comes back through onActivityResult with REQUEST_CODE_GETLOCATION.
                Intent intent = new Intent(LSYLocalRecordSeccessfulActivity.this, cn.galvovan.app.Controller.Activity.MapSelectActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("LonCode", SharePreUtil.get("lonCode"));
                intent.putExtra("LatCode", SharePreUtil.get("latCode"));
                startActivityForResult(intent, REQUEST_CODE_GETLOCATION);
            }
        });
        position_tv = (TextView) findViewById(R.id.position_tv);

        SharedPreferences preferences = getSharedPreferences("user_info", MODE_PRIVATE);
        String local = preferences.getString("local", "");
        // Any stored value containing the text "null" is ignored. The default empty string passes
        // this check, so address becomes "" and the coordinates are still copied from
        // SharePreUtil.
        if (!local.contains("null")) {
            position_tv.setText(local);
            address = local;
            latitude = SharePreUtil.get("latCode");
            longitude = SharePreUtil.get("lonCode");
        }


        mVideoView = (UniversalVideoView) findViewById(R.id.videoView);
        mMediaController = (UniversalMediaController) findViewById(R.id.media_controller);
        // Playback starts at once from the local path passed in the Intent.
        mVideoView.setMediaController(mMediaController);
        //视频路径
        mVideoView.setVideoPath(videoUri);
        mVideoView.start();
        mVideoView.setVideoViewCallback(new UniversalVideoView.VideoViewCallback() {
            @Override
            public void onScaleChange(boolean isFullscreen) {
                LSYLocalRecordSeccessfulActivity.this.isFullscreen = isFullscreen;
                // Full screen stretches the video container to fill the parent and hides the
                // bottom layout. Leaving full screen restores a height of 300 pixels and shows the
                // bottom layout again. Both branches do nothing when the container or its layout
                // params are null.
                if (isFullscreen) {
                    if (mVideoLayout != null && mVideoLayout.getLayoutParams() != null) {
                        ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                        mVideoLayout.setLayoutParams(layoutParams);
                        //GONE the unconcerned views to leave room for video and controller
                        mBottomLayout.setVisibility(View.GONE);
                    }
                } else {
                    if (mVideoLayout != null && mVideoLayout.getLayoutParams() != null) {
                        ViewGroup.LayoutParams layoutParams = mVideoLayout.getLayoutParams();
                        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                        layoutParams.height = 300;
                        mVideoLayout.setLayoutParams(layoutParams);
                        mBottomLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onPause(MediaPlayer mediaPlayer) { // Video pause
                Log.d("a", "onPause UniversalVideoView callback");
            }

            @Override
            public void onStart(MediaPlayer mediaPlayer) { // Video start/resume to play
                Log.d("a", "onStart UniversalVideoView callback");
            }

            @Override
            public void onBufferingStart(MediaPlayer mediaPlayer) {
                Log.d("a", "onBufferingStart UniversalVideoView callback");
            }

            @Override
            public void onBufferingEnd(MediaPlayer mediaPlayer) {
                Log.d("a", "onBufferingEnd UniversalVideoView callback");
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        //设置布局管理器
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // A horizontal strip of hot topics. Scrolling to the end calls getHuaTiData, which
        // requests the page numbered by htIndex.
        mRecyclerView.setLayoutManager(mLayoutManager);
        //设置Adapter
        huatiAdapter = new HTtypeAdapter(mContext, mData);
        mRecyclerView.setAdapter(huatiAdapter);

        mRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener() {
            @Override
            public void onLoadMore() {
                getHuaTiData();
            }
        });

        huatiAdapter.setItemViewActionListener(new ItemViewActionListener() {
            @Override
            public void onActionClick(ActionTypeEnum actionType, int position, Object object, Object extraData) {
            }

            @Override
            public void onItemClick(int position, Object item) {
                // Any '#' inside the topic title is removed first, so each appended tag keeps
                // exactly one '#' on each side. For example, the title "#sports" adds "#sports#"
                // to the end of the text, and the cursor moves to the end.
                String tex = ((TopicBean) item).getTitle().replaceAll("#", "");
                word.setText(word.getText().toString() + "#" + tex + "#");

                word.setSelection(word.length());
            }
        });

        moreTopicTxt = (TextView) findViewById(R.id.moreTopicTxt);
        moreTopicTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开专题讨论
                Intent i = new Intent(mContext, TheNewTopicActivity.class);
                i.putExtra("name", "topic");
                // Request code 123 routes the chosen topic back through onActivityResult.
                startActivityForResult(i, 123);

            }
        });
    }

    /**
     * 把位图bmp保存在路径path中，名字为filename
     *
     * @throws IOException
     */
    public void saveFile(Bitmap bmp, String filename) throws IOException {

        // Writes into a "revoeye" folder under the path from getSDPath(). mkdir creates only this
        // last folder.
        String path = cn.galvovan.app.Controller.Topic.TopicPullActivity.getSDPath() + "/revoeye/";
        File filePic;

        File file0 = new File(path);
        if (!file0.exists()) {
            file0.mkdir();
        }

        // The same file name is passed on each call, so an earlier screenshot is overwritten. The
        // JPEG is written at quality 80.
        filePic = new File(path + filename);
        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(filePic));
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, bos);
        bos.flush();
        bos.close();

        // The path is recorded only after the file has been written and closed; an exception
        // thrown before this line leaves videoScreenshot unchanged.
        videoScreenshot = filePic.getPath();
    }

    //获取圈子列表
    public void getAllCircle() {
        // Loads the user's circles with request code 112. On ResultCode "1", ResultMessage is
        // parsed as a JSON array of CircleBean, circleString is rebuilt from it and circle_tv is
        // labelled. Any other code shows ResultMessage as a toast. The loading dialog is dismissed
        // in both callbacks.
        AndroidNetworking.post("https://api.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "112")
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .addBodyParameter("token", Parameter.getTokenuserguid("112", mContext))
                .setTag("112")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.output("response", response.toString());
                        mDialog.dismiss();
                        try {
                            if (response.getString("ResultCode").equals("1")) {
                                //我的圈子加载成功
                                GgetAllType = 2;
                                Type listType = new TypeToken<List<CircleBean>>() {
                                }.getType();
                                circleDate = new Gson().fromJson(response.getString("ResultMessage"), listType);
                                // Each successful load rebuilds circleString with one picker
                                // entry per circle.
                                circleString.clear();
                                for (CircleBean circleBean : circleDate) {
                                    JsonBean jb = new JsonBean();
                                    jb.setName(circleBean.getTitle());
                                    circleString.add(jb);
                                }
                                // With no groupID the label asks the user to choose. Otherwise the
                                // label shows the title of the circle whose ID matches groupID,
                                // and return ends the callback at the first match. If no circle
                                // matches, the label is left unchanged.
                                if (groupID.equals("")) {
                                    circle_tv.setText("选择要发布的圈子");
                                } else {
                                    for (CircleBean circleBean : circleDate) {
                                        if (groupID.equals(circleBean.getID())) {
                                            circle_tv.setText(circleBean.getTitle());
                                            return;
                                        }
                                    }
                                }
                            } else {
                                ToastUtil.toast(mContext, response.getString("ResultMessage"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError anError) {
                        mDialog.dismiss();
                    }
                });
    }

    /**
     * Counts how often target occurs in receiverString, overlaps included, because the search
     * restarts one character after each match. A negative start index searches from 0. For
     * example, "#a#b#" with "#" gives 3, and "aaa" with "aa" gives 2.
     */
    public static int getOccur(String receiverString, String target) {
        String str = receiverString;
        String tgt = target;
        int count = 0;
        int index = -1;
        do {
            index = str.indexOf(tgt, index);
            if (index > -1) {
                count++;
                index++;
            } else
                break;
        } while (true);

        return count;
    }

    /**
     * 发送访问服务器接口请求
     */
    private void sendCommunityResponse() {
        String code;
        // The only caller runs after the publish handler rejects an empty groupID, so in this flow
        // code is "108".
        if (groupID.equals("")) {
            code = "14";
        } else {
            code = "108";
        }
        // The duration is read again from the file at send time and sent in the IsAnony part.
        final String durTime = getPlayTime(videoUri);
        Log.i("durtime", "durtimedurtime+++" + durTime);
        final File videoFile = new File(videoUri);
        // The thumbnail is optional: without one the video is sent alone.
        Map<String, File> files = new HashMap<>();
        files.put("video", videoFile);
        if (videoScreenshot != null) {
            files.put("img", new File(videoScreenshot));
        }
        SharedPreferences sp = getSharedPreferences("user_info", Context.MODE_PRIVATE);
        String userGuid = sp.getString("userGuid", "");

        AndroidNetworking.upload("https://api.example/ajax/appInterface.ashx")
                .addMultipartFile(files)
                .addMultipartParameter("code", code)
                .addMultipartParameter("userGuid", userGuid)
                .addMultipartParameter("groupID", groupID)
                .addMultipartParameter("categoryID", "3")
                .addMultipartParameter("Remark", "" + EmojiUtils.emoji2Unicode(word.getText().toString().trim()))
                .addMultipartParameter("IsAnony", "" + durTime) //传视频时间长
                .addMultipartParameter("tagsList", getOccur(word.getText().toString().trim(), "#")>=2?DealStrSub.getText(word.getText().toString().trim()):"")
                .addMultipartParameter("address", "" + address)
                .addMultipartParameter("lonCode", "" + longitude)
                .addMultipartParameter("groupTitle", titleEdit.getText().toString())
                .addMultipartParameter("latCode", "" + latitude)
                .addMultipartParameter("token", MD5_16_32.MD5(code + userGuid + Connector.Public_key))
                .setTag(code)
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        // The lock is released and the dialog dismissed before parsing, so any
                        // response lets the user try again. Only ResultCode "1" posts
                        // MessageEvent(2, "") and closes the screen, and ResultMessage is shown as
                        // a toast in every case.
                        lock = false;
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        Log.i("interface", "getData" + response);
                        try {
                            if (response.getString("ResultCode").equals("1")) {
                                EventBus.getDefault()
                                        .post(new MessageEvent(2, ""));//通知发送成功
                                finish();
                            }
                            Toast.makeText(LSYLocalRecordSeccessfulActivity.this, response.getString("ResultMessage"), Toast.LENGTH_SHORT)
                                    .show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        // A network failure only releases the lock, dismisses the dialog and logs;
                        // no message is shown to the user.
                        lock = false;
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        Log.i("name", "getErrorCode==" + error.getErrorCode());
                        Log.i("name", "getErrorDetail==" + error.getErrorDetail());
                        Log.i("name", "qqqgetMessage==" + error.getMessage());
                    }
                });

    }

    protected void onActivityResult(int requestCode, int resultCode, Intent result) {
        super.onActivityResult(requestCode, resultCode, result);
        // The location branch checks only the request code and whether extras are present, not the
        // result code. address and the coordinates are overwritten even when the new address is
        // null or empty, but the label changes only for a non-empty address.
        if (requestCode == REQUEST_CODE_GETLOCATION && result != null && result.getExtras() != null) {
            Bundle bundle = result.getExtras();
            // 获取地址
            address = bundle.getString("address");
            latitude = bundle.getString("latitude");
            longitude = bundle.getString("longitude");
            if (address != null && !address.equals("")) {
                position_tv.setText(address);
            }
        }

        // A topic chosen in TheNewTopicActivity is appended as a #title# tag in the same way as a
        // tap on the hot-topic strip.
        if (resultCode == Activity.RESULT_OK) {//选择话题之后回调
            if (requestCode == 123) {
                String tex = result.getStringExtra("topicTitle").replaceAll("#", "");
                word.setText(word.getText().toString() + "#" + tex + "#");

                word.setSelection(word.length());
            }
        }
    }

    //************下面是热门话题处理************************/
    /**
     * 热门活题
     */
    private RecyclerView mRecyclerView;
    /**
     * Replaced by each page's parsed list before it is handed to the adapter.
     */
    private List<TopicBean> mData = new ArrayList<>();
    private HTtypeAdapter huatiAdapter;
    private TextView moreTopicTxt;
    //话题查询参数
    private int htIndex = 1;

    /**
     * 分页请求专题 数据
     */
    public void getHuaTiData() {
        // Requests one page of 10 topics with code 55 for the current groupID. The list is parsed
        // from ResultMessage whatever the ResultCode, after a toast when the code is not "1".
        AndroidNetworking.post("https://api.example/ajax/appInterface.ashx")
                .addBodyParameter("code", "55")
                .addBodyParameter("groupID", groupID)
                .addBodyParameter("pageIndex", htIndex + "")
                .addBodyParameter("pageSize", "10")
                .addBodyParameter("token", Parameter.getToken("55"))
                .setTag("55")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {

                        LogUtil.output("response-ht", response.toString());
                        try {
                            if (response.getString("ResultCode").equals("1")) {
                                //请求成功
                            } else {
                                ToastUtil.toast(mContext, response.getString("ResultMessage"));
                            }
                            Type listType = new TypeToken<List<TopicBean>>() {
                            }.getType();
                            mData = new Gson().fromJson(response.getString("ResultMessage"), listType);
                            // The expression htIndex++ == 1 is true only for the page-1 response
                            // and then moves htIndex to the next page. If parsing throws first,
                            // the page number does not advance.
                            huatiAdapter.updateView(mData, htIndex++ == 1);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failed request leaves htIndex unchanged, so the next load-more asks
                        // for the same page again.
                        ToastUtil.toast(mContext, "网络错误请重试！");
                    }
                });
    }

}
