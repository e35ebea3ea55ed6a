// Stand-in for BGAPhotoPicker (cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity): a grid of the
// device's images (MediaStore), with a camera cell first when a photo folder is given; up to maxChooseCount are
// checked and "完成" returns them, read back with getSelectedImages(Intent).
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class BGAPhotoPickerActivity extends Activity {
    private static final String EXTRA_PHOTO_DIR = "EXTRA_PHOTO_DIR";
    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    private static final String EXTRA_SELECTED_IMAGES = "EXTRA_SELECTED_IMAGES";
    private static final int REQUEST_CAMERA = 1;
    private final List<String> images = new ArrayList<>();
    private ArrayList<String> selected;
    private File photoDir;
    private int maxChooseCount;
    private TextView done;
    private BaseAdapter adapter;
    private int cellSize;

    /**
     * @param photoDir       where a photo taken with the camera cell is kept; null shows no camera cell
     * @param selectedImages images checked when the grid opens, or null
     * @param pauseOnScroll  accepted as the library takes it; Glide here loads the cells as they show
     */
    public static Intent newIntent(Context context, File photoDir, int maxChooseCount,
                                   ArrayList<String> selectedImages, boolean pauseOnScroll) {
        return new Intent(context, BGAPhotoPickerActivity.class)
                .putExtra(EXTRA_PHOTO_DIR, photoDir)
                .putExtra(EXTRA_MAX_CHOOSE_COUNT, maxChooseCount)
                .putStringArrayListExtra(EXTRA_SELECTED_IMAGES, selectedImages);
    }

    public static ArrayList<String> getSelectedImages(Intent intent) {
        return intent.getStringArrayListExtra(EXTRA_SELECTED_IMAGES);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        photoDir = (File) getIntent().getSerializableExtra(EXTRA_PHOTO_DIR);
        maxChooseCount = getIntent().getIntExtra(EXTRA_MAX_CHOOSE_COUNT, 1);
        selected = getIntent().getStringArrayListExtra(EXTRA_SELECTED_IMAGES);
        if (selected == null) selected = new ArrayList<>();
        int dp = (int) getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(Color.parseColor("#E5222B"));
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(this);
        title.setText("图片");
        title.setTextColor(Color.WHITE);
        title.setTextSize(18);
        title.setPadding(12 * dp, 12 * dp, 12 * dp, 12 * dp);
        done = new TextView(this);
        done.setTextColor(Color.WHITE);
        done.setPadding(12 * dp, 12 * dp, 12 * dp, 12 * dp);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selected.isEmpty()) finishWith(selected);
            }
        });
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(done);
        root.addView(bar);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setHorizontalSpacing(2 * dp);
        grid.setVerticalSpacing(2 * dp);
        cellSize = (getResources().getDisplayMetrics().widthPixels - 4 * dp) / 3;
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);

        if (photoDir != null) images.add(null);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).isFile()) images.add(path);
            }
            cursor.close();
        }
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public Object getItem(int position) {
                return images.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return cell(images.get(position));
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pick(images.get(position));
            }
        });
        showCount();
    }

    /** A grid cell: the camera cell for null, otherwise the image with its check box. */
    private View cell(String path) {
        FrameLayout cell = new FrameLayout(this);
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
        if (path == null) {
            TextView camera = new TextView(this);
            camera.setText("拍照");
            camera.setGravity(Gravity.CENTER);
            camera.setTextColor(Color.WHITE);
            camera.setBackgroundColor(Color.DKGRAY);
            cell.addView(camera);
            return cell;
        }
        ImageView image = new ImageView(this);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image);
        Glide.with(this).load(path).into(image);
        CheckBox check = new CheckBox(this);
        check.setChecked(selected.contains(path));
        check.setClickable(false);
        check.setFocusable(false);
        cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return cell;
    }

    private void pick(String path) {
        boolean full = selected.size() >= maxChooseCount;
        if (path != null && selected.remove(path)) {
            adapter.notifyDataSetChanged();
        } else if (full) {
            Toast.makeText(this, "最多选择" + maxChooseCount + "张图片", Toast.LENGTH_SHORT).show();
            return;
        } else if (path != null) {
            selected.add(path);
            adapter.notifyDataSetChanged();
        } else {
            try {
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, "没有可用的相机", Toast.LENGTH_SHORT).show();
            }
        }
        showCount();
    }

    private void showCount() {
        done.setText("完成(" + selected.size() + "/" + maxChooseCount + ")");
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED_IMAGES, paths));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || resultCode != RESULT_OK || data == null || data.getExtras() == null) return;
        Object photo = data.getExtras().get("data");
        if (!(photo instanceof Bitmap)) return;
        File dir = photoDir.isDirectory() || photoDir.mkdirs() ? photoDir : getCacheDir();
        File out = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream stream = new FileOutputStream(out);
            try {
                ((Bitmap) photo).compress(Bitmap.CompressFormat.JPEG, 90, stream);
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            Toast.makeText(this, "照片保存失败", Toast.LENGTH_SHORT).show();
            return;
        }
        selected.add(out.getAbsolutePath());
        finishWith(selected);
    }
}
