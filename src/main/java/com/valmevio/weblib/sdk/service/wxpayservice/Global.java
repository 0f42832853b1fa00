/*
 * One static slot, so a newer payment URL replaces an unread older one.
 */
package com.valmevio.weblib.sdk.service.wxpayservice;

/**
 * Page to load once a payment has finished; DefaultWebLogic.serviceCallBack reads and clears it.
 */
public class Global {
    public static String payResultUrl;
}
