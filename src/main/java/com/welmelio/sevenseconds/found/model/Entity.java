/*
 * Generic Gson envelope pairing a code with typed data; isSuccess treats only code 0 as success.
 */
package com.welmelio.sevenseconds.found.model;

import com.google.gson.annotations.SerializedName;

public class Entity<T> {
	
	@SerializedName("code")
	public int code;
	
	public boolean isSuccess()
	{
		return code==0;
	}
	
	public Entity(int rsCode)
	{
		code=rsCode;
	}
	
	@SerializedName("data")
	public T data;

}
