// Plain stand-in for the ByteDance/Pangle ad SDK's TTAdConstant: the one constant the app reads.
package com.bytedance.sdk.openadsdk;

public interface TTAdConstant {
    int INTERACTION_TYPE_DOWNLOAD = 4;
}
