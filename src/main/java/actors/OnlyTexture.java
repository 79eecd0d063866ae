/*
 * An actor that draws either a Texture or a TextureRegion's texture, sized to the whole backing
 * texture. It tints with the actor colour and restores the batch colour afterwards.
 */
package actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public class OnlyTexture extends Actor {
	
	TextureRegion	_texR = null;
	Texture	_tex = null;

	public OnlyTexture(Texture tex) {
		_tex = tex;
		setBounds(0, 0, _tex.getWidth(), _tex.getHeight());
	}
	public OnlyTexture(TextureRegion texR){
		_texR = texR;
		// Bounds use the full backing texture size, not the region's size.
		setBounds(0, 0, _texR.getTexture().getWidth(), _texR.getTexture().getHeight());
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		
		// The colour is copied so the original batch tint can be restored after drawing.
		Color defaultColor = new Color(batch.getColor());
		
		batch.setColor(getColor());
		if (_texR != null){
			// Pixels are read from the texture origin (0,0) at the actor's size, ignoring the
			// region's offsets, and are flipped vertically.
			batch.draw(_texR.getTexture(), getX(), getY(), (int)getWidth(), (int)getHeight(), 0, 0, (int)getWidth(), (int)getHeight(), false, true);
		}
		// The whole texture is stretched to the actor's size with no flip.
		if (_tex != null) batch.draw(_tex, getX(), getY(), (int)getWidth(), (int)getHeight(), 0, 0, _tex.getWidth(), _tex.getHeight(), false, false);
		batch.setColor(defaultColor);
	}

}
