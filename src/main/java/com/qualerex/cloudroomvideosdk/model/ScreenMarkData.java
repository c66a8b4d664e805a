/*
 * Holds one screen mark: its id, its sender, a display type and a byte sequence of mouse
 * positions. Equality and hashing use only the mark id.
 */
package com.qualerex.cloudroomvideosdk.model;

import com.qualerex.tool.AndroidTool;

/**
 * 标注内容
 */
public class ScreenMarkData
{
    /**标注ID 用于手动取消标注*/
    public String markID = AndroidTool.CreateUUID();
    /**标注发送者用户ID*/
    public String userID;
    /**标注显示类型 0正常显示,显示十秒消失 1正常显示，永不消失 2只显示鼠标位置 */
    public int type = 1;
    /**标注序列 应用端用于显示标注*/
    public byte[] mousePosSeq;

    private String getMarkID()
    {
        return markID;
    }

    /**
     * Always allocates a new zeroed array of iLen bytes and stores it, discarding any earlier
     * sequence, unlike RawFrame.getDat, which reuses a buffer of matching length.
     */
    private byte[] getMousePosSeq(int iLen)
    {
        mousePosSeq = new byte[iLen];
        return mousePosSeq;
    }

    private int getType()
    {
        return type;
    }

    private String getUserID()
    {
        return userID;
    }

    private void setMarkID(String value)
    {
        markID = value;
    }

    private void setType(int value)
    {
        type = value;
    }

    private void setUserID(String value)
    {
        userID = value;
    }

    @Override
    public boolean equals(Object obj) {
        try
        {
            // Marks are equal when their ids are equal. If the other mark's id is null, the
            // NullPointerException is caught and the identity check in Object.equals decides
            // instead; any other type is never equal.
            if(obj instanceof ScreenMarkData)
            {
                ScreenMarkData data = (ScreenMarkData)obj;
                if(data.markID.equals(markID))
                {
                    return true;
                }
                else
                {
                    return false;
                }
            }
        }
        catch (Exception ex)
        {
            return super.equals(obj);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return markID == null ? 0 : markID.hashCode();
    }
}
