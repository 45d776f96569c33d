/*
 * Shows msg in a short system toast from any Context.
 */
package com.selrono.ochentayocho.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示信息
 */
public class ToastCommon {
    public static void showMyToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
