/*
 * Pairs a numeric menu id with its display text for one entry.
 */
package com.galrero.pbmobile.selfstock.view;

public class PbContractMenuItem
{
    public int menuId;
    public String  menuText;

    public PbContractMenuItem(int id, String text)
    {
        this.menuId = id;
        this.menuText = text;
    }
}
