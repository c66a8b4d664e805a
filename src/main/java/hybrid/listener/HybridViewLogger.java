package hybrid.listener;

import org.json.JSONArray;
import org.syvarel.hybridx.HybridView;

/**
 * Each method first calls HybridView.e(), then builds a message that is never emitted; only the
 * e() call has an effect.
 */
public final class HybridViewLogger {
    public static void onAttach(HybridView.Listener listener) {
        HybridView.e();
    }

    public static void onDetach(HybridView.Listener listener) {
        HybridView.e();
    }

    public static void logPageEvent(HybridView.Listener listener, String name, String value) {
        HybridView.e();
        String message = "Listener.onPageEvent() name=" + name + " data=" + value;
    }

    public static void logPageSetFullScreen(HybridView.Listener listener, boolean isFullScreen) {
        HybridView.e();
        String message = "Listener.onPageSetFullScreen() isFullScreen=" + isFullScreen;
    }

    public static void logTopBarHide(HybridView.Listener listener, boolean animation) {
        HybridView.e();
        String message = "Listener.onTopBarHide() animate=" + animation;
    }

    public static void logTopBarSetBackgroundColor(HybridView.Listener listener, String color) {
        HybridView.e();
        String message = "Listener.onTopBarSetBackgroundColor() color=" + color;
    }

    public static void logTopBarSetForegroundStyle(HybridView.Listener listener, String style) {
        HybridView.e();
        String message = "Listener.onTopBarSetForegroundStyle() style=" + style;
    }

    public static void logTopBarSetTitle(HybridView.Listener listener, String title, String subtitle) {
        HybridView.e();
        String message = "Listener.onTopBarSetTitle() title=" + title + " subTitle=" + subtitle;
    }

    public static void logTopBarSetTitleOptions(HybridView.Listener listener, JSONArray options, int selectedIndex) {
        HybridView.e();
        // A null options array throws NullPointerException after e() has already run.
        String message = "Listener.onTopBarSetTitleOptions() optionTitles=" + options.toString() + " index=" + selectedIndex;
    }

    public static void logTopBarSetTitleTabs(HybridView.Listener listener, JSONArray tabs, int selectedIndex) {
        HybridView.e();
        // A null tabs array throws here too, also after e() has run.
        String message = "Listener.onTopBarSetTitleTabs() titleTabs=" + tabs.toString() + " index=" + selectedIndex;
    }

    public static void logTopBarShow(HybridView.Listener listener, boolean animation) {
        HybridView.e();
        String message = "Listener.onTopBarShow() animate=" + animation;
    }
}
