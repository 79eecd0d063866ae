/*
 * Tops up background objects: whenever fewer than MAX_OBJECTS exist and the timer is idle, it
 * starts the timer with a random 20 to 50 second delay, and the timer task's finish spawns one
 * object at the top of the viewport. update also removes objects once they are fully below the
 * bottom edge. Save and load write and read the objects after the base enabled flag. Nothing here
 * checks isEnabled, so spawning runs regardless of the flag.
 */
package spawners;

import actors.BackgroundObject;
import actors.Ship;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.CalriRa;

import game.GameTimer;
import game.GameTimer.GameTimerTask;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import tools.math.GameRandom;

public class BackgroundObjectsSpawner extends Spawner {
	
	GameTimerTask _spawnTask;
	Ship _ship;
	GameTimer _spawnTimer = new GameTimer();
	
	public BackgroundObjectsSpawner(AssetManager assetManager, Stage stage, Ship ship) {
		super(assetManager, stage);
		_ship = ship;

		// Only finish does any work: when the delay runs out, exactly one object is spawned.
		_spawnTask = new GameTimerTask() {

			@Override
			public void start() {
			}

			@Override
			public void finish() {
				spawn();
			}

			@Override
			public void tick(float delta) {
			}

			@Override
			public void changedTimeLeft(float time) {
			}

			@Override
			public void stopped() {
			}
		};
	}
	
	
	@Override
	public void update(float delta) {
		super.update(delta);
		
		ArrayList<BackgroundObject> objects = get(BackgroundObject.class);
		if (objects.size() < Constants.MAX_OBJECTS) {
			// The doesWork check keeps a new delay from being started while one is still counting
			// down.
			if (!_spawnTimer.doesWork()) {
				_spawnTimer.addTask(_spawnTask);
				_spawnTimer.start(new GameRandom().nextFloatInRange(Constants.DELAY_SPAWN_MIN, Constants.DELAY_SPAWN_MAX));
			}
		}
		// Ticked every frame, even when the limit is reached, so a delay already running still
		// completes.
		_spawnTimer.update(delta);
		
		for (int i = 0; i < objects.size();) {
			Actor object = objects.get(i);
			// Removal restarts the scan at 0 because remove shrinks the list being walked.
			if (object.getY() + object.getHeight() < 0.0f) {
				remove(object);
				i = 0;
			}
			else
				i++;
		}
	}

	@Override
	public void spawn(Object... args) {
		super.spawn(args);

		GameRandom rnd = new GameRandom();
		BackgroundObject object = new BackgroundObject(getAssetManager(), _ship);
		// x runs from minus half the width to viewport width minus half the width, so up to half
		// the object can hang off either side.
		object.setPosition(rnd.nextIntInRange((int)(-object.getWidth()/2.0f), (int)(CalriRa.viewportSize.width - object.getWidth()/2.0f)), CalriRa.viewportSize.height);
		getStage().addActor(object);
		object.setZIndex(1);
		add(object);
	}
	
	@Override
	public void loadState(ByteBuffer buf) {
		super.loadState(buf);
		removeAll();
		int count = buf.getInt();
		for (int i=0; i < count; i++) {
			BackgroundObject object = new BackgroundObject(getAssetManager(), _ship);
			object.load(buf);
			add(object);
			getStage().addActor(object);
			object.setZIndex(1);
		}
	}
	
	@Override
	public void saveState(DataOutputStream stream) throws IOException {
		super.saveState(stream);
		ArrayList<BackgroundObject> objects = get(BackgroundObject.class);
		stream.writeInt(objects.size());
		for (BackgroundObject object: objects) {
			object.save(stream);
		}
	}
	
	public static class Constants {
		public static int MAX_OBJECTS = 1;
		public static float DELAY_SPAWN_MIN = 20.0f;
		public static float DELAY_SPAWN_MAX = 50.0f;
	}
}
