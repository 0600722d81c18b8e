package com.dallavan.baselib.util;

import android.icu.text.Transliterator;
import android.os.Build;

import java.util.Locale;

public class PinyinUtils {

    private static Transliterator transliterator;

    /**
     * Lower-case toneless pinyin of the Chinese characters in text (other characters kept), with
     * the framework's ICU transliterator (API 29+; older systems get the text unchanged).
     */
    public static String getPinyin(String text) {
        if (text == null || Build.VERSION.SDK_INT < 29) {
            return text;
        }
        if (transliterator == null) {
            // Built once on the first call and reused. Latin-ASCII strips the tone marks left by
            // Han-Latin.
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        // Locale.ROOT keeps lower-casing independent of the device language, such as the Turkish
        // dotless i.
        return transliterator.transliterate(text).toLowerCase(Locale.ROOT);
    }
}
