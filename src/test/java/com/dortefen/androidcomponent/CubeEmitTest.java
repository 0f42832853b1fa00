/*
 * Checks that SystemServer.postEvent dispatches an event to @Subscribe methods that declare a
 * supertype of it. A PingListener is attached to a live activity, a LoudPing is posted, and the
 * listener must have recorded that exact object once.
 */
package com.dortefen.androidcomponent;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import com.dortefen.androidcomponent.annotation.Subscribe;
import com.dortefen.androidcomponent.core.SystemServer;
import com.dortefen.androidcomponent.subscribeevent.LifecycleScribeService;
import com.valmevio.wbyiqi.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class CubeEmitTest {

    public static class Ping {}

    public static class LoudPing extends Ping {}

    public static class PingListener extends LifecycleScribeService {
        final List<Object> got = new ArrayList<>();

        @Override public void componentCreate() {}

        @Override public void componentExit() {}

        @Subscribe
        public void onPing(Ping ping) { got.add(ping); }
    }

    @Test
    public void subclassEventReachesBaseTypeSubscriber() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PingListener listener = new PingListener();
        // Registers the listener through the activity, which has to be set up first so postEvent
        // can reach it.
        listener.injectIfNeededIn(activity);

        LoudPing ping = new LoudPing();
        SystemServer.postEvent(ping);
        // Comparing with a one-element list also proves the event arrives once, not once per class
        // in its hierarchy.
        assertEquals(List.of(ping), listener.got);
    }
}
