/*
 * Registers itself with DWLive on create and unregisters on destroy, so live events reach only a
 * screen that is still alive. Kick-out and stream-end callbacks both go through close, which sets
 * the result and then finishes.
 */
package com.dortefen.android.college.pluginlive.ui.play;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bokecc.sdk.mobile.live.DWLive;
import com.bokecc.sdk.mobile.live.DWLiveListener;
import com.bokecc.sdk.mobile.live.pojo.Marquee;
import com.dortefen.android.college.pluginlive.R;

/**
 * The live room that LivePlayServiceProvider opens after the CC login, with the viewer's marquee
 * (extra "marquee") over the player. When the viewer is kicked out or the live ends, it closes
 * with result code 40001 or 40003, which CCLiveEngine.liveProcess turns into kickOut or
 * liveTerminal.
 */
public class LivePlayActivity extends AppCompatActivity implements DWLiveListener {

    /**
     * 0x9c41 is 40001 in decimal.
     */
    public static final int RESULT_KICK_OUT = 0x9c41;

    public static final int RESULT_LIVE_END = 0x9c43;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pluginlive_play);
        Marquee marquee = (Marquee) getIntent().getSerializableExtra("marquee");
        if (marquee != null) {
            ((TextView) findViewById(R.id.pluginlive_play_marquee)).setText(marquee.getText());
        }
        // This activity is passed as both arguments, so DWLive reports kick-out and stream end to
        // it.
        DWLive.getInstance().setDWLivePlayParams(this, this);
    }

    @Override
    public void onKickOut() {
        // Posted to the UI thread, so setResult and finish run there whichever thread the callback
        // came on.
        runOnUiThread(() -> close(RESULT_KICK_OUT));
    }

    @Override
    public void onStreamEnd(boolean isNormal) {
        // isNormal is not read: a normal end and an abnormal end both close with RESULT_LIVE_END.
        runOnUiThread(() -> close(RESULT_LIVE_END));
    }

    private void close(int resultCode) {
        // The result must be set before finish for the opener to receive it.
        setResult(resultCode);
        finish();
    }

    @Override
    protected void onDestroy() {
        DWLive.getInstance().setDWLivePlayParams(null, null);
        super.onDestroy();
    }
}
