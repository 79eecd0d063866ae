/*
 * Pairs a texture with a rectangle placed at a given position and sized to the texture's width and
 * height, so it can be handed to the pixel collision test as one value.
 */
package tools.collision;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;

public class Bound {
	Rectangle _rect;
	Texture _tex;
	
	public Bound(Vector2 pos, Texture tex)
	{
		_rect = new Rectangle(pos.x, pos.y, tex.getWidth(), tex.getHeight());
		_tex = tex;
	}
	
	public Bound(float fX, float fY, Texture tex)
	{
		_rect = new Rectangle(fX, fY, tex.getWidth(), tex.getHeight());
		_tex = tex;
	}
	
	public Texture getTexture()
	{
		return _tex;
	}

    /**
     * Returns the stored rectangle itself, so changes made through it also move this bound.
     */
    public Rectangle getRectangle() 
    {
    	return _rect;
    }
    
    public float getX() 
    {
    	return _rect.x;
    }

    
    public float getY() 
    {
    	return _rect.y;
    }
}
