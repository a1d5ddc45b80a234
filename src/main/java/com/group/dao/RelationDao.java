package com.group.dao;

import com.group.manager.RelationResponse;

/**
 * Callbacks of requests whose answer carries related terms besides the list.
 */
public class RelationDao {

	public interface RelativeEntityListener<T> {
		void result(RelationResponse<T> response);
	}
}
