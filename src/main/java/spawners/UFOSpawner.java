/*
 * Spawns a row of MAX_UFO UFOs, each kept to its own horizontal slot, with health raised by level
 * and by a double wave. A shared listener destroys a UFO once its health reaches 0; destroy adds
 * an explosion, removes the UFO, plays a sound and fires the global event. Save and load write and
 * read the UFOs after the base flag, and loaded UFOs get the listener again.
 */
package spawners;

import actors.Explosion;
import actors.Ship;
import actors.UFO;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.jalnetor.game.CalriRa;

import game.GlobalEventSystem;
import game.save.GameData;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;

public class UFOSpawner extends Spawner {
	
	static class Constants {
		static int MAX_UFO = 3;
		/**
		 * Gap in units between neighbouring UFO slots.
		 */
		static float OFFSET_UFO = 5.0f;
	}
	
	Ship _ship;
	/**
	 * Destroys a UFO of this spawner when its health reaches 0, whether spawned or loaded.
	 */
	UFO.UFOListener _ufoListener = new UFO.UFOListener() {
		
		@Override
		public void subHealth(UFO ufo, int value) {
			if (ufo.getHealth() == 0)
				UFOSpawner.this.destroy(ufo);
		}
	};
	
	public UFOSpawner(AssetManager assetManager, Stage stage, Ship ship) {
		super(assetManager, stage);
		_ship = ship;
	}
	
	public void destroy(UFO ufo) {
		ArrayList<UFO> ufos = get(UFO.class);
		// The contains check makes a second call for the same UFO do nothing, so no second
		// explosion or event.
		if (ufos.contains(ufo)) {
			Explosion explosion = new Explosion("ufo/explosion.prt", ufo.getX() + ufo.getWidth() / 2.0f, ufo.getY() + ufo.getHeight() / 2.0f);
			getStage().addActor(explosion);
			explosion.setZIndex(ufo.getZIndex());
			remove(ufo);
			getAssetManager().get("sfx/explosions/ufo.wav", Sound.class).play(GameData.getVolume());
			GlobalEventSystem.onUFODestroyed();
		}
	}

	@Override
	public void spawn(Object... args) {
		super.spawn(args);
		int level = (Integer)args[0];
		boolean doubleWave = (Boolean)args[1];
		for (int i = 0; i < Constants.MAX_UFO; i++) {
			UFO ufo = new UFO(getAssetManager(), _ship, true);
			// Each UFO keeps its place in the row; e.g. width 50, offset 5, viewport 480: UFO 0
			// moves over 0..320, UFO 1 over 55..375, UFO 2 over 110..430, all with the same
			// 320-unit span.
			float minX = i * (ufo.getWidth() + Constants.OFFSET_UFO);
			float maxX = CalriRa.viewportSize.width - ufo.getWidth() - (Constants.MAX_UFO - 1 - i) * (ufo.getWidth() + Constants.OFFSET_UFO);
			ufo.setX(minX);
			ufo.setMoveBound(minX, maxX);
			// Level 1 adds nothing; level 3 adds 40 health.
			ufo.addHealth((level - 1) * 20);
			if (doubleWave)
				ufo.addHealth((int)((ufo.getHealth() / 100.0f) * 50.0f));
			ufo.addUFOListener(_ufoListener);
			getStage().addActor(ufo);
			ufo.setZIndex(2);
			add(ufo);
		}
	}
	
	@Override
	public void loadState(ByteBuffer buf) {
		super.loadState(buf);
		removeAll();
		int count = buf.getInt();
		for (int i=0; i < count; i++) {
			// Loaded UFOs are built with false where spawn passes true.
			UFO ufo = new UFO(getAssetManager(), _ship, false);
			ufo.load(buf);
			ufo.addUFOListener(_ufoListener);
			add(ufo);
			getStage().addActor(ufo);
			ufo.setZIndex(2);
		}
	}
	
	@Override
	public void saveState(DataOutputStream stream) throws IOException {
		super.saveState(stream);
		ArrayList<UFO> ufos = get(UFO.class);
		stream.writeInt(ufos.size());
		for (UFO ufo: ufos) {
			// A UFO with running actions is stopped and set to its resting y before saving, so the
			// file holds that end position; this also changes the live UFO.
			if (ufo.getActions().size != 0) {
				ufo.clearActions();
				ufo.setY(CalriRa.viewportSize.height - ufo.getHeight() - UFO.Constants.OFFSET_Y);
			}
			ufo.save(stream);
		}
	}
}
