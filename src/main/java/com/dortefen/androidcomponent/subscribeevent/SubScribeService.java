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
    public void onLogin(LoginEvent func){
    }

    @Subscribe
    public void loginOut(LoginOutEvent func){
    }

    @Subscribe
    public void mainPageLoaded(MainPageEvent func){
    }

    @Subscribe
    public void onPrivacyAgree(PrivacyRuleEvent func){
    }

    @Subscribe
    public void onAppCreate(AppStartEvent func){
    }
    @Subscribe
    public void onAppExit(AppExitEvent func){
    }




}
