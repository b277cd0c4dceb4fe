/*
 * Robolectric tests of cookie handling. They check the location cookies read back from a finished
 * page and which cookies each screen sets when signed in or out. They also check reloading on
 * return when the refresh flag is up, and saving the account when the site leaves the login page.
 */
package com.zenvaza.baocms;

import static com.zenvaza.baocms.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.CookieManager;

import com.zenvaza.baocms.activity.CommonFirstActivity;
import com.zenvaza.baocms.activity.CommonThirdActivity;
import com.zenvaza.baocms.activity.CommunityActivity;
import com.zenvaza.baocms.activity.CommunityDeatailActivity;
import com.zenvaza.baocms.activity.LoginActivity;
import com.zenvaza.baocms.model.UserInfos;
import com.zenvaza.baocms.utils.Global;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

// Location cookies, cookies by sign-in state, reload on return, sign in
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
	static final String SHOP = "http://www.shop.example";
	static final String MALL = "http://www.community-mall.example";
	static final String INDEX = "/mobile/community/index.html";

	@Before
	public void setUp() {
		reset();
	}

	@Test
	public void pageLocationCookiesAreKeptAndSynced() {
		Activity detail = open(CommunityDeatailActivity.class, "url", "/mobile/community/detail/community_id/3.html");
		// All three are set on the shop host, but only community_id and ele are expected in the
		// location cookie.
		CookieManager.getInstance().setCookie(SHOP, "community_id=3");
		CookieManager.getInstance().setCookie(SHOP, "uid=8");
		CookieManager.getInstance().setCookie(SHOP, "ele=9");
		pageFinished(detail, SHOP + "/mobile/community/detail/community_id/3.html");
		assertEquals("community_id=3;ele=9", Global.Dingwei_Cookie);

		// Saves an account whose cookie is null, so only the location cookies should reach the
		// mall page.
		signIn(null);
		open(CommonFirstActivity.class, "url", "/mall/a.html");
		String mall = cookies(MALL + "/mall/a.html");
		assertTrue(mall, mall.contains("community_id=3") && mall.contains("ele=9") && !mall.contains("uid"));
	}

	@Test
	public void cookiesFollowSignInState() {
		CookieManager.getInstance().setCookie(SHOP, "old=1");
		open(CommunityActivity.class, "url", INDEX);
		// With no account saved, the cookie set before opening is gone as well.
		assertNull(cookies(SHOP + INDEX));

		Global.Dingwei_Cookie = "ele=2";
		signIn(null);
		open(CommunityActivity.class, "url", INDEX);
		// Signed in with a null cookie, the stored location cookie is still set on the page.
		assertEquals("ele=2", cookies(SHOP + INDEX));

		signIn("uid=5; token=ab");
		open(CommonFirstActivity.class, "url", "/mall/a.html");
		String mall = cookies(MALL + "/mall/a.html");
		// Both pieces of the account cookie appear, split on ';' and trimmed.
		assertTrue(mall, mall.contains("uid=5") && mall.contains("token=ab"));
	}

	@Test
	public void signedOutSessionCookieIsSyncedOnOpenAndReturn() {
		// Global.Cookie is synced both when the screen opens and when it resumes with the refresh
		// flag up.
		Global.Cookie = "sid=3";
		for (Class<? extends Activity> type : Arrays.asList(CommunityActivity.class, CommunityDeatailActivity.class,
				CommonThirdActivity.class)) {
			// Clearing the store first shows that the cookie comes from this screen and not from
			// an earlier one.
			CookieManager.getInstance().removeAllCookies(null);
			ActivityController<? extends Activity> screen = controller(type, "url", "/mobile/a.html");
			String page = loaded(screen.get());
			assertEquals(page, "sid=3", cookies(page));
			CookieManager.getInstance().removeAllCookies(null);
			Global.SHOPCART_REFRESH = true;
			screen.pause().resume();
			assertEquals(page, "sid=3", cookies(page));
		}
	}

	@Test
	public void emptyAccountCookieSetsNothing() {
		signIn("");
		open(CommonFirstActivity.class, "url", "/mall/a.html");
		// An empty account cookie leaves the page with no cookies at all.
		assertNull(cookies(MALL + "/mall/a.html"));
	}

	@Test
	public void returnReloadsWithCookies() {
		ActivityController<CommunityActivity> community = controller(CommunityActivity.class, "url", INDEX);
		view(community.get()).loadUrl(SHOP + "/mobile/other.html");
		signIn("uid=6");
		Global.SHOPCART_REFRESH = true;
		// Returning with the flag up reloads the first page with the newly saved cookie and clears
		// the flag.
		community.pause().resume();
		assertFalse(Global.SHOPCART_REFRESH);
		assertEquals(SHOP + INDEX, loaded(community.get()));
		assertEquals("uid=6", cookies(SHOP + INDEX));
	}

	@Test
	public void signInSavesAccountWhenSiteLeavesLoginPage() throws Exception {
		Activity community = open(CommunityActivity.class, "url", INDEX);
		// goLogin takes no arguments and opens the login screen.
		js(community, "goLogin");
		Intent intent = next(community);
		assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());

		Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		assertEquals(SHOP + "/mobile/passport/login.html", loaded(login));
		assertTrue(view(login).getSettings().getUserAgentString().endsWith("BaoCmsAppAndroid"));
		assertEquals(View.GONE, login.findViewById(R.id.web_share).getVisibility());
		// When the login page itself finishes, nothing is saved and the screen stays open.
		pageFinished(login, SHOP + "/mobile/passport/login.html");
		assertFalse(UserInfos.getInstance().isExist());
		assertFalse(login.isFinishing());

		CookieManager.getInstance().setCookie(SHOP, "uid=7");
		// When any other page finishes, the cookie is stored, the refresh flag is set and the
		// screen closes.
		pageFinished(login, SHOP + "/mobile/member/index.html");
		assertTrue(Global.SHOPCART_REFRESH);
		assertTrue(login.isFinishing());
		// A fresh instance reading the same preferences file shows that the account survives a
		// restart.
		UserInfos restarted = new UserInfos();
		restarted.init(RuntimeEnvironment.getApplication());
		assertTrue(restarted.isExist());
		assertEquals("uid=7", restarted.loadAccount().cookie);
	}
}
