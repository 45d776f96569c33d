/*
 * Startup screen that finds an API base URL, checks in with the server, offers an app update when
 * one is due, and then routes the user onward. When no URL is stored, onCreate runs checkUrl with
 * two proxy server constants, and the listener's success calls request; otherwise request runs
 * directly. On success, request schedules message 1 for one second later, and that message routes
 * by user id and finishes the screen; it also posts clientApi, which may cancel that message and
 * open the update screen instead. On failure, request clears the URL and runs checkUrl again, so
 * repeated failures keep cycling through URL lookup.
 */
package com.selrono.ochentayocho.activity

import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.Log
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.selrono.ochentayocho.R
import com.selrono.ochentayocho.geturl.UrlValueUtils
import com.selrono.ochentayocho.http.NetWordResult
import com.selrono.ochentayocho.http.NetWorkCallBack
import com.selrono.ochentayocho.http.request.NetWorkRequest
import com.selrono.ochentayocho.http.request.Network
import com.selrono.ochentayocho.update.UpdateActivity
import com.selrono.ochentayocho.update.UpdateBean
import com.selrono.ochentayocho.utils.AppUtil
import com.selrono.ochentayocho.utils.Constant
import com.selrono.ochentayocho.utils.GsonUtil
import com.selrono.ochentayocho.utils.Logutil
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request

class MainActivity : BaseActivity() {


    /**
     * Passed to checkUrl. Success retries request, while failure only logs, which leaves no
     * navigation scheduled and the screen stays open.
     */
    val listener = object : RequestListener {
        override fun success() {
            Logutil.printD("success:17")
            request()
        }

        override fun fail() {
            Logutil.printD("fail:22")
        }
    }

    /**
     * Runs on a new thread because OkHttp's execute blocks. It posts the package name, versionName
     * and the TD_CHANNEL_ID meta-data value as form fields to the API URL with /checkAppVersion
     * appended.
     */
    fun clientApi(){
        Thread {
            val url = UrlValueUtils.getApiUrl() + "/checkAppVersion"
            try {
                val appVersion: String = this.getApplicationContext().packageManager.getPackageInfo(this.getApplicationContext().packageName, 0).versionName.toString()
                // If the meta-data or the channel key is absent, this throws, and the catch below
                // turns that into a skipped check.
                val channel = packageManager.getApplicationInfo(this.getPackageName(),
                        PackageManager.GET_META_DATA).metaData.getString("TD_CHANNEL_ID")!!
                val client = OkHttpClient()
                val formBody = FormBody.Builder()
                        .add("app_name", this.applicationContext.packageName)
                        .add("app_version", appVersion)
                        .add("app_channel",channel)
                        .build()
                val request = Request.Builder().url(url).post(formBody).build()
                val response = client.newCall(request).execute()
                var data: String? = null
                if (response.body != null) {
                    data= response.body!!.string()
                }
                // A null body makes data!! throw here, which again ends in the catch with no
                // update shown.
                Log.e("update-------","run: ${data!!}")
                val bean = Gson().fromJson(data, UpdateBean::class.java)
                val code =bean.code
                val title =bean.data.title
                val description =bean.data.description
                val downloadUrl =bean.data.app_download_url
                val textColor =bean.data.color
                val backgroundImage =bean.data.background_image
                // Only code 1000 together with channel status "2" shows the update screen. Any
                // other reply leaves message 1 pending, so normal navigation goes ahead.
                if(code == 1000 && bean.data.app_channel_status=="2"){
                        // Removing the pending message stops the one-second navigation from
                        // finishing this screen and redirecting away from the update screen. It
                        // only helps if it runs before that message is handled.
                        handler.removeMessages(1)
                        UpdateActivity.jump(this.baseContext, title, description, downloadUrl, textColor, backgroundImage)
                }
            } catch (e: java.lang.Exception) {
                // Network, parse and missing-field errors all end here. The stack trace is printed
                // and message 1 still navigates.
                e.printStackTrace()
            }
        }.start()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // An empty stored URL means no API base is known yet, so URL lookup has to run before any
        // request.
        if (UrlValueUtils.getApiUrl() == "") {
            Logutil.printD("checkUrl")
            checkUrl(Constant.PROXY_SERVER_URL1, Constant.PROXY_SERVER_URL2, listener)
        } else {
            Logutil.printD("request")
            request()
        }
    }

    /**
     * The no-argument Handler binds to the thread that builds the activity, which is the main
     * thread. For message 1, user id 0 goes to /app/onekey and any other id goes to /app/home. The
     * screen then finishes, so Back does not return here.
     */
    val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1) {
                if (AppUtil.getUserId() == 0L) {
                    ARouter.getInstance().build("/app/onekey").navigation(this@MainActivity)
                } else {
                    ARouter.getInstance().build("/app/home").navigation(this@MainActivity)
                }
                finish()
            }
            super.handleMessage(msg)
        }
    }

    /**
     * Sends the register request. Its outcome decides whether startup moves on or falls back to
     * URL lookup.
     */
    fun request() {
        NetWorkRequest.register(
                NetWorkCallBack(object : NetWorkCallBack.BaseCallBack {
                    override fun onSuccess(result: NetWordResult?) {
                        Logutil.printD("onSuccess 73" + GsonUtil.GsonToString(result))
                        // The one-second delay is the window in which clientApi can cancel
                        // navigation in favour of the update screen.
                        handler.sendEmptyMessageDelayed(1, 1000)
                        // Posting runs clientApi after this callback returns. clientApi then
                        // starts its own thread.
                        handler.post {
                            clientApi()
                        }
                    }

                    override fun onFail(result: NetWordResult?, msg: String?) {
                        // The stored URL and the API instance are cleared before checkUrl runs, so
                        // the next request uses whatever URL lookup finds.
                        UrlValueUtils.setApiUrl("")
                        Network.destoryApi()
                        checkUrl(Constant.PROXY_SERVER_URL1, Constant.PROXY_SERVER_URL2, listener)
                    }

                    override fun onBegin() {
                    }

                    override fun onEnd() {
                    }

                })
        )
    }
}
