package com.rockerhieu.emojicon.emoji;

/**
 * Replacement of emojicon's emoji entry, written for this app with only the members it uses: one
 * emoji, kept as its string.
 */
public class Emojicon {

	private final String emoji;

	private Emojicon(String emoji) {
		this.emoji = emoji;
	}

	public static Emojicon fromCodePoint(int codePoint) {
		return new Emojicon(new String(Character.toChars(codePoint)));
	}

	public String getEmoji() {
		return emoji;
	}
}
