/*
 * Implementers release what they hold when the container activity is destroyed.
 */
package com.valmevio.collegernimpl.kit.listener;

/**
 * A pending provider that lets go of what it holds when its container activity is destroyed.
 */
public interface ActivityDestroyListener {
    void onActivityDestroy();
}
