/*
 * A read-only holder for the bundle id; nothing in this class sets the field.
 */
package com.valmevio.collegernimpl.lib.model;

/**
 * The bundle an RN container is opened for.
 */
public class RNContainerBean {
    private String bundleId;

    public String getBundleId() {
        return bundleId;
    }
}
