// Plain stand-in for the Umeng analytics SDK's MobclickAgent: does nothing (no analytics are collected).
package com.umeng.analytics;

public class MobclickAgent {
    public enum PageMode {
        AUTO
    }

    /**
     * The mode is ignored in this stub, unlike Umeng's SDK, where it sets how pages are counted.
     */
    public static void setPageCollectionMode(PageMode mode) {
    }
}
