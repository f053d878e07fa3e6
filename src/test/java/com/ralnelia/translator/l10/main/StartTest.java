package com.ralnelia.translator.l10.main;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.ralnelia.host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The start: the app launched as the phone launches it, on a fresh install, run until it waits
 * for the user; prints that screen's texts and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
	@Test
	public void start() throws Exception {
		Phone phone = new Phone();
		// The app launches as the phone's launcher starts it; top is the activity left waiting for
		// the user.
		Activity top = phone.start(true);
		assertNotNull(top);
		// The inner activity's name shows which screen the app stopped on, even inside a tab host.
		System.out.println("=== " + Phone.inner(top).getClass().getSimpleName() + "\n" + phone.screen());
		phone.screenshot(new File("target/start-screen.png"));
	}
}
