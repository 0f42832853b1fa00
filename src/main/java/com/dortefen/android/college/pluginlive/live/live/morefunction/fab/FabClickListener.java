/*
 * Callbacks from the fab menu: an item's tag on click, and expand or collapse.
 */
package com.dortefen.android.college.pluginlive.live.live.morefunction.fab;

public interface FabClickListener {

    public void onFabClick(Object value);

    public void onFabToggle(boolean isExpand);
}
