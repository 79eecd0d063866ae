/*
 * Keeps one static list of bullets shared by the whole game; the private constructor means it is
 * never instantiated. The factory add builds each Bullet with the stored asset manager, so
 * setAssetManager must run first, otherwise the bullet receives null. get hands out the live list,
 * so changes made through it change the pool, while getByType copies matches into a new list on
 * each call.
 */
package game;

import actors.Bullet;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

public class BulletPool {
	static AssetManager _assetManager;
	static ArrayList<Bullet> _bullets = new ArrayList<Bullet>();
	private BulletPool() {}
	
	public static void add(Bullet bullet) {
		_bullets.add(bullet);
	}
	
	/**
	 * Returns the bullet already placed in the pool.
	 */
	public static Bullet add(Vector2 moveVector, float speed) {
		Bullet newBullet = new Bullet(_assetManager, moveVector, speed);
		add(newBullet);
		return newBullet;
	}
	
	/*
	 * Before any use we need to set asset manager
	 */
	public static void setAssetManager(AssetManager assetManager) {
		_assetManager = assetManager;
	}
	
	public static AssetManager getAssetManager() {
		return _assetManager;
	}
	
	public static ArrayList<Bullet> get() {
		return _bullets;
	}
	
	/*
	 * get all bullets, which type equal
	 */
	public static ArrayList<Bullet> getByType(Bullet.EType type) {
		ArrayList<Bullet> result = new ArrayList<Bullet>();
		for (Bullet bullet: _bullets) {
			if (bullet.getType() == type)
				result.add(bullet);
		}
		return result;
	}
	
	public static boolean contais(Bullet bullet) {
		return _bullets.contains(bullet);
	}
	
	/**
	 * An index outside the list throws IndexOutOfBoundsException.
	 */
	public static void remove(int index) {
		_bullets.remove(index);
	}
	
	/**
	 * Removes only the first equal entry and does nothing if the bullet is absent.
	 */
	public static void remove(Bullet bullet) {
		_bullets.remove(bullet);
	}
	
	public static void clear() {
		_bullets.clear();
	}
}
