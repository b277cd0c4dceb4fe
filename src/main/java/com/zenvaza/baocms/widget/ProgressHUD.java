/*
 * A loading dialog with a spinner and text. A static reference tracks the dialog shown most
 * recently, so any code can dismiss it without holding the dialog itself.
 */
package com.zenvaza.baocms.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

// 加载框: 转圈加文字
public class ProgressHUD extends Dialog {
	private static ProgressHUD sProgressHUD;

	public ProgressHUD(Context context) {
		super(context);
	}

	public static ProgressHUD showLoadingMessage(Context context, String message, boolean cancelable) {
		// The earlier dialog is closed first, so this method leaves at most one tracked dialog
		// showing.
		dismissLoading();
		ProgressHUD dialog = new ProgressHUD(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setGravity(Gravity.CENTER_VERTICAL);
		layout.setPadding(32, 32, 32, 32);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setPadding(24, 0, 0, 0);
		text.setText(message);
		layout.addView(text);
		dialog.setContentView(layout);
		dialog.setCancelable(cancelable);
		dialog.show();
		sProgressHUD = dialog;
		return dialog;
	}

	public static void dismissLoading() {
		if (sProgressHUD != null && sProgressHUD.isShowing()) {
			sProgressHUD.dismiss();
		}
		// The reference is cleared even when the dialog was already hidden, so a later
		// dismissLoading does nothing.
		sProgressHUD = null;
	}
}
