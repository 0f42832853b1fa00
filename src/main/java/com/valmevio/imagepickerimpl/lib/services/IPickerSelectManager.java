/*
 * Declares the picker entry points that a provider calls with the current Activity: single,
 * cropped, multi or user-image selection, or camera capture.
 */
package com.valmevio.imagepickerimpl.lib.services;

import android.app.Activity;

public interface IPickerSelectManager {

    void singleSelect(Activity activity);

    void singleCropSelect(Activity activity);

    void multiSelect(Activity activity, int count, boolean isCrop);

    void singleUserSelect(Activity activity);

    void openCamera(Activity activity, boolean cropEnable);
}
