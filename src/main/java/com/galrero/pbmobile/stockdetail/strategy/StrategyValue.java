/*
 * Holds one strategy entry from the list response and decides, from its status and grant times,
 * whether PbStrategy may use its id.
 */
package com.galrero.pbmobile.stockdetail.strategy;

import com.galrero.commutils.strbuf.PbSTD;

public class StrategyValue {
    public String grantEndTime = "";
    public String grantStartTime = "";
    public String status = "-1";
    public String strategyId = "-1";
    public String strategyName = "";

    public boolean isActive(){
        // Only the exact string "1" counts as active; the default "-1" does not.
        if(status.equals("1")){
            return true;
        }
        return false;
    }

    /**
     * Both bounds are exclusive and are parsed from strings with PbSTD.StringToLong, then compared
     * with the caller's millisecond timestamp. Example: with start 1000 and end 5000, 1001 is
     * inside but 1000 and 5000 are not.
     */
    public boolean isWithinGrantPeriod(long timeStamp){
        long startTime = PbSTD.StringToLong(grantStartTime);
        long endTime = PbSTD.StringToLong(grantEndTime);
        if(timeStamp > startTime && timeStamp < endTime){
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "StrategyValue{" +
                "grantEndTime='" + grantEndTime + '\'' +
                ", grantStartTime='" + grantStartTime + '\'' +
                ", status='" + status + '\'' +
                ", strategyId='" + strategyId + '\'' +
                ", strategyName='" + strategyName + '\'' +
                '}';
    }
}
