/*
 * Application subclass that only defers startup to GameApplication.
 */
package com.EvmeNex.YeHuo;

import com.csuc.GameApplication;

public class MyApplication extends GameApplication {
	
	@Override
	public void onCreate() {
		super.onCreate();	
	}
	
}
