/*
 * Grows the timeout by a multiplier on each retry and gives up once the retry count passes
 * maxRetries. The default allows no retries with a 2500 ms timeout.
 */
package com.dortefen.commoncode.network;

public class DefaultRetryPolicy implements RetryPolicy {
    
    private int currentTimeout;
    
    private int currentRetryCount;
    
    private final int maxRetries;
    
    private final float backoffMultiplier;

    public DefaultRetryPolicy() {
        this(2500, 0, 1f);
    }

    public DefaultRetryPolicy(int initialTimeoutMs, int maxRetries, float backoffMultiplier) {
        super();
        this.currentTimeout = initialTimeoutMs;
        this.maxRetries = maxRetries;
        this.backoffMultiplier = backoffMultiplier;
    }

    @Override
    public int getCurrentTimeout() {
        return currentTimeout;
    }

    @Override
    public int getCurrentRetryCount() {
        return currentRetryCount;
    }

    public float getBackoffMultiplier() {
        return backoffMultiplier;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        currentRetryCount++;
        // Example: 2500 ms with multiplier 1 becomes 5000 ms after the first retry. With
        // maxRetries 0, the count of 1 then exceeds the limit and the error is rethrown.
        currentTimeout += (currentTimeout * backoffMultiplier);
        if (!hasAttemptsLeft()) {
            throw error;
        }
    }

    protected boolean hasAttemptsLeft() {
        return currentRetryCount <= maxRetries;
    }

}
