/*
 * Gson deserializer that turns a JSON object into nested HashMap, ArrayList and boxed values by
 * walking the tree itself, so whole numbers come back as Integer or Long instead of Gson's default
 * Double. read recurses through arrays and objects, and numbers go to convertNumber.
 */
package com.valmevio.collegernimpl.lib.utils;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * parse json into a HashMap, keeping whole numbers as int/long instead of double
 */
public class HashMapDeserializerDoubleAsIntFix implements JsonDeserializer<HashMap<String, Object>> {

    @Override
    public HashMap<String, Object> deserialize(JsonElement json, Type typeOfT,
                                               JsonDeserializationContext context) throws JsonParseException {

        // The top-level element must be a JSON object; an array yields a list, and this cast then
        // throws ClassCastException.
        return (HashMap<String, Object>) read(json);
    }

    public Object read(JsonElement in) {

        if (in.isJsonArray()) {
            List<Object> list = new ArrayList<Object>();
            JsonArray arr = in.getAsJsonArray();
            for (JsonElement anArr : arr) {
                list.add(read(anArr));
            }
            return list;

        } else if (in.isJsonObject()) {
            Map<String, Object> map = new HashMap<String, Object>();
            JsonObject obj = in.getAsJsonObject();
            Set<Map.Entry<String, JsonElement>> entitySet = obj.entrySet();
            for (Map.Entry<String, JsonElement> entry : entitySet) {
                map.put(entry.getKey(), read(entry.getValue()));
            }
            return map;

        } else if (in.isJsonPrimitive()) {
            JsonPrimitive prim = in.getAsJsonPrimitive();
            if (prim.isBoolean()) {
                return prim.getAsBoolean();
            } else if (prim.isString()) {
                return prim.getAsString();
            } else if (prim.isNumber()) {
                return convertNumber(prim);
            }
        }
        // JSON null becomes a null value in the map or list.
        return null;
    }

    private Object convertNumber(JsonPrimitive jsonNumber) {
        Number num = jsonNumber.getAsNumber();
        // The choice rests on the number's text: a dot means a decimal, so "42" gives Integer 42,
        // "3000000000" gives Long, and "2.5" gives Float 2.5.
        String parseValue = num.toString();
        if (parseValue.contains(".")) {
            //float存储
            if (Math.floor(num.doubleValue()) >= Float.MIN_VALUE && Math.ceil(num.doubleValue()) <= Float.MAX_VALUE) {
                return num.floatValue();
            } else {
                return num.doubleValue();
            }
        } else {
            //int 存储
            if (Math.floor(num.doubleValue()) >= Integer.MIN_VALUE && Math.ceil(num.doubleValue()) <= Integer.MAX_VALUE) {
                return num.intValue();
            } else {
                return num.longValue();
            }
        }

    }


}
