/*
 * Opens the app at a chosen start point under Robolectric and waits until no new activity is
 * started. It then draws the top activity and its shown dialogs into one image and writes their
 * visible texts beside it. start picks the first activity, follow swaps in each activity it
 * starts, and save draws the result while collectTexts walks each view tree.
 */
package com.valmevio.wbyiqi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.middle.mis.base.route.Warehouse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as a device would and saves what the screen shows (not part of the test suite):
 * mvn -q test -Dtest=StartApp [-Dstart=<activity class or route uri>] [-Ddata=<json for a provider route>]
 * MainApplication starts first; without -Dstart the launcher activity opens. A provider route
 * (college://...) is called from a host activity with -Ddata, a page route is opened with go().
 * The screen goes to target/screen.png, the texts of its visible views to target/screen.txt.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        String start = System.getProperty("start", "");
        Activity top;
        // An empty property opens the launcher intent, a value without "://" is taken as an
        // activity class name, and anything else is treated as a route uri.
        if (start.isEmpty()) {
            Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            top = launch(launcher);
        } else if (!start.contains("://")) {
            top = launch(new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), start)));
        } else {
            top = Robolectric.setupActivity(Activity.class);
            // Provider routes are matched by the exact uri string, and any other uri is opened as
            // a page route from the host activity.
            if (Warehouse.providerRoutes.containsKey(start)) {
                RouteCall call = RouteCall.run(top, start, System.getProperty("data"));
                // fail is printed when it is set, and if neither callback has run this prints
                // null.
                System.out.println("answer: " + (call.fail != null ? call.fail : call.success));
            } else {
                Router.build(Uri.parse(start)).go(top);
            }
        }
        top = follow(top);
        save(top);
    }

    private Activity launch(Intent intent) throws Exception {
        // The intent needs an explicit component naming an Activity subclass, otherwise asSubclass
        // throws ClassCastException.
        Class<?> cls = Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls.asSubclass(Activity.class), intent).setup().get();
    }

    /** Opens the activities that the shown one starts, as the system would. */
    private Activity follow(Activity top) throws Exception {
        // Each pass sleeps 20 ms and runs pending main-looper work, and a newly started activity
        // resets the counter. The loop therefore ends only after about 99 passes with no start,
        // roughly two seconds of sleep.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(top).getNextStartedActivity();
            // Intents without a component, such as implicit ones, are ignored rather than
            // launched.
            if (next != null && next.getComponent() != null) {
                top = launch(next);
                i = 0;
            }
        }
        return top;
    }

    private void save(Activity activity) throws Exception {
        List<View> roots = new ArrayList<>();
        roots.add(activity.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                roots.add(dialog.getWindow().getDecorView());
            }
        }
        View root = roots.get(0);
        // Bitmap.createBitmap rejects a zero size, so a decor view that was never laid out still
        // yields a 1 by 1 image.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        try (PrintWriter texts = new PrintWriter(new File("target/screen.txt"), "UTF-8")) {
            texts.println("activity: " + activity.getClass().getName());
            for (View view : roots) {
                if (view != root) {
                    // Each dialog is drawn centred over a translucent black wash, so a 600 wide
                    // dialog on a 1080 wide screen is shifted 240 pixels right.
                    canvas.drawColor(Color.argb(120, 0, 0, 0));
                    // save and restore keep one dialog's translation from adding to the next.
                    canvas.save();
                    canvas.translate((width - view.getWidth()) / 2f, (height - view.getHeight()) / 2f);
                    view.draw(canvas);
                    canvas.restore();
                    texts.println("dialog:");
                }
                collectTexts(view, texts);
            }
        }
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("saved target/screen.png and target/screen.txt");
    }

    private void collectTexts(View view, PrintWriter out) {
        // A view that is not visible hides its whole subtree, so its children's texts are skipped
        // too.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }
}
