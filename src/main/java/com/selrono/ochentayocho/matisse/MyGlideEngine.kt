/*
 * Lets Matisse load its images through Glide, each decoded at the width and height Matisse asks
 * for.
 */
package com.selrono.ochentayocho.matisse

import android.content.Context
import android.net.Uri
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.zhihu.matisse.engine.ImageEngine

/**
 * Matisse's image engine on Glide.
 */
class MyGlideEngine : ImageEngine {

    override fun loadImage(context: Context, width: Int, height: Int, imageView: ImageView, uri: Uri) {
        Glide.with(context).load(uri).override(width, height).into(imageView)
    }
}
