package com.galrero.uimanager.data.tools;

import android.icu.text.Transliterator;

import java.util.ArrayList;

/**
 * Chinese to pinyin without tones (ICU's Han-Latin transliteration): a text's pinyin, or each
 * character's.
 */
public class PbChineseToPinyinHelper {
    private static PbChineseToPinyinHelper instance;
    private final Transliterator transliterator;

    private PbChineseToPinyinHelper() {
        transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
    }

    public static synchronized PbChineseToPinyinHelper getInstance() {
        if (instance == null) {
            instance = new PbChineseToPinyinHelper();
        }
        return instance;
    }

    /**
     * The pinyin of each character, lower case, joined without spaces; other characters stay.
     */
    public synchronized String convert(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String one : getPinYinList(text)) {
            sb.append(one);
        }
        return sb.toString();
    }

    public String getPinyin(String text) {
        return convert(text);
    }

    /**
     * One entry for each character: its pinyin, or the character itself.
     */
    public synchronized ArrayList<String> getPinYinList(String text) {
        ArrayList<String> list = new ArrayList<>();
        if (text == null) {
            return list;
        }
        for (int i = 0; i < text.length(); ) {
            int cp = text.codePointAt(i);
            String ch = new String(Character.toChars(cp));
            list.add(Character.UnicodeScript.of(cp) == Character.UnicodeScript.HAN
                    ? transliterator.transliterate(ch).trim().toLowerCase() : ch);
            i += Character.charCount(cp);
        }
        return list;
    }
}
