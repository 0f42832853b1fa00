/*
 * Four dialog callbacks: three button actions plus a click on a content string.
 */
package com.wb.college.kitimpl.kit.listeners;

public interface IDialogListener {
    void neutral();
    void confirm();
    void deny();
    void onClickContent(String content);
}
