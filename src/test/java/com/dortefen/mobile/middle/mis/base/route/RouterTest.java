/*
 * Checks that routing from a fragment to the login route starts the login screen from the
 * fragment's host activity and reports exactly one success status to the callback.
 */
package com.dortefen.mobile.middle.mis.base.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.dortefen.android.college.ui.login.LoginActivity;
import com.valmevio.wbyiqi.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class RouterTest {

    @Test
    public void goFromFragmentReportsSuccessAndStartsThePage() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Fragment fragment = new Fragment();
        // commitNow attaches the fragment at once, so it already has a host activity when the
        // route is started from it.
        host.getFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        List<RouteStatus> statuses = new ArrayList<>();

        Router.build("meishi://login").go(fragment, (status, uri, message) -> statuses.add(status));
        Intent intent = null;
        // Polls up to 200 times with 10 ms sleeps, about two seconds, idling the main looper each
        // time so work posted there can start the activity.
        for (int i = 0; i < 200 && intent == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
            intent = shadowOf(host).getNextStartedActivity();
        }
        assertNotNull(intent);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        // Exactly one callback is expected, carrying SUCCED, with no other status before or after
        // it.
        assertEquals(List.of(RouteStatus.SUCCED), statuses);
    }
}
