/*
 * Callback that receives collected information as string key-value pairs.
 */
package com.galrero.thirdsdkinterface;

import java.util.HashMap;

public interface PbInfoCollectCallback {
    void onCollected(HashMap<String, String> resultInfo);
}
