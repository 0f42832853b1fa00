/*
 * Checks the permission flow of the CollegePermission singleton step by step. First a rationale
 * dialog, then a platform fragment tagged "PERMISSION" that asks through the system request
 * activity. A denial then leads to a hint dialog and the app details settings, and the outcome is
 * decided when the activity resumes. The shared callBack appends each outcome to outcomes, so the
 * assertions read outcomes by index in call order. The last test runs the settings provider route
 * with and without an activity that can handle the settings intent.
 */
package com.wb.college.permissionimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.TextView;

import com.dortefen.dynamic.permission.R;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.RequestProviderBean;
import com.valmevio.wbyiqi.AppTestRunner;
import com.valmevio.wbyiqi.RouteCall;
import com.wb.college.permissionimpl.providers.PermissionSystemSettingProvider;
import com.wb.college.permissionimpl.lib.handler.CollegePermission;
import com.wb.college.permissionimpl.lib.interfaces.PermissionCallBack;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import android.content.ComponentName;
import android.content.IntentFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@RunWith(AppTestRunner.class)
public class CollegePermissionTest {

    /**
     * JUnit makes a new instance per test method, so each test starts with an empty list.
     */
    private final List<String> outcomes = new ArrayList<>();
    private final PermissionCallBack callBack = new PermissionCallBack() {
        // The callback's method really is spelled grand.
        @Override public void grand() { outcomes.add("grand"); }
        @Override public void deny() { outcomes.add("deny"); }
        @Override public void cancel() { outcomes.add("cancel"); }
    };

    @Test
    public void rationaleThenSystemRequestThenDeniedDialogAndSettings() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = controller.get();

        // The rationale dialog appears only after the main looper is idled.
        CollegePermission.getInstance().requestPermissions(activity, new String[]{"CAMERA"}, callBack);
        ShadowLooper.idleMainLooper();
        Dialog rationale = ShadowDialog.getLatestDialog();
        assertEquals("权限申请", ((TextView) rationale.findViewById(R.id.title)).getText().toString());
        String tips = ((TextView) rationale.findViewById(R.id.message)).getText().toString();
        // The message names the camera permission and what it is used for.
        assertTrue(tips, tips.contains("相机权限") && tips.contains("用于作业上传"));

        rationale.findViewById(R.id.positiveButton).performClick();
        ShadowLooper.idleMainLooper();
        // a platform fragment asks through the system's permission request activity
        Intent request = shadowOf(activity).getNextStartedActivity();
        // Robolectric records the system request as a started ACTION_REQUEST_PERMISSIONS intent,
        // with the permission names in its extra.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, request.getAction());
        assertEquals(Manifest.permission.CAMERA, request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)[0]);

        // The result is handed straight to the fragment because no system dialog runs.
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("PERMISSION");
        fragment.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        Dialog denied = ShadowDialog.getLatestDialog();
        assertEquals("提示", ((TextView) denied.findViewById(R.id.title)).getText().toString());
        denied.findViewById(R.id.positiveButton).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.getDataString());
        // Opening the settings screen reports nothing yet; the outcome waits until the user
        // returns.
        assertTrue(outcomes.isEmpty());
        // back from the settings screen with the permission still off
        controller.pause().resume();
        assertEquals("deny", outcomes.get(0));

        // cancelling the rationale
        CollegePermission.getInstance().requestPermissions(activity, new String[]{"CAMERA"}, callBack);
        ShadowLooper.idleMainLooper();
        // The negative button on the rationale ends the request as cancel, with no system request
        // made.
        ShadowDialog.getLatestDialog().findViewById(R.id.negativeButton).performClick();
        assertEquals("cancel", outcomes.get(1));

        // already granted: no dialog, straight to grand
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CollegePermission.getInstance().requestPermissions(activity, new String[]{"CAMERA"}, callBack);
        assertEquals("grand", outcomes.get(2));
    }

    /**
     * Runs the request, confirms the rationale and returns the fragment. It relies on the
     * rationale being the latest dialog once the looper has been idled.
     */
    private static Fragment askThroughRationale(Activity activity, String[] names, PermissionCallBack callBack) {
        CollegePermission.getInstance().requestPermissions(activity, names, callBack);
        ShadowLooper.idleMainLooper();
        ShadowDialog.getLatestDialog().findViewById(R.id.positiveButton).performClick();
        ShadowLooper.idleMainLooper();
        return activity.getFragmentManager().findFragmentByTag("PERMISSION");
    }

    @Test
    public void laterNameDeniedWithRationaleIsPlainDenyAndInterruptedRequestIsCancel() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With a rationale flag on the second permission, a denial of it (while the first is
        // granted) is reported as plain deny.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        Fragment fragment = askThroughRationale(activity, new String[]{"CAMERA", "MICAROPHONE"}, callBack);
        Dialog rationale = ShadowDialog.getLatestDialog();
        fragment.onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("deny"), outcomes);
        // assertSame shows that no denied-hint dialog was created after the result.
        assertSame(rationale, ShadowDialog.getLatestDialog());

        // the system returns empty arrays when the request is interrupted
        fragment = askThroughRationale(activity, new String[]{"CAMERA"}, callBack);
        // Empty name and result arrays are reported as cancel, after the earlier deny.
        fragment.onRequestPermissionsResult(7, new String[0], new int[0]);
        assertEquals(List.of("deny", "cancel"), outcomes);
    }

    @Test
    public void rationaleShownWhenTheActivityIsRecreatedIsClosed() {
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        CollegePermission.getInstance().requestPermissions(controller.get(), new String[]{"CAMERA"}, callBack);
        ShadowLooper.idleMainLooper();
        controller.recreate();
        ShadowLooper.idleMainLooper();
        Dialog latest = ShadowDialog.getLatestDialog();
        // After recreation the rationale is either never shown again or no longer showing.
        assertTrue(latest == null || !latest.isShowing());
    }

    @Test
    public void systemSettingProviderOpensTheAppDetails() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        RouteCall call = new RouteCall();
        RequestProviderBean bean = new RequestProviderBean();
        bean.mode = "native";
        HashMap<Object, Object> map = new HashMap<>();
        map.put("requestBean", bean);
        // no settings app yet
        new PermissionSystemSettingProvider().onCreate(activity, map, call, null);
        assertTrue(call.fail.contains("-1"));

        // Registers an activity whose filter matches the settings action, the package scheme and
        // the default category, so the same call now resolves and succeeds.
        ComponentName settingsApp = new ComponentName("com.android.settings", "com.android.settings.AppDetails");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(settingsApp);
        IntentFilter filter = new IntentFilter(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        filter.addDataScheme("package");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(settingsApp, filter);
        new PermissionSystemSettingProvider().onCreate(activity, map, call, null);
        assertEquals("跳转成功", call.success.get("message"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        assertEquals("package:" + activity.getPackageName(), started.getDataString());
    }
}
