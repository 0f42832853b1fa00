/*
 * Holds a dialog request in public fields. Only the title and the two button texts have getters;
 * the other fields are read directly.
 */
package com.valmevio.collegernimpl.lib.model;

/**
 * What JS asks of the rn/Dialog route: cmd "show" or "hide", the SweetAlert type (6 a confirm
 * dialog, 7 a confirm and cancel one), texts, whether a touch outside cancels, and the progress
 * bar colour.
 */
public class CollegeDialogBean {
    public String cmd;
    public int type;
    public String title;
    public String content;
    public boolean cancel;
    public String color;
    public String confirmText;
    public String cancelText;

    public String getTitle() {
        return title;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public String getCancelText() {
        return cancelText;
    }
}
