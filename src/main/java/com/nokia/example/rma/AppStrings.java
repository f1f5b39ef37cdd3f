package com.nokia.example.rma;

import java.util.Hashtable;

/**
 * The application's string table: key to shown text. A key with no entry is shown as it is.
 */
public class AppStrings {

    private final Hashtable table = new Hashtable();

    /**
     * Loads the string table of a locale; null means the default one, which holds no entries.
     * @param locale the locale, or null.
     * @return the table, never null.
     */
    public static AppStrings load(String locale) {
        return new AppStrings();
    }

    /**
     * @param key the text key.
     * @return the mapped text, or the key itself.
     */
    public String get(String key) {
        String text = (String) table.get(key);
        return text != null ? text : key;
    }
}
