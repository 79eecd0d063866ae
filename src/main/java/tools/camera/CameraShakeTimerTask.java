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
		// The step scales with frame time: time 0.016 at speed 2000 gives a step of 2.
		float value = _speed * (time / 16f);
		
		boolean buse = _rnd.nextBoolean();
		boolean buse2 = _rnd.nextBoolean();
		
		// buse picks the axis (x if true, else y) and buse2 the direction (true moves negative). A
		// step that would put the camera more than _size from the saved position is turned around.
		if (buse && buse2)
		{							
			if (_saveCameraPos.x - (_camera.position.x - value) > _size)
				buse2 = false;
		}

		if (!buse && buse2)
		{
			if (_saveCameraPos.y - (_camera.position.y - value) > _size)
				buse2 = false;
		}

		if (buse && !buse2)
		{
			if (_camera.position.x+value - _saveCameraPos.x > _size)
				buse2 = true;
		}

		if (!buse && !buse2)
		{
			if (_camera.position.y+value - _saveCameraPos.y > _size)
				buse2 = true;
		}
		
		if (buse)
		{
			_camera.position.x += (buse2 ? -value : value);
		}
		else
		{
			_camera.position.y += (buse2 ? -value : value);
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
		// start must run before tick, because the limits are measured from here. finish puts the
		// camera back at this point, so no shake offset is left over.
		_saveCameraPos.set(_camera.position);
	}

	@Override
	public void finish() 
	{ 
		_camera.position.set(_saveCameraPos);
		
	}

}
