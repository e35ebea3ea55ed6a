// Stand-in for ImageSelector 1.x (com.yuyh.library.imgsel.ImageLoader): the app's loader shows one device image
// in one of the picker's cells.
package com.yuyh.library.imgsel;

import android.content.Context;
import android.widget.ImageView;

public interface ImageLoader {
    void displayImage(Context context, String path, ImageView imageView);
}
