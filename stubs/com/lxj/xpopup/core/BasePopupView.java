// Small working replacement of XPopup (com.lxj.xpopup): the popup base. The popup is a view (so findViewById and
// getContext work as on any view) holding the subclass's layout, shown centred in a plain Dialog.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public abstract class BasePopupView extends FrameLayout {
    private boolean dismissOnBackPressed = true;
    private boolean dismissOnTouchOutside = true;
    private boolean created;
    private Dialog dialog;

    public BasePopupView(Context context) {
        super(context);
    }

    /** The layout shown in the popup. */
    protected abstract int getImplLayoutId();

    /** Runs once, on the first show, after the layout is in place. */
    protected void onCreate() {
    }

    /** Runs each time the popup has closed (dismiss(), back or an outside tap). */
    protected void onDismiss() {
    }

    public void setDismissRules(boolean onBackPressed, boolean onTouchOutside) {
        dismissOnBackPressed = onBackPressed;
        dismissOnTouchOutside = onTouchOutside;
    }

    /**
     * No show or dismiss animation runs here, while XPopup animates its popups as they open and
     * close.
     */
    public BasePopupView show() {
        if (isShow()) {
            return this;
        }
        if (!created) {
            LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            created = true;
            onCreate();
        }
        dialog = new Dialog(getContext());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setCancelable(dismissOnBackPressed);
        dialog.setCanceledOnTouchOutside(dismissOnTouchOutside);
        final Dialog shown = dialog;
        dialog.setOnDismissListener(d -> {
            // The view leaves the dialog so a later show() can host it again.
            if (getParent() instanceof ViewGroup) {
                ((ViewGroup) getParent()).removeView(this);
            }
            if (dialog == shown) {
                dialog = null;
            }
            onDismiss();
        });
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isShow() {
        return dialog != null && dialog.isShowing();
    }
}
