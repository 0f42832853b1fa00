/*
 * Registers route strings against the classes that serve them (a login activity, an SMS-code
 * fragment and several service providers) by adding entries to a map the caller supplies; nothing
 * is looked up or created here.
 */
package com.dortefen.mis.router.apt;

import com.dortefen.android.college.route.LoginServiceProvider;
import com.dortefen.android.college.route.LogoutServiceProvider;
import com.valmevio.utilimpl.providers.AppExitServiceProvider;
import com.valmevio.utilimpl.providers.GetIsAgreePrivacyServiceProvider;
import com.valmevio.utilimpl.providers.LoginPrivacyAgreeServiceProvider;
import com.valmevio.utilimpl.providers.LoginPrivacyCheckServiceProvider;
import com.valmevio.utilimpl.providers.SetAgreePrivacyServiceProvider;
import com.dortefen.android.college.ui.login.LoginActivity;
import com.dortefen.android.college.ui.login.smscode.SMSCodeFragment;
import com.dortefen.mobile.middle.mis.base.route.table.RouteTable;

import java.util.Map;

public class AppRouteTable implements RouteTable {
    @Override
    public void handle(Map<String, Class<?>> routeTable) {

        // Each put replaces any entry already stored under the same key, so whichever table writes
        // a key last decides its class.
        routeTable.put("meishi://login/logout", LogoutServiceProvider.class);                    // 退出登录服务
        routeTable.put("meishi://login/loginPage", LoginServiceProvider.class);                  // 登录服务
        routeTable.put("meishi://login/setPrivacyChecked", LoginPrivacyCheckServiceProvider.class); // 登录页隐私相关
        // Map keys match whole strings, so this bare key is separate from the longer login paths
        // around it.
        routeTable.put("meishi://login", LoginActivity.class); // 登录页
        routeTable.put("meishi://login/isCheckedPrivacy", LoginPrivacyAgreeServiceProvider.class); // 登录页是否勾选隐私协议
        routeTable.put("meishi://app/agreePrivacy", SetAgreePrivacyServiceProvider.class);
        routeTable.put("meishi://app/exit", AppExitServiceProvider.class); // 客户端退出服务
        routeTable.put("meishi://app/isPrivacyAgreed", GetIsAgreePrivacyServiceProvider.class); // 是否已经同意隐私协议服务
        // Only Class objects are stored, so no fragment or provider instance is built while the
        // table fills.
        routeTable.put("meishi://login/sms_code", SMSCodeFragment.class); // 短信验证码页
    }
}
