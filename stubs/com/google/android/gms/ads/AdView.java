// Stand-in for Google Mobile Ads' AdView (not served by the registries here): a plain view that
// shows a banner-sized "Ad" strip and loads nothing.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView
{
	public AdView(Context context)
	{
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.BLACK);
		setBackgroundColor(Color.LTGRAY);
	}
	
	public void setAdSize(AdSize size)
	{
		setMinHeight((int) (size._height * getResources().getDisplayMetrics().density));
	}
	
	public void setAdUnitId(String adUnitId)
	{
	}
	
	public void loadAd(AdRequest request)
	{
	}
	
	public void resume()
	{
	}
	
	public void pause()
	{
	}
	
	public void destroy()
	{
	}
}
