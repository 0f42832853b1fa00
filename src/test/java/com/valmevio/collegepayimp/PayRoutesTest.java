/*
 * Runs the pay routes through RouteCall with JSON arguments and checks both the order handed to
 * the Pay58 SDK and the route's answer. In every case here the payment ends unpaid. Each route
 * must report that as a failure carrying the unpaid code and message, with no success.
 */
package com.valmevio.collegepayimp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pay58.sdk.api.Pay58;
import com.pay58.sdk.order.Order;
import com.valmevio.wbyiqi.AppTestRunner;
import com.valmevio.wbyiqi.RouteCall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class PayRoutesTest {

    /**
     * The fail text must parse as a JSON object whose code equals Pay58.RESULT_UNPAID and whose
     * message is the fixed unpaid text. success must stay null, so a route answering both ways
     * would fail here.
     */
    private static void assertUnpaid(RouteCall call) {
        assertNull(call.success);
        JsonObject fail = JsonParser.parseString(call.fail).getAsJsonObject();
        assertEquals(Pay58.RESULT_UNPAID, fail.get("code").getAsInt());
        assertEquals("未支付", fail.get("message").getAsString());
    }

    @Test
    public void payRoutesBuildTheOrderAndAnswerUnpaidAsFailure() {
        Activity activity = Robolectric.setupActivity(Activity.class);

        // The cashier order maps merId to merid and payOrderNo to payfrom. The percent-encoded
        // product name must arrive decoded in productDesc.
        assertUnpaid(RouteCall.run(activity, "college://pay/cashier",
                "{\"merId\":\"m1\",\"payOrderNo\":\"P100\",\"payProductName\":\"%E8%AF%BE\",\"payReturnUrl\":\"n\",\"payChannel\":\"wechat|cash\"}"));
        Order order = Pay58.getInstance().getLastOrder();
        assertEquals("m1", order.getParameter("merid"));
        assertEquals("P100", order.getParameter("payfrom"));
        assertEquals("课", order.getParameter("productDesc"));

        // The contract route copies contractCode unchanged into the order it builds.
        assertUnpaid(RouteCall.run(activity, "college://pay//contractOrder", "{\"contractCode\":\"C7\",\"merId\":\"m2\"}"));
        assertEquals("C7", Pay58.getInstance().getLastOrder().getParameter("contractCode"));

        // The token goes into the default preferences file, named after the package plus
        // "_preferences", which is where the recharge order's cookie is taken from.
        activity.getSharedPreferences(activity.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                .edit().putString("token", "tok").commit();
        assertUnpaid(RouteCall.run(activity, "college://pay/recharge",
                "{\"rechargeOrderNo\":\"R5\",\"rechargeReturnUrl\":\"a\",\"rechargeProductName\":\"b\",\"rechargeCallbackSign\":\"s\"}"));
        order = Pay58.getInstance().getLastOrder();
        assertEquals("R5", order.getParameter("payfrom"));
        assertEquals("tok", order.getParameter("cookie"));
        // The recharge order puts rechargeOrderNo in payfrom and rechargeCallbackSign in
        // expireDate.
        assertEquals("s", order.getParameter("expireDate"));
    }

    @Test
    public void rechargeWithoutAReturnUrlStillPaysAndAnswers() {
        Activity activity = Robolectric.setupActivity(Activity.class);

        // Without a return URL or a sign, the recharge route still builds an order with the given
        // order number and still answers unpaid.
        assertUnpaid(RouteCall.run(activity, "college://pay/recharge", "{\"rechargeOrderNo\":\"R6\",\"rechargeProductName\":\"b\"}"));
        assertEquals("R6", Pay58.getInstance().getLastOrder().getParameter("payfrom"));
    }
}
