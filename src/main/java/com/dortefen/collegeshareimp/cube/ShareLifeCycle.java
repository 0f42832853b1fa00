/*
 * When the app is created, this reads the WeChat app id from the config store and wraps it in a
 * ShareConfig. It then passes that config and the application to ShareManager.init, which ignores
 * every call after the first.
 */
package com.dortefen.collegeshareimp.cube;

import com.valmevio.cofigkit.kit.ConfigStorage;
import com.dortefen.androidcomponent.event.AppStartEvent;
import com.dortefen.androidcomponent.subscribeevent.SubScribeService;
import com.dortefen.collegeshareimp.kit.config.ShareConfig;
import com.dortefen.collegeshareimp.kit.manager.ShareManager;

public class ShareLifeCycle extends SubScribeService {

    @Override
    public void onAppCreate(AppStartEvent event) {
        super.onAppCreate(event);
        ConfigStorage storage = ConfigStorage.Companion.getInstance();
        ShareConfig config = new ShareConfig(storage.getWXId());
        ShareManager.init(event.getApplication(),config);
    }
}
