/*
 * libGDX Game subclass that sets up shared game state, loads global assets and opens the main
 * menu, and offers static helpers for the camera, background and ads. create initializes the
 * global systems, blocks until the star textures and click sound are loaded, builds the fonts,
 * then switches to MainMenuScreen. Each frame, render clears the screen to black, lets the current
 * screen render, then updates GlobalEventSystem. Ad requests from any screen pass through showAd,
 * hideAd and showInterstitialAd to whatever handlers the constructor received.
 */
package com.jalnetor.game;

import actors.SpaceBackground;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

import game.GlobalData;
import game.GlobalEventSystem;
import game.SpaceShipyard;
import game.save.GameData;

import quests.QuestSystem;

import screens.MainMenuScreen;

import tools.ad.AdEvent;
import tools.ad.InterstitialAdEvent;
import tools.graphics.GfxHelper;
import tools.math.Size;

public class CalriRa extends Game
{
	public static boolean debug = false;
	public static Size viewportSize;
	
	private static SpaceBackground _spaceBackground;
	/**
	 * These handlers are static so screens can request ads without a game reference; they stay
	 * null with the no-argument constructor, which makes the ad helpers do nothing.
	 */
	private static AdEvent _adEvent = null;
	private static InterstitialAdEvent _interstitialAdEvent= null;
	
	public CalriRa(AdEvent adEvent, InterstitialAdEvent interstitialAdEvent)
	{
		_adEvent = adEvent;
		_interstitialAdEvent = interstitialAdEvent;
	}
	
	public CalriRa()
	{
	}
	
	
	public static OrthographicCamera createDefaultCamera()
	{
		float w = Gdx.graphics.getWidth();
		float h = Gdx.graphics.getHeight();
		// fixed viewport width of 480 units, height follows the screen aspect ratio
		OrthographicCamera vCamera = new OrthographicCamera(480, h / w * 480);
		// Centring the camera on half its viewport puts world (0,0) at the bottom-left; for a
		// 1080x1920 screen the viewport is 480 by about 853.
		vCamera.position.set(vCamera.viewportWidth / 2, vCamera.viewportHeight / 2, 0);
		vCamera.update();
		return vCamera;
	}
	
	public static SpaceBackground getSpaceBackground()
	{
		return _spaceBackground;
	}
	
	public static void showAd()
	{
		if(_adEvent != null)
		{
			_adEvent.show();
		}
	}
	
	public static void hideAd()
	{
		if(_adEvent != null)
		{
			_adEvent.hide();
		}
	}
	
	public static void showInterstitialAd()
	{
		if(_interstitialAdEvent != null)
		{
			_interstitialAdEvent.show();
		}
	}
	
	@Override
	public void create()
	{
		GameData.initialize();
		
		
		GlobalData.initialize();
		
		QuestSystem.initialize();
		GlobalEventSystem.initialize();
		
		
		SpaceShipyard.load("ships/ships.xml");
		
		// These loaders use GlobalData's asset manager and font table, so they must run after
		// GlobalData.initialize.
		loadGlobalTextures();
		loadGlobalSounds();
		loadGlobalFonts();
		
		// Catching the back key lets screens handle it instead of the system closing the activity.
		Gdx.input.setCatchBackKey(true);
		
		OrthographicCamera vCamera = createDefaultCamera();
		// This camera is used only to record the viewport size, which is shared through the static
		// field.
		viewportSize = new Size(vCamera.viewportWidth, vCamera.viewportHeight);
		
		_spaceBackground = new SpaceBackground();
		
        setScreen(new MainMenuScreen(this));
    }
    
	@Override
    public void render()
	{
		Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        
        // Events are updated after the current screen has rendered for this frame.
        super.render();
        
        GlobalEventSystem.update();
    }
    
	public void dispose()
	{
		// Game.dispose hides the current screen before the global data is released.
		super.dispose();		
		
		GlobalData.unitialize();
	}
	
	
	private void loadGlobalTextures()
	{
		AssetManager vAssetMgr = GlobalData.getAssetManager();
		
		vAssetMgr.load("background/stars/0.png", Texture.class);
		vAssetMgr.load("background/stars/1.png", Texture.class);
		
		// finishLoading blocks until every queued asset is loaded, so the textures are ready
		// before SpaceBackground is built in create.
		vAssetMgr.finishLoading();
	}

	
	private void loadGlobalSounds()
	{
		AssetManager vAssetMgr = GlobalData.getAssetManager();
		
		vAssetMgr.load("sfx/click.wav", Sound.class);
		
		vAssetMgr.finishLoading();
	}
	
	private void loadGlobalFonts()
	{
		FreeTypeFontGenerator vFontGen = new FreeTypeFontGenerator(Gdx.files.internal("fonts/recharge bd.ttf"));
		
		GlobalData.addFont("gui_window", vFontGen.generateFont(GfxHelper.fontSize(16)));
		GlobalData.addFont("gui_text", vFontGen.generateFont(GfxHelper.fontSize(14)));
		
		// The generator is only needed to build the fonts, so it is disposed here, while the
		// generated fonts stay registered in GlobalData.
		vFontGen.dispose();
	}
}
