/*
 * Stop-order query that adds a type filter to the base identity fields. The constructor sets the
 * filter to FEMAS_FULL_STOP_TYPE_ALL (0), and setType replaces it with any int, unchecked against
 * the three codes.
 */
package com.talsaza.femas.common.bean.trade;

public class FmFullStopQuery extends FmTradeQuery {

    public static int FEMAS_FULL_STOP_TYPE_ALL = 0;
    public static int FEMAS_FULL_STOP_TYPE_NO = 1;
    public static int FEMAS_FULL_STOP_TYPE_DONE = 2;

    private int type;

    public FmFullStopQuery(String brokerId, String userId, int counterId, String clientToken) {
        super(brokerId, userId, counterId, clientToken);
        this.type = FEMAS_FULL_STOP_TYPE_ALL;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
