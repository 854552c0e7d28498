/*
 * Stores string values in the app's private SharedPreferences file and keeps two separate
 * search-history lists on top of it, each saved as a JSON array of strings under its own key.
 * Adding a keyword reads the list, puts the keyword at the front and writes the whole list back.
 * Writes use apply, so later reads see them at once while the disk write happens asynchronously.
 */
package com.cybelor.aoshoping.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cybelor.aoshoping.common.Constant;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class StoreUtil {
    /**
     * Keys of the two history lists; cleaning one list leaves the other untouched.
     */
    private static final String HISTORY = "search_history";
    private static final String HISTORY_BUSINESS = "search_history_business";

    /**
     * Every call opens the same file, named by Constant.APP_NAME, in private mode.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(Constant.APP_NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        sp(context).edit().putString(key, value).apply();
    }

    /** 没有时返回"" */
    public static String get(Context context, String key) {
        return sp(context).getString(key, "");
    }

    public static void removeValue(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }

    public static void saveHistory(Context context, String keyword) {
        addHistory(context, HISTORY, keyword);
    }

    public static List<String> getHistoryList(Context context) {
        return getList(context, HISTORY);
    }

    public static void cleanHistory(Context context) {
        removeValue(context, HISTORY);
    }

    public static void saveHistoryBus(Context context, String keyword) {
        addHistory(context, HISTORY_BUSINESS, keyword);
    }

    public static List<String> getHistoryListBusiness(Context context) {
        return getList(context, HISTORY_BUSINESS);
    }

    public static void cleanHistoryBusiness(Context context) {
        removeValue(context, HISTORY_BUSINESS);
    }

    /** 最新的在前，不重复 */
    private static void addHistory(Context context, String key, String keyword) {
        // For example, a stored ["a","b"] plus "b" becomes ["b","a"], and then plus "c" becomes
        // ["c","b","a"].
        List<String> list = getList(context, key);
        // remove(Object) drops an existing equal entry, so re-searching a keyword moves it to the
        // front instead of duplicating it.
        list.remove(keyword);
        list.add(0, keyword);
        save(context, key, GsonUtil.toJson(list));
    }

    private static List<String> getList(Context context, String key) {
        // The TypeToken keeps the List<String> type for Gson. A missing entry or text that fails
        // to parse falls back to a new ArrayList, so callers can always add to the result.
        List<String> list = GsonUtil.fromJson(get(context, key), new TypeToken<List<String>>() {}.getType());
        return list != null ? list : new ArrayList<>();
    }
}
