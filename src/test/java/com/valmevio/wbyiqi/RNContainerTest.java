/*
 * Runs the React Native containers against one MockWebServer, whose dispatcher serves the dev
 * bundle, answers hot-update checks with version 3 and a zip URL (or 500 while updateFailures is
 * positive), and serves a zip with index.android.bundle. startServer points RNBaseRequest's host
 * setting at it and stopServer clears it. Helpers idle the main looper until a ReactRootView has a
 * React context, find root views, wait for started intents, and call routes or postMessage as JS
 * does. Tests that open debug containers turn RNDebugSwitcher off in finally, so later tests load
 * release bundles.
 */
package com.valmevio.wbyiqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.dortefen.rn.net.bean.RNBaseRequest;
import com.dortefen.mobile.middle.mis.base.route.Warehouse;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.rn.support.module.WBInitialParams;
import com.dortefen.rn.support.module.WBPreloadModule;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.CatalystInstanceImpl;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.valmevio.collegernimpl.kit.activities.CollegeDebugActivity;
import com.valmevio.collegernimpl.kit.activities.CollegeTestActivity;
import com.valmevio.collegernimpl.kit.activities.DefaultErrorScreen;
import com.valmevio.collegernimpl.kit.activities.MainActivity;
import com.valmevio.collegernimpl.kit.activities.RNActivity;
import com.valmevio.collegernimpl.kit.activities.RNTestIPConfigActivity;
import com.dortefen.rn.switcher.RNDebugSwitcher;
import android.widget.EditText;
import com.valmevio.collegernimpl.kit.rnbridge.WBRCTBridgeManager;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.FakeActivityDelegate;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.RequestProviderBean;
import com.google.gson.JsonParser;

import cn.pedant.SweetAlert.SweetAlertDialog;
import com.valmevio.collegernimpl.kit.activities.CollegeActivity;
import com.valmevio.collegernimpl.kit.fragments.CollegeRNFragment;
import com.valmevio.datastorageimpl.lib.utils.DBStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/**
 * The main React Native container: opened from the splash screen, fed by a local hot-update server.
 */
@RunWith(AppTestRunner.class)
public class RNContainerTest {

    /**
     * The served JS registers component "Wuba", which the tests expect as the root view's JS
     * module name.
     */
    static final String BUNDLE_JS = "AppRegistry.registerComponent('Wuba', () => App);";

    /**
     * JUnit makes a new instance for each test, so every test gets a fresh server and counters
     * starting at zero.
     */
    final MockWebServer server = new MockWebServer();
    /** Answers of the update check, in turn; the last one repeats. */
    final AtomicInteger updateFailures = new AtomicInteger();
    /**
     * Counts every update request, failed or not; tests compare it to see whether a container
     * checked again.
     */
    final AtomicInteger updateChecks = new AtomicInteger();
    /**
     * Stays at 1 when a later container reuses the stored version instead of downloading it again.
     */
    final AtomicInteger zipDownloads = new AtomicInteger();

    @Before
    public void startServer() throws IOException {
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                // The dev-server bundle request made by debug containers, such as
                // "/index.bundle?platform=android&dev=true".
                if (path.startsWith("/index.bundle?platform=android")) {
                    return new MockResponse().setBody(BUNDLE_JS);
                }
                if (path.startsWith("/api/base/hotupdate/")) {
                    updateChecks.incrementAndGet();
                    // getAndDecrement makes updateFailures a countdown. With 1, the first check
                    // gets a 500 and the count drops to 0; later checks see 0 or less and succeed.
                    // The default 0 fails nothing.
                    if (updateFailures.getAndDecrement() > 0) {
                        return new MockResponse().setResponseCode(500);
                    }
                    // The zip URL echoes the requested id, so bundleid 1188 gives .../zip/1188;
                    // every id gets the same zip.
                    String id = request.getRequestUrl().queryParameter("bundleid");
                    // Version 3 is why the tests expect stored files named index.android.3.bundle.
                    return new MockResponse().setBody("{\"ver\":3,\"url\":\"" + server.url("/zip/" + id) + "\"}");
                }
                if (path.startsWith("/zip/")) {
                    zipDownloads.incrementAndGet();
                    return new MockResponse().setBody(new Buffer().write(bundleZip()));
                }
                // Any other path gets a 404.
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        // Must be set before any container is built, so that the app's RN requests go to this
        // server.
        System.setProperty(RNBaseRequest.HOST_SETTING, server.url("/").toString());
    }

    @After
    public void stopServer() throws IOException {
        // Cleared after each test, so the next one never sees an address pointing at a server that
        // has shut down.
        System.clearProperty(RNBaseRequest.HOST_SETTING);
        server.shutdown();
    }

    /**
     * Builds the zip in memory on every call: one entry named index.android.bundle holding
     * BUNDLE_JS as UTF-8.
     */
    static byte[] bundleZip() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                zip.putNextEntry(new ZipEntry("index.android.bundle"));
                zip.write(BUNDLE_JS.getBytes("UTF-8"));
                // The try-with-resources close writes the zip's closing records, so toByteArray is
                // called only after the block; reading inside it would return an incomplete
                // archive.
                zip.closeEntry();
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            // Wrapped unchecked so the dispatcher can call this method without handling
            // IOException.
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the page's React root view runs its component, or fails. */
    static ReactRootView awaitStartedRootView(CollegeActivity container) throws InterruptedException {
        // Up to 250 rounds of a 20 ms sleep plus a looper idle, about five seconds. The sleep lets
        // background work progress, and idle runs what it has posted to the main thread.
        for (int i = 0; i < 250; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            ReactRootView root = rootView(container);
            // A root view alone is not enough; it counts as started only once its instance manager
            // has a current React context.
            if (root != null && root.getReactInstanceManager() != null
                    && root.getReactInstanceManager().getCurrentReactContext() != null) {
                return root;
            }
        }
        throw new AssertionError("the container did not start its component");
    }

    static ReactRootView rootView(CollegeActivity container) {
        CollegeRNFragment fragment = container.getCurrentRNFragment();
        // Returns null until the fragment has a view, so callers keep polling instead of failing.
        if (fragment == null || fragment.getView() == null) {
            return null;
        }
        // Only direct children of fragment_rn_container are checked, unlike findRootView, which
        // walks the whole view tree.
        ViewGroup rnContainer = fragment.requireView().findViewById(com.valmevio.collegernimpl.R.id.fragment_rn_container);
        for (int i = 0; i < rnContainer.getChildCount(); i++) {
            if (rnContainer.getChildAt(i) instanceof ReactRootView) {
                return (ReactRootView) rnContainer.getChildAt(i);
            }
        }
        return null;
    }

    static void idleFor(int millis) throws InterruptedException {
        // Runs millis / 20 rounds, so idleFor(100) is five rounds and any value under 20 does
        // nothing.
        for (int i = 0; i < millis / 20; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void agreeingOpensTheContainerWhichDownloadsBundle1188AndStartsIt() throws Exception {
        // Forces a first launch so the splash shows the privacy dialog.
        DBStorage.getInstance().put("is_agree_rule", false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MaterialDialog privacy = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Agreeing must store the flag and make the splash start the container for bundle 1188.
        DialogActionExtKt.getActionButton(privacy, WhichButton.POSITIVE).performClick();
        assertTrue(DBStorage.getInstance().getBoolean("is_agree_rule", false));

        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(CollegeActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1188", started.getStringExtra("bundleId"));
        // The container is built from the splash's recorded intent, because Robolectric does not
        // start it.
        CollegeActivity container = Robolectric.buildActivity(CollegeActivity.class, started).setup().get();
        ReactRootView root = awaitStartedRootView(container);

        assertEquals("Wuba", root.getJSModuleName());
        assertEquals(View.VISIBLE, ((View) root.getParent()).getVisibility());
        CatalystInstanceImpl bridge = (CatalystInstanceImpl) root.getReactInstanceManager().getCurrentReactContext().getCatalystInstance();
        // The loaded source is the stored file for version 3 under opt_rn/1188, so the zip named
        // in the update answer was downloaded and kept as index.android.3.bundle.
        assertTrue(bridge.getSourceURL(), bridge.getSourceURL().endsWith("opt_rn/1188/index.android.3.bundle"));
        assertEquals(BUNDLE_JS, bridge.getLoadedScripts().get(0));
        // The first request the server received is the update check; its query carries bundleid
        // 1188 and appshort 5857.
        RecordedRequest check = server.takeRequest();
        assertEquals("1188", check.getRequestUrl().queryParameter("bundleid"));
        assertEquals("5857", check.getRequestUrl().queryParameter("appshort"));

        // A second container finds version 3 stored, so it loads it without downloading again.
        CollegeActivity second = Robolectric.buildActivity(CollegeActivity.class, started).setup().get();
        ReactRootView secondRoot = awaitStartedRootView(second);
        // Both containers checked for updates (2), but only the first downloaded the zip (1).
        assertEquals(2, updateChecks.get());
        assertEquals(1, zipDownloads.get());
        assertTrue(((CatalystInstanceImpl) secondRoot.getReactInstanceManager().getCurrentReactContext()
                .getCatalystInstance()).getSourceURL().endsWith("opt_rn/1188/index.android.3.bundle"));
    }

    @Test
    public void laterLaunchWithAgreementStoredSkipsTheDialog() {
        // With the agreement already stored, the splash skips the dialog and goes straight to the
        // container.
        DBStorage.getInstance().put("is_agree_rule", true);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(CollegeActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void failedUpdateShowsTheErrorViewAndTappingItRetries() throws Exception {
        // The first update check gets a 500 and every later one succeeds.
        updateFailures.set(1);
        Intent intent = new Intent().putExtra("bundleId", "1188");
        intent.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), CollegeActivity.class.getName());
        // Built with only a bundleId extra, without a configProtocol.
        CollegeActivity container = Robolectric.buildActivity(CollegeActivity.class, intent).setup().get();
        View error = container.getCurrentRNFragment().requireView().findViewById(com.valmevio.collegernimpl.R.id.fragment_rn_error_view);
        // Polls up to 100 rounds of 20 ms for the error view to become visible.
        for (int i = 0; i < 100 && error.getVisibility() != View.VISIBLE; i++) {
            idleFor(20);
        }
        assertEquals(View.VISIBLE, error.getVisibility());

        // Tapping the error view retries. The second update check succeeds, the component starts
        // and the error view is hidden again, giving two checks in all.
        error.performClick();
        assertNotNull(awaitStartedRootView(container));
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(2, updateChecks.get());
    }

    static CollegeActivity openContainer() {
        // The configProtocol carries bundleId 1188, an empty ipAddress, an empty control object
        // and status bar settings. Tests that need a running 1188 page with a protocol start here.
        Intent intent = new Intent().putExtra("bundleId", "1188")
                .putExtra("configProtocol", "{\"bundleId\":\"1188\",\"ipAddress\":\"\",\"control\":{},\"setting\":{\"statusBarMode\":\"dark\",\"statusBarColor\":\"#FFFFFF\"}}");
        intent.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), CollegeActivity.class.getName());
        return Robolectric.buildActivity(CollegeActivity.class, intent).setup().get();
    }

    @Test
    public void protocolReachesJsWithItsEscapes() throws Exception {
        // The page comes from a "protocol" extra instead of bundleId. Its title holds an escaped
        // quote and a newline, which must survive the trip to JS.
        Intent intent = new Intent().putExtra("protocol",
                "{\"bundleid\":\"1188\",\"pagetype\":\"RN\",\"mMainModuleName\":\"index.android\",\"title\":\"say \\\"hi\\\"\\n\"}");
        intent.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), CollegeActivity.class.getName());
        CollegeActivity container = Robolectric.buildActivity(CollegeActivity.class, intent).setup().get();

        final AtomicReference<ReadableMap> params = new AtomicReference<>();
        awaitStartedRootView(container).getReactInstanceManager().getCurrentReactContext()
                .getNativeModule(WBInitialParams.class).obtainInitialParams(0x4, new Callback() {
                    @Override
                    public void invoke(Object... args) {
                        params.set((ReadableMap) args[0]);
                    }
                });
        String jumper = params.get().getString("WB_JUMPER");
        // WB_JUMPER is itself a JSON string whose content.title must decode back to the original
        // text, quote and newline included.
        assertEquals(jumper, "say \"hi\"\n", JsonParser.parseString(jumper).getAsJsonObject()
                .getAsJsonObject("content").get("title").getAsString());
    }

    /**
     * Used to show that a new intent replaces the current RN page rather than adding a second
     * fragment.
     */
    static int rnFragments(androidx.fragment.app.FragmentActivity activity) {
        int count = 0;
        for (androidx.fragment.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            count += fragment instanceof CollegeRNFragment ? 1 : 0;
        }
        return count;
    }

    @Test
    public void pausingAndNewIntentsReachTheCurrentPage() throws Exception {
        Intent first = new Intent().putExtra("bundleId", "1188");
        first.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), CollegeActivity.class.getName());
        org.robolectric.android.controller.ActivityController<CollegeActivity> controller =
                Robolectric.buildActivity(CollegeActivity.class, first).setup();
        final AtomicInteger pauses = new AtomicInteger();
        // The listener is added to the page's React context and counts only host pauses.
        awaitStartedRootView(controller.get()).getReactInstanceManager().getCurrentReactContext()
                .addLifecycleEventListener(new com.facebook.react.bridge.LifecycleEventListener() {
                    @Override
                    public void onHostResume() {
                    }

                    @Override
                    public void onHostPause() {
                        pauses.incrementAndGet();
                    }

                    @Override
                    public void onHostDestroy() {
                    }
                });
        // One activity pause must reach the React context exactly once.
        controller.pause();
        assertEquals(1, pauses.get());
        controller.resume();

        // Same activity, new intent for bundle 2000. After idling, there must still be one RN
        // fragment, and its protocol must carry bundleid 2000.
        controller.newIntent(new Intent(first).putExtra("bundleId", "2000"));
        idleFor(100);
        assertEquals(1, rnFragments(controller.get()));
        assertTrue(controller.get().getCurrentRNFragment().getProtocol().contains("\"bundleid\":\"2000\""));

        // Repeats the new-intent check on CollegeTestActivity; the finally block turns
        // RNDebugSwitcher off so later tests are not left in debug mode.
        Intent test = new Intent(first).setClassName(org.robolectric.RuntimeEnvironment.getApplication(), CollegeTestActivity.class.getName());
        try {
            org.robolectric.android.controller.ActivityController<CollegeTestActivity> debug =
                    Robolectric.buildActivity(CollegeTestActivity.class, test).setup();
            debug.newIntent(new Intent(test).putExtra("bundleId", "2000"));
            idleFor(100);
            assertEquals(1, rnFragments(debug.get()));
            assertTrue(debug.get().getCurrentRNFragment().getProtocol().contains("\"bundleid\":\"2000\""));
        } finally {
            RNDebugSwitcher.getInstance().turnOff();
        }
    }

    /** Calls postMessage as JS does and returns what the promise settled with: {"resolve", value} or {"reject", map}. */
    static Object[] post(WBRCTBridgeManager bridge, String target, String action) {
        // Same as the four-argument form with no data attached.
        return post(bridge, target, action, null);
    }

    static Object[] post(WBRCTBridgeManager bridge, String target, String action, WritableNativeMap data) {
        // Stays null when the promise is neither resolved nor rejected by the time the looper goes
        // idle, which tests use to detect a call that is still pending.
        final AtomicReference<Object[]> settled = new AtomicReference<>();
        WritableNativeMap message = new WritableNativeMap();
        message.putString("target", target);
        message.putString("action", action);
        if (data != null) {
            message.putMap("data", data);
        }
        // Each callback stores its first argument, tagged with how the promise settled.
        bridge.postMessage(message, new PromiseImpl(new Callback() {
            @Override
            public void invoke(Object... args) {
                settled.set(new Object[]{"resolve", args[0]});
            }
        }, new Callback() {
            @Override
            public void invoke(Object... args) {
                settled.set(new Object[]{"reject", args[0]});
            }
        }));
        // The call runs on the main thread, so the looper is idled before the result is read.
        shadowOf(Looper.getMainLooper()).idle();
        return settled.get();
    }

    /** A provider that stays pending and keeps the results the container hands it. */
    public static class PendingProvider extends AbsServiceProvider {
        /**
         * Static so the test can read what the provider instance, created by the container,
         * received.
         */
        static int activityResultCode;
        static int permissionRequestCode;

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            activityResultCode = resultCode;
        }

        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            permissionRequestCode = requestCode;
        }
    }

    @Test
    public void postMessageReachesTheRoutedProviderAndSettlesThePromise() throws Exception {
        CollegeActivity container = openContainer();
        ReactContext react = awaitStartedRootView(container).getReactInstanceManager().getCurrentReactContext();
        WBRCTBridgeManager bridge = react.getNativeModule(WBRCTBridgeManager.class);

        Object[] protocol = post(bridge, "rn", "getProtocol");
        assertEquals("resolve", protocol[0]);
        // getProtocol resolves with a JSON string containing the configProtocol's bundleId.
        assertTrue((String) protocol[1], ((String) protocol[1]).contains("\"bundleId\":\"1188\""));

        Object[] unknown = post(bridge, "none", "nothing");
        assertEquals("reject", unknown[0]);
        // An unknown target and action reject with a map whose code is "-10001", the same code
        // that route checks report.
        assertEquals("-10001", ((ReadableMap) unknown[1]).getString("code"));

        Warehouse.providerRoutes.put("college://test/pending", PendingProvider.class);
        // The pending provider never answers, so post returns null.
        assertNull(post(bridge, "test", "pending"));
        // The container hands the permission result to the pending provider, and request code 7
        // arrives unchanged.
        container.onRequestPermissionsResult(7, new String[]{"android.permission.CAMERA"}, new int[]{0});
        assertEquals(7, PendingProvider.permissionRequestCode);
        assertNull(post(bridge, "test", "pending"));
        // onActivityResult is protected on Activity, so it is called by reflection to deliver a
        // result as the system would.
        java.lang.reflect.Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        onActivityResult.setAccessible(true);
        onActivityResult.invoke(container, 1, Activity.RESULT_OK, new Intent());
        assertEquals(Activity.RESULT_OK, PendingProvider.activityResultCode);
        Warehouse.providerRoutes.remove("college://test/pending");
    }

    /** A provider that ends its call when the container hands it a result. */
    public static class FinishingProvider extends AbsServiceProvider {
        /**
         * Static so it counts across every provider instance the container creates.
         */
        static final AtomicInteger results = new AtomicInteger();

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            results.incrementAndGet();
            // finish ends the call, so this provider gets no further results. The counts below
            // prove it.
            finish();
        }

        @Override
        public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
            results.incrementAndGet();
            finish();
        }
    }

    @Test
    public void providersEndingTheirCallsOnResultsAndCallsOutlivingThePage() throws Exception {
        Intent intent = new Intent().putExtra("bundleId", "1188");
        intent.setClassName(org.robolectric.RuntimeEnvironment.getApplication(), CollegeActivity.class.getName());
        org.robolectric.android.controller.ActivityController<CollegeActivity> controller =
                Robolectric.buildActivity(CollegeActivity.class, intent).setup();
        CollegeActivity container = controller.get();
        final WBRCTBridgeManager bridge = awaitStartedRootView(container).getReactInstanceManager()
                .getCurrentReactContext().getNativeModule(WBRCTBridgeManager.class);
        Warehouse.providerRoutes.put("college://test/finishing", FinishingProvider.class);
        try {
            // Two calls are now pending, each on its own provider instance.
            post(bridge, "test", "finishing");
            post(bridge, "test", "finishing");
            container.onRequestPermissionsResult(7, new String[]{"android.permission.CAMERA"}, new int[]{0});
            // Both pending providers got the permission result and finished, giving 2.
            assertEquals(2, FinishingProvider.results.get());
            post(bridge, "test", "finishing");
            post(bridge, "test", "finishing");
            java.lang.reflect.Method onActivityResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            onActivityResult.setAccessible(true);
            onActivityResult.invoke(container, 1, Activity.RESULT_OK, new Intent());
            // Only the two new calls got the activity result: 2 + 2 = 4. The two finished earlier
            // received nothing.
            assertEquals(4, FinishingProvider.results.get());

            // JS posts from its own thread; the page closes before the call reaches the main thread.
            Thread js = new Thread(() -> {
                // Built and posted on its own thread, as JS does.
                WritableNativeMap message = new WritableNativeMap();
                message.putString("target", "test");
                message.putString("action", "finishing");
                // A promise with no callbacks: nothing waits for this answer.
                bridge.postMessage(message, new PromiseImpl(null, null));
            });
            js.start();
            js.join();
            // The page is destroyed before the looper runs the posted call, so that call meets a
            // page that is gone. The test passes when this idle throws nothing.
            controller.pause().stop().destroy();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            Warehouse.providerRoutes.remove("college://test/finishing");
        }
    }

    @Test
    public void jsModulesPreloadABundleAndHandOutInitialParams() throws Exception {
        CollegeActivity container = openContainer();
        ReactContext react = awaitStartedRootView(container).getReactInstanceManager().getCurrentReactContext();

        final AtomicReference<ReadableMap> preload = new AtomicReference<>();
        // Preloading bundle 2000 goes through an update check and a zip download, so its callback
        // comes later and is polled for up to 150 rounds.
        react.getNativeModule(WBPreloadModule.class).applyPreload("2000", new Callback() {
            @Override
            public void invoke(Object... args) {
                preload.set((ReadableMap) args[0]);
            }
        });
        for (int i = 0; i < 150 && preload.get() == null; i++) {
            idleFor(20);
        }
        // State "0" must come with the version 3 file stored under bundle 2000's own directory.
        assertEquals("0", preload.get().getString("state"));
        File stored = new File(com.dortefen.rn.strategy.BundleFileManager.getInstance().getbuzBundleParentPath("2000"), "index.android.3.bundle");
        assertTrue(stored.exists());

        final AtomicReference<ReadableMap> params = new AtomicReference<>();
        // As with the protocol test, the callback must run before this call returns, because
        // params is read straight away.
        react.getNativeModule(WBInitialParams.class).obtainInitialParams(0x400, new Callback() {
            @Override
            public void invoke(Object... args) {
                params.set((ReadableMap) args[0]);
            }
        });
        assertTrue(params.get().getString("WB_HTTP_HEAD"), params.get().getString("WB_HTTP_HEAD").contains("\"platform\":\"android\""));
        // WB_JUMPER spells the key bundleid in lower case, while the configProtocol used bundleId.
        assertTrue(params.get().getString("WB_JUMPER"), params.get().getString("WB_JUMPER").contains("\"bundleid\":\"1188\""));
    }

    @Test
    public void rnProvidersAnswerAsTheBundleExpects() throws Exception {
        CollegeActivity container = openContainer();
        awaitStartedRootView(container);
        // A show command of type 7 with both confirm and cancel texts, so both buttons exist.
        String confirmDialog = "{\"cmd\":\"show\",\"type\":7,\"title\":\"t\",\"content\":\"c\",\"confirmText\":\"ok\",\"cancelText\":\"no\"}";

        // The RouteCall returns before any button is pressed; its success map is filled by the
        // click and read only afterwards.
        RouteCall confirm = RouteCall.run(container, "college://rn/Dialog", confirmDialog);
        SweetAlertDialog dialog = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();
        assertEquals("确认", confirm.success.get("message"));
        RouteCall cancel = RouteCall.run(container, "college://rn/Dialog", confirmDialog);
        ((SweetAlertDialog) ShadowDialog.getLatestDialog()).findViewById(cn.pedant.SweetAlert.R.id.cancel_button).performClick();
        // Cancelling answers code -1 instead of a message.
        assertEquals(-1, cancel.success.get("code"));
        RouteCall hide = RouteCall.run(container, "college://rn/Dialog", "{\"cmd\":\"hide\"}");
        // hide answers neither success nor failure.
        assertNull(hide.success);
        assertNull(hide.fail);

        assertEquals("1188", RouteCall.run(container, "college://rn/getProtocol", null).success.get("bundleId"));
        assertEquals(0, RouteCall.run(container, "college://rn/clearAllCookie", null).success.get("code"));
        // errorScreen answers code 0 and starts DefaultErrorScreen from the container.
        assertEquals(0, RouteCall.run(container, "college://rn/errorScreen", null).success.get("code"));
        assertEquals(DefaultErrorScreen.class.getName(), shadowOf(container).getNextStartedActivity().getComponent().getClassName());
        // The core RN route answers nothing either way.
        RouteCall core = RouteCall.run(container, "college://core/RN", null);
        assertNull(core.success);
        assertNull(core.fail);

        View loading = container.getCurrentRNFragment().requireView().findViewById(com.valmevio.collegernimpl.R.id.fragment_rn_loading);
        // Called as from RN, with no answer expected; show and hide toggle fragment_rn_loading
        // between VISIBLE and GONE.
        callFromRn(container, "college://rn/Loading", "{\"cmd\":\"show\"}");
        assertEquals(View.VISIBLE, loading.getVisibility());
        callFromRn(container, "college://rn/Loading", "{\"cmd\":\"hide\"}");
        assertEquals(View.GONE, loading.getVisibility());

        // loadRNContainer must cause exactly one more update check; the loop polls until the
        // counter moves.
        int checks = updateChecks.get();
        RouteCall.run(container, "college://rn/loadRNContainer", null);
        for (int i = 0; i < 100 && updateChecks.get() == checks; i++) {
            idleFor(20);
        }
        assertEquals(checks + 1, updateChecks.get());

        // handleException is expected to install its own default handler. The test takes that
        // handler and puts the previous one back at once, so the runner's handler stays for the
        // rest of the run.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        RouteCall crash = RouteCall.run(container, "college://app/handleException", null);
        Thread.UncaughtExceptionHandler installed = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(previous);
        SecurityManager manager = System.getSecurityManager();
        // Turns any System.exit from the handler into a SecurityException instead of ending the
        // test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            installed.uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        } finally {
            System.setSecurityManager(manager);
        }
        // The crash message reaches the route's success map, and DefaultErrorScreen is started
        // from the application context.
        assertTrue(String.valueOf(crash.success.get("message")).contains("boom"));
        assertEquals(DefaultErrorScreen.class.getName(), shadowOf(org.robolectric.RuntimeEnvironment.getApplication())
                .getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Dialog data as JS sends it: a command, a SweetAlertDialog type constant, a title and a
     * color.
     */
    static WritableNativeMap dialog(String cmd, int type) {
        WritableNativeMap data = new WritableNativeMap();
        data.putString("cmd", cmd);
        data.putInt("type", type);
        data.putString("title", "t");
        data.putString("color", "#FF0000");
        return data;
    }

    @Test
    public void dialogShownFromJsIsHiddenByALaterCall() throws Exception {
        CollegeActivity container = openContainer();
        WBRCTBridgeManager bridge = awaitStartedRootView(container).getReactInstanceManager().getCurrentReactContext()
                .getNativeModule(WBRCTBridgeManager.class);

        // Show and hide both leave the promise unsettled, so post returns null.
        assertNull(post(bridge, "rn", "Dialog", dialog("show", SweetAlertDialog.PROGRESS_TYPE)));
        SweetAlertDialog progress = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertNull(post(bridge, "rn", "Dialog", dialog("hide", SweetAlertDialog.PROGRESS_TYPE)));
        // The dialog is checked only after one second of main-looper time, so a delayed dismissal
        // also counts.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(progress.isShowing());
    }

    /** Calls a provider route as the RN bridge does (mode "rn"), with no answer expected. */
    static void callFromRn(Activity activity, String uri, String json) {
        // Router gives a FakeActivityDelegate for the URI. A fresh RouteCall is passed as the
        // callback, and its answer is ignored.
        FakeActivityDelegate delegate = Router.build(uri).navigation(activity);
        RequestProviderBean bean = new RequestProviderBean();
        bean.mode = "rn";
        bean.data = JsonParser.parseString(json);
        java.util.HashMap<Object, Object> map = new java.util.HashMap<>();
        map.put("requestBean", bean);
        delegate.onCreate(activity, map, new RouteCall(), null);
    }

    /** Runs the main looper until some React root view of the activity runs its component, or fails. */
    static ReactRootView awaitStartedRootViewIn(Activity activity) throws InterruptedException {
        // Searches the whole decor view, for activities whose root view is not found through
        // getCurrentRNFragment.
        for (int i = 0; i < 250; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            ReactRootView root = findRootView(activity.getWindow().getDecorView());
            if (root != null && root.getReactInstanceManager() != null
                    && root.getReactInstanceManager().getCurrentReactContext() != null) {
                return root;
            }
        }
        throw new AssertionError("no component started in " + activity);
    }

    /**
     * Depth-first, returning the first ReactRootView found.
     */
    static ReactRootView findRootView(View view) {
        if (view instanceof ReactRootView) {
            return (ReactRootView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ReactRootView root = findRootView(((ViewGroup) view).getChildAt(i));
                if (root != null) {
                    return root;
                }
            }
        }
        return null;
    }

    /**
     * Checks before idling, so an intent already recorded returns without waiting; otherwise polls
     * up to 100 rounds.
     */
    static Intent awaitStartedIntent(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            idleFor(20);
        }
        throw new AssertionError("nothing started from " + activity);
    }

    /**
     * A file path for release bundles and a dev-server URL for debug bundles.
     */
    static String sourceOf(ReactRootView root) {
        return ((CatalystInstanceImpl) root.getReactInstanceManager().getCurrentReactContext().getCatalystInstance()).getSourceURL();
    }

    @Test
    public void debugScreensLoadThePageFromTheDevelopmentServer() throws Exception {
        // Typing bundle id 900 and pressing the debug button must open RNTestIPConfigActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(com.valmevio.collegernimpl.R.id.rn_test_bundleid_et)).setText("900");
        main.findViewById(com.valmevio.collegernimpl.R.id.btn_debug).performClick();
        Intent config = shadowOf(main).getNextStartedActivity();
        assertEquals(RNTestIPConfigActivity.class.getName(), config.getComponent().getClassName());

        RNTestIPConfigActivity ipConfig = Robolectric.buildActivity(RNTestIPConfigActivity.class, config).setup().get();
        ((EditText) ipConfig.findViewById(com.valmevio.collegernimpl.R.id.activity_rn_test_config_ip_et))
                .setText(server.getHostName() + ":" + server.getPort());
        // With the mock server's host:port typed in, the debug-page button must open
        // CollegeTestActivity.
        ipConfig.findViewById(com.valmevio.collegernimpl.R.id.rn_college_debug_page).performClick();
        Intent test = shadowOf(ipConfig).getNextStartedActivity();
        assertEquals(CollegeTestActivity.class.getName(), test.getComponent().getClassName());

        try {
            CollegeTestActivity debugContainer = Robolectric.buildActivity(CollegeTestActivity.class, test).setup().get();
            ReactRootView root = awaitStartedRootViewIn(debugContainer);
            assertEquals("Wuba", root.getJSModuleName());
            // The bundle comes from the dev-server URL with dev=true, and no update check is made.
            assertTrue(sourceOf(root), sourceOf(root).contains("/index.bundle?platform=android&dev=true"));
            assertEquals(0, updateChecks.get());
        } finally {
            RNDebugSwitcher.getInstance().turnOff();
        }
    }

    /** Types an address on the local debug page of /rn/debug and opens the debug container. */
    static Intent openFromLocalDebugPage(String address) throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        // The /rn/debug route opens CollegeDebugActivity. Page 1 of its ViewPager2 holds the
        // address field, and idling lets that page's views exist before they are looked up.
        Router.build("/rn/debug").go(host);
        CollegeDebugActivity debugPages = Robolectric.buildActivity(CollegeDebugActivity.class, awaitStartedIntent(host)).setup().get();
        ((androidx.viewpager2.widget.ViewPager2) debugPages.findViewById(com.valmevio.collegernimpl.R.id.rn_vp_debug_page)).setCurrentItem(1, false);
        idleFor(100);
        ((EditText) debugPages.findViewById(com.valmevio.collegernimpl.R.id.rn_et_ip_address)).setText(address);
        debugPages.findViewById(com.valmevio.collegernimpl.R.id.rn_tv_jump_debug_page).performClick();
        // Returns the intent the debug page started, for the caller to build.
        return awaitStartedIntent(debugPages);
    }

    @Test
    public void localDebugPageKeepsTheTypedAddress() throws Exception {
        MockWebServer devServer = new MockWebServer();
        devServer.enqueue(new MockResponse().setBody(BUNDLE_JS));
        devServer.start(java.net.InetAddress.getByName("127.0.0.2"), 8081);
        try {
            Intent test = openFromLocalDebugPage("127.0.0.2:8081");
            assertEquals(CollegeTestActivity.class.getName(), test.getComponent().getClassName());
            CollegeTestActivity debugContainer = Robolectric.buildActivity(CollegeTestActivity.class, test).setup().get();
            ReactRootView root = awaitStartedRootViewIn(debugContainer);
            assertTrue(sourceOf(root), sourceOf(root).startsWith("http://127.0.0.2:8081/index.bundle?platform=android&dev=true"));
            // Exactly one request is served, the dev bundle.
            assertEquals(1, devServer.getRequestCount());

            openFromLocalDebugPage("no address");
            assertEquals("127.0.0.1:8081", com.dortefen.rn.debug.WubaRNDebugSupport.getInstance()
                    .getServerIP(org.robolectric.RuntimeEnvironment.getApplication()));
            openFromLocalDebugPage("127.0.0.2:");
            assertEquals("127.0.0.2", com.dortefen.rn.debug.WubaRNDebugSupport.getInstance()
                    .getServerIP(org.robolectric.RuntimeEnvironment.getApplication()));
        } finally {
            RNDebugSwitcher.getInstance().turnOff();
            devServer.shutdown();
        }
    }

    @Test
    public void pageRoutesAndReleaseScreensOpenContainers() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        // Each page route starts its container from the host: /rn/main gives CollegeActivity,
        // /rn/test CollegeTestActivity and /rn/debug CollegeDebugActivity.
        Router.build("/rn/main").go(host);
        assertEquals(CollegeActivity.class.getName(), awaitStartedIntent(host).getComponent().getClassName());
        Router.build("/rn/test").go(host);
        assertEquals(CollegeTestActivity.class.getName(), awaitStartedIntent(host).getComponent().getClassName());
        Router.build("/rn/debug").go(host);
        Intent debug = awaitStartedIntent(host);
        assertEquals(CollegeDebugActivity.class.getName(), debug.getComponent().getClassName());

        CollegeDebugActivity debugPages = Robolectric.buildActivity(CollegeDebugActivity.class, debug).setup().get();
        idleFor(100);
        // The release-page button must start CollegeActivity with bundleId 900.
        debugPages.findViewById(com.valmevio.collegernimpl.R.id.rn_tv_jump_release_page).performClick();
        Intent release = awaitStartedIntent(debugPages);
        assertEquals(CollegeActivity.class.getName(), release.getComponent().getClassName());
        assertEquals("900", release.getStringExtra("bundleId"));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((EditText) main.findViewById(com.valmevio.collegernimpl.R.id.rn_test_bundleid_et)).setText("1188");
        // The remote button with bundle 1188 opens RNActivity, which loads the stored version 3
        // file from the update path.
        main.findViewById(com.valmevio.collegernimpl.R.id.btn_remote).performClick();
        Intent remote = shadowOf(main).getNextStartedActivity();
        assertEquals(RNActivity.class.getName(), remote.getComponent().getClassName());
        RNActivity rnActivity = Robolectric.buildActivity(RNActivity.class, remote).setup().get();
        ReactRootView root = awaitStartedRootViewIn(rnActivity);
        assertTrue(sourceOf(root), sourceOf(root).endsWith("opt_rn/1188/index.android.3.bundle"));
    }
}
