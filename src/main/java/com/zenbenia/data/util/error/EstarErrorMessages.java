/*
 * Translates an integer error code into a localized message by matching the code in a fixed switch
 * table and reading the matching string resource through the supplied Context. Each listed code
 * has its own resource whose name mirrors the code, and negative codes are spelled with an "n"
 * prefix, so -2 reads R.string.estar_n2. Codes missing from the table produce an empty string
 * rather than an exception. No state is kept between calls, and each call reads Resources afresh,
 * so the text follows the Context's current locale.
 */
package com.zenbenia.data.util.error;

import android.content.Context;

import com.zenbenia.data.R;

/**
 * Declared final and holding only a static method, so it is used through the class name rather
 * than through instances.
 */
public final class EstarErrorMessages {

    /**
     * Returns the resource text for errorCode, or "" when the code is not matched. ctx is
     * dereferenced only inside matched cases, so a null Context throws NullPointerException for
     * 10001 but returns "" for 7.
     */
    private static String getErrorString(Context ctx, int errorCode) {
        // Left without an initializer, which works because every branch, default included, assigns
        // it before the return.
        String errorStr;

        // Matching is exact on the int value with no ranges, so neighbouring values such as 10006
        // through 10010 or 990014 fall to default and yield "".
        switch (errorCode) {
            // Zero has its own entry, so this lookup does not treat 0 as "no error": it returns
            // the estar_0 text like any other listed code.
            case 0:
                errorStr = ctx.getResources().getString(R.string.estar_0);
                break;
            // Negative codes -1 to -3 map to resources named with "n" plus the magnitude, because
            // a minus sign cannot appear in an Android resource name.
            case -1:
                errorStr = ctx.getResources().getString(R.string.estar_n1);
                break;
            case -2:
                errorStr = ctx.getResources().getString(R.string.estar_n2);
                break;
            case -3:
                errorStr = ctx.getResources().getString(R.string.estar_n3);
                break;
            // Apart from 0, only 2 and 8 are listed below 10001, so 1 and 3 through 7 return "".
            case 2:
                errorStr = ctx.getResources().getString(R.string.estar_2);
                break;
            case 8:
                errorStr = ctx.getResources().getString(R.string.estar_8);
                break;
            // Two five-code blocks follow: 10001 to 10005 and 10011 to 10015, with the values
            // between them unlisted.
            case 10001:
                errorStr = ctx.getResources().getString(R.string.estar_10001);
                break;
            case 10002:
                errorStr = ctx.getResources().getString(R.string.estar_10002);
                break;
            case 10003:
                errorStr = ctx.getResources().getString(R.string.estar_10003);
                break;
            case 10004:
                errorStr = ctx.getResources().getString(R.string.estar_10004);
                break;
            case 10005:
                errorStr = ctx.getResources().getString(R.string.estar_10005);
                break;
            case 10011:
                errorStr = ctx.getResources().getString(R.string.estar_10011);
                break;
            case 10012:
                errorStr = ctx.getResources().getString(R.string.estar_10012);
                break;
            case 10013:
                errorStr = ctx.getResources().getString(R.string.estar_10013);
                break;
            case 10014:
                errorStr = ctx.getResources().getString(R.string.estar_10014);
                break;
            case 10015:
                errorStr = ctx.getResources().getString(R.string.estar_10015);
                break;
            // The remaining codes form four blocks, each numbered from 1 within its hundred:
            // 990001-990013, 990101-990110, 990201-990210 and 990301-990314. A value past a
            // block's last entry, such as 990111 or 990211, is unmatched.
            case 990001:
                errorStr = ctx.getResources().getString(R.string.estar_990001);
                break;
            case 990002:
                errorStr = ctx.getResources().getString(R.string.estar_990002);
                break;
            case 990003:
                errorStr = ctx.getResources().getString(R.string.estar_990003);
                break;
            case 990004:
                errorStr = ctx.getResources().getString(R.string.estar_990004);
                break;
            case 990005:
                errorStr = ctx.getResources().getString(R.string.estar_990005);
                break;
            case 990006:
                errorStr = ctx.getResources().getString(R.string.estar_990006);
                break;
            case 990007:
                errorStr = ctx.getResources().getString(R.string.estar_990007);
                break;
            case 990008:
                errorStr = ctx.getResources().getString(R.string.estar_990008);
                break;
            case 990009:
                errorStr = ctx.getResources().getString(R.string.estar_990009);
                break;
            case 990010:
                errorStr = ctx.getResources().getString(R.string.estar_990010);
                break;
            case 990011:
                errorStr = ctx.getResources().getString(R.string.estar_990011);
                break;
            case 990012:
                errorStr = ctx.getResources().getString(R.string.estar_990012);
                break;
            case 990013:
                errorStr = ctx.getResources().getString(R.string.estar_990013);
                break;
            case 990101:
                errorStr = ctx.getResources().getString(R.string.estar_990101);
                break;
            case 990102:
                errorStr = ctx.getResources().getString(R.string.estar_990102);
                break;
            case 990103:
                errorStr = ctx.getResources().getString(R.string.estar_990103);
                break;
            case 990104:
                errorStr = ctx.getResources().getString(R.string.estar_990104);
                break;
            case 990105:
                errorStr = ctx.getResources().getString(R.string.estar_990105);
                break;
            case 990106:
                errorStr = ctx.getResources().getString(R.string.estar_990106);
                break;
            case 990107:
                errorStr = ctx.getResources().getString(R.string.estar_990107);
                break;
            case 990108:
                errorStr = ctx.getResources().getString(R.string.estar_990108);
                break;
            case 990109:
                errorStr = ctx.getResources().getString(R.string.estar_990109);
                break;
            case 990110:
                errorStr = ctx.getResources().getString(R.string.estar_990110);
                break;
            case 990201:
                errorStr = ctx.getResources().getString(R.string.estar_990201);
                break;
            case 990202:
                errorStr = ctx.getResources().getString(R.string.estar_990202);
                break;
            case 990203:
                errorStr = ctx.getResources().getString(R.string.estar_990203);
                break;
            case 990204:
                errorStr = ctx.getResources().getString(R.string.estar_990204);
                break;
            case 990205:
                errorStr = ctx.getResources().getString(R.string.estar_990205);
                break;
            case 990206:
                errorStr = ctx.getResources().getString(R.string.estar_990206);
                break;
            case 990207:
                errorStr = ctx.getResources().getString(R.string.estar_990207);
                break;
            case 990208:
                errorStr = ctx.getResources().getString(R.string.estar_990208);
                break;
            case 990209:
                errorStr = ctx.getResources().getString(R.string.estar_990209);
                break;
            case 990210:
                errorStr = ctx.getResources().getString(R.string.estar_990210);
                break;
            case 990301:
                errorStr = ctx.getResources().getString(R.string.estar_990301);
                break;
            case 990302:
                errorStr = ctx.getResources().getString(R.string.estar_990302);
                break;
            case 990303:
                errorStr = ctx.getResources().getString(R.string.estar_990303);
                break;
            case 990304:
                errorStr = ctx.getResources().getString(R.string.estar_990304);
                break;
            case 990305:
                errorStr = ctx.getResources().getString(R.string.estar_990305);
                break;
            case 990306:
                errorStr = ctx.getResources().getString(R.string.estar_990306);
                break;
            case 990307:
                errorStr = ctx.getResources().getString(R.string.estar_990307);
                break;
            case 990308:
                errorStr = ctx.getResources().getString(R.string.estar_990308);
                break;
            case 990309:
                errorStr = ctx.getResources().getString(R.string.estar_990309);
                break;
            case 990310:
                errorStr = ctx.getResources().getString(R.string.estar_990310);
                break;
            case 990311:
                errorStr = ctx.getResources().getString(R.string.estar_990311);
                break;
            case 990312:
                errorStr = ctx.getResources().getString(R.string.estar_990312);
                break;
            case 990313:
                errorStr = ctx.getResources().getString(R.string.estar_990313);
                break;
            case 990314:
                errorStr = ctx.getResources().getString(R.string.estar_990314);
                break;
            // Unmatched codes map to "" rather than null, so callers can concatenate or compare
            // the result without a null check, but "" alone cannot tell an unknown code from a
            // resource whose text is empty.
            default:
                errorStr = "";
                break;
        }

        // Every path reaches this return, since each case ends in break and none returns early.
        return errorStr;
    }
}
