package com.pay58.sdk.base.common;

import java.util.HashMap;

/** Stand-in for the Pay58 billing SDK's payment result; result 0 means paid. */
public class PayResult {

    public int result;

    public String payType;

    public String message;

    public HashMap<String, String> extraMap;
}
