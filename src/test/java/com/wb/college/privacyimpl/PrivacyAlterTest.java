/*
 * Stored state says the user agreed to privacy version 2, while the mock server offers agreement
 * version 3 with an HTML link in its content. The provider reports success at once, and the alter
 * dialog appears later, after a background fetch. The test checks the fetch's query, that the link
 * opens WebActivity, that confirming stores version 3 and that denying finishes the activity.
 */
package com.wb.college.privacyimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.dortefen.mobile.middle.mis.base.route.serviceprovider.RequestProviderBean;
import com.valmevio.datastorageimpl.lib.utils.DBStorage;
import com.valmevio.weblib.ui.WebActivity;
import com.valmevio.weblib.webview.commonconfig.DefaultConfig;
import com.valmevio.wbyiqi.AppTestRunner;
import com.valmevio.wbyiqi.RouteCall;
import com.wb.college.privacyimpl.lib.reposityImpl.PrivacyAlertResponsibility;
import com.wb.college.privacyimpl.providers.PrivacyProtocolAlterProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(AppTestRunner.class)
public class PrivacyAlterTest {

    @Test
    public void newerAgreementShowsAlterDialogWhoseLinkConfirmAndDenyWork() throws Exception {
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("{\"code\":\"200\",\"message\":\"\",\"data\":{\"agreementVersion\":3,"
                + "\"agreementContent\":\"协议已更新，请阅读<a href=\\\"https://agreement.test/privacy\\\">《隐私政策》</a>\"}}"));
        server.start();
        // baseUrl is a static field, so it stays pointed at this server after the test.
        PrivacyAlertResponsibility.baseUrl = server.url("/").toString();
        DBStorage.getInstance().put("is_first_enter", false);
        DBStorage.getInstance().put("is_agree_rule", true);
        // Not the first entry, already agreed, and stored version 2 is lower than the server's 3,
        // so the alter dialog must appear.
        DBStorage.getInstance().put("privacyVersion", 2);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

        RequestProviderBean bean = new RequestProviderBean();
        bean.mode = "native";
        HashMap<Object, Object> map = new HashMap<>();
        map.put("requestBean", bean);
        RouteCall call = new RouteCall();
        new PrivacyProtocolAlterProvider().onCreate(activity, map, call, null);
        // Success is reported before the dialog exists; the fetch and the dialog come after.
        assertEquals("跳转成功", call.success.get("message"));

        Dialog dialog = null;
        // Polls up to 250 times at 20 ms, idling the main looper, until the latest dialog is a
        // MaterialDialog; any other dialog is passed over.
        for (int i = 0; i < 250 && !(dialog instanceof MaterialDialog); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
        }
        // takeRequest blocks until the fetch has reached the server.
        RecordedRequest request = server.takeRequest();
        assertTrue(request.getPath(), request.getPath().startsWith("/agreement/getUpgradeAgreement?"));
        assertEquals("yqkt-upgrade_agreement-android", request.getRequestUrl().queryParameter("agreementCode"));
        // clientVersion carries the stored version, 2.
        assertEquals("2", request.getRequestUrl().queryParameter("clientVersion"));
        server.shutdown();

        MaterialDialog alter = (MaterialDialog) dialog;
        assertTrue(alter.isShowing());
        TextView message = alter.findViewById(com.afollestad.materialdialogs.R.id.md_text_message);
        Spanned text = (Spanned) message.getText();
        // The link in agreementContent becomes the first ClickableSpan of the message.
        text.getSpans(0, text.length(), ClickableSpan.class)[0].onClick(message);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        DefaultConfig config = web.getParcelableExtra("webConfig");
        assertEquals("https://agreement.test/privacy", config.url);
        // The agreement page opens with the close button enabled.
        assertTrue(config.uiConfig.canCloseWeb);

        DialogActionExtKt.getActionButton(alter, WhichButton.POSITIVE).performClick();
        // Confirming stores the server's version, 3.
        assertEquals(3, (int) DBStorage.getInstance().getInteger("privacyVersion", 0));
        // Denying on the same dialog finishes the host activity.
        DialogActionExtKt.getActionButton(alter, WhichButton.NEGATIVE).performClick();
        assertTrue(activity.isFinishing());
    }
}
