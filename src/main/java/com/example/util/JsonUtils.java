/*
 * Gson wrappers that turn objects into JSON strings and back. Each call makes a new Gson, and on
 * any exception the method returns null instead of throwing.
 */
package com.example.util;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class JsonUtils {
    /**
     * A null argument returns null without touching Gson, and a serialization error also yields
     * null, with nothing printed.
     */
    public static <T> String entityToJsonString(T data){
        String jsonString = null;

        if (data != null) {
            try {
                Gson gson = new Gson();
                jsonString = gson.toJson(data);
            }catch (Exception e) {
            }
        }
        return jsonString;
    }

    public static <T> T jsonStringToEntity(String res, Class<T> c){
        T object = null;

        try {
            Gson gson = new Gson();
            object = gson.fromJson(res, c);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }


    /**
     * Takes a reflective Type so that generic targets such as a List of beans keep their element
     * type, which a plain Class cannot carry.
     */
    public static <T> T jsonStringToEntity(String res, Type typeOfT) {
        T object = null;

        try {
            Gson gson = new Gson();
            object = gson.fromJson(res, typeOfT);
        }catch (Exception e) {
            e.printStackTrace();
        }
        return object;
      }

}
