/*
 * Keeps the drawn chart lines of one contract in memory, grouped by cycle in linesByCycle, and
 * mirrors them to one JSON file per contract under the lines folder. readLinesDataFromLocal
 * replaces the whole map from a file, and saveLinesDataToLocal writes the whole map back, so the
 * map must hold the lines of the contract whose market and code are passed to the save. Views
 * update one cycle at a time through saveContractLinesToMap and getContractLinesFromMap.
 * getLineDigestFromLocal summarizes a file into per-cycle digests, and deleteLines uses such a
 * digest to drop lines from both the file and the map.
 */
package com.galrero.pbmobile.customui.render.line;

import android.text.TextUtils;
import android.util.SparseArray;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.customui.render.line.lines.PbLineDigest;
import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbLineDataManager {

    public static final String TAG = "PbLineDataManager";
    /**
     * Lazily created by getInstance; the constructor is private, so all callers share this one
     * map.
     */
    private static PbLineDataManager instance;
    /**
     * Key is the cycle and value the lines drawn in that cycle; the map itself holds no market or
     * contract key.
     */
    public SparseArray<LinkedList<PbLineItem>> linesByCycle = new SparseArray<>();
    public static final String PostFix = ".json";

    private PbLineDataManager() {

    }

    /**
     * Synchronized so two concurrent first calls cannot each create an instance.
     */
    public static synchronized PbLineDataManager getInstance() {
        if (null == instance) {
            instance = new PbLineDataManager();
        }
        return instance;
    }

    public void clearLines() {
        PbLog.d(TAG, " clear lines");
        linesByCycle.clear();
    }

    /**
     * The file step removes the digest's whole cycle entry from the contract's file, while the map
     * step removes only items whose type is listed in the digest, so the two can differ when the
     * cycle holds other types.
     */
    public void deleteLines(PbLineDigest lineDigest) {
        removeDigestFromLocal(lineDigest);
        removeLinesFromMap(lineDigest);
    }

    /**
     * An item matches when its market equals the digest's and either its extCode or its contractId
     * equals the digest's; a match is removed if its type appears in lineTypes. Example: digest
     * cycle 3, market 5, extCode "ABC", types [1, 4]: in cycle 3, a type 1 line of 5/ABC is
     * removed and a type 3 line stays.
     */
    private void removeLinesFromMap(PbLineDigest lineDigest) {
        if (null == lineDigest) {
            return;
        }
        if (null == linesByCycle || 0 == linesByCycle.size()) {
            return;
        }
        int cycle = lineDigest.cycle;
        LinkedList<PbLineItem> lineItems = linesByCycle.get(cycle);
        if (null == lineItems || lineItems.isEmpty()) {
            return;
        }
        // Removal goes through the iterator so the list can shrink while it is being walked.
        Iterator<PbLineItem> iterator = lineItems.iterator();
        while (iterator.hasNext()) {
            PbLineItem next = iterator.next();
            if (next.marketId != lineDigest.marketId) {
                continue;
            }
            if ((null == next.extCode || !next.extCode.equals(lineDigest.extCode))
                    && (null == next.contractId || !next.contractId.equals(lineDigest.contractId))) {
                continue;
            }
            if (lineDigest.lineTypes.isEmpty()) {
                continue;
            }
            for (Integer j : lineDigest.lineTypes) {
                if (next.lineType != j) {
                    continue;
                }
                iterator.remove();
                PbLog.d(TAG,
                        " remove  line item from local map." + cycle + " marketId:" + next.marketId + " contract id:"
                                + next.contractId + " cycle:" + cycle + " type:" + j);
                // Stops checking types once this item is removed, since a second iterator.remove
                // on the same item would throw.
                break;
            }
        }
    }

    /**
     * 清除当前周期存储的所有画线
     */
    private void removeDigestFromLocal(PbLineDigest digest) {
        if (null == digest) {
            return;
        }
        // Without a market or exchange code there is no file name to edit.
        if (digest.marketId == 0 || TextUtils.isEmpty(digest.extCode)) {
            return;
        }
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        // Market 5 and code "ABC" give "lines/5_ABC.json".
        String fileName = getLocalFileName((short) digest.marketId, digest.extCode);
        String fileText = fileService.readFileWithPath(fileName);
        if (TextUtils.isEmpty(fileText)) {
            return;
        }
        try {
            JSONObject wholeJsonObject = (JSONObject) JSONValue.parse(fileText);
            JSONObject cycleJsonList = (JSONObject) wholeJsonObject.get("CycleList");
            if (null == cycleJsonList || cycleJsonList.size() <= 0) {
                return;
            }
            Set set = cycleJsonList.keySet();
            Iterator iterator = set.iterator();
            boolean removed = false;
            // Keys are cycle numbers stored as strings, so each is converted before comparing with
            // the digest's cycle.
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                int cycleInt = PbSTD.StringToInt(key);
                if (digest.cycle == cycleInt) {
                    cycleJsonList.remove(key);
                    removed = true;
                    // Leaving the loop right after removing keeps the iterator from advancing over
                    // the modified key set.
                    break;
                }
            }
            // Nothing to write when the file holds no entry for that cycle.
            if (!removed) {
                return;
            }

            // 将新数据，重新存储进文件
            wholeJsonObject.put("CycleList", cycleJsonList);
            String jsonString = wholeJsonObject.toJSONString();
            try {
                fileService.saveFileWithPath(fileName, jsonString);
                PbLog.i(TAG, "Save file:" + fileName + " Success!");
            } catch (Exception e) {
                // A failed write deletes the file rather than keeping its old content.
                fileService.deleteFile(fileName);
                PbLog.e(TAG, "Save file:" + fileName + " Error!");
                PbLog.e(TAG, "delete file:" + fileName);
            }
        } catch (Exception e) {
            PbLog.e(TAG, " getLineDigestFromLocal. error:" + e.getMessage());
        }
    }

    /**
     * Joins market and code with an underscore, e.g. 5 and "ABC" give "5_ABC"; this is the stem of
     * the file name.
     */
    private String buildMapKey(short marketId, String contractId) {
        return marketId + "_" + contractId;
    }

    public void readLinesDataFromLocal(PbStockRecord stockRecord) {
        if (null == stockRecord) {
            return;
        }
        // The exchange contract id is the code that names the file, the same one the save overload
        // uses.
        readLinesDataFromLocal(stockRecord.MarketID, stockRecord.ExchContractID);
    }

    public void readLinesDataFromLocal(short marketId, String extCode) {
        PbLog.d(TAG, "read FromLocal. marketId:" + marketId + " extcodeId:" + extCode);
        long start = System.currentTimeMillis();
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        String fileName = getLocalFileName(marketId, extCode);
        String fileText = fileService.readFileWithPath(fileName);
        // No file or an empty one means no lines, so the previous contract's lines are dropped
        // from the map.
        if (TextUtils.isEmpty(fileText)) {
            linesByCycle.clear();
            return;
        }
        try {
            JSONObject wholeJsonObject = (JSONObject) JSONValue.parse(fileText);
            JSONObject cycleJsonList = (JSONObject) wholeJsonObject.get("CycleList");
            String localExtCode = wholeJsonObject.getAsString("ExtCode");
            String localCode = wholeJsonObject.getAsString("Code");
            // The cast needs Market to parse as an Integer; any other type throws and is handled
            // below by clearing the map.
            int market = (Integer) wholeJsonObject.get("Market");
            linesByCycle.clear();
            if (null != cycleJsonList) {
                Set set = cycleJsonList.keySet();
                Iterator iterator = set.iterator();
                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    int cycleInt = PbSTD.StringToInt(key);
                    JSONArray lineList = (JSONArray) cycleJsonList.get(key);
                    LinkedList<PbLineItem> lineArray = new LinkedList<>();
                    for (Object lineObject : lineList) {
                        JSONObject lineMap = (JSONObject) lineObject;
                        // Each item is stamped with the file's market, exchange code and code,
                        // which removeLinesFromMap later matches against.
                        PbLineItem lineItem = PbLineItem.parseJson(lineMap, cycleInt);
                        lineItem.marketId = market;
                        lineItem.extCode = localExtCode;
                        lineItem.contractId = localCode;
                        lineArray.add(lineItem);
                        PbLog.d(TAG, " parse line item:" + lineItem.toString());
                    }
                    // The map was cleared above, so only cycles present in the file remain after
                    // a successful read.
                    linesByCycle.put(cycleInt, lineArray);
                }
            }
        } catch (Exception e) {
            PbLog.e(TAG, " parse line item. error:" + e.getMessage());
            // A failure part way through discards every cycle already put, so the map ends up
            // either fully read or empty.
            linesByCycle.clear();
        }
        long end = System.currentTimeMillis();
        PbLog.d(TAG, " parse line item finish. cost:" + (end - start) + " size:" + linesByCycle.size());
    }

    public void saveLinesDataToLocal(PbStockRecord stockRecord) {
        if (null == stockRecord) {
            return;
        }
        saveLinesDataToLocal(stockRecord.MarketID, stockRecord.ContractID, stockRecord.ExchContractID,
                stockRecord.ContractName);
    }

    /**
     * Builds the text only from the map: every non-empty cycle becomes a key holding its items as
     * JSON, so cycles not in the map are not written.
     */
    public void saveLinesDataToLocal(short marketId, String contractId, String extCode, String name) {
        PbLog.d(TAG, "save ToLocal. marketId:" + marketId + " extCodeId:" + extCode);
        long start = System.currentTimeMillis();
        JSONObject wholeJsonObject = new JSONObject();
        wholeJsonObject.put("Market", marketId);
        wholeJsonObject.put("Code", contractId);
        wholeJsonObject.put("ExtCode", extCode);
        wholeJsonObject.put("ContractName", name);
        JSONObject cycleJsonList = new JSONObject();
        for (int i = 0; i < linesByCycle.size(); i++) {
            int cycle = linesByCycle.keyAt(i);
            LinkedList<PbLineItem> lineItems = linesByCycle.get(cycle);
            // Empty cycles are left out, so a cycle whose lines were all deleted disappears from
            // the file.
            if (null == lineItems || lineItems.isEmpty()) {
                continue;
            }
            PbLog.d(TAG, "cycle:" + cycle + "  has lines:" + lineItems.size());
            JSONArray lineArray = new JSONArray();
            for (PbLineItem item : lineItems) {
                lineArray.add(item.toJSON());
            }
            // Cycle keys are written as strings, which readers convert back with StringToInt.
            String strCyc = String.valueOf(cycle);
            cycleJsonList.put(strCyc, lineArray);
        }
        wholeJsonObject.put("CycleList", cycleJsonList);
        String jsonString = wholeJsonObject.toJSONString();
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        String fileName = getLocalFileName(marketId, extCode);
        String folderPath = getLocalFolderPath();
        File folder = new File(folderPath);
        // mkdir creates only the last folder; its parent is the app's files directory.
        if (!folder.exists()) {
            folder.mkdir();
        }
        try {
            fileService.saveFileWithPath(fileName, jsonString);
            PbLog.i(TAG, "Save file:" + fileName + " Success!");
        } catch (Exception e) {
            fileService.deleteFile(fileName);
            PbLog.e(TAG, "Save file:" + fileName + " Error!");
            PbLog.e(TAG, "delete file:" + fileName);
        }
        long end = System.currentTimeMillis();
        PbLog.d(TAG, " save map finish. cost:" + (end - start));
    }

    public void saveContractLinesToMap(PbStockRecord stockRecord, int cycle, LinkedList<PbLineItem> lineItems) {
        if (null == stockRecord) {
            return;
        }
        saveContractLinesToMap(stockRecord.MarketID, stockRecord.ExchContractID, cycle, lineItems);
    }

    /**
     * Stores the caller's list itself, replacing any list for that cycle, so later changes to that
     * list show in the map without another call; market and code are only logged.
     */
    public void saveContractLinesToMap(short marketId, String extCode, int cycle, LinkedList<PbLineItem> lineItems) {
        linesByCycle.put(cycle, lineItems);
        PbLog.d(TAG,
                "save ToMap. marketId:" + marketId + " ext codeId:" + extCode + " cycle:" + cycle + " line size:"
                        + lineItems.size());
    }

    /**
     * Returns null for a missing record, an empty map, or a cycle with no list.
     */
    public LinkedList<PbLineItem> getContractLinesFromMap(PbStockRecord stockRecord, int cycle) {
        if (null == stockRecord) {
            return null;
        }
        if (linesByCycle.size() <= 0) {
            return null;
        }
        return getContractLinesFromMap(stockRecord.MarketID, stockRecord.ExchContractID, cycle);
    }

    /**
     * Only the cycle selects the list; market and code are logged but not checked.
     */
    public LinkedList<PbLineItem> getContractLinesFromMap(short marketId, String extContractId, int cycle) {
        PbLog.d(TAG, "get FromMap. marketId:" + marketId + " extContractId:" + extContractId + " cycle:" + cycle);
        return linesByCycle.get(cycle);
    }

    /**
     * localFileName is the name inside the lines folder including the extension, e.g.
     * "5_ABC.json". Returns null when the file is missing or empty, an empty list when it has no
     * cycles, and otherwise one digest per cycle listing the type of each line in file order,
     * duplicates included.
     */
    public ArrayList<PbLineDigest> getLineDigestFromLocal(String localFileName) {
        PbLog.e(TAG, " getLineDigestFromLocal. fileName:" + localFileName);
        ArrayList<PbLineDigest> result = new ArrayList<>();
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        String fileName = getLinesFolderName() + localFileName;
        String fileText = fileService.readFileWithPath(fileName);
        if (TextUtils.isEmpty(fileText)) {
            return null;
        }
        try {
            JSONObject wholeJsonObject = (JSONObject) JSONValue.parse(fileText);
            JSONObject cycleJsonList = (JSONObject) wholeJsonObject.get("CycleList");
            String localExtCode = wholeJsonObject.getAsString("ExtCode");
            String localCode = wholeJsonObject.getAsString("Code");
            int market = (Integer) wholeJsonObject.get("Market");
            String localName = wholeJsonObject.getAsString("ContractName");
            if (null == cycleJsonList || cycleJsonList.size() <= 0) {
                return result;
            }
            Set set = cycleJsonList.keySet();
            Iterator iterator = set.iterator();
            while (iterator.hasNext()) {
                String key = (String) iterator.next();
                int cycleInt = PbSTD.StringToInt(key);
                JSONArray lineList = (JSONArray) cycleJsonList.get(key);
                PbLineDigest lineDigest = new PbLineDigest();
                lineDigest.cycle = cycleInt;
                lineDigest.name = localName;
                lineDigest.extCode = localExtCode;
                lineDigest.marketId = market;
                lineDigest.contractId = localCode;
                ArrayList<Integer> lineTypes = new ArrayList<>();
                for (Object lineObject : lineList) {
                    JSONObject lineMap = (JSONObject) lineObject;
                    String mapType = lineMap.getAsString("Type");
                    // An unknown Type string yields null and unboxing it throws; the catch then
                    // returns only the digests built for earlier cycles.
                    int lineType = PbLineType.reverseNameTypeArray.get(mapType);
                    lineTypes.add(lineType);
                }
                lineDigest.lineTypes.addAll(lineTypes);
                result.add(lineDigest);
            }
        } catch (Exception e) {
            PbLog.e(TAG, " getLineDigestFromLocal. error:" + e.getMessage());
        }
        return result;
    }

    private String getLinesFolderName() {
        return "lines" + "/";
    }

    /**
     * Adds the folder prefix and the .json suffix: "5_ABC" becomes "lines/5_ABC.json".
     */
    public String getLocalFileName(String name) {
        return getLinesFolderName() + name + PostFix;
    }

    public String getLocalFileName(short marketId, String extCode) {
        String key = buildMapKey(marketId, extCode);
        return getLocalFileName(key);
    }

    /**
     * Absolute path of the lines folder inside the app's files directory, ending with a slash.
     */
    public String getLocalFolderPath() {
        String folderPath = PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath();
        return folderPath + "/" + getLinesFolderName();
    }
}
