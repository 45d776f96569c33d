/*
 * Edits a personal signature with the same dialog pattern. The layout's edt_name field is
 * prefilled from sign with the cursor at its end. Confirm hands the text to
 * ClickListener.onConfirm, whose parameter is named name, and then dismisses.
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
import kotlinx.android.synthetic.main.dialog_sign.*

class SignDlg(context: Context, theme: Int, val cancel: Boolean, val sign: String, val listener: ClickListener) : Dialog(context, theme) {

    init {
        window!!.decorView.setPadding(ScreenUtil.dip2px(context, 25f), 0, ScreenUtil.dip2px(context, 25f), 0)
        val attributes = window!!.attributes
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT
        window!!.attributes = attributes
        window!!.setDimAmount(0.5f)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_sign)
        setCancelable(cancel)
        // With cancel false, the dialog can be closed only through the cancel or confirm views.
        setCanceledOnTouchOutside(cancel)

        edt_name.setText(sign)
        edt_name.setSelection(sign.length)

        tv_cancel.setOnClickListener {
            dismiss()
        }

        tv_confirm.setOnClickListener {
            // Blank input shows a toast asking for a signature. The return leaves only this
            // lambda, so the dialog stays open for another try.
            if (StringUtil.isBlank(edt_name.text.toString())) {
                ToastCommon.showMyToast(context, "请输入个性签名")
                return@setOnClickListener
            }
            // The listener sees the untrimmed text before the dialog is dismissed.
            listener.onConfirm(edt_name.text.toString())
            dismiss()
        }
    }

    interface ClickListener {
        fun onConfirm(name: String)
    }
}
