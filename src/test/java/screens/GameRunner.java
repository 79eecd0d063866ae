package screens;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.CalriRa;

import game.BulletPool;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Runs the real game in an LWJGL3 window (480 x 800, as the desktop start) on its own thread, with
 * its preferences in a folder of the test's, and lets a test act on the render thread. The input
 * that the game reads is the window's, except for the keys, pointer and tilt that a test sets here.
 */
public class GameRunner
{
	public static CalriRa game;
	public static File prefsDir;
	/** Keys held down, pointer position in screen pixels and tilt, as the game polls them. */
	public static final Set<Integer> keys = new HashSet<>();
	public static final Vector2 pointer = new Vector2();
	public static float[] accelerometer = null;

	static Thread _thread;
	static volatile long _frames;

	/** Starts a new game with new, empty preferences and no save. */
	public static void start() throws Exception
	{
		start(java.nio.file.Files.createTempDirectory("prefs").toFile());
	}

	/** Starts a new game on the preferences kept in the given folder, as after a restart. */
	public static void start(File prefs) throws Exception
	{
		prefsDir = prefs;
		new File("save.dat").delete();
		keys.clear();
		accelerometer = null;
		resetStatics();
		game = new CalriRa();
		final CountDownLatch created = new CountDownLatch(1);
		final ApplicationListener wrapper = new ApplicationListener()
		{
			public void create() { game.create(); created.countDown(); }
			public void resize(int width, int height) { game.resize(width, height); }
			public void render() { Gdx.input = testInput(Gdx.input); game.render(); _frames++; }
			public void pause() { game.pause(); }
			public void resume() { game.resume(); }
			public void dispose() { game.dispose(); }
		};
		final Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
		config.setWindowedMode(480, 800);
		config.setForegroundFPS(60);
		config.setPreferencesConfig(prefs.getAbsolutePath(), Files.FileType.Absolute);
		_thread = new Thread(() -> new Lwjgl3Application(wrapper, config));
		_thread.start();
		if (!created.await(60, TimeUnit.SECONDS)) throw new IllegalStateException("the game did not start");
		frames(2);
	}

	public static void stop() throws Exception
	{
		if (_thread != null && _thread.isAlive())
		{
			Gdx.app.exit();
			_thread.join(30000);
		}
		new File("save.dat").delete();
	}

	/** Runs the step on the render thread, between two frames, and returns its result. */
	public static <T> T run(Callable<T> step) throws Exception
	{
		FutureTask<T> task = new FutureTask<>(step);
		Gdx.app.postRunnable(task);
		return task.get(60, TimeUnit.SECONDS);
	}

	public static void run(Runnable step) throws Exception
	{
		run(() -> { step.run(); return null; });
	}

	public static void frames(int count) throws Exception
	{
		long end = _frames + count;
		waitFor(() -> _frames >= end, 60);
	}

	public static void seconds(float time) throws Exception
	{
		frames(Math.round(time * 60));
	}

	public static void waitFor(BooleanSupplier condition, float timeoutSeconds) throws Exception
	{
		long end = System.currentTimeMillis() + (long) (timeoutSeconds * 1000);
		while (!condition.getAsBoolean())
		{
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			if (!_thread.isAlive()) throw new AssertionError("the game has ended");
			Thread.sleep(10);
		}
	}

	/** Waits until the game shows a screen of the given class (past the loading screen) and returns it. */
	public static <T> T waitForScreen(Class<T> type) throws Exception
	{
		waitFor(() -> type.isInstance(game.getScreen()), 30);
		frames(2);
		return type.cast(game.getScreen());
	}

	/** Presses and releases a finger at the middle of the actor, on the render thread. */
	public static void tap(Stage stage, Actor actor) throws Exception
	{
		tap(stage, actor, actor.getWidth() / 2);
	}

	/** Presses and releases a finger on the actor at the given distance from its left edge. */
	public static void tap(Stage stage, Actor actor, float x) throws Exception
	{
		run(() -> {
			Vector2 p = actor.localToStageCoordinates(new Vector2(x, actor.getHeight() / 2));
			stage.stageToScreenCoordinates(p);
			pointer.set(p);
			stage.touchDown((int) p.x, (int) p.y, 0, 0);
			stage.touchUp((int) p.x, (int) p.y, 0, 0);
		});
		frames(2);
	}

	/** Holds a key down for a few frames, as the game polls it. */
	public static void press(int key) throws Exception
	{
		keys.add(key);
		frames(3);
		keys.remove(key);
		frames(2);
	}

	static Input testInput(Input input)
	{
		if (Proxy.isProxyClass(input.getClass())) return input;
		return (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] { Input.class }, (proxy, method, args) -> {
			switch (method.getName())
			{
				case "isKeyPressed":
					if (keys.contains(args[0])) return true;
					break;
				case "getX":
					return (int) pointer.x;
				case "getY":
					return (int) pointer.y;
				case "isPeripheralAvailable":
					if (args[0] == Input.Peripheral.Accelerometer) return accelerometer != null;
					break;
				case "getAccelerometerX":
					if (accelerometer != null) return accelerometer[0];
					break;
				case "getAccelerometerY":
					if (accelerometer != null) return accelerometer[1];
					break;
				case "getAccelerometerZ":
					if (accelerometer != null) return accelerometer[2];
					break;
			}
			return method.invoke(input, args);
		});
	}

	/**
	 * Gives the new game the statics of a new process: GlobalEventSystem's listeners, GameData's
	 * copy of the preferences (which merges on load) and BulletPool outlive a game in the same JVM.
	 */
	static void resetStatics() throws Exception
	{
		BulletPool.clear();
		java.lang.reflect.Field vField = Class.forName("game.GlobalEventSystem").getDeclaredField("_listeners");
		vField.setAccessible(true);
		((java.util.List<?>) vField.get(null)).clear();
		vField = Class.forName("game.save.GameData").getDeclaredField("_gameDataMemory");
		vField.setAccessible(true);
		vField.set(null, new game.save.GameDataMemory());
	}
}
