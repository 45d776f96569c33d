/*
 * Watches the activity's decor view for layout passes and reports keyboard show and hide to a
 * single listener. The first pass records a baseline visible height. Each later pass compares
 * against the last height that caused a report, and a change of more than 200 pixels fires
 * keyBoardShow or keyBoardHide with the difference.
 */
package com.selrono.ochentayocho.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

/**
 * 软键盘弹出和收起的监听：比较窗口可见区域高度的变化
 */
public class SoftKeyBoardListener {
    /**
     * A shrink of the visible height by more than this many pixels counts as the keyboard showing.
     */
    private static final int KEYBOARD_MIN_HEIGHT = 200;
    private final View rootView;
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            Rect r = new Rect();
            rootView.getWindowVisibleDisplayFrame(r);
            int visibleHeight = r.height();
            if (rootViewVisibleHeight == 0) {
                rootViewVisibleHeight = visibleHeight;
                return;
            }
            if (listener == null) {
                return;
            }
            if (rootViewVisibleHeight - visibleHeight > KEYBOARD_MIN_HEIGHT) {
                listener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                // Only a reported change moves the baseline: 1920 dropping to 1100 reports a show
                // of 820, and returning to 1920 reports a hide of 820.
                rootViewVisibleHeight = visibleHeight;
            } else if (visibleHeight - rootViewVisibleHeight > KEYBOARD_MIN_HEIGHT) {
                listener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                rootViewVisibleHeight = visibleHeight;
            }
        });
    }

    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        new SoftKeyBoardListener(activity).listener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
