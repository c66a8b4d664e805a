package com.galrero.commutils.fileutils;

import net.minidev.json.JSONArray;

/**
 * A json-smart array built from JSON texts: add(text) appends text as an element written out
 * unchanged (an object from PbJSONObject.getString(), a number, or a string the caller quoted).
 * getString() gives the JSON text of the array.
 */
public class PbJSONArray extends JSONArray {

    public boolean add(String jsonText) {
        return super.add(new PbJSONObject.RawJSON(jsonText));
    }

    public String getString() {
        return toJSONString();
    }
}
