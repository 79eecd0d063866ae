/*
 * Toggle control with six textures: normal, pressed and disabled, each in an unchecked and a
 * checked form. It can draw an optional aligned text and image. A click asks every registered
 * listener whether the proposed new state is allowed, and toggles only if at least one agrees.
 * With no listeners, a click never changes the state. setCheckStatus changes the state directly
 * without asking the listeners.
 */
package actors.gui;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

import tools.math.GMath;

/**
 * Checking object
 */
public class GuiCheckBox extends GuiControl
{
    public interface GuiCheckBoxListener
    {
        boolean checkStatusChanged(GuiCheckBox checkBox, boolean checked);
    }

    Texture _image;
    String _text;
    ArrayList<GuiCheckBoxListener> _listeners = new ArrayList<>();
    GMath.EAlign _alignText = GMath.EAlign.middleCenter;
    GMath.EAlign _alignImage = GMath.EAlign.middleCenter;
    Sound _soundCheck = null;
    Vector2 _offsetText = new Vector2();
    Vector2 _offsetImage = new Vector2();
    BitmapFont _font = null;
    boolean _checked = false;
    Texture _normal;
    Texture _click;
    Texture _disabled;
    Texture _tnormal;
    Texture _tclick;
    Texture _tdisabled;

    Texture _currentTexture;

    /**
     * The two-texture form reuses each texture for the pressed and disabled states, so only the
     * checked state changes the look.
     */
    public GuiCheckBox(Texture normal, Texture tnormal)
    {
        _normal = normal;
        _click = normal;
        _disabled = normal;
        _tnormal = tnormal;
        _tclick = tnormal;
        _tdisabled = tnormal;

        _currentTexture = _normal;
        setBounds(0, 0, _normal.getWidth(), _normal.getHeight());

        addControlListener(new GuiControlListener()
        {
            @Override
            public void click()
            {
                // Every listener is called even after one has allowed the change. With two
                // listeners returning false and true, the box toggles, and both have seen the
                // proposed state.
                boolean allow = false;
                for(GuiCheckBoxListener listener : _listeners)
                    if(listener.checkStatusChanged(getThis(), !_checked))
                        allow = true;
                if(allow)
                    _checked = !_checked;
            }
        });
    }

    public GuiCheckBox(Texture normal, Texture click, Texture disabled, Texture tnormal, Texture tclick, Texture tdisabled)
    {
        _normal = normal;
        _click = click;
        _disabled = disabled;
        _tnormal = tnormal;
        _tclick = tclick;
        _tdisabled = tdisabled;

        _currentTexture = _normal;
        setBounds(0, 0, _normal.getWidth(), _normal.getHeight());
        setEnabled(true);

        addControlListener(new GuiControlListener()
        {
            @Override
            public void click()
            {
                boolean allow = false;
                for(GuiCheckBoxListener listener : _listeners)
                    if(listener.checkStatusChanged(getThis(), !_checked))
                        allow = true;
                if(allow)
                    _checked = !_checked;
            }
        });
    }

    public void addCheckBoxListener(GuiCheckBoxListener listener)
    {
        _listeners.add(listener);
    }

    /**
     * Sets the state without calling any listener.
     */
    public void setCheckStatus(boolean value)
    {
        _checked = value;
    }

    public void setText(BitmapFont font, String text)
    {
        _font = font;
        _text = text;
    }

    public void setTextAlign(GMath.EAlign align)
    {
        _alignText = align;
    }

    public void setTextOffset(float x, float y)
    {
        _offsetText.set(x, y);
    }

    public void setImage(Texture image)
    {
        _image = image;
    }

    public void setImageAlign(GMath.EAlign align)
    {
        _alignImage = align;
    }

    public void setImageOffset(float x, float y)
    {
        _offsetImage.set(x, y);
    }

    public boolean isChecked()
    {
        return _checked;
    }

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        super.draw(batch, parentAlpha);

        batch.draw(_currentTexture, getX(), getY());

        // Text is drawn only after setText has supplied a font.
        if(_font != null)
        {
            GlyphLayout textBounds = new GlyphLayout(_font, _text);
            Vector2 pos = GMath.getAlignPosition(new Rectangle(getX(), getY(), getWidth(), getHeight()),
                    new Rectangle(_offsetText.x, _offsetText.y, textBounds.width, textBounds.height), _alignText);
            _font.draw(batch, _text, pos.x, pos.y);
        }

        if(_image != null)
        {
            Vector2 pos = GMath.getAlignPosition(new Rectangle(getX(), getY(), getWidth(), getHeight()),
                    new Rectangle(_offsetImage.x, _offsetImage.y, _image.getWidth(), _image.getHeight()), _alignImage);
            // The aligned position is the image's top edge, so the height is subtracted for
            // batch.draw.
            batch.draw(_image, pos.x, pos.y - _image.getHeight());
        }
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);
        // The checked flag picks the texture set. Within it, the pressed texture is used while any
        // pointer is held, and the disabled texture is used whenever the control is disabled.
        if(isEnabled())
        {
            if(_checked)
            {
                _currentTexture = getTouches().isEmpty() ? _tnormal : _tclick;
            }
            else
            {
                _currentTexture = getTouches().isEmpty() ? _normal : _click;
            }
        }
        else
        {
            if(_checked)
                _currentTexture = _tdisabled;
            else
                _currentTexture = _disabled;
        }
    }

    /**
     * Lets the anonymous click listeners pass the checkbox itself to GuiCheckBoxListener.
     */
    private GuiCheckBox getThis()
    {
        return this;
    }
}
