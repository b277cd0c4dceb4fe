/*
 * A process-wide singleton that keeps one account's cookie in a private preferences file. init
 * must run before any other call; BaoCmsApplication does this at startup.
 */
package com.zenvaza.baocms.model;

import android.content.Context;
import android.content.SharedPreferences;

// 登录账号, 保存在SharedPreferences里, 重启后仍在
public class UserInfos {
	private static UserInfos instance;
	private SharedPreferences preferences;

	public static synchronized UserInfos getInstance() {
		if (instance == null) {
			instance = new UserInfos();
		}
		return instance;
	}

	public void init(Context context) {
		preferences = context.getSharedPreferences("user_infos", Context.MODE_PRIVATE);
	}

	public boolean isExist() {
		return preferences.getBoolean("exist", false);
	}

	public Account loadAccount() {
		Account account = new Account();
		// This is null when no account has ever been saved.
		account.cookie = preferences.getString("cookie", null);
		return account;
	}

	public void saveAccount(Account account) {
		// commit writes synchronously, so a new instance reads the saved values at once.
		preferences.edit().putBoolean("exist", true).putString("cookie", account.cookie).commit();
	}
}
