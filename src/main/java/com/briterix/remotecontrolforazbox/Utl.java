/*
 * Static helpers that read remote code files as JSON, list the available remote names, and turn
 * Pronto hex codes into "frequency,count,..." strings. Files are looked for on external storage
 * first and then in bundled assets, with spaces in names mapped to underscores. The readers show
 * failures in a toast through MainActivity's context and return null; lst returns null without a
 * toast.
 */
package com.briterix.remotecontrolforazbox;

import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Utl {

	public static void showMsgBox(String Title, String Msg) {
		Toast.makeText(MainActivity.getContext(), Title + "\n" + Msg,
				Toast.LENGTH_LONG).show();
	}

	public static JSONObject getJSONObjectFromFile(String urlFileName,
			String DirName) {
		JSONObject li = null;
		try {
			String js = getJSONStringFromFile(urlFileName, DirName);
			li = new JSONObject(js);
		} catch (JSONException je) {
			showMsgBox("Error reading file",
					"Error reading file, check JSON format\n" + urlFileName);
			je.printStackTrace();
		}
		return li;
	}

	public static String getJSONStringFromFile(String urlFileName,
			String DirName) {
		String js = null;
		try {
			String rootDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath();

			// E.g. "AZ Box Premium Plus HD" becomes "AZ_Box_Premium_Plus_HD".
			String _filePath = urlFileName.replace(" ", "_");
			File AppDir = new File(rootDir + "/" + DirName + _filePath);

			// A file on external storage takes precedence over the bundled asset
			InputStream is = (AppDir.exists()) ? new FileInputStream(AppDir)
					: MainActivity.getContext().getAssets()
							.open(DirName + urlFileName.replace(" ", "_"));

			BufferedReader reader = new BufferedReader(new InputStreamReader(
					is));
			StringBuilder sb = new StringBuilder();
			String line;
			// readLine drops line breaks, so lines are joined with nothing between them.
			while ((line = reader.readLine()) != null) {
				sb.append(line);
			}
			reader.close();
			is.close();
			js = sb.toString();

		} catch (Exception ex) {
			showMsgBox("Error reading file",
					"Error reading file, check JSON format\n" + urlFileName);
			ex.printStackTrace();
		}
		return js;
	}

	/**
	 * Asset names come first, then external ones; a name in both appears twice. Underscores become
	 * spaces again.
	 */
	public static ArrayList<String> lst(String DirName) {
		ArrayList<String> mList = null;
		try {
			mList = new ArrayList<String>();

			String[] files = MainActivity.getContext().getAssets()
					.list(DirName);
			for (String f : files)
				mList.add(f.replace("_", " "));

			String rootDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			File AppDir = new File(rootDir + "/" + DirName);
			if (AppDir.exists()) {

				String[] afiles = AppDir.list();
				if (afiles != null) {
					for (String f : afiles)
						mList.add(f.replace("_", " "));
				}
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			mList = null;
		}
		return mList;
	}

	/**
	 * Word 1 gives the frequency, words 2 and 3 are skipped, the rest are hex counts; e.g. "0000
	 * 006D 0000 0002 0010 0020" gives "38028,16,32," with a trailing comma.
	 */
	public static String convertProntoHexStringToIntString(String mProntoStr) {
		String[] mParts = mProntoStr.split(" ");
		StringBuilder sb = new StringBuilder();
		sb.append(getFrequency(mParts[1]) + ",");
		for (int n = 4; n < mParts.length; n++) {
			sb.append(Integer.parseInt(mParts[n], 16) + ",");
		}
		return sb.toString();
	}

	/**
	 * E.g. "006D" is 109, and 1000000 / (109 * 0.241246) truncates to 38028; a zero word divides
	 * by 0.0 and casts to Integer.MAX_VALUE.
	 */
	public static String getFrequency(String pHexFrequency) {

		return Integer.valueOf(
				(int) (1000000 / (Integer.parseInt(pHexFrequency, 16) * 0.241246)))
				.toString();

	}

}
