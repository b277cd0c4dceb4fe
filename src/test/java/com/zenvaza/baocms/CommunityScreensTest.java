/*
 * Robolectric tests of the start screen, the community index and its detail page. They cover the
 * start forwarding, the shop-host URL, the user agent and script setting, and the change button
 * that appears with a title. They also check which screen a page's HtmlcallJava call opens.
 */
package com.zenvaza.baocms;

import static com.zenvaza.baocms.Screens.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.zenvaza.baocms.activity.CommonFirstActivity;
import com.zenvaza.baocms.activity.CommunityActivity;
import com.zenvaza.baocms.activity.CommunityDeatailActivity;
import com.zenvaza.baocms.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The start, the community page and its detail page
@RunWith(RobolectricTestRunner.class)
public class CommunityScreensTest {
	static final String INDEX = "/mobile/community/index.html";
	/**
	 * The page that the change button either loads or passes on.
	 */
	static final String CHANGE = "/mobile/community/index/change/1.html";

	@Before
	public void setUp() {
		reset();
	}

	@Test
	public void startOpensCommunityIndex() {
		// setup runs the full create, start and resume path, so the start screen has already
		// launched its successor and finished.
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = next(main);
		assertEquals(CommunityActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(INDEX, next.getStringExtra("url"));
		assertTrue(main.isFinishing());
		Activity community = Robolectric.buildActivity(CommunityActivity.class, next).setup().get();
		assertEquals("http://www.shop.example" + INDEX, loaded(community));
	}

	@Test
	public void communityPageLoadsChangesAndOpens() throws Exception {
		// An account cookie that holds community_id; the next test compares this case with an
		// account that lacks it.
		signIn("community_id=7; uid=1");
		Activity community = open(CommunityActivity.class, "url", INDEX);
		WebView view = view(community);
		assertEquals("http://www.shop.example" + INDEX, loaded(community));
		assertTrue(view.getSettings().getUserAgentString().endsWith("BaoCmsAppAndroid"));
		assertTrue(view.getSettings().getJavaScriptEnabled());
		// Checks that the account cookie, split on ';', was set for the shop host.
		assertTrue(cookies("http://www.shop.example/mobile/community/detail/community_id/7.html").contains("community_id=7"));

		View change = community.findViewById(R.id.web_change);
		// The button is hidden until a title arrives, shown then, and hidden again once it is
		// clicked.
		assertEquals(View.GONE, change.getVisibility());
		web(community).getWebChromeClient().onReceivedTitle(view, "社区");
		assertEquals(View.VISIBLE, change.getVisibility());
		change.performClick();
		assertEquals("http://www.shop.example" + CHANGE, loaded(community));
		assertEquals(View.GONE, change.getVisibility());

		// With "1" the index screen opens CommonFirstActivity and finishes; with "undefined",
		// below, it opens the detail screen and stays.
		js(community, "HtmlcallJava", "/mobile/community/detail/community_id/7.html", "1");
		assertEquals(CommonFirstActivity.class.getName(), next(community).getComponent().getClassName());
		assertTrue(community.isFinishing());
	}

	@Test
	public void accountWithoutCommunityIdKeepsIndex() throws Exception {
		// Without community_id, the change button stays hidden even after a title arrives.
		signIn("uid=1");
		Activity community = open(CommunityActivity.class, "url", INDEX);
		assertEquals("http://www.shop.example" + INDEX, loaded(community));
		assertTrue(cookies("http://www.shop.example" + INDEX).contains("uid=1"));
		web(community).getWebChromeClient().onReceivedTitle(view(community), "社区");
		assertEquals(View.GONE, community.findViewById(R.id.web_change).getVisibility());
		js(community, "HtmlcallJava", "/mobile/x.html", "undefined");
		assertEquals(CommunityDeatailActivity.class.getName(), next(community).getComponent().getClassName());
		assertFalse(community.isFinishing());
	}

	@Test
	public void detailPageChangesAndOpens() throws Exception {
		// The detail screen loads its url on the shop host, and a title alone is enough to show
		// its change button.
		Activity detail = open(CommunityDeatailActivity.class, "url", "/mobile/community/detail/community_id/7.html");
		assertEquals("http://www.shop.example/mobile/community/detail/community_id/7.html", loaded(detail));
		View change = detail.findViewById(R.id.web_change);
		web(detail).getWebChromeClient().onReceivedTitle(view(detail), "详情");
		assertEquals(View.VISIBLE, change.getVisibility());

		js(detail, "HtmlcallJava", "/mobile/shop.html", "undefined");
		Intent first = next(detail);
		assertEquals(CommonFirstActivity.class.getName(), first.getComponent().getClassName());
		assertEquals("/mobile/shop.html", first.getStringExtra("url"));
		assertFalse(detail.isFinishing());

		// On the detail page, the change button instead opens a new index screen at CHANGE and
		// closes itself.
		change.performClick();
		Intent back = next(detail);
		assertEquals(CommunityActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(CHANGE, back.getStringExtra("url"));
		assertTrue(detail.isFinishing());
	}
}
