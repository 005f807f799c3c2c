/*
 * Shows an EditText prefilled with the given name, with the cursor at its end. Cancel just closes.
 * Confirm trims the text and, if anything is left, dismisses before passing the new name to the
 * listener.
 */
package com.elnodor.twelve.pfour.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.elnodor.twelve.pfour.R;

/**
 * Edits a name; confirming hands the new name to the listener.
 */
public class RenameDialog extends Dialog {

    public interface OnClickBottomListener {
        void onPositiveClick(String newName);
    }

    private final String name;
    private final OnClickBottomListener listener;

    public RenameDialog(Context context, String name, OnClickBottomListener listener) {
        super(context);
        this.name = name;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rename);
        EditText editText = findViewById(R.id.et_name);
        editText.setText(name);
        editText.setSelection(editText.length());
        findViewById(R.id.btn_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            // Only surrounding whitespace is removed: "  a b  " becomes "a b", and all-blank input
            // counts as empty.
            String newName = editText.getText().toString().trim();
            // An empty name is not accepted; the dialog stays open.
            if (TextUtils.isEmpty(newName)) {
                return;
            }
            // The new name is not compared with the old one, so confirming an unchanged name still
            // calls the listener.
            dismiss();
            listener.onPositiveClick(newName);
        });
    }
}
