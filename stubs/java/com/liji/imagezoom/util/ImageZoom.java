// Stand-in for ImageZoom (com.liji.imagezoom.util.ImageZoom): opens the full-screen viewer on one of the images.
package com.liji.imagezoom.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.liji.imagezoom.ImageZoomActivity;

import java.util.ArrayList;
import java.util.List;

public class ImageZoom {
    public static void show(Context context, int position, List<String> imgList) {
        Intent intent = new Intent(context, ImageZoomActivity.class)
                .putStringArrayListExtra(ImageZoomActivity.EXTRA_IMAGES, new ArrayList<>(imgList))
                .putExtra(ImageZoomActivity.EXTRA_POSITION, position);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
