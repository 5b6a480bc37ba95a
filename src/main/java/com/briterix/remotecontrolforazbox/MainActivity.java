package com.briterix.remotecontrolforazbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;

public class MainActivity extends Activity implements
		AdapterView.OnItemClickListener {
	// Holds the application context for getContext(); Utl reads assets through it.
	private static Context CN;

	SharedPreferences preferences;
	ArrayList<String> remotes;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CN = getApplicationContext();
		setContentView(R.layout.activity_main);
		preferences = getSharedPreferences("spwremote", MODE_PRIVATE);

		// Each box's tag names the flag it shows.
		ViewGroup flags = findViewById(R.id.flags);
		for (int i = 0; i < flags.getChildCount(); i++) {
			CheckBox box = (CheckBox) flags.getChildAt(i);
			box.setChecked(preferences.getBoolean(box.getTag().toString(), false));
		}

		remotes = Utl.lst("cablecodes/");
		if (remotes == null)
			remotes = new ArrayList<String>();
		// The favourite, stored by SetTop_Remote.Addfav, comes first.
		String fav = preferences.getString("Cablefav", null);
		if (fav != null) {
			remotes.remove(fav);
			remotes.add(0, fav);
		}
		ListView list = findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, remotes));
		list.setOnItemClickListener(this);
	}

	public static Context getContext() {
		// After a restart on the remote screen, this screen was never created.
		return CN != null ? CN : SetTop_Remote.getContext();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("CableRemote", remotes.get(position));
		editor.commit();
		startActivity(new Intent(this, SetTop_Remote.class));
		// SetTop_Remote starts this screen again when it is left.
		finish();
	}

	public void onFlag(View v) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(v.getTag().toString(), ((CheckBox) v).isChecked());
		editor.commit();
	}
}
