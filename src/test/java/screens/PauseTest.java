/*
 * Pauses a flight started by FlightTest.startFlight with the SPACE key and checks the pause
 * screen's buttons. Resume returns to the same LevelScreen, and its flight time moves again. Main
 * Menu saves the flight so that the menu's first button, Continue, restores it. Quit Game ends the
 * runner's thread. state() turns a flight into a list of strings, so the saved and the restored
 * flight are compared with a single equals.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import actors.Asteroid;
import actors.Bonus;
import actors.Bullet;
import actors.UFO;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import game.BulletPool;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;

public class PauseTest
{
	@After
	public void stop() throws Exception
	{
		GameRunner.stop();
	}

	@Test
	public void pauseResumesTheSameFlightAndQuitEndsTheGame() throws Exception
	{
		LevelScreen level = FlightTest.startFlight(0, false);
		PauseScreen pause = pause();
		assertNotNull(pause.getLevelBackground());
		float time = level._guiFlightTime.getTime();
		GameRunner.frames(20);
		// Twenty paused frames must leave the flight time exactly unchanged, hence the zero
		// tolerance.
		assertEquals(time, level._guiFlightTime.getTime(), 0);

		GameRunner.tap(pause._stage, button(pause, 0));
		assertSame(level, GameRunner.game.getScreen());
		GameRunner.frames(20);
		assertTrue(level._guiFlightTime.getTime() > time);

		// Quit Game: the game ends with the tap, so no frame follows it.
		pause = pause();
		Stage stage = pause._stage;
		Actor quit = button(pause, 2);
		// The press and release go straight to the stage at point (10, 10) inside the button,
		// turned into screen coordinates because touchDown and touchUp take screen coordinates.
		GameRunner.run(() -> {
			Vector2 p = stage.stageToScreenCoordinates(quit.localToStageCoordinates(new Vector2(10, 10)));
			stage.touchDown((int) p.x, (int) p.y, 0, 0);
			stage.touchUp((int) p.x, (int) p.y, 0, 0);
		});
		// Waits up to 10 s for the runner's thread; a thread that is no longer alive shows that
		// the game exited.
		GameRunner._thread.join(10000);
		assertFalse(GameRunner._thread.isAlive());
	}

	@Test
	public void mainMenuSavesTheFlightAndContinueRestoresIt() throws Exception
	{
		LevelScreen level = FlightTest.startFlight(2, false);
		// Builds a flight with known contents: only the one big asteroid spawned here, two UFOs, a
		// heart bonus, one shot, health 55, wave 3, 50 time left and 120 cash shown.
		GameRunner.run(() -> {
			level._spawners.get("asteroid").setEnabled(false);
			level._spawners.get("asteroid").spawn(Asteroid.EType.big, 2, 0f, 500f);
			level._spawners.get("ufo").spawn(2, false);
			// The UFOs hold their fire, so that no shot changes the flight while it is compared.
			for (UFO ufo : level._spawners.get("ufo").get(UFO.class)) ufo.setFrameDelay(100);
			level._spawners.get("bonus").spawn(Bonus.EType.heart, 100, 300f, 600f);
			level._ship.fire();
			level._ship.setHealth(55);
			level._countWaves = 3;
			level._timerGameState.setTimeLeft(50);
			level._guiCash.setViewCash(120);
		});
		PauseScreen pause = pause();
		// The snapshot is taken while paused, so nothing moves between it and the save made by
		// Main Menu.
		List<String> saved = GameRunner.run(() -> state(level));
		GameRunner.tap(pause._stage, button(pause, 1));
		MainMenuScreen menu = GameRunner.waitForScreen(MainMenuScreen.class);
		// Seven elements, one more than the six of a menu without a save, show that Continue was
		// added and sits at index 0.
		assertEquals(7, menu._guiMainMenuElements.size());

		GameRunner.tap(menu._stage, menu._guiMainMenuElements.get(0));
		LevelScreen continued = GameRunner.waitForScreen(LevelScreen.class);
		List<String> restored = GameRunner.run(() -> state(continued));
		assertEquals(saved, restored);
		// The times went on for the few frames flown since Continue.
		assertEquals(50, continued._timerGameState.getTimeLeft(), 1);
		// The 0.2 tolerance covers the frames flown after Continue.
		assertEquals(level._guiFlightTime.getTime(), continued._guiFlightTime.getTime(), 0.2f);

		// A restored UFO dies as a spawned one does, and the flight ends with the same ship.
		UFO ufo = continued._spawners.get("ufo").get(UFO.class).get(0);
		// Taking away all of its health kills the UFO, and it must then leave the spawner's list.
		GameRunner.run(() -> ufo.subHealth(ufo.getHealth()));
		assertFalse(continued._spawners.get("ufo").get(UFO.class).contains(ufo));
		GameRunner.run(() -> continued._ship.setHealth(0));
		GameRunner.frames(2);
		// After two frames at zero health, the dead timer is cut to 0.01 so the DeadScreen comes
		// at once; its ship model must be the 2 the flight began with.
		GameRunner.run(() -> continued._timerDead.setTimeLeft(0.01f));
		assertEquals(2, GameRunner.waitForScreen(DeadScreen.class)._shipModel);
	}

	static PauseScreen pause() throws Exception
	{
		GameRunner.press(Input.Keys.SPACE);
		return GameRunner.waitForScreen(PauseScreen.class);
	}

	/** The pause screen's buttons: Resume 0, Main Menu 1, Quit Game 2. */
	static Actor button(PauseScreen pause, int index)
	{
		// The buttons start after the stage's first two actors, so index 1, Main Menu, is actor 3.
		return pause._stage.getActors().get(2 + index);
	}

	/**
	 * The flight as a list: ship, phase, waves, cash shown, and the kinds and health of the
	 * asteroids, UFOs, bonuses and bullets.
	 */
	static List<String> state(LevelScreen level)
	{
		List<String> result = new ArrayList<>();
		result.add(level._ship.getShipModel() + " " + level._ship.getHealth() + " " + level._ship.getX() + " " + level._ship.getY());
		result.add(level._state + " " + level._countWaves + " " + level._guiCash.getViewCash());
		String asteroids = "";
		for (Asteroid a : level._spawners.get("asteroid").get(Asteroid.class)) asteroids += a.getType() + ":" + a.getSpecies() + ":" + a.getHealth() + " ";
		result.add(asteroids);
		String ufos = "";
		for (UFO u : level._spawners.get("ufo").get(UFO.class)) ufos += u.getHealth() + " ";
		result.add(ufos);
		String bonuses = "";
		for (Bonus b : level._spawners.get("bonus").get(Bonus.class)) bonuses += b.getType() + ":" + b.getCount() + " ";
		result.add(bonuses);
		String bullets = "";
		// Bullets are read from BulletPool rather than from a spawner.
		for (Bullet b : BulletPool.get()) bullets += b.getType() + ":" + b.getDamage() + " ";
		result.add(bullets);
		return result;
	}
}
