/*
 * An InputFilter for numeric text that caps how many digits follow the decimal point and, when
 * built with two limits, how many come before it. filter returns null to accept an edit, "" to
 * reject it, or "0." to stand in for a leading dot.
 */
package com.galrero.pbmobile.customui.render.line.view;

import android.text.InputFilter;
import android.text.TextUtils;
import android.text.Spanned;

import com.galrero.commutils.fileutils.PbLog;

/**
 * 对齐小数点后多少位
 */
public class PbInputDotLimitFilter implements InputFilter {

    /**
     * True only through the two-argument constructor, where it turns on the integer-length checks.
     */
    public boolean dotLimitEnabled;
    public int intLimit;
    public int decimalLimit;

    public PbInputDotLimitFilter(int decimalLimit) {
        this.decimalLimit = decimalLimit;
        dotLimitEnabled = false;
    }

    public PbInputDotLimitFilter(int intLimit, int decimalLimit) {
        this.intLimit = intLimit;
        this.decimalLimit = decimalLimit;
        dotLimitEnabled = true;
    }


    /**
     * @param source：输入的字符，也就是你输入的或者粘贴的的字符
     * @param start                        输入字字符的起始位置，一般为 0
     * @param end                          输入字字符的终止位置，一般为输入数字的长度，经测试，如果是删除位数，则其为 0
     * @param dest                         原内容，即输入框中原有的内容
     * @param dstart                       底内容的起始位置，一般就是原内存的长度
     * @param dend                         原内容的终止位置，一般跟 dstart 一致，如果是删除位数，则其跟 dstart 有一个位数的差，主要用于分辨是增加位数还是删除位数
     * @return CharSequence（一般为 String） 表示不拦截的内容或者是拦截后的内容
     * 如果表示不拦截，返回 null即可
     * 如果表示拦截后的内容，你返回你修改后的内容即可，但建议使用 SpannableStringBuilder 或 SpannableString ，否则一些老的手机会报错
     * 例：return source 的话，那输入的内容就全部被拦截了，不能输入了
     */
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        PbLog.d("source=" + source + ",start=" + start + ",end=" + end + ",dest=" + dest.toString() + ",dstart=" + dstart + ",dend=" + dend);
        // Typing "." into an empty field produces "0.".
        if (dest.length() == 0 && source.equals(".")) {
            return "0.";
        }
        // The -1 limit keeps trailing empty parts, so "12." splits into ["12", ""] and still
        // counts as containing a dot.
        String[] s = dest.toString().split("\\.", -1);
        if (s.length > 1) {//原内容已经包含小数点的情况
            int intPartEnd = s[0].length();
            PbLog.d("intPartEnd=" + intPartEnd + ",dstart=" + dstart);
            // New decimal length is existing digits plus inserted characters minus replaced ones.
            // With dest "1.23", a limit of 2 and "4" typed at the end, 2 + 1 - 0 = 3 > 2, so the
            // edit is rejected.
            if (dstart > intPartEnd &&//插入小数部分
                    s[1].length() + (end - start) - (dend - dstart) > decimalLimit) {//小数部分位数已经最大
                return "";
            }
            // Replaced characters are counted only up to the dot. With "123.4", intLimit 3 and "5"
            // typed at position 0, 3 + 1 - 0 = 4 > 3, so the edit is rejected.
            if(dotLimitEnabled && dstart <= intPartEnd && //插入整数部分
                    s[0].length() + (end - start) - (Math.min(dend, intPartEnd) - dstart) > intLimit ){
                return "";
            }
        }
        if(s.length == 1 && dotLimitEnabled){//未包含小数点的情况，也要考虑原先值的情况，比如100, 但还不输入小数点
            int dotIndex = TextUtils.indexOf(source, '.', start, end);
            // If the source has no dot, this is the whole length after the edit; otherwise it is
            // the number of digits that come before the inserted dot.
            int newIntLength = dotIndex < 0 ? dest.length() + (end - start) - (dend - dstart) : dstart + (dotIndex - start);
            // Once the field is at the limit or would go past it, only deletions and a lone "."
            // get through. For example, with "100" and intLimit 3, typing "5" is rejected but "."
            // is accepted.
            if(dest.length() >= intLimit || newIntLength > intLimit){
                if(source.equals("")){//删除操作，始终放过
                    return null;
                }
                if(source.equals(".")){//插入小数点，可以在第0位或最后一位，都放过
                    return null;
                }
                return "";//再插入其他，就拦截，不让插入了
            }
        }
        return null;
    }
}
