/*
 * Lets the user pick a local video from the device media store and returns it to the caller as the
 * activity result. onCreate wires the views, then getData shows the inherited dialog, builds the
 * list on a worker thread with getList, and hands it back to the UI thread to fill the
 * FindVideoView grid. Tapping a cell returns the matching EntityVideo under the "data" extra with
 * RESULT_OK; the back icon finishes without setting a result. mData is written by the worker
 * thread and read by the click handler, which indexes it by grid position.
 */
package cn.galvovan.app.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Bean.EntityVideo;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class FindVideoActivity extends BaseActivity {

    private ImageView backIcon;
    private FindVideoView listView;
    /**
     * Null until the background load finishes; grid positions match its indexes because updateView
     * copies it in order.
     */
    private List<EntityVideo> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_video);
        // initView must run first because the load callback uses listView.
        initView();
        initData();
    }

    @Override
    protected void initData() {

        getData();
    }

    @Override
    protected void initView() {
        listView = (FindVideoView) findViewById(R.id.listView);
        backIcon = (ImageView) findViewById(R.id.backIcon);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // position indexes mData directly, since the grid shows mData in the same order.
                intent.putExtra("data", mData.get(position));
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    public void getData() {
        // The dialog stays up until the UI-thread callback below dismisses it.
        mDialog.show();
        new Thread(new Runnable() {
            @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD_MR1)
            @Override
            public void run() {
                // Runs off the UI thread because each video costs a thumbnail query and a frame
                // decode.
                mData = getList(mContext);
                // The grid can only be updated on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mDialog.dismiss();
                        listView.updateView(mData);
                        // An empty result still clears the grid and then shows a toast.
                        if (mData.size() < 1) {
                            ToastUtil.toast(mContext, "没有本地视频文件");
                        }
                    }
                });

            }
        }).start();
    }

    @RequiresApi(api = Build.VERSION_CODES.GINGERBREAD_MR1)
    public List<EntityVideo> getList(Context context) {
        // Returned empty if the resolver gives no cursor.
        List<EntityVideo> video = new ArrayList<>();
        String[] v_pathColumn
                = {MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID};
        String[] projection = {MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DURATION};
        // No selection or sort order, so every external video is read in the provider's default
        // order.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                null);
        if (cursor == null) {
            return video;
        }
        if (cursor.moveToFirst()) {
            do {
                EntityVideo item = new EntityVideo();
                int id = cursor.getInt(cursor
                        .getColumnIndex(MediaStore.Video.Media._ID));
                // One query per video, selecting its thumbnail by VIDEO_ID, e.g. id 42 gives the
                // selection "video_id=42". If no row is found, thumbPath stays unset.
                Cursor thumbCursor = context.getContentResolver().query(
                        MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, v_pathColumn,
                        MediaStore.Video.Thumbnails.VIDEO_ID + "=" + id, null, null);

                if (thumbCursor.moveToFirst()) {
                    item.setThumbPath(thumbCursor.getString(thumbCursor
                            .getColumnIndex(MediaStore.Video.Thumbnails.DATA)));
                }
                thumbCursor.close();
                item.setPath(cursor.getString((cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA))));
                item.setDuration(cursor
                        .getInt((cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION))));
                // Decodes a frame only to learn the video's width and height. If setDataSource or
                // getFrameAtTime throws, the dimensions stay unset, but the item is still added.
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                Bitmap bitmap = null;
                try {
                    mmr.setDataSource(cursor.getString((cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA))));
                    bitmap = mmr.getFrameAtTime();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                try { mmr.release(); } catch (java.io.IOException e) { e.printStackTrace(); } // release() throws IOException from API 29
                if (bitmap != null) {
                    item.sethVideo(bitmap.getHeight());
                    item.setwVideo(bitmap.getWidth());
                }
                video.add(item);
            } while (cursor.moveToNext());

        }
        // Each thumbnail cursor is closed inside the loop; the main cursor is closed only after
        // all rows are read.
        cursor.close();
        Log.e("findvideo_sd", video.toString());
        return video;
    }
}
