/*
 * Abstract base for event subscribers covering login, logout, main page loaded, privacy agreement,
 * app start and app exit. Each handler carries @Subscribe with default options and has an empty
 * body, so a subclass overrides only the events it handles.
 */
package com.dortefen.androidcomponent.subscribeevent;

import com.dortefen.androidcomponent.annotation.Subscribe;
import com.dortefen.androidcomponent.event.AppExitEvent;
import com.dortefen.androidcomponent.event.AppStartEvent;
import com.dortefen.androidcomponent.event.LoginEvent;
import com.dortefen.androidcomponent.event.LoginOutEvent;
import com.dortefen.androidcomponent.event.MainPageEvent;
import com.dortefen.androidcomponent.event.PrivacyRuleEvent;

public abstract class SubScribeService {
    public SubScribeService() {
    }


    @Subscribe
    public void onLogin(LoginEvent event){
    }

    @Subscribe
    public void loginOut(LoginOutEvent event){
    }

    @Subscribe
    public void mainPageLoaded(MainPageEvent event){
    }

    @Subscribe
    public void onPrivacyAgree(PrivacyRuleEvent event){
    }

    @Subscribe
    public void onAppCreate(AppStartEvent event){
    }
    @Subscribe
    public void onAppExit(AppExitEvent event){
    }




}
