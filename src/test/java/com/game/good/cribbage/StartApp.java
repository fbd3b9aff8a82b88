package com.game.good.cribbage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the app in its host as a device would and writes each screen to target/screens/: the
 * screen after each tap, and the frames on the way every 400 ms.
 * Properties: screen (Robolectric qualifiers, default w360dp-h640dp-mdpi) and taps
 * ("x,y;x,y" in the game view's pixels).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowScreen.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		RuntimeEnvironment.setQualifiers(System.getProperty("screen", "w360dp-h640dp-mdpi"));
		new File("target/screens").mkdirs();
		Host host = new Host().start();
		show(host, 0);
		String taps = System.getProperty("taps", "");
		int n = 1;
		for (String tap : taps.split(";")) {
			if (tap.trim().isEmpty()) {
				continue;
			}
			String[] xy = tap.trim().split(",");
			host.frames = String.format("target/screens/screen-%02d", n);
			host.frame = 0;
			host.tap(Integer.parseInt(xy[0].trim()), Integer.parseInt(xy[1].trim()));
			show(host, n++);
		}
		host.stop();
	}

	void show(Host host, int n) throws Exception {
		String file = String.format("target/screens/screen-%02d.png", n);
		host.shot(file);
		System.out.println("status: \"" + host.status() + "\"  screen: " + file);
	}
}
