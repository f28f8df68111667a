/*
 * Stand-in for the channel SDK's Extend: the channel type of this build.
 */
package com.csuc;

public class Extend {
	private static final Extend instance = new Extend();

	public static Extend getInstance() {
		return instance;
	}

	public int getChannelType() {
		return 1;
	}
}
