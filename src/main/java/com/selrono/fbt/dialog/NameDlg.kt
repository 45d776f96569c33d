/*
 * Edits a nickname in a dialog prefilled with name. Confirm passes the typed text to
 * ClickListener.onConfirm and closes the dialog. If StringUtil.isBlank reports the text, a toast
 * asks for a nickname instead and the dialog stays open.
 */
package com.selrono.fbt.dialog

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.WindowManager
import com.aiwan.cn.R
import com.selrono.ochentayocho.utils.ScreenUtil
import com.selrono.ochentayocho.utils.StringUtil
import com.selrono.ochentayocho.utils.ToastCommon
import kotlinx.android.synthetic.main.dialog_progress.*

class NameDlg(context: Context, theme: Int, val cancel: Boolean, val name: String, val listener: ClickListener) : Dialog(context, theme) {

    init {
        window!!.decorView.setPadding(ScreenUtil.dip2px(context, 25f), 0, ScreenUtil.dip2px(context, 25f), 0)
        val attributes = window!!.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = attributes
        window!!.setDimAmount(0.5f)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_progress)
        // When cancel is false, back presses and outside taps are ignored, so only the cancel or
        // confirm views close the dialog.
        setCancelable(cancel)
        setCanceledOnTouchOutside(cancel)


        edt_name.setText(name)
        // Puts the cursor after the last character, for example at index 4 for a four-character
        // name.
        edt_name.setSelection(name.length)

        tv_cancel.setOnClickListener {
            dismiss()
        }

        tv_confirm.setOnClickListener {
            if (StringUtil.isBlank(edt_name.text.toString())) {
                ToastCommon.showMyToast(context, "请输入昵称")
                return@setOnClickListener
            }
            // The text is passed on untrimmed, and the listener runs before dismiss.
            listener.onConfirm(edt_name.text.toString())
            dismiss()
        }
    }

    interface ClickListener {
        fun onConfirm(name: String)
    }
}
