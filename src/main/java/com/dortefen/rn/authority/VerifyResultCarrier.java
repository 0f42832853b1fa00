/*
 * Holds one verification: the wrapped path given in, and the real path and match result that
 * SecurityUtil.verifyBundlePath fills in.
 */
package com.dortefen.rn.authority;

public class VerifyResultCarrier {
    /**
     * Stays false unless verifyBundlePath sets it, so an unverified carrier counts as a mismatch.
     */
    private boolean result;
    private String wrappedPath;
    /**
     * Null until verifyBundlePath splits off the mark.
     */
    private String realPath;

    public VerifyResultCarrier(String wrappedPath) {
        this.wrappedPath = wrappedPath;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public void setRealPath(String realPath) {
        this.realPath = realPath;
    }

    public boolean result() {
        return result;
    }

    public String realPath() {
        return realPath;
    }

    public String wrappedPath() {
        return wrappedPath;
    }

    @Override
    public String toString() {
        return "verify result is" + result + ",wrapped bundle path is" + wrappedPath + ",real path is " + realPath;
    }


}
