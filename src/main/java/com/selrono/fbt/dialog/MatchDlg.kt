/*
 * Shows a matched user's card in a dialog. The init block sizes and dims the window during
 * construction, then onCreate inflates the layout and fills the avatar, nickname, signature and a
 * sex badge from entity. The message and focus views call their ClickListener method and then
 * dismiss, so the caller acts before the dialog closes. The close icon only dismisses.
 */
package com.selrono.fbt.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import com.aiwan.cn.R
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.selrono.ochentayocho.http.entity.UserResultEntity
import com.selrono.ochentayocho.utils.ScreenUtil
import kotlinx.android.synthetic.main.dialog_match.*

class MatchDlg(context: Context, theme: Int, val cancel: Boolean, val entity: UserResultEntity, val listener: ClickListener) : Dialog(context, theme) {

    // Runs during construction, before onCreate. MATCH_PARENT width plus 25dp padding on the decor
    // view leaves a 25dp margin on each side, and writing the attributes back makes the window
    // apply the new width.
    init {
        window!!.decorView.setPadding(ScreenUtil.dip2px(context, 25f), 0, ScreenUtil.dip2px(context, 25f), 0)
        val attributes = window!!.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = attributes
        window!!.setDimAmount(0.5f)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_match)
        setCancelable(cancel)
        setCanceledOnTouchOutside(cancel)

        // CircleCrop turns the avatar into a circle before it is placed in img_head.
        Glide.with(context).load(entity.face).apply(RequestOptions.bitmapTransform(CircleCrop())).into(img_head)

        tv_name.setText(entity.nick)
        tv_sign.setText(entity.sign)

        // Only a sex value of exactly 2 picks the female badge; 0, 1 or any other value gets the
        // male styling.
        if(entity.sex == 2){
            ll_sex.setBackgroundResource(R.drawable.bg_dlg_sex_female)
            img_sex.setImageResource(R.mipmap.label_female)
            tv_sex.setTextColor(0xFFFF80C5.toInt())
            tv_sex.text = "女"
        }else{
            ll_sex.setBackgroundResource(R.drawable.bg_dlg_sex_male)
            img_sex.setImageResource(R.mipmap.label_male)
            tv_sex.setTextColor(0xFF2DCDFF.toInt())
            tv_sex.text = "男"
        }

        tv_message.setOnClickListener {
            listener.onMessage()
            dismiss()
        }

        tv_focus.setOnClickListener {
            listener.onFocus()
            dismiss()
        }

        img_close.setOnClickListener {
            dismiss()
        }
    }

    interface ClickListener {
        fun onMessage()
        fun onFocus()
    }
}
