/*
 * Shows a one-tap login screen whose next button calls register through the network layer. On
 * success it stores the user id from the response and routes to home. Two text links open the same
 * agreement route and differ only in the integer extra "type": 1 for privacy and 2 for the
 * agreement. The header back icon is hidden on this screen.
 */
package com.selrono.ochentayocho.activity

import android.os.Bundle
import android.view.View
import com.alibaba.android.arouter.launcher.ARouter
import com.google.gson.Gson
import com.selrono.ochentayocho.R
import com.selrono.ochentayocho.http.NetWordResult
import com.selrono.ochentayocho.http.NetWorkCallBack
import com.selrono.ochentayocho.http.entity.UserResultEntity
import com.selrono.ochentayocho.http.request.NetWorkRequest
import com.selrono.ochentayocho.utils.AppUtil
import kotlinx.android.synthetic.main.activity_one_key.*

class OneKeyActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_one_key)
        initView()
    }

    fun initView() {
        img_back.visibility = View.GONE
        tv_title.text = "一键登录"
        tv_next.setOnClickListener {
            // Only a successful register logs in, with the user id that it answers; a failure shows
            // its message and the login screen stays.
            NetWorkRequest.register(NetWorkCallBack(object : NetWorkCallBack.BaseCallBack {
                override fun onBegin() {

                }

                override fun onFail(result: NetWordResult?, msg: String?) {
                    showCustomToast(msg!!)
                }

                override fun onSuccess(result: NetWordResult?) {
                    // The raw data string of the result is parsed with Gson into UserResultEntity,
                    // and only its userId is kept; it is stored before home is opened.
                    AppUtil.setUserId(Gson().fromJson(result!!.data, UserResultEntity::class.java).userId)
                    ARouter.getInstance().build("/app/home").navigation(this@OneKeyActivity)
                    // Finishing after navigating takes this screen off the back stack, so pressing
                    // back from home does not return to login.
                    finish()
                }

                override fun onEnd() {

                }

            }))
        }
        tv_privacy.setOnClickListener {
            ARouter.getInstance().build("/app/agreement").withInt("type", 1).navigation(this)
        }
        tv_agreement.setOnClickListener {
            ARouter.getInstance().build("/app/agreement").withInt("type", 2).navigation(this)
        }
    }
}
