/*
 * Lets the user pick one gallery image, shows it as a rounded preview, starts an upload, and
 * offers a button that opens /app/matchresult. Tapping the placeholder opens the Matisse picker at
 * once below API 23, or when the write-storage permission is already held; otherwise it asks for
 * read and write storage. REQUEST_CODE_CHOOSE tags both the permission request and the picker
 * call, so onRequestPermissionsResult and onActivityResult both match on it. After a pick, the
 * placeholder and tag text are hidden and the preview and match button are shown.
 */
package com.selrono.ochentayocho.activity

import android.Manifest
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.app.ActivityCompat
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.selrono.ochentayocho.R
import com.selrono.ochentayocho.http.NetWordResult
import com.selrono.ochentayocho.http.NetWorkCallBack
import com.selrono.ochentayocho.http.request.NetWorkRequest
import com.selrono.ochentayocho.matisse.GifSizeFilter
import com.selrono.ochentayocho.matisse.MyGlideEngine
import com.selrono.ochentayocho.utils.ScreenUtil
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.filter.Filter

class MatchActivity : BaseActivity() {
    /**
     * Shared by the permission request and the picker result, so changing it changes both paths
     * together.
     */
    val REQUEST_CODE_CHOOSE = 4
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_match)
        ARouter.getInstance().inject(this)
        initView()
    }

    fun initView() {
        findViewById<ImageView>(R.id.img_back).setOnClickListener {
            finish()
        }
        findViewById<ImageView> (R.id.img).setOnClickListener {
            // Below API 23, storage permissions are granted at install time, so the picker opens
            // straight away.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (checkPersmissionAvaiable(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    openAlbum()
                } else {
                    // Read and write are both requested, but only write is re-checked when the
                    // result comes back.
                    ActivityCompat.requestPermissions(
                        this,
                        arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        ),
                        REQUEST_CODE_CHOOSE
                    )
                }
            } else {
                openAlbum()
            }
        }
        findViewById<TextView>(R.id.tv_match).setOnClickListener { 
            ARouter.getInstance().build("/app/matchresult").navigation(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled picker returns a different result code, which leaves every view as it was.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_CHOOSE) {
                findViewById<ImageView> (R.id.img).visibility = View.GONE
                findViewById<TextView> (R.id.tv_tag).visibility = View.GONE
                findViewById<ImageView> (R.id.img_content).visibility = View.VISIBLE
                findViewById<TextView> (R.id.tv_match).visibility = View.VISIBLE
                // maxSelectable(1) means index 0 is the one picked image. The 5dp corner radius is
                // converted to pixels for this screen's density.
                Glide.with(this).load(Matisse.obtainResult(data!!)[0].toString()).transform(
                    MultiTransformation(
                        CenterCrop(), RoundedCorners(ScreenUtil.dip2px(this, 5f))
                    )
                )
                    .into(findViewById<ImageView>(R.id.img_content))
                // Every upload callback is empty, so the upload's outcome changes nothing on this
                // screen.
                NetWorkRequest.upload(NetWorkCallBack(object : NetWorkCallBack.BaseCallBack {
                    override fun onSuccess(result: NetWordResult?) {
                    }

                    override fun onFail(result: NetWordResult?, msg: String?) {
                    }

                    override fun onBegin() {

                    }

                    override fun onEnd() {

                    }

                }))
            }
        }
        // super runs after the local handling, for every request code and result code.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Opens the album once the storage permission asked under REQUEST_CODE_CHOOSE is granted.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_CHOOSE && checkPersmissionAvaiable(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            openAlbum()
        }
    }

    /**
     * Limits the picker to images with a single counted selection, adds GifSizeFilter, leaves
     * orientation unlocked and scales thumbnails to 0.85. The result arrives in onActivityResult
     * under REQUEST_CODE_CHOOSE.
     */
    fun openAlbum() {
        Matisse.from(this)
            .choose(MimeType.ofImage())
            .countable(true)
            .maxSelectable(1)
            .addFilter(GifSizeFilter(320, 320, 5 * Filter.K * Filter.K))
            .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
            .thumbnailScale(0.85f)
            .imageEngine(MyGlideEngine())
            .forResult(REQUEST_CODE_CHOOSE)
    }
}
