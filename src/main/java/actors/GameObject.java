/*
 * An animated actor that carries a list of turrets and ticks each turret after its own animation
 * update. Save writes position, frame delay, turret count and then each turret's record. load
 * reads the same layout and rebuilds the turret list from it. Subclasses such as Bullet append
 * their own fields after this record.
 */
package actors;

import com.badlogic.gdx.math.Vector2;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import tools.collision.Bound;

public class GameObject extends AnimActor {
	
	//Turrets
	ArrayList<GameObject_Turret>	_turrets = new ArrayList<GameObject_Turret>();
	
	
	public void addTurret(GameObject_Turret turret){
		_turrets.add(turret);
	}
	public GameObject_Turret getTurret(int i){
		return _turrets.get(i);
	}
	public ArrayList<GameObject_Turret> getTurrets(){
		return _turrets;
	}
	
	public Bound getBound(){
		// A new Bound is built on each call from the current position and frame.
		Bound bound = new Bound(getX(), getY(), getCurrentFrame());
		return bound;
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		
		for (GameObject_Turret turret: _turrets){
			turret.act(delta);
		}
	}
	
	//
	// Save / Load
	//
	public void load(ByteBuffer buf) {		
		setX(buf.getFloat());
		setY(buf.getFloat());
		setFrameDelay(buf.getFloat());
		
		//Load turrets:
		_turrets.clear();
		// The count is read once into j before the turret records that follow it.
		for (int i = 0, j = buf.getInt(); i < j; i++){
			// Zero delays make this placeholder a manual turret until load overwrites its fields
			// from the buffer.
			GameObject_Turret newTurret = new GameObject_Turret(this, Bullet.EType.enemy, Vector2.Zero, Vector2.Zero, 0, 0, 0, 0);
			newTurret.load(buf);
			
			_turrets.add(newTurret);
		}
	}
	
	public void save(DataOutputStream stream) throws IOException {
		stream.writeFloat(getX());
		stream.writeFloat(getY());
		stream.writeFloat(getFrameDelay());
		
		//Save turrets:
		stream.writeInt(_turrets.size());
		// The count is written ahead of the records, matching the order that load expects.
		for (int i = 0; i < _turrets.size(); i++){
			_turrets.get(i).save(stream);
		}
	}
	
	
}
