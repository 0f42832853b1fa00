/*
 * Listener for login and logout, identified by its key and tag.
 */
package com.dortefen.androidcomponent.login;

/**
 * Told by UserStateService when the user logs in or out.
 */
public interface UserStatusDelegate {

    String getKey();

    String getTag();

    void onLogin();

    void onLogout();
}
