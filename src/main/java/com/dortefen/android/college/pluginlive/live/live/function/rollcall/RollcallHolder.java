/*
 * Mutable holder that keeps a reference to one roll-call overlay view.
 */
package com.dortefen.android.college.pluginlive.live.live.function.rollcall;

import com.dortefen.android.college.pluginlive.live.live.function.rollcall.view.RollcallView;

public final class RollcallHolder {

    public RollcallView rollcallView;

}
