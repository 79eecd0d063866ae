/*
 * Flies ship 0 with the whipple shield, ablative armour and deflector shield bought. It checks
 * through collisions and direct damage calls how each item changes the damage the ship takes.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import actors.Asteroid;
import actors.Bullet;
import actors.Ship;

import com.badlogic.gdx.math.Vector2;

import game.BulletPool;

import org.junit.After;
import org.junit.Test;

public class DamageRulesTest
{
	@After
	public void stop() throws Exception
	{
		GameRunner.stop();
	}

	@Test
	public void whippleShieldHalvesSmallAsteroidsAblativeArmourCutsShotsAndTheDeflectorTakesHitsUntilEmpty() throws Exception
	{
		LevelScreen level = FlightTest.startFlight(0, false, "whipple_shield", "ablative_armor", "deflector_shield");
		Ship ship = level._ship;
		GameRunner.run(() -> {
			// Disabling and emptying the asteroid spawner leaves only the asteroids this test
			// spawns.
			level._spawners.get("asteroid").setEnabled(false);
			level._spawners.get("asteroid").removeAll();
		});
		assertTrue(level._guiShieldActivation.isVisible());

		FlightTest.spawn(level, Asteroid.EType.small, 1, ship.getX(), ship.getY());
		GameRunner.frames(2);
		// The small asteroid takes 15 health.
		assertEquals(100 - 15, ship.getHealth());

		GameRunner.run(() -> {
			Bullet shot = BulletPool.add(new Vector2(0, 0), 0);
			shot.setType(Bullet.EType.enemy);
			shot.setDamage(30);
			shot.setPosition(ship.getX() + ship.getWidth() / 2 - shot.getWidth() / 2, ship.getY() + ship.getHeight() / 2 - shot.getHeight() / 2);
			// The enemy shot is placed over the ship's centre, so it hits on the next frames.
			level._stage.addActor(shot);
		});
		GameRunner.frames(2);
		// The 30-damage shot takes 21 health, 70 per cent of 30, so the armour cuts it by 9.
		assertEquals(85 - 21, ship.getHealth());

		GameRunner.run(() -> {
			ship.getShield().activate();
			assertSame(ship.getShield().getTexture(), ship.getBound().getTexture());
			ship.damage(90);
			// With the deflector active, the whole 90 goes to the shield and the health stays at
			// 64, leaving the shield at 10.
			assertEquals(64, ship.getHealth());
			assertEquals(10, ship.getShield().getValue(), 0.001f);
			ship.damage(15);
			// A 15 hit against a 10 shield empties the shield and passes the other 5 to the
			// health.
			assertEquals(64 - 5, ship.getHealth());
			assertEquals(0, ship.getShield().getValue(), 0);
			ship.getShield().activate();
			ship.setHealth(100);
		});
		GameRunner.frames(2);
		// Activating an empty shield does not keep it on: after two frames it is inactive.
		assertFalse(ship.getShield().isActive());
		FlightTest.spawn(level, Asteroid.EType.big, 0, ship.getX() - 40, ship.getY());
		GameRunner.frames(2);
		// Without the deflector the big asteroid's 90 reaches the health unreduced, as in a flight
		// with no purchases.
		assertEquals(100 - 90, ship.getHealth());
	}
}
