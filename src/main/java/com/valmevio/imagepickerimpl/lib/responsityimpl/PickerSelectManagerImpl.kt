/*
 * Starts PictureSelector's album or camera for the host activity, with one request code for each
 * kind of pick. Single picks and user picks allow one picture, and multiSelect allows up to count.
 */
package com.valmevio.imagepickerimpl.lib.responsityimpl

import android.app.Activity
import com.luck.picture.lib.PictureSelector
import com.valmevio.imagepickerimpl.lib.services.IPickerSelectManager

/**
 * Opens the album or the camera through PictureSelector. The result comes back to the host's
 * onActivityResult with the request code of the call: 2000 single, 2001 single with crop, 2002
 * user picture, 2003 several, 2004 camera.
 */
class PickerSelectManagerImpl : IPickerSelectManager {

    /**
     * The host's onActivityResult tells the calls apart only by these codes, so they must not
     * clash with the host's other request codes.
     */
    companion object {
        const val REQUEST_SINGLE = 2000
        const val REQUEST_SINGLE_CROP = 2001
        const val REQUEST_USER = 2002
        const val REQUEST_MULTI = 2003
        const val REQUEST_CAMERA = 2004
    }

    override fun singleSelect(activity: Activity) {
        PictureSelector.create(activity).openGallery(1, REQUEST_SINGLE)
    }

    override fun singleCropSelect(activity: Activity) {
        PictureSelector.create(activity).openGallery(1, REQUEST_SINGLE_CROP)
    }

    override fun multiSelect(activity: Activity, count: Int, isCrop: Boolean) {
        PictureSelector.create(activity).openGallery(count, REQUEST_MULTI)
    }

    override fun singleUserSelect(activity: Activity) {
        PictureSelector.create(activity).openGallery(1, REQUEST_USER)
    }

    override fun openCamera(activity: Activity, cropEnable: Boolean) {
        PictureSelector.create(activity).openCamera(REQUEST_CAMERA)
    }
}
