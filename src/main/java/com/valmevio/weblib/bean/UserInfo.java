/*
 * Mutable holder; DefaultConfig parcels its two fields one by one.
 */
package com.valmevio.weblib.bean;

/**
 * User data sent to pages along with their URL parameters.
 */
public class UserInfo {
    public String userName;
    public String msData;
}
