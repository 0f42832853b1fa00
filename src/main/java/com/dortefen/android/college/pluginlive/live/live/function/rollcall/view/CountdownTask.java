/*
 * Timer task that runs the roll-call countdown. Each run posts work to the view's main-thread
 * handler, which updates the view's widgets and decrements the view's shared remainingSeconds
 * field.
 */
package com.dortefen.android.college.pluginlive.live.live.function.rollcall.view;

import android.view.View;

import java.util.TimerTask;

/**
 * 倒计时Task
 */
public final class CountdownTask extends TimerTask {

    final RollcallView rollcallView;

    public CountdownTask(RollcallView rollcallView) {
        this.rollcallView = rollcallView;
    }

    @Override
    public void run() {
        // The Timer calls run on its own background thread, so widget changes are posted to the
        // view's main-looper handler.
        rollcallView.handler.post(new Runnable() {
            @Override
            public void run() {
                // At 0 it shows "00:00". At -1 and -2 it hides the countdown and button and shows
                // the end text. At -3 stopCountdown dismisses the view and cancels this task.
                if (rollcallView.remainingSeconds > -3) {
                    if (rollcallView.remainingSeconds >= 0) {
                        rollcallView.countdownText.setText("签到倒计时："+ RollcallView.formatTime(rollcallView.remainingSeconds));
                    } else {
                        rollcallView.countdownText.setVisibility(View.GONE);
                        rollcallView.rollcallButton.setVisibility(View.GONE);
                        rollcallView.endText.setVisibility(View.VISIBLE);
                    }
                } else {
                    rollcallView.stopCountdown();
                }
                // This runs on every tick, including the tick that stops the countdown.
                rollcallView.remainingSeconds--;
            }
        });
    }
}
