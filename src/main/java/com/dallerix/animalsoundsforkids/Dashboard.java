/*
 * Home screen that applies the saved language, plays a background sound and opens one of the app's
 * sections when a tile is tapped. onCreate reads "selectedlang" (default "en"), shows it in a
 * toast, sets the locale and only then inflates the layout. The player made there is released by
 * stopMusic, which every tile click calls before starting its activity and which onPause calls
 * again. Nothing in this class starts the sound after that, so it plays once per onCreate.
 */
package com.dallerix.animalsoundsforkids;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.Locale;

public class Dashboard extends Activity {
	MediaPlayer mediaPlayer;
	Locale locale;
	LinearLayout farm,pets,dinosaurs,mammals,reptiles,carnivores,aquatics,omnivores,languages,
			herbivores,animalVideos;
	String languageCode;
	int index=0;

	/**
	 * Releases the player and nulls the field, so a repeat call, such as onPause right after a
	 * tile click, finds null and does nothing.
	 */
	private void stopMusic (){
		try{
			if(mediaPlayer!= null){
				mediaPlayer.release();
				mediaPlayer=null;
			}
		}catch (NullPointerException | IllegalStateException e){
			Log.i("stopPlaying", e+"");
		}
	}
	/**
	 * Replaces the locale in the app's Resources configuration, so strings and layouts loaded
	 * afterwards use that language; for "fr" they come from French resources where those exist. A
	 * null code leaves the configuration as it is.
	 */
	public void setLocale(String lang) {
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


		SharedPreferences preferences = getSharedPreferences("languageSettingPrefName", Context.MODE_PRIVATE);
		languageCode = preferences.getString("selectedlang", "en");
		Toast.makeText(this,""+languageCode,Toast.LENGTH_SHORT).show();

		setLocale(languageCode);
		// Inflated after the locale is applied, so the tiles show the saved language.
		setContentView(R.layout.activity_dashboard);

		farm= findViewById(R.id.farm);
		mammals = findViewById(R.id.mammals);
		carnivores= findViewById(R.id.carnivores);
		animalVideos =findViewById(R.id.animalvideos);
		languages= findViewById(R.id.languages);
		omnivores = findViewById(R.id.omnivores);
		herbivores = findViewById(R.id.herbivores);
		pets = findViewById(R.id.pets);
		dinosaurs = findViewById(R.id.dinosaurs);
		aquatics = findViewById(R.id.aquatics);
		reptiles = findViewById(R.id.reptiles);

		try {
			// MediaPlayer.create returns null when the sound cannot be prepared; start then throws
			// NullPointerException, which the catch absorbs, leaving the screen silent.
			mediaPlayer = MediaPlayer.create(this,R.raw.jungle);
			mediaPlayer.start();
		}catch (NullPointerException | Resources.NotFoundException e){
			e.printStackTrace();
		}

		// Every tile handler keeps the same order: stop the music first, then start the target
		// activity. This activity does not finish itself when a tile is tapped.
		animalVideos.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopMusic();
				Intent i = new Intent(getApplicationContext(), AnimalVideos.class);
				startActivity(i);
			}
		});

		languages.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopMusic();
				Intent i = new Intent(getApplicationContext(), Langsettings.class);
				startActivity(i);
			}
		});

		farm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopMusic();
				Intent i = new Intent(getApplicationContext(), Farm.class);
				startActivity(i);
			}
		});

		mammals.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopMusic();
				Intent i = new Intent(getApplicationContext(), Mammals.class);
				startActivity(i);
			}
		});

		carnivores.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopMusic();
				Intent i = new Intent(getApplicationContext(), Carnivores.class);
				startActivity(i);
			}
		});

		omnivores.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopMusic();
				Intent i = new Intent(getApplicationContext(), Omnivores.class);
				startActivity(i);
			}
		});

		herbivores.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopMusic();
				Intent i = new Intent(getApplicationContext(), Herbivores.class);
				startActivity(i);
			}
		});

		pets.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopMusic();
				Intent i = new Intent(getApplicationContext(), Pets.class);
				startActivity(i);
			}
		});

		dinosaurs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopMusic();
				Intent i = new Intent(getApplicationContext(), Dinosaurs.class);
				startActivity(i);
			}
		});

		aquatics.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopMusic();
				Intent i = new Intent(getApplicationContext(), Aquatics.class);
				startActivity(i);
			}
		});

		reptiles.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopMusic();
				Intent i = new Intent(getApplicationContext(), Reptiles.class);
				startActivity(i);
			}
		});


	}

	/**
	 * Stops the sound whenever the screen leaves the foreground, including when another app comes
	 * to the front.
	 */
	@Override
	protected void onPause (){
		super.onPause ();
		stopMusic ();
	}


}
