/*
 * Stand-in for the channel SDK's Platform: keeps the notifiers that the game sets, where the other
 * stand-in classes (and tests that play the SDK's part) reach them. It shows no exit dialog of its own.
 */
package com.csuc;

import com.csuc.notifier.ExitNotifier;
import com.csuc.notifier.InitNotifier;
import com.csuc.notifier.LoginNotifier;
import com.csuc.notifier.LogoutNotifier;
import com.csuc.notifier.PayNotifier;
import com.csuc.notifier.SwitchAccountNotifier;

public class Platform {
	private static final Platform instance = new Platform();
	private InitNotifier initNotifier;
	private LoginNotifier loginNotifier;
	private LogoutNotifier logoutNotifier;
	private SwitchAccountNotifier switchAccountNotifier;
	private PayNotifier payNotifier;
	private ExitNotifier exitNotifier;

	public static Platform getInstance() {
		return instance;
	}

	public void setIsLandScape(boolean landScape) {}

	public boolean isShowExitDialog() {
		return false;
	}

	public Platform setInitNotifier(InitNotifier notifier) {
		initNotifier = notifier;
		return this;
	}

	public Platform setLoginNotifier(LoginNotifier notifier) {
		loginNotifier = notifier;
		return this;
	}

	public Platform setLogoutNotifier(LogoutNotifier notifier) {
		logoutNotifier = notifier;
		return this;
	}

	public Platform setSwitchAccountNotifier(SwitchAccountNotifier notifier) {
		switchAccountNotifier = notifier;
		return this;
	}

	public Platform setPayNotifier(PayNotifier notifier) {
		payNotifier = notifier;
		return this;
	}

	public Platform setExitNotifier(ExitNotifier notifier) {
		exitNotifier = notifier;
		return this;
	}

	public InitNotifier getInitNotifier() {
		return initNotifier;
	}

	public LoginNotifier getLoginNotifier() {
		return loginNotifier;
	}

	public LogoutNotifier getLogoutNotifier() {
		return logoutNotifier;
	}

	public SwitchAccountNotifier getSwitchAccountNotifier() {
		return switchAccountNotifier;
	}

	public PayNotifier getPayNotifier() {
		return payNotifier;
	}

	public ExitNotifier getExitNotifier() {
		return exitNotifier;
	}
}
