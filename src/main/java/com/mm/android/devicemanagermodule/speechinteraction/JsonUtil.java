/*
 * Wraps one shared Gson instance to convert between JSON text and objects. Every method catches
 * any exception, prints its stack trace and returns null instead of throwing.
 */
package com.mm.android.devicemanagermodule.speechinteraction;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * json解析工具类
 */
public class JsonUtil {

    private static Gson gson = new Gson();

    /**
     * 解析json的便捷方法
     *
     * @param json  json字符串
     * @param clazz 类的class对象
     * @return 解析后的实体或者集合
     */
    public static <T> T parseJson(String json, Class<T> clazz) {
        T result = null;
        try {
            result = gson.fromJson(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Takes a reflective Type so that parameterized targets such as List<T> keep their element
     * type, which a plain Class object loses to erasure.
     */
    public static <T> T parseJson(String json, Type type) {
        T result = null;
        try {
            result = gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 转换为json字符串的便捷方法
     */
    public static String toJson(Object obj) {
        String jsonStr = null;
        try {
            jsonStr = gson.toJson(obj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonStr;
    }

}
