/*
 * Callback pair through which EvmeNexPay.login reports whether the SDK has a signed-in player.
 */
package com.EvmeNex.Pay;

public interface ILoginListener {
	void loginSuccess();

	void loginError();
}
