package com.dortefen.android.college.ui.login;

import com.valmevio.datastorageimpl.lib.utils.DBStorage;

/**
 * Stand-in for the account server's SMS sign-in, which is not rebuilt here: a phone number of
 * 11 digits with a 6-digit code signs in. The signed-in phone is kept in DBStorage.
 */
public final class SignInService {

    public static final String KEY_LOGIN_PHONE = "login_phone";

    private SignInService() {
    }

    public static boolean signIn(String phone, String code) {
        if (phone == null || !phone.matches("\\d{11}") || code == null || !code.matches("\\d{6}")) {
            return false;
        }
        return DBStorage.getInstance().put(KEY_LOGIN_PHONE, phone);
    }

    public static void signOut() {
        DBStorage.getInstance().put(KEY_LOGIN_PHONE, "");
    }
}
