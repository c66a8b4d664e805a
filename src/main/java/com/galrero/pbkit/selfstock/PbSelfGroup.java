/*
 * Holds one plate or self-selected group: an id, a name and an ordered list of PbCodeInfo entries.
 * An entry is identified by its ContractID, compared case-insensitively, together with an equal
 * MarketID. isContractExist is the lookup that addContract, removeContract and topContract use to
 * find an entry's index. addContract and updateContract fill a missing exchange code or name from
 * the quote name table held by PbHQDataManager, and write those values into the caller's object.
 * updateContractList and the three-argument constructor take the given entries as they are, with
 * no such lookup and no duplicate check.
 */
package com.galrero.pbkit.selfstock;

import android.text.TextUtils;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;

import java.util.ArrayList;

/*指定合约 model类*/
public class PbSelfGroup {

    /**
     * Not final, so isDefaultSelf compares against whatever value this holds at the moment it is
     * called.
     */
    public static int PLATE_ID_DEFAULT_SELF = 3; //系统需要使用的自选分组ID

    public int mPlateId;                          //板块ID or 自选分组 PlateId
    public String mPlateName;                            //板块名称 or 自选分组名称
    public ArrayList<PbCodeInfo> mContractList;     //合约列表

    /**
     * mPlateId is left at 0 here.
     */
    public PbSelfGroup() {
        mContractList = new ArrayList<>();
        mPlateName = "";
    }

    public static boolean isDefaultSelf(int plateId){
        boolean flag = false;
        if(plateId == PLATE_ID_DEFAULT_SELF){
            flag = true;
        }
        return flag;
    }

    /*根据合约信息添加合约*/
    public void addContract(PbCodeInfo contractInfo) {
        // An index of 0 or more means an entry with the same ContractID and MarketID is already
        // present, and then nothing is added, so duplicates are skipped.
        int index = isContractExist(contractInfo);
        if (index < 0 && mContractList != null) {
            // The name table is consulted only when the exchange code or the name is empty. A
            // found item overwrites five fields on contractInfo itself, MarketID included, so the
            // caller's object changes too.
            if(TextUtils.isEmpty(contractInfo.ExchContractID) || TextUtils.isEmpty(contractInfo.ContractName)){
                PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(contractInfo.MarketID,contractInfo.ContractID);
                if(nameTableItem != null){
                    contractInfo.ExchContractID = nameTableItem.ExchContractID;
                    contractInfo.ContractName = nameTableItem.ContractName;
                    contractInfo.GroupFlag = nameTableItem.GroupFlag;
                    contractInfo.GroupOffset = nameTableItem.GroupOffset;
                    contractInfo.MarketID = nameTableItem.MarketID;
                }
            }

            // The list receives a new PbCodeInfo filled by copyData, not the caller's reference.
            PbCodeInfo tempCodeInfo = new PbCodeInfo();
            tempCodeInfo.copyData(contractInfo);
            mContractList.add(tempCodeInfo);
            return;
        }
    }

    /**
     * A null list is ignored. Every element goes through addContract, so an entry repeated inside
     * the input is added only once.
     */
    public void addContractList(ArrayList<PbCodeInfo> contractInfoList) {
        if (contractInfoList != null) {
            for (PbCodeInfo contractInfo : contractInfoList) {
                addContract(contractInfo);
            }
        }
    }

    /*获取合约个数*/
    public int getContractCount() {
        int count = 0;
        if (mContractList != null) {
            count = mContractList.size();
        }
        return count;
    }

    /*获取合约列表*/
    public ArrayList<PbCodeInfo> getContractList() {
        return mContractList;
    }

    /*判断合约是否存在*/
    public int isContractExist(PbCodeInfo contractInfo) {
        // Returns -1 for a null or empty list or a null argument. Example: a stored entry with
        // ContractID "ab" and MarketID 1 matches a query of "AB" with MarketID 1, and the first
        // such index is returned.
        if (mContractList != null && !mContractList.isEmpty() && contractInfo != null) {
            for (int i = 0; i < mContractList.size(); i++) {
                PbCodeInfo tempCode = mContractList.get(i);
                if (tempCode.ContractID.equalsIgnoreCase(contractInfo.ContractID) && contractInfo.MarketID == tempCode.MarketID) {
                    return i;
                }
            }
        }
        return -1;

    }

    /*删除合约*/
    public void removeContract(PbCodeInfo codeInfo) {
        if (mContractList == null) {
            return;
        }
        // Only the first matching entry is removed; nothing happens when none matches.
        int index = isContractExist(codeInfo);
        if (index >= 0) {
            mContractList.remove(index);
        }
    }

    /*删除多个合约*/
    public void removeContractList(ArrayList<PbCodeInfo> codeInfoList) {
        if (codeInfoList != null) {
            for (PbCodeInfo codeInfo : codeInfoList) {
                removeContract(codeInfo);
            }
        }
    }

    /*合约置顶*/
    public void topContract(PbCodeInfo codeInfo) {
        if (mContractList == null) {
            return;
        }
        int oldIndex = isContractExist(codeInfo);
        // Index 0 means the entry is already first and -1 means it is absent; both leave the list
        // as it is. Example: topping C in [A, B, C] removes index 2 and inserts it at 0, giving
        // [C, A, B].
        if (oldIndex > 0) {//in list and not already first
            PbCodeInfo storedCodeInfo = mContractList.remove(oldIndex);
            PbCodeInfo tmpCodeInfo = new PbCodeInfo();
            tmpCodeInfo.copyData(storedCodeInfo);
            mContractList.add(0, tmpCodeInfo);
        }
    }

    /**
     * Rewrites in place every entry that matches oldCodeInfo, because the loop does not stop at
     * the first hit. Each rewritten entry keeps its position in the list.
     */
    public void updateContract(PbCodeInfo oldCodeInfo, PbCodeInfo newCodeInfo) {
        if (mContractList != null && !mContractList.isEmpty() && oldCodeInfo != null && newCodeInfo != null) {
            for (int i = 0; i < mContractList.size(); i++) {
                PbCodeInfo tempCode = mContractList.get(i);
                if (tempCode.ContractID.equalsIgnoreCase(oldCodeInfo.ContractID) && oldCodeInfo.MarketID == tempCode.MarketID) {
                    // Validation runs only after a match. A new MarketID of 0 or less, or an empty
                    // ContractID, ends the whole call and leaves that entry and any later ones
                    // unchanged.
                    if (newCodeInfo.MarketID <= 0 || TextUtils.isEmpty(newCodeInfo.ContractID)) {
                        return;
                    }
                    // As in addContract, a missing exchange code or name is filled from the name
                    // table onto newCodeInfo itself.
                    if(TextUtils.isEmpty(newCodeInfo.ExchContractID) || TextUtils.isEmpty(newCodeInfo.ContractName)){
                        PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(newCodeInfo.MarketID,newCodeInfo.ContractID);
                        if(nameTableItem != null){
                            newCodeInfo.ExchContractID = nameTableItem.ExchContractID;
                            newCodeInfo.ContractName = nameTableItem.ContractName;
                            newCodeInfo.GroupFlag = nameTableItem.GroupFlag;
                            newCodeInfo.GroupOffset = nameTableItem.GroupOffset;
                            newCodeInfo.MarketID = nameTableItem.MarketID;
                        }

                    }

                    tempCode.MarketID = newCodeInfo.MarketID;
                    tempCode.ContractID = newCodeInfo.ContractID;
                    tempCode.GroupOffset = newCodeInfo.GroupOffset;
                    tempCode.ContractName = newCodeInfo.ContractName;
                    tempCode.ExchContractID = newCodeInfo.ExchContractID;
                    tempCode.GroupFlag = newCodeInfo.GroupFlag;
                }

            }
        }
    }

    /**
     * A null argument leaves the list untouched, and an empty one clears it. Afterwards the list
     * holds the caller's references, not new objects.
     */
    public void updateContractList(ArrayList<PbCodeInfo> contractInfoList) {
        if (contractInfoList != null) {
            if (mContractList == null) {
                mContractList = new ArrayList<PbCodeInfo>();
            }
            mContractList.clear();
            mContractList.addAll(contractInfoList);
        }
    }

    public PbSelfGroup(int plateId, String plateName) {
        mPlateId = plateId;
        mContractList = new ArrayList<>();
        mPlateName = plateName;
    }

    /**
     * contractList must not be null, because the ArrayList copy constructor throws on null. The
     * entries are shared references and are not checked for duplicates.
     */
    public PbSelfGroup(int plateId, String plateName, ArrayList<PbCodeInfo> contractList) {
        mPlateId = plateId;
        mContractList = new ArrayList<>(contractList);
        mPlateName = plateName;
    }

}
