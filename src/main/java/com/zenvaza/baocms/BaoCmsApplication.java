/*
 * Points the shared UserInfos store at this app's private preferences as the process starts,
 * before any screen can read the account.
 */
package com.zenvaza.baocms;

import android.app.Application;

import com.zenvaza.baocms.model.UserInfos;

public class BaoCmsApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		UserInfos.getInstance().init(this);
	}
}
