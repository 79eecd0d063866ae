/*
 * Checks, with the real game running through GameRunner, that GuiShopStall's buy step fires its
 * listener and takes the cash only when an item is selected, affordable, unlocked and not yet
 * bought. It also checks that a shop file that cannot be read leaves no selected catalog.
 */
package actors.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.jalnetor.game.CalriRa;

import org.junit.After;
import org.junit.Test;

import screens.GameRunner;

public class GuiShopStallTest
{
	@After
	public void stop() throws Exception
	{
		GameRunner.stop();
	}

	@Test
	public void buysOnlyASelectedItemThatIsAffordableUnlockedAndNotYetBought() throws Exception
	{
		GameRunner.start();
		GameRunner.run(() -> {
			AssetManager am = new AssetManager();
			for (String name : new String[] { "item_0", "item_1", "item_locked", "scroll_bound" }) am.load("gui/shop/" + name + ".png", Texture.class);
			// finishLoading blocks until every queued texture is loaded, so the stall is built on
			// ready assets.
			am.finishLoading();
			GuiShopStall stall = new GuiShopStall(am, CalriRa.createDefaultCamera(), new Rectangle(0, 100, 480, 700));
			stall.loadShop("shop.xml");
			// A one-element array lets the anonymous listener count buy events, since a captured
			// local must be effectively final.
			int[] bought = { 0 };
			stall.addShopListener(new GuiShopStall.GuiShopStallListener()
			{
				public void selectItem(GuiShopStall.Catalog catalog, GuiShopStall.Item item) { }
				public void selectedCatalogChanged(GuiShopStall.Catalog catalog) { }
				public void buy(GuiShopStall.Catalog catalog, GuiShopStall.Item item) { bought[0]++; }
			});
			GuiShopStall.Item item = stall.getItemById("se_100");
			// selected, cash, locked, purchased -> bought
			Object[][] cases = {
				{ false, 300, false, false, false },
				{ true, 299, false, false, false },
				{ true, 300, true, false, false },
				{ true, 300, false, true, false },
				{ true, 300, false, false, true },
			};
			for (Object[] c : cases)
			{
				// Writing the field directly selects or clears the item without going through the
				// stall's touch handling.
				stall._selectedItem = (Boolean) c[0] ? item : null;
				stall.setCash((Integer) c[1]);
				item.locked = (Boolean) c[2];
				item.purchased = (Boolean) c[3];
				int before = bought[0];
				// The price must be exactly 300 for these rows to pass: 299 refuses the buy and
				// 300 allows it.
				assertEquals("Buy enabled", (Boolean) c[4], item.canBePurchased() && (Boolean) c[0]);
				stall.buySelectedItem();
				assertEquals((Boolean) c[4] ? 1 : 0, bought[0] - before);
				// A buy from 300 cash leaves 0; a refused buy leaves the cash as it was set.
				assertEquals((Boolean) c[4] ? 0 : (Integer) c[1], stall.getCash());
				// purchased is true after a row only if the row set it or the buy went through.
				assertEquals((Boolean) c[4] || (Boolean) c[3], item.purchased);
			}
			// A shop file that cannot be read leaves nothing selected that could be shown or bought.
			item.purchased = false;
			stall.setCash(300);
			stall.loadShop("missing.xml");
			stall.buySelectedItem();
			// The count is still the 1 from the fifth row, so after the failed load nothing was
			// bought.
			assertEquals(1, bought[0]);
			assertNull(stall.getSelectedCatalog());
			stall.dispose();
			am.dispose();
		});
	}
}
