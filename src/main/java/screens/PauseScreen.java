/*
 * A pause menu drawn over a dimmed snapshot of the paused level, which initialize takes from the
 * LevelScreen. Resume goes back to the level and calls its resume. Main Menu saves the level,
 * tears it down and opens the main menu. Quit Game tears the level down, clears the screen and
 * exits the app. The button labels use a font generated here, and hide always runs unitialize, so
 * each show rebuilds the screen and takes a fresh snapshot. The Back key returns to the level
 * without calling resume.
 */
package screens;

import actors.OnlyTexture;
import actors.gui.GuiButton;
import actors.gui.GuiControl;
import actors.gui.GuiWindow;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.CalriRa;

import game.GlobalData;

import tools.graphics.GfxHelper;
import tools.math.GMath;
import tools.screens.GameScreen;

public class PauseScreen extends GameScreen {
	OrthographicCamera _camera;
	BitmapFont _fontGui;
	Stage _stage;
	TextureRegion _texBackground;
	
	/**
	 * Used for the snapshot, for returning to the level, and for saving or tearing down the level
	 * before leaving it.
	 */
	LevelScreen _levelScreen;
	
	
	
	public PauseScreen(Game game, LevelScreen levelScreen) {
		super(game);
		
		_levelScreen = levelScreen;
	}
	
	/**
	 * Returns null until initialize has run.
	 */
	public TextureRegion getLevelBackground() {
		return _texBackground;
	}
	
	@Override
	public void initialize() {
		super.initialize();
		// .................. Initialization ..................
		getAssetManager().load("gui/buttons/small_0.png", Texture.class);
		getAssetManager().load("gui/buttons/small_1.png", Texture.class);
		getAssetManager().load("gui/windows/pause.png", Texture.class);
		// Blocks until the button and window textures are loaded, because createButton and the
		// window get them right away.
		getAssetManager().finishLoading();
		
		_camera = CalriRa.createDefaultCamera();
		
		// .................. GUI ....................
		_stage = new Stage();
		_stage.getViewport().setCamera(_camera);

		// Level background
		_texBackground = _levelScreen.drawToTexture();
		
		// Background
		OnlyTexture bg = new OnlyTexture(_texBackground);
		// The snapshot is the background. Its alpha is set to 0.4 so the level shows through
		// faintly behind the window.
		bg.setColor(1f, 1f, 1f, 0.4f);
		_stage.addActor(bg);
		
		// Window
		GuiWindow guiWindow = new GuiWindow(
				"Pause",
				getAssetManager().get("gui/windows/pause.png", Texture.class),
				GlobalData.getFont("gui_window")
				);
		guiWindow.setPosition(_camera.viewportWidth/2f - guiWindow.getWidth()/2f, _camera.viewportHeight/2f - guiWindow.getHeight()/2f);
		_stage.addActor(guiWindow);
		
		// Load font
		FreeTypeFontGenerator gen = new FreeTypeFontGenerator(Gdx.files.internal("fonts/recharge bd.ttf"));
		// This must come before the first createButton, which puts _fontGui on each button.
		_fontGui = gen.generateFont(GfxHelper.fontSize(14));
		gen.dispose();
		
		// The first button sits 60 above the vertical centre, and each next one sits a button
		// height plus a gap below it.
		float y = _camera.viewportHeight/2f + 60;
		GuiButton buttonResume = createButton(y, "Resume");
		buttonResume.addControlListener(new GuiControl.GuiControlListener() {
			@Override
			public void click() {
				// Game.setScreen runs this screen's hide, which tears it down, and then the
				// level's show. The level's resume is called after that.
				getGame().setScreen(_levelScreen);
				_levelScreen.resume();
			}
		});
		_stage.addActor(buttonResume);
		
		y -= buttonResume.getHeight() + 21;
		GuiButton buttonToMainMenu = createButton(y, "Main Menu");
		buttonToMainMenu.addControlListener(new GuiControl.GuiControlListener() {
			@Override
			public void click() {
				// The level is saved before unitialize, while it is still set up.
				_levelScreen.save();
				_levelScreen.unitialize();
				getGame().setScreen(new MainMenuScreen(getGame()));
			}
		});
		_stage.addActor(buttonToMainMenu);
		
		y -= buttonResume.getHeight() + 20;
		GuiButton buttonQuitGame = createButton(y, "Quit Game");
		buttonQuitGame.addControlListener(new GuiControl.GuiControlListener() {
			@Override
			public void click() {
				_levelScreen.unitialize();
				// Setting the screen to null runs this screen's hide, so it is torn down, and
				// nothing is rendered after that. Gdx.app.exit then asks the app to close.
				getGame().setScreen(null);
				Gdx.app.exit();
			}
		});
		_stage.addActor(buttonQuitGame);
	}
	
	@Override
	public void unitialize() {
		super.unitialize();
		
		_stage.dispose();
		_texBackground.getTexture().dispose();
		_fontGui.dispose();
	}
	
	@Override
	public void show() {
		super.show();
		
		if (!isInitialized()) initialize();
		
		Gdx.input.setInputProcessor(_stage);
	}
	
	@Override
	public void hide() {
		super.hide();
		
		// Runs on every hide, with no isInitialized check, so show always builds the screen again.
		unitialize();
		_texBackground.getTexture().dispose();
		
		Gdx.input.setInputProcessor(null);
	}
	
	@Override
	public void render(float delta) {
		super.render(delta);
		
		// ................. Render GUI .................
		_stage.draw();
		// The stage draws and acts before the Back key check. The key is polled every frame it is
		// held and switches straight to the level through setScreen, which tears this screen down.
		// Unlike Resume, it does not call the level's resume.
		_stage.act(delta);
		
		// ................. Update .....................
		// Back key
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			// Return to Level Screen
			getGame().setScreen(_levelScreen);
		}
	}
	
	private GuiButton createButton(float y, String text) {
		GuiButton button = new GuiButton(
				getAssetManager().get("gui/buttons/small_0.png", Texture.class),
				getAssetManager().get("gui/buttons/small_1.png", Texture.class),
				null);
		// The click sound must already be loaded in the global asset manager, or get throws.
		button.setSoundClick(GlobalData.getAssetManager().get("sfx/click.wav", Sound.class));
		button.addText(text, _fontGui, GMath.EAlign.middleCenter, 0, 0);
		button.setPosition(_camera.viewportWidth/2f - button.getWidth()/2f, y);
		return button;
	}

}
