/*
 * Reads ship definitions from an internal XML file into a static map keyed by ship id, which
 * getShip and getShips then serve. Each child of the root becomes one SpaceShipyard_Ship. Its
 * attributes give the id, name, unlock text, lock flag and size, and its child elements give
 * textures, shield, explosion, thrusters and gun points. Asset paths are prefixed with the ship's
 * own folder under "ships/". load must run before any lookup, and a later ship with a repeated id
 * replaces the earlier one.
 */
package game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.XmlReader;

import java.util.HashMap;

/**
 * All spaceships. basic info about them. like size, firing points, thrusters, and every thing like this 
 */
public class SpaceShipyard {
	static HashMap<Integer, SpaceShipyard_Ship> _ships = new HashMap<Integer, SpaceShipyard_Ship>();
	
	/**
	 * The id is boxed for the map lookup, and the result is null if load never ran or the id is
	 * unknown.
	 */
	public static SpaceShipyard_Ship getShip(int id) {
		return getShips().get(id);
	}
	
	public static HashMap<Integer, SpaceShipyard_Ship> getShips() {
		return _ships;
	}
	
	public static void load(String xmlFile) {
		XmlReader reader = new XmlReader();
		XmlReader.Element root;
		try {
			root = reader.parse(Gdx.files.internal(xmlFile));
			int shipsCount = root.getChildCount();
			for (int i = 0; i < shipsCount; i++) {
				XmlReader.Element elementShip = root.getChild(i);
				SpaceShipyard_Ship newShip = new SpaceShipyard_Ship();
				newShip.id = elementShip.getInt("id");
				newShip.name = elementShip.getAttribute("name");
				newShip.unlockInfo = elementShip.getAttribute("unlockInfo");
				// Attributes read without a default are required; a missing one throws a runtime
				// exception that the SerializationException catch does not handle. Ships read before
				// it stay in the map. A missing child element causes a NullPointerException.
				newShip.alwaysUnlocked = elementShip.getBooleanAttribute("alwaysUnlocked");
				newShip.size.width = elementShip.getFloatAttribute("width");
				newShip.size.height = elementShip.getFloatAttribute("height");
				
				// For id 3 and file "left.png" this gives "ships/3/left.png".
				newShip.textures.left = "ships/" + newShip.id + "/" + elementShip.getChildByName("textures").getChildByName("left").getAttribute("file");
				newShip.textures.middle = "ships/" + newShip.id + "/" + elementShip.getChildByName("textures").getChildByName("middle").getAttribute("file");
				newShip.textures.right = "ships/" + newShip.id + "/" + elementShip.getChildByName("textures").getChildByName("right").getAttribute("file");
				// Only lockable ships read a lock texture; always-unlocked ships keep it null.
				if (!newShip.alwaysUnlocked)
					newShip.textures.lock = "ships/" + newShip.id + "/" + elementShip.getChildByName("textures").getChildByName("lock").getAttribute("file");
				
				newShip.shield.x = elementShip.getChildByName("shield").getFloatAttribute("x");
				newShip.shield.y = elementShip.getChildByName("shield").getFloatAttribute("y");
				newShip.shield.texture = "ships/" + newShip.id + "/" + elementShip.getChildByName("shield").getAttribute("texture");
				
				newShip.explosion = "ships/" + newShip.id + "/" + elementShip.getChildByName("explosion").getAttribute("file");
				
				// Thrusters are added in document order, and an empty thrusters element leaves the
				// list empty.
				int n = elementShip.getChildByName("thrusters").getChildCount();
				for (int j = 0; j < n; j++) {
					XmlReader.Element elementThruster = elementShip.getChildByName("thrusters").getChild(j);
					newShip.addThruster(elementThruster.getFloatAttribute("x"), 
									    elementThruster.getFloatAttribute("y"),
									    "ships/" + newShip.id + "/" + elementThruster.getAttribute("file")
									    );
				}
				
				newShip.guns.single.x = elementShip.getChildByName("guns").getChildByName("single").getFloatAttribute("x"); 
				newShip.guns.single.y = elementShip.getChildByName("guns").getChildByName("single").getFloatAttribute("y");
				// The double element stores both gun points in one element as x1/y1 and x2/y2.
				newShip.guns.dble.one.x = elementShip.getChildByName("guns").getChildByName("double").getFloatAttribute("x1"); 
				newShip.guns.dble.one.y = elementShip.getChildByName("guns").getChildByName("double").getFloatAttribute("y1");
				newShip.guns.dble.two.x = elementShip.getChildByName("guns").getChildByName("double").getFloatAttribute("x2"); 
				newShip.guns.dble.two.y = elementShip.getChildByName("guns").getChildByName("double").getFloatAttribute("y2");
				
				// A ship enters the map only after all its fields are read, so an exception part
				// way through leaves that ship out.
				getShips().put(newShip.id, newShip);
			}
			
		} catch (SerializationException e) {
			// A parse failure leaves root unset, so no ship from this file is added.
			e.printStackTrace();
		}
	}
}
