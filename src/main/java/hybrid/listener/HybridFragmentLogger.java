/*
 * Builds text describing HybridFragment listener callbacks such as page events, full-screen
 * changes and top bar updates. The attach and detach hooks do nothing, and each log method only
 * joins its arguments into a local message string that it neither returns nor passes on. The one
 * outward effect is an exception on a null JSON array.
 */
package hybrid.listener;

import org.json.JSONArray;
import org.syvarel.hybridx.HybridFragment;

public final class HybridFragmentLogger {
    public static void onAttach(HybridFragment.Listener listener) {
    }

    public static void onDetach(HybridFragment.Listener listener) {
    }

    /**
     * A null name or value becomes the text "null" through string concatenation instead of
     * throwing.
     */
    public static void logPageEvent(HybridFragment.Listener listener, String name, String value) {
        String message = "Listener.onPageEvent() name=" + name + " data=" + value;
    }

    public static void logPageSetFullScreen(HybridFragment.Listener listener, boolean isFullScreen) {
        // The boolean is written as true or false, so a call with true gives "isFullScreen=true".
        String message = "Listener.onPageSetFullScreen() isFullScreen=" + isFullScreen;
    }

    public static void logTopBarHide(HybridFragment.Listener listener, boolean animation) {
        String message = "Listener.onTopBarHide() animate=" + animation;
    }

    public static void logTopBarSetBackgroundColor(HybridFragment.Listener listener, String color) {
        String message = "Listener.onTopBarSetBackgroundColor() color=" + color;
    }

    public static void logTopBarSetForegroundStyle(HybridFragment.Listener listener, String style) {
        String message = "Listener.onTopBarSetForegroundStyle() style=" + style;
    }

    public static void logTopBarSetTitle(HybridFragment.Listener listener, String title, String subtitle) {
        String message = "Listener.onTopBarSetTitle() title=" + title + " subTitle=" + subtitle;
    }

    /**
     * options.toString() throws NullPointerException on a null array; otherwise the array appears
     * as its JSON text, for example ["A","B"] with index=1.
     */
    public static void logTopBarSetTitleOptions(HybridFragment.Listener listener, JSONArray options, int selectedIndex) {
        String message = "Listener.onTopBarSetTitleOptions() optionTitles=" + options.toString() + " index=" + selectedIndex;
    }

    /**
     * Same rule as for title options: a null tabs array throws, and a non-null one is written as
     * JSON text.
     */
    public static void logTopBarSetTitleTabs(HybridFragment.Listener listener, JSONArray tabs, int selectedIndex) {
        String message = "Listener.onTopBarSetTitleTabs() titleTabs=" + tabs.toString() + " index=" + selectedIndex;
    }

    public static void logTopBarShow(HybridFragment.Listener listener, boolean animation) {
        String message = "Listener.onTopBarShow() animate=" + animation;
    }
}
