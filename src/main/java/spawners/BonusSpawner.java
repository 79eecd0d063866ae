/*
 * Creates bonuses from explicit arguments, keeps them in the base list, and removes any that fall
 * more than 10 units below the bottom edge. destroy and getByType let other code take a bonus out
 * or find all bonuses of one type. Save and load write and read the bonuses after the base enabled
 * flag.
 */
package spawners;

import actors.Bonus;
import actors.Bonus.EType;
import actors.Ship;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class BonusSpawner extends Spawner {
	
	Ship _ship;
	
	public BonusSpawner(AssetManager assetManager, Stage stage, Ship ship) {
		super(assetManager, stage);
		_ship = ship;
	}

	@Override
	public void spawn(Object... args) {
		// args must be EType, Integer count, Float x and Float y in that order.
		super.spawn(args);
		Bonus bonus = new Bonus(getAssetManager(), _ship);
		bonus.setType((EType)args[0]);
		bonus.setCount((Integer)args[1]);
		bonus.setX((Float)args[2]);
		bonus.setY((Float)args[3]);
		getStage().addActor(bonus);
		bonus.setZIndex(2);
		add(bonus);
	}
	
	public void destroy(Bonus bonus) {
		ArrayList<Bonus> bonuses = get(Bonus.class);
		// Bonuses not held here are ignored; because get returns the base list itself, removing
		// from it takes the bonus out of this spawner, and bonus.destroy is called in place of the
		// stage removal that remove would do.
		if (bonuses.contains(bonus)) {
			bonuses.remove(bonus);
			bonus.destroy();
		}
	}
	
	public ArrayList<Bonus> getByType(EType type) {
		// A new list is returned, so callers may change it without touching the spawner's own
		// list.
		ArrayList<Bonus> ret = new ArrayList<Bonus>();
		ArrayList<Bonus> bonuses = get(Bonus.class);
		for (Bonus bonus: bonuses) {
			if (bonus.getType() == type)
				ret.add(bonus);
		}
		return ret;
	}
	
	@Override
	public void update(float delta) {
		super.update(delta);
		
		ArrayList<Bonus> bonuses = get(Bonus.class);
		// The scan restarts at 0 after a removal because the walked list shrinks.
		for (int i = 0; i < bonuses.size(); ) {
			Bonus bonus = bonuses.get(i);
			if (bonus.getY() + bonus.getHeight() < -10.0f) {
				remove(bonus);
				i = 0;
			}
			else 
				i++;
		}
	}
	
	@Override
	public void loadState(ByteBuffer buf) {
		super.loadState(buf);
		removeAll();
		int count = buf.getInt();
		for (int i=0; i < count; i++) {
			Bonus bonus = new Bonus(getAssetManager(), _ship);
			bonus.load(buf);
			add(bonus);
			getStage().addActor(bonus);
			bonus.setZIndex(2);
		}
	}
	
	@Override
	public void saveState(DataOutputStream stream) throws IOException {
		super.saveState(stream);
		ArrayList<Bonus> bonuses = get(Bonus.class);
		stream.writeInt(bonuses.size());
		for (Bonus bonus: bonuses) {
			bonus.save(stream);
		}
	}
}
