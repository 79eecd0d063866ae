/*
 * Builds AndroidLauncher under Robolectric, with AndroidGraphics shadowed so OpenGL ES 2.0 reads
 * as present. It checks the window flags, the orientation and the layout of the game view and the
 * ad banner. It also checks that CalriRa's static ad calls, made from a thread other than the main
 * one, take effect only when the main looper runs its queued work.
 */
package com.calrira.game0.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.google.android.gms.ads.AdView;
import com.jalnetor.game.CalriRa;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAndroidGraphics.class)
public class AndroidLauncherTest
{
	private AndroidLauncher _launcher;
	
	@Before
	public void setUp()
	{
		// setup() takes the activity through create, start and resume, so the views exist before
		// any test runs.
		_launcher = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
	}
	
	@Test
	public void hostsGameViewWithBannerAtBottomInFullScreenWindow() throws Exception
	{
		Window vWindow = _launcher.getWindow();
		// FLAG_FULLSCREEN is a bit in the flags word, so a non-zero masked value means it is set.
		assertNotEquals(0, vWindow.getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
		assertTrue(vWindow.hasFeature(Window.FEATURE_NO_TITLE));
		ActivityInfo vInfo = _launcher.getPackageManager().getActivityInfo(_launcher.getComponentName(), 0);
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, vInfo.screenOrientation);
		
		// The first child of the content frame is the layout the launcher set as its content view.
		ViewGroup vLayout = (ViewGroup) ((ViewGroup) _launcher.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(2, vLayout.getChildCount());
		// The game view is the first child, so the banner added after it is drawn on top of it.
		assertSame(((AndroidGraphics) _launcher.getGraphics()).getView(), vLayout.getChildAt(0));
		RelativeLayout.LayoutParams vAdParams = (RelativeLayout.LayoutParams) vLayout.getChildAt(1).getLayoutParams();
		assertTrue(vLayout.getChildAt(1) instanceof AdView);
		assertEquals(RelativeLayout.TRUE, vAdParams.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
	}
	
	@Test
	public void gameHidesAndShowsBannerOnUiThread() throws Exception
	{
		View vAd = _launcher._adView;
		runOnOtherThread(CalriRa::hideAd);
		// The banner is still visible after the calling thread has finished, so the hide was
		// queued for the UI thread rather than done on the caller's thread.
		assertEquals(View.VISIBLE, vAd.getVisibility());
		// Idling the main looper runs the queued UI work, which hides the banner.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, vAd.getVisibility());
		
		runOnOtherThread(CalriRa::showAd);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, vAd.getVisibility());
	}
	
	@Test
	public void showsInterstitialOnFirstAndSixthRequest() throws Exception
	{
		runOnOtherThread(CalriRa::showInterstitialAd);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		
		// The next five requests add only one dialog, so requests two to five show nothing and the
		// sixth shows one.
		for(int i = 0; i < 5; i++)
		{
			runOnOtherThread(CalriRa::showInterstitialAd);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}
	
	private static void runOnOtherThread(Runnable runnable) throws InterruptedException
	{
		Thread vThread = new Thread(runnable);
		vThread.start();
		// join makes the call finish before the assertions read the views.
		vThread.join();
	}
}
