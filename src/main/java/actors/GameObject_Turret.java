/*
 * A firing point fixed at an offset on a GameObject. act counts the timer down. In auto mode it
 * schedules a random delay and fires; in manual mode it holds the timer at 0, which canFire
 * reports. fire takes a bullet from BulletPool, centres it on the owner's position plus the
 * offset, applies type and damage, and adds it to the owner's stage at the owner's z index.
 */
package actors;

import com.badlogic.gdx.math.Vector2;

import game.BulletPool;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import tools.math.GameRandom;

public class GameObject_Turret {
	
	GameRandom	_rnd = new GameRandom();
	
	GameObject	_gameObject;
	Bullet.EType	_type = Bullet.EType.enemy;
	
	Vector2	_position;
	Vector2	_fireVector;
	
	float	_bulletsSpeed;
	
	boolean	_autoFire = true;
	float	_fireDelayMin;
	float	_fireDelayMax;
	float	_damage;
	
	
	//For fire by message, not autofire
	float	_timerFire;
	float	_reloadTime;
	
	
	public GameObject_Turret(GameObject gameObject,	Bullet.EType type, Vector2 position, Vector2 fireVector, float bulletsSpeed, float fireDelayMin, float fireDelayMax, float damage){
		_gameObject = gameObject;
		_type = type;
		_position = position;
		_fireVector = fireVector;
		_bulletsSpeed = bulletsSpeed;
		_fireDelayMin = fireDelayMin;
		_fireDelayMax = fireDelayMax;
		_damage = damage;
		
		// A turret with both delays at zero never fires on its own.
		if (_fireDelayMin == 0 && _fireDelayMax == 0){
			_autoFire = false;
		}
		
		if (_autoFire){
			_timerFire = _rnd.nextFloatInRange(_fireDelayMin, _fireDelayMax);
			// Delays under 0.3 are redrawn from 0.3–0.5, so with min 0 and max 0.2 the first shot
			// always comes 0.3–0.5 s in.
			if (_timerFire < 0.3f) _timerFire = _rnd.nextFloatInRange(0.3f, 0.5f);
		}
	}
		
	public void fire(){
		
		// Auto mode always fires. Manual mode is blocked only while a positive reload time is set
		// and the timer is still above 0: reload 0.5 with timer 0.2 blocks the shot.
		if (_autoFire || !(_reloadTime > 0 && _timerFire > 0)){
			
			if (!_autoFire){
				// A manual shot starts the reload countdown.
				_timerFire = _reloadTime;
			}
			
			Bullet bullet = BulletPool.add(_fireVector, _bulletsSpeed);
			// The bullet is centred on the owner position plus the offset: an owner at (100,50),
			// an offset of (10,20) and an 8×8 bullet give (106,66).
			bullet.setPosition(_gameObject.getX() + _position.x - bullet.getWidth()/2, _gameObject.getY() + _position.y - bullet.getHeight()/2);
			bullet.setType(_type);
			bullet.setDamage(_damage);
			_gameObject.getStage().addActor(bullet);
			
			bullet.setZIndex(_gameObject.getZIndex());
		}
	}
	
	public void setFireDelay(float fireDelayMin, float fireDelayMax){
		_fireDelayMin = fireDelayMin;
		_fireDelayMax = fireDelayMax;
		
		// This can only switch auto-fire on, and only when both delays are positive; it never
		// turns it off.
		if (_fireDelayMin > 0 && _fireDelayMax > 0){
			_autoFire = true;
		}
	}
	
	public void setDamage(float damage){
		_damage = damage;
	}
	
	public void setReloadTime(float reloadTime){
		_reloadTime = reloadTime;
	}
	
	public boolean canFire(){
		// True only when the timer is exactly 0, which act sets once a manual countdown ends.
		return (!_autoFire && _timerFire == 0);
	}
	
	public void act(float delta){
		_timerFire -= delta;
		
		if (_timerFire <= 0){
			if (_autoFire){
				// Adding keeps the overshoot: a timer at -0.05 plus a delay of 1.0 gives 0.95.
				_timerFire += _rnd.nextFloatInRange(_fireDelayMin, _fireDelayMax);
				if (_timerFire < 0.3f) _timerFire = _rnd.nextFloatInRange(0.3f, 0.5f);
				fire();
			}else{
				_timerFire = 0;
			}
		}
	}
	
	
	//
	// Save/Load
	//
	public void load(ByteBuffer buf) {
		//Type
		_type = Bullet.EType.fromInt(buf.getInt());
		//Position
		_position = new Vector2(buf.getFloat(), buf.getFloat());
		//Fire vector
		_fireVector = new Vector2(buf.getFloat(), buf.getFloat());
		//Bullets speed
		_bulletsSpeed = buf.getFloat();
		//Delay
		setFireDelay(buf.getFloat(), buf.getFloat());
		//Damage
		setDamage(buf.getFloat());
		//Reload time
		setReloadTime(buf.getFloat());
		//Timer fire
		_timerFire = buf.getFloat();
	}

	/**
	 * The field order must match load. The auto-fire flag is not stored; load derives it through
	 * setFireDelay.
	 */
	public void save(DataOutputStream stream) throws IOException {
		stream.writeInt(_type.getValue());
		stream.writeFloat(_position.x);
		stream.writeFloat(_position.y);
		stream.writeFloat(_fireVector.x);
		stream.writeFloat(_fireVector.y);
		stream.writeFloat(_bulletsSpeed);
		stream.writeFloat(_fireDelayMin);
		stream.writeFloat(_fireDelayMax);
		stream.writeFloat(_damage);
		stream.writeFloat(_reloadTime);
		stream.writeFloat(_timerFire);
	}
	
	
}
