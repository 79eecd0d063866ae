/*
 * HUD actor that shows the player's cash as text followed by a coin icon, kept 50 units below the
 * health widget. Its value is set directly with setViewCash and then follows GameData through a
 * cash listener. dispose must be called to free the generated font and to remove the listener.
 */
package actors.gui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Actor;

import game.save.GameData;

import tools.graphics.GfxHelper;

/**
 * Show player's cash
 */
public class GuiCash extends Actor
{
    int _cash;
    GuiHealth _guiHealth;
    AssetManager _assetManager;
    Texture _texCash;
    BitmapFont _font;
    GameData.GameDataListener _cashListener;

    public GuiCash(AssetManager assetManager, GuiHealth guiHealth)
    {
        _guiHealth = guiHealth;
        _assetManager = assetManager;
        _texCash = _assetManager.get("gui/cash.png", Texture.class);

        // The generator is needed only to build the font and is disposed right away. The font
        // lives until dispose.
        FreeTypeFontGenerator gen = new FreeTypeFontGenerator(Gdx.files.internal("fonts/recharge bd.ttf"));
        _font = gen.generateFont(GfxHelper.fontSize(20));
        _font.setColor(Color.YELLOW);
        gen.dispose();
        setPosition(20.0f, _guiHealth.getY() - 50.0f);

        _cashListener = new GameData.GameDataListener() {
            @Override
            public void cashChanged(int oldValue, int newValue)
            {
                // Only the change is applied, not the new total: going from 100 to 150 adds 50 to
                // whatever this counter currently shows.
                _cash += newValue - oldValue;
            }
        };
        GameData.addListener(_cashListener);
    }

    public void setViewCash(int value)
    {
        _cash = value;
    }

    public int getViewCash()
    {
        return _cash;
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        super.draw(batch, parentAlpha);

        String cash = String.valueOf(_cash);
        GlyphLayout cashBounds = new GlyphLayout(_font, cash);
        _font.draw(batch, cash, getX(), getY());
        // The icon is placed 2 units to the right of the measured text width.
        batch.draw(_texCash, getX() + cashBounds.width + 2, getY());
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);
        // The position is followed each frame, so it tracks the health widget while that widget
        // moves.
        setY(_guiHealth.getY() - 50.0f);
    }

    public void dispose()
    {
        _font.dispose();
        GameData.removeListener(_cashListener);
    }
}
