package tools.graphics;

import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator.FreeTypeFontParameter;

/**
 * 
 * Graphics helper class
 *
 */
public class GfxHelper {

	/**
	 * Font generator parameters for a font of the given pixel size, everything else default.
	 */
	public static FreeTypeFontParameter fontSize(int size) {
		FreeTypeFontParameter vParameter = new FreeTypeFontParameter();
		vParameter.size = size;
		return vParameter;
	}
}
