/*
 * Callbacks through which a page asks its activity to float, show or animate the title bar.
 */
package com.dortefen.rn.common;

/**
 * Title bar placement asked of the activity hosting an RN page.
 */
public interface ITitileBarPosition {
    void titleFloat(boolean isFloat);

    void showTitleBar(boolean isShow);

    void showTitleWiteAnimation(boolean isShow, boolean whiteIcon);
}
