/*
 * Holds shared image-loading settings and picks a base directory for app files. All three
 * DisplayImageOptions cache in memory and on disk and fall back to the same drawable for an empty
 * URI or a failed load. They differ only in drawing: iconDefRoundOptions uses the default
 * displayer, defOptions rounds corners with radius Integer.MAX_VALUE, and defOptionsSide draws a
 * circle with a white stroke of width 5.
 */
package cn.galvovan.app.Config;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;

import cn.galvovan.app.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class AppConfig {
    public static final String IMG_CACHE_PATH = "com/tzxb/app/img/cache";
    /**
     * 头像专用显示图片设置
     * 主要异步加载图片之前的默认图片，加载失败是显示的图片
     */
    public static DisplayImageOptions iconDefRoundOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .showImageForEmptyUri(R.drawable.default1)
            .showImageOnFail(R.drawable.default1)
            .cacheOnDisk(true).build();

    /**
     * 头像专用显示图片设置
     * 主要异步加载图片之前的默认图片，加载失败是显示的图片
     */
    public static DisplayImageOptions defOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true) // 设置是否需要缓存在内存中
            .cacheOnDisk(true) // 设置是否需要缓存在硬盘中
            .showImageForEmptyUri(R.drawable.default1) // 设置图片未找到的资源id
            .showImageOnFail(R.drawable.default1) // 下载图片失败所显示的图片
            .showImageForEmptyUri(R.drawable.default1) // 设置empty URI时显示的图片
            .displayer(new RoundedBitmapDisplayer(Integer.MAX_VALUE)) // 显示为圆角
            .build(); // 创建配置对象

    /**
     * 头像加颜色的配置
     */
    public static DisplayImageOptions defOptionsSide = new DisplayImageOptions.Builder()
            .cacheInMemory(true) // 设置是否需要缓存在内存中
            .cacheOnDisk(true) // 设置是否需要缓存在硬盘中
            .showImageForEmptyUri(R.drawable.default1) // 设置图片未找到的资源id
            .showImageOnFail(R.drawable.default1) // 下载图片失败所显示的图片
            .showImageForEmptyUri(R.drawable.default1) // 设置empty URI时显示的图片
            .displayer(new CircleBitmapDisplayer(Color.WHITE, 5))
            .build(); // 创建配置对象

    /**
     * 获取系统文件路径
     */
    public static String getSystemFilePath(Context context) {
        // The external branch is taken when external storage is mounted, or when it is built-in
        // and not removable, even if not reported as mounted.
        String filePath;
        // 判断是否有SD卡,优先使用SD卡存储,当没有SD卡时使用手机存储
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            // Gives the app-specific Pictures folder on external storage.
            filePath = context.getExternalFilesDir(
                    Environment.DIRECTORY_PICTURES).getAbsolutePath();
        } else {
            // Falls back to internal app storage when external storage is removable and not
            // mounted.
            filePath = context.getFilesDir().getAbsolutePath();
        }
        return filePath;
    }
}
