/*
 * Implement all four: a share reports begin, then a single outcome.
 */
package com.dortefen.collegeshareapi.interfaces;

/**
 * Outcome of one share: begin when the work starts, then success, cancel or failure.
 */
public interface IShareListener {

    void shareSuccess();

    void shareCancel();

    void shareFailure();

    void shareBegin();
}
