// Plain stand-in for the ByteDance/Pangle ad SDK's TTDislikeDialogAbstract: a Dialog that shows the subclass's layout.
package com.bytedance.sdk.openadsdk;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

public abstract class TTDislikeDialogAbstract extends Dialog {
    public TTDislikeDialogAbstract(Context context) {
        super(context);
    }

    public abstract int getLayoutId();

    public abstract ViewGroup.LayoutParams getLayoutParams();

    /**
     * These ids are never read here, so no list gets filled; the real SDK fills these lists with
     * the ad's dislike reasons.
     */
    public abstract int[] getTTDislikeListViewIds();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            setContentView(getLayoutId());
        } else {
            setContentView(getLayoutInflater().inflate(getLayoutId(), null), params);
        }
    }
}
