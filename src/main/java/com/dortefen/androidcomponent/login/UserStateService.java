/*
 * Gathers UserStatusDelegate implementations through ServiceLoader and relays login and logout
 * callbacks to each of them. Delegates are keyed by getTag in a HashMap, so init, register and
 * unRegister agree on the key, and the order in which delegates are called is unspecified.
 */
package com.dortefen.androidcomponent.login;

import android.content.Context;

import com.dortefen.androidcomponent.core.IService;

import java.util.HashMap;
import java.util.Map;
import java.util.ServiceLoader;

public class UserStateService extends IService<UserStatusDelegate> implements UserStatusDelegate{

   private final static String TAG = UserStateService.class.getSimpleName();


    private Map<String,UserStatusDelegate> mLoginStateDelegates;


    public UserStateService(){
        mLoginStateDelegates = new HashMap<>();
    }

    @Override
    public String getKey() {
        return TAG;
    }


    @Override
    public void init(Context context) {
        ServiceLoader<UserStatusDelegate> serviceLoader = ServiceLoader.load(UserStatusDelegate.class);
        for (UserStatusDelegate apiDelegate : serviceLoader) {
            // Delegates sharing a tag collide, and the later one replaces the earlier; a null tag
            // is also accepted as a single HashMap key.
            mLoginStateDelegates.put(apiDelegate.getTag(), apiDelegate);
        }
    }

    @Override
    public void unRegister(UserStatusDelegate delegate) {
        mLoginStateDelegates.remove(delegate.getTag());
    }

    @Override
    public void register(UserStatusDelegate delegate) {
        mLoginStateDelegates.put(delegate.getTag(),delegate);
    }


    @Override
    public void onLogin() {
        for (UserStatusDelegate delegate : mLoginStateDelegates.values()) {
            delegate.onLogin();
        }
    }

    @Override
    public void onLogout() {
        for (UserStatusDelegate delegate : mLoginStateDelegates.values()) {
            delegate.onLogout();
        }
    }

    @Override
    public String getTag() {
        return "UserStatus";
    }
}
