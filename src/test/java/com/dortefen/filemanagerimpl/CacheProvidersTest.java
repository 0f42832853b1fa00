/*
 * Drives the cache-size and clear-cache route providers the way a caller does. Each call navigates
 * the Router to a route, hands the provider a request bean and a callback, and blocks until it
 * answers. One test fills the internal cache with a file of known length and checks the reported
 * size before and after clearing. The other checks that clearing still answers when external
 * storage is mounted but the activity has no external cache folder.
 */
package com.dortefen.filemanagerimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Environment;

import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.FakeActivityDelegate;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.RequestProviderBean;
import com.valmevio.wbyiqi.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(AppTestRunner.class)
public class CacheProvidersTest {

    /**
     * A one-slot array carries the success map out of the anonymous callback. onFail only releases
     * the latch, so a failing provider makes this return null and the caller's get throws. The
     * latch waits at most five seconds, and the assertion fails if neither callback arrived.
     */
    static HashMap<?, ?> callAndWait(String route, Activity activity) throws Exception {
        final HashMap<?, ?>[] result = new HashMap[1];
        final CountDownLatch done = new CountDownLatch(1);
        RequestProviderBean bean = new RequestProviderBean();
        bean.callId = "c1";
        bean.mode = "native";
        HashMap<Object, Object> params = new HashMap<>();
        // The provider reads its request bean from the parameter map under this key.
        params.put("requestBean", bean);
        // The Router hands back the provider for the route, and onCreate starts its work with this
        // callback; the last argument is passed as null.
        FakeActivityDelegate provider = Router.build(route).navigation(activity);
        provider.onCreate(activity, params, new IRequestCallBack() {
            @Override
            public void onFail(String requestId, String errorCode, String errorDesc, HashMap map) {
                done.countDown();
            }

            @Override
            public void onProgress(String requestId, Object quantity, HashMap map) {
            }

            @Override
            public void onSuccess(String requestId, Object data, HashMap map) {
                result[0] = map;
                done.countDown();
            }
        }, null);
        assertTrue(done.await(5, TimeUnit.SECONDS));
        return result[0];
    }

    @Test
    public void cacheSizeAndClearCache() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File dir = new File(activity.getCacheDir(), "web");
        dir.mkdirs();
        try (RandomAccessFile file = new RandomAccessFile(new File(dir, "page.bin"), "rw")) {
            // setLength produces a file of (2 × 1024 + 512) × 1024 = 2,621,440 bytes without
            // writing any content.
            file.setLength((2L * 1024 + 512) * 1024);
        }
        // 2 MB and 512 KB, written as MB "." KB
        assertEquals("2.512MB", callAndWait("college://cache/cacheSize", activity).get("totalSize"));

        assertEquals("success", callAndWait("college://cache/clearCache", activity).get("message"));
        // After clearing, the file is gone and the size reads "0.0MB", so the format keeps a digit
        // after the point even at zero.
        assertFalse(new File(dir, "page.bin").exists());
        assertEquals("0.0MB", callAndWait("college://cache/cacheSize", activity).get("totalSize"));
    }

    /** External storage is mounted, but the app has no external cache folder. */
    public static class NoExternalCacheActivity extends Activity {
        @Override
        public File getExternalCacheDir() {
            return null;
        }
    }

    @Test
    public void clearCacheAnswersWithoutExternalCacheDir() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Activity activity = Robolectric.buildActivity(NoExternalCacheActivity.class).setup().get();
        new File(activity.getCacheDir(), "page.bin").createNewFile();
        // Even with getExternalCacheDir returning null, the provider answers success and still
        // empties the internal cache.
        assertEquals("success", callAndWait("college://cache/clearCache", activity).get("message"));
        assertFalse(new File(activity.getCacheDir(), "page.bin").exists());
    }
}
