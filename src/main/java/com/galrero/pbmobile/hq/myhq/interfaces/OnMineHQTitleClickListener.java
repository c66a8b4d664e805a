package com.galrero.pbmobile.hq.myhq.interfaces;

/**
 * A market page shown inside "my quotes": the title menu picks one of its sub pages by index.
 */
public interface OnMineHQTitleClickListener {

    void onMineHQTitleItemClick(int index);

    void showMineHQPageByIndex(int index);

    void setMineHQCurrentIndex(int index);
}
