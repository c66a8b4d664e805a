/*
 * A mutable record of one callback event: its type, from the COMMAND_* values, plus the numeric
 * fields and parsed JSON that came with it. PbDataLoopThread reads mCommandType to choose a
 * handler, and the handlers read only the fields that matter for that type.
 */
package com.galrero.uimanager.uicontroll;

import net.minidev.json.JSONObject;

public class PbDataCommand {
    public static final int COMMAND_DATA_ALL_RETURN = 0;
    public static final int COMMAND_DATA_REP_RETURN = 1;
    public static final int COMMAND_DATA_PUSH = 2;
    // DataTimeOut
    public static final int COMMAND_DATA_TIME_OUT = 3;
    // ModulCurStatus
    public static final int COMMAND_STATUS_CHANGE = 4;

    /**
     * -1 matches none of the COMMAND_* values, so dispatchCommand ignores a command whose type was
     * never set.
     */
    public int mCommandType = -1;

    // basic info
    public int mModuleID;
    public int mReservid;

    public int mhOwner;
    public int mhRecv;
    public int mReqNo;
    public int mFunctionNo;
    public long mErrorcode;
    public int mIsLastPack;
    public int mAllFrame;
    public int mCurFrame;
    public int mJsonDataSize;
    public int mStatus;
    /**
     * This can be null, and toString then prints an empty data part.
     */
    public JSONObject mJsonData;

    public PbDataCommand(int type) {
        mCommandType = type;
    }

    @Override
    public String toString() {
        if (mJsonData == null) {
            return "PbDataCommand. type:" + mCommandType + " moduleId:" + mModuleID + " nReqNo:" + mReqNo
                    + " functionNo:" + mFunctionNo + " data:";
        } else {
            return "PbDataCommand. type:" + mCommandType + " moduleId:" + mModuleID + " nReqNo:" + mReqNo
                    + " functionNo:" + mFunctionNo + " data:" + mJsonData.toString();
        }
    }
}
