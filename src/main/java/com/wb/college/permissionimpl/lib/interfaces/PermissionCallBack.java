package com.wb.college.permissionimpl.lib.interfaces;

/**
 * Outcome of CollegePermission.requestPermissions: all granted, denied, or the rationale cancelled.
 */
public interface PermissionCallBack {
    /**用户授予权限*/
    void grand();

    /**用户拒绝授权*/
    void deny();

    /**请求被取消*/
    void cancel();
}
