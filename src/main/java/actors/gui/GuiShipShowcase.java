/*
 * Builds a horizontal ship picker from every ship in SpaceShipyard. The constructor wraps each
 * ship in an item, queues its textures on the shared AssetManager, decides whether the item starts
 * unlocked, and blocks until loading ends. select, selectPrev and selectNext move one shared index
 * and report it to the registered listeners. draw reads the same index to center that ship on the
 * viewport and lays the others out to its left and right with falling alpha. Items still locked
 * are drawn with the ship's lock texture instead of its middle texture.
 */
package actors.gui;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.jalnetor.game.CalriRa;

import game.SpaceShipyard;
import game.SpaceShipyard_Ship;
import game.save.GameData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GuiShipShowcase extends Actor
{
    public static class Constants
    {
        /**
         * Horizontal gap, in pixels, that draw leaves between neighbouring ships.
         */
        public static float OFFSET_BETWEEN_SHIPS = 10;
    }

    public interface GuiShipShowcaseListener
    {
        void    selectedShipChanged(int index, GuiShipShowcase_Item ship);
    }

    /**
     * Non-static inner class, so items can only be created through a showcase instance; an item
     * starts locked, and unlock cannot be undone.
     */
    public class GuiShipShowcase_Item
    {
        public GuiShipShowcase_Item(SpaceShipyard_Ship ship)
        {
            _ship = ship;
        }

        public void unlock()
        {
            _unlocked = true;
        }

        public boolean isUnlocked()
        {
            return _unlocked;
        }

        public SpaceShipyard_Ship getShipInfo()
        {
            return _ship;
        }

        boolean _unlocked;
        SpaceShipyard_Ship _ship;
    }

    ArrayList<GuiShipShowcaseListener> _listeners = new ArrayList<>();
    ArrayList<GuiShipShowcase_Item> _ships = new ArrayList<>();
    /**
     * Index into _ships of the centered ship. select keeps it in range and it starts at 0, so
     * getSelectedShip and draw need at least one ship.
     */
    int _selectedIndex = 0;
    AssetManager    _assetManager;

    //INITIALIZATION
    //-----------------------------------------------------------------------------------------------------------------
    public GuiShipShowcase(AssetManager assetManager)
    {
        // Prezi moduly
        _assetManager = assetManager;

        // Nacti vsechny lodi ze shipyardu
        HashMap<Integer, SpaceShipyard_Ship> ships = SpaceShipyard.getShips();
        // The order of _ships follows the HashMap's entry iteration, not necessarily ascending
        // ship id, so indices passed to select are positions in that order.
        for(Map.Entry<Integer, SpaceShipyard_Ship> entry : ships.entrySet())
        {
            // Pridej lod
            SpaceShipyard_Ship ship = entry.getValue();
            // Each ship gets one item. The load calls below only queue textures; the finishLoading
            // call after the loop waits for them, so drawItem's get calls find them loaded.
            GuiShipShowcase_Item item = new GuiShipShowcase_Item(ship);
            _ships.add(item);

            // Pokud neni nactena textura lode, nacti ji
            if(!_assetManager.isLoaded(ship.textures.middle))
                _assetManager.load(ship.textures.middle, Texture.class);

            // Pokud lod neni predem odemcena, nacti zamykaci texturu, jinak ji odemkni
            if(!ship.alwaysUnlocked)
            {
                // Only ships that can start locked queue the lock texture. drawItem asks for it
                // only for items still locked, and those are always of this kind because
                // alwaysUnlocked ships are unlocked just below.
                if(!_assetManager.isLoaded(ship.textures.lock))
                    _assetManager.load(ship.textures.lock, Texture.class);
            }
            else
                item.unlock();

            // Pokud hrac lod uz odemkl, odemkni ji
            if(!item.isUnlocked() && GameData.Ships.isUnlocked(item.getShipInfo().id))
                item.unlock();
        }

        // Pocka nez budou nactena vsechna assety
        _assetManager.finishLoading();
    }
    //-----------------------------------------------------------------------------------------------------------------

    //PUBLIC ACTOR CALLBACKS
    //-----------------------------------------------------------------------------------------------------------------
    public void addListener(GuiShipShowcaseListener listener)
    {
        _listeners.add(listener);
    }
    //-----------------------------------------------------------------------------------------------------------------
    public void removeListener(GuiShipShowcaseListener listener)
    {
        _listeners.remove(listener);
    }
    //-----------------------------------------------------------------------------------------------------------------
    public boolean select(int index)
    {
        // Out-of-range indices, such as -1 from selectPrev at index 0 or size() from selectNext on
        // the last ship, return false and leave the index and listeners untouched. Re-selecting
        // the current index still notifies.
        boolean result =  (index >= 0 && index < _ships.size());
        if(result)
        {
            _selectedIndex = index;
            onSelectedShipChanged(_selectedIndex, getSelectedShip());
        }
        return result;
    }
    //-----------------------------------------------------------------------------------------------------------------
    public boolean selectPrev()
    {
        return select(_selectedIndex - 1);
    }
    //-----------------------------------------------------------------------------------------------------------------
    public boolean selectNext()
    {
        return select(_selectedIndex + 1);
    }
    //-----------------------------------------------------------------------------------------------------------------
    public int getSelectedIndex()
    {
        return _selectedIndex;
    }
    //-----------------------------------------------------------------------------------------------------------------
    public ArrayList<GuiShipShowcase_Item> getShips()
    {
        // Returns the live list, so changes made by callers affect what draw shows.
        return _ships;
    }
    //-----------------------------------------------------------------------------------------------------------------
    public GuiShipShowcase_Item getSelectedShip()
    {
        // Throws IndexOutOfBoundsException when the showcase holds no ships.
        return _ships.get(_selectedIndex);
    }
    //-----------------------------------------------------------------------------------------------------------------

    //ACTOR CALLBACKS
    //-----------------------------------------------------------------------------------------------------------------
    @Override
    public void act(float delta)
    {
        super.act(delta);
    }
    //-----------------------------------------------------------------------------------------------------------------
    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        super.draw(batch, parentAlpha);

        // Nastav bilou barvu, aby se textury vykreslily bez zmeny
        Color  defaultColor = new Color(batch.getColor());
        // The batch color was copied above, so the later setColor calls leave the saved value
        // intact. Each texture then starts untinted at full opacity.
        Color  fadeColor = new Color(1,1,1,1);
        batch.setColor(fadeColor);

        // Pozice
        float x;

        // Vykresli vybranou lod
        GuiShipShowcase_Item selected = _ships.get(_selectedIndex);
        // Centers the selected ship on the viewport width and ignores the actor's own x. With a
        // 480 wide viewport and a 100 wide ship, x is 190. Every ship uses the actor's y.
        x = CalriRa.viewportSize.width / 2 - selected.getShipInfo().size.width / 2;
        drawItem(batch, selected, x, this.getY());
        x -= Constants.OFFSET_BETWEEN_SHIPS;

        // Vykresli lode vlevo
        fadeColor.a = 1.0f;
        for(int i = _selectedIndex - 1; i >= 0; i--)
        {
            GuiShipShowcase_Item s = _ships.get(i);

            // x first steps back by this ship's width so it becomes that ship's left edge. An 80
            // wide neighbour of the ship at 190 lands at 190 - 10 - 80 = 100.
            x -= s.getShipInfo().size.width;
            // Trosku prifarbi barvu
            fadeColor.a -= 0.45f;
            // Alpha drops by 0.45 per step away from the selection: 0.55, then 0.10, then clamped
            // to 0, so ships three or more places away are fully transparent.
            if(fadeColor.a < 0.0f) fadeColor.a = 0.0f;
            batch.setColor(fadeColor);
            drawItem(batch, s, x, this.getY());
            x -= Constants.OFFSET_BETWEEN_SHIPS;
        }

        // Vykresli lode vpravo
        x = CalriRa.viewportSize.width / 2 + selected.getShipInfo().size.width / 2 + Constants.OFFSET_BETWEEN_SHIPS;
        // Alpha is reset so the right side fades with the same steps as the left.
        fadeColor.a = 1.0f;
        // The right side starts at the selected ship's right edge plus the gap, 240 + 50 + 10 =
        // 300 in the example above. Here x already is each ship's left edge, so it advances after
        // drawing.
        for(int i = _selectedIndex + 1; i < _ships.size(); i++)
        {
            GuiShipShowcase_Item s = _ships.get(i);

            // Trosku prifarbi barvu
            fadeColor.a -= 0.45f;
            if(fadeColor.a < 0.0f) fadeColor.a = 0.0f;
            batch.setColor(fadeColor);
            drawItem(batch, s, x, this.getY());
            x += s.getShipInfo().size.width + Constants.OFFSET_BETWEEN_SHIPS;
        }

        // Vrat puvodni barvu
        batch.setColor(defaultColor);
    }
    //-----------------------------------------------------------------------------------------------------------------

    //PRIVATE HELPERS
    //-----------------------------------------------------------------------------------------------------------------
    private void drawItem(Batch batch, GuiShipShowcase_Item item, float x, float y)
    {
        Texture   texture;

        // Pokud je lod zamcena, vykresli se zamykaci textura
        if(!item.isUnlocked())
            texture = _assetManager.get(item.getShipInfo().textures.lock, Texture.class);
        // Jinak normalni lod
        else
            texture = _assetManager.get(item.getShipInfo().textures.middle, Texture.class);

        // Drawn at the texture's own pixel size; size.width is used only for spacing in draw.
        batch.draw(texture, x, y);
    }
    //-----------------------------------------------------------------------------------------------------------------
    private void onSelectedShipChanged(int index, GuiShipShowcase_Item ship)
    {
        for(GuiShipShowcaseListener listener: _listeners)
        {
            // Each listener receives the item from getSelectedShip, which matches the ship
            // argument because select calls this right after updating the index.
            listener.selectedShipChanged(index, getSelectedShip());
        }
    }
    //-----------------------------------------------------------------------------------------------------------------
}
