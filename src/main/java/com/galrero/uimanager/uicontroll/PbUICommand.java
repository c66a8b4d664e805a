/*
 * Holds a navigation request: the destination key, the source Activity, the Intent to launch, and
 * whether the source should finish. The first three are set once in the constructor and exposed
 * only through getters.
 */
package com.galrero.uimanager.uicontroll;

import android.app.Activity;
import android.content.Intent;

public class PbUICommand {
    private int desActivityKey;
    private Intent intent;
    private Activity srcActivity;
    /**
     * This is the only public field, so it can be changed after construction.
     */
    public boolean mIsNeedFinishSrcActivity = false;

    public PbUICommand(int desActivityKey_, Activity srcActivity_, Intent intent_, boolean isNeedFinishSrcActivity){
        desActivityKey = desActivityKey_;
        srcActivity = srcActivity_;
        intent = intent_;
        mIsNeedFinishSrcActivity = isNeedFinishSrcActivity;
    }

    public int getDesActivityKey()
    {
        return desActivityKey;
    }

    public Intent getIntent()
    {
        return intent;
    }

    public Activity getSrcActivity()
    {
        return srcActivity;
    }

}
