package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import actors.Bonus;
import actors.UFO;

import game.save.GameData;

import org.junit.After;
import org.junit.Test;

import spawners.BonusSpawner;
import spawners.Spawner;

public class PhaseRulesTest
{
	LevelScreen _level;

	@After
	public void stop() throws Exception
	{
		GameRunner.stop();
	}

	@Test
	public void phasesRunAsteroidsUfoHealWithAnExtraUfoPhaseOnEveryFifthWaveAndPayTheirRewards() throws Exception
	{
		_level = FlightTest.startFlight(0, false);
		GameRunner.run(() -> _level._spawners.get("asteroid").setEnabled(false));

		// Wave 1: 20 for the asteroids, then 30 for the UFOs of the wave just closed.
		endAsteroids();
		assertPhase(LevelScreen.EState.ufo, 1, 20);
		endUfos();
		assertPhase(LevelScreen.EState.bonusHeal, 2, 50);
		assertEquals(1, ((BonusSpawner) _level._spawners.get("bonus")).getByType(Bonus.EType.wrench).size());
		endHeal();
		assertPhase(LevelScreen.EState.asteroids, 2, 50);
		assertTrue(_level._spawners.get("asteroid").isEnabled());

		// Wave 5: its UFO phase comes twice, with the heal phase between, and only the second closes the wave.
		GameRunner.run(() -> _level._countWaves = 5);
		endAsteroids();
		assertPhase(LevelScreen.EState.ufo, 5, 70);
		endUfos();
		assertPhase(LevelScreen.EState.bonusHeal, 5, 70 + 30 + 5 / 3 * 10);
		endHeal();
		assertPhase(LevelScreen.EState.ufo, 5, 110);
		endUfos();
		assertPhase(LevelScreen.EState.bonusHeal, 6, 110 + 30 + 6 / 3 * 10);
		endHeal();
		assertPhase(LevelScreen.EState.asteroids, 6, 160);

		// A flight saved in its UFO phase continues there without paying that phase again.
		endAsteroids();
		assertPhase(LevelScreen.EState.ufo, 6, 180);
		PauseScreen pause = PauseTest.pause();
		GameRunner.tap(pause._stage, PauseTest.button(pause, 1));
		MainMenuScreen menu = GameRunner.waitForScreen(MainMenuScreen.class);
		GameRunner.tap(menu._stage, menu._guiMainMenuElements.get(0));
		_level = GameRunner.waitForScreen(LevelScreen.class);
		assertPhase(LevelScreen.EState.ufo, 6, 180);
	}

	void endAsteroids() throws Exception
	{
		GameRunner.run(() -> _level._timerGameState.setTimeLeft(0.001f));
		GameRunner.frames(2);
	}

	/**
	 * Takes the wave's UFOs off the screen once they came, which ends the UFO phase. (Shooting
	 * them down would let the quests of the games before this one, which still listen to the
	 * static event system, pay their rewards too.)
	 */
	void endUfos() throws Exception
	{
		Spawner ufos = _level._spawners.get("ufo");
		GameRunner.run(() -> _level._spawners.get("asteroid").removeAll());
		GameRunner.waitFor(() -> ufos.get(UFO.class).size() == 3, 5);
		GameRunner.run(() -> ufos.removeAll());
		GameRunner.frames(2);
	}

	/** Takes the heal phase's bonuses off the screen, which ends that phase. */
	void endHeal() throws Exception
	{
		GameRunner.run(() -> _level._spawners.get("bonus").removeAll());
		GameRunner.frames(2);
	}

	void assertPhase(LevelScreen.EState state, int waves, int cash) throws Exception
	{
		assertEquals(state, _level._state);
		assertEquals(waves, _level._countWaves);
		assertEquals(cash, GameData.getCash());
	}
}
