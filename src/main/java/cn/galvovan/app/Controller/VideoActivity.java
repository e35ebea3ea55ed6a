/*
 * Lets the user record a clip with the camera or pick one from FindVideoActivity, then forwards
 * the file path to the publish screen and closes. The file for a recording is chosen before the
 * camera starts and kept in videoFile. That path is saved across recreation so the result can
 * still be matched to it. onActivityResult ignores any result but RESULT_OK and routes by request
 * code.
 */
package cn.galvovan.app.Controller;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.View;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Bean.EntityVideo;
import cn.galvovan.app.Controller.Community.LSYLocalRecordSeccessfulActivity;
import cn.galvovan.app.R;
import cn.galvovan.app.view_utils.NavView;

import java.io.File;

/**
 * 小视频：拍摄或从本地选择一段视频，然后进入发布页
 * Opened with the extra "groupID" (may be ""). The clip comes from the platform camera
 * (written to revoeye/ on external storage) or from FindVideoActivity; its file path is handed
 * to LSYLocalRecordSeccessfulActivity as "videopath" together with "groupID".
 */
public class VideoActivity extends BaseActivity {

    /**
     * Request codes that tell onActivityResult which source returned.
     */
    private static final int REQUEST_CODE_RECORD = 1;
    private static final int REQUEST_CODE_LOCAL = 2;

    private NavView navView;
    private View recordTxt, localTxt;
    /**
     * Stays "" when the intent has no groupID, and is passed on as is.
     */
    private String groupID = "";
    //拍摄时视频写入的文件
    private File videoFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity may be recreated while the camera is in front. Restoring the path here
        // keeps videoFile set when the recording result arrives.
        if (savedInstanceState != null && savedInstanceState.getString("videoFile") != null) {
            videoFile = new File(savedInstanceState.getString("videoFile"));
        }
        setContentView(R.layout.activity_video);
        init();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (videoFile != null) {
            outState.putString("videoFile", videoFile.getPath());
        }
    }

    @Override
    protected void initView() {
        navView = (NavView) findViewById(R.id.NavView);
        navView.setOnNavListener(new NavView.OnNavListener() {
            @Override
            public void onClick(NavView.NavBtnType btnType) {
                if (btnType == NavView.NavBtnType.LeftBtnIcon) {
                    finish();
                }
            }
        });
        recordTxt = findViewById(R.id.recordTxt);
        recordTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                record();
            }
        });
        localTxt = findViewById(R.id.localTxt);
        localTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(mContext, FindVideoActivity.class), REQUEST_CODE_LOCAL);
            }
        });
    }

    @Override
    protected void initData() {
        if (getIntent().hasExtra("groupID")) {
            groupID = getIntent().getStringExtra("groupID");
        }
    }

    //调用系统相机录像
    private void record() {
        File dir = new File(Environment.getExternalStorageDirectory(), "revoeye");
        dir.mkdirs();
        // The name comes from the current time in milliseconds, so each recording gets its own
        // file in revoeye.
        videoFile = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
        Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
        // The camera writes through a content URI from the app's FileProvider with this authority.
        // The write-grant flag lets the camera app open it for writing.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(mContext, "cn.galvovan.app.fileprovider", videoFile));
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, REQUEST_CODE_RECORD);
    }

    //进入发布页
    private void gotoSend(String path) {
        Intent intent = new Intent(mContext, LSYLocalRecordSeccessfulActivity.class);
        intent.putExtra("videopath", path);
        intent.putExtra("groupID", groupID);
        startActivity(intent);
        // Closing this chooser means Back from the publish page skips past it.
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // For a recording the path is the file chosen in record, not anything in data, so data may
        // be null here.
        if (requestCode == REQUEST_CODE_RECORD && videoFile != null) {
            gotoSend(videoFile.getPath());
        } else if (requestCode == REQUEST_CODE_LOCAL && data != null) {
            // FindVideoActivity returns its choice as a serializable EntityVideo under "data".
            EntityVideo video = (EntityVideo) data.getSerializableExtra("data");
            gotoSend(video.getPath());
        }
    }
}
