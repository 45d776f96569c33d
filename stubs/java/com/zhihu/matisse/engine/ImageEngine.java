// A small stand-in for the Matisse library's ImageEngine, written for this app.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

public interface ImageEngine {
    /** Loads the image at uri into imageView, resized to width x height pixels. */
    void loadImage(Context context, int width, int height, ImageView imageView, Uri uri);
}
