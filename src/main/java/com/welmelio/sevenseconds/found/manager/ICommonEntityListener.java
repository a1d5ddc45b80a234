/*
 * Callback that receives a whole Entity reply, both its code and its typed data.
 */
package com.welmelio.sevenseconds.found.manager;

import com.welmelio.sevenseconds.found.model.Entity;

public interface ICommonEntityListener <T>{

	public void result(Entity<T> response);
}
