// Plain stand-in for the ByteDance/Pangle ad SDK's PersonalizationPrompt: the app only stores it.
package com.bytedance.sdk.openadsdk;

public class PersonalizationPrompt {
}
