/*
 * Builds the JSON envelopes returned to JavaScript. Each envelope holds an "info" object with
 * error_code and error_message, and success envelopes add "data" when it is given. Failure has two
 * shapes, depending on whether caller data or extra info is supplied, and the String methods just
 * serialize the same objects.
 */
package com.wellebex.JSAPI;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HSJSSyncResult {

	public JSONObject generateFailInfo(final JSONObject data,final String errorCode,final String error_extinfo) {
		JSONObject outer = new JSONObject();

		try {

			// TextUtils.isEmpty treats null as empty. With data and no extinfo, error_code is
			// fixed at "10004", the caller's code goes into error_no, and the data's text becomes
			// the message.
			if(data!=null&&TextUtils.isEmpty(error_extinfo)){
				JSONObject inner = new JSONObject();

				inner.put("error_code", "10004");
				inner.put("error_no", errorCode);
				inner.put("error_info", data);
				inner.put("error_message", data.toString());
				inner.put("error_extinfo",
						"API内部错误:API内部处理失败");

				outer.put("info", inner);
			}else{
				JSONObject inner = new JSONObject();
				inner.put("error_code", errorCode);
				inner.put("error_no", errorCode);
				// Messages are looked up in JSErrors.ERROR_MAP. For a code with no entry, put
				// receives null, which removes the key, so error_message and error_info are left
				// out.
				inner.put("error_message", JSErrors.ERROR_MAP.get(errorCode));
				inner.put("error_info", JSErrors.ERROR_MAP.get(errorCode));
				inner.put("error_extinfo", error_extinfo);

				outer.put("info", inner);
			}

		} catch (Exception e) {
			// A failed put still returns whatever was built so far, possibly an empty object.
			e.printStackTrace();
		}

		return outer;
	}

	public String generateFailInfoString(final JSONObject data,
										 final String errorCode,final String error_extinfo) {
		return generateFailInfo(data, errorCode,error_extinfo).toString();
	}

	public JSONObject generateSuccessInfo(final JSONObject data) {
		JSONObject outer = new JSONObject();

		try {
			JSONObject inner = new JSONObject();

			inner.put("error_code", "0");
			inner.put("error_message", "success");

			outer.put("info", inner);

			// A null data leaves out the "data" key entirely rather than storing JSON null.
			if (data != null)
				outer.put("data", data);

		} catch (Exception e) {
			e.printStackTrace();
		}

		return outer;
	}

	public String generateSuccessInfoString(final JSONObject data) {
		return generateSuccessInfo(data).toString();
	}

	public String generateSuccessInfoString(final JSONArray data) {
		return generateSuccessInfo(data).toString();
	}

	/**
	 * Same envelope as the JSONObject version, with an array as the payload.
	 */
	public JSONObject generateSuccessInfo(final JSONArray data) {
		JSONObject outer = new JSONObject();

		try {
			JSONObject inner = new JSONObject();

			inner.put("error_code", "0");
			inner.put("error_message", "success");

			outer.put("info", inner);

			if (data != null)
				outer.put("data", data);

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return outer;
	}

}
