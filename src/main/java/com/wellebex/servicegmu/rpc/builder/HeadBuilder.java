/*
 * Builds a HEAD request from GetBuilder's fields, with the parameters joined onto the URL.
 */
package com.wellebex.servicegmu.rpc.builder;

import com.wellebex.servicegmu.RpcManager;
import com.wellebex.servicegmu.rpc.request.OtherRequest;
import com.wellebex.servicegmu.rpc.request.RequestCall;

/**
 * HEAD请求(参数拼到地址上)
 */
public class HeadBuilder extends GetBuilder {
    @Override
    public RequestCall build() {
        // No RequestBody and no content are passed; the method is fixed to HEAD.
        return new OtherRequest(null, null, RpcManager.METHOD.HEAD, appendParams(url, params), tag, params, headers, id).build();
    }
}
