package com.elnodor.twelve.pfour.activity

import com.qmuiteam.qmui.widget.dialog.b_2
import com.qmuiteam.qmui.widget.dialog.c_2

/**
 * Shared stateless listener that only closes the dialog.
 */
internal object DismissDialogListener : c_2.b_2 {
    override fun a(dialog: b_2, index: Int) {
        dialog.dismiss()
    }
}
