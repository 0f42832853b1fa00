/*
 * Callback that receives each caught Throwable together with a Context.
 */
package com.dortefen.rn.debug;

import android.content.Context;

/**
 * Told of the exceptions the RN framework catches while updating and loading pages.
 */
public interface WubaRNExceptionHandler {
    void handleException(Context context, Throwable throwable);
}
