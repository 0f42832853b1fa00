/*
 * Gives neutral and onClickContent empty bodies so subclasses need only implement confirm and
 * deny.
 */
package com.wb.college.kitimpl.kit.listeners;

/**
 * 弹窗适配器监听
 */
public abstract class AdapterDialogListener implements IDialogListener{
    @Override
    public void neutral() {
    }

    @Override
    public void onClickContent(String content) {
    }
}
