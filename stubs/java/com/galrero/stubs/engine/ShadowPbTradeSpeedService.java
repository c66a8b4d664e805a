package com.galrero.stubs.engine;

import com.galrero.tradespeedunit.PbTradeSpeedService;

import net.minidev.json.JSONValue;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the native trade-speed service (PbTradeSpeedService's native methods): reads the
 * trade server list, tradeserver.cfg in the module's work path, and keeps the node chosen for each
 * login type. It measures no speed: every node answers on loopback.
 */
@Implements(PbTradeSpeedService.class)
public class ShadowPbTradeSpeedService {
    static final Map<String, Integer> currentNodes = new HashMap<>();

    @Implementation
    protected int TSP_GetServerFromFile(int bufLen, byte[] buf) {
        String text;
        try {
            text = new String(Files.readAllBytes(new File(ShadowPbTradeSpeedModule.workPath, "tradeserver.cfg").toPath()),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            return -1;
        }
        if (!JSONValue.isValidJson(text)) {
            return -3;
        }
        return TradeEngine.copy(text, buf, bufLen);
    }

    @Implementation
    protected int TSP_SetCurrentNode(String loginType, int nodeIndex) {
        currentNodes.put(loginType, nodeIndex);
        return 0;
    }

    @Implementation
    protected int TSP_SetCurrentNode(String loginType, int nodeIndex, boolean save) {
        currentNodes.put(loginType, nodeIndex);
        return 0;
    }
}
