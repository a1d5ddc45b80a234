package com.welmelio.sevenseconds.weijia.add;

import java.util.ArrayList;
import java.util.List;

/**
 * Photos of the post or capsule being composed, shared between the album picker
 * (TestPicActivity) and the compose screens. The lists are static, so the compose screens clear
 * them when they close.
 */
public class Bimp {
	/**
	 * Most pictures one post or capsule can hold (the compose grids stop at 9).
	 */
	public static final int MAX = 9;
	/**
	 * Paths chosen in the last album pick, in the order they were ticked; read by the caller's
	 * onActivityResult (request code 3).
	 */
	public static List<String> chcheDrr = new ArrayList<String>();
	/**
	 * Paths of the pictures already in the compose grid, by grid position.
	 */
	public static List<String> drr = new ArrayList<String>();
}
