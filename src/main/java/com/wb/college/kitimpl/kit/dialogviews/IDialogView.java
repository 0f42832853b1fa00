/*
 * A dialog that can be shown, hidden, filled from an IDialogMsg and given a listener.
 */
package com.wb.college.kitimpl.kit.dialogviews;

import com.wb.college.kitimpl.kit.listeners.IDialogListener;
import com.wb.college.kitimpl.lib.model.IDialogMsg;

public interface IDialogView {
    void show();
    void hide();
    void setData(IDialogMsg dialogModel);
    void setPrivacyListener(IDialogListener listener);
}
