/*
 * HUD timer that adds each frame's delta while the ship is alive and reports every new total
 * through GlobalEventSystem. It draws the formatted time right-aligned 20 units from the
 * viewport's right edge. It starts 20 units above the viewport top and slides down 50 units over
 * 0.7 s.
 */
package actors.gui;

import actors.Ship;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.jalnetor.game.CalriRa;

import game.GlobalEventSystem;

import tools.Converter;
import tools.graphics.GfxHelper;

/**
 * Show flight time
 */
public class GuiFlightTime extends Actor
{
    float _flightTime;
    Ship _ship;
    BitmapFont _font;

    public GuiFlightTime(Ship ship)
    {
        _ship = ship;
        FreeTypeFontGenerator gen = new FreeTypeFontGenerator(Gdx.files.internal("fonts/recharge bd.ttf"));
        _font = gen.generateFont(GfxHelper.fontSize(12));
        gen.dispose();
        // The starting x is based on the width of "00:00". draw ignores x and recomputes the right
        // alignment from the real string each frame, so a longer time string grows to the left.
        setPosition(CalriRa.viewportSize.width - new GlyphLayout(_font, "00:00").width - 20, CalriRa.viewportSize.height + 20);
        addAction(Actions.moveBy(0, -50, 0.7f, Interpolation.fade));
    }

    public void setTime(float time)
    {
        _flightTime = time;
    }

    public float getTime()
    {
        return _flightTime;
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        super.draw(batch, parentAlpha);

        String time = Converter.timeToString(_flightTime);
        _font.draw(batch, time, CalriRa.viewportSize.width - new GlyphLayout(_font, time).width - 20, getY());
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);
        // Once the ship is dead, the timer stops and no more events are sent.
        if(!_ship.isDead())
        {
            _flightTime += delta;
            GlobalEventSystem.onFlightTimeChanged(_flightTime);
        }
    }

    public void dispose()
    {
        // Frees the font generated in the constructor. It must be called when the widget is
        // discarded.
        _font.dispose();
    }
}
