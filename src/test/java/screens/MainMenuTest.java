/*
 * Drives the main menu through GameRunner: each test starts the game, waits for a MainMenuScreen,
 * taps its actors and checks its _state field and the "lim_starplane" preferences. The first test
 * opens the options, about and quest panels in turn and closes each back to main_menu. The second
 * checks that option changes are stored by the options panel's sixth element and are dropped when
 * the panel is left with the Back key. The @After hook stops the runner, so each test begins with
 * a fresh start.
 */
package screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import actors.gui.GuiQuestButton;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.scenes.scene2d.Actor;

import org.junit.After;
import org.junit.Test;

public class MainMenuTest
{
	MainMenuScreen _menu;

	@After
	public void stop() throws Exception
	{
		GameRunner.stop();
	}

	@Test
	public void startsAtTheMainMenuAndOpensAndClosesEachPanel() throws Exception
	{
		startMenu();
		// New Game, Shop, Options, About, Quest, Quit: no Continue without a save.
		assertEquals(6, _menu._guiMainMenuElements.size());
		assertTrue(_menu._title.isVisible());

		tap(menuButton(3));
		assertEquals(MainMenuScreen.EState.options, _menu._state);
		tap(_menu._guiOptionsElements.get(5));
		assertEquals(MainMenuScreen.EState.main_menu, _menu._state);

		// The About button slides in, so the tap waits until it has no actions left and sits left
		// of x 480, where a tap reaches it.
		GameRunner.waitFor(() -> _menu._buttonAbout.getActions().size == 0 && _menu._buttonAbout.getX() < 480, 10);
		tap(_menu._buttonAbout);
		assertEquals(MainMenuScreen.EState.about, _menu._state);
		assertTrue(_menu._guiAboutElements.get(0).isVisible());
		tap(_menu._guiAboutElements.get(2));
		assertEquals(MainMenuScreen.EState.main_menu, _menu._state);

		GameRunner.waitFor(() -> _menu._buttonQuest.getActions().size == 0, 10);
		tap(_menu._buttonQuest);
		assertEquals(MainMenuScreen.EState.quest, _menu._state);
		assertTrue(_menu._guiQuestDesc.isVisible());
		tap(_menu._guiQuestButtonApply);
		assertEquals(MainMenuScreen.EState.main_menu, _menu._state);
		// Closing the quest panel must leave the quest button shown as a GuiQuestButton.
		assertTrue(_menu._buttonQuest instanceof GuiQuestButton && _menu._buttonQuest.isVisible());
	}

	@Test
	public void optionsAreSavedByOkAndNotByBack() throws Exception
	{
		startMenu();
		tap(menuButton(3));
		assertTrue(_menu._checkAccelerometer.isChecked());
		tap(_menu._checkAccelerometer);
		// The fill is centred on the bar, 7 px in from its left edge: a finger 30 px along it.
		GameRunner.tap(_menu._stage, _menu._soundTrack, 37);
		tap(_menu._guiOptionsElements.get(5));
		assertEquals(0.25f, prefs().getFloat("volume"), 0.001f);
		assertFalse(prefs().getBoolean("control_accelerometer"));

		// Changed again, then left with Back: the saved values stay, even after the quest panel's Ok.
		tap(menuButton(3));
		assertFalse(_menu._checkAccelerometer.isChecked());
		tap(_menu._checkAccelerometer);
		GameRunner.tap(_menu._stage, _menu._soundTrack, 90);
		// The Back key leaves the options without storing the changed checkbox and slider.
		GameRunner.press(Input.Keys.BACK);
		assertEquals(MainMenuScreen.EState.main_menu, _menu._state);
		GameRunner.waitFor(() -> _menu._buttonQuest.getActions().size == 0, 10);
		tap(_menu._buttonQuest);
		tap(_menu._guiQuestButtonApply);
		assertEquals(0.25f, prefs().getFloat("volume"), 0.001f);
		assertFalse(prefs().getBoolean("control_accelerometer"));

		tap(menuButton(3));
		// Reopened, the panel shows the stored values and not those abandoned with Back.
		assertFalse(_menu._checkAccelerometer.isChecked());
		assertEquals(0.25f, _menu._soundTrack.getValue(), 0.001f);
	}

	void startMenu() throws Exception
	{
		GameRunner.start();
		_menu = GameRunner.waitForScreen(MainMenuScreen.class);
	}

	/** The main menu's buttons counted from the end of their list: Quit 0, Quest 1, About 2, Options 3, Shop 4, New Game 5. */
	Actor menuButton(int fromEnd)
	{
		// Counting from the end keeps each index on the same button whether or not Continue heads
		// the list: Options is index 6 - 1 - 3 = 2 with six elements and 7 - 1 - 3 = 3 with seven.
		return _menu._guiMainMenuElements.get(_menu._guiMainMenuElements.size() - 1 - fromEnd);
	}

	void tap(Actor actor) throws Exception
	{
		GameRunner.tap(_menu._stage, actor);
	}

	static Preferences prefs() throws Exception
	{
		// The preferences are read inside GameRunner.run, as the other game calls in these tests
		// are.
		return GameRunner.run(() -> Gdx.app.getPreferences("lim_starplane"));
	}
}
