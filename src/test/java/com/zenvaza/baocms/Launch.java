/*
 * Runs the start screen under Robolectric, builds whichever screen it launches and prints that
 * screen's name, loaded URL and cookies, as a quick manual check of startup.
 */
package com.zenvaza.baocms;

import android.app.Activity;
import android.content.Intent;

import com.zenvaza.baocms.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// Starts the app under Robolectric (its host here): mvn -q test -Dtest=Launch
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void start() {
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		Intent next = Screens.next(main);
		// Builds the next screen from the exact Intent the start screen sent, so its extras are
		// kept.
		Activity screen = Robolectric.buildActivity(classOf(next), next).setup().get();
		String url = Screens.loaded(screen);
		System.out.println("screen: " + screen.getClass().getSimpleName());
		System.out.println("url: " + url);
		System.out.println("cookies: " + Screens.cookies(url));
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> classOf(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			// A launched class that is absent from the test class path fails the run here.
			throw new IllegalStateException(e);
		}
	}
}
