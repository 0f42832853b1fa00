/*
 * Gives action log uploads the same common headers that CommonHeaderImpl builds for every request.
 */
package com.valmevio.collegernimpl.kit.config.actionlog;

import com.dortefen.actionlog.IHeaderInfo;
import com.valmevio.collegernimpl.kit.utils.CommonHeaderImpl;

import java.util.Map;

/**
 * The action log uploads carry the app's common headers.
 */
public class IHeaderInfoImpl implements IHeaderInfo {
    @Override
    public Map<String, String> getHeaders() {
        // CommonHeaderImpl.get does not read its url, so passing "" changes nothing.
        return CommonHeaderImpl.getInstance().get("");
    }
}
