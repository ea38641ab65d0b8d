/*
 * Start screen that applies the saved language and, after 2500 ms, opens the Dashboard. The locale
 * is set after the splash layout is inflated, so it changes resources loaded from then on rather
 * than the splash's own text.
 */
package com.dallerix.animalsoundsforkids;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import java.util.Locale;

import app.ui.WelcomePrefs;

public class Splash extends Activity {
	WelcomePrefs welcomePrefs;
	Locale locale;
	String languageCode;
	String countryName;
	/**
	 * Created with the activity on the main thread, so its delayed task runs on the UI thread.
	 */
	Handler handler = new Handler();

	public void setLocale(String lang) {
		// A null code leaves the configuration unchanged.
		if (lang != null) {
			locale = new Locale(lang);
			Resources resources = getResources();
			DisplayMetrics dm = resources.getDisplayMetrics();
			Configuration conf = resources.getConfiguration();
			conf.locale = locale;
			resources.updateConfiguration(conf, dm);
		}



	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		SharedPreferences preferences = getSharedPreferences("languageSettingPrefName", Context.MODE_PRIVATE);
		// Falls back to "en" when no language has been saved.
		languageCode = preferences.getString("selectedlang", "en");
		setLocale(languageCode);

		countryName = getResources().getConfiguration().locale.getDisplayCountry();

		welcomePrefs= new WelcomePrefs(this);


		// onDestroy removes this callback, so a splash closed before the delay ran out opens
		// nothing.
		handler.postDelayed(new Runnable() {
			public void run() {

				try {
					Intent i = new Intent(Splash.this,
							Dashboard.class);
					// This activity does not finish itself after starting the Dashboard.
					startActivity(i);
				} catch (ActivityNotFoundException ex) {
					ex.printStackTrace();
				}
			}
		}, 2500);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);

		Runtime.getRuntime().gc();

	}

}
