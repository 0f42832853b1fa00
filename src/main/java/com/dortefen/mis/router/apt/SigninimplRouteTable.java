/*
 * Adds the training and sign-in route URIs to the supplied map. The keys span two URI hosts,
 * training and signin, and each key maps to its own provider class.
 */
package com.dortefen.mis.router.apt;

import com.dortefen.mobile.middle.mis.base.route.table.RouteTable;

public class SigninimplRouteTable implements RouteTable {
    public void handle(java.util.Map<String, Class<?>> services) {
        services.put("college://training/openSignInResult", com.college.signimpl.providers.SuccessProvider.class);
        services.put("college://training/sign", com.college.signimpl.providers.TrainingSignProvider.class);
        services.put("college://signin/openScanner", com.college.signimpl.providers.SignInProviders.class);
        services.put("college://signin/jinjiang", com.college.signimpl.providers.SignInJinJiang.class);
    }
}
