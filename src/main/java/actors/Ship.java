/*
 * Player ship actor that applies shop upgrades when it is built, moves within the stage camera's
 * viewport, regenerates gun energy, and sends damage through an optional deflector shield before
 * it reaches health. The constructor reads purchases from GameData.Shop to set mobility, damage,
 * fire cost and flags, then calls setShipModel. setShipModel loads textures, rebuilds thrusters
 * and creates one or two turrets from the SpaceShipyard description. Each act call updates
 * thrusters, energy and shield, then moves and clamps the ship and picks the texture for its
 * horizontal direction. Damage, heal and setHealth notify registered ShipListeners, and save and
 * load use the same field order.
 */
package actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.math.Vector2;
import com.jalnetor.game.CalriRa;

import game.SpaceShipyard;
import game.SpaceShipyard_Ship;
import game.save.GameData;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import tools.collision.Bound;
import tools.math.GMath;

public class Ship extends GameObject {

	/**
	 * Base values before shop upgrades. upgradeMobility and upgradeGun always compute from these,
	 * never from the current fields.
	 */
	public static class Constants {
		
		public static float FIRE_ENERGY_COST_WITHOUT_UPGRADES = 500.0f;
		public static float FIRE_DELAY = 0.1f;
		public static float DAMAGE_WITHOUT_UPGRADES = 35.0f;
		public static float MOBILITY_WITHOUT_UPGRADES = 1500.0f;
		public static float SHIELD_WITHOUT_UPGRADES = 100.0f;
		public static float SHIELD_RECOVERY_SPEED = 0.1f;
		public static float SHIELD_DESCREASE_SPEED = 0.1f;
		
	}
	
	/**
	 * Receives health changes. One shielded hit may be reported twice: once for the part the
	 * shield absorbed, and once for the part that reached health.
	 */
	public interface ShipListener {
		
		void damage(int value, boolean absorbedByShield);
		void heal(int value);
		void setHealth(int oldValue, int newValue);
		
	}
	
	/**
	 * Taken from the ship model in setShipModel and returned by getExplosionParticleFile.
	 */
	String _explosionParticleFile;
	/**
	 * Particle effect drawn at a fixed offset from the ship. setShipModel creates one per model
	 * thruster and disposes them when the model changes.
	 */
	private class Thruster {
		
		Vector2 _position = new Vector2();
		AssetManager _assetManager;
		Ship _ship;
		ParticleEffect _pe;
		public Thruster(Ship ship, AssetManager assetManager, String file) {
			
			_assetManager = assetManager;
			_ship = ship;
			_pe = new ParticleEffect();
			// The effect's images are looked up in the internal particles directory.
			_pe.load(Gdx.files.internal(file), Gdx.files.internal("particles"));
		}
		
		public void start() {
			
			_pe.start();
		}
		
		public void setPosition(float x, float y) {
			
			_position.x = x;
			_position.y = y;
		}
		
		public void draw(Batch batch) {
			
			_pe.draw(batch);
		}
		
		public void update(float delta) {
			
			// Zeroing the first emitter's duration timer every frame keeps it from reaching the
			// end of its duration, so the exhaust keeps emitting; the effect needs at least one
			// emitter.
			_pe.getEmitters().get(0).durationTimer = 0.0f;
			// The stored offset is relative to the ship, so the effect follows the ship's current
			// position each frame.
			_pe.setPosition(_ship.getX() + _position.x, _ship.getY() + _position.y);
			_pe.update(delta);
		}
		
		public void dispose() {
			
			_pe.dispose();
		}
	}
	
	/**
	 * Energy pool that recharges while inactive and drains while active. It can be activated only
	 * when full, and it stays active until it reaches zero, either over time in act or through
	 * damage.
	 */
	public class DeflectorShield {
		
		Texture _tex;
		Vector2 _position;
		boolean _active;
		boolean _available;
		Ship _ship;
		float _valueMax;
		float _value;
		float _growth;
		
		/**
		 * Starts full, so isReady is true at once. _available stays false until setAvailable
		 * passes in the shop purchase.
		 */
		public DeflectorShield(Ship ship, float value, float growth) {
			
			_position = new Vector2();
			_available = false;
			_ship = ship;
			_valueMax = value;
			_value = value;
			_growth = growth;
		}
		
		public void activate() {
			
			if (isReady()) {
				_active = true;
			}
		}
		
		/**
		 * Subtracts the hit from the pool and returns the part it could not absorb. Example: value
		 * 30 and hit 50 give value 0 and return 20. Deactivation happens in the next act call,
		 * which sees the zero.
		 */
		public float damage(float value) {
			
			float result = 0.0f;
			_value -= value;
			if (_value < 0.0f) {
				result = -_value;
				_value = 0.0f;
			}
			return result;
		}
		
		public void setTexture(Texture tex) {
			
			_tex = tex;
		}
		
		public void setAvailable(boolean value) {
			
			_available = value;
		}
		
		public void setPosition(float x, float y) {
			
			_position.x = x;
			_position.y = y;
		}
		
		/**
		 * Exact equality works because act clamps the value to exactly _valueMax once it
		 * overshoots.
		 */
		public boolean isReady() {
			
			return (_value == _valueMax);
		}
		
		public boolean isActive() {
			
			return _active;
		}
		
		public boolean isAvailable() {
			
			return _available;
		}
		
		public float getValue() {
			
			return _value;
		}
		
		public float getValueMax() {
			
			return _valueMax;
		}
		
		public Texture getTexture() {
			
			return _tex;
		}
		
		public float getGlobalX() {
			return _ship.getX() + _position.x;
		}
		
		public float getGlobalY() {
			return _ship.getY() + _position.y;
		}
		
		public void draw(Batch batch, float parentAlpha) {
			
			batch.draw(_tex, _ship.getX() + _position.x, _ship.getY() + _position.y);
		}
		
		/**
		 * Changes are per call and not scaled by delta. With growth 0.1 and maximum 100, an empty
		 * shield needs about 1000 calls to be ready, and an active full one drains in about 1000
		 * calls at SHIELD_DESCREASE_SPEED 0.1. Nothing changes while the ship is dead.
		 */
		public void act(float delta) {
			
			if (_ship.isDead() == false) {
				if (_active == false) {
					if (_value < _valueMax) {
						_value += _growth;
						if (_value > _valueMax) {
							_value = _valueMax;
						}
					}
				} else {
					if (_value > 0.0f) {
						_value -= Ship.Constants.SHIELD_DESCREASE_SPEED;
						if (_value < 0.0f) {
							_value = 0.0f;
						}
					}
				}
				
				// Covers both ways of emptying, so a pool emptied by damage also ends activation
				// here.
				if (_value == 0.0f) {
					_active = false;
				}
			}
		}
		
		/**
		 * Reads in the order save writes: three floats, then two ints used as booleans.
		 */
		public void load(ByteBuffer buf) {
			
			_valueMax = buf.getFloat();
			_value = buf.getFloat();
			_growth = buf.getFloat();
			_active = buf.getInt() == 1;
			_available = buf.getInt() == 1;
		}
		
		public void save(DataOutputStream stream) throws IOException {
			
			stream.writeFloat(_valueMax);
			stream.writeFloat(_value);
			stream.writeFloat(_growth);
			stream.writeInt(_active        ? 1 : 0);
			stream.writeInt(_available     ? 1 : 0);
		}
	}
	
	Texture _tex;
	Texture _texLeft;
	Texture _texMiddle;
	Texture _texRight;
	ArrayList<ShipListener> _listeners;
	ArrayList<Thruster> _thrusters;
	Vector2 _move;
	float _speed;
	/**
	 * Gun energy: each shot costs _fire_energy_cost, and act restores _energy_growth per 16 units
	 * of delta up to this maximum.
	 */
	float _energy_max;
	float _energy;
	float _energy_growth;
	boolean _canFire;
	int _health;
	int _healthMax;
	int _shipModel;
	AssetManager _assetManager;
	DeflectorShield _shield;
	float _mobility;
	float _damage;
	float _fire_energy_cost;
	boolean _double_gun;
	boolean _whipple_shield;
	boolean _ablative_armor;
	
	public Ship(int shipModel, AssetManager assetManager) {
		
		_listeners = new ArrayList<ShipListener>();
		_thrusters = new ArrayList<Thruster>();
		_move = new Vector2(0.0f, 0.0f);
		_speed = 2000.0f;
		_energy_max = 4000.0f;
		_energy = 0.0f;
		_energy_growth = 2700.0f;
		_canFire = true;
		_health = 100;
		_healthMax = 100;
		_shipModel = shipModel;
		_assetManager = assetManager;
		// The ship starts with a full energy pool, replacing the zero set above.
		_energy = _energy_max;
		_shield = new DeflectorShield(this, Constants.SHIELD_WITHOUT_UPGRADES, Constants.SHIELD_RECOVERY_SPEED);
		_mobility = Constants.MOBILITY_WITHOUT_UPGRADES;
		// Each mobility upgrade recomputes from the base, so when both are owned the later check
		// wins: 70 percent, not 90.
		if (GameData.Shop.purchased("se_100")) {
			upgradeMobility(20.0f);
		}
		if (GameData.Shop.purchased("se_3000")) {
			upgradeMobility(70.0f);
		}
		_damage = Constants.DAMAGE_WITHOUT_UPGRADES;
		_fire_energy_cost = Constants.FIRE_ENERGY_COST_WITHOUT_UPGRADES;
		// upgradeGun also recomputes from the base, so only the last owned gun in this order sets
		// damage and fire cost.
		if (GameData.Shop.purchased("pew_pew")) {
			upgradeGun(10.0f, 0.0f);
		}
		
		if (GameData.Shop.purchased("galaxy_swivel_gun")) {
			upgradeGun(30.0f, 10.0f);
		}
		
		if (GameData.Shop.purchased("gg_spectrum")) {
			upgradeGun(70.0f, 20.0f);
		}
		
		if (GameData.Shop.purchased("annihilator")) {
			upgradeGun(100.0f, 35.0f);
		}
		
		_double_gun = GameData.Shop.purchased("double_gun");
		_whipple_shield = GameData.Shop.purchased("whipple_shield");
		_ablative_armor = GameData.Shop.purchased("ablative_armor");
		_shield.setAvailable(GameData.Shop.purchased("deflector_shield"));
		// Must follow the flags above, because it builds turrets from _double_gun and _damage. It
		// also sets the width used on the next line to centre the ship horizontally at y 0.
		setShipModel(_shipModel);
		setPosition(CalriRa.viewportSize.width / 2.0f - getWidth() / 2.0f, 0.0f);
	}
	
	public void addShipListener(ShipListener listener) {
		
		_listeners.add(listener);
	}
	
	/**
	 * While the shield is active it takes the hit first, and only the overflow reaches health.
	 * Example: shield 30, hit 50: the shield returns 20, listeners get 30 as absorbed and then 20
	 * as not absorbed, and health drops by 20. Health is floored at 0, which is what isDead tests.
	 */
	public void damage(int value) {
		
		if (_shield != null && _shield.isActive()) {
			// The cast truncates a fractional overflow toward zero.
			int d = (int)_shield.damage(value);
			onDamage(value - d, true);
			if (d > 0) {
				_health -= d;
				if (_health < 0) {
					_health = 0;
				}
				onDamage(d, false);
			}
		} else {
			_health -= value;
			if (_health < 0) {
				_health = 0;
			}
			onDamage(value, false);
		}
	}
	
	/**
	 * Health is capped at _healthMax, but listeners receive the requested amount, not the amount
	 * actually added.
	 */
	public void heal(int value) {
		
		_health += value;
		if (_health > _healthMax) {
			_health = _healthMax;
		}
		onHeal(value);
	}
	
	public void addEnergy(float value) {
		
		_energy += value;
		if (_energy > _energy_max) {
			_energy = _energy_max;
		}
	}
	
	public void increaseSpeed(float value) {
		
		_speed += value;
	}
	
	/**
	 * A shot needs a live ship, turret 0 ready and enough energy. At the base cost of 500 with the
	 * 4000 maximum, a full pool allows eight shots. Turret 1 exists only if setShipModel ran with
	 * _double_gun set, and both guns share one energy charge.
	 */
	public void fire() {
		
		if (isDead() == false && getTurret(0).canFire()) {
			if (_energy >= _fire_energy_cost) {
				_energy -= _fire_energy_cost;
				getTurret(0).fire();
				if (_double_gun) {
					getTurret(1).fire();
				}
				// The sound must already be loaded in the asset manager for get to return it.
				_assetManager.get("sfx/pew.wav", Sound.class).play(GameData.getVolume());
			}
		}
	}
	
	/**
	 * Queues any missing textures, then blocks in finishLoading until every queued asset is
	 * loaded.
	 */
	public void setShipModel(int id) {
		
		SpaceShipyard_Ship shipModel = SpaceShipyard.getShip(id);
		_shipModel = id;
		if (_assetManager.isLoaded(shipModel.textures.middle) == false) {
			_assetManager.load(shipModel.textures.middle, Texture.class);
		}
		
		if (_assetManager.isLoaded(shipModel.textures.right) == false) {
			_assetManager.load(shipModel.textures.right, Texture.class);
		}
		
		if (_assetManager.isLoaded(shipModel.textures.left) == false) {
			_assetManager.load(shipModel.textures.left, Texture.class);
		}
		
		if (_assetManager.isLoaded(shipModel.shield.texture) == false) {
			_assetManager.load(shipModel.shield.texture, Texture.class);
		}
		
		_assetManager.finishLoading();
		_texMiddle = _assetManager.get(shipModel.textures.middle, Texture.class);
		_texRight = _assetManager.get(shipModel.textures.right, Texture.class);
		_texLeft = _assetManager.get(shipModel.textures.left, Texture.class);
		_tex = _texMiddle;
		// Keeps the current position but takes the size of the middle texture. The left and right
		// textures are drawn within this same bound.
		setBounds(getX(), getY(), _texMiddle.getWidth(), _texMiddle.getHeight());
		_shield.setTexture(_assetManager.get(shipModel.shield.texture, Texture.class));
		_shield.setPosition(shipModel.shield.x, shipModel.shield.y);
		_explosionParticleFile = shipModel.explosion;
		// Old thrusters own particle effects, so they are disposed before the list is replaced.
		for (Thruster thruster : _thrusters) {
			thruster.dispose();
		}
		_thrusters.clear();
		
		for (SpaceShipyard_Ship.Thruster thruster : shipModel.thrusters) {
			Thruster newThruster = new Thruster(this, _assetManager, thruster.file);
			newThruster.setPosition(thruster.x, thruster.y);
			newThruster.start();
			_thrusters.add(newThruster);
		}
		
		// Turrets are rebuilt from scratch. Each fires straight up at 3000 with a reload time of
		// 0.25 and the current _damage.
		getTurrets().clear();
		if (_double_gun) {
			GameObject_Turret turret = new GameObject_Turret(this, Bullet.EType.friendly, new Vector2(shipModel.guns.dble.one.x, shipModel.guns.dble.one.y), new Vector2(0.0f, 1.0f), 3000.0f, 0.0f, 0.0f, _damage);
			turret.setReloadTime(0.25f);
			addTurret(turret);
			
			GameObject_Turret turretTwo = new GameObject_Turret(this, Bullet.EType.friendly, new Vector2(shipModel.guns.dble.two.x, shipModel.guns.dble.two.y), new Vector2(0.0f, 1.0f), 3000.0f, 0.0f, 0.0f, _damage);
			turretTwo.setReloadTime(0.25f);
			addTurret(turretTwo);
		} else {
			GameObject_Turret turret = new GameObject_Turret(this, Bullet.EType.friendly, new Vector2(shipModel.guns.single.x, shipModel.guns.single.y), new Vector2(0.0f, 1.0f), 3000.0f, 0.0f, 0.0f, _damage);
			turret.setReloadTime(0.25f);
			addTurret(turret);
		}
	}
	
	public void setEnergy(float value) {
		
		_energy = value;
	}
	
	public void setSpeed(float value) {
		
		_speed = value;
	}
	
	/**
	 * Stores the caller's vector itself, so later changes to it move the ship without another
	 * call.
	 */
	public void setMove(Vector2 move) {
		
		_move = move;
	}
	
	public void setMove(float x, float y) {
		
		_move = new Vector2(x, y);
	}
	
	/**
	 * Clamps the value into 0 to _healthMax and reports both the old value and the clamped one.
	 */
	public void setHealth(int value) {
		
		int oldValue = _health;
		_health = value;
		if (_health < 0) {
			_health = 0;
		}
		
		if (_health > _healthMax) {
			_health = _healthMax;
		}
		
		onSetHealth(oldValue, _health);
	}
	
	public boolean hasWhippleShield() {
		
		return _whipple_shield;
	}
	
	public boolean hasAblativeArmor() {
		
		return _ablative_armor;
	}
	
	public boolean hasDeflectorShield() {
		
		return _shield.isAvailable();
	}
	
	public float getSpeed() {
		
		return _speed;
	}
	
	public int getShipModel() {
		
		return _shipModel;
	}
	
	public String getExplosionParticleFile() {
		
		return _explosionParticleFile;
	}
	
	public DeflectorShield getShield() {
		
		return _shield;
	}
	
	public int getHealth() {
		
		return _health;
	}
	
	public float getEnergy() {
		
		return _energy;
	}
	
	public float getEnergyMax() {
		
		return _energy_max;
	}
	
	public boolean isDead() {
		
		return _health == 0;
	}
	
	public Texture getTexture() {
		
		return _tex;
	}
	
	/**
	 * While the shield is active, the collision area is the shield texture at its offset instead
	 * of the ship texture.
	 */
	@Override
	public Bound getBound() {
		
		if (_shield != null && _shield.isActive()) {
			return new Bound(_shield.getGlobalX(), _shield.getGlobalY(), _shield.getTexture());
		}
		
		return new Bound(getX(), getY(), _tex);
	}

	/**
	 * Draws the ship first, then the thrusters over it, and the shield on top only while it is
	 * active.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		
		super.draw(batch, parentAlpha);
		batch.draw(_tex, getX(), getY());
		for (Thruster thruster : _thrusters) {
			thruster.draw(batch);
		}
		if (_shield != null && _shield.isActive()) {
			_shield.draw(batch, parentAlpha);
		}
	}

	@Override
	public void act(float delta) {
		
		super.act(delta);
		for (Thruster thruster : _thrusters) {
			thruster.update(delta);
		}
		
		if (_energy < _energy_max) {
			// Growth is per 16 units of delta. With delta 0.016, 2700 times 0.001 adds 2.7 energy.
			_energy += _energy_growth * (delta / 16.0f);
			if (_energy > _energy_max) {
				_energy = _energy_max;
			}
		}
		
		if (_shield != null) {
			_shield.act(delta);
		}
		
		// Limits come from the stage camera, so the ship must be on a stage when act runs.
		final float maxX = getStage().getViewport().getCamera().viewportWidth;
		final float maxY = getStage().getViewport().getCamera().viewportHeight;
		// Example: mobility 1500, move x 1 and delta 0.016 move the ship 1.5 units right. The
		// position is then clamped so the whole ship stays between 0 and the viewport size.
		Vector2 newPos = new Vector2(getX() + _move.x * (_mobility * (delta / 16.0f)), getY() + _move.y * (_mobility * (delta / 16.0f)));
		if (newPos.x + getWidth() > maxX) {
			newPos.x = maxX - getWidth();
		} else if (newPos.x < 0.0f) {
			newPos.x = 0.0f;
		}
		
		if (newPos.y + getHeight() > maxY) {
			newPos.y = maxY - getHeight();
		} else if (newPos.y < 0.0f) {
			newPos.y = 0.0f;
		}
		
		setPosition(newPos.x, newPos.y);
		// Only the sign of the horizontal move picks the texture.
		if (_move.x > 0.0f) {
			_tex = _texRight;
		} else if (_move.x < 0.0f) {
			_tex = _texLeft;
		} else {
			_tex = _texMiddle;
		}
	}
	
	/**
	 * Releases the thruster particle effects; the textures stay with the asset manager.
	 */
	public void dispose() {
		
		for (Thruster thruster : _thrusters) {
			thruster.dispose();
		}
	}
	
	/**
	 * Assigns rather than adds, so the result always starts from the base value.
	 */
	private void upgradeMobility(float percent) {
		
		_mobility = Constants.MOBILITY_WITHOUT_UPGRADES + GMath.getValueByPercent(Constants.MOBILITY_WITHOUT_UPGRADES, percent);
	}
	
	private void upgradeGun(float damagePercent, float energyCostPercent) {
		
		_damage = Constants.DAMAGE_WITHOUT_UPGRADES + GMath.getValueByPercent(Constants.DAMAGE_WITHOUT_UPGRADES, damagePercent);
		_fire_energy_cost = Constants.FIRE_ENERGY_COST_WITHOUT_UPGRADES - GMath.getValueByPercent(Constants.FIRE_ENERGY_COST_WITHOUT_UPGRADES, energyCostPercent);
	}
	
	/**
	 * Must read in exactly the order save writes. setShipModel runs last, so turrets and thrusters
	 * are rebuilt with the loaded _double_gun.
	 */
	@Override
	public void load(ByteBuffer buf) {
		
		super.load(buf);
		_energy = buf.getFloat();
		_health = buf.getInt();
		_speed = buf.getFloat();
		_mobility = buf.getFloat();
		_whipple_shield = buf.getInt() == 1;
		_ablative_armor = buf.getInt() == 1;
		_double_gun = buf.getInt() == 1;
		_shield.load(buf);
		setShipModel(buf.getInt());
	}
	
	@Override
	public void save(DataOutputStream stream) throws IOException {
		
		super.save(stream);
		stream.writeFloat(_energy);
		stream.writeInt(_health);
		stream.writeFloat(_speed);
		stream.writeFloat(_mobility);
		stream.writeInt(_whipple_shield ? 1 : 0);
		stream.writeInt(_ablative_armor ? 1 : 0);
		stream.writeInt(_double_gun     ? 1 : 0);
		_shield.save(stream);
		stream.writeInt(_shipModel);
	}
	
	private void onDamage(int value, boolean absorbedByShield) {
		
		for (ShipListener listener : _listeners) {
			listener.damage(value, absorbedByShield);
		}
	}
	
	private void onHeal(int value) {
		
		for (ShipListener listener : _listeners) {
			listener.heal(value);
		}
	}
	
	private void onSetHealth(int oldValue, int newValue) {
		
		for (ShipListener listener : _listeners) {
			listener.setHealth(oldValue, newValue);
		}
	}
}
