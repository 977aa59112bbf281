package com.quicksdk.apiadapter.yutang;

import com.quicksdk.entity.GameRoleInfo;

/**
 * Keeps the role the game reported last.
 */
public class CheckGameRoleInfo {
	private static GameRoleInfo gameRoleInfo;

	public static void setGameRoleInfo(GameRoleInfo info) {
		gameRoleInfo = info;
	}
}
