/*
 * Robolectric tests that drive MainActivity and SetTop_Remote through their views and check what
 * reaches the IR service, the "spwremote" preferences and toasts. Before each test an IrEmitter is
 * published as the consumer_ir binder service, so the app's ConsumerIrManager calls land in its
 * frequency and pattern fields. The helpers keep the app's order: MainActivity is set up first,
 * flags are committed next, and only then is SetTop_Remote set up so it reads them. phone()
 * changes the manufacturer and SDK_INT so the tests reach the other IR paths.
 */
package com.briterix.remotecontrolforazbox;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Robolectric.setupActivity;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.io.File;
import java.io.FileWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class RemoteTest {
	/**
	 * The one remote listed when no external code file exists; the list shows it before external
	 * files.
	 */
	static final String BUNDLED = "AZ Box Premium Plus HD";
	IrEmitter emitter;

	@Before
	public void publishEmitter() {
		// Published before each test, so each test reads the emitter it set up, with present
		// starting as true.
		emitter = IrEmitter.publish();
	}

	/**
	 * The file name becomes the list entry with underscores shown as spaces, so "My_Box" is listed
	 * as "My Box".
	 */
	static void putCodeFile(String fileName, String text) throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "cablecodes");
		dir.mkdirs();
		try (FileWriter out = new FileWriter(new File(dir, fileName))) {
			out.write(text);
		}
	}

	/**
	 * Mode 0 is MODE_PRIVATE, the name and mode MainActivity uses, so tests read and write the
	 * app's own settings.
	 */
	static SharedPreferences preferences() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("spwremote", 0);
	}

	/** Picks a list entry as a user does and builds the SetTop_Remote that it starts. */
	static SetTop_Remote pick(MainActivity main, int position) {
		((ListView) main.findViewById(R.id.list)).performItemClick(null, position, position);
		// The intent MainActivity started builds the remote, so the remote sees the CableRemote
		// value that onItemClick committed first.
		return Robolectric.buildActivity(SetTop_Remote.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Opens the remote screen as the app does, with MainActivity first and these flags set. */
	static SetTop_Remote open(String... flags) {
		// Setting up MainActivity first fills its CN context, which code loading through Utl
		// reads.
		setupActivity(MainActivity.class);
		for (String flag : flags)
			preferences().edit().putBoolean(flag, true).commit();
		return setupActivity(SetTop_Remote.class);
	}

	static void press(SetTop_Remote remote, String key) {
		// Keys are found by the same tag that names their code in currentRemote.
		remote.getWindow().getDecorView().findViewWithTag(key).performClick();
	}

	static void phone(String manufacturer, int sdk) {
		ShadowBuild.setManufacturer(manufacturer);
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
	}

	/** Checks the frequency, the pattern's length, and its first three and last entries. */
	void assertSent(int frequency, int... firstThreeAndLast) {
		assertEquals(frequency, emitter.frequency);
		// Both "power" and "ok" give 22 entries, and index 21 holds the last one.
		assertEquals(22, emitter.pattern.length);
		assertArrayEquals(firstThreeAndLast, new int[] { emitter.pattern[0], emitter.pattern[1],
				emitter.pattern[2], emitter.pattern[21] });
	}

	// The start screen

	@Test
	public void listsBundledAndExternalRemotes() throws Exception {
		// "{}" is valid JSON, and the file name alone gives the entry.
		putCodeFile("My_Box", "{}");
		ListView list = setupActivity(MainActivity.class).findViewById(R.id.list);
		assertEquals(2, list.getCount());
		assertEquals(BUNDLED, list.getItemAtPosition(0));
		assertEquals("My Box", list.getItemAtPosition(1));
	}

	@Test
	public void pickingARemoteStoresItAndOpensIt() {
		SetTop_Remote remote = pick(setupActivity(MainActivity.class), 0);
		assertEquals(BUNDLED, preferences().getString("CableRemote", null));
		assertEquals(BUNDLED, remote.getTitle());
	}

	@Test
	public void portraitBoxMakesTheRemotePortrait() {
		// The click checks the box and stores true under its tag, which the next SetTop_Remote
		// reads.
		setupActivity(MainActivity.class).findViewById(R.id.flags).findViewWithTag("port1")
				.performClick();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT,
				setupActivity(SetTop_Remote.class).getRequestedOrientation());
	}

	@Test
	public void favouriteComesFirstAndOpens() throws Exception {
		putCodeFile("Other_Box", "{\"Other Box\": {}}");
		// Position 1 is the external file, after the bundled one; Addfav stores it as the
		// favourite, and the new MainActivity moves it to position 0.
		pick(setupActivity(MainActivity.class), 1).Addfav(null);
		MainActivity main = setupActivity(MainActivity.class);
		assertEquals("Other Box", ((ListView) main.findViewById(R.id.list)).getItemAtPosition(0));
		assertEquals("Other Box", pick(main, 0).getTitle());
	}

	// The remote screen

	@Test
	public void prontoKeyVibratesAndSendsMicroseconds() {
		SetTop_Remote remote = open();
		// The expected 887 is 32 cycles at 36044 Hz, about 887.8 µs with the fraction dropped.
		press(remote, "power");
		assertEquals(40, shadowOf((Vibrator) remote.getSystemService(Context.VIBRATOR_SERVICE))
				.getMilliseconds());
		// "power" is Pronto hex: 0073 gives 36044 Hz; 0020, 0040 and 0CA0 cycles in microseconds
		assertSent(36044, 887, 887, 1775, 89668);
	}

	@Test
	public void decimalKeySendsThatCode() {
		press(open(), "ok");
		// The "ok" code is decimal, sent at 36000 Hz as written in the code.
		assertSent(36000, 1777, 888, 888, 88888);
	}

	@Test
	public void everyTaggedKeyHasACode() {
		SetTop_Remote remote = open();
		// Counts every tagged view, so adding or removing a key changes this number.
		assertEquals(21, checkTags(remote.findViewById(R.id.remoteBG), remote));
	}

	/** Returns how many tagged keys lie under view, each checked to have a code. */
	private int checkTags(View view, SetTop_Remote remote) {
		Object tag = view.getTag();
		// The message is the tag, so a failure names the key without a code.
		assertTrue("" + tag, tag == null || remote.currentRemote.has(tag.toString()));
		int keys = tag == null ? 0 : 1;
		// A view that is not a ViewGroup ends the loop at once.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			keys += checkTags(((ViewGroup) view).getChildAt(i), remote);
		return keys;
	}

	@Test
	public void irstSendsCycleCounts() {
		press(open("IRst"), "power");
		// With IRst, the cycle counts go out without conversion: 32 rather than 887.
		assertSent(36044, 32, 32, 64, 3232);
	}

	@Test
	public void noEmitterShowsToast() {
		// Set before opening, since the toast comes from setting up the remote, with no key
		// pressed.
		emitter.present = false;
		open();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("not IR emitter"));
	}

	@Test
	public void remoteRestoredAfterRestartSends() {
		// Clearing CN makes MainActivity.getContext fall back to SetTop_Remote.getContext, as when
		// only the remote screen is recreated.
		ReflectionHelpers.setStaticField(MainActivity.class, "CN", null);
		press(setupActivity(SetTop_Remote.class), "power");
		assertSent(36044, 887, 887, 1775, 89668);
	}

	@Test
	public void backPressStartsMainActivity() {
		SetTop_Remote remote = open();
		remote.onBackPressed();
		assertEquals(MainActivity.class.getName(),
				shadowOf(remote).getNextStartedActivity().getComponent().getClassName());
	}

	// The other IR paths

	@Test
	public void htcSendsCycleCountsThroughCompat() {
		// HTC below API 23 sends through ConsumerIrManagerCompat, held in mCIR, which passes cycle
		// counts as given.
		phone("HTC", 22);
		SetTop_Remote remote = open();
		press(remote, "power");
		assertNotNull(remote.mCIR);
		assertSent(36044, 32, 32, 64, 3232);
	}

	@Test
	public void htcWithoutEmitterShowsToast() {
		emitter.present = false;
		phone("HTC", 22);
		open();
		// ConsumerIrManagerCompat.start throws when hasIrEmitter is false, and the remote turns
		// that into this toast.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error HTC IR"));
	}

	@Test
	public void lgeSendsMicrosecondsThroughIrBlaster() {
		phone("LGE", 22);
		SetTop_Remote remote = open("IRst");
		press(remote, "power");
		// IRBlaster.getIRBlaster calls IRBlasterReady before it returns, which sets mIR_ready, and
		// this path sends microseconds even with IRst set.
		assertTrue(remote.mIR_ready);
		assertSent(36044, 887, 887, 1775, 89668);
	}

	@Test
	public void lgIrstTakesThePlatformPath() {
		phone("LGE", 22);
		// LGIRst moves LGE to the platform path, where IRst then keeps cycle counts and mIR_ready
		// stays false.
		SetTop_Remote remote = open("LGIRst", "IRst");
		press(remote, "power");
		assertFalse(remote.mIR_ready);
		assertSent(36044, 32, 32, 64, 3232);
	}

	@Test
	public void belowApi19WithoutIrdaShowsToast() {
		// Below API 19, with a manufacturer that matches neither HTC nor LGE, no IR path exists.
		phone("robolectric", 18);
		press(open(), "power");
		assertEquals("IR ???", ShadowToast.getTextOfLatestToast());
		assertNull(emitter.pattern);
	}

	@Test
	public void unreadableCodeFileShowsMessageAndSendsNothing() throws Exception {
		putCodeFile("Bad", "not JSON");
		for (String name : new String[] { "Missing", "Bad" }) {
			preferences().edit().putString("CableRemote", name).commit();
			// Resetting per round makes showedToast see only this round's toasts.
			ShadowToast.reset();
			press(open(), "power");
			assertTrue(ShadowToast.showedToast(
					"Error reading file\nError reading file, check JSON format\n" + name));
			// A missing file and one that is not JSON give the same message, ending with the
			// remote's name, and send nothing.
			assertNull(emitter.pattern);
		}
	}
}
