/*
 * Holds a process-wide asset manager and a name-to-font map. initialize must run before
 * getAssetManager returns anything useful and before unitialize. unitialize disposes the manager
 * and each registered font, but leaves the fonts in the map.
 */
package game;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.util.HashMap;
import java.util.Map;

public class GlobalData {
	private static AssetManager _assetManager;
	private static HashMap<String, BitmapFont> _fonts = new HashMap<String, BitmapFont>();
	
	public static void initialize() {
		_assetManager = new AssetManager();
	}
	
	public static void unitialize() {
		_assetManager.dispose();
		for (Map.Entry<String, BitmapFont> entry : _fonts.entrySet()) {
			entry.getValue().dispose();
		}
	}
	
	public static void addFont(String name, BitmapFont font){
		// Reusing a name replaces the old font without disposing it.
		_fonts.put(name, font);
	}
	
	public static AssetManager getAssetManager() {
		return _assetManager;
	}
	
	public static BitmapFont getFont(String name) {
		// Returns null for an unregistered name.
		return _fonts.get(name);
	}
}
