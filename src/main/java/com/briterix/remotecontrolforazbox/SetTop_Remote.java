/*
 * Shows a full-screen remote, loads the saved remote's codes as one JSON object, and on each
 * button tap sends the code stored under that button's tag as an infrared signal. onCreate picks a
 * transmit path from the device maker and API level: an HTC helper class, the LG IRBlaster SDK,
 * the platform ConsumerIrManager, or a reflective call on an "irda" system service. SendIR tests
 * the same conditions again when sending, so the two methods must stay in step. Codes are
 * "frequency,count,count,..." strings or Pronto hex strings starting with "0000 ", which Utl
 * converts first. onCreate sets preferences, currentRemote and the IR handles that onClick and
 * SendIR read.
 */
package com.briterix.remotecontrolforazbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.hardware.ConsumerIrManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lge.hardware.IRBlaster.IRBlaster;
import com.lge.hardware.IRBlaster.IRBlasterCallback;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class SetTop_Remote extends Activity {
	public boolean IRb = false;
	boolean LGIRst = false;
	/**
	 * Read only by SendIR's ConsumerIrManager branch; the LG branch converts to microseconds
	 * whatever this holds.
	 */
	boolean toMicroseconds = false;
	int count = 0;
	ImageView imageButton18;
	ImageView PowerBtn;
	ImageView MuteBtn;
	ImageView imageButton30;
	ImageView imageButton32;
	ImageView imageButton31;
	ImageView imageButton33;
	ImageView imageButton34;
	ImageView imageButton35;
	ImageView imageButton36;
	ImageView imageButton37;
	ImageView imageButton38;
	ImageView imageButton8;
	LinearLayout vollay;
	ImageView imageButton22;
	LinearLayout chlay;
	ImageView imageButton24;
	ImageView imageButton26;
	ImageView imageButton28;
	ConsumerIrManager CIR;
	LinearLayout remoteBG;
	private IRBlaster mIR;
	int currentapiVersion;

	String AVAIL_VERSION;

	String manufacturer;

	/**
	 * Set only on HTC below Marshmallow; null on every other path.
	 */
	ConsumerIrManagerCompat mCIR;

	/**
	 * Looked up afresh on every SIR call rather than cached from onCreate.
	 */
	Object irS;
	Method sIR;

	SharedPreferences preferences;
	String defaultRemote;
	String savedRemote;

	JSONObject currentRemote = null;

	private static Context CN;

	boolean mIR_ready = false; // a flag set once IrBlasterCallback is received

	// mIrBlasterReadyCallback to find out when API is ready to use
	public IRBlasterCallback mIrBlasterReadyCallback = new IRBlasterCallback() {

		@Override
		public void learnIRCompleted(int id) {
		}

		@Override
		public void newDeviceId(int id) {
		}

		@Override
		public void failure(int errorId) {
		}

		@Override
		public void IRBlasterReady() {
			Log.d("IR", "IRBlaster is really ready");
			mIR_ready = true;

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_top_remote);
		getWindow().setFlags(LayoutParams.FLAG_FULLSCREEN,
				LayoutParams.FLAG_FULLSCREEN);
		// Holds the application context for getContext(); a static activity would never be freed.
		CN = getApplicationContext();
		// The "spwremote" keys read here are CableRemote, port1, LGIRst, IRst and vib; Addfav
		// writes Cablefav.
		preferences = getSharedPreferences("spwremote", MODE_PRIVATE);
		savedRemote = preferences.getString("CableRemote",
				"AZ Box Premium Plus HD");
		if (preferences.getBoolean("port1", false))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		Log.e("XX", savedRemote);
		// A failed load leaves currentRemote null, but IR setup below still runs.
		loadCurrentRemote(savedRemote);

		// Set API and version
		AVAIL_VERSION = android.os.Build.VERSION.RELEASE;
		currentapiVersion = android.os.Build.VERSION.SDK_INT;
		manufacturer = android.os.Build.MANUFACTURER;

		// When set, LG phones skip the LG SDK and use the platform path, both here and in SendIR.
		LGIRst = preferences.getBoolean("LGIRst", false);

		// Set up all IDs

		chlay = findViewById(R.id.chlay);
		vollay = findViewById(R.id.vollay);
		remoteBG = findViewById(R.id.remoteBG);
		PowerBtn = findViewById(R.id.imageButton1);
		MuteBtn = findViewById(R.id.imageButton6);
		imageButton8 = findViewById(R.id.imageButton8);

		imageButton18 = findViewById(R.id.imageButton18);
		imageButton32 = findViewById(R.id.imageButton32);
		imageButton31 = findViewById(R.id.imageButton31);
		imageButton30 = findViewById(R.id.imageButton30);
		imageButton33 = findViewById(R.id.imageButton33);
		imageButton34 = findViewById(R.id.imageButton34);
		imageButton35 = findViewById(R.id.imageButton35);
		imageButton36 = findViewById(R.id.imageButton36);
		imageButton37 = findViewById(R.id.imageButton37);
		imageButton38 = findViewById(R.id.imageButton38);
		imageButton22 = findViewById(R.id.imageButton22);
		imageButton24 = findViewById(R.id.imageButton24);
		imageButton26 = findViewById(R.id.imageButton26);
		imageButton28 = findViewById(R.id.imageButton28);
		// Sizes are given in pixels for a 1080-pixel-wide screen and scaled to the real width,
		// e.g. on a 720-pixel screen remoteBG becomes 413 by 1213.
		SetUILinear(remoteBG,620,1820);
		SetUILinear(chlay, 90, 270);
		SetUILinear(vollay, 90, 270);
		SetUIRelative(PowerBtn,110,90);

		SetUIRelative(MuteBtn,110,90);
		SetUIRelative(imageButton8,160,80);

		SetUIRelative(imageButton18,160,80);
		SetUIRelative(imageButton33,160,80);
		SetUIRelative(imageButton34,160,80);
		SetUIRelative(imageButton35,160,80);
		SetUIRelative(imageButton36,160,80);
		SetUIRelative(imageButton37,160,80);
		SetUIRelative(imageButton38,160,80);

		SetUIRelative(imageButton32,160,80);

		SetUIRelative(imageButton31,160,80);
		SetUIRelative(imageButton30,160,80);
		SetUIRelative(imageButton22,150,107);
		SetUIRelative(imageButton28,150,107);
		SetUIRelative(imageButton24,107,150);
		SetUIRelative(imageButton26,107,150);
		// If creation or start throws, only a toast is shown; SendIR's HTC branch then catches the
		// failing transmit.
		if ("HTC".equals(manufacturer) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

			try {
				// Initialize our IR utility class
				mCIR = ConsumerIrManagerCompat.createInstance(getApplicationContext());

				// Start listening for capabilities.
				mCIR.start();
			} catch (Exception e) {

				Log.e("IR", "Error HTC IR API 19.");
				Toast.makeText(
						getApplicationContext(),
						"Error HTC IR..." + "Your HTC has IR blaster? ",
						Toast.LENGTH_SHORT).show();
			}
		} else if(manufacturer.equalsIgnoreCase("lge") && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) && !LGIRst) {
			// Load IR Blaster
			mIR = null;

			// An unsupported SDK or a null from getIRBlaster both leave mIR null and show the
			// toast below.
			boolean isSupported = IRBlaster.isSdkSupported(this);

			if (isSupported) {


				mIR = IRBlaster.getIRBlaster(this,
						mIrBlasterReadyCallback);

			}
			
			if (mIR == null) {

				// There is no IR Blaster
				Log.e("IR", "No IR Blaster in this device");
				Toast.makeText(getApplicationContext(),
						"Error LG IR..." + "Your LG has IR blaster?",
						Toast.LENGTH_SHORT).show();
			}

		} else {
			// The platform IR service exists only from KitKat; below it CIR stays null and SendIR
			// falls back to SIR.
			if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {

				// Check its present
				CIR = (ConsumerIrManager) getSystemService(Context.CONSUMER_IR_SERVICE);

				try {

					IRb = CIR.hasIrEmitter();

					if (!IRb) {
						Context context = getApplicationContext();
						CharSequence text = "API: " + currentapiVersion
								+ ", O.S: Android 4.4.2 or higher.\n"
								+ "Maybe your phone or tablet has not IR emitter.";
						int duration = Toast.LENGTH_SHORT;

						Toast toast = Toast.makeText(context, text, duration);
						toast.show();
					}
				} catch (Exception ex) {
					// Covers a null CIR as well, so a missing service is only logged.
					Log.i("LL", ex.toString());
				}

			}
			boolean IRst = preferences.getBoolean("IRst", false);
			// SendIR converts patterns to microseconds on 4.4.3, 4.4.4 and API 21 and up. Setting
			// "IRst" turns this off.
			if ((AVAIL_VERSION.equals("4.4.3")
					|| AVAIL_VERSION.equals("4.4.4") || currentapiVersion >= Build.VERSION_CODES.LOLLIPOP)
					&& !IRst) {
				
				toMicroseconds = true;
			}
		}

	}

	/**
	 * Both sides scale with screen width only, so the aspect ratio holds on any height; integer
	 * division truncates, e.g. 160 by 80 on a 1440-pixel screen gives 213 by 106.
	 */
	public void SetUIRelative(View mview, int WIDTH, int HEIGHT) {
		RelativeLayout.LayoutParams layoutParamsi = new RelativeLayout.LayoutParams(
				(getResources().getDisplayMetrics().widthPixels * WIDTH)/1080,
				(getResources().getDisplayMetrics().widthPixels * HEIGHT)/1080);
		mview.setLayoutParams(layoutParamsi);
	}

	/**
	 * Same scaling as SetUIRelative; the params type must match the view's parent layout.
	 */
	public void SetUILinear(View mview, int WIDTH, int HEIGHT) {
		LinearLayout.LayoutParams layoutParamsi = new LinearLayout.LayoutParams(
				(getResources().getDisplayMetrics().widthPixels * WIDTH)/1080,
				(getResources().getDisplayMetrics().widthPixels * HEIGHT)/1080);
		mview.setLayoutParams(layoutParamsi);
	}

	/**
	 * Returns null until an instance has run onCreate.
	 */
	public static Context getContext() {

		return CN;
	}

	/**
	 * The remote name is both the file name and the key of its object inside that file. On any
	 * failure a toast says so, currentRemote stays null, and button presses fail in onClick's catch.
	 */
	private void loadCurrentRemote(String pCurrentRemote) {
		preferences = getSharedPreferences("spwremote", MODE_PRIVATE);
		try {
			// Utl returns null when the file can't be read, so getJSONObject then throws and the
			// catch below handles it.
			JSONObject mRemotes = Utl.getJSONObjectFromFile(pCurrentRemote,
					"cablecodes/");
			currentRemote = mRemotes.getJSONObject(pCurrentRemote);
			setTitle(pCurrentRemote);

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(getApplicationContext(),
					"Error loading remote " + pCurrentRemote, Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Always vibrates 40 ms; SendIR vibrates again when "vib" is set. A missing tag, a missing key
	 * or a null currentRemote all end in the catch.
	 */
	public void onClick(View v) {
		Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		vib.vibrate(40);
		try {
			SendIR(currentRemote.getString(v.getTag().toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null string sends nothing. Parsing takes the first value as the frequency and the rest as
	 * the pattern, e.g. "38000,1,2" gives 38000 and [1, 2]; split drops trailing empty strings, so
	 * the trailing comma from a Pronto conversion adds no entry.
	 */
	public void SendIR(String pIRString) {
		if (preferences.getBoolean("vib", false)) {
			Vibrator vib = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
			vib.vibrate(40);
		}
		if (pIRString != null) {
			if (pIRString.startsWith("0000 ")) {
				pIRString = Utl.convertProntoHexStringToIntString(pIRString);
			}
			String[] mParts = pIRString.split(",");

			int mFrequency = Integer.parseInt(mParts[0]);

			int mLength = mParts.length - 1;

			int[] mPattern = new int[mLength];

			for (int i = 0; i < mLength; i++) {
				mPattern[i] = Integer.parseInt(mParts[i + 1]);
			}
			// Same branch conditions as onCreate, so the handle that was prepared there is the one
			// used here.
			if ("HTC".equals(manufacturer) && Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {

				try {

					mCIR.transmit(mFrequency, mPattern);

				} catch (Exception e) {
					e.printStackTrace();
					Log.e(" IR ", "Error HTC IR transmitting.");

					Toast.makeText(
							getApplicationContext(),
							"Error HTC IR transmitting."
									+ "Your HTC has IR blaster ?",
							Toast.LENGTH_SHORT).show();
				}
			} else if (manufacturer.equalsIgnoreCase("lge")&& (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) && !LGIRst){
				try {
					// Turns cycle counts into microseconds, e.g. 38 cycles at 38000 Hz gives 1000.
					for (int i = 0, n = mPattern.length; i < n; i++)
						mPattern[i] = (int) (mPattern[i] * 1000000.0f / mFrequency);
					
					
					mIR.sendIRPattern(mFrequency, mPattern);

				} catch (Exception e) {

					e.printStackTrace();
					Log.e(" IR ", "Error LGE IR transmitting.");

					Toast.makeText(getApplicationContext(),
							"Error LG IR transmitting...", Toast.LENGTH_SHORT)
							.show();
				}
			} else {
				if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
					try {
						// toMicroseconds is set in onCreate for 4.4.3, 4.4.4 or API 21 and up, unless
						// "IRst" is set. Only then is the pattern converted to microseconds.
						// Otherwise it is sent as cycle counts.
						if(toMicroseconds){
							for (int i = 0, n = mPattern.length; i < n; i++)
								mPattern[i] = (int) (mPattern[i] * 1000000.0f / mFrequency);
						
						}
						CIR.transmit(mFrequency, mPattern);
					} catch (Exception e) {
						e.printStackTrace();
						Log.e(" IR ", "Error IR transmitting.");

						Toast.makeText(getApplicationContext(), " IR ? ",
								Toast.LENGTH_SHORT).show();

					}
				} else {
					// Gets the comma string form, already converted if it began as Pronto hex.
					SIR(pIRString);
				}

			}
		}
	}

	/**
	 * Any failure, including a missing "irda" service or method, ends in the toast below.
	 */
	public void SIR(String pIRString) {
		try {
			irS = this.getSystemService("irda");
			sIR = irS.getClass().getMethod("write_irsend", String.class);
			sIR.invoke(irS, pIRString);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("Sam IR ", "Error transmitting...");

			Toast.makeText(getApplicationContext(), "IR ???", Toast.LENGTH_SHORT)
					.show();

		}

	}

	public void Addfav(View v) {
		SharedPreferences.Editor editor = preferences.edit();
		// Saves the name the activity opened with; commit writes before returning.
		editor.putString("Cablefav", savedRemote);
		editor.commit();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Starts MainActivity explicitly and finishes this one instead of only popping back.
		Intent i = new Intent(SetTop_Remote.this, MainActivity.class);
		startActivity(i);
		finish();
	}
}
