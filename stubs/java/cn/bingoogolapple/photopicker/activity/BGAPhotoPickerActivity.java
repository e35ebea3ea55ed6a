// Stand-in for BGAPhotoPicker (cn.bingoogolapple.photopicker.activity.BGAPhotoPickerActivity): a grid of the
// device's images (MediaStore), with a camera cell first when a photo folder is given; up to maxChooseCount are
// checked and "完成" returns them, read back with getSelectedImages(Intent).
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import stubs.media.PickerGrid;

public class BGAPhotoPickerActivity extends Activity {
    private static final String EXTRA_PHOTO_DIR = "EXTRA_PHOTO_DIR";
    private static final String EXTRA_MAX_CHOOSE_COUNT = "EXTRA_MAX_CHOOSE_COUNT";
    private static final String EXTRA_SELECTED_IMAGES = "EXTRA_SELECTED_IMAGES";
    private ArrayList<String> selected;
    private File photoDir;
    private int maxChooseCount;
    private PickerGrid grid;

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
        grid = new PickerGrid(this, Color.parseColor("#E5222B"), "图片", Color.WHITE, Color.WHITE,
                photoDir != null, selected, maxChooseCount, true) {
            @Override
            protected void display(String path, ImageView image) {
                Glide.with(BGAPhotoPickerActivity.this).load(path).into(image);
            }

            @Override
            protected void onPick(String path) {
                if (path == null && selected.size() < maxChooseCount) openCamera();
                else if (toggle(path)) showCount();
            }

            @Override
            protected void onConfirm() {
                finishWith(selected);
            }
        };
        grid.title.setPadding(12 * grid.dp, 12 * grid.dp, 12 * grid.dp, 12 * grid.dp);
        showCount();
    }

    private void showCount() {
        grid.button.setText("完成(" + selected.size() + "/" + maxChooseCount + ")");
    }

    private void finishWith(ArrayList<String> paths) {
        setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED_IMAGES, paths));
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap photo = PickerGrid.cameraPhoto(requestCode, resultCode, data);
        if (photo == null) return;
        File dir = photoDir.isDirectory() || photoDir.mkdirs() ? photoDir : getCacheDir();
        try {
            selected.add(PickerGrid.save(photo, dir, "IMG"));
        } catch (IOException e) {
            grid.toast("照片保存失败");
            return;
        }
        finishWith(selected);
    }
}
