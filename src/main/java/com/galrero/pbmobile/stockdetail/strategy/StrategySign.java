/*
 * Holds one strategy signal parsed from the sign response, with defaults for fields the response
 * leaves out. orderTime is expected as a date part and a time part separated by a space; getDate
 * and getTime split it there and turn each part into an int.
 */
package com.galrero.pbmobile.stockdetail.strategy;

import com.galrero.commutils.strbuf.PbSTD;

public class StrategySign {
    public String instrument = "";
    public String orderTime = "-1";
    public String period = "-1";
    public String color = "";
    public String price = "";
    public String strategyId = "-1";
    public String tradingday = "-1";
    /**
     * Needs at least two space-separated parts, so the default "-1" gives 0; otherwise the first
     * part is converted with PbSTD.StringToInt.
     */
    public int getDate(){
        String[] strings = orderTime.split(" ");
        if(strings != null && strings.length >= 2){
            return PbSTD.StringToInt(strings[0]);
        }

        return 0;
    }


    public int getTime(){
        String[] strings = orderTime.split(" ");
        if(strings != null && strings.length >= 2){
            // Colons are removed before conversion, so "09:30:00" becomes "093000", which is
            // 93000.
            return PbSTD.StringToInt(strings[1].replace(":",""));
        }

        return 0;
    }

    @Override
    public String toString() {
        return "StrategySign{" +
                "instrument='" + instrument + '\'' +
                ", orderTime='" + orderTime + '\'' +
                ", period='" + period + '\'' +
                ", color='" + color + '\'' +
                ", price='" + price + '\'' +
                ", strategyId='" + strategyId + '\'' +
                ", tradingday='" + tradingday + '\'' +
                '}';
    }
}
