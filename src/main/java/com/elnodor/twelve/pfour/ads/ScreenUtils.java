/*
 * Thin wrappers over DisplayUtils, plus a px to dp conversion that divides by the display density.
 */
package com.elnodor.twelve.pfour.ads;

import android.content.Context;

import com.elnodor.twelve.pfour.util.DisplayUtils;

/**
 * Screen sizes in px and dp, for sizing the splash ad.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return DisplayUtils.getScreenWidth(context);
    }

    public static int getScreenHeight(Context context) {
        return DisplayUtils.getScreenHeight(context);
    }

    public static float getScreenWidthDp(Context context) {
        return px2dp(context, getScreenWidth(context));
    }

    /**
     * Returns an unrounded float: 1080 px at density 3.0 gives 360 dp.
     */
    public static float px2dp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
}
