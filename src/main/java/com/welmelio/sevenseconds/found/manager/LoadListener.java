/*
 * Completion callback for manager loads; onFail gets a numeric code, not text.
 */
package com.welmelio.sevenseconds.found.manager;

public interface LoadListener {
	public void onSuccess();
	
	public void onFail(int msg);
}
