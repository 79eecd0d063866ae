/*
 * Base actor for clickable GUI controls. It tracks each pointer pressed on the control by pointer
 * id, together with its screen position. When a tracked pointer is released, it removes the entry
 * and, if enabled, plays the click sound at the game volume and notifies the control listeners in
 * the order they were added. Subclasses read getTouches to show a pressed look.
 */
package actors.gui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import game.save.GameData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Root control object
 */
public class GuiControl extends Actor
{
    public interface GuiControlListener
    {
        void click();
    }

    protected class TouchInfo
    {
        Vector2 screenLocation = new Vector2();
    }

    Sound _soundClick;
    ArrayList<GuiControlListener> _listeners = new ArrayList<>();
    Map<Integer, TouchInfo> _touches = new HashMap<>();
    boolean _enabled = true;

    public GuiControl()
    {
        addListener(new InputListener()
        {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
            {
                // Returning true makes scene2d route the later touchUp for this pointer to this
                // listener.
                TouchInfo newTouch = new TouchInfo();
                newTouch.screenLocation.set(Gdx.input.getX(), Gdx.input.getY());
                _touches.put(pointer, newTouch);
                return true;
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button)
            {
                // Position is not checked here, so a tracked pointer still clicks when it is
                // released away from the control.
                if (_touches.containsKey(pointer))
                {
                    _touches.remove(pointer);
                    // A disabled control still clears its touches, so it does not stay pressed,
                    // but it sends no click.
                    if(_enabled)
                        onClick();
                }
            }
        });
    }

    public void addControlListener(GuiControlListener listener)
    {
        _listeners.add(listener);
    }

    public void removeControlListener(GuiControlListener listener)
    {
        _listeners.remove(listener);
    }

    public void setEnabled(boolean value)
    {
        _enabled = value;
    }

    public void setSoundClick(Sound sound)
    {
        _soundClick = sound;
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<Integer, TouchInfo> getTouches()
    {
        return _touches;
    }

    public boolean isEnabled()
    {
        return _enabled;
    }

    private GuiControl getThis()
    {
        return this;
    }

    protected void onClick()
    {
        if(_soundClick != null)
            _soundClick.play(GameData.getVolume());

        for(GuiControlListener listener : _listeners)
            listener.click();
    }
}
