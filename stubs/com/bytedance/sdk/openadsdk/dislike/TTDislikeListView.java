// Plain stand-in for the ByteDance/Pangle ad SDK's dislike.TTDislikeListView: a plain ListView (named in dlg_dislike_custom).
package com.bytedance.sdk.openadsdk.dislike;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class TTDislikeListView extends ListView {
    public TTDislikeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
