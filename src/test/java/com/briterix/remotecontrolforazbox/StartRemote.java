/*
 * Picks the remote named by the "remote" property, by default the first list entry, then presses
 * each tag in the comma-separated "keys" property, by default power. Each key's line prints what
 * the emitter received and the latest toast. The drawn remote screen is saved to target/remote.png
 * at the 360x640 dp xxhdpi size set above.
 */
package com.briterix.remotecontrolforazbox;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** Starts the app on Robolectric (see README); surefire skips it by default. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRemote {
	@Test
	public void start() throws Exception {
		IrEmitter emitter = IrEmitter.publish();
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		ListView list = main.findViewById(R.id.list);
		// When no entry matches the property, nothing is clicked.
		Object remote = System.getProperty("remote", (String) list.getItemAtPosition(0));
		for (int i = 0; i < list.getCount(); i++)
			if (remote.equals(list.getItemAtPosition(i)))
				list.performItemClick(null, i, i);
		SetTop_Remote screen = Robolectric.buildActivity(SetTop_Remote.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		View root = screen.getWindow().getDecorView();
		for (String key : System.getProperty("keys", "power").split(",")) {
			// Clearing before each key makes a key that sends nothing print "nothing sent" rather
			// than the previous pattern, and limits the toast to this key.
			emitter.pattern = null;
			ShadowToast.reset();
			root.findViewWithTag(key).performClick();
			System.out.println(key + ": " + (emitter.pattern == null ? "nothing sent"
					: emitter.frequency + " Hz " + Arrays.toString(emitter.pattern))
					+ ", toast: " + ShadowToast.getTextOfLatestToast());
		}
		// The bitmap takes the decor view's laid-out size at the configured qualifiers.
		Bitmap png = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(png));
		png.compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream("target/remote.png"));
	}
}
