/*
 * Callback passed with a MenuBean to INavigationView.showRightBtn for tapped items.
 */
package com.valmevio.weblib.listerens;

import android.view.View;

/**
 * Told when a nav bar item is tapped, with the item's key.
 */
public interface WebNavBarListener {
    void onItemClick(View view, int position, String key);
}
