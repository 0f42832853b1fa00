/*
 * Request read by a provider: call id, action, JSON data, target, and a mode that limits how many
 * callbacks arrive.
 */
package com.dortefen.mobile.middle.mis.base.route.serviceprovider;

import com.google.gson.JsonElement;

public class RequestProviderBean {

    public String callId;

    public String action;

    public JsonElement data;

    //web 模式只生效一次，其他模式可以多次生效
    public String mode = "";

    public String target;
}
