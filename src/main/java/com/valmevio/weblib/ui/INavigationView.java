/*
 * Held by AbsWebLogic after bindView. showRightBtn comes in two forms: one with a page's MenuBean
 * and a listener for taps, and one with no arguments.
 */
package com.valmevio.weblib.ui;

import com.valmevio.weblib.bean.MenuBean;
import com.valmevio.weblib.listerens.WebNavBarListener;

/**
 * The page host's title bar, as pages and providers change it.
 */
public interface INavigationView {

    void supportSwipeBack(boolean supportSwipeBack);

    void supportCloseWeb();

    /**
     * true hides the back button.
     */
    void supportGoBack(boolean goBackDisable);

    void showRightBtn(MenuBean menuBean, WebNavBarListener listener);

    void showRightBtn();

    void hideRightBtn();

    void hideAiBtn();

    void hideShareBtn();
}
