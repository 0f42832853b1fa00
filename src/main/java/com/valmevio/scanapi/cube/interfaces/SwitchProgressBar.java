/*
 * Implementations supply open and close for a progress indicator; nothing here enforces calling
 * them in pairs.
 */
package com.valmevio.scanapi.cube.interfaces;

/**
 * 控制loading开闭的接口
 */
public interface SwitchProgressBar {
    void open();

    void close();
}
