/*
 * Roll-call overlay with a countdown text, a sign-in button and an end text. CountdownTask drives
 * these widgets through public fields and reads and decrements remainingSeconds on the main
 * thread. Tapping the button dismisses the overlay, cancels the task, shows a toast and sends the
 * roll call when a LiveSession instance exists.
 */
package com.dortefen.android.college.pluginlive.live.live.function.rollcall.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.android.college.pluginlive.R;
import com.dortefen.android.college.pluginlive.live.anim.AnimationFactory;
import com.dortefen.android.college.pluginlive.live.live.LiveSession;
import com.dortefen.android.college.pluginlive.live.view.OverlayView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 点名页面
 */
public final class RollcallView extends OverlayView {

    public TextView countdownText;
    public Button rollcallButton;
    public TextView endText;


    public Timer timer = new Timer();
    public int remainingSeconds;

    public TimerTask timerTask;

    /**
     * Bound to the main looper, so CountdownTask can update views from the Timer thread.
     */
    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Zero means no tap has been accepted yet, so the first tap always passes the debounce check.
     */
    long lastSignTime = 0;

    @Override
    public void bindViews() {
        countdownText = (TextView) findView(R.id.rollcall_reverse_time);
        rollcallButton = (Button) findView(R.id.btn_rollcall);
        endText = (TextView) findView(R.id.rollcall_end);
        rollcallButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 2秒内重复点击不再处理
                if (lastSignTime == 0 || (System.currentTimeMillis() - lastSignTime) > 2000) {
                    stopCountdown();
                    Toast.makeText(context, "您已签到", Toast.LENGTH_SHORT).show();
                    if (LiveSession.getInstance() != null) {
                        // Sent only when a session instance exists; the dismissal and the toast
                        // have already happened either way.
                        LiveSession.sendRollcall();
                    }
                    // Updated only for accepted taps, so the 2000 ms window counts from the last
                    // accepted tap.
                    lastSignTime = System.currentTimeMillis();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.rollcall_layout;
    }

    @Override
    public Animation getEnterAnimation() {
        return AnimationFactory.createEnterAnimation();
    }

    @Override
    public Animation getExitAnimation() {
        return AnimationFactory.createExitAnimation();
    }

    public RollcallView(Context context) {
        super(context);
    }


    /**
     * Cancels only the task, not the Timer itself; it does nothing when no task is set.
     */
    public void cancelTimerTask() {
        if (timerTask != null) {
            timerTask.cancel();
        }
    }

    public void stopCountdown() {
        // Dismissal comes before cancelling, so the overlay closes even if a tick is already
        // posted.
        dismiss();
        cancelTimerTask();
    }

    /**
     * For example, 125 gives 2 minutes and 5 seconds, shown as "02:05". Minutes are not capped, so
     * 3600 shows "60:00".
     */
    public static String formatTime(int seconds) {
        int minutes = seconds / 60;
        seconds %= 60;

        return padNumber(minutes) + ":" + padNumber(seconds);
    }


    private static String padNumber(long number) {
        // Values below 10 get one leading zero, so 7 becomes "07", while 10 and above stay as they
        // are.
        return (number < 10) ? "0" + number : String.valueOf(number);
    }
}
