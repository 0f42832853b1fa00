/*
 * Exercises the live routes. The play provider logs in, opens the live room for result, and turns
 * the way the room closes into progress answers. The replay route opens the replay screen, and the
 * plugin's main activity shows its fragment. Rooms are built from the intents the providers start,
 * and their DWLive listener is triggered by hand. Each room's result code is then fed back to the
 * provider through onActivityResult.
 */
package com.valmevio.liveimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveEngine;
import com.dortefen.android.college.pluginlive.R;
import com.dortefen.android.college.pluginlive.ui.play.LivePlayActivity;
import com.dortefen.android.college.pluginlive.ui.replay.ReplayPlayActivity;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.FakeActivityDelegate;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.IRequestCallBack;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.RequestProviderBean;
import com.google.gson.JsonParser;
import com.valmevio.liveimpl.kit.activities.MainActivity;
import com.valmevio.wblive.ui.main.MainFragment;
import com.valmevio.wbyiqi.AppTestRunner;
import com.valmevio.wbyiqi.RouteCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(AppTestRunner.class)
public class LiveRoutesTest {

    /** Keeps every answer of a provider, progress included. */
    static class Answers implements IRequestCallBack {
        /**
         * Holds only the latest success map; a later success replaces an earlier one.
         */
        HashMap<?, ?> success;
        /**
         * Keeps only errorDesc, so checks for an error code look inside this text.
         */
        String fail;
        /**
         * Every progress map, in the order the provider sent them.
         */
        final List<HashMap<?, ?>> progress = new ArrayList<>();

        @Override
        public void onFail(String requestId, String errorCode, String errorDesc, HashMap map) {
            fail = errorDesc;
        }

        @Override
        public void onProgress(String requestId, Object quantity, HashMap map) {
            progress.add(map);
        }

        @Override
        public void onSuccess(String requestId, Object data, HashMap map) {
            success = map;
        }
    }

    /**
     * Builds an rn-mode request with the JSON as data and starts the play provider. It then idles
     * the main looper, so answers and the room start posted there happen before returning. The
     * provider is returned so results can be fed back to it later.
     */
    private static FakeActivityDelegate play(Activity activity, String json, Answers answers) {
        FakeActivityDelegate provider = Router.build("college://live/play").navigation(activity);
        RequestProviderBean bean = new RequestProviderBean();
        bean.mode = "rn";
        bean.data = JsonParser.parseString(json);
        HashMap<Object, Object> map = new HashMap<>();
        map.put("requestBean", bean);
        provider.onCreate(activity, map, answers, null);
        ShadowLooper.idleMainLooper();
        return provider;
    }

    /**
     * Each call builds a fresh room from the same intent and fires kick-out or stream-end on the
     * listener DWLive holds. The room must then be finishing, and its result code is what gets
     * passed to the provider.
     */
    private static int closeLiveRoom(Intent intent, boolean kickOut) {
        LivePlayActivity room = Robolectric.buildActivity(LivePlayActivity.class, intent).setup().get();
        if (kickOut) {
            DWLive.getInstance().getDWLiveListener().onKickOut();
        } else {
            DWLive.getInstance().getDWLiveListener().onStreamEnd(true);
        }
        assertTrue(room.isFinishing());
        return shadowOf(room).getResultCode();
    }

    @Test
    public void livePlayLogsInOpensTheRoomAndReportsKickOutAndEnd() {
        // Checks that the DWLive engine singleton is available before the play route is used.
        assertNotNull(DWLiveEngine.getInstance());
        Activity activity = Robolectric.setupActivity(Activity.class);
        Answers answers = new Answers();
        FakeActivityDelegate provider = play(activity,
                "{\"user\":\"u1\",\"roomId\":\"r1\",\"viewerName\":\"Li\",\"viewerToken\":\"t\"}", answers);
        // A complete request answers success code 1000 and starts the room for result under
        // request code 3005.
        assertEquals(1000, answers.success.get("code"));
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3005, started.requestCode);
        assertEquals(LivePlayActivity.class.getName(), started.intent.getComponent().getClassName());

        LivePlayActivity room = Robolectric.buildActivity(LivePlayActivity.class, started.intent).setup().get();
        // The viewerName from the request shows in the room's marquee.
        assertEquals("Li", ((TextView) room.findViewById(R.id.pluginlive_play_marquee)).getText().toString());

        // Kick-out answers progress 1005 and stream-end answers 1007, in that order, both as
        // progress rather than success or failure.
        provider.onActivityResult(activity, 3005, closeLiveRoom(started.intent, true), null);
        provider.onActivityResult(activity, 3005, closeLiveRoom(started.intent, false), null);
        assertEquals(2, answers.progress.size());
        assertEquals(1005, answers.progress.get(0).get("code"));
        assertEquals(1007, answers.progress.get(1).get("code"));

        Answers failed = new Answers();
        // A request with only userId and roomId answers failure containing 1001 and no success.
        play(activity, "{\"userId\":\"u1\",\"roomId\":\"r1\"}", failed);
        assertNull(failed.success);
        assertTrue(failed.fail.contains("1001"));
    }

    @Test
    public void liveReplayWithRecordIdOpensTheReplayScreen() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Replay goes through RouteCall; with a recordId present it answers code 1000 and opens
        // ReplayPlayActivity.
        RouteCall call = RouteCall.run(activity, "college://live/replay",
                "{\"userId\":\"u1\",\"roomId\":\"r1\",\"recordId\":\"rec9\",\"viewerName\":\"Li\"}");
        ShadowLooper.idleMainLooper();
        assertEquals(1000, call.success.get("code"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ReplayPlayActivity.class.getName(), started.getComponent().getClassName());
        ReplayPlayActivity replay = Robolectric.buildActivity(ReplayPlayActivity.class, started).setup().get();
        // As in the live room, viewerName shows in the replay marquee.
        assertEquals("Li", ((TextView) replay.findViewById(R.id.pluginlive_replay_marquee)).getText().toString());
    }

    @Test
    public void mainActivityShowsItsFragment() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The fragment in the container must be a MainFragment whose view exists and is shown once
        // setup finishes.
        MainFragment fragment = (MainFragment) main.getSupportFragmentManager()
                .findFragmentById(com.valmevio.liveimpl.R.id.container);
        assertNotNull(fragment.getView());
        assertTrue(fragment.getView().isShown());
    }
}
