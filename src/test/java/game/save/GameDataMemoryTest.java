/*
 * Checks that GameDataMemory counts a ship as unlocked and an item as purchased whether the
 * preference holds the text "true" or a Boolean.
 */
package game.save;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Preferences;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class GameDataMemoryTest
{
	@Test
	public void readsShipsAndPurchasesStoredAsTextOnDesktopAndAsBooleansOnAndroid()
	{
		Map<String, Object> stored = new HashMap<>();
		stored.put("ship_2", "true");
		stored.put("ship_3", Boolean.TRUE);
		stored.put("shop_se_100", Boolean.TRUE);
		stored.put("shop_pew_pew", "true");
		stored.put("shop_annihilator", Boolean.FALSE);
		// The proxy answers every Preferences call, get() included, with the same map, so load
		// reads exactly these entries.
		Preferences pref = (Preferences) Proxy.newProxyInstance(Preferences.class.getClassLoader(), new Class<?>[] { Preferences.class }, (proxy, method, args) -> stored);
		GameDataMemory memory = new GameDataMemory();
		memory.ships.load(pref);
		memory.shop.load(pref);
		// Ship 1 has no entry, so it must read as locked.
		assertTrue(memory.ships.isUnlocked(2) && memory.ships.isUnlocked(3) && !memory.ships.isUnlocked(1));
		assertTrue(memory.shop.purchased("se_100") && memory.shop.purchased("pew_pew"));
		assertFalse(memory.shop.purchased("annihilator"));
	}
}
