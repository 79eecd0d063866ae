/*
 * Saves typed values through GameSave with the game running and loads them back. It then checks
 * that a file with a changed fourth byte is neither reported nor loaded, and that a save which
 * fails partway leaves no file.
 */
package game.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import actors.Ship;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Stage;

import org.junit.After;
import org.junit.Test;

import screens.GameRunner;
import screens.MainMenuScreen;

public class GameSaveTest
{
	@After
	public void stop() throws Exception
	{
		GameRunner.stop();
	}

	@Test
	public void valuesComeBackWithTheirTypesAndOnlyASaveOfThisVersionIsOfferedAndLoaded() throws Exception
	{
		GameRunner.start();
		GameRunner.waitForScreen(MainMenuScreen.class);
		GameRunner.run(() -> {
			AssetManager assets = new AssetManager();
			GameSaveData data = new GameSaveData();
			data.setShip(new Ship(1, assets));
			// A Float, an Integer and a Boolean: Map.equals compares boxed types, so 61.5f read
			// back as a Double would fail the check.
			data.addVar("flightTime", 61.5f);
			data.addVar("state", -1);
			data.addVar("timerCameraShake_do", true);
			GameSave.save(data);
			assertTrue(GameSave.exist());

			GameSaveData loaded = new GameSaveData();
			loaded.setShip(new Ship(0, assets));
			assertTrue(GameSave.load(loaded, assets, new Stage()));
			assertEquals(data.getVars(), loaded.getVars());

			byte[] bytes = Gdx.files.local("save.dat").readBytes();
			// With the fourth byte set to 2, exist() and load() must both refuse the file.
			bytes[3] = 2;
			Gdx.files.local("save.dat").writeBytes(bytes, false);
			assertFalse(GameSave.exist());
			assertFalse(GameSave.load(loaded, assets, new Stage()));
			GameSave.delete();
			assertFalse(GameSave.exist());

			// A save that cannot be written whole leaves no file to continue from.
			data.addVar("unserializable", new Object());
			GameSave.save(data);
			assertFalse(GameSave.exist());
			assets.dispose();
			// Returning null makes the lambda a Callable, which lets it throw the checked
			// exceptions of save and load.
			return null;
		});
	}
}
