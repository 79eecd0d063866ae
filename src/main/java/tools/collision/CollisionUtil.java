/*
 * Tests two textures placed in world space for collision. It first checks whether their rectangles
 * overlap, then compares pixels inside the overlap, and a hit needs non-zero alpha in both
 * textures at the same point. The Bound overload passes each bound's texture and position to the
 * same test.
 */
package tools.collision;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.TextureData;
import com.badlogic.gdx.math.Intersector;
import com.badlogic.gdx.math.Rectangle;

public class CollisionUtil {	
	
	/**
	 * Pixel-exact collision test: the textures collide when a pixel inside
	 * the overlap of their rectangles is non-transparent in both.
	 */
	public static boolean isCollisionDetected(Texture tex1, float fX1, float fY1,
			Texture tex2, float fX2, float fY2) 
	{
		
	   Rectangle r1 = new Rectangle(fX1, fY1, tex1.getWidth(), tex1.getHeight());
	   Rectangle r2 = new Rectangle(fX2, fY2, tex2.getWidth(), tex2.getHeight());
		
	   
	   Rectangle inter = new Rectangle();
	   // intersectRectangles fills inter with the overlap; when there is none, the pixel pass is
	   // skipped and false comes back.
	   boolean collision =  (Intersector.intersectRectangles(r1, r2, inter));
	   
	   if (collision)
	   {    
		   TextureData texd = tex1.getTextureData();
		   // prepare must come before consumePixmap; both pixmaps are disposed on the early hit
		   // return and on the normal exit.
		   texd.prepare();
		   Pixmap p1 = texd.consumePixmap();
		   
   		   TextureData texd2 = tex2.getTextureData();
   		   texd2.prepare();
   		   Pixmap p2 = texd2.consumePixmap();
   		   
		   // Steps one world unit at a time, so a 3 by 2 overlap checks 6 sample points.
		   for (float j = inter.x; j<inter.x + inter.width; j += (1))
		   {
			   for (float k = inter.y; k<inter.y +inter.height; k+= (1))
			   {
				   // pixmap rows run top-down, world y runs bottom-up
				   int px1 = (int) (j - r1.x);
				   // With r1 at y 0 and height 10, k 0 gives row 10 and k 9 gives row 1.
				   int py1 = (int) (r1.height - (k - r1.y));
					
				   int px2 = (int) (j - r2.x);
				   int py2 = (int) (r2.height - (k - r2.y));
				   
				   int c1 = p1.getPixel(px1, py1);			   
				   int c2 = p2.getPixel(px2, py2);
			    						   
				    if (isFilled(c1) && isFilled(c2))
				    {
				    	p1.dispose();
				    	p2.dispose();
				    	return true;
				    }
			   }
		   }
		   
		   p1.dispose();
		   p2.dispose();
	   }
      
      return false;
	}
	
	
	public static boolean isCollisionDetected(Bound b1, Bound b2)
	{
		return isCollisionDetected(b1.getTexture(), b1.getX(), b1.getY(), 
							b2.getTexture(), b2.getX(), b2.getY());
	}
	
	
	private static boolean isFilled(int pixel)
	{
		Color c = new Color();
		Color.rgba8888ToColor(c, pixel);
		// Only alpha decides, so a fully transparent pixel of any color counts as empty.
		return (c.a != 0);
	}
}
