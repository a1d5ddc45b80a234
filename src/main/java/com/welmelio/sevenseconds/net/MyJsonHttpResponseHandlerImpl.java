/*
 * Callback contract for JSON requests: one parsed-response path, one error-message path.
 */
package com.welmelio.sevenseconds.net;

import org.json.JSONObject;

public interface MyJsonHttpResponseHandlerImpl {

	public void onSuccess(JSONObject response);
	public void onFaile(String error);

}
