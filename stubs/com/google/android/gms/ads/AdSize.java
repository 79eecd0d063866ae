// Stand-in for Google Mobile Ads' AdSize (not served by the registries here): only the banner size.
package com.google.android.gms.ads;

public class AdSize
{
	public static final AdSize BANNER = new AdSize(320, 50);
	
	final int _width;
	final int _height;
	
	public AdSize(int width, int height)
	{
		_width = width;
		_height = height;
	}
}
