/*
 * Converts an integer code into localized quote error text by matching it in a switch and reading
 * the quote_ string resource named after that number through the given Context. The table shares
 * 0, 10001-10005 and the four 990xxx blocks with EstarErrorMessages. It adds 1001-1011 and lacks
 * the negative codes, 2, 8 and 10011-10015. Because the two tables differ, one code can give text
 * in one class and "" in the other: -1 yields estar_n1 there but "" here. No state is kept, and
 * each call reads Resources for the Context's current configuration.
 */
package com.zenbenia.data.util.error;

import android.content.Context;

import com.zenbenia.data.R;

/**
 * Final and holding only a static method, so it is called through the class name.
 */
public final class QuoteErrorMessages {

    /**
     * Public entry point that returns the quote_ text for errorCode, or "" for unlisted codes. ctx
     * is dereferenced only inside matched cases, so a null Context throws NullPointerException for
     * 1005 but returns "" for 1012.
     */
    public static String getQuoteString(Context ctx, int errorCode) {
        // Needs no initializer because every branch, default included, assigns it before the
        // return.
        String errorStr;

        // Lookup is exact int equality with no range handling, so everything from 1012 up to 10000
        // falls through to default.
        switch (errorCode) {
            // Zero has its own quote_0 entry, so a zero code still produces a message rather than
            // "".
            case 0:
                errorStr = ctx.getResources().getString(R.string.quote_0);
                break;
            // 1001 through 1011 form a contiguous eleven-code block that only this table has,
            // since EstarErrorMessages lists no 100x codes.
            case 1001:
                errorStr = ctx.getResources().getString(R.string.quote_1001);
                break;
            case 1002:
                errorStr = ctx.getResources().getString(R.string.quote_1002);
                break;
            case 1003:
                errorStr = ctx.getResources().getString(R.string.quote_1003);
                break;
            case 1004:
                errorStr = ctx.getResources().getString(R.string.quote_1004);
                break;
            case 1005:
                errorStr = ctx.getResources().getString(R.string.quote_1005);
                break;
            case 1006:
                errorStr = ctx.getResources().getString(R.string.quote_1006);
                break;
            case 1007:
                errorStr = ctx.getResources().getString(R.string.quote_1007);
                break;
            case 1008:
                errorStr = ctx.getResources().getString(R.string.quote_1008);
                break;
            case 1009:
                errorStr = ctx.getResources().getString(R.string.quote_1009);
                break;
            case 1010:
                errorStr = ctx.getResources().getString(R.string.quote_1010);
                break;
            case 1011:
                errorStr = ctx.getResources().getString(R.string.quote_1011);
                break;
            // 10001 to 10005 match the first five-digit block of the Estar table, but there is no
            // 1001x block here, so 10011 returns "".
            case 10001:
                errorStr = ctx.getResources().getString(R.string.quote_10001);
                break;
            case 10002:
                errorStr = ctx.getResources().getString(R.string.quote_10002);
                break;
            case 10003:
                errorStr = ctx.getResources().getString(R.string.quote_10003);
                break;
            case 10004:
                errorStr = ctx.getResources().getString(R.string.quote_10004);
                break;
            case 10005:
                errorStr = ctx.getResources().getString(R.string.quote_10005);
                break;
            // From here the blocks are 990001-990013, 990101-990110, 990201-990210 and
            // 990301-990314, numbered from 1 within each hundred, the same codes the Estar table
            // lists.
            case 990001:
                errorStr = ctx.getResources().getString(R.string.quote_990001);
                break;
            case 990002:
                errorStr = ctx.getResources().getString(R.string.quote_990002);
                break;
            case 990003:
                errorStr = ctx.getResources().getString(R.string.quote_990003);
                break;
            case 990004:
                errorStr = ctx.getResources().getString(R.string.quote_990004);
                break;
            case 990005:
                errorStr = ctx.getResources().getString(R.string.quote_990005);
                break;
            case 990006:
                errorStr = ctx.getResources().getString(R.string.quote_990006);
                break;
            case 990007:
                errorStr = ctx.getResources().getString(R.string.quote_990007);
                break;
            case 990008:
                errorStr = ctx.getResources().getString(R.string.quote_990008);
                break;
            case 990009:
                errorStr = ctx.getResources().getString(R.string.quote_990009);
                break;
            case 990010:
                errorStr = ctx.getResources().getString(R.string.quote_990010);
                break;
            case 990011:
                errorStr = ctx.getResources().getString(R.string.quote_990011);
                break;
            case 990012:
                errorStr = ctx.getResources().getString(R.string.quote_990012);
                break;
            case 990013:
                errorStr = ctx.getResources().getString(R.string.quote_990013);
                break;
            // This block stops at 990110, so 990111 through 990200 are unmatched.
            case 990101:
                errorStr = ctx.getResources().getString(R.string.quote_990101);
                break;
            case 990102:
                errorStr = ctx.getResources().getString(R.string.quote_990102);
                break;
            case 990103:
                errorStr = ctx.getResources().getString(R.string.quote_990103);
                break;
            case 990104:
                errorStr = ctx.getResources().getString(R.string.quote_990104);
                break;
            case 990105:
                errorStr = ctx.getResources().getString(R.string.quote_990105);
                break;
            case 990106:
                errorStr = ctx.getResources().getString(R.string.quote_990106);
                break;
            case 990107:
                errorStr = ctx.getResources().getString(R.string.quote_990107);
                break;
            case 990108:
                errorStr = ctx.getResources().getString(R.string.quote_990108);
                break;
            case 990109:
                errorStr = ctx.getResources().getString(R.string.quote_990109);
                break;
            case 990110:
                errorStr = ctx.getResources().getString(R.string.quote_990110);
                break;
            case 990201:
                errorStr = ctx.getResources().getString(R.string.quote_990201);
                break;
            case 990202:
                errorStr = ctx.getResources().getString(R.string.quote_990202);
                break;
            case 990203:
                errorStr = ctx.getResources().getString(R.string.quote_990203);
                break;
            case 990204:
                errorStr = ctx.getResources().getString(R.string.quote_990204);
                break;
            case 990205:
                errorStr = ctx.getResources().getString(R.string.quote_990205);
                break;
            case 990206:
                errorStr = ctx.getResources().getString(R.string.quote_990206);
                break;
            case 990207:
                errorStr = ctx.getResources().getString(R.string.quote_990207);
                break;
            case 990208:
                errorStr = ctx.getResources().getString(R.string.quote_990208);
                break;
            case 990209:
                errorStr = ctx.getResources().getString(R.string.quote_990209);
                break;
            case 990210:
                errorStr = ctx.getResources().getString(R.string.quote_990210);
                break;
            // The last block is the longest, with fourteen entries running to 990314. Anything
            // above 990314 reaches default.
            case 990301:
                errorStr = ctx.getResources().getString(R.string.quote_990301);
                break;
            case 990302:
                errorStr = ctx.getResources().getString(R.string.quote_990302);
                break;
            case 990303:
                errorStr = ctx.getResources().getString(R.string.quote_990303);
                break;
            case 990304:
                errorStr = ctx.getResources().getString(R.string.quote_990304);
                break;
            case 990305:
                errorStr = ctx.getResources().getString(R.string.quote_990305);
                break;
            case 990306:
                errorStr = ctx.getResources().getString(R.string.quote_990306);
                break;
            case 990307:
                errorStr = ctx.getResources().getString(R.string.quote_990307);
                break;
            case 990308:
                errorStr = ctx.getResources().getString(R.string.quote_990308);
                break;
            case 990309:
                errorStr = ctx.getResources().getString(R.string.quote_990309);
                break;
            case 990310:
                errorStr = ctx.getResources().getString(R.string.quote_990310);
                break;
            case 990311:
                errorStr = ctx.getResources().getString(R.string.quote_990311);
                break;
            case 990312:
                errorStr = ctx.getResources().getString(R.string.quote_990312);
                break;
            case 990313:
                errorStr = ctx.getResources().getString(R.string.quote_990313);
                break;
            case 990314:
                errorStr = ctx.getResources().getString(R.string.quote_990314);
                break;
            // Unlisted codes get "" rather than null, so callers can use the result directly but
            // must treat "" as "no known message".
            default:
                errorStr = "";
                break;
        }

        // Single exit point: each case breaks out of the switch, and none returns early.
        return errorStr;
    }
}
