/*
 * Converts dp to pixels with rounding: 10dp at density 2.625 gives 26.25, plus 0.5, cut to 26.
 */
package com.selrono.ochentayocho.utils;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class ScreenUtil {
    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
