/*
 * Stand-in for the channel SDK's account service: login signs in a stand-in account and keeps it,
 * logout forgets it, and setGameRoleInfo keeps the game's role. No real sign-in takes place.
 */
package com.csuc;

import android.app.Activity;

import com.csuc.entity.GameRoleInfo;
import com.csuc.entity.UserInfo;

public class User {
	private static final User instance = new User();
	private UserInfo userInfo;
	private GameRoleInfo gameRoleInfo;
	private boolean createRole;

	public static User getInstance() {
		return instance;
	}

	public void login(Activity activity) {
		userInfo = new UserInfo("10001", "player10001");
		Platform.getInstance().getLoginNotifier().onSuccess(userInfo);
	}

	public void logout(Activity activity) {
		userInfo = null;
		Platform.getInstance().getLogoutNotifier().onSuccess();
	}

	public UserInfo getUserInfo(Activity activity) {
		return userInfo;
	}

	public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreateRole) {
		gameRoleInfo = roleInfo;
		createRole = isCreateRole;
	}

	public GameRoleInfo getGameRoleInfo() {
		return gameRoleInfo;
	}

	public boolean isCreateRole() {
		return createRole;
	}
}
