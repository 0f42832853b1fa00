/*
 * Implemented by a host view so a presenter can hand over the root view it started a bundle in.
 */
package com.dortefen.rn.common;

import com.facebook.react.ReactRootView;

/**
 * The host of a presenter: shows the root view a bundle was started in.
 */
public interface IPresenter {
    void overloadReactRootView(ReactRootView reactRootView);
}
