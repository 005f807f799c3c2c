package com.elnodor.twelve.pfour.activity

import com.qmuiteam.qmui.widget.dialog.b_2
import com.qmuiteam.qmui.widget.dialog.c_2

/**
 * Closes only the dialog and leaves the activity open.
 */
internal object CancelDialogListener : c_2.b_2 {
    override fun a(dialog: b_2, index: Int) {
        dialog.dismiss()
    }
}
