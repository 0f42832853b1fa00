/*
 * Small helpers acting on an activity's window or on the system display metrics.
 */
package com.valmevio.weblib.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.WindowManager;

public class ScreenUtil {

    public static int dpToPx(int dp) {
        // Uses the system density; the added 0.5 rounds to the nearest pixel, e.g. 10 dp at
        // density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static void keepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * brightness runs from 0 to 255 and applies to this window only.
     */
    public static void setBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(params);
    }
}
