// Shared code of the image-picker stand-ins (cn.bingoogolapple.photopicker BGAPhotoPickerActivity and
// com.yuyh.library.imgsel ImgSelActivity), not a class of either library: the page of a bar over a grid of the
// device's images (MediaStore), a camera cell first when asked, check marks up to a limit, and the camera's photo.
package stubs.media;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public abstract class PickerGrid extends BaseAdapter implements AdapterView.OnItemClickListener {
    public static final int REQUEST_CAMERA = 1;
    /** The bar (title, then the button that hands back the checked images) and its two texts. */
    public final LinearLayout bar;
    public final TextView title, button;
    public final int dp;
    private final Activity activity;
    private final List<String> images = new ArrayList<>();
    private final ArrayList<String> selected;
    private final int max, cellSize;
    private final boolean checks;

    /**
     * Sets the page as the activity's content.
     *
     * @param camera   whether a camera cell comes first
     * @param selected the checked images, kept in this list
     * @param checks   whether the image cells show a check box
     */
    protected PickerGrid(Activity activity, int barColor, String titleText, int titleColor, int buttonColor,
                         boolean camera, ArrayList<String> selected, int max, boolean checks) {
        this.activity = activity;
        this.selected = selected;
        this.max = max;
        this.checks = checks;
        dp = (int) activity.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        bar = new LinearLayout(activity);
        bar.setBackgroundColor(barColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        title = new TextView(activity);
        title.setText(titleText);
        title.setTextColor(titleColor);
        title.setTextSize(18);
        button = new TextView(activity);
        button.setTextColor(buttonColor);
        button.setPadding(12 * dp, 12 * dp, 12 * dp, 12 * dp);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PickerGrid.this.selected.isEmpty()) onConfirm();
            }
        });
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(button);
        root.addView(bar);
        GridView grid = new GridView(activity);
        grid.setNumColumns(3);
        grid.setHorizontalSpacing(2 * dp);
        grid.setVerticalSpacing(2 * dp);
        cellSize = (activity.getResources().getDisplayMetrics().widthPixels - 4 * dp) / 3;
        root.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        activity.setContentView(root);

        if (camera) images.add(null);
        Cursor cursor = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            try {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(0);
                    if (path != null && new File(path).isFile()) images.add(path);
                }
            } finally {
                cursor.close();
            }
        }
        grid.setAdapter(this);
        grid.setOnItemClickListener(this);
    }

    /** Loads the image at path into its cell. */
    protected abstract void display(String path, ImageView image);

    /** A tap on a cell: path is null for the camera cell. */
    protected abstract void onPick(String path);

    /** The bar's button was tapped with some images checked. */
    protected abstract void onConfirm();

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

    /** A grid cell: the camera cell for null, otherwise the image and, with checks, its check box. */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String path = images.get(position);
        FrameLayout cell = new FrameLayout(activity);
        cell.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, cellSize));
        if (path == null) {
            TextView camera = new TextView(activity);
            camera.setText("拍照");
            camera.setGravity(Gravity.CENTER);
            camera.setTextColor(Color.WHITE);
            camera.setBackgroundColor(Color.DKGRAY);
            cell.addView(camera);
            return cell;
        }
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        cell.addView(image);
        display(path, image);
        if (checks) {
            CheckBox check = new CheckBox(activity);
            check.setChecked(selected.contains(path));
            check.setClickable(false);
            check.setFocusable(false);
            cell.addView(check, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return cell;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        onPick(images.get(position));
    }

    /** Unchecks a checked image, or checks it while fewer than max are; false (and a word why) at the limit. */
    public boolean toggle(String path) {
        if (!selected.remove(path)) {
            if (selected.size() >= max) {
                toast("最多选择" + max + "张图片");
                return false;
            }
            selected.add(path);
        }
        notifyDataSetChanged();
        return true;
    }

    /** Asks the camera app for a photo; it comes back to the activity's onActivityResult as REQUEST_CAMERA. */
    public void openCamera() {
        try {
            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            toast("没有可用的相机");
        }
    }

    public void toast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }

    /** The photo the camera handed back from openCamera, or null for any other result. */
    public static Bitmap cameraPhoto(int requestCode, int resultCode, Intent data) {
        boolean camera = requestCode == REQUEST_CAMERA && resultCode == Activity.RESULT_OK;
        if (!camera || data == null || data.getExtras() == null) return null;
        Object photo = data.getExtras().get("data");
        return photo instanceof Bitmap ? (Bitmap) photo : null;
    }

    /** Writes the bitmap as dir/prefix_time.jpg and returns its path. */
    public static String save(Bitmap bitmap, File dir, String prefix) throws IOException {
        File out = new File(dir, prefix + "_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
        } finally {
            stream.close();
        }
        return out.getAbsolutePath();
    }
}
