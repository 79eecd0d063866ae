/*
 * Builds and runs the in-game shop: it loads the shop's textures, sounds and font, lays out a
 * stall of catalogs and items plus a bottom panel, buttons and cash/catalog labels on one Stage,
 * and animates them onto the screen. initialize must run before render or hide, because every
 * field is created there; show calls it on the first show and then routes input to the stage. A
 * purchase flows from the Buy button to the stall, back through the stall listener into GameData,
 * which is saved, and then into the labels and the item lock chain. hide deletes the items,
 * disposes the stage and font, and detaches input.
 */
package screens;

import actors.OnlyTexture;
import actors.gui.GuiButton;
import actors.gui.GuiControl.GuiControlListener;
import actors.gui.GuiShopStall;
import actors.gui.GuiShopStall.Catalog;
import actors.gui.GuiShopStall.GuiShopStallListener;
import actors.gui.GuiShopStall.Item;
import actors.gui.GuiText;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.jalnetor.game.CalriRa;

import game.GlobalData;
import game.save.GameData;

import java.util.ArrayList;

import tools.graphics.GfxHelper;
import tools.io.IOHelper;
import tools.screens.GameScreen;

public class ShopScreen extends GameScreen {
	Stage _stage;
	Camera _camera;
	OnlyTexture _panelLow;
	BitmapFont _fontInfo;
	GuiShopStall _guiShopStall;
	GuiButton _buttonBack;
	GuiButton _buttonBuy;
	GuiButton _buttonCatalogPrev;
	GuiButton _buttonCatalogNext;
	GuiText _guiTextCash;
	GuiText _guiTextCatalog;
	/**
	 * May be null, in which case Back opens a LoadingScreen wrapping a new MainMenuScreen instead.
	 */
	GameScreen _prevScreen;
	
	/**
	 * Set once the bottom panel has finished sliding up, so the Back and Buy slide-in actions are
	 * added only once.
	 */
	boolean _showedBackBuyButtons;

	public ShopScreen(Game game, GameScreen prevScreen) {
		super(game);

		_prevScreen = prevScreen;
	}
	@Override
	public void initialize() {
		super.initialize();

		CalriRa.hideAd();

		// finishLoading inside these loaders blocks until the queued assets are ready, so the
		// getAssetManager().get calls below find them.
		loadTextures();
		loadSounds();

		FreeTypeFontGenerator fontGenerator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/recharge bd.ttf"));
		_fontInfo = fontGenerator.generateFont(GfxHelper.fontSize(13));
		// The generator is only needed to build the font, so it is released right after; the font
		// itself is disposed in unitialize.
		fontGenerator.dispose();
		
		_camera = CalriRa.createDefaultCamera();

		_stage = new Stage();
		_stage.getViewport().setCamera(_camera);
		
		// image background
		OnlyTexture bg = new OnlyTexture(getAssetManager().get("other/ship.png", Texture.class));
		bg.setPosition(_camera.viewportWidth / 2.0f - bg.getWidth() / 2.0f, _camera.viewportHeight / 2.0f - bg.getHeight() / 2.0f);
		_stage.addActor(bg);

		_panelLow = new OnlyTexture(getAssetManager().get("gui/shop/panel_low.png", Texture.class));
		
		_panelLow.setWidth(_camera.viewportWidth);
		// The panel starts one panel height below the screen and the action raises it by that
		// height over 0.3 s, ending at y = 0.
		_panelLow.setPosition(0, -_panelLow.getHeight());	
		_panelLow.addAction(Actions.moveBy(0.0f,  _panelLow.getHeight(), 0.3f));
		
		_guiTextCash = new GuiText(_fontInfo, "Cash:");
		_guiTextCatalog = new GuiText(_fontInfo, "Catalog:");

		_buttonBack = new GuiButton(
				getAssetManager().get("gui/shop/buttons/back_0.png", Texture.class),
				getAssetManager().get("gui/shop/buttons/back_1.png", Texture.class),
				null);
		_buttonBack.setSoundClick(GlobalData.getAssetManager().get("sfx/click.wav", Sound.class));
		// Back starts just off the left edge and Buy just off the right edge; render slides them
		// in once the panel stops moving.
		_buttonBack.setPosition(-_buttonBack.getWidth(), 25);
		_buttonBack.addControlListener(new GuiControlListener() {			
			@Override
			public void click() {
				getGame().setScreen(_prevScreen == null ? new LoadingScreen(getGame(), new MainMenuScreen(getGame())) : _prevScreen);
			}
		});

		_buttonBuy = new GuiButton(
				getAssetManager().get("gui/shop/buttons/buy_0.png", Texture.class),
				getAssetManager().get("gui/shop/buttons/buy_1.png", Texture.class),
				getAssetManager().get("gui/shop/buttons/buy_2.png", Texture.class));
		_buttonBuy.setSoundClick(getAssetManager().get("sfx/shop/buy.wav", Sound.class));
		_buttonBuy.setPosition(_camera.viewportWidth, 25);
		// Stays disabled until the stall reports a selected item that canBePurchased.
		_buttonBuy.setEnabled(false);
		_buttonBuy.addControlListener(new GuiControlListener() {			
			@Override
			public void click() {
				_guiShopStall.buySelectedItem();
			}
		});

		_buttonCatalogPrev = new GuiButton(
				getAssetManager().get("gui/shop/buttons/catalog_prev_0.png", Texture.class),
				getAssetManager().get("gui/shop/buttons/catalog_prev_1.png", Texture.class),
				getAssetManager().get("gui/shop/buttons/catalog_prev_2.png", Texture.class));
		_buttonCatalogPrev.setSoundClick(GlobalData.getAssetManager().get("sfx/click.wav", Sound.class));
		// Both catalog buttons sit 10 px either side of the horizontal centre; their y is reset
		// every frame in render to follow the panel.
		_buttonCatalogPrev.setPosition(_camera.viewportWidth / 2.0f - _buttonCatalogPrev.getWidth() - 10, -_buttonCatalogPrev.getHeight());
		_buttonCatalogPrev.addControlListener(new GuiControlListener() {			
			@Override
			public void click() {
				ArrayList<Catalog> catalogs = _guiShopStall.getCatalogs();
				// Steps one catalog back by list index, then updateNextPrevButtons re-evaluates
				// both ends of the catalog list.
				int i = catalogs.indexOf(_guiShopStall.getSelectedCatalog()) - 1;
				_guiShopStall.setCatalog(catalogs.get(i));
				updateNextPrevButtons();
			}
		});

		_buttonCatalogNext = new GuiButton(
				getAssetManager().get("gui/shop/buttons/catalog_next_0.png", Texture.class),
				getAssetManager().get("gui/shop/buttons/catalog_next_1.png", Texture.class),
				getAssetManager().get("gui/shop/buttons/catalog_next_2.png", Texture.class));
		_buttonCatalogNext.setSoundClick(GlobalData.getAssetManager().get("sfx/click.wav", Sound.class));
		_buttonCatalogNext.setPosition(_camera.viewportWidth / 2.0f + 10, -_buttonCatalogNext.getHeight());
		_buttonCatalogNext.addControlListener(new GuiControlListener() {			
			@Override
			public void click() {
				ArrayList<Catalog> catalogs = _guiShopStall.getCatalogs();
				int i = catalogs.indexOf(_guiShopStall.getSelectedCatalog()) + 1;
				_guiShopStall.setCatalog(catalogs.get(i));
				updateNextPrevButtons();
			}
		});
				
		// Must run after _camera, _stage and _panelLow exist, since the stall's bounds use the
		// panel height, and before the labels, which read the selected catalog.
		initialize_shop();

		_guiTextCash.setText("Cash: [color:FFFF00FF]" + _guiShopStall.getCash());
		// Each label starts at x = -width and moves right by width + 10, so it ends 10 px from the
		// left edge; the catalog label sits 10 px under the cash label.
		_guiTextCash.setPosition(-_guiTextCash.getWidth(), CalriRa.viewportSize.height - _guiTextCash.getHeight() - 10);
		_guiTextCash.addAction(Actions.moveBy(_guiTextCash.getWidth() + 10, 0.0f, 0.5f, Interpolation.fade));

		_guiTextCatalog.setText("Catalog: [color:BBBBFFFF]" + _guiShopStall.getSelectedCatalog().name);
		_guiTextCatalog.setPosition(-_guiTextCatalog.getWidth(), _guiTextCash.getY() - _guiTextCatalog.getHeight() - 10);
		_guiTextCatalog.addAction(Actions.moveBy(_guiTextCatalog.getWidth() + 10, 0.0f, 0.5f, Interpolation.fade));

		// The stall was already added inside initialize_shop, after the background, so it draws
		// below these controls.
		_stage.addActor(_panelLow);
		_stage.addActor(_buttonBack);
		_stage.addActor(_buttonCatalogPrev);
		_stage.addActor(_buttonCatalogNext);
		_stage.addActor(_buttonBuy);
		_stage.addActor(_guiTextCash);
		_stage.addActor(_guiTextCatalog);
	}
	@Override
	public void unitialize() {		
		super.unitialize();

		_fontInfo.dispose();
	}	
	@Override
	public void render(float delta) {		
		super.render(delta);	
		
		// A frame longer than 0.1 s is acted as 0.016 s, e.g. a 0.5 s stall advances actions by
		// 0.016 s, so slide-ins do not jump to their end.
		float actDelta = delta > 0.1f ? 0.016f : delta;		
		
		Gdx.gl.glClearColor(0, 0, 0.1f, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		_stage.draw();
		_stage.act(actDelta);

		// The panel's y is 0 once its slide ends; until then these buttons ride 32 px above its
		// moving top-left corner.
		_buttonCatalogPrev.setY(_panelLow.getY() + 32);
		_buttonCatalogNext.setY(_panelLow.getY() + 32);

		// An empty action list means the panel's 0.3 s move has finished; each button then slides
		// by its width + 30, stopping 30 px inside its edge.
		if (_panelLow.getActions().size == 0 && !_showedBackBuyButtons) {
			_showedBackBuyButtons = true;
			_buttonBack.addAction(Actions.moveBy(_buttonBack.getWidth() + 30, 0, 0.5f, Interpolation.fade));			
			_buttonBuy.addAction(Actions.moveBy(-(_buttonBuy.getWidth() + 30), 0, 0.5f, Interpolation.fade));			
		}		
		if (Gdx.input.isKeyPressed(Input.Keys.BACK)) {
			getGame().setScreen(new MainMenuScreen(getGame()));
		}

		// While P or M is held, every rendered frame changes the saved cash by 100, and the stall
		// and labels are updated to match.
		if (CalriRa.debug)
		{
			if (Gdx.input.isKeyPressed(Input.Keys.P))
			{
				GameData.setCash(GameData.getCash() + 100);
				_guiShopStall.setCash(GameData.getCash());
				updateInfo();
			}

			if (Gdx.input.isKeyPressed(Input.Keys.M))
			{
				GameData.setCash(GameData.getCash() - 100);
				_guiShopStall.setCash(GameData.getCash());
				updateInfo();
			}
		}		
	}
	@Override
	public void show() {
		super.show();

		if (!isInitialized())
			initialize();

		Gdx.input.setInputProcessor(_stage);
	}
	@Override
	public void hide() {
		super.hide();

		 // Tears down in the reverse order of creation: items, then the stage and its actors, then
		 // the font in unitialize.
		 _guiShopStall.deleteAllItems();
		
		_stage.dispose();

		unitialize();	
		
		Gdx.input.setInputProcessor(null);
	}
	private void loadTextures() {
		getAssetManager().load("gui/shop/item_0.png", Texture.class);
		getAssetManager().load("gui/shop/item_1.png", Texture.class);
		getAssetManager().load("gui/shop/item_locked.png", Texture.class);
		getAssetManager().load("gui/shop/panel_low.png", Texture.class);
		getAssetManager().load("gui/shop/scroll_bound.png", Texture.class);
		
		IOHelper.loadAllTextures(getAssetManager(), "gui/shop/buttons");		
		
		getAssetManager().load("other/ship.png", Texture.class);

		getAssetManager().finishLoading();
	}

	private void loadSounds() {		
		getAssetManager().load("sfx/shop/buy.wav", Sound.class);

		getAssetManager().finishLoading();
	}
	
	private void initialize_shop() {
		// The stall fills the area above the bottom panel: from y = panel height up to the top of
		// the viewport.
		_guiShopStall = new GuiShopStall(getAssetManager(), _camera, new Rectangle(0, _panelLow.getHeight(), _camera.viewportWidth, _camera.viewportHeight - _panelLow.getHeight()));
		_guiShopStall.loadShop("shop.xml");
		_guiShopStall.setCash(GameData.getCash() );

		_guiShopStall.addShopListener(new GuiShopStallListener() {			
			@Override
			public void selectItem(Catalog catalog, Item item) {
				// Buy is enabled only when both catalog and item are non-null and the item reports
				// it can be purchased.
				_buttonBuy.setEnabled(catalog != null && item != null ? item.canBePurchased() : false);
			}

			@Override
			public void buy(Catalog catalog, Item item) {
				_buttonBuy.setEnabled(false);
				
				// Items in the catalog named Ships unlock ships 2 or 3 by id; every item in any
				// other catalog is recorded by its id in GameData.Shop.
				if (catalog.name.equals("Ships"))
				{
					if (item.id.equals("ship_02")) GameData.Ships.unlock(2);
					if (item.id.equals("ship_03")) GameData.Ships.unlock(3);					
				}
				else
					GameData.Shop.buy(item.id);

				// Cash is copied from the stall into GameData and saved, then refreshShop
				// recomputes the locks so the next item in a chain can open.
				GameData.setCash(_guiShopStall.getCash());
				GameData.save();
				
				updateInfo();
				refreshShop();
			}

			@Override
			public void selectedCatalogChanged(Catalog catalog) {
				updateInfo();
			}
		});
		
		_stage.addActor(_guiShopStall);
		
		// Purchased flags are restored from saved data before refreshShop, because the locks below
		// are derived from these flags.
		_guiShopStall.getItemById("se_100").purchased = GameData.Shop.purchased("se_100");
		_guiShopStall.getItemById("se_3000").purchased = GameData.Shop.purchased("se_3000");
		_guiShopStall.getItemById("ablative_armor").purchased = GameData.Shop.purchased("ablative_armor");
		_guiShopStall.getItemById("whipple_shield").purchased = GameData.Shop.purchased("whipple_shield");
		_guiShopStall.getItemById("pew_pew").purchased = GameData.Shop.purchased("pew_pew");
		_guiShopStall.getItemById("galaxy_swivel_gun").purchased = GameData.Shop.purchased("galaxy_swivel_gun");
		_guiShopStall.getItemById("gg_spectrum").purchased = GameData.Shop.purchased("gg_spectrum");
		_guiShopStall.getItemById("annihilator").purchased = GameData.Shop.purchased("annihilator");
		_guiShopStall.getItemById("deflector_shield").purchased = GameData.Shop.purchased("deflector_shield");
		_guiShopStall.getItemById("double_gun").purchased = GameData.Shop.purchased("double_gun");
		_guiShopStall.getItemById("ship_02").purchased = GameData.Ships.isUnlocked(2);
		_guiShopStall.getItemById("ship_03").purchased = GameData.Ships.isUnlocked(3);

		refreshShop();		
		updateNextPrevButtons();
	}
	private void refreshShop() {
		// Four locks form two chains: se_100 before se_3000, and pew_pew before galaxy_swivel_gun,
		// before gg_spectrum, before annihilator; each item stays locked until the item before it
		// is purchased.
		_guiShopStall.getItemById("se_3000").locked = !_guiShopStall.getItemById("se_100").purchased;
		_guiShopStall.getItemById("galaxy_swivel_gun").locked = !_guiShopStall.getItemById("pew_pew").purchased;
		_guiShopStall.getItemById("gg_spectrum").locked = !_guiShopStall.getItemById("galaxy_swivel_gun").purchased;
		_guiShopStall.getItemById("annihilator").locked = !_guiShopStall.getItemById("gg_spectrum").purchased;
	}
	private void updateNextPrevButtons() {
		// With three catalogs, index 0 disables Prev and enables Next, and index 2 disables Next;
		// a catalog missing from the list gives -1, which disables Prev and enables Next.
		ArrayList<Catalog> catalogs = _guiShopStall.getCatalogs();
		int i = catalogs.indexOf(_guiShopStall.getSelectedCatalog());
		
		_buttonCatalogPrev.setEnabled(i > 0);
		_buttonCatalogNext.setEnabled(i < catalogs.size() - 1);
	}
	private void updateInfo() {
		// Rebuilds both labels from the stall's current cash and selected catalog; called after
		// each purchase, each catalog change and each debug cash change.
		_guiTextCash.setText("Cash: [color:FFFF00FF]" + _guiShopStall.getCash());
		_guiTextCatalog.setText("Catalog: [color:BBBBFFFF]" + _guiShopStall.getSelectedCatalog().name);		
	}	
}
