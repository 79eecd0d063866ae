// Stand-in for the phone's GPU under Robolectric, which has no EGL: libGDX's AndroidGraphics is
// told that OpenGL ES 2.0 is there.
package com.calrira.game0.android;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.badlogic.gdx.backends.android.AndroidGraphics;

@Implements(AndroidGraphics.class)
public class ShadowAndroidGraphics
{
	@Implementation
	protected boolean checkGL20()
	{
		return true;
	}
}
