/*
 * Plays a ripple "matching" animation, fetches a page of users, picks one at random and shows that
 * user's face next to the current user's head image. onCreate starts two ripple animations and
 * schedules a 5-second timer that cancels them and swaps the ripple layout for the success panel.
 * It also requests users; on success the pick is posted as message 1, and the handler stores it in
 * jumpEntity and loads both images. The timer and the network reply are independent, so the images
 * may load before or after the panel appears. The chat button then opens the conversation screen
 * for the stored user.
 */
package com.selrono.ochentayocho.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.selrono.ochentayocho.R
import com.selrono.ochentayocho.http.NetWordResult
import com.selrono.ochentayocho.http.NetWorkCallBack
import com.selrono.ochentayocho.http.entity.UserResultEntity
import com.selrono.ochentayocho.http.request.NetWorkRequest
import com.selrono.ochentayocho.utils.AppUtil
import com.selrono.ochentayocho.utils.GsonUtil
import com.selrono.ochentayocho.utils.ScreenUtil
import java.util.Random

class MatchResultActivity : BaseActivity() {
    var jumpEntity: UserResultEntity? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_match_result)
        initView()
        initLoadAnim()
        // The reveal happens after 5 seconds whether or not the user list has arrived.
        handler.postDelayed({
            clearAnim()
            findViewById<LinearLayout> (R.id.ll_match_success).visibility = View.VISIBLE
            findViewById<RelativeLayout> (R.id.rl_anim).visibility = View.GONE
        }, 5000)
        // Arguments are passed as given. The pick is one of the first 9 users, or of all of them when
        // fewer came; an empty list picks none.
        NetWorkRequest.getUserList(1, 10, 2, NetWorkCallBack(object : NetWorkCallBack.BaseCallBack {
            override fun onSuccess(result: NetWordResult?) {
                // onSuccess assumes a non-null result. Its data is parsed as a list of
                // UserResultEntity.
                val data = GsonUtil.GsonToList(result!!.data, UserResultEntity::class.java)
                if (data.isEmpty()) return
                val message = Message()
                // With 10 users, nextInt(9) returns 0 to 8, so the tenth user is never chosen.
                // With 4 users, nextInt(4) returns 0 to 3.
                message.obj = data[Random().nextInt(minOf(9, data.size))]
                message.what = 1
                // Sending the pick through the handler moves the view work into handleMessage,
                // where the destroyed check runs.
                handler.sendMessage(message)
            }

            override fun onFail(result: NetWordResult?, msg: String?) {
                // The failure message is force-unwrapped, so a null message throws here instead of
                // showing a toast.
                showCustomToast(msg!!)
            }

            override fun onBegin() {

            }

            override fun onEnd() {

            }

        }))
        // jumpEntity stays null until message 1 has been handled, and it is the user passed to the
        // conversation screen; without one the tap does nothing.
        findViewById<TextView> (R.id.tv_chat).setOnClickListener {
            jumpEntity?.let { ARouter.getInstance().build("/app/conversation").withSerializable("entity", it).navigation(this) }
        }
    }

    fun initView() {
        // Styles the title bar with a green background, white title text and the back icon. Back
        // simply finishes the screen.
        findViewById<RelativeLayout> (R.id.rl_title).setBackgroundColor(0xFF24D3A7.toInt())
        findViewById<TextView> (R.id.tv_title).text = "匹配"
        findViewById<TextView> (R.id.tv_title).setTextColor(Color.WHITE)
        findViewById<ImageView> (R.id.img_back).setImageResource(R.mipmap.icon_back)
        findViewById<ImageView> (R.id.img_back).setOnClickListener {
            finish()
        }
    }

    /**
     * Message 1 carries the chosen UserResultEntity. Its face and the user's own head image are
     * both center-cropped with 5dp rounded corners. A screen already closed loads nothing.
     */
    var handler = object : Handler()  {
        override fun handleMessage(msg: Message) {
            if (msg.what == 1 && !isDestroyed) {
                // In this class, only the user-list success callback sends message 1, and it
                // always sets obj to a UserResultEntity.
                var entity = msg.obj as UserResultEntity
                jumpEntity = entity
                Glide.with(this@MatchResultActivity).load(entity.face).transform(
                    MultiTransformation(
                        CenterCrop(), RoundedCorners(ScreenUtil.dip2px(this@MatchResultActivity, 5f))
                    )
                )
                    .into(findViewById<ImageView>(R.id.img_other))
                Glide.with(this@MatchResultActivity).load(AppUtil.getUserHead()).transform(
                    MultiTransformation(
                        CenterCrop(), RoundedCorners(ScreenUtil.dip2px(this@MatchResultActivity, 5f))
                    )
                )
                    .into(findViewById<ImageView>(R.id.img_mine))
            }
            super.handleMessage(msg)
        }
    }
    /**
     * Kept as fields so that clearAnim can cancel both sets when the 5-second reveal runs.
     */
    var set1: AnimatorSet = AnimatorSet()
    var set2: AnimatorSet = AnimatorSet()
    fun clearAnim() {
        set1.cancel()
        set2.cancel()
    }

    /**
     * Each set fades a ripple view's alpha from 1 to 0 while scaling it from 1 to 3.4 times on
     * both axes over 2500 ms. With 9999 repeats, each animator would run about 25000 seconds, far
     * beyond the 5-second reveal that cancels it.
     */
    fun initLoadAnim() {
        val animator1 = ObjectAnimator.ofFloat(findViewById<View>(R.id.view_ripple1), "alpha", 1.0f, 0.0f)
        val animator2 = ObjectAnimator.ofFloat(findViewById<View>(R.id.view_ripple1), "scaleY", 1.0f, 3.4f)
        val animator3 = ObjectAnimator.ofFloat(findViewById<View>(R.id.view_ripple1), "scaleX", 1.0f, 3.4f)

        animator1.repeatCount = 9999
        animator2.repeatCount = 9999
        animator3.repeatCount = 9999

        set1.play(animator1).with(animator2).with(animator3)
        set1.duration = 2500
        set1.start()

        val animator4 = ObjectAnimator.ofFloat(findViewById<View>(R.id.view_ripple2), "alpha", 1.0f, 0.0f)
        val animator5 = ObjectAnimator.ofFloat(findViewById<View>(R.id.view_ripple2), "scaleY", 1.0f, 3.4f)
        val animator6 = ObjectAnimator.ofFloat(findViewById<View>(R.id.view_ripple2), "scaleX", 1.0f, 3.4f)

        animator4.repeatCount = 9999
        animator5.repeatCount = 9999
        animator6.repeatCount = 9999

        set2.play(animator4).with(animator5).with(animator6)
        set2.duration = 2500
        // A 1250 ms start delay is half of the 2500 ms cycle, so the second ripple stays half a
        // cycle behind the first and the two alternate.
        set2.startDelay = 1250
        set2.start()
    }
}
