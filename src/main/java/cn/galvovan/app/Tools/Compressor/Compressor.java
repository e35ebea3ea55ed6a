/*
 * Makes a smaller JPEG copy of a picture file. The first decode reads only the size. The file is
 * then decoded with the largest power-of-two sample that keeps both sides at or above the limits,
 * and scaled down to fit within them. The result is written into the cache folder, and the source
 * file is left as it is.
 */
package cn.galvovan.app.Tools.Compressor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picture before upload: decoded at most 612 x 816 pixels (sampled down by powers of
 * two, then scaled to fit), written as JPEG at quality 80 into the app's cache folder under
 * images/, keeping the source file's name.
 */
public class Compressor {
    private static final int MAX_WIDTH = 612;
    private static final int MAX_HEIGHT = 816;
    private static final int QUALITY = 80;

    private final Context context;

    public Compressor(Context context) {
        this.context = context;
    }

    public File compressToFile(File imageFile) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds this decode reads only the header: it fills outWidth and
        // outHeight and loads no pixels.
        BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            throw new IOException("not a picture: " + imageFile);
        }
        int sample = 1;
        // The sample doubles only while both halved sides stay at or above the limits; for 4000 x
        // 3000, sample 2 gives 2000 x 1500, and sample 4 would give a height of 750, below 816, so
        // the loop stops at 2.
        while (options.outWidth / (sample * 2) >= MAX_WIDTH && options.outHeight / (sample * 2) >= MAX_HEIGHT) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode " + imageFile);
        }
        // The factor never exceeds 1, so small pictures are not enlarged; for 2000 x 1500 it is
        // min(0.306, 0.544), about 0.306, giving 612 x 459.
        float scale = Math.min(1f, Math.min((float) MAX_WIDTH / bitmap.getWidth(), (float) MAX_HEIGHT / bitmap.getHeight()));
        if (scale < 1f) {
            // Math.max keeps each side at least 1 pixel for very thin pictures, because
            // createScaledBitmap rejects a zero size.
            Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
            // createScaledBitmap can return the same bitmap, and recycling it then would destroy
            // the picture that is about to be written.
            if (scaled != bitmap) {
                bitmap.recycle();
                bitmap = scaled;
            }
        }
        File dir = new File(context.getCacheDir(), "images");
        dir.mkdirs();
        // The output keeps the source's name, so a later picture with the same name replaces this
        // file.
        File out = new File(dir, imageFile.getName());
        FileOutputStream stream = new FileOutputStream(out);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, stream);
        } finally {
            stream.close();
            bitmap.recycle();
        }
        return out;
    }
}
