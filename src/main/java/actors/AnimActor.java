/*
 * Frame-by-frame texture animation for a scene2d actor. act counts a timer down and steps the
 * current index forward, or back and forth in ping-pong mode, and draw renders the current frame
 * at the actor's position. Subclasses fill the list through addFrames.
 */
package actors;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.util.ArrayList;

public class AnimActor extends Actor {
	private ArrayList<Texture> _frames = new ArrayList<Texture>();
	private boolean _backAnimation;
	private int _currentFrame;
	private float _delay = 1;
	private boolean _pingPong;
	private float _timer = 1;
	
	public void addFrame(Texture tex) { _frames.add(tex); }
	
	// Adds frames "dir/0.ext", "dir/1.ext", ... until the asset manager has no such texture
	public void addFrames(AssetManager assetManager, String dir, String ext) {
		int index = 0;
		// Stops at the first missing index, because AssetManager.get throws GdxRuntimeException
		// for an asset that is not loaded, so frames after a gap are never added.
		while (true) {
			String filename = dir + "/" + index + "." + ext;
			try {
				Texture tex = assetManager.get(filename, Texture.class);
				addFrame(tex);
				index++;
			} catch (GdxRuntimeException ex) {
				break;
			}
		}
	}
	
	public void clearFrames() { _frames.clear(); _currentFrame = 0; }
	public void setFrameDelay(float delay) { _delay = delay; _timer = delay; }
	public void setFrame(int index) { if (_frames.size() > 0 && index >= 0 && index < _frames.size()) _currentFrame = index; }
	public void setPingPong(boolean value) { _pingPong = value; }
	
	public int getFrameIndex() { return _currentFrame; }
	public float getFrameDelay() { return _delay; }
	public Texture getCurrentFrame() { return (_frames.size() == 0 || _currentFrame < 0 || _currentFrame >= _frames.size()) ? null : _frames.get(_currentFrame); }
	public ArrayList<Texture> getFrames() { return _frames; }
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		Texture frame = getCurrentFrame();
		if (frame != null)
			batch.draw(frame, getX(), getY());
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		if (_frames.size() > 0 && _delay > 0) {
			_timer -= delta;
			if (_timer <= 0) {
				_currentFrame += _backAnimation ? -1 : 1;
				// Adding the delay instead of resetting the timer carries leftover time into the
				// next frame, but only one step happens per call even if delta spans several
				// delays.
				_timer += _delay;
				if (_currentFrame >= _frames.size()) {
					// With three frames in ping-pong mode the index runs 0,1,2,2,1,0,0,1, since
					// each end frame is shown again when the direction flips.
					if (_pingPong) {
						_backAnimation = true;
						_currentFrame--;
					} else
						_currentFrame = 0;
				}
				if ((_currentFrame < 0) && _pingPong) {
					_backAnimation = false;
					_currentFrame = 0;
				}
			}
		}
	}
}
