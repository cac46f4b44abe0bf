/*
 * Volley request type for form posts: the constructor fixes the method to POST and keeps the map,
 * which Volley reads back through getParams when it builds the request body.
 */
package com.raldenex.ryfibluetoothlibrary.util;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * A POST that sends the map as its form parameters and passes the body on as a string.
 */
public class MarsRequest extends StringRequest {

	private Map<String, String> params;

	public MarsRequest(String url, Map<String, String> params,
			Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, listener, errorListener);
		this.params = params;
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}
}
