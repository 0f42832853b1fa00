package com.pay58.sdk.order;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the Pay58 billing SDK's order: named parameters sent to the cashier. */
public class Order {

    private final Map<String, String> parameters = new HashMap<>();

    public void setParameter(String key, String value) {
        parameters.put(key, value);
    }

    public String getParameter(String key) {
        return parameters.get(key);
    }
}
