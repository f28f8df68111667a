/*
 * Maps the SIM operator code to a carrier enum, and offers an error-level log gated by a static
 * debug flag. GetMobileType reads the code from TelephonyManager and scans the enum in declaration
 * order, returning the first carrier whose list holds it.
 */
package com.EvmeNex.Utils;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class EvmeNexUtils {

	/**
	 * Public and mutable: Debug_e logs only while this is true.
	 */
	public static boolean debug = true;

	private final Context context;

	private EvmeNexUtils(Context context) {
		this.context = context;
	}

	public static EvmeNexUtils getInstance(Context context) {
		return new EvmeNexUtils(context);
	}

	public static void Debug_e(String tag, String msg) {
		if (debug) {
			Log.e(tag, msg);
		}
	}

	public MobileType GetMobileType() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String operator = tm.getSimOperator();
		for (MobileType type : MobileType.values()) {
			// NONE's list is empty, so it never matches here. For "46001" the scan passes
			// CHINA_MOBILE and stops at CHINA_UNICOM, value 2. An empty or foreign code such as
			// "31026" falls through to NONE.
			if (type.operators.contains(operator)) {
				return type;
			}
		}
		return MobileType.NONE;
	}

	// The SIM's carrier, by the operator codes (MCC+MNC) that each one holds
	public enum MobileType {
		NONE(0),
		CHINA_MOBILE(1, "46000", "46002", "46004", "46007", "46008"),
		CHINA_UNICOM(2, "46001", "46006", "46009"),
		CHINA_TELECOM(3, "46003", "46005", "46011");

		private final int value;
		private final List<String> operators;

		MobileType(int value, String... operators) {
			this.value = value;
			this.operators = Arrays.asList(operators);
		}

		public int value() {
			return value;
		}
	}
}
