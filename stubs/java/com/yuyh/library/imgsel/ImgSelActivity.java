// Stand-in for ImageSelector 1.x (com.yuyh.library.imgsel.ImgSelActivity): a grid of the device's images
// (MediaStore), first a camera cell when needCamera. Single select returns the tapped image (its centre cropped
// to cropSize when needCrop); multi select checks up to maxNum and returns them on "确定". The paths come back as
// getStringArrayListExtra("result") with RESULT_OK.
package com.yuyh.library.imgsel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import stubs.media.PickerGrid;

public class ImgSelActivity extends Activity {
    private static ImgSelConfig sConfig;
    private ImgSelConfig config;
    private final ArrayList<String> selected = new ArrayList<>();
    private PickerGrid grid;

    public static void startActivity(Activity activity, ImgSelConfig config, int requestCode) {
        sConfig = config;
        activity.startActivityForResult(new Intent(activity, ImgSelActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = sConfig;
        if (config == null) {
            finish();
            return;
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (Build.VERSION.SDK_INT >= 21 && config.statusBarColor != 0) getWindow().setStatusBarColor(config.statusBarColor);
        // All device images share one grid here, without the library's album list.
        grid = new PickerGrid(this, config.titleBgColor, config.title, config.titleColor, config.btnTextColor,
                config.needCamera, selected, config.maxNum, config.multiSelect) {
            @Override
            protected void display(String path, ImageView image) {
                config.loader.displayImage(ImgSelActivity.this, path, image);
            }

            @Override
            protected void onPick(String path) {
                if (path == null) {
                    openCamera();
                } else if (!config.multiSelect) {
                    done(new ArrayList<>(Collections.singletonList(path)));
                } else if (toggle(path)) {
                    button.setText(selected.isEmpty() ? "确定" : "确定(" + selected.size() + "/" + config.maxNum + ")");
                }
            }

            @Override
            protected void onConfirm() {
                done(selected);
            }
        };
        grid.button.setText("确定");
        ImageView back = new ImageView(this);
        if (config.backResId != 0) back.setImageResource(config.backResId);
        back.setPadding(12 * grid.dp, 12 * grid.dp, 12 * grid.dp, 12 * grid.dp);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        grid.bar.addView(back, 0, new LinearLayout.LayoutParams(48 * grid.dp, 48 * grid.dp));
    }

    private void done(ArrayList<String> paths) {
        if (!config.multiSelect && config.needCrop) {
            try {
                paths.set(0, crop(paths.get(0)));
            } catch (IOException e) {
                grid.toast("图片裁剪失败");
                return;
            }
        }
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("result", paths));
        finish();
    }

    /** The largest aspectX:aspectY centre of the image, scaled to outputX x outputY and saved in the cache dir. */
    private String crop(String path) throws IOException {
        // The library sends the picture to the system crop screen; this stub cuts and scales it in
        // the app. Example with 1:1 and 400x400: a 3000x4000 photo decodes at sample size 4 as
        // 750x1000, and the 750x750 centre is cut from y 125 and scaled to 400x400.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int need = Math.max(config.outputX, config.outputY);
        int sampleSize = 1;
        while (Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= need) sampleSize *= 2;
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        Bitmap source = BitmapFactory.decodeFile(path, options);
        if (source == null) throw new IOException("cannot decode " + path);
        int w = source.getWidth(), h = source.getHeight();
        int cw = w, ch = w * config.aspectY / config.aspectX;
        if (ch > h) {
            ch = h;
            cw = h * config.aspectX / config.aspectY;
        }
        Bitmap cropped = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
        Bitmap scaled = Bitmap.createScaledBitmap(cropped, config.outputX, config.outputY, true);
        return PickerGrid.save(scaled, getCacheDir(), "crop");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap photo = PickerGrid.cameraPhoto(requestCode, resultCode, data);
        if (photo == null) return;
        try {
            String path = PickerGrid.save(photo, getCacheDir(), "camera");
            ArrayList<String> paths = config.multiSelect ? selected : new ArrayList<String>();
            paths.add(path);
            done(paths);
        } catch (IOException e) {
            grid.toast("照片保存失败");
        }
    }
}
