/*
 * Builds the same listener messages for HybridView that the fragment logger builds for
 * HybridFragment: page events, full-screen changes, and top bar show, hide, colour, style, title,
 * title options and title tabs.
 */
package hybrid.listener;

import org.json.JSONArray;
import org.syvarel.hybridx.HybridView;

/**
 * Each method first calls HybridView.getLogTag(), then builds a message that is never emitted; only the
 * getLogTag() call runs.
 */
public final class HybridViewLogger {
    /**
     * Attach and detach do nothing beyond the log tag lookup, so the listener is not touched.
     */
    public static void onAttach(HybridView.Listener listener) {
        HybridView.getLogTag();
    }

    public static void onDetach(HybridView.Listener listener) {
        HybridView.getLogTag();
    }

    /**
     * A null name or value becomes the text "null" in the message instead of throwing.
     */
    public static void logPageEvent(HybridView.Listener listener, String name, String value) {
        HybridView.getLogTag();
        String message = "Listener.onPageEvent() name=" + name + " data=" + value;
    }

    /**
     * The boolean is written as true or false, for example "isFullScreen=false".
     */
    public static void logPageSetFullScreen(HybridView.Listener listener, boolean isFullScreen) {
        HybridView.getLogTag();
        String message = "Listener.onPageSetFullScreen() isFullScreen=" + isFullScreen;
    }

    public static void logTopBarHide(HybridView.Listener listener, boolean animation) {
        HybridView.getLogTag();
        String message = "Listener.onTopBarHide() animate=" + animation;
    }

    /**
     * The colour string goes into the message as given, with no parsing, so a value such as
     * "#FF0000" is kept verbatim.
     */
    public static void logTopBarSetBackgroundColor(HybridView.Listener listener, String color) {
        HybridView.getLogTag();
        String message = "Listener.onTopBarSetBackgroundColor() color=" + color;
    }

    public static void logTopBarSetForegroundStyle(HybridView.Listener listener, String style) {
        HybridView.getLogTag();
        String message = "Listener.onTopBarSetForegroundStyle() style=" + style;
    }

    /**
     * A null subtitle shows up as "subTitle=null"; each part is joined as given.
     */
    public static void logTopBarSetTitle(HybridView.Listener listener, String title, String subtitle) {
        HybridView.getLogTag();
        String message = "Listener.onTopBarSetTitle() title=" + title + " subTitle=" + subtitle;
    }

    public static void logTopBarSetTitleOptions(HybridView.Listener listener, JSONArray options, int selectedIndex) {
        HybridView.getLogTag();
        // A null options array throws NullPointerException after getLogTag() has already run.
        String message = "Listener.onTopBarSetTitleOptions() optionTitles=" + options.toString() + " index=" + selectedIndex;
    }

    public static void logTopBarSetTitleTabs(HybridView.Listener listener, JSONArray tabs, int selectedIndex) {
        HybridView.getLogTag();
        // A null tabs array throws here too, also after getLogTag() has run.
        String message = "Listener.onTopBarSetTitleTabs() titleTabs=" + tabs.toString() + " index=" + selectedIndex;
    }

    /**
     * Same shape as logTopBarHide; only the method label in the message differs.
     */
    public static void logTopBarShow(HybridView.Listener listener, boolean animation) {
        HybridView.getLogTag();
        String message = "Listener.onTopBarShow() animate=" + animation;
    }
}
