/*
 * Screen for composing a post to a chosen circle, with text, optional hashtags, grid photos and a
 * location. On start it reads an optional preset text and circle id from the intent, then fetches
 * the first page of topic suggestions and the circles returned for the user from the same
 * endpoint. Pressing send checks the circle and text and blocks touch. It then either compresses
 * the grid's photos one at a time into pthotosFiles through Luban, or posts at once; sendResponse
 * uploads everything as one multipart request. Results from the photo picker, preview, topic list
 * and map screens update the grid, text and location through onActivityResult.
 */
package cn.galvovan.app.Controller.Topic;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity;
import cn.bingoogolapple.photopicker.activity.BGAPhotoPickerPreviewActivity;
import cn.bingoogolapple.photopicker.widget.BGASortableNinePhotoLayout;
import cn.galvovan.app.Base.BaseActivity;
import cn.galvovan.app.Bean.CircleBean;
import cn.galvovan.app.Bean.JsonBean;
import cn.galvovan.app.Bean.MessageEvent;
import cn.galvovan.app.Bean.TopicBean;
import cn.galvovan.app.Config.Parameter;
import cn.galvovan.app.Controller.Activity.MapSelectActivity;
import cn.galvovan.app.Controller.Topic.view.EndlessRecyclerOnScrollListener;
import cn.galvovan.app.Controller.Topic.view.HTtypeAdapter;
import cn.galvovan.app.R;
import cn.galvovan.app.utils.DealStrSub;
import cn.galvovan.app.utils.EmojiUtils;
import cn.galvovan.app.utils.LogUtil;
import cn.galvovan.app.utils.SharePreUtil;
import cn.galvovan.app.utils.ToastUtil;
import cn.galvovan.app.view_utils.ItemViewActionListener;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.bigkoo.pickerview.OptionsPickerView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Acts as the photo grid's delegate, so adding, deleting and tapping grid items come back to the
 * three NinePhotoItem callbacks below.
 */
public class TopicPullActivity extends BaseActivity implements
        BGASortableNinePhotoLayout.Delegate {

    /**
     * Compressed photo files keyed by their zero-based index as a string, such as "0" and "1".
     * LubanPic fills it, sendResponse attaches it as multipart files, and it is cleared before
     * each new compression run and after every server reply.
     */
    private TreeMap<String, File> pthotosFiles = new TreeMap<String, File>();

    private BGASortableNinePhotoLayout mPhotosSnpl;

    private TextView moreTopicTxt;

    private RecyclerView mRecyclerView;

    private View backView;
    private View sendView;
    private EditText contentEdt;
    private EditText titleEdit;

    private TextView position_tv, circle_tv;
    private View getCircleView;
    private LinearLayout position;

    private String address;
    private String latitude;
    private String longitude;

    private HTtypeAdapter huatiAdapter;

    // photo
    private ArrayList<String> photos = new ArrayList<String>();

    // 请求码
    private static final int REQUEST_CODE_CHOOSE_PHOTO = 56;
    private static final int REQUEST_CODE_PERMISSION_PHOTO_PICKER = 76;
    private static final int REQUEST_CODE_PHOTO_PREVIEW = 78;
    /**
     * Request code for MapSelectActivity; the topic list screen uses the literal 123 instead of a
     * named constant.
     */
    private static final int REQUEST_CODE_GETLOCATION = 10;

    private List<TopicBean> mData = new ArrayList<>();
    /**
     * Next page number for topic suggestions. It starts at 1 and moves on only after a response
     * parses, so a response counts as the first page only while it is still 1.
     */
    private int htIndex = 1;
    private String tpoic;
    /**
     * Empty means no circle is chosen, and the send button refuses to post in that state.
     */
    private String groupID = "";
    /**
     * Stays 1 until the circle list loads with a success code, then becomes 2; the circle row uses
     * it to choose between fetching and opening the picker.
     */
    private int GgetAllType = 1;
    private List<CircleBean> circleDate;
    /**
     * Picker display names, built in the same order as circleDate, so one picker index points at
     * the same circle in both lists.
     */
    private ArrayList<JsonBean> circleString = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_pull);

        // initView must run first, because initData writes into contentEdt and the request
        // callbacks touch the views it assigns.
        initView();
        initData();
    }

    @Override
    protected void initData() {
        // Preset text, such as a topic passed in by the caller, with the cursor placed at its end.
        if (getIntent().hasExtra("tpoic")) {
            tpoic = getIntent().getStringExtra("tpoic");
            contentEdt.setText(tpoic);
            contentEdt.setSelection(contentEdt.length());
        }
        if (getIntent().hasExtra("groupID")) {
            groupID = getIntent().getStringExtra("groupID");
        }

        // Runs after groupID is read, because the topic request sends it.
        getHuaTiData();

        getAllCircle();
    }

    /**
     * Loads the circle list with request code 112. It dismisses mDialog on either outcome, which
     * covers the case where the circle row opened the dialog before calling this.
     */
    public void getAllCircle() {
        AndroidNetworking.post("https://api.example/ajax/appInterface.ashx").addBodyParameter("code", "112")
                .addBodyParameter("userGuid", Parameter.getUserGuid(mContext))
                .addBodyParameter("token",
                        Parameter.getTokenuserguid("112", mContext))
                .setTag("112").setPriority(Priority.MEDIUM).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.output("response", response.toString());
                        mDialog.dismiss();
                        try {
                            if (response.getString("ResultCode").equals("1")) {
                                // From here on, a tap on the circle row opens the picker instead
                                // of fetching again.
                                GgetAllType = 2;
                                Type listType = new TypeToken<List<CircleBean>>() {
                                }.getType();
                                circleDate = new Gson().fromJson(response.getString("ResultMessage"), listType);
                                circleString.clear();
                                for (CircleBean bean : circleDate) {
                                    JsonBean temp = new JsonBean();
                                    temp.setName(bean.getTitle());
                                    circleString.add(temp);
                                }
                                // With a preset groupID, the matching circle's title is shown; if
                                // no ID matches, the label keeps whatever it showed before.
                                if (groupID.equals("")) {
                                    circle_tv.setText("选择要发布的圈子");
                                } else {
                                    for (CircleBean bean : circleDate) {
                                        if (groupID.equals(bean.getID())) {
                                            circle_tv.setText(bean.getTitle());
                                            break;
                                        }
                                    }
                                }
                            } else {
                                // On a failure code, ResultMessage holds the server's text and is
                                // shown as is.
                                ToastUtil.toast(mContext, response.getString("ResultMessage"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        mDialog.dismiss();
                    }
                });
    }

    /**
     * Makes the whole window ignore touches during an upload. yesP undoes it and is called from
     * the compression error callback and from both network callbacks in sendResponse.
     */
    public void noP() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    public void yesP() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
    }

    @Override
    protected void initView() {
        titleEdit = (EditText) findViewById(R.id.titleEdit);
        circle_tv = (TextView) findViewById(R.id.circle_tv);
        getCircleView = findViewById(R.id.getCircleView);

        position = (LinearLayout) findViewById(R.id.position);
        position.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the map picker seeded with the stored coordinates; the chosen address and
                // coordinates return under REQUEST_CODE_GETLOCATION.
                Intent intent = new Intent(mContext,
                        MapSelectActivity.class);
                intent.putExtra("title", "");
                intent.putExtra("LonCode", SharePreUtil.get("lonCode"));
                intent.putExtra("LatCode", SharePreUtil.get("latCode"));
                startActivityForResult(intent, REQUEST_CODE_GETLOCATION);
            }
        });
        position_tv = (TextView) findViewById(R.id.position_tv);

        SharedPreferences preferences = getSharedPreferences("user_info",
                Context.MODE_PRIVATE);
        String localtionString = preferences.getString("local", "");
        // The stored location becomes the default unless its text contains "null"; the coordinates
        // then come from SharePreUtil. Otherwise address and the coordinates stay unset until the
        // map screen returns.
        if (!localtionString.contains("null")) {
            position_tv.setText(localtionString);
            address = localtionString;
            latitude = SharePreUtil.get("latCode");
            longitude = SharePreUtil.get("lonCode");
        }

        moreTopicTxt = (TextView) findViewById(R.id.moreTopicTxt);
        moreTopicTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full topic list; the chosen title returns under request code 123 and
                // is appended as a hashtag.
                Intent intent = new Intent(mContext, TheNewTopicActivity.class);
                intent.putExtra("name", "topic");
                startActivityForResult(intent, 123);

            }
        });
        contentEdt = (EditText) findViewById(R.id.content);

        backView = findViewById(R.id.back);
        sendView = findViewById(R.id.sendView);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order, so a missing circle is reported before missing
                // text; the title and photos are optional.
                if (groupID.equals("")) {
                    ToastUtil.toast(mContext, "请先选择圈子");
                    return;
                }
                if (contentEdt.getText().toString().equals("")) {
                    ToastUtil.toast(mContext, "请输入内容");
                    return;
                }
                noP();
                // Photos are compressed before upload, in the grid's order, which dragging may
                // have changed. Without photos the post goes out directly with an empty file map.
                photos = new ArrayList<String>(mPhotosSnpl.getData());
                if (photos != null && photos.size() > 0) {
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.setCancelable(false);
                    mDialog.show();
                    ToastUtil.toast(mContext, "图片正在上传请等待...");
                    // The index and the map are reset, so a send retried after a failed
                    // compression starts again from the first photo.
                    photoIndex = 0;
                    pthotosFiles.clear();
                    LubanPic();
                } else {
                    sendResponse();
                }
            }
        });
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mPhotosSnpl = (BGASortableNinePhotoLayout) findViewById(R.id.snpl_moment_add_photos);
        mPhotosSnpl.setDelegate(this);

        mRecyclerView = (RecyclerView) findViewById(R.id.id_recyclerview_horizontal);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(
                mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        huatiAdapter = new HTtypeAdapter(mContext, mData);
        mRecyclerView.setAdapter(huatiAdapter);
        mRecyclerView
                .addOnScrollListener(new EndlessRecyclerOnScrollListener() {
                    @Override
                    public void onLoadMore() {
                        // 加载更多
                        getHuaTiData();

                    }
                });
        huatiAdapter.setItemViewActionListener(new ItemViewActionListener() {
            @Override
            public void onActionClick(ActionTypeEnum actionTypeEnum,
                                      int position, Object item, Object obj) {
            }

            @Override
            public void onItemClick(int position, Object item) {
                TopicBean data = (TopicBean) item;
                // A tapped topic is appended as #title#, with any # in the title stripped first,
                // so a title "#trip#" is added as "#trip#", not "##trip##".
                String temp = data.getTitle().replaceAll("#", "");

                contentEdt.setText(contentEdt.getText().toString() + "#" + temp
                        + "#");
                contentEdt.setSelection(contentEdt.length());
            }
        });

        getCircleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first tap after a failed or unfinished load fetches again with the dialog
                // shown; once loaded, taps open the picker.
                if (GgetAllType != 2) {
                    mDialog.show();
                    getAllCircle();
                } else {
                    ShowPickerView();
                }
            }
        });
    }

    /**
     * Builds a one-column picker over circleString. The chosen index picks the circle in
     * circleDate, whose title is shown and whose ID becomes groupID.
     */
    private void ShowPickerView() {
        OptionsPickerView pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                String tx = circleDate.get(options1).getTitle();
                circle_tv.setText(tx);
                groupID = circleDate.get(options1).getID();
            }
        })

                .setTitleText("我的圈子")
                .setDividerColor(Color.parseColor("#cfcfcf"))
                .setTextColorCenter(Color.parseColor("#666666")) //设置选中项文字颜色
                .setContentTextSize(18)
                .build();

        pvOptions.setPicker(circleString);//添加数据
        pvOptions.show();

    }

    /**
     * Index into photos of the file being compressed; it is also the key and the new file name for
     * that file's compressed output.
     */
    private int photoIndex = 0;

    /**
     * Compresses photos[photoIndex] and starts the next photo only from the success callback, so
     * files are processed strictly one after another. Each output is renamed to its bare index,
     * for example .../abc.jpg becomes .../0 stored under key "0". The chain ends by calling
     * sendResponse once the map holds as many files as photos has entries.
     */
    private void LubanPic() {
        File file = new File(photos.get(photoIndex));
        Log.e("lihao_aaaa", photoIndex + "");
        Luban.with(mContext)
                .load(file)
                .ignoreBy(100)
                .setCompressListener(
                        new OnCompressListener() {
                            @Override
                            public void onStart() {
                                // 压缩开始前调用
                            }

                            @Override
                            public void onSuccess(File file) {
                                // 压缩成功后调用，返回压缩后的图片文件
                                String path2 = file.getAbsolutePath();
                                // The part after the last slash is the compressed file's name;
                                // replacing it with the index keeps the file in the same
                                // directory.
                                String path2_rename = path2
                                        .substring(path2
                                                .lastIndexOf("/") + 1);
                                String path3 = path2.replace(path2_rename, photoIndex + "");
                                File new_file = new File(path3);
                                file.renameTo(new_file);
                                pthotosFiles.put(photoIndex + "", new_file);

                                // With three photos, keys 0, 1 and 2 are added in turn, and the
                                // third success starts the upload.
                                if (pthotosFiles.size() == photos.size()) {
                                    sendResponse();
                                } else {
                                    photoIndex++;
                                    LubanPic();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // 压缩失败后调用，返回异常信息
                                Log.e("lihao_e", e.getMessage());
                                // 恢复界面，避免一直处于不可点击的加载状态
                                mDialog.dismiss();
                                yesP();
                            }
                        })
                .launch();
    }

    /**
     * Returns the external storage root when the storage state is mounted.
     */
    public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
        }
        return sdDir.toString();

    }

    /**
     * Writes the bitmap as a JPEG at quality 70 into a revoeye folder under that root and returns
     * the full path. mkdir creates only that last folder, and stream errors propagate as
     * IOException.
     */
    public String saveFile(Bitmap bm, String fileName) throws IOException {
        String path = getSDPath() + "/revoeye/";
        File dirFile = new File(path);
        if (!dirFile.exists()) {
            dirFile.mkdir();
        }
        File myCaptureFile = new File(path + fileName);
        BufferedOutputStream bos = new BufferedOutputStream(
                new FileOutputStream(myCaptureFile));
        bm.compress(Bitmap.CompressFormat.JPEG, 70, bos);
        bos.flush();
        bos.close();
        return path + fileName;
    }

    /**
     * Posts the text, tags, location, title and any compressed files in one multipart request. The
     * photo path has already shown mDialog and the direct path has not, so the dialog is shown
     * only when needed, and touch is blocked again either way.
     */
    private void sendResponse() {
        noP();
        if (!mDialog.isShowing()) {
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
            mDialog.show();
        }
        String code = "";
        // The send button refuses an empty groupID, and this method is only reached from that
        // button's path, so posts from this screen go out with code 108.
        if (groupID.equals("")) {
            code = "14";
        } else {
            code = "108";
        }
        // categoryID is 2 when files are attached and 1 otherwise. tagslist goes through
        // DealStrSub only when the trimmed text holds at least two #, so "#a" sends an empty value
        // while "#a#" does not. Concatenating address and the coordinates with "" turns an unset
        // value into the text "null". The token is derived from the same code as the request.
        AndroidNetworking
                .upload("https://api.example/ajax/appInterface.ashx")
                .addMultipartFile(pthotosFiles)
                .addMultipartParameter("code", code)
                .addMultipartParameter("groupID", groupID)
                .addMultipartParameter("isPush", "0")
                .addMultipartParameter("isAndroidImg", "1")
                .addMultipartParameter("androidImg", "")
                .addMultipartParameter("categoryID",
                        pthotosFiles.size() > 0 ? "2" : "1")
                .addMultipartParameter("userGuid",
                        Parameter.getUserGuid(mContext))
                .addMultipartParameter("Remark",
                        EmojiUtils.emoji2Unicode(contentEdt.getText().toString()))
                .addMultipartParameter(
                        "tagslist",
                        getOccur(contentEdt.getText().toString().trim(), "#") >= 2 ? DealStrSub
                                .getText(contentEdt.getText().toString().trim())
                                : "").addMultipartParameter("IsAnony", "0")
                .addMultipartParameter("address", address + "")
                .addMultipartParameter("lonCode", longitude + "")
                .addMultipartParameter("latCode", latitude + "")
                .addMultipartParameter("groupTitle", titleEdit.getText().toString())
                .addMultipartParameter


                        ("token",
                                Parameter.getTokenuserguid(code, mContext))
                .setTag(code).setPriority(Priority.MEDIUM).build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {

                        // Files are cleared before ResultCode is read, so they are cleared
                        // whether or not the server accepted the post. The text is kept unless
                        // the post succeeded.
                        pthotosFiles.clear();
                        mDialog.dismiss();
                        yesP();
                        Log.i("interface", "getData" + response);
                        try {
                            // On success the screen closes and a MessageEvent of type 2 is posted
                            // on the default EventBus for any subscriber; on failure the server
                            // message is shown and the text is kept for another try.
                            if (response.getString("ResultCode").equals("1")) {
                                Toast.makeText(mContext, response.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                                contentEdt.setText("");
                                finish();
                                EventBus.getDefault().post(
                                        new MessageEvent(2,
                                                ""));
                            } else {
                                Toast.makeText(mContext, response.getString("ResultMessage"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        mDialog.dismiss();
                        yesP();
                    }

                });
    }

    /**
     * Counts matches, overlapping ones included, by resuming the search one character after each
     * hit; the first search starts from -1, which indexOf treats as 0. For "#a#b#" and "#" it
     * returns 3, and for an empty str it returns 0.
     */
    public static int getOccur(String str, String filter) {
        int count = 0;
        int pos = -1;
        while (true) {
            pos = str.indexOf(filter, pos);
            if (pos > -1) {
                count++;
                pos += 1;
            } else {
                break;
            }
        }
        return count;
    }

    /**
     * Requests page htIndex of ten topics for groupID with request code 55 and a token from
     * Parameter.getToken.
     */
    public void getHuaTiData() {
        AndroidNetworking.post("https://api.example/ajax/appInterface.ashx").addBodyParameter("code", "55")
                .addBodyParameter("pageIndex", htIndex + "")
                .addBodyParameter("pageSize", "10")
                .addBodyParameter("groupID", groupID)
                .addBodyParameter("token", Parameter.getToken("55"))
                .setTag("55").setPriority(Priority.MEDIUM).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.output("response-ht", response.toString());
                        try {
                            // A failure code only shows a toast and parsing is still tried. When
                            // ResultMessage is not a topic list, the exception is caught before
                            // htIndex moves, so the same page is asked for again next time.
                            if (!response.getString("ResultCode").equals("1")) {
                                ToastUtil.toast(mContext,
                                        response.getString("ResultMessage"));
                            }

                            Type listType = new TypeToken<List<TopicBean>>() {
                            }.getType();
                            mData = new Gson().fromJson(
                                    response.getString("ResultMessage"),
                                    listType);

                            // The second argument is true only for page 1, then htIndex advances,
                            // so the first response uses 1 and leaves 2 for the next scroll.
                            huatiAdapter.updateView(mData, (htIndex++) == 1);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onError(ANError error) {
                        ToastUtil.toast(mContext, "网络错误请重试！");
                    }
                });
    }

    @Override
    public void onClickAddNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, ArrayList<String> models) {
        // Tapping the grid's add cell goes through the permission check before the picker opens.
        choicePhotoWrapper();
    }

    @Override
    public void onClickDeleteNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // photos is copied from the grid after removal so it stays in step with the grid order
        // that LubanPic reads from.
        mPhotosSnpl.removeItem(position);
        photos = new ArrayList<String>(mPhotosSnpl.getData());
    }

    @Override
    public void onClickNinePhotoItem(BGASortableNinePhotoLayout sortableNinePhotoLayout, View view, int position, String model, ArrayList<String> models) {
        // Opens the preview with the current list as both the full and the selected set, starting
        // at the tapped position; the result replaces both the grid and photos.
        startActivityForResult(BGAPhotoPickerPreviewActivity.newIntent(this,
                mPhotosSnpl.getMaxItemCount(), models, models, position, false),
                REQUEST_CODE_PHOTO_PREVIEW);
    }

    /**
     * 选择图片，需要存储和相机权限
     *
     */
    @AfterPermissionGranted(REQUEST_CODE_PERMISSION_PHOTO_PICKER)
    private void choicePhotoWrapper() {
        // Storage and camera access are both required. If either is missing, EasyPermissions asks,
        // and the annotation reruns this method once they are granted.
        String[] perms = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        if (EasyPermissions.hasPermissions(this, perms)) {

            // The picker may only fill the free slots; for example, with a limit of 9 and 4 photos
            // shown it allows 5 more.
            startActivityForResult(
                    BGAPhotoPickerActivity.newIntent(
                            this,
                            new File(Environment.getExternalStorageDirectory(),
                                    "tongzhouxb"),
                            mPhotosSnpl.getMaxItemCount()
                                    - mPhotosSnpl.getItemCount(), null, false),
                    REQUEST_CODE_CHOOSE_PHOTO);
        } else {
            EasyPermissions.requestPermissions(this,
                    "图片选择需要以下权限:\n\n1.访问设备上的照片\n\n2.拍照",
                    REQUEST_CODE_PERMISSION_PHOTO_PICKER, perms);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Also reruns the picker when the requested permissions are now all held.
        if (requestCode == REQUEST_CODE_PERMISSION_PHOTO_PICKER && EasyPermissions.hasPermissions(this, permissions)) {
            choicePhotoWrapper();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_CHOOSE_PHOTO) {

            // Picked paths are added to both photos and the grid; send rebuilds photos from the
            // grid anyway.
            photos.addAll(BGAPhotoPickerActivity.getSelectedImages(data));
            mPhotosSnpl.addMoreData(BGAPhotoPickerActivity
                    .getSelectedImages(data));
            // 图片选择结果回调
        }

        if (resultCode == RESULT_OK
                && requestCode == REQUEST_CODE_PHOTO_PREVIEW) {
            mPhotosSnpl.setData(BGAPhotoPickerPreviewActivity
                    .getSelectedImages(data));
            photos = BGAPhotoPickerPreviewActivity.getSelectedImages(data);
            // 图片预览结果回调
        }
        if (resultCode == RESULT_OK && requestCode == 123) {
            // Uses the same #title# formatting as a tapped suggestion, with # removed from the
            // returned title first.
            String temp = data.getStringExtra("topicTitle").replaceAll("#", "");

            contentEdt.setText(contentEdt.getText().toString() + "#" + temp
                    + "#");
            contentEdt.setSelection(contentEdt.length());
        }
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_GETLOCATION) {
            // address and the coordinates take whatever the map returns, but the label changes
            // only for a non-empty address.
            Bundle bunde = data.getExtras();
            address = bunde.getString("address");
            latitude = bunde.getString("latitude");
            longitude = bunde.getString("longitude");
            if (address != null && !address.equals("")) {
                position_tv.setText(address);
            }
        }
    }

    /**
     * Reads only the image bounds first, then picks a whole-number sample size against a 480 by
     * 800 box along the longer side. 1200x900 gives 1200/480 = 2, 720x1600 gives 1600/800 = 2, and
     * a square 1000x1000 matches neither branch and stays at 1. The sampled bitmap is then passed
     * to compressImage.
     */
    private Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;// 只读边,不读内容
        BitmapFactory.decodeFile(srcPath, newOpts);

        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 800f;
        float ww = 480f;
        int be = 1;
        if (w > h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        if (be <= 0)
            be = 1;
        newOpts.inSampleSize = be;// 设置采样率

        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return compressImage(bitmap);// 压缩好比例大小后再进行质量压缩
    }

    /**
     * Encodes at quality 70 first. While the result exceeds 100 KB, counted in whole KB so 103000
     * bytes counts as 100 and passes, it re-encodes from quality 100 downward in steps of 10, then
     * decodes the final bytes back into a bitmap.
     */
    private Bitmap compressImage(Bitmap image) {

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 70, baos);// 质量压缩，把压缩后的数据存放到baos中
        int options = 100;
        while (baos.toByteArray().length / 1024 > 100) { // 循环判断如果压缩后图片是否大于100kb,大于继续压缩
            baos.reset();// 重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, options, baos);// 这里压缩options%，把压缩后的数据存放到baos中
            options -= 10;// 每次都减少10
        }
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());// 把压缩后的数据baos存放到ByteArrayInputStream中
        return BitmapFactory.decodeStream(isBm, null, null);// 把ByteArrayInputStream数据生成图片
    }
}
