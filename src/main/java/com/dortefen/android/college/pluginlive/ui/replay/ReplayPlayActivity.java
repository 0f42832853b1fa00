/*
 * Shows the replay layout. When the intent carries a Marquee, its text goes into the marquee view;
 * without one, the view keeps its layout text.
 */
package com.dortefen.android.college.pluginlive.ui.replay;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bokecc.sdk.mobile.live.pojo.Marquee;
import com.dortefen.android.college.pluginlive.R;

/**
 * The replay screen that LiveRePlayServiceProvider opens after the CC replay login, with the
 * viewer's marquee (extra "marquee") over the player.
 */
public class ReplayPlayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pluginlive_replay);
        // The extra must be a serialized Marquee; any other type fails the cast.
        Marquee marquee = (Marquee) getIntent().getSerializableExtra("marquee");
        if (marquee != null) {
            ((TextView) findViewById(R.id.pluginlive_replay_marquee)).setText(marquee.getText());
        }
    }
}
