package com.selrono.ochentayocho.http.request

import com.selrono.ochentayocho.geturl.UrlValueUtils
import com.selrono.ochentayocho.http.NetWorkCallBack
import okhttp3.FormBody
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Holds the API client. It is built on the API address stored when it is first needed, and
 * destoryApi drops it so that the next request builds it on the address stored then.
 */
object Network {
    private var api: Api? = null

    @Synchronized
    fun getApi(): Api {
        return api ?: Api(UrlValueUtils.getApiUrl()).also { api = it }
    }

    @Synchronized
    fun destoryApi() {
        api = null
    }

    class Api(private val baseUrl: String) {
        private val client = OkHttpClient()

        /** POSTs the form to baseUrl + path; the answer goes to callBack on the main thread. */
        fun post(path: String, form: FormBody, callBack: NetWorkCallBack) {
            callBack.begin()
            val url = (baseUrl + path).toHttpUrlOrNull()
            if (url == null) {
                callBack.fail("服务器地址无效")
                return
            }
            client.newCall(Request.Builder().url(url).post(form).build()).enqueue(callBack)
        }
    }
}
