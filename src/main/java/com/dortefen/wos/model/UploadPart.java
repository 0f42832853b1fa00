package com.dortefen.wos.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One slice of a file: its byte offset, its length and the sha of its bytes, in the JSON form
 * {"offset":..,"datalen":..,"datasha":".."} used in the precheck request and reply.
 */
public class UploadPart {

    private final long offset;
    private final long length;
    private final String sha;

    public UploadPart(long offset, long length, String sha) {
        this.offset = offset;
        this.length = length;
        this.sha = sha;
    }

    /**
     * offset and datalen are required; datasha may be missing.
     */
    public UploadPart(JSONObject json) throws JSONException {
        this(json.getLong("offset"), json.getLong("datalen"), json.optString("datasha", ""));
    }

    public long getOffset() {
        return offset;
    }

    public long getLength() {
        return length;
    }

    public String getSha() {
        return sha;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("offset", offset);
            json.put("datalen", length);
            json.put("datasha", sha);
        } catch (JSONException e) {
            // put fails only for a null key or a non-finite number, neither possible here
        }
        return json;
    }
}
