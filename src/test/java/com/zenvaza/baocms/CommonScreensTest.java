/*
 * Robolectric tests for the takeaway shop screen and the numbered common screens. They check which
 * page each screen loads and which screen a page's HtmlcallJava call opens. They also check how
 * before_url is passed on or closes a screen, and how the refresh flag makes an earlier screen
 * reload its first page.
 */
package com.zenvaza.baocms;

import static com.zenvaza.baocms.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;

import com.zenvaza.baocms.activity.CommonFirstActivity;
import com.zenvaza.baocms.activity.CommonFourActivity;
import com.zenvaza.baocms.activity.CommonSevenActivity;
import com.zenvaza.baocms.activity.CommonSixActivity;
import com.zenvaza.baocms.activity.CommonTenActivity;
import com.zenvaza.baocms.activity.CommonThirdActivity;
import com.zenvaza.baocms.activity.EleActivity;
import com.zenvaza.baocms.utils.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

// The takeaway shop and the common pages, with the before_url and refresh rules
@RunWith(RobolectricTestRunner.class)
public class CommonScreensTest {
	/**
	 * The host against which the common screens resolve their relative url extra.
	 */
	static final String MALL = "http://www.community-mall.example";

	@Before
	public void setUp() {
		// Clears the shared Global fields so one test's flags and location cookie do not leak into
		// the next.
		reset();
	}

	@Test
	public void eleShopLoadsAndOpensFirst() throws Exception {
		Activity ele = open(EleActivity.class, "shop_id", "12");
		assertEquals("http://www.shop.example/mobile/ele/shop/shop_id/12.html", loaded(ele));
		// "undefined" as the second argument is the ordinary call: the shop screen opens the next
		// screen and stays open.
		js(ele, "HtmlcallJava", "/mobile/goods.html", "undefined");
		Intent first = next(ele);
		assertEquals(CommonFirstActivity.class.getName(), first.getComponent().getClassName());
		assertEquals("/mobile/goods.html", first.getStringExtra("url"));
		assertFalse(ele.isFinishing());
	}

	@Test
	public void commonPagesLoadAndOpenNext() throws Exception {
		signIn("uid=3");
		// before_url is passed along unchanged to the next screen, as checked below.
		Activity page = open(CommonFirstActivity.class, "url", "/mall/a.html", "before_url", "/mall/b.html");
		assertEquals(MALL + "/mall/a.html", loaded(page));
		js(page, "HtmlcallJava", "/mall/c.html", "undefined");
		Intent four = next(page);
		assertEquals(CommonFourActivity.class.getName(), four.getComponent().getClassName());
		assertEquals("/mall/c.html", four.getStringExtra("url"));
		assertEquals("/mall/b.html", four.getStringExtra("before_url"));
		assertFalse(page.isFinishing());
		// The saved account cookie was set on the mall host before the page loaded.
		assertTrue(cookies(MALL + "/mall/a.html").contains("uid=3"));
	}

	@Test
	public void urlEqualToBeforeUrlCloses() throws Exception {
		Activity page = open(CommonFirstActivity.class, "url", "/mall/a.html", "before_url", "/mall/b.html");
		// Asking for the page that equals before_url closes this screen instead of opening another
		// one, and leaves the refresh flag off.
		js(page, "HtmlcallJava", "/mall/b.html", "undefined");
		assertNull(next(page));
		assertTrue(page.isFinishing());
		assertFalse(Global.SHOPCART_REFRESH);
	}

	@Test
	public void pageDoneWithUrl1SetsRefreshAndReloadClearsIt() throws Exception {
		ActivityController<CommonThirdActivity> opener = controller(CommonThirdActivity.class, "url", "/mall/cart.html");
		// Moves the opener off its first page so that a later reload can be seen.
		view(opener.get()).loadUrl(MALL + "/mall/other.html");
		// With the flag off, returning keeps whatever page is currently shown.
		opener.pause().resume();
		assertEquals(MALL + "/mall/other.html", loaded(opener.get()));

		Activity done = open(CommonFourActivity.class, "url", "/mall/pay.html", "before_url", "/mall/cart.html");
		// "1" as the second argument sets the refresh flag and closes the screen.
		js(done, "HtmlcallJava", "/mall/ok.html", "1");
		assertTrue(Global.SHOPCART_REFRESH);
		assertTrue(done.isFinishing());

		// Returning with the flag on reloads the first page and clears the flag.
		opener.pause().resume();
		assertFalse(Global.SHOPCART_REFRESH);
		assertEquals(MALL + "/mall/cart.html", loaded(opener.get()));
	}

	@Test
	public void sixSevenTenLoadWithAccountAndOpenNext() throws Exception {
		signIn("uid=4");
		Activity six = open(CommonSixActivity.class, "url", "/mall/six.html", "before_url", "/mall/b.html");
		assertEquals(MALL + "/mall/six.html", loaded(six));
		assertTrue(cookies(MALL + "/mall/six.html").contains("uid=4"));
		js(six, "HtmlcallJava", "/mall/seven.html", "undefined");
		Intent seven = next(six);
		assertEquals(CommonSevenActivity.class.getName(), seven.getComponent().getClassName());
		assertEquals("/mall/seven.html", seven.getStringExtra("url"));
		assertEquals("/mall/b.html", seven.getStringExtra("before_url"));

		// A tenth-screen page opens another CommonTenActivity, and since no before_url came in,
		// none is passed on.
		Activity ten = open(CommonTenActivity.class, "url", "/mall/ten.html");
		assertEquals(MALL + "/mall/ten.html", loaded(ten));
		js(ten, "HtmlcallJava", "/mall/ten2.html", "undefined");
		Intent next = next(ten);
		assertEquals(CommonTenActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("/mall/ten2.html", next.getStringExtra("url"));
		assertFalse(next.hasExtra("before_url"));
	}
}
