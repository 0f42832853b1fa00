/*
 * Base activity that hosts a single RNCommonFragment under a fixed tag. A subclass sets its
 * content view in onCreate and then calls addRNFragment(), which reads getProtocol() and adds the
 * fragment into getFragmentContainerLayoutID(), or closes the activity when there is no protocol.
 * The tag is also how getCurrentRNFragment() finds the page again, and finish() optionally reports
 * RESULT_OK.
 */
package com.dortefen.rn.base;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dortefen.rn.common.IRNInitialInterface;
import com.dortefen.rn.common.RNCommonFragment;

/**
 * An activity showing one {@link RNCommonFragment} for the protocol it gives; the subclass sets
 * its layout and then calls addRNFragment() to add the page.
 */
public abstract class WubaRNActivity extends AppCompatActivity implements IRNInitialInterface {

    /** The tag of the page fragment. */
    protected final String fragmentTag = "WubaRNFragment";

    /** The id of the view the page goes into. */
    public abstract int getFragmentContainerLayoutID();

    /** The page's protocol, an RNCommonBean JSON. */
    public abstract String getProtocol();

    /** Whether the activity closes when it has no protocol to show. */
    public boolean isAutoFinish() {
        // Default true: an empty protocol closes the activity.
        return true;
    }

    /** Whether the activity answers RESULT_OK to the one that started it when it closes. */
    public boolean isStartForResult() {
        // Default false: no result is set on finish.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Adds the page fragment, unless it is there already.
     */
    protected void addRNFragment() {
        // A fragment restored after the activity was recreated already carries this tag, so the
        // page is not added twice.
        if (getSupportFragmentManager().findFragmentByTag(fragmentTag) != null) {
            return;
        }
        String protocol = getProtocol();
        if (TextUtils.isEmpty(protocol)) {
            // With isAutoFinish false the activity stays open with an empty container.
            if (isAutoFinish()) {
                finish();
            }
            return;
        }
        // commitAllowingStateLoss lets the add go through even after state was saved; the add may
        // then be lost if the activity is later restored.
        getSupportFragmentManager().beginTransaction()
                .add(getFragmentContainerLayoutID(), RNCommonFragment.newInstance(protocol), fragmentTag)
                .commitAllowingStateLoss();
    }

    @Override
    public RNCommonFragment getCurrentRNFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(fragmentTag);
        // Null when the tag is missing or the fragment is of another type.
        return fragment instanceof RNCommonFragment ? (RNCommonFragment) fragment : null;
    }

    @Override
    public void finish() {
        if (isStartForResult()) {
            // Applies to every close, including the auto-finish in addRNFragment.
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
