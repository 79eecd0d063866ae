/*
 * Text label control that sizes itself to its measured text and draws it with TextRenderer in the
 * actor's color. setText and setMaxWidth remeasure through updateBounds, which keeps the position
 * and replaces width and height. draw anchors the text at the actor's top edge.
 */
package actors.gui;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.math.Vector2;

import tools.graphics.TextRenderer;
import tools.math.Size;

public class GuiText extends GuiControl
{
    String  _text;
    Sound _soundClick = null;
    TextRenderer.ETextAlign _align = TextRenderer.ETextAlign.left;
    /**
     * Width passed to TextRenderer for measuring and drawing. Field initializers run before the
     * constructor body, so the first measurement in the constructor uses 0.
     */
    float   _maxWidth = 0;

    BitmapFont  _font;

    //INITIALIZATION
    //-----------------------------------------------------------------------------------------------------------------
    public GuiText(BitmapFont font, String text)
    {
        _font = font;
        setText(text);
    }
    //-----------------------------------------------------------------------------------------------------------------

    //PUBLIC ACTOR CALLBACKS
    //-----------------------------------------------------------------------------------------------------------------
    public void setText(String text)
    {
        _text = text;
        updateBounds();
    }
    //-----------------------------------------------------------------------------------------------------------------
    public void setAlign(TextRenderer.ETextAlign align)
    {
        // Alignment affects only drawing, so bounds are not remeasured here.
        _align = align;
    }
    //-----------------------------------------------------------------------------------------------------------------
    public void setMaxWidth(float width)
    {
        // Calling setText again with the same text is what runs updateBounds with the new width.
        _maxWidth = width;
        // Udelej refresh textu, zmenila se sirka
        setText(_text);
    }
    //-----------------------------------------------------------------------------------------------------------------
    @Override
    public void setEnabled(boolean value)
    {
        _enabled = value;
    }
    //-----------------------------------------------------------------------------------------------------------------
    @Override
    public void setSoundClick(Sound sound)
    {
        _soundClick = sound;
    }
    //-----------------------------------------------------------------------------------------------------------------
    public String getText()
    {
        return _text;
    }
    //-----------------------------------------------------------------------------------------------------------------
    public TextRenderer.ETextAlign  getAlign()
    {
        return _align;
    }
    //-----------------------------------------------------------------------------------------------------------------
    public String getTextWithoutTags()
    {
        // Vynech barevne tagy o delce 10 znaku ("[" ... "]")
        String text = "";
        for(int i = 0; i < _text.length(); i++)
        {
            String letter = _text.substring(i, i+1);
            // A tag is exactly 10 characters, with '[' at i and ']' at i+9; the length check keeps
            // substring in range. Skipping 9 plus the loop step drops all 10, so "ab[ffff00ff]cd"
            // becomes "abcd", while a shorter "[red]" is kept.
            if(letter.equals("[") && i + 10 <= _text.length() && _text.substring(i+9, i+10).equals("]"))
                i += 9;
            else
                text += letter;
        }
        return text;
    }
    //-----------------------------------------------------------------------------------------------------------------

    //ACTOR CALLBACKS
    //-----------------------------------------------------------------------------------------------------------------
    @Override
    public void draw(Batch batch, float parentAlpha)
    {
        super.draw(batch, parentAlpha);
        if(_font != null)
        {
            // Ziskani barvy
            Color   clrDefault = new Color();
            // The font's own color is saved and restored, so drawing in the actor color leaves the
            // font unchanged afterwards.
            clrDefault.set(_font.getColor());

            // Text
            _font.setColor(getColor());
            // Text is anchored at the actor's top-left corner in y-up coordinates; the height
            // there comes from the measured text.
            Vector2 pos = new Vector2(getX(), getY() + getHeight());
            TextRenderer.drawText(batch, _font, _text, pos, _maxWidth, _align);

            // Reset barvy
            _font.setColor(clrDefault);
        }
    }
    //-----------------------------------------------------------------------------------------------------------------
    @Override
    public void act(float delta)
    {
        super.act(delta);
    }
    //-----------------------------------------------------------------------------------------------------------------

    //PRIVATE HELPERS
    //-----------------------------------------------------------------------------------------------------------------
    private void updateBounds()
    {
        // Aktualizuj rozmery na zaklade textu
        Size textSize = TextRenderer.measure(_font, _text, _maxWidth);
        // Position stays as it was; only width and height take the measured text size.
        setBounds(getX(), getY(), textSize.width, textSize.height);
    }
    //-----------------------------------------------------------------------------------------------------------------
}
