package com.pay58.sdk.api;

import android.app.Activity;

import com.pay58.sdk.base.api.Pay58ResultCallback;
import com.pay58.sdk.base.common.PayResult;
import com.pay58.sdk.order.Order;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Pay58 billing SDK (WeChat, Alipay and cash cashier); no payment service is
 * reached, so every payment answers unpaid (result -1). Only a test's own call to
 * answerNextPaymentForTest makes the next payment answer something else. The last order is kept so
 * that it can be read back.
 */
public class Pay58 {

    public static final int RESULT_UNPAID = -1;

    private static final Pay58 INSTANCE = new Pay58();

    private String balanceType;
    private boolean accountInformationAvailable;
    private boolean payResultsViewAvailable;
    private final Map<String, Boolean> payEnable = new HashMap<>();
    private Order lastOrder;
    private PayResult nextResult;

    public static Pay58 getInstance() {
        return INSTANCE;
    }

    public void setBalanceType(String balanceType) {
        this.balanceType = balanceType;
    }

    public void setAccountInformationAvailable(boolean available) {
        accountInformationAvailable = available;
    }

    public void setPayResultsViewAvailable(boolean available) {
        payResultsViewAvailable = available;
    }

    public void setPayEnable(String channel, boolean enable) {
        payEnable.put(channel, enable);
    }

    public void pay58(Activity activity, Order order, Pay58ResultCallback callback) {
        answer(order, callback);
    }

    public void pay58Recharge(Activity activity, Order order, Pay58ResultCallback callback) {
        answer(order, callback);
    }

    public void pay58ContractOrder(Activity activity, Order order, Pay58ResultCallback callback) {
        answer(order, callback);
    }

    /** The order of the last payment started, or null. */
    public Order getLastOrder() {
        return lastOrder;
    }

    /** For tests only: the next payment answers this result instead of unpaid. */
    public void answerNextPaymentForTest(PayResult result) {
        nextResult = result;
    }

    private void answer(Order order, Pay58ResultCallback callback) {
        lastOrder = order;
        PayResult result = nextResult;
        nextResult = null;
        if (result == null) {
            result = new PayResult();
            result.result = RESULT_UNPAID;
            result.message = "未支付";
            result.extraMap = new HashMap<>();
        }
        callback.pay58ResultCallback(result);
    }
}
