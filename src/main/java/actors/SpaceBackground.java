/*
 * Scrolling starfield actor. The constructor scatters 60 stars over the screen and a margin at the
 * top and sides. While _fly is set, each act moves every star down by its own speed plus the
 * shared fly speed, drops stars below -10, and adds at most one new star just above the screen per
 * call. Stars store only a type index, and draw looks up that type's texture in the global asset
 * manager each frame, so those textures must already be loaded.
 */
package actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.CalriRa;

import game.GlobalData;

import java.util.ArrayList;

import tools.math.GameRandom;

public class SpaceBackground extends Actor {

	/**
	 * Texture path and speed range. calcSpeed draws a new speed from the range on each call, and
	 * it is called once when a star spawns.
	 */
	class StarType {
		
		public String texture;
		public float maxSpeed;
		public float minSpeed;
		
		public float calcSpeed() {
			
			GameRandom rnd = new GameRandom();
			return rnd.nextFloatInRange(minSpeed, maxSpeed);
		}
	}
	
	class Star {
		
		public float speed;
		public int type;
		public Vector2 position;
		
		public Star() {
			
			position = new Vector2();
		}
	}
	
	/**
	 * SPAWN_SIZE is the margin outside the viewport where stars may appear.
	 */
	static class Constants {
		
		static int MAX_STARS = 60;
		static int SPAWN_SIZE = 100;
	}
	
	float _flySpeed;
	ArrayList<StarType> _starTypes;
	ArrayList<Star> _stars;
	boolean _fly;
	Rectangle _spawnRect;
	
	public SpaceBackground() {
		
		_starTypes = new ArrayList<StarType>();
		_stars = new ArrayList<Star>();
		_fly = false;
		initStarTypes();
		_spawnRect = new Rectangle(-Constants.SPAWN_SIZE, CalriRa.viewportSize.height + Constants.SPAWN_SIZE, CalriRa.viewportSize.width + Constants.SPAWN_SIZE, Constants.SPAWN_SIZE);
		for (int i = 0; i < Constants.MAX_STARS; ++i) {
			spawnStar(false);
		}
	}
	
	public void setFly(boolean value) {
		
		_fly = value;
	}
	
	public void setFlySpeed(float speed) {
		
		_flySpeed = speed;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		
		super.draw(batch, parentAlpha);
		for (Star star : _stars) {
			Texture tex = GlobalData.getAssetManager().get(_starTypes.get(star.type).texture, Texture.class);
			batch.draw(tex, star.position.x, star.position.y);
		}
	}

	@Override
	public void act(float delta) {
		
		super.act(delta);
		if (_fly) {
			for (int i = 0; i < _stars.size(); ++i) {
				Star star = _stars.get(i);
				// Example: star speed 120, fly speed 0 and delta 16 move a star down 120 units;
				// delta is divided by 16, as in the ship.
				star.position.set(star.position.x, star.position.y - (star.speed + _flySpeed) * (delta / 16.0f));
				if (star.position.y < -10.0f) {
					// stay on this index so the next star is neither skipped nor moved twice
					_stars.remove(i);
					i--;
				}
			}
			
			// Only one star is added per call even if several were removed, so the count climbs
			// back to MAX_STARS over later frames.
			int spawn = Constants.MAX_STARS - _stars.size();
			if (spawn > 0) {
				spawnStar(getStage(), true);
			}
		}
	}
	
	private void initStarTypes() {
		
		StarType newStarType = new StarType();
		newStarType.texture = "background/stars/0.png";
		newStarType.minSpeed = 100.0f;
		newStarType.maxSpeed = 140.0f;
		_starTypes.add(newStarType);
		
		StarType secondStarType = new StarType();
		secondStarType.texture = "background/stars/1.png";
		secondStarType.minSpeed = 100.0f;
		secondStarType.maxSpeed = 140.0f;
		_starTypes.add(secondStarType);
	}
	
	/**
	 * Outside spawns start between the top edge and SPAWN_SIZE above it. Initial spawns may be
	 * anywhere from the bottom up to that band. Both extend SPAWN_SIZE past each side
	 * horizontally.
	 */
	private void spawnStar(boolean onlyOutside) {
		
		GameRandom rnd = new GameRandom();
		Star newStar = new Star();
		newStar.type = rnd.nextIntInRange(0, _starTypes.size());
		newStar.speed = _starTypes.get(newStar.type).calcSpeed();
		if (onlyOutside) {
			newStar.position.set(rnd.nextFloatInRange(-Constants.SPAWN_SIZE, CalriRa.viewportSize.width + Constants.SPAWN_SIZE), rnd.nextIntInRange(0, Constants.SPAWN_SIZE) + CalriRa.viewportSize.height);
		} else {
			newStar.position.set(rnd.nextFloatInRange(-Constants.SPAWN_SIZE, CalriRa.viewportSize.width + Constants.SPAWN_SIZE), rnd.nextFloatInRange(0.0f, CalriRa.viewportSize.height + Constants.SPAWN_SIZE));
		}
		_stars.add(newStar);
	}
	
	private void spawnStar(Stage stage, boolean onlyOutside) {
		
		spawnStar(onlyOutside);
	}
}
