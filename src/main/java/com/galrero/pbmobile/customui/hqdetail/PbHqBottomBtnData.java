/*
 * Holds an image resource name and optional label text; textStr stays null when the one-argument
 * constructor is used.
 */
package com.galrero.pbmobile.customui.hqdetail;

public class PbHqBottomBtnData
{
    public String imageRes = null;

    public String textStr = null;

    public PbHqBottomBtnData(String imageRes)
    {
        this.imageRes = imageRes;
    }

    public PbHqBottomBtnData(String imageRes, String textStr)
    {
        this.imageRes = imageRes;
        this.textStr = textStr;
    }
}
