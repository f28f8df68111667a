package com.EvmeNex.Plugins;

public class Common {
	public static boolean ENABLE_LOG = true;
	// PGWebView's result when a page hands back a value; none of Activity's RESULT_ values
	public static final int RESULT_CODE = 100;
	// The query parameter that carries a page's result back to the game
	public static final String CALLBACK_PRAM_NAME = "callback";
	public static String tempDataString = "";
}
