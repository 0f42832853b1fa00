/*
 * Drives the util providers directly through the call helper, with no routing in between. call
 * wraps a JSON string in a RequestProviderBean and collects the provider's answer into a map. The
 * first test walks the success paths in order: cookies are set, read and cleared for one URL;
 * system info matches the app build; the browser provider starts a VIEW intent; the foreground
 * check answers true; and route checks tell known from unknown routes. The second test feeds
 * providers missing or empty data and checks the fail text, the toast, or that no activity
 * started.
 */
package com.valmevio.utilimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dortefen.mobile.middle.mis.base.route.serviceprovider.AbsServiceProvider;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.RequestProviderBean;
import com.google.gson.JsonParser;
import com.valmevio.utilimpl.providers.CheckAppForeground;
import com.valmevio.utilimpl.providers.CheckRouteServiceProvider;
import com.valmevio.utilimpl.providers.ClearCookieProvider;
import com.valmevio.utilimpl.providers.GetCookieProvider;
import com.valmevio.utilimpl.providers.GetSystemInfoServiceProvider;
import com.valmevio.utilimpl.providers.OpenBrowserServiceProvider;
import com.valmevio.utilimpl.providers.SetCookieProvider;
import com.valmevio.wbyiqi.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(AppTestRunner.class)
public class UtilProvidersTest {

    /** The provider's answer: the success map, or {"fail": errorDesc}. */
    static HashMap<?, ?> call(AbsServiceProvider provider, Activity activity, String json) {
        // The result is read as soon as onCreate returns, so only answers given synchronously
        // through the callback end up in this map.
        final HashMap<Object, Object> result = new HashMap<>();
        RequestProviderBean bean = new RequestProviderBean();
        // Every call uses the same call id and mode "native"; RNContainerTest.callFromRn sends
        // mode "rn" instead.
        bean.callId = "c1";
        bean.mode = "native";
        // A null json leaves data null, which is how the tests reach each provider's no-data
        // branch.
        bean.data = json == null ? null : JsonParser.parseString(json);
        HashMap<Object, Object> params = new HashMap<>();
        // The providers read their request from the "requestBean" entry of params.
        params.put("requestBean", bean);
        provider.onCreate(activity, params, new IRequestCallBack() {
            @Override
            public void onFail(String requestId, String errorCode, String errorDesc, HashMap map) {
                // Only the description is kept, so the tests look for codes such as "-10001"
                // inside the fail text.
                result.put("fail", errorDesc);
            }

            @Override
            public void onProgress(String requestId, Object quantity, HashMap map) {
            }

            @Override
            public void onSuccess(String requestId, Object data, HashMap map) {
                // The success map is merged in unchanged; its keys are whatever the provider put
                // there, such as "code" or "cookie".
                result.putAll(map);
            }
        }, null);
        return result;
    }

    @Test
    public void unroutedUtilProviders() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String site = "{\"url\":\"https://college.example/\"";

        assertEquals(0, call(new SetCookieProvider(), activity, site + ",\"key\":\"sid\",\"value\":\"abc\"}").get("code"));
        Map<?, ?> cookies = (Map<?, ?>) call(new GetCookieProvider(), activity, site + "}").get("cookie");
        // The cookie map is keyed by cookie name, and each entry is itself a map holding "value".
        assertEquals("abc", ((Map<?, ?>) cookies.get("sid")).get("value"));
        assertEquals(0, call(new ClearCookieProvider(), activity, null).get("code"));
        // After ClearCookieProvider, the same URL reads back an empty cookie map rather than a
        // missing one.
        assertTrue(((Map<?, ?>) call(new GetCookieProvider(), activity, site + "}").get("cookie")).isEmpty());

        HashMap<?, ?> info = call(new GetSystemInfoServiceProvider(), activity, null);
        assertEquals("1.0", info.get("appVersion"));
        // appVersion and bundleID come back as strings, while appBuildVersion is an Integer, so
        // the build number is compared with 1, not "1".
        assertEquals(1, info.get("appBuildVersion"));
        assertEquals("com.valmevio.wbyiqi", info.get("bundleID"));

        call(new OpenBrowserServiceProvider(), activity, "{\"url\":\"https://college.example/help\"}");
        // Robolectric's shadow records the started intent instead of opening anything, so
        // getNextStartedActivity returns what the provider started.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://college.example/help", browser.getDataString());

        assertEquals(true, call(new CheckAppForeground(), activity, null).get("isForeground"));

        // A known route answers code as the String "0", unlike the Integer 0 returned by the
        // cookie providers.
        assertEquals("0", call(new CheckRouteServiceProvider(), activity, "{\"url\":\"college://web/openWeb\"}").get("code"));
        // An unknown route fails, and its description carries -10001.
        assertTrue(call(new CheckRouteServiceProvider(), activity, "{\"url\":\"college://no/route\"}").get("fail").toString().contains("-10001"));
    }

    @Test
    public void utilProvidersWithoutTheirData() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With no data at all, the set provider fails and the get provider reports that the url is
        // empty.
        assertTrue(call(new SetCookieProvider(), activity, null).get("fail").toString().contains("set coolie failure"));
        assertTrue(call(new GetCookieProvider(), activity, null).get("fail").toString().contains("the url is empty"));

        call(new OpenBrowserServiceProvider(), activity, "{}");
        // A missing url key is reported only with a toast, not through the callback.
        assertEquals("跳转浏览器地址出错", ShadowToast.getTextOfLatestToast());
        call(new OpenBrowserServiceProvider(), activity, "{\"url\":null}");
        // An explicit null url starts no activity either.
        assertNull(shadowOf(activity).getNextStartedActivity());
        // An empty object fails the same way as an unknown route.
        assertTrue(call(new CheckRouteServiceProvider(), activity, "{}").get("fail").toString().contains("-10001"));
    }
}
