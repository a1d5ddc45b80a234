package com.group.dao;

import android.content.Context;

import com.google.gson.Gson;

/**
 * Holds what the list requests share: the application context (set in MyApp.onCreate) and one
 * Gson.
 */
public class DataProvider {

	private static DataProvider instance;
	private Context mContext;
	private Gson mGson = new Gson();

	private DataProvider() {
	}

	public static DataProvider getInstance() {
		if (instance == null) {
			instance = new DataProvider();
		}
		return instance;
	}

	public void init(Context context) {
		this.mContext = context.getApplicationContext();
	}

	public Context getContext() {
		return mContext;
	}

	public Gson getGson() {
		return mGson;
	}
}
