/*
 * Spawns asteroids at the top of the viewport on a countdown that shortens as the ship speeds up,
 * and each frame destroys dead asteroids and drops ones that fell off screen. update draws a
 * random size and species, and caps gold big and bonus small asteroids by quotas that setEnabled
 * refills and save/load carry. destroy plays the effects, fires the global event and then the
 * listeners, and only then removes the asteroid. The built-in listener splits a shot-down normal
 * big asteroid into a small one. Every asteroid lives in the base list that get(Asteroid.class)
 * returns.
 */
package spawners;

import actors.Asteroid;
import actors.Asteroid.ESpeciesBig;
import actors.Asteroid.ESpeciesSmall;
import actors.Asteroid.EType;
import actors.Explosion;
import actors.Ship;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.CalriRa;

import game.GlobalEventSystem;
import game.save.GameData;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import tools.math.GameRandom;
import tools.math.Size;

public class AsteroidSpawner extends Spawner {
	/**
	 * Listeners are called in the order they were added, so the splitting listener from the
	 * constructor runs before any added through addListener.
	 */
	ArrayList<AsteroidSpawnerListener> _listeners = new ArrayList<AsteroidSpawnerListener>();
	Ship _ship;
	float _timer;
	
	int _countGoldAsteroid;
	int _countBonusAsteroid;
	
	public AsteroidSpawner(AssetManager assetManager, Stage stage, Ship ship) {
		super(assetManager, stage);
		_ship = ship;
		// The first delay falls as ship speed rises and never goes below 1 second; e.g. speed 5000
		// gives 4 - 5000/2500 = 2 seconds.
		_timer = Constants.DELAY_SPAWN - _ship.getSpeed() / 2500.0f;
		if (_timer < 1.0f)
			_timer = 1.0f;
		
		_listeners.add(new AsteroidSpawnerListener() {
			
			@Override
			public void destroyed(Asteroid asteroid, boolean collisionWithShip) {
				switch (asteroid.getType()) {
				case big:
					// Only a normal0 big asteroid that was not destroyed by hitting the ship
					// splits; the small one is placed at the big one's x and y plus half the small
					// size.
					if (!collisionWithShip && asteroid.getSpecies() == ESpeciesBig.normal0.getValue()) {
						Size size = Asteroid.getSizeByType(EType.small);
						spawn(EType.small, ESpeciesSmall.normal0.getValue(), asteroid.getX() + size.width/2.0f, asteroid.getY() + size.height/2.0f);
					}
					break;
				}
			}
		});
	}
	
	public void addListener(AsteroidSpawnerListener listener) {
		_listeners.add(listener);
	}
	
	public void removeListener(AsteroidSpawnerListener listener) {
		_listeners.remove(listener);
	}
	
	@Override
	public void setEnabled(boolean value) {
		super.setEnabled(value);
		// Enabling or disabling both refill the quotas to 4 gold and 3 bonus asteroids.
		_countGoldAsteroid = 4;
		_countBonusAsteroid = 3;
	}
	
	public void destroy(Asteroid asteroid, boolean collisionWithShip) {
		getAssetManager().get("sfx/explosions/meteor.wav", Sound.class).play(GameData.getVolume());
		Vector2 pos = new Vector2(asteroid.getX() + asteroid.getWidth()/2.0f, asteroid.getY() + asteroid.getHeight()/2.0f);
		Explosion explosion = new Explosion(asteroid.getExplosionParticlePath(), pos.x, pos.y);
		getStage().addActor(explosion);
		explosion.setZIndex(asteroid.getZIndex());
		
		// Listeners run before remove, so the asteroid is still in the list and on the stage while
		// they handle it.
		GlobalEventSystem.onAsteroidDestroyed(asteroid);
		onDestroyed(asteroid, collisionWithShip);
		remove(asteroid);
	}
	
	@Override
	public void update(float delta) {
		super.update(delta);
		
		if (isEnabled()) {
			_timer -= delta;
			if (_timer <= 0.0f) {
				// Later delays use a gentler divisor, e.g. speed 8000 gives 4 - 8000/4000 = 2
				// seconds; the sum is added to the overshoot and then floored at 1 second.
				_timer += Constants.DELAY_SPAWN - _ship.getSpeed() / 4000.0f;
				if (_timer < 1.0f)
					_timer = 1.0f;
			
				GameRandom rnd = new GameRandom();
				
				EType type = Asteroid.EType.getRandomType();
				int species;
				
				// Draws the species again whenever a bonus small or gold big one comes up with its
				// quota at zero; an allowed draw of either uses up one unit of its quota.
				while (true) {
					species = 0;
					if (type == Asteroid.EType.small)
						species = ESpeciesSmall.getRandomType().getValue();
					else
						species = ESpeciesBig.getRandomType().getValue();
					
					if (type == Asteroid.EType.small && species == ESpeciesSmall.bonus.getValue()) {
						if (_countBonusAsteroid > 0) {
							_countBonusAsteroid--;
							break;
						}
					}
					else if (type == Asteroid.EType.big && species == ESpeciesBig.gold.getValue()) {
						if (_countGoldAsteroid > 0) {
							_countGoldAsteroid--;
							break;
						}
					}
					else
						break;
				}
				
				Size size = Asteroid.getSizeByType(type);
				float spawnPosX;
				// UFO-species big asteroids appear at the ship's x, clamped so the whole asteroid
				// fits inside the viewport width; the rest get a random integer x bounded by
				// viewport width minus asteroid width.
				if (type == Asteroid.EType.big && species == ESpeciesBig.ufo.getValue()) {
					spawnPosX = _ship.getX();
		            if (spawnPosX < 0) spawnPosX = 0;
		            if (spawnPosX + size.width > CalriRa.viewportSize.width) spawnPosX = CalriRa.viewportSize.width - size.width;
				}
				else
					spawnPosX = rnd.nextInt((int)(CalriRa.viewportSize.width - size.width));
				
				spawn(type, species, spawnPosX, CalriRa.viewportSize.height);
			}
		}
		
		ArrayList<Asteroid> asteroids = get(Asteroid.class);
		// destroy removes from the same list that get returns, so the scan restarts at 0 after
		// each removal instead of skipping the element that moved into slot i.
		for (int i = 0; i < asteroids.size(); ) {
			Asteroid asteroid = asteroids.get(i);
			if (asteroid.canBeDestroyed() && asteroid.getHealth() == 0) {
				destroy(asteroid, false);
				i = 0;
			}
			else
				i++;
		}
		
		asteroids = get(Asteroid.class);
		for (int i = 0; i < asteroids.size(); ) {
			Asteroid asteroid = asteroids.get(i);
			// Asteroids more than 10 units fully below the bottom edge are dropped with no
			// explosion, event or listener call.
			if (asteroid.getY() + asteroid.getHeight() < -10.0f) {
				remove(asteroid);
				i = 0;
			}
			else
				i++;
		}
	}

	/**
	 * args must be EType, Integer species, Float x and Float y in that order; any other boxed type
	 * throws ClassCastException at the casts.
	 */
	public void spawn(Object ... args) {
		super.spawn(args);
		Asteroid newAsteroid = new Asteroid(getAssetManager(), _ship);
		newAsteroid.setType((EType)args[0], (Integer)args[1]);
		newAsteroid.setPosition((Float)args[2], (Float)args[3]);
		getStage().addActor(newAsteroid);
		newAsteroid.setZIndex(_ship.getZIndex());
		add(newAsteroid);
	}
	
	@Override
	public void loadState(ByteBuffer buf) {
		super.loadState(buf);
		removeAll();
		// Reads in the order saveState writes: base enabled flag, asteroid count, each asteroid's
		// data, then the gold and bonus quotas.
		int count = buf.getInt();
		for (int i=0; i < count; i++) {
			Asteroid asteroid = new Asteroid(getAssetManager(), _ship);
			asteroid.load(buf);
			add(asteroid);
			getStage().addActor(asteroid);
			asteroid.setZIndex(_ship.getZIndex());
		}
		_countGoldAsteroid = buf.getInt();
		_countBonusAsteroid = buf.getInt();
	}
	
	@Override
	public void saveState(DataOutputStream stream) throws IOException {
		super.saveState(stream);
		ArrayList<Asteroid> asteroids = get(Asteroid.class);
		stream.writeInt(asteroids.size());
		for (Asteroid asteroid: asteroids) {
			asteroid.save(stream);
		}
		stream.writeInt(_countGoldAsteroid);
		stream.writeInt(_countBonusAsteroid);
	}
	
	private void onDestroyed(Asteroid asteroid, boolean collisionWithShip) {
		for (AsteroidSpawnerListener listener: _listeners) {
			listener.destroyed(asteroid, collisionWithShip);
		}
	}
	
	static class Constants {
		/**
		 * Base spawn delay in seconds, before the speed reduction.
		 */
		static float DELAY_SPAWN = 4.0f;
	}
	
	public interface AsteroidSpawnerListener {
		public void destroyed(Asteroid asteroid, boolean collisionWithShip);
	}
}
