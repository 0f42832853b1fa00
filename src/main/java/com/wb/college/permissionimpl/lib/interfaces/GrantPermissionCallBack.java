package com.wb.college.permissionimpl.lib.interfaces;

/**
 * 权限申请回调接口
 */
public abstract class GrantPermissionCallBack implements PermissionCallBack {
    /**用户拒绝授权*/
    @Override
    public void deny() {
    }

    /**请求被取消*/
    @Override
    public void cancel() {
    }
}
