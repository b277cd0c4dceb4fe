/*
 * Robolectric tests of behavior shared by the web screens. The share button hands the title and
 * page content to the system chooser, and tel links dial. Only the two site hosts load in place,
 * and back steps through history before closing. The loading dialog waits one second after the
 * page finishes, and the title fills the title bar.
 */
package com.zenvaza.baocms;

import static com.zenvaza.baocms.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.zenvaza.baocms.activity.CommonSixActivity;
import com.zenvaza.baocms.activity.CommonTenActivity;
import com.zenvaza.baocms.activity.CommonThirdActivity;
import com.zenvaza.baocms.activity.CommunityActivity;
import com.zenvaza.baocms.activity.CommunityDeatailActivity;
import com.zenvaza.baocms.activity.EleActivity;
import com.zenvaza.baocms.activity.ShareActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

// Share, phone links, back, loading and the page title
@RunWith(RobolectricTestRunner.class)
public class PageTest {

	@Before
	public void setUp() {
		reset();
	}

	@Test
	public void shareSendsTitleAndContent() throws Exception {
		Activity page = open(CommonSixActivity.class, "url", "/mall/a.html");
		web(page).getWebChromeClient().onReceivedTitle(view(page), "好店");
		// The page supplies the share text through the getContent bridge call.
		js(page, "getContent", "快来看");
		page.findViewById(R.id.web_share).performClick();
		Intent share = next(page);
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());

		Activity shareScreen = Robolectric.buildActivity(ShareActivity.class, share).setup().get();
		// ShareActivity itself starts the chooser and wraps the send Intent as EXTRA_INTENT.
		Intent chooser = next(shareScreen);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("好店", send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("快来看", send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(shareScreen.isFinishing());
	}

	// the screens that each handle links and the back key in their own lines
	static Activity[] screens() {
		// Each call opens fresh screens, so every test starts with clean per-screen state.
		return new Activity[] { open(CommunityActivity.class, "url", "/mobile/community/index.html"),
				open(CommunityDeatailActivity.class, "url", "/mobile/d.html"), open(EleActivity.class, "shop_id", "1"),
				open(CommonThirdActivity.class, "url", "/mall/a.html"), open(CommonSixActivity.class, "url", "/mall/a.html"),
				open(CommonTenActivity.class, "url", "/mall/a.html") };
	}

	@Test
	public void telLinksDialAndOnlySiteLinksLoadInPlace() {
		for (Activity page : screens()) {
			WebViewClient client = web(page).getWebViewClient();
			// tel links return true, so the web view does not load them, and a dial Intent is
			// started instead.
			assertTrue(client.shouldOverrideUrlLoading(view(page), "tel:12345"));
			Intent dial = next(page);
			assertEquals(Intent.ACTION_DIAL, dial.getAction());
			assertEquals("tel:12345", dial.getDataString());

			client.shouldOverrideUrlLoading(view(page), "http://www.shop.example/mobile/b.html");
			assertEquals("http://www.shop.example/mobile/b.html", loaded(page));
			client.shouldOverrideUrlLoading(view(page), "http://www.community-mall.example/mall/b.html");
			assertEquals("http://www.community-mall.example/mall/b.html", loaded(page));
			// Links to the site hosts start no activity.
			assertNull(next(page));

			// Any other host is handled outside the app: the loaded URL stays on the last site
			// page and a view Intent is started.
			assertTrue(client.shouldOverrideUrlLoading(view(page), "http://other.example/x.html"));
			assertEquals("http://www.community-mall.example/mall/b.html", loaded(page));
			Intent outside = next(page);
			assertEquals(Intent.ACTION_VIEW, outside.getAction());
			assertEquals("http://other.example/x.html", outside.getDataString());
		}
	}

	@Test
	public void backGoesBackOnePageThenCloses() {
		for (Activity page : screens()) {
			// The shadow flag makes the web view report that it has history to go back through.
			web(page).setCanGoBack(true);
			assertTrue(backKey(page));
			assertEquals(1, web(page).getGoBackInvocations());
		}
		Activity page = open(CommonThirdActivity.class, "url", "/mall/a.html");
		web(page).setCanGoBack(false);
		// With no history, the key goes unhandled and the screen stays open; only the back arrow
		// closes it.
		assertFalse(backKey(page));
		assertFalse(page.isFinishing());
		page.findViewById(R.id.web_back).performClick();
		assertTrue(page.isFinishing());
	}

	@Test
	public void loadingShowsUntilASecondAfterPageFinished() {
		Activity page = open(CommunityActivity.class, "url", "/mobile/community/index.html");
		Dialog hud = ShadowDialog.getLatestDialog();
		assertTrue(hud.isShowing());
		// It is not cancelable, so a user cannot dismiss it early.
		assertFalse(shadowOf(hud).isCancelable());
		pageFinished(page, "http://www.shop.example/mobile/community/index.html");
		// 999 ms after the finish, the dialog still shows; one more millisecond reaches the 1000
		// ms posted by Utils.delay and dismisses it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertTrue(hud.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertFalse(hud.isShowing());
	}

	@Test
	public void titleStandsInTitleBar() {
		Activity page = open(CommonThirdActivity.class, "url", "/mall/a.html");
		web(page).getWebChromeClient().onReceivedTitle(view(page), "商城");
		// The text passed to onReceivedTitle goes straight into the web_name view.
		assertEquals("商城", ((TextView) page.findViewById(R.id.web_name)).getText().toString());
	}
}
