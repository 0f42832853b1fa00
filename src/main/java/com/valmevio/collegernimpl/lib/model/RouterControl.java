/*
 * Holds two routing flags, whether to finish and whether login is needed; both are false until set
 * and have plain final getters and setters.
 */
package com.valmevio.collegernimpl.lib.model;

public class RouterControl {

    private boolean isFinish;

    private boolean isNeedLogin;


    public final boolean isFinish() {
        return isFinish;
    }

    public final void setFinish(boolean finish) {
        isFinish = finish;
    }

    public final boolean isNeedLogin() {
        return isNeedLogin;
    }

    public final void setNeedLogin(boolean needLogin) {
        isNeedLogin = needLogin;
    }

}
