// Small working replacement of XPopup (com.lxj.xpopup): a popup shown in the middle of the screen
// (BasePopupView already centres its content).
package com.lxj.xpopup.core;

import android.content.Context;

public abstract class CenterPopupView extends BasePopupView {
    public CenterPopupView(Context context) {
        super(context);
    }
}
