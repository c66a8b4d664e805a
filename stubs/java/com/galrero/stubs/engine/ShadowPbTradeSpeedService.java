package com.galrero.stubs.engine;

import com.galrero.tradespeedunit.PbTradeSpeedService;

import net.minidev.json.JSONObject;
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
 * login type, which the trade engine stand-in connects to. It measures no speed: every node
 * answers on loopback.
 */
@Implements(PbTradeSpeedService.class)
public class ShadowPbTradeSpeedService {
    static final Map<String, Integer> currentNodes = new HashMap<>();

    private static String serverFile() {
        try {
            return new String(Files.readAllBytes(new File(ShadowPbTradeSpeedModule.workPath, "tradeserver.cfg").toPath()),
                    StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    /** The node chosen for the login type (the first until one is chosen), or null without a list. */
    static JSONObject currentNode(String loginType) {
        Object list = JSONValue.parse(String.valueOf(serverFile()));
        Object type = list instanceof JSONObject ? ((JSONObject) list).get("LoginType_" + loginType) : null;
        if (!(type instanceof JSONObject)) {
            return null;
        }
        Object node = ((JSONObject) type).get("Node" + currentNodes.getOrDefault(loginType, 1));
        return node instanceof JSONObject ? (JSONObject) node : (JSONObject) ((JSONObject) type).get("Node1");
    }

    @Implementation
    protected int TSP_GetServerFromFile(int bufLen, byte[] buf) {
        String text = serverFile();
        if (text == null) {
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
