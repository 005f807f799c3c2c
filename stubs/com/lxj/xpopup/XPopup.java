// Small working replacement of XPopup (com.lxj.xpopup): XPopup.Builder with the two dismiss switches and asCustom.
package com.lxj.xpopup;

import android.content.Context;

import com.lxj.xpopup.core.BasePopupView;

public class XPopup {
    private XPopup() {
    }

    public static class Builder {
        private final Context context;
        private boolean dismissOnBackPressed = true;
        private boolean dismissOnTouchOutside = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder dismissOnBackPressed(boolean dismiss) {
            dismissOnBackPressed = dismiss;
            return this;
        }

        public Builder dismissOnTouchOutside(boolean dismiss) {
            dismissOnTouchOutside = dismiss;
            return this;
        }

        /** Gives the popup this builder's switches; show it with popup.show(). */
        public BasePopupView asCustom(BasePopupView popupView) {
            popupView.setDismissRules(dismissOnBackPressed, dismissOnTouchOutside);
            return popupView;
        }
    }
}
