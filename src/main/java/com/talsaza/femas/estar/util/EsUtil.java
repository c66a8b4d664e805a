/*
 * Converts quote-data plates and ticks into the app's own beans: plate lists for a menu, contracts
 * grouped by commodity name, K-line periods from numeric type codes, and a per-tick trade nature
 * code. Every method is static and reads from EsDataApi. getInitPlateList hands off to
 * getInitPlateList_delay when a DELAYQUOTE top-level plate exists.
 */
package com.talsaza.femas.estar.util;

import com.talsaza.femas.estar.bean.EsCommodity;
import com.talsaza.femas.estar.bean.EsContract;
import com.talsaza.femas.estar.bean.EsPlate;
import com.talsaza.femas.estar.bean.KLinePeriod;
import com.zenbenia.data.api.EsDataApi;
import com.zenbenia.data.bean.quote.Contract;
import com.zenbenia.data.bean.quote.HisDetailData;
import com.zenbenia.data.bean.quote.Plate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 恩说工具类，用于恩说常用的数据转化
 **/
public class EsUtil {

    /**
     * 始终返回null
     */
    public static Contract getContractFromCodeAndPlate(String code, String plaCode) {
        return null;
    }

    /**
     * 将板块下的合约按商品分组转换为自定义对象
     *
     * @param plate 板块
     * @return 商品自定义对象列表
     */
    public static List<EsCommodity> getEsCommodityList(Plate plate) {
        // LinkedHashMap keeps the commodity groups in the order their first contract appears in
        // the plate.
        Map<String, List<EsContract>> valuesMap = new LinkedHashMap<>();
        List<Contract> contractList = EsDataApi.getContractOfPlate(plate);
        if (!contractList.isEmpty()) {
            String str = null;
            for (Contract contract : contractList) {
                // A contract is skipped only when its number equals the one just before it, so
                // duplicates are dropped only when they are adjacent in the list.
                if (str == null || !str.equals(contract.getContractNo())) {
                    EsContract esContract = new EsContract(contract.getContractNo(),
                            contract.getContractName(),
                            contract.getCommodity().getExchange().getExchangeNo());
                    String commName = contract.getCommodity().getCommodityName();
                    List<EsContract> contracts = valuesMap.get(commName);
                    if (contracts == null) {
                        contracts = new ArrayList<>();
                        contracts.add(esContract);
                        valuesMap.put(commName, contracts);
                    } else {
                        contracts.add(esContract);
                    }
                    str = contract.getContractNo();
                }
            }
        }

        List<EsCommodity> datas = new ArrayList<>();
        for (String key : valuesMap.keySet()) {
            EsCommodity commodity = new EsCommodity(key, valuesMap.get(key));
            datas.add(commodity);
        }
        return datas;
    }

    /**
     * 恩说板块列表初始化数据
     *
     * @return 板块初始化列表数据
     */
    public static List<EsPlate> getInitPlateList() {
        List<EsPlate> plates = new ArrayList<>();
        List<Plate> plateList = EsDataApi.getPlate();
        for (Plate plate : plateList) {
            // Only top-level plates are considered; which of them contribute depends on their
            // plate number.
            if (!plate.isFirstPlate()) {
                continue;
            }
            // As soon as a DELAYQUOTE top-level plate is seen, everything gathered so far is
            // discarded and the delay layout is returned instead.
            if ("DELAYQUOTE".equals(plate.getPlateNo())) {
                return getInitPlateList_delay();
            }
            if ("DELAY".equals(plate.getPlateNo())) {
                // A DELAY plate is listed itself rather than its children. It always goes to the
                // front, however late it is found.
                plates.add(0, new EsPlate(plate.getPlateNo(), plate.getPlateName(), plate.getParentPlateNo()));
            }
            if ("FOR".equals(plate.getPlateNo()) || "OTHERS".equals(plate.getPlateNo())) {
                List<Plate> childList = EsDataApi.getChildPlate(plate);
                for (Plate childPlate : childList) {
                    // Child plates with no commodities are left out of the menu.
                    if (EsDataApi.getCommodityOfPlate(childPlate).isEmpty()) {
                        continue;
                    }
                    plates.add(new EsPlate(childPlate.getPlateNo(), childPlate.getPlateName(), childPlate.getParentPlateNo()));
                }
            }

        }
        return plates;
    }

    public static List<EsPlate> getInitPlateList_delay() {
        List<EsPlate> plates = new ArrayList<>();
        List<Plate> plateList = EsDataApi.getPlate();
        for (Plate plate : plateList) {
            // Only the DELAYQUOTE, FOR and OTHERS top-level plates are used, and only their
            // children are listed, not the plates themselves.
            if (!plate.isFirstPlate() ||
                    (!"DELAYQUOTE".equals(plate.getPlateNo())
                            && !"FOR".equals(plate.getPlateNo())
                            && !"OTHERS".equals(plate.getPlateNo())
                    )) {
                continue;
            }
            List<Plate> childList = EsDataApi.getChildPlate(plate);
            if ("DELAYQUOTE".equals(plate.getPlateNo())) {
                // 延时板块的子板块先反序，再逐个插到列表头部
                Collections.reverse(childList);
            }
            for (Plate childPlate : childList) {
                if (EsDataApi.getCommodityOfPlate(childPlate).isEmpty()) {
                    continue;
                }
                if ("DELAYQUOTE".equals(plate.getPlateNo())) {
                    // Children A, B, C are reversed to C, B, A, and each is then inserted at index
                    // 0, giving A, B, C again. This puts the delay plates ahead of everything
                    // already in the list, whatever position DELAYQUOTE has among the plates.
                    plates.add(0, new EsPlate(childPlate.getPlateNo(), childPlate.getPlateName(), childPlate.getParentPlateNo()));
                } else
                    plates.add(new EsPlate(childPlate.getPlateNo(), childPlate.getPlateName(), childPlate.getParentPlateNo()));
            }
        }
        return plates;
    }

    /**
     * 根据类型获取KLinePeriod，未知类型返回null
     */
    public static KLinePeriod getKLinePeriodFromType(int yaoQType) {
        // Callers must check for null, since any code outside 16001 to 16010 yields no period.
        switch (yaoQType) {
            case 16001:
                return new KLinePeriod('M', 1);
            case 16002:
                return new KLinePeriod('M', 3);
            case 16003:
                return new KLinePeriod('M', 5);
            case 16004:
                return new KLinePeriod('M', 10);
            case 16005:
                return new KLinePeriod('M', 15);
            case 16006:
                return new KLinePeriod('M', 30);
            case 16007:
                return new KLinePeriod('H', 1);
            case 16008:
                return new KLinePeriod('D', 1);
            case 16009:
                return new KLinePeriod('W', 1);
            case 16010:
                return new KLinePeriod('O', 1);
            default:
                return null;
        }
    }

    /**
     * 成交性质计算
     *
     * @param data         当前分笔数据
     * @param lastHisData  上一个分笔数据
     * @return 成交性质编码
     */
    public static int getNature(HisDetailData data, HisDetailData lastHisData) {
        double lastPrice = data.getLastPrice();
        // Without a previous tick, the current price stands in as the previous one, so a tick with
        // zero position change then falls through to 57.
        double previousPrice = lastHisData == null ? lastPrice : lastHisData.getLastPrice();
        long hisDataLastQty = data.getLastQty();
        int hisDataPositionChg = data.getPositionChg();
        // A positive position change returns 49 when the traded quantity equals the change, e.g.
        // qty 10 and change 10. Otherwise it returns 54 if the price is below the sell price of
        // the previous tick (or of this tick when there is none), and 53 if not. Negative changes
        // mirror this with 50, then 55 above the buy price or 56.
        if (hisDataPositionChg > 0) {
            if (hisDataLastQty == Math.abs(hisDataPositionChg)) {
                return 49;
            }
            if (lastHisData != null ? lastPrice < lastHisData.getSellPrice() : lastPrice < data.getSellPrice()) {
                return 54;
            }
            return 53;
        } else if (hisDataPositionChg < 0) {
            if (hisDataLastQty == Math.abs(hisDataPositionChg)) {
                return 50;
            }
            if (lastHisData != null ? lastPrice > lastHisData.getBuyPrice() : lastPrice > data.getBuyPrice()) {
                return 55;
            }
            return 56;
        } else {
            // 仓差为0时比较最新价与上一笔最新价
            if (lastPrice > previousPrice) {
                // A rise gives 52 and a fall gives 51; an unchanged price reaches 57 below.
                return 52;
            } else if (lastPrice < previousPrice) {
                return 51;
            }
        }
        return 57;
    }
}
