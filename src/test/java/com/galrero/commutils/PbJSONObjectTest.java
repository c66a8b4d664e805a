/*
 * Builds a request with PbJSONObject and PbJSONArray the way callers nest pieces. It then parses
 * the text with JSONValue to check the structure the text really has, separating raw JSON parts
 * from quoted values.
 */
package com.galrero.commutils;

import static org.junit.Assert.assertEquals;

import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.junit.Test;

public class PbJSONObjectTest {

    @Test
    public void requestTextNestsRawPartsAndQuotesValues() {
        // Built as the quote pages build a subscription request.
        PbJSONArray codes = new PbJSONArray();
        PbJSONObject code = new PbJSONObject();
        // With false, the value is a plain string that gets quoted and escaped, so the embedded
        // double quote survives parsing below.
        code.put("2", "1000", false);
        code.put("3", "IF\"2401", false);
        // The array takes the object's text and an already quoted string, and both come out as
        // JSON values rather than as strings of text.
        codes.add(code.getString());
        codes.add("\"quoted\"");
        PbJSONObject request = new PbJSONObject();
        // With true, the value is inserted as raw JSON. That is why "1" parses as an array,
        // [1,5,10] as three elements, and 20 as the number 20 rather than "20".
        request.put("1", codes.getString(), true);
        request.put("5", "[1,5,10]", true);
        request.put("9", "20", true);

        JSONObject parsed = (JSONObject) JSONValue.parse(request.toJSONString());
        JSONArray parsedCodes = (JSONArray) parsed.get("1");
        assertEquals(2, parsedCodes.size());
        assertEquals("1000", ((JSONObject) parsedCodes.get(0)).get("2"));
        assertEquals("IF\"2401", ((JSONObject) parsedCodes.get(0)).get("3"));
        assertEquals("quoted", parsedCodes.get(1));
        assertEquals(3, ((JSONArray) parsed.get("5")).size());
        assertEquals(20, parsed.get("9"));
        // getString and toJSONString yield identical text.
        assertEquals(request.toJSONString(), request.getString());
        assertEquals("1000", code.getAsString("2"));
    }
}
