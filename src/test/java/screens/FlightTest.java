package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import actors.Asteroid;
import actors.Bullet;
import actors.Explosion;
import actors.Ship;
import actors.gui.GuiFire;
import actors.gui.GuiMove;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import game.BulletPool;
import game.save.GameData;

import org.junit.After;
import org.junit.Test;

import spawners.Spawner;

public class FlightTest
{
	@After
	public void stop() throws Exception
	{
		GameRunner.stop();
	}

	@Test
	public void theMovePadMovesTheShipWhoseShotsDestroyAnAsteroidAndWhichAHitDamages() throws Exception
	{
		LevelScreen level = startFlight(0, false);
		Ship ship = level._ship;
		assertEquals(LevelScreen.EState.asteroids, level._state);
		assertTrue(level._spawners.get("asteroid").isEnabled());

		GuiMove move = find(level._stage, GuiMove.class);
		float x = ship.getX();
		drag(level._stage, move, 40, 0);
		GameRunner.frames(20);
		assertTrue(ship.getX() > x + 10);
		GameRunner.run(() -> level._stage.touchUp(0, 0, 0, 0));
		x = ship.getX();
		GameRunner.frames(5);
		assertEquals(x, ship.getX(), 0.001f);
		// A finger as far up as it is right of the pad's centre moves the ship both ways (the pad
		// is put at its resting place exactly, as the slide-in leaves it only about there).
		float y = ship.getY();
		GameRunner.run(() -> move.setX(50));
		drag(level._stage, move, 30, -30);
		GameRunner.frames(10);
		assertTrue(ship.getX() > x + 5 && ship.getY() > y + 5);
		GameRunner.run(() -> level._stage.touchUp(0, 0, 0, 0));

		// Only the asteroids of this test fly from here on.
		Spawner asteroids = level._spawners.get("asteroid");
		GameRunner.run(() -> {
			asteroids.setEnabled(false);
			asteroids.removeAll();
		});
		GameRunner.press(Input.Keys.F);
		assertTrue(ship.getEnergy() < ship.getEnergyMax() - 300);
		Bullet shot = BulletPool.get().get(BulletPool.get().size() - 1);
		assertEquals(Bullet.EType.friendly, shot.getType());
		assertSame(level._stage, shot.getStage());

		Asteroid target = spawn(level, Asteroid.EType.small, 1, ship.getX() + ship.getWidth() / 2 - Asteroid.getSizeByType(Asteroid.EType.small).width / 2, 420);
		GuiFire fire = find(level._stage, GuiFire.class);
		for (int i = 0; i < 3; i++)
		{
			GameRunner.seconds(0.3f);
			GameRunner.tap(level._stage, fire);
		}
		GameRunner.waitFor(() -> !asteroids.get(Asteroid.class).contains(target), 5);
		assertTrue(target.getY() > ship.getTop());
		assertNotNull(find(level._stage, Explosion.class));
		assertEquals(100, ship.getHealth());

		Asteroid rock = spawn(level, Asteroid.EType.big, 0, ship.getX() - 40, ship.getY());
		GameRunner.frames(2);
		assertEquals(100 - 90, ship.getHealth());
		assertFalse(asteroids.get(Asteroid.class).contains(rock));
		assertTrue(level._timerCameraShake.doesWork());
	}

	@Test
	public void withTheAccelerometerOptionTheShipFollowsTheTilt() throws Exception
	{
		LevelScreen level = startFlight(0, true);
		assertNull(find(level._stage, GuiMove.class));
		float x = level._ship.getX();
		GameRunner.accelerometer = new float[] { -1, 0, 0 };
		GameRunner.frames(20);
		assertTrue(level._ship.getX() > x + 10);
		x = level._ship.getX();
		GameRunner.accelerometer = new float[] { 1, 0, 0 };
		GameRunner.frames(20);
		assertTrue(level._ship.getX() < x - 10);
	}

	/**
	 * Starts a new game with the given options and purchases and flies the ship with the given id,
	 * chosen with New Game, Next and Start.
	 */
	static LevelScreen startFlight(int shipId, boolean accelerometer, String... purchases) throws Exception
	{
		GameRunner.start();
		MainMenuScreen menu = GameRunner.waitForScreen(MainMenuScreen.class);
		GameRunner.run(() -> {
			GameData.setControlAccelerometer(accelerometer);
			GameData.Ships.unlock(2);
			for (String item : purchases) GameData.Shop.buy(item);
		});
		GameRunner.tap(menu._stage, menu._guiMainMenuElements.get(0));
		SelectShipScreen select = SelectShipTest.waitForSelection();
		for (int i = 0; i < shipId; i++) GameRunner.tap(select._stage, select._buttonNext);
		GameRunner.tap(select._stage, select._buttonStart);
		LevelScreen level = GameRunner.waitForScreen(LevelScreen.class);
		// The controls slide in for 0.7 s.
		GameRunner.seconds(0.8f);
		return level;
	}

	/** Puts an asteroid of the given type and species at the given place and returns it. */
	static Asteroid spawn(LevelScreen level, Asteroid.EType type, int species, float x, float y) throws Exception
	{
		Spawner asteroids = level._spawners.get("asteroid");
		return GameRunner.run(() -> {
			asteroids.spawn(type, species, x, y);
			return asteroids.get(Asteroid.class).get(asteroids.get(Asteroid.class).size() - 1);
		});
	}

	/** Presses a finger on the middle of the actor and drags it the given distances right and down. */
	static void drag(Stage stage, Actor actor, float dx, float dy) throws Exception
	{
		GameRunner.run(() -> {
			Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
			stage.stageToScreenCoordinates(p);
			GameRunner.pointer.set(p);
			stage.touchDown((int) p.x, (int) p.y, 0, 0);
			GameRunner.pointer.add(dx, dy);
			stage.touchDragged((int) GameRunner.pointer.x, (int) GameRunner.pointer.y, 0);
		});
	}

	static <T> T find(Stage stage, Class<T> type) throws Exception
	{
		return GameRunner.run(() -> {
			for (Actor actor : stage.getActors())
			{
				if (type.isInstance(actor)) return type.cast(actor);
			}
			return null;
		});
	}
}
