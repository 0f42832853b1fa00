// Stand-in for com.facebook.infer.annotation:infer-annotation (a React Native dependency): the one
// assertion the app calls.
package com.facebook.infer.annotation;

public class Assertions {
    public static <T> T assertNotNull(T object, String explanation) {
        if (object == null) {
            throw new AssertionError(explanation);
        }
        return object;
    }
}
