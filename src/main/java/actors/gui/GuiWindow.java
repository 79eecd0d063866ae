/*
 * Window actor whose title is typed out one character at a time above its background, with a
 * blinking underscore cursor after the text. act drives two countdowns: _timerCursor toggles the
 * cursor through showCursor and hideCursor, and _timerNextChar appends the next character of
 * _title to _drawTitle. Whenever _showCursor is true, the last character of _drawTitle is the
 * cursor, and every edit keeps it there so it can be stripped off again. Hiding the window resets
 * the typing so it replays when shown again.
 */
package actors.gui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class GuiWindow extends Actor
{
	class Constants
	{
		public static final float DELAY_NEXT_CHAR = 0.05f;
		
		public static final float DELAY_SHOW_CURSOR = 0.5f;
		public static final float DELAY_HIDE_CURSOR = 0.5f;
		
		public static final char CHAR_CURSOR = '_';
	}
	
	Texture _texBackground;
	BitmapFont _font;
	String _title;
	/**
	 * Count of _title characters already copied into _drawTitle.
	 */
	int _charIndex;
	String _drawTitle;
	
	boolean _showCursor;
	float _timerCursor;
	float _timerNextChar;
	
	public GuiWindow(String title, Texture background, BitmapFont font)
	{
		_texBackground = background;
		_font = font;
		_title = title;
		_drawTitle = "";
		
		_timerNextChar = Constants.DELAY_NEXT_CHAR;
		
		setBounds(0, 0, background.getWidth(), background.getHeight());
	}
	
	public void draw(Batch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);
		
		batch.draw(_texBackground, getX(), getY());
		
		
		drawTitle(batch);
	}
	
	public void act(float delta)
	{
		super.act(delta);
		
		if(isVisible() == false)	return;
		
		_timerCursor -= delta;
		
		// _timerCursor starts at 0, so the first act call shows the cursor at once.
		if(_timerCursor <= 0)
		{
			if(_showCursor == true)
			{
				hideCursor();
			}
			else
			{
				showCursor();
			}
		}
		
		
		if(_charIndex < _title.length())
		{
			_timerNextChar -= delta;
			// At 60 frames per second, with delta about 0.0167, this fires roughly every third
			// frame.
			if(_timerNextChar <= 0)
			{
				_timerNextChar = Constants.DELAY_NEXT_CHAR;
				_timerCursor = Constants.DELAY_SHOW_CURSOR;
				
				if(_showCursor == true)
				{
					// The trailing cursor is removed first so the new character lands before it
					// and the cursor stays last.
					_drawTitle = _drawTitle.substring(0, _drawTitle.length() - 1);
					_drawTitle += _title.charAt(_charIndex);
					_drawTitle += Constants.CHAR_CURSOR;
				}
				else
				{
					_drawTitle += _title.charAt(_charIndex);
				}
				
				_charIndex++;
				
				// showCursor resets the blink timer even when the cursor is already on, so the
				// cursor stays solid while characters arrive and only blinks once typing ends.
				showCursor();
			}
		}
	}
	
	public void setVisible(boolean visible)
	{
		super.setVisible(visible);
		
		if(visible == false)
		{
			_charIndex = 0;
			// The reset text keeps the cursor if it is currently on, so the link between
			// _showCursor and the trailing character still holds.
			_drawTitle = _showCursor == true ? "" + Constants.CHAR_CURSOR : "";
		}		
	}
	
	
	private void drawTitle(Batch batch)
	{
		GlyphLayout textBounds = new GlyphLayout(_font, _drawTitle);
		
		// The y offset places the text above the background's top edge, using the laid-out text
		// height plus a 10 pixel gap.
		_font.draw(batch, _drawTitle, getX() + 2, getY() + getHeight() + textBounds.height + 10);
	}
	
	
	private void showCursor()
	{
		_timerCursor = Constants.DELAY_SHOW_CURSOR;
		
		if(_showCursor == true)		return;
		
		_showCursor = true;
		_timerCursor = Constants.DELAY_SHOW_CURSOR;
		
		_drawTitle += Constants.CHAR_CURSOR;
	}
	
	private void hideCursor()
	{
		if(_showCursor == false)		return;
		
		_showCursor = false;
		_timerCursor = Constants.DELAY_HIDE_CURSOR;
		
		_drawTitle = _drawTitle.substring(0, _drawTitle.length() - 1);
	}
}
