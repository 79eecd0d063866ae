// Stand-in for Google Mobile Ads' InterstitialAd (not served by the registries here): a load
// reports onAdLoaded on the main thread afterwards, and show() opens a plain full-screen "Ad"
// dialog.
package com.google.android.gms.ads;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

public class InterstitialAd
{
	private final Context _context;
	private AdListener _adListener;
	
	public InterstitialAd(Context context)
	{
		_context = context;
	}
	
	public void setAdUnitId(String adUnitId)
	{
	}
	
	public void setAdListener(AdListener listener)
	{
		_adListener = listener;
	}
	
	public void loadAd(AdRequest request)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				if (_adListener != null)
				{
					_adListener.onAdLoaded();
				}
			}
		});
	}
	
	public void show()
	{
		Dialog vDialog = new Dialog(_context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		TextView vText = new TextView(_context);
		vText.setText("Ad");
		vText.setGravity(Gravity.CENTER);
		vDialog.setContentView(vText);
		vDialog.show();
	}
}
