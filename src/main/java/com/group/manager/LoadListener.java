package com.group.manager;

/**
 * Result of a refresh or load-more of an IGroupManager. failCode is a server code or one of the
 * framework codes of ReturnCode.
 */
public interface LoadListener {

	void onSuccess();

	void onFail(int failCode);
}
