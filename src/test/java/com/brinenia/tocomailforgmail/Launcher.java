package com.brinenia.tocomailforgmail;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import standin.StandIns;

/**
 * The start, run by `mvn -q test -Dtest=Launcher` (its name matches none of surefire's default
 * includes, so `mvn test` skips it). Under Robolectric, the app's host here, it starts the stand-in
 * servers, the Application the manifest names (Robolectric makes BrineniaApp) and the launcher
 * activity, following each activity the app starts (Host). It prints each screen the app shows
 * until the screen has stayed the same for launch.settle seconds (default 5, at most launch.seconds,
 * default 40), then draws the last one to ${build.dir}/launch.png.
 * TokenManager's preferences and the stand-in's refresh tokens are kept in ${build.dir}/launch/
 * between runs, so the next run skips sign-in and refreshes the token; delete that folder to sign
 * in again.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	private static final String TOKEN_PREFS = "brinenia_oauth_v2.cfg.xml";

	@Test
	public void start() throws Exception {
		File build = new File(System.getProperty("greenmail.tls.keystore.file")).getParentFile().getParentFile();
		File state = new File(build, "launch");
		File prefs = new File(RuntimeEnvironment.getApplication().getDataDir(), "shared_prefs/" + TOKEN_PREFS);
		File kept = new File(state, TOKEN_PREFS);
		if (kept.exists()) {
			prefs.getParentFile().mkdirs();
			Files.copy(kept.toPath(), prefs.toPath(), REPLACE_EXISTING);
		}
		StandIns servers = StandIns.start(state);
		try {
			Host host = new Host();
			host.launch();
			long end = System.currentTimeMillis() + Long.getLong("launch.seconds", 40) * 1000;
			long settle = Long.getLong("launch.settle", 5) * 1000;
			String screen = null;
			long since = System.currentTimeMillis();
			while (System.currentTimeMillis() < end && System.currentTimeMillis() - since < settle) {
				host.run(200);
				String now = host.describe();
				if (!now.equals(screen)) {
					System.out.println("screen: " + now);
					screen = now;
					since = System.currentTimeMillis();
				}
			}
			if (host.current() != null) {
				File png = new File(build, "launch.png");
				host.screenshot(png);
				System.out.println("screenshot: " + png);
			}
		} finally {
			servers.stop();
			state.mkdirs();
			if (prefs.exists())
				Files.copy(prefs.toPath(), kept.toPath(), REPLACE_EXISTING);
		}
	}
}
