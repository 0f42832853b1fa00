// Stand-in for React Native 0.57 (com.facebook.react:react-native), which needs its JNI libraries and a
// JS engine and so cannot run on the JVM: only the members the app calls, as plain Java.
package com.facebook.react.bridge;

/** A JS callback known by its id on a catalyst instance. */
public final class CallbackImpl implements Callback {
    private final CatalystInstance mCatalystInstance;
    private final int mCallbackId;
    private boolean mInvoked;

    public CallbackImpl(CatalystInstance bridge, int callbackId) {
        mCatalystInstance = bridge;
        mCallbackId = callbackId;
    }

    @Override
    public void invoke(Object... args) {
        if (mInvoked) {
            throw new RuntimeException("Illegal callback invocation from native module. This callback type only permits a single invocation from native code.");
        }
        mCatalystInstance.invokeCallback(mCallbackId, args);
        mInvoked = true;
    }
}
