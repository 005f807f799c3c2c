/*
 * Reads screen sizes from the current display metrics and converts dp to px.
 */
package com.elnodor.twelve.pfour.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

/**
 * Screen sizes and dp conversion.
 */
public class DisplayUtils {

    /**
     * May be smaller than getScreenRealWidth, which counts the system bars too.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Full width of the display, system bars included.
     */
    public static int getScreenRealWidth(Context context) {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to the nearest px: 10 dp at density 2.75 is 27.5,
        // stored as 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
