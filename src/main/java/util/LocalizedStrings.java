package util;

/**
 * Translates an already looked-up text into the device language. No translations ship, so the
 * text comes back as it is.
 */
public class LocalizedStrings {

    /**
     * @param text the text to translate.
     * @return the translation, or the text itself.
     */
    public static String localize(String text) {
        return text;
    }
}
