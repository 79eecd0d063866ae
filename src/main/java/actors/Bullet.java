/*
 * A projectile actor that moves along its direction vector each frame and removes itself once it
 * leaves the viewport vertically. Its type picks the texture set, and changing the type reloads
 * the frames. Save and load add type, destroyed flag, speed, damage and direction after the
 * GameObject record, in the same order. destroy can spawn an explosion at the centre, then dispose
 * takes the bullet out of BulletPool and off the stage.
 */
package actors;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.jalnetor.game.CalriRa;

import game.BulletPool;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class Bullet extends GameObject {
	
	public enum EType{
		enemy(0), friendly(1);
		
		private int _value;
		
		private EType(int value){
			_value = value;
		}
		
		public int getValue(){
			return _value;
		}
		/**
		 * Any value other than 0 or 1 yields null.
		 */
		public static EType fromInt(int value){
			EType type = null;
			
			switch (value) {
			case 0:	type = enemy;		break;
			case 1: type = friendly;	break;
			}
			
			return type;
		}
	}
	
	EType _type = EType.enemy;
	boolean _destroyed;
	float _speed;
	float _damage;
	
	AssetManager _assetManager;
	Vector2 _moveVector;
	
	
	public Bullet(AssetManager assetManager, Vector2 moveVector, float speed) {
		_assetManager = assetManager;
		_moveVector = moveVector;
		_speed = speed;
		
		loadFrames();
	}

	public void setDamage(float damage){
		_damage = damage;
	}
	
	public void setType(EType type){
		_type = type;
		loadFrames();
	}
	
	public float getDamage(){
		return _damage;
	}
	public Texture getTexture(){
		return getCurrentFrame();
	}
	public EType getType(){
		return _type;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		if (!_destroyed){
			
			// Movement is scaled by delta/16: with speed 2 and delta 16 each axis moves 2 × the
			// vector component, and with delta 8 it moves half that.
			float newX = getX() + _moveVector.x * (_speed * (delta/16));
			float newY = getY() + _moveVector.y * (_speed * (delta/16));
			setPosition(newX, newY);
			
			
			// Only vertical exit is checked: the bullet goes when its top is below 0 or its bottom
			// is above the viewport height.
			if (newY + getHeight() < 0 || newY > CalriRa.viewportSize.height ){
				dispose();
			}
		}
		
	}
	
	private void loadFrames() {
		// Cleared first so that a type change replaces the frame set instead of appending a second
		// one.
		clearFrames();
		
		switch(_type){
		case enemy:
			addFrames(_assetManager, "bullets/enemy", "png");
			break;
		case friendly:
			addFrames(_assetManager, "bullets/player", "png");
			break;
		}
		
		// Size comes from the first frame while the current position is kept, so the set must have
		// at least one frame.
		setBounds(getX(), getY(), getFrames().get(0).getWidth(), getFrames().get(0).getHeight());
	}

	@Override
	public void load(ByteBuffer buf){
		super.load(buf);
		
		_type = EType.fromInt(buf.getInt());
		_destroyed = (buf.getInt() == 1);
		_speed = buf.getFloat();
		_damage = buf.getFloat();
		_moveVector = new Vector2(buf.getFloat(), buf.getFloat());
		
		// Frames are rebuilt because the loaded type may differ from the one used in the
		// constructor.
		loadFrames();
	}

	@Override
	public void save(DataOutputStream stream) throws IOException{
		super.save(stream);
		
		stream.writeInt(_type.getValue());
		stream.writeInt((_destroyed ? 1 : 0));
		stream.writeFloat(_speed);
		stream.writeFloat(_damage);
		stream.writeFloat(_moveVector.x);
		stream.writeFloat(_moveVector.y);
	}
	
	public void destroy(String particle){
		// The guard keeps a second call from spawning another explosion or removing the bullet
		// again.
		if (!_destroyed){
			_destroyed = true;
			
			if (particle != null){
				Explosion explosion = new Explosion(particle, getX() + getWidth() / 2, getY()  + getHeight() / 2);
				getStage().addActor(explosion);
				
				// The explosion takes the bullet's z index so it draws at the same depth.
				explosion.setZIndex(getZIndex());
			}
			
			dispose();
		}
	}
	
	public void dispose(){
		if (BulletPool.contais(this)) {
			BulletPool.remove(this);
		}
		
		remove();
	}
		
}
