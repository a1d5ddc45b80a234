package com.baidu.location;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for Baidu's location client, written for this app with only the members it calls.
 * There is no positioning: start() delivers, posted on the main thread, a location read from the
 * system properties baidu.province, baidu.city, baidu.citycode and baidu.poi (comma list of
 * place names, given when the option asks for POIs) to every registered listener, and again every
 * scan span until stop(). Without baidu.city the result is TypeCriteriaException with empty
 * address fields, as a phone with nothing to locate by would answer.
 */
public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = readLocation();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(location);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(deliver);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(deliver);
	}

	private BDLocation readLocation() {
		String city = System.getProperty("baidu.city", "");
		String pois = System.getProperty("baidu.poi", "");
		List<String> poiNames = null;
		if (option.isNeedLocationPoiList && pois.length() > 0) {
			poiNames = Arrays.asList(pois.split("\\s*,\\s*"));
		}
		int type = city.length() > 0 ? BDLocation.TypeNetWorkLocation : BDLocation.TypeCriteriaException;
		return new BDLocation(type, System.getProperty("baidu.province", ""), city,
				System.getProperty("baidu.citycode", ""), poiNames);
	}
}
