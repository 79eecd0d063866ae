/*
 * Buys through the shop's four catalogs, starting with 4000 cash, and checks the cash text, item
 * locks and the Buy button's state. The runner is then restarted on the same preferences directory
 * to show that the purchases and the cash were kept. The bought ship is flown with its bought
 * deflector shield. From the game-over screen, the shop's Back returns to that same screen.
 * touch() produces press, drag and release events for item taps and scrolling, and button() finds
 * a stage's GuiButtons in the order they were added.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import actors.gui.GuiButton;
import actors.gui.GuiShopStall;

import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import game.save.GameData;

import java.io.File;

import org.junit.After;
import org.junit.Test;

public class ShopTest
{
	ShopScreen _shop;

	@After
	public void stop() throws Exception
	{
		GameRunner.stop();
	}

	@Test
	public void purchasesTakeTheCashUnlockTheirChainAndShipAndChangeTheNextFlightAfterARestart() throws Exception
	{
		GameRunner.start();
		MainMenuScreen menu = GameRunner.waitForScreen(MainMenuScreen.class);
		// Saving right away stores the 4000 cash, which the restart later depends on.
		GameRunner.run(() -> { GameData.setCash(4000); GameData.save(); });
		openShop(menu);
		assertEquals("Cash: [color:FFFF00FF]4000", _shop._guiTextCash.getText());
		assertEquals("Catalog: [color:BBBBFFFF]Engines", _shop._guiTextCatalog.getText());
		assertFalse(_shop._buttonCatalogPrev.isEnabled());

		// se_3000 stays locked until se_100 is bought, which the check after the purchase
		// confirms.
		tapItem("se_3000");
		assertFalse("a locked item", _shop._buttonBuy.isEnabled());
		tapItem("se_100");
		assertTrue(_shop._buttonBuy.isEnabled());
		GameRunner.tap(_shop._stage, _shop._buttonBuy);
		// 4000 - 3700 shows that se_100 cost 300.
		assertEquals(3700, (int) GameRunner.run(() -> GameData.getCash()));
		assertEquals("Cash: [color:FFFF00FF]3700", _shop._guiTextCash.getText());
		assertFalse(_shop._buttonBuy.isEnabled());
		assertFalse(item("se_3000").locked);

		GameRunner.tap(_shop._stage, _shop._buttonCatalogNext);
		assertEquals("Guns", _shop._guiShopStall.getSelectedCatalog().name);
		assertTrue(_shop._buttonCatalogPrev.isEnabled());
		assertTrue(item("galaxy_swivel_gun").locked);
		Rectangle vBefore = item("pew_pew").getBounds();
		// Dragging 150 units up from double_gun must lift pew_pew by more than 50 units.
		touch(item("double_gun").getBounds(), 150);
		assertTrue("dragging scrolls the items", item("pew_pew").getBounds().y > vBefore.y + 50);

		GameRunner.tap(_shop._stage, _shop._buttonCatalogNext);
		buy("deflector_shield");
		GameRunner.tap(_shop._stage, _shop._buttonCatalogNext);
		assertEquals("Catalog: [color:BBBBFFFF]Ships", _shop._guiTextCatalog.getText());
		assertFalse(_shop._buttonCatalogNext.isEnabled());
		buy("ship_02");
		tapItem("ship_03");
		assertFalse("5000 $ with 0 $", _shop._buttonBuy.isEnabled());
		GameRunner.tap(_shop._stage, _shop._buttonBack);
		menu = GameRunner.waitForScreen(MainMenuScreen.class);

		// Keeping prefsDir lets the restarted game read what this one saved.
		File vPrefs = GameRunner.prefsDir;
		GameRunner.stop();
		GameRunner.start(vPrefs);
		menu = GameRunner.waitForScreen(MainMenuScreen.class);
		openShop(menu);
		assertEquals("Cash: [color:FFFF00FF]0", _shop._guiTextCash.getText());
		assertTrue(item("se_100").purchased && !item("se_3000").locked && item("ship_02").purchased && !item("ship_03").purchased);
		GameRunner.tap(_shop._stage, _shop._buttonBack);

		// Ship 2 is unlocked in the ship selection, ship 3 is not.
		menu = GameRunner.waitForScreen(MainMenuScreen.class);
		GameRunner.tap(menu._stage, menu._guiMainMenuElements.get(0));
		SelectShipScreen select = SelectShipTest.waitForSelection();
		// Three Next taps reach ship 3, which is not bought, so Start is off; one Prev goes back
		// to the bought ship 2.
		for (int i = 0; i < 3; i++) GameRunner.tap(select._stage, select._buttonNext);
		assertFalse(select._buttonStart.isEnabled());
		GameRunner.tap(select._stage, select._buttonPrev);
		assertEquals(2, select._guiShipShowcase.getSelectedShip().getShipInfo().id);
		assertTrue(select._buttonStart.isEnabled());
		GameRunner.tap(select._stage, select._buttonStart);

		// The flight has the bought deflector shield and its button.
		LevelScreen level = GameRunner.waitForScreen(LevelScreen.class);
		assertEquals(2, level._shipModel);
		assertTrue(level._ship.hasDeflectorShield() && level._guiShieldActivation.isVisible());
		// Only the deflector shield was bought, so the other two protections are absent.
		assertFalse(level._ship.hasWhippleShield() || level._ship.hasAblativeArmor());

		// From the game-over screen, the shop's Back returns to it.
		GameRunner.run(() -> level._ship.damage(1000));
		DeadScreen dead = GameRunner.waitForScreen(DeadScreen.class);
		GameRunner.tap(dead._stage, button(dead._stage, 1));
		_shop = GameRunner.waitForScreen(ShopScreen.class);
		waitForButtons();
		GameRunner.tap(_shop._stage, _shop._buttonBack);
		// The identity check shows that Back returned to the same DeadScreen object, not to a new
		// one.
		assertTrue(GameRunner.waitForScreen(DeadScreen.class) == dead);
	}

	void openShop(MainMenuScreen menu) throws Exception
	{
		// size() - 5 picks Shop from the end of the list, index 1 with six elements and index 2
		// with seven, as in MainMenuTest's count.
		GameRunner.tap(menu._stage, menu._guiMainMenuElements.get(menu._guiMainMenuElements.size() - 5));
		_shop = GameRunner.waitForScreen(ShopScreen.class);
		waitForButtons();
	}

	void waitForButtons() throws Exception
	{
		// The same slide-in wait as in the other screen tests: Buy is done moving and sits left of
		// x 480.
		GameRunner.waitFor(() -> _shop._buttonBuy.getActions().size == 0 && _shop._buttonBuy.getX() < 480, 10);
	}

	GuiShopStall.Item item(String id)
	{
		return _shop._guiShopStall.getItemById(id);
	}

	void buy(String id) throws Exception
	{
		tapItem(id);
		GameRunner.tap(_shop._stage, _shop._buttonBuy);
		assertTrue(id, item(id).purchased);
	}

	void tapItem(String id) throws Exception
	{
		touch(item(id).getBounds(), 0);
	}

	/** Presses a finger at the middle of the rectangle (stage units), moves it up by dy over several frames and lifts it. */
	void touch(Rectangle r, float dy) throws Exception
	{
		Stage vStage = _shop._stage;
		// Eleven steps: step 0 presses, steps 1 to 10 drag only when dy is non-zero, and step 10
		// also releases; with dy 150, step 5 is 75 units up. Each step is a separate run call.
		for (int i = 0; i <= 10; i++)
		{
			final int step = i;
			GameRunner.run(() -> {
				Vector2 p = vStage.stageToScreenCoordinates(new Vector2(r.x + r.width / 2, r.y + r.height / 2 + dy * step / 10));
				GameRunner.pointer.set(p);
				if (step == 0) vStage.touchDown((int) p.x, (int) p.y, 0, 0);
				else if (dy != 0) vStage.touchDragged((int) p.x, (int) p.y, 0);
				if (step == 10) vStage.touchUp((int) p.x, (int) p.y, 0, 0);
			});
		}
		// Two frames run after the release before the caller checks the result.
		GameRunner.frames(2);
	}

	/** The stage's buttons in the order they were added. */
	static Actor button(Stage stage, int index)
	{
		for (Actor a : stage.getActors())
			if (a instanceof GuiButton && index-- == 0) return a;
		return null;
	}
}
