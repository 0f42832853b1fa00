/*
 * Declares no members; it is an empty abstract type.
 */
package com.dortefen.android.college.pluginlive.live.live.morefunction.fab;

public abstract class FabItemBase {
}
