/*
 * Resolves the package's launch intent, runs ActivityInitiator, follows the intent it starts into
 * SleeptimeMain, and checks Home's sleep-now button and the stored run count. Home's window is
 * then drawn at 360x740dp with native graphics and saved as a PNG under target, a directory that
 * must exist relative to the working directory.
 */
package com.zenratro.sleeptime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.zenratro.sleeptime.utils.SettingsManager;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The launcher starts ActivityInitiator, which opens SleeptimeMain on Home. Also the
 * README's start: it saves Home's screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class LaunchTest {

	@Test
	public void launcherOpensHomeAndCountsTheRun() throws Exception {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.zenratro.sleeptime");
		ActivityInitiator initiator = Robolectric.buildActivity(ActivityInitiator.class, launch).setup().get();
		// The initiator finishes itself once it has handed off to the next activity.
		assertTrue(initiator.isFinishing());
		Intent next = shadowOf(initiator).getNextStartedActivity();
		// Robolectric does not launch the recorded intent by itself, so the test builds
		// SleeptimeMain from it.
		SleeptimeMain main = Robolectric.buildActivity(SleeptimeMain.class, next).setup().get();
		// Draining the looper lets layout finish, so the decor view has a size before it is drawn.
		shadowOf(Looper.getMainLooper()).idle();

		View screen = main.getWindow().getDecorView();
		assertTrue(((Button) screen.findViewById(R.id.butt3)).getText().toString().startsWith("Sleep now!"));
		// After this one launch the stored count reads 2.
		assertEquals(2, new SettingsManager(main).getRunCount());

		// createBitmap throws on a zero width or height, so this depends on the layout having run.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			// PNG is lossless, so the quality argument of 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
