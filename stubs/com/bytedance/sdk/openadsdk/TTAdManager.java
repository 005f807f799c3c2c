// Plain stand-in for the ByteDance/Pangle ad SDK's TTAdManager: hands out the placeholder TTAdNative.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {
    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
