/*
 * Shakes a camera as a timer task. start saves the camera position, each tick moves the camera by
 * a random step along x or y, and finish puts the saved position back. The step size is _speed
 * scaled by the tick time over 16, and a step that would carry the camera beyond _size from the
 * saved spot is turned around. start has to run before the ticks, or the bound is measured from an
 * empty vector.
 */
package tools.camera;

import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.math.Vector3;

import game.GameTimer;

import java.util.Random;

public class CameraShakeTimerTask implements GameTimer.GameTimerTask {

	Vector3 _saveCameraPos;
	Camera _camera;
	Random _rnd;
	float _speed;
	float _size;
	
	public CameraShakeTimerTask(Camera camera)
	{
		_saveCameraPos = new Vector3();
		_rnd = new Random();
		_speed = 2000;
		_size = 2;
		_camera = camera;
	}
	
	public void setShakeSpeed(float value)
	{
		_speed = value;
	}
	
	public void setShakeSize(float value)
	{
		_size = value;
	}
	

	@Override
	public void tick(float time) 
	{
		// Example with the defaults: a time of 8 gives a step of 2000 * 0.5 = 1000 units.
		float value = _speed * (time / 16f);
		
		boolean alongX = _rnd.nextBoolean();
		boolean negative = _rnd.nextBoolean();
		
		// alongX picks the axis (x if true, else y) and negative the direction. A step that would put
		// the camera more than _size from the saved position is turned around.
		if (alongX && negative)
		{							
			if (_saveCameraPos.x - (_camera.position.x - value) > _size)
				negative = false;
		}

		if (!alongX && negative)
		{
			if (_saveCameraPos.y - (_camera.position.y - value) > _size)
				negative = false;
		}

		// These checks run after the negative ones, so a step flipped to positive above is flipped
		// back here when the positive step also exceeds _size.
		if (alongX && !negative)
		{
			if (_camera.position.x+value - _saveCameraPos.x > _size)
				negative = true;
		}

		if (!alongX && !negative)
		{
			if (_camera.position.y+value - _saveCameraPos.y > _size)
				negative = true;
		}
		
		if (alongX)
		{
			_camera.position.x += (negative ? -value : value);
		}
		else
		{
			_camera.position.y += (negative ? -value : value);
		}
	
		
	}

	@Override
	public void changedTimeLeft(float time) {
	}

	@Override
	public void stopped() {
	}

	@Override
	public void start() 
	{
		_saveCameraPos.set(_camera.position);
	}

	@Override
	public void finish() 
	{ 
		// Puts back the position saved by start, removing whatever drift the ticks left behind.
		_camera.position.set(_saveCameraPos);
		
	}

}
