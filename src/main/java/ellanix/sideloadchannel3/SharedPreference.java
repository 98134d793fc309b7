/*
 * Wraps one private SharedPreferences file named PREFERENCE_DATA. It stores comma-joined favourite
 * lists, single string and int values, and per-channel app lists kept as sets of Gson-serialised
 * JSON strings. The instance methods write with commit(), which is synchronous. The static
 * app-list helpers open the same file from a Context and write with apply(), which is
 * asynchronous. clearAllLists therefore also erases stored app lists.
 */
package ellanix.sideloadchannel3;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import ellanix.sideloadchannel3.Channels.App;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SharedPreference {

    public static final String PREFERENCE_NAME = "PREFERENCE_DATA";
    private final SharedPreferences prefs;
    private static final Gson mGson = new Gson();

    /**
     * a Constructor
     *
     * @param context : Context
     */
    public SharedPreference(Context context) {
        prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * There is no duplicate check. Adding "c" to "a,b" gives "a,b,c"; adding "b" to "a,b" gives
     * "a,b,b"; with nothing stored, the result is "c".
     */
    public boolean addFavouriteItem(String newItem, String favouriteName) {
        String favourites = getStringFromPreferences(null, favouriteName);
        favourites = favourites != null ? favourites + "," + newItem : newItem;
        return putStringInPreferences(tidyString(favourites), favouriteName);
    }

    /**
     * Drops one leading and one trailing comma and collapses ",," pairs. For example, ",a,,b,"
     * becomes "a,b".
     */
    public static String tidyString(String input) {
        String favourites = input.replace(",,", ",");
        if (favourites.startsWith(",")) {
            favourites = favourites.substring(1);
        }
        if (favourites.endsWith(",")) {
            return favourites.substring(0, favourites.length() - 1);
        }
        return favourites;
    }

    public boolean removeFavouriteItem(String removeItem, String favouriteName) {
        String favourites = getStringFromPreferences(null, favouriteName);
        if (favourites != null) {
            // Only whole items equal to removeItem go. For example, removing "b" from "ab,b,c"
            // gives "ab,c". When nothing is stored, null is written back.
            List<String> items = new ArrayList<>(Arrays.asList(favourites.split(",")));
            items.removeAll(Collections.singleton(removeItem));
            favourites = tidyString(String.join(",", items));
        }
        return putStringInPreferences(favourites, favouriteName);
    }

    public String[] getFavouriteList(String favouriteName) {
        String favourites = getStringFromPreferences(null, favouriteName);
        return convertStringToArray(favourites);
    }

    public String getString(String name) {
        return getStringFromPreferences(null, name);
    }

    /**
     * get Value
     *
     * @return int
     */
    public int getInt(String name) {
        // A missing key yields 0, which callers use as the off or default state.
        return getIntFromPreferences(0, name);
    }

    /**
     * Save a string value to preferences
     *
     * @return boolean
     */
    public boolean putStringInPreferences(String value, String name) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(name, value);
        // The result of commit() is ignored, so this always returns true.
        editor.commit();
        return true;
    }

    public boolean putIntInPreferences(int value, String name) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(name, value);
        editor.commit();
        return true;
    }

    /**
     * get a saved string value from preferences
     *
     * @return string
     */
    private String getStringFromPreferences(String defaultValue, String name) {
        return prefs.getString(name, defaultValue);
    }

    private int getIntFromPreferences(int defaultValue, String name) {
        return prefs.getInt(name, defaultValue);
    }

    /**
     * Returns null when nothing is stored, so callers of getFavouriteList must handle null.
     */
    private static String[] convertStringToArray (String str){
        String[] arr;
        if(str != null) {
            arr = str.split(",");
        } else {
            return null;
        }
        return arr;
    }

    public void clearList(String name) {
        SharedPreferences.Editor editor = prefs.edit();
        // Stores an empty string, unlike removeItem, which deletes the key so that reads fall back
        // to their defaults.
        editor.putString(name, "");
        editor.commit();
    }

    public void removeItem(String name) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(name);
        editor.commit();
    }
    
    public void clearAllLists() {
        SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.commit();
    }

    // Returns the existing shared preferences instance; the mode is ignored
    public SharedPreferences getPreferences(int mode) {
        return prefs;
    }

    public Map<String, ?> getAll() {
        return prefs.getAll();
    }

    private static final String PREFS_SAVED_APPS = "ellanix.sideloadchannel3.prefs.APPS_LIST_";

    private static <T> void setList(Context context, List<T> values, String name) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE).edit();
        // Being a set, it stores values that serialise to identical JSON only once. The
        // LinkedHashSet keeps insertion order only while it is being built here.
        Set<String> jsonValues = new LinkedHashSet<>(values.size());
        for (T value : values) {
            String jsonValue = mGson.toJson(value);
            jsonValues.add(jsonValue);
        }
        editor.putStringSet(name, jsonValues);
        editor.apply();
    }

    private static <T> List<T> getList(Context context, Class<T> clazz, String name) {
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        Set<String> jsonValues = prefs.getStringSet(name, new HashSet<>());
        // A missing key reads as the empty default set, so the result is a new empty list.
        if (jsonValues.isEmpty()) {
            return new ArrayList<>();
        }
        List<T> values = new ArrayList<>(jsonValues.size());
        try {
            for (String jsonValue : jsonValues) {
                values.add(mGson.fromJson(jsonValue, clazz));
            }
        } catch (JsonSyntaxException e) {
            // If any stored string fails to parse, the whole result is an immutable empty list,
            // not the entries parsed before it.
            values = Collections.emptyList();
        }
        return values;
    }

    public static void storeApps(Context context, long channelId, List<App> apps) {
        // Each channel gets its own key. For example, channel 7 is stored under the prefix
        // followed by "7".
        String name = PREFS_SAVED_APPS + channelId;
        setList(context, apps, name);
    }

    public static List<App> readApps(Context context, long channelId) {
        String name = PREFS_SAVED_APPS + channelId;
        return getList(context, App.class, name);
    }

}
