/*
 * Chooses a dialog view for a message first by its type string, then by checking the message's
 * class: "privacy" needs an IPrivacyDialogMsg and "privacyAlter" needs a PrivacyAlterMsg.
 */
package com.wb.college.kitimpl.kit.views

import android.content.Context
import com.wb.college.kitimpl.kit.dialogviews.IDialogView
import com.wb.college.kitimpl.lib.model.IDialogMsg
import com.wb.college.kitimpl.lib.model.IPrivacyDialogMsg
import com.wb.college.kitimpl.lib.model.PrivacyAlterMsg

class DialogViewFactory {
    fun createDialogView(dialogMsg: IDialogMsg, context: Context): IDialogView? {
        val dialogView: IDialogView?
        when (dialogMsg.type) {
            "privacy" ->
                dialogView = if (dialogMsg is IPrivacyDialogMsg) PrivacyDialogView(dialogMsg, context) else null
            "privacyAlter" ->
                dialogView = if (dialogMsg is PrivacyAlterMsg) PrivacyAlterDialogView(dialogMsg, context) else null
            else -> dialogView = null
        }
        // Null when the type is unknown or the class does not fit the type, so callers must handle
        // getting no dialog.
        return dialogView
    }
}
