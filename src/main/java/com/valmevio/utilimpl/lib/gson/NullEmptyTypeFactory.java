/*
 * Supplies a NullStringTypeAdapter only when the requested raw type is exactly String. Returning
 * null for every other type lets Gson fall through to its other factories.
 */
package com.valmevio.utilimpl.lib.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public class NullEmptyTypeFactory implements TypeAdapterFactory {

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        if (typeToken.getRawType() != String.class) {
            return null;
        }

        return (TypeAdapter<T>) new NullStringTypeAdapter();
    }

}
