/*
 * Stand-in for the channel SDK's InitNotifier.
 */
package com.csuc.notifier;

public interface InitNotifier {
	void onSuccess();

	void onFailed(String message, String trace);
}
