/*
 * Process-wide object that starts Mobile Ads, registers itself for every activity's lifecycle
 * callbacks and hands out one lazily created Volley request queue and image loader. getInstance
 * returns the object stored at the end of onCreate. Android runs Application.onCreate before any
 * activity is created, so activities find it set.
 */
package com.dallerix.animalsoundsforkids;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.lifecycle.LifecycleObserver;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import app.ui.BitmapMemoryCache;

public class MyApplication extends Application implements Application.ActivityLifecycleCallbacks,
		LifecycleObserver {
	private static MyApplication instance = null ;


	private AppOpenState appOpenState;
	private Activity currentActivity;

	private RequestQueue requestQueue;

	private ImageLoader imageLoader;


	public static synchronized MyApplication getInstance() {
		return instance;
	}


	/**
	 * Calls getRequestQueue first so the loader is built on the same queue that method returns,
	 * with a BitmapMemoryCache; later calls return the same loader.
	 */
	public ImageLoader getImageLoader() {
		getRequestQueue();
		if (imageLoader == null) {
			imageLoader = new ImageLoader(requestQueue, new BitmapMemoryCache());
		}
		return this.imageLoader;
	}


	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// Made with the application context, so the queue holds no reference to any single
			// activity.
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return requestQueue;
	}

	private class AppOpenState {
		private AppOpenAd appOpenAd = null ;
		private boolean isLoading = false ;
		private boolean isShowingAd = false;
		private long loadTime = 0;

	}


	@Override
	public void onCreate() {
		super.onCreate();
		registerActivityLifecycleCallbacks (this);
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {

			}
		});


		appOpenState = new AppOpenState ();
		instance = this;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {

	}

	@Override
	public void onActivityStarted(Activity activity) {

		// Remembers the most recently started activity, unless isShowingAd is set in appOpenState.
		if (!appOpenState.isShowingAd){
			currentActivity = activity;
		}
	}

	@Override
	public void onActivityResumed(Activity activity) {

	}

	@Override
	public void onActivityPaused(Activity activity) {

	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {

	}


}
