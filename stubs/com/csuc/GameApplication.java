/*
 * Stand-in for the channel SDK's Application base class; the SDK's own start-up work is not rebuilt.
 */
package com.csuc;

import android.app.Application;

public class GameApplication extends Application {
}
