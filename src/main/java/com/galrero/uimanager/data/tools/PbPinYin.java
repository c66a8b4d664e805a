package com.galrero.uimanager.data.tools;

/**
 * The first letter (lower case) of a Chinese character's pinyin; any other character comes back as it is.
 */
public class PbPinYin {

    public static char pinyinFirstLetter(char ch) {
        if (Character.UnicodeScript.of(ch) != Character.UnicodeScript.HAN) {
            return ch;
        }
        // 行 reads hang in the names searched (银行, 行业), where the helper gives its reading xing
        String pinyin = ch == '行' ? "hang" : PbChineseToPinyinHelper.getInstance().convert(String.valueOf(ch));
        return pinyin.isEmpty() ? ch : pinyin.charAt(0);
    }
}
