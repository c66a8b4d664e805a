/*
 * Packages one quick trade request so it can run later as a Runnable. It holds the market id and
 * contract index, the local record, the openClose, direction, priceType and validity char flags,
 * the code, name and quantity, the confirmed state and an order list. The constructor only stores
 * these values, and run() passes all of them in the same order to
 * PbQuickTradePopWindow.runQuickTrade, with the pop window as the first argument.
 */
package ui.trade.quick;

import com.galrero.pbmobile.customui.quick.PbQuickTradePopWindow;
import com.galrero.uimanager.data.PbTradeLocalRecord;

import java.util.ArrayList;

public final class QuickTradeRunnable implements Runnable {
    public final PbQuickTradePopWindow popWindow;
    public final int marketId;
    public final int contractIndex;
    public final PbTradeLocalRecord localRecord;
    public final char openCloseFlag;
    public final char directionFlag;
    public final char priceTypeFlag;
    public final char validityFlag;
    public final String code;
    public final String name;
    public final int quantity;
    public final boolean confirmed;
    /**
     * Held by reference, so changes made to this list after construction are seen when run()
     * executes.
     */
    public final ArrayList orders;

    public QuickTradeRunnable(PbQuickTradePopWindow popWindow, int marketId, int contractIndex, PbTradeLocalRecord localRecord, char openCloseFlag, char directionFlag, char priceTypeFlag, char validityFlag, String code, String name, int quantity, boolean confirmed, ArrayList orders) {
        this.popWindow = popWindow;
        this.marketId = marketId;
        this.contractIndex = contractIndex;
        this.localRecord = localRecord;
        this.openCloseFlag = openCloseFlag;
        this.directionFlag = directionFlag;
        this.priceTypeFlag = priceTypeFlag;
        this.validityFlag = validityFlag;
        this.code = code;
        this.name = name;
        this.quantity = quantity;
        this.confirmed = confirmed;
        this.orders = orders;
    }

    @Override
    public void run() {
        PbQuickTradePopWindow.runQuickTrade(popWindow, marketId, contractIndex, localRecord, openCloseFlag, directionFlag, priceTypeFlag, validityFlag, code, name, quantity, confirmed, orders);
    }
}
