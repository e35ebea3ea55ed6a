package cn.galvovan.app.utils;

import android.content.Context;
import android.widget.ImageView;

import cn.galvovan.app.Config.AppConfig;
import cn.galvovan.app.R;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.yuyh.library.imgsel.ImageLoader;

/**
 * Shared image loading. The square loaders fill the view (Glide, which also takes local video
 * paths and shows their first frame) or keep the view's own scale type (Universal Image Loader);
 * the circle loader crops to a circle. default1 shows while loading and when the URL is empty or
 * fails.
 */
public class ImgLoad {

    private static DisplayImageOptions circleOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnLoading(R.drawable.default1)
            .showImageForEmptyUri(R.drawable.default1)
            .showImageOnFail(R.drawable.default1)
            .displayer(new CircleBitmapDisplayer())
            .build();

    /**
     * For the image selector: loads the picked local paths with Glide.
     */
    public static ImageLoader loader = new ImageLoader() {
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Glide.with(context).load(path).into(imageView);
        }
    };

    /**
     * A square cell filled edge to edge (centre crop).
     */
    public static void LoadImgSquare(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url)
                .placeholder(R.drawable.default1)
                .error(R.drawable.default1)
                .centerCrop()
                .into(imageView);
    }

    /**
     * A square cell that keeps the ImageView's own scale type, cached in memory and on disk.
     */
    public static void LoadImgSquare1(Context context, String url, ImageView imageView) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .displayImage(url, imageView, AppConfig.iconDefRoundOptions);
    }

    /**
     * A round image, e.g. a circle's or a user's icon.
     */
    public static void LoadImgCircle(Context context, String url, ImageView imageView) {
        com.nostra13.universalimageloader.core.ImageLoader.getInstance()
                .displayImage(url, imageView, circleOptions);
    }
}
