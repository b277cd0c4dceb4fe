/*
 * Forwards a title and content to the system share chooser as plain text, then finishes at once so
 * it never shows as its own screen.
 */
package com.zenvaza.baocms.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

// 系统分享
public class ShareActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		String content = getIntent().getStringExtra("content");
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT, title);
		// When there is no content extra, the title is sent as the text.
		intent.putExtra(Intent.EXTRA_TEXT, content == null ? title : content);
		startActivity(Intent.createChooser(intent, title));
		finish();
	}
}
