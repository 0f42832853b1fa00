/*
 * Callback contract for a Fragment hosting an RN page. The Fragment forwards its lifecycle and
 * activity results, starts release or debug loading, sends events to JS, and asks for hot updates,
 * reloads, statistics and protocol data.
 */
package com.dortefen.rn;

import android.content.Intent;

import com.dortefen.rn.common.bean.RNCommonBean;

/**
 * What a Fragment hosting an RN page asks of its engine, got by {@link WubaRNTrigger#get}.
 */
public interface IWubaRNTrigger {
    void onResume();

    void onPause();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void loadRelease();

    void loadDebug();

    RNCommonBean getProtocolData();

    void emitEvent2JS(String type, Object map);

    boolean isBundleHadLoaded();

    void reloadBundle();

    void doHotUpdate(boolean forceReInit);

    void statistics(String event, long duration);

    boolean isDebug();
}
