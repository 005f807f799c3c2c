/*
 * Dialog action listener that only dismisses the dialog whose button was pressed.
 */
package com.elnodor.twelve.pfour.activity

import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction

internal object CancelDialogListener : QMUIDialogAction.ActionListener {
    override fun onClick(dialog: QMUIDialog, index: Int) {
        dialog.dismiss()
    }
}
