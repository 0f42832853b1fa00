/*
 * Lets code reach the RN fragment that an activity hosts, and ask that activity to reload its
 * bundle.
 */
package com.valmevio.collegernimpl.kit.interfaces;

import com.valmevio.collegernimpl.kit.fragments.CollegeRNFragment;

/**
 * An activity hosting a CollegeRNFragment.
 */
public interface IRNCollegeContainer {
    CollegeRNFragment getCurrentRNFragment();

    /** Loads the page's bundle again (debug or release, as the page is). */
    void loadEngine();
}
