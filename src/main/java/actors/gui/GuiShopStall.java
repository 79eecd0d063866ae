/*
 * Shows a scrollable, tappable shop list read from an XML file with two levels: catalogs, each
 * holding items with id, name, description, price and an optional icon. loadShop builds the
 * catalogs, selects the first one and lays its items out in a column. draw renders only the
 * selected catalog's items, offset by the shared _scroll value that drags change and act advances
 * and slows. A tap without scrolling selects the item under the touch and reports it to listeners.
 * buySelectedItem spends the stall's own cash copy on that item and reports the purchase.
 */
package actors.gui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.SerializationException;
import com.badlogic.gdx.utils.XmlReader;

import java.util.ArrayList;

import tools.graphics.GfxHelper;

public class GuiShopStall extends Actor
{
    public static class Constants
    {
        /**
         * Vertical gap in pixels between consecutive items; refreshItems adds it to each row step
         * and to the scroll range.
         */
        public static float SHOP_ITEM_OFFSET = 10;
    }

    /**
     * Inner classes, so Catalog and Item read the stall's textures, fonts, _cash and _scroll
     * directly. icon stays null when the XML path names no existing file.
     */
    public class Catalog
    {
        public String name;
        public ArrayList<Item> items = new ArrayList<Item>();
        public Texture icon;

        public Catalog()
        {
            icon = null;
        }
    }

    public class Item
    {
        public Catalog catalog;
        public String id;
        public String name;
        public String description;
        public int price;
        public boolean   purchased;
        public boolean   locked;
        /**
         * Layout position from refreshItems before scrolling. getBounds adds _scroll to y, so
         * drawing and hit tests both use the scrolled place.
         */
        public Vector2  position = new Vector2();
        public Texture icon;

        public Item()
        {
            icon = null;
        }

        public void select()
        {
            // Locked items never show as selected, though a tap can still set the stall's
            // _selectedItem to one; buySelectedItem checks locked itself.
            if(!locked)
                _selected = true;
        }

        public void unselect()
        {
            _selected = false;
        }

        public boolean isSelected()
        {
            return _selected;
        }

        public boolean canBePurchased()
        {
            // The same three checks buySelectedItem applies: affordable with the current cash, not
            // locked, and not yet bought.
            return (price <= _cash && !locked && !purchased);
        }

        public void draw(Batch batch, float parentAlpha)
        {
            Rectangle bounds = getBounds();

            // The batch color is copied into a new object so it can be restored after the
            // purchased fade below.
            Color colorDefault = new Color();
            colorDefault.set(batch.getColor());

            // Pokud je zakoupene, nastav alpha barvu
            if(purchased)
                batch.setColor(1.0f, 1.0f, 1.0f, 0.3f);

            // Vykresli pozadi
            batch.draw(_selected ?_texItemBackgroundSelected : _texItemBackground, bounds.x, bounds.y);

            // Vykresli icon
            if(icon != null)
                batch.draw(icon, bounds.x + 12, bounds.y + bounds.height / 2 - icon.getHeight() / 2.0f);

            // Vypis jmeno itemu
            Color c = _fontItemName.getColor();
            // The name and description fonts take the batch alpha, so a purchased item's text
            // fades to 0.3 along with its background.
            _fontItemName.setColor(c.r, c.g, c.b, batch.getColor().a);
            _fontItemName.draw(batch, name, bounds.x + 78, bounds.y + bounds.height - 20);

            // Vypis popis itemu
            c = _fontItemDescription.getColor();
            _fontItemDescription.setColor(c.r, c.g, c.b, batch.getColor().a);
            // The description starts 78 pixels in, leaving room for the icon drawn 12 pixels in,
            // and wraps at the item width minus 100.
            _fontItemDescription.draw(batch, description, bounds.x + 78, bounds.y + bounds.height - 40, bounds.width - 100, Align.left, true);

            // Vypis cenu
            String sPrice;
            if(purchased)
                sPrice = "Purchased";
            else
                sPrice = String.valueOf(price) + " $";
            // The layout measures the price string so it can be right-aligned 10 pixels from the
            // item's right edge.
            GlyphLayout tb = new GlyphLayout(_fontItemPrice, sPrice);
            // Green for purchased, red when the price exceeds the current cash, yellow otherwise.
            // For example, a price of 150 with 100 cash shows red.
            _fontItemPrice.setColor(purchased ? Color.GREEN : price > _cash ? Color.RED : Color.YELLOW);
            _fontItemPrice.draw(batch, sPrice, bounds.x + bounds.width - tb.width - 10, bounds.y + 20);

            // Pokud je zamceno a neni koupeno, vykresli zamek
            if(locked && !purchased)
                batch.draw(_texItemBackgroundLocked, bounds.x, bounds.y);

            // Vrat zpet barvu
            batch.setColor(colorDefault);
        }

        public Rectangle getBounds()
        {
            // Width and height come from the unselected background texture, so every item has the
            // same size; y includes the current scroll.
            return new Rectangle(position.x, position.y + _scroll, _texItemBackground.getWidth(), _texItemBackground.getHeight());
        }

        boolean _selected;
    }

    /**
     * selectItem fires on each tap, with a null item when nothing was hit, and also on a catalog
     * change. selectedCatalogChanged fires only from setCatalog. buy fires after a successful
     * purchase.
     */
    public interface GuiShopStallListener
    {
        void    selectItem(Catalog catalog, Item item);
        void    selectedCatalogChanged(Catalog catalog);
        void    buy(Catalog catalog, Item item);
    }

    ArrayList<GuiShopStallListener> _listeners = new ArrayList<>();
    ArrayList<Catalog>  _catalogs = new ArrayList<>();
    Catalog _selectedCatalog = null;
    /**
     * Last touch position in stage coordinates while scrolling; null until the first scrolling
     * drag.
     */
    Vector2 _startScrollPosition = null;
    boolean _drawScrollBounds = false;
    /**
     * Drag events seen before scrolling begins; reset to 0 in touchUp.
     */
    int _draggedCounter;
    /**
     * Offset added to each item's y, which act keeps between _scrollMin and _scrollMax. _scrollMin
     * is not assigned in this class, so it stays at the field default 0.
     */
    float   _scroll;
    /**
     * Scroll change per 16 ms frame. A drag sets it from the drag distance, and each act reduces
     * it by _scrollSpeedStepFade.
     */
    float   _scrollSpeed;
    float   _scrollSpeedStepFade;
    float   _scrollMin;
    float   _scrollMax;
    /**
     * This stall's copy of the money; setCash sets it and only buySelectedItem reduces it.
     */
    int _cash;
    /**
     * True once a drag has turned into scrolling. It suppresses tap selection in touchUp and speed
     * decay in act.
     */
    boolean _scrolled;
    Item    _selectedItem;

    // Prezi moduly
    AssetManager _assetManager;
    Camera  _camera;
    Texture  _texItemBackground;
    Texture  _texItemBackgroundSelected;
    Texture  _texItemBackgroundLocked;
    Texture  _texScrollBound;

    // Fonty
    BitmapFont _fontItemName;
    BitmapFont _fontItemDescription;
    BitmapFont _fontItemPrice;

    //INITIALIZATION
    //-----------------------------------------------------------------------------------------------------------------
    public GuiShopStall(AssetManager assetManager, Camera camera, Rectangle bounds)
    {
        // Prirad moduly
        _assetManager = assetManager;
        _camera = camera;

        // Nacti textury
        _texItemBackground = _assetManager.get("gui/shop/item_0.png", Texture.class);
        _texItemBackgroundSelected = _assetManager.get("gui/shop/item_1.png", Texture.class);
        _texItemBackgroundLocked = _assetManager.get("gui/shop/item_locked.png", Texture.class);
        _texScrollBound = _assetManager.get("gui/shop/scroll_bound.png", Texture.class);

        // Nacti fonty
        FreeTypeFontGenerator   gen = new FreeTypeFontGenerator(Gdx.files.internal("fonts/recharge bd.ttf"));
        _fontItemName = gen.generateFont(GfxHelper.fontSize(13));
        _fontItemDescription = gen.generateFont(GfxHelper.fontSize(10));
        _fontItemPrice = gen.generateFont(GfxHelper.fontSize(11));
        // The generator is released once the three sizes exist. The fonts stay usable and are
        // disposed in dispose.
        gen.dispose();

        // Uprav barvy fontu
        _fontItemName.setColor(Color.YELLOW);

        // Nastav rozmery ovladaciho prvku
        setBounds(bounds.x, bounds.y, bounds.width, bounds.height);

        // Vytvor listener ktery hlida input
        this.addListener(new InputListener()
        {
            @Override
                public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
                {
                    // Returning true claims the touch, so this actor also receives the drag and
                    // touch-up events that follow.
                    return true;
                }
            @Override
                public void touchDragged(InputEvent event, float x, float y, int pointer)
                {
                    // Pokud neni nastaveno skrolovani a drag counter je > 2, zapni skrolovani
                    if(!_scrolled && _draggedCounter > 2)
                    {
                        // Scrolling starts on the fourth drag event: the first three only raise
                        // the counter from 0 to 3, and 3 > 2 on the next. Its start point is the
                        // current pointer, so that first scrolling event yields speed 0.
                        _scrolled = true;
                        _startScrollPosition = new Vector2(Gdx.input.getX(), Gdx.input.getY());
                        getStage().screenToStageCoordinates(_startScrollPosition);
                    }
                    else
                        _draggedCounter++;

                    // Pokud skrolujes, uprav scroll
                    if(_scrolled)
                    {
                        Vector2 touchPos = new Vector2(Gdx.input.getX(), Gdx.input.getY());
                        getStage().screenToStageCoordinates(touchPos);
                        // Speed is the vertical distance since the previous drag event, in stage
                        // coordinates. Dragging up by 20 gives +20, which raises _scroll and moves
                        // items up. The fade step is a fiftieth of the speed, so decay takes about
                        // 50 frames of 16 ms.
                        _scrollSpeed = -(_startScrollPosition.y - touchPos.y);
                        _scrollSpeedStepFade = Math.abs(_scrollSpeed) / 50.0f;

                        // The start point moves to the current pointer so the next event measures
                        // only new movement.
                        _startScrollPosition = new Vector2(Gdx.input.getX(), Gdx.input.getY());
                        getStage().screenToStageCoordinates(_startScrollPosition);
                    }
                }
            @Override
                public void touchUp(InputEvent event, float x, float y, int pointer, int button)
                {
                    // The pointer is converted to stage coordinates so it can be compared with
                    // item bounds.
                    Vector2 touchPos = new Vector2(Gdx.input.getX(), Gdx.input.getY());
                    getStage().screenToStageCoordinates(touchPos);

                    // Pokud jsme skrolovali, nic nedelej
                    if(!_scrolled)
                    {
                        // Odeber vyber ze vsech itemu
                        unselectAllItems();

                        // Pokud se kliklo na item, zvol jej
                        Item selectedItem = getItemByPoint(touchPos);
                        // Tapping empty space leaves every item unselected and reports a null
                        // item.
                        if(selectedItem != null) selectedItem.select();
                        _selectedItem = selectedItem;
                        onItemSelect(_selectedCatalog, selectedItem);
                    }
                    // Reset after every touch, so the next gesture must again pass three drag
                    // events before scrolling.
                    _scrolled = false;
                    _draggedCounter = 0;
                }
        });
    }

    //PUBLIC ACTOR CALLBACKS
    //-----------------------------------------------------------------------------------------------------------------
    public void addShopListener(GuiShopStallListener listener)
    {
        _listeners.add(listener);
    }

    /**
     * Replaces all catalogs and disposes the old icons first. A parse failure only prints the
     * stack trace and leaves the shop empty. Listeners are not told about the first catalog chosen
     * here.
     */
    public void loadShop(String fileRes)
    {
        // Smaz vsechny stary catalogy i itemy
        deleteAllItems();

        // Nacti shop ze souboru
        XmlReader   reader = new XmlReader();
        try
        {
            XmlReader.Element   rootXml = reader.parse(Gdx.files.internal(fileRes));
            loadAllItems(rootXml, null);
        }
        catch (SerializationException e)
        {
            e.printStackTrace();
        }

        // Pokud existuji catalogy, vyber prvni z nich
        if(_catalogs.size() > 0)
        {
            _selectedCatalog = _catalogs.get(0);
            refreshItems();
        }
    }

    public boolean buySelectedItem()
    {
        // Pokud je neco vybrano, zkus to koupit
        if(_selectedItem != null)
        {
            // Pokud si to muzu zaplatit, neni to jeste koupeno a neni zamceno, koupim
            if(!_selectedItem.purchased && !_selectedItem.locked && _cash >= _selectedItem.price)
            {
                // Odecti penize a oznac jako zakoupene
                _cash -= _selectedItem.price;
                // Cash is deducted only from this stall's copy. Listeners learn of the purchase
                // through buy and see purchased already set to true.
                _selectedItem.purchased = true;
                onBuyItem(_selectedItem.catalog, _selectedItem);
            }
        }
        return false;
    }

    public void setCash(int cash)
    {
        _cash = cash;
    }

    public void setCatalog(Catalog catalog)
    {
        // Pokud je jiny catalog, nastav jej
        if(_selectedCatalog != catalog)
        {
            // Reference comparison, so passing the current catalog does nothing. The catalog must
            // be non-null because refreshItems iterates its items. Layout and scroll are reset
            // before the null item selection and then the catalog change are reported.
            _selectedCatalog = catalog;
            refreshItems();
            // Rekni listenerum, ze se select zmenil
            unselectAllItems();
            onItemSelect(_selectedCatalog, null);
            onSelectedCatalogChanged(catalog);
        }
    }

    public void setCatalog(String name)
    {
        // Najdi catalog a vyber jej
        for(Catalog catalog : _catalogs)
        {
            // Picks the first catalog whose name matches; an unknown name changes nothing.
            if(catalog.name.equals(name))
            {
                setCatalog(catalog);
                break;
            }
        }
    }

    public void setDrawScrollBounds(boolean value)
    {
        _drawScrollBounds = value;
    }

    //PUBLIC GETTERS
    //-----------------------------------------------------------------------------------------------------------------
    public Item getItemById(String id)
    {
        // Zkus najit item
        for(Catalog catalog : _catalogs)
            for(Item item : catalog.items)
                if(item.id.equals(id))
                    return item;
        // Searches every catalog, not only the selected one, and returns the first item with that
        // id, or null.
        return null;
    }

    public int  getCash()
    {
        return _cash;
    }

    public Catalog getSelectedCatalog()
    {
        return _selectedCatalog;
    }

    public ArrayList<Catalog> getCatalogs()
    {
        return _catalogs;
    }

    //ACTOR CALLBACKS
    //-----------------------------------------------------------------------------------------------------------------
    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        super.draw(batch, parentAlpha);

        // Vykresli seznam itemu
        boolean drawScrollBoundDown = false;
        boolean drawScrollBoundUp = false;
        // Actor rectangle in the same coordinates as item bounds, used to find items scrolled
        // partly or fully out of view.
        Rectangle rectActor = new Rectangle(this.getX(), this.getY(), this.getWidth(), this.getHeight());
        if(_selectedCatalog != null)
        {
            for(Item item : _selectedCatalog.items)
            {
                item.draw(batch, parentAlpha);
                // Any item not fully inside the actor flags a scroll indicator. The direction
                // comes from the scrolled position.
                if(!rectActor.contains(item.getBounds()))
                    if(item.getBounds().y < rectActor.y)
                        drawScrollBoundDown = true;
                    else
                        drawScrollBoundUp = true;
            }
        }

        // Vykresli okrajove boundy
        if(_drawScrollBounds)
        {
            // Each indicator is pinned to the actor's right edge: at its bottom for items below,
            // and at its top for items above.
            if(drawScrollBoundDown)
                batch.draw(_texScrollBound, this.getX() + this.getWidth() - _texScrollBound.getWidth(), this.getY());
            if(drawScrollBoundUp)
                batch.draw(_texScrollBound, this.getX() + this.getWidth() - _texScrollBound.getWidth(), this.getY() + this.getHeight() - _texScrollBound.getHeight());
        }
    }
    //-----------------------------------------------------------------------------------------------------------------
    @Override
    public void act(float delta)
    {
        // Movement below is scaled by delta * 1000 / 16, so speed means pixels per 16 ms frame. A
        // delta of 0.016 gives a factor of 1.0, and 0.032 gives 2.0. Reaching either limit also
        // stops the motion.
        super.act(delta);

        // Pohyb skroll speedem
        _scroll += _scrollSpeed * (delta * 1000.0f / 16.0f);

        // Zastav pokud jsme dosahli nekde kraje
        if(_scroll > _scrollMax)
        {
            _scroll = _scrollMax;
            _scrollSpeed = 0.0f;
        }
        else if(_scroll < _scrollMin)
        {
            _scroll = _scrollMin;
            _scrollSpeed = 0.0f;
        }

        // Pokud nejsem v modu skrolovani, zpomaluj to skrolovani
        if(!_scrolled && _scrollSpeed != 0.0f)
        {
            // Outside a drag, speed moves toward 0 by the fade step and is clamped at 0 rather
            // than crossing it. While dragging, the else branch clears it after each act, so each
            // drag event moves the list once.
            if(_scrollSpeed > 0.0f)
            {
                _scrollSpeed -= _scrollSpeedStepFade * (delta * 1000.0f / 16.0f);
                if(_scrollSpeed < 0.0f) _scrollSpeed = 0;
            }
            else if(_scrollSpeed < 0.0f)
            {
                _scrollSpeed += _scrollSpeedStepFade * (delta * 1000.0f / 16.0f);
                if(_scrollSpeed > 0.0f) _scrollSpeed = 0;
            }
        }
        else
            _scrollSpeed = 0.0f;
    }
    //-----------------------------------------------------------------------------------------------------------------

    //CLEANUP
    //-----------------------------------------------------------------------------------------------------------------
    public void deleteAllItems()
    {
        // Uvolni vsechny iconky a smaz vsechny catalogy a items
        for(Catalog catalog : _catalogs)
        {
            // loadAllItems created these icon textures, so they are disposed before the lists are
            // dropped.
            if(catalog.icon != null) catalog.icon.dispose();
            for(Item item : catalog.items)
                if(item.icon != null) item.icon.dispose();
        }

        // Smaz vsechny listy
        _catalogs.clear();
        // Selection references are cleared too, so a later tap or buy cannot reach items from the
        // old shop.
        _selectedCatalog = null;
        _selectedItem = null;
    }
    //-----------------------------------------------------------------------------------------------------------------
    public void dispose()
    {
        // Releases the icons and the three generated fonts; the background textures stay with the
        // AssetManager.
        deleteAllItems();
        _fontItemName.dispose();
        _fontItemDescription.dispose();
        _fontItemPrice.dispose();
    }
    //-----------------------------------------------------------------------------------------------------------------

    //PRIVATE HELPERS
    //-----------------------------------------------------------------------------------------------------------------
    private void loadAllItems(XmlReader.Element rootXml, Catalog catalog)
    {
        int childrensCount = rootXml.getChildCount();
        XmlReader.Element   itemXml;
        for(int i = 0; i < childrensCount; i++)
        {
            itemXml = rootXml.getChild(i);

            // Pokud jde o korenovou uroven, vytvor novy catalog
            if(catalog == null)
            {
                // Top-level children become catalogs, and the recursive call with that catalog
                // turns their children into items. Deeper elements are not read.
                Catalog newCatalog = new Catalog();
                newCatalog.name = itemXml.getAttribute("name");
                FileHandle handle = Gdx.files.internal(itemXml.getAttribute("icon"));
                if(handle.exists()) newCatalog.icon = new Texture(handle);
                _catalogs.add(newCatalog);
                loadAllItems(itemXml, newCatalog);
            }
            // Jinak vytvor item z atributu v XML
            else
            {
                Item newItem = new Item();
                newItem.catalog = catalog;
                newItem.id = itemXml.getAttribute("id");
                newItem.name = itemXml.getAttribute("name");
                newItem.description = itemXml.getAttribute("description");
                // parseInt throws NumberFormatException on a non-integer price, which loadShop
                // does not catch.
                newItem.price = Integer.parseInt(itemXml.getAttribute("price"));
                FileHandle handle = Gdx.files.internal(itemXml.getAttribute("icon"));
                // A missing icon file leaves icon null, and Item.draw then skips it.
                if(handle.exists()) newItem.icon = new Texture(handle);
                catalog.items.add(newItem);
            }
        }
    }
    //-----------------------------------------------------------------------------------------------------------------
    private Item getItemByPoint(Vector2 point)
    {
        // Pokud neco najdes, vrat to, jinak vrat null
        if(_selectedCatalog != null)
            for(Item item : _selectedCatalog.items)
                if(item.getBounds().contains(point))
                    return item;
        // The hit test covers only the selected catalog and uses scrolled bounds. It returns the
        // first item whose rectangle contains the point, or null.
        return null;
    }
    //-----------------------------------------------------------------------------------------------------------------
    private void unselectAllItems()
    {
        // Odvyber vsechny itemy
        for(Catalog catalog : _catalogs)
            for(Item item : catalog.items)
                item.unselect();
    }
    //-----------------------------------------------------------------------------------------------------------------
    private void refreshItems()
    {
        // Vypocitej nove pozice
        _scrollMax = 0;
        // Items are centered horizontally in the camera viewport and stacked downward from 250
        // pixels below its top.
        float x = _camera.viewportWidth / 2 - _texItemBackground.getWidth() / 2.0f;
        float y = _camera.viewportHeight - 250.0f;
        for(Item item : _selectedCatalog.items)
        {
            item.position.set(x, y);
            y -= (_texItemBackground.getHeight() + Constants.SHOP_ITEM_OFFSET);
            _scrollMax += (_texItemBackground.getHeight() + Constants.SHOP_ITEM_OFFSET);
        }

        // The range is the column height minus the 250 pixel top margin, the viewport part above
        // the actor, and half an item. With 5 items 100 high, an 800 high viewport and a 600 high
        // actor, that is 550 - 250 - 200 - 50 = 50. A negative result becomes 0, and scrolling
        // restarts at the top.
        _scrollMax = _scrollMax - 250.0f - (_camera.viewportHeight - this.getHeight()) - _texItemBackground.getHeight() / 2;
        if(_scrollMax < 0) _scrollMax = 0;
        _scroll = 0;
    }
    //-----------------------------------------------------------------------------------------------------------------
    private void    onItemSelect(Catalog catalog, Item item)
    {
        // Listeners are called in registration order.
        for(GuiShopStallListener listener : _listeners)
        {
            listener.selectItem(catalog, item);
        }
    }
    //-----------------------------------------------------------------------------------------------------------------
    private void    onSelectedCatalogChanged(Catalog catalog)
    {
        for(GuiShopStallListener listener : _listeners)
        {
            listener.selectedCatalogChanged(catalog);
        }
    }
    //-----------------------------------------------------------------------------------------------------------------
    private void    onBuyItem(Catalog catalog, Item item)
    {
        for(GuiShopStallListener listener : _listeners)
        {
            listener.buy(catalog, item);
        }
    }
    //-----------------------------------------------------------------------------------------------------------------
}
