package com.pay58.sdk.base.api;

import com.pay58.sdk.base.common.PayResult;

/** Stand-in for the Pay58 billing SDK's result callback. */
public interface Pay58ResultCallback {

    void pay58ResultCallback(PayResult result);
}
