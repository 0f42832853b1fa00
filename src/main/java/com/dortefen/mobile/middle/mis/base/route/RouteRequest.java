/*
 * Per-navigation state that AbsRouter fills through its setters and the chain processors read to
 * build an Intent or Fragment arguments. Most fields are plain get/set pairs. extras is the only
 * collection, and with maps any Object onto the typed Bundle put that fits, testing types in a
 * fixed order. Nothing here validates values, so checks such as a null uri are left to the chain.
 */
package com.dortefen.mobile.middle.mis.base.route;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一次路由请求的全部参数。requestCode、enterAnim、exitAnim 默认 -1，表示不使用。
 */
public class RouteRequest {

    /**
     * May be null. build(RouteRequest) with null creates a request this way, and FragmentValidator
     * answers NOT_FOUND for it.
     */
    private Uri uri;

    /**
     * Created with the request and never replaced. putExtras and with only add to it, and each
     * request owns a separate Bundle.
     */
    private final Bundle extras = new Bundle();

    /**
     * An Intent flag bit set. IntentProcessor adds it only when it is nonzero.
     */
    private int flags;

    private String type;

    private String action;

    private int requestCode = -1;

    private int enterAnim = -1;

    private int exitAnim = -1;

    private Bundle activityOptionsBundle;

    private boolean greenChannel;

    /**
     * Set by AbsRouter.callback and the go overloads that take a callback. May be null.
     */
    private RouterCallback callBack;

    public RouteRequest(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    /**
     * 非空；调用方对它的修改会直接生效。
     */
    public Bundle getExtras() {
        return extras;
    }

    /**
     * Copies the mappings in, so adding to the passed bundle later does not change extras. Keys
     * already present are overwritten.
     */
    public void putExtras(Bundle bundle) {
        if (bundle != null) {
            extras.putAll(bundle);
        }
    }

    /**
     * 按值的类型放入 extras；无法识别的类型忽略。null 值以 String 放入。
     */
    @SuppressWarnings("unchecked")
    public void with(String key, Object value) {
        // A null value still creates the key, so containsKey is true and getString returns null.
        // Order matters below: String is tested before CharSequence and String[] before
        // CharSequence[], so plain strings get the narrower typed put.
        if (value == null) {
            extras.putString(key, null);
        } else if (value instanceof String) {
            extras.putString(key, (String) value);
        } else if (value instanceof Integer) {
            extras.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            extras.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            extras.putBoolean(key, (Boolean) value);
        } else if (value instanceof Double) {
            extras.putDouble(key, (Double) value);
        } else if (value instanceof Float) {
            extras.putFloat(key, (Float) value);
        } else if (value instanceof Short) {
            extras.putShort(key, (Short) value);
        } else if (value instanceof Byte) {
            extras.putByte(key, (Byte) value);
        } else if (value instanceof Character) {
            extras.putChar(key, (Character) value);
        } else if (value instanceof CharSequence) {
            // Reached only by a CharSequence that is not a String, such as a SpannableString.
            extras.putCharSequence(key, (CharSequence) value);
        } else if (value instanceof Bundle) {
            extras.putBundle(key, (Bundle) value);
        } else if (value instanceof int[]) {
            extras.putIntArray(key, (int[]) value);
        } else if (value instanceof long[]) {
            extras.putLongArray(key, (long[]) value);
        } else if (value instanceof boolean[]) {
            extras.putBooleanArray(key, (boolean[]) value);
        } else if (value instanceof double[]) {
            extras.putDoubleArray(key, (double[]) value);
        } else if (value instanceof float[]) {
            extras.putFloatArray(key, (float[]) value);
        } else if (value instanceof short[]) {
            extras.putShortArray(key, (short[]) value);
        } else if (value instanceof byte[]) {
            extras.putByteArray(key, (byte[]) value);
        } else if (value instanceof char[]) {
            extras.putCharArray(key, (char[]) value);
        } else if (value instanceof String[]) {
            extras.putStringArray(key, (String[]) value);
        } else if (value instanceof CharSequence[]) {
            extras.putCharSequenceArray(key, (CharSequence[]) value);
        } else if (value instanceof Parcelable[]) {
            // Arrays are matched before lists and single objects. An int[] never reaches the
            // Serializable branch, although Java arrays are Serializable.
            extras.putParcelableArray(key, (Parcelable[]) value);
        } else if (value instanceof ArrayList && !((ArrayList<?>) value).isEmpty()
            && isListOf((ArrayList<?>) value, String.class)) {
            // An ArrayList qualifies when every non-null item has the type, and nulls are allowed.
            // An empty ArrayList skips all four list branches and, not being Parcelable, is stored
            // with putSerializable. So is a list mixing String and Integer.
            extras.putStringArrayList(key, (ArrayList<String>) value);
        } else if (value instanceof ArrayList && !((ArrayList<?>) value).isEmpty()
            && isListOf((ArrayList<?>) value, Integer.class)) {
            extras.putIntegerArrayList(key, (ArrayList<Integer>) value);
        } else if (value instanceof ArrayList && !((ArrayList<?>) value).isEmpty()
            && isListOf((ArrayList<?>) value, CharSequence.class)) {
            // Catches lists that include CharSequences other than String. A list of Strings only
            // was stored above.
            extras.putCharSequenceArrayList(key, (ArrayList<CharSequence>) value);
        } else if (value instanceof ArrayList && !((ArrayList<?>) value).isEmpty()
            && isListOf((ArrayList<?>) value, Parcelable.class)) {
            // A non-empty list holding only nulls never gets here: it already passed the String
            // check and was stored with putStringArrayList.
            extras.putParcelableArrayList(key, (ArrayList<Parcelable>) value);
        } else if (value instanceof Parcelable) {
            // Parcelable is tested before Serializable, so a class implementing both is stored as
            // a Parcelable.
            extras.putParcelable(key, (Parcelable) value);
        } else if (value instanceof Serializable) {
            extras.putSerializable(key, (Serializable) value);
        }
    }

    /**
     * An empty list would pass every check, so callers test isEmpty before calling this.
     */
    private static boolean isListOf(ArrayList<?> list, Class<?> type) {
        for (Object item : list) {
            if (item != null && !type.isInstance(item)) {
                return false;
            }
        }
        return true;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    /**
     * ORs bits into the existing ones, while setFlags replaces them. Flags 0x10 followed by
     * addFlags(0x4) gives 0x14.
     */
    public void addFlags(int flags) {
        this.flags |= flags;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public void setEnterAnim(int enterAnim) {
        this.enterAnim = enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public void setExitAnim(int exitAnim) {
        this.exitAnim = exitAnim;
    }

    /**
     * 可以为 null
     */
    public Bundle getActivityOptionsBundle() {
        return activityOptionsBundle;
    }

    public void setActivityOptionsBundle(Bundle activityOptionsBundle) {
        this.activityOptionsBundle = activityOptionsBundle;
    }

    public boolean isGreenChannel() {
        return greenChannel;
    }

    public void setGreenChannel(boolean greenChannel) {
        this.greenChannel = greenChannel;
    }

    public RouterCallback getCallBack() {
        return callBack;
    }

    public void setCallBack(RouterCallback callBack) {
        this.callBack = callBack;
    }

    @Override
    public String toString() {
        // Leaves out extras, animations, the options bundle, green channel and callback, so
        // logging a request never prints extra values.
        return "RouteRequest{uri=" + uri + ", flags=" + flags + ", type=" + type
            + ", action=" + action + ", requestCode=" + requestCode + "}";
    }
}
