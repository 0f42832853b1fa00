/*
 * Lets code reach the RN page fragment from its hosting activity.
 */
package com.dortefen.rn.common;

import androidx.fragment.app.Fragment;

/**
 * An activity that hosts an RN page and hands out its fragment.
 */
public interface IRNInitialInterface {
    Fragment getCurrentRNFragment();
}
