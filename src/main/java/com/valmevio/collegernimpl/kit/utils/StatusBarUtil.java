/*
 * Sets a container's status bar from four protocol settings, and full screen takes precedence over
 * the others. The other settings apply only from Lollipop on, and dark icons only from Marshmallow
 * on.
 */
package com.valmevio.collegernimpl.kit.utils;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * The status bar of an RN container, as its jump protocol's setting asks.
 */
public class StatusBarUtil {

    /**
     * fullScreen hides the status bar. Otherwise headerImage lets the page draw under a transparent
     * status bar, else the bar gets color; dark asks for dark status bar icons.
     */
    public static void setStatusBarStyle(Activity activity, boolean fullScreen, boolean headerImage, boolean dark, int color) {
        Window window = activity.getWindow();
        if (fullScreen) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // Returns before any colour or icon setting, so those stay as they were.
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Built up here and assigned once at the end, which replaces any flags set earlier.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (headerImage) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
            // color is ignored in this case.
            window.setStatusBarColor(android.graphics.Color.TRANSPARENT);
        } else {
            window.setStatusBarColor(color);
        }
        // Example: with headerImage false and dark true on Marshmallow or later, flags become
        // LAYOUT_STABLE plus LIGHT_STATUS_BAR and the bar takes color.
        if (dark && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
