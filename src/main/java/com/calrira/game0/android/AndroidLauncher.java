/*
 * Android entry activity that hosts the libGDX game view in a RelativeLayout with a banner ad
 * pinned to the bottom, and connects the game's ad callbacks to Google Mobile Ads views. The game
 * calls the AdEvent and InterstitialAdEvent handlers passed into CalriRa, and each handler posts
 * its work to the UI thread because views may only be changed there. The banner is created and
 * loaded during onCreate and follows the activity lifecycle through onResume, onPause and
 * onDestroy. Interstitials are throttled by _interstitialAdRequests and loaded fresh each time one
 * is shown.
 */
package com.calrira.game0.android;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jalnetor.game.CalriRa;

import tools.ad.AdEvent;
import tools.ad.InterstitialAdEvent;

public class AndroidLauncher extends AndroidApplication
{
	AdView _adView;
	/**
	 * Counts every interstitial request, including ones skipped by the throttle or made before the
	 * ad object exists.
	 */
	int _interstitialAdRequests;
	InterstitialAd _interstitialAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
		
		RelativeLayout layout = new RelativeLayout(this);
		
		
		// Window features must be requested before setContentView, which runs later in this
		// method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		View gameView = initializeForView(new CalriRa(new AdEvent()
		{
			@Override
			public void show()
			{
				// These callbacks come from the game's render thread, so view changes are posted
				// to the UI thread.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if(_adView != null)
						{
							_adView.setVisibility(View.VISIBLE);
						}
					}
				});
			}
			
			@Override
			public void hide()
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						if(_adView != null)
						{
							_adView.setVisibility(View.GONE);
						}
					}
				});
			}
		}, new InterstitialAdEvent()
		{
			@Override
			public void show()
			{
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// only every fifth request actually shows an interstitial
						if(_interstitialAd != null)
						{
							// The counter starts at 0, so the 1st, 6th, 11th and later such
							// requests are the ones shown.
							if(_interstitialAdRequests % 5 == 0)
							{
								showInterstitialAd();
							}
						}
						
						_interstitialAdRequests++;
					}
				});
			}
		}), config);
		
		// The game view is added first so the banner added in createAd stacks above it.
		layout.addView(gameView);
		
		
		createAd(layout);
		
		AdRequest request = new AdRequest.Builder().build();
		// createAd assigns _adView, so it must run before this call.
		_adView.loadAd(request);
		
		setContentView(layout);
		
		
		// Until this runs _interstitialAd is null, so any earlier request only advances the
		// counter.
		createInterstitialAd();
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		if(_adView != null)
		{
			_adView.resume();
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		
		if(_adView != null)
		{
			_adView.pause();
		}
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		
		if(_adView != null)
		{
			_adView.destroy();
		}
	}
	
	private void createAd(RelativeLayout layout)
	{
		_adView = new AdView(this);
		_adView.setAdSize(AdSize.BANNER);
		_adView.setAdUnitId("ca-app-pub-0000000000000000/BANNER_AD_UNIT_ID");
		
		RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Full width anchored to the parent's bottom lays the banner over the lower edge of the
		// game view.
		adParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		layout.addView(_adView, adParams);
	}
	
	private void createInterstitialAd()
	{
		_interstitialAd = new InterstitialAd(this);
		_interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/INTERSTITIAL_AD_UNIT_ID");
	}
	
	private void showInterstitialAd()
	{
		if(_interstitialAd != null)
		{
			AdRequest request = new AdRequest.Builder().build();
			// Each shown interstitial makes a new request, and the listener shows the ad once
			// loading completes; if loading fails, nothing is shown.
			_interstitialAd.loadAd(request);
			
			_interstitialAd.setAdListener(new AdListener()
			{
				@Override
				public void onAdLoaded()
				{
					super.onAdLoaded();
					
					_interstitialAd.show();
				}
			});
		}
	}
}
