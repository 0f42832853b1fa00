/*
 * Checks what the app offers after a cold start through the route tables it registers. The tests
 * cover route registration, storage, the splash privacy dialog, the storage and privacy routes,
 * the exit route, and SMS login with logout. Routes are called through RouteCall.run, whose result
 * exposes the provider's success map or its fail text. All tests share DBStorage, so each one
 * first sets the keys it depends on, such as "is_agree_rule".
 */
package com.valmevio.wbyiqi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.dortefen.android.college.ui.login.LoginActivity;
import com.dortefen.android.college.ui.login.smscode.SMSCodeFragment;
import com.dortefen.mobile.middle.mis.base.route.Router;
import com.dortefen.mobile.middle.mis.base.route.Warehouse;
import com.valmevio.datastorageimpl.lib.utils.DBStorage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class AppStartTest {

    @Test
    public void coldStartRegistersRouteTablesAndReadiesStorage() {
        // The test registers nothing itself, so both tables must have been filled while the
        // application started.
        assertEquals(LoginActivity.class, Warehouse.pageRoutes.get("meishi://login"));
        assertNotNull(Warehouse.providerRoutes.get("college://storage/getValue"));
        // WBDBStorageLifecycle got AppStartEvent, so storage works right after the start.
        assertTrue(DBStorage.getInstance().put("probe", "1"));
        // put returns true when the write succeeds, and getString reads the same value back.
        assertEquals("1", DBStorage.getInstance().getString("probe"));
    }

    @Test
    public void firstLaunchShowsPrivacyDialogAndDenyingTwiceCloses() {
        // Clearing the stored agreement makes the splash treat this run as a first launch and show
        // the dialog.
        DBStorage.getInstance().put("is_agree_rule", false);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        MaterialDialog privacy = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        TextView message = privacy.findViewById(com.afollestad.materialdialogs.R.id.md_text_message);
        // The message view must contain the quoted policy title.
        assertTrue(message.getText().toString().contains("《隐私政策》"));

        // Declining once opens a second, separate confirmation dialog instead of finishing the
        // splash.
        DialogActionExtKt.getActionButton(privacy, WhichButton.NEGATIVE).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(confirm != privacy && confirm.isShowing());
        // back keeps the prompt: the user still has to choose
        confirm.onBackPressed();
        assertTrue(confirm.isShowing());
        // Only the second decline finishes the splash, and the agreement flag stays false.
        DialogActionExtKt.getActionButton(confirm, WhichButton.NEGATIVE).performClick();
        assertTrue(splash.isFinishing());
        assertFalse(DBStorage.getInstance().getBoolean("is_agree_rule", false));
    }

    @Test
    public void storageRoutesStoreAndReturnValues() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // setValue is only checked to answer with a success map.
        assertNotNull(RouteCall.run(activity, "college://storage/setValue", "{\"key\":\"a\",\"value\":\"1\"}").success);
        RouteCall multiSet = RouteCall.run(activity, "college://storage/multiSetValue",
                "{\"items\":[{\"key\":\"b\",\"value\":\"2\"},{\"key\":\"c\",\"value\":\"3\"}]}");
        // multiSetValue answers code as the Integer 0.
        assertEquals(0, multiSet.success.get("code"));
        assertEquals("1", RouteCall.run(activity, "college://storage/getValue", "{\"key\":\"a\"}").success.get("a"));
        RouteCall multiGet = RouteCall.run(activity, "college://storage/multiGetValue", "{\"keys\":[\"b\",\"c\",\"none\"]}");
        assertEquals("2", multiGet.success.get("b"));
        assertEquals("3", multiGet.success.get("c"));
        // A key that was never set reads back as "" rather than being left out of the answer.
        assertEquals("", multiGet.success.get("none"));
        // A missing key fails with text containing "-1".
        assertTrue(RouteCall.run(activity, "college://storage/setValue", "{\"value\":\"1\"}").fail.contains("-1"));
        assertTrue(RouteCall.run(activity, "college://storage/multiGetValue", "{\"keys\":[]}").fail.contains("all key is empty"));
        // A provider URI with no registration gives null from navigation instead of a delegate.
        assertNull(Router.build("college://storage/none").navigation(activity));
    }

    @Test
    public void multiRoutesSkipEmptyKeysAndValues() {
        // Item e has an empty value and the requested keys include an empty string. Neither may
        // make its call fail, and the items around them are still stored and read.
        Activity activity = Robolectric.setupActivity(Activity.class);
        RouteCall multiSet = RouteCall.run(activity, "college://storage/multiSetValue",
                "{\"items\":[{\"key\":\"d\",\"value\":\"4\"},{\"key\":\"e\",\"value\":\"\"},{\"key\":\"f\",\"value\":\"6\"}]}");
        assertEquals(0, multiSet.success.get("code"));
        RouteCall multiGet = RouteCall.run(activity, "college://storage/multiGetValue", "{\"keys\":[\"d\",\"\",\"f\"]}");
        assertEquals("4", multiGet.success.get("d"));
        assertEquals("6", multiGet.success.get("f"));
    }

    @Test
    public void privacyRoutesShareTheSplashFlags() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        DBStorage.getInstance().put("is_agree_rule", false);
        // isAgreed is the String "false" or "true", read from the same is_agree_rule key the
        // splash uses.
        assertEquals("false", RouteCall.run(activity, "meishi://app/isPrivacyAgreed", null).success.get("isAgreed"));
        RouteCall.run(activity, "meishi://app/agreePrivacy", null);
        assertTrue(DBStorage.getInstance().getBoolean("is_agree_rule", false));
        assertEquals("true", RouteCall.run(activity, "meishi://app/isPrivacyAgreed", null).success.get("isAgreed"));

        // The data here is the bare JSON value true, not an object.
        RouteCall.run(activity, "meishi://login/setPrivacyChecked", "true");
        // String.valueOf lets the check pass whether isChecked comes back as a Boolean or a
        // String.
        assertEquals("true", String.valueOf(RouteCall.run(activity, "meishi://login/isCheckedPrivacy", null).success.get("isChecked")));
    }

    @Test
    public void exitRouteEndsTheProcess() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        SecurityManager previous = System.getSecurityManager();
        // Held in an array so the anonymous SecurityManager can write to it; -1 remains if exit is
        // never attempted.
        int[] status = {-1};
        // System.exit asks checkExit first, so throwing there records the status and stops the JVM
        // from ending. checkPermission is left empty so that installing this manager and restoring
        // the old one are both allowed.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            // The SecurityException thrown by checkExit comes out of System.exit inside the route.
            RouteCall.run(activity, "meishi://app/exit", null);
        } catch (SecurityException expected) {
            // the exit was stopped here so that the test run goes on
        } finally {
            System.setSecurityManager(previous);
        }
        assertEquals(0, status[0]);
    }

    @Test
    public void loginPageSignsInWithSmsCodeAndLogoutForgetsIt() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Activity activity = Robolectric.setupActivity(Activity.class);
        // LoginActivity is started later, not during the call. The loop sleeps 20 ms and idles the
        // main looper up to 50 times, about one second, until an intent is recorded.
        RouteCall.run(activity, "meishi://login/loginPage", null);
        Intent started = null;
        for (int i = 0; i < 50 && started == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

        // Robolectric only records the start, so the activity is built here from the recorded
        // intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
        ((EditText) login.findViewById(R.id.login_phone)).setText("13800000000");
        // Tapping get-code must put SMSCodeFragment into login_container, carrying the typed phone
        // number into sms_phone.
        login.findViewById(R.id.login_get_code).performClick();
        SMSCodeFragment sms = (SMSCodeFragment) login.getSupportFragmentManager().findFragmentById(R.id.login_container);
        assertEquals("13800000000", ((TextView) sms.requireView().findViewById(R.id.sms_phone)).getText().toString());
        ((EditText) sms.requireView().findViewById(R.id.sms_code)).setText("123456");
        // Logging in with code 123456 must finish the activity and store the phone under
        // login_phone.
        sms.requireView().findViewById(R.id.sms_login).performClick();
        assertTrue(login.isFinishing());
        assertEquals("13800000000", DBStorage.getInstance().getString("login_phone"));

        // logout answers code 0 and resets login_phone to "".
        assertEquals(0, RouteCall.run(activity, "meishi://login/logout", null).success.get("code"));
        assertEquals("", DBStorage.getInstance().getString("login_phone"));
    }
}
