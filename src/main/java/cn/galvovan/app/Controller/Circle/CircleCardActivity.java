/*
 * Lets a user write a community post with a title and a rich editor that mixes text and pictures,
 * then uploads it as one multipart request. Pictures come from a multi-select gallery picker or
 * the system camera, and onActivityResult inserts them into the editor. Posting turns the editor
 * entries into an HTML-like string with img tags, plus a map of compressed picture files keyed by
 * the names those tags use. Leaving through the back key or the finish text offers to save a
 * draft: the title goes to ACache and the entries to a JSON file. initData reads both back on the
 * next launch, and a successful post clears them.
 */
package cn.galvovan.app.Controller.Circle;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Bean.MessageEvent;
import cn.galvovan.app.Config.ACache;
import cn.galvovan.app.Config.AppConfig;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.R;
import cn.galvovan.app.Tools.Compressor.Compressor;
import cn.galvovan.app.sortricheditor.view.editor.SEditorData;
import cn.galvovan.app.sortricheditor.view.editor.SortRichEditor;
import cn.galvovan.app.utils.AppUtils;
import cn.galvovan.app.utils.EmojiUtils;
import cn.galvovan.app.utils.SharePreUtil;
import cn.galvovan.app.utils.ToastUtil;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.yuyh.library.imgsel.ImageLoader;
import com.yuyh.library.imgsel.ImgSelActivity;
import com.yuyh.library.imgsel.ImgSelConfig;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/***
 *      社区帖子发表
 */
public class CircleCardActivity extends BaseActivity implements View.OnClickListener{

    private TextView btnPosts;
    private SortRichEditor editor;
    private TextView tvSort;
    private ImageView ivGallery;
    private ImageView ivCamera;
    /**
     * These request codes tell onActivityResult which launch returned; the location screen is
     * started with request code 2 and handled separately.
     */
    public static final int REQUEST_CODE_CAPTURE_CAMEIA = 1022;// 系统相机的requestCode
    public static final int REQUEST_CODE_PICK_IMAGE = 1023;// 图片选择的requestCode
    /**
     * Set just before the camera starts and read when its result returns; onSaveInstanceState
     * keeps it under "photoFile" because the activity can be recreated while the camera app is in
     * front.
     */
    private File mCurrentPhotoFile;// 照相机拍照得到的图片
    private View positionView;
    private TextView finishTxt;
    private TextView positionTxt;
    /**
     * Filled only by dealEditData and handed whole to the multipart upload; cleared when
     * validation fails so the next attempt starts from an empty map.
     */
    private Map<String,File> pthotosFiles = new HashMap<>();
    private String groupID;
    private String content = "";
    private String title = "";
    /**
     * Passed to the picker config so that its thumbnails are loaded with Glide.
     */
    private ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };

    @Override
    protected void initView() {

    }

    /**
     * EXTRA_OUTPUT makes the camera write the full image into f rather than return a thumbnail in
     * the result data.
     */
    public Intent getTakePickIntent(File f) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
        return intent;
    }

    /**
     * The back key goes through saveDraft, which decides when to finish; returning true stops the
     * default back handling. The menu key is consumed and does nothing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
            saveDraft();
            return true;
        }
        if(keyCode == KeyEvent.KEYCODE_MENU){
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restored before anything else, so a camera result that arrives after recreation still
        // adds the right path.
        if (savedInstanceState != null && savedInstanceState.getString("photoFile") != null) {
            mCurrentPhotoFile = new File(savedInstanceState.getString("photoFile"));
        }
        // requestWindowFeature has to run before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.photo_main);
        positionView = findViewById(R.id.positionView);
        positionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(CircleCardActivity.this,LocationActivity.class);
                // The picked address comes back in the "data" extra and is shown in positionTxt by
                // onActivityResult.
                startActivityForResult(intent,2);
            }
        });
        finishTxt = (TextView) findViewById(R.id.finish);
        finishTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDraft();
            }
        });
        positionTxt = (TextView) findViewById(R.id.position_tv);
        // If the stored value contains the text "null", the layout text stays; an empty or missing
        // value replaces it with an empty string.
        SharedPreferences sp = getSharedPreferences("user_info",Context.MODE_PRIVATE);
        String local = sp.getString("local","");
        if(!local.contains("null")){
            positionTxt.setText(local);
        }
        tvSort =(TextView) findViewById(R.id.tv_sort);
        editor = (SortRichEditor)findViewById(R.id.richEditor);
        ivGallery = (ImageView)findViewById(R.id.iv_gallery);
        ivCamera =(ImageView)findViewById(R.id.iv_camera);
        btnPosts = (TextView)findViewById(R.id.btn_posts);
        tvSort.setOnClickListener(this);
        ivGallery.setOnClickListener(this);
        ivCamera.setOnClickListener(this);
        btnPosts.setOnClickListener(this);
        // Sent unchanged as the groupID multipart parameter when posting.
        groupID = getIntent().getStringExtra("groupID");
        // Runs last because it fills the editor, which must already be bound.
        initData();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only set after the camera has been opened, so nothing is stored otherwise.
        if (mCurrentPhotoFile != null) {
            outState.putString("photoFile", mCurrentPhotoFile.getPath());
        }
    }

    @Override
    protected void initData() {
        // The draft flag gates only the title; the content file is restored whenever it exists.
        Boolean isSave = SharePreUtil.getBoolean("saveDraft");
        if(isSave){
            title = ACache.get(mContext).getAsString("circle_title");
            editor.setTitleData(title);
        }
        // The same path is used by saveDraft, by the success branch of the post, and by
        // Inserialization.
        File file = new File(AppConfig.getSystemFilePath(mContext) + "circle_content");
        if (file.exists()) {
            List<SEditorData> editorDatas = Inserialization();
            editor.setEditData(editorDatas);
        }

    }

    /**
     * Rebuilds content and pthotosFiles from scratch. Each picture is compressed, then renamed with a ",N" suffix, where N
     * counts images in order. The suffixed name is the multipart key. The img tag cuts the name at
     * its last comma, so "a.jpg,12" is sent as key "a.jpg,12" and the tag reads <img src='a.jpg'>.
     * A picture that cannot be compressed stops the post with a toast.
     */
    private void dealEditData(List<SEditorData> editList) {
        content = "";
        pthotosFiles.clear();
        // Counts pictures only. For entries [text "Hi", image, text "x", image], the keys end in
        // ",1" and ",2", and content reads "Hi<img src='…'>x<img src='…'>".
        int tmpPhotoPosition = 0;
        for (int i = 0; i < editList.size(); i++) {
            if(editList.get(i).getInputStr()!=null){
                content += editList.get(i).getInputStr();
            }
            if(editList.get(i).getImagePath()!=null) {
                tmpPhotoPosition++;
                File file = null;
                try {
                    // Compresses into a new file, leaving the picture at the editor's path
                    // untouched.
                    File newFile = new Compressor(mContext).compressToFile(new File(editList.get(i).getImagePath()));
                    String fileName = newFile.getAbsolutePath() + "," + tmpPhotoPosition;
                    file = new File(fileName);
                    newFile.renameTo(file);
                } catch (IOException e) {
                    e.printStackTrace();
                    ToastUtil.toast(mContext,"图片处理失败");
                    return;
                }

                // The counter suffix keeps every key distinct, so two pictures whose compressed
                // files share a name do not overwrite each other in the map.
                pthotosFiles.put(file.getName(),file);
                content += "<img src='" + file.getName().substring(0,file.getName().lastIndexOf(",")) + "'>";
            }

        }
        Log.e("tester_content",content);
        // The title is read from the editor here; empty checks happen in sendCommunityResponse.
        sendCommunityResponse(editor.getTitleData(),content);
    }

    private void openCamera() {
        try {
            // mkdirs makes sure the shared camera folder exists before a file is named inside it.
            // If no app handles the capture intent, the exception is caught and nothing happens.
            PHOTO_DIR.mkdirs();// 创建照片的存储目录
            mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
            final Intent intent = getTakePickIntent(mCurrentPhotoFile);
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
        } catch (ActivityNotFoundException e) {
        }
    }
    /**
     * The shared camera folder on external storage.
     */
    private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory() + "/DCIM/Camera");
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted IMG is a literal, so names read IMG_ followed by date and time to the second
        // and .jpg; two shots taken in the same second get the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy-MM-dd HH:mm:ss");
        return dateFormat.format(date) + ".jpg";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 11 is handled whatever the request code, and before the RESULT_OK gate
        // below.
        if(resultCode == 11){
            String address = data.getStringExtra("data");
            Log.i("data",address);
            positionTxt.setText(address);
        }
        if (resultCode == RESULT_OK && requestCode == 2) {
            String address = data.getStringExtra("data");
            Log.i("data",address);
            positionTxt.setText(address);
        }

        // Every branch below needs a successful result.
        if (resultCode != RESULT_OK)
            return;

        // 更改排序按钮状态
        if (editor.isSort())
            tvSort.setText("排序");
        // The picker returns its paths under "result"; they are copied into an array for
        // addImageArray. The camera branch adds mCurrentPhotoFile, which is why that field must
        // survive recreation.
        if (requestCode == REQUEST_CODE_PICK_IMAGE) {
            ArrayList<String> pathList = data.getStringArrayListExtra("result");
            String[] paths = new String[pathList.size()];
            for (int i=0;i<pathList.size(); i++){
                paths[i] = pathList.get(i);
            }

            editor.addImageArray(paths);
        } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
            // 拍照
            editor.addImage(mCurrentPhotoFile.getAbsolutePath());
        }
    }

    @Override
    public void onClick(View v) {
        // tv_sort toggles sort mode; its label shows what the next tap will do.
        switch (v.getId()){
            case R.id.tv_sort:
                if (editor.sort())
                    tvSort.setText("完成");
                else
                    tvSort.setText("排序");
                break;
            case R.id.iv_gallery:
                // Multi-select up to 9 pictures with no camera tile; the result returns under
                // REQUEST_CODE_PICK_IMAGE.
                ImgSelConfig config = new ImgSelConfig.Builder(mContext, loader)
                        // 是否多选
                        .multiSelect(true)
                        // 确定按钮文字颜色
                        .btnTextColor(Color.parseColor("#ffffff"))
                        // 使用沉浸式状态栏
                        .statusBarColor(Color.parseColor("#E5222B"))
                        // 返回图标ResId
                        .backResId(R.drawable.ic_back)
                        // 标题
                        .title("选择图片")
                        // 标题文字颜色
                        .titleColor(Color.WHITE)
                        // TitleBar背景色
                        .titleBgColor(Color.parseColor("#E5222B"))
                        // 第一个是否显示相机
                        .needCamera(false)
                        // 最大选择图片数量
                        .maxNum(9)
                        .build();
                ImgSelActivity.startActivity(CircleCardActivity.this, config, REQUEST_CODE_PICK_IMAGE);
                break;
            case R.id.iv_camera:
                openCamera();
                break;
            case R.id.btn_posts:
                // Builds a fresh snapshot of the entries each time posting is tapped.
                dealEditData(editor.buildEditData());
                break;
        }
    }
    private void sendCommunityResponse(String title , String content){
        // Content includes the img tags, so a post with pictures but no text passes this check.
        if(title.equals("")){
            ToastUtil.toast(mContext,"请输入标题");
            pthotosFiles.clear();
            return ;
        }
        if(content.equals("")){
            ToastUtil.toast(mContext,"请输入内容");
            pthotosFiles.clear();
            return ;
        }
        // Not cancellable, so the user cannot dismiss it while the request runs; both callbacks
        // dismiss it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
        // Title and remark go through EmojiUtils.emoji2Unicode. The address is sent empty while
        // positionTxt still shows its placeholder. The token is derived for "62", the same value
        // as the code parameter.
        AndroidNetworking.upload("https://app-host.example/ajax/appInterface.ashx")
                .addMultipartFile(pthotosFiles)
                .addMultipartParameter("code", "62")
                .addMultipartParameter("userGuid", Parameter.getUserGuid(mContext))
                .addMultipartParameter("title", EmojiUtils.emoji2Unicode(title))
                .addMultipartParameter("remark", EmojiUtils.emoji2Unicode(content))
                .addMultipartParameter("address", positionTxt.getText().toString().equals("所在位置") ? "" : positionTxt.getText().toString())
                .addMultipartParameter("isPush","0")
                .addMultipartParameter("groupID",groupID)
                .addMultipartParameter("token", Parameter.getTokenuserguid("62", mContext))
                .setTag("62")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        mDialog.dismiss();
                        Log.i("interface", "getData" + response);
                        try {
                            // On ResultCode "1", the draft flag, cached title and content file are
                            // all cleared, the screen finishes, and MessageEvent(2,"") goes out on
                            // EventBus. Any other code shows the server message and keeps the
                            // editor as it is.
                            if(response.getString("ResultCode").equals("1")){
                                Toast.makeText(mContext,response.getString("ResultMessage"),Toast.LENGTH_SHORT).show();
                                SharePreUtil.putBoolean("saveDraft",false);
                                ACache.get(mContext).put("circle_title","");
                                File file=new File(AppConfig.getSystemFilePath(mContext)+"circle_content");
                                if(file.exists()){
                                    file.delete();
                                }
                                finish();
                                EventBus.getDefault().post(new MessageEvent(2,""));
                            }else{
                                Toast.makeText(mContext,response.getString("ResultMessage"),Toast.LENGTH_SHORT).show();
                            }

                        }catch (JSONException e){
                            // The dialog was already dismissed above, so a malformed response
                            // leaves the screen usable.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        mDialog.dismiss();
                        ToastUtil.toast(mContext,"发布失败，请稍后重试");
                    }
                });
    }
    /**
     * Asks whether to keep a draft when the title or the editor holds anything.
     */
    public void saveDraft(){
        // With an empty title and no entries there is nothing to keep, so the screen finishes
        // without asking.
        if(editor.getTitleData().equals("") && editor.buildEditData().isEmpty()){
            finish();
        }else{
            new android.support.v7.app.AlertDialog.Builder(this).setTitle("是否保存草稿？")
                    .setNegativeButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // This button saves the draft. The old content file is deleted
                                    // first, so an empty entry list, which skips the write, leaves
                                    // no stale file.
                                    SharePreUtil.putBoolean("saveDraft",true);
                                    ACache.get(mContext).put("circle_title",editor.getTitleData());
                                    File file=new File(AppConfig.getSystemFilePath(mContext)+"circle_content");
                                    if(file.exists()){
                                        file.delete();
                                    }
                                    List<SEditorData> editorsData=editor.buildEditData();;
                                    Log.e("tester333",editorsData.toString());
                                    if(editorsData.size() != 0) {
                                        for (int i=0; i<editorsData.size();i++){
                                            SEditorData data = editorsData.get(i);
                                            // Nulls become "" so the equals checks below cannot
                                            // throw and Gson writes strings. Entries whose text
                                            // and path are both empty or the literal "null" are
                                            // then dropped.
                                            if(data.getInputStr()==null){
                                                data.setInputStr("");
                                            }
                                            if(data.getImagePath()==null){
                                                data.setImagePath("");
                                            }
                                            if((data.getImagePath().equals("") || data.getImagePath().equals("null"))  && (data.getInputStr().equals("")||data.getInputStr().equals("null"))){
                                                editorsData.remove(i);
                                                // stay on the same index, the next entry moved into it
                                                i--;
                                            }
                                        }
                                        // Written as JSON to the path that Inserialization reads
                                        // back.
                                        AppUtils.WriteFile(AppConfig.getSystemFilePath(mContext) + "circle_content",new Gson().toJson(editorsData));
                                    }
                                    dialog.dismiss();
                                    finish();
                                }
                            })
                    .setPositiveButton("取消",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // This button discards the draft: the flag, the cached title
                                    // and the content file.
                                    SharePreUtil.putBoolean("saveDraft",false);
                                    ACache.get(mContext).put("circle_title","");
                                    File file=new File(AppConfig.getSystemFilePath(mContext)+"circle_content");
                                    if(file.exists()){
                                        file.delete();
                                    }
                                    dialog.dismiss();
                                    finish();
                                }
                            }).create().show();
        }

    }
    /**
     * Reads the content file and parses it as a List of SEditorData. The TypeToken carries the
     * element type, which a plain List class would lose. The result is whatever Gson returns for
     * that text.
     */
    public List<SEditorData> Inserialization() {
        String datastr = AppUtils.ReadFile(AppConfig.getSystemFilePath(mContext)+ "circle_content");
        Gson gson = new Gson();
        Type type = new TypeToken<List<SEditorData>>(){}.getType();
        return gson.fromJson(datastr, type);
    }
}
