/*
 * Horizontal slider actor: a touch or drag sets the visible length of a track texture drawn over a
 * background, and that length becomes a float value within a configurable range. Input flows from
 * the listener into _trackWidth and then through updateValue into _value. The setters go the other
 * way: they clamp _value and recompute _trackWidth through updateTrack. Only one pointer is
 * followed at a time, held in _touchPointer, which also chooses the active track texture while
 * drawing.
 */
package actors.gui;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;

import tools.math.GMath;

public class GuiTrackBar extends Actor
{
	/**
	 * -1 means no finger is held; otherwise it is the pointer that started the drag, and other
	 * fingers are ignored until that one lifts.
	 */
	int _touchPointer;
	
	float _value;
	
	float _valueMin;
	float _valueMax;
	
	int _trackWidth;
	int _trackWidthMax;
	
	Texture _texBackground;
	Texture _texTrack;
	Texture _texTrackActive;
	
	Vector2 _oldDragPos;
	
	
	public GuiTrackBar(Texture background, Texture track, Texture track_active)
	{
		_touchPointer = -1;
		
		_valueMin = 0;
		_valueMax = 100;
		
		_texBackground = background;
		_texTrack = track;
		_texTrackActive = track_active;
		
		// Full track width in pixels; touch positions are clamped to 0..this, so the track never
		// draws wider than its texture.
		_trackWidthMax = track.getWidth();
		
		setBounds(0, 0, _texBackground.getWidth(), _texBackground.getHeight());
		
		
		addListener(new InputListener()
		{
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button)
			{
				if(_touchPointer == -1)
				{
					_touchPointer = pointer;
					
					// Uses the local x less the left margin of the track, which is centred on the
					// background, then clamps to 0.._trackWidthMax.
					_trackWidth = (int)(x - (getWidth() - _trackWidthMax) / 2);
					// For a 200-wide background and a 160-wide track the margin is 20, so a touch
					// at x=100 gives width 80, and a touch at x=10 gives -10, which is clamped to
					// 0.
					if(_trackWidth < 0)	_trackWidth = 0;
					if(_trackWidth > _trackWidthMax)	_trackWidth = _trackWidthMax;
					
					updateValue();
				}
				
				// Returning true, even when a pointer is already held, claims the touch, so
				// scene2d keeps sending this actor the drag and up events for that pointer.
				return true;
			}
			
			public void touchDragged(InputEvent event, float x, float y, int pointer)
			{
				if(_touchPointer == pointer)
				{
					_trackWidth = (int)(x - (getWidth() - _trackWidthMax) / 2);
					if(_trackWidth < 0)	_trackWidth = 0;
					if(_trackWidth > _trackWidthMax)	_trackWidth = _trackWidthMax;
					
					updateValue();
				}
			}
			
			public void touchUp(InputEvent event, float x, float y, int pointer, int button)
			{
				if(_touchPointer == -1)		return;
				
				if(_touchPointer == pointer)
				{
					_touchPointer = -1;
				}
			}
		});
	}
	
	public void setValueBound(float min, float max)
	{
		_valueMin = min;
		_valueMax = max;
		
		// The min check runs before the max check, so if min exceeds max the value ends at max.
		if(_value < _valueMin)		_value = _valueMin;
		if(_value > _valueMax)		_value = _valueMax;
		
		// The width is recomputed from the clamped value so the drawn track matches the new range.
		updateTrack();
	}
	
	public void setValue(float value)
	{
		_value = value;
		
		if(_value < _valueMin)		_value = _valueMin;
		if(_value > _valueMax)		_value = _valueMax;
		
		updateTrack();
	}
	
	public float getValue()
	{
		return _value;
	}
	
	public void draw(Batch batch, float parentAlpha)
	{
		super.draw(batch, parentAlpha);
		
		batch.draw(_texBackground, getX(), getY());
		
		Vector2 pos = GMath.getAlignPosition(new Rectangle(getX(), getY(), getWidth(), getHeight()), new Rectangle(0, 0, _texTrack.getWidth(), _texTrack.getHeight()), GMath.EAlign.middleCenter);
		// Source and destination widths are both _trackWidth with source x at 0, so the left part
		// of the texture is cropped rather than stretched; the active texture is sized from
		// _texTrack, so the two should share dimensions.
		batch.draw(_touchPointer == -1 ? _texTrack : _texTrackActive, pos.x, pos.y - _texTrack.getHeight(), _trackWidth, _texTrack.getHeight(), 0, 0, _trackWidth, _texTrack.getHeight(), false, false);
	}
	
	public void act(float delta)
	{
		super.act(delta);
	}
	
	
	private void updateValue()
	{
		_value = GMath.getRelation(0, _trackWidthMax, _trackWidth, _valueMin, _valueMax);
	}
	
	private void updateTrack()
	{
		// The cast truncates, so a value that falls between pixel steps is drawn at the lower
		// width.
		_trackWidth = (int)GMath.getRelation(_valueMin, _valueMax, _value, 0, _trackWidthMax);
	}
}
