/*
 * Callbacks a page implements so the loading code can drive it. They pair start and complete for
 * the bundle load and the hot update, and also cover the loading UI, the title bar, errors and
 * timings.
 */
package com.dortefen.rn.common.vector;

/**
 * The page side of an RN load: what the presenter tells the page as the bundle is updated and
 * loaded.
 */
public interface IWubaRNVector extends IWubaDataVector {
    void startLoadBundle();

    void completeLoadBundle();

    void showTitleBarOrNot(boolean showTitleBar, boolean isAnimated);

    void floatTitle(boolean isFloat);

    void showLoading();

    void dismissLoading();

    void exception(Exception e);

    void startHotUpdate();

    void completeHotUpdate();

    void statistics(String type, long time);
}
