/*
 * Checks New Game from the main menu. It deletes save.dat, shows a LoadingScreen with "Loading..."
 * and one of its tips, and then opens SelectShipScreen. Back returns to the menu, and each screen
 * that is left empties its stage. Prev and Next step through the ships Arrow, Falcon, Hammer and
 * Stinger. Falcon is locked and cannot start, while Hammer, unlocked by GameData.Ships.unlock(2),
 * flies. waitForSelection is also used by QuestTest and ShopTest to reach a usable selection.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import actors.gui.GuiText;

import com.badlogic.gdx.Gdx;

import game.save.GameData;

import org.junit.After;
import org.junit.Test;

public class SelectShipTest
{
	@After
	public void stop() throws Exception
	{
		GameRunner.stop();
	}

	@Test
	public void newGameLoadsTheSelectionWhoseBackReturnsAndWhoseStartFliesTheSelectedShip() throws Exception
	{
		GameRunner.start();
		MainMenuScreen menu = GameRunner.waitForScreen(MainMenuScreen.class);
		// Ship 2 is unlocked so that it can be flown, and a save.dat is written so that New Game
		// can be seen to delete it.
		GameRunner.run(() -> {
			GameData.Ships.unlock(2);
			Gdx.files.local("save.dat").writeBytes(new byte[] { 0, 0, 0, 1 }, false);
		});
		GameRunner.tap(menu._stage, menu._guiMainMenuElements.get(0));
		assertFalse(Gdx.files.local("save.dat").exists());
		// The screen is read right after the tap, while the loading screen is still shown.
		LoadingScreen loading = (LoadingScreen) GameRunner.game.getScreen();
		assertEquals("Loading...", ((GuiText) loading._stage.getActors().get(0)).getText());
		assertTrue(loading._tips.contains(((GuiText) loading._stage.getActors().get(1)).getText()));
		SelectShipScreen select = waitForSelection();
		// A screen that is left releases its stage.
		assertEquals(0, loading._stage.getActors().size);

		assertEquals("Name: [color:FFFF00FF]Arrow", select._guiShipName.getText());
		assertEquals("", select._guiShipUnlock.getText());
		assertFalse(select._buttonPrev.isEnabled());
		assertTrue(select._buttonNext.isEnabled());
		assertTrue(select._buttonStart.isEnabled());
		GameRunner.tap(select._stage, select._buttonBack);
		menu = GameRunner.waitForScreen(MainMenuScreen.class);
		assertEquals(0, select._stage.getActors().size);
		GameRunner.tap(menu._stage, menu._guiMainMenuElements.get(0));
		select = waitForSelection();

		GameRunner.tap(select._stage, select._buttonNext);
		assertEquals("Name: [color:FFFF00FF]Falcon", select._guiShipName.getText());
		assertTrue(select._guiShipUnlock.getText().endsWith("Complete the quest of day 10"));
		assertTrue(select._buttonPrev.isEnabled());
		assertFalse(select._buttonStart.isEnabled());
		// Tapping the disabled Start and flying 20 frames must leave the selection as the current
		// screen.
		GameRunner.tap(select._stage, select._buttonStart);
		GameRunner.frames(20);
		assertSame(select, GameRunner.game.getScreen());

		GameRunner.tap(select._stage, select._buttonNext);
		GameRunner.tap(select._stage, select._buttonNext);
		assertEquals("Name: [color:FFFF00FF]Stinger", select._guiShipName.getText());
		// Stinger is the last ship, so Next is disabled.
		assertFalse(select._buttonNext.isEnabled());
		GameRunner.tap(select._stage, select._buttonPrev);
		assertEquals("Name: [color:FFFF00FF]Hammer", select._guiShipName.getText());
		assertEquals("", select._guiShipUnlock.getText());
		assertTrue(select._buttonNext.isEnabled());
		assertTrue(select._buttonStart.isEnabled());
		GameRunner.tap(select._stage, select._buttonStart);
		// Counting Arrow 0, Falcon 1, Hammer 2, Stinger 3, the flight's ship model is 2.
		assertEquals(2, GameRunner.waitForScreen(LevelScreen.class)._ship.getShipModel());
	}

	/** Waits for the ship selection and until its buttons have slid in. */
	static SelectShipScreen waitForSelection() throws Exception
	{
		SelectShipScreen select = GameRunner.waitForScreen(SelectShipScreen.class);
		// The screen raises its flag a moment before it adds the slide, so Start's place tells that it
		// has slid in.
		GameRunner.waitFor(() -> select._buttonStart.getActions().size == 0 && select._buttonStart.getX() < 480, 10);
		return select;
	}
}
