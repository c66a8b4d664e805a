package com.galrero.uimanager.data;

/**
 * One item of the main navigator: the page it opens, its title and images, and for pages given by class
 * name or URL, that name or URL.
 */
public class PbMainNavigatorItem {
    public int mPageId;
    public String mItemName = "";
    public int mJumpType;
    public String mImgNormal = "";
    public String mImgSelected = "";
    public int mLevel;
    public String mClassName;
    public String mURL = "";
    public String mSupportZX = "";
}
