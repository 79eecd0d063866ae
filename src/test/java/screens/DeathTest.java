/*
 * Kills the ship and follows the game-over flow: the explosion, the removal of the save, the
 * delayed switch to DeadScreen with the flight stats and one interstitial. It then tries each of
 * the screen's three buttons, Shop, Try Again and Main Menu.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import actors.Explosion;
import actors.gui.GuiText;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.CalriRa;

import org.junit.After;
import org.junit.Test;

public class DeathTest
{
	/**
	 * Counts the interstitial requests that reach the hook passed to CalriRa.
	 */
	int _interstitials;

	@After
	public void stop() throws Exception
	{
		GameRunner.stop();
		new CalriRa(null, null);
	}

	@Test
	public void theShipExplodesAndTheGameOverScreenOffersTryAgainShopAndMainMenu() throws Exception
	{
		LevelScreen level = FlightTest.startFlight(2, false);
		new CalriRa(null, () -> _interstitials++);
		GameRunner.run(() -> level.save());
		assertTrue(Gdx.files.local("save.dat").exists());

		GameRunner.run(() -> level._ship.setHealth(0));
		GameRunner.frames(2);
		assertFalse(level._ship.isVisible());
		assertNotNull(FlightTest.find(level._stage, Explosion.class));
		// The ship's death removes the save, so the dead flight cannot be continued.
		assertFalse(Gdx.files.local("save.dat").exists());
		float time = level._guiFlightTime.getTime();
		GameRunner.seconds(2.5f);
		// After 2.5 seconds the level is still the current screen; DeadScreen comes only later.
		assertSame(level, GameRunner.game.getScreen());
		DeadScreen dead = GameRunner.waitForScreen(DeadScreen.class);
		assertEquals(time, dead._flightStats.flightTime, 0);
		// Actor 3 shows the flight time and actor 5 shows the cash with " $".
		assertEquals(dead._flightStats.getTime(), ((GuiText) dead._stage.getActors().get(3)).getText());
		assertEquals(dead._flightStats.cash + " $", ((GuiText) dead._stage.getActors().get(5)).getText());
		assertEquals(1, _interstitials);
		// The dimmed background gives its colour back to the batch for the window and text.
		assertEquals(Color.WHITE, dead._stage.getBatch().getColor());

		GameRunner.tap(dead._stage, button(dead, 1));
		ShopScreen shop = GameRunner.waitForScreen(ShopScreen.class);
		// The back button is tapped only when its slide-in actions are done and it is on screen,
		// so the tap lands on it.
		GameRunner.waitFor(() -> shop._buttonBack.getActions().size == 0 && shop._buttonBack.getX() > 0, 10);
		GameRunner.tap(shop._stage, shop._buttonBack);
		// Leaving the shop gives back the same DeadScreen instance, not a new one.
		assertSame(dead, GameRunner.game.getScreen());

		GameRunner.tap(dead._stage, button(dead, 0));
		LevelScreen again = GameRunner.waitForScreen(LevelScreen.class);
		// Try Again empties the game-over stage.
		assertEquals(0, dead._stage.getActors().size);
		// The new flight uses ship model 2 again, at full health.
		assertEquals(2, again._ship.getShipModel());
		assertEquals(100, again._ship.getHealth());

		GameRunner.run(() -> again._ship.setHealth(0));
		GameRunner.frames(2);
		// Shortening the death timer skips the wait before the game-over screen.
		GameRunner.run(() -> again._timerDead.setTimeLeft(0.01f));
		dead = GameRunner.waitForScreen(DeadScreen.class);
		GameRunner.tap(dead._stage, button(dead, 2));
		GameRunner.waitForScreen(MainMenuScreen.class);
	}

	/** The game-over screen's buttons: Try Again 0, Shop 1, Main Menu 2. */
	static Actor button(DeadScreen dead, int index)
	{
		// The buttons follow six other actors on the stage, so their indices start at 6.
		return dead._stage.getActors().get(6 + index);
	}
}
