/*
 * Callbacks for a payment's outcome, each with its PayBean; errors add a message.
 */
package com.EvmeNex.Pay;

public interface IPayListener {
	void paySuccess(PayBean pl);

	void payError(PayBean pl, String error);
}
