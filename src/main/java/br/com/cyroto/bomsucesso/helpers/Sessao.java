/*
 * Key-value store over one private SharedPreferences file. Strings are stored as they are;
 * objects, lists and maps are stored as Gson JSON and parsed back to the class asked for.
 */
package br.com.cyroto.bomsucesso.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The app's session: values kept in SharedPreferences, objects as Gson JSON. A missing key reads
 * as null.
 */
public class Sessao {

    private final SharedPreferences preferences;
    private final Gson gson = new Gson();

    private Sessao(Context context) {
        // Every instance opens the same "SESSAO" file, so a value written through one is read by
        // the others.
        preferences = context.getSharedPreferences("SESSAO", Context.MODE_PRIVATE);
    }

    public static Sessao sessao(Context context) {
        // A new wrapper on each call; the state lives in the preferences file.
        return new Sessao(context);
    }

    public String get(String key) {
        return preferences.getString(key, null);
    }

    public void setValue(String key, String value) {
        // apply() updates the in-memory values at once and writes to disk in the background.
        preferences.edit().putString(key, value).apply();
    }

    public <T> T getObject(String key, Class<T> type) {
        // Gson returns null for null input, which is how a missing key reads as null.
        return gson.fromJson(get(key), type);
    }

    public void setObject(String key, Object value) {
        // A null value is written as a null string, which SharedPreferences treats as removing the
        // key.
        setValue(key, value == null ? null : gson.toJson(value));
    }

    public <T> List<T> getList(String key, Class<T[]> type) {
        T[] list = getObject(key, type);
        // Arrays.asList gives a fixed-size list: add and remove throw.
        return list == null ? null : Arrays.asList(list);
    }

    public Map getMap(String key) {
        // Parsed as a raw Gson map, where JSON numbers come back as Double, so a stored 5 reads as
        // 5.0.
        return getObject(key, Map.class);
    }

    public void setMap(String key, Map<String, String> value) {
        setObject(key, value);
    }
}
