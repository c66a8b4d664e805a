package com.galrero.commutils.fileutils;

import net.minidev.json.JSONAware;
import net.minidev.json.JSONObject;

/**
 * A json-smart object that is built from text: put(key, value, false) stores value as a JSON
 * string, put(key, value, true) stores value as JSON text that is written out unchanged (an object
 * or array from another builder's getString(), or a number). getString() gives the JSON text.
 */
public class PbJSONObject extends JSONObject {

    public void put(String key, String value, boolean isJsonText) {
        put(key, isJsonText ? new RawJSON(value) : value);
    }

    public String getString() {
        return toJSONString();
    }

    /** JSON text kept as it was given, written out as it is. */
    static final class RawJSON implements JSONAware {
        private final String text;

        RawJSON(String text) {
            this.text = text;
        }

        @Override
        public String toJSONString() {
            return text;
        }

        @Override
        public String toString() {
            return text;
        }
    }
}
