/*
 * Scrolling asteroid that animates from asset-manager frames and moves down the screen at the
 * ship's speed. setType picks a size class and species, which together choose health, the frame
 * folder, the explosion particle path and, for the big ufo species, a downward-firing turret. Type
 * and health survive save/load as a fixed int sequence written after the GameObject fields.
 */
package actors;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import tools.math.GameRandom;
import tools.math.Size;

public class Asteroid extends GameObject {
	boolean _canBeDestroyed;
	String _explosionParticlePath;
	int _species;
	EType _type;
	GameRandom _rnd = new GameRandom();
	int _health = 100;
	int _healthMax = 100;
	AssetManager _assetManager;
	Ship _ship;
	
	public Asteroid(AssetManager assetManager, Ship ship) {
		_assetManager = assetManager;
		_ship = ship;
	}
	
	/**
	 * Fixed pixel size per size class: 74x74 for small, 150x150 for big.
	 */
	public static Size getSizeByType(EType type) {
		Size size = null;
		switch (type) {
			case small:
				size = new Size(74, 74);
				break;
			case big:
				size = new Size(150, 150);
				break;
        	default:
				try {
					throw new Exception("bad type");
				} catch (Exception e) {
					e.printStackTrace();
				}
        }
		
		return size;
	}
	
	/**
	 * The int value doubles as the asset subfolder index and the second argument is starting
	 * health; fromInt returns null outside 0-2.
	 */
	public enum ESpeciesSmall {
		ice(0, 140),
		normal0(1, 100),
		bonus(2, 100);
		
		public static int NUM_OF_SPECIES = 3;
		
		private int _value;
		private int _health;
		
		private ESpeciesSmall(int value, int health) { _value = value; _health = health; }
		public int getValue() { return _value; }
		public int getHealth() { return _health; }
		public boolean canBeDestroyed() { return _health != 0; }
		
		public static ESpeciesSmall getRandomType() { return ESpeciesSmall.fromInt(new GameRandom().nextInt(NUM_OF_SPECIES)); }
		
		public static ESpeciesSmall fromInt(int value) {
			switch (value) {
				case 0: return ice;
				case 1: return normal0;
				case 2: return bonus;	
			}
			return null;
		}
	}
	
	/**
	 * Same layout as ESpeciesSmall for big asteroids; ufo also gets a turret in setType.
	 */
	public enum ESpeciesBig {
		normal0(0, 140),
		ufo(1, 100),
		gold(2, 100);
		
		public static int NUM_OF_SPECIES = 3;
		
		private int _value;
		private int _health;
		
		private ESpeciesBig(int value, int health) { _value = value; _health = health; }
		public int getValue() { return _value; }
		public int getHealth() { return _health; }
		public boolean canBeDestroyed() { return _health != 0; }
		
		public static ESpeciesBig getRandomType() { return ESpeciesBig.fromInt(new GameRandom().nextInt(NUM_OF_SPECIES)); }
		
		public static ESpeciesBig fromInt(int value) {
			switch (value) {
				case 0: return normal0;
				case 1: return ufo;
				case 2: return gold;	
			}
			return null;
		}
	}
		
	public enum EType {
		small,
		big;
		
		public static EType getRandomType() { return EType.fromInt(new GameRandom().nextInt(2)); }
		
		public static int toInt(EType type) {
			switch (type) {
				case small: return 0;
				case big: return 1;
				default: return -1;
			}
		}

		public static EType fromInt(int value) {
			switch (value) {
				case 0: return small;
				case 1: return big;
			}
			return null;
		}
	}
	
	/**
	 * species must be 0-2, or fromInt yields null and the species lookup fails; health is reset to
	 * the species maximum.
	 */
	public void setType(EType type, int species) { 
		_type = type; 
		_species = species; 
		
		switch (_type) {
			case small:
				ESpeciesSmall sSmall = ESpeciesSmall.fromInt(_species);
				_canBeDestroyed = sSmall.canBeDestroyed();
				_health = _healthMax = sSmall.getHealth();
				break;
			case big:
				ESpeciesBig sBig = ESpeciesBig.fromInt(_species);
				_canBeDestroyed = sBig.canBeDestroyed();
				_health = _healthMax = sBig.getHealth();
				
				if (sBig == ESpeciesBig.ufo) {
					Size size = getSizeByType(type);
					// The turret sits at offset (half width, -20) from the asteroid, aims straight
					// down, and fires at half the ship speed plus 3000.
					addTurret(new GameObject_Turret(this, Bullet.EType.enemy, new Vector2(size.width / 2, -20), new Vector2(0, -1), (_ship.getSpeed() / 2) + 3000, 1, 2, UFO.Constants.BULLET_DAMAGE));
				}
				break;
		}
		
		loadFrames();
		
		// Big asteroids draw frame delays from the narrow 0.05-0.07 s range and small ones from
		// 0.05-0.2 s, so neighbouring asteroids animate out of step.
		switch (_type) {
			case small: 
				setFrameDelay(new GameRandom().nextFloatInRange(0.05f, 0.2f));
				break;
			case big:
				setFrameDelay(new GameRandom().nextFloatInRange(0.05f, 0.07f));
				break;
		}
	}
	
	/**
	 * Damage is ignored for indestructible asteroids, and health is clamped at zero, so 30 health
	 * minus 50 gives 0.
	 */
	public void subHealth(int value) { if (_canBeDestroyed) { _health -= value; if (_health < 0) _health = 0; } }
	public int getHealth() { return _health; }
    public EType getType() { return _type; }
	public int getSpecies() { return _species; }
	public Texture getTexture() { return getCurrentFrame(); }
	public String getExplosionParticlePath() { return _explosionParticlePath; }
	public boolean canBeDestroyed() { return _canBeDestroyed; }
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
        // Moves down by ship speed times delta/16: at speed 1600 and delta 0.016 that is 1.6
        // units.
        setY(getY() - _ship.getSpeed() * (delta / 16));
	}
	
	private void loadFrames() {
		clearFrames();
		
		switch (_type) {
			case small:
				addFrames(_assetManager, "asteroids/small/" + _species, "png");
				_explosionParticlePath = "asteroids/small/" + _species + "/explosion.prt";
				break;
			case big:
				addFrames(_assetManager, "asteroids/big/" + _species, "png");
				_explosionParticlePath = "asteroids/big/" + _species + "/explosion.prt";
				break;
		}
		
		// Bounds come from frame 0, so every species folder needs a 0.png.
		setBounds(getX(), getY(), getFrames().get(0).getWidth(), getFrames().get(0).getHeight());
	}
	
	@Override
	public void load(ByteBuffer buf) {
		super.load(buf);
		_type = EType.fromInt(buf.getInt());
		_species = buf.getInt();
		_canBeDestroyed = (buf.getInt() == 1);
		_health = buf.getInt();
		_healthMax = buf.getInt();
		// Reloads frames without calling setType, so the saved health is not reset to the species
		// maximum.
		loadFrames();
	}
	
	@Override
	public void save(DataOutputStream stream) throws IOException {
		super.save(stream);
		// Write order must match load: type, species, destroyable flag as 0/1, health, max health.
		stream.writeInt(EType.toInt(_type));
		stream.writeInt(_species);
		stream.writeInt(_canBeDestroyed ? 1 : 0);
		stream.writeInt(_health);
		stream.writeInt(_healthMax);
	}
}
