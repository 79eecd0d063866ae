/*
 * Shows "Loading..." and a random tip. When its timer finishes, it initializes the target screen
 * and switches to it. show builds everything the first time and shows an ad. hide tears the screen
 * down and hides the ad, so the next show builds it again and picks a new tip. The timer is
 * advanced only from render, after the stage is drawn and acted. The font is generated from a TTF
 * file for this screen and is disposed in unitialize.
 */
package screens;

import actors.gui.GuiText;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.CalriRa;

import game.GameTimer;

import java.util.ArrayList;

import tools.graphics.GfxHelper;
import tools.graphics.TextRenderer;
import tools.math.GameRandom;
import tools.screens.GameScreen;

public class LoadingScreen extends GameScreen {
	Camera _camera;
	BitmapFont _fontLoading;
	Stage _stage;
	GameTimer _timer;
	ArrayList<String> _tips = new ArrayList<String>();
	
	/**
	 * The screen to hand over to. finish initializes it and then passes it to setScreen.
	 */
	GameScreen _loadScreen;
	
	
	public LoadingScreen(Game game, GameScreen loadScreen) {
		super(game);
		
		_loadScreen = loadScreen;
	}

	@Override
	public void initialize() {
		super.initialize();
		// .................... Initialization ......................
		initializeTips();
		
		FreeTypeFontGenerator gen = new FreeTypeFontGenerator(Gdx.files.internal("fonts/recharge bd.ttf"));
		_fontLoading = gen.generateFont(GfxHelper.fontSize(14));
		// The generator is only needed to build the font. The BitmapFont stays usable and is
		// disposed separately in unitialize.
		gen.dispose();
		
		_camera = CalriRa.createDefaultCamera();
		
		_stage = new Stage();
		_stage.getViewport().setCamera(_camera);
		
		// Loading
		GuiText guiTextLoading = new GuiText(_fontLoading, "Loading...");
		// The loading text sits one text height above the vertical centre, and the tip sits one
		// tip height below it.
		guiTextLoading.setPosition(_camera.viewportWidth/2f - guiTextLoading.getWidth()/2f, _camera.viewportHeight/2f + guiTextLoading.getHeight());
		_stage.addActor(guiTextLoading);
		
		// Tip
		GuiText guiTip = new GuiText(_fontLoading, getRandomTip());
		// Caps the tip width at the viewport width minus 150, which leaves 75 on each side once
		// the tip is centered.
		guiTip.setMaxWidth(_camera.viewportWidth - 150);
		guiTip.setAlign(TextRenderer.ETextAlign.center);
		guiTip.setPosition(_camera.viewportWidth/2f - guiTip.getWidth()/2f, _camera.viewportHeight/2f - guiTip.getHeight());
		_stage.addActor(guiTip);
		
		// ............... Logic .....................
		_timer = new GameTimer();
		_timer.addTask(new GameTimer.GameTimerTask() {
			@Override
			public void tick(float time) { }
			
			@Override
			public void stopped() { }
			
			@Override
			public void start() { }
			
			@Override
			public void finish() {
				// Initializing here keeps that work on this screen. setScreen then calls this
				// screen's hide, which disposes the font and the stage.
				_loadScreen.initialize();
				getGame().setScreen(_loadScreen);
			}
			
			@Override
			public void changedTimeLeft(float time) { }
		});
		// The timer runs from this start, but only moves forward in render through update.
		_timer.start(0.25f);
	}
	
	@Override
	public void unitialize() {
		super.unitialize();
		
		_stage.dispose();
		_fontLoading.dispose();
	}
	
	@Override
	public void show() {
		super.show();
		
		if (!isInitialized()) initialize();
		
		// Paired with hideAd in hide, so the ad is only up while this screen is shown.
		CalriRa.showAd();
	}
	
	@Override
	public void hide() {
		super.hide();
		
		// Every hide releases the font and the stage; showing again rebuilds everything.
		if (isInitialized()) unitialize();
		
		CalriRa.hideAd();
	}
	
	@Override
	public void render(float delta) {
		super.render(delta);
		
		// ................... Rendering .....................
		_stage.draw();
		// The stage uses the raw delta here, with no clamping.
		_stage.act(delta);
		
		// Must stay last: finish may switch screens and dispose the font and the stage mid-render.
		_timer.update(delta);
	}
	
	// ===============================================
	// ------------- Private Methods ----------------
	// ===============================================
	private void initializeTips() {
		// Each entry keeps the inline bracket tags exactly as the text widget is given them.
		_tips.add("[color:FFFF00FF]1 au[color:FFFFFFFF] (astronomical unit) [n]= [color:FF0000FF]150 million kilometers.");
		_tips.add("You can buy new types of ships in the [color:00FF00FF]shop[color:FFFFFFFF].");
		_tips.add("[color:FFFF00FF]Daily quests[color:FFFFFFFF] are repeatable quests that can be acquired and completed once per day.");
		_tips.add("The temperature at the surface of the [color:FFFF00FF]Sun[color:FFFFFFFF] is not so big ([color:FF0000FF]5 700 °C[color:FFFFFFFF]).");
		_tips.add("[color:FFFF00FF]Aliens[color:FFFFFFFF] are not really evil.");
		_tips.add("[color:FFFF00FF]Gold asteroids[color:FFFFFFFF] drop different bonuses.");
		_tips.add("Perform daily [color:00FF00FF]quests[color:FFFFFFFF] in order to receive the [color:00FF00FF]award[color:FFFFFFFF].");
		_tips.add("[color:FFFF00FF]The speed of light[color:FFFFFFFF] [n]= [color:FF0000FF]299 792 458 m/s[n][color:FFFFFFFF]= [color:FF0000FF]1080 million km/h[n][color:FFFFFFFF]= [color:FF0000FF]671 million mph");
		_tips.add("The largest known star is [color:FFFF00FF]UY Scuti[color:FFFFFF]. It has an estimated average median radius of [color:FF0000FF]1,708[color:FFFFFF] solar radii.");
	}
	
	private String getRandomTip() {
		// The index must stay below _tips.size(). After one initializeTips call there are nine
		// tips, so the valid indices are 0 to 8.
		int i = new GameRandom().nextInt(_tips.size());
		return _tips.get(i);
	}
	
}
