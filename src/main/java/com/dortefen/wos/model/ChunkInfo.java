/*
 * Holds the result of hashing a file: the whole-file sha and the list of its slices. setCalculated
 * fills both in one step and then marks the info as calculated.
 */
package com.dortefen.wos.model;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * The locally computed sha of the whole file and its slices; empty until calculated.
 */
public class ChunkInfo {

    /**
     * This is a live list: getUploadParts hands out this same instance, and setCalculated refills
     * it in place rather than replacing it.
     */
    private final ArrayList<UploadPart> uploadParts = new ArrayList<>();
    private String sha;
    private boolean calculated;

    public ArrayList<UploadPart> getUploadParts() {
        return uploadParts;
    }

    public boolean isCalculated() {
        return calculated;
    }

    public boolean hasSha() {
        return !TextUtils.isEmpty(sha);
    }

    public String getSha() {
        return sha;
    }

    public void setCalculated(String sha, ArrayList<UploadPart> parts) {
        this.sha = sha;
        uploadParts.clear();
        uploadParts.addAll(parts);
        calculated = true;
    }
}
