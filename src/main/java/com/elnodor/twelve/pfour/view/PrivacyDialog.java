/*
 * Checks a stored flag and, when consent is missing, builds a dialog whose text holds two tappable
 * links that open PrivacyActivity with type 1 or 0. Only the agree button writes the flag, so
 * declining makes the dialog appear again on the next call. Both buttons dismiss the dialog before
 * they call the listener.
 */
package com.elnodor.twelve.pfour.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnodor.twelve.pfour.R;
import com.elnodor.twelve.pfour.activity.PrivacyActivity;

/**
 * The consent dialog shown on first start. Acceptance is kept, so it is asked only once.
 */
public class PrivacyDialog {

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegtiveClick();
    }

    /**
     * Shows the dialog unless consent was given before.
     *
     * @return false when consent was given before and nothing was shown
     */
    public static boolean showPrivacy(Activity activity, OnClickBottomListener listener) {
        SharedPreferences preferences = activity.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        if (preferences.getBoolean("agreed", false)) {
            return false;
        }
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(R.layout.dialog_privacy);
        // Back and outside taps cannot close it, so it closes only through the two buttons below.
        dialog.setCancelable(false);

        SpannableStringBuilder text = new SpannableStringBuilder("感谢您的信任！请您在使用前仔细阅读");
        appendLink(text, "《用户协议》", activity, 1);
        text.append("和");
        appendLink(text, "《隐私政策》", activity, 0);
        text.append("，点击“同意”即表示您已阅读并同意上述条款。");
        TextView content = dialog.findViewById(R.id.tv_privacy_content);
        content.setText(text);
        // A ClickableSpan receives taps only when the TextView has a LinkMovementMethod.
        content.setMovementMethod(LinkMovementMethod.getInstance());

        dialog.findViewById(R.id.btn_agree).setOnClickListener(v -> {
            // apply() writes the file in the background, but the in-memory preferences read true
            // at once, so an immediate second showPrivacy already returns false.
            preferences.edit().putBoolean("agreed", true).apply();
            dialog.dismiss();
            listener.onPositiveClick();
        });
        dialog.findViewById(R.id.btn_disagree).setOnClickListener(v -> {
            dialog.dismiss();
            listener.onNegtiveClick();
        });
        dialog.show();
        return true;
    }

    /**
     * Type 1 opens the user agreement, 0 the privacy policy.
     */
    private static void appendLink(SpannableStringBuilder text, String label, Activity activity, int type) {
        // The start index is taken before appending, and SPAN_EXCLUSIVE_EXCLUSIVE keeps later
        // appends such as the following 和 outside the link.
        int start = text.length();
        text.append(label);
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                PrivacyActivity.start(activity, type);
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }
}
