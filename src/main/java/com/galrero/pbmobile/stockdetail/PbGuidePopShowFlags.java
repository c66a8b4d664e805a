/*
 * Decides, for two guide pop-up types, whether each should show; after a call to updateShowFlag,
 * shouldShowPop reads the result.
 */
package com.galrero.pbmobile.stockdetail;

public class PbGuidePopShowFlags
{
    private int typeOneCount = 0;
    private boolean typeOneShow = false;
    /**
     * With the interval starting at 2, calls that report not shown give true on calls 1, 4 and 8.
     */
    private int typeOneInterval = 2;//第一次显示引导完后，间隔次数 递加1

    private int typeTwoInterval=2;
    private int typeTwoCount = 0;
    private boolean typeTwoShow = false;

    public PbGuidePopShowFlags()
    {
    }

    /**
     * A match resets the count and widens the interval by one.
     */
    public void updateShowFlag(int type, boolean isShow)
    {
        if(type == 1)
        {
            if(!isShow)
            {
                if(typeOneCount % typeOneInterval == 0)
                {
                    typeOneCount = 0;
                    typeOneInterval = typeOneInterval+1;
                    typeOneShow = true;
                }else
                {
                    typeOneShow = false;
                }
                typeOneCount++;
            }else
            {
                typeOneShow = false;
            }
        }else
        {
            if(!isShow)
            {
                if(typeTwoCount % typeTwoInterval == 0)
                {
                    typeTwoCount = 0;
                    typeTwoInterval = typeTwoInterval+1;
                    typeTwoShow = true;
                }else
                {
                    typeTwoShow = false;
                }
                typeTwoCount++;
            }else
            {
                // Unlike type 1, a shown report sets this flag to true.
                typeTwoShow = true;
            }
        }
    }

    /**
     * Any type other than 1 shares the second set of fields.
     */
    public boolean shouldShowPop(boolean isOne)
    {
        if(isOne)
        {
            return typeOneShow;
        }else
        {
            return typeTwoShow;
        }
    }
}
