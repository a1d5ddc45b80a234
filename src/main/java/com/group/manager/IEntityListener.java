package com.group.manager;

/**
 * Receives one parsed page of a list request.
 */
public interface IEntityListener<T> {

	void result(Response<T> response);
}
