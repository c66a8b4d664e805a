package com.galrero.tradespeedunit;

/**
 * The trade-speed service: the trade server list the module read from its work path, and the node
 * chosen for each login type.
 */
public class PbTradeSpeedService {

    /**
     * Copies the server list (JSON text) into buf. Returns 0 when it fits, the length it needs when
     * buf is too small, -1 when the file cannot be read and -3 when it does not parse.
     */
    public native int TSP_GetServerFromFile(int bufLen, byte[] buf);

    public native int TSP_SetCurrentNode(String loginType, int nodeIndex);

    public native int TSP_SetCurrentNode(String loginType, int nodeIndex, boolean save);
}
