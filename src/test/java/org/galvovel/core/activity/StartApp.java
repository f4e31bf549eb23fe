package org.galvovel.core.activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The start: runs the app from its launcher screen, with Robolectric as its host, and prints what it shows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.ShadowBuilder.class)
public class StartApp {
	@Test
	public void start() {
		AppHost.print = true;
		AppHost host = new AppHost();
		host.launch(SplashActivity.class);
		host.waitFor(() -> host.top() instanceof MainActivity && ((MainActivity) host.top()).connectWrapper.isShown());
		System.out.println(host.screen());
	}
}
