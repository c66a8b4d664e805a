package com.galrero.pbmobile.trade.personalinfo.data;

/**
 * Edit-state flags of the personal info page, shared by the presenter and the view.
 */
public class Editeable {
    public boolean canModified;
    public boolean isEditable;
    public boolean isInEditingMode;
    public boolean isModifyBtnClickable;
}
