/*
 * Shows the game-over menu: a dimmed image of the level, a window with the flight time and the
 * cash earned, and buttons for Try Again, Shop and Main Menu. show builds the screen the first
 * time it is called, routes input to the stage and shows an interstitial ad. hide only clears the
 * input processor. initialize loads the window and button textures synchronously before building
 * any actor, because the window and createButton fetch those textures. Try Again and Main Menu
 * tear this screen down before switching, but Shop hands the live screen to a ShopScreen behind a
 * LoadingScreen.
 */
package screens;

import actors.OnlyTexture;
import actors.gui.GuiButton;
import actors.gui.GuiControl;
import actors.gui.GuiText;
import actors.gui.GuiWindow;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.CalriRa;

import game.FlightStats;
import game.GlobalData;

import tools.math.GMath;
import tools.screens.GameScreen;

public class DeadScreen extends GameScreen {
	Camera _camera;
	Stage _stage;
	/**
	 * Owned by this screen: unitialize disposes the Texture behind this region.
	 */
	TextureRegion _texBackground;
	FlightStats _flightStats;
	/**
	 * Passed unchanged to the LevelScreen that Try Again builds.
	 */
	int _shipModel;
	
	public DeadScreen(Game game, TextureRegion texBackground, FlightStats flightStats, int shipModel) {
		super(game);
		_texBackground = texBackground;
		_flightStats = flightStats;
		_shipModel = shipModel;
	}

	@Override
	public void initialize() {
		super.initialize();
		// ................ Initialization ..................
		loadTextures();
		
		_camera = CalriRa.createDefaultCamera();
		
		float y;
		_stage = new Stage();
		_stage.getViewport().setCamera(_camera);
		
		// Background
		OnlyTexture bg = new OnlyTexture(_texBackground);
		// The actor colour's alpha is set to 0.4 so the level image is faded behind the window.
		bg.setColor(1f, 1f, 1f, 0.4f);
		_stage.addActor(bg);
		
		// Window
		GuiWindow guiWindow = new GuiWindow(
				"GAME OVER",
				getAssetManager().get("gui/windows/game_over.png", Texture.class),
				GlobalData.getFont("gui_window")
				);
		// Centers the window on the viewport: x = (viewportWidth - width) / 2, and y is found the
		// same way.
		guiWindow.setPosition(_camera.viewportWidth/2f - guiWindow.getWidth()/2f, _camera.viewportHeight/2f - guiWindow.getHeight()/2f);
		_stage.addActor(guiWindow);

		// Flight stats
		y = _camera.viewportHeight/2f + 170;
		GuiText guiStat = new GuiText(GlobalData.getFont("gui_text"), "Flight Time: ");
		// Each label's left edge sits 137 left of the centre line.
		guiStat.setPosition(_camera.viewportWidth/2f - 137, y);
		_stage.addActor(guiStat);
		GuiText guiTime = new GuiText(GlobalData.getFont("gui_text"), _flightStats.getTime());
		// Each value is right-aligned so that its right edge is 137 right of the centre line. With
		// a viewport 800 wide and a value 60 wide, x = 400 + 137 - 60 = 477, and the value ends at
		// 537.
		guiTime.setPosition(_camera.viewportWidth/2f + 137 - guiTime.getWidth(), y);
		_stage.addActor(guiTime);
		
		y -= 30;
		GuiText guiCashLabel = new GuiText(GlobalData.getFont("gui_text"), "Cash: ");
		guiCashLabel.setPosition(_camera.viewportWidth/2f - 137, y);
		_stage.addActor(guiCashLabel);
		// The empty string at the front makes this string concatenation, so the char '$' is
		// appended as text. A cash of 250 gives "250 $".
		GuiText guiCash = new GuiText(GlobalData.getFont("gui_text"), "" + _flightStats.cash + " " + '$');
		guiCash.setColor(Color.YELLOW);
		guiCash.setPosition(_camera.viewportWidth/2f + 137 - guiCash.getWidth(), y);
		_stage.addActor(guiCash);
		
		// Buttons
		y -= 122;
		// The first button sits 152 below the first stat row, which places it 18 above the
		// vertical centre.
		GuiButton buttonRepeat = createButton(y, "Try Again");
		buttonRepeat.addControlListener(new GuiControl.GuiControlListener() {
			@Override
			public void click() {
				// unitialize runs before the switch because hide only clears the input processor.
				// Without it, the stage and the background texture would not be released.
				unitialize();
				getGame().setScreen(new LevelScreen(getGame(), _shipModel));
			}
		});
		_stage.addActor(buttonRepeat);

		y -= buttonRepeat.getHeight() + 21;
		GuiButton buttonShop = createButton(y, "Shop");
		buttonShop.addControlListener(new GuiControl.GuiControlListener() {
			@Override
			public void click() {
				// No unitialize here, so the stage and the background stay alive. The ShopScreen
				// receives this same screen through getThis.
				getGame().setScreen(new LoadingScreen(getGame(), new ShopScreen(getGame(), getThis())));
			}
		});
		_stage.addActor(buttonShop);

		// Every button uses the same textures, so the Try Again button's height spaces all of
		// them.
		y -= buttonRepeat.getHeight() + 21;
		GuiButton buttonMainMenu = createButton(y, "Main Menu");
		buttonMainMenu.addControlListener(new GuiControl.GuiControlListener() {
			@Override
			public void click() {
				unitialize();
				getGame().setScreen(new MainMenuScreen(getGame()));
			}
		});
		_stage.addActor(buttonMainMenu);
	}
	
	@Override
	public void unitialize() {
		super.unitialize();
		
		_stage.dispose();
		_texBackground.getTexture().dispose();
	}
	
	@Override
	public void show() {
		super.show();

		if (!isInitialized()) initialize();
		// Set again on each show because hide sets the input processor to null.
		Gdx.input.setInputProcessor(_stage);

		// Show interstitial ad
		CalriRa.showInterstitialAd();
	}
	
	@Override
	public void hide() {
		super.hide();
		
		Gdx.input.setInputProcessor(null);
	}
	
	@Override
	public void render(float delta) {
		super.render(delta);
		
		// .................. Update .....................
		float step = delta > 0.1f ? 0.016f : delta;

		// .................. Rendering .................
		_stage.draw();
		// The stage is drawn before it acts. step equals delta, except that frames longer than 0.1
		// are replaced by 0.016: a delta of 0.25 acts with 0.016, and a delta of 0.05 acts with
		// 0.05.
		_stage.act(step);
	}
	
	// ========================================================
	// ------------------- Private Methods --------------------
	// ========================================================
	private void loadTextures() {
		getAssetManager().load("gui/windows/game_over.png", Texture.class);
		getAssetManager().load("gui/buttons/small_0.png", Texture.class);
		getAssetManager().load("gui/buttons/small_1.png", Texture.class);
		// finishLoading blocks until every queued asset is loaded, so the get calls in initialize
		// and createButton can find them.
		getAssetManager().finishLoading();
	}
	
	private GuiButton createButton(float y, String text) {
		GuiButton button = new GuiButton(
				getAssetManager().get("gui/buttons/small_0.png", Texture.class),
				getAssetManager().get("gui/buttons/small_1.png", Texture.class),
				null);
		// The click sound comes from the global asset manager, not this screen's, so it must
		// already be loaded there. AssetManager.get throws if it is not.
		button.setSoundClick(GlobalData.getAssetManager().get("sfx/click.wav", Sound.class));
		button.addText(text, GlobalData.getFont("gui_text"), GMath.EAlign.middleCenter, 0, 0);
		button.setPosition(_camera.viewportWidth/2f - button.getWidth()/2f, y);
		return button;
	}

	/**
	 * Inside the anonymous listeners `this` is the listener, so this method supplies the screen
	 * itself.
	 */
	private DeadScreen getThis() {
		return this;
	}
}
