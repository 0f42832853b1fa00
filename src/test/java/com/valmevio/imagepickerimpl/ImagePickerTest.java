/*
 * Tests the image picker route providers by calling their onCreate and onActivityResult directly,
 * with a RouteCall as the callback. Robolectric shadows stand in for the picker apps, the camera
 * and MediaStore. Helpers build the request map, grant permissions, write small JPEG files, click
 * options in the bottom sheet and capture bytes written to new gallery rows. Each flow follows the
 * real order. onCreate starts an activity for result, the test inspects that intent and feeds back
 * a result, and then it reads the answer from the RouteCall.
 */
package com.valmevio.imagepickerimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.dortefen.mobile.middle.mis.base.route.serviceprovider.RequestProviderBean;
import com.google.gson.JsonParser;
import com.valmevio.imagepickerimpl.kit.activities.ImagePreviewActivity;
import com.valmevio.imagepickerimpl.kit.fragments.PickerBottomSheetFragment;
import com.valmevio.imagepickerimpl.lib.model.PickBean;
import com.valmevio.imagepickerimpl.providers.ImageBase64SaveProvider;
import com.valmevio.imagepickerimpl.providers.ImageGalleryProvider;
import com.valmevio.imagepickerimpl.providers.SelectImageProvider;
import com.valmevio.imagepickerimpl.providers.SelectUserImageProvider;
import com.valmevio.wbyiqi.AppTestRunner;
import com.valmevio.wbyiqi.RouteCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.List;

@RunWith(AppTestRunner.class)
public class ImagePickerTest {

    /**
     * The bean is stored under "requestBean" with mode and callId as given. A null json leaves
     * data null, as the user-image request uses.
     */
    private static HashMap<Object, Object> request(String mode, String callId, String json) {
        RequestProviderBean bean = new RequestProviderBean();
        bean.mode = mode;
        bean.callId = callId;
        bean.data = json == null ? null : JsonParser.parseString(json);
        HashMap<Object, Object> map = new HashMap<>();
        map.put("requestBean", bean);
        return map;
    }

    /**
     * Camera and both storage permissions are granted on the application, so every test here runs
     * with them already held.
     */
    private static AppCompatActivity grantedActivity() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return activity;
    }

    /**
     * Writes an 8×8 bitmap as a JPEG at quality 90 into the cache folder, giving a small non-empty
     * file whose length the answers are compared against.
     */
    private static File picture(Activity activity, String name) throws Exception {
        File file = new File(activity.getCacheDir(), name);
        try (OutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /**
     * The first idle lets the sheet's fragment transaction commit so it can be found by its
     * class-name tag. The second idle runs whatever the click posts, such as starting the picker
     * intent.
     */
    private static void clickInSheet(AppCompatActivity activity, int id) {
        ShadowLooper.idleMainLooper();
        DialogFragment sheet = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag(PickerBottomSheetFragment.class.getSimpleName());
        sheet.getDialog().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** What is written to the next MediaStore image rows lands in the returned stream. */
    private static ByteArrayOutputStream galleryEntry(Activity activity) {
        // Ids 1 to 10 all point at the same stream, so whichever of those ids an insert gets, the
        // bytes written to that row are counted here. A row with a later id would not be.
        ByteArrayOutputStream written = new ByteArrayOutputStream();
        for (int id = 1; id <= 10; id++) {
            shadowOf(activity.getContentResolver()).registerOutputStream(
                    ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id), written);
        }
        return written;
    }

    @Test
    public void selectImageFromGalleryOrCameraAnswersPathNameSizeAndBase64() throws Exception {
        AppCompatActivity activity = grantedActivity();
        SelectImageProvider gallery = new SelectImageProvider();
        RouteCall call = new RouteCall();
        // In web mode with number 2, the gallery option must ask for multiple selection and use
        // request code 2003.
        gallery.onCreate(activity, request("web", "c1", "{\"number\":2,\"crop\":false}"), call, null);
        clickInSheet(activity, R.id.ip_tv_gallery);
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(2003, pick.requestCode);
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));

        File photo = picture(activity, "photo.jpg");
        // The picked file comes back as a file URI. The answer carries its name, a size equal to
        // the file length, a path to an existing file, and a base64 string with a data URI prefix.
        gallery.onActivityResult(activity, 2003, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        PickBean image = ((List<PickBean>) call.success.get("images")).get(0);
        assertEquals("photo.jpg", image.getFileName());
        assertEquals(photo.length(), image.getSize());
        assertTrue(new File(image.getPath()).isFile());
        assertTrue(image.getBase64().startsWith("data:image/jpeg;base64,"));
        assertTrue(image.getBase64().length() > "data:image/jpeg;base64,".length());

        SelectImageProvider camera = new SelectImageProvider();
        RouteCall cameraCall = new RouteCall();
        // Native mode with no callId. Here the camera option must start an image capture with
        // request code 2004 and an output URI in EXTRA_OUTPUT.
        camera.onCreate(activity, request("native", null, "{\"number\":1,\"crop\":false}"), cameraCall, null);
        clickInSheet(activity, R.id.ip_tv_camera);
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        assertEquals(2004, capture.requestCode);
        // The output URI's last path segment names a file in the picker folder under the cache
        // directory, which the next lines fill in place of a camera app.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // the camera app writes the file behind the FileProvider URI
        try (OutputStream out = new FileOutputStream(new File(new File(activity.getCacheDir(), "picker"), output.getLastPathSegment()))) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The camera result carries no intent, so the provider has to read the image from the file
        // behind its own output URI.
        camera.onActivityResult(activity, 2004, Activity.RESULT_OK, null);
        PickBean shot = ((List<PickBean>) cameraCall.success.get("images")).get(0);
        assertTrue(shot.getSize() > 0);
        // In native mode the base64 is non-empty and has no data: prefix, unlike the web-mode
        // answer above.
        assertFalse(shot.getBase64().isEmpty() || shot.getBase64().startsWith("data:"));
        assertEquals("get image success", cameraCall.success.get("message"));
    }

    @Test
    public void selectUserImageAnswersWithoutBase64() throws Exception {
        AppCompatActivity activity = grantedActivity();
        SelectUserImageProvider provider = new SelectUserImageProvider();
        RouteCall call = new RouteCall();
        provider.onCreate(activity, request("native", null, null), call, null);
        // This provider starts its picker straight from onCreate, with no sheet, using request
        // code 2002.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2002, pick.requestCode);
        File photo = picture(activity, "me.jpg");
        provider.onActivityResult(activity, 2002, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        PickBean image = ((List<PickBean>) call.success.get("images")).get(0);
        assertEquals("me.jpg", image.getFileName());
        assertEquals(photo.length(), image.getSize());
        // The user-image answer has a name and size but a null base64.
        assertNull(image.getBase64());
        // A cancelled result on the same provider then answers failure with the failure text.
        provider.onActivityResult(activity, 2002, Activity.RESULT_CANCELED, null);
        assertTrue(call.fail.contains("get image failure"));
    }

    @Test
    public void galleryOpensPreviewWhoseSaveButtonWritesToTheGallery() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        RouteCall empty = new RouteCall();
        // With an empty JSON object the gallery provider fails with -1 and starts no activity.
        new ImageGalleryProvider().onCreate(host, request("native", null, "{}"), empty, null);
        assertTrue(empty.fail.contains("-1"));
        assertNull(shadowOf(host).getNextStartedActivity());

        File photo = picture(host, "saved.jpg");
        new ImageGalleryProvider().onCreate(host, request("native", null,
                "{\"imageLists\":[{\"path\":\"" + photo.getAbsolutePath() + "\"}],\"index\":0}"), new RouteCall(), null);
        // With one image path and index 0 the provider starts ImagePreviewActivity; that intent is
        // replayed into a real preview instance below.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), started.getComponent().getClassName());

        ImagePreviewActivity preview = Robolectric.buildActivity(ImagePreviewActivity.class, started).setup().get();
        // Registered on the preview's resolver before the click, so the write of the saved image
        // is captured.
        ByteArrayOutputStream gallery = galleryEntry(preview);
        preview.findViewById(R.id.ip_iv_save_image).performClick();
        // Saving finishes asynchronously. The loop sleeps 20 ms and drains the main looper up to
        // 250 times, about five seconds, until a toast appears.
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("保存到相册", ShadowToast.getTextOfLatestToast());
        // The gallery row gets exactly as many bytes as the source file, and the first insert's
        // display name is the file's own name.
        assertEquals(photo.length(), gallery.size());
        assertEquals("saved.jpg", shadowOf(preview.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DISPLAY_NAME));
    }

    @Test
    public void previewSavesAfterTheUserLeavesAndComesBack() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        File photo = picture(host, "back.jpg");
        new ImageGalleryProvider().onCreate(host, request("native", null,
                "{\"imageLists\":[{\"path\":\"" + photo.getAbsolutePath() + "\"}],\"index\":0}"), new RouteCall(), null);
        ActivityController<ImagePreviewActivity> controller =
                Robolectric.buildActivity(ImagePreviewActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        // Takes the preview through a full leave-and-return cycle before the click, so saving must
        // still work after stop and restart.
        controller.pause().stop().restart().start().resume();
        ImagePreviewActivity preview = controller.get();
        ByteArrayOutputStream gallery = galleryEntry(preview);
        preview.findViewById(R.id.ip_iv_save_image).performClick();
        for (int i = 0; i < 250 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("保存到相册", ShadowToast.getTextOfLatestToast());
        assertEquals(photo.length(), gallery.size());
    }

    @Test
    public void base64SaveStoresGoodInputAndAnswersMinusOneForBadInput() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // NO_WRAP keeps the base64 on one line, so it can be placed inside the JSON string as it
        // is.
        String image64 = "data:image/jpeg;base64," + Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
        ByteArrayOutputStream gallery = galleryEntry(activity);
        RouteCall good = new RouteCall();
        new ImageBase64SaveProvider().onCreate(activity, request("native", null, "{\"image64\":\"" + image64 + "\"}"), good, null);
        // A good image answers success with an empty map, inserts exactly one MediaStore row and
        // writes bytes into it.
        assertTrue(good.success.isEmpty());
        assertEquals(1, shadowOf(activity.getContentResolver()).getInsertStatements().size());
        assertTrue(gallery.size() > 0);

        RouteCall bad = new RouteCall();
        new ImageBase64SaveProvider().onCreate(activity, request("native", null, "{\"image64\":\"not base64!\"}"), bad, null);
        // Undecodable input and a missing image64 both answer -1, each with its own message.
        assertTrue(bad.fail, bad.fail.contains("-1") && bad.fail.contains("保存失败"));

        RouteCall missing = new RouteCall();
        new ImageBase64SaveProvider().onCreate(activity, request("native", null, "{}"), missing, null);
        assertTrue(missing.fail, missing.fail.contains("-1") && missing.fail.contains("参数错误"));
    }
}
