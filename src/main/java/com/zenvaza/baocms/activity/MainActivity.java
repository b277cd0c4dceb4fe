/*
 * Start screen: it opens CommunityActivity at the community index path and finishes at once, so
 * back does not return to it.
 */
package com.zenvaza.baocms.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

// 启动页: 打开社区首页
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = new Intent();
		i.setClass(this, CommunityActivity.class);
		i.putExtra("url", "/mobile/community/index.html");
		startActivity(i);
		finish();
	}
}
