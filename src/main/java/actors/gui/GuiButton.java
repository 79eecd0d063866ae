/*
 * Clickable GUI control drawn from three state textures, with any number of text labels and an
 * optional image drawn over it. Each frame, act picks the state texture: the disabled one when
 * disabled (the normal one if none was given), the click one while any pointer is held on the
 * control, otherwise the normal one. Touch tracking and click dispatch come from GuiControl.
 */
package actors.gui;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

import java.util.ArrayList;

import tools.math.GMath;

public class GuiButton extends GuiControl
{
    /**
     * Holds one label's settings. The button keeps a list of them and lays out each one against
     * its own bounds every frame.
     */
    public class Text
    {
        private GMath.EAlign _align = GMath.EAlign.middleCenter;
        private Vector2 _offset = new Vector2();
        private String _text;
        private BitmapFont _font;
        private Color _color;

        /**
         * Every field, including the alignment default, is overwritten from the arguments.
         */
        public Text(String text, BitmapFont font, Color color, GMath.EAlign align, Vector2 offset)
        {
            _text = text;
            _font = font;
            _color = color;
            _align = align;
            _offset = offset;
        }

        public String getText()
        {
            return _text;
        }

        public BitmapFont getFont()
        {
            return _font;
        }

        public Color getColor()
        {
            return _color;
        }

        public GMath.EAlign getAlign()
        {
            return _align;
        }

        public Vector2 getOffset()
        {
            return _offset;
        }
    }

    Texture _image;
    ArrayList<Text> _texts = new ArrayList<>();
    GMath.EAlign _alignImage = GMath.EAlign.middleCenter;
    Sound _soundClick = null;
    Vector2 _offsetImage = new Vector2();
    Texture _normal;
    Texture _click;
    Texture _disabled;

    Texture _currentTexture;

    public GuiButton(Texture normal, Texture click, Texture disabled)
    {
        _normal = normal;
        _click = click;
        _disabled = disabled;
        _currentTexture = _normal;

        // The button's size is taken from the normal texture, so that texture must not be null.
        setBounds(0, 0, _normal.getWidth(), _normal.getHeight());
        setEnabled(true);
    }

    public void addText(String text, BitmapFont font, Color color, GMath.EAlign align, float offsetX, float offsetY)
    {
        _texts.add(new Text(text, font, color, align, new Vector2(offsetX, offsetY)));
    }

    /**
     * Uses the font's own colour as the label colour.
     */
    public void addText(String text, BitmapFont font, GMath.EAlign align, float offsetX, float offsetY)
    {
        _texts.add(new Text(text, font, font.getColor(), align, new Vector2(offsetX, offsetY)));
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

    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        super.draw(batch, parentAlpha);
        batch.draw(_currentTexture, getX(), getY());
        for(Text text : _texts)
        {
            // Text size is measured again every frame, so a label change takes effect on the next
            // draw.
            GlyphLayout textBounds = new GlyphLayout(text._font, text._text);
            Vector2 pos = GMath.getAlignPosition(new Rectangle(getX(), getY(), getWidth(), getHeight()),
                    new Rectangle(text._offset.x, text._offset.y, textBounds.width, textBounds.height), text._align);
            // The font may be shared, so its colour is copied, replaced for this label and then
            // restored.
            Color defaultColor = new Color(text.getFont().getColor());
            text.getFont().setColor(text.getColor());
            text.getFont().draw(batch, text.getText(), pos.x, pos.y);
            text.getFont().setColor(defaultColor);
        }

        if(_image != null)
        {
            Vector2 pos = GMath.getAlignPosition(new Rectangle(getX(), getY(), getWidth(), getHeight()),
                    new Rectangle(_offsetImage.x, _offsetImage.y, _image.getWidth(), _image.getHeight()), _alignImage);
            // The aligned position is treated as the image's top edge, so the height is subtracted
            // to get the bottom-left corner that batch.draw expects.
            batch.draw(_image, pos.x, pos.y - _image.getHeight());
        }
    }

    @Override
    public void act(float delta)
    {
        super.act(delta);
        // The disabled state takes priority, so a disabled button never shows the click texture
        // even while touched.
        if(!isEnabled())
            _currentTexture = _disabled != null ? _disabled : _normal;
        else
        if(!getTouches().isEmpty())
            _currentTexture = _click;
        else
            _currentTexture = _normal;
    }
}
