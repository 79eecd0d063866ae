/*
 * Base for the spawners: holds the asset manager, the stage, one list of the actors it spawned or
 * loaded, and an enabled flag. Subclasses override spawn, update and the save/load pair and call
 * super first, so the flag is always written and read before their own data.
 */
package spawners;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class Spawner {
	private boolean _enabled;
	private ArrayList<Actor> _objects = new ArrayList<Actor>();
	private AssetManager _assetManager;
	private Stage _stage;
	
	public Spawner(AssetManager assetManager, Stage stage) {
		_assetManager = assetManager;
		_stage = stage;
	}
	
	public void spawn(Object ... args) { }
	
	public void add(Actor actor) {
		_objects.add(actor);
	}
	
	/**
	 * Takes the actor out of both this list and the stage.
	 */
	public void remove(Actor actor) {
		_objects.remove(actor);
		actor.remove();
	}
	
	public void removeAll() {
		for (Actor actor: _objects) {
			actor.remove();
		}
		_objects.clear();
	}
	
	public void loadState(ByteBuffer buf) {
		removeAll();
		// The flag is stored as an int; only 1 reads as enabled.
		_enabled = buf.getInt() == 1;
	}

	public void saveState(DataOutputStream stream) throws IOException {
		stream.writeInt(_enabled == true ? 1 : 0); 
	}
	
	public void setEnabled(boolean value) {
		_enabled = value;
	}
	
	/**
	 * No filtering is done: the whole live list is cast to T, so a spawner must hold only actors
	 * of the type it asks for.
	 */
	public <T> ArrayList<T> get(Class<T> type) {
		return (ArrayList<T>) _objects;
	}
	
	public boolean isEnabled() {
		return _enabled;
	}
	
	public void update(float delta) {}
	
	protected AssetManager getAssetManager() {
		return _assetManager;
	}
	
	protected Stage getStage() {
		return _stage;
	}
}
