/*
 * Lists the language names from the "languages" string array resource in a three-column grid
 * through LanguageAdapter. Back starts the Dashboard afresh and finishes this screen.
 */
package com.dallerix.animalsoundsforkids;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Arrays;
import java.util.List;

import app.ui.LanguageAdapter;
import app.ui.WelcomePrefs;

public class Langsettings extends Activity {
	private RecyclerView recyclerView;

	private RecyclerView.LayoutManager layoutManager;

	LanguageAdapter adapter;

	String[] languages;

	private List<String> languageList;
	SharedPreferences prefs;

	WelcomePrefs welcomePrefs;

	String selectedLanguage = null ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Must come before the content is set, since requesting a window feature after
		// setContentView throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.langs);

		prefs = getSharedPreferences("languageSettingPrefName", Context.MODE_PRIVATE);

		languages = getResources().getStringArray(R.array.languages);
		// Arrays.asList returns a fixed-size list backed by the array, so the list handed to the
		// adapter cannot grow or shrink.
		languageList = Arrays.asList(languages);

		recyclerView = findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		layoutManager = new GridLayoutManager(getApplicationContext(), 3);
		recyclerView.setLayoutManager(layoutManager);

		welcomePrefs = new WelcomePrefs(Langsettings.this);

		adapter = new LanguageAdapter(getApplicationContext(), languageList);
		recyclerView.setAdapter(adapter);
		// No views of type 0 are kept for reuse, so every cell is inflated anew when bound.
		recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		Runtime.getRuntime().gc();

	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The Dashboard is started before this screen finishes, and the key is still passed on to
		// super afterwards rather than consumed here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			try {
				Intent i = new Intent(Langsettings.this,
						Dashboard.class);
				startActivity(i);
				finish();
			} catch (ActivityNotFoundException ex) {
				ex.printStackTrace();
			}
		}
		return super.onKeyDown(keyCode, event);
	}





}
