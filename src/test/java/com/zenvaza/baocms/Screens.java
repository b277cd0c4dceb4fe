/*
 * Test helpers that drive screens the way a user or page would. They build a screen with string
 * extras, reach its web view's Robolectric shadow, call the page bridge by reflection and press
 * back. They also read started Intents and cookies and save an account. Tests call reset first to
 * clear the static Global fields.
 */
package com.zenvaza.baocms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.zenvaza.baocms.model.Account;
import com.zenvaza.baocms.model.UserInfos;
import com.zenvaza.baocms.utils.Global;

import java.lang.reflect.Method;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

// What the tests do to a screen as a user or its page would
final class Screens {

	/**
	 * Only the three Global fields are cleared; the saved account and the cookie store are left as
	 * they are.
	 */
	static void reset() {
		Global.SHOPCART_REFRESH = false;
		Global.Dingwei_Cookie = null;
		Global.Cookie = null;
	}

	// extras: name, value, name, value...
	static <T extends Activity> ActivityController<T> controller(Class<T> type, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(type, intent).setup();
	}

	static <T extends Activity> T open(Class<T> type, String... extras) {
		return controller(type, extras).get();
	}

	static WebView view(Activity activity) {
		return activity.findViewById(R.id.first_web);
	}

	static ShadowWebView web(Activity activity) {
		return shadowOf(view(activity));
	}

	static String loaded(Activity activity) {
		return web(activity).getLastLoadedUrl();
	}

	/**
	 * Finds the object registered under "jsObj" and calls its first declared method with that
	 * name, passing each string as one argument, so the count of strings must match the method's
	 * parameters.
	 */
	static void js(Activity activity, String method, String... args) throws Exception {
		Object jsObj = web(activity).getJavascriptInterface("jsObj");
		for (Method m : jsObj.getClass().getDeclaredMethods()) {
			if (m.getName().equals(method)) {
				m.setAccessible(true);
				m.invoke(jsObj, (Object[]) args);
				return;
			}
		}
		throw new AssertionError("no jsObj." + method);
	}

	static void pageFinished(Activity activity, String url) {
		web(activity).getWebViewClient().onPageFinished(view(activity), url);
	}

	// one press: the key goes down and up
	static boolean backKey(Activity activity) {
		// The key listener is private to View, so it is read by reflection from the listener info.
		Object info = ReflectionHelpers.callInstanceMethod(View.class, view(activity), "getListenerInfo");
		View.OnKeyListener listener = ReflectionHelpers.getField(info, "mOnKeyListener");
		boolean down = listener.onKey(view(activity), KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		listener.onKey(view(activity), KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Only the result of the down event is returned; the up event just completes the press.
		return down;
	}

	static Intent next(Activity activity) {
		// Each call removes one started Intent, oldest first, and returns null when none is left.
		return shadowOf(activity).getNextStartedActivity();
	}

	static String cookies(String url) {
		return CookieManager.getInstance().getCookie(url);
	}

	/**
	 * This saves through the UserInfos singleton, which relies on the application having already
	 * called init.
	 */
	static void signIn(String cookie) {
		Account account = new Account();
		account.cookie = cookie;
		UserInfos.getInstance().saveAccount(account);
	}
}
