package com.galrero.pbmobile.trade.personalinfo;

/**
 * The personal info page as its presenter drives it.
 */
public interface PbIPersonalInfoView {
    void updateEditMode();

    void updateEditable();

    void updateModifyBtn();

    void updateSaveBtn();
}
