/*
 * Checks the quest counting rules by feeding events straight into each quest's event listener. It
 * also checks, with the running game supplying GameData, which reward and which target count
 * QuestSystem gives for each quest day, and that the ship reward is given once.
 */
package quests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import actors.Asteroid;

import game.save.GameData;

import org.junit.After;
import org.junit.Test;

import screens.GameRunner;

public class QuestRulesTest
{
	@After
	public void stop() throws Exception
	{
		GameRunner.stop();
	}

	@Test
	public void eachAsteroidSpeciesCountsTowardItsQuestTypeAndFlightTimeInMinutes()
	{
		Quest asteroids = new Quest(Quest.EType.destroyAsteroids, 10, new Reward(Reward.EType.cash, 10));
		Quest enemies = new Quest(Quest.EType.destroyEnemies, 10, new Reward(Reward.EType.cash, 10));
		Quest fly = new Quest(Quest.EType.fly, 5, new Reward(Reward.EType.cash, 10));
		for (Quest q : new Quest[] { asteroids, enemies, fly })
		{
			// Each quest gets six asteroid events (small and big of species 0, 1 and 2), one UFO
			// and a flight time of 150.
			for (int species = 0; species < 3; species++)
			{
				q._eventListener.asteroidDestroyed(asteroid(Asteroid.EType.small, species));
				q._eventListener.asteroidDestroyed(asteroid(Asteroid.EType.big, species));
			}
			q._eventListener.ufoDestroyed();
			q._eventListener.flightTimeChanged(150);
			// Each quest is disposed once it has been fed its events.
			q.dispose();
		}
		// Small ice, normal and bonus and big gold are asteroids; a big normal asteroid splits into a
		// small one and counts nothing; a big ufo asteroid is an enemy, as a UFO is.
		assertEquals(6, asteroids.getCurrentCount());
		assertEquals(8, enemies.getCurrentCount());
		// A flight time of 150 seconds is 2.5 minutes, and the fly quest ends at 3.
		assertEquals(3, fly.getCurrentCount());

		int[] told = new int[1];
		asteroids.addListener(new Quest.QuestListener()
		{
			public void completed(Quest quest, Reward reward) { }
			// The listener keeps the last new count it is told about.
			public void currentCountChanged(Quest quest, int oldCount, int newCount) { told[0] = newCount; }
		});
		// setCurrentCount notifies the listeners with the new value, here 4.
		asteroids.setCurrentCount(4);
		assertEquals(4, told[0]);
	}

	@Test
	public void theRewardFollowsTheQuestDayAndShipOneIsGivenOnlyOnce() throws Exception
	{
		GameRunner.start();
		// Cash expected for days 0 to 9. Day 9's value is checked against the count of the ship
		// reward and against the cash quest that replaces it.
		int[] cash = { 10, 50, 100, 150, 200, 300, 400, 500, 800, 1200 };
		GameRunner.run(() -> {
			for (int day = 0; day < 10; day++)
			{
				GameData.Quest.setDay(day);
				QuestSystem.giveNewQuest();
				Quest q = QuestSystem.getQuest();
				assertEquals(day < 9 ? Reward.EType.cash : Reward.EType.ship, q.getReward().getType());
				assertEquals(cash[day], q.getReward().getCount());
				// Fly quests need between 1 and day + 4 minutes, the others between 5 and day + 9
				// kills; on day 3, for example, a fly target lies in 1 to 7.
				int max = q.getType() == Quest.EType.fly ? day + 5 : day + 10;
				assertTrue(q.getCount() >= (q.getType() == Quest.EType.fly ? 1 : 5) && q.getCount() < max);
			}
			// The day-9 quest gives a ship, and completing it unlocks ship 1.
			QuestSystem.getQuest().complete();
			assertTrue(GameData.Ships.isUnlocked(1));
			// Ship 1 is already unlocked, so the next day-9 quest pays 1200 cash instead.
			QuestSystem.giveNewQuest();
			assertEquals(Reward.EType.cash, QuestSystem.getQuest().getReward().getType());
			assertEquals(1200, QuestSystem.getQuest().getReward().getCount());
		});
	}

	static Asteroid asteroid(Asteroid.EType type, int species)
	{
		// Null constructor arguments are enough because the quests read only the type and species,
		// which this subclass overrides.
		return new Asteroid(null, null)
		{
			@Override
			public EType getType() { return type; }
			@Override
			public int getSpecies() { return species; }
		};
	}
}
