/*
 * Two entry points for the same action: one takes the protocol as raw Gson JSON, the other takes
 * it already parsed into JumpProtocolParams.
 */
package com.valmevio.collegernimpl.lib.interfaces;

import com.google.gson.JsonElement;
import com.valmevio.collegernimpl.lib.model.JumpProtocolParams;

/**
 * Opens an RN container for a jump protocol; false when it could not be started.
 */
public interface IOpenRNContainer {
    boolean openRNContainer(JsonElement protocol);

    boolean openRNContainer(JumpProtocolParams protocol);
}
