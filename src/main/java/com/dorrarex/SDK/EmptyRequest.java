/*
 * Request item with no body: buildRequest returns null whatever it is given.
 */
package com.dorrarex.SDK;

import org.json.JSONObject;

public class EmptyRequest extends BaseRequestItem {

	@Override
	public JSONObject buildRequest(ApiRequest request, ApiCallback callback) {
		return null;
	}

	public EmptyRequest() {
		
	}
	
}
