/*
 * Serves as the base screen for the app's activities. Each one is registered with
 * ActivityCollector while it lives, so all of them can be closed together. It also offers helpers
 * for full screen, toasts and permission checks. checkUrl resolves the API address: it tries two
 * proxy addresses in turn off the main thread, stores the first readable answer through
 * UrlValueUtils, and reports the outcome through a RequestListener.
 */
package com.selrono.ochentayocho.activity

import android.content.pm.PackageManager
import android.os.Bundle
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.selrono.ochentayocho.geturl.UrlValueUtils
import com.selrono.ochentayocho.utils.ActivityCollector
import com.selrono.ochentayocho.utils.ToastCommon
import okhttp3.OkHttpClient
import okhttp3.Request

open class BaseActivity : FragmentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration happens after super.onCreate and removal happens before super.onDestroy, so
        // ActivityCollector only holds activities between those two points.
        ActivityCollector.addActivity(this)
    }

    override fun onDestroy() {
        ActivityCollector.removeActivity(this)
        super.onDestroy()
    }

    fun fullScreen(full: Boolean) {
        if (full) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    fun showCustomToast(msg: String) {
        ToastCommon.showMyToast(this, msg)
    }

    fun checkPersmissionAvaiable(permission: String): Boolean {
        return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
    }

    /**
     * Reads the API address from the proxy file at url1, else at url2, on a worker thread. The first
     * address found is stored, then success() runs on the main thread; fail() runs when neither answers.
     */
    fun checkUrl(url1: String, url2: String, listener: RequestListener) {
        Thread {
            val apiUrl = readProxy(url1) ?: readProxy(url2)
            if (apiUrl != null) {
                UrlValueUtils.setApiUrl(apiUrl)
            }
            runOnUiThread {
                if (apiUrl != null) listener.success() else listener.fail()
            }
        }.start()
    }

    /**
     * Returns the trimmed body, or null on any exception, a non-2xx status or an empty body, in
     * which case checkUrl moves on to url2. A new OkHttpClient is built for each call, and use
     * closes the response.
     */
    private fun readProxy(url: String): String? {
        return try {
            OkHttpClient().newCall(Request.Builder().url(url).build()).execute().use { response ->
                val body = response.body?.string()?.trim()
                if (response.isSuccessful && !body.isNullOrEmpty()) body else null
            }
        } catch (e: Exception) {
            null
        }
    }
}
