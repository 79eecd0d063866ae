package actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Plays a particle effect once, centred at the given position, then removes and frees itself.
 */
public class Explosion extends Actor
{
	ParticleEffect _pe;
	
	public Explosion(String file, float x, float y)
	{
		_pe = new ParticleEffect();
		_pe.load(Gdx.files.internal(file), Gdx.files.internal("particles"));
		_pe.setPosition(x, y);
		_pe.start();
	}
	
	@Override
	public void act(float delta)
	{
		super.act(delta);
		
		_pe.update(delta);
		if (_pe.isComplete())
		{
			remove();
			_pe.dispose();
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		_pe.draw(batch);
	}
}
