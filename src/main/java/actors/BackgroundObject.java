/*
 * Decorative galaxy or planet sprite that drifts downward, moving faster as the ship speeds up.
 * The constructor randomly chooses type and species and loads frames. load replaces those choices
 * with saved values and reloads the frames.
 */
package actors;

import com.badlogic.gdx.assets.AssetManager;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Random;

public class BackgroundObject extends GameObject {
	AssetManager _assetManager;
	Ship _ship;
	EType _type;
	int _species;
	float _speed;
	
	public enum EType {
		galaxy,
		planet;
		
		public static int toInteger(EType type) {
			switch (type) {
				case galaxy: return 0;
				case planet: return 1;
				default: return -1;
			}
		}

		public static EType fromInteger(int value) {
			switch (value) {
				case 0: return galaxy;
				case 1: return planet;
				default: return null;
			}
		}
	}
	
	public BackgroundObject(AssetManager assetManager, Ship ship) {
		_assetManager = assetManager;
		_ship = ship;

		// Even split between galaxy and planet; planets pick one of three species folders,
		// galaxies always use folder 0.
		Random rnd = new Random(); 
		_type = EType.fromInteger(rnd.nextInt(2));
		switch (_type) {
			case galaxy:
				_species = 0;
				_speed = 100;
				break;
			case planet:
				_species = rnd.nextInt(3);
				_speed = 200;
				break;		
		}
		
		loadFrames();
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
        // Base speed plus a fifth of ship speed, scaled by delta/16: speed 200, ship 1000 and
        // delta 0.016 give 0.4 units.
        setY(getY() - (_speed + ( _ship.getSpeed() / 5 ) ) * (delta / 16));
	}
	
	private void loadFrames() {
		clearFrames();

		switch (_type) {
			case galaxy:
				addFrames(_assetManager, "background/galaxy/" + _species, "png");
				break;
			case planet:
				addFrames(_assetManager, "background/planets/" + _species, "png");
				break;		
		}
		
		setBounds(getX(), getY(), getFrames().get(0).getWidth(), getFrames().get(0).getHeight());
	}
	
	@Override
	public void load(ByteBuffer buf) {
		super.load(buf);
		_type = EType.fromInteger(buf.getInt());
		_species = buf.getInt();
		_speed = buf.getFloat();
		loadFrames();
	}
	
	@Override
	public void save(DataOutputStream stream) throws IOException {
		super.save(stream);
		// Order must match load: type, species, speed.
		stream.writeInt(EType.toInteger(_type));
		stream.writeInt(_species);
		stream.writeFloat(_speed);
	}
}
