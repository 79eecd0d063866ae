package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import actors.Asteroid;

import com.badlogic.gdx.Input;

import game.save.GameData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Properties;

import org.junit.After;
import org.junit.Test;

import quests.Quest;
import quests.QuestSystem;

public class QuestTest
{
	MainMenuScreen _menu;

	@After
	public void stop() throws Exception
	{
		GameRunner.stop();
	}

	@Test
	public void aQuestCountsDownInFlightToItsRewardAndCompletedPanel() throws Exception
	{
		// A saved quest, "destroy 2 asteroids for 50 $", is loaded at the next start.
		GameRunner.start();
		GameRunner.waitForScreen(MainMenuScreen.class);
		restart("quest_type", "2", "quest_count", "2", "quest_count_current", "2", "quest_status", "false", "quest_reward_type", "0", "quest_reward_count", "50");
		String[] vPanel = questPanel();
		assertEquals("Destroy [color:FFFF00FF]2[color:FFFFFFFF] asteroids.", vPanel[1]);
		assertEquals("[color:FFFF00FF]50 $", vPanel[2]);
		assertEquals("not completed...", vPanel[3]);
		GameRunner.tap(_menu._stage, _menu._guiQuestButtonApply);

		GameRunner.tap(_menu._stage, _menu._guiMainMenuElements.get(0));
		SelectShipScreen select = SelectShipTest.waitForSelection();
		GameRunner.tap(select._stage, select._buttonStart);
		LevelScreen level = GameRunner.waitForScreen(LevelScreen.class);
		// No other asteroids, which could pay cash when shot.
		int vCash = GameRunner.run(() -> { level._spawners.get("asteroid").setEnabled(false); return GameData.getCash(); });
		float vPanelX = level._guiQuestCompletedPanel.getX();

		// Shot down one by one with the fire key: a small asteroid straight above the ship.
		GameRunner.keys.add(Input.Keys.F);
		for (int i = 0; i < 2; i++)
		{
			Asteroid a = GameRunner.run(() -> {
				level._ship.heal(100);
				level._spawners.get("asteroid").spawn(Asteroid.EType.small, 1, level._ship.getX() + level._ship.getWidth() / 2 - 37, 450f);
				return level._spawners.get("asteroid").get(Asteroid.class).get(level._spawners.get("asteroid").get(Asteroid.class).size() - 1);
			});
			GameRunner.waitFor(() -> a.getStage() == null, 10);
		}
		GameRunner.keys.remove(Input.Keys.F);
		GameRunner.frames(30);
		assertTrue(QuestSystem.getQuest().isCompleted());
		assertEquals(vCash + 50, (int) GameRunner.run(() -> GameData.getCash()));
		assertTrue("the completed panel slides in", level._guiQuestCompletedPanel.getX() < vPanelX);
		assertEquals("true", prefs().getProperty("quest_status"));

		// Paused, back in the main menu: the quest panel reads completed.
		GameRunner.press(Input.Keys.SPACE);
		PauseScreen pause = GameRunner.waitForScreen(PauseScreen.class);
		GameRunner.tap(pause._stage, ShopTest.button(pause._stage, 1));
		_menu = GameRunner.waitForScreen(MainMenuScreen.class);
		assertEquals("[color:00FF00FF]completed!", questPanel()[3]);
	}

	@Test
	public void aNewDayAdvancesTheQuestDayAfterACompletedQuestAndResetsItOtherwise() throws Exception
	{
		GameRunner.start();
		_menu = GameRunner.waitForScreen(MainMenuScreen.class);
		long vToday = System.currentTimeMillis() / 86400000L;
		String[] vPanel;
		assertEquals(String.valueOf(vToday), prefs().getProperty("prev_date"));
		questPanel();
		assertFalse("a seen quest", QuestSystem.haveNewQuest());

		// The next day with the quest completed: day 2, and a new quest.
		restart("prev_date", String.valueOf(vToday - 1), "prev_quest_status", "true", "quest_status", "true");
		assertTrue("the Quest button blinks", QuestSystem.haveNewQuest());
		vPanel = questPanel();
		assertEquals("[color:FFFF00FF]Day 2", vPanel[0]);
		assertEquals("not completed...", vPanel[3]);
		Quest vQuest = QuestSystem.getQuest();

		// A restart on the same day keeps the day and the quest.
		restart();
		assertEquals("[color:FFFF00FF]Day 2", questPanel()[0]);
		assertEquals(vQuest.getType(), QuestSystem.getQuest().getType());
		assertEquals(vQuest.getCount(), QuestSystem.getQuest().getCount());

		// A quest completed, then a gap of a day: day 1 again.
		restart("prev_date", String.valueOf(vToday - 2), "prev_quest_status", "true", "quest_status", "true");
		vPanel = questPanel();
		assertEquals("[color:FFFF00FF]Day 1", vPanel[0]);
		assertEquals("not completed...", vPanel[3]);

		// The next day without completing that quest: day 1 still.
		restart("prev_date", String.valueOf(vToday - 1));
		assertEquals("[color:FFFF00FF]Day 1", questPanel()[0]);
	}

	/** Stops the game, writes the given key/value pairs into its preferences and starts it again. */
	void restart(String... keyValues) throws Exception
	{
		File vPrefs = GameRunner.prefsDir;
		GameRunner.stop();
		Properties p = prefs();
		for (int i = 0; i < keyValues.length; i += 2) p.setProperty(keyValues[i], keyValues[i + 1]);
		try (FileOutputStream out = new FileOutputStream(new File(vPrefs, "lim_starplane")))
		{
			p.storeToXML(out, null);
		}
		GameRunner.start(vPrefs);
		_menu = GameRunner.waitForScreen(MainMenuScreen.class);
	}

	static Properties prefs() throws Exception
	{
		Properties p = new Properties();
		try (FileInputStream in = new FileInputStream(new File(GameRunner.prefsDir, "lim_starplane")))
		{
			p.loadFromXML(in);
		}
		return p;
	}

	/** Opens the quest panel and returns its day, task, reward and status texts. */
	String[] questPanel() throws Exception
	{
		GameRunner.waitFor(() -> _menu._buttonQuest.getActions().size == 0, 10);
		GameRunner.tap(_menu._stage, _menu._buttonQuest);
		return new String[] { _menu._guiQuestDay.getText(), _menu._guiQuestDesc.getText(), _menu._guiQuestReward.getText(), _menu._guiQuestStatus.getText() };
	}
}
