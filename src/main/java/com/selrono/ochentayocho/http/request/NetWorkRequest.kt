package com.selrono.ochentayocho.http.request

import com.selrono.ochentayocho.http.NetWorkCallBack
import com.selrono.ochentayocho.utils.AppUtil
import okhttp3.FormBody

/**
 * The API's requests. Each posts a form to the stored API address.
 */
object NetWorkRequest {

    /** Sends the stored user id (0 when none). */
    fun register(callBack: NetWorkCallBack) {
        val form = FormBody.Builder()
                .add("userId", AppUtil.getUserId().toString())
                .build()
        Network.getApi().post("/register", form, callBack)
    }

    /** Sends what the app holds of its user. */
    fun upload(callBack: NetWorkCallBack) {
        val form = FormBody.Builder()
                .add("userId", AppUtil.getUserId().toString())
                .add("nick", AppUtil.getUserName())
                .add("face", AppUtil.getUserHead())
                .add("sex", AppUtil.getUserSex().toString())
                .add("age", AppUtil.getUserAge().toString())
                .add("sign", AppUtil.getUserSign())
                .add("marriage", AppUtil.getUserMarriage().toString())
                .build()
        Network.getApi().post("/upload", form, callBack)
    }

    /** Asks for one page (1-based) of size users. */
    fun getUserList(page: Int, size: Int, type: Int, callBack: NetWorkCallBack) {
        val form = FormBody.Builder()
                .add("page", page.toString())
                .add("size", size.toString())
                .add("type", type.toString())
                .build()
        Network.getApi().post("/getUserList", form, callBack)
    }
}
