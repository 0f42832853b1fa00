/*
 * Carries one bridge call (its target, action, JSON data, identifier and path) across an Android
 * Parcel, so it can be placed in intents and bundles.
 */
package com.valmevio.jslibrary;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

/**
 *  webview bridge 调用mis回调
 */
public class BridgeModel implements Parcelable {
    /**
     * Fields are read in the same order that writeToParcel writes them; changing only one of the
     * two orders shifts every later field.
     */
    public BridgeModel(Parcel in) {
        target = in.readString();
        action = in.readString();
        JsonParser jsonParser = new JsonParser();
        // data travels as JSON text and is parsed back into a JsonElement, so any JSON value, not
        // only an object, makes the round trip.
        data = jsonParser.parse(in.readString());
        identifier = in.readString();
        path = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(target);
        dest.writeString(action);
        dest.writeString(data.toString());
        dest.writeString(identifier);
        dest.writeString(path);
    }

    public static final Creator<BridgeModel> CREATOR = new Creator<BridgeModel>() {
        @Override
        public BridgeModel[] newArray(int size) {
            return new BridgeModel[size];
        }

        @Override
        public BridgeModel createFromParcel(Parcel source) {
            return new BridgeModel(source);
        }
    };

    public String target;
    public String action;
    public JsonElement data;
    public String identifier;
    public String path;
}
