/*
 * Holds one page fragment for the registries and hands it back unchanged; the final field means a
 * delegate never switches to another fragment.
 */
package com.dortefen.rn.common;

/**
 * Stands for an {@link RNCommonFragment} in the registries, so JS modules reach the page.
 */
public class RNCommonFragmentDelegate {
    private final RNCommonFragment realFragment;

    public RNCommonFragmentDelegate(RNCommonFragment realFragment) {
        this.realFragment = realFragment;
    }

    public RNCommonFragment getRealFragment() {
        return realFragment;
    }
}
