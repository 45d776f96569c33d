package com.selrono.ochentayocho.update

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.selrono.ochentayocho.R
import com.selrono.ochentayocho.activity.BaseActivity

/**
 * Tells of a newer version over the background image and opens its download address.
 */
class UpdateActivity : BaseActivity() {

    companion object {
        /** Starts this screen from any Context, so it opens in a new task. */
        @JvmStatic
        fun jump(context: Context, title: String, info: String, url: String, textColor: String, bgImage: String) {
            val intent = Intent(context, UpdateActivity::class.java)
            intent.putExtra("title", title)
            intent.putExtra("info", info)
            intent.putExtra("url", url)
            intent.putExtra("textColor", textColor)
            intent.putExtra("bgImage", bgImage)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_update)
        val tvTitle = findViewById<TextView>(R.id.tv_update_title)
        val tvInfo = findViewById<TextView>(R.id.tv_update_info)
        val tvDownload = findViewById<TextView>(R.id.tv_update_download)
        tvTitle.text = intent.getStringExtra("title")
        tvInfo.text = intent.getStringExtra("info")
        // The colour comes from the server; one that does not parse leaves the layout's colours.
        try {
            val color = Color.parseColor(intent.getStringExtra("textColor") ?: "")
            tvTitle.setTextColor(color)
            tvInfo.setTextColor(color)
            tvDownload.setTextColor(color)
        } catch (e: IllegalArgumentException) {
        }
        Glide.with(this).load(intent.getStringExtra("bgImage")).into(findViewById<ImageView>(R.id.img_update_bg))
        tvDownload.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(intent.getStringExtra("url") ?: "")))
        }
    }
}
