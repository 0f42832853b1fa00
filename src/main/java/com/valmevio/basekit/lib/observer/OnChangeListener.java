/*
 * Receives loading, success, error and completion notifications; both data and throwable may be
 * null.
 */
package com.valmevio.basekit.lib.observer;

import androidx.annotation.Nullable;

public interface OnChangeListener<T> {

    void onSuccess(@Nullable T data);

    void onError(@Nullable Throwable throwable);

    void loading();

    void onComplete();
}
