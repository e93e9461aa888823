/*
 * Wraps one SharedPreferences file named "dh_data" in a process-wide singleton. It offers typed
 * getters and setters and stores Java-serialized lists and objects as Base64 strings. getInstance
 * records the application context, and the preferences are opened from it on first use and then
 * cached; every write commits synchronously. The static list helpers keep a registry list under
 * one key whose entries are themselves keys of string values, so clearing or removing from the
 * registry also blanks those values.
 */
package com.mm.android.mobilecommon.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("CommitPrefEdits")
public class PreferenceHelper {

    private SharedPreferences preferences = null;

    /**
     * Overwritten on every getInstance call, but only the value present at the first read or write
     * is used, because the opened preferences are then cached.
     */
    private static Context mContext = null;

    /**
     * Private, so the only instance is the one InstanceHolder creates.
     */
    private PreferenceHelper() {

    }

    /**
     * 触发内部类加载和初始化， 保证单实例；
     *
     * @param context
     *            上下文
     * @return 单实例
     */
    public static PreferenceHelper getInstance(Context context) {
        // Storing the application context rather than the caller's context keeps this static field
        // from holding on to an Activity.
        mContext = context.getApplicationContext();
        return InstanceHolder.instance;
    }

    /**
     * 延迟加载
     */
    private static class InstanceHolder {
        /**
         * Created the first time getInstance touches InstanceHolder; JVM class initialisation runs
         * this only once.
         */
        private static PreferenceHelper instance = new PreferenceHelper();
    }

    /**
     * 读取配置文件中字符串键值信息
     *
     * @param key
     *            键
     * @return 值
     */
    public String getString(String key) {
        // In the one-argument getters, missing keys read as "", 0, false, 0F or 0L.
        return getPreferences().getString(key, "");
    }

    /**
     * @description:读取配置文件中字符串键值信息
     * @param key
     *            key
     * @param defvalue
     *            默认值
     * @return 值
     */
    public String getString(String key, String defvalue) {
        return getPreferences().getString(key, defvalue);
    }

    public int getInt(String key) {
        return getPreferences().getInt(key, 0);
    }

    public int getInt(String key, int defvalue) {
        return getPreferences().getInt(key, defvalue);
    }

    public boolean getBoolean(String key) {
        return getPreferences().getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defvalue) {
        return getPreferences().getBoolean(key, defvalue);
    }

    public float getFloat(String key) {
        return getPreferences().getFloat(key, 0F);
    }

    /**
     * 读取布尔值，默认为true
     *
     * @param key
     *            key
     */
    public boolean getBooleanDefaultTrue(String key) {
        return getPreferences().getBoolean(key, true);
    }

    public long getLong(String key) {
        return getPreferences().getLong(key, 0L);
    }

    /**
     * 写配置文件信息
     *
     * @param key
     *            键
     * @param value
     *            值
     */
    public void putString(String key, String value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(key, value);
        // commit writes the change to disk on the calling thread before returning.
        editor.commit();
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putBoolean(key, value);
        editor.commit();
        editor.apply();
    }

    /**
     * 写配置文件信息
     */
    public void putLong(String key, long value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public void putFloat(String key, float value) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * 获取默认sharePreferences
     *
     * @return SharedPreferences
     */
    private SharedPreferences getPreferences() {
        if (preferences == null) {
            // MODE_PRIVATE limits the file to this app.
            preferences = mContext.getSharedPreferences("dh_data",
                    Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * 将List存入sp
     *
     * @param mKey
     *            key
     * @param mList
     *            value
     */
    public void putList(String mKey, List<?> mList) {
        SharedPreferences mSP = getPreferences();
        // The serialized bytes are built in memory; an OutOfMemoryError during encoding is caught
        // and printed, and the old value stays.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        String mProductBase64;
        try {
            ObjectOutputStream out = new ObjectOutputStream(baos);
            // Uses Java serialization, so the list and every element must be Serializable.
            // Otherwise writeObject throws an IOException, which is printed, and nothing is
            // stored.
            out.writeObject(mList);
            mProductBase64 = new String(Base64.encode(baos.toByteArray(),
                    Base64.DEFAULT));// 使用base64将序列化二进制数据转换成文本字符串，便于保存
            Editor mEditor = mSP.edit();
            mEditor.putString(mKey, mProductBase64);
            mEditor.commit();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * 从sp中取出List
     *
     * @param mKey
     *            key
     * @param mDefault
     *            defvalue
     * @return 返回的List
     */
    public List<?> getList(String mKey, List<?> mDefault) {
        // Returns mDefault when the key is missing or empty, or when reading throws one of the
        // caught stream or class exceptions. The cast is unchecked, so element types are not
        // verified here.
        String productStr = getPreferences().getString(mKey, "");
        if (!TextUtils.isEmpty(productStr)) {
            byte[] productByte = Base64.decode(productStr, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(productByte);
            ObjectInputStream in;

            try {
                in = new ObjectInputStream(bais);
                List<?> products = (List<?>) in.readObject(); // 强制转换为List
                return products;
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return mDefault;
    }

    /**
     * 将Object存入sp
     *
     * @param key
     *            键
     * @param ob
     *            值
     */
    public void putObject(String key, Object ob) {
        SharedPreferences mSP = getPreferences();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(ob);
            // Encoded with Base64Utils, the same helper getObject decodes with, whereas putList
            // and getList use android.util.Base64.
            String mProductBase64 = new String(
                    Base64Utils.encode(baos.toByteArray()));// 使用base64将序列化二进制数据转换成文本字符串，便于保存
            Editor mEditor = mSP.edit();
            mEditor.putString(key, mProductBase64);
            mEditor.commit();

        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * 从sp中取出Object
     *
     * @param key
     *            键
     * @param aDefault
     *            默认值
     * @return 值
     */
    public Object getObject(String key, Object aDefault) {
        // Starts as aDefault, which is returned when the key is empty or the read throws one of
        // the caught exceptions.
        Object ob = aDefault;
        String productBase64 = getPreferences().getString(key, "");
        if (!TextUtils.isEmpty(productBase64)) {
            byte[] productByte = (Base64Utils.decode(productBase64));
            ByteArrayInputStream bais = new ByteArrayInputStream(productByte);
            ObjectInputStream in;

            try {
                in = new ObjectInputStream(bais);
                // The object comes back as a plain Object, and the caller casts it.
                ob = in.readObject();
                return ob;
            } catch (StreamCorruptedException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
        return ob;
    }

    /**
     * Reads the registry list stored under preName and sets each listed key's value to "", leaving
     * those keys in the file. It then stores an empty registry.
     */
    public static void clearList(Context context, String preName) {
        PreferenceHelper iSp = PreferenceHelper
                .getInstance(context);
        ArrayList<String> mList = (ArrayList<String>) iSp.getList(preName,
                new ArrayList<String>());
        for (String s : mList) {
            iSp.putString(s, "");
        }

        // Writes an empty list rather than removing the key, so later getList calls return it
        // instead of their default.
        iSp.putList(preName, new ArrayList<String>());
    }

    public static void removeFromList(Context context, String preName, String key) {
        PreferenceHelper iSp = PreferenceHelper
                .getInstance(context);
        ArrayList<String> mList = (ArrayList<String>) iSp.getList(preName,
                new ArrayList<String>());
        List<String> newList = new ArrayList<String>();
        for (String s : mList) {
            // Matches by substring, not equality: key "cam" drops both "cam1" and "mycam" and
            // blanks their values.
            if (s != null && s.contains(key)) {
                iSp.putString(s, "");
            } else {
                newList.add(s);
            }
        }

        iSp.putList(preName, newList);
    }

    public static void addToList(Context context, String preName, String key,
            String value) {
        PreferenceHelper iSp = PreferenceHelper
                .getInstance(context);
        // The value is written even if the key is already listed, but the key is appended only
        // once.
        iSp.putString(key, value);
        ArrayList<String> mList = (ArrayList<String>) iSp.getList(preName,
                new ArrayList<String>());
        if (!mList.contains(key)) {
            mList.add(key);
        }

        iSp.putList(preName, mList);
    }

    public static void removeKey(Context context, String pre_name) {
        PreferenceHelper helper = PreferenceHelper.getInstance(context);
        SharedPreferences.Editor editor = helper.getPreferences().edit();
        // Deletes the entry outright, unlike clearList and removeFromList, which leave keys
        // holding "".
        editor.remove(pre_name);
        editor.commit();
    }
}
