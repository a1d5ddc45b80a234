package com.baidu.location;

/**
 * Stand-in for Baidu location's point of interest, written for this app: a named place near the
 * location.
 */
public class Poi {

	private final String name;

	public Poi(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
