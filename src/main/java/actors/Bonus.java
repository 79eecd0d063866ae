/*
 * Collectible pickup that scrolls down at the ship's speed and animates frames from a per-type
 * folder under bonuses. setType records the kind and loads its frames, and load goes through
 * setType so restored bonuses get frames too. The count is a stored number saved next to the type.
 * getBonusSizeByType reads a type's first frame size without needing an instance.
 */
package actors;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import tools.math.Size;

public class Bonus extends GameObject {
	AssetManager _assetManager;
	Ship _ship;
	
	/**
	 * toInt and fromInt follow declaration order, so saved ints stay valid only while that order
	 * is kept; fromInt returns null outside 0-5.
	 */
	public static enum EType {
		unknown,
		wrench,
		cash,
		heart,
		lightning,
		skull;
		
		public static int toInt(EType type) {
			switch (type) {
				case unknown: return 0;
				case wrench: return 1;
				case cash: return 2;
				case heart: return 3;
				case lightning: return 4;
				case skull: return 5;
				default: return -1;
			}
		}
		
		public static EType fromInt(int value) {
			switch (value) {
				case 0: return unknown;
				case 1: return wrench;
				case 2: return cash;	
				case 3: return heart;
				case 4: return lightning;
				case 5: return skull;
			}
			return null;
		}
	}
	
	/**
	 * Starts as unknown, which loadFrames maps to no frame folder.
	 */
	EType _type = EType.unknown;
	int _count;
	
	public Bonus(AssetManager assetManager, Ship ship) {
		_assetManager = assetManager;
		_ship = ship;
	}
	
	public void setType(EType type) {
		_type = type;
		loadFrames();
	}
	public void setCount(int count) { _count = count; }
	public EType getType() { return _type; }
	
    /**
     * The first frame texture must already be loaded in the asset manager, since get throws for an
     * unloaded asset; unknown yields null after a printed stack trace.
     */
    public static Size getBonusSizeByType(AssetManager assetManager, EType value) {
        Size size = null;
        switch (value) {
        	case wrench: { 
        		Texture tex = assetManager.get("bonuses/wrench/0.png", Texture.class); 
        		size = new Size(tex.getWidth(), tex.getHeight()); } 
        		break;
        	case cash: { 
        		Texture tex = assetManager.get("bonuses/cash/0.png", Texture.class); 
        		size = new Size(tex.getWidth(), tex.getHeight()); } 
        		break;
		    case heart: { 
		    	Texture tex = assetManager.get("bonuses/heart/0.png", Texture.class); 
		    	size = new Size(tex.getWidth(), tex.getHeight()); } 
		    	break;
		    case lightning: { 
		    	Texture tex = assetManager.get("bonuses/lightning/0.png", Texture.class); 
		    	size = new Size(tex.getWidth(), tex.getHeight()); } 
		    	break;
		    case skull: { 
		    	Texture tex = assetManager.get("bonuses/skull/0.png", Texture.class); 
		    	size = new Size(tex.getWidth(), tex.getHeight()); } 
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

	public int getCount() { return _count; }
	public Texture getTexture() { return getCurrentFrame(); }
	public void destroy() {
		remove();
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
        // Same scroll rule as asteroids: ship speed times delta/16 per call.
        setY(getY() - _ship.getSpeed() * (delta / 16));
	}
	
	private void loadFrames() {
		clearFrames();
		
		switch (_type) {
        	case wrench: addFrames(_assetManager, "bonuses/wrench", "png"); break;
        	case cash: addFrames(_assetManager, "bonuses/cash", "png"); break;
		    case heart: addFrames(_assetManager, "bonuses/heart", "png"); break;
		    case lightning: addFrames(_assetManager, "bonuses/lightning", "png"); break;
		    case skull: addFrames(_assetManager, "bonuses/skull", "png"); break;
        }
		
		// Bounds use frame 0 of the chosen folder.
		setBounds(getX(), getY(), getFrames().get(0).getWidth(), getFrames().get(0).getHeight());
	}
	
	@Override
	public void load(ByteBuffer buf) {
		super.load(buf);
		// Type is read before count to mirror save; setType reloads frames and resets the bounds
		// size.
		setType(EType.fromInt(buf.getInt()));
		_count = buf.getInt();
	}

	@Override
	public void save(DataOutputStream stream) throws IOException {
		super.save(stream);
		stream.writeInt(EType.toInt(_type));
		stream.writeInt(_count);
	}
}
