/*
 * Gives empty bodies for five status callbacks so subclasses override only what they need;
 * startSuccess, exception and kickOut remain abstract.
 */
package com.valmevio.liveimpl.kit.listeners;

public abstract class AbsWBLiveStatusListeners implements WBLiveStatusListeners {


    @Override
    public void liveReadyStart() {

    }

    @Override
    public void startLiveFail() {

    }

    @Override
    public void stopLiveFail() {

    }

    @Override
    public void stopSuccess() {

    }

    @Override
    public void liveTerminal() {

    }
}
